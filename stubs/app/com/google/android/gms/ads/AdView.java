package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ads SDK's banner view (ads are not rebuilt): a plain, empty view that keeps the
 * main layout's place for the banner.
 */
public class AdView extends FrameLayout {

    /**
     * Reads no ad size or ad unit id from the layout attributes and loads nothing, unlike the
     * SDK's AdView.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
