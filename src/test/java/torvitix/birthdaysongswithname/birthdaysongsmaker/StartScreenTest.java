package torvitix.birthdaysongswithname.birthdaysongsmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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
        if (server != null) server.stop();
    }

    @Test
    public void showsPromotedApps() throws Exception {
        ActivityController<MyStartActivity> controller = Robolectric.buildActivity(MyStartActivity.class).setup();
        final MyStartActivity activity = controller.get();
        AppTestRunner.waitFor(() -> activity.ad_recycle_view != null && activity.ad_recycle_view.getChildCount() == 6);
        RecyclerView grid = activity.ad_recycle_view;
        assertEquals("Cake Photo Frames", ((TextView) grid.getChildAt(0).findViewById(R.id.appname)).getText().toString());
        grid.getChildAt(2).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.greetings", store.getDataString());
    }
}
