package torvitix.birthdaysongswithname.birthdaysongsmaker;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Robolectric with the manifest's content providers installed (Picasso, lifecycle-process, the
 * FileProvider), and
 * httpclient's own classes in place of android-all's old copies.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Packages left out here are loaded as they are, without Robolectric instrumenting them.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("standin.")
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        // Called by reflection because the environment's class lives in the sandbox's class
        // loader. Without it, providers in the manifest aren't created, including the one that
        // starts ProcessLifecycleOwner.
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        // FileProvider keeps its roots in a static map, which would outlive each test's storage folder
        Field cache = sandbox.getRobolectricClassLoader().loadClass("androidx.core.content.FileProvider").getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /** Waits until the AsyncTasks started so far have run, onPostExecute included: they run one at a time. */
    static void waitForAsyncTasks() throws Exception {
        // An array so the anonymous task can set the value.
        final boolean[] done = {false};
        // execute() uses the serial executor, so this task runs only after every task queued
        // before it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                done[0] = true;
            }
        }.execute();
        waitFor(() -> done[0]);
    }

    /**
     * Runs the main looper until the condition holds, for work that ends on other threads; the
     * clock moves on too, for delayed messages such as Picasso's batches.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // A wall-clock limit of 10 seconds, because the background threads run in real time. The
        // looper's clock moves 20 ms on each pass.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Gives the other threads real time to make progress between checks.
            Thread.sleep(20);
        }
    }
}
