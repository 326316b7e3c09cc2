/*
 * Shows the bill for the user's current order and lets a signed-in user pay it in cash or online.
 * The bill comes from the server in one of two ways: by the stored order id (prepareList) or from
 * the user's list of current orders (checkUserstatus). Both loads write GrandTotal and Savings
 * into the MyPrefs preferences, and the online button later reads GrandTotal back to open a
 * Razorpay order. Loyalty-coin, discount and coupon figures are kept in fields, and a separate
 * coin request fills updatedcoins. The cash button and onPaymentSuccess send analytics events
 * unless API.beta is set. Lifecycle callbacks re-check the order status when the screen returns to
 * the front, so a payment finished elsewhere moves the user on to the success screen.
 */
package the.pixel.factory.app.Test;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.moe.pushlibrary.MoEHelper;
import com.moengage.core.Properties;
import com.razorpay.PaymentResultListener;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import the.pixel.factory.app.AppController;
import the.pixel.factory.app.InternetCheck.NoInternet;
import the.pixel.factory.app.OnlinePayment.CustomPayment;
import the.pixel.factory.app.R;

/**
 * Razorpay reports payment results to this activity through PaymentResultListener, and
 * connectivity changes arrive through InternetConnectivityListener.
 */
public class FinalScreen extends AppCompatActivity implements PaymentResultListener, InternetConnectivityListener {
    private static final String TAG = "FinalScreen";
    Button paycash, payonline;
    ProgressBar progressBar;
    TextView total, points, pointsredeemed, toolbar_title;
    LottieAnimationView lottieAnimationView;

    /**
     * launchIntent is read once in onCreate, and its Class extra picks which load runs first.
     */
    SharedPreferences sharedPreferences; Intent launchIntent;

    /**
     * isResumed is set true in onRestart and onPause and false in onStop, so onResume re-checks
     * status on any return except the first start. First launch runs onCreate, onStart, onResume
     * with the field still false, so no check runs.
     */
    FirebaseAuth.AuthStateListener authStateListener; boolean isResumed;

    RelativeLayout buttonLayout;
    /**
     * Name of the preferences file that holds the order id, the bill totals, the guest flag and
     * the payment restrictions for this screen.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences.Editor editor;
    ConstraintLayout container;
    String rname;
    /**
     * Filled only when getCoins gets its reply, as the server's coin balance plus the coins
     * earned. Until that reply arrives it stays 0, so events sent earlier report 0 remaining
     * coins.
     */
    double updatedcoins;
    FirebaseAnalytics mFirebaseAnalytics;

    InternetAvailabilityChecker mInternetAvailabilityChecker;

    /**
     * Taken from the bill reply. A value of 0 makes the cash and card handlers skip the matching
     * loyalty_coins_redeemed or loyalty_coins_earned event.
     */
    double ptsredeemed=0, ptsearned=0;
    /**
     * tod, freeitem, grandtotal, total_discount, couponapplied and couponcode are set only by
     * checkUserstatus. After a prepareList load they keep their defaults, so the cash
     * Order_completed event then reports a grand_total of 0.
     */
    int tod;
    boolean freeitem;
    double grandtotal= 0, total_discount = 0;
    /**
     * Overwritten only when an order reports coupon_applied true, so the events send an empty code
     * otherwise.
     */
    String couponcode = "";
    boolean couponapplied;

    /**
     * Set true on card success so that the onResume after the payment flow does not query the
     * order status again.
     */
    boolean paymentcard= false;

    @Override
    public void onBackPressed() {
        // super.onBackPressed ends this activity. PayBill is then opened with Class "FinalScreen",
        // so back always leads to the bill screen whatever was below in the stack.
        super.onBackPressed();
        Intent intent = new Intent(FinalScreen.this, PayBill.class);
        intent.putExtra("Class","FinalScreen");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_option_layout);

        // total is looked up before the signed-in check.
        total = (TextView)findViewById(R.id.totalprice);

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // With no signed-in user, login is started on a cleared task and this screen finishes.
        if (user == null)
        {
            Intent log = new Intent(getApplicationContext(), mobileNumber.class);
            log.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(log);
            finish();
            return;
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        progressBar=(ProgressBar)findViewById(R.id.progressbar);
        // Hidden until one of the server requests starts.
        progressBar.setVisibility(View.GONE);
        paycash=(Button)findViewById(R.id.paycash);
        container = findViewById(R.id.container);
        pointsredeemed = findViewById(R.id.pointsredeemed);
        points = findViewById(R.id.points);
        paycash.setClickable(true);

        payonline=(Button)findViewById(R.id.payonline);

        // The checker is set up here and this activity is registered with it. The listener is
        // removed in onDestroy.
        InternetAvailabilityChecker.init(this);
        mInternetAvailabilityChecker  = InternetAvailabilityChecker.getInstance();
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);

        // This one editor is shared by all methods except razorpay, and each write is followed by
        // apply.
        sharedPreferences = this.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Both restriction flags default to false. If both are true, neither pay button is shown.
        if(sharedPreferences.getBoolean("card_restriction",false)){
            payonline.setVisibility(View.GONE);
        }

        if(sharedPreferences.getBoolean("cash_restriction",false)){
            paycash.setVisibility(View.GONE);
        }

        // The analytics events are sent only outside beta, but OTPCash is opened in every case.
        // For a Guest value of 1 the Facebook and Firebase bundle uses "Guest" as the name, while
        // the MoEngage properties always carry the display name.
        paycash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user is read again at click time rather than reused from onCreate.
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                if(!API.beta) {
                    Bundle params = new Bundle();
                    params.putString("UserID", user.getUid());
                    params.putString("UserPhone", user.getPhoneNumber());
                    params.putString("UserEmail", user.getEmail());
                    // HH is a 24-hour field, yet the format also appends the am/pm marker "a", so
                    // an afternoon time reads like "14:05:09 PM".
                    params.putString("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                    if (sharedPreferences.getInt("Guest", 0) == 1)
                        params.putString("Username", "Guest");
                    else
                        params.putString("Username", user.getDisplayName());
                    params.putString("restaurant_name", rname);
                    AppEventsLogger logger = AppEventsLogger.newLogger(FinalScreen.this);
                    logger.logEvent("PaymentCash", params);
                    mFirebaseAnalytics.logEvent("PaymentCash", params);

                    // The flag is saved to MyPrefs before the MoEngage events below are tracked.
                    editor.putBoolean("moengage_loyalty_triggerd", true);
                    editor.apply();

                    // grand_total here comes from the grandtotal field, not from the GrandTotal
                    // preference that the card path reports.
                    Properties properties = new Properties();
                    properties.addAttribute("Username", user.getDisplayName())
                            .addAttribute("UserID", user.getUid())
                            .addAttribute("UserPhone", user.getPhoneNumber())
                            .addAttribute("UserEmail", user.getEmail())
                            .addAttribute("restaurant_name",rname)
                            .addAttribute("Special_discount",freeitem)
                            .addAttribute("TOD", tod)
                            .addAttribute("coins_redeemed", ptsredeemed)
                            .addAttribute("coins_remaining", updatedcoins)
                            .addAttribute("coins_earned", ptsearned)
                            .addAttribute("coupon_applied", couponapplied)
                            .addAttribute("coupon_code", couponcode)
                            .addAttribute("grand_total", grandtotal)
                            .addAttribute("total_discount", total_discount)
                            .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                    MoEHelper.getInstance(getApplicationContext()).trackEvent("Order_completed",properties);

                    // Sent only when coins were redeemed on this order. ptsearned gates the next
                    // block in the same way.
                    if(ptsredeemed>0){
                        Properties properties1 = new Properties();
                         properties1.addAttribute("Username", user.getDisplayName())
                                    .addAttribute("UserID", user.getUid())
                                    .addAttribute("UserPhone", user.getPhoneNumber())
                                    .addAttribute("UserEmail", user.getEmail())
                                    .addAttribute("restaurant_name", rname)
                                    .addAttribute("coins_redeemed", ptsredeemed)
                                    .addAttribute("coins_remaining", updatedcoins)
                                    .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                            MoEHelper.getInstance(getApplicationContext()).trackEvent("loyalty_coins_redeemed", properties1);
                    }

                    if(ptsearned>0){
                        Properties properties1 = new Properties();
                        properties1.addAttribute("Username", user.getDisplayName())
                                .addAttribute("UserID", user.getUid())
                                .addAttribute("UserPhone", user.getPhoneNumber())
                                .addAttribute("UserEmail", user.getEmail())
                                .addAttribute("restaurant_name", rname)
                                .addAttribute("coins_earned", ptsearned)
                                .addAttribute("coins_remaining", updatedcoins)
                                .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                        MoEHelper.getInstance(getApplicationContext()).trackEvent("loyalty_coins_earned",properties1);
                    }

                    Properties properties1 = new Properties();
                    properties1.addAttribute("Username", user.getDisplayName())
                                    .addAttribute("UserID", user.getUid())
                                    .addAttribute("UserPhone", user.getPhoneNumber())
                                    .addAttribute("UserEmail", user.getEmail())
                                    .addAttribute("restaurant_name",rname)
                                    .addAttribute("Timestamp",new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                    MoEHelper.getInstance(getApplicationContext()).trackEvent("PaymentCash",properties1);

                    // Special_discount is tracked whether freeitem is true or false; the attribute
                    // carries the value.
                    Properties properties2 = new Properties();
                    properties2.addAttribute("Username", user.getDisplayName())
                            .addAttribute("UserID", user.getUid())
                            .addAttribute("UserPhone", user.getPhoneNumber())
                            .addAttribute("UserEmail", user.getEmail())
                            .addAttribute("restaurant_name",rname)
                            .addAttribute("Special_discount",freeitem)
                            .addAttribute("TOD", tod)
                            .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                    MoEHelper.getInstance(getApplicationContext()).trackEvent("Special_discount",properties2);
                }

                // The total is passed as the text shown on screen, with the rupee sign, for
                // example "₹250". This activity is not finished here, so coming back resumes it
                // and triggers a status re-check.
                Intent intent = new Intent(FinalScreen.this, OTPCash.class);
                intent.putExtra("Total",total.getText().toString());
                startActivity(intent);
            }

        });
        payonline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GrandTotal is the float stored by the last bill load, or 0 if none was stored.
                // It widens to double for razorpay.
                razorpay(sharedPreferences.getFloat("GrandTotal",0));
            }
        });

        RelativeLayout toolbar=findViewById(R.id.toolbar);
        toolbar_title=(TextView)toolbar.findViewById(R.id.toolbar_title);
        ImageView backicon=(ImageView)toolbar.findViewById(R.id.backicon);
        // Shows the stored restaurant name until a server reply replaces it with restaurant_name.
        toolbar_title.setText(sharedPreferences.getString("Restaurant_name",null));
        backicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FinalScreen.this, PayBill.class);
                intent.putExtra("Class", "FinalScreen");
                startActivity(intent);
                finish();
            }
        });

        // Every caller must set the Class extra, since its value is compared directly. "Paybill"
        // loads by order id. "QRScanner", "FCM" and "Summary" load from the user's current orders.
        // Any other value loads nothing.
        launchIntent = getIntent();
        if (launchIntent.getStringExtra("Class").equals("Paybill"))
            prepareList();
        else if (launchIntent.getStringExtra("Class").equals("QRScanner") || launchIntent.getStringExtra("Class").equals("FCM") || launchIntent.getStringExtra("Class").equals("Summary"))
        {
            checkUserstatus();
        }

        // When Firebase reports that no user is signed in, the listener opens login and finishes
        // this screen.
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                if (firebaseAuth.getCurrentUser() == null)
                {
                    startActivity(new Intent(FinalScreen.this, mobileNumber.class));
                    finish();
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The checker can be null because onCreate returns early when no user is signed in.
        if (mInternetAvailabilityChecker != null)
            mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Marks a return from the stopped state, so the next onResume re-checks the order status.
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // AppController is told first, so the stored Appstatus matches the visibility flag
        // AppController now reports.
        AppController.activityPaused();
        editor.putBoolean("Appstatus", AppController.isActivityVisible());
        editor.apply();
        // Also set here, so a pause that never reaches onStop, such as a covering dialog, still
        // re-checks on resume.
        isResumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared so the check depends on a pause or a restart happening after this point.
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.activityResumed();
        editor.putBoolean("Appstatus", AppController.isActivityVisible());
        editor.apply();
        // Skipped after a card success, because that path has already opened the success screen.
        if (isResumed && !paymentcard)
        {
            Log.e("ca","ca");
            checkUserstatus();
        }
    }

    @Override
    public void onPaymentSuccess(String s) {
        paymentcard = true;
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if(!API.beta) {
            Bundle params = new Bundle();
            params.putString("UserID", user.getUid());
            params.putString("UserPhone", user.getPhoneNumber());
            params.putString("UserEmail", user.getEmail());
            params.putString("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
            if (sharedPreferences.getInt("Guest", 0) == 1)
                params.putString("Username", "Guest");
            else
                params.putString("Username", user.getDisplayName());
            params.putString("restaurant_name", rname);
            AppEventsLogger logger = AppEventsLogger.newLogger(FinalScreen.this);
            logger.logEvent("PaymentCard", params);
            mFirebaseAnalytics.logEvent("PaymentCard", params);

            editor.putBoolean("moengage_loyalty_triggerd", true);
            editor.apply();

            Properties properties = new Properties();
            properties.addAttribute("Username", user.getDisplayName())
                    .addAttribute("UserID", user.getUid())
                    .addAttribute("UserPhone", user.getPhoneNumber())
                    .addAttribute("UserEmail", user.getEmail())
                    .addAttribute("restaurant_name",rname)
                    .addAttribute("Special_discount",freeitem)
                    .addAttribute("TOD", tod)
                    .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
            MoEHelper.getInstance(getApplicationContext()).trackEvent("Special_discount",properties);

            Properties properties1 = new Properties();
            properties1.addAttribute("Username", user.getDisplayName())
                    .addAttribute("UserID", user.getUid())
                    .addAttribute("UserPhone", user.getPhoneNumber())
                    .addAttribute("UserEmail", user.getEmail())
                    .addAttribute("restaurant_name", rname)
                    .addAttribute("Special_discount", freeitem)
                    .addAttribute("TOD", tod)
                    .addAttribute("coins_redeemed", ptsredeemed)
                    .addAttribute("coins_remaining", updatedcoins)
                    .addAttribute("coins_earned", ptsearned)
                    .addAttribute("coupon_applied", couponapplied)
                    .addAttribute("coupon_code", couponcode)
                    .addAttribute("grand_total", sharedPreferences.getFloat("GrandTotal", 0))
                    .addAttribute("total_discount", total_discount)
                    .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
            MoEHelper.getInstance(getApplicationContext()).trackEvent("Order_completed", properties1);

            if (ptsredeemed > 0) {
                Properties properties2 = new Properties();
                    properties2.addAttribute("Username", user.getDisplayName())
                            .addAttribute("UserID", user.getUid())
                            .addAttribute("UserPhone", user.getPhoneNumber())
                            .addAttribute("UserEmail", user.getEmail())
                            .addAttribute("restaurant_name", rname)
                            .addAttribute("coins_redeemed", ptsredeemed)
                            .addAttribute("coins_remaining", updatedcoins)
                            .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                    MoEHelper.getInstance(getApplicationContext()).trackEvent("loyalty_coins_redeemed", properties2);
            }

            if (ptsearned > 0) {
                Properties properties2 = new Properties();
                properties2.addAttribute("Username", user.getDisplayName())
                        .addAttribute("UserID", user.getUid())
                        .addAttribute("UserPhone", user.getPhoneNumber())
                        .addAttribute("UserEmail", user.getEmail())
                        .addAttribute("restaurant_name", rname)
                        .addAttribute("coins_earned", ptsearned)
                        .addAttribute("coins_remaining", updatedcoins)
                        .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                MoEHelper.getInstance(getApplicationContext()).trackEvent("loyalty_coins_earned", properties2);
            }

            Properties properties2 = new Properties();
                    properties2.addAttribute("Username", user.getDisplayName())
                            .addAttribute("UserID", user.getUid())
                            .addAttribute("UserPhone", user.getPhoneNumber())
                            .addAttribute("UserEmail", user.getEmail())
                            .addAttribute("restaurant_name",rname)
                            .addAttribute("Timestamp",new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                    MoEHelper.getInstance(getApplicationContext()).trackEvent("PaymentCard",properties2);
        }
        Intent intent = new Intent(FinalScreen.this,paymentSucces.class);
        intent.putExtra("mode","Card");
        startActivity(intent);
        finish();
    }

    /**
     * Guests (Guest equal to 1) are not checked at all, and the progress bar stays hidden. For
     * others, user_id is posted and the reply decides the next screen. An empty object clears the
     * preferences. An empty currentOrders array means the order is paid. Otherwise the status
     * field of each order picks the path.
     */
    public void checkUserstatus()
    {
        if (sharedPreferences.getInt("Guest",0) != 1) {
            progressBar.setVisibility(View.VISIBLE);
            final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", user.getUid());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.userstatus, new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // An empty reply clears every key in MyPrefs, order_id and GrandTotal
                        // included, before going back to the scanner.
                        if (response.length() == 0) {
                            Intent intent = new Intent(FinalScreen.this, QRScanner.class);
                            intent.putExtra("Class", "Final");
                            editor.clear();
                            editor.apply();
                            startActivity(intent);
                            finish();
                        } else {
                            progressBar.setVisibility(View.GONE);
                            JSONArray array = response.getJSONArray("currentOrders");
                            // The array is compared through its text, so only an array with no
                            // elements, which prints as "[]", goes to the cash success screen.
                            if (array.toString().equals("[]")) {
                                Intent intent = new Intent(FinalScreen.this, paymentSucces.class);
                                intent.putExtra("mode", "Cash");
                                startActivity(intent);
                                finish();
                            } else {
                                // Each order overwrites the same fields and views and starts its
                                // own getCoins request, so with several orders the last one shown
                                // wins.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    toolbar_title.setText(object.getString("restaurant_name"));
                                    rname = object.getString("restaurant_name");
                                    points.setText(String.valueOf(object.getInt("points_earned")));
                                    pointsredeemed.setText(String.valueOf(object.getInt("points_redeemed")));
                                    ptsredeemed = object.getDouble("points_redeemed");
                                    ptsearned = object.getDouble("points_earned");
                                    freeitem=object.getBoolean("special_discount");
                                    tod=object.getInt("TOD");
                                    grandtotal = object.getDouble("grand_total");
                                    total_discount = object.getDouble("total_discount");
                                    couponapplied = object.getBoolean("coupon_applied");
                                    if(object.getBoolean("coupon_applied")){
                                        couponcode = object.getString("coupon_code");
                                    }
                                    getCoins(object.getInt("restaurant_id"),object.getDouble("points_redeemed"),object.getDouble("points_earned"));
                                    // "getbill" means the bill is still unpaid: the totals are
                                    // stored and shown. "paymentcomplete" and "paymentcard" go to
                                    // the success screen in cash or card mode. Any other status
                                    // reloads the bill through prepareList by the stored order id.
                                    if (object.getString("status").equals("getbill")) {

                                        editor.putFloat("GrandTotal", (float) object.getDouble("grand_total"));
                                        editor.putFloat("Savings", (float) object.getDouble("total_discount"));
                                        editor.apply();
                                        // A whole total prints without decimals, for example 250.0
                                        // shows as "₹250", while 249.5 shows as "₹249.5".
                                        if (object.getDouble("grand_total") == (int) object.getDouble("grand_total"))
                                        {
                                            total.setText("₹" + object.getInt("grand_total"));
                                        }
                                        else
                                            total.setText("₹" + object.getDouble("grand_total"));
                                        // A zero total disables online payment. The touch block is
                                        // also cleared here, because a prepareList started from
                                        // the else branch above may have set it.
                                        if(object.getDouble("grand_total")==0){
                                            payonline.setBackgroundResource(R.drawable.disable_state);
                                            payonline.setTextColor(getResources().getColor(R.color.lightgrey));
                                            // setClickable(false) holds because the click listener
                                            // was attached in onCreate, before any reply arrives.
                                            // Attaching a listener later would make the button
                                            // clickable again.
                                            payonline.setClickable(false);
                                            progressBar.setVisibility(View.GONE);getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        }else{
                                            payonline.setBackgroundResource(R.drawable.custom_background_green);
                                            payonline.setTextColor(getResources().getColor(R.color.white));
                                            payonline.setClickable(true);
                                        }
                                    } else if (object.getString("status").equals("paymentcomplete")) {
                                        Intent intent = new Intent(FinalScreen.this, paymentSucces.class);
                                        intent.putExtra("mode", "Cash");
                                        startActivity(intent);
                                        finish();
                                    } else if (object.getString("status").equals("paymentcard")) {
                                        Intent intent = new Intent(FinalScreen.this, paymentSucces.class);
                                        intent.putExtra("mode", "Card");
                                        startActivity(intent);
                                        finish();
                                    } else
                                        prepareList();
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
                    // The failure is only reported. The check runs again on the next resume that
                    // qualifies.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(FinalScreen.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
                }
            });
            AppController.getInstance().addToRequestQueue(request);
        }
    }
    /**
     * Posts the stored order_id, both in the body and appended to the getbill URL. The reply fills
     * the totals, points and restaurant name.
     */
    public void prepareList()
    {
        HashMap<String, String> params = new HashMap<>();
        progressBar.setVisibility(View.VISIBLE);
        // FLAG_NOT_TOUCHABLE blocks every touch on the window until the reply or the error
        // clears it. A failed load is not sent again at once: the toast asks the user to retry.
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        params.put("order_id", sharedPreferences.getString("order_id",null));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.getbill +sharedPreferences.getString("order_id",null), new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The touch block is cleared before any field is parsed, so a missing key that
                    // throws below still leaves the screen usable.
                    progressBar.setVisibility(View.GONE);getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // Stored so the online button and the card analytics can read the same total
                    // later.
                    editor.putFloat("GrandTotal", (float)response.getDouble("grand_total"));
                    editor.putFloat("Savings",(float)response.getDouble("total_discount"));
                    editor.apply();
                    // With no points earned, the points panel is hidden and ptsredeemed and
                    // ptsearned keep their earlier values.
                    if(response.getInt("points_earned")==0){
                        container.setVisibility(View.GONE);

                    }else{
                        points.setText(String.valueOf(response.getInt("points_earned")));
                        pointsredeemed.setText(String.valueOf(response.getInt("points_redeemed")));
                        ptsredeemed = response.getDouble("points_redeemed");
                        ptsearned = response.getDouble("points_earned");
                        container.setVisibility(View.VISIBLE);
                    }
                    // Requested whether or not points were earned, so updatedcoins is always
                    // refreshed for this restaurant.
                    getCoins(response.getInt("restaurant_id"),response.getDouble("points_redeemed"),response.getDouble("points_earned"));
                    toolbar_title.setText(response.getString("restaurant_name"));
                    rname = response.getString("restaurant_name");
                    if (response.getDouble("grand_total") == (int) response.getDouble("grand_total"))
                        total.setText("₹" + response.getInt("grand_total"));
                    else
                        total.setText("₹" + response.getDouble("grand_total"));

                    if(response.getDouble("grand_total")==0){
                        payonline.setBackgroundResource(R.drawable.disable_state);
                        payonline.setTextColor(getResources().getColor(R.color.lightestgrey));
                        payonline.setClickable(false);
                        progressBar.setVisibility(View.GONE);getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }else{
                        payonline.setBackgroundResource(R.drawable.custom_background_green);
                        payonline.setTextColor(getResources().getColor(R.color.white));
                        payonline.setClickable(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Toast.makeText(FinalScreen.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts user_id and restaurant_id to read the user's coin balance. updatedcoins becomes that
     * balance plus coinearned, for example 120 + 15 = 135. On error, updatedcoins keeps its
     * previous value.
     */
    public void getCoins(int restaurant_id, final double coinredeemed , final double coinearned){
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        HashMap<String,Object> params = new HashMap<>();
        params.put("user_id",user.getUid());
        params.put("restaurant_id",restaurant_id);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.get_loyalty_points, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    double newtotal=response.getDouble("coins");
                                updatedcoins = newtotal + coinearned;
                                Log.e("Totalavailablecoins",String.valueOf(updatedcoins));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Creates the online order on the server from the stored order_id and the total gt. The
     * razorpay_uid in the reply is saved as RazorpayID before CustomPayment opens.
     */
    public void razorpay(double gt){
        HashMap<String, Object> params = new HashMap<>();
        progressBar.setVisibility(View.VISIBLE);
        // The touch block is cleared when this request completes, whether or not it succeeds.
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        params.put("order_id", sharedPreferences.getString("order_id",null));
        params.put("grand_total",gt);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.razorPay, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // This local editor writes to the same MyPrefs file as the field it shadows.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("RazorpayID",response.getString("razorpay_uid"));
                    editor.apply();
                    progressBar.setVisibility(View.GONE);getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // This screen is not finished, so it stays in the stack under the payment
                    // screen and can still receive the payment result.
                    Intent intent = new Intent(getApplicationContext(), CustomPayment.class);
                    intent.putExtra("Class", "FinalScreen");
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Toast.makeText(FinalScreen.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Toast.makeText(FinalScreen.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * A failed payment causes no change here, and the screen stays as it was.
     */
    @Override
    public void onPaymentError(int i, String s) {
    }

    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        if(!isConnected) {
            if (!isConnected) {
                startActivity(new Intent(FinalScreen.this, NoInternet.class));
            }
        }
    }
}
