/*
 * Fetches a JSON list of birthday songs from a web service, streams a tapped song through one
 * shared MediaPlayer, and downloads a song to external storage before opening a share screen. On
 * create, the screen optionally loads a banner ad, warns when offline, and then runs getdata,
 * which fills songList in the background and hands it to MyCustomAdapter. Each row's play button
 * resets the shared player and starts a Player task with the row's URL. The same player, together
 * with selectedPosition, decides which row getView highlights. The share button stores the row's
 * URL in downloadUrl and runs DownloadFile, which saves the file and then starts the share
 * activity.
 */
package torvitix.birthdaysongswithname.birthdaysongsmaker;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongListFromServerActivity extends AppCompatActivity {
    String name;
    /**
     * Filled on the background thread by getdata and cleared on the main thread in its
     * onPreExecute; the adapter copies it once when it is built, so later changes do not show in
     * the list.
     */
    ArrayList<model_lesson> songList = new ArrayList<model_lesson>();
    RelativeLayout progressLayout;
    private ListView list_of_data;
    private MediaPlayer mp;
    ConnectionDetector connectionDetector;
    /**
     * Index of the row last tapped. getView and the play-button handler compare it with each row's
     * position to decide which row is drawn as playing.
     */
    int selectedPosition;
    private AdView adView;
    MyCustomAdapter adapter = null;
    private FrameLayout adContainerView;

    /**
     * Runs through post from onCreate, so the container has been laid out and getAdSize can read
     * its real width. Any previous ad view is removed before the new one is added.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(ZupitarApps_Const.BANNER_AD_PUB_ID);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest =
                new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // The container width is zero until layout has measured it, so the full screen width
        // stands in for it in that case.
        float adWidthPixels = adContainerView.getWidth();


        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to density-independent units for the adaptive size, for example 1080 px
        // at density 2.625 gives 411.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adWidth);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Release is the last use of the player, because onDestroy ends the screen and a released
        // player cannot be prepared again.
        mp.release();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * Only shows a warning dialog when offline; onCreate still starts getdata afterwards, so the
     * list simply stays empty if the request gets no response.
     */
    void checkConnection() {
        connectionDetector = new ConnectionDetector(getApplicationContext());
        if (!connectionDetector.isConnectingToInternet()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Internet Connection Required");
            alertDialog.setMessage("Please connect to working Internet connection");
            alertDialog.setPositiveButton("Ok",
                    new ConnectionDialogListener(this));

            alertDialog.show();
        }
    }

    class ConnectionDialogListener implements DialogInterface.OnClickListener {

        final SongListFromServerActivity activity;

        ConnectionDialogListener(SongListFromServerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    void bindListView() {
        list_of_data = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_day_list);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rel_back);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Ads are set up only when the constant flag is on, and any exception while finding the
        // container is swallowed so the song list still loads without a banner.
        if (ZupitarApps_Const.isActive_Flag) {
            try {
                adContainerView = findViewById(R.id.ad_view_container);
                adContainerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadBanner();
                    }
                });
            } catch (Exception e) {
            }

        }
        // One player serves every row. Each new play resets it before Player sets a new data
        // source.
        mp = new MediaPlayer();
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progressbar_main);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        checkConnection();
        bindListView();

        // Runs after bindListView because populateList sets the adapter on list_of_data when the
        // task finishes.
        new getdata(this).execute();
    }

    /**
     * Loads the song list. The steps are: show a blocking dialog, fetch and parse off the main
     * thread, then build the adapter on the main thread.
     */
    private class getdata extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        final SongListFromServerActivity activity;

        private getdata(SongListFromServerActivity activity) {
            this.activity = activity;
            started = false;
            message = "";
        }


        private boolean started;
        private String message;

        @Override
        protected String doInBackground(String... strings) {
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall("http://api.example/webix/service/get_happy_birthday_songs", ServiceHandler.GET);

            Log.d("Response: ", "> " + jsonStr);


            // A null response skips parsing entirely, so the adapter is built over an empty list.
            if (jsonStr != null) {
                try {
                    // Expects an object holding the array "AllDetails". Each element's "name"
                    // becomes the title and its "url" becomes des. optString does not throw on a
                    // missing key, but a missing array or bad element throws JSONException, which
                    // ends the loop and keeps the songs already added.
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray jsonArray = jsonObj.getJSONArray("AllDetails");

                    // looping through all songs
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        model_lesson model = new model_lesson();
                        model.setTitle(jsonObject.optString("name"));
                        model.setDes(jsonObject.optString("url"));

                        songList.add(model);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The result is always null; populateList ignores it and reads songList directly.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            populateList(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing here on the main thread, before doInBackground starts, keeps a repeated
            // load from appending duplicates.
            songList.clear();
            progressDialog= new ProgressDialog(activity);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        protected void populateList(String result) {
            progressDialog.dismiss();
            adapter = new MyCustomAdapter(activity, activity, R.layout.layout_list_item, songList);
            list_of_data.setAdapter(adapter);
        }
    }


    /**
     * Prepares the stream off the main thread because prepare() blocks while it buffers from the
     * network. It then starts playback on the main thread.
     */
    class Player extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog progress;
        final SongListFromServerActivity activity;

        Player(SongListFromServerActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return prepareMedia(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            startPlayback(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(this.activity);
            this.progress.setMessage("Buffering...");
            this.progress.show();
        }

        /**
         * setDataSource needs the player to be idle, which is why every caller resets mp before
         * executing this task. Any of the four caught exceptions returns false, and the player is
         * then not started.
         */
        protected Boolean prepareMedia(String... params) {
            // Url of the mp3 file on the server
            try {
                mp.setDataSource(params[0]);

                // Stopping and resetting on completion returns the player to idle, so
                // mp.isPlaying() is false and the next tap takes the first branch of the play
                // handler.
                mp.setOnCompletionListener(new PlaybackCompletionListener(this));
                mp.prepare();
            } catch (IllegalArgumentException e) {
                Log.d("IllegarArgument", e.getMessage());
                e.printStackTrace();
                return false;
            } catch (SecurityException e) {
                e.printStackTrace();
                return false;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        /**
         * The dialog is dismissed whether or not preparation worked. notifyDataSetChanged then
         * redraws the rows, so getView shows the highlight once mp.isPlaying() is true.
         */
        protected void startPlayback(Boolean result) {
            super.onPostExecute(result);
            if (progress.isShowing()) {
                progress.cancel();
            }
            Log.d("Prepared", "//" + result);
            // A player that failed to prepare cannot start.
            if (result) {
                mp.start();
            }
            adapter.notifyDataSetChanged();
        }

        class PlaybackCompletionListener implements
                MediaPlayer.OnCompletionListener {
            final Player player;

            PlaybackCompletionListener(Player player) {
                this.player = player;
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.stop();
                mp.reset();
            }
        }
    }

    /**
     * Builds each song row and handles its play and share buttons against the activity's shared
     * player and selectedPosition.
     */
    private class MyCustomAdapter extends ArrayAdapter<model_lesson> {

        private ArrayList<model_lesson> adapter_List = new ArrayList<model_lesson>();
        final SongListFromServerActivity activity;

        public MyCustomAdapter(SongListFromServerActivity activity, Context context,
                               int textViewResourceId,
                               ArrayList<model_lesson> objects) {
            super(context, textViewResourceId, objects);
            this.activity = activity;
            // getCount and getView read this private copy, so the list shows exactly the songs
            // present when the adapter was built.
            adapter_List.addAll(objects);
        }

        @Override
        public int getCount() {

            return adapter_List.size();

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.v("ConvertView", String.valueOf(position));

            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call and convertView is never reused, so the
            // listeners below always belong to the current position.
            convertView = vi.inflate(R.layout.layout_list_item, null);

            final ViewHolder viewHolder = new ViewHolder();

            viewHolder.titleView = convertView.findViewById(R.id.title);
            viewHolder.image = convertView.findViewById(R.id.imgview);
            viewHolder.playButton = convertView.findViewById(R.id.btn_play);
            viewHolder.shareButton = convertView.findViewById(R.id.share);
            viewHolder.cellImage = convertView.findViewById(R.id.img_cell);
            viewHolder.subtitleView = convertView.findViewById(R.id.subtitle);
            viewHolder.shareButton.setVisibility(View.GONE);
            viewHolder.equalizerImage = convertView.findViewById(R.id.eq_image);


            // Rows are only restyled while something plays. When the player is idle, every row
            // keeps its layout defaults, with the share button hidden as set above.
            if (mp.isPlaying()) {
                if (position == selectedPosition) {

                    // pause image is set when music is playing on particular
                    // position
                    viewHolder.playButton.setImageResource(R.drawable.pause);
                    viewHolder.shareButton.setVisibility(View.VISIBLE);
                    viewHolder.cellImage.setVisibility(View.VISIBLE);
                    viewHolder.equalizerImage.setVisibility(View.VISIBLE);
                    viewHolder.titleView.setTextColor(Color.parseColor("#FFFFFF"));
                    viewHolder.subtitleView.setTextColor(Color.parseColor("#bfFFFFFF"));
                } else {
                    // other positions are shown as not selected
                    viewHolder.cellImage.setVisibility(View.GONE);
                    viewHolder.shareButton.setVisibility(View.GONE);
                    viewHolder.equalizerImage.setVisibility(View.GONE);
                    viewHolder.titleView.setTextColor(Color.parseColor("#000000"));
                    viewHolder.subtitleView.setTextColor(Color.parseColor("#bf000000"));
                }

            }


            // There are three cases. If nothing is playing, the row is highlighted and its song
            // started. If this row is playing, it is stopped and unhighlighted. If another row is
            // playing, the player is reset and this row's song started. For example, with row 2
            // playing, tapping row 5 sets selectedPosition to 5, and reset silences row 2 before
            // Player prepares row 5's URL.
            viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!mp.isPlaying()) {
                        viewHolder.cellImage.setVisibility(View.VISIBLE);
                        viewHolder.shareButton.setVisibility(View.VISIBLE);
                        viewHolder.playButton.setImageResource(R.drawable.pause);
                        viewHolder.cellImage.setVisibility(View.VISIBLE);
                        viewHolder.equalizerImage.setVisibility(View.VISIBLE);
                        viewHolder.titleView.setTextColor(Color.parseColor("#FFFFFF"));
                        viewHolder.subtitleView.setTextColor(Color.parseColor("#bfFFFFFF"));
                        mp.reset();
                        adapter.notifyDataSetChanged();
                        new Player(activity).execute(adapter_List.get(position).getDes());
                        // Setting this after execute still works: Player's onPostExecute runs
                        // later on the main thread, after this handler returns, so the refresh it
                        // triggers sees the new position.
                        selectedPosition = position;
                    } else {
                        if (position == selectedPosition) {
                            viewHolder.playButton.setImageResource(R.drawable.play);
                            viewHolder.cellImage.setVisibility(View.GONE);
                            viewHolder.shareButton.setVisibility(View.GONE);
                            viewHolder.equalizerImage.setVisibility(View.GONE);
                            viewHolder.titleView.setTextColor(Color.parseColor("#000000"));
                            viewHolder.subtitleView.setTextColor(Color.parseColor("#bf000000"));
                            selectedPosition = position;
                            // Stop leaves the player stopped, not idle. The next tap finds it not
                            // playing and goes through the reset in the first branch before a new
                            // source is set.
                            mp.stop();
                        } else {
                            viewHolder.cellImage.setVisibility(View.VISIBLE);
                            viewHolder.shareButton.setVisibility(View.VISIBLE);
                            viewHolder.equalizerImage.setVisibility(View.VISIBLE);
                            viewHolder.titleView.setTextColor(Color.parseColor("#000000"));
                            viewHolder.subtitleView.setTextColor(Color.parseColor("#bf000000"));
                            selectedPosition = position;
                            adapter.notifyDataSetChanged();
                            // Reset has to come before the new Player, because setDataSource
                            // inside prepareMedia needs the idle state that reset provides.
                            mp.reset();

                            new Player(activity).execute(adapter_List.get(position).getDes());
                        }

                    }
                }
            });

            viewHolder.titleView.setText(adapter_List.get(position).getTitle());

            viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // DownloadFile is executed without parameters, so the row's URL is passed
                    // through the activity field downloadUrl.
                    downloadUrl = adapter_List.get(position).getDes();
                     new DownloadFile(activity).execute();
                }
            });
            return convertView;

        }

        private class ViewHolder {
            TextView titleView, subtitleView;
            ImageView playButton;
            ImageView cellImage, equalizerImage, shareButton;
            ImageView image;
        }

    }

    /**
     * Written by a row's share button on the main thread and read by DownloadFile in the
     * background.
     */
    String downloadUrl = "";

    /**
     * Saves the chosen song to external storage, then opens the share screen on success or shows a
     * toast on failure.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;

        final SongListFromServerActivity activity;

        private DownloadFile(SongListFromServerActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(downloadUrl);

                // This connection only supplies the content length for progress. The bytes
                // themselves are read through the separate stream that openStream opens below.
                URLConnection connection = url.openConnection();
                connection.connect();
                int fileLength = connection.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream());
                File path = Environment.getExternalStorageDirectory();

                String folderPath = path + "/" + Birthday_Const.Foldername;
                File file = new File(folderPath);
                // The result of mkdir is not checked. If the folder does not exist, opening the
                // output stream throws, and the error string becomes the task's result.
                file.mkdir();
                // The name is fixed, so each share overwrites the same file. onPostExecute passes
                // this field to the share screen.
                name = "Share.mp3";

                OutputStream output = new FileOutputStream(path
                        + "/" + Birthday_Const.Foldername + "/" + name);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // The error is the result, so no share screen opens for a missing or partial file.
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result != null) {
                Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mp.isPlaying()) {
                mp.stop();
            }

            final Intent intent = new Intent(SongListFromServerActivity.this, ZupitarApps_ShareActivity.class);
            intent.putExtra("title", name);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the share screen to the top
            // by closing the activities above it, rather than stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }


    }


}
