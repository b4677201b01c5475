/*
 * Intro screen for a questionnaire: it shows a help popup that can be hidden, and starts
 * Poms2Activity with request code 21. When that activity returns RESULT_OK, its ok flag and values
 * are passed back to whatever opened this screen. The back button returns ok=false with no values.
 */
package com.melvinia.fitlab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.melvinia.fitlabcardiocheck.R;

public class Poms1Activity extends Activity2 {

    int id;
    /**
     * Self-reference set in onCreate.
     */
    Activity2 activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maximizeScreen();
        setContentView(R.layout.activity_poms1);

        generarPropaganda();

        loadFonts();
        title(getResources().getString(R.string.profilestatus));
        botonesMenuInferior();
        ((ImageButton) findViewById(R.id.b_evaluaciones)).setImageResource(R.drawable.evaluaciones_off);
        activity = this;

        findViewById(R.id.b_cerrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.include_popup_help).setVisibility(View.GONE);
            }
        });


        findViewById(R.id.b_iniciar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(), Poms2Activity.class);
                // Request code 21 is the one onActivityResult checks.
                startActivityForResult(intent, 21);
            }
        });

        findViewById(R.id.b_atras).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retorna(false, null);
            }
        });
    }

    /**
     * Puts ok and values on the incoming intent and always returns RESULT_OK. A caller must read
     * the "ok" extra, not the result code, to know whether values came back.
     */
    void retorna(boolean ok, int[] values) {
        Intent intent = getIntent();
        intent.putExtra("ok", ok);
        intent.putExtra("values", values);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result from Poms2Activity leaves this screen open.
        if (resultCode == RESULT_OK && requestCode == 21) {
            boolean ok = data.getBooleanExtra("ok", false);
            // Forwarded unchanged; null when Poms2Activity sent no "values" extra.
            int[] values = data.getIntArrayExtra("values");
            retorna(ok, values);
        }
    }
}
