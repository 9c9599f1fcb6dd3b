package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for AdMob's banner view (the ad service is not rebuilt): a view inflated from the
 * layout and drawn with the layout's background; each request it loads is logged under "AdView".
 */
public class AdView extends View
{
    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void loadAd(AdRequest request)
    {
        // Only logs; nothing is fetched or shown.
        Log.d("AdView", "loadAd");
    }
}
