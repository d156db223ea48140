// Stand-in for Google Mobile Ads (not served by this build's registry): an interstitial that loads
// with no network.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public abstract class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request,
                            final InterstitialAdLoadCallback callback) {
        // Always loads here; the SDK can fail.
        post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(new InterstitialAd() {
                });
            }
        });
    }
}
