/*
 * Sends the start activity to the background and back. Setup and idling show no ad, restarting
 * after a stop shows one, and the next idle ends with the flag cleared again.
 */
package torvitix.birthdaysongswithname.birthdaysongsmaker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class AppOpenManagerTest {
    @Test
    public void showsAnAppOpenAdWhenTheAppComesToTheForeground() {
        ActivityController<MyStartActivity> controller = Robolectric.buildActivity(MyStartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppOpenManager.isShowingAd());

        controller.pause().stop();
        // The idle lets the process lifecycle register the stop, since it reports ON_STOP only
        // after a delay; the later start then counts as a return to the foreground.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.start();
        assertTrue(AppOpenManager.isShowingAd());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppOpenManager.isShowingAd());
    }
}
