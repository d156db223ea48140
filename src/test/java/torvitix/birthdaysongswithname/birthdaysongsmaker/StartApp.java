package torvitix.birthdaysongswithname.birthdaysongsmaker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Starts the app as a user would, not a test: the ad-server stand-in, then the manifest's launcher
 * activity in Robolectric, and prints the text that its screen shows. Run by the README's start
 * command; the test run leaves it out.
 */
@RunWith(AppTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Port 80, because stubs/hosts points the app's hosts at this machine and the app's URLs
        // give no port.
        StandInServer server = StandInServer.start(80);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Opens whichever activity the manifest marks as launcher, not a fixed class.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
            AppTestRunner.waitForAsyncTasks();
            AppTestRunner.waitFor(() -> true);
            System.out.println("== " + screen.getSimpleName() + " shows:");
            print(activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // Hidden views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only text views with text are printed; empty ones would add blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
