/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), written for this project: ads are
 * not rebuilt, so this is a stand-in that shows no ads. An AdRequest carries nothing. */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
