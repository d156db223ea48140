/*
 * Shows the share screen for one song file, named by the "title" extra and stored under
 * Birthday_Const.Foldername on external storage. That file is handed to other apps through a
 * FileProvider Uri whose authority is the package name plus ".provider". The one MediaPlayer mp is
 * shared by the play button, the three share buttons, back, home and the interstitial callbacks;
 * each of them stops it before sharing or leaving, and playSong replaces it with a fresh player.
 * When ZupitarApps_Const.isActive_Flag is set, onCreate starts a banner once its container is laid
 * out and preloads an interstitial, which the home button shows before returning to
 * MyStartActivity.
 */
package torvitix.birthdaysongswithname.birthdaysongsmaker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;

/**
 * The activity is itself the click listener only for img_play; the other buttons get their own
 * anonymous listeners in onCreate.
 */
public class ZupitarApps_ShareActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to an idle player in onCreate and swapped by playSong; the click handlers, the ad
     * dismissal callback and onDestroy all act on whichever player it holds at that moment.
     */
    public MediaPlayer mp;
    private AdView adView;
    private FrameLayout adContainerView;
    private Context context;
    private ImageView img_play;
    private LinearLayout lin_facebook, lin_whatsapp, lin_more;
    private String name;
    private RelativeLayout rel_back, rel_home;
    /**
     * Non-null only between a successful load and the ad's dismissal or failure to show; while it
     * is null, the home button navigates directly.
     */
    private InterstitialAd interstitialAd;


    /**
     * Requests one interstitial for each onCreate. The callbacks store the loaded ad and wire its
     * dismissal to the same stop-and-go-home steps that rel_home runs when there is no ad.
     */
    public void loadAd() {
        final AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(ZupitarApps_ShareActivity.this,  ZupitarApps_Const.INTRESTITIAL_AD_PUB_ID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd loadedAd) {
                // The interstitialAd reference will be null until
                // an ad is loaded.
                interstitialAd = loadedAd;

                // The callback is attached as soon as the ad loads, before it can be shown, so
                // closing the ad always carries on to the home screen.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        interstitialAd = null;
                        // A paused or finished player is released in onDestroy.
                        if (mp.isPlaying()) {
                            mp.stop();
                            mp.release();
                        }
                        img_play.setImageResource(R.drawable.shr_play);
                        Intent intent = new Intent(ZupitarApps_ShareActivity.this, MyStartActivity.class);
                        // CLEAR_TOP brings back a MyStartActivity already in the task by closing
                        // the activities above it, and finish also closes this screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Make sure to set your reference to null so you don't
                        // show it a second time; home then goes on without the ad.
                        interstitialAd = null;
                        // The reference is now null, so this click takes the no-ad branch and
                        // navigates home without the ad.
                        rel_home.callOnClick();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // The home button then goes straight to the no-ad branch; no new load is attempted
                // here.
                interstitialAd = null;
            }
        });
    }

    /**
     * Runs from a post on adContainerView, so the container has already been measured. Any earlier
     * child is removed and replaced by a new AdView sized by getAdSize.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId( ZupitarApps_Const.BANNER_AD_PUB_ID);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * The adaptive banner API takes a width in dp, so the pixel width is divided by density. For
     * example, a 1080-pixel container at density 2.75 gives 392.7, which the int cast truncates to
     * 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        // A container that has not been laid out yet reports width 0, so the full screen width in
        // pixels is used instead.
        if (adWidthPixels == 0) adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases whichever player mp refers to at this point, including one created by playSong.
        mp.release();
        if (adView != null) adView.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    /**
     * The banner is paused and resumed together with the activity; adView stays null when ads are
     * off or loadBanner has not run, hence the null checks.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) adView.pause();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.share_layout);
        this.context = this;

        // With the flag off, all ad setup is skipped, leaving adView and interstitialAd null, so
        // the lifecycle methods and rel_home take their no-ad paths.
        if (ZupitarApps_Const.isActive_Flag) {
            try {
                adContainerView = findViewById(R.id.ad_view_container);
                // Posting defers loadBanner until after layout, so that getAdSize can read the
                // container's real width.
                adContainerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadBanner();
                    }
                });

                loadAd();
            } catch (final Exception ex) {
            }
        }

        this.rel_back = findViewById(R.id.rel_back);
        this.rel_home = findViewById(R.id.rel_home);

        this.rel_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only a player that is playing is stopped and released; in either case the icon
                // is reset before the screen closes.
                if (mp.isPlaying()) {
                    mp.stop();
                    mp.release();
                }
                img_play.setImageResource(R.drawable.shr_play);
                ZupitarApps_ShareActivity.this.finish();
            }
        });

        this.rel_home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // When an ad is shown, the navigation is left to its dismissal or show-failure
                // callback, so nothing else happens in this branch.
                if (interstitialAd != null) {
                    interstitialAd.show(ZupitarApps_ShareActivity.this);
                } else {
                    if (mp.isPlaying()) {
                        mp.stop();
                        mp.release();
                    }
                    img_play.setImageResource(R.drawable.shr_play);
                    Intent intent = new Intent(ZupitarApps_ShareActivity.this, MyStartActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
        this.lin_whatsapp = findViewById(R.id.lin_whatsapp);
        this.lin_facebook = findViewById(R.id.lin_facebook);
        this.lin_more = findViewById(R.id.lin_more);
        this.img_play = findViewById(R.id.img_play);
        // This file name is appended to the same external-storage folder path by every share
        // button and by the play button.
        this.name = getIntent().getStringExtra("title");
        this.mp = new MediaPlayer();
        if (this.mp.isPlaying())
            this.img_play.setImageResource(R.drawable.shr_puse);
        this.lin_facebook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // reset returns the player to the idle state, so that later isPlaying checks still
                // work while this screen stays open.
                if (mp.isPlaying()) {
                    mp.stop();
                    mp.reset();
                }
                img_play.setImageResource(R.drawable.shr_play);
                // The installed-app check comes first, then connectivity; each failure shows its
                // own toast and nothing is sent.
                if (appInstalledOrNot("com.facebook.katana")) {
                    if (isOnline()) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("audio/*");
                        intent.putExtra(Intent.EXTRA_SUBJECT, (String) view.getTag(R.string.app_name));
                        // Builds a content Uri under the "<package>.provider" authority;
                        // FileProvider.getUriForFile throws if the path lies outside the roots
                        // that provider declares.
                        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(Environment.getExternalStorageDirectory().getPath() + File.separator + Birthday_Const.Foldername + "/" + name));
                        intent.putExtra(Intent.EXTRA_STREAM,uri );
                        // Scans each activity that accepts this audio share and launches the first
                        // one whose class name contains the matched substring. If none matches,
                        // nothing starts and no message is shown.
                        for (ResolveInfo resolveInfo : view.getContext().getPackageManager().queryIntentActivities(intent, 0)) {
                            if (resolveInfo.activityInfo.name.contains("facebook")) {
                                ComponentName componentName = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.putExtra(Intent.EXTRA_TEXT, "By Sample Studio");
                                // setFlags replaces any flags set earlier on this intent; NEW_TASK
                                // allows the start to be made from the view's context.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                intent.setComponent(componentName);
                                view.getContext().startActivity(intent);
                                break;
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "No Internet Connection...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Facebook application is not installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.lin_whatsapp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mp.isPlaying()) {
                    mp.stop();
                    mp.reset();
                }
                img_play.setImageResource(R.drawable.shr_play);
                // Follows the same sequence as the button above, with a different package check
                // and class-name match and without the EXTRA_TEXT line.
                if (appInstalledOrNot("com.whatsapp")) {
                    if (isOnline()) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("audio/*");
                        intent.putExtra(Intent.EXTRA_SUBJECT, (String) view.getTag(R.string.app_name));
                        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(Environment.getExternalStorageDirectory().getPath() + File.separator + Birthday_Const.Foldername + "/" + name));
                        intent.putExtra(Intent.EXTRA_STREAM,uri);
                        for (ResolveInfo resolveInfo : view.getContext().getPackageManager().queryIntentActivities(intent, 0)) {
                            if (resolveInfo.activityInfo.name.contains("whatsapp")) {
                                ComponentName componentName = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                intent.setComponent(componentName);
                                view.getContext().startActivity(intent);
                                break;
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Whatsapp application is not installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // This button makes no package or connectivity check; the system chooser lets the user
        // pick any app that accepts audio.
        this.lin_more.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mp.isPlaying()) {
                    mp.stop();
                    mp.reset();
                }
                img_play.setImageResource(R.drawable.shr_play);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("audio/*");
                Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(Environment.getExternalStorageDirectory().getPath() + File.separator + Birthday_Const.Foldername + "/" + name));

                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "Share Image"));
            }
        });
        // Play and pause for this button are handled by the activity's own onClick.
        this.img_play.setOnClickListener(this);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, and the catch
     * turns that into false.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A null active network counts as offline.
     */
    public boolean isOnline() {
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // isConnectedOrConnecting also counts a network that is still coming up as online.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Toggles playback. When nothing is playing, it builds the same Uri as the share buttons and
     * calls playSong, which starts from the beginning, so a paused song restarts rather than
     * resumes; when the song is playing, it pauses it and shows the play icon.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.img_play)
            if (!this.mp.isPlaying()) {
                this.img_play.setImageResource(R.drawable.shr_puse);

        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() +

                ".provider", new File(Environment.getExternalStorageDirectory().getPath() +
                File.separator + Birthday_Const.Foldername +
                "/" + this.name));


                playSong(uri);
            } else {
                this.img_play.setImageResource(R.drawable.shr_play);
                this.mp.pause();
            }
    }

    /**
     * The catch ensures that finish still runs if a player call throws.
     */
    public void onBackPressed() {
        super.onBackPressed();
        try {
            if (this.mp.isPlaying()) {
                this.mp.stop();
                this.mp.release();
                this.img_play.setImageResource(R.drawable.shr_play);
                finish();
                return;
            }
            this.img_play.setImageResource(R.drawable.shr_play);
            finish();
        } catch (Exception exception) {
            finish();
        }
    }

    /**
     * The old player is released and replaced by a newly created one. MediaPlayer.create returns
     * null when the Uri cannot be opened; an idle player then takes its place and play shows again.
     */
    public void playSong(Uri uri) {
        this.mp.release();
        this.mp = MediaPlayer.create(this, uri);
        if (this.mp == null) {
            this.mp = new MediaPlayer();
            this.img_play.setImageResource(R.drawable.shr_play);
            return;
        }
        this.mp.start();
        // A listener is set on each new player; on completion it stops the player and resets the
        // icon, so the next play click goes through playSong again.
        this.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.stop();
                img_play.setImageResource(R.drawable.shr_play);
            }
        });
    }
}
