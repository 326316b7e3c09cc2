/*
 * Drives the app's screens under Robolectric against an in-process backend to check offers. It
 * covers a free item claimed from the cart once the cart total passes the restaurant's amount, a
 * dish picked from a deal sheet, happy hour switched on and off from the menu, and offer sheets
 * closing after the activity is recreated. Tests scan a table to open its menu and read the order
 * id the app keeps in shared preferences. The helpers tap rows and then poll the backend store's
 * cart until its quantities match, so no tap races the previous update. Assertions check both the
 * screen text and the order fields in the store.
 */
package the.pixel.factory.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static the.pixel.factory.app.JobTestSupport.sheet;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import java.util.Collections;
import java.util.Set;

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

import backend.BackendServer;
import backend.Store;
import the.pixel.factory.app.TOD.OfferDialog;
import the.pixel.factory.app.Test.ItemAddedDialog;
import the.pixel.factory.app.Test.MenuListAfterScanning;
import the.pixel.factory.app.Test.OrderList;

/** J21: offers claimed from the cart once it reaches their amount. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class OffersJobsTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets its own server and
     * store, and stopBackend stops it afterwards.
     */
    private final BackendServer backend = JobTestSupport.startBackend();

    @Before
    public void setUp() {
        // Clearing first means that order_id and the other keys read later come only from this
        // test's own sign-in and scan.
        JobTestSupport.prefs().edit().clear().commit();
        // The grant is made on the shadowed application, so any screen that checks camera
        // permission during the scan sees it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Scans the table and opens the menu it leads to. */
    private MenuListAfterScanning menuOf(String table) {
        return menuAt(table).get();
    }

    /** Scans the table and starts the menu it leads to, once the menu has loaded. */
    private static ActivityController<MenuListAfterScanning> menuAt(String table) {
        // menuAt returns the controller rather than the activity, so a caller can recreate the
        // activity, as the rotation test does.
        Intent next = JobTestSupport.scan("https://scan.example/t/c/" + table);
        // setup() creates, starts, resumes and shows the activity, so its views exist before the
        // list is looked up.
        ActivityController<MenuListAfterScanning> menu = Robolectric.buildActivity(MenuListAfterScanning.class, next).setup();
        RecyclerView list = menu.get().findViewById(R.id.recycler_view_items);
        // The list is filled only after the menu loads. Waiting for a non-empty adapter keeps the
        // row lookups from failing, and the settle gives the remaining posted work time to run.
        JobTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        JobTestSupport.settle(300);
        return menu;
    }

    /** Scans the table, adds the item the given number of times and opens the cart for two people. */
    private OrderList cartWith(String table, String item, int times) {
        MenuListAfterScanning menu = menuOf(table);
        RecyclerView list = menu.findViewById(R.id.recycler_view_items);
        // The id is read only after the menu has loaded, so it names the order for this table's
        // scan.
        String order = JobTestSupport.prefs().getString("order_id", null);
        // The first tap uses the add control and later taps use addnew. After each tap the test
        // waits until the backend cart's total quantity equals the expected count before tapping
        // again.
        DineInJobsTest.row(list, item).findViewById(R.id.add).performClick();
        JobTestSupport.waitFor(() -> quantity(order) == 1);
        for (int i = 1; i < times; i++) {
            // q is a fresh local because the lambda may capture only effectively final values.
            // With times = 3, the loop waits for 2 and then for 3.
            int q = i + 1;
            JobTestSupport.settle(100);
            DineInJobsTest.row(list, item).findViewById(R.id.addnew).performClick();
            JobTestSupport.waitFor(() -> quantity(order) == q);
        }
        JobTestSupport.settle(200);
        menu.findViewById(R.id.viewcart).performClick();
        // The cart button opens the people-count sheet, which is found by its fragment tag.
        View people = sheet(menu, "SelectMember");
        // A custom count too long for a number is refused like an empty one, without a crash.
        people.findViewById(R.id.custom).performClick();
        ((TextView) people.findViewById(R.id.tipeditext)).setText("99999999999");
        people.findViewById(R.id.submit).performClick();
        assertEquals("Please enter number of person", ((TextView) people.findViewById(R.id.tipeditext)).getError().toString());
        // Choosing the two-person preset and submitting again is what starts the cart screen.
        people.findViewById(R.id.two).performClick();
        people.findViewById(R.id.submit).performClick();
        // A one-element array lets the lambda keep the intent it polls for. getNextStartedActivity
        // consumes the intent, so it must be stored the first time it appears.
        Intent[] cart = new Intent[1];
        JobTestSupport.waitFor(() -> (cart[0] = shadowOf(menu).getNextStartedActivity()) != null);
        // The cart is built from the exact intent the menu started, so it gets that intent's
        // extras.
        OrderList orderList = Robolectric.buildActivity(OrderList.class, cart[0]).setup().get();
        // The deal-of-the-day area becoming visible marks the cart as loaded with its offer, and
        // the tests read the viewdeals label only after that.
        JobTestSupport.waitFor(() -> orderList.findViewById(R.id.dealoftheday).getVisibility() == View.VISIBLE);
        JobTestSupport.settle(300);
        return orderList;
    }

    /**
     * Adds up the quantities of all lines in the store's cart for the order; an empty cart gives
     * 0.
     */
    private int quantity(String orderId) {
        int n = 0;
        for (Store.Line l : backend.store().order(orderId).cart) {
            n += l.quantity;
        }
        return n;
    }

    /** The order's free line, once claimed. */
    private Store.Line gift(String orderId) {
        // Returns the first line flagged as a gift, or null while none has been claimed; the tests
        // poll this until it is non-null.
        for (Store.Line l : backend.store().order(orderId).cart) {
            if (l.gift) {
                return l;
            }
        }
        return null;
    }

    @Test
    public void j21_freeItemClaimedOnceTheCartReachesItsAmount() {
        JobTestSupport.signIn("+919800002101");
        // Spice Route gives a Gulab Jamun on orders above 500: three egg curries are 720.
        OrderList cart = cartWith("SR-T1", "Egg Curry", 3);
        String order = JobTestSupport.prefs().getString("order_id", null);
        TextView add = cart.findViewById(R.id.viewdeals);
        // The label depends on the kind of offer: ADD claims a fixed item at once, while the next
        // test sees View, which opens a sheet to pick a dish.
        assertEquals("ADD", add.getText().toString());

        add.performClick();
        JobTestSupport.waitFor(() -> gift(order) != null);
        assertEquals("sr-d1", gift(order).id);
        // A delta of 0 makes the comparison exact, so the claimed line must carry no charge at
        // all.
        assertEquals(0, gift(order).price, 0);
        // The order's freeItemClaimed flag in the store records the claim, apart from the gift
        // line itself.
        assertTrue(backend.store().order(order).freeItemClaimed);
    }

    @Test
    public void j21_dealOfTheDayItemClaimedOnceTheCartReachesItsAmount() {
        JobTestSupport.signIn("+919800002102");
        // Bean There Cafe gives any dessert of its pick on orders above 400: three Americanos.
        OrderList cart = cartWith("BT-T1", "Iced Americano", 3);
        String order = JobTestSupport.prefs().getString("order_id", null);
        TextView view = cart.findViewById(R.id.viewdeals);
        assertEquals("View", view.getText().toString());

        view.performClick();
        View deal = sheet(cart, "DealOfTheDay");
        RecyclerView dishes = deal.findViewById(R.id.recycler_view);
        // The pick sheet lists two dishes for this restaurant's offer.
        assertEquals(2, dishes.getAdapter().getItemCount());
        DineInJobsTest.row(dishes, "Brownie").findViewById(R.id.add).performClick();
        JobTestSupport.settle(100);
        // The chosen dish is echoed in itemselectedtext before anything is sent.
        assertEquals("Brownie", ((TextView) deal.findViewById(R.id.itemselectedtext)).getText().toString());

        // A claim that cannot reach the server leaves the button for another try.
        BackendServer away = BackendServer.start(0);
        away.stop();
        // The backend.url property is pointed at the dead URL only for the first claim.
        System.setProperty("backend.url", away.url());
        deal.findViewById(R.id.pay_bill).performClick();
        // The button becoming enabled again shows that the failed call handed it back.
        JobTestSupport.waitFor(() -> deal.findViewById(R.id.pay_bill).isEnabled());
        // The live URL must be restored before the retry; otherwise the second claim would fail in
        // the same way.
        System.setProperty("backend.url", backend.url());

        deal.findViewById(R.id.pay_bill).performClick();
        JobTestSupport.waitFor(() -> gift(order) != null);
        assertEquals("bt-9", gift(order).id);
        assertEquals(0, gift(order).price, 0);
        // The test polls for the newest dialog that is showing and holds textView61, since other
        // dialogs may have appeared before the congratulation popup.
        JobTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.textView61) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Congratulations!\nBrownie worth \u20b9150 has been added to your cart for FREE",
                ((TextView) popup.findViewById(R.id.textView61)).getText().toString());
        // Dismissing the popup also closes the deal sheet, and the assertion accepts either a
        // removed fragment or one that is no longer added.
        popup.findViewById(R.id.button2).performClick();
        JobTestSupport.settle(300);
        assertTrue(cart.getSupportFragmentManager().findFragmentByTag("DealOfTheDay") == null
                || !((DialogFragment) cart.getSupportFragmentManager().findFragmentByTag("DealOfTheDay")).isAdded());
    }
    @Test
    public void j21_happyHourFromTheMenuSheetMakesEverySecondCoffeeFreeUntilTheFreeDishIsTaken() {
        JobTestSupport.signIn("+919800002104");
        MenuListAfterScanning menu = menuOf("BT-T1");
        String order = JobTestSupport.prefs().getString("order_id", null);
        RecyclerView list = menu.findViewById(R.id.recycler_view_items);
        TextView total = menu.findViewById(R.id.carttotal);
        // With no offer mode set, the offer button opens the HappyHour sheet.
        menu.findViewById(R.id.offerbutton).performClick();
        sheet(menu, "HappyHour").findViewById(R.id.proceed).performClick();
        // The test waits on the backend's record of mode 1, not on the screen.
        JobTestSupport.waitFor(() -> backend.store().order(order).offerMode == 1);
        JobTestSupport.settle(300);

        // Buy one get one on cold coffees: the menu sends each Americano as a line, the second is free.
        DineInJobsTest.row(list, "Iced Americano").findViewById(R.id.add).performClick();
        JobTestSupport.waitFor(() -> quantity(order) == 1);
        JobTestSupport.settle(100);
        DineInJobsTest.row(list, "Iced Americano").findViewById(R.id.addnew).performClick();
        JobTestSupport.waitFor(() -> quantity(order) == 2);
        JobTestSupport.settle(200);
        assertEquals("2 items", ((TextView) menu.findViewById(R.id.itemcount)).getText().toString());
        // Two coffees totalling ₹180 with happy hour, against ₹360 once it ends, puts each
        // Americano at 180, with the second one free.
        assertEquals("\u20b9180", total.getText().toString());

        // The free dish sheet takes the order back to the dessert pick; the coffees are full price again.
        menu.findViewById(R.id.offerbutton).performClick();
        // With the order in mode 1, the same button now opens the Freedish sheet instead of
        // HappyHour.
        sheet(menu, "Freedish").findViewById(R.id.proceed).performClick();
        // Both conditions are needed: the store reports mode 2 and the menu total shows the two
        // coffees at full price, 2 × 180 = 360.
        JobTestSupport.waitFor(() -> backend.store().order(order).offerMode == 2 && total.getText().toString().equals("\u20b9360"));
    }

    @Test
    public void j21_freeDishOfferedByTheRestaurantIsPickedFromThePopup() {
        JobTestSupport.signIn("+919800002103");
        menuOf("BT-T1");
        String order = JobTestSupport.prefs().getString("order_id", null);
        JobTestSupport.prefs().edit().putBoolean("Appstatus", true).commit();

        // The restaurant offers a free dessert: the push opens the item-added popup. The diner
        // declines the first offer; the second one shows all the same.
        Application app = RuntimeEnvironment.getApplication();
        OfferDialog offer = null;
        // The loop runs two rounds. In the second round the first offer dialog is declined with
        // its no button before the next push arrives, and the text is checked both times.
        for (int i = 0; i < 2; i++) {
            if (offer != null) {
                offer.findViewById(R.id.no).performClick();
            }
            // offerFreeCategory returns the push payload for the order and dessert category, and
            // push delivers it to the app.
            JobTestSupport.push(backend.staff().offerFreeCategory(order, "bt-c9"));
            // Robolectric does not launch started activities itself, so each one is built by hand
            // from the intent the previous step queued.
            Activity added = Robolectric.buildActivity(ItemAddedDialog.class, shadowOf(app).getNextStartedActivity()).setup().get();
            added.findViewById(R.id.yes).performClick();
            offer = Robolectric.buildActivity(OfferDialog.class, shadowOf(app).getNextStartedActivity()).setup().get();
            assertEquals("Any one item from Dessert Pick is free.", ((TextView) offer.findViewById(R.id.textView61)).getText().toString());
        }

        // After the loop, offer holds the second dialog, and this time it is accepted.
        offer.findViewById(R.id.yes).performClick();
        // Here the pick sheet is hosted by the offer activity rather than by the cart.
        View deal = sheet(offer, "DealOfTheDay");
        DineInJobsTest.row(deal.findViewById(R.id.recycler_view), "Brownie").findViewById(R.id.add).performClick();
        JobTestSupport.settle(100);
        deal.findViewById(R.id.pay_bill).performClick();
        JobTestSupport.waitFor(() -> gift(order) != null);
        assertEquals("bt-9", gift(order).id);

        JobTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.button2) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        JobTestSupport.settle(100);
        // Closing the congratulation popup starts the cart screen and finishes the offer activity.
        assertEquals(OrderList.class.getName(), shadowOf(offer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(offer.isFinishing());
    }

    /** The free dish sheet's slides stop when it closes; an offer type that has no notes opens it all the same. */
    @Test
    public void j21_freeDishSheetStopsItsSlidesWhenClosedAndOpensForAnOfferWithoutNotes() throws Exception {
        JobTestSupport.signIn("+919800002105");
        // The restaurant's JSON object in the store is kept so that its TOD field can be changed
        // later in the test.
        JsonObject beanThere = JobTestSupport.secondDessertTier(backend);
        MenuListAfterScanning menu = menuOf("BT-T1");
        String order = JobTestSupport.prefs().getString("order_id", null);
        menu.findViewById(R.id.offerbutton).performClick();
        sheet(menu, "HappyHour").findViewById(R.id.proceed).performClick();
        JobTestSupport.waitFor(() -> backend.store().order(order).offerMode == 1);
        JobTestSupport.settle(300);

        // The first call takes a snapshot of the timer threads already running; the second lists
        // only those started while the sheet opened.
        Set<Thread> before = JobTestSupport.timersSince(Collections.emptySet());
        menu.findViewById(R.id.offerbutton).performClick();
        RecyclerView slides = sheet(menu, "Freedish").findViewById(R.id.recyclerview);
        JobTestSupport.waitFor(() -> slides.getAdapter() != null && slides.getAdapter().getItemCount() == 2);
        Set<Thread> timers = JobTestSupport.timersSince(before);
        // At least one new timer must exist, or the later end check would pass without checking
        // anything.
        assertFalse(timers.isEmpty());
        ((DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("Freedish")).dismiss();
        JobTestSupport.settle(100);
        // assertEnded checks that the slide timers started by the sheet have stopped after the
        // dismiss.
        JobTestSupport.assertEnded(timers);

        // The change is made on the stored object, so the next open of the sheet sees the new
        // offer type. The test passes only if the sheet is found and nothing fails during the 500
        // ms that follow.
        beanThere.addProperty("TOD", 4);
        menu.findViewById(R.id.offerbutton).performClick();
        sheet(menu, "Freedish");
        JobTestSupport.settle(500);
    }

    /** An offer or people sheet that a rotation rebuilds closes, and the menu goes on. */
    @Test
    public void j21_sheetsRebuiltByARotationClose() {
        JobTestSupport.signIn("+919800002106");
        // The controller is kept so that recreate() can rebuild the activity inside the loop.
        ActivityController<MenuListAfterScanning> c = menuAt("BT-T1");
        RecyclerView list = c.get().findViewById(R.id.recycler_view_items);
        String order = JobTestSupport.prefs().getString("order_id", null);
        DineInJobsTest.row(list, "Iced Americano").findViewById(R.id.add).performClick();
        JobTestSupport.waitFor(() -> quantity(order) == 1);
        JobTestSupport.settle(200);

        // The arrays are paired by index: tapping buttons[i] is expected to open the sheet tagged
        // tags[i].
        String[] tags = {"HappyHour", "SelectMember"};
        int[] buttons = {R.id.offerbutton, R.id.viewcart};
        for (int i = 0; i < tags.length; i++) {
            c.get().findViewById(buttons[i]).performClick();
            // c.get() is read again on each pass because recreate() replaces the activity
            // instance.
            sheet(c.get(), tags[i]);
            c.recreate();
            JobTestSupport.settle(300);
            Fragment rebuilt = c.get().getSupportFragmentManager().findFragmentByTag(tags[i]);
            // After the rebuild, the restored sheet either no longer exists or is not added, and
            // the loop goes on with the same menu.
            assertTrue(rebuilt == null || !rebuilt.isAdded());
        }
    }
}
