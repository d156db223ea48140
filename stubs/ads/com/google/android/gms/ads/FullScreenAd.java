// Stand-in for Google Mobile Ads (not served by this build's registry): what the interstitial and
// the app-open stand-ins share. A load hands back an ad on the main thread; show() reports the ad
// shown, and dismissed once the main thread runs again.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    protected static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        // Dismissed on the next main-loop turn rather than when the user closes it, unlike the
        // SDK.
        final FullScreenContentCallback shown = callback;
        if (shown == null) {
            return;
        }
        shown.onAdShowedFullScreenContent();
        post(new Runnable() {
            @Override
            public void run() {
                shown.onAdDismissedFullScreenContent();
            }
        });
    }
}
