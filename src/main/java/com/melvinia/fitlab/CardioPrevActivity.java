/*
 * Shows a preparation screen before a cardio measurement: it hands the device and posicion extras
 * it was started with to CardioMedicionActivity and relays that screen's result back to its own
 * caller. The launching intent is reused as the result intent, so the caller gets its original
 * extras back with ok and any measurement fields added. Every exit sets RESULT_OK and finishes, so
 * success or cancellation is told apart by the ok extra, not by the result code.
 */
package com.melvinia.fitlab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvinia.fitlab.general.ItemsAyuda;
import com.melvinia.fitlabcardiocheck.R;

public class CardioPrevActivity extends Activity2{

    int posicion, device, id;
    Activity2 activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        maximizeScreen();

        setContentView(R.layout.activity_cardio_prev);

        generarPropaganda();

        loadFonts();

        title(getResources().getString(R.string.profilestatus));
        botonesMenuInferior();

        // Both values default to -1 when the caller omits them and are passed on unchanged to the
        // measurement screen.
        device= getIntent().getIntExtra("device", -1);
        posicion= getIntent().getIntExtra("posicion", -1);

        // Kept as a field because inside the anonymous listeners this refers to the listener, not
        // to the activity that ItemsAyuda.setHelpText needs.
        activity=this;

        findViewById(R.id.b_cerrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.include_popup_help).setVisibility(View.GONE);
            }
        });


        findViewById(R.id.b_iniciar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(),
                        CardioMedicionActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("posicion", posicion);

                // Request code 101 is not checked in onActivityResult, so any result that comes
                // back ends this screen too.
                startActivityForResult(intent,101);
            }
        });

        findViewById(R.id.b_atras).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back reports ok as false with no values, still under RESULT_OK.
                retorna(false, null);
            }
        });

        findViewById(R.id.b_ayuda).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.include_popup_help).setVisibility(View.VISIBLE);

                TextView t_ayuda_superior= (TextView) findViewById(R.id.t_ayuda_superior);

                ItemsAyuda.setHelpText(activity, R.string.helpscreen34, t_ayuda_superior);
            }
        });

        findViewById(R.id.b_cerrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.include_popup_help).setVisibility(View.GONE);
            }
        });
    }

    void retorna(boolean s, int[] values){
        Intent intent= getIntent();
        intent.putExtra("ok", s);
        intent.putExtra("values", values);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Neither requestCode nor resultCode is examined. Returned extras overwrite same-named
        // ones on the launching intent. A null data, as when the measurement screen finishes
        // without setting a result, returns the launching intent as it came.
        Intent intent= getIntent();
        if (data != null){
            intent.putExtra("ok", data.getBooleanExtra("ok", false));
            intent.putExtra("RR", data.getStringExtra("RR"));
            intent.putExtra("HR", data.getStringExtra("HR"));
            intent.putExtra("device", data.getIntExtra("device", -1));
            intent.putExtra("posicion", data.getIntExtra("posicion", -1));
            setResult(RESULT_OK, intent);
        }else{
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
