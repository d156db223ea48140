/*
 * Exercises the hub screen and the screens it leads to under Robolectric. It covers the buttons'
 * targets and the saved-songs list with its play, share and delete actions and its one shared
 * player. It also covers the name song screen's play, pause and invalid-name paths, and the dialog
 * shown after saving. Media is faked through ShadowMediaPlayer, and files are created in the
 * emulated external storage folder that the activity reads.
 */
package torvitix.birthdaysongswithname.birthdaysongsmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class CategoryTest {
    @Test
    public void buttonsOpenTheSongScreens() {
        // setup runs create, start and resume, so the buttons and the list are ready.
        ZupitarApps_CategoryActivity activity = Robolectric.buildActivity(ZupitarApps_CategoryActivity.class).setup().get();
        int[] buttons = {R.id.btn_bundled_songs, R.id.btn_online_songs, R.id.btn_name_song};
        Class<?>[] screens = {ZupitarApps_ListOfSongsActivity.class, SongListFromServerActivity.class, ZupitarApps_CreateSongActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes each intent, so every click is checked against its
            // own screen in order.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void savedSongsPlayShareAndDelete() throws Exception {
        // Gives every source a 3000 ms length so that the adapter's players can be prepared and
        // started.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        File folder = new File(Environment.getExternalStorageDirectory(), Birthday_Const.Foldername);
        folder.mkdirs();
        File first = new File(folder, "20240101_120000.mp3");
        assertTrue(first.createNewFile());
        ActivityController<ZupitarApps_CategoryActivity> controller = Robolectric.buildActivity(ZupitarApps_CategoryActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.list_saved);
        // Only the first file exists when the activity resumes for the first time.
        assertEquals(1, list.getAdapter().getCount());

        // filled again when the screen comes back
        File second = new File(folder, "20240101_120001.mp3");
        assertTrue(second.createNewFile());
        // Pausing and resuming reruns onResume, which rebuilds the adapter with both files.
        controller.pause().resume();
        list = controller.get().findViewById(R.id.list_saved);
        assertEquals(2, list.getAdapter().getCount());
        // The folder listing has no defined order, so the second file's row is found by its path.
        int row = list.getAdapter().getItem(0).equals(second.getAbsolutePath()) ? 0 : 1;
        View view = list.getAdapter().getView(row, null, list);
        assertEquals(second.getName(), ((TextView) view.findViewById(R.id.txt_title_name)).getText().toString());

        ImageView play = view.findViewById(R.id.img_play_pause);
        // Each click toggles the icon: pause while playing, play once stopped.
        play.performClick();
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.music_player_play_1, shadowOf(play.getDrawable()).getCreatedFromResId());

        view.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        // The share action wraps the send intent in a chooser, and the inner intent carries the
        // file's Uri as its stream.
        assertEquals(Uri.fromFile(second), chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));

        view.findViewById(R.id.img_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Cancelling the confirmation keeps the file; only the positive button deletes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.exists());
        view.findViewById(R.id.img_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.exists());
        assertTrue(first.exists());
        // Deleting also updates the same adapter, leaving only the first file's path.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(first.getAbsolutePath(), list.getAdapter().getItem(0));
    }

    @Test
    public void savedSongsShareOnePlayer() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        File folder = new File(Environment.getExternalStorageDirectory(), Birthday_Const.Foldername);
        folder.mkdirs();
        assertTrue(new File(folder, "a.mp3").createNewFile());
        assertTrue(new File(folder, "b.mp3").createNewFile());
        // Both rows share one adapter, whose mp field holds the single player across rows.
        ListView list = Robolectric.buildActivity(ZupitarApps_CategoryActivity.class).setup().get().findViewById(R.id.list_saved);
        MycreationAdapter adapter = (MycreationAdapter) list.getAdapter();
        View first = adapter.getView(0, null, list);
        ImageView play = first.findViewById(R.id.img_play_pause);
        play.performClick();
        // Kept so the test can check later that this player is released when another row starts.
        MediaPlayer playing = adapter.mp;

        // a row inflated while a song plays leaves that song stoppable
        View second = adapter.getView(1, null, list);
        play.performClick();
        assertFalse(playing.isPlaying());
        // the next song frees the old player
        ImageView playSecond = second.findViewById(R.id.img_play_pause);
        playSecond.performClick();
        assertTrue(adapter.mp.isPlaying());
        // State END means release() was called on the earlier player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        // once it ends, its row shows play again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The four-second idle outlasts the 3000 ms length, so playback completes. Binding the
        // same row view again then shows the resulting icon.
        adapter.getView(1, second, list);
        assertEquals(R.drawable.music_player_play_1, shadowOf(playSecond.getDrawable()).getCreatedFromResId());

        // a file deleted meanwhile can't be opened: nothing plays
        File gone = new File(adapter.getItem(0));
        assertTrue(gone.delete());
        // addException makes opening exactly this source throw IOException, as for a file removed
        // after listing. The source is a Uri parsed from the plain path.
        ShadowMediaPlayer.addException(DataSource.toDataSource(list.getContext(), Uri.parse(gone.getPath())), new IOException("deleted"));
        play.performClick();
        // The failed open leaves nothing playing and the row's icon back at play.
        assertFalse(adapter.mp.isPlaying());
        adapter.getView(0, first, list);
        assertEquals(R.drawable.music_player_play_1, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    /**
     * Types a name on the create screen, checks the extras of the intent it sends, and opens the
     * song screen with that same intent.
     */
    private ZupitarApps_SongActivity nameSong(String name) {
        ZupitarApps_CreateSongActivity create = Robolectric.buildActivity(ZupitarApps_CreateSongActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.edt_name)).setText(name);
        create.findViewById(R.id.btn_create_song).performClick();
        Intent intent = shadowOf(create).getNextStartedActivity();
        assertEquals(Birthday_Const.Url + name + ".mp3", intent.getStringExtra("audiopath"));
        assertEquals(name, intent.getStringExtra("title"));
        return Robolectric.buildActivity(ZupitarApps_SongActivity.class, intent).setup().get();
    }

    @Test
    public void typedNamePlaysItsSong() {
        // Only this address gets media info, so only its player can be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(Birthday_Const.Url + "Anna.mp3")),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        ZupitarApps_SongActivity song = nameSong("Anna");
        assertEquals("Anna", ((TextView) song.findViewById(R.id.txt_title)).getText().toString());
        song.findViewById(R.id.btnplay).performClick();
        assertTrue(song.mp.isPlaying());
        assertEquals(R.drawable.pause, shadowOf(song.findViewById(R.id.btnplay).getBackground()).getCreatedFromResId());
        song.findViewById(R.id.btnplay).performClick();
        assertFalse(song.mp.isPlaying());
        assertEquals(R.drawable.play, shadowOf(song.findViewById(R.id.btnplay).getBackground()).getCreatedFromResId());
        // playing again frees the paused player; the screen going away frees the playing one
        MediaPlayer paused = song.mp;
        // Playing again after a pause creates a new player and releases the paused one.
        song.findViewById(R.id.btnplay).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
        MediaPlayer playing = song.mp;
        // recreate destroys the activity, and the idle runs what was posted; after that, the
        // playing player is released.
        song.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
    }

    @Test
    public void nameWithNoSongGoesBack() {
        // Neither an unknown name nor an empty one has media info registered, so both take the
        // same rejection path.
        for (String name : new String[]{"Nobody", ""}) {
            ZupitarApps_SongActivity song = nameSong(name);
            song.findViewById(R.id.btnplay).performClick();
            assertEquals("Please enter valid name.", ShadowToast.getTextOfLatestToast());
            Intent back = shadowOf(song).getNextStartedActivity();
            assertEquals(ZupitarApps_CreateSongActivity.class.getName(), back.getComponent().getClassName());
            // FLAG_ACTIVITY_CLEAR_TOP returns to the existing create screen rather than stacking a
            // new one.
            assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }

    @Test
    public void afterSaveDialogReportsTheChosenButton() {
        final List<Integer> chosen = new ArrayList<>();
        // Records msg.arg1 of each message the dialogs send, on the main looper.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                chosen.add(msg.arg1);
            }
        };
        int[] buttons = {R.id.button_make_default, R.id.button_choose_contact, R.id.button_do_nothing};
        for (int button : buttons) {
            // Each dialog gets its own message, since a Message can be sent only once.
            AfterSaveActionDialog dialog = new AfterSaveActionDialog(RuntimeEnvironment.getApplication(), Message.obtain(handler));
            dialog.show();
            dialog.findViewById(button).performClick();
            // A button press both dismisses the dialog and sends the message.
            assertFalse(dialog.isShowing());
        }
        // Messages are delivered only when the looper idles, and in the order the buttons were
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        // arg1 carries the pressed button's view id.
        assertArrayEquals(new Object[]{buttons[0], buttons[1], buttons[2]}, chosen.toArray());
    }
}
