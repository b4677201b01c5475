/*
 * Asks whether the user is sitting or lying, then starts CardioPrevActivity with that position and
 * the device number received from the caller. The two option buttons set flags that exclude each
 * other and restyle both options and the continue button; continue does nothing until one is
 * chosen. Whatever the next screen returns is passed back to this screen's caller. The back button
 * returns ok false with no bytes. Both paths finish the activity.
 */
package com.melvinia.fitlab;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvinia.fitlab.general.ItemsAyuda;
import com.melvinia.fitlabcardiocheck.R;

public class CardioPosicionActivity extends Activity2 {



    /**
     * Device number from the launching intent, or -1 if absent; it is forwarded unchanged to the
     * next screen.
     */
    int device;
    Button b_sentado;
    Button b_tumbado;
    ImageView i_sentado;
    ImageView i_tumbado;
    Button b_continuar;
    /**
     * Hex text colors for the chosen and the unchosen option, parsed by Color.parseColor on every
     * click.
     */
    String colorLetraActiva="#008dbd";
    String colorLetraNormal="#1c1c1b";
    /**
     * At most one is true. Both start false, which keeps continue inactive.
     */
    boolean state_sentado=false;
    boolean state_tumbado=false;
    Activity2 activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maximizeScreen();
        setContentView(R.layout.activity_cardio_posicion);
        generarPropaganda();
        title(getResources().getString(R.string.mnucardio));

        ImageButton btest= (ImageButton) findViewById(R.id.b_evaluaciones);
        btest.setImageResource(R.drawable.evaluaciones_off);

        b_sentado = (Button) findViewById(R.id.b_sentado);
        b_tumbado = (Button) findViewById(R.id.b_tumbado);
        i_sentado = (ImageView) findViewById(R.id.imageVistoSentado);
        i_tumbado = (ImageView) findViewById(R.id.imageVistoTumbado);
        b_continuar = (Button) findViewById(R.id.b_continuar);
        device=getIntent().getIntExtra("device",-1);
        activity=this;

        loadFonts();

        botonesMenuInferior();

        findViewById(R.id.b_sentado).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                state_sentado=true;
                state_tumbado=false;
                b_sentado.setTextColor(Color.parseColor(colorLetraActiva));
                i_sentado.setVisibility(View.VISIBLE);
                b_tumbado.setTextColor(Color.parseColor(colorLetraNormal));
                i_tumbado.setVisibility(View.INVISIBLE);
                // Continue takes its active look once either option is picked; a choice can only
                // be switched, not cleared, so the look is never reset.
                b_continuar.setBackgroundResource(R.drawable.contenidor_blau_iniciartest);

            }
        });

        findViewById(R.id.b_tumbado).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                state_sentado=false;
                state_tumbado=true;
                b_sentado.setTextColor(Color.parseColor(colorLetraNormal));
                i_sentado.setVisibility(View.INVISIBLE);
                b_tumbado.setTextColor(Color.parseColor(colorLetraActiva));
                i_tumbado.setVisibility(View.VISIBLE);
                b_continuar.setBackgroundResource(R.drawable.contenidor_blau_iniciartest);
            }
        });
        
        findViewById(R.id.b_continuar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without a choice the click is ignored; posicion is 0 for sitting and 1 for
                // lying.
                if (state_sentado||state_tumbado) {
                    Intent intent = new Intent(findViewById(android.R.id.content).getContext(), CardioPrevActivity.class);
                    if (state_sentado) intent.putExtra("posicion",0);
                    else if (state_tumbado) intent.putExtra("posicion", 1);
                    intent.putExtra("device",device);
                    startActivityForResult(intent,101);
                }
            }
        });

        findViewById(R.id.b_atras).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reports ok false and null bytes, still under RESULT_OK, so the caller has to
                // read ok.
                retorna(false,null);

            }
        });
        findViewById(R.id.b_ayuda).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                findViewById(R.id.include_popup_help).setVisibility(View.VISIBLE);
                TextView ayuda = (TextView) findViewById(R.id.t_ayuda_superior);
                ItemsAyuda.setHelpText(activity, R.string.helpscreen34, ayuda);
            }
        });
        findViewById(R.id.b_cerrar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                findViewById(R.id.include_popup_help).setVisibility(View.GONE);
            }
        });
    }

    private void retorna(boolean ok, byte[] bytes) {
        // Reuses the launching intent as the result, so its original extras, such as device,
        // travel back alongside ok and bytes.
        Intent intent = getIntent();
        intent.putExtra("ok",ok);
        intent.putExtra("bytes",bytes);
        setResult(RESULT_OK,intent);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // intent2 is the launching intent; the five result keys are copied onto it with defaults
        // false, null, -1 and -1.
        Intent intent2 = getIntent();
        // The back key on the next screen returns no data: ok is then false.
        if (intent == null) intent = new Intent();


        intent2.putExtra("ok", intent.getBooleanExtra("ok", false));
        intent2.putExtra("RR", intent.getStringExtra("RR"));
        intent2.putExtra("HR", intent.getStringExtra("HR"));
        intent2.putExtra("device",intent.getIntExtra("device",-1));
        intent2.putExtra("posicion", intent.getIntExtra("posicion",-1));
        // The result is RESULT_OK whatever code the next screen gave, and it carries the intent
        // that screen returned, or the empty one made above.
        setResult(RESULT_OK, intent);
        finish();

    }

}
