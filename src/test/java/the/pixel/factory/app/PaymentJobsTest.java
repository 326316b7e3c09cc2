/*
 * Checks the bill and payment screens against the in-process backend: bill totals and taxes,
 * coupons, coins, tips, the cash code, card, UPI and net-banking payments through Razorpay's test
 * gateway hook, the bill push, the confirmation screen and ratings. Before each test a user signs
 * in, and posts to the backend create an order at a table, add two lines of two items each, place
 * the round and have staff accept it. The order id and restaurant are then written to preferences,
 * where the screens read them. Each test opens one screen directly and compares its text with
 * figures fetched from get_bill, or polls the Store.Order fields the backend updates. The gateway
 * hook is cleared and the backend stopped after every test.
 */
package the.pixel.factory.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static the.pixel.factory.app.JobTestSupport.next;
import static the.pixel.factory.app.JobTestSupport.rows;
import static the.pixel.factory.app.JobTestSupport.text;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.razorpay.Razorpay;

import in.aabhasjindal.otptextview.OtpTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.Store;
import the.pixel.factory.app.OnlinePayment.CustomPayment;
import the.pixel.factory.app.Test.MenuListAfterScanning;
import the.pixel.factory.app.Test.FinalScreen;
import the.pixel.factory.app.Test.OTPCash;
import the.pixel.factory.app.Test.PayBill;
import the.pixel.factory.app.Test.QRScanner;
import the.pixel.factory.app.Test.RateOrder;
import the.pixel.factory.app.Test.paymentSucces;

/** Bill and payment jobs J25-J33: bill, coupons, coins, tip, cash code, online payment, bill push, confirmation, rating. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class PaymentJobsTest {

    /**
     * A separate server and store for each test instance, stopped in tearDown.
     */
    private final BackendServer backend = JobTestSupport.startBackend();
    /**
     * The signed-in user's uid links the order, coins, cards, UPI ids and referral code in the
     * store.
     */
    private FirebaseUser user;
    /**
     * The tests poll this order's fields while the backend works, as with couponCode, tip and
     * status below.
     */
    private Store.Order order;

    /** A signed-in user at Spice Route's table 1 whose first round (2 Butter Chicken, 2 Butter Naan) the staff accepted. */
    @Before
    public void setUp() throws Exception {
        JobTestSupport.prefs().edit().clear().commit();
        user = JobTestSupport.signIn("+919800000025");
        // The new order's id is cut from the raw response text. It is the text between the first
        // "_id":" and the next quote, so it relies on that key holding a string value.
        String id = JobTestSupport.post(backend, "order/new_user", "{\"coaster_id\":\"SR-T1\",\"user_id\":\"" + user.getUid() + "\"}").split("\"_id\":\"")[1].split("\"")[0];
        // The items value is itself a JSON string, hence the escaped quotes: two of sr-m1 and two
        // of sr-b1.
        JobTestSupport.post(backend, "order/update_order/v1", "{\"order_id\":\"" + id + "\",\"items\":\"[{\\\"id\\\":\\\"sr-m1\\\",\\\"quantity\\\":2},{\\\"id\\\":\\\"sr-b1\\\",\\\"quantity\\\":2}]\"}");
        // Placing the round and then having the staff accept it gives the bill accepted items to
        // total.
        JobTestSupport.post(backend, "order/add_order/v1", "{\"order_id\":\"" + id + "\"}");
        backend.staff().acceptBatch(id);
        order = backend.store().order(id);
        // Restaurant 1 and its name are stored as the screens expect them, and the bill's title is
        // later checked against this name.
        JobTestSupport.prefs().edit().putString("order_id", id).putInt("Restaurant", 1)
                .putString("Restaurant_name", "Spice Route").commit();
    }

    @After
    public void tearDown() {
        // Clears any gateway hook a test installed so that it cannot carry into the next test.
        Razorpay.setGatewayForTests(null);
        backend.stop();
    }


    /** A figure of the order's bill as the stand-in computes it now. */
    private double bill(String field) throws Exception {
        // Posts get_bill and reads a number by text. It splits after the first "field": and cuts
        // at the next comma or closing brace, so a response holding "grand_total":712.5, gives
        // 712.5. This works only for unquoted numeric values.
        String bill = JobTestSupport.post(backend, "order/get_bill", "{\"order_id\":\"" + order._id + "\"}");
        return Double.parseDouble(bill.split("\"" + field + "\":")[1].split("[,}]")[0]);
    }

    /**
     * Extras are read as name and value pairs in order, so they must come in pairs; an odd count
     * would fail at extras[i + 1].
     */
    private static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String rupees(double amount) {
        // The #.## pattern drops trailing zeros and keeps at most two decimals, so 700.0 becomes
        // ₹700 and 712.5 becomes ₹712.5.
        return "₹" + new java.text.DecimalFormat("#.##").format(amount);
    }

    /** A real tap: the view is pressed while its click runs (the screens' check boxes act only on pressed clicks). */
    private static void tap(View v) {
        v.setPressed(true);
        v.performClick();
        // Clearing the pressed state afterwards means a later tap on the same view starts from an
        // unpressed view.
        v.setPressed(false);
    }

    @Test
    public void j25BillShowsTheStandInsFiguresAndTaxes() throws Exception {
        PayBill bill = start(PayBill.class, "Class", "Summary");
        // The expected total comes from the backend's own figure. The test then waits because the
        // screen fills it in asynchronously.
        String total = rupees(bill("grand_total"));
        JobTestSupport.waitFor(() -> text(bill, R.id.total_bill_amount).equals(total));

        assertEquals(total, text(bill, R.id.bottomtotal));
        assertEquals("Spice Route", text(bill, R.id.toolbar_title));
        // The two rows match the two lines created in setUp.
        assertEquals(2, ((RecyclerView) bill.findViewById(R.id.recycler_view_current_order)).getAdapter().getItemCount());
        bill.findViewById(R.id.taxes_layout).performClick();
        // The newest dialog after tapping the taxes row is the tax breakdown, and its total is
        // compared with the backend's total_tax.
        Dialog taxes = ShadowDialog.getLatestDialog();
        assertTrue(taxes.isShowing());
        assertEquals(rupees(bill("total_tax")), ((TextView) taxes.findViewById(R.id.total_amount)).getText().toString());
    }

    private PayBill openBill() throws Exception {
        PayBill bill = start(PayBill.class, "Class", "Summary");
        // The title is filled from the loaded bill, so its text marks the screen as ready.
        JobTestSupport.waitFor(() -> text(bill, R.id.toolbar_title).equals("Spice Route"));
        JobTestSupport.settle(300);
        return bill;
    }

    /** Opens the coupon sheet from the bill, types the code and taps Apply. */
    private void applyCoupon(PayBill bill, String code) {
        bill.findViewById(R.id.combined_layout).performClick();
        JobTestSupport.settle(300);
        // The coupon sheet is a DialogFragment tagged Coupon, and its fields are looked up in that
        // fragment's dialog.
        Dialog sheet = ((DialogFragment) bill.getSupportFragmentManager().findFragmentByTag("Coupon")).getDialog();
        ((TextView) sheet.findViewById(R.id.coupon_code)).setText(code);
        sheet.findViewById(R.id.apply).performClick();
    }

    @Test
    public void j26ValidCouponLowersTheBillAndCanBeRemoved() throws Exception {
        double before = bill("grand_total");
        PayBill bill = openBill();

        // The lowercase code is stored as FEAST20, so the entered code is matched without regard
        // to case.
        applyCoupon(bill, "feast20");
        JobTestSupport.waitFor(() -> "FEAST20".equals(order.couponCode) && bill.findViewById(R.id.coupon_applied).getVisibility() == View.VISIBLE);
        double after = bill("grand_total");
        assertTrue(after < before);
        assertEquals(rupees(after), text(bill, R.id.total_bill_amount));
        assertEquals("Code FEAST20 applied!", text(bill, R.id.code_name));
        // A dialog is left showing once the coupon has been applied.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Tapping the same row again while a coupon is applied removes it, bringing the total back
        // to the earlier figure.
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
    public void couponRefusedForTheMinimumOrderKeepsTheBillsRows() throws Exception {
        // Raising the stored coupon's min_order to 5000 puts this order below the minimum.
        backend.store().coupons.get("FEAST20").addProperty("min_order", 5000);
        PayBill bill = openBill();

        applyCoupon(bill, "FEAST20");
        JobTestSupport.waitFor(() -> text(bill, R.id.textView22).startsWith("Add items worth"));
        assertNull(order.couponCode);
        // A refused coupon leaves both bill rows in place.
        assertEquals(2, rows(bill, R.id.recycler_view_current_order));
    }

    @Test
    public void j27CoinsAreRedeemedOnTheBillAndCanBeTakenOff() throws Exception {
        // The coins are credited before the bill opens. The bill applies them without a tap, as
        // the next wait shows.
        backend.store().addCoins(backend.store().user(user.getUid()), 1, 100);
        double before = bill("grand_total");
        PayBill bill = openBill();

        // The redeemed row shows the raw decimal form, -₹100.0, unlike the totals, which are
        // formatted with rupees().
        JobTestSupport.waitFor(() -> order.coinsApplied == 100 && text(bill, R.id.redeemedcoins).equals("-₹100.0"));
        JobTestSupport.settle(500);
        assertEquals(rupees(before - 100), text(bill, R.id.total_bill_amount));

        // The coin check box acts only on pressed clicks, hence tap.
        tap(bill.findViewById(R.id.checkBox2));
        JobTestSupport.waitFor(() -> order.coinsApplied == 0 && text(bill, R.id.total_bill_amount).equals(rupees(before)));
        assertEquals(View.GONE, bill.findViewById(R.id.redeemed).getVisibility());
    }

    @Test
    public void j28TipChipAddsTheTipAndASecondTapTakesItOff() throws Exception {
        // The tipping flag is set before the bill opens so that the tip chips are shown.
        JobTestSupport.prefs().edit().putBoolean("tipping", true).commit();
        double before = bill("grand_total");
        PayBill bill = openBill();
        JobTestSupport.waitFor(() -> text(bill, R.id.tip10).equals("₹10"));

        bill.findViewById(R.id.tip10).performClick();
        JobTestSupport.waitFor(() -> order.tip == 10 && text(bill, R.id.tip_amount).equals("₹10"));
        assertEquals(rupees(before + 10), text(bill, R.id.total_bill_amount));

        // A second tap on the same chip takes the tip off, and the total returns to the figure
        // without it.
        bill.findViewById(R.id.tip10).performClick();
        JobTestSupport.waitFor(() -> order.tip == 0 && text(bill, R.id.total_bill_amount).equals(rupees(before)));
    }

    @Test
    public void j29CashCodeIsSentAndTheStaffsConfirmationClosesTheOrder() {
        OTPCash cash = start(OTPCash.class, "Total", "₹700");
        // The code is generated by the screen itself. The wait confirms it reached the order's
        // payment_otp, and the status then reads paymentcash.
        String code = ((OtpTextView) cash.findViewById(R.id.otp_view)).getOTP();
        JobTestSupport.waitFor(() -> code.equals(order.payment_otp));
        assertEquals("paymentcash", order.status);

        backend.staff().markPaid(order._id, code);
        // Advancing the main looper by 11 seconds runs work the screen posted with a delay; after
        // that, the scanner screen has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Intent next = next(cash);
        assertEquals(QRScanner.class.getName(), next.getComponent().getClassName());
        assertEquals("paymentcomplete", order.status);
        // Completing the order removes order_id from preferences.
        assertFalse(JobTestSupport.prefs().contains("order_id"));
    }

    private CustomPayment openPayment() {
        CustomPayment pay = start(CustomPayment.class, "Class", "Paybill");
        // The stored RazorpayID and a net-banking adapter together show that the order details and
        // the payment methods have both loaded.
        JobTestSupport.waitFor(() -> JobTestSupport.prefs().getString("RazorpayID", null) != null
                && ((RecyclerView) pay.findViewById(R.id.netbanking_recyclerview)).getAdapter() != null);
        return pay;
    }

    @Test
    public void j30MethodsLoadAValidUpiIdIsSavedAndThePaymentEndsUnpaid() throws Exception {
        CustomPayment pay = openPayment();
        assertEquals(3, rows(pay, R.id.upi_recyclerview));
        assertEquals(2, rows(pay, R.id.wallet_recyclerview));
        assertEquals(4, rows(pay, R.id.netbanking_recyclerview));
        String total = rupees(bill("grand_total"));
        JobTestSupport.waitFor(() -> total.equals(text(pay, R.id.totalbill)));

        TextView upi = pay.findViewById(R.id.upiid);
        upi.setText("asha");
        JobTestSupport.settle(100);
        // The reference is kept so assertSame can prove that an id without an @ part submitted no
        // new payment.
        Object before = Razorpay.lastSubmittedPayment();
        pay.findViewById(R.id.saveupiid).performClick();
        JobTestSupport.settle(300);
        assertSame(before, Razorpay.lastSubmittedPayment());

        upi.setText("asha@okbank");
        JobTestSupport.settle(100);
        pay.findViewById(R.id.saveupiid).performClick();
        JobTestSupport.waitFor(() -> backend.store().user(user.getUid()).upis.contains("asha@okbank"));
        assertEquals("asha@okbank", Razorpay.lastSubmittedPayment().getString("vpa"));
        // The amount goes to the gateway in hundredths of a rupee, rounded, so a total of 712.5
        // becomes 71250.
        assertEquals(Math.round(bill("grand_total") * 100), Razorpay.lastSubmittedPayment().getInt("amount"));
        JobTestSupport.settle(300);

        // CRED is offered too, and ends unpaid the same way.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.credlayout).getVisibility());
        pay.findViewById(R.id.credclick).performClick();
        JobTestSupport.waitFor(() -> "cred".equals(Razorpay.lastSubmittedPayment().optString("provider")));
        JobTestSupport.settle(300);
        // No web view, no started screen and an order still open together show that this payment
        // ended unpaid.
        assertEquals(View.GONE, pay.findViewById(R.id.webview).getVisibility());
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertTrue(order.open());
    }

    @Test
    public void j30NewCardPaidWhenTheGatewaySucceedsIsSavedAndConfirmed() {
        List<Map<String, String>> pushes = new ArrayList<>();
        // The hook stands in for the gateway. It builds the payment-captured push and then reports
        // success at once, and the push is delivered later in the test.
        Razorpay.setGatewayForTests((payment, listener) -> {
            pushes.add(backend.staff().paymentCaptured(order._id, "pay_test_1"));
            listener.onPaymentSuccess("pay_test_1");
        });
        CustomPayment pay = openPayment();
        pay.findViewById(R.id.addcreditcategory).performClick();
        View form = pay.findViewById(R.id.creditLayout);
        ((TextView) form.findViewById(R.id.name)).setText("Asha Rao");
        ((TextView) form.findViewById(R.id.cardnumber)).setText("4111111111111111");
        ((TextView) form.findViewById(R.id.expiry)).setText("12/30");
        ((TextView) form.findViewById(R.id.cvv)).setText("123");
        // The save-card check box acts only on pressed clicks, hence tap.
        tap(pay.findViewById(R.id.savecard));
        // The personal chip supplies the nickname that the saved card is checked for below.
        pay.findViewById(R.id.personal).performClick();

        pay.findViewById(R.id.payviacard).performClick();
        Intent next = next(pay);
        assertEquals(paymentSucces.class.getName(), next.getComponent().getClassName());
        // The success screen is told the payment mode through the mode extra.
        assertEquals("Card", next.getStringExtra("mode"));
        JobTestSupport.waitFor(() -> !backend.store().user(user.getUid()).cards.isEmpty());
        JsonObject card = backend.store().user(user.getUid()).cards.get(0);
        assertEquals("Personal", card.get("nickname").getAsString());
        assertEquals("visa", card.get("card_type").getAsString());

        // The paid order's push frees the install: the next table scanned, at another restaurant, opens its menu.
        JobTestSupport.push(pushes.get(0));
        assertFalse(JobTestSupport.prefs().contains("order_id"));
        assertEquals(paymentSucces.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Camera permission is granted again right before the second scan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(MenuListAfterScanning.class.getName(), JobTestSupport.scan("https://scan.example/t/c/BT-T1").getComponent().getClassName());
        // Scanning the other restaurant's table stores restaurant 2.
        assertEquals(2, JobTestSupport.prefs().getInt("Restaurant", 0));
    }

    @Test
    public void j30SavedCardIsRenamedThenDeleted() {
        // The saved card is placed in the store before the screen opens, so it arrives with the
        // first load.
        JsonObject saved = new JsonObject();
        saved.addProperty("_id", "card-1");
        saved.addProperty("holder_name", "Asha Rao");
        saved.addProperty("card_number", "4111111111111111");
        saved.addProperty("expiry", "12/30");
        saved.addProperty("nickname", "Personal");
        saved.addProperty("card_type", "visa");
        backend.store().user(user.getUid()).cards.add(saved);
        CustomPayment pay = openPayment();
        RecyclerView cards = pay.findViewById(R.id.card_recyclerview);
        JobTestSupport.waitFor(() -> cards.getChildCount() == 1);

        // Robolectric does not show popup menus, so the menu's click listener is called directly
        // through its shadow.
        cards.getChildAt(0).findViewById(R.id.more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.edit));
        JobTestSupport.settle(200);
        // The rename sheet is found by its fragment tag, and its fields are looked up in its
        // dialog.
        Dialog sheet = ((DialogFragment) pay.getSupportFragmentManager().findFragmentByTag("RenameCardBottomSheet")).getDialog();
        ((TextView) sheet.findViewById(R.id.name)).setText("Office");
        sheet.findViewById(R.id.submit).performClick();
        JobTestSupport.waitFor(() -> "Office".equals(saved.get("nickname").getAsString())
                && cards.getChildCount() == 1 && ((TextView) cards.getChildAt(0).findViewById(R.id.name)).getText().toString().equals("Office"));
        assertFalse(sheet.isShowing());

        cards.getChildAt(0).findViewById(R.id.more).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With the last card gone, the card list is hidden.
        JobTestSupport.waitFor(() -> backend.store().user(user.getUid()).cards.isEmpty() && cards.getVisibility() == View.GONE);
    }

    @Test
    public void j30OtherBanksSheetFindsABankAndPaysThroughItsCode() throws Exception {
        CustomPayment pay = openPayment();
        RecyclerView banks = pay.findViewById(R.id.netbanking_recyclerview);
        JobTestSupport.waitFor(() -> banks.getChildCount() == 4);
        // The fourth bank row, at index 3, opens the sheet listing other banks.
        banks.getChildAt(3).findViewById(R.id.container).performClick();
        JobTestSupport.settle(200);
        DialogFragment sheet = (DialogFragment) pay.getSupportFragmentManager().findFragmentByTag("NetBankingBottomSheet");
        RecyclerView list = sheet.getDialog().findViewById(R.id.recyclerview);
        JobTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);

        ((TextView) sheet.getDialog().findViewById(R.id.search)).setText("st");
        // Typing the search text filters the five banks down to a single row.
        JobTestSupport.waitFor(() -> list.getChildCount() == 1);
        assertEquals("State Bank of India", ((TextView) list.getChildAt(0).findViewById(R.id.bankname)).getText().toString());
        list.getChildAt(0).performClick();
        JobTestSupport.settle(300);
        // Choosing the bank submits a net-banking payment with that bank's code.
        assertEquals("SBIN", Razorpay.lastSubmittedPayment().getString("bank"));
        assertEquals("netbanking", Razorpay.lastSubmittedPayment().getString("method"));
        // The sheet is removed after the choice, and no screen is started.
        assertNull(pay.getSupportFragmentManager().findFragmentByTag("NetBankingBottomSheet"));
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void invalidCardNumberIsNotSubmitted() {
        CustomPayment pay = openPayment();
        Object before = Razorpay.lastSubmittedPayment();
        View form = pay.findViewById(R.id.creditLayout);
        ((TextView) form.findViewById(R.id.name)).setText("Asha Rao");
        ((TextView) form.findViewById(R.id.cardnumber)).setText("4111111111111112");
        ((TextView) form.findViewById(R.id.expiry)).setText("12/30");
        ((TextView) form.findViewById(R.id.cvv)).setText("123");

        pay.findViewById(R.id.payviacard).performClick();
        JobTestSupport.settle(300);
        assertEquals("Invalid Card number!!", text(pay, R.id.cardnumbererror));
        assertSame(before, Razorpay.lastSubmittedPayment());
    }

    @Test
    public void j31BillPushOffersCashAndOnline() throws Exception {
        backend.staff().generateBill(order._id);
        // The extras mimic the launch a bill push would make.
        FinalScreen choice = start(FinalScreen.class, "Class", "FCM", "Status", "Bill Generated");
        JobTestSupport.waitFor(() -> text(choice, R.id.totalprice).startsWith("₹"));
        double total = bill("grand_total");
        // Whole totals are shown without decimals, so 700.0 becomes ₹700, while 712.5 stays
        // ₹712.5.
        assertEquals(total == (int) total ? "₹" + (int) total : "₹" + total, text(choice, R.id.totalprice));
        assertEquals(View.VISIBLE, choice.findViewById(R.id.paycash).getVisibility());
        assertEquals(View.VISIBLE, choice.findViewById(R.id.payonline).getVisibility());

        choice.findViewById(R.id.paycash).performClick();
        assertEquals(OTPCash.class.getName(), next(choice).getComponent().getClassName());
        choice.findViewById(R.id.payonline).performClick();
        Intent online = next(choice);
        assertEquals(CustomPayment.class.getName(), online.getComponent().getClassName());
        assertEquals("FinalScreen", online.getStringExtra("Class"));
        // Choosing online payment stores the order's razorpay id in preferences for the payment
        // screen.
        assertEquals(order.razorpay_id, JobTestSupport.prefs().getString("RazorpayID", null));
    }

    /** A bill that can't be loaded is told once: the screen is given back, and the load is not sent again at once. */
    @Test
    public void failedBillLoadIsToldOnceAndGivesTheScreenBack() {
        // The backend is stopped before the screen opens, so the bill load fails.
        backend.stop();
        FinalScreen choice = start(FinalScreen.class, "Class", "Paybill");
        JobTestSupport.waitFor(() -> ShadowToast.shownToastCount() == 1);
        JobTestSupport.settle(500);
        // A zero FLAG_NOT_TOUCHABLE bit means the window accepts touches again after the failure.
        assertEquals(0, choice.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertEquals(1, ShadowToast.shownToastCount());
        // A second screen failing the same load adds exactly one more toast.
        start(CustomPayment.class, "Class", "Paybill");
        JobTestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
        JobTestSupport.settle(500);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /** The user shows the cash code and the staff confirm it: the order is paid. */
    private void paidInCash() throws Exception {
        // The cash code is fixed at 1234 so that markPaid can confirm the same code.
        JobTestSupport.post(backend, "order/payment_method", "{\"order_id\":\"" + order._id + "\",\"payment_otp\":\"1234\",\"payment_type\":\"Cash\",\"transaction_id\":\"N/A\"}");
        backend.staff().markPaid(order._id, "1234");
    }

    @Test
    public void j32ConfirmationShowsTheReferralCodeToShareAndLeadsToRating() throws Exception {
        paidInCash();
        // The extras mark a successful cash payment.
        paymentSucces done = start(paymentSucces.class, "mode", "Cash", "Status", "success");
        String code = backend.store().user(user.getUid()).referral_code;
        JobTestSupport.waitFor(() -> text(done, R.id.referralcode).equals(code));
        assertEquals("Payment Successful", text(done, R.id.textView59));

        done.findViewById(R.id.invite).performClick();
        Intent share = next(done);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(code));

        ((RatingBar) done.findViewById(R.id.rating)).setRating(4);
        // Setting the rating alone starts the rating screen, carrying the stars as a float extra.
        Intent rate = next(done);
        assertEquals(RateOrder.class.getName(), rate.getComponent().getClassName());
        assertEquals(4f, rate.getFloatExtra("rating", 0), 0);
    }

    @Test
    public void j33OrderAndItemRatingsReachTheStandIn() throws Exception {
        paidInCash();
        // Starts the rating screen with the same float extra that the confirmation screen passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RateOrder.class).putExtra("rating", 4f);
        RateOrder rate = Robolectric.buildActivity(RateOrder.class, intent).setup().get();
        RecyclerView items = rate.findViewById(R.id.recycler_view);
        // One row for each of the order's two lines.
        JobTestSupport.waitFor(() -> items.getChildCount() == 2);
        assertEquals("Spice Route", text(rate, R.id.restaurantname));

        items.getChildAt(0).findViewById(R.id.rate5).performClick();
        ((TextView) rate.findViewById(R.id.comment)).setText("Lovely");
        rate.findViewById(R.id.submit).performClick();
        // One submit posts two reviews: the order rating with its comment, then the item ratings
        // holding only the rated item.
        JobTestSupport.waitFor(() -> backend.store().reviews.size() == 2);
        assertTrue(order.reviewed);
        assertEquals(4.0, backend.store().reviews.get(0).get("rating").getAsDouble(), 0);
        assertEquals("Lovely", backend.store().reviews.get(0).get("comment").getAsString());
        JsonArray rated = backend.store().reviews.get(1).getAsJsonArray("items");
        assertEquals(1, rated.size());
        assertEquals(5.0, rated.get(0).getAsJsonObject().get("rating").getAsDouble(), 0);
        JobTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // A second submit sends the item rating once more, not the earlier ones again with it.
        rate.findViewById(R.id.submit).performClick();
        // The second submit adds two more reviews, for four in all.
        JobTestSupport.waitFor(() -> backend.store().reviews.size() == 4);
        assertEquals(1, backend.store().reviews.get(3).getAsJsonArray("items").size());
    }

    @Test
    public void discardedReviewSendsNothing() throws Exception {
        paidInCash();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RateOrder.class).putExtra("rating", 4f);
        RateOrder rate = Robolectric.buildActivity(RateOrder.class, intent).setup().get();
        JobTestSupport.waitFor(() -> ((RecyclerView) rate.findViewById(R.id.recycler_view)).getChildCount() == 2);

        // Back asks whether to discard the review, and the discard button opens the restaurant
        // list.
        rate.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.discard).performClick();
        assertEquals(RestaurantList.class.getName(), next(rate).getComponent().getClassName());
        assertTrue(rate.isFinishing());
        JobTestSupport.settle(300);
        // Once the screen has settled, the store still holds no reviews and the order is still
        // unreviewed.
        assertTrue(backend.store().reviews.isEmpty());
        assertFalse(order.reviewed);
    }
}
