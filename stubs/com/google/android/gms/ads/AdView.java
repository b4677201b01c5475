/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), written for this project: ads are
 * not rebuilt, so this is a stand-in that shows no ads. AdView is an empty View that takes the
 * space its layout gives it; loadAd does nothing. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Does nothing: no ad is requested or shown. */
    public void loadAd(AdRequest request) {
    }
}
