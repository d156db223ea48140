package torvitix.birthdaysongswithname.birthdaysongsmaker;

import android.app.Application;

/**
 * The app's Application: starts the app-open ad manager.
 */
public class BirthdayApplication extends Application {
    AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Read once here, so with isActive_Flag false no app-open ads are loaded or shown.
        if (ZupitarApps_Const.isActive_Flag) {
            appOpenManager = new AppOpenManager(this);
        }
    }
}
