/*
 * Plays a single audio path passed as the "audiopath" extra, with the "title" extra shown above a
 * play/pause button. playSong swaps mp for a new player each time it runs, including when the
 * activity restarts. If the player cannot be created, a toast is shown and
 * ZupitarApps_CreateSongActivity is started.
 */
package torvitix.birthdaysongswithname.birthdaysongsmaker;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ZupitarApps_SongActivity extends AppCompatActivity {
    String audioPath;
    Button btnplay;
    boolean isFromlist;
    MediaPlayer mp;
    String title = null;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_song);
        RelativeLayout relativeLayout = findViewById(R.id.rel_back);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ZupitarApps_SongActivity.this.onBackPressed();
            }
        });
        init();
    }

    private void init() {
        Intent intent = getIntent();
        this.audioPath = intent.getStringExtra("audiopath");
        this.title = intent.getStringExtra("title");
        ((TextView)findViewById(R.id.txt_title)).setText(this.title);
        this.isFromlist = intent.getBooleanExtra("fromList", false);
        this.btnplay = findViewById(R.id.btnplay);
        this.mp = new MediaPlayer();
        this.btnplay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // Pausing keeps the position, but the next press calls playSong, which
                    // releases the player and plays the file from the start.
                    if (ZupitarApps_SongActivity.this.mp.isPlaying()) {
                        ZupitarApps_SongActivity.this.mp.pause();
                        ZupitarApps_SongActivity.this.btnplay.setBackgroundResource(R.drawable.play);
                    } else {
                        ZupitarApps_SongActivity.this.playSong(ZupitarApps_SongActivity.this.audioPath);
                        ZupitarApps_SongActivity.this.btnplay.setBackgroundResource(R.drawable.pause);
                    }
                } catch (Exception exception) {}
            }
        });
    }

    public void playSong(String path) {
        try {
            this.mp.release();
            // MediaPlayer.create returns null for a path it cannot open; start then throws, the
            // catch runs, and mp is left null.
            this.mp = MediaPlayer.create(this, Uri.parse(path));
            this.mp.start();
        } catch (Exception exception) {
            Toast.makeText(this, "Please enter valid name.", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, ZupitarApps_CreateSongActivity.class);
            // CLEAR_TOP closes the activities above a create screen that is already in the task,
            // rather than stacking a new one on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * On returning from another screen, the song plays again from the beginning.
     */
    protected void onRestart() {
        super.onRestart();
        playSong(this.audioPath);
    }

    public void onBackPressed() {
        super.onBackPressed();
        this.mp.stop();
        this.mp.release();
    }

    /**
     * The screen can also go without back, as on rotation; mp is null after a failed create.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (this.mp != null) {
            this.mp.release();
        }
    }
}
