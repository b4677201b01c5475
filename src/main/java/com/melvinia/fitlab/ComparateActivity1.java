/*
 * Compare screen: four buttons open ComparateActivity2, each tagging the intent with a boto code
 * for the before or after slot that was chosen. The help button and the two info buttons fill one
 * shared popup with different texts. Setup runs once in onCreate, while onResume clears the saved
 * bottom-menu flag each time the screen returns to the front.
 */
package com.melvinia.fitlab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvinia.fitlab.general.ItemsAyuda;
import com.melvinia.fitlab.utils.Utils;
import com.melvinia.fitlabcardiocheck.R;

public class ComparateActivity1 extends Activity2{
    Activity2 activity;
    TablasSQLiteHelper db;

    LinearLayout main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        maximizeScreen();

        setContentView(R.layout.activity_comparate1);

        generarPropaganda();

        loadFonts();

        main= (LinearLayout) findViewById(R.id.MainLinearLayout);

        TextView t_header= (TextView) findViewById(R.id.t_header);
        t_header.setText(R.string.tabcompare);

        botonesMenuInferior(COMPARATE);

        // Lets the anonymous listeners pass the activity itself to ItemsAyuda.setHelpText, since
        // this inside them is the listener.
        activity=this;

        findViewById(R.id.b_before1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(),
                        ComparateActivity2.class);
                // The only extra sent. b1 and b2 here and a1 and a2 below are its only values, one
                // per button.
                intent.putExtra("boto", "b1");
                // Started without asking for a result, so this screen does not react to what
                // ComparateActivity2 returns.
                startActivity(intent);
            }
        });

        findViewById(R.id.b_before2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(),
                        ComparateActivity2.class);
                intent.putExtra("boto", "b2");
                startActivity(intent);
            }
        });

        findViewById(R.id.b_after1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(),
                        ComparateActivity2.class);
                intent.putExtra("boto", "a1");
                startActivity(intent);
            }
        });

        findViewById(R.id.b_after2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(findViewById(R.id.mainLayout).getContext(),
                        ComparateActivity2.class);
                intent.putExtra("boto", "a2");
                startActivity(intent);
            }
        });

        findViewById(R.id.b_ayuda).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help, info 1 and info 2 buttons all reuse this one popup and text view,
                // differing only in the string resource, so the last one pressed decides the text
                // shown.
                findViewById(R.id.include_popup_help).setVisibility(View.VISIBLE);

                TextView t_ayuda_superior= (TextView) findViewById(R.id.t_ayuda_superior);

                ItemsAyuda.setHelpText(activity, R.string.helpscreen78, t_ayuda_superior);
            }
        });

        findViewById(R.id.b_cerrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the popup. The text stays until the next help or info press replaces
                // it.
                findViewById(R.id.include_popup_help).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.b_masinfo1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.include_popup_help).setVisibility(View.VISIBLE);

                TextView t_ayuda_superior= (TextView) findViewById(R.id.t_ayuda_superior);

                ItemsAyuda.setHelpText(activity, R.string.infoperson1, t_ayuda_superior);
            }
        });

        findViewById(R.id.b_masinfo2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.include_popup_help).setVisibility(View.VISIBLE);

                TextView t_ayuda_superior= (TextView) findViewById(R.id.t_ayuda_superior);

                ItemsAyuda.setHelpText(activity, R.string.infoperson2, t_ayuda_superior);
            }
        });

        // When PROPAGANDA is set, adds bottom padding of dp(MARGINPROPAGANDA) to the main layout.
        // The view fetched here is the same one already held in main.
        if (PROPAGANDA){
            LinearLayout lineaL= (LinearLayout) findViewById(R.id.MainLinearLayout);
            lineaL.setPadding(0,0,0,dp(MARGINPROPAGANDA));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Written on every resume, not just at creation, so the stored flag is false whenever this
        // screen is back in front, whatever set it elsewhere.
        Utils.saveBoolVariable("flag_menu_inferior_desactivado", false, this);
    }
}
