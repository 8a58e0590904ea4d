// Stand-in for the ad library's ad listener; the ads stand-in never calls it.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }
}
