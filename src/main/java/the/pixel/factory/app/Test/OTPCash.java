/*
 * Runs the cash-payment step of an order. It generates a random four-digit OTP, shows it, and
 * posts it to the server against the stored order id. It also runs a 30-second countdown, after
 * which the user may regenerate and resend the OTP. A self-reposting runnable polls the user's
 * order status every ten seconds. When the server reports no current orders or a "paymentcomplete"
 * status, the activity wipes the "MyPrefs" preferences and moves to QRScanner. The "PAY ONLINE"
 * button leaves for CustomPayment instead. The lifecycle callbacks start and stop the polling
 * through the shared handler and the isResumed flag.
 */
package the.pixel.factory.app.Test;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import in.aabhasjindal.otptextview.OtpTextView;

import java.security.SecureRandom;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import the.pixel.factory.app.AppController;
import the.pixel.factory.app.OnlinePayment.CustomPayment;
import the.pixel.factory.app.R;

public class OTPCash extends AppCompatActivity {
    private static final String TAG = "OTPCash";
    OtpTextView otpTextView;
    TextView timer,regenerateotp;
    CountDownTimer countDownTimer;
    FirebaseAnalytics mFirebaseAnalytics;
    boolean couponapplied;
    double grandtotal =0.0, ptsredeemed, ptsearned ,updatedcoins,total_discount=0.0;
    boolean freeitem;
    Button payonline;
    int tod;
    float amountstring;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    public static final String MyPREFERENCES = "MyPrefs" ;
    String couponcode="",rname;
    /**
     * Counts runs of mRunnable and is never reset. It starts at 1, so the first run skips the
     * status check, and every later run, including those after a resume, performs it.
     */
    int count=1;
    private Handler handler = new Handler();

    /**
     * Interval between polling runs, used by mRunnable when it reposts itself.
     */
    final int delay = 10000; // 10000 milliseconds == 10 seconds

    /**
     * Runs the polling step at once on the calling thread; that run then schedules the next one.
     * Each call starts another self-reposting chain, and stopRefreshing removes every pending post
     * of mRunnable.
     */
    public void startRefreshing(){
        mRunnable.run();
    }

    public void stopRefreshing(){
        //stop screen update
        // remove call back
        handler.removeCallbacks(mRunnable);
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            //Screen refresh code
            count = count+1;
            Log.e("Runabble","ccount "+count);
            // Example: on the first run in onCreate, count goes from 1 to 2, so there is no check;
            // the run ten seconds later makes it 3 and calls checkUserstatus.
            if(count>2){
                Log.e("Runabble","Dont worry its running");
                checkUserstatus();
            }

            // Reposts unconditionally, so polling continues until stopRefreshing removes the
            // callback.
            handler.postDelayed(this, delay);
        }
    };

    @Override
    public void onBackPressed() {

        // Back is swallowed: super is not called, so the activity stays open and only this
        // non-cancelable notice is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.drawable.icon);
        builder.setMessage("You have to confirm the OTP with the restaurant or pay online. Thank you")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    @Override
    protected void onPause() {
        super.onPause();
        AppController.activityPaused();
        // Stores the app-wide visibility flag so other code reading "Appstatus" from these
        // preferences sees that the screen is in the background.
        editor.putBoolean("Appstatus", AppController.isActivityVisible());
        editor.apply();
        // Set so the next onResume restarts polling. If onStop follows, it resets this to false,
        // and onRestart sets it back to true before onResume runs.
        isResumed = true;
        stopRefreshing();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isResumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopRefreshing();
        isResumed = false;
    }

    boolean isResumed;

    @Override
    protected void onResume() {
        super.onResume();
        AppController.activityResumed();
        editor.putBoolean("Appstatus", AppController.isActivityVisible());
        editor.apply();
        // False on the first launch, because onCreate already starts polling. It is true when
        // returning from a pause or a stop, so status is checked immediately and polling resumes.
        if (isResumed) {
            checkUserstatus();
            startRefreshing();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash_otp_verification);
        otpTextView = findViewById(R.id.otp_view);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        // Without a signed-in user, the later uid lookups cannot work. The task is cleared, the
        // user is sent to mobileNumber, and the return skips the rest of setup.
        if (user == null) {
            Intent signupIntent = new Intent(getApplicationContext(), mobileNumber.class);
            signupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(signupIntent);
            finish();
            return;
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        timer = findViewById(R.id.textView56);
        payonline = findViewById(R.id.payonline);
        payonline.setText("PAY ONLINE");
        payonline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTimer();
                Intent intent = new Intent(OTPCash.this, CustomPayment.class);
                intent.putExtra("Class", "OtpCash");
                startActivity(intent);
                finish();
            }
        });
        regenerateotp = findViewById(R.id.textView53);
        //create sharedpreferences
        sharedPreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Hides the online-payment option when the stored restriction flag is set.
        if(sharedPreferences.getBoolean("card_restriction",false)){

            payonline.setVisibility(View.GONE);

        }
        Intent intent = getIntent();
        amountstring = sharedPreferences.getFloat("GrandTotal",0);

        // The stored total defaults to 0 when absent. A zero total shows the disabled background
        // and makes the button non-clickable. This runs after setOnClickListener, so its
        // setClickable(false) is what takes effect.
        if((amountstring*100)==0){
            payonline.setBackground(ContextCompat.getDrawable(this,R.drawable.disable_state));
            payonline.setClickable(false);
        }
        else{
            payonline.setClickable(true);

        }

        startTimer();
        SecureRandom rand = new SecureRandom();
        // nextInt(10000) yields 0 to 9999, and %04d pads it, so 42 becomes "0042". sendOTP later
        // reads the code back from the view.
        int rand_int1 = rand.nextInt(10000);
        otpTextView.setOTP(String.format("%04d", rand_int1));

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must follow setOTP, because sendOTP reads the code from otpTextView.
        sendOTP();
        RelativeLayout linearLayout = findViewById(R.id.toolbar);
        TextView tittle = linearLayout.findViewById(R.id.toolbar_title);
        ImageView back = linearLayout.findViewById(R.id.backicon);
        tittle.setText(sharedPreferences.getString("Restaurant_name", null));
        back.setVisibility(View.GONE);
        startRefreshing();
    }

    void startTimer() {

        // Counts down 30 seconds with a one-second tick. Until it finishes, regenerateotp has no
        // listener, so the OTP cannot be regenerated.
        countDownTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Example: 25400 ms left gives 25400/60000 = 0 minutes and 25400%60000/1000 = 25
                // seconds, shown as "00:25" because of the literal leading 0.
                timer.setText(String.format("0%d:%02d", millisUntilFinished / 60000, millisUntilFinished % 60000 / 1000));
                timer.setClickable(false);
            }

            public void onFinish() {
                timer.setClickable(true);
                timer.setText("0:00");
                // Regeneration is enabled only once the countdown ends.
                regenerateotp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SecureRandom rand = new SecureRandom();
                        int rand_int1 = rand.nextInt(10000);
                        // The listener removes itself so repeated taps cannot send several OTPs.
                        // It is installed again only when the restarted timer finishes.
                        regenerateotp.setOnClickListener(null);
                        otpTextView.setOTP(String.format("%04d", rand_int1));
                        sendOTP();
                        cancelTimer();
                        startTimer();
                    }
                });

            }
        }.start();

    }

    void cancelTimer() {
        // countDownTimer stays null until startTimer has run once.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
        stopRefreshing();
    }

    public void checkUserstatus() {
        // Guest users (Guest == 1) are not polled, since the request needs a Firebase uid.
        if (sharedPreferences.getInt("Guest", 0) != 1) {
            FirebaseUser mUser = FirebaseAuth.getInstance().getCurrentUser();
            HashMap<String, String> jsonParams = new HashMap<>();
            jsonParams.put("user_id", mUser.getUid());

            // Create a new JsonObjectRequest instance
            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    API.userstatus,
                    new JSONObject(jsonParams),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONArray orders = response.optJSONArray("currentOrders");
                                // optJSONArray gives null when "currentOrders" is absent. An empty
                                // response or an empty order list means nothing is pending, so all
                                // preferences are cleared and the user goes to QRScanner. If the
                                // key is absent but the response is not empty, getJSONArray in the
                                // else branch throws, and the catch ignores it.
                                if (response.length() == 0 || (orders != null && orders.length() == 0)) {
                                    Intent intent = new Intent(OTPCash.this, QRScanner.class);
                                    intent.putExtra("Class", "OTP");
                                    editor.clear();
                                    editor.apply();
                                    startActivity(intent);
                                    finish();
                                } else {
                                    JSONArray jsonArray = response.getJSONArray("currentOrders");
                                    // Each order overwrites the same fields, so after the loop
                                    // they hold the values of the last order in the array.
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject rest = jsonArray.getJSONObject(j);

                                        rname=rest.getString("restaurant_name");
                                        ptsredeemed=rest.getDouble("points_redeemed");
                                        ptsearned=rest.getDouble("points_earned");
                                        freeitem=rest.getBoolean("special_discount");
                                        tod=rest.getInt("TOD");
                                        grandtotal=rest.getDouble("grand_total");
                                        total_discount=rest.getDouble("total_discount");
                                        couponapplied=rest.getBoolean("coupon_applied");
                                        if(rest.getBoolean("coupon_applied")){
                                            couponcode=rest.getString("coupon_code");
                                        }
                                        // Refreshes the coin estimate for each order's restaurant
                                        // using that order's redeemed and earned points.
                                        getCoins(rest.getInt("restaurant_id"),rest.getDouble("points_redeemed"),rest.getDouble("points_earned"));
                                        // A completed payment on any listed order ends this screen
                                        // the same way the empty-order case does.
                                        if (rest.getString("status").equals("paymentcomplete")) {
                                            Intent intent = new Intent(OTPCash.this, QRScanner.class);
                                            intent.putExtra("Class", "OTP");
                                            editor.clear();
                                            editor.apply();
                                            startActivity(intent);
                                            finish();
                                        }


                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        // A failed poll is ignored, and the next scheduled run simply tries again.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }
            );
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        }
    }

    public void sendOTP() {
        HashMap<String, String> jsonParams = new HashMap<>();
        // Sends the code currently shown in otpTextView, tagged as a cash payment, for the order
        // id saved in preferences.
        jsonParams.put("order_id", sharedPreferences.getString("order_id", null));
        jsonParams.put("payment_otp", otpTextView.getOTP());
        jsonParams.put("payment_type", "Cash");
        jsonParams.put("transaction_id", "N/A");

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                API.payment_method,
                new JSONObject(jsonParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // Keeps the server's point figures for this order in the shared fields
                            // that checkUserstatus also writes.
                            ptsredeemed=response.getDouble("points_redeemed");
                            ptsearned=response.getDouble("points_earned");


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(OTPCash.this, "Oops! There might be a connection issue. Please regenerate the OTP.", Toast.LENGTH_SHORT).show();
                        // On failure, the running countdown is stopped and onFinish is called
                        // directly. This shows "0:00" and enables regeneration at once, without
                        // waiting out the 30 seconds.
                        cancelTimer();
                        if (countDownTimer != null)
                            countDownTimer.onFinish();
                    }
                }
        );
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    public void prepareList() {
        HashMap<String, String> jsonParams = new HashMap<>();
        // Blocks all touches on the window while the bill request is pending.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );
        jsonParams.put("order_id", sharedPreferences.getString("order_id", null));

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                API.getbill + sharedPreferences.getString("order_id", null),
                new JSONObject(jsonParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                try {
                    ptsredeemed = response.getDouble("points_redeemed");
                    ptsearned = response.getDouble("points_earned");
                    // Passes the bill's point figures to getCoins to compute the user's expected
                    // balance at that restaurant.
                    getCoins(response.getInt("restaurant_id"), response.getDouble("points_redeemed"), response.getDouble("points_earned"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
                },
                new Response.ErrorListener()

    {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Restores touch input so the user can retry after the failure.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Toast.makeText(OTPCash.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
        }
    }

    );
        AppController.getInstance().

    addToRequestQueue(jsonObjectRequest);
}

    public void razorpay(double gt){
        HashMap<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("order_id", sharedPreferences.getString("order_id",null));
        // Sends the order id with the total passed in by the caller.
        jsonParams.put("grand_total", gt);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                API.razorPay,
                new JSONObject(jsonParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Saves the id returned by the server under "RazorpayID" in the shared
                            // preferences file before CustomPayment opens.
                            editor.putString("RazorpayID", response.getString("razorpay_uid"));
                            editor.apply();

                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                Intent intent = new Intent(getApplicationContext(), CustomPayment.class);
                                // Uses the same "Class" extra as the pay-online button, so
                                // CustomPayment treats both entries alike.
                                intent.putExtra("Class", "OtpCash");
                                startActivity(intent);

                        } catch (Exception e1) {
                            e1.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                }
        );
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
    /**
     * Fetches the user's coin balance at a restaurant and adjusts it for one order's points.
     */
    public void getCoins(final int restaurant_id ,final double coinredeemed,final double coinearned){
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        HashMap<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("user_id", user.getUid());
        jsonParams.put("restaurant_id", restaurant_id);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                API.get_loyalty_points,
                new JSONObject(jsonParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Example: a balance of 100 coins, 20 redeemed and 5 earned gives 100
                            // - 20 + 5 = 85. The result is only kept in updatedcoins and logged.
                            updatedcoins = response.getDouble("coins") - coinredeemed + coinearned;
                            Log.e("Totalavailablecoins",String.valueOf(updatedcoins));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

}
