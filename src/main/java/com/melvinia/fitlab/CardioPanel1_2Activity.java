/*
 * Lets the user edit the cardio check settings: the metronomo switch with its visual or audible
 * type and rpm, the evitar_bloqueo switch, and the recording duration. onCreate reads the settings
 * from the launching intent, turns rpm and minutes into list indices, shows them, and keeps the
 * raw extras aside. Two picker screens hand back new indices through onActivityResult. The finish
 * button writes the settings to the database, with indices turned back into rpm and minutes, and
 * returns them; the back button returns the untouched originals. Both paths go through retorna,
 * which ends the activity.
 */
package com.melvinia.fitlab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvinia.fitlab.general.ItemsAyuda;
import com.melvinia.fitlabcardiocheck.R;

public class CardioPanel1_2Activity extends Activity2{


    /**
     * Set to this screen in onCreate, so it refers to the most recently created instance.
     */
    public static Activity2 act;
    /**
     * Mirrors metronomo: setMetronomo sets both, and the switch's click listener reads this one to
     * decide which way to flip.
     */
    boolean state_metronomo=false;
    boolean metronomo=false;
    boolean evitar_bloqueo= true;
    boolean modo_avion= true;
    ImageButton b_metronomo;
    /**
     * Duration labels from getMinutos(), read with the same indices that indiceDuracion derives
     * from REAL_TIEMPOS; it must be filled before the first setDuracion call in onCreate.
     */
    String [] TIEMPOS;
    /**
     * These initial values are overwritten in onCreate by the intent extras.
     */
    int rpm_ind=2;
    int tipo_metronomo=0;
    int duracion_registro_ind=2;
    //orig
    boolean metronomo_orig;
    boolean evitar_bloqueo_orig;
    boolean modo_avion_orig;
    /**
     * rpm_ind_orig and duracion_registro_ind_orig hold the extras in rpm and minutes, not indices,
     * so retorna from the back button gives back the same units it received.
     */
    int rpm_ind_orig;
    int tipo_metronomo_orig;
    int duracion_registro_ind_orig;
    /**
     * Lets the anonymous help listener pass this activity to ItemsAyuda.
     */
    Activity2 activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maximizeScreen();
        setContentView(R.layout.activity_cardio_panel1_2);
        generarPropaganda();
        loadFonts();
        botonesMenuInferior();

        title(getResources().getString(R.string.controlpanel));

        ImageButton b= (ImageButton) findViewById(R.id.b_evaluaciones);
        b.setImageResource(R.drawable.evaluaciones_off);

        TIEMPOS = getMinutos();

        activity=this;
        findViewById(R.id.b_ayuda).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                findViewById(R.id.include_popup_help).setVisibility(View.VISIBLE);
                TextView ayuda = (TextView) findViewById(R.id.t_ayuda_superior);
                ItemsAyuda.setHelpText(activity, R.string.helpscreen40, ayuda);
            }
        });
        findViewById(R.id.b_cerrar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                findViewById(R.id.include_popup_help).setVisibility(View.GONE);
            }
        });

        act=this;
        // The switch and the frames must be found before the setMetronomo call below, which
        // changes their images, layout rules and visibility.
        b_metronomo  = (ImageButton) findViewById(R.id.b_metronomo);
        frame5=(FrameLayout)findViewById(R.id.frame5);
        frame6=(LinearLayout)findViewById(R.id.frame6);
        frame2=(FrameLayout)findViewById(R.id.frame2);
        frame1=(FrameLayout)findViewById(R.id.frame1);

        setMetronomo(getIntent().getBooleanExtra("metronomo", false));
        setEvitarBloqueo(getIntent().getBooleanExtra("evitar_bloqueo", false));
        setModoAvion(getIntent().getBooleanExtra("modo_avion", false));
        // The extras carry rpm (4 to 30) and minutes (0 or 999 continuous), as config_cardio
        // holds them; here rpm_ind and duracion_registro_ind are indices into RPM and TIEMPOS.
        setRpm(rpm_ind=getIntent().getIntExtra("rpm_ind", 4)-4);
        setTipoMetronomo(tipo_metronomo=getIntent().getIntExtra("tipo_metronomo", 0));
        setDuracion(duracion_registro_ind=indiceDuracion(getIntent().getIntExtra("duracion_registro_ind", 0)));


        metronomo_orig = getIntent().getBooleanExtra("metronomo", false);
        evitar_bloqueo_orig = getIntent().getBooleanExtra("evitar_bloqueo", false);
        modo_avion_orig=getIntent().getBooleanExtra("modo_avion", false);
        rpm_ind_orig = getIntent().getIntExtra("rpm_ind", 0);
        tipo_metronomo_orig=getIntent().getIntExtra("tipo_metronomo", 0);
        duracion_registro_ind_orig=getIntent().getIntExtra("duracion_registro_ind", 0);



        b_metronomo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(state_metronomo==false)setMetronomo(true);
                else setMetronomo(false);
            }
        });

        findViewById(R.id.b_evitarbloqueo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(evitar_bloqueo==false)setEvitarBloqueo(true);
                else setEvitarBloqueo(false);
            }
        });

        // Sends the index, not minutes; the picker's answer arrives in onActivityResult as request
        // 2 and is shown through setDuracion.
        findViewById(R.id.b_duracion).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(findViewById(android.R.id.content).getContext(), DuracionRegistroActivity.class);
                intent.putExtra("duracion_registro_ind", duracion_registro_ind);
                startActivityForResult(intent, 2);
            }
        });

        // Sends the index, that is rpm minus 4; the answer arrives as request 3 and is shown
        // through setRpm.
        findViewById(R.id.b_rpm).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(findViewById(android.R.id.content).getContext(), MetronomoRpmActivity.class);
                intent.putExtra("rpm_ind", rpm_ind);
                startActivityForResult(intent, 3);
            }
        });

        // 0 selects visual and 1 audible; setTipoMetronomo treats every non-zero value as audible.
        findViewById(R.id.b_visual).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setTipoMetronomo(0);
            }
        });
        findViewById(R.id.b_auditivo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setTipoMetronomo(1);
            }
        });

        findViewById(R.id.b_finalizar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Runs the helper's onCreate on the writable database before updating. The stored
                // values are converted back: index plus 4 for rpm, and minutosDuracion for the
                // duration, where continuous is stored as 0.
                TablasSQLiteHelper db=new TablasSQLiteHelper(getApplicationContext(),"DBFitLabCardioCheck",null,1);
                db.onCreate(db.getWritableDatabase());
                db.updateConfigCardio(bool2Int(metronomo),tipo_metronomo,rpm_ind+4,bool2Int(evitar_bloqueo),bool2Int( modo_avion),minutosDuracion(duracion_registro_ind));
                db.close();
                // Returns the same units that were saved, so the caller gets rpm and minutes, as
                // it sent them.
                retorna(metronomo, evitar_bloqueo, modo_avion, rpm_ind+4, tipo_metronomo, minutosDuracion(duracion_registro_ind));

            }
        });

        findViewById(R.id.b_atras).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Drops every change, picker choices included, by returning the raw extras saved
                // in onCreate.
                retorna(metronomo_orig, evitar_bloqueo_orig, modo_avion_orig, rpm_ind_orig, tipo_metronomo_orig, duracion_registro_ind_orig);

            }
        });




    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only OK results change a setting; a cancelled picker or any other request code leaves it
        // as it is. Both pickers reply with indices, so nothing is converted here.
        super.onActivityResult(requestCode, resultCode, intent);
        // request code 2: recording duration, 3: metronome rpm
        if (resultCode == RESULT_OK && requestCode==2) {
            int duracion_registro_ind=intent.getIntExtra("duracion_registro_ind", 0);
            setDuracion(duracion_registro_ind);
        }
        else if (resultCode == RESULT_OK && requestCode==3) {
            int rpm_ind=intent.getIntExtra("rpm_ind", 0);
            setRpm(rpm_ind);
        }
    }

    /** Index into TIEMPOS of a duration in minutes; 0, 999 or any other value is continuous. */
    static int indiceDuracion(int minutos) {
        // The last entry is never compared, since it is the continuous slot; the first matching
        // entry wins.
        for (int i = 0; i < CardioMedicionActivity.REAL_TIEMPOS.length - 1; i++)
            if (CardioMedicionActivity.REAL_TIEMPOS[i] == minutos) return i;
        return CardioMedicionActivity.REAL_TIEMPOS.length - 1;
    }

    /** Minutes of a TIEMPOS index, as config_cardio holds them (continuous is 0). */
    static int minutosDuracion(int ind) {
        // ind must lie from 0 to length-1, or the array access throws. minutosDuracion of the last
        // index is 0, which indiceDuracion maps back to the last index unless an earlier entry
        // equals 0.
        return ind == CardioMedicionActivity.REAL_TIEMPOS.length - 1 ? 0 : CardioMedicionActivity.REAL_TIEMPOS[ind];
    }

    void setDuracion(int ind) {
        duracion_registro_ind=ind;
        TextView t=(TextView) findViewById(R.id.t_duracion);
        // ind must lie within TIEMPOS, or the lookup throws ArrayIndexOutOfBoundsException.
        t.setText(TIEMPOS[ind]);
    }

    void setRpm(int ind) {
        rpm_ind=ind;
        TextView t=(TextView) findViewById(R.id.t_rpm);
        // ind is the rpm minus 4, used to index CardioMedicionActivity.RPM; a negative index, as
        // from an rpm extra below 4, throws.
        t.setText(CardioMedicionActivity.RPM[ind]);
    }

    void setMetronomo(boolean metronomo) {
        this.metronomo = metronomo;
        if(metronomo==true) {
            state_metronomo=true;
            b_metronomo.setImageResource(R.drawable.switch_on_blau);
            // Shown: frame5 goes below frame1 and frame2 below frame6, and both extra frames
            // become visible.
            RelativeLayout.LayoutParams par5 = (RelativeLayout.LayoutParams) frame5.getLayoutParams();
            par5.addRule(RelativeLayout.BELOW, R.id.frame1);
            RelativeLayout.LayoutParams par2 = (RelativeLayout.LayoutParams) frame2.getLayoutParams();
            par2.addRule(RelativeLayout.BELOW, R.id.frame6);
            frame5.setVisibility(View.VISIBLE);
            frame6.setVisibility(View.VISIBLE);
            Button b=(Button) findViewById(R.id.i_metronomo);
               b.setBackgroundResource(R.drawable.contenidor_cant_superiors);
        }
        else {
            state_metronomo=false;
            b_metronomo.setImageResource(R.drawable.switch_off);
            // Hidden: frame2 is ruled back under frame1, and addRule replaces its earlier BELOW
            // anchor. INVISIBLE keeps frame5 and frame6 in the layout tree but draws nothing.
            RelativeLayout.LayoutParams par2 = (RelativeLayout.LayoutParams) frame2.getLayoutParams();
            par2.addRule(RelativeLayout.BELOW, R.id.frame1);
            frame5.setVisibility(View.INVISIBLE);
            frame6.setVisibility(View.INVISIBLE);
            Button b=(Button) findViewById(R.id.i_metronomo);
            b.setBackgroundResource(R.drawable.contenidors_situaciontiempo);
        }
    }

    void setEvitarBloqueo(boolean evitar) {
        evitar_bloqueo = evitar;
        if(evitar==false) {
            ImageButton b = (ImageButton) findViewById(R.id.b_evitarbloqueo);
            b.setImageResource(R.drawable.switch_off);
        }
        else {
            ImageButton b = (ImageButton) findViewById(R.id.b_evitarbloqueo);
            b.setImageResource(R.drawable.switch_on_blau);
        }
    }

    void setModoAvion(boolean modo) {

    }

    void setTipoMetronomo(int tipo) {
        tipo_metronomo = tipo;
        if(tipo==0) {
            Button b = (Button) findViewById(R.id.b_visual);
            b.setBackgroundResource(R.drawable.contenidor_tipo_visual_auditivo_on);
            b = (Button) findViewById(R.id.b_auditivo);
            b.setBackgroundResource(R.drawable.contenidor_tipo_visual_auditivo_off);
        }
        else {
            Button b = (Button) findViewById(R.id.b_visual);
            b.setBackgroundResource(R.drawable.contenidor_tipo_visual_auditivo_off);
            b = (Button) findViewById(R.id.b_auditivo);
            b.setBackgroundResource(R.drawable.contenidor_tipo_visual_auditivo_on);
        }
    }

    void retorna(boolean metronomo, boolean evitar_bloqueo, boolean modo_avion, int rpm_ind, int tipo_metronomo, int duracion_registro_ind) {
        // Writes the values onto the intent that launched this screen and hands that intent back.
        // RESULT_OK is set on both the finish and back paths, so the caller gets values either
        // way.
        Intent intent = getIntent();
        intent.putExtra("metronomo",metronomo);
        intent.putExtra("evitar_bloqueo",evitar_bloqueo);
        intent.putExtra("modo_avion",modo_avion);
        intent.putExtra("rpm_ind",rpm_ind);
        intent.putExtra("tipo_metronomo",tipo_metronomo);
        intent.putExtra("duracion_registro_ind",duracion_registro_ind);
        setResult(RESULT_OK,intent);
        finish();

    }
    /**
     * Set in onCreate before the first setMetronomo call; only setMetronomo reads them, to move
     * and show the extra frames.
     */
    FrameLayout frame5;
    FrameLayout frame2;
    FrameLayout frame1;
    LinearLayout frame6;
}
