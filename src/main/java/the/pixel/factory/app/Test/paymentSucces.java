/*
 * Activity shown after a payment completes: it clears two saved restaurant keys, shows or hides a
 * coin-transfer section from a stored flag, and moves the user on to the scanner, restaurant list,
 * rating or coin-transfer screen. With a signed-in user, onCreate posts two requests through the
 * AppController queue. One fills the referral code and enables the two share buttons. The other
 * reads the order's points and, for each entry, fetches the loyalty balance so coin events can be
 * tracked. Both share paths build a Firebase short dynamic link from the displayed code, log
 * analytics unless API.beta is true, and send a plain-text share intent.
 */
package the.pixel.factory.app.Test;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import club.cred.neopop.PopFrameLayout;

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
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.moe.pushlibrary.MoEHelper;
import com.moengage.core.Properties;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import the.pixel.factory.app.AppController;
import the.pixel.factory.app.CoinsTransaction.TransferCoinsToMultiple;
import the.pixel.factory.app.R;
import the.pixel.factory.app.RestaurantList;

/**
 * Every network call here is queued from onCreate with the current Firebase user. The callbacks
 * write into the view and coin fields below, so those fields only hold reply data after the
 * requests return.
 */
public class paymentSucces extends AppCompatActivity {

    LinearLayout invite;
    /**
     * Filled by getcode from the reply's referral_code. Both share methods read its text at click
     * time, so the link always carries whatever the view shows then.
     */
    TextView referralcode;
    LinearLayout whatsappshare;
    RatingBar rating;
    AccountHeader headerResult;
    /**
     * Toggled open or closed by the account tab of the bottom navigation.
     */
    Drawer result;
    ImageView imageView19;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Name of the private preferences file used by this activity. Keys read or written here
     * include Restaurant, Restaurant_name, Guest, show_loyalty_sharing, moengage_loyalty_triggerd
     * and Appstatus.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    ConstraintLayout transafersection;
    PopFrameLayout transfercoins;
    /**
     * Written once for each element of the review-items reply, so after the loop these two hold
     * the values of the last element parsed.
     */
    double coinsearned;
    double coinsredeemed;
    /**
     * Balance computed by the latest getCoins reply: fetched coins minus redeemed plus earned.
     * Overwritten by each reply.
     */
    double updatedcoins;
    /**
     * Set true in onRestart and onPause and false in onStop.
     */
    boolean isResumed;
    FirebaseAuth mAuth;
    FirebaseAuth.AuthStateListener authStateListener;
    /**
     * Play review manager. onCreate uses it to request the in-app review flow and then launch it.
     */
    ReviewManager manager;

    /**
     * The result follows BottomNavigationView rules: true for the scanner and restaurant tabs,
     * which start a screen and finish this one, so the item shows as selected. The account tab
     * only toggles the drawer and falls through to return false, which leaves the selection
     * unchanged.
     */
    BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(final MenuItem item) {
            switch (item.getItemId()) {

                case R.id.navigation_scanner:
                    Intent intent1 = new Intent(paymentSucces.this, QRScanner.class);
                    intent1.putExtra("Class","Success");
                    startActivity(intent1);
                    // Finishing here removes the success screen, so going back from the scanner
                    // does not return to it.
                    finish();
                    return true;
                case R.id.navigation_account:
                    if (result.isDrawerOpen()){
                        result.closeDrawer();
                    }else {
                        result.openDrawer();
                    }
                    break;
                case R.id.navigation_restaurant:
                    Intent intent = new Intent(paymentSucces.this, RestaurantList.class);
                    // This tab passes "payment" under Class, while the back icon and the back key
                    // pass "Success" to the same RestaurantList screen.
                    intent.putExtra("Class", "payment");
                    startActivity(intent);
                    finish();
                    return true;
            }
            return false;
        }

    };
    /**
     * Replaces the default back step. The two flags clear the whole task and start RestaurantList
     * as its new root, so no activity below this one stays reachable.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(paymentSucces.this, RestaurantList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("Class", "Success");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_successful);
        mAuth = FirebaseAuth.getInstance();
        // Without a user this starts sign-in in a fresh task but does not return. The rest of
        // onCreate still runs, and the check near the end repeats the redirect and finishes.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            Intent intent = new Intent(paymentSucces.this.getApplicationContext(), mobileNumber.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        sharedPreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Each key is removed and applied only when present, so a screen without the key causes no
        // write.
        if(sharedPreferences.contains("hasAC")){
            editor.remove("hasAC");
            editor.apply();
        }
        if(sharedPreferences.contains("restaurant_category")){
            editor.remove("restaurant_category");
            editor.apply();
        }
        transafersection = findViewById(R.id.transafersection);
        // The transfer section is visible only when show_loyalty_sharing is stored as true. Both a
        // stored false and a missing key hide it.
        if(sharedPreferences.contains("show_loyalty_sharing")){
            if(sharedPreferences.getBoolean("show_loyalty_sharing", false)){
                transafersection.setVisibility(View.VISIBLE);
            }else{
                transafersection.setVisibility(View.GONE);
            }
        }else{
            transafersection.setVisibility(View.GONE);
        }
        Intent intent = getIntent();
        TextView textView = findViewById(R.id.textView59);
        if (intent.getStringExtra("mode").equals("Cash")){
            textView.setText("Payment Successful");
        }else{
            textView.setText("Payment Successful");
        }
        invite = findViewById(R.id.invite);
        referralcode = findViewById(R.id.referralcode);
        whatsappshare = findViewById(R.id.whatsappshare);
        rating = findViewById(R.id.rating);
        imageView19 = findViewById(R.id.imageView19);
        transfercoins = findViewById(R.id.transfercoins);

        // Hands TransferCoinsToMultiple the saved Restaurant id under "id" (0 when none is saved)
        // and "paymentsuccess" as the screen tag, then closes this screen.
        transfercoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(paymentSucces.this.getApplicationContext(), TransferCoinsToMultiple.class);
                intent.putExtra("screen","paymentsuccess");
                intent.putExtra("id",sharedPreferences.getInt("Restaurant",0));
                startActivity(intent);
                finish();
            }
        });
        // Any change to the bar opens RateOrder with the new star value as a float under "rating"
        // and finishes. For example, tapping the third star sends 3.0.
        rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                Intent intent = new Intent(paymentSucces.this.getApplicationContext(), RateOrder.class);
                intent.putExtra("rating", v);
                startActivity(intent);
                finish();
            }
        });
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseUser fbUser = FirebaseAuth.getInstance().getCurrentUser();
                // The link is built from the code view's current text; invite stays disabled
                // until getcode has filled it.
                final String link =  "https://invite.example/?code=" + Uri.encode(referralcode.getText().toString().trim())+"&invitedby="+Uri.encode(fbUser.getDisplayName());
                // The long link carries the code and the user's display name, each URI-encoded, as
                // query parameters. The short link is built asynchronously, so sharing happens
                // only in the success listener and a failure ends at the toast.
                FirebaseDynamicLinks.getInstance().createDynamicLink()
                        .setLink(Uri.parse(link))
                        .setDomainUriPrefix("https://invite.example/referral")
                        .setAndroidParameters(
                                new DynamicLink.AndroidParameters.Builder()
                                        .build())
                        .setIosParameters(
                                new DynamicLink.IosParameters.Builder("com.example.app")
                                        .setAppStoreId("APP_STORE_ID")
                                        .build())
                        .setSocialMetaTagParameters(
                                new DynamicLink.SocialMetaTagParameters.Builder()
                                        .setTitle("Get ₹50 off on your next 3 orders")
                                        .setImageUrl(Uri.parse("https://images.example/referral.png"))
                                        .build())
                        .buildShortDynamicLink(2)
                        .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                            @Override
                            public void onSuccess(ShortDynamicLink shortDynamicLink) {
                                // Short link created
                                FirebaseUser fbUser = FirebaseAuth.getInstance().getCurrentUser();
                                // Skipped entirely when API.beta is true. Otherwise the same event
                                // name goes to Facebook App Events, Firebase Analytics, AppsFlyer
                                // and MoEngage with the user's id, phone, email and a timestamp.
                                if(!API.beta){
                                    Bundle params4 = new Bundle();
                                    params4.putString("UserID", fbUser.getUid());
                                    params4.putString("UserPhone",fbUser.getPhoneNumber());
                                    params4.putString("UserEmail",fbUser.getEmail());
                                    // Each tracker formats its own timestamp in the device locale,
                                    // so the values can differ by the moments between the calls.
                                    params4.putString("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                                    // A stored Guest value of 1 replaces the username with "Guest"
                                    // for the first three trackers. The MoEngage properties below
                                    // always take the display name.
                                    if(sharedPreferences.getInt("Guest",0) == 1){
                                        params4.putString("Username", "Guest");
                                    }else{
                                        params4.putString("Username", fbUser.getDisplayName());
                                    }
                                    AppEventsLogger logger4 = AppEventsLogger.newLogger(paymentSucces.this);
                                    logger4.logEvent("User_Referred_after_Order",params4);
                                    mFirebaseAnalytics.logEvent("User_Referred_after_Order", params4);
                                    Map<String, Object> eventValue4 = new HashMap<String, Object>();
                                    if(sharedPreferences.getInt("Guest",0) == 1){
                                        eventValue4.put("Username", "Guest");
                                    }else{
                                        eventValue4.put("Username", fbUser.getDisplayName());
                                    }
                                    eventValue4.put("UserID", fbUser.getUid());
                                    eventValue4.put("UserPhone",fbUser.getPhoneNumber());
                                    eventValue4.put("UserEmail",fbUser.getEmail());
                                    eventValue4.put("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                                    AppsFlyerLib.getInstance().logEvent(paymentSucces.this.getApplicationContext(), "User_Referred_after_Order", eventValue4);
                                    Properties properties4 = new Properties();
                                    properties4.addAttribute("Username",fbUser.getDisplayName())
                                            .addAttribute("UserID", fbUser.getUid())
                                            .addAttribute("UserPhone",fbUser.getPhoneNumber())
                                            .addAttribute("UserEmail",fbUser.getEmail())
                                            .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                                    MoEHelper.getInstance(paymentSucces.this.getApplicationContext()).trackEvent("User_Referred_after_Order", properties4);
                                }
                                Uri shortLink = shortDynamicLink.getShortLink();
                                //Create Intent
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                String subject = "Get ₹50 off on your next 3 orders";
                                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,subject);
                                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,"Join me on DineApp! You'll get ₹50 off on your next 3 orders when you sign up using my referral link. Watch Menu in 3D & get upto 50% off on dining out at restaurants near you. #WatchAndOrder #DineAppReferral"+"\n\n "+shortLink.toString());
                                startActivity(sharingIntent);
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Toast.makeText(paymentSucces.this, "Could not create the invite link. Please try again.", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        whatsappshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareViaWhatsApp();
            }
        });
        // Assigned after the share listeners are created. This is enough because clicks are only
        // delivered after onCreate has finished.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // When the auth instance reports no current user, this sends the user to mobileNumber and
        // closes this screen.
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                if (firebaseAuth.getCurrentUser() == null) {
                    startActivity(new Intent(paymentSucces.this, mobileNumber.class));
                    finish();
                }
            }
        };
        // A review flow is requested on every creation of this screen, and launch is attempted
        // only when the request succeeds. Play decides whether a dialog actually appears, and the
        // empty completion listener ignores the outcome either way.
        manager = ReviewManagerFactory.create(paymentSucces.this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task1 -> {
            if (task1.isSuccessful()) {
                ReviewInfo reviewInfo = task1.getResult();
                Task<Void> flow = manager.launchReviewFlow(paymentSucces.this, reviewInfo);
                flow.addOnCompleteListener(task -> {

                });
            }
        });
        RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.toolbar) ;
        TextView toolBarTextView = (TextView) relativeLayout.findViewById(R.id.toolbar_title);
        ImageView back = (ImageView) relativeLayout.findViewById(R.id.backicon);
        // The title comes from the saved Restaurant_name. With no saved name, getString returns
        // null and the title shows no text.
        toolBarTextView.setText(sharedPreferences.getString("Restaurant_name",null));
        // Mirrors onBackPressed, so the toolbar back icon and the system back key both rebuild the
        // task around RestaurantList.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(paymentSucces.this, RestaurantList.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("Class", "Success");
                startActivity(intent);
                finish();
            }
        });
        // Both fetches need the user's uid, so they run only with a signed-in user. Otherwise
        // sign-in opens and this screen is closed.
        mAuth = FirebaseAuth.getInstance();
        if(mAuth.getCurrentUser() != null){
            getReviewItems();
            getcode();
        }else{
            Intent intent1 = new Intent(paymentSucces.this.getApplicationContext(), mobileNumber.class);
            startActivity(intent1);
            finish();
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        // Marks the pause in AppController and saves its visibility value under Appstatus, so the
        // stored flag follows this screen's lifecycle.
        super.onPause();
        AppController.activityPaused();
        editor.putBoolean("Appstatus",AppController.isActivityVisible());
        editor.apply();
        isResumed = true;
    }
    @Override
    protected void onStop() {
        super.onStop();
        isResumed = false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Counterpart to onPause: records the resume, then stores the visibility value
        // AppController reports afterwards.
        AppController.activityResumed();
        editor.putBoolean("Appstatus",AppController.isActivityVisible());
        editor.apply();
    }

    /**
     * Posts the user's uid as a JSON object and expects a JSON array back, which is why
     * MyJsonArrayRequest is used. Both share buttons are disabled before the request is queued, so
     * a tap cannot build a link before a code is present.
     */
    public void getcode(){
        Map<String, String> params = new HashMap<>();
        FirebaseUser fbUser = FirebaseAuth.getInstance().getCurrentUser();
        params.put("user_id", fbUser.getUid());
        invite.setEnabled(false);
        whatsappshare.setEnabled(false);
        paymentSucces.MyJsonArrayRequest menuRequest = new paymentSucces.MyJsonArrayRequest(Request.Method.POST,
                API.get_referral_code, new JSONObject( params), new Response.Listener<JSONArray>()
        {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Only the first element is read. An empty array or a missing "referral_code"
                    // throws; a message shows and both share buttons stay disabled.
                    JSONObject responseObject = response.getJSONObject(0);
                    // On success the code fills the view, and only then are both share buttons
                    // enabled again.
                    referralcode.setText(responseObject.getString("referral_code"));
                    invite.setEnabled(true);
                    whatsappshare.setEnabled(true);
                } catch (Exception e){
                    Toast.makeText(getApplicationContext(),"Unable to load referral code",Toast.LENGTH_LONG).show();
                }
            }
        },
                new Response.ErrorListener() {
                    // A network failure shows a message and leaves both share buttons disabled.
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Toast.makeText(getApplicationContext(),"Unable to load referral code",Toast.LENGTH_LONG).show();
                    }
                });

        AppController.getInstance().addToRequestQueue(menuRequest);
    }
    /**
     * This fetches the user's loyalty balance for restaurant_id and reports the redeemed or earned
     * coins of this order. The counts come in through the parameters.
     */
    public void getCoins(int restaurant_id,double coinredeemed,double coinearned){
        // The coin counts are captured by the listener below, so each call's reply is paired with
        // the values passed to that same call.
        FirebaseUser fbUser = FirebaseAuth.getInstance().getCurrentUser();
        Map<String, Object> params = new HashMap();
        params.put("user_id", fbUser.getUid());
        params.put("restaurant_id", restaurant_id);
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST,
                API.get_loyalty_points, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Worked case: a reply with coins 120 for an order that redeemed 20 and earned
                    // 5 gives (120 - 20) + 5 = 105, which is logged and sent as coins_remaining.
                    double totalcoins = response.getDouble("coins");
                    updatedcoins = (totalcoins - coinredeemed) + coinearned;
                    Log.e("Totalavailablecoins", String.valueOf(updatedcoins));
                    Log.e("coinredeemed", String.valueOf(coinredeemed));
                    Log.e("coinearned", String.valueOf(coinearned));
                    // Only a stored true under moengage_loyalty_triggerd stops tracking. A stored
                    // false and a missing key both lead to the same two checks, and this method
                    // never writes the key.
                    if(sharedPreferences.contains("moengage_loyalty_triggerd")){
                        Log.e("Event","Contains");
                        if(!sharedPreferences.getBoolean("moengage_loyalty_triggerd",false)){
                            // The redeemed and earned checks are independent. An order with both
                            // values above zero sends two events, and zero or negative amounts
                            // send none.
                            if(coinredeemed>0){
                                Log.e("Loyalty coins redeemed","true");
                                Properties properties1 = new Properties();
                                properties1.addAttribute("Username",fbUser.getDisplayName())
                                        .addAttribute("UserID", fbUser.getUid())
                                        .addAttribute("UserPhone",fbUser.getPhoneNumber())
                                        .addAttribute("UserEmail",fbUser.getEmail())
                                        .addAttribute("restaurant_name",sharedPreferences.getString("Restaurant_name",null))
                                        .addAttribute("coins_redeemed", coinredeemed)
                                        .addAttribute("coins_remaining", updatedcoins)
                                        .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                                MoEHelper.getInstance(paymentSucces.this.getApplicationContext()).trackEvent("loyalty_coins_redeemed", properties1);
                            }
                            // The earned event carries the same user fields and restaurant name as
                            // the redeemed one, plus coins_earned and the computed balance.
                            if(coinearned>0){
                                Log.e("Loyalty coins earned","true");
                                Properties properties1 = new Properties();
                                properties1.addAttribute("Username",fbUser.getDisplayName())
                                        .addAttribute("UserID", fbUser.getUid())
                                        .addAttribute("UserPhone",fbUser.getPhoneNumber())
                                        .addAttribute("UserEmail",fbUser.getEmail())
                                        .addAttribute("restaurant_name",sharedPreferences.getString("Restaurant_name",null))
                                        .addAttribute("coins_earned", coinearned)
                                        .addAttribute("coins_remaining", updatedcoins)
                                        .addAttribute("Timestamp",
                                                new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                                MoEHelper.getInstance(paymentSucces.this.getApplicationContext()).trackEvent("loyalty_coins_earned", properties1);
                            }
                        }
                    }else{
                        Log.e("Event","Triggered");
                        // Same tracking as the branch above, taken when the preference key has
                        // never been stored.
                        if(coinredeemed>0){
                            Log.e("Loyalty coins redeemed","true");
                            Properties properties1 = new Properties();
                            properties1.addAttribute("Username",fbUser.getDisplayName())
                                    .addAttribute("UserID", fbUser.getUid())
                                    .addAttribute("UserPhone",fbUser.getPhoneNumber())
                                    .addAttribute("UserEmail",fbUser.getEmail())
                                    .addAttribute("restaurant_name",sharedPreferences.getString("Restaurant_name",null))
                                    .addAttribute("coins_redeemed", coinredeemed)
                                    .addAttribute("coins_remaining", updatedcoins)
                                    .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                            MoEHelper.getInstance(paymentSucces.this.getApplicationContext()).trackEvent("loyalty_coins_redeemed", properties1);
                        }
                        if(coinearned>0){
                            Log.e("Loyalty coins earned","true");
                            Properties properties1 = new Properties();
                            properties1.addAttribute("Username",fbUser.getDisplayName())
                                    .addAttribute("UserID", fbUser.getUid())
                                    .addAttribute("UserPhone",fbUser.getPhoneNumber())
                                    .addAttribute("UserEmail",fbUser.getEmail())
                                    .addAttribute("restaurant_name",sharedPreferences.getString("Restaurant_name",null))
                                    .addAttribute("coins_earned", coinearned)
                                    .addAttribute("coins_remaining", updatedcoins)
                                    .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                            MoEHelper.getInstance(paymentSucces.this.getApplicationContext()).trackEvent("loyalty_coins_earned", properties1);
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
        AppController.getInstance().addToRequestQueue(objectRequest);
    }
    /**
     * Each reply element is expected to hold points_earned and points_redeemed. Every element that
     * parses starts its own getCoins request for the saved Restaurant id (0 when absent), so a
     * three-element reply sends three balance requests.
     */
    public void getReviewItems(){
        FirebaseUser user = mAuth.getCurrentUser();
        if (user != null) {
            Map<String, Object> params = new HashMap();
            params.put("user_id", user.getUid());
            paymentSucces.MyJsonArrayRequest reviewItems = new paymentSucces.MyJsonArrayRequest(Request.Method.POST,
                    API.REVIEW_ITEMS, new JSONObject(params), new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            // A bad element only prints its error. The loop goes on to the next
                            // index, and that element's values are never passed to getCoins.
                            JSONObject jsonObject = response.getJSONObject(i);
                            coinsearned = jsonObject.getDouble("points_earned");
                            coinsredeemed = jsonObject.getDouble("points_redeemed");
                            Log.e("xyz", String.valueOf(coinsearned)+"-"+ String.valueOf(coinsredeemed));
                            getCoins(sharedPreferences.getInt("Restaurant",0),coinsredeemed,coinsearned);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                // A failed request is ignored. The coin fields keep their defaults and getCoins is
                // never called.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            AppController.getInstance().addToRequestQueue(reviewItems);
        }
    }
    /**
     * Builds the same dynamic link as the invite button but logs under whatsapp_share_after_order.
     * It aims the send intent at the com.whatsapp package instead of letting any sharing app
     * accept it.
     */
    public void shareViaWhatsApp(){
        FirebaseUser fbUser = FirebaseAuth.getInstance().getCurrentUser();
        final String link =  "https://invite.example/?code=" + Uri.encode(referralcode.getText().toString().trim())+"&invitedby="+Uri.encode(fbUser.getDisplayName());
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(link))
                .setDomainUriPrefix("https://invite.example/referral")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder()
                                .build())
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder("com.example.app")
                                .setAppStoreId("APP_STORE_ID")
                                .build())
                .setSocialMetaTagParameters(
                        new DynamicLink.SocialMetaTagParameters.Builder()
                                .setTitle("Get ₹50 off on your next 3 orders")
                                .setImageUrl(Uri.parse("https://images.example/referral.png"))
                                .build())
                .buildShortDynamicLink(2)
                .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                    @Override
                    public void onSuccess(ShortDynamicLink shortDynamicLink) {
                        // Short link created
                        FirebaseUser fbUser = FirebaseAuth.getInstance().getCurrentUser();
                        if(!API.beta){
                            Bundle params4 = new Bundle();
                            params4.putString("UserID", fbUser.getUid());
                            params4.putString("UserPhone",fbUser.getPhoneNumber());
                            params4.putString("UserEmail",fbUser.getEmail());
                            params4.putString("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                            if(sharedPreferences.getInt("Guest",0) == 1){
                                params4.putString("Username", "Guest");
                            }else{
                                params4.putString("Username", fbUser.getDisplayName());
                            }
                            AppEventsLogger logger4 = AppEventsLogger.newLogger(paymentSucces.this);
                            logger4.logEvent("whatsapp_share_after_order",params4);
                            mFirebaseAnalytics.logEvent("whatsapp_share_after_order", params4);
                            Map<String, Object> eventValue4 = new HashMap<String, Object>();
                            if(sharedPreferences.getInt("Guest",0) == 1){
                                eventValue4.put("Username", "Guest");
                            }else{
                                eventValue4.put("Username", fbUser.getDisplayName());
                            }
                            eventValue4.put("UserID", fbUser.getUid());
                            eventValue4.put("UserPhone",fbUser.getPhoneNumber());
                            eventValue4.put("UserEmail",fbUser.getEmail());
                            eventValue4.put("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                            AppsFlyerLib.getInstance().logEvent(paymentSucces.this.getApplicationContext(), "whatsapp_share_after_order", eventValue4);
                            Properties properties4 = new Properties();
                            properties4.addAttribute("Username",fbUser.getDisplayName())
                                    .addAttribute("UserID", fbUser.getUid())
                                    .addAttribute("UserPhone",fbUser.getPhoneNumber())
                                    .addAttribute("UserEmail",fbUser.getEmail())
                                    .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                            MoEHelper.getInstance(paymentSucces.this.getApplicationContext()).trackEvent("whatsapp_share_after_order", properties4);
                        }
                        Uri shortLink = shortDynamicLink.getShortLink();
                        Intent waIntent = new Intent(Intent.ACTION_SEND);
                        // The intent is started from the application context, not an Activity,
                        // which Android only allows with FLAG_ACTIVITY_NEW_TASK set.
                        waIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        waIntent.setType("text/plain");
                        // Fixing the package means no chooser appears. If that package is absent,
                        // startActivity throws ActivityNotFoundException, which the catch below
                        // handles.
                        waIntent.setPackage("com.whatsapp");
                        String subject = "Get ₹50 off on your next 3 orders";
                        waIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        waIntent.putExtra(Intent.EXTRA_TEXT, "Join me on DineApp! You'll get ₹50 off on your next 3 orders when you sign up using my referral link. Watch Menu in 3D & get upto 50% off on dining out at restaurants near you. #WatchAndOrder #DineAppReferral"+"\n\n "+shortLink.toString());
                        try {
                            getApplicationContext().startActivity(waIntent);
                        } catch (ActivityNotFoundException ex) {
                            // WhatsApp is not installed: open its store page instead
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp")));
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(paymentSucces.this, "Could not create the invite link. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Volley's JsonRequest only sends the given string as the body. This subclass turns a JSON
     * object into that string and parses the reply as a JSON array. As an inner class, each
     * instance holds a reference to this activity.
     */
    public class MyJsonArrayRequest extends JsonRequest<JSONArray> {

        /**
         * Creates a new request.
         *
         * @param method        the HTTP method to use
         * @param url           URL to fetch the JSON at
         * @param jsonRequest   A {@link JSONObject} to post with the request. Null is allowed and
         *                      indicates no parameters will be posted along with request.
         * @param listener      Listener to receive the JSON response
         * @param errorListener Error listener
         */
        public MyJsonArrayRequest(int method, String url, JSONObject jsonRequest,
                                  Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
            // A null JSONObject is passed on as a null body, so the request is sent with no
            // content.
            super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
                    errorListener);
        }

        @Override
        protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from the response's Content-Type header, falling back to
                // PROTOCOL_CHARSET when none is given.
                String jsonString = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                // The parsed array is returned with cache data taken from the response headers, so
                // the queue's cache rules apply to these POST replies too.
                return Response.success(new JSONArray(jsonString),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                // An encoding or JSON failure becomes a ParseError. Volley hands that to the
                // caller's error listener instead of the response listener.
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }
    }
}
