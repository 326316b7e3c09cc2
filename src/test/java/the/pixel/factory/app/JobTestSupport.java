package the.pixel.factory.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.budiyev.android.codescanner.CodeScannerView;
import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import the.pixel.factory.app.Service.MyFirebaseMessagingServiceV2;
import the.pixel.factory.app.Test.QRScanner;

/** What the job tests share: the backend stand-in, sign-in through the FirebaseAuth stand-in, waiting for replies. */
public final class JobTestSupport {

    private JobTestSupport() {
    }

    /**
     * A fresh backend stand-in from its seed, and the app pointed at it; also starts the manifest's
     * providers, as the system does with the app and Robolectric does not. Stop it after the test.
     */
    public static BackendServer startBackend() {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "the.pixel.factory.app.FacebookInitProvider");
        BackendServer backend = BackendServer.start(0);
        System.setProperty("backend.url", backend.url());
        state = backend.store();
        return backend;
    }

    /** The running stand-in's state: waitFor's conditions look at it while no call is changing it. */
    private static Object state = new Object();

    /** A call to the backend stand-in made outside the app under test (another app, the staff's till); its reply. */
    public static String post(BackendServer backend, String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) {
            throw new AssertionError(path + " answered " + c.getResponseCode());
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** The app's "MyPrefs" preferences. */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Runs the main looper until the condition holds (Volley answers on the main thread), at most
     * 10 s. The condition is checked while the stand-in's state is locked, so it may read that state.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (state) {
                if (condition.getAsBoolean()) {
                    return;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while, for replies that change nothing a test can wait for. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs the number in as OTPVerify does: the code "sent" to it, typed back. */
    public static FirebaseUser signIn(String phone) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] id = new String[1];
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60, TimeUnit.SECONDS, activity,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(@NonNull PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(@NonNull FirebaseException e) {
                        throw new AssertionError(e);
                    }

                    @Override
                    public void onCodeSent(@NonNull String verificationId,
                                           @NonNull PhoneAuthProvider.ForceResendingToken token) {
                        id[0] = verificationId;
                    }
                });
        waitFor(() -> id[0] != null);
        FirebaseAuth.getInstance().signInWithCredential(
                PhoneAuthProvider.getCredential(id[0], PhoneAuthProvider.lastCodeSentTo(phone)));
        waitFor(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    /** Opens the scanner as the restaurant list's scan button does, reads the code, returns the screen it opens. */
    public static Intent scan(String text) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), QRScanner.class).putExtra("Class", "RestaurantList");
        Activity scanner = Robolectric.buildActivity(QRScanner.class, start).setup().get();
        settle(300);
        ((CodeScannerView) scanner.findViewById(R.id.scanner_view)).scan(text);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(scanner).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The push message reaching the app's messaging service, as the host hands it over. */
    public static MyFirebaseMessagingServiceV2 push(Map<String, String> data) {
        MyFirebaseMessagingServiceV2 service = Robolectric.buildService(MyFirebaseMessagingServiceV2.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        settle(100);
        return service;
    }

    /** The next screen started, waiting for it. */
    public static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The bottom sheet shown under the tag, once its dialog is up. */
    public static View sheet(FragmentActivity screen, String tag) {
        DialogFragment[] f = new DialogFragment[1];
        waitFor(() -> (f[0] = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && f[0].getDialog() != null && f[0].getDialog().isShowing());
        settle(100);
        return f[0].getDialog().getWindow().getDecorView();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Gives Bean There Cafe a second live dessert tier, so its offer slider has more than one slide; the restaurant. */
    public static JsonObject secondDessertTier(BackendServer backend) {
        JsonObject beanThere = backend.store().restaurant(2);
        beanThere.getAsJsonArray("free_category_tier").add(JsonParser.parseString(
                "{\"live\": true, \"category_id\": \"bt-c9\", \"value\": 600, \"title\": \"Two desserts\","
                        + " \"description\": \"Two desserts free on orders above 600\", \"image\": \"\", \"banner\": \"\"}"));
        return beanThere;
    }

    /** The java.util.Timer threads running now that were not among the given ones. */
    public static Set<Thread> timersSince(Set<Thread> before) {
        Set<Thread> timers = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-") && !before.contains(t)) {
                timers.add(t);
            }
        }
        return timers;
    }

    /** Fails unless each of the threads ends within a second. */
    public static void assertEnded(Set<Thread> threads) throws InterruptedException {
        for (Thread t : threads) {
            t.join(1000);
            if (t.isAlive()) {
                throw new AssertionError(t.getName() + " still runs");
            }
        }
    }

    /** The rows of the screen's list; 0 before it has an adapter. */
    public static int rows(Activity a, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(list)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }
}
