package com.google.android.gms.ads.interstitial;

/**
 * Stand-in for the ads SDK's interstitial ad (ads are not rebuilt): a plain class, so the view
 * model can hold one; nothing loads or shows it.
 */
public abstract class InterstitialAd {
}
