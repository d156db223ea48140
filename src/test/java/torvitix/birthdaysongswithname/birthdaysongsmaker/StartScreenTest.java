/*
 * Checks the start screen against a local HTTP server from StandInServer. The server starts on
 * port 80 before each test and stops after it, so each test gets a fresh server and one test can
 * stop it early. open() builds MyStartActivity, calls AppTestRunner.waitForAsyncTasks and then
 * clears the activities started during setup, so each later getNextStartedActivity sees only what
 * that test's own taps started. The tests cover the promoted-app grid, the start, more and rate
 * buttons with and without network, the privacy link, the back dialog, and startup with the server
 * down.
 */
package torvitix.birthdaysongswithname.birthdaysongsmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class StartScreenTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(80);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private MyStartActivity open() throws Exception {
        MyStartActivity activity = Robolectric.buildActivity(MyStartActivity.class).setup().get();
        AppTestRunner.waitForAsyncTasks();
        // Without this, a screen started during setup would be returned first by
        // getNextStartedActivity and break each test's first check.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    @Test
    public void gridShowsAtMostSixPromotedAppsAndOpensTheirStorePage() throws Exception {
        final MyStartActivity activity = open();
        // The grid fills in later than open() returns, so the test polls until six rows are laid
        // out instead of checking once.
        AppTestRunner.waitFor(() -> activity.ad_recycle_view.getChildCount() == 6);
        RecyclerView grid = activity.ad_recycle_view;
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals("Cake Photo Frames", ((TextView) grid.getChildAt(0).findViewById(R.id.appname)).getText().toString());
        assertEquals("Wishes and Quotes", ((TextView) grid.getChildAt(5).findViewById(R.id.appname)).getText().toString());
        grid.getChildAt(2).performClick();
        assertEquals("market://details?id=com.example.greetings", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void buttonsOpenCategoriesMoreAppsAndRating() throws Exception {
        MyStartActivity activity = open();
        activity.findViewById(R.id.lin_start).performClick();
        assertEquals(ZupitarApps_CategoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.lin_more).performClick();
        // More opens ZupitarApps_Const.SHARE_APP as intent data, and rate opens the Play Store web
        // page for this app's own package.
        assertEquals(ZupitarApps_Const.SHARE_APP, shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.lin_rate).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, rate must start nothing and only show a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.lin_rate).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adsByLinkOpensThePrivacyPolicyPage() throws Exception {
        MyStartActivity activity = open();
        activity.findViewById(R.id.txt_start_privacy).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Privacy_Policy_activity.class.getName(), intent.getComponent().getClassName());
        Privacy_Policy_activity privacy = Robolectric.buildActivity(Privacy_Policy_activity.class, intent).setup().get();
        WebView webView = privacy.findViewById(R.id.webview);
        assertEquals(ZupitarApps_Const.PRIVACY_POLICY, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backAsksBeforeClosingWithABannerFromTheList() throws Exception {
        MyStartActivity activity = open();
        List<String> packages = new ArrayList<>();
        // Collects the packages of all promoted apps loaded at start; the exit dialog's banner
        // must belong to one of them.
        for (MyStartActivity.AdData data : activity.arrAdDataStart) packages.add(data.getPackage_name());

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(packages.contains(activity.str_package));
        final ImageView banner = dialog.findViewById(R.id.ad_banner);
        // The banner image arrives later, so the test waits for a drawable before pressing a
        // dialog button.
        AppTestRunner.waitFor(() -> banner.getDrawable() != null);
        dialog.findViewById(R.id.dial_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.dial_yes).performClick();
        // Yes must send ACTION_CLOSE as the application's first broadcast and finish the screen,
        // whereas No only dismissed the dialog.
        assertEquals(MyStartActivity.ACTION_CLOSE, shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensWithNoGridWhenTheAdServerIsDown() throws Exception {
        // With the server stopped before open(), no ad request can connect. The grid view stays
        // null and no ad data loads, yet back still shows the exit dialog.
        server.stop();
        MyStartActivity activity = open();
        assertNull(activity.ad_recycle_view);
        assertEquals(0, activity.arrAdDataStart.size());
        activity.onBackPressed();
        assertNotNull(ShadowAlertDialog.getLatestDialog());
    }
}
