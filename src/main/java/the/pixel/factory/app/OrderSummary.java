/*
 * Runs the order summary activity for the signed-in user. It asks the server for the user's order,
 * splits the batches into the current one and the earlier ones, and keeps them in two static
 * lists. Two SummaryAdapter instances show those lists, and calculateTotal writes the payable,
 * struck-through and saved amounts. onCreate picks the first load from the launching intent's
 * "Class" extra: either checkuserstatus, or prepareList, which calls checkuserstatus in turn on
 * success. After that a Handler runnable repeats checkuserstatus every ten seconds and a broadcast
 * receiver repeats it on order pushes; onPause and onStop stop the polling, and onResume restarts
 * it after a pause. The same replies set the offer banners, the order_id and HasDiscount
 * preferences, the pay-bill button and the order-more flag, while cart changes go through
 * updatecart, free items through AddSpecialItem, and cancel requests mostly end in a reload or in
 * leaving the screen with preferences cleared.
 */
package the.pixel.factory.app;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.moe.pushlibrary.MoEHelper;
import com.moengage.core.Properties;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import the.pixel.factory.app.Adapter.Horizontal_Coupon_Adapter;
import the.pixel.factory.app.Adapter.SummaryAdapter;
import the.pixel.factory.app.InternetCheck.NoInternet;
import the.pixel.factory.app.Models.Coupon;
import the.pixel.factory.app.Models.Items;
import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.Test.API;
import the.pixel.factory.app.Test.CouponDetailsBottomsheet;
import the.pixel.factory.app.Test.CustomisationFragment;
import the.pixel.factory.app.Test.MenuListAfterScanning;
import the.pixel.factory.app.Test.OrderCancelledDialog;
import the.pixel.factory.app.Test.OrderList;
import the.pixel.factory.app.Test.PayBill;
import the.pixel.factory.app.Test.QRScanner;
import the.pixel.factory.app.Test.mobileNumber;
import the.pixel.factory.app.bottomsheet.DealOfTheDayBottomSheet;

/**
 * Shows the summary of the current orders with coupons and totals. It keeps the order status fresh
 * by polling and by push broadcasts while in the foreground.
 * Screen for the current and previous orders of a visit, with a coupon strip and the loyalty
 * points balance. Which data it loads depends on the "Class" extra of the launching intent.
 * Order summary screen. It asks the server for the signed-in user's order status, then splits the
 * reply's batches into the current order and previous orders, fills the two lists, and sets the
 * status animation, the offer banners and the bill button.
 * Order summary screen. It shows the current cart and the earlier batches of the signed-in user's
 * order, plus any deal-of-the-day or tier-discount offer, and enables bill payment once every
 * batch is accepted.
 * Screen for a placed order. Cancel requests either remove single items or batches on the server,
 * or lead to cancelling the whole order, and then reload state through checkuserstatus.
 * Order summary screen. It edits the cart held by the adapter, syncs it with the server and
 * handles the special-item and cancel flows.
 */
public class OrderSummary extends AppCompatActivity implements View.OnClickListener, InternetConnectivityListener, CustomisationFragment.CustomisationBottomSheetListener {

    /**
     * Formats amounts to at most two decimals, e.g. 3.456 becomes "3.46" and 12.5 stays "12.5".
     * This format allows up to two decimals and drops trailing zeros. Example: 12.5 gives "12.5"
     * and 40.0 gives "40".
     * This formatter drops trailing zeros in the offer texts. For example, 12.50 prints as "12.5"
     * and 40.0 prints as "40".
     */
    DecimalFormat form = new DecimalFormat("#.##");
    /**
     * Static, so these lists are shared by every instance of this screen and outlive it.
     * These lists are static, so they are shared by every instance of this screen. They are
     * recreated in onCreate, which drops whatever an earlier instance left in them.
     * Static, so shared by every instance of this screen. Together with tempList it is refilled on
     * each status check.
     * Static, so every instance of this screen shares it. prepareList clears it before each
     * reload. Cart items from currentOrders are added here with type 1.
     * Holds items from the order's batches. Items of a batch whose status is "orderaccepted" get
     * type 2, and all others get type 1. It is cleared again for each currentOrders entry.
     * Static, so both lists are shared by every instance of this activity and outlive a recreated
     * one. Every cancel path clears them before reloading.
     */
    private static List<Orders> ordersList, tempList;
    /**
     * Holds the cancel dialog that checkuserstatus shows for an orderplaced order launched with a
     * cancel status. onDestroy dismisses it if it is still showing, so the dialog is not left
     * attached to a destroyed window.
     */
    OrderCancelledDialog d;
    /**
     * Public and static, so every instance shares it. onCreate resets it to an empty list. A push
     * launch with status "Batch Cancelled" or "Item Cancelled" replaces it with the "items" extra,
     * which checkuserstatus later hands to OrderCancelledDialog.
     */
    public static List<Orders> cancelledorderList;
    /**
     * Shows ordersList, the rows of the batch treated as current. Its adapter is replaced by a
     * mode 2 adapter whenever checkuserstatus takes its last accepted path.
     */
    public RecyclerView recyclerView;
    /**
     * Shows tempList, the rows of every batch other than the current one. checkuserstatus and
     * prepareList hide it when the order has a single batch or none.
     */
    public RecyclerView previousRecyclerview;
    RelativeLayout buttonlayout;
    /**
     * placeorder opens the pay-bill confirmation and ordermore leads back to the menu. Status
     * replies switch placeorder's background and clickability, and it is made clickable only when
     * every batch counts as accepted, so the confirmation cannot open before then.
     */
    ImageButton placeorder, ordermore;
    /**
     * titletotal carries the struck-through gross of the current batch and titlediscountedtotal
     * the amount left to pay, both written by calculateTotal. The two previous-order views show
     * the same pair for all earlier batches together.
     */
    TextView titletotal, titlediscountedtotal, previoustitletotal, previoustitletotalwithoutdiscount;
    RecyclerView coupon_recyclerview;
    /**
     * Built over filterCouponlist in mode 1, so refreshing the coupon strip only needs the list
     * refilled and the adapter notified.
     */
    Horizontal_Coupon_Adapter horizontal_coupon_adapter;
    /**
     * Adapter for the current rows. onTotalButtonClicked edits adapter.ordersList directly and
     * sends it to the server, so whichever adapter is installed at that moment decides which list
     * gets edited.
     */
    private SummaryAdapter adapter;
    /**
     * Adapter for the earlier batches, built over tempList in mode 2 and never replaced.
     */
    SummaryAdapter adapter1;
    /**
     * Restaurant name sent with the GetBill and OrderMore analytics events. Only the second
     * request inside prepareList assigns it, so after a launch that loaded through checkuserstatus
     * alone it is still null.
     */
    String rname;
    /**
     * cart_total and discount hold the current batch's figures for calculateTotal. They keep their
     * last values when a reply assigns nothing new.
     * Both values include cart_savings. They are set for each currentOrders entry, so the last
     * entry's values reach calculateTotal.
     */
    double cart_total,discount,specialdiscount;
    /**
     * The "MyPrefs" store. Keys read or written here include order_id, HasDiscount,
     * SpecialDiscount, coupon_block, Guest, Restaurant, Restaurant_name and Appstatus. Several
     * paths call editor.clear(), which wipes every key in the store, not only the order's keys.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Same name as the literal that onCreate passes to getSharedPreferences, so both refer to one
     * store.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Receives the "summary" extra when onCreate falls through to its last branch.
     */
    String data;
    /**
     * Mirrors the order_more flag of the last reply that set it. When true, item and special-item
     * cancels go to the server and order-more opens the menu; when false, cancels offer to cancel
     * the whole order and order-more explains that the offer timings are over.
     */
    boolean ordmore = false;

    /**
     * Signed-in user read in onCreate. onCreate leaves early when it is null, so the click
     * handlers can read its id, phone, email and display name without a check.
     */
    FirebaseUser user;
    /**
     * Run counter for mRunnable. Because it starts at 1 and is raised before the test, only the
     * very first run skips the status request; with delay at 10000 ms the first polled check comes
     * ten seconds after onCreate.
     */
    int count = 1;
    /**
     * Created together with the activity, so it posts to the looper of the thread that built it.
     * Polling posts and their removal both go through this one instance, which is what lets
     * removeCallbacks find them.
     */
    private Handler handler = new Handler();
    final int delay = 10000; //milliseconds
    /**
     * Holds the status animation. It stays hidden from onCreate until a status reply chooses the
     * waiting or the confirmed animation.
     */
    ConstraintLayout lottielayout;
    LottieAnimationView lottieAnimationView;

    /**
     * Tells onResume whether to reload. onPause and onRestart set it and onStop clears it. On the
     * first launch it is still false, so onResume adds nothing; after a pause, or a stop followed
     * by a restart, it is true and onResume reloads status and coupons.
     */
    boolean isResumed;
    /**
     * Last reply of the deal-of-the-day request. It stays null until GetDealOfTheDay gets an
     * answer, and it is passed unchanged to DealOfTheDayBottomSheet and read for "Category_name"
     * in the two-offer dialog.
     */
    JSONObject jsonObject;
    /**
     * Shared with horizontal_coupon_adapter. preparecouponList clears it and then adds only
     * coupons whose available flag is true.
     */
    List<Coupon>filterCouponlist;
    /**
     * Receives a Gson snapshot of ordersList when the back button is pressed.
     */
    String temp;

    /**
     * Spinner overlay. Each request that shows it also sets FLAG_NOT_TOUCHABLE on the window, and
     * its listeners lift both, so the screen ignores touches while a reload is pending.
     */
    RelativeLayout progressbarLayout;

    /**
     * Runs mRunnable at once on the calling thread; the run then posts itself every delay ms. Each
     * call starts another self-posting chain, while a single stopRefreshing call removes every
     * pending post of the runnable.
     */
    public void startRefreshing() {
        mRunnable.run();
    }

    /**
     * removeCallbacks drops every queued post of mRunnable, so polling stays off until
     * startRefreshing runs or onResume posts the runnable again.
     */
    public void stopRefreshing() {
        handler.removeCallbacks(mRunnable);

    }

    private Runnable mRunnable = new Runnable() {

        // One polling step: raise the counter, reload when past the first run, then schedule the
        // next step.
        public void run() {

            // The counter is never reset, so it keeps growing for the life of the activity; only
            // the difference between the first run and all later runs matters.
            count++;

            Log.e("Runabble", "ccount " + count);

            // Trace: the direct call from onCreate makes count 2 and skips, since onCreate has
            // just started its own load in most branches. Ten seconds later count is 3 and
            // checkuserstatus runs, and every later step reloads as well.
            if (count > 2) {

                Log.e("Runabble", "Dont worry its running");
                checkuserstatus();

            }


            // The repost happens whether or not a request went out, so the chain only ends through
            // stopRefreshing.
            handler.postDelayed(this, delay);
        }
    };

    /**
     * Receives the "received_push_notification" broadcast. onResume registers it and onPause
     * unregisters it, so pushes only trigger a reload while the screen is in the foreground;
     * otherwise the onResume reload or the next poll catches up.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("Received", intent.getStringExtra("message"));
            // Only the "order_accepted" and "batch_cancelled" types trigger a reload, and every
            // other type is just logged. Reloading rather than editing the lists locally keeps the
            // rows identical to the server's view.
            if (intent.getStringExtra("type").equals("order_accepted")) {

                checkuserstatus();

            } else if (intent.getStringExtra("type").equals("batch_cancelled")) {

                checkuserstatus();

            }
        }
    };

    /**
     * Back goes to the menu screen with Class "Summary", the same extra the pay-bill and
     * order-more paths send, and this screen is finished instead of staying below it.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        temp = new Gson().toJson(ordersList);
        Intent intent = new Intent(OrderSummary.this, MenuListAfterScanning.class);
        intent.putExtra("Class", "Summary");
        startActivity(intent);
        finish();

    }

    /**
     * Leaving the foreground: AppController is told first, so the stored "Appstatus" reflects its
     * state after the pause; the push receiver is removed to match onResume; isResumed is set so
     * the next onResume reloads; and polling stops.
     */
    @Override
    protected void onPause() {

        super.onPause();
        AppController.activityPaused();
        // Must stay paired with registerReceiver in onResume, because unregistering a receiver
        // that is not registered throws an IllegalArgumentException.
        unregisterReceiver(mMessageReceiver);
        editor.putBoolean("Appstatus", AppController.isActivityVisible());
        editor.apply();
        isResumed = true;
        stopRefreshing();

    }

    /**
     * A restart always follows an onStop that cleared isResumed; setting it again here lets the
     * coming onResume reload.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        isResumed = true;


    }

    /**
     * Each return to the foreground re-registers the push receiver and re-enables viewdeals. The
     * reload itself only happens when isResumed shows that the screen was paused or restarted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppController.activityResumed();
        registerReceiver(mMessageReceiver, new IntentFilter("received_push_notification"));
        // Deal clicks disable viewdeals for a moment; enabling it here makes the button usable
        // again after returning to the screen.
        viewdeals.setEnabled(true);
        editor.putBoolean("Appstatus", AppController.isActivityVisible());
        editor.apply();
        // False on the first onResume after onCreate, because onCreate has already started the
        // first load and the polling.
        if (isResumed) {

            checkuserstatus();
            // onPause and onStop stopped the polling; it starts again one delay from now.
            handler.postDelayed(mRunnable, delay);
            // The coupon_block preference hides the whole coupon container instead of requesting
            // offers; otherwise the coupon list is fetched again on each reloading resume.
            if(!sharedPreferences.getBoolean("coupon_block",false)) {

                preparecouponList();

            }else {
                linear1.setVisibility(View.GONE);
            }
        }


    }

    /**
     * onStop clears the flag that onPause set, so after a stop only onRestart can set it again
     * before the next onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isResumed = false;
        stopRefreshing();
    }

    /**
     * Final cleanup: polling stops, the connectivity listener is detached, and the cancel dialog
     * is dismissed so it is not left on a destroyed window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRefreshing();
        // The checker is null when onCreate left early for a missing user, because that return
        // comes before the checker is set up.
        if (mInternetAvailabilityChecker != null) {
            mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
        }
        // d is set only when checkuserstatus shows a cancel dialog in the orderplaced path, so it
        // can be null here.
        if (d != null && d.isShowing()) {
            d.dismiss();
        }


    }

    ConstraintLayout ordertotallayout;
    /**
     * Banner for an offer whose threshold the cart has reached; the viewdeals button inside it
     * claims or opens the offer.
     */
    ConstraintLayout dealoftheday;
    RelativeLayout relativeLayout;
    /**
     * Container of the coupon strip, hidden when the coupon_block preference is set.
     */
    LinearLayout linear1;
    FirebaseAnalytics mFirebaseAnalytics;
    FirebaseAuth.AuthStateListener authStateListener;
    FirebaseAuth mAuth;
    TextView toolbar_title;
    /**
     * Reused for the free-item confirmation popup. AddSpecialItem only swaps its content view
     * before showing it.
     */
    Dialog newfreeitemdialog;
    /**
     * Two-offer choice dialog, created anew on each View tap when both a free item and a category
     * deal are on offer.
     */
    Dialog myDialognew;
    /**
     * intentstatus starts as the "Status" extra and is reset to the text "null" once a cancel
     * dialog has been shown, so later reloads do not show it again. batch_id uses the text "null"
     * for no chosen batch, which makes the last accepted path take the first batch.
     */
    String intentstatus = "null", batch_id = "null";
    TextView orderstatus, desc, subdesc;
    TextView offertitle, offersubtitle, points;
    /**
     * dealaddmore shows progress toward an offer or a note that a free item was added. saving is
     * the savings row that calculateTotal shows and the NODISCOUNT type hides. pointsec holds the
     * loyalty points balance.
     */
    ConstraintLayout couponlayout, saving, speciallayout, dealaddmore, pointsec;
    CardView previouscard;
    /**
     * Last deal sheet opened from this screen. The discount6 path of onTotalButtonClicked
     * dismisses it, so that path expects a sheet to have been shown first.
     */
    DealOfTheDayBottomSheet dealOfTheDaySheet;
    /**
     * Shows the discount amount written by calculateTotal.
     */
    TextView save;
    View bottomlayout;
    /**
     * Claim or view button of the deal banner. Each status reply can give it new text and a new
     * click listener, and the free-item ADD click hides it until the next checkuserstatus makes it
     * visible again.
     */
    TextView viewdeals;
    /**
     * Support fragment manager used to show the coupon details sheet.
     */
    FragmentManager fragmentManager;
    /**
     * Connectivity checker. onCreate adds this activity as a listener, and onDestroy removes it.
     */
    InternetAvailabilityChecker mInternetAvailabilityChecker;
    /**
     * The two free-offer title views; most offer branches write the same text into both.
     */
    TextView freeitemtitle, freetitle2;

    /**
     * Handles the two bottom buttons, both registered with this activity as listener in onCreate.
     * Any other id passes through the switch without effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            // Pay bill asks for confirmation first. Only the dialog's OK button moves on, so
            // closing the dialog leaves the order untouched.
            case R.id.placeorder:
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.pay_bill_confirmation_dialog);

                TextView ok = dialog.findViewById(R.id.ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // Analytics only outside beta builds. The same GetBill event goes to four
                        // trackers with the user's id, phone, email, restaurant name and a
                        // timestamp.
                        if (!API.beta) {
                            Bundle bundle = new Bundle();

                            bundle.putString("UserID", user.getUid());
                            bundle.putString("UserPhone", user.getPhoneNumber());
                            bundle.putString("UserEmail", user.getEmail());
                            // Formats the current time with a 24-hour clock plus an AM/PM marker;
                            // the marker text comes from the device locale.
                            bundle.putString("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                            // Guests, marked by a Guest preference of 1, are reported under the
                            // name "Guest" instead of the account's display name.
                            if (sharedPreferences.getInt("Guest", 0) == 1) {
                                bundle.putString("Username", "Guest");
                            } else {
                                bundle.putString("Username", user.getDisplayName());
                            }
                            bundle.putString("restaurant_name", rname);
                            AppEventsLogger logger = AppEventsLogger.newLogger(OrderSummary.this);
                            logger.logEvent("GetBill", bundle);
                            mFirebaseAnalytics.logEvent("GetBill", bundle);


                            // The AppsFlyer event carries the same fields as the bundle, placed in
                            // a map.
                            Map<String, Object> eventValue = new HashMap<>();
                            if (sharedPreferences.getInt("Guest", 0) == 1) {
                                eventValue.put("Username", "Guest");
                            } else {
                                eventValue.put("Username", user.getDisplayName());
                            }
                            eventValue.put("UserID", user.getUid());
                            eventValue.put("UserPhone", user.getPhoneNumber());
                            eventValue.put("UserEmail", user.getEmail());
                            eventValue.put("restaurant_name", rname);
                            eventValue.put("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "GetBill", eventValue);


                            Properties properties1 = new Properties();
                            properties1.addAttribute("Username", user.getDisplayName()).addAttribute("UserID", user.getUid()).addAttribute("UserPhone", user.getPhoneNumber()).addAttribute("UserEmail", user.getEmail()).addAttribute("restaurant_name", rname).addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                            MoEHelper.getInstance(getApplicationContext()).trackEvent("GetBill", properties1);
                        }


                        // Polling stops before leaving, so no status request starts while the bill
                        // screen opens; onDestroy would stop it as well, but only later.
                        stopRefreshing();
                        Intent intent = new Intent(OrderSummary.this, PayBill.class);
                        intent.putExtra("Class", "Summary");
                        startActivity(intent);
                        // Finishing keeps this summary out of the back stack behind the bill
                        // screen.
                        finish();

                    }
                });

                // The size is set after the content view so the dialog spans the screen width; the
                // transparent background lets the layout's own shape show.
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                dialog.show();
                break;


            // Order more logs an OrderMore event, then either returns to the menu or, when the
            // server no longer allows more orders, explains why and rebuilds the screen.
            case R.id.ordermore:

                if (!API.beta) {
                    Bundle bundle = new Bundle();

                    bundle.putString("UserID", user.getUid());
                    bundle.putString("UserPhone", user.getPhoneNumber());
                    bundle.putString("UserEmail", user.getEmail());
                    bundle.putString("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                    if (sharedPreferences.getInt("Guest", 0) == 1) {
                        bundle.putString("Username", "Guest");
                    } else {
                        bundle.putString("Username", user.getDisplayName());
                    }
                    bundle.putString("restaurant_name", rname);
                    AppEventsLogger logger = AppEventsLogger.newLogger(OrderSummary.this);
                    logger.logEvent("OrderMore", bundle);
                    mFirebaseAnalytics.logEvent("OrderMore", bundle);


                    Properties properties1 = new Properties();
                    properties1.addAttribute("Username", user.getDisplayName()).addAttribute("UserID", user.getUid()).addAttribute("UserPhone", user.getPhoneNumber()).addAttribute("UserEmail", user.getEmail()).addAttribute("restaurant_name", rname).addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                    MoEHelper.getInstance(getApplicationContext()).trackEvent("OrderMore", properties1);
                }


                // ordmore holds the order_more flag from the most recent reply that set it.
                if (ordmore) {
                    Intent it = new Intent(OrderSummary.this, MenuListAfterScanning.class);
                    it.putExtra("Class", "Summary");
                    startActivity(it);
                    finish();
                } else {

                    final Dialog mydialog = new Dialog(this);
                    mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    mydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    mydialog.setContentView(R.layout.email_id_exist_dialog);

                    // Reuses the ok variable declared in the pay-bill case. Java keeps that
                    // declaration in scope across the case labels of one switch block, and here it
                    // is assigned this dialog's button.
                    ok = (TextView) mydialog.findViewById(R.id.ok);
                    TextView textView15 = (TextView) mydialog.findViewById(R.id.textView15);
                    textView15.setText("Hey! The timings for the current offers are completed. Please finish this order and scan again to avail new offers.");
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mydialog.dismiss();
                            // recreate() runs onCreate again with the same launching intent, which
                            // reloads the order and applies the disabled order-more state from the
                            // fresh reply.
                            recreate();
                        }
                    });

                    mydialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    mydialog.show();

                }
                break;


        }
    }

    /**
     * Binds the views, leaves at once when nobody is signed in, wires both lists and the coupon
     * strip, then picks the first load from the "Class" extra and starts polling.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiple_orders_cart);

        // Created once so AddSpecialItem can reuse the same dialog for every confirmation.
        newfreeitemdialog = new Dialog(this);
        offertitle = findViewById(R.id.offertitle);
        linear1 = findViewById(R.id.linear1);
        offersubtitle = findViewById(R.id.offersubtitle);
        speciallayout = findViewById(R.id.speciallayout);
        desc = findViewById(R.id.desc);
        freeitemtitle = findViewById(R.id.description1);
        freetitle2=findViewById(R.id.description0);
        subdesc = findViewById(R.id.subdesc);
        viewdeals = findViewById(R.id.viewdeals);
        dealoftheday = findViewById(R.id.dealoftheday);
        dealaddmore = findViewById(R.id.dealaddmore);
        saving = findViewById(R.id.constraintLayout14);
        recyclerView = findViewById(R.id.recycler_view_current_order);
        previousRecyclerview = findViewById(R.id.recycler_view_previous_order);
        save = findViewById(R.id.save);
        // The static lists are replaced here, before the adapters below are built, so this
        // instance's adapters receive the new lists.
        ordersList = new ArrayList<>();
        tempList = new ArrayList<>();
        cancelledorderList = new ArrayList<>();
        previouscard = findViewById(R.id.previous_order);
        pointsec=findViewById(R.id.pointsec);
        points=findViewById(R.id.points);

        progressbarLayout = findViewById(R.id.progressbarlayout);
        // Hidden until a request needs it.
        progressbarLayout.setVisibility(View.GONE);

        ordertotallayout = findViewById(R.id.constraintLayout16);
        user =FirebaseAuth.getInstance().getCurrentUser();
        // Clearing the task also removes this activity, and onCreate stops here, so nothing
        // below runs without a user.
        if (user==null){
            Intent intent1 = new Intent(getApplicationContext(), mobileNumber.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent1);
            finish();
            return;
        }
        // Loyalty points are requested as soon as a user is known. The request reads
        // sharedPreferences only in its reply listener, and the field is assigned a few steps
        // further down.
        getCoins();
        previouscard = findViewById(R.id.previous_order);

        lottielayout = findViewById(R.id.confirm_lottie_layout);
        // Hidden until a status reply picks an animation.
        lottielayout.setVisibility(View.GONE);
        lottieAnimationView = findViewById(R.id.animation_view);

        bottomlayout = findViewById(R.id.bottom_summary);
        // Both buttons sit in the included bottom layout, so they are looked up through it.
        ordermore = bottomlayout.findViewById(R.id.ordermore);
        placeorder = bottomlayout.findViewById(R.id.placeorder);
        ordermore.setOnClickListener(this);
        placeorder.setOnClickListener(this);

        // Same store name as MyPREFERENCES.
        sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        orderstatus = findViewById(R.id.ordertext);

        save = findViewById(R.id.save);
        // Starting backgrounds; status replies replace them once the batch states are known.
        ordermore.setBackground(ContextCompat.getDrawable(OrderSummary.this, R.drawable.ic_order_more_button));
        placeorder.setBackground(ContextCompat.getDrawable(OrderSummary.this, R.drawable.ic_pay_bill_active_button));


        titletotal = findViewById(R.id.textView48);
        titlediscountedtotal = findViewById(R.id.textView49);
        previoustitletotal = findViewById(R.id.previous_total);
        previoustitletotalwithoutdiscount = findViewById(R.id.previous_total_with_discount);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The coupon strip scrolls horizontally.
        LinearLayoutManager linearLayoutManagerVertical = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        couponlayout=findViewById(R.id.couponlayout);
        coupon_recyclerview = couponlayout.findViewById(R.id.coupon_recycler_view);
        filterCouponlist = new ArrayList<>();
        horizontal_coupon_adapter = new Horizontal_Coupon_Adapter(this, filterCouponlist, 1);
        coupon_recyclerview.setLayoutManager(linearLayoutManagerVertical);
        // No item animator, so refilling the coupon list redraws it without change animations.
        coupon_recyclerview.setItemAnimator(null);
        coupon_recyclerview.setAdapter(horizontal_coupon_adapter);
        fragmentManager = getSupportFragmentManager();
        // A tap on a coupon opens its details sheet with the tapped Coupon as the "coupon"
        // argument. Positions come from RecyclerTouchListener, which skips views that have no
        // adapter position.
        coupon_recyclerview.addOnItemTouchListener(new RecyclerTouchListener(this, coupon_recyclerview, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Bundle extras = new Bundle();
                extras.putSerializable("coupon", filterCouponlist.get(position));
                CouponDetailsBottomsheet couponBottomSheetFragment=new CouponDetailsBottomsheet();
                couponBottomSheetFragment.setArguments(extras);
                couponBottomSheetFragment.show(fragmentManager, "coupondetails");
            }

            // Long presses on coupons do nothing.
            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        // Mode 1 adapter for the current rows, over the ordersList created above.
        adapter = new SummaryAdapter(OrderSummary.this, ordersList, 1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // One divider decoration object is added to both vertical lists.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(OrderSummary.this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        /* Previous order code */
        adapter1 = new SummaryAdapter(OrderSummary.this, tempList, 2);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getApplicationContext());
        previousRecyclerview.setLayoutManager(layoutManager1);
        previousRecyclerview.setItemAnimator(new DefaultItemAnimator());
        previousRecyclerview.addItemDecoration(dividerItemDecoration);
        previousRecyclerview.setAdapter(adapter1);

        /* Toolbar Code */
        relativeLayout = findViewById(R.id.relative);
        mAuth = FirebaseAuth.getInstance();
        mAuth.getCurrentUser();

        RelativeLayout toolbar = findViewById(R.id.toolbar);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        ImageView toolbar_button = toolbar.findViewById(R.id.backicon);

        // Starts with the stored restaurant name; each status reply overwrites it with the
        // server's restaurant_name.
        toolbar_title.setText(sharedPreferences.getString("Restaurant_name", null));
        // The toolbar back icon opens the menu with Class "Orders", unlike the system back button,
        // which sends "Summary".
        toolbar_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent orderplaced = new Intent(OrderSummary.this, MenuListAfterScanning.class);
                orderplaced.putExtra("Class", "Orders");
                startActivity(orderplaced);
                finish();
            }
        });


        // Opens the phone-number screen and finishes this one when the auth state reports no user.
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                if (firebaseAuth.getCurrentUser() == null) {
                    startActivity(new Intent(OrderSummary.this, mobileNumber.class));
                    finish();
                }
            }
        };

        // The checker is initialised with this activity and this activity is added as a listener;
        // onInternetConnectivityChanged then opens the no-internet screen on disconnects.
        InternetAvailabilityChecker.init(OrderSummary.this);
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);
        recyclerView.setAdapter(adapter);
        // The "Class" extra picks the first load. Every launcher has to supply it, since equals is
        // called on the returned value and a missing extra makes that first call throw.
        final Intent orderintent = getIntent();
        // Launches from the scanner or an item screen keep the intent's Status and load through
        // checkuserstatus.
        if (orderintent.getStringExtra("Class").equals("QRScanner") || orderintent.getStringExtra("Class").equals("Item")) {
            intentstatus = orderintent.getStringExtra("Status");
            checkuserstatus();
        } else if (orderintent.getStringExtra("Class").equals("FCM")) {
            // Push launches: Accepted remembers the batch to show as current, and the two cancel
            // statuses carry the cancelled rows for the dialog that checkuserstatus shows once.
            // Any other status starts no load here, so the first poll, ten seconds later, loads
            // the screen.
            intentstatus = orderintent.getStringExtra("Status");

            if (orderintent.getStringExtra("Status").equals("Accepted")) {
                batch_id = orderintent.getStringExtra("Batch_id");

                checkuserstatus();
            } else if (orderintent.getStringExtra("Status").equals("Batch Cancelled")) {
                // The unchecked cast takes whatever list the push handler serialised under
                // "items".
                cancelledorderList = (List<Orders>) orderintent.getSerializableExtra("items");
                Log.e("B", "" + cancelledorderList.size());
                 checkuserstatus();
            } else if (orderintent.getStringExtra("Status").equals("Item Cancelled")) {
                cancelledorderList = (List<Orders>) orderintent.getSerializableExtra("items");
                Log.e("S", "" + cancelledorderList.size());
                checkuserstatus();
            }
        } else if (orderintent.getStringExtra("Class").equals("Order")) {
            // After a fresh order the cart path runs. prepareList only queues its request, so the
            // Accepted status and the "null" batch id set next are in place before any reply is
            // handled.
            prepareList();
            intentstatus = "Accepted";

            batch_id = "null";
        } else if (orderintent.getStringExtra("Class").equals("Bill")) {
            // From the bill screen the last accepted path is forced, and the first batch becomes
            // current.
            intentstatus = "Accepted";
            batch_id = "null";
            checkuserstatus();
        } else {
            // Any other launch keeps intentstatus as the text "null", so an accepted order goes
            // through the middle accepted path of checkuserstatus.
            data = orderintent.getStringExtra("summary");
            prepareList();
        }
        // Coupons load once here and again on each reloading resume unless coupon_block is set.
        if(!sharedPreferences.getBoolean("coupon_block", false)) {
            preparecouponList();
        }else{
            linear1.setVisibility(View.GONE);
        }
        // The first run happens at once and skips the request, leaving the first load to the
        // branch above.
        startRefreshing();
    }
    /**
     * Fetches the loyalty coin balance for this user and for the restaurant id held statically by
     * MenuListAfterScanning, then shows or hides pointsec. With loyalty enabled the section always
     * shows, with 0 for a zero balance; without it, a zero balance hides the section.
     */
    public void getCoins(){
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        HashMap d= new HashMap();
        d.put("user_id", user.getUid());
        d.put("restaurant_id",MenuListAfterScanning.restaurant_id);
        Log.e("Params in coupon",new JSONObject(d).toString());
        JsonObjectRequest obsj = new JsonObjectRequest(Request.Method.POST, API.get_loyalty_points, new JSONObject(d), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // loyaltyenabled decides whether a zero balance is still shown.
                    boolean islyltyEnabled=sharedPreferences.getBoolean("loyaltyenabled",false);
                    Log.e("Response",response.toString()+islyltyEnabled);
                    if(islyltyEnabled){
                        pointsec.setVisibility(View.VISIBLE);
                        // An exact zero shows the digit 0 without decimals.
                        if (response.getDouble("coins")==0){
                            points.setText(String.valueOf(0));
                        }
                        else{
                            DecimalFormat df = new DecimalFormat("0.00");
                            // Whole balances print without decimals, others with exactly two
                            // through the 0.00 pattern: 120.0 shows 120, while 12.5 shows 12.50.
                            if (response.getDouble("coins")==(int)response.getDouble("coins")){
                                points.setText(""+(int)response.getDouble("coins"));                            }
                            else{
                                points.setText(String.valueOf(df.format(response.getDouble("coins"))));
                            }
                        }
                    }
                    else{
                        // With loyalty disabled, a zero balance hides the section, and any other
                        // balance shows it with the same formatting rule.
                        if (response.getDouble("coins")==0){
                            pointsec.setVisibility(View.GONE);
                        }else{
                            pointsec.setVisibility(View.VISIBLE);
                            DecimalFormat df = new DecimalFormat("0.00");
                            if (response.getDouble("coins")==(int)response.getDouble("coins")){
                                points.setText(""+(int)response.getDouble("coins"));                            }
                            else{
                                points.setText(String.valueOf(df.format(response.getDouble("coins"))));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A reply without a numeric coins field ends here and leaves the points text
                    // as it was.
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            // Failures are ignored; the section keeps the visibility it had from the layout or an
            // earlier reply.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AppController.getInstance().addToRequestQueue(obsj);
    }

    /**
     * Callback that RecyclerTouchListener uses to report taps and long presses with the adapter
     * position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Main reload. It empties both static lists, posts the user id to the userstatus endpoint, and
     * rebuilds the screen from the reply: offer banners, discount flags, order_id, current and
     * previous rows, totals and button states. Guests get only the clearing and the viewdeals
     * reset, because the request is sent for other users only.
     */
    public void checkuserstatus(){


        // Makes the deal button visible again after an ADD click hid it; the reply then decides
        // its text and listener.
        viewdeals.setVisibility(View.VISIBLE);
        // Both lists are emptied before the request goes out, and the adapters are notified only
        // once the reply has refilled them.
        ordersList.clear();
        tempList.clear();


        if (sharedPreferences.getInt("Guest", 0) != 1) {

            // Spinner and touch block go on together; each of the two listeners below takes both
            // off.
            progressbarLayout.setVisibility(View.VISIBLE);
            ordersList.clear();
            tempList.clear();

            // block touches while the status request is running
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            FirebaseAuth auth = FirebaseAuth.getInstance();
            FirebaseUser currentUser = auth.getCurrentUser();

            Map<String, String> params = new HashMap<>();
            // The server looks the order up by the Firebase uid alone.
            params.put("user_id", currentUser.getUid());

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    API.userstatus, new JSONObject(params),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // The overlay is lifted first, so even a reply that fails to parse
                                // later leaves the screen usable.
                                progressbarLayout.setVisibility(View.GONE);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


                                // A reply whose text is "[]" means there is no order: all
                                // preferences are cleared and the user goes back to the QR scanner
                                // with Class "OrderSummary".
                                if (response.toString().equals("[]")) {
                                    Intent newintent = new Intent(OrderSummary.this, QRScanner.class);
                                    newintent.putExtra("Class", "OrderSummary");
                                    editor.clear();
                                    editor.apply();
                                    startActivity(newintent);
                                    OrderSummary.this.finish();
                                } else {

                                    // A reply without currentOrders throws here and lands in the
                                    // catch at the end, with both lists left empty.
                                    JSONArray jsonArray = response.getJSONArray("currentOrders");

                                    if (jsonArray.length() == 0) {

                                        // No current orders: the preferences are wiped and the
                                        // restaurant list opens in a fresh task.
                                        Intent newintent = new Intent(OrderSummary.this, RestaurantList.class);

                                        // Together these flags start the restaurant list in a task
                                        // emptied of this screen and everything below it.
                                        newintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        newintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        editor.clear();
                                        editor.apply();
                                        startActivity(newintent);
                                    } else {


                                        // Each currentOrders entry writes the same views and
                                        // preferences, so when there is more than one, the last
                                        // entry's banners, order_id and HasDiscount are what
                                        // remain.
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject obj = jsonArray.getJSONObject(i);
                                            toolbar_title.setText(obj.getString("restaurant_name"));


                                            // The special free-item card needs the SpecialDiscount
                                            // preference, special_discount true, TOD equal to 5
                                            // and a freeItem object; any failed condition hides
                                            // it.
                                            if(!sharedPreferences.getBoolean("SpecialDiscount",false)){
                                                speciallayout.setVisibility(View.GONE);
                                            }else {

                                                if(obj.getBoolean("special_discount")){
                                                    if(obj.getInt("TOD") == 5){

                                                        if(obj.has("freeItem")){
                                                            speciallayout.setVisibility(View.VISIBLE);
                                                            JSONObject freeItem = obj.getJSONObject("freeItem");
                                                            offertitle.setText("Free " + freeItem.getString("Name") );

                                                            // special_discount is already true in this branch,
                                                            // so the subtitle comes out as "<name> added in your
                                                            // order".
                                                            if(obj.has("special_discount")){

                                                                if(obj.getBoolean("special_discount")){
                                                                    offersubtitle.setText(freeItem.getString("Name") + " added in your order");
                                                                }else {
                                                                    offersubtitle.setText("Get a free " + freeItem.getString("Name") + " on order above ₹" + obj.getInt("special_discount_value"));
                                                                }
                                                            }


                                                            offertitle.setText("Free " + freeItem.getString("Name") );
                                                        }else {
                                                            speciallayout.setVisibility(View.GONE);
                                                        }
                                                    }else {
                                                        speciallayout.setVisibility(View.GONE);
                                                    }
                                                }else {
                                                    speciallayout.setVisibility(View.GONE);
                                                }

                                            }

                                            // Three reply flags pick the deal banner. Read as
                                            // free_item_discount, free_item, free_category:
                                            // false-true-false is a single free item,
                                            // true-true-false says it was added, false-false-true
                                            // is a category deal, true-false-true says a category
                                            // item was added, false-true-true offers both, and
                                            // true-true-true reports by free_item_type. The two
                                            // combinations with free_item and free_category both
                                            // false leave the banners as the last reply set them.
                                            if(!sharedPreferences.getBoolean("SpecialDiscount",false)){
                                                speciallayout.setVisibility(View.GONE);
                                                dealoftheday.setVisibility(View.GONE);
                                                dealaddmore.setVisibility(View.GONE);
                                            }else {
                                                // Single free item: the cart qualifies once
                                                // cart_total, cart_total_special and sub_total
                                                // together reach item_discount_value.
                                                if (!obj.getBoolean("free_item_discount") && obj.getBoolean("free_item") && !obj.getBoolean("free_category")) {

                                                    if (obj.getDouble("cart_total") + obj.getDouble("cart_total_special") + obj.getDouble("sub_total") >= obj.getDouble("item_discount_value")) {
                                                        Log.e("Error", "XYZ");
                                                        viewdeals.setText("ADD");
                                                        // Without a freeItem object nothing in the banner
                                                        // changes, even though the threshold was met.
                                                        if (obj.has("freeItem")) {
                                                            final JSONObject freeobject = obj.getJSONObject("freeItem");
                                                            freeitemtitle.setText(freeobject.getString("Name") + " worth " + "₹" + form.format(freeobject.getDouble("Price")) + " is FREE");
                                                            freetitle2.setText(freeobject.getString("Name") + " worth " + "₹" + form.format(freeobject.getDouble("Price")) + " is FREE");
                                                            dealoftheday.setVisibility(View.VISIBLE);
                                                            dealaddmore.setVisibility(View.GONE);


                                                            try {
                                                                // One-row list for the free item, built from the
                                                                // freeItem fields and captured by the ADD listener
                                                                // below, so AddSpecialItem can send it as choice 1.
                                                                final List<Orders> newod = new ArrayList<>();

                                                                newod.add(new Orders(freeobject.getString("_id"), freeobject.getString("Name"), 0.0, 1, " ", 0.0, "", "", freeobject.getString("item_type"), freeobject.getInt("gst"), freeobject.getInt("vat"), false, freeobject.getDouble("Price"), 0.0, freeobject.getDouble("Price"), 100, 0.0, 0.0, freeobject.getDouble("Price"), freeobject.getBoolean("drinks"), true, freeobject.getBoolean("recommended"), freeobject.getString("print_area")));



                                                                // Replaces any earlier listener. The click hides the
                                                                // button before sending, so the item cannot be sent
                                                                // twice before the next reload shows the button
                                                                // again.
                                                                viewdeals.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {


                                                                        try {
                                                                            viewdeals.setVisibility(View.GONE);
                                                                            AddSpecialItem(newod, freeobject.getDouble("Price"), freeobject.getString("Name"), 1);
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                });


                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                            // The subtitle is only used by the two-offer case.
                                                            subdesc.setVisibility(View.GONE);
                                                        }
                                                    } else {
                                                        // The value is discarded, but the call throws when
                                                        // freeItem is missing, which ends handling of the
                                                        // whole reply in the outer catch.
                                                        obj.getJSONObject("freeItem");

                                                        dealoftheday.setVisibility(View.GONE);
                                                        dealaddmore.setVisibility(View.VISIBLE);

                                                        // Shortfall to the threshold. Example:
                                                        // item_discount_value 500 with cart_total 300,
                                                        // sub_total 120 and cart_total_special 0 gives 80,
                                                        // shown as "Add Item worth ₹80 to avail this offer".
                                                        double remaining = obj.getDouble("item_discount_value") - (obj.getDouble("cart_total") + obj.getDouble("sub_total") + obj.getDouble("cart_total_special"));
                                                        desc.setText("Add Item worth ₹" + form.format(remaining) + " to avail this offer");
                                                    }
                                                }


                                                // The free item was already granted, so the add-more
                                                // banner only names it.
                                                if (obj.getBoolean("free_item_discount") && obj.getBoolean("free_item") && !obj.getBoolean("free_category")) {
                                                    JSONObject freeobject = obj.getJSONObject("freeItem");


                                                    dealoftheday.setVisibility(View.GONE);
                                                    dealaddmore.setVisibility(View.VISIBLE);

                                                    desc.setText(freeobject.getString("Name") + " added to your order.");

                                                }


                                                // Category deal alone: the threshold is
                                                // category_discount_value, and View opens the deal
                                                // sheet.
                                                if (!obj.getBoolean("free_item_discount") && obj.getBoolean("free_category") && !obj.getBoolean("free_item")) {
                                                    if (obj.getDouble("cart_total") + obj.getDouble("cart_total_special") + obj.getDouble("sub_total") >= obj.getDouble("category_discount_value")) {
                                                        Log.e("Error", "XYZ");
                                                        viewdeals.setText("View");

                                                        freeitemtitle.setText("Add any one item from this category.");
                                                        freetitle2.setText("Add any one item from this category.");

                                                        dealoftheday.setVisibility(View.VISIBLE);
                                                        dealaddmore.setVisibility(View.GONE);
                                                        // Fetched ahead of the tap so that jsonObject can
                                                        // hold the category data when the sheet opens; until
                                                        // the reply arrives it keeps its previous value.
                                                        GetDealOfTheDay();

                                                        viewdeals.setEnabled(true);

                                                        viewdeals.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                viewdeals.setEnabled(false);
                                                                viewdeals.setEnabled(true);
                                                                Log.d("Deal of the day", "resend1");
                                                                // The sheet receives the static ordersList and the
                                                                // last deal reply, with the source tag "summary".
                                                                dealOfTheDaySheet = new DealOfTheDayBottomSheet(0, jsonObject, ordersList, "summary");
                                                                dealOfTheDaySheet.show(getSupportFragmentManager(), "DealOfTheDay");
                                                            }
                                                        });

                                                        subdesc.setVisibility(View.GONE);
                                                    } else {
                                                        dealoftheday.setVisibility(View.GONE);
                                                        dealaddmore.setVisibility(View.VISIBLE);

                                                        double remaining = obj.getDouble("category_discount_value") - (obj.getDouble("cart_total") + obj.getDouble("sub_total") + obj.getDouble("cart_total_special"));
                                                        desc.setText("Add Item worth ₹" + form.format(remaining) + " to avail this offer");

                                                    }
                                                }



                                                // A category item was already granted.
                                                if (obj.getBoolean("free_item_discount") && !obj.getBoolean("free_item") && obj.getBoolean("free_category")) {

                                                    dealoftheday.setVisibility(View.GONE);
                                                    dealaddmore.setVisibility(View.VISIBLE);
                                                    desc.setText("A Free item has been added to your order.");

                                                }


                                                // Both offers on hand: once the category threshold
                                                // is met, View asks which one to take.
                                                if (!obj.getBoolean("free_item_discount") && obj.getBoolean("free_category") && obj.getBoolean("free_item")) {


                                                    if (obj.getDouble("cart_total") + obj.getDouble("cart_total_special") + obj.getDouble("sub_total") >= obj.getDouble("category_discount_value")) {
                                                        viewdeals.setText("View");
                                                        freeitemtitle.setText("Deal of the day - FREE.");
                                                        // subdesc gets text only here, in the two-offer
                                                        // case.
                                                        subdesc.setText("You have multiple offers.");

                                                        dealoftheday.setVisibility(View.VISIBLE);
                                                        dealaddmore.setVisibility(View.GONE);
                                                        GetDealOfTheDay();

                                                        viewdeals.setEnabled(true);

                                                        viewdeals.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {

                                                                // Each tap disables the button and requests the
                                                                // category data afresh; the button is enabled again
                                                                // only when the delayed dialog step runs, which
                                                                // blocks repeated taps in between.
                                                                viewdeals.setEnabled(false);
                                                                GetDealOfTheDay();
                                                                // let the deal of the day load before offering the choice
                                                                new Handler().postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        viewdeals.setEnabled(true);
                                                                        try {
                                                                            myDialognew = new Dialog(OrderSummary.this);
                                                                            myDialognew.setContentView(R.layout.multiple_offer_popup);
                                                                            myDialognew.setCanceledOnTouchOutside(false);
                                                                            // Neither the back key nor a tap outside closes it;
                                                                            // only its three buttons do.
                                                                            myDialognew.setCancelable(false);

                                                                            Window window = myDialognew.getWindow();
                                                                            Button yes = myDialognew.findViewById(R.id.yes);
                                                                            Button no = myDialognew.findViewById(R.id.no);
                                                                            TextView nothanks = myDialognew.findViewById(R.id.nothanks);
                                                                            TextView title = myDialognew.findViewById(R.id.textView61);

                                                                            // The first option names the category taken from the
                                                                            // deal reply.
                                                                            yes.setText("Select any one item from " + jsonObject.getString("Category_name"));

                                                                            JSONObject freeobject = obj.getJSONObject("freeItem");


                                                                            no.setText(freeobject.getString("Name") + " worth " + "₹" + form.format(freeobject.getDouble("Price")) + " is free");

                                                                            nothanks.setOnClickListener(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    myDialognew.dismiss();

                                                                                }
                                                                            });

                                                                            // Choosing the free item sends it as choice 1, the
                                                                            // same as the ADD path.
                                                                            no.setOnClickListener(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {

                                                                                    try {

                                                                                        JSONObject freeobject = obj.getJSONObject("freeItem");
                                                                                        List<Orders> newod = new ArrayList<>();
                                                                                        newod.add(new Orders(freeobject.getString("_id"), freeobject.getString("Name"), 0.0, 1, " ", 0.0, "", "", freeobject.getString("item_type"), freeobject.getInt("gst"), freeobject.getInt("vat"), false, freeobject.getDouble("Price"), 0.0, freeobject.getDouble("Price"), 100, 0.0, 0.0, freeobject.getDouble("Price"), freeobject.getBoolean("drinks"), true, freeobject.getBoolean("recommended"), freeobject.getString("print_area")));

                                                                                        AddSpecialItem(newod, freeobject.getDouble("Price"), freeobject.getString("Name"), 1);
                                                                                    } catch (JSONException e) {
                                                                                        e.printStackTrace();
                                                                                    }

                                                                                    myDialognew.dismiss();

                                                                                }
                                                                            });

                                                                            // Choosing the category opens the deal sheet; the
                                                                            // discount6 path of onTotalButtonClicked later
                                                                            // dismisses it and sends the picked item as choice
                                                                            // 2.
                                                                            yes.setOnClickListener(new View.OnClickListener() {


                                                                                @Override
                                                                                public void onClick(View v) {

                                                                                    dealOfTheDaySheet = new DealOfTheDayBottomSheet(0, jsonObject, ordersList, "summary");
                                                                                    dealOfTheDaySheet.show(getSupportFragmentManager(), "DealOfTheDay");
                                                                                    myDialognew.dismiss();

                                                                                }
                                                                            });
                                                                            // Width and transparent background are set on the
                                                                            // window before show().
                                                                            window.setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                                                                            myDialognew.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                                            myDialognew.show();

                                                                        } catch (JSONException e1) {
                                                                            e1.printStackTrace();
                                                                        }
                                                                    }
                                                                }, 500);
                                                            }
                                                        });

                                                    } else {
                                                        dealoftheday.setVisibility(View.GONE);
                                                        dealaddmore.setVisibility(View.VISIBLE);

                                                        double remaining = obj.getDouble("category_discount_value") - (obj.getDouble("cart_total") + obj.getDouble("sub_total") + obj.getDouble("cart_total_special"));
                                                        desc.setText("Add Item worth ₹" + form.format(remaining) + " to avail this offer");

                                                    }

                                                }


                                                // All three flags: free_item_type 1 names the
                                                // granted item, 2 gives the generic note, and any
                                                // other value changes nothing.
                                                if (obj.getBoolean("free_item_discount") && obj.getBoolean("free_item") && obj.getBoolean("free_category")) {


                                                    if (obj.getInt("free_item_type") == 1) {
                                                        JSONObject freeobject = obj.getJSONObject("freeItem");


                                                        dealoftheday.setVisibility(View.GONE);
                                                        dealaddmore.setVisibility(View.VISIBLE);
                                                        desc.setText(freeobject.getString("Name") + " added to your order.");


                                                    } else if (obj.getInt("free_item_type") == 2) {
                                                        dealoftheday.setVisibility(View.GONE);
                                                        dealaddmore.setVisibility(View.VISIBLE);

                                                        desc.setText("A Free item has been added to your order.");
                                                    }
                                                }
                                            }


                                            String userstatus;


                                            // Maps discount_type to the HasDiscount preference.
                                            // LIMIT is true while discountRemaining is not 0; MOV
                                            // becomes true once amountRemaining is 0; HYBRID needs
                                            // amountRemaining 0 and discountRemaining not 0; FLAT
                                            // is always true and NODISCOUNT false. Any other type
                                            // leaves the stored value as it was.
                                            if (obj.getString("discount_type").equals("LIMIT")) {
                                                if (obj.getInt("discountRemaining") != 0) {
                                                    editor.putBoolean("HasDiscount", true);
                                                    editor.apply();
                                                } else {
                                                    editor.putBoolean("HasDiscount", false);
                                                    editor.apply();
                                                }
                                            } else if (obj.getString("discount_type").equals("MOV")) {
                                                // getInt truncates fractions, so an amountRemaining
                                                // of 0.4 reads as 0 and counts as reached.
                                                if (obj.getInt("amountRemaining") != 0) {
                                                    editor.putBoolean("HasDiscount", false);
                                                    editor.apply();
                                                } else {
                                                    editor.putBoolean("HasDiscount", true);
                                                    editor.apply();
                                                }
                                            } else if (obj.getString("discount_type").equals("HYBRID")) {
                                                if (obj.getInt("amountRemaining") != 0) {
                                                    editor.putBoolean("HasDiscount", false);
                                                    editor.apply();
                                                } else {
                                                    if (obj.getInt("discountRemaining") != 0) {
                                                        editor.putBoolean("HasDiscount", true);
                                                        editor.apply();
                                                    } else {
                                                        editor.putBoolean("HasDiscount", false);
                                                        editor.apply();
                                                    }
                                                }
                                            } else if (obj.getString("discount_type").equals("FLAT")) {
                                                editor.putBoolean("HasDiscount", true);
                                                editor.apply();
                                            } else if (obj.getString("discount_type").equals("NODISCOUNT")) {
                                                editor.putBoolean("HasDiscount", false);
                                                editor.apply();
                                                // NODISCOUNT also hides the savings row;
                                                // calculateTotal shows it again whenever the
                                                // discount it receives is not 0.
                                                saving.setVisibility(View.GONE);
                                            }

                                            // Stored for the cancel, update, add-order and deal
                                            // requests, which all read the order id back from
                                            // preferences.
                                            editor.putString("order_id", obj.getString("_id"));
                                            editor.apply();
                                            // The order status picks one of four paths:
                                            // orderplaced; any status other than orderaccepted or
                                            // getbill, which leaves for the restaurant list;
                                            // orderaccepted or getbill while intentstatus is not
                                            // "Accepted"; and those same statuses while it is.
                                            userstatus = obj.getString("status");
                                            // Sum of the reply's total_savings and cart_savings.
                                            specialdiscount = (obj.getDouble("total_savings") + obj.getDouble("cart_savings"));

                                            // Placed order: the waiting animation is shown first,
                                            // and the batch handling below may replace it.
                                            if (userstatus.equals("orderplaced")) {


                                                lottielayout.setVisibility(View.VISIBLE);
                                                lottieAnimationView.setAnimation(R.raw.orderwaiting);
                                                lottieAnimationView.playAnimation();
                                                orderstatus.setText("Your order has been placed.\n Please wait for the restaurant to accept it.");


                                                if (intentstatus.equals("Batch Cancelled")) {
                                                    d = new OrderCancelledDialog(OrderSummary.this, cancelledorderList);
                                                    // isFinishing keeps a dialog from being shown on a
                                                    // screen that is already closing.
                                                    if (!isFinishing()) {
                                                        d.show();
                                                    }
                                                    // Reset so later polls do not show the same cancel
                                                    // dialog again.
                                                    intentstatus = "null";
                                                }
                                                if (intentstatus.equals("Item Cancelled")) {
                                                    d = new OrderCancelledDialog(OrderSummary.this, cancelledorderList);
                                                    if (!isFinishing()) {
                                                        d.show();
                                                    }
                                                    intentstatus = "null";
                                                }


                                                // An orderplaced order with an empty batch array is
                                                // cancelled as a whole through cancelorder.
                                                if (!obj.getJSONArray("batch").toString().equals("[]")) {

                                                    JSONArray jsonArray1 = obj.getJSONArray("batch");
                                                    if(jsonArray1.length()>1){
                                                        // the first batch is the current order, the others are listed as previous orders
                                                        JSONObject object1 = jsonArray1.getJSONObject(0);

                                                        // The animation follows the first batch only; later
                                                        // batches just feed the previous list.
                                                        if(object1.getString("status").equals("orderaccepted")){
                                                            lottielayout.setVisibility(View.VISIBLE);
                                                            lottieAnimationView.setAnimation(R.raw.empty_card);
                                                            lottieAnimationView.playAnimation();
                                                            orderstatus.setText("Restaurant has confirmed your order.\n Delicious food will be served soon");

                                                        }else {
                                                            lottielayout.setVisibility(View.VISIBLE);
                                                            lottieAnimationView.setAnimation(R.raw.orderwaiting);
                                                            lottieAnimationView.playAnimation();
                                                            orderstatus.setText("Your order has been placed.\n Please wait for the restaurant to accept it.");

                                                        }


                                                        String batchid = object1.getString("_id");
                                                        JSONArray jsonArray_items = object1.getJSONArray("items");
                                                        // item_len is true for a one-row batch, and the same
                                                        // value is passed to every row of that batch.
                                                        boolean item_len;
                                                        if(jsonArray_items.length() == 1){
                                                            item_len = true;
                                                        }else{
                                                            item_len = false;
                                                        }

                                                        for(int k = 0 ; k < jsonArray_items.length(); k++) {

                                                            JSONObject object_item = jsonArray_items.getJSONObject(k);

                                                            // one item next to the special item counts as a single item
                                                            if (object_item.getBoolean("specialItem")) {
                                                                if (jsonArray_items.length() == 2) {
                                                                    item_len = true;
                                                                }

                                                            }

                                                            // Rows of an accepted batch and of any other batch
                                                            // differ only in the type argument, 2 or 1.
                                                            if (object1.getString("status").equals("orderaccepted")) {

                                                                Orders od = new Orders(object_item.getString("name"), object_item.getDouble("price"), object_item.getInt("quantity"), object_item.getString("instructions"), object_item.getInt("optionPrice"), object_item.getString("customisation"), object_item.getString("category"), object_item.getString("item_type"), object_item.getString("_id"), 2, item_len, batchid, object_item.getInt("gst"), object_item.getInt("vat"),object_item.getBoolean("specialItem"),object_item.getDouble("originalPrice"),object_item.getDouble("originalOptionPrice"),object_item.getDouble("totalPrice"),object_item.getInt("tod"),object_item.getDouble("discountPercentage"),object_item.getDouble("discountValue"),object_item.getDouble("savings"),object_item.getBoolean("freeItem"));

                                                                ordersList.add(od);
                                                            } else {

                                                                Orders od = new Orders(object_item.getString("name"), object_item.getDouble("price"), object_item.getInt("quantity"), object_item.getString("instructions"), object_item.getInt("optionPrice"), object_item.getString("customisation"), object_item.getString("category"), object_item.getString("item_type"), object_item.getString("_id"), 1, item_len, batchid, object_item.getInt("gst"), object_item.getInt("vat"),object_item.getBoolean("specialItem"),object_item.getDouble("originalPrice"),object_item.getDouble("originalOptionPrice"),object_item.getDouble("totalPrice"),object_item.getInt("tod"),object_item.getDouble("discountPercentage"),object_item.getDouble("discountValue"),object_item.getDouble("savings"),object_item.getBoolean("freeItem"));

                                                                ordersList.add(od);
                                                            }

                                                        }

                                                        // Sums over every batch after the first. Example:
                                                        // one earlier batch with batch_total 400,
                                                        // batch_total_special 50, batch_savings 30 and
                                                        // batch_discount 20 gives batchtotal 480 and
                                                        // previousdiscount 50, so the card shows ₹430 with
                                                        // ₹480 struck through.
                                                        double batchtotal = 0.0;
                                                        double previousdiscount = 0.0;
                                                        double aftersavingtotal;
                                                        for(int k = 1; k < jsonArray1.length(); k++){

                                                            JSONObject object_batch = jsonArray1.getJSONObject(k);
                                                            String batch_id1 = object_batch.getString("_id");
                                                            // batch_savings is added to both sums, so it cancels
                                                            // out of the net figure and only widens the
                                                            // struck-through one.
                                                            batchtotal = batchtotal + object_batch.getDouble("batch_total") + object_batch.getDouble("batch_total_special") + object_batch.getDouble("batch_savings");
                                                            previousdiscount = previousdiscount + object_batch.getDouble("batch_discount") + object_batch.getDouble("batch_savings");
                                                            JSONArray items = object_batch.getJSONArray("items");
                                                            boolean item_len1;
                                                            if(items.length() == 1){
                                                                item_len1 = true;
                                                            }else{
                                                                item_len1 = false;
                                                            }

                                                            for(int l = 0; l < items.length(); l++){
                                                                JSONObject object_items = items.getJSONObject(l);

                                                                if (object_items.getBoolean("specialItem")) {
                                                                    if (items.length() == 2) {
                                                                        item_len1 = true;
                                                                    }
                                                                }

                                                                if (object_batch.getString("status").equals("orderaccepted")) {

                                                                    Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 2, item_len1, batch_id1, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                    tempList.add(od);
                                                                } else {

                                                                    Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 1, item_len1, batch_id1, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                    tempList.add(od);
                                                                }

                                                            }
                                                        }

                                                        DecimalFormat format = new DecimalFormat("0.00");
                                                        aftersavingtotal = batchtotal - previousdiscount;
                                                        // A whole net prints without decimals, others with
                                                        // two: 430.0 gives ₹430, and 429.5 gives ₹429.50.
                                                        int test = (int) aftersavingtotal;
                                                        if (aftersavingtotal == test) {
                                                            previoustitletotal.setText("₹" + test + "");
                                                        } else {
                                                            previoustitletotal.setText("₹" + format.format(aftersavingtotal) + "");
                                                        }

                                                        // With no discount the struck figure would equal the
                                                        // net, so it is hidden.
                                                        if(previousdiscount == 0){
                                                            previoustitletotalwithoutdiscount.setVisibility(View.GONE);
                                                        }else {
                                                            previoustitletotalwithoutdiscount.setVisibility(View.VISIBLE);
                                                            // The strike flag is OR'ed into the existing paint
                                                            // flags, so other flags stay and repeating the call
                                                            // changes nothing.
                                                            previoustitletotalwithoutdiscount.setPaintFlags(previoustitletotalwithoutdiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                            int wholeTotal = (int) batchtotal;
                                                            if (batchtotal == wholeTotal) {
                                                                previoustitletotalwithoutdiscount.setText("₹" + wholeTotal + "");
                                                            } else {
                                                                previoustitletotalwithoutdiscount.setText("₹" + format.format(batchtotal) + "");
                                                            }
                                                        }
                                                        previousRecyclerview.setVisibility(View.VISIBLE);
                                                        previouscard.setVisibility(View.VISIBLE);
                                                        // Both adapters redraw only after all rows are in
                                                        // place.
                                                        adapter.notifyDataSetChanged();
                                                        adapter1.notifyDataSetChanged();

                                                        if (sharedPreferences.getBoolean("HasDiscount", false)) {
                                                            discount = object1.getDouble("batch_discount") + object1.getDouble("batch_savings");
                                                        } else {
                                                            discount = object1.getDouble("batch_discount") + object1.getDouble("batch_savings");
                                                        }
                                                        // Gross of the current batch. The discount above
                                                        // also includes batch_savings, so the net that
                                                        // calculateTotal derives leaves the savings out.
                                                        cart_total = object1.getDouble("batch_total") + object1.getDouble("batch_total_special") + object1.getDouble("batch_savings");

                                                        // In this path only the status orderaccepted counts;
                                                        // getbill does not.
                                                        int acceptedcount = 0;

                                                        for(int k = 0; k < jsonArray1.length(); k++) {

                                                            JSONObject obj1 = jsonArray1.getJSONObject(k);
                                                            if (obj1.getString("status").equals("orderaccepted")) {
                                                                acceptedcount++;
                                                            }
                                                        }

                                                        // paying the bill is only possible once every batch is accepted
                                                        if(acceptedcount == jsonArray1.length()) {
                                                            // Every batch accepted: the arrow variant of the
                                                            // pay-bill icon, and the button becomes clickable.
                                                            placeorder.setBackgroundResource(R.drawable.ic_pay_bill_with_forword_arrow_active_button);
                                                            placeorder.setClickable(true);
                                                        }else {
                                                            placeorder.setBackgroundResource(R.drawable.ic_pay_bill_disable_button);
                                                            placeorder.setClickable(false);
                                                        }

                                                    } else if (jsonArray1.length() == 1) {

                                                        // A single batch is the current order, and there is
                                                        // no previous card.
                                                        for (int k = 0; k < jsonArray1.length(); k++) {

                                                            JSONObject object1 = jsonArray1.getJSONObject(k);

                                                            if (object1.getString("status").equals("orderaccepted")) {
                                                                lottielayout.setVisibility(View.VISIBLE);
                                                                lottieAnimationView.setAnimation(R.raw.empty_card);
                                                                lottieAnimationView.playAnimation();
                                                                orderstatus.setText("Restaurant has confirmed your order.\n Delicious food will be served soon");
                                                                ordermore.setBackgroundResource(R.drawable.ic_order_more_with_back_arrow_button);
                                                                // A single accepted batch uses the plain active
                                                                // pay-bill icon; the multi-batch case uses the arrow
                                                                // variant.
                                                                placeorder.setBackgroundResource(R.drawable.ic_pay_bill_active_button);
                                                                placeorder.setClickable(true);
                                                            } else {
                                                                lottielayout.setVisibility(View.VISIBLE);
                                                                lottieAnimationView.setAnimation(R.raw.orderwaiting);
                                                                lottieAnimationView.playAnimation();
                                                                orderstatus.setText("Your order has been placed.\n Please wait for the restaurant to accept it.");
                                                                ordermore.setBackgroundResource(R.drawable.ic_order_more_with_back_arrow_button);
                                                                placeorder.setBackgroundResource(R.drawable.ic_pay_bill_disable_button);
                                                                placeorder.setClickable(false);
                                                            }

                                                            String batchid = object1.getString("_id");
                                                            JSONArray items = object1.getJSONArray("items");
                                                            // Same single-row rule as the multi-batch path,
                                                            // including the case of one item beside a special
                                                            // item.
                                                            boolean item_len = items.length() == 1;

                                                            for (int l = 0; l < items.length(); l++) {

                                                                JSONObject object_item = items.getJSONObject(l);

                                                                if (object_item.getBoolean("specialItem")) {
                                                                    if (items.length() == 2) {
                                                                        item_len = true;
                                                                    }
                                                                }

                                                                if (object1.getString("status").equals("orderaccepted")) {

                                                                    Orders od = new Orders(object_item.getString("name"), object_item.getDouble("price"), object_item.getInt("quantity"), object_item.getString("instructions"), object_item.getInt("optionPrice"), object_item.getString("customisation"), object_item.getString("category"), object_item.getString("item_type"), object_item.getString("_id"), 2, item_len, batchid, object_item.getInt("gst"), object_item.getInt("vat"),object_item.getBoolean("specialItem"),object_item.getDouble("originalPrice"),object_item.getDouble("originalOptionPrice"),object_item.getDouble("totalPrice"),object_item.getInt("tod"),object_item.getDouble("discountPercentage"),object_item.getDouble("discountValue"),object_item.getDouble("savings"),object_item.getBoolean("freeItem"));

                                                                    ordersList.add(od);
                                                                } else {

                                                                    Orders od = new Orders(object_item.getString("name"), object_item.getDouble("price"), object_item.getInt("quantity"), object_item.getString("instructions"), object_item.getInt("optionPrice"), object_item.getString("customisation"), object_item.getString("category"), object_item.getString("item_type"), object_item.getString("_id"), 1, item_len, batchid, object_item.getInt("gst"), object_item.getInt("vat"),object_item.getBoolean("specialItem"),object_item.getDouble("originalPrice"),object_item.getDouble("originalOptionPrice"),object_item.getDouble("totalPrice"),object_item.getInt("tod"),object_item.getDouble("discountPercentage"),object_item.getDouble("discountValue"),object_item.getDouble("savings"),object_item.getBoolean("freeItem"));

                                                                    ordersList.add(od);
                                                                }
                                                            }

                                                            if (sharedPreferences.getBoolean("HasDiscount", false)) {
                                                                discount = object1.getDouble("batch_discount") + object1.getDouble("batch_savings");
                                                            } else {
                                                                discount = object1.getDouble("batch_discount") + object1.getDouble("batch_savings");
                                                            }
                                                            cart_total = object1.getDouble("batch_total") + object1.getDouble("batch_total_special") + object1.getDouble("batch_savings");
                                                        }
                                                        // With one batch the previous card is hidden.
                                                        previousRecyclerview.setVisibility(View.GONE);
                                                        previouscard.setVisibility(View.GONE);
                                                        adapter.notifyDataSetChanged();
                                                        adapter1.notifyDataSetChanged();
                                                    }

                                                    // Totals come from the current batch's figures.
                                                    // Example: batch_total 500, batch_total_special 0,
                                                    // batch_savings 40 and batch_discount 60 give
                                                    // cart_total 540 and discount 100, so ₹440 is
                                                    // payable, ₹540 is struck through and ₹100 is shown
                                                    // as saved.
                                                    calculateTotal(discount, cart_total);
                                                }else {
                                                    cancelorder();
                                                }

                                            } else if (!userstatus.equals("orderaccepted") && !userstatus.equals("getbill")) {

                                                // For an unknown status the stored preferences are
                                                // wiped and the restaurant list opens in a fresh task.
                                                Intent newintent = new Intent(OrderSummary.this, RestaurantList.class);

                                                newintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                newintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                editor.clear();
                                                editor.apply();
                                                startActivity(newintent);

                                            } else if (!intentstatus.equals("Accepted")) {

                                                // Accepted or getbill status without an Accepted
                                                // launch. Here getbill counts like orderaccepted for
                                                // the animation, the row type and the pay-bill
                                                // count.
                                                if (intentstatus.equals("Batch Cancelled")) {
                                                    new OrderCancelledDialog(OrderSummary.this, cancelledorderList).show();
                                                    intentstatus = "null";
                                                }
                                                if (intentstatus.equals("Item Cancelled")) {
                                                    new OrderCancelledDialog(OrderSummary.this, cancelledorderList).show();
                                                    intentstatus = "null";
                                                }


                                                if (!obj.getJSONArray("batch").toString().equals("[]")) {
                                                    JSONArray jsonArray1 = obj.getJSONArray("batch");
                                                    double previousdiscount = 0.0;
                                                    // Cleared again right before refilling, so the lists
                                                    // hold only this entry's rows.
                                                    ordersList.clear();
                                                    tempList.clear();


                                                    if(jsonArray1.length()>1){

                                                        JSONObject object1 = jsonArray1.getJSONObject(0);

                                                        String batchid = object1.getString("_id");

                                                        // The first batch's status picks the animation; any
                                                        // status other than orderaccepted and getbill counts
                                                        // as waiting.
                                                        if(!object1.getString("status").equals("orderaccepted") && !object1.getString("status").equals("getbill")){
                                                            lottielayout.setVisibility(View.VISIBLE);
                                                            lottieAnimationView.setAnimation(R.raw.orderwaiting);
                                                            lottieAnimationView.playAnimation();
                                                            orderstatus.setText("Your order has been placed.\n Please wait for the restaurant to accept it.");

                                                        }else {
                                                            lottielayout.setVisibility(View.VISIBLE);
                                                            lottieAnimationView.setAnimation(R.raw.empty_card);
                                                            lottieAnimationView.playAnimation();
                                                            orderstatus.setText("Restaurant has confirmed your order.\n Delicious food will be served soon");
                                                        }

                                                        JSONArray jsonArray_items = object1.getJSONArray("items");
                                                        boolean item_len;
                                                        // Unlike the orderplaced path, item_len gets no
                                                        // special-item adjustment here.
                                                        if(jsonArray_items.length() == 1){
                                                            item_len = true;
                                                        }else{
                                                            item_len = false;
                                                        }

                                                        for(int k = 0; k < jsonArray_items.length(); k++){

                                                            JSONObject object_items = jsonArray_items.getJSONObject(k);

                                                            if (!object1.getString("status").equals("orderaccepted") && !object1.getString("status").equals("getbill")) {

                                                                Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 1, item_len, batchid, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                ordersList.add(od);
                                                            } else {

                                                                Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 2, item_len, batchid, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                ordersList.add(od);
                                                            }

                                                        }

                                                        // Same sums as in the orderplaced path, where the
                                                        // worked example is traced.
                                                        double batchtotal = 0.0;
                                                        for (int k = 1; k < jsonArray1.length(); k++) {

                                                            JSONObject object_batch = jsonArray1.getJSONObject(k);
                                                            batchtotal = batchtotal + object_batch.getDouble("batch_total") + object_batch.getDouble("batch_total_special") + object_batch.getDouble("batch_savings");
                                                            previousdiscount = previousdiscount + object_batch.getDouble("batch_discount") + object_batch.getDouble("batch_savings");
                                                            JSONArray items = object_batch.getJSONArray("items");
                                                            String batch_id1 = object_batch.getString("_id");
                                                            boolean item_len1;
                                                            if(items.length() == 1){
                                                                item_len1 = true;
                                                            }else{
                                                                item_len1 = false;
                                                            }

                                                            for (int l = 0; l < items.length(); l++) {
                                                                JSONObject object_items = items.getJSONObject(l);

                                                                if (!object_batch.getString("status").equals("orderaccepted") && !object_batch.getString("status").equals("getbill")) {

                                                                    Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 1, item_len1, batch_id1, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                    tempList.add(od);
                                                                } else {

                                                                    Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 2, item_len1, batch_id1, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                    tempList.add(od);
                                                                }
                                                            }
                                                        }

                                                        DecimalFormat format = new DecimalFormat("0.00");
                                                        double aftersavingtotal = batchtotal - previousdiscount;
                                                        int test = (int) aftersavingtotal;
                                                        if (aftersavingtotal == test) {
                                                            previoustitletotal.setText("₹" + test + "");
                                                        } else {
                                                            previoustitletotal.setText("₹" + format.format(aftersavingtotal) + "");
                                                        }

                                                        if (previousdiscount == 0) {
                                                            previoustitletotalwithoutdiscount.setVisibility(View.GONE);
                                                        } else {
                                                            previoustitletotalwithoutdiscount.setVisibility(View.VISIBLE);
                                                            previoustitletotalwithoutdiscount.setPaintFlags(titletotal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                            int wholeTotal = (int) batchtotal;
                                                            if (batchtotal == wholeTotal) {
                                                                previoustitletotalwithoutdiscount.setText("₹" + wholeTotal + "");
                                                            } else {
                                                                previoustitletotalwithoutdiscount.setText("₹" + format.format(batchtotal) + "");
                                                            }
                                                        }
                                                        previousRecyclerview.setVisibility(View.VISIBLE);
                                                        previouscard.setVisibility(View.VISIBLE);
                                                        adapter.notifyDataSetChanged();
                                                        adapter1.notifyDataSetChanged();

                                                        if (sharedPreferences.getBoolean("HasDiscount", false)) {
                                                            discount = object1.getDouble("batch_discount") + object1.getDouble("batch_savings");
                                                        } else {
                                                            discount = object1.getDouble("batch_discount") + object1.getDouble("batch_savings");
                                                        }
                                                        cart_total = object1.getDouble("batch_total") + object1.getDouble("batch_total_special") + object1.getDouble("batch_savings");

                                                        int acceptedcount = 0;
                                                        for (int k = 0; k < jsonArray1.length(); k++) {
                                                            JSONObject obj1 = jsonArray1.getJSONObject(k);
                                                            // getbill counts as accepted here too, so a batch
                                                            // already at the bill stage does not hold back
                                                            // paying.
                                                            if (obj1.getString("status").equals("orderaccepted") || obj1.getString("status").equals("getbill")) {
                                                                acceptedcount++;
                                                            }
                                                        }

                                                        if (acceptedcount == jsonArray1.length()) {
                                                            placeorder.setBackgroundResource(R.drawable.ic_pay_bill_with_forword_arrow_active_button);
                                                            placeorder.setClickable(true);
                                                        } else {
                                                            placeorder.setBackgroundResource(R.drawable.ic_pay_bill_disable_button);
                                                            placeorder.setClickable(false);
                                                        }

                                                    } else if (jsonArray1.length() == 1) {

                                                        // Single batch: background, clickability and
                                                        // animation follow its state.
                                                        for (int k = 0; k < jsonArray1.length(); k++) {

                                                            JSONObject object1 = jsonArray1.getJSONObject(k);
                                                            String os_batch = object1.getString("_id");

                                                            if (!object1.getString("status").equals("orderaccepted") && !object1.getString("status").equals("getbill")) {
                                                                ordermore.setBackgroundResource(R.drawable.ic_order_more_with_back_arrow_button);
                                                                placeorder.setBackgroundResource(R.drawable.ic_pay_bill_disable_button);
                                                                lottielayout.setVisibility(View.VISIBLE);
                                                                lottieAnimationView.setAnimation(R.raw.orderwaiting);
                                                                lottieAnimationView.playAnimation();
                                                                orderstatus.setText("Your order has been placed.\n Please wait for the restaurant to accept it.");
                                                            } else {
                                                                placeorder.setBackgroundResource(R.drawable.ic_pay_bill_active_button);
                                                                ordermore.setBackgroundResource(R.drawable.ic_order_more_with_back_arrow_button);
                                                                placeorder.setClickable(true);
                                                                lottielayout.setVisibility(View.VISIBLE);
                                                                lottieAnimationView.setAnimation(R.raw.empty_card);
                                                                lottieAnimationView.playAnimation();
                                                                orderstatus.setText("Restaurant has confirmed your order.\n Delicious food will be served soon");
                                                            }

                                                            JSONArray jsonArray2 = object1.getJSONArray("items");
                                                            boolean item_len;
                                                            if(jsonArray2.length() == 1){
                                                                item_len = true;
                                                            }else{
                                                                item_len = false;
                                                            }

                                                            for (int j = 0; j < jsonArray2.length(); j++) {

                                                                JSONObject object_items = jsonArray2.getJSONObject(j);

                                                                if (!object1.getString("status").equals("orderaccepted") && !object1.getString("status").equals("getbill")) {

                                                                    Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 1, item_len, os_batch, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                    ordersList.add(od);
                                                                } else {

                                                                    Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 2, item_len, os_batch, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                    ordersList.add(od);
                                                                }
                                                            }

                                                            if (sharedPreferences.getBoolean("HasDiscount", false)) {
                                                                discount = object1.getDouble("batch_discount") + object1.getDouble("batch_savings");
                                                            } else {
                                                                discount = object1.getDouble("batch_discount") + object1.getDouble("batch_savings");
                                                            }
                                                            cart_total = object1.getDouble("batch_total") + object1.getDouble("batch_total_special") + object1.getDouble("batch_savings");
                                                        }
                                                        previousRecyclerview.setVisibility(View.GONE);
                                                        previouscard.setVisibility(View.GONE);
                                                        adapter.notifyDataSetChanged();
                                                        adapter1.notifyDataSetChanged();
                                                    }

                                                    // Runs after either batch layout, with the current
                                                    // batch's figures.
                                                    calculateTotal(discount, cart_total);

                                                } else {
                                                    cancelorder();
                                                }

                                            } else {

                                                // Accepted or getbill status with intentstatus
                                                // "Accepted", as set by a push Accepted and by the
                                                // Order and Bill launches. The batch whose id equals
                                                // batch_id is current and all others are previous.
                                                lottielayout.setVisibility(View.VISIBLE);
                                                lottieAnimationView.setAnimation(R.raw.empty_card);
                                                lottieAnimationView.playAnimation();
                                                orderstatus.setText("Restaurant has confirmed your order.\n Delicious food will be served soon");

                                                if (!obj.getJSONArray("batch").toString().equals("[]")) {

                                                    JSONArray jsonArray1 = obj.getJSONArray("batch");

                                                    // A new mode 2 adapter replaces the current one on
                                                    // each pass, so later cart edits through adapter act
                                                    // on this adapter's list.
                                                    adapter = new SummaryAdapter(getApplicationContext(), ordersList, 2);
                                                    recyclerView.setAdapter(adapter);

                                                    if (jsonArray1.length() > 1) {
                                                        double batchtotal = 0.0;
                                                        double previousdiscount = 0.0;
                                                        // the remembered batch is the current order, every other batch is a previous order
                                                        if (batch_id.equals("null")) {
                                                            // Order and Bill launches leave batch_id as "null",
                                                            // so for them the first batch in the reply is
                                                            // current.
                                                            batch_id = jsonArray1.getJSONObject(0).getString("_id");
                                                        }

                                                        for (int k = 0; k < jsonArray1.length(); k++) {

                                                            JSONObject object1 = jsonArray1.getJSONObject(k);

                                                            // When no batch matches batch_id, for example after
                                                            // that batch was cancelled, every batch goes to the
                                                            // previous list, ordersList stays empty, and
                                                            // discount and cart_total keep their earlier values.
                                                            if (object1.getString("_id").equals(batch_id)) {

                                                                batch_id = object1.getString("_id");
                                                                JSONArray items = object1.getJSONArray("items");
                                                                boolean item_len;
                                                                if(items.length() == 1){
                                                                    item_len = true;
                                                                }else{
                                                                    item_len = false;
                                                                }

                                                                for (int l = 0; l < items.length(); l++) {
                                                                    JSONObject object_items = items.getJSONObject(l);

                                                                    // The animation is set row by row from the batch
                                                                    // status; a batch without rows leaves the confirmed
                                                                    // animation set at the start of this path.
                                                                    if (!object1.getString("status").equals("orderaccepted") && !object1.getString("status").equals("getbill")) {
                                                                        lottielayout.setVisibility(View.VISIBLE);
                                                                        lottieAnimationView.setAnimation(R.raw.orderwaiting);
                                                                        lottieAnimationView.playAnimation();
                                                                        orderstatus.setText("Your order has been placed.\n Please wait for the restaurant to accept it.");

                                                                        Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 1, item_len, batch_id, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                        ordersList.add(od);
                                                                    } else {
                                                                        lottielayout.setVisibility(View.VISIBLE);
                                                                        lottieAnimationView.setAnimation(R.raw.empty_card);
                                                                        lottieAnimationView.playAnimation();
                                                                        orderstatus.setText("Restaurant has confirmed your order.\n Delicious food will be served soon");

                                                                        Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 2, item_len, batch_id, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                        ordersList.add(od);
                                                                    }
                                                                }

                                                                if (sharedPreferences.getBoolean("HasDiscount", false)) {
                                                                    discount = object1.getDouble("batch_discount") + object1.getDouble("batch_savings");
                                                                } else {
                                                                    discount = object1.getDouble("batch_discount") + object1.getDouble("batch_savings");
                                                                }
                                                                cart_total = object1.getDouble("batch_total") + object1.getDouble("batch_total_special") + object1.getDouble("batch_savings");

                                                            } else {

                                                                // Same sums as the other paths, taken over every
                                                                // non-current batch.
                                                                batchtotal = batchtotal + object1.getDouble("batch_total") + object1.getDouble("batch_total_special") + object1.getDouble("batch_savings");
                                                                previousdiscount = previousdiscount + object1.getDouble("batch_discount") + object1.getDouble("batch_savings");
                                                                JSONArray items = object1.getJSONArray("items");
                                                                String batchid = object1.getString("_id");
                                                                boolean item_len1;
                                                                if(items.length() == 1){
                                                                    item_len1 = true;
                                                                }else{
                                                                    item_len1 = false;
                                                                }

                                                                for(int l = 0; l < items.length(); l++){
                                                                    JSONObject object_items = items.getJSONObject(l);

                                                                    if (!object1.getString("status").equals("orderaccepted") && !object1.getString("status").equals("getbill")) {

                                                                        Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 1, item_len1, batchid, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                        tempList.add(od);
                                                                    } else {

                                                                        Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 2, item_len1, batchid, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                        tempList.add(od);
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        DecimalFormat format = new DecimalFormat("0.00");
                                                        double aftersavingtotal = batchtotal - previousdiscount;
                                                        int test = (int) aftersavingtotal;
                                                        if (aftersavingtotal == test) {
                                                            previoustitletotal.setText("₹" + test + "");
                                                        } else {
                                                            previoustitletotal.setText("₹" + format.format(aftersavingtotal) + "");
                                                        }

                                                        if (previousdiscount == 0) {
                                                            previoustitletotalwithoutdiscount.setVisibility(View.GONE);
                                                        } else {
                                                            previoustitletotalwithoutdiscount.setVisibility(View.VISIBLE);
                                                            previoustitletotalwithoutdiscount.setPaintFlags(titletotal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                            int wholeTotal = (int) batchtotal;
                                                            if (batchtotal == wholeTotal) {
                                                                previoustitletotalwithoutdiscount.setText("₹" + wholeTotal + "");
                                                            } else {
                                                                previoustitletotalwithoutdiscount.setText("₹" + format.format(batchtotal) + "");
                                                            }
                                                        }
                                                        previousRecyclerview.setVisibility(View.VISIBLE);
                                                        previouscard.setVisibility(View.VISIBLE);
                                                        adapter.notifyDataSetChanged();
                                                        adapter1.notifyDataSetChanged();

                                                        int acceptedcount = 0;
                                                        for (int k = 0; k < jsonArray1.length(); k++) {
                                                            JSONObject obj1 = jsonArray1.getJSONObject(k);
                                                            if (obj1.getString("status").equals("orderaccepted") || obj1.getString("status").equals("getbill")) {
                                                                acceptedcount++;
                                                            }
                                                        }

                                                        if (acceptedcount == jsonArray1.length()) {
                                                            placeorder.setBackgroundResource(R.drawable.ic_pay_bill_with_forword_arrow_active_button);
                                                            placeorder.setClickable(true);
                                                        } else {
                                                            placeorder.setBackgroundResource(R.drawable.ic_pay_bill_disable_button);
                                                            placeorder.setClickable(false);
                                                        }

                                                    } else if (jsonArray1.length() == 1) {

                                                        // Single batch: it is current whatever batch_id
                                                        // holds.
                                                        for (int k = 0; k < jsonArray1.length(); k++) {

                                                            JSONObject object1 = jsonArray1.getJSONObject(k);

                                                            if (!object1.getString("status").equals("orderaccepted") && !object1.getString("status").equals("getbill")) {
                                                                ordermore.setBackgroundResource(R.drawable.ic_order_more_with_back_arrow_button);
                                                                placeorder.setBackgroundResource(R.drawable.ic_pay_bill_disable_button);
                                                                placeorder.setClickable(false);
                                                                lottielayout.setVisibility(View.VISIBLE);
                                                                lottieAnimationView.setAnimation(R.raw.orderwaiting);
                                                                lottieAnimationView.playAnimation();
                                                                orderstatus.setText("Your order has been placed.\n Please wait for the restaurant to accept it.");
                                                            } else {
                                                                ordermore.setBackgroundResource(R.drawable.ic_order_more_with_back_arrow_button);
                                                                placeorder.setBackgroundResource(R.drawable.ic_pay_bill_active_button);
                                                                placeorder.setClickable(true);
                                                                lottielayout.setVisibility(View.VISIBLE);
                                                                lottieAnimationView.setAnimation(R.raw.empty_card);
                                                                lottieAnimationView.playAnimation();
                                                                orderstatus.setText("Restaurant has confirmed your order.\n Delicious food will be served soon");
                                                            }
                                                            String os_batch = object1.getString("_id");

                                                            JSONArray jsonArray2 = object1.getJSONArray("items");
                                                            boolean item_len;
                                                            if(jsonArray2.length() == 1){
                                                                item_len = true;
                                                            }else{
                                                                item_len = false;
                                                            }

                                                            for (int j = 0; j < jsonArray2.length(); j++) {

                                                                JSONObject object_items = jsonArray2.getJSONObject(j);

                                                                if (!object1.getString("status").equals("orderaccepted") && !object1.getString("status").equals("getbill")) {

                                                                    Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 1, item_len, os_batch, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                    ordersList.add(od);
                                                                } else {

                                                                    Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 2, item_len, os_batch, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                    ordersList.add(od);
                                                                }
                                                            }

                                                            if (sharedPreferences.getBoolean("HasDiscount", false)) {
                                                                discount = object1.getDouble("batch_discount") + object1.getDouble("batch_savings");
                                                            } else {
                                                                discount = object1.getDouble("batch_discount") + object1.getDouble("batch_savings");
                                                            }
                                                            cart_total = object1.getDouble("batch_total") + object1.getDouble("batch_total_special") + object1.getDouble("batch_savings");

                                                        }
                                                        previousRecyclerview.setVisibility(View.GONE);
                                                        previouscard.setVisibility(View.GONE);
                                                        adapter.notifyDataSetChanged();
                                                        adapter1.notifyDataSetChanged();
                                                    }
                                                }

                                                // Unlike the two paths above, an empty batch array
                                                // does not cancel the order here; totals are written
                                                // with whatever discount and cart_total hold.
                                                calculateTotal(discount, cart_total);
                                            }

                                            // ordmore follows the reply on every path that gets
                                            // here. A false flag swaps in the disabled order-more
                                            // background, and a true one leaves the background set
                                            // above.
                                            ordmore = obj.getBoolean("order_more");
                                            if (!obj.getBoolean("order_more")) {
                                                ordermore.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.order_more_disabled));
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A missing or mistyped field stops the rest of the reply, and
                                // views keep whatever was set before the failure.
                                e.printStackTrace();

                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed request lifts the progress overlay and the touch block;
                            // the next poll asks again.
                            progressbarLayout.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    });

            // Queued here; the overlay stays until one of the two listeners runs.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    // Loads the user's current order and its batches, then refreshes the summary views.
    private void prepareList() {
        // Two-step load for the cart. The first userstatus reply is read per currentOrders entry.
        // When order_more is true, the addorder endpoint is asked about the order: its reply
        // drives the batch buttons, while the captured first reply fills the offers, the cart rows
        // and the previous batches. Both paths end in checkuserstatus, which clears and rebuilds
        // both lists.
        Log.e("List called","true");
        // The spinner and the touch block stay on until the first response arrives. If that
        // request fails, its error listener lifts them.
        progressbarLayout.setVisibility(View.VISIBLE);
        ordersList.clear();
        tempList.clear();
            // The touch block is set before the first request, whose listener lifts it again.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            Map<String, String> myparams = new HashMap<>();
            // Reads the current Firebase user directly; the check in onCreate is what ensures
            // there is one.
            myparams.put("user_id", user.getUid());
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, API.userstatus, new JSONObject(myparams),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                progressbarLayout.setVisibility(View.GONE);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                if (!response.toString().equals("[]")) {
                                    try {
                                        JSONArray cartinfo = response.getJSONArray("currentOrders");
                                        for (int i = 0; i < cartinfo.length(); i++) {
                                            final JSONObject object = cartinfo.getJSONObject(i);
                                            // Stored before branching, so the buttons and cancel
                                            // paths use the flag even when only checkuserstatus
                                            // runs.
                                            ordmore=object.getBoolean("order_more");
                                            if (object.getBoolean("order_more")){
                                                Map<String, String> objectmap = new HashMap<>();
                                                // The stored order id goes into the body and onto
                                                // the end of the URL; when none is stored, string
                                                // concatenation appends the text "null".
                                                objectmap.put("order_id", sharedPreferences.getString("order_id", null));
                                                JsonObjectRequest jsObjRequest1 = new JsonObjectRequest(Request.Method.POST, API.addorder+sharedPreferences.getString("order_id", null), new JSONObject(objectmap),
                                                        new Response.Listener<JSONObject>() {

                                                            @Override
                                                            public void onResponse(JSONObject responsenew) {
                                                                try {
                                                                    Log.e("scd","ASd");
                                                                    // Local variable that shadows the field batch_id for
                                                                    // the rest of this listener; the field keeps its
                                                                    // value, and this local tags the rows built below.
                                                                    String batch_id="";
                                                                    lottielayout.setVisibility(View.VISIBLE);
                                                                    lottieAnimationView.setAnimation(R.raw.orderwaiting);
                                                                    lottieAnimationView.playAnimation();
                                                                    orderstatus.setText("Your order has been placed.\n Please wait for the restaurant to accept it.");

                                                                    if (!responsenew.getJSONArray("batch").toString().equals("[]")){
                                                                        JSONArray batch = responsenew.getJSONArray("batch");
                                                                        // One batch gets the back-arrow order-more icon,
                                                                        // more than one gets the plain icon.
                                                                        if (batch.length()==1){
                                                                            ordermore.setBackgroundResource(R.drawable.ic_order_more_with_back_arrow_button);
                                                                        }else{
                                                                            ordermore.setBackgroundResource(R.drawable.ic_order_more_button);
                                                                        }
                                                                        // Every pass reads index 0, so batch_id ends as the
                                                                        // first batch's id, which the cart rows below are
                                                                        // tagged with.
                                                                        for (int j = 0; j < batch.length(); j++){
                                                                            JSONObject oject = batch.getJSONObject(0);
                                                                            batch_id=oject.getString("_id");
                                                                        }
                                                                        // p counts batches with status orderaccepted; pay
                                                                        // bill is enabled only when p equals the batch
                                                                        // count.
                                                                        int p=0;
                                                                        for (int j = 0; j < batch.length(); j++){
                                                                            JSONObject oject = batch.getJSONObject(j);
                                                                            if (oject.getString("status").equals("orderaccepted")){
                                                                                p++;
                                                                            }
                                                                        }
                                                                        boolean allorderaccept=false;
                                                                        if (p==batch.length()){
                                                                            allorderaccept=true;
                                                                        }
                                                                        if (allorderaccept){
                                                                            placeorder.setBackgroundResource(R.drawable.ic_pay_bill_active_button);
                                                                            placeorder.setClickable(true);
                                                                        }else{
                                                                            placeorder.setBackgroundResource(R.drawable.ic_pay_bill_disable_button);
                                                                            placeorder.setClickable(false);
                                                                        }
                                                                    }

                                                                    // Reads currentOrders from the first reply captured
                                                                    // by this inner listener, not from the addorder
                                                                    // reply.
                                                                    JSONArray cartinfo = response.getJSONArray("currentOrders");
                                                                    for (int i = 0; i < cartinfo.length(); i++) {
                                                                        final JSONObject object = cartinfo.getJSONObject(i);

                                                                        // Cart figures for calculateTotal; both include
                                                                        // cart_savings, just as the batch figures include
                                                                        // batch_savings. The savings row shows only when the
                                                                        // discount is above 0.
                                                                        discount = object.getDouble("cart_discount") + object.getDouble("cart_savings");
                                                                        cart_total = object.getDouble("cart_total") + object.getDouble("cart_savings");
                                                                        if (discount>0){
                                                                            saving.setVisibility(View.VISIBLE);
                                                                        }else{
                                                                            saving.setVisibility(View.GONE);
                                                                        }

                                                                        // The only place where rname is assigned.
                                                                        rname = object.getString("restaurant_name");
                                                                        toolbar_title.setText(object.getString("restaurant_name"));

                                                                        if (!sharedPreferences.getBoolean("SpecialDiscount", false)){
                                                                            speciallayout.setVisibility(View.GONE);
                                                                        }
                                                                        if (!sharedPreferences.getBoolean("SpecialDiscount", false)) {
                                                                            speciallayout.setVisibility(View.GONE);
                                                                            dealoftheday.setVisibility(View.GONE);
                                                                            dealaddmore.setVisibility(View.GONE);
                                                                        }else{
                                                                            // Same offer table as in checkuserstatus, with a
                                                                            // tier-discount case added after it.
                                                                            if (object.getBoolean("free_item_discount") == false && object.getBoolean("free_item") && object.getBoolean("free_category") == false) {
                                                                                if (object.getDouble("cart_total") + object.getDouble("cart_total_special") + object.getDouble("sub_total") >= object.getDouble("item_discount_value")) {
                                                                                    Log.e("Error","XYZ");
                                                                                    viewdeals.setText("ADD");
                                                                                    if (object.has("freeItem")) {
                                                                                        final JSONObject freeobject = object.getJSONObject("freeItem");
                                                                                        freeitemtitle.setText(freeobject.getString("Name") + " worth \u20B9" +  form.format(freeobject.getDouble("Price")) + " is FREE");
                                                                                        freetitle2.setText(freeobject.getString("Name") + " worth \u20B9"+  form.format(freeobject.getDouble("Price")) + " is FREE");
                                                                                        dealoftheday.setVisibility(View.VISIBLE);
                                                                                        dealaddmore.setVisibility(View.GONE);
                                                                                        try {
                                                                                            final List<Orders> newod = new ArrayList<>();
                                                                                            newod.add(new Orders(freeobject.getString("_id"),freeobject.getString("Name"),0.0,1,""+" "+"",0.0,"","",freeobject.getString("item_type"),freeobject.getInt("gst"),freeobject.getInt("vat"),false,freeobject.getDouble("Price"),0.0,freeobject.getDouble("Price"),100,0.0,0.0,freeobject.getDouble("Price"),freeobject.getBoolean("drinks"),true,freeobject.getBoolean("recommended"),freeobject.getString("print_area")));
                                                                                            viewdeals.setOnClickListener(new View.OnClickListener() {
                                                                                                @Override
                                                                                                public void onClick(View view) {
                                                                                                    try {
                                                                                                        viewdeals.setVisibility(View.GONE);
                                                                                                        AddSpecialItem(newod, freeobject.getDouble("Price"), freeobject.getString("Name"), 1);
                                                                                                    } catch (JSONException e) {
                                                                                                        e.printStackTrace();
                                                                                                    }
                                                                                                }
                                                                                            });

                                                                                        }catch (JSONException e){
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                        subdesc.setVisibility(View.GONE);
                                                                                    }
                                                                                }else {
                                                                                    final JSONObject freeobject = object.getJSONObject("freeItem");
                                                                                    dealoftheday.setVisibility(View.GONE);
                                                                                    dealaddmore.setVisibility(View.VISIBLE);

                                                                                    double value = object.getDouble("item_discount_value")-(object.getDouble("cart_total")+object.getDouble("sub_total")+object.getDouble("cart_total_special"));
                                                                                    desc.setText("Add Item worth "+"\u20B9"+form.format(value)+ " to avail this offer");
                                                                                }
                                                                            }
                                                                            if (object.getBoolean("free_item_discount") == true && object.getBoolean("free_item") && object.getBoolean("free_category") == false) {
                                                                                final JSONObject freeobject = object.getJSONObject("freeItem");
                                                                                dealoftheday.setVisibility(View.GONE);
                                                                                dealaddmore.setVisibility(View.VISIBLE);
                                                                                desc.setText(freeobject.getString("Name") + " added to your order.");
                                                                            }
                                                                            if (object.getBoolean("free_item_discount") == false && object.getBoolean("free_item") == false && object.getBoolean("free_category") == true) {
                                                                                if (object.getDouble("cart_total") + object.getDouble("cart_total_special") + object.getDouble("sub_total") >= object.getDouble("category_discount_value")) {
                                                                                    Log.e("Error","XYZ");
                                                                                    viewdeals.setText("View");
                                                                                    freeitemtitle.setText("Add any one item from this category.");
                                                                                    freetitle2.setText("Add any one item from this category.");
                                                                                    dealoftheday.setVisibility(View.VISIBLE);
                                                                                    dealaddmore.setVisibility(View.GONE);
                                                                                    GetDealOfTheDay();
                                                                                    viewdeals.setEnabled(true);
                                                                                    viewdeals.setOnClickListener(new View.OnClickListener() {
                                                                                        @Override
                                                                                        public void onClick(View v) {
                                                                                            viewdeals.setEnabled(false); // Disable the button briefly to block repeated taps
                                                                                            new Handler().postDelayed(new Runnable() {
                                                                                                @Override
                                                                                                public void run() {
                                                                                                    viewdeals.setEnabled(true);
                                                                                                    Log.d("Deal of the day", "resend1");
                                                                                                }
                                                                                            }, 2000);
                                                                                            // Unlike the two-offer case, the sheet opens at once
                                                                                            // with whatever deal reply is already stored.
                                                                                            dealOfTheDaySheet = new DealOfTheDayBottomSheet(0, jsonObject, ordersList, "summary");
                                                                                            dealOfTheDaySheet.show(getSupportFragmentManager(), "DealOfTheDay");
                                                                                        }
                                                                                    });

                                                                                    subdesc.setVisibility(View.GONE);
                                                                                } else {
                                                                                    dealoftheday.setVisibility(View.GONE);
                                                                                    dealaddmore.setVisibility(View.VISIBLE);
                                                                                    double value = object.getDouble("category_discount_value")-(object.getDouble("cart_total")+object.getDouble("sub_total")+object.getDouble("cart_total_special"));
                                                                                    desc.setText("Add Item worth "+"\u20B9"+form.format(value)+ " to avail this offer");
                                                                                }
                                                                            }
                                                                            if (object.getBoolean("free_item_discount") == false && object.getBoolean("free_category") == true && object.getBoolean("free_item") == true) {
                                                                                if (object.getDouble("cart_total") + object.getDouble("cart_total_special") + object.getDouble("sub_total") >= object.getDouble("category_discount_value")) {
                                                                                    viewdeals.setText("View");
                                                                                    freeitemtitle.setText("Deal of the day - FREE.");
                                                                                    subdesc.setText("You have multiple offers.");
                                                                                    dealoftheday.setVisibility(View.VISIBLE);
                                                                                    dealaddmore.setVisibility(View.GONE);
                                                                                    GetDealOfTheDay();
                                                                                    viewdeals.setEnabled(true);
                                                                                    // Alias so the inner listeners can capture this
                                                                                    // entry.
                                                                                    final JSONObject obj = object;
                                                                                    viewdeals.setOnClickListener(new View.OnClickListener() {
                                                                                        @Override
                                                                                        public void onClick(View v) {
                                                                                            viewdeals.setEnabled(false); // Disable the button briefly to block repeated taps
                                                                                            GetDealOfTheDay();
                                                                                            new Handler().postDelayed(new Runnable() {
                                                                                                @Override
                                                                                                public void run() {
                                                                                                    viewdeals.setEnabled(true);
                                                                                                    try {
                                                                                                        myDialognew = new Dialog(OrderSummary.this);
                                                                                                        myDialognew.setContentView(R.layout.multiple_offer_popup);
                                                                                                        myDialognew.setCanceledOnTouchOutside(false);
                                                                                                        myDialognew.setCancelable(false);
                                                                                                        Window window = myDialognew.getWindow();
                                                                                                        Button yes = myDialognew.findViewById(R.id.yes);
                                                                                                        Button no = myDialognew.findViewById(R.id.no);
                                                                                                        TextView close = myDialognew.findViewById(R.id.nothanks);
                                                                                                        yes.setText("Select any one item from " + jsonObject.getString("Category_name"));

                                                                                                        final JSONObject freeobject = obj.getJSONObject("freeItem");

                                                                                                        no.setText(freeobject.getString("Name")+" worth "+ "\u20B9"+ form.format(freeobject.getDouble("Price"))+" is free");
                                                                                                        close.setOnClickListener(new View.OnClickListener() {
                                                                                                            @Override
                                                                                                            public void onClick(View view) {
                                                                                                                myDialognew.dismiss();
                                                                                                            }
                                                                                                        });
                                                                                                        no.setOnClickListener(new View.OnClickListener() {
                                                                                                            @Override
                                                                                                            public void onClick(View v) {
                                                                                                                try {
                                                                                                                    final JSONObject freeobject = obj.getJSONObject("freeItem");
                                                                                                                    List<Orders> newod = new ArrayList<>();
                                                                                                                    newod.add(new Orders(freeobject.getString("_id"),freeobject.getString("Name"),0.0,1,""+" "+"",0.0,"","",freeobject.getString("item_type"),freeobject.getInt("gst"),freeobject.getInt("vat"),false,freeobject.getDouble("Price"),0.0,freeobject.getDouble("Price"),100,0.0,0.0,freeobject.getDouble("Price"),freeobject.getBoolean("drinks"),true,freeobject.getBoolean("recommended"),freeobject.getString("print_area")));
                                                                                                                    AddSpecialItem(newod, freeobject.getDouble("Price"), freeobject.getString("Name"), 1);
                                                                                                                } catch (JSONException e) {
                                                                                                                    e.printStackTrace();
                                                                                                                }
                                                                                                                myDialognew.dismiss();
                                                                                                            }
                                                                                                        });
                                                                                                        yes.setOnClickListener(new View.OnClickListener() {
                                                                                                            @Override
                                                                                                            public void onClick(View v) {
                                                                                                                dealOfTheDaySheet = new DealOfTheDayBottomSheet(0, jsonObject, ordersList, "summary");
                                                                                                                dealOfTheDaySheet.show(getSupportFragmentManager(), "DealOfTheDay");
                                                                                                                myDialognew.dismiss();
                                                                                                            }
                                                                                                        });
                                                                                                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                                                        myDialognew.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                                                                        myDialognew.show();
                                                                                                    } catch (JSONException e) {
                                                                                                        e.printStackTrace();
                                                                                                    }
                                                                                                }
                                                                                            }, 500);
                                                                                        }
                                                                                    });
                                                                                } else {
                                                                                    dealoftheday.setVisibility(View.GONE);
                                                                                    dealaddmore.setVisibility(View.VISIBLE);
                                                                                    double value = object.getDouble("category_discount_value") - (object.getDouble("cart_total") + object.getDouble("sub_total") + object.getDouble("cart_total_special"));
                                                                                    desc.setText("Add Item worth " + "\u20B9" + form.format(value) + " to avail this offer");
                                                                                }
                                                                            }
                                                                            if (object.getBoolean("free_item_discount") == true && object.getBoolean("free_item") == false && object.getBoolean("free_category") == true) {
                                                                                dealoftheday.setVisibility(View.GONE);
                                                                                dealaddmore.setVisibility(View.VISIBLE);
                                                                                desc.setText("A Free item has been added to your order.");

                                                                            }

                                                                            if (object.getBoolean("free_item_discount") == true && object.getBoolean("free_item") == true && object.getBoolean("free_category") == true) {
                                                                                if (object.getInt("free_item_type")==1) {
                                                                                    final JSONObject freeobject = object.getJSONObject("freeItem");
                                                                                    dealoftheday.setVisibility(View.GONE);
                                                                                    dealaddmore.setVisibility(View.VISIBLE);
                                                                                    desc.setText(freeobject.getString("Name") + " added to your order.");

                                                                                }else if (object.getInt("free_item_type")==2){
                                                                                    dealoftheday.setVisibility(View.GONE);
                                                                                    dealaddmore.setVisibility(View.VISIBLE);
                                                                                    desc.setText("A Free item has been added to your order.");
                                                                                }
                                                                            }
                                                                            // Tier discount, checked after the other offers and
                                                                            // only when no free item was granted. The threshold
                                                                            // is special_tier_discount_value.value; tod 1 means
                                                                            // a percentage and tod 2 a fixed rupee amount, and
                                                                            // any other tod changes nothing.
                                                                            if (object.getBoolean("special_tier_discount") == true && object.getBoolean("free_item_discount") == false) {
                                                                                if (object.getDouble("cart_total") + object.getDouble("cart_total_special") + object.getDouble("sub_total") >= object.getJSONObject("special_tier_discount_value").getDouble("value")) {
                                                                                    Log.e("Error","XYZ");
                                                                                    if (object.getJSONObject("special_tier_discount_value").getInt("tod") == 1) {
                                                                                        dealoftheday.setVisibility(View.GONE);
                                                                                        dealaddmore.setVisibility(View.VISIBLE);
                                                                                        // When the percentage tier is reached the second
                                                                                        // title is hidden, and nothing in this class makes
                                                                                        // it visible again.
                                                                                        freetitle2.setVisibility(View.GONE);
                                                                                        desc.setText("Congrats! you get FLAT " + form.format(object.getJSONObject("special_tier_discount_value").getDouble("discountPercentage")) + "% OFF on your bill");

                                                                                    } else if (object.getJSONObject("special_tier_discount_value").getInt("tod") == 2) {
                                                                                        dealoftheday.setVisibility(View.GONE);
                                                                                        dealaddmore.setVisibility(View.VISIBLE);
                                                                                        desc.setText("Congrats! you get FLAT " + "\u20B9" + form.format(object.getJSONObject("special_tier_discount_value").getDouble("discountValue")) + " OFF on your bill");
                                                                                    }

                                                                                    }else{
                                                                                    if (object.getJSONObject("special_tier_discount_value").getInt("tod")==1) {
                                                                                        dealoftheday.setVisibility(View.GONE);
                                                                                        dealaddmore.setVisibility(View.VISIBLE);
                                                                                        // Shortfall example: value 1000 with cart totals of
                                                                                        // 850 gives 150, shown as "Add items worth ₹150 more
                                                                                        // to get FLAT 10% OFF on your bill" for a
                                                                                        // discountPercentage of 10.
                                                                                        double value = object.getJSONObject("special_tier_discount_value").getDouble("value") - (object.getDouble("cart_total") + object.getDouble("cart_total_special") + object.getDouble("sub_total"));
                                                                                        freetitle2.setText("FLAT " + form.format(object.getJSONObject("special_tier_discount_value").getDouble("discountPercentage")) + "% OFF on your bill");
                                                                                        desc.setText("Add items worth " + "\u20B9" + form.format(value) + " more to get FLAT " + form.format(object.getJSONObject("special_tier_discount_value").getDouble("discountPercentage")) + "% OFF on your bill");
                                                                                    } else if (object.getJSONObject("special_tier_discount_value").getInt("tod")==2) {
                                                                                        dealoftheday.setVisibility(View.GONE);
                                                                                        dealaddmore.setVisibility(View.VISIBLE);
                                                                                        double value = object.getJSONObject("special_tier_discount_value").getDouble("value")-(object.getDouble("cart_total")+object.getDouble("cart_total_special")+object.getDouble("sub_total"));
                                                                                        freetitle2.setText("FLAT " + "\u20B9" + form.format(object.getJSONObject("special_tier_discount_value").getDouble("discountValue")) +" OFF on your bill");
                                                                                        desc.setText("Add items worth " + "\u20B9" + form.format(value) + " more to get FLAT " + "\u20B9" + form.format(object.getJSONObject("special_tier_discount_value").getDouble("discountValue")) + " OFF on your bill");
                                                                                    }

                                                                                }
                                                                            }

                                                                        }
                                                                        // Cart rows all get type 1 and the first batch's id;
                                                                        // alone_item is true only for a one-row cart.
                                                                        JSONArray items = object.getJSONArray("cart");
                                                                        if (!items.toString().equals("[]")) {
                                                                            boolean alone_item = false;
                                                                            if (items.length() == 1) {
                                                                                alone_item = true;
                                                                            }
                                                                            for (int j = 0; j < items.length(); j++) {
                                                                                JSONObject temp = items.getJSONObject(j);
                                                                                Orders orders = new Orders(temp.getString("name"), temp.getDouble("price"), temp.getInt("quantity"), temp.getString("instructions"), temp.getInt("optionPrice"), temp.getString("customisation"), temp.getString("category"), temp.getString("item_type"), temp.getString("_id"), 1, alone_item,batch_id, temp.getInt("gst"),temp.getInt("vat"),temp.getBoolean("specialItem"),temp.getDouble("originalPrice"),temp.getDouble("originalOptionPrice"),temp.getDouble("totalPrice"),temp.getInt("tod"),temp.getDouble("discountPercentage"),temp.getDouble("discountValue"),temp.getDouble("savings"),temp.getBoolean("freeItem"));
                                                                                ordersList.add(orders);
                                                                            }

                                                                            adapter.notifyDataSetChanged();
                                                                        }
                                                                        // In this path every batch goes to tempList, the
                                                                        // newest one included, while the cart fills
                                                                        // ordersList.
                                                                        tempList.clear();

                                                                        if (!object.getJSONArray("batch").toString().equals("[]")){
                                                                            JSONArray batch = object.getJSONArray("batch");
                                                                            // These locals shadow the field discount inside this
                                                                            // block only, so the calculateTotal call below still
                                                                            // receives the cart figures set earlier.
                                                                            double price=0,discount=0,deal=0;
                                                                            for (int j = 0; j < batch.length(); j++){
                                                                                JSONObject oject = batch.getJSONObject(j);
                                                                                // Each row is tagged with its own batch's id; this
                                                                                // is the shadowing local, not the field.
                                                                                batch_id=oject.getString("_id");
                                                                                // Same sums as in checkuserstatus; batch_savings
                                                                                // cancels out of the net that is shown.
                                                                                price += oject.getDouble("batch_total")+oject.getDouble("batch_total_special")+oject.getDouble("batch_savings");
                                                                                discount += oject.getDouble("batch_discount") + oject.getDouble("batch_savings");
                                                                                deal += oject.getDouble("batch_savings");
                                                                                JSONArray batchItems = oject.getJSONArray("items");
                                                                                boolean alone_item = false;
                                                                                if (batchItems.length() == 1) {
                                                                                    alone_item = true;
                                                                                }
                                                                                for (int k = 0; k < batchItems.length(); k++){
                                                                                    JSONObject temp = batchItems.getJSONObject(k);
                                                                                    if (oject.getString("status").equals("orderaccepted")){
                                                                                        Orders orders = new Orders(temp.getString("name"), temp.getDouble("price"), temp.getInt("quantity"), temp.getString("instructions"), temp.getInt("optionPrice"), temp.getString("customisation"), temp.getString("category"), temp.getString("item_type"), temp.getString("_id"), 2, alone_item, batch_id,temp.getInt("gst"),temp.getInt("vat"),temp.getBoolean("specialItem"),temp.getDouble("originalPrice"),temp.getDouble("originalOptionPrice"),temp.getDouble("totalPrice"),temp.getInt("tod"),temp.getDouble("discountPercentage"),temp.getDouble("discountValue"),temp.getDouble("savings"),temp.getBoolean("freeItem"));
                                                                                        tempList.add(orders);
                                                                                    }else{
                                                                                        Orders orders = new Orders(temp.getString("name"), temp.getDouble("price"), temp.getInt("quantity"), temp.getString("instructions"), temp.getInt("optionPrice"), temp.getString("customisation"), temp.getString("category"), temp.getString("item_type"), temp.getString("_id"), 1, alone_item, batch_id,temp.getInt("gst"),temp.getInt("vat"),temp.getBoolean("specialItem"),temp.getDouble("originalPrice"),temp.getDouble("originalOptionPrice"),temp.getDouble("totalPrice"),temp.getInt("tod"),temp.getDouble("discountPercentage"),temp.getDouble("discountValue"),temp.getDouble("savings"),temp.getBoolean("freeItem"));
                                                                                        tempList.add(orders);
                                                                                    }

                                                                                }
                                                                            }


                                                                            DecimalFormat format = new DecimalFormat("0.00");
                                                                            // Example: price 480 and discount 50 show ₹430 with
                                                                            // ₹480 struck through.
                                                                            double discountedPrice = price - discount;
                                                                            int wholeDiscountedPrice = (int) discountedPrice;
                                                                            if (discountedPrice == wholeDiscountedPrice) {

                                                                                previoustitletotal.setText("₹" + (wholeDiscountedPrice));
                                                                            } else
                                                                            previoustitletotal.setText("₹" + format.format(discountedPrice));
                                                                            if(discount==0.0){
                                                                                previoustitletotalwithoutdiscount.setVisibility(View.GONE);
                                                                            }else{
                                                                                previoustitletotalwithoutdiscount.setVisibility(View.VISIBLE);
                                                                                previoustitletotalwithoutdiscount.setPaintFlags(titletotal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                                                                                int wholePrice = (int) price;
                                                                                if (price == wholePrice) {

                                                                                    previoustitletotalwithoutdiscount.setText("₹" + (wholePrice));
                                                                                } else
                                                                                    previoustitletotalwithoutdiscount.setText("₹" + format.format(price));
                                                                            }
                                                                            adapter1.notifyDataSetChanged();
                                                                        }else {
                                                                            // With no batches, only the cart is shown.
                                                                            previousRecyclerview.setVisibility(View.GONE);
                                                                            previouscard.setVisibility(View.GONE);

                                                                        }
                                                                    }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                            // Runs even when parsing stopped early in the catch
                                                            // above, using whatever discount and cart_total
                                                            // hold; checkuserstatus then reloads and rebuilds
                                                            // both lists.
                                                            calculateTotal(discount,cart_total);
                                                            checkuserstatus();
                                                        }


                                                    }, new Response.ErrorListener() {

                                                        // Failures of the addorder call are ignored; the
                                                        // screen keeps its earlier state until a later
                                                        // reload.
                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {
                                                        }
                                                    });
                                                AppController.getInstance().addToRequestQueue(jsObjRequest1);
                                            }else{
                                                // Without order_more the cart step is skipped, and
                                                // the screen loads through checkuserstatus alone.
                                                checkuserstatus();
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // When the first request fails, the spinner and the touch block are lifted;
                    // the polling reloads the screen.
                    progressbarLayout.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            });

            AppController.getInstance().addToRequestQueue(jsObjRequest);

    }

    /**
     * Volley request that sends a JSON object body but parses the reply as a JSON array, as the
     * offers endpoint returns. The charset comes from the reply's Content-Type header, with
     * PROTOCOL_CHARSET as fallback, and the cache headers are kept.
     */
    public class MyJsonArrayRequest extends JsonRequest<JSONArray> {

        public MyJsonArrayRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
            // A null body is passed on as null rather than as the text "null".
            super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
        }

        @Override
        protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
            try {
                // Decodes the raw bytes with the header charset, or with PROTOCOL_CHARSET when the
                // header names none.
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers,PROTOCOL_CHARSET));
                return Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                // Both failures become a ParseError, delivered to the error listener instead of a
                // success.
                return Response.error(new ParseError(e));
            } catch (JSONException e) {
                return Response.error(new ParseError(e));
            }
        }
    }
    /**
     * Removes one ordinary or free item. Polling stops first and nothing here restarts it; only a
     * later onResume posts it again. The varargs flag marks a free-item removal by its presence
     * alone: cancelItem(id) sends false, while cancelItem(id, true), and even cancelItem(id,
     * false), sends true.
     */
    public void cancelItem(final String itemid, boolean... free_item_remove)
    {
        stopRefreshing();
        Log.e("ordmore",String.valueOf(ordmore));
        if (ordmore) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("_id", sharedPreferences.getString("order_id", null));
            params.put("item_id", itemid);
            if (free_item_remove.length == 0) {
                params.put("free_item_remove", false);
            } else {
                params.put("free_item_remove", true);
            }

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.cancelitem, new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject obj) {
                    try {
                        // cancelled true means the server closed the whole order, so preferences
                        // are wiped and the restaurant list starts a fresh task; false, or a
                        // missing key, reloads the screen.
                        if (obj.has("cancelled")) {
                            if (obj.getBoolean("cancelled")) {
                                Intent intent = new Intent(OrderSummary.this, RestaurantList.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                editor.clear();
                                editor.apply();
                                startActivity(intent);
                            } else {
                                ordersList.clear();
                                tempList.clear();
                                checkuserstatus();
                            }
                        } else {
                            checkuserstatus();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // On failure the screen reloads, so the lists match the server again.
                @Override
                public void onErrorResponse(VolleyError error) {
                    ordersList.clear();
                    tempList.clear();
                    checkuserstatus();

                }
            });

            // Access the RequestQueue through your singleton class.
            AppController.getInstance().addToRequestQueue(request);
        }
        else
        {
            // Without order_more a single item cannot be cancelled from here. The dialog offers
            // cancelling the whole order through CancelOrder, and its No button only closes it.
            final Dialog mydialog = new Dialog(this);
            mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mydialog.setContentView(R.layout.cancel_order_dailog);

            TextView yesBtn = (TextView) mydialog.findViewById(R.id.ok);
            TextView txt = (TextView) mydialog.findViewById(R.id.textView15);

            TextView noBtn = (TextView) mydialog.findViewById(R.id.no);
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mydialog.dismiss();
                    CancelOrder();
                }
            });
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mydialog.dismiss();
                }
            });

            mydialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mydialog.show();
        }
    }
    /**
     * Cancels one row by id. It fetches fresh status, finds the row in any batch, and dispatches
     * by kind: a special item goes to cancelSpecialItem with its batch id and tod, a free item to
     * cancelItem with the free flag, and anything else to cancelItem. The free flag computed here
     * is sent to the status endpoint only.
     */
    public void Cancel(final String itemid, boolean... free_item_remove)
    {
        FirebaseUser firebaseUser= FirebaseAuth.getInstance().getCurrentUser();
        HashMap<String,Object> params=new HashMap<>();
        params.put("user_id",firebaseUser.getUid());
        if (free_item_remove.length == 0) {
            params.put("free_item_remove", false);
        } else {
            params.put("free_item_remove", true);
        }
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST,API.userstatus,new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Clears the overlay and touch block on reply, whichever request set them.
                    progressbarLayout.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    Intent intent=new Intent();
                    // Same empty-order and no-current-order handling as checkuserstatus.
                    if(response.toString().equals("[]"))
                    {
                        Intent intent1=new Intent(OrderSummary.this,QRScanner.class);
                        intent1.putExtra("Class","OrderSummary");
                        editor.clear();
                        editor.apply();
                        startActivity(intent1);
                        finish();
                    }
                    else
                    {
                        JSONArray data = response.getJSONArray("currentOrders");

                        if(data.length()==0)
                        {
                            Intent intent1=new Intent(OrderSummary.this,RestaurantList.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            editor.clear();
                            editor.apply();
                            startActivity(intent1);
                        }
                        else
                        {
                            for(int i=0;i<data.length();i++)
                            {
                                JSONObject jsonObject=data.getJSONObject(i);
                                // An entry without a batch array throws here and ends the search.
                                JSONArray batch=jsonObject.getJSONArray("batch");

                                for(int j=0;j<batch.length();j++)
                                {
                                    JSONObject jsonObject1=batch.getJSONObject(j);
                                    JSONArray items=jsonObject1.getJSONArray("items");
                                    for(int k=0;k<items.length();k++)
                                    {
                                        JSONObject jsonObject2=items.getJSONObject(k);
                                        // Matching is by item _id across every batch of every
                                        // entry, and each match sends its own cancel request.
                                        if(jsonObject2.getString("_id").equals(itemid))
                                        {
                                            // A row flagged both special and free is handled as
                                            // special.
                                            if (jsonObject2.getBoolean("specialItem"))
                                            {
                                                final String spl_batch_id = jsonObject1.getString("_id");
                                                final String item_id = jsonObject2.getString("_id");
                                                final int tod = jsonObject2.getInt("tod");
                                                cancelSpecialItem(spl_batch_id, item_id, tod);
                                            }
                                            else if(jsonObject2.getBoolean("freeItem")){
                                                cancelItem(itemid, true);
                                            }
                                            else {
                                                cancelItem(itemid);
                                            }

                                        }
                                    }
                                }
                            }
                        }

                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // On failure nothing is cancelled, and the screen reloads.
            @Override
            public void onErrorResponse(VolleyError error) {
                checkuserstatus();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }
    /**
     * Removes a special item through its own endpoint, sending order id, batch id, item id and
     * tod. Without order_more it falls back to the same cancel-the-order dialog as cancelItem.
     * Unlike cancelItem, it leaves polling running.
     */
    public void cancelSpecialItem(String batch_id, String item_id, int tod) {
        if (ordmore) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("_id", sharedPreferences.getString("order_id", null));
            params.put("batch_id", batch_id);
            params.put("item_id", item_id);
            params.put("tod", tod);

            Log.d("Params", new Gson().toJson(params));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.cancelspecialitem, new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject obj) {
                    try {
                        // Reply handling matches cancelItem: cancelled true leaves for the
                        // restaurant list with preferences wiped, and anything else reloads.
                        if (obj.has("cancelled")) {
                            if (obj.getBoolean("cancelled")) {
                                Intent intent = new Intent(OrderSummary.this, RestaurantList.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                editor.clear();
                                editor.apply();
                                startActivity(intent);
                            } else {
                                ordersList.clear();
                                tempList.clear();
                                checkuserstatus();
                            }
                        } else {
                            checkuserstatus();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ordersList.clear();
                    tempList.clear();
                    checkuserstatus();
                }
            });

            // Access the RequestQueue through your singleton class.
            AppController.getInstance().addToRequestQueue(request);
        } else {
            final Dialog mydialog = new Dialog(this);
            mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mydialog.setContentView(R.layout.cancel_order_dailog);
            TextView yesBtn = (TextView) mydialog.findViewById(R.id.ok);
            TextView noBtn = (TextView) mydialog.findViewById(R.id.no);
            TextView txt = (TextView) mydialog.findViewById(R.id.textView15);
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mydialog.dismiss();
                    CancelOrder();
                }
            });
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mydialog.dismiss();
                }
            });
            mydialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mydialog.show();
        }
    }

    /**
     * Cancels one batch. With no previous rows in tempList the batch is the whole order, so
     * cancelorder cancels the order instead; otherwise the batch is cancelled and the screen
     * reloads, whatever the reply holds and also on failure. tempList reflects the last completed
     * reload.
     */
    public void cancelBatch(String batch_id) {
        if (tempList.size() == 0) {
            cancelorder();
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("_id", sharedPreferences.getString("order_id", null));
            params.put("batch_id", batch_id);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.cancelbatch, new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject obj) {
                    try {
                        ordersList.clear();
                        tempList.clear();
                        checkuserstatus();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ordersList.clear();
                    tempList.clear();
                    checkuserstatus();

                }
            });

            // Access the RequestQueue through your singleton class.
            AppController.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Writes the current batch's totals. discounted_total is the discount amount and total the
     * gross, so the payable figure is their difference. A zero discount shows the gross alone as
     * payable and hides the struck figure.
     */
    public void calculateTotal(double discounted_total , double total)
    {
        DecimalFormat df;
        int i;
        // Exact comparison with zero: any nonzero discount, however small, takes the second
        // branch.
        if(discounted_total==0)
        {
            titletotal.setVisibility(View.GONE);
            titlediscountedtotal.setVisibility(View.VISIBLE);

            df=new DecimalFormat("0.00");
            // Whole amounts print without decimals and others with two: 540.0 gives ₹540, and
            // 539.5 gives ₹539.50.
            i=(int) total;
            if(total==i)
                titlediscountedtotal.setText("₹"+String.valueOf(i));
            else
                titlediscountedtotal.setText("₹"+df.format(total));

        }
        else
        {
            // The savings row is shown here but not hidden in the zero branch, where it keeps its
            // previous visibility.
            saving.setVisibility(View.VISIBLE);
            titletotal.setVisibility(View.VISIBLE);
            titlediscountedtotal.setVisibility(View.VISIBLE);

            // Example: total 540 and discount 100 give remaining 440, shown as ₹440.
            double remaining=total-discounted_total;
            df=new DecimalFormat("0.00");
            i=(int) remaining;
            if(remaining==i)
                titlediscountedtotal.setText("₹"+String.valueOf(i));
            else
                titlediscountedtotal.setText("₹"+df.format(remaining));

            i=(int) total;
            if(total==i)
                titletotal.setText("₹"+String.valueOf(i));
            else
                titletotal.setText("₹"+df.format(total));
            // The struck figure ends in the "##" pattern, which rounds to a whole number with
            // DecimalFormat's default half-even rule, so 539.75 shows ₹540; this text replaces the
            // one set just above.
            titletotal.setText("₹"+new DecimalFormat("##").format(total));

            titletotal.setPaintFlags(titletotal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // Saved amount: whole values get a space after the rupee sign and others do not, as in
            // ₹ 100 versus ₹99.50.
            i=(int) discounted_total;
            if(discounted_total==i)
                save.setText("₹ "+String.valueOf(i));
            else
                save.setText("₹"+df.format(discounted_total));
        }
    }
    /**
     * Cancels the whole order on the server once no batches are left. A reply shows a notice that
     * cannot be dismissed without OK, and OK removes order_id and opens the QR scanner with Class
     * "Summary"; a failure reloads the screen instead.
     */
    public void cancelorder()
    {
        try
        {
            HashMap<String,Object> params=new HashMap<>();
            params.put("order_id",sharedPreferences.getString("order_id",null));
            JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST,API.cancel_order,new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(OrderSummary.this);
                        builder.setTitle(R.string.app_name);
                        builder.setIcon(R.drawable.icon);
                        builder.setMessage("You have cancelled all your placed orders. Please rescan the QRCode to place a new order")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        // Only order_id is removed here, so other preferences such
                                        // as Restaurant_name stay.
                                        editor.remove("order_id");
                                        editor.apply();
                                        Intent intent = new Intent(OrderSummary.this, QRScanner.class);
                                        intent.putExtra("Class", "Summary");
                                        startActivity(intent);
                                    }
                                });
                        final AlertDialog alert = builder.create();
                        alert.show();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ordersList.clear();
                    tempList.clear();
                    checkuserstatus();
                }
            });

            // Access the RequestQueue through your singleton class.
            AppController.getInstance().addToRequestQueue(request);
        }
        catch (Exception e)
        {
            // Catches failures while the request is being built.
            e.printStackTrace();
        }
    }

    /**
     * Loads the coupon strip. It posts the user id and the stored restaurant_category, and
     * MyJsonArrayRequest parses the reply as an array. An empty array hides the strip; otherwise
     * the strip shows and lists only coupons with available true, so it can show with no cards
     * when none is available.
     */
    public void preparecouponList()
    {
        FirebaseUser firebaseUser= FirebaseAuth.getInstance().getCurrentUser();
        HashMap<String,Object> params=new HashMap<>();
        params.put("user_id",firebaseUser.getUid());
        params.put("restaurant_category",sharedPreferences.getString("restaurant_category", null));
        Log.e("Params in coupon",new JSONObject(params).toString());

        MyJsonArrayRequest request = new MyJsonArrayRequest(Request.Method.POST, API.getoffers,new JSONObject(params),new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // Cleared before parsing, so repeated loads on resume do not duplicate cards.
                filterCouponlist.clear();
                try {
                    if (response.toString().equals("[]")) {
                        couponlayout.setVisibility(View.GONE);
                    } else {
                        couponlayout.setVisibility(View.VISIBLE);
                        JSONObject status = response.getJSONObject(0);
                        DecimalFormat prices = new DecimalFormat("0.00");
                        for(int i=0;i<response.length();i++)
                        {
                            JSONObject jsonObject=response.getJSONObject(i);
                            // Unavailable coupons are dropped, together with their reason text.
                            if(jsonObject.getBoolean("available")==true)
                            {
                                Coupon coupon=new Coupon(jsonObject.getString("coupon_code"),jsonObject.getString("description"),
                                        jsonObject.getBoolean("available"),jsonObject.getInt("quantity"),jsonObject.getString("sub_description"),
                                        jsonObject.getString("reason"));
                                filterCouponlist.add(coupon);
                            }
                        }
                        horizontal_coupon_adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Failures leave the strip as it was.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        AppController.getInstance().addToRequestQueue(request);

    }

    /**
     * Opens the no-internet screen each time a loss of connectivity is reported; a restored
     * connection triggers nothing here.
     */
    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        if(!isConnected){
            if(!isConnected){
                Intent i = new Intent(this, NoInternet.class);
                startActivity(i);
            }
        }
    }

    /**
     * Receives the item chosen in the customisation sheet. Action "discount6" is the category
     * deal: the cart list is replaced by that one item and sent through AddSpecialItem as choice
     * 2, with savings equal to price plus option price. Any other action is an ordinary cart
     * change: a matching line's quantity goes up or a new line is added, and the whole list goes
     * to updatecart.
     */
    @Override
    public void onTotalButtonClicked(String name, String customisation, Items items, double totaloptionprice, String action_type, int category_pos, int item_pos, int recommended_pos, String itemaction) {

        if(action_type.equals("discount6")){
            Log.e("Special item", "true");
            // Clearing first makes the deal item the only row sent.
            adapter.ordersList.clear();
            final Orders orders = new Orders(items.getId(),items.getName(), 0.00,items.getQuantity(),items.getInstructions(), 0.00, customisation, items.getCategory(), items.getItem_type(), items.getGst(), items.getVat(), true, items.getPrice(), totaloptionprice, items.getPrice() + totaloptionprice, items.getTod(), items.getDiscountPercentage(), items.getDiscountValue(), items.getPrice()+totaloptionprice, items.isDrinks(), false, items.isRecommended(), items.getPrint_area());
            if (!customisation.isEmpty()) {
                // The list was cleared just above, so this test is true and the item becomes the
                // only row.
                if (adapter.ordersList.isEmpty()) {
                    adapter.ordersList.add(orders);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setQuantity(1);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setCustomisation(customisation);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setOptionPrice(totaloptionprice);
                    // The option price set just before is replaced by 0.00, so the row carries no
                    // option price.
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setOptionPrice(0.00);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setTod(6);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setSpecialItem(true);

                }
                // Expects dealOfTheDaySheet to hold the sheet opened from this screen.
                dealOfTheDaySheet.dismiss();
                // Example: price 150 with options of 30 gives savings 180, shown as "worth ₹180"
                // in the popup.
                AddSpecialItem(adapter.ordersList, items.getPrice() + totaloptionprice, items.getName(), 2);
            } else {
                adapter.ordersList.add(orders);
                adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setQuantity(1);
                adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setCustomisation(customisation);
                adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setOptionPrice(totaloptionprice);
                adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setOptionPrice(0.00);
                adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setTod(6);
                adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setSpecialItem(true);
                dealOfTheDaySheet.dismiss();
                AddSpecialItem(adapter.ordersList, items.getPrice() + totaloptionprice, items.getName(), 2);

            }
        }
        else{
            final Orders orders = new Orders(items.getId(), items.getName(), items.getPrice(), items.getQuantity(), items.getInstructions(), totaloptionprice, customisation, items.getCategory(), items.getItem_type(), items.getGst(), items.getVat(), items.isSpecialDiscount(), items.getPrice(), totaloptionprice, items.getPrice() + totaloptionprice, items.getTod(), items.getDiscountPercentage(), items.getDiscountValue(), 0.00, items.isDrinks(), false, items.isRecommended(), items.getPrint_area());
            // A customised item merges into an existing line only when the name and the
            // customisation text both match and the item has no special discount; uncustomised
            // items always get a new line.
            if (!customisation.isEmpty()) {

                boolean item_added = false;

                // Raise the quantity of a matching cart line instead of adding a new one
                if (!adapter.ordersList.isEmpty()) {
                    for (int i = 0; i < adapter.ordersList.size(); ++i) {
                        // Compares with the name argument, not with items.getName().
                        if (adapter.ordersList.get(i).getName().equals(name)) {
                            if (adapter.ordersList.get(i).getCustomisation().equals(customisation)) {
                                if(!items.isSpecialDiscount()){
                                    item_added = true;
                                    adapter.ordersList.get(i).setCustomisation(customisation);
                                    adapter.ordersList.get(i).setOptionPrice(totaloptionprice);
                                    // Example: a line "Fries" with customisation "Large" and
                                    // quantity 1 becomes quantity 2 when the same choice is added
                                    // again.
                                    adapter.ordersList.get(i).setQuantity(adapter.ordersList.get(i).getQuantity() + 1);
                                    break;

                                }


                            }
                        }
                    }
                } else {
                    adapter.ordersList.add(orders);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setQuantity(1);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setCustomisation(customisation);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setOptionPrice(totaloptionprice);
                    item_added = true;
                }

                // No match in a non-empty list: the item is appended with quantity 1.
                if (!item_added) {
                    adapter.ordersList.add(orders);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setQuantity(1);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setCustomisation(customisation);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setOptionPrice(totaloptionprice);
                }
            } else {

                adapter.ordersList.add(orders);
                adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setQuantity(1);
                adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setCustomisation(customisation);
                adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setOptionPrice(totaloptionprice);
            }
            // The whole list is sent, not just the change, and the server reply then triggers a
            // full reload.
            updatecart(getApplicationContext(), "Items", adapter.ordersList);

        }

    }

    /**
     * Sends the full cart to the updateorder endpoint. The list travels as a Gson string under
     * "items", not as a nested JSON array. On reply any "message" is stored as discount_message
     * and prepareList reloads; the touch block set here stays on until prepareList's first reply
     * lifts it.
     */
    private void updatecart(Context firstClassActivity, String items, List<Orders> ordersList){
        progressbarLayout.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        Map params = new HashMap();
        params.put("order_id", sharedPreferences.getString("order_id", null));
        params.put("items", new Gson().toJson(ordersList));
        Log.e("Param", new Gson().toJson(ordersList));

        final JsonObjectRequest updatecart = new JsonObjectRequest(Request.Method.POST, API.updateorder, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressbarLayout.setVisibility(View.GONE);
                try{
                    if(response.has("message")){
                        editor.putString("discount_message", response.getString("message"));
                        editor.apply();
                    }
                    Log.e("Updatecart Response", response.toString());
                    prepareList();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbarLayout.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
        AppController.getInstance().addToRequestQueue(updatecart);
    }


    /**
     * Fetches the category deal for the stored restaurant and order and keeps the reply in
     * jsonObject for the deal sheet and the two-offer dialog. The call is asynchronous, so code
     * that reads jsonObject right after calling it still sees the previous reply.
     */
    private void GetDealOfTheDay(){
        Map params = new HashMap();
        // Defaults differ from the other requests: restaurant 0 and an empty order id when nothing
        // is stored.
        params.put("restaurant_id", sharedPreferences.getInt("Restaurant", 0));
        params.put("order_id", sharedPreferences.getString("order_id", ""));
        Log.e("Test", new JSONObject(params).toString());
        final JsonObjectRequest ItemList = new JsonObjectRequest(Request.Method.POST, API.getDealOfTheDayCat, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                try {
                    jsonObject = obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // On failure jsonObject keeps its last value, and the current list is redrawn.
            @Override
            public void onErrorResponse(VolleyError error) {
                adapter.notifyDataSetChanged();
            }
        });
        AppController.getInstance().addToRequestQueue(ItemList);
    }


    /**
     * Adds a free or deal item to the order; choice 1 is the single free item and 2 the item
     * picked from a category deal, and savings is the value shown to the user. The list goes as a
     * Gson string under "item". A reply shows a confirmation popup whose OK opens the order list
     * with Class "Orders" and finishes this screen. Failures are ignored, and viewdeals stays
     * hidden until the next status reload.
     */
    private void AddSpecialItem(final List<Orders> ordersList, final double savings, String name, int choice) {

        Map params = new HashMap();
        params.put("order_id", sharedPreferences.getString("order_id", null));
        params.put("savings", savings);
        params.put("free_item_type", choice);
        params.put("item", new Gson().toJson(ordersList));
        Log.e("Params 3", new Gson().toJson(params));
        JsonObjectRequest showorder = new JsonObjectRequest(Request.Method.POST, API.add_special_category_items, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    Log.e("Updatecart Response 3", response.toString());

                    newfreeitemdialog.setContentView(R.layout.freeitempopup);
                    newfreeitemdialog.setCanceledOnTouchOutside(false);
                    newfreeitemdialog.setCancelable(false);
                    Window window = newfreeitemdialog.getWindow();

                    TextView ok = newfreeitemdialog.findViewById(R.id.button2);
                    TextView txt = newfreeitemdialog.findViewById(R.id.textView61);
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    // Whole savings print without decimals: 120.0 gives ₹120, and 99.5 gives
                    // ₹99.50.
                    if (savings == (int) savings) {
                        // The popup names the first row of the list that was sent.
                        txt.setText("Congratulations!\n Free " + ordersList.get(0).getName() + " worth ₹" + (int) savings + " has been added to your cart");
                    } else {
                        txt.setText("Congratulations!\n Free " + ordersList.get(0).getName() + " worth ₹" + decimalFormat.format(savings) + " has been added to your cart");
                    }
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            newfreeitemdialog.dismiss();
                            Intent i = new Intent(OrderSummary.this, OrderList.class);
                            i.putExtra("Class", "Orders");
                            startActivity(i);
                            finish();
                        }
                    });

                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    newfreeitemdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    newfreeitemdialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(showorder);
    }

    /**
     * Cancels the whole order after the user confirms. On reply every preference is cleared, the
     * QR scanner opens with Class "Orders" and this screen finishes; on failure a toast asks the
     * user to retry and nothing else changes.
     */
    public void CancelOrder() {

        Map params = new HashMap();
        params.put("order_id", sharedPreferences.getString("order_id", null));

        final JsonObjectRequest showorder = new JsonObjectRequest(Request.Method.POST, API.cancel_order, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // The full clear below wipes the store anyway, so no preference is left either
                    // way.
                    editor.remove("order_id");
                    editor.apply();

                    Intent i = new Intent(OrderSummary.this, QRScanner.class);
                    i.putExtra("Class", "Orders");
                    editor.clear();
                    editor.apply();
                    startActivity(i);
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The order stays as it was, so the user can try the same cancel again.
                Toast.makeText(OrderSummary.this, "Could not cancel the order. Please try again.", Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(showorder);
    }

    /**
     * Nothing happens when the customisation sheet is dismissed.
     */
    @Override
    public void onDismissed(int cid) {

    }

    /**
     * Turns raw touches on the coupon list into tap and long-press callbacks that carry the
     * adapter position.
     */
    class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private OrderSummary.ClickListener clicklistener;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final OrderSummary.ClickListener clicklistener) {

            this.clicklistener = clicklistener;

            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes the detector report the up event of a tap as handled,
                    // which is what onInterceptTouchEvent tests for.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are reported from the detector callback, for the view under the
                    // press point.
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());

                    if (child != null && clicklistener != null) {
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            // The detector only sees events that land on a child, because the null check comes
            // first in the condition. Views at NO_POSITION, such as ones being removed, are
            // skipped.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)
                    && rv.getChildAdapterPosition(child) != RecyclerView.NO_POSITION) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false never takes over the gesture, so the list still scrolls and its
            // children still receive touches.
            return false;
        }

        /**
         * Not called, because RecyclerView sends events here only after onInterceptTouchEvent
         * returns true.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

   }
