/*
 * Keeps one app-open ad loaded and shows it whenever the whole process returns to the foreground.
 * The constructor registers the same object twice. As activity lifecycle callbacks, it lets
 * currentActivity follow the activity most recently started or resumed. As a process lifecycle
 * observer, it lets ON_START call showAdIfAvailable. When no ad is loaded, one is already on
 * screen, or there is no activity to show it over, that call only requests a load. Dismissing a
 * shown ad drops it and loads the next one.
 */
package torvitix.birthdaysongswithname.birthdaysongsmaker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad each time the app comes to the foreground, over the activity then on top.
 * ON_START reaches onStart through AppOpenManager_LifecycleAdapter.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Static so that isShowingAd() can be read without an instance. It is set when the ad reaches
     * the screen and cleared on dismissal.
     */
    private static boolean isShowingAd = false;
    private final Application myApplication;
    private AppOpenAd appOpenAd = null;
    private Activity currentActivity;

    public AppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void fetchAd() {
        // Returns without a request while an unshown ad is held, so repeated calls from
        // showAdIfAvailable keep that ad rather than replacing it.
        if (appOpenAd != null) {
            return;
        }
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(myApplication, ZupitarApps_Const.APP_OPEN_AD_PUB_ID, request,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Only stored here; the ad waits for the next foreground entry to be
                        // shown.
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                });
    }

    public void showAdIfAvailable() {
        // Any of the three conditions turns the call into a load request. For example, the first
        // ON_START after launch, before any ad has loaded, shows nothing and only fetches.
        if (isShowingAd || appOpenAd == null || currentActivity == null) {
            fetchAd();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared before fetchAd, whose early return would otherwise keep the ad already
                // shown and never load a new one.
                appOpenAd = null;
                isShowingAd = false;
                fetchAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;
            }
        });
        appOpenAd.show(currentActivity);
    }

    public static boolean isShowingAd() {
        return isShowingAd;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared on any destroy, even of an activity that is no longer current, so a show then
        // waits for the next start or resume.
        currentActivity = null;
    }
}
