/*
 * Shows the diner's open restaurant order. The screen holds the editable current cart, the batches
 * already placed with their totals, loyalty coins, available coupons and free-item or tier offers,
 * and it lets the user place the order or order more. prepareList posts the user id to the status
 * endpoint and rebuilds ordersList, tempList, the discount figures and the offer panels from the
 * currentOrders array. It also stores order_id in the shared preferences that the later requests
 * read. Cart edits go out through the updatecart overloads and free items through AddSpecialItem;
 * both reload through prepareList, whose second pass ends in calculateTotal. The deal-of-the-day
 * response is kept in the jsonObject field until the bottom sheet or offer dialog reads it.
 */
package the.pixel.factory.app.Test;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import the.pixel.factory.app.Adapter.OrderAdapter;
import the.pixel.factory.app.Adapter.SummaryAdapter;
import the.pixel.factory.app.AppController;
import the.pixel.factory.app.InternetCheck.NoInternet;
import the.pixel.factory.app.Models.Coupon;
import the.pixel.factory.app.Models.Items;
import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.OrderSummary;
import the.pixel.factory.app.R;
import the.pixel.factory.app.bottomsheet.DealOfTheDayBottomSheet;

public class OrderList extends AppCompatActivity implements InternetConnectivityListener, CustomisationFragment.CustomisationBottomSheetListener {
    /**
     * Net total of all earlier placed batches, written by the second pass of prepareList. The
     * field is static, so each onCreate rebinds it to the newest instance's view.
     */
    static TextView previoustitletotal;

    /**
     * totaltitle shows the cart subtotal struck through when the current order has savings.
     * previoustitletotalwithoutdiscount shows the previous batches' total before discount, also
     * struck through, and is hidden when that discount is zero.
     */
    static TextView totaltitle, previoustitletotalwithoutdiscount;
    /**
     * Total savings text that calculateTotal fills whenever specialdiscountsaving plus
     * discountcalculation is above zero.
     */
    public static TextView save;
    public static View cartlayout;
    /**
     * Name of the private preferences file. It holds order_id, restaurant data, discount flags and
     * app-state flags, and it is wiped with editor.clear() when the order is cancelled or no
     * current order remains.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    static SharedPreferences sharedPreferences;
    /**
     * Pattern "#.##" prints at most two decimals and drops trailing zeros, so 99.0 becomes "99"
     * and 12.5 becomes "12.5". The offer texts use it, while the totals use a local "0.00" pattern
     * instead.
     */
    DecimalFormat form = new DecimalFormat("#.##");
    public RecyclerView recyclerView, previousRecyclerview;
    /**
     * Adapter for the current cart list, bound to ordersList in onCreate and notified after
     * prepareList refills that list.
     */
    private static OrderAdapter adapter;
    SummaryAdapter adapter1;
    /**
     * ordersList holds the current cart as rebuilt from the server, and updatecart serializes it
     * as the items parameter. tempList holds the items of every placed batch, flattened into one
     * list for the previous-order card.
     */
    private static List<Orders> ordersList, tempList;
    TextView toolbar_title;
    ImageButton placeorder, ordermore;
    TextView viewdeals, offertitle, offersubtitle, desc, freeitemtitle, freetitle2, subdesc;
    /**
     * Decides whether onResume reloads the cart and coupons. onPause and onRestart set it and
     * onStop clears it, so any return to the screen after the first resume triggers a reload,
     * while the first onResume after onCreate does not repeat the requests onCreate already sent.
     */
    boolean isResumed;
    /**
     * cart_savings plus total_savings of the last order handled in prepareList's second pass.
     * calculateTotal adds it to discountcalculation to get the savings figure.
     */
    double specialdiscountsaving;
    /**
     * Copy of the last order's order_more flag. While it is false, the order-more button shows a
     * dialog instead of opening the menu.
     */
    boolean ordmore = false;
    /**
     * cart_savings of the last order handled. When it is non-zero, calculateTotal strikes through
     * the subtotal and shows the subtotal minus this amount as the payable total.
     */
    double currentordersavings;
    /**
     * Restaurant name from the last order processed, attached to every OrderPlaced analytics event
     * sent when the order is placed.
     */
    String rname;

    RelativeLayout progressbarlayout;
    private FirebaseAnalytics mFirebaseAnalytics;
    FirebaseAuth mAuth;
    FirebaseAuth.AuthStateListener authStateListener;
    ConstraintLayout speciallayout, ordertotallayout, couponlayout;
    ConstraintLayout dealoftheday, dealaddmore, lottielayout;

    SharedPreferences.Editor editor;
    LinearLayout linear1;
    LottieAnimationView lottieAnimationView;
    InternetAvailabilityChecker internetAvailabilityChecker;
    View bottomlayout;
    ConstraintLayout saving, pointsec;
    /**
     * newfreeitemdialog is created once in onCreate and reused for every free-item confirmation.
     * myDialognew is rebuilt each time the user is asked to choose between two offers.
     */
    Dialog dialog, newfreeitemdialog, myDialognew;
    /**
     * points shows the loyalty coin balance. totaldiscounttile shows the payable cart total and is
     * the one total line that is always visible.
     */
    static TextView points, totaldiscounttile;
    /**
     * Latest deal-of-the-day response, stored by GetDealOfTheDay and handed to
     * DealOfTheDayBottomSheet. It is null until that request succeeds. Locals in prepareList that
     * share this name shadow it, so the code refers to the field there as
     * OrderList.this.jsonObject.
     */
    JSONObject jsonObject;
    String order_data;
    /**
     * Set from each qualifying order's total_discount. The previous-batch loop declares a local
     * with the same name, and that local does not change this field.
     */
    static double total_discount;
    DealOfTheDayBottomSheet dealOfTheDaySheet;
    RecyclerView coupon_recyclerview;
    /**
     * Only the coupons whose available flag is true. The coupon strip's adapter reads this list,
     * and a tapped position indexes straight into it.
     */
    List<Coupon> filterCouponlist;
    Horizontal_Coupon_Adapter horizontal_coupon_adapter;
    FragmentManager fragmentManager;
    static double cart_discount;
    static TextView empty;
    static RelativeLayout emptylistview;
    CardView previouscard;
    ImageView stroke;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(OrderList.this, MenuListAfterScanning.class);
        intent.putExtra("Class", "Orders");
        startActivity(intent);
        finish();
    }

    /**
     * Returning from a stopped state marks the screen for reload, so the following onResume
     * fetches the order and coupons again.
     */
    protected void onRestart() {
        super.onRestart();
        isResumed = true;
    }

    /**
     * Matches the listener registration made in onCreate, so the connectivity checker no longer
     * notifies this instance once it is destroyed.
     */
    protected void onDestroy() {
        super.onDestroy();
        internetAvailabilityChecker.removeInternetConnectivityChangeListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.multiple_orders_cart);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_current_order);
        previousRecyclerview = (RecyclerView) findViewById(R.id.recycler_view_previous_order);
        pointsec = (ConstraintLayout) findViewById(R.id.pointsec);
        points = (TextView) findViewById(R.id.points);
        previouscard = (CardView) findViewById(R.id.previous_order);

        lottielayout = (ConstraintLayout) findViewById(R.id.confirm_lottie_layout);
        lottielayout.setVisibility(View.GONE);
        lottieAnimationView = (LottieAnimationView) findViewById(R.id.animation_view);
        speciallayout = (ConstraintLayout) findViewById(R.id.speciallayout);
        linear1 = (LinearLayout) findViewById(R.id.linear1);
        offertitle = (TextView) findViewById(R.id.offertitle);
        offersubtitle = (TextView) findViewById(R.id.offersubtitle);
        desc = (TextView) findViewById(R.id.desc);
        freeitemtitle = (TextView) findViewById(R.id.description1);
        freetitle2 = (TextView) findViewById(R.id.description0);
        subdesc = (TextView) findViewById(R.id.subdesc);
        viewdeals = (TextView) findViewById(R.id.viewdeals);
        dealoftheday = (ConstraintLayout) findViewById(R.id.dealoftheday);
        dealaddmore = (ConstraintLayout) findViewById(R.id.dealaddmore);

        // The checker must be initialised before getInstance is called. Registering this activity
        // makes onInternetConnectivityChanged open the NoInternet screen whenever the connection
        // drops.
        InternetAvailabilityChecker.init(this);

        internetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        internetAvailabilityChecker.addInternetConnectivityListener(OrderList.this);

        // A single dialog instance is kept for AddSpecialItem, which resets its layout on each
        // success.
        newfreeitemdialog = new Dialog(OrderList.this);
        saving = (ConstraintLayout) findViewById(R.id.constraintLayout14);
        progressbarlayout = (RelativeLayout) findViewById(R.id.progressbarlayout);
        progressbarlayout.setVisibility(View.GONE);

        ordertotallayout = (ConstraintLayout) findViewById(R.id.constraintLayout16);
        bottomlayout = (View) findViewById(R.id.bottom_summary);
        ordermore = (ImageButton) bottomlayout.findViewById(R.id.ordermore);
        placeorder = (ImageButton) bottomlayout.findViewById(R.id.placeorder);

        ordermore.setBackgroundResource(R.drawable.ic_order_more_button);
        placeorder.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_place_order));

        totaltitle = (TextView) findViewById(R.id.textView48);
        totaldiscounttile = (TextView) findViewById(R.id.textView49);

        previoustitletotal = (TextView) findViewById(R.id.previous_total);
        previoustitletotalwithoutdiscount = (TextView) findViewById(R.id.previous_total_with_discount);


        // Coupons scroll sideways in a single row above the cart.
        LinearLayoutManager couponlayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        couponlayout = (ConstraintLayout) findViewById(R.id.couponlayout);
        coupon_recyclerview = (RecyclerView) couponlayout.findViewById(R.id.coupon_recycler_view);

        filterCouponlist = new ArrayList<>();
        horizontal_coupon_adapter = new Horizontal_Coupon_Adapter(OrderList.this, filterCouponlist, 1);
        coupon_recyclerview.setLayoutManager(couponlayoutManager);
        // Animations are turned off here, so clearing and refilling the coupon list on each reload
        // redraws it in place.
        coupon_recyclerview.setItemAnimator(null);
        coupon_recyclerview.setAdapter(horizontal_coupon_adapter);
        fragmentManager = getSupportFragmentManager();
        // Rows are clicked through RecyclerTouchListener rather than through the adapter. A tap
        // opens CouponDetailsBottomsheet for the tapped coupon, and long presses do nothing.
        coupon_recyclerview.addOnItemTouchListener(new RecyclerTouchListener(OrderList.this, coupon_recyclerview, new ClickListener() {
            @Override
            public void onClick(View view, int position) {

                Bundle bundle = new Bundle();
                // The position comes from the touch listener, which never reports
                // RecyclerView.NO_POSITION, so it is an index into filterCouponlist as it stood
                // when the strip was last notified.
                bundle.putSerializable("coupon", filterCouponlist.get(position));
                CouponDetailsBottomsheet couponDetailsBottomsheet = new CouponDetailsBottomsheet();
                couponDetailsBottomsheet.setArguments(bundle);
                couponDetailsBottomsheet.show(fragmentManager, "coupondetails");

            }

            @Override
            public void onLongClick(View view, int position) {

            }

        }));

        // Opened here because preparecouponList, prepareList and the click handlers all read
        // sharedPreferences or write through editor.
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // When coupon_block is set, the offers request is skipped and the whole linear1 section is
        // hidden. Otherwise coupons load into the strip.
        if(!sharedPreferences.getBoolean("coupon_block",false)) {
            preparecouponList();
        }else {

            linear1.setVisibility(View.GONE);

        }



        save = (TextView) findViewById(R.id.save);

        // Fresh lists are made on each onCreate. The adapters are built on them, and prepareList
        // clears and refills them in place rather than replacing them.
        ordersList = new ArrayList<>();
        tempList = new ArrayList<>();

        // Bound to ordersList. prepareList notifies it after the cart array has been copied in.
        adapter = new OrderAdapter(this, ordersList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // This dashed divider is also added to the previous-order list below, where a plain
        // vertical divider is stacked on top of it.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);

        Drawable horizontalDecoration = ContextCompat.getDrawable(getApplicationContext(), R.drawable.dashed_line);
        dividerItemDecoration.setDrawable(horizontalDecoration);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        RelativeLayout toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        ImageView backbtn = (ImageView) toolbar.findViewById(R.id.backicon);
        // Shows the Restaurant_name preference as the toolbar title; when the key is missing, the
        // title gets null.
        toolbar_title.setText(sharedPreferences.getString("Restaurant_name", null));
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderList.this, MenuListAfterScanning.class);
                intent.putExtra("Class", "Orders");
                startActivity(intent);
                finish();
            }
        });


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mAuth = FirebaseAuth.getInstance();
        mAuth.getCurrentUser();
        // If this listener is called with no signed-in user, it sends the user to the mobileNumber
        // screen and closes this one.
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {

                if (firebaseAuth.getCurrentUser() == null) {
                    startActivity(new Intent(OrderList.this, mobileNumber.class));
                    finish();

                }


            }
        };


        getIntent();

        // Loads loyalty coins independently of the order data; the two responses can arrive in
        // either order.
        getCoins();

        // Called with no arguments, so the varargs array is empty. The call starts the status
        // request whose response fills both lists.
        prepareList();

        // Previous batches use SummaryAdapter over tempList, with 2 passed as its third argument.
        adapter1 = new SummaryAdapter(this, tempList, 2);
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getApplicationContext());
        previousRecyclerview.setLayoutManager(mLayoutManager1);
        previousRecyclerview.addItemDecoration(dividerItemDecoration);

        previousRecyclerview.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration1 = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        previousRecyclerview.addItemDecoration(dividerItemDecoration1);
        previousRecyclerview.setAdapter(adapter1);

        placeorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 4 sends the whole cart and, on success, logs the OrderPlaced events and
                // opens OrderSummary.
                updatecart(getApplicationContext(), 4);
            }
        });

        ordermore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ordmore mirrors the server's order_more flag. When it is false, ordering more is
                // refused with a dialog, and OK recreates the activity so onCreate reloads
                // everything from the server.
                if (!ordmore) {
                    Dialog mydialog = new Dialog(OrderList.this);
                    mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    mydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    mydialog.setContentView(R.layout.email_id_exist_dialog);
                    TextView message = (TextView) mydialog.findViewById(R.id.textView15);
                    message.setText("Hey! The timings for the current offers are completed. Please finish this order and scan again to avail new offers.");
                    TextView ok = (TextView) mydialog.findViewById(R.id.ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mydialog.dismiss();
                            recreate();
                        }
                    });

                    mydialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    mydialog.show();

                } else {
                    Intent intent = new Intent(OrderList.this, MenuListAfterScanning.class);
                    intent.putExtra("Class", "Orders");
                    startActivity(intent);
                    finish();

                }
            }
        });


    }

    /**
     * Posts user_id and MenuListAfterScanning.restaurant_id and shows the returned coins value.
     * With loyaltyenabled set, the section always shows, even at zero; without it, the section
     * shows only for a non-zero balance. Whole values print as integers and others with two
     * decimals, so 12.0 becomes "12" and 12.5 becomes "12.50". A failed request is ignored and the
     * section keeps its current visibility.
     */
    public void getCoins() {

        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", user.getUid());
        params.put("restaurant_id", MenuListAfterScanning.restaurant_id);

        // This local copy is used only for the log line and hides the jsonObject field inside this
        // method.
        JSONObject jsonObject = new JSONObject(params);
        Log.e("Params in coupon", jsonObject.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.get_loyalty_points, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The loyalty flag is read when the response arrives, so the preference value
                    // at that moment decides how coins display.
                    Boolean loyalty_status = sharedPreferences.getBoolean("loyaltyenabled", false);
                    Log.e("Response", response.toString() + loyalty_status);

                    if (loyalty_status) {
                        pointsec.setVisibility(View.VISIBLE);
                        if (response.getDouble("coins") == 0) {
                            points.setText(String.valueOf(0));
                        } else {
                            DecimalFormat decimalFormat = new DecimalFormat("0.00");
                            // A double equals its int cast only when it has no fraction, so 40.0
                            // prints as "40" and 40.25 as "40.25".
                            if (response.getDouble("coins") == (int) response.getDouble("coins")) {
                                points.setText("" + (int) response.getDouble("coins"));
                            } else {
                                points.setText(String.valueOf(decimalFormat.format(response.getDouble("coins"))));
                            }
                        }
                    } else {
                        // Without loyalty enabled, a zero balance hides the coins section
                        // entirely.
                        if (response.getDouble("coins") == 0) {
                            pointsec.setVisibility(View.GONE);
                        } else {
                            pointsec.setVisibility(View.VISIBLE);
                            DecimalFormat decimalFormat = new DecimalFormat("0.00");
                            if (response.getDouble("coins") == (int) response.getDouble("coins")) {
                                points.setText("" + (int) response.getDouble("coins"));
                            } else {
                                points.setText(String.valueOf(decimalFormat.format(response.getDouble("coins"))));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network failures leave the coins section as laid out, with no retry.
            @Override
            public void onErrorResponse(VolleyError error) {
            }

        });

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);


    }

    /**
     * Reloads the open order from the status endpoint and redraws the whole screen from it. Guests
     * are skipped. The first pass over currentOrders sets order_id, the cart, the discount figures
     * and the order-more state; the second sets the previous batches, the offer panels and the
     * savings, then calls calculateTotal. With several orders in the array, each pass overwrites
     * the shared fields, so the last order's values remain.
     */
    public void prepareList(boolean... freeitemRemoved) {

        // Users with Guest set to 1 never request the order, so the lists stay as they were and no
        // progress overlay appears.
        if (sharedPreferences.getInt("Guest", 0) != 1) {
            progressbarlayout.setVisibility(View.VISIBLE);
            // Blocks every touch on the window until the response or error listener clears the
            // flag, so the cart cannot be edited while it is being rebuilt.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();


            Map<String, String> params = new HashMap<>();
            params.put("user_id", user.getUid());
            Log.e("Params 111", new Gson().toJson(params));
            JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.POST, API.userstatus, new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {

                        // The overlay and touch block are cleared before any parsing, so a
                        // JSONException later in the handler still leaves the screen usable.
                        progressbarlayout.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        JSONArray current = response.optJSONArray("currentOrders");
                        // An empty response or an empty currentOrders array means there is no open
                        // order. All preferences are wiped, including order_id, and the QR scanner
                        // opens. When the key is missing but other keys exist, the else branch's
                        // getJSONArray throws and the outer catch leaves the screen unchanged.
                        if (response.length() == 0 || (current != null && current.length() == 0)) {
                            Intent intent1 = new Intent(OrderList.this, QRScanner.class);
                            intent1.putExtra("Class", "Orders");
                            editor.clear();
                            editor.apply();
                            startActivity(intent1);
                            finish();
                        } else {

                            JSONArray jsonArray = response.getJSONArray("currentOrders");
                            JSONObject jsonObject;


                            // Each element is a separate order, and its id, restaurant name and
                            // order_more flag overwrite the previous element's.
                            for (int i = 0; i < jsonArray.length(); ++i) {


                                jsonObject = jsonArray.getJSONObject(i);
                                // This order_id is what updatecart, AddSpecialItem, CancelOrder
                                // and GetDealOfTheDay send, so those calls depend on prepareList
                                // having succeeded at least once.
                                editor.putString("order_id", jsonObject.getString("_id"));
                                editor.apply();


                                String status = jsonObject.getString("status");
                                rname = jsonObject.getString("restaurant_name");


                                // The cart is rebuilt only for these four statuses. Orders in any
                                // other status skip to the special-offer and order-more handling
                                // below.
                                if (status.equals("addedtocart") || status.equals("orderplaced") || status.equals("orderaccepted") || status.equals("getbill")) {

                                    // An order still in the cart that can no longer take items is
                                    // cancelled. Pressing OK calls CancelOrder, which wipes the
                                    // preferences and returns to the scanner.
                                    if (status.equals("addedtocart") && jsonObject.getBoolean("order_more") == false) {

                                        Dialog mydialog = new Dialog(OrderList.this);
                                        mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        mydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        mydialog.setContentView(R.layout.email_id_exist_dialog);
                                        TextView ok = (TextView) mydialog.findViewById(R.id.ok);
                                        TextView message = (TextView) mydialog.findViewById(R.id.textView15);
                                        message.setText("Sorry! your current order has been cancelled as the offer has expired.\nPlease scan and order again to avail new offers.");
                                        ok.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mydialog.dismiss();
                                                CancelOrder();
                                            }
                                        });
                                        mydialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                        mydialog.show();

                                    } else {

                                        // The else branch covers a placed, accepted or billing
                                        // order with order_more false, which goes to OrderSummary
                                        // when OK is pressed. Any order with order_more true has
                                        // its cart rebuilt.
                                        if (!jsonObject.getBoolean("order_more")) {
                                            Dialog mydialog = new Dialog(OrderList.this);
                                            mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            mydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            mydialog.setContentView(R.layout.email_id_exist_dialog);
                                            TextView ok = (TextView) mydialog.findViewById(R.id.ok);
                                            TextView message = (TextView) mydialog.findViewById(R.id.textView15);
                                            message.setText("Hey! The timings for the current offers are completed. Please finish this order and scan again to avail new offers.");
                                            ok.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mydialog.dismiss();
                                                    Intent intent = new Intent(OrderList.this, OrderSummary.class);
                                                    intent.putExtra("Class", "Order");
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            });
                                            mydialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                            mydialog.show();
                                        } else {

                                            try {
                                                // Cleared for every qualifying order, so only the
                                                // last such order's cart survives.
                                                ordersList.clear();
                                                cart_discount = jsonObject.getDouble("cart_discount");
                                                total_discount = jsonObject.getDouble("total_discount");
                                                JSONArray jsonArray2 = jsonObject.getJSONArray("cart");
                                                // discount_type decides the HasDiscount preference
                                                // and the value of discountcalculation that
                                                // calculateTotal adds to savings. An unlisted type
                                                // changes neither, so the previous value stays.
                                                boolean limitstatus = jsonObject.getString("discount_type").equals("LIMIT");


                                                if (limitstatus) {
                                                    if (jsonObject.getInt("discountRemaining") == 0) {
                                                        editor.putBoolean("HasDiscount", false);
                                                        editor.apply();

                                                        // Either branch leaves discountcalculation at
                                                        // cart_discount + cart_savings. For example, 30 + 20
                                                        // gives 50 with HasDiscount false.
                                                        if ((jsonObject.getDouble("cart_discount") + jsonObject.getDouble("cart_savings")) == 0) {
                                                            discountcalculation = 0;

                                                        } else {

                                                            discountcalculation = jsonObject.getDouble("cart_discount") + jsonObject.getDouble("cart_savings");

                                                        }


                                                    } else {
                                                        editor.putBoolean("HasDiscount", true);
                                                        editor.apply();

                                                        discountcalculation = jsonObject.getDouble("cart_discount") + jsonObject.getDouble("cart_savings");

                                                    }
                                                } else {


                                                    // MOV counts only when amountRemaining is 0. Then
                                                    // discountcalculation is cart_discount alone; with
                                                    // 150 still remaining, it is 0 and HasDiscount is
                                                    // false.
                                                    if (jsonObject.getString("discount_type").equals("MOV")) {

                                                        if (jsonObject.getInt("amountRemaining") == 0) {

                                                            editor.putBoolean("HasDiscount", true);
                                                            editor.apply();

                                                            discountcalculation = jsonObject.getDouble("cart_discount");

                                                        } else {
                                                            editor.putBoolean("HasDiscount", false);
                                                            editor.apply();
                                                            discountcalculation = 0;

                                                        }


                                                    } else {
                                                        // HYBRID needs amountRemaining at 0 first. A used-up
                                                        // discountRemaining then gives the sum with
                                                        // HasDiscount false, while any remaining discount
                                                        // gives cart_discount alone with HasDiscount true.
                                                        if (jsonObject.getString("discount_type").equals("HYBRID")) {

                                                            if (jsonObject.getInt("amountRemaining") == 0) {
                                                                if (jsonObject.getInt("discountRemaining") == 0) {
                                                                    editor.putBoolean("HasDiscount", false);
                                                                    editor.apply();

                                                                    if ((jsonObject.getDouble("cart_discount") + jsonObject.getDouble("cart_savings")) == 0) {
                                                                        discountcalculation = 0;

                                                                    } else {

                                                                        discountcalculation = jsonObject.getDouble("cart_discount") + jsonObject.getDouble("cart_savings");

                                                                    }


                                                                } else {
                                                                    editor.putBoolean("HasDiscount", true);
                                                                    editor.apply();

                                                                    discountcalculation = jsonObject.getDouble("cart_discount");

                                                                }

                                                            } else {

                                                                editor.putBoolean("HasDiscount", false);
                                                                editor.apply();

                                                                discountcalculation = 0;

                                                            }


                                                        } else {

                                                            // FLAT always counts cart_discount plus cart_savings
                                                            // and marks the order as discounted.
                                                            if (jsonObject.getString("discount_type").equals("FLAT")) {

                                                                editor.putBoolean("HasDiscount", true);
                                                                editor.apply();
                                                                discountcalculation = jsonObject.getDouble("cart_discount") + jsonObject.getDouble("cart_savings");

                                                            } else {

                                                                if (jsonObject.getString("discount_type").equals("NODISCOUNT")) {

                                                                    editor.putBoolean("HasDiscount", false);
                                                                    editor.apply();

                                                                    discountcalculation = 0;

                                                                    // Hides the savings row for now, though
                                                                    // calculateTotal shows it again if
                                                                    // specialdiscountsaving alone is above zero.
                                                                    saving.setVisibility(View.GONE);

                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                // An empty cart array prints as "[]", so this test
                                                // is the same as a zero length, and the list then
                                                // stays cleared without a notify.
                                                if (!jsonArray2.toString().equals("[]")) {

                                                    for (int j = 0; j < jsonArray2.length(); j++) {
                                                        JSONObject object = jsonArray2.getJSONObject(j);


                                                        // Every key read here must be present. A missing one
                                                        // throws into the inner catch, which leaves
                                                        // ordersList partly filled and the adapter not
                                                        // notified.
                                                        Orders orders = new Orders(object.getString("id"),
                                                                object.getString("name"),
                                                                object.getDouble("price"),
                                                                object.getInt("quantity"),
                                                                object.getString("instructions"),
                                                                object.getDouble("optionPrice"),
                                                                object.getString("customisation"),
                                                                object.getString("category"),
                                                                object.getString("item_type"),
                                                                object.getInt("gst"),
                                                                object.getInt("vat"),
                                                                object.getBoolean("specialItem"),
                                                                object.getDouble("originalPrice"),
                                                                object.getDouble("originalOptionPrice"),
                                                                object.getDouble("totalPrice"),
                                                                object.getInt("tod"),
                                                                object.getDouble("discountPercentage"),
                                                                object.getDouble("discountValue"),
                                                                object.getDouble("savings"),
                                                                object.getBoolean("drinks"),
                                                                object.getBoolean("freeItem"),
                                                                object.getBoolean("recommended"),
                                                                object.getString("print_area"));


                                                        ordersList.add(orders);


                                                    }

                                                    // A single notify runs after the whole cart is
                                                    // copied, so the list redraws once per order.
                                                    adapter.notifyDataSetChanged();


                                                } else {
                                                    Log.e("call", "Xuz");

                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }


                                        }


                                    }
                                }

                                // Runs for every order, whatever its status
                                if (!sharedPreferences.getBoolean("SpecialDiscount", false)) {
                                    speciallayout.setVisibility(View.GONE);
                                } else {

                                    // This key is required once SpecialDiscount is on; if it is
                                    // absent, the exception stops the first pass and the outer
                                    // catch skips the rest.
                                    boolean specialstatus = jsonObject.getBoolean("special_discount");

                                    if (specialstatus) {


                                        int tod_status = jsonObject.getInt("TOD");

                                        // The free-item banner is shown only when TOD equals 5 and
                                        // a freeItem object is present; every other case hides
                                        // speciallayout.
                                        if (tod_status == 5) {

                                            if (jsonObject.has("freeItem")) {
                                                speciallayout.setVisibility(View.VISIBLE);


                                                JSONObject specialobject = jsonObject.getJSONObject("freeItem");

                                                offertitle.setText("Free " + specialobject.getString("Name"));

                                                // special_discount was already true to reach this
                                                // point, so the subtitle reads as added. For
                                                // example, a free item named Brownie gives "Brownie
                                                // added in your order".
                                                if (jsonObject.has("special_discount")) {

                                                    if (jsonObject.getBoolean("special_discount")) {

                                                        offersubtitle.setText(specialobject.getString("Name") + " added in your order");

                                                    } else {

                                                        offersubtitle.setText("Get a free " + specialobject.getString("Name") + " on order above ₹" + jsonObject.getInt("special_discount_value"));

                                                    }
                                                }

                                                offertitle.setText("Free " + specialobject.getString("Name"));

                                            } else {
                                                speciallayout.setVisibility(View.GONE);

                                            }
                                        } else {
                                            speciallayout.setVisibility(View.GONE);

                                        }


                                    } else {
                                        speciallayout.setVisibility(View.GONE);

                                    }


                                }
                                // The flag is stored and the button restyled for each order, so
                                // the last order decides. The disabled drawable only changes the
                                // look, because the click handler checks ordmore itself.
                                ordmore = jsonObject.getBoolean("order_more");
                                if (jsonObject.getBoolean("order_more") == false) {
                                    ordermore.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.order_more_disabled));

                                } else {

                                    ordermore.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_order_more_button));

                                }

                            }
                            // The second pass has its own try, so a failure here skips
                            // calculateTotal but keeps the cart built by the first pass.
                            try {
                                tempList.clear();
                                jsonArray = response.getJSONArray("currentOrders");

                                for (int i = 0; i < jsonArray.length(); ++i) {

                                    jsonObject = jsonArray.getJSONObject(i);
                                    // A final copy is taken because jsonObject is reassigned on
                                    // the next iteration, while the delayed offer dialog needs
                                    // this order's freeItem.
                                    final JSONObject currentOrder = jsonObject;

                                    // Orders without batches hide the previous-order card; no
                                    // shown path makes it visible again.
                                    if (jsonObject.getJSONArray("batch").length() == 0) {
                                        previousRecyclerview.setVisibility(View.GONE);
                                        previouscard.setVisibility(View.GONE);

                                    } else {

                                        JSONArray jsonArray1 = jsonObject.getJSONArray("batch");
                                        // These locals accumulate over this order's batches only;
                                        // they are not the static total_discount.
                                        double total = 0;
                                        double total_discount = 0;

                                        for (int j = 0; j < jsonArray1.length(); j = j + 1) {
                                            JSONObject jsonObject1 = jsonArray1.getJSONObject(j);


                                            // Example: batch_total 200, batch_total_special 50,
                                            // batch_savings 30 and batch_discount 20 give total
                                            // 280 and discount 50, so the card shows 230 with 280
                                            // struck through.
                                            total = total + jsonObject1.getDouble("batch_total") + jsonObject1.getDouble("batch_total_special") + jsonObject1.getDouble("batch_savings");
                                            total_discount = total_discount + jsonObject1.getDouble("batch_discount") + jsonObject1.getDouble("batch_savings");
                                            jsonObject1.getDouble("batch_savings");
                                            JSONArray jsonArray2 = jsonObject1.getJSONArray("items");


                                            // Items from every batch go into the one tempList, so
                                            // the previous card lists them without batch
                                            // boundaries.
                                            for (int j1 = 0; j1 < jsonArray2.length(); j1 = j1 + 1) {
                                                JSONObject jsonObject2 = jsonArray2.getJSONObject(j1);

                                                Orders orders = new Orders(jsonObject2.getString("id"),
                                                        jsonObject2.getString("name"),
                                                        jsonObject2.getDouble("price"),
                                                        jsonObject2.getInt("quantity"),
                                                        jsonObject2.getString("instructions"),
                                                        jsonObject2.getDouble("optionPrice"),
                                                        jsonObject2.getString("customisation"),
                                                        jsonObject2.getString("category"),
                                                        jsonObject2.getString("item_type"),
                                                        jsonObject2.getInt("gst"),
                                                        jsonObject2.getInt("vat"),
                                                        jsonObject2.getBoolean("specialItem"),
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


                                                tempList.add(orders);

                                            }

                                        }

                                        // This local "0.00" pattern hides the field's "#.##"
                                        // pattern for the totals below.
                                        DecimalFormat form = new DecimalFormat("0.00");
                                        double result = total - total_discount;
                                        // Whole amounts drop the decimals: 230.0 shows as "₹230",
                                        // while 230.5 shows as "₹230.50".
                                        if (result == (int) result) {
                                            previoustitletotal.setText("₹" + (int) result);
                                        } else {
                                            previoustitletotal.setText("₹" + form.format(result));
                                        }
                                        // With no discount, only the net total is shown.
                                        // Otherwise, the total before discount, which is result
                                        // plus total_discount, appears struck through.
                                        if (total_discount == 0) {
                                            previoustitletotalwithoutdiscount.setVisibility(View.GONE);


                                        } else {
                                            double without_total = result + total_discount;
                                            previoustitletotalwithoutdiscount.setVisibility(View.VISIBLE);
                                            previoustitletotalwithoutdiscount.setPaintFlags(previoustitletotalwithoutdiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                            if (without_total == (int) without_total) {
                                                previoustitletotalwithoutdiscount.setText("₹" + (int) without_total);
                                            } else {

                                                previoustitletotalwithoutdiscount.setText("₹" + form.format(without_total));
                                            }
                                        }
                                        // Notified once per order that has batches, after tempList
                                        // has gained that order's items.
                                        adapter1.notifyDataSetChanged();


                                    }

                                    // With the SpecialDiscount preference off, all three offer
                                    // panels are hidden and only the savings figures below are
                                    // read.
                                    if (!sharedPreferences.getBoolean("SpecialDiscount", false)) {
                                        speciallayout.setVisibility(View.GONE);
                                        dealoftheday.setVisibility(View.GONE);
                                        dealaddmore.setVisibility(View.GONE);
                                    } else {
                                        // The combination of free_item_discount, free_item and
                                        // free_category picks the panel. Each check is separate,
                                        // so when more than one matches, the later one decides the
                                        // final visibility and text. This case is a single free
                                        // item that is offered but not yet granted.
                                        if (!jsonObject.getBoolean("free_item_discount") && jsonObject.getBoolean("free_item") && !jsonObject.getBoolean("free_category")) {
                                            // The threshold compares cart_total +
                                            // cart_total_special + sub_total against
                                            // item_discount_value. For example, 250 + 50 + 0 = 300
                                            // reaches a value of 300, so the ADD button appears.
                                            if (((jsonObject.getDouble("cart_total") + jsonObject.getDouble("cart_total_special") + jsonObject.getDouble("sub_total"))) >= jsonObject.getDouble("item_discount_value")) {
                                                Log.e("Error", "XYZ");
                                                viewdeals.setText("ADD");
                                                if (jsonObject.has("freeItem")) {
                                                    JSONObject freeobject = jsonObject.getJSONObject("freeItem");
                                                    freeitemtitle.setText(freeobject.getString("Name") + " worth ₹" + form.format(freeobject.getDouble("Price")) + " is FREE");
                                                    freetitle2.setText(freeobject.getString("Name") + " worth ₹" + form.format(freeobject.getDouble("Price")) + " is FREE");
                                                    dealoftheday.setVisibility(View.VISIBLE);
                                                    dealaddmore.setVisibility(View.GONE);

                                                    try {

                                                        JSONObject jsonObject2 = freeobject;

                                                        List<Orders> newod = new ArrayList<>();
                                                        // The free item goes in at price 0 and quantity 1,
                                                        // with originalPrice and savings both set to its
                                                        // Price, tod 100 and freeItem true.
                                                        Orders orders = new Orders(jsonObject2.getString("_id"),
                                                                jsonObject2.getString("Name"),
                                                                0.0,
                                                                1,
                                                                " ",
                                                                0.0,
                                                                "",
                                                                "",
                                                                jsonObject2.getString("item_type"),
                                                                jsonObject2.getInt("gst"),
                                                                jsonObject2.getInt("vat"),
                                                                false,
                                                                jsonObject2.getDouble("Price"),
                                                                0.0,
                                                                jsonObject2.getDouble("Price"),
                                                                100,
                                                                0.0,
                                                                0.0,
                                                                jsonObject2.getDouble("Price"),
                                                                jsonObject2.getBoolean("drinks"),
                                                                true,
                                                                jsonObject2.getBoolean("recommended"),
                                                                jsonObject2.getString("print_area"));

                                                        newod.add(orders);


                                                        JSONObject finalFreeobject = freeobject;
                                                        // Tapping ADD hides the button at once, so the item
                                                        // cannot be requested twice. It reappears when the
                                                        // success dialog is closed or the request fails.
                                                        viewdeals.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {

                                                                try {
                                                                    viewdeals.setVisibility(View.GONE);
                                                                    AddSpecialItem(newod, finalFreeobject.getDouble("Price"), finalFreeobject.getString("Name"), 1);

                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }


                                                    subdesc.setVisibility(View.GONE);
                                                }


                                            } else {
                                                dealoftheday.setVisibility(View.GONE);
                                                dealaddmore.setVisibility(View.VISIBLE);

                                                // Example: a threshold of 300 against 200 + 0 + 50
                                                // leaves 50, giving "Add Item worth ₹50 to avail
                                                // this offer".
                                                double remaining = jsonObject.getDouble("item_discount_value") - ((jsonObject.getDouble("cart_total") + jsonObject.getDouble("sub_total")) + jsonObject.getDouble("cart_total_special"));
                                                desc.setText("Add Item worth ₹" + form.format(remaining) + " to avail this offer");

                                            }
                                        }
                                        // The free item has already been granted, so only a
                                        // confirmation line is shown.
                                        if (jsonObject.getBoolean("free_item_discount") && jsonObject.getBoolean("free_item") && !jsonObject.getBoolean("free_category")) {

                                            JSONObject jsonObject2 = jsonObject.getJSONObject("freeItem");
                                            dealoftheday.setVisibility(View.GONE);
                                            dealaddmore.setVisibility(View.VISIBLE);
                                            desc.setText(jsonObject2.getString("Name") + " added to your order.");


                                        }
                                        // A category offer lets the user pick any one item.
                                        // Reaching category_discount_value starts GetDealOfTheDay
                                        // early, so the response is usually stored before View is
                                        // tapped.
                                        if (!jsonObject.getBoolean("free_item_discount") && jsonObject.getBoolean("free_category") && !jsonObject.getBoolean("free_item")) {
                                            if (((jsonObject.getDouble("cart_total") + jsonObject.getDouble("cart_total_special") + jsonObject.getDouble("sub_total"))) >= jsonObject.getDouble("category_discount_value")) {
                                                Log.e("Error", "XYZ");
                                                viewdeals.setText("View");
                                                freeitemtitle.setText("Add any one item from this category.");
                                                freetitle2.setText("Add any one item from this category.");
                                                dealoftheday.setVisibility(View.VISIBLE);
                                                dealaddmore.setVisibility(View.GONE);
                                                GetDealOfTheDay();
                                                viewdeals.setEnabled(true);
                                                viewdeals.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                        // The button is disabled for 2000 ms, so repeated
                                                        // taps cannot open several bottom sheets.
                                                        viewdeals.setEnabled(false);
                                                        Handler handler = new Handler();
                                                        handler.postDelayed(new Runnable() {
                                                            public void run() {
                                                                viewdeals.setEnabled(true);
                                                                Log.d("Deal of the day", "resend1");
                                                            }
                                                        }, 2000);


                                                        // The sheet gets the stored deal response and the
                                                        // current cart. onTotalButtonClicked dismisses this
                                                        // sheet when it receives a discount6 action.
                                                        dealOfTheDaySheet = new DealOfTheDayBottomSheet(0, OrderList.this.jsonObject, ordersList, "cart");
                                                        dealOfTheDaySheet.show(getSupportFragmentManager(), "DealOfTheDay");

                                                    }
                                                });
                                                subdesc.setVisibility(View.GONE);

                                            } else {
                                                dealoftheday.setVisibility(View.GONE);
                                                dealaddmore.setVisibility(View.VISIBLE);

                                                double remaining = jsonObject.getDouble("category_discount_value") - ((jsonObject.getDouble("cart_total") + jsonObject.getDouble("sub_total")) + jsonObject.getDouble("cart_total_special"));
                                                desc.setText("Add Item worth ₹" + form.format(remaining) + " to avail this offer");
                                            }
                                        }

                                        // A granted category offer shows a generic confirmation,
                                        // because the chosen item is not named in this branch.
                                        if (jsonObject.getBoolean("free_item_discount") && !jsonObject.getBoolean("free_item") && jsonObject.getBoolean("free_category")) {

                                            dealoftheday.setVisibility(View.GONE);
                                            dealaddmore.setVisibility(View.VISIBLE);
                                            desc.setText("A Free item has been added to your order.");

                                        }

                                        // Both offers are open, so View asks the user to pick
                                        // between the named free item and one item from the
                                        // category.
                                        if (!jsonObject.getBoolean("free_item_discount") && jsonObject.getBoolean("free_category") && jsonObject.getBoolean("free_item")) {
                                            if (((jsonObject.getDouble("cart_total") + jsonObject.getDouble("cart_total_special") + jsonObject.getDouble("sub_total"))) >= jsonObject.getDouble("category_discount_value")) {

                                                viewdeals.setText("View");
                                                freeitemtitle.setText("Deal of the day - FREE.");
                                                subdesc.setText("You have multiple offers.");
                                                dealoftheday.setVisibility(View.VISIBLE);
                                                dealaddmore.setVisibility(View.GONE);
                                                GetDealOfTheDay();
                                                viewdeals.setEnabled(true);
                                                viewdeals.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                        viewdeals.setEnabled(false);
                                                        // The deal is fetched again on tap, so the dialog
                                                        // built after the delay reads a fresh Category_name.
                                                        GetDealOfTheDay();
                                                        Handler handler = new Handler();
                                                        // Give the deal-of-the-day request time to finish before showing the choice
                                                        handler.postDelayed(new Runnable() {
                                                            public void run() {
                                                                viewdeals.setEnabled(true);

                                                                try {

                                                                    myDialognew = new Dialog(OrderList.this);
                                                                    myDialognew.setContentView(R.layout.multiple_offer_popup);
                                                                    myDialognew.setCanceledOnTouchOutside(false);
                                                                    myDialognew.setCancelable(false);
                                                                    Window window = myDialognew.getWindow();

                                                                    Button button_select = (Button) myDialognew.findViewById(R.id.yes);
                                                                    Button button2 = (Button) myDialognew.findViewById(R.id.no);
                                                                    TextView nothanks = (TextView) myDialognew.findViewById(R.id.nothanks);
                                                                    TextView title = (TextView) myDialognew.findViewById(R.id.textView61);
                                                                    // If no deal response has arrived, the field is
                                                                    // null; the NullPointerException is then caught
                                                                    // below and no dialog appears.
                                                                    button_select.setText("Select any one item from " + OrderList.this.jsonObject.getString("Category_name"));


                                                                    // currentOrder is the copy of this order, taken
                                                                    // before the loop moved on.
                                                                    JSONObject jsonObject2 = currentOrder.getJSONObject("freeItem");

                                                                    button2.setText(jsonObject2.getString("Name") + " worth ₹" + form.format(jsonObject2.getDouble("Price")) + " is free");

                                                                    nothanks.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View view) {

                                                                            myDialognew.dismiss();

                                                                        }
                                                                    });

                                                                    button2.setOnClickListener(new View.OnClickListener() {
                                                                        public void onClick(View v) {

                                                                            try {
                                                                                JSONObject jsonObject2 = currentOrder.getJSONObject("freeItem");


                                                                                List<Orders> newod = new ArrayList<>();
                                                                                Orders orders = new Orders(jsonObject2.getString("_id"),
                                                                                        jsonObject2.getString("Name"),
                                                                                        0.0,
                                                                                        1,
                                                                                        " ",
                                                                                        0.0,
                                                                                        "",
                                                                                        "",
                                                                                        jsonObject2.getString("item_type"),
                                                                                        jsonObject2.getInt("gst"),
                                                                                        jsonObject2.getInt("vat"),
                                                                                        false,
                                                                                        jsonObject2.getDouble("Price"),
                                                                                        0.0,
                                                                                        jsonObject2.getDouble("Price"),
                                                                                        100,
                                                                                        0.0,
                                                                                        0.0,
                                                                                        jsonObject2.getDouble("Price"),
                                                                                        jsonObject2.getBoolean("drinks"),
                                                                                        true,
                                                                                        jsonObject2.getBoolean("recommended"),
                                                                                        jsonObject2.getString("print_area"));

                                                                                newod.add(orders);
                                                                                // Choosing the named item sends it with free type 1,
                                                                                // the same as the single-offer ADD path.
                                                                                AddSpecialItem(newod, jsonObject2.getDouble("Price"), jsonObject2.getString("Name"), 1);
                                                                            } catch (JSONException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                            myDialognew.dismiss();
                                                                        }
                                                                    });


                                                                    // Choosing the category opens the deal sheet. The
                                                                    // item picked there comes back through
                                                                    // onTotalButtonClicked as a free type 2 request.
                                                                    button_select.setOnClickListener(new View.OnClickListener() {
                                                                        public void onClick(View v) {
                                                                            dealOfTheDaySheet = new DealOfTheDayBottomSheet(0, OrderList.this.jsonObject, ordersList, "cart");
                                                                            dealOfTheDaySheet.show(getSupportFragmentManager(), "DealOfTheDay");
                                                                            myDialognew.dismiss();

                                                                        }
                                                                    });


                                                                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                                                    myDialognew.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                                    myDialognew.show();

                                                                } catch (JSONException | NullPointerException e) {
                                                                    e.printStackTrace();
                                                                }


                                                            }
                                                        }, 500);

                                                    }
                                                });
                                            } else {
                                                dealoftheday.setVisibility(View.GONE);
                                                dealaddmore.setVisibility(View.VISIBLE);

                                                double remaining = jsonObject.getDouble("category_discount_value") - ((jsonObject.getDouble("cart_total") + jsonObject.getDouble("sub_total")) + jsonObject.getDouble("cart_total_special"));
                                                desc.setText("Add Item worth ₹" + form.format(remaining) + " to avail this offer");

                                            }
                                        }

                                        if (jsonObject.getBoolean("free_item_discount") && jsonObject.getBoolean("free_item") && jsonObject.getBoolean("free_category")) {
                                            // Both offers granted: type 1 names the free item and
                                            // type 2 shows a generic line, while any other value
                                            // leaves the panels as the earlier checks set them.
                                            if (jsonObject.getInt("free_item_type") == 1) {
                                                JSONObject jsonObject2 = jsonObject.getJSONObject("freeItem");
                                                dealoftheday.setVisibility(View.GONE);
                                                dealaddmore.setVisibility(View.VISIBLE);
                                                desc.setText(jsonObject2.getString("Name") + " added to your order.");
                                            } else if (jsonObject.getInt("free_item_type") == 2) {
                                                dealoftheday.setVisibility(View.GONE);
                                                dealaddmore.setVisibility(View.VISIBLE);
                                                desc.setText("A Free item has been added to your order.");
                                            }


                                        }

                                        // The tier discount applies only when no free-item
                                        // discount is granted. It has the same cart threshold as
                                        // the free offers, and its tod selects a percentage (1) or
                                        // a flat amount (2).
                                        if (jsonObject.getBoolean("special_tier_discount") && !jsonObject.getBoolean("free_item_discount")) {
                                            if (((jsonObject.getDouble("cart_total") + jsonObject.getDouble("cart_total_special") + jsonObject.getDouble("sub_total"))) >= jsonObject.getJSONObject("special_tier_discount_value").getDouble("value")) {

                                                Log.e("Error", "XYZ");

                                                // The threshold is met. For example, tod 1 with
                                                // discountPercentage 10 gives "Congrats! you get
                                                // FLAT 10% OFF on your bill".
                                                if (jsonObject.getJSONObject("special_tier_discount_value").getInt("tod") == 1) {


                                                    dealoftheday.setVisibility(View.GONE);
                                                    dealaddmore.setVisibility(View.VISIBLE);
                                                    freetitle2.setVisibility(View.GONE);
                                                    desc.setText("Congrats! you get FLAT " + form.format(jsonObject.getJSONObject("special_tier_discount_value").getDouble("discountPercentage")) + "% OFF on your bill");

                                                } else {

                                                    if (jsonObject.getJSONObject("special_tier_discount_value").getInt("tod") == 2) {
                                                        dealoftheday.setVisibility(View.GONE);
                                                        dealaddmore.setVisibility(View.VISIBLE);

                                                        desc.setText("Congrats! you get FLAT ₹" + form.format(jsonObject.getJSONObject("special_tier_discount_value").getDouble("discountValue")) + " OFF on your bill");


                                                    }

                                                }


                                            } else {

                                                if (jsonObject.getJSONObject("special_tier_discount_value").getInt("tod") == 1) {

                                                    dealoftheday.setVisibility(View.GONE);
                                                    dealaddmore.setVisibility(View.VISIBLE);
                                                    // Example: value 500 against totals of 420 leaves
                                                    // 80, giving "Add items worth ₹80 more to get FLAT
                                                    // 10% OFF on your bill".
                                                    double remaining = jsonObject.getJSONObject("special_tier_discount_value").getDouble("value") - (jsonObject.getDouble("cart_total") + jsonObject.getDouble("cart_total_special") + jsonObject.getDouble("sub_total"));

                                                    freetitle2.setText("FLAT " + form.format(jsonObject.getJSONObject("special_tier_discount_value").getDouble("discountPercentage")) + "% OFF on your bill");

                                                    desc.setText("Add items worth ₹" + form.format(remaining) + " more to get FLAT " + form.format(jsonObject.getJSONObject("special_tier_discount_value").getDouble("discountPercentage")) + "% OFF on your bill");


                                                } else {

                                                    if (jsonObject.getJSONObject("special_tier_discount_value").getInt("tod") == 2) {

                                                        dealoftheday.setVisibility(View.GONE);
                                                        dealaddmore.setVisibility(View.VISIBLE);
                                                        double remaining = jsonObject.getJSONObject("special_tier_discount_value").getDouble("value") - (jsonObject.getDouble("cart_total") + jsonObject.getDouble("cart_total_special") + jsonObject.getDouble("sub_total"));

                                                        freetitle2.setText("FLAT ₹" + form.format(jsonObject.getJSONObject("special_tier_discount_value").getDouble("discountValue")) + " OFF on your bill");

                                                        desc.setText("Add items worth ₹" + form.format(remaining) + " more to get FLAT ₹" + form.format(jsonObject.getJSONObject("special_tier_discount_value").getDouble("discountValue")) + " OFF on your bill");
                                                    }
                                                }


                                            }

                                        }


                                    }

                                    // Read from every order whether or not SpecialDiscount is on,
                                    // and overwritten on each iteration, so calculateTotal sees
                                    // the last order's savings.
                                    specialdiscountsaving = jsonObject.getDouble("cart_savings") + jsonObject.getDouble("total_savings");
                                    currentordersavings = jsonObject.getDouble("cart_savings");


                                }

                                // Runs once after the loop, after discountcalculation,
                                // specialdiscountsaving and currentordersavings are all set for
                                // this response.
                                calculateTotal();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (
                            JSONException e) {
                        e.printStackTrace();
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed load removes the overlay and touch block and redraws the existing
                    // cart unchanged.
                    progressbarlayout.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    adapter.notifyDataSetChanged();
                }
            });
            AppController.getInstance().addToRequestQueue(jsonobj);

        }

    }



    /**
     * Posts the Restaurant id, defaulting to 0, and the stored order_id. The response is only kept
     * in the jsonObject field; nothing redraws until a deal sheet or offer dialog reads it.
     */
    private void GetDealOfTheDay() {
        Map<String, Object> params = new HashMap<>();
        params.put("restaurant_id", sharedPreferences.getInt("Restaurant", 0));
        params.put("order_id", sharedPreferences.getString("order_id", ""));


        Log.e("Test", new JSONObject(params).toString());
        JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.POST, API.getDealOfTheDayCat, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    Log.e("NEw Code", response.toString());
                    // Overwrites the previous deal, so whichever request answers last is the one
                    // the sheet sees.
                    jsonObject = response;



                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed deal request leaves jsonObject with its previous value and only redraws
                // the cart.
                adapter.notifyDataSetChanged();
            }
        });


        AppController.getInstance().addToRequestQueue(jsonobj);
    }


    @Override
    protected void onPause() {
        // Records through AppController that the screen is no longer in front, and stores that
        // visibility under Appstatus in preferences.
        super.onPause();
        AppController.activityPaused();
        editor.putBoolean("Appstatus", AppController.isActivityVisible());
        editor.apply();
        isResumed = true;
    }

    protected void onResume() {
        super.onResume();
        // Re-enables View in case the screen was left while the 2000 ms lock was still active.
        viewdeals.setEnabled(true);
        AppController.activityResumed();
        editor.putBoolean("Appstatus", AppController.isActivityVisible());
        editor.apply();
        // True after onPause or onRestart, so returning to this screen reloads the order and
        // coupons. A coupon_block setting does not stop this reload.
        if (isResumed == true) {
            prepareList();
            preparecouponList();

        }


    }


    protected void onStop() {
        super.onStop();
        // Cleared here and set again in onRestart, so a stopped screen still reloads when it
        // returns.
        isResumed = false;


    }


    /**
     * Sends the whole ordersList to the update endpoint. On success, flag 1 reloads the cart or
     * goes to the menu when it is empty, flag 4 places the order, and any other flag only stores
     * the message and checks the returned cart. Unlike the private overload, it shows the overlay
     * without blocking touches.
     */
    public void updatecart(Context context, int flag, boolean... freeitemRemoved) {

        progressbarlayout.setVisibility(View.VISIBLE);

        Map<String, Object> params = new HashMap<>();
        params.put("order_id", sharedPreferences.getString("order_id", null));


        // Any extra argument, whatever its value, sets free_item_remove: updatecart(ctx, 1, false)
        // sends true, and updatecart(ctx, 1) sends false.
        if (freeitemRemoved.length > 0) {
            params.put("free_item_remove", true);
        } else {
            params.put("free_item_remove", false);
        }


        // Gson.toJson returns a String, so items goes out as JSON text inside the body rather than
        // as a nested array.
        params.put("items", new Gson().toJson(ordersList));

        Log.e("Update order", new JSONObject(params).toString());
        JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.POST, API.updateorder, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressbarlayout.setVisibility(View.GONE);

                try {

                    // An optional server message is stored in preferences under discount_message.
                    if (response.has("message")) {
                        editor.putString("discount_message", response.getString("message"));
                        editor.apply();
                    }

                    Log.e("Response", response.toString());

                    if (flag == 1) {

                        // A cart emptied by the user sends them back to the menu instead of
                        // reloading.
                        if (ordersList.size() == 0) {

                            Intent intent = new Intent(OrderList.this, MenuListAfterScanning.class);
                            intent.putExtra("Class", "Orders");
                            startActivity(intent);
                            finish();

                        } else {

                            prepareList();


                        }
                    } else if (flag == 4) {

                        Intent intent = new Intent(OrderList.this, OrderSummary.class);
                        intent.putExtra("Class", "Order");
                        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                        // Beta builds skip every analytics call and go straight to the summary.
                        if (!API.beta) {

                            Bundle eventParams = new Bundle();


                            // The same user fields and restaurant name go to several analytics
                            // services, with Username replaced by Guest for guest users.
                            eventParams.putString("UserID", user.getUid());
                            eventParams.putString("UserPhone", user.getPhoneNumber());
                            eventParams.putString("UserEmail", user.getEmail());
                            // The timestamp pattern is day/month/year and 24-hour time followed by
                            // an AM/PM marker, in the device locale.
                            eventParams.putString("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                            if (sharedPreferences.getInt("Guest", 0) == 1) {
                                eventParams.putString("Username", "Guest");
                            } else {
                                eventParams.putString("Username", user.getDisplayName());
                            }
                            eventParams.putString("restaurant_name", rname);


                            AppEventsLogger logger = AppEventsLogger.newLogger(OrderList.this);

                            logger.logEvent("OrderPlaced", eventParams);

                            mFirebaseAnalytics.logEvent("OrderPlaced", eventParams);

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

                            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "OrderPlaced", eventValue);

                            Properties properties = new Properties();

                            properties.addAttribute("Username", user.getDisplayName())
                                    .addAttribute("UserID", user.getUid())
                                    .addAttribute("UserPhone", user.getPhoneNumber())
                                    .addAttribute("UserEmail", user.getEmail())
                                    .addAttribute("restaurant_name", rname)
                                    .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));

                            // This service receives the event under the name PayBill, while the
                            // other services get OrderPlaced.
                            MoEHelper.getInstance(getApplicationContext()).trackEvent("PayBill", properties);
                        }

                        startActivity(intent);
                        finish();


                    }


                    // Checked after the flag branches. An empty cart in the response sends the
                    // user back to the menu unless a flag branch has already left this screen.
                    JSONObject object2 = response.getJSONObject("order");
                    // The response must contain order.cart; if it does not, the exception is
                    // caught below and the screen stays as it was.
                    JSONArray jsonArray = object2.getJSONArray("cart");

                    if (jsonArray.length() == 0 && flag != 4 && !(flag == 1 && ordersList.size() == 0)) {

                        Intent intent = new Intent(OrderList.this, MenuListAfterScanning.class);
                        intent.putExtra("Class", "Orders");
                        startActivity(intent);
                        finish();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, the overlay is hidden and the local cart, including unsent edits, is
                // redrawn.
                progressbarlayout.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });


        AppController.getInstance().addToRequestQueue(jsonobj);

    }


    /**
     * Set by prepareList from discount_type and read only by calculateTotal as part of the savings
     * total.
     */
    double discountcalculation = 0;

    /**
     * Computes the subtotal as quantity times (originalPrice + originalOptionPrice) over
     * OrderAdapter.ordersList, then shows the totals and the savings row. Example: rows 2 × (150 +
     * 20) and 1 × (100 + 0) give 440. With currentordersavings 40, 440 is struck through and 400
     * is payable. With specialdiscountsaving 60 and discountcalculation 50, the savings row shows
     * 110.
     */
    public void calculateTotal() {
        double subtotalprice = 0;
        for (int i = 0; i < OrderAdapter.ordersList.size(); i++) {


            // Original prices are used here, so discounted and free items still count at full
            // value in the subtotal.
            double itemprice = OrderAdapter.ordersList.get(i).getOriginalPrice() + OrderAdapter.ordersList.get(i).getOriginalOptionPrice();
            subtotalprice = subtotalprice + (OrderAdapter.ordersList.get(i).getQuantity() * itemprice);
            Log.e("total", "" + subtotalprice);


        }


        double totalsavings = specialdiscountsaving + discountcalculation;
        // Without current savings, only the subtotal is shown, as the payable total.
        if (currentordersavings == 0) {
            Log.e("Status", "Stage 1");
            totaltitle.setVisibility(View.GONE);
            totaldiscounttile.setVisibility(View.VISIBLE);
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            if (subtotalprice == (int) subtotalprice) {
                totaldiscounttile.setText("₹" + (int) subtotalprice);
            } else {
                totaldiscounttile.setText("₹" + decimalFormat.format(subtotalprice));
            }

        } else {
            Log.e("Status", "Stage 2");
            totaltitle.setVisibility(View.VISIBLE);
            totaldiscounttile.setVisibility(View.VISIBLE);
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            if (subtotalprice == (int) subtotalprice) {
                totaltitle.setText("₹" + (int) subtotalprice);
            } else {
                totaltitle.setText("₹" + decimalFormat.format(subtotalprice));
            }
            totaltitle.setPaintFlags(totaltitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


            // The payable total is the subtotal minus the current order's savings, formatted the
            // same way as the subtotal.
            double calcul = subtotalprice - currentordersavings;
            if (calcul == (int) calcul) {
                totaldiscounttile.setText("₹" + (int) calcul);
            } else {
                totaldiscounttile.setText("₹" + decimalFormat.format(calcul));
            }


        }


        // Zero or negative savings hide the row, whatever prepareList set earlier.
        if (totalsavings > 0) {
            saving.setVisibility(View.VISIBLE);
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            if (totalsavings == (int) totalsavings) {
                save.setText("₹" + (int) totalsavings);
            } else {
                save.setText("₹" + decimalFormat.format(totalsavings));
            }
        } else {
            saving.setVisibility(View.GONE);
        }

    }


    /**
     * Callback for RecyclerTouchListener. It receives the tapped row's view and adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }


    /**
     * Turns raw touches on a RecyclerView into row taps and long presses. It reports a tap from
     * onInterceptTouchEvent when the gesture detector recognises a single tap, and a long press
     * from the detector's own callback. Because it always returns false, it never takes the touch
     * stream away from the list, so scrolling and the rows' own touch handling keep working.
     */
    class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private ClickListener clicklistener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final ClickListener clicklistener) {

            this.clicklistener = clicklistener;
            // The detector takes every touch the RecyclerView passes to onInterceptTouchEvent. Its
            // return value there decides whether a click is reported.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes onTouchEvent report the finger-up of a simple tap as
                    // handled, which is the moment onClick fires.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The row is looked up under the press point. A press on empty space finds no
                    // child and reports nothing.
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clicklistener != null) {
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The position comes from getChildAdapterPosition. A row whose adapter position is not
            // settled yet (RecyclerView.NO_POSITION) is not reported.
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)
                    && rv.getChildAdapterPosition(child) != RecyclerView.NO_POSITION) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Never intercepting leaves scrolling and child clicks to the RecyclerView.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }


    /**
     * Posts user_id and restaurant_category and fills the coupon strip with available coupons
     * only. An empty array hides the strip. A non-empty array shows it even when none of its
     * coupons are available, leaving it empty. A failed request leaves the list as it was.
     */
    public void preparecouponList() {


        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();


        Map<String, String> params = new HashMap<>();
        params.put("user_id", user.getUid());
        params.put("restaurant_category", sharedPreferences.getString("restaurant_category", null));


        MyJsonArrayRequest jsonobj = new MyJsonArrayRequest(Request.Method.POST, API.getoffers, new JSONObject(params), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {


                // Cleared before parsing, so a reload never duplicates coupons.
                filterCouponlist.clear();

                try {
                    // MyJsonArrayRequest parses the body as a JSON array, and "[]" is its text
                    // when empty.
                    if (response.toString().equals("[]")) {

                        couponlayout.setVisibility(View.GONE);


                    } else {

                        couponlayout.setVisibility(View.VISIBLE);

                        JSONObject jsonObject1 = response.getJSONObject(0);

                        for (int i = 0; i < response.length(); ++i) {

                            jsonObject1 = response.getJSONObject(i);


                            // Unavailable coupons are dropped. A malformed entry throws and stops
                            // the loop, leaving the list partly filled and not notified.
                            if (jsonObject1.getBoolean("available")) {

                                Coupon coupon = new Coupon(jsonObject1.getString("coupon_code"),
                                        jsonObject1.getString("description"),
                                        jsonObject1.getBoolean("available"),
                                        jsonObject1.getInt("quantity"),
                                        jsonObject1.getString("sub_description"),
                                        jsonObject1.getString("reason"));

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
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        });


        AppController.getInstance().addToRequestQueue(jsonobj);


    }

    /**
     * Receives an item picked in a customisation or deal sheet. A discount6 action replaces the
     * adapter's list with that single free item and sends it through AddSpecialItem as type 2. Any
     * other action merges the item into the adapter's cart and sends the whole list through the
     * private updatecart, which reloads the screen afterwards.
     */
    @Override
    public void onTotalButtonClicked(String name, String customisation, Items items, double totaloptionprice, String action_type, int category_pos, int item_pos, int recommended_pos, String item_action) {

        // The special path builds the item at price 0 with specialItem true. Its original price
        // and savings equal the item price plus option price, so 120 + 30 gives 150 for both.
        if (action_type.equals("discount6")) {

            Log.e("Special item", "true");
            // The list is emptied first, so only the chosen free item is sent and either branch
            // below leaves exactly one row.
            adapter.ordersList.clear();
            Orders orders = new Orders(items.getId(),
                    items.getName(),
                    0.0,
                    items.getQuantity(),
                    items.getInstructions(),
                    0.0,
                    customisation,
                    items.getCategory(),
                    items.getItem_type(),
                    items.getGst(),
                    items.getVat(),
                    true,
                    items.getPrice(),
                    totaloptionprice,
                    items.getPrice() + totaloptionprice,
                    items.getTod(),
                    items.getDiscountPercentage(),
                    items.getDiscountValue(),
                    items.getPrice() + totaloptionprice,
                    items.isDrinks(),
                    false,
                    items.isRecommended(),
                    items.getPrint_area());

            // Customised or not, the item is added with quantity 1, tod 6 and specialItem true,
            // and the deal sheet is dismissed before the request.
            if (!customisation.isEmpty()) {


                if (adapter.ordersList.isEmpty()) {
                    adapter.ordersList.add(orders);


                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setQuantity(1);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setCustomisation(customisation);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setOptionPrice(totaloptionprice);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setOptionPrice(0.0);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setTod(6);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setSpecialItem(true);


                }


                dealOfTheDaySheet.dismiss();

                AddSpecialItem(adapter.ordersList, (items.getPrice() + totaloptionprice), items.getName(), 2);


            } else {
                adapter.ordersList.add(orders);


                adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setQuantity(1);
                adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setCustomisation(customisation);
                adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setOptionPrice(totaloptionprice);
                adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setOptionPrice(0.0);
                adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setTod(6);
                adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setSpecialItem(true);

                dealOfTheDaySheet.dismiss();

                AddSpecialItem(adapter.ordersList, (items.getPrice() + totaloptionprice), items.getName(), 2);
            }


        } else {

            // Tracks whether the item was merged into an existing row, so it is not added a second
            // time.
            boolean exists = false;
            // A normal item keeps its price and option price, and its savings start at 0.
            Orders orders = new Orders(items.getId(),
                    items.getName(),
                    items.getPrice(),
                    items.getQuantity(),
                    items.getInstructions(),
                    totaloptionprice,
                    customisation,
                    items.getCategory(),
                    items.getItem_type(),
                    items.getGst(),
                    items.getVat(),
                    items.isSpecialDiscount(),
                    items.getPrice(),
                    totaloptionprice,
                    items.getPrice() + totaloptionprice,
                    items.getTod(),
                    items.getDiscountPercentage(),
                    items.getDiscountValue(),
                    0.0,
                    items.isDrinks(),
                    false,
                    items.isRecommended(),
                    items.getPrint_area());


            // Only customised items are merged; an item without customisation always gets a new
            // row.
            if (!customisation.isEmpty()) {
                if (!adapter.ordersList.isEmpty()) {
                    for (int i = 0; i < adapter.ordersList.size(); i++) {
                        // Rows match on name and customisation text rather than on id.
                        // Special-discount items never merge, so each gets its own row.
                        if (adapter.ordersList.get(i).getName().equals(name) && adapter.ordersList.get(i).getCustomisation().equals(customisation) && !items.isSpecialDiscount()) {
                            exists = true;

                            adapter.ordersList.get(i).setCustomisation(customisation);
                            adapter.ordersList.get(i).setOptionPrice(totaloptionprice);
                            int quantity = adapter.ordersList.get(i).getQuantity() + 1;
                            adapter.ordersList.get(i).setQuantity(quantity);

                            break;
                        }
                    }

                } else {

                    // An empty cart takes the item directly, and exists is set so the check below
                    // does not add it again.
                    adapter.ordersList.add(orders);


                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setQuantity(1);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setCustomisation(customisation);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setOptionPrice(totaloptionprice);
                    exists = true;
                }

                // No row matched, so the item is added as a new row with quantity 1.
                if (!exists) {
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


            // The whole adapter list is sent, and the overlay and touch block stay up until the
            // reply.
            updatecart(getApplicationContext(), "Items", adapter.ordersList);


        }


    }

    /**
     * Posts the given list with the stored order_id and, on success, reloads through prepareList.
     * The String argument is not read, and free_item_remove is not sent. Touches are blocked until
     * the reply arrives.
     */
    private void updatecart(Context applicationContext, String items, List<Orders> ordersList) {

        progressbarlayout.setVisibility(View.VISIBLE);
        // Touches are unblocked when this request completes. prepareList blocks them again while
        // it reloads.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        Map<String, Object> params = new HashMap<>();
        params.put("order_id", sharedPreferences.getString("order_id", null));
        // The list goes out as a JSON text string, as in the public overload.
        params.put("items", new Gson().toJson(ordersList));
        Log.e("Param", new Gson().toJson(ordersList));

        JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.POST, API.updateorder, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    Log.e("Updatecart Response", response.toString());
                    progressbarlayout.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // After a successful update, the screen is rebuilt from the server's view of
                    // the order, not from the local list.
                    prepareList();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, the local list keeps the change, but nothing is reloaded.
                progressbarlayout.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });


        AppController.getInstance().addToRequestQueue(jsonobj);
    }


    @Override
    public void onDismissed(int cid) {

    }


    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {

        // Only a lost connection is handled. NoInternet opens above this screen, and regaining the
        // connection does nothing here.
        if (!isConnected) {
            startActivity(new Intent(this, NoInternet.class));
        }
    }

    /**
     * Volley request that sends a JSON object body but expects a JSON array in reply, which the
     * offers endpoint returns.
     */
    public class MyJsonArrayRequest extends JsonRequest<JSONArray> {

        public MyJsonArrayRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
            // A null body object sends no body.
            super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
        }

        @Override
        protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from the response headers, falling back to PROTOCOL_CHARSET.
                // Cache headers are kept so the queue can cache the reply.
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                return Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                // Both encoding and JSON failures become a ParseError, which is delivered to the
                // error listener.
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }
    }


    /**
     * Posts a free item to the special-items endpoint with order_id, the savings value and
     * free_item_type, which is 1 from the single free-item paths and 2 from the deal sheet.
     * Success fills the reused dialog with the first list entry's name and the value. Its button
     * shows View again and reloads the order. A failed request shows the button again without
     * reloading.
     */
    private void AddSpecialItem(List<Orders> cartList, double value, String name, int freetype) {

        Map<String, Object> params = new HashMap<>();
        params.put("order_id", sharedPreferences.getString("order_id", null));
        params.put("savings", value);
        params.put("free_item_type", freetype);
        // The list is sent as JSON text under item, singular, unlike the items key used for
        // updates.
        params.put("item", new Gson().toJson(cartList));
        Log.e("Params 3", new Gson().toJson(cartList));

        JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.POST, API.add_special_category_items, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    Log.e("Updatecart Response 3", response.toString());
                    // The layout is set again on each success, because newfreeitemdialog is shared
                    // by every call.
                    newfreeitemdialog.setContentView(R.layout.freeitempopup);
                    newfreeitemdialog.setCanceledOnTouchOutside(false);
                    newfreeitemdialog.setCancelable(false);
                    Window window = newfreeitemdialog.getWindow();

                    TextView button_add = (TextView) newfreeitemdialog.findViewById(R.id.button2);
                    TextView title = (TextView) newfreeitemdialog.findViewById(R.id.textView61);


                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    // Example: a value of 99.0 reads "worth ₹99", while 99.5 reads "worth ₹99.50".
                    if (value == (int) value) {
                        title.setText("Congratulations!\n" + " Free " + cartList.get(0).getName() + " worth ₹" + ((int) value) + " has been added to your cart");
                    } else {
                        title.setText("Congratulations!\n" + " Free " + cartList.get(0).getName() + " worth ₹" + decimalFormat.format(value) + " has been added to your cart");
                    }

                    button_add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The cart is reloaded only after the user closes the dialog, so the
                            // new item appears after OK is pressed.
                            newfreeitemdialog.dismiss();
                            viewdeals.setVisibility(View.VISIBLE);
                            prepareList();
                        }
                    });


                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    newfreeitemdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    newfreeitemdialog.show();


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Restores the button hidden by the tap, so the user can try again.
                viewdeals.setVisibility(View.VISIBLE);
            }
        });


        AppController.getInstance().addToRequestQueue(jsonobj);
    }


    /**
     * Cancels the stored order_id on the server. On success, all preferences are wiped and the QR
     * scanner opens, so the next scan starts a new order. Failures are ignored, and the screen
     * stays with the expiry dialog already closed.
     */
    public void CancelOrder() {


        Map<String, Object> params = new HashMap<>();
        params.put("order_id", sharedPreferences.getString("order_id", null));


        JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.POST, API.cancel_order, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                try {

                    // Removing order_id and then clearing the editor leaves preferences empty
                    // either way before the scanner opens.
                    editor.remove("order_id");
                    editor.apply();

                    Intent intent = new Intent(OrderList.this, QRScanner.class);
                    intent.putExtra("Class", "Orders");
                    editor.clear();
                    editor.apply();
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // No retry or message follows a failed cancel.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });


        AppController.getInstance().addToRequestQueue(jsonobj);
    }


}
