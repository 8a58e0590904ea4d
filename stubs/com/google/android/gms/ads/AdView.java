// Stand-in for the ad library's banner view: a plain empty View that loads and shows no ads.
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

    /**
     * Drops the listener, which the library's AdView would notify.
     */
    public void setAdListener(AdListener listener) {
    }

    /**
     * Would load an ad for the request; the stand-in loads nothing.
     */
    public void loadAd(AdRequest request) {
    }
}
