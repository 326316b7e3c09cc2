/*
 * Runs a checkout screen that takes payment for the current order through the Razorpay SDK. The
 * screen offers UPI apps, a typed or saved UPI ID, new and saved cards, wallets, netbanking, an
 * app-provider flow and cash. onCreate asks the backend for a payment order through razorpay();
 * the returned id and amount are kept in shared preferences and in the amount field, and every
 * submit reads them. A tap made before that response arrives therefore sends an amount of 0 and a
 * null order_id. GetPaymentMethods fills the adapters' lists and hides sections the server marks
 * unavailable, and the adapters report taps back through the implemented interfaces. Each
 * successful submit ends in PaymentSuccess, whose analytics attributes come from prepareList or
 * checkUserstatus, depending on the Class extra.
 */
package the.pixel.factory.app.OnlinePayment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.appevents.AppEventsLogger;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.moe.pushlibrary.MoEHelper;
import com.moengage.core.Properties;
import com.razorpay.PaymentResultListener;
import com.razorpay.Razorpay;
import com.razorpay.ValidateVpaCallback;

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

import the.pixel.factory.app.AppController;
import the.pixel.factory.app.OnlinePayment.Interface.CustomUpiInterface;
import the.pixel.factory.app.OnlinePayment.Interface.UpiInterface;
import the.pixel.factory.app.OnlinePayment.Model.BankingModel;
import the.pixel.factory.app.OnlinePayment.Model.CardModel;
import the.pixel.factory.app.OnlinePayment.Model.CustomUpiModel;
import the.pixel.factory.app.OnlinePayment.Model.UpiModel;
import the.pixel.factory.app.OnlinePayment.Model.WalletModel;
import the.pixel.factory.app.R;
import the.pixel.factory.app.TOD.NetBankingBottomsheet;
import the.pixel.factory.app.Test.API;
import the.pixel.factory.app.Test.OTPCash;
import the.pixel.factory.app.Test.PayBill;
import the.pixel.factory.app.Test.QRScanner;
import the.pixel.factory.app.Test.mobileNumber;
import the.pixel.factory.app.Test.paymentSucces;

import worker8.com.github.radiogroupplus.RadioGroupPlus;

/**
 * Implements every adapter callback interface, so a tap on a row in any of the five lists comes
 * back to this activity. It is also the PopupMenu listener for both the saved-card and the
 * saved-UPI menus, and the RenameInterface target that the rename sheet reports to when it closes.
 */
public class CustomPayment extends AppCompatActivity implements View.OnClickListener,
        NetBankinginterface,
        UpiInterface,
        Walletinterface,
        Bankinginterface,
        Cardinterface,
        CustomUpiInterface,
        PopupMenu.OnMenuItemClickListener,
        RenameInterface {
    /**
     * One SDK instance, created in onCreate and bound to webview. It checks card numbers and UPI
     * IDs while the user types, and it sends every payment submitted from this screen.
     */
    Razorpay razorpay;
    WebView webview;
    RadioGroupPlus radio_group_wallet, mRadioGroupPlus, radio_group_netbanking;
    TextView totalbill, points, business, personal, others, cardnumbererror, cardnameerror, cardcvverror, cardexpiryerror,
            upiiderror;
    CheckBox savecard;
    /**
     * Recomputed on every change to the card number field. ValidDetails refuses a new-card payment
     * while it is false.
     */
    boolean IsValidCard;
    ImageView card, backicon, cardicon;
    EditText name, cardnumber, expiry, cvv, nickname, upiid;
    LinearLayout cardsec, netbankingsec, upisec, walletsec, savecardsec, credclick, credlayout;
    RelativeLayout payviacash;
    ConstraintLayout creditordebitcard, phonepay, container, earnedcoins, usedpearcoins, savedpaymentheader;
    /**
     * Holds the shared "MyPrefs" store. GrandTotal, order_id, RazorpayID, Guest, cash_restriction
     * and restaurant_category are read from it, and editor writes Appstatus, the bill totals and,
     * in checkUserstatus, a full clear.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Set once in onCreate. The credclick handler asks the SDK again at tap time instead of
     * reading this field.
     */
    boolean IsCredAvailable = false;
    String bankid;
    NetBankingBottomsheet netBankingBottomsheet;
    /**
     * Registered in onResume and unregistered in onPause, so it only fires while the screen is in
     * the foreground. A push whose type is service_charge calls recreate(). That runs onCreate
     * again, which requests a fresh payment order from the GrandTotal stored in preferences and
     * reloads the payment methods.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("Received 2", intent.getStringExtra("message"));
            if (intent.getStringExtra("type").equals("service_charge")) {
                Log.e("Received 3", intent.getStringExtra("message"));
                recreate();
            }
        }
    };
    /**
     * Filled only by checkUserstatus from the current order, and read only by PaymentSuccess as
     * event attributes. The exception is tip, which also decides whether the tip event is sent. On
     * the prepareList path these fields keep their defaults.
     */
    boolean freeitem, couponapplied;
    int tod;
    double tip;
    double grandtotal = 0, total_discount = 0;
    String couponcode = "";
    private RelativeLayout creditLayout, addcreditcategory;
    String wallettype = "";
    /**
     * Prints at most two decimals and drops trailing zeros. For example, 250.5 prints as "250.5",
     * 12.0 as "12", and 99.999 rounds to "100".
     */
    DecimalFormat form = new DecimalFormat("#.##");
    LinearLayout progressloader;
    TextView pointsredeemed;
    Button payviacard, saveupiid;
    /**
     * Iscardpayment turns true on the first edit of the card number and stays true afterwards. It
     * selects the card checks in ValidDetails and allows the card to be saved after a successful
     * payment.
     */
    boolean Isupipayment = false, Iscardpayment = false, isnetbanking = false, iswallet = false, Iscashpayment = true, isValidUpiID = false;
    RecyclerView upi_recyclerview, card_recyclerview, wallet_recyclerview, netbanking_recyclerview, customupi_recyclerview;
    List<UpiModel> upiModels;
    UpiAdapter upiAdapter;
    WalletAdapter walletAdapter;
    BankingAdapter bankingAdapter;
    CardAdapter cardAdapter;
    CustomUpiAdapter customUpiAdapter;
    List<CardModel> cardModels;
    List<WalletModel> walletModels;
    List<BankingModel> bankingModels;
    List<CustomUpiModel> customUpiModels;
    /**
     * ptsredeemed and ptsearned come from the bill or the current order. updatedcoins is set
     * asynchronously by getCoins and stays 0 until that response arrives.
     */
    double updatedcoins, ptsredeemed, ptsearned;
    FirebaseAnalytics mFirebaseAnalytics;
    FirebaseUser user;
    /**
     * card_id and nickname2 are captured in OnclickMore so that the popup's edit action can hand
     * them to the rename sheet after the menu closes.
     */
    String rname, card_id, nickname2, card_type;
    public static final String MyPREFERENCES = "MyPrefs";
    RenameCardBottomsheet renamebottomsheet;
    View border,divider;
    /**
     * card_position and upi_position hold the row last opened in a popup and are sent as the index
     * to delete. amount is set only from the payment-order response in razorpay() and is sent in
     * every payment payload.
     */
    int card_position, upi_position, amount, UpiPaymentMode = 0;

    /**
     * Panel holding the typed UPI ID entry. It starts collapsed and expands only when the "others"
     * UPI tile is tapped.
     */
    ExpandableRelativeLayout upi;

    @Override
    protected void onPause() {
        super.onPause();
        AppController.activityPaused();
        // Must stay paired with the registration in onResume, because unregistering a receiver
        // that is not registered throws.
        unregisterReceiver(mMessageReceiver);
        // Stores AppController's visibility flag as it reads just after activityPaused, so the
        // preference follows the pause.
        editor.putBoolean("Appstatus", AppController.isActivityVisible());
        editor.apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.activityResumed();
        // Listens only for the received_push_notification action that the receiver above handles.
        registerReceiver(mMessageReceiver, new IntentFilter("received_push_notification"));
        editor.putBoolean("Appstatus", AppController.isActivityVisible());
        editor.apply();
    }

    /**
     * Setup order matters here. Preferences and the editor come first because razorpay() and the
     * lifecycle methods use them. The SDK is bound to the webview before any submit can happen. A
     * missing user ends setup early. The payment order and the payment methods are then requested,
     * the click handlers and input watchers are attached, and the Class extra finally decides how
     * the bill details are loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_payment);
        // razorpay() reads order_id and GrandTotal from here, so the store must exist before that
        // call.
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        razorpay = new Razorpay(this);
        webview = findViewById(R.id.webview);
        webview.setVisibility(View.GONE);
        progressloader = findViewById(R.id.progressloader);
        earnedcoins = findViewById(R.id.earnedcoins);
        usedpearcoins = findViewById(R.id.usedpearcoins);
        savedpaymentheader = findViewById(R.id.savedpaymentheader);
        divider = findViewById(R.id.divider);
        border = findViewById(R.id.border);
        // Binding the webview before any submit lets flows that need a page, such as card,
        // netbanking and wallet, render inside this screen.
        razorpay.setWebView(webview);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        user = FirebaseAuth.getInstance().getCurrentUser();
        // Every payment payload reads the user's email and phone. Without a signed-in user, the
        // screen opens the phone-number login on a cleared task stack, and the return skips the
        // rest of setup.
        if (user == null) {
            Intent intent = new Intent(getApplicationContext(), mobileNumber.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }
        // Starts the payment-order request as early as possible, since every submit depends on the
        // id and amount that come back.
        razorpay();
        creditordebitcard = findViewById(R.id.creditordebitcard);
        phonepay = findViewById(R.id.phonepay);
        totalbill = findViewById(R.id.totalbill);
        try {
            // Shows the locally stored total until a bill response replaces it. With no stored
            // value it reads "₹0".
            totalbill.setText("₹" + form.format(sharedPreferences.getFloat("GrandTotal", 0)));
        } catch (NullPointerException e) {
            finish();
        }
        pointsredeemed = findViewById(R.id.pointsredeemed);
        container = findViewById(R.id.container);
        backicon = findViewById(R.id.backicon);
        // Goes back to the bill screen with Class set to FinalScreen and finishes this one, the
        // same as onBackPressed does when no webview is showing.
        backicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomPayment.this, PayBill.class);
                intent.putExtra("Class", "FinalScreen");
                startActivity(intent);
                finish();
            }
        });
        points = findViewById(R.id.points);
        name = findViewById(R.id.name);
        cardnumber = findViewById(R.id.cardnumber);
        expiry = findViewById(R.id.expiry);
        cvv = findViewById(R.id.cvv);
        card = findViewById(R.id.card);
        cardnumbererror = findViewById(R.id.cardnumbererror);
        cardnameerror = findViewById(R.id.cardnameerror);
        cardcvverror = findViewById(R.id.cardcvverror);
        cardexpiryerror = findViewById(R.id.cardexpiryerror);
        savecard = findViewById(R.id.savecard);
        personal = findViewById(R.id.personal);
        business = findViewById(R.id.business);
        others = findViewById(R.id.others);
        savecardsec = findViewById(R.id.savecardsec);
        nickname = findViewById(R.id.nickname);
        addcreditcategory = findViewById(R.id.addcreditcategory);
        creditLayout = findViewById(R.id.creditLayout);
        cardicon = findViewById(R.id.cardicon);

        upiid = findViewById(R.id.upiid);
        upi = findViewById(R.id.upi);
        upi.setExpanded(false);
        saveupiid = findViewById(R.id.saveupiid);
        payviacard = findViewById(R.id.payviacard);
        payviacash = findViewById(R.id.payviacash);

        upisec = findViewById(R.id.sectionupi);
        walletsec = findViewById(R.id.walletsec);
        netbankingsec = findViewById(R.id.netbankingsec);
        cardsec = findViewById(R.id.cardsec);
        credclick = findViewById(R.id.credclick);
        credlayout = findViewById(R.id.credlayout);

        upi_recyclerview = findViewById(R.id.upi_recyclerview);
        card_recyclerview = findViewById(R.id.card_recyclerview);
        wallet_recyclerview = findViewById(R.id.wallet_recyclerview);
        netbanking_recyclerview = findViewById(R.id.netbanking_recyclerview);
        customupi_recyclerview = findViewById(R.id.customupi_recyclerview);

        // The adapters are built on these list objects. GetPaymentMethods clears and refills them
        // in place and then notifies the adapters, so the lists must not be swapped for new
        // instances.
        upiModels = new ArrayList<>();
        walletModels = new ArrayList<>();
        bankingModels = new ArrayList<>();
        cardModels = new ArrayList<>();
        customUpiModels = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        // UPI apps, wallets and banks are shown as tiles in four columns. Saved cards and saved
        // UPI IDs are shown as vertical lists.
        upi_recyclerview.setLayoutManager(new GridLayoutManager(this, 4));
        card_recyclerview.setLayoutManager(layoutManager);
        wallet_recyclerview.setLayoutManager(new GridLayoutManager(this, 4));
        netbanking_recyclerview.setLayoutManager(new GridLayoutManager(this, 4));
        customupi_recyclerview.setLayoutManager(layoutManager1);

        upiAdapter = new UpiAdapter(this, upiModels, this);
        walletAdapter = new WalletAdapter(this, walletModels, this);
        bankingAdapter = new BankingAdapter(this, bankingModels, this);
        cardAdapter = new CardAdapter(this, cardModels, this);
        customUpiAdapter = new CustomUpiAdapter(this, customUpiModels, this);

        // Runs in parallel with the payment-order request. The response only fills lists and
        // toggles visibility, so the two can finish in either order.
        GetPaymentMethods();
        saveupiid.setOnClickListener(this);
        payviacard.setOnClickListener(this);
        payviacash.setOnClickListener(this);
        addcreditcategory.setOnClickListener(this);
        personal.setOnClickListener(this);
        business.setOnClickListener(this);
        others.setOnClickListener(this);
        credclick.setOnClickListener(this);
        // Records whether the provider's app is on the device. The credclick branch makes the same
        // check again at tap time.
        if (razorpay.isCredAppInstalled(this)) {
            IsCredAvailable = true;
        } else {
            IsCredAvailable = false;
        }

        // Runs on every keystroke. It asks the SDK for the card network, keeps that value in
        // card_type for SaveCardDetails, and switches the brand icon. Any network that is not
        // matched falls back to the generic card icon.
        cardnumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                razorpay.getCardNetwork(String.valueOf(s));
                Log.e("Card network", razorpay.getCardNetwork(String.valueOf(s)));
                // The SDK decides whether the number is valid. The flag is read later when the pay
                // button is tapped, not while the user is typing.
                IsValidCard = razorpay.isValidCardNumber(String.valueOf(s));
                card_type = razorpay.getCardNetwork(String.valueOf(s));
                if (razorpay.getCardNetwork(String.valueOf(s)).equals("visa")) {
                    card.setImageResource(R.drawable.visa);
                } else if (razorpay.getCardNetwork(String.valueOf(s)).equals("maestro16") || razorpay.getCardNetwork(String.valueOf(s)).equals("maestro")) {
                    card.setImageResource(R.drawable.maestro);
                } else if (razorpay.getCardNetwork(String.valueOf(s)).equals("rupay")) {
                    card.setImageResource(R.drawable.rupay);
                } else if (razorpay.getCardNetwork(String.valueOf(s)).equals("jcb")) {
                    card.setImageResource(R.drawable.jcb);
                } else if (razorpay.getCardNetwork(String.valueOf(s)).equals("amex")) {
                    card.setImageResource(R.drawable.ae);
                } else if (razorpay.getCardNetwork(String.valueOf(s)).equals("mastercard")) {
                    card.setImageResource(R.drawable.mastercard);
                } else if (razorpay.getCardNetwork(String.valueOf(s)).equals("diners")) {
                    // A "diners" network shows the same image as mastercard.
                    card.setImageResource(R.drawable.mastercard);
                } else {
                    card.setImageResource(R.drawable.ic_baseline_credit_card_24);
                }

                // Set on any edit, including one that clears the field, so the card checks still
                // run after the user empties the number.
                Iscardpayment = true;

                Log.e("Card validation", String.valueOf(razorpay.isValidCardNumber(String.valueOf(s))));
                Log.e("Card network length", String.valueOf(razorpay.getCardNetworkLength(razorpay.getCardNetwork(String.valueOf(s)))));
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        // Inserts the slash in an expiry field for the MM/YY format that ValidDetails and the
        // payload split expect. setText fires this watcher again, but the new text is 3 or 1
        // characters long, so neither branch runs a second time.
        expiry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = s.toString();
                // Typing the second month digit, for example "1" and then "2", gives input "12"
                // with start 1. The text becomes "12/" and the cursor moves to position 3.
                if (input.length() == 2 && start == 1) {
                    expiry.setText(input + "/");
                    expiry.setSelection(input.length() + 1);
                } else if (input.length() == 2 && before == 1) {
                    String text = input.substring(0, 1);
                    expiry.setText(text);
                    expiry.setSelection(text.length());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        savecard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed limits the change to real user taps, so a programmatic check does not
                // open or close the nickname section.
                if (buttonView.isPressed()) {
                    if (isChecked) {

                        savecardsec.setVisibility(View.VISIBLE);
                    } else {
                        savecardsec.setVisibility(View.GONE);
                    }
                }
            }
        });
        upiid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each keystroke starts an asynchronous UPI ID check in the SDK. isValidUpiID
                // holds the answer of whichever callback ran last, and a response that has neither
                // an error key nor a success key leaves it unchanged.
                razorpay.isValidVpa(String.valueOf(s), new ValidateVpaCallback() {

                    @Override
                    public void onResponse(JSONObject data) {
                        if (data.has("error")) {
                            try {
                                Log.e("Response", data.getString("error"));
                                isValidUpiID = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (data.has("success")) {
                            try {
                                Log.e("Response", data.getString("success"));
                                isValidUpiID = true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The QRScanner, FCM, FinalScreen and OtpCash entry points load the bill from the user's
        // current order. Any other Class value fetches it by order id. If the extra is absent,
        // getStringExtra returns null, the equals call throws, and the catch skips both loaders.
        try {
            if (getIntent().getStringExtra("Class").equals("QRScanner")) {
                checkUserstatus();
            } else if (getIntent().getStringExtra("Class").equals("FCM")) {
                checkUserstatus();
            } else if (getIntent().getStringExtra("Class").equals("FinalScreen")) {
                checkUserstatus();
            } else if (getIntent().getStringExtra("Class").equals("OtpCash")) {
                checkUserstatus();
            } else {
                prepareList();
            }
        }catch (NullPointerException e){

        }

    }

    /**
     * Fetches the bill for the stored order id. The response updates the stored GrandTotal and
     * Savings, the points labels, the coin counters and the restaurant name, and starts getCoins.
     * A missing key throws JSONException, and every step after that key is skipped.
     */
    public void prepareList() {
        Map<String, String> params = new HashMap();
        params.put("order_id", sharedPreferences.getString("order_id", null));
        // The order id is sent twice, once appended to the URL and once in the JSON body.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.getbill + sharedPreferences.getString("order_id", null), new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("Coins earned", response.getString("points_earned"));
                    Log.e("Coins redeemed", response.getString("points_redeemed"));
                    // Makes the window accept touches again once the bill has arrived.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // The stored totals are replaced by the server's figures. The payment order
                    // created in onCreate was built from the value stored before this response.
                    editor.putFloat("GrandTotal", (float) response.getDouble("grand_total"));
                    editor.putFloat("Savings", (float) response.getDouble("total_discount"));
                    editor.apply();

                    points.setText(String.valueOf(form.format(response.getDouble("points_earned"))));
                    pointsredeemed.setText(form.format(response.getDouble("points_redeemed")));
                    ptsredeemed = response.getDouble("points_redeemed");
                    ptsearned = response.getDouble("points_earned");
                    container.setVisibility(View.VISIBLE);
                    // Looks up the user's coin balance at this restaurant so PaymentSuccess can
                    // report the remaining coins.
                    getCoins(response.getInt("restaurant_id"), response.getDouble("points_redeemed"), response.getDouble("points_earned"));
                    rname = response.getString("restaurant_name");
                    try {
                        totalbill.setText("₹" + form.format(response.getDouble("grand_total")));
                    } catch (NullPointerException e) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only shows a toast. The labels keep whatever they displayed
                // before.
                Toast.makeText(CustomPayment.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Handles the screen's own buttons. Taps on list rows arrive through the interface callbacks
     * further down instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Proceeds only after the latest asynchronous check has marked the typed UPI ID as
            // valid. Otherwise the tap does nothing.
            case R.id.saveupiid:
                if (isValidUpiID) {
                    // The UPI ID is saved to the backend before the payment is submitted, so it is
                    // kept whatever the payment's outcome turns out to be.
                    SaveUpiDetails(upiid.getText().toString().trim());
                    JSONObject paymentinfo = new JSONObject();

                    try {
                        paymentinfo.put("amount", amount);
                        paymentinfo.put("currency", "INR");
                        paymentinfo.put("email", user.getEmail());
                        paymentinfo.put("contact", user.getPhoneNumber());
                        // RazorpayID is the order id that razorpay() stored. It is null until that
                        // response has arrived.
                        paymentinfo.put("order_id", sharedPreferences.getString("RazorpayID", null));
                        paymentinfo.put("method", "upi");
                        paymentinfo.put("vpa", upiid.getText().toString().trim());
                        webview.setVisibility(View.VISIBLE);
                        razorpay.submit(paymentinfo, new PaymentResultListener() {
                            @Override
                            public void onPaymentSuccess(String s) {
                                webview.setVisibility(View.GONE);
                                Log.e("status", s);
                                PaymentSuccess();
                            }

                            @Override
                            public void onPaymentError(int i, String s) {
                                webview.setVisibility(View.GONE);
                                Log.e("status", s);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            // Pays through the provider's app flow. The two branches differ only in app_present
            // and in whether the webview is shown: an installed app is opened without the webview,
            // and otherwise the flow runs inside the webview.
            case R.id.credclick:
                // Checked again at tap time, so an app installed or removed after onCreate is
                // still detected correctly.
                if (razorpay.isCredAppInstalled(this)) {
                    Log.e("Payment method", "Cred 1");
                    progressloader.setVisibility(View.VISIBLE);
                    JSONObject paymentinfo = new JSONObject();

                    try {
                        paymentinfo.put("amount", amount);
                        paymentinfo.put("currency", "INR");
                        paymentinfo.put("email", user.getEmail());
                        paymentinfo.put("contact", user.getPhoneNumber());
                        paymentinfo.put("order_id", sharedPreferences.getString("RazorpayID", null));
                        paymentinfo.put("method", "app");
                        paymentinfo.put("provider", "cred");
                        paymentinfo.put("app_present", true);


                        razorpay.submit(paymentinfo, new PaymentResultListener() {
                            @Override
                            public void onPaymentSuccess(String s) {
                                webview.setVisibility(View.GONE);
                                progressloader.setVisibility(View.GONE);
                                Log.e("status", s);
                                PaymentSuccess();
                            }

                            @Override
                            public void onPaymentError(int i, String s) {
                                webview.setVisibility(View.GONE);
                                progressloader.setVisibility(View.GONE);
                                Log.e("status", s);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The app is not present, so app_present is false and the flow needs the
                    // webview, which is shown just before the submit.
                    Log.e("Payment method", "Cred 2");
                    progressloader.setVisibility(View.VISIBLE);
                    JSONObject paymentinfo = new JSONObject();

                    try {
                        paymentinfo.put("amount", amount);
                        paymentinfo.put("currency", "INR");
                        paymentinfo.put("email", user.getEmail());
                        paymentinfo.put("contact", user.getPhoneNumber());
                        paymentinfo.put("order_id", sharedPreferences.getString("RazorpayID", null));
                        paymentinfo.put("method", "app");
                        paymentinfo.put("provider", "cred");
                        paymentinfo.put("app_present", false);

                        // Shown before the submit so the SDK's page is visible as soon as it
                        // loads. Both result callbacks hide it again.
                        webview.setVisibility(View.VISIBLE);
                        razorpay.submit(paymentinfo, new PaymentResultListener() {
                            @Override
                            public void onPaymentSuccess(String s) {
                                webview.setVisibility(View.GONE);
                                progressloader.setVisibility(View.GONE);
                                Log.e("status", s);
                                PaymentSuccess();
                            }

                            @Override
                            public void onPaymentError(int i, String s) {
                                webview.setVisibility(View.GONE);
                                progressloader.setVisibility(View.GONE);
                                Log.e("status", s);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
            // Shows or hides the new-card form and swaps the chevron to match.
            case R.id.addcreditcategory:
                if (creditLayout.getVisibility() == View.VISIBLE) {
                    creditLayout.setVisibility(View.GONE);
                    cardicon.setImageResource(R.drawable.ic_right_chevron_grey);
                } else {
                    creditLayout.setVisibility(View.VISIBLE);
                    cardicon.setImageResource(R.drawable.ic_collapse);
                }
                break;
            // The three nickname chips act as a single choice. The selected chip gets white text
            // on the active background, and the other two are reset.
            case R.id.personal:
                personal.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                personal.setBackgroundResource(R.drawable.card_nickname_active);
                business.setTextColor(getApplicationContext().getResources().getColor(R.color.colorPrimary));
                business.setBackgroundResource(R.drawable.card_nickname_diabled);
                others.setTextColor(getApplicationContext().getResources().getColor(R.color.colorPrimary));
                others.setBackgroundResource(R.drawable.card_nickname_diabled);
                // The preset label is written into the hidden nickname field because
                // SaveCardDetails reads the nickname from that field.
                nickname.setVisibility(View.GONE);
                nickname.setText("Personal");
                break;
            case R.id.business:
                personal.setTextColor(getApplicationContext().getResources().getColor(R.color.colorPrimary));
                personal.setBackgroundResource(R.drawable.card_nickname_diabled);
                business.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                business.setBackgroundResource(R.drawable.card_nickname_active);
                others.setTextColor(getApplicationContext().getResources().getColor(R.color.colorPrimary));
                others.setBackgroundResource(R.drawable.card_nickname_diabled);
                nickname.setVisibility(View.GONE);
                nickname.setText("Business");
                break;
            case R.id.others:
                personal.setTextColor(getApplicationContext().getResources().getColor(R.color.colorPrimary));
                personal.setBackgroundResource(R.drawable.card_nickname_diabled);
                business.setTextColor(getApplicationContext().getResources().getColor(R.color.colorPrimary));
                business.setBackgroundResource(R.drawable.card_nickname_diabled);
                others.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                others.setBackgroundResource(R.drawable.card_nickname_active);
                // "Others" shows the field empty so the user can type a custom nickname.
                nickname.setVisibility(View.VISIBLE);
                nickname.setText("");
                break;
            // ValidDetails must pass before a payload is built. On a failure it shows the first
            // problem and nothing is submitted.
            case R.id.payviacard:
                if (ValidDetails()) {
                    JSONObject paymentinfo = new JSONObject();
                    try {
                        paymentinfo.put("amount", amount);
                        paymentinfo.put("currency", "INR");
                        paymentinfo.put("email", user.getEmail());
                        paymentinfo.put("contact", user.getPhoneNumber());
                        paymentinfo.put("order_id", sharedPreferences.getString("RazorpayID", null));
                        // save is 0, so the SDK is not asked to store the card. Saving is handled
                        // by this app's own backend through SaveCardDetails.
                        paymentinfo.put("save", 0);
                        paymentinfo.put("method", "card");
                        paymentinfo.put("card[name]", name.getText().toString().trim());
                        paymentinfo.put("card[number]", cardnumber.getText().toString().trim());
                        // The expiry is split by position. "12/34" gives month "12" from
                        // substring(0, 2) and year "34" from substring(3, 5). Text shorter than 5
                        // characters throws, which the catch below absorbs.
                        paymentinfo.put("card[expiry_month]", expiry.getText().toString().substring(0, 2));
                        paymentinfo.put("card[expiry_year]", expiry.getText().toString().substring(3, 5));
                        paymentinfo.put("card[cvv]", cvv.getText().toString().trim());
                        webview.setVisibility(View.VISIBLE);
                        razorpay.submit(paymentinfo, new PaymentResultListener() {
                            @Override
                            public void onPaymentSuccess(String s) {
                                Log.e("status", s);
                                webview.setVisibility(View.GONE);
                                // The card is saved only after a successful payment, and only when
                                // the box is ticked. This runs before PaymentSuccess because
                                // PaymentSuccess finishes the activity.
                                if (Iscardpayment) {
                                    if (savecard.isChecked()) {
                                        SaveCardDetails();
                                    }
                                }
                                PaymentSuccess();
                            }

                            @Override
                            public void onPaymentError(int i, String s) {
                                Log.e("status", s);
                                // Shows the SDK's error message to the user. No other payment path
                                // in this activity does this.
                                Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
                                webview.setVisibility(View.GONE);
                            }
                        });
                    } catch (JSONException | IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Opens the cash OTP screen without finishing this one, so the user can come back
            // here.
            case R.id.payviacash:

                Intent intent = new Intent(this, OTPCash.class);
                // Passes the locally stored total, which prepareList may have updated, rather than
                // the payment-order amount.
                intent.putExtra("Total", sharedPreferences.getFloat("GrandTotal", 0));
                startActivity(intent);

                break;
        }
    }

    /**
     * Common end of every successful payment. Unless API.beta is set, it logs the payment to the
     * app-events logger and Firebase, sets the moengage_loyalty_triggerd flag, and sends several
     * MoEngage events. It then always opens the success screen and finishes.
     */
    private void PaymentSuccess() {
        // Beta builds skip all analytics but still navigate to the success screen.
        if (!API.beta) {
            Bundle params = new Bundle();
            params.putString("UserID", user.getUid());
            params.putString("UserPhone", user.getPhoneNumber());
            params.putString("UserEmail", user.getEmail());
            // The pattern mixes a 24-hour hour with an AM/PM marker, so 14:05:09 is formatted as
            // "14:05:09 PM".
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault());
            Date resultdate = new Date(System.currentTimeMillis());
            String datee = sdf.format(resultdate);
            params.putString("Timestamp", datee);
            // Guest users are logged under the name "Guest" in the app-events and Firebase bundle.
            // The MoEngage events below always use the display name.
            if (sharedPreferences.getInt("Guest", 0) == 1) {
                params.putString("Username", "Guest");
            } else {
                params.putString("Username", user.getDisplayName());
            }
            params.putString("restaurant_name", rname);

            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            logger.logEvent("PaymentCard", params);
            mFirebaseAnalytics.logEvent("PaymentCard", params);
            // Records in preferences that the loyalty event set has been sent.
            editor.putBoolean("moengage_loyalty_triggerd", true);
            editor.apply();
            Properties properties = new Properties();
            // The coin, coupon and discount attributes carry whatever checkUserstatus and getCoins
            // have stored by now. updatedcoins is 0 if the coin lookup has not answered.
            properties.addAttribute("Username", user.getDisplayName()).addAttribute("UserID", user.getUid())
                    .addAttribute("UserPhone", user.getPhoneNumber()).addAttribute("UserEmail", user.getEmail())
                    .addAttribute("restaurant_name", rname).addAttribute("Special_discount", freeitem).addAttribute("TOD", tod)
                    .addAttribute("coins_redeemed", ptsredeemed).addAttribute("coins_remaining", updatedcoins).addAttribute("coins_earned", ptsearned)
                    .addAttribute("coupon_applied", couponapplied).addAttribute("coupon_code", couponcode).addAttribute("grand_total", grandtotal)
                    .addAttribute("restaurant_category", sharedPreferences.getString("restaurant_category", null))
                    .addAttribute("total_discount", total_discount)
                    .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
            ;

            // Order_completed is sent for every successful payment outside beta. The events below
            // are added only when their amounts are positive.
            MoEHelper.getInstance(getApplicationContext()).trackEvent("Order_completed", properties);
            // Sent only when the order redeemed coins. An order that redeemed 0 coins skips it.
            if (ptsredeemed > 0.0) {
                Properties properties1 = new Properties();
                properties1.addAttribute("Username", user.getDisplayName()).addAttribute("UserID", user.getUid())
                        .addAttribute("UserPhone", user.getPhoneNumber()).addAttribute("UserEmail", user.getEmail())
                        .addAttribute("restaurant_name", rname).addAttribute("coins_redeemed", ptsredeemed).addAttribute("coins_remaining", updatedcoins)
                        .addAttribute("restaurant_category", sharedPreferences.getString("restaurant_category", null))
                        .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                ;
                MoEHelper.getInstance(getApplicationContext()).trackEvent("loyalty_coins_redeemed", properties1);
            }
            // Sent only for a positive tip, which is known only on the checkUserstatus path.
            if (tip > 0.0) {
                Properties properties2 = new Properties();
                properties2.addAttribute("Username", user.getDisplayName()).addAttribute("UserID", user.getUid())
                        .addAttribute("UserPhone", user.getPhoneNumber()).addAttribute("UserEmail", user.getEmail())
                        .addAttribute("restaurant_name", rname).addAttribute("tip", tip)
                        .addAttribute("restaurant_category", sharedPreferences.getString("restaurant_category", null))
                        .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                ;
                MoEHelper.getInstance(getApplicationContext()).trackEvent("tip", properties2);
            }
            // Sent only when coins were earned.
            if (ptsearned > 0.0) {
                Properties properties3 = new Properties();
                properties3.addAttribute("Username", user.getDisplayName()).addAttribute("UserID", user.getUid())
                        .addAttribute("UserPhone", user.getPhoneNumber()).addAttribute("UserEmail", user.getEmail())
                        .addAttribute("restaurant_name", rname).addAttribute("coins_earned", ptsearned).addAttribute("coins_remaining", ptsearned)
                        .addAttribute("restaurant_category", sharedPreferences.getString("restaurant_category", null))
                        .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                ;

                MoEHelper.getInstance(getApplicationContext()).trackEvent("loyalty_coins_earned", properties3);
            }
            // Repeats the PaymentCard event name that the other two analytics libraries received
            // above.
            Properties properties4 = new Properties();
            properties4.addAttribute("Username", user.getDisplayName()).addAttribute("UserID", user.getUid())
                    .addAttribute("UserPhone", user.getPhoneNumber()).addAttribute("UserEmail", user.getEmail())
                    .addAttribute("restaurant_name", rname)
                    .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
            ;
            MoEHelper.getInstance(getApplicationContext()).trackEvent("PaymentCard", properties4);
        }
        // The mode extra is always "Card", whichever method completed the payment.
        Intent intent = new Intent(this, paymentSucces.class);
        intent.putExtra("mode", "Card");
        startActivity(intent);
        finish();
    }

    /**
     * Posts the new card's holder name, number, expiry text, nickname and network to the backend.
     * The CVV is not sent. Both the response and any error are ignored, so a failed save goes
     * unnoticed by the user.
     */
    private void SaveCardDetails() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user.getUid());
        params.put("type", "card");
        params.put("holder_name", name.getText().toString().trim());
        params.put("card_number", cardnumber.getText().toString().trim());
        params.put("expiry", expiry.getText().toString().trim());
        params.put("nickname", nickname.getText().toString().trim());
        // card_type is the network the SDK reported on the last keystroke, such as "visa".
        params.put("card_type", card_type);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.ADD_PAYMENT_DETAILS, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Posts the UPI ID to the same endpoint as cards, with type "upi". The result is ignored.
     */
    private void SaveUpiDetails(String upi) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user.getUid());
        params.put("type", "upi");
        params.put("upi_id", upi);
        Log.e("Params", new Gson().toJson(params));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.ADD_PAYMENT_DETAILS, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Forwards activity results to the SDK so it can finish flows it handled through other
     * activities.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (razorpay != null) {
            razorpay.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Checks are made in a fixed order and stop at the first failure, and only that field's error
     * is shown. For example, with a name, a valid number and the expiry "1/2" (3 characters), the
     * expiry error appears and the CVV is not examined. The result is true when neither payment
     * flag selects a branch.
     */
    public boolean ValidDetails() {
        boolean valid = true;
        // Card checks run only once the card number has been edited.
        if (Iscardpayment) {
            // Every error is hidden first, so a problem fixed since the last attempt no longer
            // shows.
            cardnameerror.setVisibility(View.INVISIBLE);
            cardnumbererror.setVisibility(View.INVISIBLE);
            cardexpiryerror.setVisibility(View.INVISIBLE);
            cardcvverror.setVisibility(View.INVISIBLE);
            if (name.getText().toString().trim().equals("")) {
                cardnameerror.setVisibility(View.VISIBLE);
                cardnameerror.setText("Please Enter Holder name!!");
                cardnameerror.setTextColor(Color.RED);
                valid = false;
                return valid;

            } else if (!IsValidCard) {
                cardnumbererror.setVisibility(View.VISIBLE);
                cardnumbererror.setText("Invalid Card number!!");
                cardnumbererror.setTextColor(Color.RED);
                valid = false;
                return valid;
            } else if (expiry.getText().toString().trim().equals("") || expiry.getText().toString().trim().length() != 5) {
                cardexpiryerror.setVisibility(View.VISIBLE);
                cardexpiryerror.setText("Invalid Card Expiry!!");
                cardexpiryerror.setTextColor(Color.RED);
                valid = false;
                return valid;
            } else if (cvv.getText().toString().trim().equals("") || cvv.getText().toString().trim().length() != 3) {
                cardcvverror.setVisibility(View.VISIBLE);
                cardcvverror.setText("Invalid CVV!!");
                cardcvverror.setTextColor(Color.RED);
                valid = false;
                return valid;
            } else {
                valid = true;
            }

        } else if (Isupipayment) {
            // The UPI ID check applies only when the UPI payment mode equals 4.
            if (UpiPaymentMode == 4) {
                if (isValidUpiID) {
                    valid = true;
                    return valid;
                } else {
                    upiiderror.setVisibility(View.VISIBLE);
                    upiiderror.setText("Invalid UPI!!");
                    upiiderror.setTextColor(Color.RED);
                    valid = false;
                    return valid;
                }
            }
        }

        // Reached when the card branch passes, or when no branch applied.
        return valid;
    }


    /**
     * Receives the bank chosen in the netbanking bottom sheet, which is opened by the "others"
     * tile in OnclickBankingInterface. It submits a netbanking payment for that bank id.
     */
    @Override
    public void onClickBank(String id) {
        progressloader.setVisibility(View.VISIBLE);
        JSONObject paymentinfo = new JSONObject();

        try {
            paymentinfo.put("amount", amount);
            paymentinfo.put("currency", "INR");
            paymentinfo.put("email", user.getEmail());
            paymentinfo.put("contact", user.getPhoneNumber());
            paymentinfo.put("order_id", sharedPreferences.getString("RazorpayID", null));
            paymentinfo.put("method", "netbanking");

            paymentinfo.put("bank", id);
            webview.setVisibility(View.VISIBLE);
            razorpay.submit(paymentinfo, new PaymentResultListener() {
                @Override
                public void onPaymentSuccess(String s) {
                    Log.e("status", s);
                    PaymentSuccess();
                    progressloader.setVisibility(View.GONE);
                }

                @Override
                public void onPaymentError(int i, String s) {
                    Log.e("status", s);
                    progressloader.setVisibility(View.GONE);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The sheet is dismissed right after the submit, without waiting for the payment's result.
        netBankingBottomsheet.dismiss();
    }

    /**
     * Loads the user's current order to fill the points and analytics fields, and leaves the
     * screen if no order is waiting for payment. Guests skip the whole lookup, so their fields
     * keep their defaults.
     */
    public void checkUserstatus() {
        SharedPreferences prefs = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Guest is stored as 1 for guest users. Any other value, including a missing key, counts
        // as a signed-in user.
        if (prefs.getInt("Guest", 0) == 1) {

        } else {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            Map<String, String> params = new HashMap<>();
            params.put("user_id", user.getUid());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.userstatus, new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray orders = response.optJSONArray("currentOrders");
                        // An empty response or an empty currentOrders array means there is no
                        // order to pay. The same exit is taken below for an order whose status is
                        // paymentcomplete.
                        if (response.length() == 0 || (orders != null && orders.length() == 0)) {
                            Intent intent = new Intent(CustomPayment.this, QRScanner.class);
                            intent.putExtra("Class", "OTP");
                            // Clears every key in MyPrefs, including order_id, RazorpayID and
                            // Guest, before handing off to the scanner.
                            editor.clear();
                            editor.apply();
                            startActivity(intent);
                            finish();

                        } else {
                            JSONArray jsonArray = response.getJSONArray("currentOrders");
                            // With several orders, each one overwrites the fields, so the last
                            // order in the array wins. getCoins is requested once per order.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                rname = object.getString("restaurant_name");
                                ptsredeemed = object.getDouble("points_redeemed");
                                // getInt truncates a fractional value, so 12.7 earned points shows
                                // as "12", while prepareList formats the same value as "12.7".
                                points.setText(String.valueOf(object.getInt("points_earned")));
                                pointsredeemed.setText(form.format(object.getInt("points_redeemed")));
                                ptsearned = object.getDouble("points_earned");
                                freeitem = object.getBoolean("special_discount");
                                tod = object.getInt("TOD");
                                tip = object.getDouble("tip");
                                grandtotal = object.getDouble("grand_total");
                                total_discount = object.getDouble("total_discount");
                                couponapplied = object.getBoolean("coupon_applied");
                                // coupon_code is read only when coupon_applied is true. Otherwise
                                // couponcode keeps its previous value.
                                if (object.getBoolean("coupon_applied")) {
                                    couponcode = object.getString("coupon_code");
                                }
                                // Each call overwrites updatedcoins when its response arrives, so
                                // with several orders the last response decides the value.
                                getCoins(object.getInt("restaurant_id"), object.getDouble("points_redeemed"), object.getDouble("points_earned"));
                                // Even after navigating away, the loop continues through the
                                // remaining orders, because finish() does not stop it.
                                if (object.getString("status").equals("paymentcomplete")) {
                                    Intent intent = new Intent(CustomPayment.this, QRScanner.class);
                                    intent.putExtra("Class", "OTP");
                                    editor.clear();
                                    editor.apply();
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Catches every exception, so a missing key in one order silently leaves
                        // the fields partly updated.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        }
    }

    /**
     * Asks the backend for the user's coin balance at a restaurant. The new total is the balance
     * plus the coins this order earns. Only the earned amount is used in the sum.
     */
    public void getCoins(int id, double coinredeemed, double coinearned) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", user.getUid());
        params.put("restaurant_id", id);


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.get_loyalty_points, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    double totalcoins = response.getDouble("coins");
                    // A balance of 40 with 5 coins earned gives updatedcoins = 45. A missing
                    // "coins" key leaves the previous value.
                    updatedcoins = totalcoins + coinearned;
                    Log.e("Totalavailablecoins", String.valueOf(updatedcoins));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Back leaves the screen only when no payment page is showing. Otherwise it just closes the
     * webview and the loader, leaving the user on this screen.
     */
    @Override
    public void onBackPressed() {
        // Leaving goes to the bill screen with Class set to FinalScreen, matching the back icon.
        if (webview.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
            Intent intent = new Intent(this, PayBill.class);
            intent.putExtra("Class", "FinalScreen");
            startActivity(intent);
            finish();
        } else {
            // Hiding the webview here does not cancel the submit, so its result callback can still
            // arrive later.
            webview.setVisibility(View.GONE);
            progressloader.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the available methods and the user's saved cards and UPI IDs from one response. It is
     * called at startup and again after a delete or a rename. A missing key throws JSONException,
     * which stops filling at that point, so later sections stay empty or keep their earlier
     * visibility.
     */
    private void GetPaymentMethods() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user.getUid());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.GET_PAYMENT_MODE, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The lists are emptied first so that a refresh after a delete or rename does
                    // not show duplicate rows.
                    upiModels.clear();
                    walletModels.clear();
                    bankingModels.clear();
                    cardModels.clear();
                    customUpiModels.clear();
                    JSONObject object = response.getJSONObject("paymentMethods");
                    JSONArray jsonArray = object.getJSONArray("methods");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // Each entry in "methods" is matched by its name. UPI, Wallet and
                        // Netbanking each carry a "type" array of options, while Card, Cash and
                        // Cred only toggle whether their section is shown.
                        if (obj.getString("name").equals("UPI")) {
                            // An unavailable method hides its section, but its options are still
                            // parsed. Sections are only ever hidden here, never shown again, so a
                            // refresh cannot bring a hidden section back.
                            if (!obj.getBoolean("available")) {
                                upisec.setVisibility(View.GONE);
                            }
                            JSONArray array = obj.getJSONArray("type");
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject obj1 = array.getJSONObject(j);
                                // Only options marked available become tiles. An option with
                                // available set to false is dropped entirely.
                                if (obj1.getBoolean("available")) {
                                    UpiModel upiModel = new UpiModel();
                                    upiModel.setName(obj1.getString("name"));
                                    upiModel.setAvailable(obj1.getBoolean("available"));
                                    upiModel.setPackage_name(obj1.getString("package_android"));
                                    upiModel.setLogo(obj1.getString("logo"));
                                    upiModel.setSelected(false);
                                    upiModels.add(upiModel);
                                }
                            }
                            // The adapter is attached again on every refresh and then notified, so
                            // the grid reflects the lists that were just refilled.
                            upi_recyclerview.setAdapter(upiAdapter);
                            upiAdapter.notifyDataSetChanged();
                        }
                        if (obj.getString("name").equals("Wallet")) {
                            if (!obj.getBoolean("available")) {
                                walletsec.setVisibility(View.GONE);
                            }
                            JSONArray array = obj.getJSONArray("type");
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject obj1 = array.getJSONObject(j);
                                if (obj1.getBoolean("available")) {
                                    WalletModel walletModel = new WalletModel();
                                    walletModel.setName(obj1.getString("name"));
                                    walletModel.setAvailable(obj1.getBoolean("available"));
                                    walletModel.setId(obj1.getString("id"));
                                    walletModel.setLogo(obj1.getString("logo"));
                                    walletModel.setSelected(false);
                                    walletModels.add(walletModel);
                                }
                            }
                            wallet_recyclerview.setAdapter(walletAdapter);
                            walletAdapter.notifyDataSetChanged();
                        }
                        if (obj.getString("name").equals("Netbanking")) {
                            if (!obj.getBoolean("available")) {
                                netbankingsec.setVisibility(View.GONE);
                            }
                            JSONArray array = obj.getJSONArray("type");
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject obj1 = array.getJSONObject(j);
                                if (obj1.getBoolean("available")) {
                                    BankingModel bankingModel = new BankingModel();
                                    bankingModel.setName(obj1.getString("name"));
                                    bankingModel.setAvailable(obj1.getBoolean("available"));
                                    bankingModel.setId(obj1.getString("id"));
                                    bankingModel.setSelected(false);
                                    // The "others" bank tile gets an empty logo. Tapping it opens
                                    // the full bank list instead of paying directly.
                                    if (obj1.getString("id").equals("others")) {
                                        bankingModel.setLogo("");
                                    } else {
                                        // The SDK's bank logo URL is only logged. The tile shows
                                        // the logo sent by the server.
                                        Log.e("logo url", razorpay.getBankLogoUrl(obj1.getString("id")));
                                        bankingModel.setLogo(obj1.getString("logo"));
                                    }
                                    bankingModels.add(bankingModel);
                                }
                            }
                            netbanking_recyclerview.setAdapter(bankingAdapter);
                            bankingAdapter.notifyDataSetChanged();
                        }
                        // Card availability only hides the new-card section. Saved cards below are
                        // listed either way.
                        if (obj.getString("name").equals("Card")) {
                            if (!obj.getBoolean("available")) {
                                cardsec.setVisibility(View.GONE);
                            }
                        }
                        // Cash is hidden either when the server marks it unavailable or when the
                        // local cash_restriction flag is set, which defaults to false.
                        if (obj.getString("name").equals("Cash")) {
                            if (!obj.getBoolean("available")) {
                                payviacash.setVisibility(View.GONE);
                            } else {
                                // The restriction is checked only when the server allows cash.
                                if (sharedPreferences.getBoolean("cash_restriction", false)) {
                                    payviacash.setVisibility(View.GONE);
                                }
                            }
                        }
                        if (obj.getString("name").equals("Cred")) {
                            if (!obj.getBoolean("available")) {
                                credlayout.setVisibility(View.GONE);
                            }
                        }

                    }
                    // Saved methods are read after all the available methods. The header, border
                    // and divider are adjusted three times, and the last block decides their final
                    // state.
                    JSONObject userSavedPaymentMethods = response.getJSONObject("userSavedPaymentMethods");
                    JSONArray card_details = userSavedPaymentMethods.getJSONArray("card_details");
                    // Sets the card list's own visibility. Its header and divider settings may be
                    // overridden by the blocks after it.
                    if (card_details.length() == 0) {
                        savedpaymentheader.setVisibility(View.GONE);
                        card_recyclerview.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                    } else {
                        savedpaymentheader.setVisibility(View.VISIBLE);
                        card_recyclerview.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < card_details.length(); i++) {
                        JSONObject jsonObject1 = card_details.getJSONObject(i);
                        CardModel cardModel = new CardModel();
                        cardModel.setHolder_name(jsonObject1.getString("holder_name"));
                        cardModel.setCard_id(jsonObject1.getString("_id"));
                        cardModel.setCard_number(jsonObject1.getString("card_number"));
                        cardModel.setExpiry(jsonObject1.getString("expiry"));
                        cardModel.setNickname(jsonObject1.getString("nickname"));
                        cardModel.setCard_type(jsonObject1.getString("card_type"));
                        cardModel.setSelected(false);
                        cardModels.add(cardModel);
                    }
                    card_recyclerview.setAdapter(cardAdapter);
                    cardAdapter.notifyDataSetChanged();
                    JSONArray upi_details = userSavedPaymentMethods.getJSONArray("upi_details");
                    // Sets the saved UPI list's visibility. Its header and divider settings are
                    // again settled by the combined block below.
                    if (upi_details.length() == 0) {
                        savedpaymentheader.setVisibility(View.GONE);
                        customupi_recyclerview.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                    } else {
                        savedpaymentheader.setVisibility(View.VISIBLE);
                        customupi_recyclerview.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.VISIBLE);
                    }

                    // Final layout of the saved section. With 2 cards and 0 UPI IDs, the card
                    // block shows the divider, the UPI block hides it, and this block keeps it
                    // hidden while showing the header and border. With both lists non-empty, the
                    // divider stays visible from the UPI block.
                    if (card_details.length() == 0 && upi_details.length() == 0) {
                        savedpaymentheader.setVisibility(View.GONE);
                        border.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                    } else if ((card_details.length() == 0 && upi_details.length() != 0) || (card_details.length() != 0 && upi_details.length() == 0)) {
                        savedpaymentheader.setVisibility(View.VISIBLE);
                        border.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.GONE);
                    } else {
                        savedpaymentheader.setVisibility(View.VISIBLE);
                        border.setVisibility(View.VISIBLE);

                    }

                    // Only upi_id is read for each saved UPI entry.
                    for (int i = 0; i < upi_details.length(); i++) {
                        JSONObject json = upi_details.getJSONObject(i);
                        CustomUpiModel customUpiModel = new CustomUpiModel();
                        customUpiModel.setUpiid(json.getString("upi_id"));
                        customUpiModels.add(customUpiModel);
                    }
                    customupi_recyclerview.setAdapter(customUpiAdapter);
                    customUpiAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A parse error leaves the lists as far as they were filled. The error
                    // listener likewise leaves the screen unchanged.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Deletes one saved card or UPI ID by its position and then reloads every list. The index is
     * the position that OnclickMore or OnclickMoreUpi recorded, so it refers to the order of the
     * last loaded list.
     */
    private void DeleteSavedPayment(String type, int position) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", user.getUid());
        params.put("type", type);
        // The index is sent as a number, because the map is typed Object.
        params.put("index", position);
        Log.e("params", new Gson().toJson(params));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.DELETE_UPI_OR_CARD, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Reloads the lists only after the server confirms the delete, so the positions
                // stay aligned with the new order. A failed delete changes nothing.
                GetPaymentMethods();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Handles a tap on a UPI app tile. For a real app, the payment uses the intent flow aimed at
     * that app's package. The "others" tile instead opens the panel for typing a UPI ID.
     */
    @Override
    public void OnclickUpi(int position, String name, boolean available, String package_name, String logo) {
        progressloader.setVisibility(View.VISIBLE);
        JSONObject paymentinfo = new JSONObject();

        try {
            paymentinfo.put("amount", amount);
            paymentinfo.put("currency", "INR");
            paymentinfo.put("email", user.getEmail());
            paymentinfo.put("contact", user.getPhoneNumber());
            paymentinfo.put("order_id", sharedPreferences.getString("RazorpayID", null));
            paymentinfo.put("method", "upi");
            // "others" is a marker value rather than a real package name. The loader is hidden
            // because payment continues from the typed UPI ID and its save button.
            if (package_name.equals("others")) {
                progressloader.setVisibility(View.GONE);
                if (!upi.isExpanded()) {
                    upi.expand();
                }
            } else {
                // Collapsing the panel keeps the typed UPI ID entry hidden while an app flow runs.
                upi.collapse();
                // The intent flow and the package name tell the SDK which installed UPI app to
                // open. The webview is not shown on this path.
                paymentinfo.put("_[flow]", "intent");
                paymentinfo.put("upi_app_package_name", package_name);
            }

            razorpay.submit(paymentinfo, new PaymentResultListener() {
                @Override
                public void onPaymentSuccess(String s) {
                    PaymentSuccess();
                    progressloader.setVisibility(View.GONE);
                }

                @Override
                public void onPaymentError(int i, String s) {
                    progressloader.setVisibility(View.GONE);

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Pays through the wallet whose id the tapped tile supplied, inside the webview.
     */
    @Override
    public void OnclickWalletInterface(int position, String name, boolean available, String id) {
        progressloader.setVisibility(View.VISIBLE);
        JSONObject paymentinfo = new JSONObject();

        try {
            paymentinfo.put("amount", amount);
            paymentinfo.put("currency", "INR");
            paymentinfo.put("email", user.getEmail());
            paymentinfo.put("contact", user.getPhoneNumber());
            paymentinfo.put("order_id", sharedPreferences.getString("RazorpayID", null));
            paymentinfo.put("method", "wallet");
            paymentinfo.put("wallet", id);

            webview.setVisibility(View.VISIBLE);
            razorpay.submit(paymentinfo, new PaymentResultListener() {
                @Override
                public void onPaymentSuccess(String s) {
                    progressloader.setVisibility(View.GONE);
                    PaymentSuccess();
                }

                @Override
                public void onPaymentError(int i, String s) {
                    progressloader.setVisibility(View.GONE);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a bank tile. A real bank id is submitted directly as netbanking. The "others" tile
     * opens the full bank list, whose choice comes back through onClickBank.
     */
    @Override
    public void OnclickBankingInterface(int position, String name, boolean available, String id) {
        if (!id.equals("others")) {
            progressloader.setVisibility(View.VISIBLE);
            JSONObject paymentinfo = new JSONObject();

            try {
                paymentinfo.put("amount", amount);
                paymentinfo.put("currency", "INR");
                paymentinfo.put("email", user.getEmail());
                paymentinfo.put("contact", user.getPhoneNumber());
                paymentinfo.put("order_id", sharedPreferences.getString("RazorpayID", null));
                paymentinfo.put("method", "netbanking");
                paymentinfo.put("bank", id);

                webview.setVisibility(View.VISIBLE);
                razorpay.submit(paymentinfo, new PaymentResultListener() {
                    @Override
                    public void onPaymentSuccess(String s) {
                        PaymentSuccess();
                        progressloader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPaymentError(int i, String s) {
                        progressloader.setVisibility(View.GONE);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // The sheet is kept in a field because onClickBank dismisses it after the user picks a
            // bank.
            netBankingBottomsheet = new NetBankingBottomsheet(this);
            netBankingBottomsheet.show(getSupportFragmentManager(), "NetBankingBottomSheet");
        }

    }

    /**
     * Pays with a saved card using the details from its row, together with the CVV the user just
     * typed there. The stored expiry is split the same way as for a new card.
     */
    @Override
    public void OnclickCardInterface(int position, String holder_name, String card_number, String card_expiry, String nickname, String card_type, String newcvv) {
        progressloader.setVisibility(View.VISIBLE);
        JSONObject paymentinfo = new JSONObject();

        try {
            paymentinfo.put("amount", amount);
            paymentinfo.put("currency", "INR");
            paymentinfo.put("email", user.getEmail());
            paymentinfo.put("contact", user.getPhoneNumber());
            paymentinfo.put("order_id", sharedPreferences.getString("RazorpayID", null));
            paymentinfo.put("offer_id", "offer_JbmY7qXHLXtKTD");
            paymentinfo.put("save", 0);
            paymentinfo.put("method", "card");
            paymentinfo.put("card[name]", holder_name);
            paymentinfo.put("card[number]", card_number);
            // A saved expiry such as "12/34" yields month "12" and year "34". This works because
            // SaveCardDetails stores the expiry text exactly as typed.
            paymentinfo.put("card[expiry_month]", card_expiry.substring(0, 2));
            paymentinfo.put("card[expiry_year]", card_expiry.substring(3, 5));
            // The CVV comes from the row's input, since saved cards are stored without one.
            paymentinfo.put("card[cvv]", newcvv);
            webview.setVisibility(View.VISIBLE);
            razorpay.submit(paymentinfo, new PaymentResultListener() {

                @Override
                public void onPaymentSuccess(String s) {
                    PaymentSuccess();
                    webview.setVisibility(View.GONE);
                    progressloader.setVisibility(View.GONE);
                }


                @Override
                public void onPaymentError(int i, String s) {
                    webview.setVisibility(View.GONE);
                    progressloader.setVisibility(View.GONE);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webview.setVisibility(View.VISIBLE);
    }

    /**
     * Remembers which saved card the menu belongs to, so the edit and delete actions, which run
     * later, act on that card.
     */
    @Override
    public void OnclickMore(int position, String holder_name, String card_id, String card_expiry, String nickname, String type, ImageView moren) {
        card_position = position;
        this.card_id = card_id;
        nickname2 = nickname;
        showPopupMenu(moren);
    }

    /**
     * The menu anchors on the card row's button. Its clicks are handled in onMenuItemClick.
     */
    private void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(getApplicationContext(), view);
        // inflating menu from xml resource
        popup.inflate(R.menu.saved_card_menu);
        // adding click listener
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    /**
     * Pays with a saved UPI ID as a collect request, showing the webview while the SDK runs.
     */
    @Override
    public void OnclickUpi(int position, String upi) {
        JSONObject paymentinfo = new JSONObject();
        progressloader.setVisibility(View.VISIBLE);
        try {
            paymentinfo.put("amount", amount);
            paymentinfo.put("currency", "INR");
            paymentinfo.put("email", user.getEmail());
            paymentinfo.put("contact", user.getPhoneNumber());
            paymentinfo.put("order_id", sharedPreferences.getString("RazorpayID", null));
            paymentinfo.put("method", "upi");
            paymentinfo.put("vpa", upi);
            webview.setVisibility(View.VISIBLE);
            razorpay.submit(paymentinfo, new PaymentResultListener() {
                @Override
                public void onPaymentSuccess(String s) {
                    webview.setVisibility(View.GONE);
                    progressloader.setVisibility(View.GONE);
                    PaymentSuccess();
                }

                @Override
                public void onPaymentError(int i, String s) {
                    webview.setVisibility(View.GONE);
                    progressloader.setVisibility(View.GONE);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the position is kept, because deleting a saved UPI ID needs nothing else.
     */
    @Override
    public void OnclickMoreUpi(int position, String upiid, ImageView morebtn4upi) {
        upi_position = position;
        showMoreDialog(morebtn4upi);
    }

    /**
     * Shows the saved-UPI menu, which shares onMenuItemClick with the card menu.
     */
    private void showMoreDialog(ImageView imageView) {

        PopupMenu popup = new PopupMenu(getApplicationContext(), imageView);
        // inflating menu from xml resource
        popup.inflate(R.menu.saved_upi_menu);
        // adding click listener
        popup.setOnMenuItemClickListener(this);
        // showing popup menu
        popup.show();

    }

    /**
     * Handles the items of both popup menus. Delete asks for confirmation first, and the position
     * fields are read when Yes is tapped, so they hold whatever OnclickMore or OnclickMoreUpi
     * stored last.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit:
                // Opens the rename sheet for the card captured in OnclickMore. The result arrives
                // in onRenameDismiss.
                renamebottomsheet = new RenameCardBottomsheet(this, card_id, nickname2);
                renamebottomsheet.show(getSupportFragmentManager(), "RenameCardBottomSheet");
                return true;
            case R.id.delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setTitle("Delete!!");
                builder.setMessage("Are you sure you want to delete ? ");
                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes the card at card_position. The list reloads once the
                                // server responds.
                                DeleteSavedPayment("card", card_position);
                            }
                        });
                builder.setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                AlertDialog dialog1 = builder.create();
                dialog1.show();
                return true;
            case R.id.deleteupi:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setCancelable(true);
                builder1.setTitle("Delete!!");
                builder1.setMessage("Are you sure you want to delete ? ");
                builder1.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes the saved UPI ID at upi_position.
                                DeleteSavedPayment("upi", upi_position);
                            }
                        });
                builder1.setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                AlertDialog dia = builder1.create();
                dia.show();
            default:
                return false;
        }
    }

    @Override
    public void onRenameDismiss(boolean renamedone) {
        // The sheet is always dismissed. The lists are reloaded only when the rename actually
        // happened.
        renamebottomsheet.dismiss();
        if (renamedone) {
            GetPaymentMethods();
        }

    }

    /**
     * Creates the payment order for this bill. The loader stays visible until the backend answers,
     * and the returned id and amount are used by every payment submitted afterwards.
     */
    public void razorpay() {
        progressloader.setVisibility(View.VISIBLE);
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", sharedPreferences.getString("order_id", null));
        // GrandTotal is the value stored before prepareList may refresh it. It defaults to 0 when
        // the key is missing.
        params.put("grand_total", sharedPreferences.getFloat("GrandTotal", 0));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.razorPay, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Razorpay ID", response.toString());
                progressloader.setVisibility(View.GONE);

                try {
                    progressloader.setVisibility(View.GONE);
                    // A separate editor writes the order id and the payable amount and then
                    // applies them.
                    SharedPreferences.Editor editor2 = sharedPreferences.edit();
                    editor2.putString("RazorpayID", response.getString("id"));
                    editor2.putInt("PayableGrandTotal", response.getInt("amount"));
                    // Set only when both "id" and "amount" are present. If "id" is missing, the
                    // exception skips this line and amount stays 0.
                    amount = response.getInt("amount");
                    editor2.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error only the loader is hidden. RazorpayID keeps any earlier value and
                // amount stays as it was.
                progressloader.setVisibility(View.GONE);
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
