/*
 * Displays the cardio panel layout and adds no behaviour of its own.
 */
package com.melvinia.fitlab;

import android.app.Activity;
import android.os.Bundle;

import com.melvinia.fitlabcardiocheck.R;

public class Cardio_PanelActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardio_panel);
    }
}
