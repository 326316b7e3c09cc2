package the.pixel.factory.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.budiyev.android.codescanner.CodeScannerView;
import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.auth.FirebaseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.BackendServer;
import backend.Store;
import the.pixel.factory.app.Test.MenuListAfterScanning;
import the.pixel.factory.app.Test.QRScanner;

/** Dine-in jobs J17-J19: scan a table, rescan and resume, add items from the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class DineInJobsTest {

    private final BackendServer backend = JobTestSupport.startBackend();

    @Before
    public void setUp() {
        // The system starts the manifest's providers with the app; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "the.pixel.factory.app.FacebookInitProvider");
        JobTestSupport.prefs().edit().clear().commit();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Opens the scanner as the restaurant list's scan button does, reads the code, returns the screen it opens. */
    private Intent scan(String text) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), QRScanner.class).putExtra("Class", "RestaurantList");
        Activity scanner = Robolectric.buildActivity(QRScanner.class, start).setup().get();
        JobTestSupport.settle(300);
        ((CodeScannerView) scanner.findViewById(R.id.scanner_view)).scan(text);
        Intent[] next = new Intent[1];
        JobTestSupport.waitFor(() -> (next[0] = shadowOf(scanner).getNextStartedActivity()) != null);
        return next[0];
    }

    private MenuListAfterScanning openMenu(Intent intent) {
        MenuListAfterScanning menu = Robolectric.buildActivity(MenuListAfterScanning.class, intent).setup().get();
        RecyclerView sections = menu.findViewById(R.id.recycler_view_items);
        JobTestSupport.waitFor(() -> sections.getAdapter().getItemCount() > 0);
        JobTestSupport.settle(300);
        return menu;
    }

    private List<Store.Order> orders(FirebaseUser user) {
        return backend.store().ordersOf(user.getUid());
    }

    @Test
    public void j17ScannedTableStartsOrderAndOpensItsMenu() {
        FirebaseUser user = JobTestSupport.signIn("+919800000017");

        Intent next = scan("https://scan.example/t/c/SR-T1");

        assertEquals(MenuListAfterScanning.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("Restaurant", 0));
        assertEquals("1", next.getStringExtra("table"));
        assertEquals(1, orders(user).size());
        assertEquals("1", orders(user).get(0).table_id);
        assertEquals(orders(user).get(0)._id, JobTestSupport.prefs().getString("order_id", null));

        MenuListAfterScanning menu = openMenu(next);
        assertEquals("Spice Route", ((TextView) menu.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(texts(menu.findViewById(R.id.recycler_view_items)).contains("Butter Chicken"));
    }

    static String texts(View view) {
        StringBuilder b = new StringBuilder();
        collect(view, b);
        return b.toString();
    }

    private static void collect(View view, StringBuilder b) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            b.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), b);
            }
        }
    }
}
