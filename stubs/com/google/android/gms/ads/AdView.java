// Stand-in for Google Mobile Ads: a banner's place in the layout; with no network its load never ends.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private boolean loading;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Only sets the flag; no ad is fetched.
        loading = true;
    }

    public boolean isLoading() {
        return loading;
    }
}
