/*
 * Computes heart-rate-variability measures (RMSSD, SDNN, mean RR and mean heart rate) from a
 * series of RR intervals in milliseconds. Each measure keeps only the samples that
 * FuncionsGenerals.EsValorRRCorrecte accepts, which are those strictly between 300 and 1600.
 * compareCalculation is the entry point: it reads the stored ranges from MisDatos, the RR string
 * from hrvrr and the questionnaire answers from poms and tqr, then scores the user against one of
 * four fixed reference profiles. Along the way getStressIndexValue widens the stored ranges,
 * writes them back to misdatos and turns the three measures into a stress index.
 */
package com.melvinia.fitlab.general;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvinia.fitlab.Activity2;

import java.lang.reflect.Array;

/*
 * EvaluationCardio to evaluate the Cardio data
**/
public class EvaluationCardio {

	int rpm;
	String position;
	String fileName;
	int type;
	String hrValuesString;
	String rrValuesString;
	float recordDuration;
	Array cardioValues;
	/**
	 * Static and shared by all callers; each getStressIndexValue call overwrites it with its
	 * activity_r argument.
	 */
	public static Activity2 activity;

	/*
	 * initWithNewEvaluationCardio to init the object
	**/
	void initWithNewEvaluationCardio() {

	}

	/**
	 * Bounds used when situacionInt < 1. A stored or current range limit is never allowed below
	 * the MIN value or above the MAX value.
	 */
	static float RRMEAN_COTA_MIN = (float) 333.0;
	static float SDNN_COTA_MIN = (float) 5.0;
	static float RMSSD_COTA_MIN = (float) 5.0;

	static float RRMEAN_COTA_MAX = (float) 2000.0;
	static float SDNN_COTA_MAX = (float) 240;
	static float RMSSD_COTA_MAX = (float) 300;
	
	/**
	 * Bounds used by every other situacionInt. They differ from the first set only in the RR mean
	 * range, which is 315..1333 instead of 333..2000.
	 */
	static float RRMEAN_COTA_MIN_OTHER = (float) 315;
	static float SDNN_COTA_MIN_OTHER = (float) 5.0;
	static float RMSSD_COTA_MIN_OTHER = (float) 5.0;

	static float RRMEAN_COTA_MAX_OTHER = (float) 1333.0;
	static float SDNN_COTA_MAX_OTHER = (float) 240;
	static float RMSSD_COTA_MAX_OTHER = (float) 300;
	
	static double[] array;

	// Reference index values of the comparison persons
	public static int STRESS_PERSON_1 = 45;
	public static int FC_PERSON_1 = 50;
	public static int STATUS_PERSON_1 = 8;
	public static int EFFORT_PERSON_1 = 80;

	/**
	 * compareCalculation picks one of these four sets: deportista 0 selects PERSON_1, any other
	 * value PERSON_2, and antesDespues 0 selects Antes, otherwise Despres. Each value is also used
	 * as a divisor there, so none may be zero.
	 */
	public static int STRESS_PERSON_1Antes = 49;
	public static int FC_PERSON_1Antes = 45;
	public static int STATUS_PERSON_1Antes = 26;
	public static int EFFORT_PERSON_1Antes = 57;

	public static int STRESS_PERSON_1Despres = 88;
	public static int FC_PERSON_1Despres = 71;
	public static int STATUS_PERSON_1Despres = 58;
	public static int EFFORT_PERSON_1Despres = 69;

	public static int STRESS_PERSON_2Antes = 43;
	public static int FC_PERSON_2Antes = 41;
	public static int STATUS_PERSON_2Antes = 4;
	public static int EFFORT_PERSON_2Antes = 100;

	public static int STRESS_PERSON_2Despres = 76;
	public static int FC_PERSON_2Despres = 50;
	public static int STATUS_PERSON_2Despres = 12;
	public static int EFFORT_PERSON_2Despres = 57;

	public static int STRESS_PERSON_2 = 30;
	public static int FC_PERSON_2 = 55;
	public static int STATUS_PERSON_2 = 3;
	public static int EFFORT_PERSON_2 = 65;

	public static int STRESS_PERSON_3 = 45;
	public static int FC_PERSON_3 = 50;
	public static int STATUS_PERSON_3 = 8;
	public static int EFFORT_PERSON_3 = 80;

	public static int STRESS_PERSON_4 = 30;
	public static int FC_PERSON_4 = 55;
	public static int STATUS_PERSON_4 = 3;
	public static int EFFORT_PERSON_4 = 65;
	
	/*
	 * getRRMinValue to obtain the minimum RR values
	 * Parameters: array -> RR values 
	**/
	public static double getRRMinValue(double[] array) {

		// 0.0 stands for "no minimum yet", so a null or empty array returns 0. For {800, 760, 790}
		// the result is 760.
		double RRMinValue = 0.0;
		if (array != null) {
			double RRValue = 0.0;
			for (int i = 0; i < array.length; i++) {
				RRValue = array[i];
				if (RRMinValue == 0.0)
					RRMinValue = RRValue;
				else {
					if (RRValue < RRMinValue)
						RRMinValue = RRValue;
				}
			}
		}
		return RRMinValue;
	}

	/*
	 * getRRMaxValue	to obtain the maximum RR values
	 * Parameters: array -> RR values 
	**/
	public static double getRRMaxValue(double[] array) {

		// Same sentinel scheme as getRRMinValue: null or empty gives 0, and {800, 760, 790} gives
		// 800.
		double RRMaxValue = 0.0;
		if (array != null) {
			double RRValue = 0.0;
			for (int i = 0; i < array.length; i++) {
				RRValue = array[i];
				if (RRMaxValue == 0.0)
					RRMaxValue = RRValue;
				else {
					if (RRValue > RRMaxValue)
						RRMaxValue = RRValue;

				}

			}
		}
		return RRMaxValue;
	}

	/*
	 * getHRMeanValue to obtain the mean HR values
	**/
	double getHRMeanValue() {

		double HRMeanValue = 0.0;

		return HRMeanValue;

	}

	/*
	 * getSortedCardioValues to obtain the sorted cardio values
	 * Parameters: array -> cardio values 
	**/
	static double[] getSortedCardioValues(double[] array) {
		// Returns the very same array object with its order unchanged, so getRMSSD differences
		// beats in the order they were recorded.
		double[] arraySorted = array;
		return arraySorted;

	}

	/*
	 * getTimeSecondsMaxValue	to obtain the maximum time values
	**/
	double getTimeSecondsMaxValue() {

		double MaxTimeValue = 0.0;

		return MaxTimeValue;

	}
	
	/*
	 * getStressIndexValue	to obtain the stress index values
	 * Parameters: activity_r -> activity
	 * 			   array -> cardio values 
	 * 			   []min -> original RR min ranges
	 * 			   []max ->	original RR max ranges
	 * 			   db -> data base
	**/
	public static double getStressIndexValue(Activity2 activity_r, double[] array,
			int n_minRMSSD, int n_maxRMSSD, int n_maxRRmean, int n_minRRmean,
			int n_maxSDNN, int n_minSDNN, SQLiteDatabase db, int situacionInt) {
		// Note the parameter order: max comes before min for RRmean and SDNN, but min comes before
		// max for RMSSD. Callers must pass the values in this order.
		double StressIndex = 0.0;
		activity = activity_r;
		int d_minRMSSD = n_minRMSSD;
		int d_maxRMSSD = n_maxRMSSD;
		int d_maxRRmean = n_maxRRmean;
		int d_minRRmean = n_minRRmean;
		int d_maxSDNN = n_maxSDNN;
		int d_minSDNN = n_minSDNN;
		
		// situacionInt below 1 uses the plain bounds. Any other value uses the _OTHER bounds and
		// the zero-guarded formula.
		if (situacionInt < 1){
		
			double RMSSD_ac = getRMSSD(array);
	
			double RMSSD_max = (double) d_maxRMSSD;
			double RMSSD_min = (double) d_minRMSSD;
			// The stored range is first stretched to include the current value and then clamped to
			// the fixed bounds. Example: stored min 20 and current 3 gives min 3, which is then
			// raised to 5. The current value can therefore end up outside its own range.
			if (RMSSD_ac < RMSSD_min) {
				RMSSD_min = RMSSD_ac;
			}
			if (RMSSD_min < RMSSD_COTA_MIN) {
				RMSSD_min = RMSSD_COTA_MIN;
			}
			if (RMSSD_ac > RMSSD_max) {
				RMSSD_max = RMSSD_ac;
			}
			if (RMSSD_max > RMSSD_COTA_MAX) {
				RMSSD_max = RMSSD_COTA_MAX;
			}
	
			double SDNN_ac = getSDDN(array);
	
			double SDNN_max = (double) d_maxSDNN;
			double SDNN_min = (double) d_minSDNN;
			if (SDNN_ac < SDNN_min) {
				SDNN_min = SDNN_ac;
			}
			if (SDNN_min < SDNN_COTA_MIN) {
				SDNN_min = SDNN_COTA_MIN;
			}
			if (SDNN_ac > SDNN_max) {
				SDNN_max = SDNN_ac;
			}
			if (SDNN_max > SDNN_COTA_MAX) {
				SDNN_max = SDNN_COTA_MAX;
			}
	
			double RRmean_ac = getRRMeanValue(array);
	
			double RRmean_max = (double) d_maxRRmean;
			double RRmean_min = (double) d_minRRmean;
			if (RRmean_ac < RRmean_min) {
				RRmean_min = RRmean_ac;
			}
	
			if (RRmean_min < RRMEAN_COTA_MIN) {
				RRmean_min = RRMEAN_COTA_MIN;
			}
	
			if (RRmean_ac > RRmean_max) {
				RRmean_max = RRmean_ac;
			}
	
			if (RRmean_max > RRMEAN_COTA_MAX) {
				RRmean_max = RRMEAN_COTA_MAX;
			}
	
			// The statement has no WHERE clause, so it updates every row of misdatos. The widened
			// ranges become the starting point of the next call, where compareCalculation reads
			// them back with getInt.
			String rm_sqlupdate = "update misdatos set" + " minSDNN='" + SDNN_min
					+ "'," + " maxSDNN='" + SDNN_max + "'," + " minRRmean='"
					+ RRmean_min + "'," + " maxRRmean='" + RRmean_max + "',"
					+ " minRMSSD='" + RMSSD_min + "'," + " maxRMSSD='" + RMSSD_max
					+ "'";
	
			db.execSQL(rm_sqlupdate);
			
			// Each measure is placed in its range as a 0..1 fraction, the three fractions are
			// averaged, and the average is subtracted from 100. Example: RMSSD 40 in 20..60, SDNN
			// 50 in 30..70 and RR mean 800 in 600..1000 are each 0.5, giving 100 - 100*1.5/3 = 50.
			// Higher variability gives a lower index.
			StressIndex = 100.0 - 100
					* (((RMSSD_ac - RMSSD_min) / (RMSSD_max - RMSSD_min))
							+ ((SDNN_ac - SDNN_min) / (SDNN_max - SDNN_min)) + ((RRmean_ac - RRmean_min) / (RRmean_max - RRmean_min))) / 3;
			if (StressIndex < 0) {
				StressIndex = 0.0;
			}
		}
		else{
			double RMSSD_ac = getRMSSD(array);
			
			double RMSSD_max = (double) d_maxRMSSD;
			double RMSSD_min = (double) d_minRMSSD;
			if (RMSSD_ac < RMSSD_min) {
				RMSSD_min = RMSSD_ac;
			}
			if (RMSSD_min < RMSSD_COTA_MIN_OTHER) {
				RMSSD_min = RMSSD_COTA_MIN_OTHER;
			}
			if (RMSSD_ac > RMSSD_max) {
				RMSSD_max = RMSSD_ac;
			}
			if (RMSSD_max > RMSSD_COTA_MAX_OTHER) {
				RMSSD_max = RMSSD_COTA_MAX_OTHER;
			}
			
			double SDNN_ac = getSDDN(array);
			
			double SDNN_max = (double) d_maxSDNN;
			double SDNN_min = (double) d_minSDNN;
			if (SDNN_ac < SDNN_min) {
				SDNN_min = SDNN_ac;
			}
			if (SDNN_min < SDNN_COTA_MIN_OTHER) {
				SDNN_min = SDNN_COTA_MIN_OTHER;
			}
			if (SDNN_ac > SDNN_max) {
				SDNN_max = SDNN_ac;
			}
			if (SDNN_max > SDNN_COTA_MAX_OTHER) {
				SDNN_max = SDNN_COTA_MAX_OTHER;
			}
			
			double RRmean_ac = getRRMeanValue(array);		
			
			double RRmean_max = (double) d_maxRRmean;
			double RRmean_min = (double) d_minRRmean;
			if (RRmean_ac < RRmean_min) {
				RRmean_min = RRmean_ac;
			}
			
			if (RRmean_min < RRMEAN_COTA_MIN_OTHER) {
				RRmean_min = RRMEAN_COTA_MIN_OTHER;
			}
			
			if (RRmean_ac > RRmean_max) {
				RRmean_max = RRmean_ac;
			}
			
			if (RRmean_max > RRMEAN_COTA_MAX_OTHER) {
				RRmean_max = RRMEAN_COTA_MAX_OTHER;
			}
			
			String rm_sqlupdate = "update misdatos set" + " minSDNN='" + SDNN_min
					+ "'," + " maxSDNN='" + SDNN_max + "'," + " minRRmean='"
					+ RRmean_min + "'," + " maxRRmean='" + RRmean_max + "',"
					+ " minRMSSD='" + RMSSD_min + "'," + " maxRMSSD='" + RMSSD_max
					+ "'";
			
			db.execSQL(rm_sqlupdate);
			
			// Same formula as the other branch, with the factor 100 applied to each term.
			StressIndex = 100.0 - ((100*((RMSSD_ac - RMSSD_min))/(RMSSD_max - RMSSD_min))
					+ (100*(SDNN_ac - SDNN_min) / (SDNN_max - SDNN_min)) + (100*(RRmean_ac - RRmean_min) / (RRmean_max - RRmean_min))) / 3;
			
			// The guards drop a term whose numerator or range width is zero, so a 0/0 term, which
			// is NaN in double arithmetic, does not reach the result. The divisor stays 3. Each
			// guard recomputes the index from scratch, so when several guards match, the last one
			// checked decides the result.
			if(RMSSD_ac - RMSSD_min == 0){
				StressIndex= 100.0 - ((100*(SDNN_ac - SDNN_min) / (SDNN_max - SDNN_min)) + (100*(RRmean_ac - RRmean_min) / (RRmean_max - RRmean_min))) / 3;
			}
			if(RMSSD_max - RMSSD_min == 0){
				StressIndex = 100.0 - ((100*(SDNN_ac - SDNN_min) / (SDNN_max - SDNN_min)) + (100*(RRmean_ac - RRmean_min) / (RRmean_max - RRmean_min))) / 3;
			}
			
			if(100*SDNN_ac - 100*SDNN_min == 0){
				StressIndex= 100.0 - ((100*((RMSSD_ac - RMSSD_min))/(RMSSD_max - RMSSD_min)) + (100*(RRmean_ac - RRmean_min) / (RRmean_max - RRmean_min))) / 3;
			}
			if(SDNN_max - SDNN_min == 0){
				StressIndex= 100.0 - ((100*((RMSSD_ac - RMSSD_min))/(RMSSD_max - RMSSD_min)) + (100*(RRmean_ac - RRmean_min) / (RRmean_max - RRmean_min))) / 3;
			}
			
			if(100*RRmean_ac - 100*RRmean_min == 0){
				StressIndex= 100.0 - ((100*((RMSSD_ac - RMSSD_min))/(RMSSD_max - RMSSD_min)) + (100*(SDNN_ac - SDNN_min) / (SDNN_max - SDNN_min))) / 3;
			}
			if(RRmean_max - RRmean_min == 0){
				StressIndex= 100.0 - ((100*((RMSSD_ac - RMSSD_min))/(RMSSD_max - RMSSD_min)) + (100*(SDNN_ac - SDNN_min) / (SDNN_max - SDNN_min))) / 3;
			}
			// The index is floored at 0 but has no upper cap. A current value below its clamped
			// minimum gives a negative fraction and pushes the index above 100.
			if (StressIndex < 0) {
				StressIndex = 0.0;
			}
		}
		return StressIndex;
	}

	/*
	 * getRMSSD	to obtain the rmssd values
	 * Parameters: array -> RR values
	**/
	static double getRMSSD(double[] array) {

		double RMSSD = 0.0;
		int numero_descartats = 0;
		// This is the caller's own array, not a copy.
		double[] arraySorted = getSortedCardioValues(array);

		double res = 0.0;
		// Accepted values are packed to the front and counted by contador, while rejected ones are
		// counted by numero_descartats. The copy below then trims the array to exactly the
		// accepted count.
		double[] arraySorted2 = new double[arraySorted.length];
		// Tratamos los valores inferiores si se da el caso
		int contador = 0;
		

		for (int i = 0; i < arraySorted.length; i++) {
			double iteracio_i = arraySorted[i];
			if (FuncionsGenerals.EsValorRRCorrecte((float) arraySorted[i], arraySorted)) {
				arraySorted2[contador] = arraySorted[i];
				contador++;
			} else {
				numero_descartats++;
			}

		}

		double[] arraySorted2_arreglada = new double[arraySorted.length
				- numero_descartats];

		for (int i = 0; i < arraySorted2_arreglada.length; i++) {
			arraySorted2_arreglada[i] = arraySorted2[i];
		}

		arraySorted2 = arraySorted2_arreglada;

		// This sums the squared differences between consecutive accepted values, so the neighbours
		// of a rejected beat become adjacent. Example: {800, 820, 790} gives 400 + 900 = 1300.
		for (int i = 0; i < arraySorted2.length - 1; i++) {

			double NNInterval = arraySorted2[i];
			double NNPlus1Interval = arraySorted2[i + 1];
			double res1 = NNInterval - NNPlus1Interval;
			res = res + res1 * res1;

		}

        // The sum is divided by (accepted count - 1): 1300/2 = 650 in the example. With a single
        // accepted value this is 0/0 and the result is NaN.
        res = res / (arraySorted2.length - 1);

		// The fraction is dropped before the square root, so 650.7 becomes 650. The example then
		// yields sqrt(650) ≈ 25.5.
		res = (int) res;

		RMSSD = Math.sqrt(res);

		return RMSSD;
	}

	/*
	 * getSDDN	to obtain the sddn values
	 * Parameters: array -> RR values
	**/
	static double getSDDN(double[] array) {

		double SDDN = 0.0;
		// The mean uses the same filter, so the mean and the deviations cover the same samples.
		double RRMean = getRRMeanValue(array);
		double RRMeanTotal = 0.0;
	    int numero_descartats = 0;

		// There is no null check here, unlike in getRRMeanValue, so array must be non-null.
		for (int i = 0; i < array.length; i++) {

			double NNValue = array[i];
			if (FuncionsGenerals.EsValorRRCorrecte((float) array[i], array)) {
				double NNValueMinRRMean = NNValue - RRMean;
				NNValueMinRRMean = NNValueMinRRMean * NNValueMinRRMean;
				RRMeanTotal = RRMeanTotal + NNValueMinRRMean;
			} else {
				numero_descartats++;
			}
		}
		// This is the sample variance over accepted values, with n-1 as the divisor. Example:
		// {800, 820, 790} has mean 803.33 and squared deviations totalling 466.7; 466.7/2 = 233.3,
		// and the square root is about 15.3.
		double res = RRMeanTotal / ((double)array.length - numero_descartats - 1);

		SDDN = Math.sqrt(res);

		return SDDN;
	}

	/*
	 * getRRMeanValue to obtain the mean RR values
	 * Parameters: array -> RR values
	**/
	public static double getRRMeanValue(double[] array) {

		double RRMean = 0.0;
	    int numero_descartats = 0;
		if (array != null) {
			
			for (int i = 0; i < array.length; i++) {
				if (FuncionsGenerals.EsValorRRCorrecte((float) array[i], array)) {
					RRMean = RRMean + array[i];
				} else {
					numero_descartats++;
				}

				

			}
			// This averages only the accepted samples. A null array returns 0, and an array with
			// no accepted samples gives 0/0, which is NaN.
			RRMean = RRMean / ((double)array.length - numero_descartats);

		}
		return RRMean;
	}

	/*
	 * getHRMeanValue to obtain the mean HR values
	 * Parameters: array -> RR values
	**/
	static double getHRMeanValue(double[] array) {

		double HRMean = 0.0;
	    int numero_descartats = 0;
		if (array != null) {
			
			for (int i = 0; i < array.length; i++) {
				if (FuncionsGenerals.EsValorRRCorrecte((float) array[i], array)) {
					// 60000/rr converts an interval in milliseconds to beats per minute. The
					// method averages these per-beat rates rather than inverting the mean RR: 800
					// ms gives 75 and 600 ms gives 100, so the mean is 87.5.
					HRMean = HRMean + (60 * 1000) / array[i];
				} else {
					numero_descartats++;
				}
			

			}
			HRMean = HRMean / ((double)array.length - numero_descartats);

		}
		return HRMean;
	}
	
	
	/*
	 * compareCalculation	to obtain the CardioIndex values
	 * Parameters: db -> data base
	 * 	  situacionInt -> types of running
	 * 	  deportista -> type of athlete
	 *    antesDespues -> before or after the training
	 *    idSeguimiento -> id of the training
	**/
	public static int[] compareCalculation(Activity2 activity_r, SQLiteDatabase db, int situacionInt, int deportista, int antesDespues, int idSeguimiento){
		
		// Layout of the result: [0] stress, [1] heart rate, [2] status, [3] effort, [4] the
		// integer average of the four.
		int[] userStatesValues = new int[5];
		double userStressIndex = 0.0;
		double userFCIndex = 0.0;
		int userEffortIndex = 0;
		int userStatusIndex = 0;
		double[] array = null;
		
		// Only the first row is read, and the result of moveToFirst is not checked, so MisDatos
		// must hold at least one row.
		String q2 = "select * from MisDatos";
		Cursor c2 = db.rawQuery(q2, null);
		c2.moveToFirst();
		String[] cols2 = c2.getColumnNames();
		int n_minRMSSD = c2.getInt(Activity2.stringIsIn("minRMSSD", cols2));
		int n_maxRMSSD = c2.getInt(Activity2.stringIsIn("maxRMSSD", cols2));
		int n_minRRmean = c2.getInt(Activity2.stringIsIn("minRRmean", cols2));
		int n_maxRRmean = c2.getInt(Activity2.stringIsIn("maxRRmean", cols2));
		int n_minSDNN = c2.getInt(Activity2.stringIsIn("minSDNN", cols2));
		int n_maxSDNN = c2.getInt(Activity2.stringIsIn("maxSDNN", cols2));
		c2.close();
		// Rr holds integers separated by single spaces. Two adjacent spaces produce an empty
		// token, which Integer.parseInt rejects with an exception.
		q2 = "select * from hrvrr where IdSeguimiento=" + idSeguimiento;
		c2 = db.rawQuery(q2, null);
		boolean foundHrvrr = c2.moveToFirst();
		if(foundHrvrr){
			String rr = c2.getString(c2.getColumnIndex("Rr"));
			String[] rr_v = rr.trim().split(" ");
			array = new double[rr_v.length];
			for(int i = 0; i<rr_v.length; i++){
				array[i] = Integer.parseInt(rr_v[i]);
			}
		}
		c2.close();
		int personStressIndex;
		int personFCIndex ;
		int personEffortIndex;
		int personStatusIndex;
		// This selects the reference profile as described for the PERSON constants above.
		if(deportista == 0){
			if(antesDespues == 0){
				personStressIndex = STRESS_PERSON_1Antes;
				personFCIndex = FC_PERSON_1Antes;
				personEffortIndex = EFFORT_PERSON_1Antes;
				personStatusIndex = STATUS_PERSON_1Antes;	
			}
			else{
				personStressIndex = STRESS_PERSON_1Despres;
				personFCIndex = FC_PERSON_1Despres;
				personEffortIndex = EFFORT_PERSON_1Despres;
				personStatusIndex = STATUS_PERSON_1Despres;
			}
		}
		else{
			if(antesDespues == 0){
				personStressIndex = STRESS_PERSON_2Antes;
				personFCIndex = FC_PERSON_2Antes;
				personEffortIndex = EFFORT_PERSON_2Antes;
				personStatusIndex = STATUS_PERSON_2Antes;
			}
			else{
				personStressIndex = STRESS_PERSON_2Despres;
				personFCIndex = FC_PERSON_2Despres;
				personEffortIndex = EFFORT_PERSON_2Despres;
				personStatusIndex = STATUS_PERSON_2Despres;
			}
			
		}
		
		// If no hrvrr row exists, array stays null and both user values stay 0. The stress and
		// heart-rate scores then come out as (1 - p/p)*100 = 0. This call also rewrites the ranges
		// in misdatos.
		if(array != null){
			userStressIndex = getStressIndexValue(activity_r, array, n_minRMSSD, n_maxRMSSD, n_maxRRmean, n_minRRmean, n_maxSDNN, n_minSDNN, db, situacionInt);
		}
		if(array != null){
			userFCIndex = getHRMeanValue(array);
		}
		String[] fields = new String[11];
		fields[0] = "Tenso";
		fields[1] = "Triste";
		fields[2] = "Hostil";
		fields[3] = "Vigoroso";
		fields[4] = "Fatigado";
		fields[5] = "Confundido";
		fields[6] = "ConAlegria";
		fields[7] = "ConSorpresa";
		fields[8] = "ConMiedo";
		fields[9] = "ConDesprecio";
		fields[10] = "ConAsco";

		String q = "select * from poms where IdSeguimiento=" + idSeguimiento;
		Cursor c = db.rawQuery(q, null);
		boolean foundPoms = c.moveToFirst();
		if(foundPoms){
			int answ1 = c.getInt(c.getColumnIndex(fields[0]));
			int answ2 = c.getInt(c.getColumnIndex(fields[1]));
			int answ3 = c.getInt(c.getColumnIndex(fields[2]));
			int answ4 = c.getInt(c.getColumnIndex(fields[3]));
			int answ5 = c.getInt(c.getColumnIndex(fields[4]));
		
			// Only the first five POMS fields are read, and vigour counts negatively. The
			// arithmetic is integer: tension 2, sadness 1, hostility 0, fatigue 3 and vigour 4
			// give (10+2+1+0+3-4)*10/5 = 24. Without a poms row the value stays 0.
			userStatusIndex = (((10+answ1+answ2+answ3+answ5-answ4))*10)/5;			
			
		}
		c.close();
		
		String[] fields1 = new String[15];
		fields1[0] = "NivelEsfuerzo";
		fields1[1] = "PercepcionRecuperacion";

		fields1[2] = "Desayuno";
		fields1[3] = "Almuerzo";
		fields1[4] = "Cena";
		fields1[5] = "Refrigerio";
		fields1[6] = "RecargaCarbohidratos";

		fields1[7] = "HidratacionEntreno";
		fields1[8] = "HidratacionDia";

		fields1[9] = "SuenoCalidad";
		fields1[10] = "SiestaDiaria";

		fields1[11] = "RelajacionEntreno";
		fields1[12] = "EstadoRelajado";

		fields1[13] = "Enfriamiento";
		fields1[14] = "Estiramiento";

		q = "select * from tqr where IdSeguimiento=" + idSeguimiento;
		c = db.rawQuery(q, null);
		boolean foundTqr = c.moveToFirst();
		if(foundTqr){
			for (String f:fields1){
				userEffortIndex += c.getInt(c.getColumnIndex(f));
			}
			// All 15 tqr columns are summed and the sum is divided by 13 with integer division. If
			// every answer is 5, the result is 75/13 = 5.
			userEffortIndex = userEffortIndex/13;
			
		}
		c.close();
		
		// The score is 100 times (1 - relative distance from the reference), truncated to int and
		// floored at 0. Example: user 60 against reference 49 gives 1 - 11/49 ≈ 0.776, so the
		// score is 77. A value 0 or at least twice the reference scores 0.
		int stressIndex = (int) ((1.0-Math.abs((float) userStressIndex-personStressIndex)/personStressIndex)*100);
		if(stressIndex < 0){
			stressIndex = 0;
		}
		int fcIndex = (int) ((1.0-Math.abs((float) userFCIndex-personFCIndex)/personFCIndex)*100);
		if(fcIndex < 0){
			fcIndex = 0;
		}
		int statusIndex = (int) ((1.0-Math.abs((float) userStatusIndex-personStatusIndex)/personStatusIndex)*100);
		if(statusIndex < 0){
			statusIndex = 0;
		}
		int effortIndex = (int) ((1.0-Math.abs((float) userEffortIndex-personEffortIndex)/personEffortIndex)*100);
		if(effortIndex < 0){
			effortIndex = 0;
		}
		
		// Integer division: scores 77, 80, 50 and 41 sum to 248, so the average is 62.
		userStatesValues[4] = (stressIndex+fcIndex+statusIndex+effortIndex)/4;
		
		userStatesValues[0] = stressIndex;
		userStatesValues[1] = fcIndex;
		userStatesValues[2] = statusIndex;
		userStatesValues[3] = effortIndex;
		
		return userStatesValues;
	}

	   
}
