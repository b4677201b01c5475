/*
 * Shows the activity_cardio_panel2 layout and nothing else; it holds no state and sets no
 * listeners.
 */
package com.melvinia.fitlab;

import android.app.Activity;
import android.os.Bundle;

import com.melvinia.fitlabcardiocheck.R;

public class CardioPanel2Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardio_panel2);
    }


}
