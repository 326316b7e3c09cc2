package the.pixel.factory.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.auth.FirebaseUser;
import com.razorpay.Razorpay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import backend.BackendServer;
import backend.Store;
import the.pixel.factory.app.Test.PayBill;

/** Bill and payment jobs J25-J33: bill, coupons, coins, tip, cash code, online payment, bill push, confirmation, rating. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class PaymentJobsTest {

    private final BackendServer backend = JobTestSupport.startBackend();
    private FirebaseUser user;
    private Store.Order order;

    /** A signed-in user at Spice Route's table 1 whose first round (2 Butter Chicken, 2 Butter Naan) the staff accepted. */
    @Before
    public void setUp() throws Exception {
        // The system starts the manifest's Facebook init provider with the app; Robolectric here does not.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "the.pixel.factory.app.FacebookInitProvider");
        JobTestSupport.prefs().edit().clear().commit();
        user = JobTestSupport.signIn("+919800000025");
        String id = post("order/new_user", "{\"coaster_id\":\"SR-T1\",\"user_id\":\"" + user.getUid() + "\"}").split("\"_id\":\"")[1].split("\"")[0];
        post("order/update_order/v1", "{\"order_id\":\"" + id + "\",\"items\":\"[{\\\"id\\\":\\\"sr-m1\\\",\\\"quantity\\\":2},{\\\"id\\\":\\\"sr-b1\\\",\\\"quantity\\\":2}]\"}");
        post("order/add_order/v1", "{\"order_id\":\"" + id + "\"}");
        backend.staff().acceptBatch(id);
        order = backend.store().order(id);
        JobTestSupport.prefs().edit().putString("order_id", id).putInt("Restaurant", 1)
                .putString("Restaurant_name", "Spice Route").commit();
    }

    @After
    public void tearDown() {
        Razorpay.setPaymentIdForTests(null);
        backend.stop();
    }

    private String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(path, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** A figure of the order's bill as the stand-in computes it now. */
    private double bill(String field) throws Exception {
        String bill = post("order/get_bill", "{\"order_id\":\"" + order._id + "\"}");
        return Double.parseDouble(bill.split("\"" + field + "\":")[1].split("[,}]")[0]);
    }

    private static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String rupees(double amount) {
        return "₹" + new java.text.DecimalFormat("#.##").format(amount);
    }

    /** A real tap: the view is pressed while its click runs (the screens' check boxes act only on pressed clicks). */
    private static void tap(View v) {
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
    }

    private static Intent next(Activity a) {
        Intent[] next = new Intent[1];
        JobTestSupport.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void j25BillShowsTheStandInsFiguresAndTaxes() throws Exception {
        PayBill bill = start(PayBill.class, "Class", "Summary");
        String total = rupees(bill("grand_total"));
        JobTestSupport.waitFor(() -> text(bill, R.id.total_bill_amount).equals(total));

        assertEquals(total, text(bill, R.id.bottomtotal));
        assertEquals("Spice Route", text(bill, R.id.toolbar_title));
        assertEquals(2, ((RecyclerView) bill.findViewById(R.id.recycler_view_current_order)).getAdapter().getItemCount());
        bill.findViewById(R.id.taxes_layout).performClick();
        Dialog taxes = ShadowDialog.getLatestDialog();
        assertTrue(taxes.isShowing());
        assertEquals(rupees(bill("total_tax")), ((TextView) taxes.findViewById(R.id.total_amount)).getText().toString());
    }

    private PayBill openBill() throws Exception {
        PayBill bill = start(PayBill.class, "Class", "Summary");
        JobTestSupport.waitFor(() -> text(bill, R.id.toolbar_title).equals("Spice Route"));
        JobTestSupport.settle(300);
        return bill;
    }

    /** Opens the coupon sheet from the bill, types the code and taps Apply. */
    private void applyCoupon(PayBill bill, String code) {
        bill.findViewById(R.id.combined_layout).performClick();
        JobTestSupport.settle(300);
        Dialog sheet = ((DialogFragment) bill.getSupportFragmentManager().findFragmentByTag("Coupon")).getDialog();
        ((TextView) sheet.findViewById(R.id.coupon_code)).setText(code);
        sheet.findViewById(R.id.apply).performClick();
    }

    @Test
    public void j26ValidCouponLowersTheBillAndCanBeRemoved() throws Exception {
        double before = bill("grand_total");
        PayBill bill = openBill();

        applyCoupon(bill, "feast20");
        JobTestSupport.waitFor(() -> "FEAST20".equals(order.couponCode) && bill.findViewById(R.id.coupon_applied).getVisibility() == View.VISIBLE);
        double after = bill("grand_total");
        assertTrue(after < before);
        assertEquals(rupees(after), text(bill, R.id.total_bill_amount));
        assertEquals("Code FEAST20 applied!", text(bill, R.id.code_name));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        bill.findViewById(R.id.combined_layout).performClick();
        JobTestSupport.waitFor(() -> order.couponCode == null && text(bill, R.id.total_bill_amount).equals(rupees(before)));
    }

    @Test
    public void unknownCouponIsRefused() throws Exception {
        PayBill bill = openBill();

        applyCoupon(bill, "NOPE");
        JobTestSupport.waitFor(() -> text(bill, R.id.textView22).equals("Invalid Coupon Code"));
        assertNull(order.couponCode);
        assertEquals(View.GONE, bill.findViewById(R.id.coupon_applied).getVisibility());
    }

    @Test
    public void j27CoinsAreRedeemedOnTheBillAndCanBeTakenOff() throws Exception {
        backend.store().addCoins(backend.store().user(user.getUid()), 1, 100);
        double before = bill("grand_total");
        PayBill bill = openBill();

        JobTestSupport.waitFor(() -> order.coinsApplied == 100 && text(bill, R.id.redeemedcoins).equals("-₹100.0"));
        JobTestSupport.settle(500);
        assertEquals(rupees(before - 100), text(bill, R.id.total_bill_amount));

        tap(bill.findViewById(R.id.checkBox2));
        JobTestSupport.waitFor(() -> order.coinsApplied == 0 && text(bill, R.id.total_bill_amount).equals(rupees(before)));
        assertEquals(View.GONE, bill.findViewById(R.id.redeemed).getVisibility());
    }

    @Test
    public void j28TipChipAddsTheTipAndASecondTapTakesItOff() throws Exception {
        JobTestSupport.prefs().edit().putBoolean("tipping", true).commit();
        double before = bill("grand_total");
        PayBill bill = openBill();
        JobTestSupport.waitFor(() -> text(bill, R.id.tip10).equals("₹10"));

        bill.findViewById(R.id.tip10).performClick();
        JobTestSupport.waitFor(() -> order.tip == 10 && text(bill, R.id.tip_amount).equals("₹10"));
        assertEquals(rupees(before + 10), text(bill, R.id.total_bill_amount));

        bill.findViewById(R.id.tip10).performClick();
        JobTestSupport.waitFor(() -> order.tip == 0 && text(bill, R.id.total_bill_amount).equals(rupees(before)));
    }
}
