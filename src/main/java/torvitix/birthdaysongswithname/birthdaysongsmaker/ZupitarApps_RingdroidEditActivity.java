/*
 * The buttons drive one recorder and one player held in fields. Record starts a fresh take, stop
 * ends it, listen plays the last finished take, and save ends any take and hands its path on. The
 * recorded flag is set only when a running recorder is stopped. It decides whether listen does
 * anything and what save stores. Every take is written to the same record.m4a, so only the latest
 * survives.
 */
package torvitix.birthdaysongswithname.birthdaysongsmaker;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;

/**
 * Records the name to put into the song. The recording is AAC in MPEG-4, mono at 44100 Hz like the
 * song parts in res/raw, so that Activity_merge_all can append it to them. Save stores its path as
 * "file2" in the "file" preferences, or "Record audio" when nothing was recorded, and opens the
 * merge screen.
 */
public class ZupitarApps_RingdroidEditActivity extends AppCompatActivity {
    private MediaRecorder recorder;
    private MediaPlayer player;
    private String recordPath;
    private boolean recorded = false;
    private TextView txt_record_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        // mkdirs changes nothing when the folder already exists, so reopening the screen keeps an
        // earlier record.m4a in place.
        File folder = new File(Environment.getExternalStorageDirectory() + "/Birthdaysongs");
        folder.mkdirs();
        recordPath = new File(folder, "record.m4a").getAbsolutePath();
        txt_record_status = findViewById(R.id.txt_record_status);

        findViewById(R.id.btn_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecording();
            }
        });
        findViewById(R.id.btn_stop_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
            }
        });
        findViewById(R.id.btn_listen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!recorded) return;
                // The previous player is released before a new one is made, so repeated listens
                // keep a single player. MediaPlayer.create returns null when the file can't be
                // opened, hence the second check.
                if (player != null) player.release();
                player = MediaPlayer.create(ZupitarApps_RingdroidEditActivity.this, Uri.fromFile(new File(recordPath)));
                if (player != null) player.start();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping first ends a take still running. Its file is then complete, and
                // recorded is true before the flag is read.
                stopRecording();
                getSharedPreferences("file", MODE_PRIVATE).edit()
                        .putString("file2", recorded ? recordPath : "Record audio").commit();
                startActivity(new Intent(ZupitarApps_RingdroidEditActivity.this, Activity_merge_all.class));
            }
        });
    }

    private void startRecording() {
        // Ends any take in progress, which marks it recorded. The flag is then cleared because the
        // new take overwrites the same path.
        stopRecording();
        recorded = false;
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(44100);
        recorder.setOutputFile(recordPath);
        try {
            recorder.prepare();
            recorder.start();
            txt_record_status.setText(R.string.recording);
        } catch (IOException e) {
            // After a failed prepare, the recorder is released and nulled, so stopRecording skips
            // it and recorded stays false.
            Log.e("Ringdroid", e.toString());
            recorder.release();
            recorder = null;
        }
    }

    private void stopRecording() {
        // Without a running recorder, this leaves recorded and the status text as they were, so
        // calls before any take or twice in a row change nothing.
        if (recorder == null) return;
        recorder.stop();
        recorder.release();
        recorder = null;
        recorded = true;
        txt_record_status.setText(R.string.recorded);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRecording();
        if (player != null) player.release();
    }
}
