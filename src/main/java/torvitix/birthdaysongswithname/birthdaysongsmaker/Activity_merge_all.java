/*
 * Merges a chosen birthday song around the user's recorded audio and lists the results. onCreate
 * reads the recording path and song index from shared preferences, fills the lower list with the
 * other songs through populateAllSongs, and starts MergeTask. The task copies the song's two raw
 * parts to external storage, appends part one, the recording and part two with mp4parser, writes a
 * timestamped file and adds it to recordedSongs, which showResults binds to the upper list. A
 * create tap in the lower list reruns the task for that song. The single MediaPlayer in mp is
 * shared by playSong, both adapters and onDestroy.
 */
package torvitix.birthdaysongswithname.birthdaysongsmaker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.coremedia.iso.boxes.Container;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class Activity_merge_all extends AppCompatActivity {
    /**
     * Path of the file written by the latest successful merge; being static, it outlives this
     * activity and each merge overwrites it.
     */
    public static String outputFilePath = "";
    private FrameLayout adContainerView;
    private AdView adView;
    private MediaPlayer mp;
    private ListView list_of_data;
    private ListView list_of_data_all;
    /**
     * Second parts, placed after the recording; index i here, in songResIds and in songTitles all
     * describe the same song, so the three arrays must keep the same length and order.
     */
    int[] songResIdsAlt = {R.raw.happy2, R.raw.happpy_bday2, R.raw.girl_wish2, R.raw.remix2};
    int[] songResIds = {R.raw.happy1, R.raw.happpy_bday1, R.raw.girl_wish1, R.raw.remix1};
    String[] songTitles = {"Happy Birthday Song", "Bar Bar din ye aye", "Happy Birthday to you ",
            "Remix song of Happy Birthday"};
    /**
     * Title given to the next merged entry; onCreate sets it from the preference index and the
     * create button from the tapped row.
     */
    String selectedTitle = "";
    /**
     * Every file merged while this activity lives; it only grows, and the upper list is rebuilt
     * from it after each merge.
     */
    ArrayList<model_lesson> recordedSongs = new ArrayList<>();
    /**
     * Songs not yet merged, shown in the lower list; the create button removes the tapped entry.
     */
    ArrayList<model_lesson> songList = new ArrayList<>();
    MyCustomAdapter recordedAdapter = null;
    SongAdapter songAdapter = null;
    /**
     * Recording placed between the two song parts, read from preference key file2; the value
     * Record audio makes the merge end with a toast instead.
     */
    String recordedFilePath = "";
    String song1Path;
    String song2Path;
    int song1ResId;
    int song2ResId;
    /**
     * Index into the three song arrays, kept as a string and parsed with Integer.parseInt, so a
     * non-numeric value throws in onCreate.
     */
    String selectedPosition = "";
    /**
     * Upper-list row that mp was last started on; the adapters compare it with each row index to
     * decide which row to highlight.
     */
    int playingPosition;
    private String name;
    RelativeLayout progressLayout;

    /**
     * Copies a raw resource to path in 1 KB chunks, replacing any existing file; read returns -1
     * at the end, which ends the loop, and the finally block closes both streams even when a write
     * throws, the IOException still reaching the caller.
     */
    private void CopyRAWtoSDCard(int id, String path) throws IOException {
        InputStream in = getResources().openRawResource(id);
        FileOutputStream out = new FileOutputStream(path);
        byte[] buff = new byte[1024];
        int read = 0;

        try {
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Lists every song except the selected one: with selectedPosition 1, rows 0, 2 and 3 are
     * added, giving three rows. songList is not cleared first, so a second call would add the rows
     * again.
     */
    void populateAllSongs() {
        for (int i = 0; i < songTitles.length; i++) {
            if (i != Integer.parseInt(selectedPosition)) {
                model_lesson song = new model_lesson();
                song.setTitle(songTitles[i]);
                song.setSong1(songResIds[i]);
                song.setSong2(songResIdsAlt[i]);

                songList.add(song);

            }
        }

        // SongAdapter copies the list when built, so later changes to songList only appear through
        // a new adapter.
        songAdapter = new SongAdapter(Activity_merge_all.this, Activity_merge_all.this, R.layout.layout_list_item, songList);
        list_of_data_all.setAdapter(songAdapter);
    }

    /**
     * Builds a fresh banner and clears the container so only one ad view sits in it; onCreate
     * posts this call so the container has been laid out and getAdSize can read its width.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(ZupitarApps_Const.BANNER_AD_PUB_ID);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }

    /**
     * Converts the container width to density-independent units for the adaptive banner, e.g. 1080
     * px at density 3.0 gives 360; before layout the width is 0, so the full screen width is used
     * instead.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_all);

        // Ads are set up only when the flag is on; any exception here is swallowed so the screen
        // still opens, and adView then stays null, which the lifecycle methods check for.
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


        RelativeLayout backButton = findViewById(R.id.rel_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Activity_merge_all.this.onBackPressed();
            }
        });

        progressLayout = findViewById(R.id.rl_progressbar_main);

        mp = new MediaPlayer();

        // file2 holds the recording path, empty if unset; position defaults to 1, so without a
        // stored index the song at index 1 is merged.
        recordedFilePath = getSharedPreferences("file", MODE_PRIVATE).getString("file2", "");
        selectedPosition = getSharedPreferences("Login", MODE_PRIVATE).getString("position", "1");

        list_of_data = findViewById(R.id.listview);

        // A tap on a merged file stops playback if any and opens ZupitarApps_ShareActivity with
        // that file's path under RECORD_URL and its file name under title.
        list_of_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                if (Activity_merge_all.this.mp.isPlaying()) {
                    Activity_merge_all.this.mp.stop();
                    Activity_merge_all.this.mp.release();
                }
                Intent intent = new Intent(Activity_merge_all.this, ZupitarApps_ShareActivity.class);
                intent.putExtra("RECORD_URL", recordedSongs.get(i).des);
                intent.putExtra("title", new File(recordedSongs.get(i).des).getName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        list_of_data_all = findViewById(R.id.listview_all);
        populateAllSongs();

        // Initializing parameters to be sent to the MergeTask class
        song1ResId = songResIds[Integer.parseInt(selectedPosition)];
        // Both parts come from the same index that populateAllSongs left out, so the first merge
        // uses the song missing from the lower list.
        song2ResId = songResIdsAlt[Integer.parseInt(selectedPosition)];

        selectedTitle = songTitles[Integer.parseInt(selectedPosition)];

        MergeTask mergeTask = new MergeTask(Activity_merge_all.this);
        mergeTask.execute();
    }

    /**
     * Replaces mp with a new player for the file at dir rather than reusing the old one; its
     * completion listener redraws the upper list so the highlight clears when the song ends.
     */
    public void playSong(String dir) {
        mp.reset();
        mp = MediaPlayer.create(Activity_merge_all.this, Uri.parse(dir));
        mp.start();
        mp.setOnCompletionListener(new PlaybackCompletionListener(this));
    }

    /**
     * Runs one merge: onPreExecute shows the progress overlay, doInBackground calls mergeTracks
     * off the main thread, and onPostExecute hides the overlay and rebinds the upper list. A new
     * task is made per merge, since an AsyncTask can be executed only once, and the default
     * execute runs tasks one after another.
     */
    public class MergeTask extends AsyncTask<String, String, String> {
        boolean done = false;
        final Activity_merge_all activity;

        public MergeTask(Activity_merge_all activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity.progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            return mergeTracks(args);
        }

        // Merges the first song part, the recorded audio and the second song part into one file
        protected String mergeTracks(String... args) {
            // An earlier merge's paths must not stand in for parts that this one could not copy.
            song1Path = "";
            song2Path = "";
            if (!selectedPosition.equals("")) {
                int finalSelectedPosition = Integer.parseInt(selectedPosition);
                // The task reads the part ids from the activity when it runs, so the create button
                // must set them before execute; index 0 becomes 0.m4a and song1Path, index 1
                // becomes 1.m4a and song2Path.
                int[] partResIds = {activity.song1ResId, activity.song2ResId};

                for (int i = 0; i < partResIds.length; i++) {
                    String partsFolderPath = Environment.getExternalStorageDirectory() + "/Birthdaysongs";

                    File partsFolder = new File(partsFolderPath);

                    boolean success = true;
                    // mkdirs returns false when the folder already exists as well as on failure,
                    // so isDirectory tells the two apart.
                    if (!partsFolder.mkdirs()) {
                        success = partsFolder.isDirectory();
                    }
                    if (success) {
                        try {
                            // File names come from the loop index, so every merge overwrites the
                            // same 0.m4a and 1.m4a; a failed copy is logged and leaves its path
                            // empty.
                            CopyRAWtoSDCard(partResIds[i], partsFolderPath + File.separator + i + ".m4a");
                        } catch (IOException e) {
                            e.printStackTrace();
                            continue;
                        }

                        // The path is recorded only after the copy succeeded, which the continue
                        // above ensures.
                        if(i==0)
                        {
                            song1Path = partsFolder.getAbsolutePath() + "/" + i + ".m4a";
                        } else {
                            song2Path = partsFolder.getAbsolutePath() + "/" + i + ".m4a";
                        }
                    }
                }
            }

            // song1Path stays empty if the folder could not be made or the first part not copied.
            // "Record audio" is treated as the marker for no recording.
            if (!song1Path.equals("") && !recordedFilePath.equals("Record audio")) {
                try {

                    // The array order is the playback order: first part, recording, second part.
                    String[] partPaths = {song1Path, recordedFilePath, song2Path};
                    Movie[] movies = {MovieCreator.build(partPaths[0]), MovieCreator.build(partPaths[1]), MovieCreator.build(partPaths[2])};
                    // Tracks are grouped by kind across all three parts, in part order, so each
                    // group can be joined end to end.
                    LinkedList<Track> audioTracks = new LinkedList<>();
                    LinkedList<Track> videoTracks = new LinkedList<>();
                    LinkedList<Track> unusedSoundTracks = new LinkedList<>();
                    int j = 0;
                    // Each pass reads the tracks of part j; once j passes the last part, the
                    // merged file is built and written once and the loop breaks.
                    while (true) {
                        if (j >= partPaths.length) {
                            Movie mergedMovie = new Movie();
                            if (audioTracks.size() > 0) {
                                // AppendTrack plays its tracks one after another in list order;
                                // with one sound track per part, this gives a single audio track
                                // of part one, then the recording, then part two.
                                mergedMovie.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
                            }
                            if (videoTracks.size() > 0) {
                                mergedMovie.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
                            }

                            Container container = new DefaultMp4Builder().build(mergedMovie);
                            File filepath = Environment.getExternalStorageDirectory();
                            File dir = new File(filepath + "/" + Birthday_Const.Foldername);
                            // The result of mkdir is ignored; if the folder is still missing,
                            // opening the output stream throws and the catch below reports it.
                            dir.mkdir();
                            // Names have one-second resolution, so two merges finishing in the
                            // same second write the same file and the later replaces the earlier.
                            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                            name = timeStamp + ".mp3";

                            outputFilePath = filepath + "/" + Birthday_Const.Foldername + "/"
                                    + name;

                            FileOutputStream outputStream = new FileOutputStream(new File(outputFilePath));
                            try {
                                container.writeContainer(outputStream.getChannel());
                            } finally {
                                outputStream.close();
                            }
                            // The entry is added only after the file is fully written, so each row
                            // in the upper list points at a finished file.
                            model_lesson song = new model_lesson();
                            song.setTitle(selectedTitle);
                            song.setDes(outputFilePath);
                            recordedSongs.add(song);
                            break;
                        }
                        List<Track> tracks = movies[j].getTracks();
                        for (Track track : tracks) {
                            // soun and vide are the MP4 handler types for audio and video tracks;
                            // other kinds of track are dropped.
                            if (track.getHandler().equals("soun")) {
                                audioTracks.add(track);
                            }
                            if (track.getHandler().equals("vide")) {
                                videoTracks.add(track);
                            }
                            if (track.getHandler().equals("soun")) {
                                unusedSoundTracks.add(track);
                            }
                        }
                        j++;
                    }

                } catch (Exception e) {
                    // Any parse or write error leaves recordedSongs unchanged, so the upper list
                    // shows no new entry, and the user is told.
                    Log.d("edddd", String.valueOf(e));
                    showSomethingWrong();
                }
            } else {
                // Reached when the first part is missing or no recording was made; nothing is
                // added, so showResults shows the earlier files only.
                showSomethingWrong();
            }

            return null;
        }

        // This runs inside doInBackground, so the toast is posted to the main thread.
        private void showSomethingWrong() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "something wrong", Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Called from onPostExecute on the main thread; MyCustomAdapter copies the list, so a new
         * adapter is built each time to show every file merged so far.
         */
        protected void showResults(String format) {
            activity.progressLayout.setVisibility(View.GONE);
            recordedAdapter = new MyCustomAdapter(activity, activity, R.layout.layout_list_item, recordedSongs);
            list_of_data.setAdapter(recordedAdapter);
        }

        @Override
        protected void onPostExecute(String format) {
            super.onPostExecute(format);
            showResults(format);
        }
    }

    /**
     * Lower-list adapter: each row shows a song title and a create button, with the play button
     * hidden. The rows come from a copy of the list taken in the constructor, and getCount reports
     * that copy's size.
     */
    private class SongAdapter extends ArrayAdapter<model_lesson> {
        Activity_merge_all activity;
        private ArrayList<model_lesson> adapter_List = new ArrayList<>();

        public SongAdapter(Activity_merge_all activity, Context context, int resource, ArrayList<model_lesson> objects) {
            super(context, resource, objects);
            this.activity = activity;
            adapter_List.addAll(objects);

        }

        @Override
        public int getCount() {
            return adapter_List.size();
        }

        @Override
        public View getView(final int i, View convertView, final ViewGroup parent) {
            Log.v("ConvertView", String.valueOf(i));


            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = layoutInflater.inflate(R.layout.layout_list_item, null);

            final ViewHolder viewHolder = new ViewHolder();

            viewHolder.titleView = v.findViewById(R.id.title);
            viewHolder.imageView = v.findViewById(R.id.imgview);
            viewHolder.playButton = (ImageView) v.findViewById(R.id.btn_play);
            viewHolder.createButton = (Button) v.findViewById(R.id.btn_create);

            viewHolder.playButton.setVisibility(View.GONE);

            if (activity.mp.isPlaying()) {
                if (i == activity.playingPosition) {
                    viewHolder.playButton.setImageResource(R.drawable.pause);
                }
            }

            viewHolder.titleView.setText(adapter_List.get(i).getTitle()); //set text for position title.

            viewHolder.createButton.setVisibility(View.VISIBLE);
            // Order matters here: the part ids and title are set first because the next MergeTask
            // reads them, then the row leaves songList and a new adapter is built, since this one
            // holds its own copy. Index i matches songList only because the adapter is rebuilt
            // after every removal. Example: rows A, B, C with B tapped at i 1 leave A and C, and B
            // is merged.
            viewHolder.createButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    activity.song1ResId = adapter_List.get(i).getSong1();
                    activity.song2ResId = adapter_List.get(i).getSong2();
                    activity.selectedTitle = adapter_List.get(i).getTitle();

                    activity.songList.remove(i);

                    Activity_merge_all.this.songAdapter = new SongAdapter(activity, Activity_merge_all.this, R.layout.layout_list_item, activity.songList);
                    activity.list_of_data_all.setAdapter(Activity_merge_all.this.songAdapter);

                    MergeTask mergeTask = new MergeTask(activity);
                    mergeTask.execute();
                }
            });

            return v;

        }

        private class ViewHolder {
            ImageView playButton;
            Button createButton;
            TextView titleView;
            ImageView imageView;
        }
    }

    /**
     * Upper-list adapter for merged files. Share and play buttons are hidden; while mp is playing,
     * the row at playingPosition gets white text and the cell image and the others black text, and
     * when nothing plays the layout's own colours stay.
     */
    private class MyCustomAdapter extends ArrayAdapter<model_lesson> {
        final Activity_merge_all activity;
        private ArrayList<model_lesson> adapter_List = new ArrayList<>();

        public MyCustomAdapter(Activity_merge_all activity, Context context, int resource, ArrayList<model_lesson> objects) {
            super(context, resource, objects);
            this.activity = activity;
            adapter_List.addAll(objects);

        }

        @Override
        public int getCount() {
            return adapter_List.size();
        }

        @Override
        public View getView(final int i, View convertView, final ViewGroup parent) {
            Log.v("ConvertView", String.valueOf(i));

            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = layoutInflater.inflate(R.layout.layout_list_item, null);

            final ViewHolder viewHolder = new ViewHolder();

            viewHolder.titleView = v.findViewById(R.id.title);
            viewHolder.imageView = v.findViewById(R.id.imgview);
            viewHolder.shareButton = (ImageView) v.findViewById(R.id.share);
            viewHolder.shareButton.setVisibility(View.GONE);
            viewHolder.playButton = (ImageView) v.findViewById(R.id.btn_play);
            viewHolder.playButton.setVisibility(View.GONE);
            viewHolder.cellImageView = (ImageView) v.findViewById(R.id.img_cell);

            viewHolder.subtitleView = v.findViewById(R.id.subtitle);

            viewHolder.shareButton.setVisibility(View.GONE);
            if (activity.mp.isPlaying()) {

                if (i == activity.playingPosition) {
                    viewHolder.playButton.setImageResource(R.drawable.pause);
                    viewHolder.shareButton.setVisibility(View.GONE);
                    viewHolder.cellImageView.setVisibility(View.VISIBLE);
                    viewHolder.titleView.setTextColor(Color.parseColor("#FFFFFF"));
                    viewHolder.subtitleView.setTextColor(Color.parseColor("#bfFFFFFF"));

                } else {
                    viewHolder.cellImageView.setVisibility(View.GONE);
                    viewHolder.shareButton.setVisibility(View.GONE);
                    viewHolder.titleView.setTextColor(Color.parseColor("#000000"));
                    viewHolder.subtitleView.setTextColor(Color.parseColor("#bf000000"));
                }
            }


            // Three cases: nothing playing starts this row; tapping the playing row stops mp;
            // tapping another row while one plays requests a redraw of all rows, then starts this
            // row and moves playingPosition to it, which the redraw reads.
            viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activity.mp == null) return;

                    if (!activity.mp.isPlaying()) {

                        activity.playSong(adapter_List.get(i).getDes());
                        activity.playingPosition = i;
                        viewHolder.cellImageView.setVisibility(View.VISIBLE);
                        viewHolder.shareButton.setVisibility(View.GONE);
                        viewHolder.playButton.setImageResource(R.drawable.pause);
                        viewHolder.cellImageView.setVisibility(View.VISIBLE);
                        viewHolder.titleView.setTextColor(Color.parseColor("#FFFFFF"));
                        viewHolder.subtitleView.setTextColor(Color.parseColor("#bfFFFFFF"));

                    } else if (i == activity.playingPosition) {
                        viewHolder.playButton.setImageResource(R.drawable.play);
                        viewHolder.cellImageView.setVisibility(View.GONE);
                        viewHolder.shareButton.setVisibility(View.GONE);
                        viewHolder.titleView.setTextColor(Color.parseColor("#000000"));
                        viewHolder.subtitleView.setTextColor(Color.parseColor("#bfffffff"));

                        activity.playingPosition = i;
                        activity.mp.stop();

                    } else {
                        activity.recordedAdapter.notifyDataSetChanged();

                        activity.playSong(adapter_List.get(i).getDes());
                        activity.playingPosition = i;
                        viewHolder.cellImageView.setVisibility(View.VISIBLE);
                        viewHolder.shareButton.setVisibility(View.GONE);
                        viewHolder.titleView.setTextColor(Color.parseColor("#000000"));
                        viewHolder.subtitleView.setTextColor(Color.parseColor("#bf000000"));

                    }
                }
            });
            viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shares the file as a file URI built from its absolute path, through a
                    // chooser.
                    Uri uri = Uri.parse("file://" + new File(adapter_List.get(i).getDes()).getAbsolutePath());
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.setType("audio*//*");
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(Intent.createChooser(share, "Share audio File"));
                }
            });
            viewHolder.titleView.setText(adapter_List.get(i).getTitle()); //set text for position title.
            return v;
        }

        private class ViewHolder {
            ImageView playButton;
            ImageView shareButton;
            TextView titleView;
            TextView subtitleView;
            ImageView imageView;
            ImageView cellImageView;
        }
    }

    /**
     * When playback ends mp is no longer playing, so redrawing the upper list gives every row its
     * default look.
     */
    class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
        final Activity_merge_all activity;

        PlaybackCompletionListener(Activity_merge_all activity) {
            this.activity = activity;
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            activity.recordedAdapter.notifyDataSetChanged();
        }
    }
}
