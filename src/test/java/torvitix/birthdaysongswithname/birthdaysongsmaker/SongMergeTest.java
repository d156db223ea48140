/*
 * Drives the app's song screens through Robolectric: the bundled song list, the record screen, the
 * merge screen, the share screen and the saved songs list, checking what each one starts, shows
 * and writes. Before each test a media-info provider makes every data source playable and logs it
 * in played, so a test can check which file a button played. recordAndSave is the shared path into
 * the merge screen. It picks the song, optionally puts a prepared recording in place, saves, and
 * builds the merge activity from the intent the record screen started. Merged files are checked by
 * reading their track durations back with mp4parser.
 */
package torvitix.birthdaysongswithname.birthdaysongsmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class SongMergeTest {
    /**
     * Each data source looked up by the shadowed player is appended in order, so the last element
     * is the most recent file played. JUnit makes a new instance per test, so the list starts
     * empty in each test.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void mediaPlays() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            played.add(source);
            // MediaInfo(3000, 0) gives each source a 3000 ms length and no preparation delay, so
            // any path can be prepared and played.
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
    }

    /**
     * Returns the length of the file's only track, in that track's own time units. It fails the
     * test unless the file has exactly one track and that track has the "soun" (sound) handler.
     */
    private static long soundDuration(String path) throws Exception {
        Movie movie = MovieCreator.build(path);
        assertEquals(1, movie.getTracks().size());
        Track track = movie.getTracks().get(0);
        assertEquals("soun", track.getHandler());
        return track.getDuration();
    }

    @Test
    public void bundledSongsPreviewAndOpenTheRecordScreen() {
        ZupitarApps_ListOfSongsActivity activity = Robolectric.buildActivity(ZupitarApps_ListOfSongsActivity.class).setup().get();
        // setup() has already run create, start and resume; idling the main looper runs the tasks
        // posted during startup before the toast is read.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.car_opened), ShadowToast.getTextOfLatestToast());
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(4, list.getAdapter().getCount());

        // The row is built straight from the adapter rather than taken from the laid-out list, so
        // clicks reach its listeners without a layout pass.
        android.view.View row = list.getAdapter().getView(2, null, list);
        ImageView play = row.findViewById(R.id.btn_play);
        play.performClick();
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());

        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZupitarApps_RingdroidEditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_EDIT, intent.getAction());
        assertEquals("record", intent.getDataString());
        // The tapped index is kept as text: row 2 becomes "2" under "position" in the "Login"
        // preferences, the same key recordAndSave writes directly.
        assertEquals("2", activity.getSharedPreferences("Login", 0).getString("position", ""));
    }

    @Test
    public void offlineRowTapShowsTheConnectionDialog() {
        ZupitarApps_ListOfSongsActivity activity = Robolectric.buildActivity(ZupitarApps_ListOfSongsActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline. It is set after setup, so only the
        // row tap sees it.
        shadowOf(cm).setActiveNetworkInfo(null);
        ListView list = activity.findViewById(R.id.listview);
        list.getAdapter().getView(0, null, list).performClick();
        // Offline, the tap must start nothing and show the connection dialog instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Internet Connection Required", shadowOf(dialog).getTitle().toString());
    }

    /**
     * Goes from the record screen to the merge screen as a user would. With speak false nothing is
     * recorded, which the empty-recording test relies on.
     */
    private Activity_merge_all recordAndSave(boolean speak) throws Exception {
        // Position "0" picks the song at row 0, as a tap on that row would. commit() writes it
        // before the record screen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", 0).edit().putString("position", "0").commit();
        ZupitarApps_RingdroidEditActivity record = Robolectric.buildActivity(ZupitarApps_RingdroidEditActivity.class).setup().get();
        if (speak) {
            record.findViewById(R.id.btn_record).performClick();
            // the shadow recorder writes nothing: this file stands in for the microphone
            File recording = new File(Environment.getExternalStorageDirectory(), "Birthdaysongs/record.m4a");
            // REPLACE_EXISTING lets the copy overwrite a file the record button may already have
            // made at that path; without it, Files.copy throws when the target exists.
            Files.copy(new File("src/test/resources/name.m4a").toPath(), recording.toPath(), StandardCopyOption.REPLACE_EXISTING);
            record.findViewById(R.id.btn_stop_record).performClick();
            record.findViewById(R.id.btn_listen).performClick();
            // The listen button must have played exactly the copied file: the last logged source
            // is compared with one built from the same file Uri.
            assertEquals(DataSource.toDataSource(record, Uri.fromFile(recording)), played.get(played.size() - 1));
        }
        record.findViewById(R.id.btn_save).performClick();
        Intent intent = shadowOf(record).getNextStartedActivity();
        assertEquals(Activity_merge_all.class.getName(), intent.getComponent().getClassName());
        // The merge activity is built from the very intent the save button started, so whatever
        // extras it carries reach it.
        Activity_merge_all merge = Robolectric.buildActivity(Activity_merge_all.class, intent).setup().get();
        AppTestRunner.waitForAsyncTasks();
        return merge;
    }

    @Test
    public void recordedNameIsMergedBetweenTheSongPartsAndShared() throws Exception {
        Activity_merge_all merge = recordAndSave(true);
        // The recording's path is read from the "file" preferences under "file2". When nothing was
        // recorded, that key holds "Record audio" instead.
        String recording = merge.getSharedPreferences("file", 0).getString("file2", "");
        ListView merged = merge.findViewById(R.id.listview);
        assertEquals(1, merged.getAdapter().getCount());
        // outputFilePath is static and names the latest merged file, so out keeps the first
        // merge's path before the second merge replaces it.
        File out = new File(Activity_merge_all.outputFilePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), Birthday_Const.Foldername), out.getParentFile());
        String raw = "src/main/res/raw/";
        // Worked check: if happy1 lasts a units, the recording b and happy2 c, the merged file
        // must last exactly a + b + c, so no part is dropped or cut short.
        assertEquals(soundDuration(raw + "happy1.m4a") + soundDuration(recording) + soundDuration(raw + "happy2.m4a"),
                soundDuration(out.getPath()));

        // another song's create button makes a second file, named after the next second
        Thread.sleep(1000);
        // listview_all offers the other songs, each with its own create button; row 1 is used to
        // merge a second song with the same recording.
        ListView others = merge.findViewById(R.id.listview_all);
        assertEquals(3, others.getAdapter().getCount());
        others.getAdapter().getView(1, null, others).findViewById(R.id.btn_create).performClick();
        AppTestRunner.waitForAsyncTasks();
        // The merged list grows to two entries and the static path moves to the new file, while
        // out still names the first one.
        assertEquals(2, merged.getAdapter().getCount());
        assertNotEquals(out.getPath(), Activity_merge_all.outputFilePath);
        assertEquals(soundDuration(raw + "girl_wish1.m4a") + soundDuration(recording) + soundDuration(raw + "girl_wish2.m4a"),
                soundDuration(Activity_merge_all.outputFilePath));

        // Row 0 is the first merged file, since the title extra must equal out's name.
        merged.performItemClick(merged.getAdapter().getView(0, null, merged), 0, 0);
        Intent intent = shadowOf(merge).getNextStartedActivity();
        assertEquals(out.getName(), intent.getStringExtra("title"));
        ZupitarApps_ShareActivity share = Robolectric.buildActivity(ZupitarApps_ShareActivity.class, intent).setup().get();
        share.findViewById(R.id.img_play).performClick();
        // mp is read straight from the activity, so the test sees the very player the play button
        // started.
        assertTrue(share.mp.isPlaying());
        share.findViewById(R.id.lin_more).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent under EXTRA_INTENT; the shared file is that inner
        // intent's EXTRA_STREAM.
        Uri uri = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // back from sharing, play is tapped on the same player: a device throws on a released one
        assertNotEquals(ShadowMediaPlayer.State.END, shadowOf(share.mp).getState());
        // The file is shared as a content Uri, not a file Uri. Its authority is the package name
        // plus ".provider", and its path ends with the song folder and the file name.
        assertEquals("content", uri.getScheme());
        assertEquals(share.getPackageName() + ".provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(Birthday_Const.Foldername + "/" + out.getName()));

        // the saved songs list shows both merged files
        ZupitarApps_CategoryActivity category = Robolectric.buildActivity(ZupitarApps_CategoryActivity.class).setup().get();
        // Built after both merges, the saved songs screen must list both files.
        assertEquals(2, ((ListView) category.findViewById(R.id.list_saved)).getAdapter().getCount());
    }

    @Test
    public void shareScreenSendsToInstalledAppsAndGoesHomeAfterTheAd() {
        // The share screen is opened straight from an intent naming "song.mp3", skipping the
        // merge, so the title extra is its only input.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ZupitarApps_ShareActivity.class).putExtra("title", "song.mp3");
        ZupitarApps_ShareActivity share = Robolectric.buildActivity(ZupitarApps_ShareActivity.class, open).setup().get();
        // song.mp3 was never made, so it can't be opened
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> null);
        ImageView play = share.findViewById(R.id.img_play);
        play.performClick();
        // With no media info for any source the player never starts, and the icon must stay on
        // shr_play rather than switch to pause.
        assertFalse(share.mp.isPlaying());
        assertEquals(R.drawable.shr_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        // No Facebook package is installed in Robolectric's package manager, so the tap only shows
        // a toast.
        share.findViewById(R.id.lin_facebook).performClick();
        assertEquals("Facebook application is not installed.", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(share.getPackageManager()).installPackage(whatsapp);
        ResolveInfo sender = new ResolveInfo();
        sender.activityInfo = new ActivityInfo();
        sender.activityInfo.name = "com.whatsapp.ContactPicker";
        sender.activityInfo.applicationInfo = new ApplicationInfo();
        sender.activityInfo.applicationInfo.packageName = "com.whatsapp";
        shadowOf(share.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("audio/*"), sender);
        share.findViewById(R.id.lin_whatsapp).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("com.whatsapp.ContactPicker", sent.getComponent().getClassName());
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).getPath().endsWith(Birthday_Const.Foldername + "/song.mp3"));

        // Home starts nothing at once; the start screen opens only after the main looper runs its
        // pending tasks, which idle() does, and then this screen finishes.
        share.findViewById(R.id.rel_home).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());
        shadowOf(share.getMainLooper()).idle();
        assertEquals(MyStartActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());
    }

    @Test
    public void savingWithNothingRecordedMergesNothing() throws Exception {
        // Nothing is recorded, so "file2" holds "Record audio", the merge ends in a "something
        // wrong" toast and the merged list stays empty.
        Activity_merge_all merge = recordAndSave(false);
        assertEquals("Record audio", merge.getSharedPreferences("file", 0).getString("file2", ""));
        assertEquals("something wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) merge.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void aFileInPlaceOfTheSongFolderMergesNothing() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Birthdaysongs");
        // A plain file takes the song folder's path, so nothing can be written inside it.
        // createNewFile returns false if the path already exists, which fails the test early.
        assertTrue(folder.createNewFile());
        RuntimeEnvironment.getApplication().getSharedPreferences("file", 0).edit()
                .putString("file2", new File(folder, "record.m4a").getPath()).commit();
        // The merge screen is built with no intent, so the preferences written just above are the
        // only input this test gives it.
        Activity_merge_all merge = Robolectric.buildActivity(Activity_merge_all.class).setup().get();
        AppTestRunner.waitForAsyncTasks();
        assertEquals("something wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) merge.findViewById(R.id.listview)).getAdapter().getCount());
    }
}
