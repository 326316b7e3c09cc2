package the.pixel.factory.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static the.pixel.factory.app.JobTestSupport.next;
import static the.pixel.factory.app.JobTestSupport.text;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Locale;

import backend.BackendServer;
import backend.Store;
import the.pixel.factory.app.CoinsTransaction.CoinLogs;
import the.pixel.factory.app.CoinsTransaction.TransaferCoins;
import the.pixel.factory.app.CoinsTransaction.TransactionHistoryRestaurant;
import the.pixel.factory.app.CoinsTransaction.TransferCoinsToMultiple;
import the.pixel.factory.app.CoinsTransaction.TransferSuccessful;
import the.pixel.factory.app.Loyalty.PearCoins;
import the.pixel.factory.app.Test.CouponActivity;
import the.pixel.factory.app.Test.PreviousOrderDetails;
import the.pixel.factory.app.Test.PreviousOrdersList;
import the.pixel.factory.app.Test.Referral;

/** Loyalty jobs J34-J38: coins, transfers, order shares, coupons and referral, past orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class LoyaltyJobsTest {

    /**
     * Built in a field initializer, so JUnit's new instance per test gets its own backend, seeded
     * afresh, before setUp runs.
     */
    private final BackendServer backend = JobTestSupport.startBackend();
    private Store.User asha;
    /**
     * Captured before any test changes it; several tests switch the JVM-wide default to Hindi, and
     * tearDown puts this value back.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        // Clears flags such as show_loyalty_sharing left by an earlier test; commit writes
        // synchronously, so the screens opened next read the cleared file.
        JobTestSupport.prefs().edit().clear().commit();
        asha = signInAs("u-asha");
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        backend.stop();
    }

    /** Signs the seed user's phone in; the seed's records move to the uid the sign-in gives that phone. */
    private Store.User signInAs(String seedUid) {
        Store s = backend.store();
        Store.User u = s.users.remove(seedUid);
        FirebaseUser user = JobTestSupport.signIn(u.user_phone);
        u.user_id = user.getUid();
        s.users.put(u.user_id, u);
        // The remove's boolean limits the swap to users who had the seed uid as a friend, so other
        // friend lists are left as they were.
        for (Store.User other : s.users.values()) {
            if (other.friends.remove(seedUid)) {
                other.friends.add(u.user_id);
            }
        }
        for (Store.Order o : s.orders.values()) {
            if (o.user_id.equals(seedUid)) {
                o.user_id = u.user_id;
            }
        }
        return u;
    }

    /** The device's contacts: name and number rows of the phone data table. */
    public static class Contacts extends ContentProvider {
        /**
         * Static and shared by every instance the provider creates; each entry is {display name,
         * number}, set by contacts() before a screen queries it.
         */
        static String[][] rows = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the columns the caller asked for, so it fits whatever
            // projection the screen passes.
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < rows.length; i++) {
                Object[] row = new Object[projection.length];
                for (int k = 0; k < projection.length; k++) {
                    // The name column takes the entry's first string and the number column its
                    // second; any other column, such as an id, gets the 1-based position, so the
                    // entry at index 1 yields 2.
                    row[k] = projection[k].equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? rows[i][0]
                            : projection[k].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? rows[i][1] : i + 1;
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void contacts(String[]... rows) {
        // The rows are set first; the provider is then registered under
        // ContactsContract.AUTHORITY, so contact queries made after this point reach
        // Contacts.query.
        Contacts.rows = rows;
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** The user allows the contacts permission the screen asked for. */
    private static void allowContacts(Activity asking) {
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        // Fails if the screen asked first for something other than READ_CONTACTS.
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        // Grants on the application shadow as well as delivering the result, so later permission
        // checks made by the screen also see the permission as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The answered prompt leaves the started screens, so next() sees only what the screen opens after it.
        shadowOf(asking).clearNextStartedActivities();
        JobTestSupport.settle(200);
    }

    /**
     * The 200 ms settle lets the backend replies triggered by onCreate and onResume arrive before
     * the test inspects the screen.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        JobTestSupport.settle(200);
        return activity;
    }

    private static Intent screen(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    private static RecyclerView list(View root, int id, int rows) {
        RecyclerView rv = root.findViewById(id);
        // Waits for the exact count and fails after waitFor's 10 s otherwise; waiting only for an
        // adapter would pass on a list that is still loading.
        JobTestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    /** A row's view, laid out if the list has not been yet (lists in dialogs). */
    private static View row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        // Lists inside dialogs may not have been laid out yet, so they have no holders; a forced
        // 480 by 4000 px layout creates the holders for the rows that fit.
        if (h == null) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 4000);
            h = rv.findViewHolderForAdapterPosition(position);
        }
        return h.itemView;
    }

    private static void click(View v) {
        v.performClick();
        // performClick only posts the work; the settle runs the looper so the started activity or
        // the backend reply is in place before the next assertion.
        JobTestSupport.settle(100);
    }


    private Store.Order orderAt(int restaurant) {
        // Returns the first of asha's orders at that restaurant id; 1 is Spice Route and 2 is Bean
        // There Cafe in these tests.
        for (Store.Order o : backend.store().ordersOf(asha.user_id)) {
            if (o.restaurant_id == restaurant) {
                return o;
            }
        }
        throw new AssertionError("no order at " + restaurant);
    }

    @Test
    public void j34_coinBalancesThenARestaurantsHistoryThenAnOrder() {
        // On a phone set to Hindi, the server's English dates still give the coins' expiry.
        Locale.setDefault(new Locale("hi", "IN"));
        // With show_loyalty_sharing cleared in setUp, clicking a balance row opens the
        // restaurant's history; openTransfer sets the flag, and the same click opens
        // TransaferCoins instead.
        PearCoins coins = open(PearCoins.class, screen(PearCoins.class));
        RecyclerView balances = list(coins.getWindow().getDecorView(), R.id.recycler_view, 2);
        assertTrue(text(row(balances, 0), R.id.expiry).startsWith("Your peAR coins will expire on "));
        assertEquals("Spice Route", text(row(balances, 0), R.id.textView91));
        // Each balance must show the store's count for that restaurant, with row 0 for restaurant
        // 1 and row 1 for restaurant 2.
        assertEquals(String.valueOf(backend.store().coins(asha, 1)), text(row(balances, 0), R.id.points));
        assertEquals("Bean There Cafe", text(row(balances, 1), R.id.textView91));
        assertEquals(String.valueOf(backend.store().coins(asha, 2)), text(row(balances, 1), R.id.points));

        click(row(balances, 0));
        Intent history = next(coins);
        assertEquals(TransactionHistoryRestaurant.class.getName(), history.getComponent().getClassName());
        TransactionHistoryRestaurant restaurant = open(TransactionHistoryRestaurant.class, history);
        RecyclerView orders = list(restaurant.getWindow().getDecorView(), R.id.recycler_view, 1);
        assertTrue(text(row(orders, 0), R.id.itemname).contains("2 x "));
        assertTrue(text(row(orders, 0), R.id.expiry).startsWith("Your peAR coins will expire on "));

        // The order row's own view (textView95) opens the details, and the ID extra must be asha's
        // Spice Route order.
        click(row(orders, 0).findViewById(R.id.textView95));
        Intent details = next(restaurant);
        assertEquals(orderAt(1)._id, details.getStringExtra("ID"));
        PreviousOrderDetails order = open(PreviousOrderDetails.class, details);
        list(order.getWindow().getDecorView(), R.id.recycler_view, 2);
        assertEquals("Spice Route", text(order.getWindow().getDecorView(), R.id.name));
    }

    @Test
    public void j34_coinLogsShowEarnedAndTransferredCoins() throws Exception {
        Store.Order ravis = backend.store().ordersOf("u-ravi").get(0);
        // Both calls are made as Ravi from outside the app: a plain 10-coin transfer at restaurant
        // 1, and a share of one whole order's earned points to asha's phone.
        JobTestSupport.post(backend, "user/transfercoins", "{\"user_id\":\"u-ravi\",\"friend_phone\":\"" + asha.user_phone
                + "\",\"restaurant_id\":1,\"points_transferred\":10}");
        JobTestSupport.post(backend, "user/order/transfercoins", "{\"user_id\":\"u-ravi\",\"order_id\":\"" + ravis._id + "\",\"friends\":[\""
                + asha.user_phone + "\"],\"points_transferred\":" + ravis.pointsEarned + "}");

        Locale.setDefault(new Locale("hi", "IN"));
        PearCoins coins = open(PearCoins.class, screen(PearCoins.class));
        click(coins.findViewById(R.id.click));
        CoinLogs logs = open(CoinLogs.class, next(coins));

        ViewPager pager = logs.findViewById(R.id.mViewpager_ID);
        assertEquals("Earned", pager.getAdapter().getPageTitle(0));
        assertEquals("Transfer", pager.getAdapter().getPageTitle(1));
        // instantiateItem yields both tab fragments without swiping the pager.
        Fragment earned = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        Fragment transfer = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        // The order share shows under Earned with Ravi's name as sender, while the plain transfer
        // shows under Transfer with the restaurant name.
        View shared = row(list(earned.getView(), R.id.recycler_view, 1), 0);
        assertEquals("+" + ravis.pointsEarned + " coins", text(shared, R.id.coinsplus));
        assertEquals("Sent by Ravi Kumar", text(shared, R.id.receivedby));
        assertTrue(text(shared, R.id.expiry).startsWith("Your peAR coins will expire on "));
        View sent = row(list(transfer.getView(), R.id.recycler_view, 1), 0);
        assertEquals("+10 coins", text(sent, R.id.coinsplus));
        assertEquals("Spice Route", text(sent, R.id.textView91));
    }

    /** TransaferCoins as the coins list opens it for a restaurant when sharing is on. */
    private TransaferCoins openTransfer() {
        JobTestSupport.prefs().edit().putBoolean("show_loyalty_sharing", true).commit();
        PearCoins coins = open(PearCoins.class, screen(PearCoins.class));
        click(row(list(coins.getWindow().getDecorView(), R.id.recycler_view, 2), 0));
        TransaferCoins transfer = open(TransaferCoins.class, next(coins));
        // Held as a double, so the wait expects the decimal form; a balance of 120 must be shown
        // as "120.0".
        double balance = backend.store().coins(asha, 1);
        JobTestSupport.waitFor(() -> text(transfer.getWindow().getDecorView(), R.id.points).equals(balance + ""));
        return transfer;
    }

    @Test
    public void j35_transferCoinsToAFriendPickedFromContacts() {
        // Ravi's entry has a +91 prefix, spaces and a dash; after the pick, the field must hold
        // the ten digits alone.
        contacts(new String[]{"Ravi", "+91 98000-00002"}, new String[]{"Meena", "098111 22233"});
        int ravi = backend.store().coins(backend.store().user("u-ravi"), 1);
        TransaferCoins transfer = openTransfer();
        int balance = backend.store().coins(asha, 1);

        click(transfer.findViewById(R.id.imageView36));
        allowContacts(transfer);
        // The contact picker is the sheet tagged "update", shown once the permission is granted.
        DialogFragment sheet = (DialogFragment) transfer.getSupportFragmentManager().findFragmentByTag("update");
        assertNotNull(sheet);
        RecyclerView people = list(sheet.getDialog().findViewById(R.id.root), R.id.recycler_view, 2);
        click(row(people, 0));
        assertEquals("9800000002", text(transfer.getWindow().getDecorView(), R.id.editText));

        ((TextView) transfer.findViewById(R.id.coinstotransfer)).setText("50");
        click(transfer.findViewById(R.id.send));
        Intent done = next(transfer);
        assertEquals(TransferSuccessful.class.getName(), done.getComponent().getClassName());
        // The 50 coins are taken from asha's restaurant 1 balance and added to Ravi's, checked in
        // the store and not only on screen.
        assertEquals(balance - 50, backend.store().coins(asha, 1));
        assertEquals(ravi + 50, backend.store().coins(backend.store().user("u-ravi"), 1));

        TransferSuccessful success = open(TransferSuccessful.class, done);
        assertEquals("50 peAR coins sent to 9800000002", text(success.getWindow().getDecorView(), R.id.message));
    }

    @Test
    public void j35_moreThanHalfTheBalanceIsRefused() {
        TransaferCoins transfer = openTransfer();
        int balance = backend.store().coins(asha, 1);
        ((TextView) transfer.findViewById(R.id.editText)).setText("9800000002");
        ((TextView) transfer.findViewById(R.id.coinstotransfer)).setText(String.valueOf(balance / 2 + 1));
        click(transfer.findViewById(R.id.send));
        JobTestSupport.settle(300);

        assertEquals("You can send upto " + balance / 2.0 + " coins only",
                ((TextView) transfer.findViewById(R.id.coinstotransfer)).getError().toString());
        // The balance is unchanged after the refusal.
        assertEquals(balance, backend.store().coins(asha, 1));

        // A number too long for the count is refused the same way, without a crash.
        ((TextView) transfer.findViewById(R.id.coinstotransfer)).setText("99999999999");
        click(transfer.findViewById(R.id.send));
        JobTestSupport.settle(300);
        assertEquals("Enter a valid whole number of coins!!",
                ((TextView) transfer.findViewById(R.id.coinstotransfer)).getError().toString());
        assertEquals(balance, backend.store().coins(asha, 1));
    }

    @Test
    public void j36_shareAnOrdersCoinsWithTwoFriends() {
        contacts(new String[]{"Meena", "+919811122233"});
        Store.Order order = orderAt(2);
        // As the payment confirmation opens it for the restaurant just paid at.
        Intent intent = screen(TransferCoinsToMultiple.class).putExtra("screen", "paymentsuccess").putExtra("id", 2);
        TransferCoinsToMultiple share = open(TransferCoinsToMultiple.class, intent);
        // Before the permission is answered, the list holds one row, Ravi as asha's friend; after
        // the contacts are read, it holds two.
        list(share.getWindow().getDecorView(), R.id.recycler_view, 1);
        allowContacts(share);
        RecyclerView people = list(share.getWindow().getDecorView(), R.id.recycler_view, 2);
        JobTestSupport.waitFor(() -> text(share.getWindow().getDecorView(), R.id.textView91).equals("Bean There Cafe"));

        for (int i = 0; i < 2; i++) {
            CheckBox box = row(people, i).findViewById(R.id.checkBox3);
            // Marks the box pressed, as a finger on it would, before the click.
            box.setPressed(true);
            click(box);
        }
        assertEquals("2 Contacts selected", text(share.getWindow().getDecorView(), R.id.numbercount));
        click(share.findViewById(R.id.send));

        Intent done = next(share);
        assertEquals(TransferSuccessful.class.getName(), done.getComponent().getClassName());
        // Half the order's points, rounded up, are split between the two friends with integer
        // division; pointsEarned 9 gives ceil(4.5) = 5, then 5 / 2 = 2 each.
        int each = (int) Math.ceil(order.pointsEarned / 2.0) / 2;
        assertTrue(each > 0);
        assertEquals(each, backend.store().coins(backend.store().user("u-ravi"), 2));
        // Meena has no account, so her share waits under the key "phone|restaurant id" instead of
        // landing in a balance.
        assertEquals(Integer.valueOf(each), backend.store().pendingCoins.get("+919811122233|2"));
        assertTrue(order.coinsShared);
    }

    @Test
    public void j36_aFriendAlsoInTheContactsIsListedOnce() {
        contacts(new String[]{"Ravi", "+91 98000-00002"}, new String[]{"Meena", "+919811122233"});
        Intent intent = screen(TransferCoinsToMultiple.class).putExtra("screen", "paymentsuccess").putExtra("id", 2);
        TransferCoinsToMultiple share = open(TransferCoinsToMultiple.class, intent);
        list(share.getWindow().getDecorView(), R.id.recycler_view, 1);
        allowContacts(share);

        // Ravi is both a friend and a contact but must appear once, under his account name Ravi
        // Kumar rather than the contact name.
        assertEquals(2, JobTestSupport.rows(share, R.id.recycler_view));
        RecyclerView people = share.findViewById(R.id.recycler_view);
        assertEquals("Ravi Kumar", text(row(people, 0), R.id.name));
        assertEquals("Meena", text(row(people, 1), R.id.name));
    }

    @Test
    public void j37_couponsAndReferralCode() {
        CouponActivity coupons = open(CouponActivity.class, screen(CouponActivity.class));
        list(coupons.getWindow().getDecorView(), R.id.recycler_view_coupons, 1);
        // The code ASHA50 comes from a separate reply, so it is awaited on its own after the
        // coupon list has loaded.
        JobTestSupport.waitFor(() -> text(coupons.getWindow().getDecorView(), R.id.code).equals("ASHA50"));

        click(coupons.findViewById(R.id.sendinvite));
        Intent share = next(coupons);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String message = share.getStringExtra(Intent.EXTRA_TEXT);
        // The invite is a plain ACTION_SEND whose text must carry both the referral host and
        // asha's code; the message is passed as the failure text.
        assertTrue(message, message.contains("refer.app.example") && message.contains("ASHA50"));

        Referral referral = open(Referral.class, screen(Referral.class));
        JobTestSupport.waitFor(() -> text(referral.getWindow().getDecorView(), R.id.code).equals("ASHA50"));
    }

    @Test
    public void j38_pastOrdersAndOneOrdersDetails() {
        PreviousOrdersList past = open(PreviousOrdersList.class, screen(PreviousOrdersList.class));
        // Bean There Cafe is listed first and Spice Route second.
        RecyclerView orders = list(past.getWindow().getDecorView(), R.id.recycler_view, 2);
        assertEquals("Bean There Cafe", text(row(orders, 0), R.id.name));
        assertEquals("Spice Route", text(row(orders, 1), R.id.name));

        click(row(orders, 0));
        Intent details = next(past);
        // The first row must open asha's Bean There Cafe order, which has two item rows, Card
        // payment and rupee-prefixed tax and total.
        assertEquals(orderAt(2)._id, details.getStringExtra("ID"));
        PreviousOrderDetails order = open(PreviousOrderDetails.class, details);
        View screen = order.getWindow().getDecorView();
        list(screen, R.id.recycler_view, 2);
        assertEquals("Card", text(screen, R.id.payment));
        assertTrue(text(screen, R.id.cgst).startsWith("₹"));
        assertTrue(text(screen, R.id.totalprice).startsWith("₹"));
        assertEquals("Bean There Cafe", text(screen, R.id.name));
    }
}
