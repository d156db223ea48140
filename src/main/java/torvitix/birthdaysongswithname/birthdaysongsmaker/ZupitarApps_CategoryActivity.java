/*
 * Three buttons open the other song screens through one helper that binds a button id to an
 * activity class. The saved list is rebuilt from the folder's files on each resume. Paths and
 * names are kept in two parallel lists that are passed to MycreationAdapter.
 */
package torvitix.birthdaysongswithname.birthdaysongsmaker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Opened by Start: leads to the bundled songs, the online songs and the name song, and lists the
 * songs saved in Birthday_Const.Foldername.
 */
public class ZupitarApps_CategoryActivity extends AppCompatActivity {
    private ListView list_saved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        list_saved = findViewById(R.id.list_saved);
        openOnClick(R.id.btn_bundled_songs, ZupitarApps_ListOfSongsActivity.class);
        openOnClick(R.id.btn_online_songs, SongListFromServerActivity.class);
        openOnClick(R.id.btn_name_song, ZupitarApps_CreateSongActivity.class);
    }

    /**
     * screen is final so the anonymous listener can capture it. Each button starts its class with
     * a bare Intent carrying no extras.
     */
    private void openOnClick(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ZupitarApps_CategoryActivity.this, screen));
            }
        });
    }

    /**
     * Filled again each time the screen comes back, so songs made meanwhile show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable. The null check then
        // leaves the adapter with no rows.
        File[] files = new File(Environment.getExternalStorageDirectory() + "/" + Birthday_Const.Foldername).listFiles();
        if (files != null) {
            for (File file : files) {
                // Subfolders are skipped, and the order is whatever listFiles returns. Both lists
                // are appended together, so index i in paths matches index i in names.
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                    names.add(file.getName());
                }
            }
        }
        list_saved.setAdapter(new MycreationAdapter(this, R.layout.list_item_mycreation, paths, names));
    }
}
