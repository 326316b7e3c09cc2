/*
 * Robolectric tests of the home and discovery screens against an in-process backend. They cover
 * the restaurant list and its sort and offer filters, drawer navigation, restaurant search and its
 * history, the location sheet, the offline notice, about and contact screens, and guest mode.
 * Every test starts signed out with cleared preferences, so only tests that call signIn run as a
 * user. Most navigation is checked by reading the next started intent rather than running the
 * target screen. Screens that must react, such as search or the offline notice, are built from
 * that intent.
 */
package the.pixel.factory.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static the.pixel.factory.app.JobTestSupport.next;
import static the.pixel.factory.app.JobTestSupport.prefs;
import static the.pixel.factory.app.JobTestSupport.waitFor;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import the.pixel.factory.app.Adapter.RestaurantAdapter;
import the.pixel.factory.app.Database.AppDatabase;
import the.pixel.factory.app.InternetCheck.NoInternet;
import the.pixel.factory.app.Loyalty.PearCoins;
import the.pixel.factory.app.Models.Restaurants;
import the.pixel.factory.app.Test.CouponActivity;
import the.pixel.factory.app.Test.PreviousOrdersList;
import the.pixel.factory.app.Test.QRScanner;
import the.pixel.factory.app.Test.Referral;
import the.pixel.factory.app.Test.RestaurantInformation;
import the.pixel.factory.app.Test.RestaurantSearch;
import the.pixel.factory.app.Test.mobileNumber;

/** Home and discovery jobs J07-J11: home list, search, location, offline notice, about and contact. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class HomeJobsTest {

    /**
     * Each test instance starts its own backend, and stopBackend stops it after the test.
     */
    private final BackendServer backend = JobTestSupport.startBackend();

    @Before
    public void setUp() {
        // Signing out and clearing preferences keeps an earlier test's sort choice, Guest flag or
        // offer filter from changing this test's list.
        FirebaseAuth.getInstance().signOut();
        prefs().edit().clear().commit();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The home screen as Splash opens it, its list loaded. */
    private RestaurantList home() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantList.class).putExtra("Class", "Splash");
        RestaurantList home = Robolectric.buildActivity(RestaurantList.class, intent).setup().get();
        waitFor(() -> !shown(home).isEmpty());
        return home;
    }

    /**
     * Reads names from the adapter's filtered list, which reflects the applied filters and sort
     * order even for rows not laid out.
     */
    private static List<String> shown(RestaurantList home) {
        List<String> names = new ArrayList<>();
        for (Restaurants r : ((RestaurantAdapter) ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter()).restaurantsListFiltered) {
            names.add(r.getName());
        }
        return names;
    }

    /** A finger tap on a list row, as the screens' touch listeners read it. */
    private static void tap(RecyclerView list, int row) {
        // Advances the main looper 20 ms per poll until the requested row exists, since rows are
        // laid out asynchronously.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.getChildCount() > row;
        });
        View child = list.getChildAt(row);
        // The child's left and top are relative to the list, so the centre point computed here
        // lands on that row when dispatched to the list.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later at the same point, so listeners that read raw
        // touches see a tap rather than a performClick.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void j07_homeListsRestaurantsSortsThemAndOpensTheDrawersScreens() {
        JobTestSupport.signIn("+919811100007");
        RestaurantList home = home();
        // One entry per restaurant in the store, and the order checks below need at least two.
        assertEquals(backend.store().restaurants.size(), shown(home).size());
        assertTrue(shown(home).size() >= 2);
        waitFor(() -> home.findViewById(R.id.banner).getVisibility() == View.VISIBLE);
        assertEquals(List.of("Bean There Cafe", "Spice Route", "Dragon Bowl"), shown(home));   // nearest first

        // Child 1 of the sort radio group is Rating; applying it puts Spice Route first and saves
        // 1 under sortby.
        home.findViewById(R.id.filter).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("Filter") != null);
        DialogFragment sheet = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Filter");
        waitFor(() -> sheet.getDialog().findViewById(R.id.radio_group_sort_by) != null);
        ((RadioGroup) sheet.getDialog().findViewById(R.id.radio_group_sort_by)).getChildAt(1).performClick(); // Rating
        sheet.getDialog().findViewById(R.id.apply).performClick();
        waitFor(() -> shown(home).get(0).equals("Spice Route"));
        assertEquals(List.of("Spice Route", "Bean There Cafe", "Dragon Bowl"), shown(home));
        assertEquals(1, prefs().getInt("sortby", -1));

        NavigationView drawer = home.findViewById(R.id.nav_view);
        DrawerLayout drawerLayout = home.findViewById(R.id.drawer_layout);
        // The drawer slides open only as the looper advances and computeScroll runs, so the poll
        // drives both until it reports open.
        home.findViewById(R.id.menu_button).performClick();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawerLayout.computeScroll();   // what each drawn frame does while the drawer slides
            return drawerLayout.isDrawerOpen(GravityCompat.START);
        });
        // Parallel arrays: items[i] must start screens[i], and each pair is checked through the
        // next started intent.
        int[] items = {R.id.orders, R.id.coupon, R.id.refernearn, R.id.pearcoins, R.id.aboutus, R.id.contactus};
        Class<?>[] screens = {PreviousOrdersList.class, CouponActivity.class, Referral.class, PearCoins.class, Aboutus.class, ContactUs.class};
        for (int i = 0; i < items.length; i++) {
            home.findViewById(R.id.menu_button).performClick();
            drawer.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
        }
        // Rate us opens a market URI built from the app's package name.
        drawer.getMenu().performIdentifierAction(R.id.rateus, 0);
        assertEquals("market://details?id=" + home.getPackageName(), next(home).getDataString());
        // The scan button opens QRScanner with Class set to RestaurantList, the same extra the
        // dine-in tests use for a scanner opened from home.
        home.findViewById(R.id.scan).performClick();
        Intent scan = next(home);
        assertEquals(QRScanner.class.getName(), scan.getComponent().getClassName());
        assertEquals("RestaurantList", scan.getStringExtra("Class"));
        // Logout leads to the mobileNumber screen and leaves no current Firebase user.
        drawer.getMenu().performIdentifierAction(R.id.logout, 0);
        assertEquals(mobileNumber.class.getName(), next(home).getComponent().getClassName());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void j08_searchFindsARestaurantKeepsTheQueryAndOpensIt() {
        String uid = JobTestSupport.signIn("+919811100008").getUid();
        RestaurantList home = home();
        // Search is built from the intent the home screen started; with no history yet, its recent
        // section starts hidden.
        home.findViewById(R.id.search).performClick();
        Intent toSearch = next(home);
        ActivityController<RestaurantSearch> controller = Robolectric.buildActivity(RestaurantSearch.class, toSearch).setup();
        RestaurantSearch search = controller.get();
        assertEquals(View.GONE, search.findViewById(R.id.recentlayout).getVisibility());
        ((EditText) search.findViewById(R.id.search)).setText("bean");
        RecyclerView results = search.findViewById(R.id.result_recycler);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1);
        // Tapping the only "bean" result opens RestaurantInformation for ID 2.
        tap(results, 0);

        Intent info = next(search);
        assertEquals(RestaurantInformation.class.getName(), info.getComponent().getClassName());
        assertEquals(2, info.getIntExtra("ID", 0));
        // The pick is recorded both in the backend user's searchHistory and in the local
        // AppDatabase search table.
        assertEquals(List.of("Bean There Cafe"), backend.store().user(uid).searchHistory);
        assertEquals("Bean There Cafe", AppDatabase.getAppDatabase(search).SearchDao().getallSearchquery().get(0).getSearchquery());
        // Running the controller through stop and restart acts like returning from the restaurant
        // screen, after which the recent section shows.
        controller.pause().stop().restart().start().resume();   // back from the restaurant
        assertEquals(View.VISIBLE, search.findViewById(R.id.recentlayout).getVisibility());

        // A fresh search screen loads the one recent entry and shows its section.
        RestaurantSearch again = Robolectric.buildActivity(RestaurantSearch.class, toSearch).setup().get();
        RecyclerView recent = again.findViewById(R.id.recycler_view_recently_searched);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return recent.getChildCount() == 1;
        });
        assertEquals("Bean There Cafe", ((TextView) recent.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.recentlayout).getVisibility());
    }

    @Test
    public void j08_searchWithNoMatchShowsTheNoDataState() {
        // Built without an intent and without a signed-in user; an unmatched query must show the
        // nodata view inside a visible result layout with no rows.
        RestaurantSearch search = Robolectric.buildActivity(RestaurantSearch.class).setup().get();
        ((EditText) search.findViewById(R.id.search)).setText("sushi");
        waitFor(() -> search.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, search.findViewById(R.id.result_layout).getVisibility());
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.result_recycler)).getChildCount());
    }

    @Test
    public void j09_locationSheetRecordsThePickedPlaceAndReloadsTheList() {
        String uid = JobTestSupport.signIn("+919811100009").getUid();
        RestaurantList home = home();
        home.findViewById(R.id.location).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("Location") != null);
        // The sheet's dialog may not exist yet when the fragment is found, so the test waits for
        // it to show before typing.
        DialogFragment sheet = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Location");
        waitFor(() -> sheet.getDialog() != null && sheet.getDialog().isShowing());
        ((EditText) sheet.getDialog().findViewById(R.id.search)).setText("kora");
        RecyclerView places = sheet.getDialog().findViewById(R.id.recycler_view_location);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return places.getChildCount() == 1;
        });
        // Clicking the single "kora" place records Koramangala in the user's locationHistory,
        // relabels the location button, and re-sorts the list by distance.
        places.getChildAt(0).performClick();

        waitFor(() -> backend.store().user(uid).locationHistory.size() == 1);
        assertEquals("Koramangala", backend.store().user(uid).locationHistory.get(0).get("location").getAsString());
        assertEquals("Koramangala", ((TextView) home.findViewById(R.id.location)).getText().toString());
        waitFor(() -> shown(home).get(0).equals("Bean There Cafe"));   // the one in Koramangala is now nearest
    }

    @Test
    public void j10_lostConnectionOpensNoInternetWhichClosesWhenItIsBack() {
        RestaurantList home = home();
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is kept so it can be restored later in the test.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // Clearing the active network and broadcasting CONNECTIVITY_ACTION lets the home screen's
        // receiver see the loss and start NoInternet.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent offline = next(home);
        assertEquals(NoInternet.class.getName(), offline.getComponent().getClassName());

        NoInternet notice = Robolectric.buildActivity(NoInternet.class, offline).setup().get();
        // Retry while still offline keeps the notice open; after the network is restored, retry
        // finishes it.
        notice.findViewById(R.id.retry).performClick();
        assertFalse(notice.isFinishing());
        shadowOf(cm).setActiveNetworkInfo(connected);
        notice.findViewById(R.id.retry).performClick();
        assertTrue(notice.isFinishing());
    }

    @Test
    public void j11_aboutUsShowsTheVersionAndContactUsOpensMailAndDialer() {
        Aboutus about = Robolectric.buildActivity(Aboutus.class).setup().get();
        // The version label only has to start with "Version", so the test does not depend on the
        // version number.
        assertTrue(((TextView) about.findViewById(R.id.version)).getText().toString().startsWith("Version"));
        ContactUs contact = Robolectric.buildActivity(ContactUs.class).setup().get();
        // Email starts a mailto intent and phone starts ACTION_DIAL with a tel URI.
        contact.findViewById(R.id.email).performClick();
        assertEquals("mailto:support@app.example", next(contact).getDataString());
        contact.findViewById(R.id.phone).performClick();
        Intent dial = next(contact);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+918000000000", dial.getDataString());
    }

    @Test
    public void guestHomeUsesTheGuestListAndAsksToLogInForCoins() {
        // The Guest flag with Class set to Login makes home load the guest list, which has three
        // restaurants and none with loyalty.
        prefs().edit().putInt("Guest", 1).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantList.class).putExtra("Class", "Login");
        RestaurantList home = Robolectric.buildActivity(RestaurantList.class, intent).setup().get();
        waitFor(() -> shown(home).size() == 3);
        NavigationView drawer = home.findViewById(R.id.nav_view);
        for (Restaurants r : ((RestaurantAdapter) ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter()).restaurantsListFiltered) {
            assertFalse(r.isLoyalty());   // the guest list carries no coins
        }
        // The coins item shows a dialog for a guest and starts no screen.
        drawer.getMenu().performIdentifierAction(R.id.pearcoins, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void offerFilterNarrowsTheListAndClearAllBringsItBack() {
        RestaurantList home = home();
        home.findViewById(R.id.filter).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("Filter") != null);
        DialogFragment sheet = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Filter");
        waitFor(() -> sheet.getDialog().findViewById(R.id.offerslayout) != null);
        // Clicking offerslayout reveals the offers radio group, which is looked up only after that
        // click.
        sheet.getDialog().findViewById(R.id.offerslayout).performClick();
        waitFor(() -> sheet.getDialog().findViewById(R.id.radio_group_offers) != null);
        ((RadioGroup) sheet.getDialog().findViewById(R.id.radio_group_offers)).getChildAt(1).performClick(); // 15% or more
        sheet.getDialog().findViewById(R.id.apply).performClick();
        // The 15% offer filter leaves only Bean There Cafe.
        waitFor(() -> shown(home).size() == 1);
        assertEquals("Bean There Cafe", shown(home).get(0));

        home.findViewById(R.id.filter).performClick();
        // Waits for the reopened sheet's dialog too, since the fragment can be found before its
        // dialog exists.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("Filter") != null
                && ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Filter")).getDialog() != null);
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Filter")).getDialog().findViewById(R.id.clearall).performClick();
        // Clear all restores all three restaurants and removes the offer preference.
        waitFor(() -> shown(home).size() == 3);
        assertFalse(prefs().contains("offer"));
    }
}
