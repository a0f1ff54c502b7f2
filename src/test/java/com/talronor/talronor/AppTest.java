package com.talronor.talronor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

// Drives the app as a user does, against the backend stand-in that the build starts (stubs/backend).
@RunWith(AppTest.Runner.class)
public abstract class AppTest {

    // On a phone the app's Apache HTTP client is one library. android-all carries a few legacy classes of
    // it (its SSLSocketFactory among them) that don't fit httpclient 4.5, so the app gets the whole client
    // from the class path, where pom.xml puts httpclient ahead of android-all.
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http.").build();
        }
    }

    // customers in stubs/backend/customers.txt: id, mobile, name, billing account, service instance
    static final String[] ASHA = {"1001", "9876543210", "Asha Verma", "ACC1001", "SI1001"};
    static final String[] RAVI = {"1002", "9812345678", "Ravi Kumar", "ACC1002", "SI1002"};
    static final String[] NEHA = {"1003", "9898989898", "Neha Singh", "ACC1003", "SI1003"};   // no usage yet

    // the AsyncTasks' background: nothing runs there until a test says so
    final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUpDevice() {
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Robolectric's networks (one connected) lack the type names that a phone gives them
        for (NetworkInfo network : context().getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            ReflectionHelpers.setField(network, "mTypeName", network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    Context context() {
        return RuntimeEnvironment.getApplication();
    }

    // runs the AsyncTasks started so far, then what they hand back to the main thread
    void settle() {
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // opens an Intent as Android does: through the manifest
    @SuppressWarnings("unchecked")
    <T extends Activity> T open(Intent intent) throws Exception {
        ResolveInfo info = context().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("not in the manifest: " + intent, info);
        T activity = Robolectric.buildActivity((Class<T>) Class.forName(info.activityInfo.name), intent).setup().get();
        settle();
        return activity;
    }

    // the screen that an activity started last
    <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from + " started nothing", intent);
        return open(intent);
    }

    mainscreen launch() throws Exception {
        return open(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
    }

    // a customer's saved session, as the OTP login leaves it, loaded by the start screen's button
    MainActivity1 home(String[] customer) throws Exception {
        context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("CustIdKey", customer[0]).putString("CustNameKey", customer[2])
                .putString("nameKey", customer[3]).putString("emailKey", customer[4]).commit();
        mainscreen start = launch();
        click(start, R.id.myacc);
        return next(start);
    }

    my_account_details menu(String[] customer) throws Exception {
        MainActivity1 home = home(customer);
        click(home, R.id.main1_account);
        return next(home);
    }

    // how many lines the backend stand-in has appended to a file of its own
    static int count(String file) throws Exception {
        Path path = Path.of("target/backend", file);
        return Files.exists(path) ? Files.readAllLines(path).size() : 0;
    }

    // the last line that the backend stand-in appended to a file of its own
    static String lastLine(String file) throws Exception {
        List<String> lines = Files.readAllLines(Path.of("target/backend", file));
        return lines.get(lines.size() - 1);
    }
}
