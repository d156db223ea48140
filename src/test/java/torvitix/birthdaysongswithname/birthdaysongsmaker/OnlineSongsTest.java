/*
 * Runs the online song list against StandInServer on port 80, started before each test and stopped
 * after it. The media info provider records every data source the players are given. open builds
 * the activity and waits for its background tasks. The tests then cover the list, streaming,
 * sharing through a downloaded copy, a failed load, the offline warning and a server that is down.
 */
package torvitix.birthdaysongswithname.birthdaysongsmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class OnlineSongsTest {
    private static final String SONGS = "http://api.example/webix/songs/";
    /**
     * Every source a player was set to, in order, so a test can check the latest one.
     */
    private final List<DataSource> streamed = new ArrayList<>();
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(80);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            streamed.add(source);
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ListView open() throws Exception {
        SongListFromServerActivity activity = Robolectric.buildActivity(SongListFromServerActivity.class).setup().get();
        // The list arrives through background work, so the ListView is read only after queued
        // tasks have finished.
        AppTestRunner.waitForAsyncTasks();
        return activity.findViewById(R.id.listview);
    }

    @Test
    public void listsStreamsAndSharesTheServersSongs() throws Exception {
        ListView list = open();
        SongListFromServerActivity activity = (SongListFromServerActivity) list.getContext();
        assertEquals(3, list.getAdapter().getCount());
        String[] names = {"Anna", "Maria", "Rahul"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }

        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_play).performClick();
        AppTestRunner.waitForAsyncTasks();
        // Playing row 1 hands the player that song's address on the server, which is the last
        // source recorded.
        assertEquals(DataSource.toDataSource(SONGS + "Maria.m4a"), streamed.get(streamed.size() - 1));
        View row = list.getAdapter().getView(1, null, list);
        // Binding row 1 again shows the state the click left behind: the pause icon and a visible
        // share button.
        assertEquals(R.drawable.pause, shadowOf(((ImageView) row.findViewById(R.id.btn_play)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, row.findViewById(R.id.share).getVisibility());

        row.findViewById(R.id.share).performClick();
        AppTestRunner.waitForAsyncTasks();
        File shared = new File(Environment.getExternalStorageDirectory(), Birthday_Const.Foldername + "/Share.mp3");
        // The shared copy must match the served file byte for byte, though it is saved under a
        // .mp3 name.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/www/songs/Maria.m4a").toPath()), Files.readAllBytes(shared.toPath()));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZupitarApps_ShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Share.mp3", intent.getStringExtra("title"));

        // with the server gone the download fails, and no share screen opens
        server.stop();
        row.findViewById(R.id.share).performClick();
        AppTestRunner.waitForAsyncTasks();
        // The earlier share intent was already consumed, so null here means no new screen was
        // started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSongThatFailsToLoadIsNotPlayed() throws Exception {
        ListView list = open();
        // A null media info makes the shadow player fail to load the source.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> null);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_play).performClick();
        AppTestRunner.waitForAsyncTasks();
        // The share button stays GONE for a song that never started.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.share).getVisibility());
    }

    @Test
    public void warnsWhenOffline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes ConnectionDetector report offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        open();
        // shown before the Loading dialog
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertTrue(dialog.isShowing());
        assertEquals("Internet Connection Required", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void listsNothingWhenTheServerIsDown() throws Exception {
        server.stop();
        // With nothing answering, the list stays empty. A direct call returns null because the
        // IOException is caught.
        assertEquals(0, open().getAdapter().getCount());
        assertEquals(null, new ServiceHandler().makeServiceCall(SONGS, ServiceHandler.GET));
    }
}
