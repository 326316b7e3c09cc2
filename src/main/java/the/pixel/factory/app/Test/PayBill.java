/*
 * Shows the running bill for the current order and lets the user change it with a coupon, loyalty
 * coins and a tip before going to payment. Coupon, coin and preset-tip changes are POSTed to
 * server endpoints keyed by the order_id kept in the MyPrefs preferences. Most success handlers
 * then refetch, either the bill through prepareList() (calculatebill) or the user's open orders
 * through checkUserstatus(). Both refill the static ordersList, notify the adapter and pass the
 * JSON to calculate() and setRestaurantDiscount(), which redraw totals, savings, taxes and the tip
 * chips. While a refetch runs, a progress overlay is shown and window touches are disabled until
 * its response or error handler lifts them.
 */
package the.pixel.factory.app.Test;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import club.cred.neopop.PopFrameLayout;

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
import com.moe.pushlibrary.MoEHelper;
import com.moengage.core.Properties;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;
import com.wooplr.spotlight.SpotlightView;
import com.wooplr.spotlight.prefs.PreferencesManager;
import com.wooplr.spotlight.utils.SpotlightListener;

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

import the.pixel.factory.app.Adapter.SummaryAdapter;
import the.pixel.factory.app.AppController;
import the.pixel.factory.app.InternetCheck.NoInternet;
import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.OnlinePayment.CustomPayment;
import the.pixel.factory.app.OrderSummary;
import the.pixel.factory.app.R;

public class PayBill extends AppCompatActivity implements CouponCodeFragment.CustomisationBottomSheetListener, DialogInterface.OnDismissListener, InternetConnectivityListener, View.OnClickListener {
    PopFrameLayout paybutton;
    InternetAvailabilityChecker mInternetAvailabilityChecker;
    /**
     * Public static text views that calculate() writes on every bill refresh. Because they are
     * static they are shared by every instance of this screen and outlive it, which is why
     * onDestroy() clears them under a guard.
     */
    public static TextView save, discount, subtotal, coupondiscount, totaltax, grandtotal, headerwithnodiscount, headerdiscounted;
    /**
     * Tax parts copied from the last bill by calculate(): stax holds service_charge, staxcharge
     * holds service_charge_tax, sgst the sgst figure and vat total_vat. The taxes row passes them
     * to TaxesDialog when tapped, so they show whatever the latest response carried.
     */
    double stax, vat, staxcharge, sgst;
    /**
     * The "Class" extra of the launching intent. onCreate() compares it with four caller names to
     * decide whether the first load goes through checkUserstatus() with the service charge off, or
     * straight through prepareList().
     */
    String classcalled;
    public static TextView bottombill;
    /**
     * Coupon bottom sheet, created and shown when the coupon row is tapped. applyCouponfortext()
     * and applyCoupon() call dismiss() on it after a parsed response, so those two methods expect
     * the sheet to have been shown first.
     */
    CouponCodeFragment c;
    FragmentManager fragmentManager;
    public RecyclerView recyclerView;
    boolean coinsapplied;
    FirebaseAuth mAuth;
    LottieAnimationView lottieAnimationView;
    RelativeLayout relative,discount_layout;
    /**
     * Coupon discount from the latest bill, 0 when the bill carries no coupon. calculate() and
     * prepareList() both set it, and the discount row hands it to DiscountDialog.
     */
    double cdiscount;
    /**
     * Overlay shown while a bill or status request is in flight. It is paired with
     * FLAG_NOT_TOUCHABLE on the window, and each handler that hides it also clears that flag so
     * touches come back together with the screen.
     */
    RelativeLayout progressbarlayout;
    ConstraintLayout constraintLayout10;
    CheckBox checkBox2;
    /**
     * Whole-number discountPercentage from the last bill, read with getInt() in calculate() and
     * shown by DiscountDialog.
     */
    int dpercent;
    /**
     * Restaurant discount plus item savings plus tier savings, worked out at the end of
     * calculate() and shown by DiscountDialog.
     */
    double resdicount;
    /**
     * viewcoupons and couponapplied are shown alternately. The visibility of couponapplied is what
     * the back handlers and the combined coupon row test to know whether a coupon is on the order.
     */
    ConstraintLayout viewcoupons, couponapplied, combined_layout, discountlayout, savings;
    TextView redemeedcoinstitle, offertitle, toolbar_title, invalid, earning, discounttext,
            coupondiscountcodeamount, tip20text, tipother, tip10, code_name, remove, points;
    /**
     * Name of the preferences file read in onCreate(). It holds order_id, Restaurant, Guest,
     * coupon_block, tipping, tip_saved, tip_amount, SpecialDiscount, the discount keys and the
     * stored grand total.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Static, so every new instance of this screen reassigns it in onCreate(). editor below is the
     * single editor that this class uses for all writes to the file.
     */
    static SharedPreferences sharedPreferences;
    TextView redeemedcoins, service_amount, tip_amount, tip50, closeother, bottomtotal;
    RelativeLayout redeemed;
    LinearLayout tip20, otherlayout,tippinglayout;
    ConstraintLayout constraintLayout15;
    RelativeLayout earnedlayout, servicelayout, taxeslayout;
    ConstraintLayout speciallayout;
    EditText tipeditext;
    CheckBox savetip;
    SharedPreferences.Editor editor;
    /**
     * Formats with at most two decimals and drops trailing zeros, for example 120.50 shows as
     * 120.5 and 99.999 rounds to 100.
     */
    DecimalFormat form = new DecimalFormat("#.##");
    boolean checkchanged = false;
    /**
     * The user's loyalty coin balance from getCoins(), 0 when none. ApplyCoinsAfterRemoval() posts
     * it in full, and calculate() uses it to decide whether the coins row is visible.
     */
    double coin;
    /**
     * Sent as the service_charge flag with every calculatebill request from prepareList().
     * onCreate() turns it off for four callers, and it stays off for the life of this instance.
     */
    boolean service_charge = true;
    HorizontalScrollView hscroll;
    FirebaseAuth.AuthStateListener authStateListener;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Restaurant id from preferences, 0 when the key is absent. It is sent with the coin and
     * tip-preset lookup.
     */
    int restaurant_id;
    /**
     * Restaurant name from the latest bill or status response. It sets the toolbar title and is
     * attached to each analytics event.
     */
    String rname;
    ImageView applyarrow;
    TextView textView22;
    PrefManager prefManager;
    /**
     * Which tip chip is highlighted: 0 none, 1 to 3 the three preset chips in order, 4 the custom
     * amount. Tapping the highlighted chip again clears the tip, and calculate() resets this from
     * the server's tip.
     */
    int tipselected = 0;
    /**
     * When true, onResume() refetches the user status. onRestart() and onPause() set it and
     * onStop() clears it. So coming back from another screen, or from anything that only paused
     * this one, refreshes the bill, while the first launch does not.
     */
    boolean isResumed;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The checker is null when onCreate() returned early for a signed-out user, because it is
        // only created after the sign-in check.
        if (mInternetAvailabilityChecker != null) {
            mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
        }
        // The shared static views are cleared only while save still points at this instance's
        // view. A newer instance that has already reassigned them in its own onCreate() keeps its
        // references.
        if (save != null && save == findViewById(R.id.save)) {
            save = discount = subtotal = coupondiscount = totaltax = grandtotal = headerwithnodiscount = headerdiscounted = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isResumed = true;
    }

    /**
     * With a coupon on the order the user must confirm, because leaving removes the coupon on the
     * server. Without one, the order summary is opened and this screen is not finished, so it
     * stays on the back stack.
     */
    public void onBackPressed() {
        if (couponapplied.getVisibility() == View.VISIBLE) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.app_name);
            dialog.setIcon(R.drawable.icon);
            dialog.setMessage("Hold on, Your coupon will be removed if you go back to ordering! You will have to re-apply later")
                    .setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Okay removes the coupon and then asks for a recalculated bill. The
                            // summary opens only from the second request's success handler, so if
                            // either request fails the user stays on this screen with the coupon
                            // state unchanged.
                            Map<String, String> params = new HashMap<>();
                            params.put("order_id", sharedPreferences.getString("order_id", null));
                            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, API.removecoupon, new JSONObject(params),
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response1) {
                                            try {
                                                if (lottieAnimationView.isAnimating()) {
                                                    lottieAnimationView.pauseAnimation();
                                                    lottieAnimationView.setVisibility(View.GONE);
                                                }
                                                // The static list is emptied before the
                                                // recalculation because this screen is about to
                                                // leave for the summary and will not redraw these
                                                // items.
                                                ordersList.clear();
                                                Map<String, String> params = new HashMap<>();
                                                // Touches stay blocked until the bill request returns.
                                                // The success handler below always leaves it.
                                                progressbarlayout.setVisibility(View.VISIBLE);
                                                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                params.put("order_id", sharedPreferences.getString("order_id", null));
                                                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, API.calculatebill, new JSONObject(params),
                                                        new Response.Listener<JSONObject>() {
                                                            @Override
                                                            public void onResponse(JSONObject jsonObject) {
                                                                try {
                                                                    // The recalculated bill is not read. Its arrival is
                                                                    // the signal that the server has dropped the coupon,
                                                                    // and only then is the summary opened and this
                                                                    // screen finished.
                                                                    Intent intent = new Intent(PayBill.this, OrderSummary.class);
                                                                    intent.putExtra("Class", "Bill");
                                                                    startActivity(intent);
                                                                    finish();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }, new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError volleyError) {
                                                        // On failure the overlay and the touch block set
                                                        // before the request are lifted, so the user can try
                                                        // again.
                                                        progressbarlayout.setVisibility(View.GONE);
                                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                    }
                                                });
                                                AppController.getInstance().addToRequestQueue(jsonObjReq);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                }
                            });

                            AppController.getInstance().addToRequestQueue(jsonObjReq);
                        }
                    })
                    .setNegativeButton("Continue billing", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Continue billing keeps the coupon and goes to the payment screen
                            // with the Bill marker, finishing this one.
                            Intent intent = new Intent(PayBill.this, CustomPayment.class);
                            intent.putExtra("Class", "Bill");
                            startActivity(intent);
                            finish();
                        }
                    });
            AlertDialog alert = dialog.create();
            alert.show();
        } else {
            Intent intent = new Intent(PayBill.this, OrderSummary.class);
            intent.putExtra("Class", "Bill");
            startActivity(intent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResumed = false;
    }

    /**
     * Loads preferences first, signs out users without a session, binds views and listeners, then
     * chooses the first load from the caller extra. Afterwards it starts the coin and tip-preset
     * lookup and restores a saved tip when tipping is on. The bill fetch and getCoins() run in
     * parallel, and either response may arrive first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill);
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Clearing the task leaves the login screen as the only one. This screen then finishes
        // without running the rest of onCreate().
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            Intent i = new Intent(getApplicationContext(), mobileNumber.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
            return;
        }
        // Read after the sign-in guard. It is compared against fixed caller names further down in
        // this method.
        classcalled = getIntent().getStringExtra("Class");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        taxeslayout = findViewById(R.id.taxes_layout);
        tip10 = findViewById(R.id.tip10);
        tip20 = findViewById(R.id.tip20);
        tip20text = findViewById(R.id.tip20text);
        tip50 = findViewById(R.id.tip50);
        tipother = findViewById(R.id.tipother);
        otherlayout = findViewById(R.id.otherlayout);
        relative = findViewById(R.id.relative);
        closeother = findViewById(R.id.closeother);
        closeother = findViewById(R.id.closeother);
        hscroll = findViewById(R.id.hscroll);
        tip_amount = findViewById(R.id.tip_amount);
        earnedlayout = findViewById(R.id.earnedlayout);
        bottomtotal = findViewById(R.id.bottomtotal);
        tipeditext = findViewById(R.id.tipeditext);
        savetip = findViewById(R.id.savetip);
        tippinglayout = findViewById(R.id.tippinglayout);
        // The four tip controls and the close button share this activity's onClick(View), which
        // tells them apart by identity.
        tip10.setOnClickListener(this);
        tip20.setOnClickListener(this);
        tip50.setOnClickListener(this);
        tipother.setOnClickListener(this);
        closeother.setOnClickListener(this);
        discount_layout = findViewById(R.id.discount_layout);
        restaurant_id = sharedPreferences.getInt("Restaurant", 0);
        textView22 = findViewById(R.id.textView22);
        applyarrow = findViewById(R.id.applyarrow);
        constraintLayout10 = findViewById(R.id.constraintLayout10);
        progressbarlayout = findViewById(R.id.progressbarlayout);
        // Hidden at start. prepareList() or checkUserstatus() shows it again as soon as the first
        // request is sent.
        progressbarlayout.setVisibility(View.GONE);
        checkBox2 = findViewById(R.id.checkBox2);
        speciallayout = findViewById(R.id.special_layout);
        offertitle = findViewById(R.id.offertitle);
        redeemed = findViewById(R.id.redeemed);
        redeemedcoins = findViewById(R.id.redeemedcoins);
        redemeedcoinstitle = findViewById(R.id.redemeedcoinstitle);
        subtotal = findViewById(R.id.subtotal_amount);
        totaltax = findViewById(R.id.tax_amount);
        discount = findViewById(R.id.discount_amount);
        coupondiscount = findViewById(R.id.coupon_discount_amount);
        grandtotal = findViewById(R.id.total_bill_amount);
        headerdiscounted = findViewById(R.id.textView49);
        headerwithnodiscount = findViewById(R.id.textView48);
        code_name = findViewById(R.id.code_name);
        coupondiscountcodeamount = findViewById(R.id.amount);
        remove = findViewById(R.id.remove);
        savings = findViewById(R.id.constraintLayout14);
        invalid = findViewById(R.id.textView22);
        points = findViewById(R.id.points);
        constraintLayout15 = findViewById(R.id.constraintLayout15);
        viewcoupons = findViewById(R.id.apply_coupon);
        couponapplied = findViewById(R.id.coupon_applied);
        // Start with the apply-coupon entry. calculate() switches to the applied row if the bill
        // comes back with a coupon_code.
        viewcoupons.setVisibility(View.VISIBLE);
        couponapplied.setVisibility(View.GONE);
        combined_layout = findViewById(R.id.combined_layout);
        discountlayout = findViewById(R.id.offer_layout);
        earning = findViewById(R.id.earning);
        discounttext = findViewById(R.id.discounttext);
        service_amount = findViewById(R.id.service_amount);
        lottieAnimationView = findViewById(R.id.animation_view);
        lottieAnimationView.setVisibility(View.GONE);
        InternetAvailabilityChecker.init(this);
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        // The listener is removed in onDestroy(). Losing the connection opens the NoInternet
        // screen through onInternetConnectivityChanged().
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);

        // A coupon_block preference hides the coupon entry here. calculate() and the coupon
        // handlers also check it, so the entry stays hidden after each redraw.
        if (sharedPreferences.getBoolean("coupon_block", false)) {
            viewcoupons.setVisibility(View.GONE);
        }
        savetip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override

            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // isPressed() is false when code calls setChecked() (calculate() and the tip chips
                // do). So only a real tap saves or clears the tip, and a redraw that ticks the box
                // writes nothing.
                if (compoundButton.isPressed()) {
                    if (b) {
                        // Saves the tip last chosen on this screen, for example 20 after tapping
                        // the ₹20 chip. onCreate() reapplies it on a later bill while tipping is
                        // enabled.
                        editor.putBoolean("tip_saved", true);
                        editor.putInt("tip_amount", tipamount);
                        editor.apply();
                    } else {
                        editor.remove("tip_saved");
                        editor.remove("tip_amount");
                        editor.apply();
                    }
                }
            }
        });
        discount_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the breakdown with the percent, the restaurant-plus-savings figure and the
                // coupon discount as they stood after the last calculate().
                new DiscountDialog(PayBill.this, dpercent, resdicount, cdiscount).show();
            }
        });
        checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override

            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The same isPressed() filter matters here: getCoins() and calculate() tick this
                // box from code, and those calls must not post to the server a second time. Only a
                // user tap applies or removes coins.
                if (compoundButton.isPressed()) {
                    if (b) {
                        ApplyCoins();
                    } else {
                        RemoveCoins();
                    }
                }
            }
        });
        combined_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The combined row toggles. With a coupon applied a tap removes it, otherwise it
                // opens the coupon sheet. Both paths first send an analytics event unless API.beta
                // is set.
                if (couponapplied.getVisibility() == View.VISIBLE) {
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    if (!API.beta) {
                        Bundle bundle = new Bundle();
                        bundle.putString("UserID", user.getUid());
                        bundle.putString("UserPhone", user.getPhoneNumber());
                        bundle.putString("UserEmail", user.getEmail());
                        // Timestamp pattern: day/month/year, a 24-hour clock, then an AM/PM
                        // marker, formatted in the device locale.
                        bundle.putString("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                        // A Guest flag of 1 logs the name as "Guest" instead of the account's
                        // display name.
                        if (sharedPreferences.getInt("Guest", 0) == 1) {
                            bundle.putString("Username", "Guest");
                        } else {
                            bundle.putString("Username", user.getDisplayName());

                        }
                        bundle.putString("restaurant_name", rname);
                        AppEventsLogger logger = AppEventsLogger.newLogger(PayBill.this);
                        logger.logEvent("Coupon_removed", bundle);
                        mFirebaseAnalytics.logEvent("Coupon_removed", bundle);
                        Properties properties = new Properties();
                        properties.addAttribute("Username", user.getDisplayName())
                                .addAttribute("UserID", user.getUid())
                                .addAttribute("UserPhone", user.getPhoneNumber())
                                .addAttribute("UserEmail", user.getEmail())
                                .addAttribute("restaurant_name", rname)
                                .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));

                        MoEHelper.getInstance(getApplicationContext()).trackEvent("Coupon_removed", properties);
                    }
                    // removeCoupon() refetches the bill on success, and calculate() then swaps the
                    // applied row back to the entry.
                    removeCoupon();
                } else {
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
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
                        AppEventsLogger logger = AppEventsLogger.newLogger(PayBill.this);
                        logger.logEvent("Coupons_viewed", bundle);
                        mFirebaseAnalytics.logEvent("Coupons_viewed", bundle);
                        Properties properties = new Properties();
                        properties.addAttribute("Username", user.getDisplayName())
                                .addAttribute("UserID", user.getUid())
                                .addAttribute("UserPhone", user.getPhoneNumber())
                                .addAttribute("UserEmail", user.getEmail())
                                .addAttribute("restaurant_name", rname)
                                .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));

                        MoEHelper.getInstance(getApplicationContext()).trackEvent("Coupon_viewed", properties);
                    }
                    fragmentManager = getSupportFragmentManager();
                    // The sheet is held in c so that the coupon handlers can dismiss it once the
                    // server answers.
                    c = new CouponCodeFragment();
                    c.show(fragmentManager, "Coupon");
                }

            }
        });

        paybutton = findViewById(R.id.pay);
        save = findViewById(R.id.save);
        servicelayout = findViewById(R.id.servicelayout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_current_order);
        // The static list gets a fresh object here. The adapter below is built on it, and every
        // later fetch clears and refills this same object instead of replacing it, so the adapter
        // keeps seeing the current items.
        ordersList = new ArrayList<>();
        paybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Logs the pay action and opens the payment screen with the Paybill marker. The
                // first analytics event respects API.beta, while the two trackers after it are
                // sent either way.
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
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
                    mFirebaseAnalytics.logEvent("Paybill", bundle);
                }
                Map<String, Object> eventValue = new HashMap<String, Object>();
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
                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Paybill", eventValue);
                Properties properties = new Properties();
                properties.addAttribute("Username", user.getDisplayName())
                        .addAttribute("UserID", user.getUid())
                        .addAttribute("UserPhone", user.getPhoneNumber())
                        .addAttribute("UserEmail", user.getEmail())
                        .addAttribute("restaurant_name", rname)
                        .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                MoEHelper.getInstance(getApplicationContext()).trackEvent("PayBill", properties);
                Intent i = new Intent(PayBill.this, CustomPayment.class);
                i.putExtra("Class", "Paybill");
                startActivity(i);
                // Finishing here means that going back from payment does not return to this bill.
                finish();

            }
        });
        RelativeLayout toolbar = findViewById(R.id.toolbar);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        ImageView backIcon = toolbar.findViewById(R.id.backicon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Same flow as onBackPressed(), wired to the toolbar's back icon.
                if (couponapplied.getVisibility() == View.VISIBLE) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(PayBill.this);
                    dialog.setTitle(R.string.app_name);
                    dialog.setIcon(R.drawable.icon);
                    dialog.setMessage("Hold on, Your coupon will be removed if you go back to ordering! You will happy to re-apply later")
                            .setCancelable(false)
                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("order_id", sharedPreferences.getString("order_id", null));
                                    JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, API.removecoupon, new JSONObject(params),
                                            new Response.Listener<JSONObject>() {
                                                @Override
                                                public void onResponse(JSONObject response1) {
                                                    try {
                                                        if (lottieAnimationView.isAnimating()) {
                                                            lottieAnimationView.pauseAnimation();
                                                            lottieAnimationView.setVisibility(View.GONE);
                                                        }
                                                        ordersList.clear();
                                                        Map<String, String> params = new HashMap<>();
                                                        progressbarlayout.setVisibility(View.VISIBLE);
                                                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                        params.put("order_id", sharedPreferences.getString("order_id", null));
                                                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, API.calculatebill, new JSONObject(params),
                                                                new Response.Listener<JSONObject>() {
                                                                    @Override
                                                                    public void onResponse(JSONObject jsonObject) {
                                                                        try {
                                                                            Intent intent = new Intent(PayBill.this, OrderSummary.class);
                                                                            intent.putExtra("Class", "Bill");
                                                                            startActivity(intent);
                                                                            finish();
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                }, new Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError volleyError) {
                                                                progressbarlayout.setVisibility(View.GONE);
                                                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                            }
                                                        });
                                                        AppController.getInstance().addToRequestQueue(jsonObjReq);
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                        }
                                    });

                                    AppController.getInstance().addToRequestQueue(jsonObjReq);
                                }
                            })
                            .setNegativeButton("Continue billing", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(PayBill.this, CustomPayment.class);
                                    intent.putExtra("Class", "Bill");
                                    startActivity(intent);
                                    finish();
                                }
                            });
                    AlertDialog alert = dialog.create();
                    alert.show();
                } else {
                    Intent intent = new Intent(PayBill.this, OrderSummary.class);
                    intent.putExtra("Class", "Bill");
                    startActivity(intent);
                }
            }
        });
        // The adapter is built over the shared list. Each fetch refills that list and then calls
        // notifyDataSetChanged().
        adapter = new SummaryAdapter(this, ordersList, 2);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        // For these four callers the bill is loaded through the user-status lookup, and later
        // calculatebill requests go without the service charge. For a guest, checkUserstatus()
        // does nothing, so in this branch no bill is loaded for guests.
        if (classcalled.equals("QRScanner") || classcalled.equals("FCM") || classcalled.equals("FinalScreen") || classcalled.equals("service_charge_removed")) {
            service_charge = false;
            checkUserstatus();
        } else {
            prepareList();
        }
        this.mAuth = FirebaseAuth.getInstance();
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                if (firebaseAuth.getCurrentUser() == null) {
                    startActivity(new Intent(PayBill.this, mobileNumber.class));
                    finish();
                }
            }
        };

        taxeslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the tax figures stored by the most recent calculate(). Before the first
                // bill arrives they are still 0.
                new TaxesDialog(PayBill.this, stax, sgst, sgst, total, vat, staxcharge).show();
            }
        });
        prefManager = new PrefManager(this);
        // The coupon spotlight is shown only on the first visit and only when coupons are not
        // blocked.
        if (prefManager.isFirstTimeCouponTooltip() && !sharedPreferences.getBoolean("coupon_block", false)) {
            showIntro(applyarrow, "Coupon");
        }
        // Loads the coin balance and the three preset tip amounts that the chips display.
        getCoins();
        tipeditext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change posts a new tip. Typing 1 then 5 sends 1 and then 15, and
                // clearing the field or typing 0 sends a tip of 0 instead of removing it.
                if (!tipeditext.getText().toString().trim().equals("") && Integer.parseInt(tipeditext.getText().toString().trim())!=0) {
                    ADD_TIP(Integer.parseInt(tipeditext.getText().toString().trim()));
                    tipamount = Integer.parseInt(tipeditext.getText().toString().trim());
                } else {
                    ADD_TIP(0);
                    tipamount = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Tipping is hidden unless the tipping preference is true. When it is on and a tip was
        // saved, that amount is posted at once. The bill refetched afterwards makes calculate()
        // highlight the matching chip.
        if(!sharedPreferences.getBoolean("tipping",false)){
            tippinglayout.setVisibility(View.GONE);
        } else {
            tippinglayout.setVisibility(View.VISIBLE);
            if(sharedPreferences.contains("tip_saved")){
                ADD_TIP(sharedPreferences.getInt("tip_amount",0));
            }
        }
    }
    /**
     * Last tip chosen here, by chip or typed. The save box writes it to preferences.
     */
    int tipamount;

    @Override
    public void onClick(View view) {
        // Each preset chip toggles. Tapping the highlighted one resets every background and
        // removes the tip on the server. Tapping another highlights only that one, posts its
        // amount and shows the save box.
        if (view == tip10) {
            if (tipselected == 1) {
                tip10.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tip20.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tip50.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tipother.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tipselected = 0;
                REMOVE_TIP();
                savetip.setVisibility(View.GONE);
            } else {
                tip10.setBackgroundResource(R.drawable.tip_single_amount_bg_selected);
                tip20.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tip50.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tipother.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tipselected = 1;
                // Chip text is the rupee sign followed by the amount set in getCoins(), so
                // substring(1) drops the sign. For example "₹10" gives 10.
                String tip = tip10.getText().toString().substring(1);
                ADD_TIP(Integer.parseInt(tip.trim()));
                tipamount = Integer.parseInt(tip.trim());
                savetip.setVisibility(View.VISIBLE);
                // The save box is ticked only when the saved amount equals this chip's amount.
                // With no saved tip its state is left unchanged.
                if(sharedPreferences.contains("tip_saved")){
                    if (sharedPreferences.getInt("tip_amount",0) == Integer.parseInt(tip.trim())){
                        savetip.setChecked(true);
                    } else {
                        savetip.setChecked(false);
                    }
                }
            }

        } else if (view == tip20) {
            if (tipselected == 2) {
                tip10.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tip20.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tip50.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tipother.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tipselected = 0;
                REMOVE_TIP();
                savetip.setVisibility(View.GONE);
            } else {
                tip10.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tip20.setBackgroundResource(R.drawable.tip_single_amount_bg_selected);
                tip50.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tipother.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tipselected = 2;
                // tip20 is a layout, so its amount is read from the tip20text view inside it.
                String tip = tip20text.getText().toString().substring(1);
                ADD_TIP(Integer.parseInt(tip.trim()));
                tipamount = Integer.parseInt(tip.trim());
                savetip.setVisibility(View.VISIBLE);
                if(sharedPreferences.contains("tip_saved")){
                    if (sharedPreferences.getInt("tip_amount",0) == Integer.parseInt(tip.trim())){
                        savetip.setChecked(true);
                    } else {
                        savetip.setChecked(false);
                    }
                }
            }

        } else if (view == tip50) {
            if (tipselected == 3) {
                tip10.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tip20.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tip50.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tipother.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tipselected = 0;
                REMOVE_TIP();
                savetip.setVisibility(View.GONE);
            } else {
                tip10.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tip20.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tip50.setBackgroundResource(R.drawable.tip_single_amount_bg_selected);
                tipother.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tipselected = 3;
                String tip = tip50.getText().toString().substring(1);
                ADD_TIP(Integer.parseInt(tip.trim()));
                tipamount = Integer.parseInt(tip.trim());

                savetip.setVisibility(View.VISIBLE);
                if(sharedPreferences.contains("tip_saved")){
                    if (sharedPreferences.getInt("tip_amount",0) == Integer.parseInt(tip.trim())){
                        savetip.setChecked(true);
                    } else {
                        savetip.setChecked(false);
                    }
                }
            }

        } else if (view == tipother) {
            // Selecting Other only reveals the input and scrolls to it. No amount is sent until
            // the user types. Deselecting it hides the input, scrolls back and removes the tip on
            // the server.
            if (tipselected == 4) {
                otherlayout.setVisibility(View.INVISIBLE);
                tip10.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tip20.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tip50.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tipother.setBackgroundResource(R.drawable.tip_single_amount_bg);
                hscroll.fullScroll(View.FOCUS_LEFT);
                tipselected = 0;
                REMOVE_TIP();
                savetip.setVisibility(View.GONE);
            } else {
                otherlayout.setVisibility(View.VISIBLE);
                tip10.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tip20.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tip50.setBackgroundResource(R.drawable.tip_single_amount_bg);
                tipother.setBackgroundResource(R.drawable.tip_single_amount_bg_selected);
                hscroll.fullScroll(View.FOCUS_RIGHT);
                tipselected = 4;
                savetip.setVisibility(View.GONE);
            }
        } else if (view == closeother) {
            // Close hides the input and clears every highlight. Unlike deselecting a chip, it
            // sends no request, so the tip already on the server stays until something else
            // changes it.
            otherlayout.setVisibility(View.INVISIBLE);
            tip10.setBackgroundResource(R.drawable.tip_single_amount_bg);
            tip20.setBackgroundResource(R.drawable.tip_single_amount_bg);
            tip50.setBackgroundResource(R.drawable.tip_single_amount_bg);
            tipother.setBackgroundResource(R.drawable.tip_single_amount_bg);
            hscroll.fullScroll(View.FOCUS_LEFT);
            tipselected = 0;
            savetip.setVisibility(View.GONE);
        }
    }

    /**
     * One request returns both the tip presets and the coin balance for this user and restaurant.
     * calculate() parses the chip texts to match the server's tip, so a bill drawn before this
     * returns compares against whatever text the chips held then.
     */
    public void getCoins() {
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", user.getUid());
        params.put("restaurant_id", restaurant_id);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, API.get_loyalty_points, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // tipArray needs at least three entries. A shorter array throws
                            // JSONException here, and the coin handling below is then skipped.
                            JSONArray tip_list = response.getJSONArray("tipArray");
                            tip10.setText("₹" + tip_list.getString(0));
                            tip20text.setText("₹" + tip_list.getString(1));
                            tip50.setText("₹" + tip_list.getString(2));
                            // A positive balance applies coins on its own when the box is not yet
                            // ticked. setChecked() from code does not pass the listener's
                            // isPressed() test, so ApplyCoins() is called directly.
                            if (response.getDouble("coins") > 0) {
                                points.setText(form.format(response.getDouble("coins")));
                                coin = response.getDouble("coins");
                                if (coin > 0 && !checkBox2.isChecked()) {
                                    checkBox2.setChecked(true);
                                    ApplyCoins();
                                }
                                constraintLayout10.setVisibility(View.VISIBLE);
                            } else {
                                // A zero or negative balance is stored as 0, and the coins row is
                                // hidden.
                                coin = 0;
                                points.setText(String.valueOf(0));
                                constraintLayout10.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Second step of applying coins. It clears the item list and posts the whole coin balance to
     * ApplyCoins; once the server has them, prepareList() refills the list and redraws the bill.
     */
    public void ApplyCoinsAfterRemoval() {
        ordersList.clear();
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", sharedPreferences.getString("order_id", null));
        // The whole balance is posted, for example coin 250.0 sends coins 250.0. The amount
        // actually used comes back in the bill as points_redeemed and coins_discount.
        params.put("coins", coin);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, API.ApplyCoins, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Coins", "Applied");
                        // The overlay and touch block are lifted here, and prepareList() below
                        // shows them again until its bill returns.
                        progressbarlayout.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        try {
                            // The restaurant name is updated only when the response has at least
                            // one batch.
                            if (!response.getJSONArray("batch").toString().equals("[]")) {
                                rname = response.getString("restaurant_name");
                                toolbar_title.setText(rname);
                            }
                            // This handler adds no items. The list cleared at the top of
                            // ApplyCoinsAfterRemoval() is refilled by this prepareList().
                            prepareList();
                            // calculate() draws from this response now, and again when
                            // prepareList()'s bill arrives, so the later calculatebill response is
                            // what remains on screen.
                            calculate(response);
                            setRestaurantDiscount(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Takes all coins off the order. On success prepareList() refetches, and calculate() hides the
     * redeemed row once coins_discount is 0.
     */
    public void RemoveCoins() {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", sharedPreferences.getString("order_id", null));
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, API.RemoveCoins, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        {
                            prepareList();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * First step of applying coins. It posts to the RemoveCoins endpoint and, only once that
     * succeeds, calls ApplyCoinsAfterRemoval(). A failure in this first request stops the chain
     * silently.
     */
    public void ApplyCoins() {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", sharedPreferences.getString("order_id", null));
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, API.RemoveCoins, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        {
                            ApplyCoinsAfterRemoval();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Shows a spotlight tip over the given view under the given usage id. resetAll() runs first so
     * that no record kept by the spotlight library blocks it. Whether it appears at all is decided
     * by the PrefManager check in onCreate().
     */
    public void showIntro(View view, String usageId) {
        PreferencesManager preferencesManager = new PreferencesManager(this);
        preferencesManager.resetAll();
        SpotlightListener listener = new SpotlightListener() {
            @Override
            public void onUserClicked(String s) {
                // A tap on the spotlight sets the apply-coupon flag in PrefManager to false.
                new PrefManager(PayBill.this).setFirstTimeApplyCoupon(false);
            }
        };

        new SpotlightView.Builder(this)
                .introAnimationDuration(400)
                .enableRevealAnimation(true)
                .performClick(true)
                .fadeinTextDuration(400)
                .headingTvColor(Color.parseColor("#98ad3c"))
                .setTypeface(ResourcesCompat.getFont(getApplicationContext(), R.font.montserrat_regular))
                .headingTvSize(32)
                .headingTvText("Apply Coupon")
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText("You can apply the available coupon here")
                .maskColor(Color.parseColor("#dc000000"))
                .target(view)
                .lineAnimDuration(400)
                .lineAndArcColor(Color.parseColor("#98ad3c"))
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .enableDismissAfterShown(true)
                .usageId(usageId)
                .setListener(listener)
                .show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the app as not visible and stores that state under Appstatus. The push receiver is
        // unregistered here, matching its registration in onResume().
        AppController.activityPaused();
        unregisterReceiver(mMessageReceiver);
        editor.putBoolean("Appstatus", AppController.isActivityVisible());
        editor.apply();
        isResumed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.activityResumed();
        // The push receiver is active only while this screen is in the foreground.
        registerReceiver(mMessageReceiver, new IntentFilter("received_push_notification"));
        editor.putBoolean("Appstatus", AppController.isActivityVisible());
        editor.apply();
        // Refreshes only after the screen has been paused or restarted, per isResumed, so the
        // first resume does not add a second load.
        if (isResumed) {
            Log.e("Prepare", "called");
            checkUserstatus();
        }
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("Received", intent.getStringExtra("message"));
            String type = intent.getStringExtra("type");
            // Only a push of type service_charge triggers a refresh. Other types are just logged.
            if (type.equals("service_charge")) {
                checkUserstatus();
            }
        }
    };

    public void checkUserstatus() {
        // Guests skip the lookup entirely, and the list and totals are left as they are.
        if (sharedPreferences.getInt("Guest", 0) != 1) {
            Log.e("Called", "userstatus");
            progressbarlayout.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            Map<String, String> params = new HashMap<>();
            params.put("user_id", user.getUid());
            // The list is cleared before the request, so the orders in the response replace it
            // instead of being appended.
            ordersList.clear();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, API.userstatus, new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONArray orders = response.optJSONArray("currentOrders");
                                // An empty response, or an empty currentOrders array, means no
                                // open order. All of MyPrefs is wiped, order_id included, and the
                                // user goes to the scanner with the Paybill marker.
                                if (response.length() == 0 || (orders != null && orders.length() == 0)) {
                                    Intent intent = new Intent(PayBill.this, QRScanner.class);
                                    intent.putExtra("Class", "Paybill");
                                    editor.clear();
                                    editor.apply();
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // The overlay is lifted before parsing, so a parse failure
                                    // below still leaves the screen usable.
                                    progressbarlayout.setVisibility(View.GONE);
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    // Each current order overwrites the title and totals. With
                                    // several orders their items accumulate in the list, while the
                                    // totals on screen are those of the last order.
                                    JSONArray currentOrders = response.getJSONArray("currentOrders");
                                    for (int i = 0; i < currentOrders.length(); i++) {
                                        JSONObject jobj = currentOrders.getJSONObject(i);
                                        toolbar_title.setText(jobj.getString("restaurant_name"));
                                        rname = jobj.getString("restaurant_name");
                                        // The offer row needs both the SpecialDiscount preference
                                        // and the order's special_discount flag. TOD 1 and 7 show
                                        // fixed labels. TOD 2 and 3 show the flat amount only when
                                        // it is positive, for example special_discount_value 50.0
                                        // gives "Flat ₹50.0 OFF". Any other TOD hides the row.
                                        if (!sharedPreferences.getBoolean("SpecialDiscount", false)) {
                                            speciallayout.setVisibility(View.GONE);
                                        } else {
                                            if (jobj.getBoolean("special_discount")) {
                                                if (jobj.getInt("TOD") == 1) {
                                                    speciallayout.setVisibility(View.VISIBLE);
                                                    offertitle.setText("Buy 1 Get 1 Free");
                                                } else if (jobj.getInt("TOD") == 7) {
                                                    speciallayout.setVisibility(View.VISIBLE);
                                                    offertitle.setText("Buy 2 Get 1 Free");
                                                } else if (jobj.getInt("TOD") == 2) {
                                                    if (jobj.getDouble("special_discount_percentage") > 0) {
                                                        offertitle.setText("Flat " + jobj.getDouble("special_discount_percentage") + " OFF");
                                                        speciallayout.setVisibility(View.VISIBLE);
                                                    } else {
                                                        speciallayout.setVisibility(View.GONE);
                                                    }
                                                } else if (jobj.getInt("TOD") == 3) {
                                                    if (jobj.getDouble("special_discount_value") > 0) {
                                                        offertitle.setText("Flat ₹" + jobj.getDouble("special_discount_value") + " OFF");
                                                        speciallayout.setVisibility(View.VISIBLE);
                                                    } else {
                                                        speciallayout.setVisibility(View.GONE);
                                                    }
                                                } else if (jobj.getInt("TOD") == 4) {
                                                    speciallayout.setVisibility(View.GONE);
                                                } else {
                                                    speciallayout.setVisibility(View.GONE);
                                                }
                                            } else {
                                                speciallayout.setVisibility(View.GONE);
                                            }
                                        }
                                        // An empty batch array adds no items, but the totals below
                                        // are still drawn.
                                        if (!jobj.getJSONArray("batch").toString().equals("[]")) {
                                            JSONArray batches = jobj.getJSONArray("batch");
                                            for (int j = 0; j < batches.length(); j++) {
                                                JSONObject jsonObject = batches.getJSONObject(j);
                                                JSONArray items = jsonObject.getJSONArray("items");
                                                for (int k = 0; k < items.length(); k++) {
                                                    JSONObject jsonObject2 = items.getJSONObject(k);
                                                    // Every key read here must be present. One missing
                                                    // key throws JSONException, which skips the rest of
                                                    // the loop and leaves the totals from earlier
                                                    // orders, or none.
                                                    Orders orderedItem = new Orders(jsonObject2.getString("_id"), jsonObject2.getString("name"),
                                                            jsonObject2.getDouble("price"), jsonObject2.getInt("quantity"),
                                                            jsonObject2.getString("instructions"), jsonObject2.getInt("optionPrice"),
                                                            jsonObject2.getString("customisation"),
                                                            jsonObject2.getString("category"), jsonObject2.getString("item_type"),
                                                            jsonObject2.getInt("gst"), jsonObject2.getInt("vat"), jsonObject2.getBoolean("specialItem"),
                                                            jsonObject2.getDouble("originalPrice"),
                                                            jsonObject2.getDouble("originalOptionPrice"),
                                                            jsonObject2.getDouble("totalPrice"),
                                                            jsonObject2.getInt("tod"),
                                                            jsonObject2.getDouble("discountPercentage"),
                                                            jsonObject2.getDouble("discountValue"),
                                                            jsonObject2.getDouble("savings"),
                                                            jsonObject2.getBoolean("drinks"),
                                                            jsonObject2.getBoolean("freeItem"),
                                                            jsonObject2.getBoolean("recommended"),
                                                            jsonObject2.getString("print_area"));
                                                    ordersList.add(orderedItem);
                                                }
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                        calculate(jobj);
                                        setRestaurantDiscount(jobj);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a network error the overlay and touch block are lifted, and the emptied
                    // list stays empty.
                    progressbarlayout.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            });

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    private static List<Orders> ordersList;
    private SummaryAdapter adapter;

    /**
     * Volley request that sends a JSON object body and parses the response body as a JSON array.
     */
    public class MyJsonArrayRequest extends JsonRequest<JSONArray> {

        public MyJsonArrayRequest(int method, String url, JSONObject jsonRequest,
                                  Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
            super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
                    errorListener);
        }

        @Override
        protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from the response's Content-Type header, with PROTOCOL_CHARSET
                // as the fallback.
                String jsonString = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                // Cache entries are derived from the response headers by Volley's header parser.
                return Response.success(new JSONArray(jsonString),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                // Both decoding failures become a ParseError, which Volley hands to the error
                // listener instead of the success listener.
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }
    }

    /**
     * Main bill refresh, used after each coin, coupon or tip change. It empties the list, blocks
     * touches, posts the order and the service-charge flag, then rebuilds items and totals from
     * the reply.
     */
    public void prepareList() {
        // Cleared before the request, so the list is empty while the bill loads and a failed
        // request leaves it that way.
        ordersList.clear();
        Map<String, Object> params = new HashMap<>();
        progressbarlayout.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Log.e("Called", "prepareList");
        params.put("order_id", sharedPreferences.getString("order_id", null));
        params.put("service_charge", service_charge);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, API.calculatebill, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The overlay is lifted before parsing, so a malformed reply cannot leave
                        // the window untouchable.
                        progressbarlayout.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        try {
                            // With an empty batch the title, coupon figure and offer row are not
                            // touched. The adapter is still notified, which shows an empty list,
                            // and calculate() still runs on the reply.
                            if (!response.getJSONArray("batch").toString().equals("[]")) {
                                JSONArray batches = response.getJSONArray("batch");
                                rname = response.getString("restaurant_name");
                                toolbar_title.setText(rname);
                                // A bill without coupon_discount sets 0 here. calculate() later
                                // reads the same key again and keeps the last value it parsed.
                                if (response.has("coupon_discount")) {
                                    cdiscount = response.getDouble("coupon_discount");
                                } else {
                                    cdiscount = 0;
                                }
                                Log.e("Grand Total", String.valueOf(response.getDouble("grand_total")));
                                if (!sharedPreferences.getBoolean("SpecialDiscount", false)) {
                                    speciallayout.setVisibility(View.GONE);
                                } else {
                                    if (response.getBoolean("special_discount")) {
                                        if (response.getInt("TOD") == 1) {
                                            speciallayout.setVisibility(View.VISIBLE);
                                            offertitle.setText("Buy 1 Get 1 Free");
                                        } else if (response.getInt("TOD") == 7) {
                                            speciallayout.setVisibility(View.VISIBLE);
                                            offertitle.setText("Buy 2 Get 1 Free");
                                        } else if (response.getInt("TOD") == 2) {
                                            if (response.getDouble("special_discount_percentage") > 0) {
                                                offertitle.setText("Flat " + response.getDouble("special_discount_percentage") + " OFF");
                                                speciallayout.setVisibility(View.VISIBLE);
                                            } else {
                                                speciallayout.setVisibility(View.GONE);
                                            }
                                        } else if (response.getInt("TOD") == 3) {
                                            if (response.getDouble("special_discount_value") > 0) {
                                                offertitle.setText("Flat ₹" + response.getDouble("special_discount_value") + " OFF");
                                                speciallayout.setVisibility(View.VISIBLE);
                                            } else {
                                                speciallayout.setVisibility(View.GONE);
                                            }
                                        } else if (response.getInt("TOD") == 4) {
                                            speciallayout.setVisibility(View.GONE);
                                        } else {
                                            speciallayout.setVisibility(View.GONE);

                                        }
                                    } else {
                                        speciallayout.setVisibility(View.GONE);
                                    }
                                }
                                for (int j = 0; j < batches.length(); j++) {
                                    JSONObject jsonObject = batches.getJSONObject(j);
                                    JSONArray items = jsonObject.getJSONArray("items");
                                    for (int k = 0; k < items.length(); k++) {
                                        JSONObject jsonObject2 = items.getJSONObject(k);
                                        Orders orderedItem = new Orders(jsonObject2.getString("_id"), jsonObject2.getString("name"),
                                                jsonObject2.getDouble("price"), jsonObject2.getInt("quantity"),
                                                jsonObject2.getString("instructions"), jsonObject2.getInt("optionPrice"),
                                                jsonObject2.getString("customisation"),
                                                jsonObject2.getString("category"), jsonObject2.getString("item_type"),
                                                jsonObject2.getInt("gst"), jsonObject2.getInt("vat"), jsonObject2.getBoolean("specialItem"),
                                                jsonObject2.getDouble("originalPrice"),
                                                jsonObject2.getDouble("originalOptionPrice"),
                                                jsonObject2.getDouble("totalPrice"),
                                                jsonObject2.getInt("tod"),
                                                jsonObject2.getDouble("discountPercentage"),
                                                jsonObject2.getDouble("discountValue"),
                                                jsonObject2.getDouble("savings"),
                                                jsonObject2.getBoolean("drinks"),
                                                jsonObject2.getBoolean("freeItem"),
                                                jsonObject2.getBoolean("recommended"),
                                                jsonObject2.getString("print_area")
                                        );
                                        ordersList.add(orderedItem);
                                    }

                                }
                            }
                            // Runs whether or not items were added, so the list view always
                            // matches the list after a successful reply.
                            adapter.notifyDataSetChanged();
                            calculate(response);
                            setRestaurantDiscount(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressbarlayout.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    public void onApplyButtonClicked() {
    }

    @Override
    public void onDismissed(int cid) {
    }

    /**
     * Checks a typed code against checkcoupon first. On "Success" it applies the code with an
     * empty description, and any other message shows the invalid-code note and keeps the entry
     * row.
     */
    public void applyCouponfortext(final String coupon_code) {
        Map<String, String> params = new HashMap<>();
        params.put("coupon_code", coupon_code);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, API.checkcoupon, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("message").equals("Success")) {
                                applyCoupon(coupon_code, "");
                            } else {
                                if (sharedPreferences.getBoolean("coupon_block", false)) {
                                    viewcoupons.setVisibility(View.GONE);
                                } else {
                                    viewcoupons.setVisibility(View.VISIBLE);
                                }
                                couponapplied.setVisibility(View.GONE);
                                invalid.setText("Invalid Coupon Code");
                                invalid.setTextColor(getResources().getColor(R.color.red));
                            }
                            // The sheet is dismissed after either parsed outcome. A network error
                            // or a parse failure leaves it open.
                            c.dismiss();
                        } catch (JSONException e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    public void applyCoupon(final String coupon_code, final String description) {
        // A modal progress dialog that the user cannot cancel. Both the success and the error
        // listeners dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("coupon_code", coupon_code);
        params.put("order_id", sharedPreferences.getString("order_id", null));
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, API.applycoupon, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {
                            // A message key means rejection. "Invalid Coupon" shows the invalid
                            // note, and any other message is treated as a minimum-order shortfall.
                            // For example difference 150.0 shows "Add items worth ₹150.0 to avail
                            // discount".
                            if (response.has("message")) {
                                if (response.getString("message").equals("Invalid Coupon")) {
                                    if (sharedPreferences.getBoolean("coupon_block", false)) {
                                        viewcoupons.setVisibility(View.GONE);
                                    } else {
                                        viewcoupons.setVisibility(View.VISIBLE);
                                    }
                                    couponapplied.setVisibility(View.GONE);
                                    invalid.setText("Invalid Coupon Code");
                                    invalid.setTextColor(getResources().getColor(R.color.red));
                                } else {
                                    if (sharedPreferences.getBoolean("coupon_block", false)) {
                                        viewcoupons.setVisibility(View.GONE);
                                    } else {
                                        viewcoupons.setVisibility(View.VISIBLE);
                                    }
                                    couponapplied.setVisibility(View.GONE);
                                    invalid.setText("Add items worth ₹" + response.getDouble("difference") + " to avail discount");
                                    invalid.setTextColor(getResources().getColor(R.color.red));
                                }
                            } else {
                                // An accepted coupon returns the full bill, so the list and totals
                                // are rebuilt from this response without another calculatebill
                                // request.
                                ordersList.clear();
                                if (!response.getJSONArray("batch").toString().equals("[]")) {
                                    JSONArray batches = response.getJSONArray("batch");
                                    for (int j = 0; j < batches.length(); j++) {
                                        JSONObject jsonObject = batches.getJSONObject(j);
                                        JSONArray items = jsonObject.getJSONArray("items");
                                        for (int k = 0; k < items.length(); k++) {
                                            JSONObject jsonObject2 = items.getJSONObject(k);
                                            Orders orderedItem = new Orders(jsonObject2.getString("_id"), jsonObject2.getString("name"),
                                                    jsonObject2.getDouble("price"), jsonObject2.getInt("quantity"),
                                                    jsonObject2.getString("instructions"), jsonObject2.getInt("optionPrice"),
                                                    jsonObject2.getString("customisation"),
                                                    jsonObject2.getString("category"), jsonObject2.getString("item_type"),
                                                    jsonObject2.getInt("gst"), jsonObject2.getInt("vat"), jsonObject2.getBoolean("specialItem"),
                                                    jsonObject2.getDouble("originalPrice"),
                                                    jsonObject2.getDouble("originalOptionPrice"),
                                                    jsonObject2.getDouble("totalPrice"),
                                                    jsonObject2.getInt("tod"),
                                                    jsonObject2.getDouble("discountPercentage"),
                                                    jsonObject2.getDouble("discountValue"),
                                                    jsonObject2.getDouble("savings"),
                                                    jsonObject2.getBoolean("drinks"),
                                                    jsonObject2.getBoolean("freeItem"),
                                                    jsonObject2.getBoolean("recommended"),
                                                    jsonObject2.getString("print_area"));
                                            ordersList.add(orderedItem);
                                        }
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                // Only calculate() runs here, not setRestaurantDiscount(), so the
                                // discount-type preferences stay as the previous bill left them.
                                calculate(response);
                                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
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
                                    bundle.putString("coupon_code", coupon_code);
                                    mFirebaseAnalytics.logEvent("Coupon_applied", bundle);
                                    Properties properties = new Properties();
                                    properties.addAttribute("Username", user.getDisplayName())
                                            .addAttribute("UserID", user.getUid())
                                            .addAttribute("UserPhone", user.getPhoneNumber())
                                            .addAttribute("UserEmail", user.getEmail())
                                            .addAttribute("restaurant_name", rname)
                                            .addAttribute("coupon_code", coupon_code)
                                            .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));

                                    MoEHelper.getInstance(getApplicationContext()).
                                            trackEvent("Coupon_applied", properties);
                                }
                                // The celebration plays with a repeat count of 2. onDismiss()
                                // stops and hides it when the coupon dialog closes, and the
                                // remove-coupon paths also stop it if it is still playing.
                                lottieAnimationView.setVisibility(View.VISIBLE);
                                lottieAnimationView.playAnimation();
                                lottieAnimationView.setRepeatCount(2);
                                CustomCouponAppliedDialog dialog = new CustomCouponAppliedDialog(PayBill.this, coupon_code, description, response.getDouble("coupon_discount"));
                                // This activity is the dialog's dismiss listener, which is how
                                // onDismiss() gets called.
                                dialog.setOnDismissListener(PayBill.this);
                                dialog.show();
                            }
                            c.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Removes the coupon, then stops the celebration if it is still running and refetches the
     * bill. calculate() switches the applied row back to the entry. A failed request changes
     * nothing on screen.
     */
    public void removeCoupon() {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", sharedPreferences.getString("order_id", null));
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, API.removecoupon, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response1) {
                        try {
                            if (lottieAnimationView.isAnimating()) {
                                lottieAnimationView.pauseAnimation();
                                lottieAnimationView.setVisibility(View.GONE);
                            }
                            prepareList();
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    double total;

    /**
     * Redraws every bill figure from a bill JSON object. The first missing key throws and quietly
     * stops the method at that point, so the views after it keep their previous values.
     */
    public void calculate(JSONObject response) {
        try {
            // A coupon_code key is the only sign of an applied coupon. The code name and its
            // discount fill the applied row, and without it the entry row returns unless coupons
            // are blocked.
            if (response.has("coupon_code")) {
                couponapplied.setVisibility(View.VISIBLE);
                viewcoupons.setVisibility(View.GONE);
                code_name.setText("Code " + response.getString("coupon_code") + " applied!");
                coupondiscountcodeamount.setText("-₹" + response.getDouble("coupon_discount"));
                cdiscount = response.getDouble("coupon_discount");
            } else {
                cdiscount = 0;
                couponapplied.setVisibility(View.GONE);
                if (sharedPreferences.getBoolean("coupon_block", false)) {
                    viewcoupons.setVisibility(View.GONE);
                } else {
                    viewcoupons.setVisibility(View.VISIBLE);
                }
            }
            // Earned points are shown only when positive. Otherwise the row is hidden and its text
            // reset to "00".
            if (response.getDouble("points_earned") > 0) {
                earnedlayout.setVisibility(View.VISIBLE);
                earning.setText(form.format(response.getDouble("points_earned")));
            } else {
                earnedlayout.setVisibility(View.GONE);
                earning.setText("00");
            }
            if (response.getDouble("coins_discount") > 0) {
                // Shows points_redeemed followed by a closing bracket, for example 120 shows
                // "120)".
                redemeedcoinstitle.setText(String.valueOf((response.getInt("points_redeemed") + ")")));
                redeemedcoins.setText("-₹" + String.valueOf(response.getDouble("coins_discount")));
                coinsapplied = true;
                redeemed.setVisibility(View.VISIBLE);
                // Ticking from code does not pass the checkbox listener's isPressed() test, so
                // this only syncs the box with coins already applied on the server.
                checkBox2.setChecked(true);
            } else {
                redeemedcoins.setText("₹" + String.valueOf(0));
                redeemed.setVisibility(View.GONE);
                coinsapplied = false;
            }
            // Total savings add coins, order discount, item savings and tier savings. For example
            // 20 + 30 + 10 + 5 = 65 shows ₹65, and a total of 0 hides the savings banner.
            double saves = response.getDouble("coins_discount") + response.getDouble("total_discount") +
                    response.getDouble("total_savings") + response.getDouble("special_tier_savings");
            save.setText("₹" + form.format(saves));
            if (saves == 0) {
                savings.setVisibility(View.GONE);
            } else {
                savings.setVisibility(View.VISIBLE);
            }
            // Without order, item or tier discounts, the struck-through header is hidden and the
            // subtotal is sub_total. Otherwise both show the pre-discount price, for example
            // sub_total 400 + 10 + 30 + 5 = 445. The discount row then shows "-₹45.00", formatted
            // to two places in the device locale.
            if (response.getDouble("total_discount") + response.getDouble("total_savings") + response.getDouble("special_tier_savings") == 0) {
                headerdiscounted.setVisibility(View.VISIBLE);
                headerwithnodiscount.setVisibility(View.GONE);
                subtotal.setText("₹" + form.format(response.getDouble("sub_total")));
                discount.setText("NA");
                discount_layout.setVisibility(View.GONE);

            } else {
                if (response.has("coupon_code")) {
                    discount.setText("-₹" + String.format("%.2f", (response.getDouble("total_discount") + response.getDouble("total_savings") + response.getDouble("special_tier_savings"))));
                    coupondiscount.setText("-₹" + response.getDouble("coupon_discount"));
                } else {
                    discount.setText("-₹" + String.format("%.2f", (response.getDouble("total_discount") + response.getDouble("total_savings") + response.getDouble("special_tier_savings"))));
                    coupondiscount.setText("NA");
                }
                headerdiscounted.setVisibility(View.VISIBLE);
                headerwithnodiscount.setVisibility(View.VISIBLE);
                savings.setVisibility(View.VISIBLE);
                double subtotal_discount = response.getDouble("sub_total") + response.getDouble("total_savings") + response.getDouble("total_discount") + response.getDouble("special_tier_savings");
                headerwithnodiscount.setText("₹" + form.format(subtotal_discount));
                headerwithnodiscount.setPaintFlags(headerwithnodiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                subtotal.setText("₹" + form.format(subtotal_discount));
            }

            response.getDouble("cgst");
            response.getDouble("sgst");
            response.getDouble("total_vat");
            response.getDouble("service_charge_tax");
            // The service charge and tip are formatted like the other amounts, for example tip
            // 20.0 shows ₹20.
            service_amount.setText("₹" + form.format(response.getDouble("service_charge")));
            tip_amount.setText("₹"+form.format(response.getDouble("tip")));
            // Every chip is reset before the one that matches the server's tip is highlighted. A
            // tip equal to none of the presets and not zero selects Other and shows its input. A
            // zero tip leaves tipselected as it was.
            tip10.setBackgroundResource(R.drawable.tip_single_amount_bg);
            tip20.setBackgroundResource(R.drawable.tip_single_amount_bg);
            tip50.setBackgroundResource(R.drawable.tip_single_amount_bg);
            tipother.setBackgroundResource(R.drawable.tip_single_amount_bg);
            String tip = tip10.getText().toString().substring(1);
            String tip20t = tip20text.getText().toString().substring(1);
            String tip50t =  tip50.getText().toString().substring(1);
            // The double tip is compared with each preset's integer amount, so a tip of 20.0
            // matches a "₹20" chip. The chips are tried in order, and the first match wins.
            if(response.getDouble("tip")==Integer.parseInt(tip.trim())){
                tipselected = 1;
                otherlayout.setVisibility(View.INVISIBLE);
                tip10.setBackgroundResource(R.drawable.tip_single_amount_bg_selected);
                hscroll.fullScroll(View.FOCUS_LEFT);
            } else if (response.getDouble("tip")==Integer.parseInt(tip20t.trim())){
                tipselected = 2;
                otherlayout.setVisibility(View.INVISIBLE);
                tip20.setBackgroundResource(R.drawable.tip_single_amount_bg_selected);
                hscroll.fullScroll(View.FOCUS_LEFT);
            }  else if (response.getDouble("tip")==Integer.parseInt(tip50t.trim())){
                tipselected = 3;
                otherlayout.setVisibility(View.INVISIBLE);
                tip50.setBackgroundResource(R.drawable.tip_single_amount_bg_selected);
                hscroll.fullScroll(View.FOCUS_LEFT);
            } else if (response.getDouble("tip")!=0){
                tipselected = 4;
                otherlayout.setVisibility(View.VISIBLE);
                tipother.setBackgroundResource(R.drawable.tip_single_amount_bg_selected);
                hscroll.fullScroll(View.FOCUS_RIGHT);
            }
            // The save box is ticked when the saved amount equals the server's tip. It is never
            // unticked here.
            if(sharedPreferences.contains("tip_saved")){
                if(sharedPreferences.getBoolean("tip_saved",false)){
                    if(sharedPreferences.getInt("tip_amount",0)==response.getDouble("tip")){
                        savetip.setChecked(true);
                    }
                }

            }
            // These figures are kept for the taxes dialog opened from the taxes row.
            stax = response.getDouble("service_charge");
            staxcharge = response.getDouble("service_charge_tax");
            sgst = response.getDouble("sgst");
            vat = response.getDouble("total_vat");
            total = response.getDouble("total_tax");
            // Total tax is shown unformatted when positive, for example 12.5 shows ₹12.5. Zero or
            // below shows "NA".
            if (total > 0) {
                totaltax.setText("₹" + total);
            } else {
                totaltax.setText("NA");
            }
            // The coins row needs both a positive grand total and a positive balance. getCoins()
            // may still show it afterwards if its reply arrives later.
            if (response.getDouble("grand_total") > 0 && coin > 0) {
                constraintLayout10.setVisibility(View.VISIBLE);
            } else {
                constraintLayout10.setVisibility(View.GONE);
            }
            // The grand total is also stored as a float under GrandTotal, so other screens can
            // read the last amount from preferences.
            editor.putFloat("GrandTotal", (float) response.getDouble("grand_total"));
            editor.apply();
            grandtotal.setText("₹" + form.format(response.getDouble("grand_total")));
            bottomtotal.setText("₹" + form.format(response.getDouble("grand_total")));
            headerdiscounted.setText("₹" + form.format(response.getDouble("grand_total")));
            // A positive pre_discount takes precedence over restaurant_discount as the base for
            // the figure shown in DiscountDialog.
            if (response.has("pre_discount") && response.getDouble("pre_discount") > 0) {
                resdicount = response.getDouble("pre_discount");
            } else {
                resdicount = response.getDouble("restaurant_discount");
            }
            // For example, restaurant_discount 50, total_savings 10.7 and special_tier_savings 5
            // give 50 + 10.7 + 5 = 65.7.
            resdicount = resdicount + response.getDouble("total_savings") + response.getDouble("special_tier_savings");
            Log.e("totalsavings", "" + resdicount);
            // getInt() truncates a fractional value, for example 12.5 becomes 12.
            dpercent = response.getInt("discountPercentage");
            cdiscount = response.getDouble("coupon_discount");
            Log.e("cd", "" + response.getDouble("coupon_discount"));
        } catch (JSONException e) {
        }
    }

    /**
     * Stores the restaurant's discount type from the bill. LIMIT and FLAT set HasDiscount true,
     * and MOV and HYBRID set it false. For these four the offer text is the DiscountString already
     * in preferences. NODISCOUNT or any other value hides the offer row and sets DiscountString to
     * NODISCOUNT. A missing discount_type key leaves everything unchanged.
     */
    public void setRestaurantDiscount(JSONObject jobj) {
        try {
            if (jobj.getString("discount_type").equals("LIMIT")) {
                editor.putString("DiscountType", "LIMIT");
                editor.putBoolean("HasDiscount", true);
                discounttext.setText(sharedPreferences.getString("DiscountString", null));
            } else if (jobj.getString("discount_type").equals("MOV")) {
                editor.putString("DiscountType", "MOV");
                editor.putBoolean("HasDiscount", false);
                discounttext.setText(sharedPreferences.getString("DiscountString", null));
            } else if (jobj.getString("discount_type").equals("HYBRID")) {
                editor.putString("DiscountType", "HYBRID");
                editor.putBoolean("HasDiscount", false);
                discounttext.setText(sharedPreferences.getString("DiscountString", null));
            } else if (jobj.getString("discount_type").equals("FLAT")) {
                editor.putString("DiscountType", "FLAT");
                editor.putBoolean("HasDiscount", true);
                discounttext.setText(sharedPreferences.getString("DiscountString", null));
            } else if (jobj.getString("discount_type").equals("NODISCOUNT")) {
                editor.putString("DiscountType", "NODISCOUNT");
                editor.putBoolean("HasDiscount", false);
                discountlayout.setVisibility(View.GONE);
                editor.putString("DiscountString", "NODISCOUNT");
                editor.apply();
            } else {
                editor.putString("DiscountType", "NODISCOUNT");
                editor.putBoolean("HasDiscount", false);
                discountlayout.setVisibility(View.GONE);
                editor.putString("DiscountString", "NODISCOUNT");
                editor.apply();
            }
        } catch (JSONException jo) {
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Stops and hides the coupon celebration when the applied dialog closes. If the animation
        // has already finished, nothing is done.
        if (lottieAnimationView.isAnimating()) {
            lottieAnimationView.pauseAnimation();
            lottieAnimationView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInternetConnectivityChanged(boolean b) {
        // Losing the connection opens the NoInternet screen. Regaining it does nothing here.
        if (!b) {
            if (!b) {
                startActivity(new Intent(this, NoInternet.class));
            }
        }
    }
    /**
     * Posts the tip for the order as an integer. Zero is posted for an empty custom field rather
     * than calling REMOVE_TIP(). On success the bill is refetched, and calculate() highlights the
     * matching chip. A failed request changes nothing on screen.
     */
    public void ADD_TIP(int tip) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", sharedPreferences.getString("order_id", null));
        params.put("tip", tip);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, API.ADD_TIP, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response1) {
                        try {
                                prepareList();
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
    /**
     * Takes the tip off the order and refetches the bill. calculate() then resets the chip
     * backgrounds and shows the new tip amount.
     */
    public void REMOVE_TIP() {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", sharedPreferences.getString("order_id", null));
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, API.REMOVE_TIP, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            prepareList();
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
