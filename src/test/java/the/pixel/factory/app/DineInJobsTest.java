/*
 * Robolectric tests that drive the dine-in flow against an in-process backend. A signed-in or
 * guest user scans a table code, the app creates, moves or resumes an order, the scanned
 * restaurant's menu opens, and menu taps change that order's cart. Each test checks both the
 * screen and the backend store directly. It polls with JobTestSupport.waitFor because cart replies
 * arrive asynchronously. The private helpers at the bottom find a list row by its visible text,
 * tap a control inside it, and read cart lines by item id.
 */
package the.pixel.factory.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static the.pixel.factory.app.JobTestSupport.sheet;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.budiyev.android.codescanner.CodeScannerView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import backend.Store;
import the.pixel.factory.app.Adapter.ItemAdapter;
import the.pixel.factory.app.Adapter.RecommendedAdapter;
import the.pixel.factory.app.Test.CustomDialog;
import the.pixel.factory.app.Test.MenuListAfterScanning;
import the.pixel.factory.app.Test.OrderList;
import the.pixel.factory.app.Test.QRScanner;

/** Dine-in jobs J17-J19: scan a table, rescan and resume, add items from the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class DineInJobsTest {

    /**
     * A field initializer, so each test instance gets its own backend, and stopBackend stops it
     * after every test.
     */
    private final BackendServer backend = JobTestSupport.startBackend();

    @Before
    public void setUp() {
        // Clears the shared preferences, so an order_id, Table or Guest value written by an
        // earlier test cannot be read by this one.
        JobTestSupport.prefs().edit().clear().commit();
        Application app = RuntimeEnvironment.getApplication();
        // The scanner activities built below need the camera permission granted to the application
        // before they are set up.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Builds the menu from the intent a scan produced. It waits until the sections adapter holds
     * at least one entry loaded from the backend, then settles 300 ms so nested rows are laid out
     * before tests search them by text.
     */
    private MenuListAfterScanning openMenu(Intent intent) {
        MenuListAfterScanning menu = Robolectric.buildActivity(MenuListAfterScanning.class, intent).setup().get();
        RecyclerView sections = menu.findViewById(R.id.recycler_view_items);
        JobTestSupport.waitFor(() -> sections.getAdapter().getItemCount() > 0);
        JobTestSupport.settle(300);
        return menu;
    }

    /**
     * Reads the orders straight from the backend store by Firebase uid, independent of what the
     * app shows.
     */
    private List<Store.Order> orders(FirebaseUser user) {
        return backend.store().ordersOf(user.getUid());
    }

    @Test
    public void j17ScannedTableStartsOrderAndOpensItsMenu() {
        // A signed-in URL-form scan must target the menu with restaurant 1 and table "1", create
        // exactly one order on table 1, and store that order's id under order_id.
        FirebaseUser user = JobTestSupport.signIn("+919800000017");

        Intent next = JobTestSupport.scan("https://scan.example/t/c/SR-T1");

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

    @Test
    public void j17GuestScanBrowsesTheMenuAndIsRefusedAnAdd() {
        // Sign-out plus the Guest preference put the app in guest mode. The order count taken
        // before the scan lets the last assert prove that neither the scan nor the refused add
        // created an order.
        FirebaseAuth.getInstance().signOut();
        JobTestSupport.prefs().edit().putInt("Guest", 1).commit();
        int orders = backend.store().orders.size();

        // The JSON form of a code is accepted as well as the URL form, and SR-T2 maps to table
        // "2".
        Intent next = JobTestSupport.scan("{\"code\":\"SR-T2\"}");

        assertEquals(MenuListAfterScanning.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("table"));
        MenuListAfterScanning menu = openMenu(next);
        tap(row(menu.findViewById(R.id.recycler_view_items), "Egg Curry"), R.id.add);

        // The refusal must be a CustomDialog that is showing and titled "Login required", and the
        // cart bar stays hidden.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused instanceof CustomDialog && refused.isShowing());
        assertEquals("Login required", ((TextView) refused.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, menu.findViewById(R.id.cartlayout).getVisibility());
        assertEquals(orders, backend.store().orders.size());
    }

    @Test
    public void j18RescanSwitchesTableOtherRestaurantCancelsAndOpenOrderResumes() {
        // Scans table 1 first, so there is an open order whose id the later scans can be compared
        // against.
        FirebaseUser user = JobTestSupport.signIn("+919800000018");
        JobTestSupport.scan("https://scan.example/t/c/SR-T1");
        String first = JobTestSupport.prefs().getString("order_id", null);

        // A rescan at the same restaurant moves the existing order to table 2 instead of creating
        // a new one, and it rewrites the Table preference.
        Intent switched = JobTestSupport.scan("https://scan.example/t/c/SR-T2");
        assertEquals("2", switched.getStringExtra("table"));
        assertEquals("2", backend.store().order(first).table_id);
        assertEquals("2", JobTestSupport.prefs().getString("Table", null));

        // A code from another restaurant (2) cancels the first order and starts a second one
        // there, whose id replaces order_id.
        Intent other = JobTestSupport.scan("{\"code\":\"BT-T1\"}");
        assertEquals(2, other.getIntExtra("Restaurant", 0));
        assertEquals("cancelled", backend.store().order(first).status);
        String second = JobTestSupport.prefs().getString("order_id", null);
        assertEquals(2, backend.store().order(second).restaurant_id);

        // The restaurant serves the order; back on the scanner the user is taken to it.
        backend.staff().addItem(second, "bt-1", 1);
        // Opened as from the home screen with no scan performed; because the order now holds an
        // item, the scanner forwards to OrderSummary by itself and finishes.
        Activity scanner = Robolectric.buildActivity(QRScanner.class,
                new Intent(RuntimeEnvironment.getApplication(), QRScanner.class).putExtra("Class", "RestaurantList")).setup().get();
        // A one-element array lets the polling lambda keep the intent it found, since a lambda
        // cannot assign a local variable.
        Intent[] next = new Intent[1];
        JobTestSupport.waitFor(() -> (next[0] = shadowOf(scanner).getNextStartedActivity()) != null);
        assertEquals(OrderSummary.class.getName(), next[0].getComponent().getClassName());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void j19AddPlainCustomisedRepeatAndChangeQuantity() {
        JobTestSupport.signIn("+919800000019");
        MenuListAfterScanning menu = openMenu(JobTestSupport.scan("https://scan.example/t/c/SR-T1"));
        String order = JobTestSupport.prefs().getString("order_id", null);
        View list = menu.findViewById(R.id.recycler_view_items);

        // Egg Curry adds without a sheet. Add gives 1, addnew raises it to 2, and minus lowers it
        // to 1. Each step waits for the backend before the next tap so taps do not overlap.
        tap(row(list, "Egg Curry"), R.id.add);
        JobTestSupport.waitFor(() -> quantity(order, "sr-m3") == 1);
        tap(row(list, "Egg Curry"), R.id.addnew);
        JobTestSupport.waitFor(() -> quantity(order, "sr-m3") == 2);
        tap(row(list, "Egg Curry"), R.id.minus);
        JobTestSupport.waitFor(() -> quantity(order, "sr-m3") == 1);

        // Dal Makhani opens a Customisation sheet instead of adding directly.
        tap(row(list, "Dal Makhani"), R.id.add);
        View options = sheet(menu, "Customisation");
        tap(row(options, "Extra Butter"), R.id.checkBox);
        // Ticking Extra Butter updates the sheet's total before confirming, and relativeLayout9 is
        // the confirm control.
        assertEquals("\u20b9290", ((TextView) options.findViewById(R.id.total)).getText().toString());
        options.findViewById(R.id.relativeLayout9).performClick();
        JobTestSupport.waitFor(() -> quantity(order, "sr-m2") == 1);
        // The stored line keeps the chosen option's name and its price of 30.
        assertEquals("Extra Butter", line(order, "sr-m2").customisation);
        assertEquals(30, line(order, "sr-m2").optionPrice, 0);

        // Addnew on a customised item opens a CustomisationSame sheet, whose right button raises
        // the same line to 2.
        tap(row(list, "Dal Makhani"), R.id.addnew);
        sheet(menu, "CustomisationSame").findViewById(R.id.right_button).performClick();
        JobTestSupport.waitFor(() -> quantity(order, "sr-m2") == 2);

        JobTestSupport.settle(200);
        // The cart bar counts units across items: 1 Egg Curry plus 2 Dal Makhani gives 3. The Dal
        // Makhani row's number shows 2.
        assertEquals("3 items", ((TextView) menu.findViewById(R.id.itemcount)).getText().toString());
        assertEquals("\u20b9820", ((TextView) menu.findViewById(R.id.carttotal)).getText().toString());
        assertEquals("2", ((TextView) row(list, "Dal Makhani").findViewById(R.id.number)).getText().toString());
    }

    @Test
    public void j19OrderingOffRefusesAnAdd() {
        // Ordering is switched off in the store before the menu loads, so the menu reads the
        // restaurant with ordering disabled.
        backend.store().restaurant(1).addProperty("hasOrdering", false);
        JobTestSupport.signIn("+919800000020");
        MenuListAfterScanning menu = openMenu(JobTestSupport.scan("https://scan.example/t/c/SR-T1"));

        tap(row(menu.findViewById(R.id.recycler_view_items), "Egg Curry"), R.id.add);

        assertEquals("Ordering unavailable", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        // The refusal happens before anything reaches the order: its cart is still empty.
        assertTrue(backend.store().order(JobTestSupport.prefs().getString("order_id", null)).cart.isEmpty());
    }

    @Test
    public void j19PhotoOpensFullScreen() {
        JobTestSupport.signIn("+919800000021");
        MenuListAfterScanning menu = openMenu(JobTestSupport.scan("https://scan.example/t/c/SR-T1"));

        // Tapping the food image shows a dialog that holds an image_preview view.
        tap(row(menu.findViewById(R.id.recycler_view_items), "Egg Curry"), R.id.food_image);

        Dialog photo = ShadowDialog.getLatestDialog();
        assertTrue(photo.isShowing());
        assertNotNull(photo.findViewById(R.id.image_preview));
    }

    @Test
    public void j19PeopleAlsoOrderedShowsUnderAnAddedItemAndAdds() {
        JobTestSupport.signIn("+919800000022");
        MenuListAfterScanning menu = openMenu(JobTestSupport.scan("https://scan.example/t/c/SR-T1"));
        String order = JobTestSupport.prefs().getString("order_id", null);
        View list = menu.findViewById(R.id.recycler_view_items);

        // Butter Naan went with Butter Chicken in an earlier order here.
        tap(row(list, "Butter Chicken"), R.id.add);
        // The sheet is confirmed untouched, and the stored customisation "Half" shows which option
        // it has preselected.
        sheet(menu, "Customisation").findViewById(R.id.relativeLayout9).performClick();
        JobTestSupport.waitFor(() -> quantity(order, "sr-m1") == 1);
        assertEquals("Half", line(order, "sr-m1").customisation);
        JobTestSupport.settle(200);
        // The outer row is Butter Chicken's item view. Searching inside it finds the Butter Naan
        // card in its nested list, because row stops at the innermost RecyclerView parent.
        tap(row(row(list, "Butter Chicken"), "Butter Naan"), R.id.add);

        JobTestSupport.waitFor(() -> quantity(order, "sr-b1") == 1);
    }

    @Test
    public void customisationLeftEmptyIsNotTakenFromTheLastSheet() {
        JobTestSupport.signIn("+919800000023");
        MenuListAfterScanning menu = openMenu(JobTestSupport.scan("https://scan.example/t/c/SR-T1"));
        String order = JobTestSupport.prefs().getString("order_id", null);
        View list = menu.findViewById(R.id.recycler_view_items);
        tap(row(list, "Butter Chicken"), R.id.add);
        sheet(menu, "Customisation").findViewById(R.id.relativeLayout9).performClick();
        JobTestSupport.waitFor(() -> quantity(order, "sr-m1") == 1);

        tap(row(list, "Dal Makhani"), R.id.add);
        sheet(menu, "Customisation").findViewById(R.id.relativeLayout9).performClick();

        JobTestSupport.waitFor(() -> quantity(order, "sr-m2") == 1);
        assertEquals("", line(order, "sr-m2").customisation);
    }

    @Test
    public void sameTableRescanAfterAFreshPushTokenReopensTheMenu() {
        JobTestSupport.signIn("+919800000024");
        // The FCM preference is removed before the scanner opens.
        JobTestSupport.prefs().edit().remove("FCM").commit();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), QRScanner.class).putExtra("Class", "RestaurantList");
        Activity scanner = Robolectric.buildActivity(QRScanner.class, start).setup().get();
        // Scanned before the token fetched on opening is kept, so the scan fetches its own.
        JobTestSupport.prefs().edit().remove("FCM").commit();
        ((CodeScannerView) scanner.findViewById(R.id.scanner_view)).scan("https://scan.example/t/c/SR-T2");
        // Waits for the first scan to navigate before scanning the same table again through
        // JobTestSupport.scan.
        JobTestSupport.waitFor(() -> shadowOf(scanner).getNextStartedActivity() != null);

        // The second scan of the same table must still reach the menu for table "2".
        Intent again = JobTestSupport.scan("https://scan.example/t/c/SR-T2");

        assertEquals(MenuListAfterScanning.class.getName(), again.getComponent().getClassName());
        assertEquals("2", again.getStringExtra("table"));
    }

    @Test
    public void refusedCartChangeShowsTheOrdersCartAgain() {
        JobTestSupport.signIn("+919800000025");
        MenuListAfterScanning menu = openMenu(JobTestSupport.scan("https://scan.example/t/c/SR-T1"));
        View list = menu.findViewById(R.id.recycler_view_items);
        // The order is cancelled directly in the store, so the next cart change is refused by the
        // backend.
        backend.store().order(JobTestSupport.prefs().getString("order_id", null)).status = "cancelled";

        tap(row(list, "Egg Curry"), R.id.add);
        JobTestSupport.settle(500);

        // The refusal shows the connection toast. The Egg Curry row falls back to its add button,
        // and the cart bar stays hidden because the order's cart is empty.
        assertEquals("Oops! There might be a connection issue. Please try again!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row(list, "Egg Curry").findViewById(R.id.add).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.cartlayout).getVisibility());
    }

    @Test
    public void j19AddFromTheRecommendedRowAndFromSearch() {
        JobTestSupport.signIn("+919800000027");
        MenuListAfterScanning menu = openMenu(JobTestSupport.scan("https://scan.example/t/c/SR-T1"));
        String order = JobTestSupport.prefs().getString("order_id", null);

        // Paneer Tikka is first met in the recommended row, since find returns the first visible
        // match in depth-first order.
        tap(row(menu.findViewById(R.id.recycler_view_items), "Paneer Tikka"), R.id.add);
        JobTestSupport.waitFor(() -> quantity(order, "sr-s1") == 1);

        ((EditText) menu.findViewById(R.id.searchtext)).setText("egg");
        JobTestSupport.settle(200);
        tap(row(menu.findViewById(R.id.search_recycler_view), "Egg Curry"), R.id.add);
        JobTestSupport.waitFor(() -> quantity(order, "sr-m3") == 1);
    }

    @Test
    public void cartPlusAfterTheFirstRowIsEmptiedRaisesTheTappedItem() {
        JobTestSupport.signIn("+919800000028");
        MenuListAfterScanning menu = openMenu(JobTestSupport.scan("https://scan.example/t/c/SR-T1"));
        String order = JobTestSupport.prefs().getString("order_id", null);
        View list = menu.findViewById(R.id.recycler_view_items);
        // Three different items get one unit each, so the cart screen will show three rows.
        tap(row(list, "Egg Curry"), R.id.add);
        JobTestSupport.waitFor(() -> quantity(order, "sr-m3") == 1);
        tap(row(list, "Butter Naan"), R.id.add);
        JobTestSupport.waitFor(() -> quantity(order, "sr-b1") == 1);
        tap(row(list, "Masala Chai"), R.id.add);
        JobTestSupport.waitFor(() -> quantity(order, "sr-v1") == 1);
        // View cart opens a SelectMember sheet; choosing two and submitting starts OrderList,
        // which is built here from that intent.
        menu.findViewById(R.id.viewcart).performClick();
        View people = sheet(menu, "SelectMember");
        people.findViewById(R.id.two).performClick();
        people.findViewById(R.id.submit).performClick();
        OrderList cart = Robolectric.buildActivity(OrderList.class, JobTestSupport.next(menu)).setup().get();
        RecyclerView rows = cart.findViewById(R.id.recycler_view_current_order);
        JobTestSupport.waitFor(() -> JobTestSupport.rows(cart, R.id.recycler_view_current_order) == 3);
        JobTestSupport.settle(300);
        // Both views are captured before any tap, so the clicks go to the rows as they were first
        // laid out.
        View first = rows.getChildAt(0), second = rows.getChildAt(1);
        assertEquals("Butter Naan", JobTestSupport.text(second, R.id.name));

        // Both taps land on the rows as shown, before the first reply rebinds the list.
        first.findViewById(R.id.minus).performClick();
        second.findViewById(R.id.addnew).performClick();

        // Minus on Egg Curry's row empties and removes that line. The plus tapped on the second
        // row must still raise Butter Naan to 2 and leave Masala Chai at 1.
        JobTestSupport.waitFor(() -> quantity(order, "sr-m3") == 0);
        JobTestSupport.settle(500);
        assertEquals(2, quantity(order, "sr-b1"));
        assertEquals(1, quantity(order, "sr-v1"));
    }

    @Test
    public void recommendedPlusOnAnOfferItemAddsOneUnitALine() {
        // The starters category is put on offer in the store before the menu opens, so Paneer
        // Tikka is shown as an offer item.
        JsonObject starters = backend.store().category(backend.store().restaurant(1), "sr-c1");
        starters.addProperty("specialDiscount", true);
        starters.addProperty("tod", 1);
        JobTestSupport.signIn("+919800000029");
        MenuListAfterScanning menu = openMenu(JobTestSupport.scan("https://scan.example/t/c/SR-T1"));
        String order = JobTestSupport.prefs().getString("order_id", null);
        View list = menu.findViewById(R.id.recycler_view_items);
        // Confirms that the nearest Paneer Tikka row belongs to the recommended list.
        assertTrue(((RecyclerView) row(list, "Paneer Tikka").getParent()).getAdapter() instanceof RecommendedAdapter);

        tap(row(list, "Paneer Tikka"), R.id.add);
        JobTestSupport.waitFor(() -> quantity(order, "sr-s1") == 1);
        // On an offer item each plus adds a new cart line of one unit instead of raising the
        // quantity, so the cart grows to 2 and then 3 lines.
        tap(row(list, "Paneer Tikka"), R.id.addnew);
        JobTestSupport.waitFor(() -> backend.store().order(order).cart.size() == 2);
        JobTestSupport.settle(200);
        tap(row(list, "Paneer Tikka"), R.id.addnew);
        JobTestSupport.waitFor(() -> backend.store().order(order).cart.size() == 3);
        JobTestSupport.settle(200);
        // The three one-unit lines sum to 3, and the row's counter shows the same total.
        assertEquals(3, units(order, "sr-s1"));
        assertEquals("3", JobTestSupport.text(row(list, "Paneer Tikka"), R.id.number));

        // The offer ends while its units stay on the offer lines: a tap on plus adds one unit.
        starters.addProperty("specialDiscount", false);
        // Rescanning the same table reopens the menu with the offer switched off; plus still adds
        // a fourth one-unit line.
        View again = openMenu(JobTestSupport.scan("https://scan.example/t/c/SR-T1")).findViewById(R.id.recycler_view_items);
        tap(row(again, "Paneer Tikka"), R.id.addnew);
        JobTestSupport.waitFor(() -> backend.store().order(order).cart.size() == 4);
        assertEquals(4, units(order, "sr-s1"));
    }

    /**
     * Sums quantity over every line with the item id, unlike quantity, which reads only the first
     * match. For example, three lines of 1 give 3.
     */
    private int units(String orderId, String itemId) {
        int units = 0;
        for (Store.Line l : backend.store().order(orderId).cart) {
            units += l.id.equals(itemId) ? l.quantity : 0;
        }
        return units;
    }

    /** An add from the AR view that the order refuses is told, and the menu holds the order's cart again. */
    @Test
    public void refusedAddFromTheArViewIsToldAndTheCartReloaded() {
        JsonObject r = backend.store().restaurant(1);
        // Marking Egg Curry with AR makes its row show the AR control used below.
        backend.store().item(r, "sr-m3").addProperty("AR", true);
        JobTestSupport.signIn("+919800000030");
        MenuListAfterScanning menu = openMenu(JobTestSupport.scan("https://scan.example/t/c/SR-T1"));
        tap(row(menu.findViewById(R.id.recycler_view_items), "Egg Curry"), R.id.AR);
        View ar = sheet(menu, "AR");
        // Egg Curry leaves the menu while the screen is open, so the order refuses it.
        backend.store().category(r, "sr-c2").getAsJsonArray("Items").remove(2);
        // Adding from the AR sheet must show exactly one toast, and the menu's static
        // ItemAdapter.cartList is reloaded from the order, which is empty.
        ar.findViewById(R.id.add).performClick();
        JobTestSupport.waitFor(() -> ShadowToast.shownToastCount() == 1);
        JobTestSupport.waitFor(ItemAdapter.cartList::isEmpty);
    }

    /** The menu row (or card) showing the item, as laid out in its list. */
    static View row(View root, String name) {
        // Fails with the item's name when no visible TextView carries it.
        View label = find(root, name);
        assertNotNull(name + " not shown", label);
        View v = label;
        // Climbs until the direct parent is a RecyclerView, so the result is the item view of the
        // innermost list holding the label.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Depth-first, pre-order search that skips a view and its whole subtree unless it is VISIBLE.
     * It returns the first TextView whose text equals the name exactly, or null.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * findViewById also matches the row itself. The 100 ms settle lets work posted by the click
     * run before the caller checks anything.
     */
    private static void tap(View row, int id) {
        row.findViewById(id).performClick();
        JobTestSupport.settle(100);
    }

    /** The open order's cart line for the item, or null. */
    private Store.Line line(String orderId, String itemId) {
        for (Store.Line l : backend.store().order(orderId).cart) {
            if (l.id.equals(itemId)) {
                return l;
            }
        }
        return null;
    }

    /**
     * Reports 0 when no line exists, so a wait for 0 also detects a removed line.
     */
    private int quantity(String orderId, String itemId) {
        Store.Line l = line(orderId, itemId);
        return l == null ? 0 : l.quantity;
    }

    /**
     * Joins the text of every visible TextView in depth-first order, each followed by '|', for
     * contains checks.
     */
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
