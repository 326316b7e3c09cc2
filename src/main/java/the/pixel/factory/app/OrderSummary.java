package the.pixel.factory.app;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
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
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;

import the.pixel.factory.app.Adapter.Horizontal_Coupon_Adapter;
import the.pixel.factory.app.Adapter.SummaryAdapter;
import the.pixel.factory.app.Models.Coupon;
import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.Test.API;
import the.pixel.factory.app.Test.CustomisationFragment;
import the.pixel.factory.app.Test.MenuListAfterScanning;
import the.pixel.factory.app.Test.OrderCancelledDialog;
import the.pixel.factory.app.Test.PayBill;
import the.pixel.factory.app.bottomsheet.DealOfTheDayBottomSheet;

/**
 * Shows the summary of the current orders with coupons and totals. It keeps the order status fresh
 * by polling and by push broadcasts while in the foreground.
 */
public class OrderSummary extends AppCompatActivity implements View.OnClickListener, InternetConnectivityListener, CustomisationFragment.CustomisationBottomSheetListener {

    /**
     * Formats amounts to at most two decimals, e.g. 3.456 becomes "3.46" and 12.5 stays "12.5".
     */
    DecimalFormat form = new DecimalFormat("#.##");
    /**
     * Static, so these lists are shared by every instance of this screen and outlive it.
     */
    private static List<Orders> ordersList, tempList;
    OrderCancelledDialog d;
    public static List<Orders> cancelledorderList;
    public RecyclerView recyclerView;
    public RecyclerView previousRecyclerview;
    RelativeLayout buttonlayout;
    ImageButton placeorder, ordermore;
    TextView titletotal, titlediscountedtotal, previoustitletotal, previoustitletotalwithoutdiscount;
    RecyclerView coupon_recyclerview;
    Horizontal_Coupon_Adapter horizontal_coupon_adapter;
    private SummaryAdapter adapter;
    SummaryAdapter adapter1;
    String rname;
    double cart_total,discount,specialdiscount;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    public static final String MyPREFERENCES = "MyPrefs";
    String data;
    boolean ordmore = false;

    FirebaseUser user;
    int count = 1;
    private Handler handler = new Handler();
    final int delay = 10000; //milliseconds
    ConstraintLayout lottielayout;
    LottieAnimationView lottieAnimationView;

    boolean isResumed;
    JSONObject jsonObject;
    List<Coupon>filterCouponlist;
    String temp;

    RelativeLayout progressbarLayout;

    public void startRefreshing() {
        mRunnable.run();
    }

    public void stopRefreshing() {
        handler.removeCallbacks(mRunnable);

    }

    /**
     * Polls the order status every delay ms by reposting itself. The counter starts at 1 and is
     * never reset here, so the first run only moves it to 2 and checks nothing. The first poll
     * check comes one delay (10 s) later. After that, every later startRefreshing() checks at
     * once.
     */
    private Runnable mRunnable = new Runnable() {

        public void run() {

            count++;

            Log.e("Runabble", "ccount " + count);

            // Skipping the first run avoids a status check right when refreshing starts.
            if (count > 2) {

                Log.e("Runabble", "Dont worry its running");
                checkuserstatus();

            }


            // Reposting happens on every run, so polling goes on until stopRefreshing() removes
            // the pending callback. Calling startRefreshing() twice starts two chains.
            // removeCallbacks clears both at once.
            handler.postDelayed(this, delay);
        }
    };

    /**
     * Both push types handled here lead to the same status refresh. Other types are ignored.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("Received", intent.getStringExtra("message"));
            if (intent.getStringExtra("type").equals("order_accepted")) {

                checkuserstatus();

            } else if (intent.getStringExtra("type").equals("batch_cancelled")) {

                checkuserstatus();

            }
        }
    };

    @Override
    public void onBackPressed() {

        // The menu screen is opened with Class=Summary and this screen is finished, so back does
        // not return here.
        super.onBackPressed();
        temp = new Gson().toJson(ordersList);
        Intent intent = new Intent(OrderSummary.this, MenuListAfterScanning.class);
        intent.putExtra("Class", "Summary");
        startActivity(intent);
        finish();

    }

    @Override
    protected void onPause() {

        super.onPause();
        // This runs before the flag is saved, so "Appstatus" stores the paused state.
        AppController.activityPaused();
        // Must stay paired with the registerReceiver in onResume. Unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(mMessageReceiver);
        editor.putBoolean("Appstatus", AppController.isActivityVisible());
        editor.apply();
        // Set on pause so the next onResume refreshes status and coupons. onStop clears it again
        // and onRestart sets it back.
        isResumed = true;
        stopRefreshing();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isResumed = true;


    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.activityResumed();
        registerReceiver(mMessageReceiver, new IntentFilter("received_push_notification"));
        // Re-enables the deals button on every return to the screen.
        viewdeals.setEnabled(true);
        editor.putBoolean("Appstatus", AppController.isActivityVisible());
        editor.apply();
        // The field starts false, so the first onResume after launch skips this. It runs only
        // after a pause or a restart.
        if (isResumed) {

            checkuserstatus();
            // When coupons are blocked, the coupon section is hidden instead of loaded.
            if(!sharedPreferences.getBoolean("coupon_block",false)) {

                preparecouponList();

            }else {
                linear1.setVisibility(View.GONE);
            }
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        isResumed = false;
        stopRefreshing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRefreshing();
        // Dismissing here keeps a showing dialog from outliving its destroyed activity window.
        if (d != null && d.isShowing()) {
            d.dismiss();
        }


    }

    ConstraintLayout ordertotallayout;
    ConstraintLayout dealoftheday;
    RelativeLayout relativeLayout;
    LinearLayout linear1;
    FirebaseAnalytics mFirebaseAnalytics;
    FirebaseAuth.AuthStateListener authStateListener;
    FirebaseAuth mAuth;
    TextView toolbar_title;
    Dialog newfreeitemdialog;
    Dialog myDialognew;
    String intentstatus, batch_id = "null";
    TextView orderstatus, desc, subdesc;
    TextView offertitle, offersubtitle, points;
    ConstraintLayout couponlayout, saving, speciallayout, dealaddmore, pointsec;
    CardView previouscard;
    DealOfTheDayBottomSheet lb;
    TextView save;
    View bottomlayout;
    TextView viewdeals;
    FragmentManager fragmentManager;
    InternetAvailabilityChecker mInternetAvailabilityChecker;
    TextView freeitemtitle, freetitle2;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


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

                        // Analytics events go out only when API.beta is false. Navigation below
                        // happens either way.
                        if (!API.beta) {
                            Bundle bundle = new Bundle();

                            bundle.putString("UserID", user.getUid());
                            bundle.putString("UserPhone", user.getPhoneNumber());
                            bundle.putString("UserEmail", user.getEmail());
                            // HH gives a 24-hour hour, and the a pattern still adds the AM/PM
                            // marker.
                            bundle.putString("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                            // A Guest flag of 1 sends "Guest" as the user name instead of the
                            // account display name.
                            if (sharedPreferences.getInt("Guest", 0) == 1) {
                                bundle.putString("Username", "Guest");
                            } else {
                                bundle.putString("Username", user.getDisplayName());
                            }
                            bundle.putString("restaurant_name", rname);
                            AppEventsLogger logger = AppEventsLogger.newLogger(OrderSummary.this);
                            logger.logEvent("GetBill", bundle);
                            mFirebaseAnalytics.logEvent("GetBill", bundle);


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


                        // Polling stops before leaving for the bill screen, since finish() follows
                        // and nothing else here stops it first.
                        stopRefreshing();
                        Intent intent = new Intent(OrderSummary.this, PayBill.class);
                        intent.putExtra("Class", "Summary");
                        startActivity(intent);
                        finish();

                    }
                });

                // Sets the width to full screen. This comes after setContentView so the layout
                // applies to the inflated content.
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                dialog.show();
                break;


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


                // ordmore decides between going back to the menu and telling the user the current
                // offers have ended.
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

                    TextView ok = (TextView) mydialog.findViewById(R.id.ok);
                    TextView textView15 = (TextView) mydialog.findViewById(R.id.textView15);
                    textView15.setText("Hey! The timings for the current offers are completed. Please finish this order and scan again to avail new offers.");
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mydialog.dismiss();
                            // recreate() rebuilds this activity, so all state not kept in static
                            // fields or preferences is set up again.
                            recreate();
                        }
                    });

                    mydialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    mydialog.show();

                }
                break;


        }
    }

   }
