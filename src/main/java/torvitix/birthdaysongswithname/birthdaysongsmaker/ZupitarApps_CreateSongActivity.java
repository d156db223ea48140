/*
 * Builds the song's address by appending the typed name and ".mp3" to Birthday_Const.Url. It
 * passes that address, with the name as title, to ZupitarApps_SongActivity. The name is used as
 * typed, with no trimming or encoding, so an empty field gives an address ending in ".mp3" alone.
 */
package torvitix.birthdaysongswithname.birthdaysongsmaker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Asks for a name and opens the song made for that name.
 */
public class ZupitarApps_CreateSongActivity extends AppCompatActivity {
    private EditText edt_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_song);
        edt_name = findViewById(R.id.edt_name);
        findViewById(R.id.btn_create_song).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edt_name.getText().toString();
                Intent intent = new Intent(ZupitarApps_CreateSongActivity.this, ZupitarApps_SongActivity.class);
                intent.putExtra("audiopath", Birthday_Const.Url + name + ".mp3");
                intent.putExtra("title", name);
                startActivity(intent);
            }
        });
    }
}
