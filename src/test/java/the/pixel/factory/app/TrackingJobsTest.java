package the.pixel.factory.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static the.pixel.factory.app.JobTestSupport.rows;
import static the.pixel.factory.app.JobTestSupport.text;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseUser;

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
import java.util.Collections;
import java.util.Map;

import backend.BackendServer;
import backend.Store;
import the.pixel.factory.app.Service.MyFirebaseMessagingServiceV2;
import the.pixel.factory.app.Test.Cancelled;
import the.pixel.factory.app.Test.MenuListAfterScanning;
import the.pixel.factory.app.Test.OrderAcceptedDialog;
import the.pixel.factory.app.Test.OrderCancelledDialog;
import the.pixel.factory.app.Test.OrderList;
import the.pixel.factory.app.Test.PayBill;

/** Cart and order tracking jobs J20, J22-J24, J39: place the cart, track it, cancel, order more, push messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class TrackingJobsTest {

    private final BackendServer backend = JobTestSupport.startBackend();
    private final Application app = RuntimeEnvironment.getApplication();
    private FirebaseUser user;
    private String orderId;

    /** A signed-in user seated at Spice Route's table 1 (an order opened by the scan). */
    @Before
    public void setUp() throws Exception {
        JobTestSupport.prefs().edit().clear().commit();
        user = JobTestSupport.signIn("+919800000020");
        orderId = JobTestSupport.post(backend, "order/new_user", "{\"coaster_id\":\"SR-T1\",\"user_id\":\"" + user.getUid() + "\"}")
                .split("\"_id\":\"")[1].split("\"")[0];
        JobTestSupport.prefs().edit().putString("order_id", orderId).putInt("Restaurant", 1).putString("Table", "1")
                .putString("Restaurant_name", "Spice Route").commit();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }


    /** The cart as the menu leaves it: one Butter Chicken "Full" (380 + 150) and two Butter Naan (60). */
    private void fillCart() throws Exception {
        JobTestSupport.post(backend, "order/update_order/v1", "{\"order_id\":\"" + orderId + "\",\"items\":\"[{\\\"id\\\":\\\"sr-m1\\\",\\\"quantity\\\":1,"
                + "\\\"customisation\\\":\\\"Full\\\"},{\\\"id\\\":\\\"sr-b1\\\",\\\"quantity\\\":2}]\"}");
    }

    private Store.Order order() {
        return backend.store().order(orderId);
    }

    /** OrderSummary started as OrderList starts it after the cart is sent; it places the cart as a batch. */
    private ActivityController<OrderSummary> summaryAfterPlacing() throws Exception {
        fillCart();
        ActivityController<OrderSummary> c = Robolectric.buildActivity(OrderSummary.class,
                new Intent(app, OrderSummary.class).putExtra("Class", "Order")).setup();
        JobTestSupport.waitFor(() -> order().batches.size() == 1 && rows(c.get(), R.id.recycler_view_current_order) == 2);
        return c;
    }

    /** The row of the list that shows the name. */
    private static View row(Activity a, int list, String name) {
        RecyclerView r = a.findViewById(list);
        for (int i = 0; i < r.getChildCount(); i++) {
            if (((TextView) r.getChildAt(i).findViewById(R.id.name)).getText().toString().equals(name)) {
                return r.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not shown");
    }

    /** What the device reports as the screen on top of the app's task. */
    private void onTop(Class<? extends Activity> screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, screen);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private Intent nextStarted() {
        Intent[] next = new Intent[1];
        JobTestSupport.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void j20CartShowsBothLinesRecordsPeopleAndPlacesTheOrder() throws Exception {
        fillCart();
        MenuListAfterScanning menu = Robolectric.buildActivity(MenuListAfterScanning.class, new Intent(app, MenuListAfterScanning.class)
                .putExtra("Restaurant", 1).putExtra("table", "1").putExtra("Class", "Scanner")).setup().get();
        JobTestSupport.waitFor(() -> menu.findViewById(R.id.cartlayout).getVisibility() == View.VISIBLE);
        menu.findViewById(R.id.viewcart).performClick();
        DialogFragment[] sheet = new DialogFragment[1];
        JobTestSupport.waitFor(() -> (sheet[0] = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("SelectMember")) != null
                && sheet[0].getDialog() != null && sheet[0].getDialog().isShowing());
        sheet[0].getDialog().findViewById(R.id.three).performClick();
        sheet[0].getDialog().findViewById(R.id.submit).performClick();
        Intent cartIntent = nextStarted();
        assertEquals(3, order().nop);
        assertEquals(OrderList.class.getName(), cartIntent.getComponent().getClassName());

        OrderList cart = Robolectric.buildActivity(OrderList.class, cartIntent).setup().get();
        JobTestSupport.waitFor(() -> rows(cart, R.id.recycler_view_current_order) == 2);
        JobTestSupport.settle(100);
        assertEquals("\u20b9650", text(cart, R.id.textView49));
        row(cart, R.id.recycler_view_current_order, "Butter Naan").findViewById(R.id.addnew).performClick();
        JobTestSupport.waitFor(() -> order().cart.size() == 2 && order().cart.get(1).quantity == 3);
        JobTestSupport.waitFor(() -> text(cart, R.id.textView49).equals("\u20b9710"));

        cart.findViewById(R.id.placeorder).performClick();
        Intent summaryIntent = nextStarted();
        assertEquals(OrderSummary.class.getName(), summaryIntent.getComponent().getClassName());
        OrderSummary summary = Robolectric.buildActivity(OrderSummary.class, summaryIntent).setup().get();
        JobTestSupport.waitFor(() -> order().batches.size() == 1 && rows(summary, R.id.recycler_view_current_order) == 2);
        assertTrue(order().cart.isEmpty());
        assertEquals(3, order().batches.get(0).items.get(1).quantity);
    }

    @Test
    public void j22AcceptPushUpdatesTheSummaryAndEnablesPayBill() throws Exception {
        // 650 ordered; Spice Route takes 10% off (65, under its 100 cap): 585 to pay.
        OrderSummary summary = summaryAfterPlacing().get();
        JobTestSupport.settle(100);
        assertEquals("\u20b9650", text(summary, R.id.textView48));
        assertEquals("\u20b9585", text(summary, R.id.textView49));
        assertTrue(text(summary, R.id.ordertext).startsWith("Your order has been placed."));
        assertFalse(summary.findViewById(R.id.placeorder).isClickable());

        onTop(OrderSummary.class);
        JobTestSupport.push(backend.staff().acceptBatch(orderId));

        JobTestSupport.waitFor(() -> summary.findViewById(R.id.placeorder).isClickable());
        assertTrue(text(summary, R.id.ordertext).startsWith("Restaurant has confirmed your order."));
        assertEquals("orderaccepted", order().batches.get(0).status);
    }

    @Test
    public void j22AcceptedNoticeAndRestaurantCancelledItemWhenTheSummaryIsNotOnTop() throws Exception {
        fillCart();
        JobTestSupport.post(backend, "order/add_order/v1", "{\"order_id\":\"" + orderId + "\"}");
        Robolectric.buildActivity(OrderList.class, new Intent(app, OrderList.class).putExtra("Class", "Items")).setup();
        onTop(OrderList.class);

        JobTestSupport.push(backend.staff().acceptBatch(orderId));
        Intent accepted = nextStarted();
        assertEquals(OrderAcceptedDialog.class.getName(), accepted.getComponent().getClassName());
        OrderAcceptedDialog notice = Robolectric.buildActivity(OrderAcceptedDialog.class, accepted).setup().get();
        assertTrue(text(notice, R.id.textView15).contains(orderId));
        notice.findViewById(R.id.ok).performClick();
        assertTrue(notice.isFinishing());

        JobTestSupport.push(backend.staff().cancelItem(orderId, order().batches.get(0).items.get(1)._id));

        Intent next = nextStarted();
        assertEquals(Cancelled.class.getName(), next.getComponent().getClassName());
        Cancelled cancelled = Robolectric.buildActivity(Cancelled.class, next).setup().get();
        JobTestSupport.settle(100);
        View line = ((RecyclerView) cancelled.findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals("Butter Naan", ((TextView) line.findViewById(R.id.name)).getText().toString());
        assertEquals("2x", ((TextView) line.findViewById(R.id.quantity)).getText().toString());
        assertEquals("\u20b9120", ((TextView) line.findViewById(R.id.price)).getText().toString());
        assertEquals(1, order().batches.get(0).items.size());
    }

    @Test
    public void itemCancelledWhileTheSummaryIsOnTopReopensItWithTheCancelledNotice() throws Exception {
        summaryAfterPlacing();
        // An earlier notice posted while the app was away opens the summary as accepted.
        JobTestSupport.prefs().edit().putBoolean("Appstatus", false).commit();
        JobTestSupport.push(backend.staff().acceptBatch(orderId));
        JobTestSupport.prefs().edit().putBoolean("Appstatus", true).commit();
        onTop(OrderSummary.class);

        JobTestSupport.push(backend.staff().cancelItem(orderId, order().batches.get(0).items.get(1)._id));

        Intent next = nextStarted();
        assertEquals("Item Cancelled", next.getStringExtra("Status"));
        OrderSummary summary = Robolectric.buildActivity(OrderSummary.class, next).setup().get();
        JobTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof OrderCancelledDialog);
        JobTestSupport.settle(100);
        RecyclerView lines = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        assertEquals("Butter Naan", ((TextView) lines.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(1, rows(summary, R.id.recycler_view_current_order));
    }

    @Test
    public void j23RemovingItemsFromAWaitingBatchThenTheLastCancelsTheOrder() throws Exception {
        OrderSummary summary = summaryAfterPlacing().get();

        row(summary, R.id.recycler_view_current_order, "Butter Naan").findViewById(R.id.remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        JobTestSupport.waitFor(() -> order().batches.get(0).items.size() == 1 && rows(summary, R.id.recycler_view_current_order) == 1);
        assertEquals("Butter Chicken", order().batches.get(0).items.get(0).name);

        row(summary, R.id.recycler_view_current_order, "Butter Chicken").findViewById(R.id.remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Intent next = nextStarted();
        assertEquals(RestaurantList.class.getName(), next.getComponent().getClassName());
        assertEquals("cancelled", order().status);
        assertFalse(JobTestSupport.prefs().contains("order_id"));
    }

    @Test
    public void j24OrderMoreReturnsToTheMenu() throws Exception {
        OrderSummary summary = summaryAfterPlacing().get();

        summary.findViewById(R.id.ordermore).performClick();

        Intent next = nextStarted();
        assertEquals(MenuListAfterScanning.class.getName(), next.getComponent().getClassName());
        assertEquals("Summary", next.getStringExtra("Class"));
        assertTrue(summary.isFinishing());
    }

    @Test
    public void j39BackgroundPushPostsANotificationAndANewTokenReachesTheBackend() throws Exception {
        summaryAfterPlacing().pause().stop();
        assertFalse(JobTestSupport.prefs().getBoolean("Appstatus", true));

        MyFirebaseMessagingServiceV2 service = JobTestSupport.push(backend.staff().acceptBatch(orderId));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Order Accepted", shadowOf(n).getContentTitle().toString());

        service.onNewToken("token-39");
        JobTestSupport.waitFor(() -> "token-39".equals(order().fcm));
        assertEquals("token-39", JobTestSupport.prefs().getString("FCM", null));
    }

    @Test
    public void pushWithoutAStatusIsIgnoredInAndOutOfTheApp() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (boolean inApp : new boolean[] {true, false}) {
            JobTestSupport.prefs().edit().putBoolean("Appstatus", inApp).commit();

            JobTestSupport.push(Map.of("order_id", orderId, "title", "Welcome back"));

            assertEquals(0, shadowOf(nm).size());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void reopenedAcceptedOrderShowsAFractionalDiscountInFull() throws Exception {
        // 15% of 650 is 97.50, under Spice Route's 100 cap, so the discount stays on.
        backend.store().restaurant(1).addProperty("discountPercentage", "15");
        fillCart();
        JobTestSupport.post(backend, "order/add_order/v1", "{\"order_id\":\"" + orderId + "\"}");
        backend.staff().acceptBatch(orderId);

        OrderSummary summary = Robolectric.buildActivity(OrderSummary.class, new Intent(app, OrderSummary.class)
                .putExtra("Class", "QRScanner").putExtra("Status", "null")).setup().get();

        JobTestSupport.waitFor(() -> rows(summary, R.id.recycler_view_current_order) == 2);
        JobTestSupport.settle(100);
        String bill = JobTestSupport.post(backend, "order/get_bill", "{\"order_id\":\"" + orderId + "\"}");
        double subTotal = Double.parseDouble(bill.split("\"sub_total\":")[1].split("[,}]")[0]);
        assertEquals("\u20b9" + new java.text.DecimalFormat("0.00").format(subTotal), text(summary, R.id.textView49));
    }

    @Test
    public void pollingResumesAfterThePauseAndPicksUpAnAcceptanceWithoutPush() throws Exception {
        ActivityController<OrderSummary> c = summaryAfterPlacing();
        c.pause().resume();
        JobTestSupport.settle(300);

        backend.staff().acceptBatch(orderId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10_000));

        JobTestSupport.waitFor(() -> c.get().findViewById(R.id.placeorder).isClickable());
    }

    @Test
    public void failedStatusLoadLiftsTheOverlayInsteadOfRetryingAtOnce() throws Exception {
        fillCart();
        JobTestSupport.post(backend, "order/add_order/v1", "{\"order_id\":\"" + orderId + "\"}");
        backend.stop();

        OrderSummary summary = Robolectric.buildActivity(OrderSummary.class, new Intent(app, OrderSummary.class)
                .putExtra("Class", "QRScanner").putExtra("Status", "null")).setup().get();

        JobTestSupport.waitFor(() -> summary.findViewById(R.id.progressbarlayout).getVisibility() == View.GONE);
        assertEquals(0, summary.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void itemCancelledPushRelaunchesPayBillWhenItIsOnTop() throws Exception {
        fillCart();
        JobTestSupport.post(backend, "order/add_order/v1", "{\"order_id\":\"" + orderId + "\"}");
        JobTestSupport.prefs().edit().putBoolean("Appstatus", true).commit();
        onTop(PayBill.class);

        JobTestSupport.push(backend.staff().cancelItem(orderId, order().batches.get(0).items.get(0)._id));

        Intent next = nextStarted();
        assertEquals(PayBill.class.getName(), next.getComponent().getClassName());
        assertEquals("Item Cancelled", next.getStringExtra("Status"));
    }
}
