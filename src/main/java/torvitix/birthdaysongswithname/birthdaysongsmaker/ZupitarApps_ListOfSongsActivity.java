/*
 * Shows a fixed list of four bundled birthday songs. Each song can be previewed through one shared
 * MediaPlayer, and a chosen song can be sent on to an editor screen. onCreate builds the layout,
 * loads an adaptive banner ad once the container is laid out (only when the ad flag is set),
 * checks connectivity, fills the list and posts a toast. The adapter reads the activity's mp and
 * playingPosition to style rows, and it calls playSong to switch tracks; when a song finishes, the
 * list is refreshed. Tapping a row while online stops playback, stores the row position in shared
 * preferences and opens ZupitarApps_RingdroidEditActivity.
 */
package torvitix.birthdaysongswithname.birthdaysongsmaker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ZupitarApps_ListOfSongsActivity extends AppCompatActivity {

    private ListView list_of_data;
    ArrayList<model_lesson> songs = new ArrayList<model_lesson>();
    MyCustomAdapter songAdapter = null;
    ConnectionDetector cd;
    /**
     * songResIds and songTitles are parallel arrays: list row i shows title i and plays raw
     * resource i, so both must keep the same length and order.
     */
    int[] songResIds = {R.raw.happy1, R.raw.happpy_bday1, R.raw.girl_wish1, R.raw.remix1};
    String[] songTitles = {"Happy Birthday Song", "Bar Bar din ye aye", "Happy Birthday to you ", "Remix song of Happy Birthday"};
    /**
     * Row index of the song most recently started or stopped; it is only trusted when
     * mp.isPlaying() is true, which the adapter checks first.
     */
    int playingPosition;
    /**
     * The single player shared by all rows. onCreate gives it an empty instance so isPlaying() and
     * release() can be called before any song is chosen.
     */
    private MediaPlayer mp;
    RelativeLayout progressLayout;

   //------------------------------Ad Load--------------------------------------

    private AdView adView;
    private FrameLayout adContainerView;

    /**
     * Builds a fresh AdView on each call, replacing whatever the container held, sizes it with
     * getAdSize and requests an ad.
     */
    private void loadBanner() {
        AdRequest adRequest;
        adView = new AdView(this);
        adView.setAdUnitId(ZupitarApps_Const.BANNER_AD_PUB_ID);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);
    }

    /**
     * Adaptive banner sizing takes a width in dp, so the container's pixel width is divided by
     * density. Example: 1080 px at density 2.75 gives 392 dp after truncation. A width of 0 means
     * the container isn't measured yet, so the full screen width is used instead.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mp.release();
        // adView is set only by loadBanner, which runs only when ZupitarApps_Const.isActive_Flag
        // is true, so it is null on screens without ads.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
       if (adView != null) adView.resume();
    }

    @Override
    protected void onPause() {
         super.onPause();
        if (adView != null) adView.pause();
    }

    /**
     * Warns only: the dialog's Ok button has an empty handler, and AlertDialog closes itself when
     * a button is pressed.
     */
    void checkConnection() {

        cd = new ConnectionDetector(getApplicationContext());
        if (!cd.isConnectingToInternet()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ZupitarApps_ListOfSongsActivity.this);
            alertDialog.setTitle("Internet Connection Required");
            alertDialog.setMessage("Please connect to working Internet connection");
            alertDialog.setPositiveButton("Ok", new OkListener());
            alertDialog.show();
        }
    }

    void findViews() {
        list_of_data = (ListView) findViewById(R.id.listview);
    }

    /**
     * Titles keep array order, so a list position is also a valid index into songResIds for
     * playSong.
     */
    void setupList() {
        for (String songTitle : songTitles) {
            model_lesson model = new model_lesson();
            model.setTitle(songTitle);
            songs.add(model);
        }
        songAdapter = new MyCustomAdapter(this, this, R.layout.layout_list_item, songs);
        list_of_data.setAdapter(songAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_day_list);

        mp = new MediaPlayer();
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progressbar_main);

        cd = new ConnectionDetector(getApplicationContext());
        if( ZupitarApps_Const.isActive_Flag) {

            // Any exception while finding the container or posting the ad load is ignored, so the
            // screen still opens without an ad.
            try {
                adContainerView = findViewById(R.id.ad_view_container);
                // Posting defers loadBanner until after the first layout pass, so getAdSize can
                // read the container's real width.
                adContainerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadBanner();
                    }
                });
            }catch (Exception e){}
        }

        findViewById(R.id.rel_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // findViews must run before setupList, because setupList sets the adapter on list_of_data.
        checkConnection();
        findViews();
        setupList();

        // The toast is queued on the main looper, so it shows after onCreate has returned.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new CarOpenedToast());

    }

    /**
     * Releasing before creating means at most one song sounds at a time. Example: index 2 loads
     * R.raw.girl_wish1. The completion listener is set on each new player, so rows refresh when
     * that song ends.
     */
    public void playSong(int songIndex) {
        mp.release();
        mp = MediaPlayer.create(this, songResIds[songIndex]);
        mp.start();
        mp.setOnCompletionListener(new CompletionListener());
    }

    /**
     * Keeps its own copy of the list passed in, and getCount reads that copy, so later additions
     * to songs are not shown.
     */
    private class MyCustomAdapter extends ArrayAdapter<model_lesson> {

        private ArrayList<model_lesson> adapter_List = new ArrayList<>();
        ZupitarApps_ListOfSongsActivity activity;

        public MyCustomAdapter(ZupitarApps_ListOfSongsActivity activity, Context context, int layout, ArrayList<model_lesson> list) {
            super(context, layout, list);
            this.activity = activity;
            adapter_List.addAll(list);

        }

        @Override
        public int getCount() {
            return adapter_List.size();
        }

        /**
         * A new row is inflated on every call and convertView is never reused, so each row starts
         * from the layout's default look before any highlight is applied.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            Log.v("ConvertView", String.valueOf(position));
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.layout_list_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.subtitleView = (TextView) convertView.findViewById(R.id.subtitle);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imgview);
            viewHolder.playButton = (ImageView) convertView.findViewById(R.id.btn_play);
            viewHolder.cellImage = (ImageView) convertView.findViewById(R.id.img_cell);
            viewHolder.eqImage = (ImageView) convertView.findViewById(R.id.eq_image);
            Glide.with(activity).load(R.drawable.rec).into(viewHolder.eqImage);

            // When nothing is playing, no branch runs and every row keeps the default look from
            // the layout.
            if (activity.mp.isPlaying()) {
                if (position == activity.playingPosition) {
                    viewHolder.playButton.setImageResource(R.drawable.pause);
                    viewHolder.cellImage.setVisibility(View.VISIBLE);
                    viewHolder.eqImage.setVisibility(View.VISIBLE);
                    viewHolder.titleView.setTextColor(Color.parseColor("#FFFFFF"));
                    viewHolder.subtitleView.setTextColor(Color.parseColor("#bfFFFFFF"));
                } else {
                    viewHolder.cellImage.setVisibility(View.GONE);
                    viewHolder.eqImage.setVisibility(View.GONE);
                    viewHolder.titleView.setTextColor(Color.parseColor("#000000"));
                    viewHolder.subtitleView.setTextColor(Color.parseColor("#bf000000"));
                }
            }

            viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Nothing playing: start this row's song, remember its position and highlight
                    // this cell.
                    if (!activity.mp.isPlaying()) {
                        activity.playSong(position);
                        activity.playingPosition = position;
                        viewHolder.cellImage.setVisibility(View.VISIBLE);
                        viewHolder.eqImage.setVisibility(View.VISIBLE);
                        viewHolder.playButton.setImageResource(R.drawable.pause);
                        viewHolder.cellImage.setVisibility(View.VISIBLE);
                        viewHolder.titleView.setTextColor(Color.parseColor("#ffffff"));
                        viewHolder.subtitleView.setTextColor(Color.parseColor("#bfffffff"));

                    } else {
                        /* Playback is already running. If the same cell is selected, playback stops
                        and the play button returns to its default state; otherwise the list is
                        refreshed and the selected cell's song is played instead.
                         */
                        if (position == activity.playingPosition) {

                            viewHolder.playButton.setImageResource(R.drawable.play);
                            viewHolder.cellImage.setVisibility(View.GONE);
                            viewHolder.eqImage.setVisibility(View.GONE);
                            viewHolder.titleView.setTextColor(Color.parseColor("#000000"));
                            viewHolder.subtitleView.setTextColor(Color.parseColor("#bf000000"));
                            // After this tap, isPlaying() becomes false, so the styling block in
                            // getView is skipped on the next rebuild.
                            activity.playingPosition = position;
                            // Stopping leaves isPlaying() false, so the next tap on play goes
                            // through playSong, which releases the player and creates a new one.
                            activity.mp.stop();

                        } else {
                            // A different row was tapped while playing. The refresh is laid out
                            // after this handler returns, by which time the new song plays and
                            // playingPosition is updated, so the rebuilt rows highlight the new
                            // cell and reset the old one.
                            activity.songAdapter.notifyDataSetChanged();
                            activity.playSong(position);
                            activity.playingPosition = position;
                            viewHolder.cellImage.setVisibility(View.VISIBLE);
                             viewHolder.eqImage.setVisibility(View.VISIBLE);
                            viewHolder.titleView.setTextColor(Color.parseColor("#000000"));
                            viewHolder.subtitleView.setTextColor(Color.parseColor("#bf000000"));

                        }
                    }
                }

            });
            // The title comes from the adapter's own copy at the same position as the row.
            viewHolder.titleView.setText(adapter_List.get(position).getTitle());
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A tap on the row itself, not its play button, goes on only when online;
                    // otherwise it shows a dialog whose button just closes it.
                    if (cd.isConnectingToInternet()) {

                        // Playback is stopped before leaving so the song doesn't keep playing
                        // behind the next screen.
                        if (mp.isPlaying()) {
                            mp.stop();
                        }

                        // The chosen row reaches the next screen only through these preferences.
                        // The "audio" value goes to file "file", and the position goes as a string
                        // to file "Login"; the intent itself carries no position.
                        SharedPreferences preferences = activity.getSharedPreferences("file", MODE_PRIVATE);
                        SharedPreferences.Editor fileEditor = preferences.edit();
                        fileEditor.putString("audio", "2");
                        fileEditor.apply();

                        SharedPreferences prefs = activity.getSharedPreferences("Login", MODE_PRIVATE);
                        SharedPreferences.Editor loginEditor = prefs.edit();
                        loginEditor.putString("position", String.valueOf(position));
                        // commit writes synchronously, so the position is stored before
                        // startActivity runs. apply above updates memory at once and writes to
                        // disk in the background.
                        loginEditor.commit();

                        try {
                            // The Uri "record" is not a file path. Any exception while building or
                            // starting the intent is logged under the "Ringdroid" tag, and the
                            // user stays on the list.
                            Intent intent = new Intent(ZupitarApps_ListOfSongsActivity.this, ZupitarApps_RingdroidEditActivity.class);
                            intent.setAction(Intent.ACTION_EDIT);
                            intent.setData(Uri.parse("record"));
                            intent.putExtra("was_get_content_intent", true);
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.e("Ringdroid", e.toString());
                        }

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ZupitarApps_ListOfSongsActivity.this);
                        builder.setTitle("Internet Connection Required");
                        builder.setMessage("Please connect to working Internet connection");

                        builder.setPositiveButton("Ok", new DialogOkListener());

                        builder.show();
                    }
                }

                class DialogOkListener implements DialogInterface.OnClickListener {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder {

            ImageView imageView;
            ImageView cellImage;
            ImageView eqImage;
            TextView titleView;
            TextView subtitleView;
            ImageView playButton;

        }
    }

    /**
     * When a song ends, isPlaying() is false, so the refresh rebuilds every row in its default
     * look and clears the highlight.
     */
    class CompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            songAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the car_opened string once per onCreate.
     */
    class CarOpenedToast implements Runnable {
        public void run() {
            Toast.makeText(ZupitarApps_ListOfSongsActivity.this, getString(R.string.car_opened), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empty on purpose: pressing the button already dismisses the dialog.
     */
    class OkListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }
}
