package the.pixel.factory.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

import the.pixel.factory.app.Adapter.Horizontal_Coupon_Adapter;
import the.pixel.factory.app.Adapter.SummaryAdapter;
import the.pixel.factory.app.Models.Coupon;
import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.Test.API;
import the.pixel.factory.app.Test.CouponDetailsBottomsheet;
import the.pixel.factory.app.Test.CustomisationFragment;
import the.pixel.factory.app.Test.MenuListAfterScanning;
import the.pixel.factory.app.Test.mobileNumber;

/**
 * Screen for the current and previous orders of a visit, with a coupon strip and the loyalty
 * points balance. Which data it loads depends on the "Class" extra of the launching intent.
 */
public class OrderSummary extends AppCompatActivity implements View.OnClickListener, InternetConnectivityListener , CustomisationFragment.CustomisationBottomSheetListener {

    TextView toolbar_title,points;
    String data,intentstatus;
    private SummaryAdapter adapter;
    LinearLayout linear1;
    SummaryAdapter adapter1;
    public RecyclerView recyclerView, previousRecyclerview;
    RecyclerView coupon_recyclerview;
    RelativeLayout relativeLayout, progressbarLayout;
    /**
     * These lists are static, so they are shared by every instance of this screen. They are
     * recreated in onCreate, which drops whatever an earlier instance left in them.
     */
    private static List<Orders> ordersList, tempList;
    public static List<Orders> cancelledorderList;
    CardView previouscard;
    ImageButton ordermore, placeorder;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    FirebaseAuth.AuthStateListener authStateListener;
    FirebaseAuth mAuth;
    TextView orderstatus;
    TextView save;
    Dialog newfreeitemdialog;
    TextView titletotal, offertitle;
    TextView offersubtitle;
    TextView freeitemtitle;
    TextView desc,freetitle2;
    TextView subdesc;
    TextView viewdeals;
    TextView titlediscountedtotal, previoustitletotal, previoustitletotalwithoutdiscount;
    ConstraintLayout ordertotallayout,speciallayout,saving;
    FirebaseUser user;
    View bottomlayout;
    LottieAnimationView lottieAnimationView;
    ConstraintLayout lottielayout,pointsec,dealoftheday,dealaddmore,couponlayout;
    InternetAvailabilityChecker mInternetAvailabilityChecker;
    String batch_id = "null";
    FirebaseAnalytics mFirebaseAnalytics;
    List<Coupon> filterCouponlist;
    Horizontal_Coupon_Adapter horizontal_coupon_adapter;
    FragmentManager fragmentManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiple_orders_cart);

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
        ordersList = new ArrayList<>();
        tempList = new ArrayList<>();
        cancelledorderList = new ArrayList<>();
        previouscard = findViewById(R.id.previous_order);
        pointsec=findViewById(R.id.pointsec);
        points=findViewById(R.id.points);

        progressbarLayout = findViewById(R.id.progressbarlayout);
        progressbarLayout.setVisibility(View.GONE);

        ordertotallayout = findViewById(R.id.constraintLayout16);
        user =FirebaseAuth.getInstance().getCurrentUser();
        // Clearing the task also removes this activity, but the rest of onCreate still runs in
        // this call. getCoins returns early when there is no user, so no request is sent.
        if (user==null){
            Intent intent1 = new Intent(getApplicationContext(), mobileNumber.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent1);

        }
        getCoins();
        previouscard = findViewById(R.id.previous_order);

        lottielayout = findViewById(R.id.confirm_lottie_layout);
        lottielayout.setVisibility(View.GONE);
        lottieAnimationView = findViewById(R.id.animation_view);

        bottomlayout = findViewById(R.id.bottom_summary);
        ordermore = bottomlayout.findViewById(R.id.ordermore);
        placeorder = bottomlayout.findViewById(R.id.placeorder);
        ordermore.setOnClickListener(this);
        placeorder.setOnClickListener(this);

        sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        orderstatus = findViewById(R.id.ordertext);

        save = findViewById(R.id.save);
        ordermore.setBackground(ContextCompat.getDrawable(OrderSummary.this, R.drawable.ic_order_more_button));
        placeorder.setBackground(ContextCompat.getDrawable(OrderSummary.this, R.drawable.ic_pay_bill_active_button));


        titletotal = findViewById(R.id.textView48);
        titlediscountedtotal = findViewById(R.id.textView49);
        previoustitletotal = findViewById(R.id.previous_total);
        previoustitletotalwithoutdiscount = findViewById(R.id.previous_total_with_discount);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Coupons scroll horizontally despite the variable name.
        LinearLayoutManager linearLayoutManagerVertical = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        couponlayout=findViewById(R.id.couponlayout);
        coupon_recyclerview = couponlayout.findViewById(R.id.coupon_recycler_view);
        filterCouponlist = new ArrayList<>();
        horizontal_coupon_adapter = new Horizontal_Coupon_Adapter(this, filterCouponlist, 1);
        coupon_recyclerview.setLayoutManager(linearLayoutManagerVertical);
        // No item animations run on the coupon strip.
        coupon_recyclerview.setItemAnimator(null);
        coupon_recyclerview.setAdapter(horizontal_coupon_adapter);
        fragmentManager = getSupportFragmentManager();
        // The tapped position indexes filterCouponlist. It matches the adapter's rows only while
        // the adapter keeps that same list instance.
        coupon_recyclerview.addOnItemTouchListener(new RecyclerTouchListener(this, coupon_recyclerview, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Bundle extras = new Bundle();
                extras.putSerializable("coupon", filterCouponlist.get(position));
                CouponDetailsBottomsheet couponBottomSheetFragment=new CouponDetailsBottomsheet();
                couponBottomSheetFragment.setArguments(extras);
                couponBottomSheetFragment.show(fragmentManager, "coupondetails");
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        // The current-order list uses adapter mode 1; the previous-order list below uses mode 2.
        adapter = new SummaryAdapter(OrderSummary.this, ordersList, 1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(OrderSummary.this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        /* Previous order code */
        adapter1 = new SummaryAdapter(OrderSummary.this, tempList, 2);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getApplicationContext());
        previousRecyclerview.setLayoutManager(layoutManager1);
        previousRecyclerview.setItemAnimator(new DefaultItemAnimator());
        // The same divider decoration instance is added to both lists.
        previousRecyclerview.addItemDecoration(dividerItemDecoration);
        previousRecyclerview.setAdapter(adapter1);

        /* Toolbar Code */
        relativeLayout = findViewById(R.id.relative);
        mAuth = FirebaseAuth.getInstance();
        mAuth.getCurrentUser();

        RelativeLayout toolbar = findViewById(R.id.toolbar);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        ImageView toolbar_button = toolbar.findViewById(R.id.backicon);

        // The title is null when "Restaurant_name" has never been stored.
        toolbar_title.setText(sharedPreferences.getString("Restaurant_name", null));
        toolbar_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent orderplaced = new Intent(OrderSummary.this, MenuListAfterScanning.class);
                orderplaced.putExtra("Class", "Orders");
                startActivity(orderplaced);
                finish();
            }
        });


        // On sign-out, sends the user to mobileNumber and closes this screen.
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                if (firebaseAuth.getCurrentUser() == null) {
                    startActivity(new Intent(OrderSummary.this, mobileNumber.class));
                    finish();
                }
            }
        };

        // init must run before getInstance. This activity is then registered for connectivity
        // callbacks.
        InternetAvailabilityChecker.init(OrderSummary.this);
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);
        recyclerView.setAdapter(adapter);
        final Intent orderintent = getIntent();
        // Every launcher must put a "Class" extra. getStringExtra returns null when it is absent,
        // and the equals call would then throw a NullPointerException. The "FCM" branch likewise
        // requires a "Status" extra.
        if (orderintent.getStringExtra("Class").equals("QRScanner") || orderintent.getStringExtra("Class").equals("Item")) {
            intentstatus = orderintent.getStringExtra("Status");
            checkuserstatus();
        } else if (orderintent.getStringExtra("Class").equals("FCM")) {
            intentstatus = orderintent.getStringExtra("Status");

            // Only "Accepted" carries a batch id. An FCM status not matched below sets
            // intentstatus but never calls checkuserstatus.
            if (orderintent.getStringExtra("Status").equals("Accepted")) {
                batch_id = orderintent.getStringExtra("Batch_id");

                checkuserstatus();
            } else if (orderintent.getStringExtra("Status").equals("Batch Cancelled")) {
                // For both cancellation statuses the "items" extra must hold a serialized List of
                // Orders. The log line dereferences it, so a missing extra throws here. The static
                // list is replaced by this one, not filled from it.
                cancelledorderList = (List<Orders>) orderintent.getSerializableExtra("items");
                Log.e("B", "" + cancelledorderList.size());
                 checkuserstatus();
            } else if (orderintent.getStringExtra("Status").equals("Item Cancelled")) {
                cancelledorderList = (List<Orders>) orderintent.getSerializableExtra("items");
                Log.e("S", "" + cancelledorderList.size());
                checkuserstatus();
            }
        } else if (orderintent.getStringExtra("Class").equals("Order")) {
            prepareList();
            intentstatus = "Accepted";

            // The string "null" is the sentinel for no batch, matching the field's default. It is
            // not a null reference.
            batch_id = "null";
        } else if (orderintent.getStringExtra("Class").equals("Bill")) {
            intentstatus = "Accepted";
            batch_id = "null";
            checkuserstatus();
        } else {
            // Fallback launch: the "summary" extra must be read into data before prepareList runs.
            data = orderintent.getStringExtra("summary");
            prepareList();
        }
        // When "coupon_block" is set, coupons are never fetched and their section stays hidden.
        if(!sharedPreferences.getBoolean("coupon_block", false)) {
            preparecouponList();
        }else{
            linear1.setVisibility(View.GONE);
        }
        startRefreshing();
    }
    /**
     * Posts user_id and restaurant_id to the loyalty endpoint and shows the "coins" value.
     * restaurant_id is read from the static field of MenuListAfterScanning at call time.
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
                    // With loyalty enabled, the section is always shown and zero displays as "0".
                    // With it disabled, the section is hidden at zero and shown otherwise.
                    boolean islyltyEnabled=sharedPreferences.getBoolean("loyaltyenabled",false);
                    Log.e("Response",response.toString()+islyltyEnabled);
                    if(islyltyEnabled){
                        pointsec.setVisibility(View.VISIBLE);
                        if (response.getDouble("coins")==0){
                            points.setText(String.valueOf(0));
                        }
                        else{
                            DecimalFormat df = new DecimalFormat("0.00");
                            // Whole values drop their decimals, so 12.0 shows "12". Fractional
                            // values get two places, so 12.5 shows "12.50". DecimalFormat rounds
                            // half-even, so 3.456 shows "3.46".
                            if (response.getDouble("coins")==(int)response.getDouble("coins")){
                                points.setText(""+(int)response.getDouble("coins"));                            }
                            else{
                                points.setText(String.valueOf(df.format(response.getDouble("coins"))));
                            }
                        }
                    }
                    else{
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
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Volley delivers the response on the main thread, so the listener can touch views
        // directly.
        AppController.getInstance().addToRequestQueue(obsj);
    }

    /**
     * Callbacks for RecyclerTouchListener. The coupon strip handles only taps; long presses do
     * nothing.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
