package com.melvinia.fitlab.general;

public class FuncionsGenerals {
	 static float VALOR_MIN_FILTRATGE = (float) 300.0;
	 static float VALOR_MAX_FILTRATGE = (float) 1600.0;
	/*
	 * EsValorRRCorrecte to evaluate the correct RR values
	 * Parameters: valorPerEvaluar -> values to evaluate
	**/
	public static boolean EsValorRRCorrecte(float valorPerEvaluar, double[] values) {
    boolean resultat_eval = false;
    // Accepts an RR interval only strictly between 300 and 1600; values at either bound are
    // rejected.
    if ((valorPerEvaluar > VALOR_MIN_FILTRATGE) && valorPerEvaluar < VALOR_MAX_FILTRATGE) {
            resultat_eval = true;
    }
    
    return resultat_eval;
}
}
