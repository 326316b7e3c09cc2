/*
 * A Robolectric start-up test that resolves the manifest's MAIN/LAUNCHER activity, starts it,
 * follows the first activity it starts, and prints the visible texts of both screens. The
 * signed-out test marks first launch as done before calling launch, then asserts the second screen
 * is mobileNumber.
 */
package the.pixel.factory.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import the.pixel.factory.app.Test.PrefManager;
import the.pixel.factory.app.Test.mobileNumber;

/**
 * The app's start, as the README's start command runs it: the backend stand-in up, the manifest's
 * launcher activity started as the system starts it, and the screen it reaches printed with its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final BackendServer backend = JobTestSupport.startBackend();

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void signedOutStartReachesMobileNumber() throws Exception {
        // First launch is marked as done before anything starts, so the launcher is checked on the
        // signed-out path that skips first-launch handling.
        new PrefManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);

        Activity next = launch();

        assertEquals(mobileNumber.class.getName(), next.getClass().getName());
    }

    /** Starts the launcher activity from a MAIN/LAUNCHER intent, then the screen it opens; prints both. */
    static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // queryIntentActivities lists the manifest's launcher activities for this package, and the
        // first match is used; the call fails if none is declared.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // Setting the class name fills in the intent's component, which getComponent needs just
        // below.
        main.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
        Activity launcher = Robolectric.buildActivity(
                Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
        print(launcher);
        Intent[] started = new Intent[1];
        // The launcher may start its next activity after a delay, so the intent is polled for and
        // kept in a one-element array.
        JobTestSupport.waitFor(() -> (started[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        Activity next = Robolectric.buildActivity(
                Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0])
                .setup().get();
        JobTestSupport.settle(500);
        print(next);
        return next;
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("SCREEN " + activity.getClass().getName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Views that are INVISIBLE or GONE are skipped together with their whole subtree, so only
        // text a user could see is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
