package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.BannerAdBase;

/** Stand-in for the ads SDK's banner view, for layouts. */
public class AdView extends BannerAdBase {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
