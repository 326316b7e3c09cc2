/*
 * Shows the signed-in user's coupons and their referral code, and lets them copy or share that
 * code. A guest, marked by the Guest preference being 1, gets only a dialog that cannot be
 * dismissed and sends them to mobileNumber. Any other user triggers two Volley POSTs from
 * onCreate, each carrying the Firebase user id. prepareList fills the coupon list shared with
 * CouponAdapter, and getcode puts the code in the referral TextView and enables the invite button.
 * Invite builds a short Firebase dynamic link, logs a referral event to the Facebook and Firebase
 * loggers unless API.beta is set, and sends the link through a plain-text ACTION_SEND intent.
 */
package the.pixel.factory.app.Test;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import the.pixel.factory.app.Adapter.CouponAdapter;
import the.pixel.factory.app.AppController;
import the.pixel.factory.app.Models.Coupon;
import the.pixel.factory.app.R;

public class CouponActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    List<Coupon> couponList;
    List<Coupon> universalCouponlist;
    /**
     * Receives every coupon parsed by prepareList and is handed to CouponAdapter with couponList,
     * so rows appear after prepareList calls notifyDataSetChanged.
     */
    List<Coupon> filterCouponlist;
    CouponAdapter couponAdapter;
    /**
     * CouponCodeFragment opens the same preference file name, so both screens read the same Guest
     * and restaurant keys.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedPreferences;
    LinearLayout nocoupon;
    View referlayout;
    TextView referralcode;
    Button invite;
    ImageView copycode;
    FragmentManager fragmentManager;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc);
        recyclerView = findViewById(R.id.recycler_view_coupons);
        couponList = new ArrayList<>();
        filterCouponlist = new ArrayList<>();
        universalCouponlist = new ArrayList<>();
        fragmentManager = getSupportFragmentManager();
        // The list references are passed in before any data arrives, and the later responses add
        // to the same filterCouponlist object. CouponCodeFragment passes 1 in the position where 2
        // is given here.
        couponAdapter = new CouponAdapter(this, couponList, filterCouponlist, 2, fragmentManager);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // The default divider drawable is replaced with R.drawable.divider_recycler before the
        // decoration is attached.
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        ((DividerItemDecoration) itemDecoration).setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.divider_recycler));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(couponAdapter);

        RelativeLayout toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        ImageView back = toolbar.findViewById(R.id.backicon);
        title.setText("Available Coupons");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nocoupon = findViewById(R.id.no_coupons_available);
        // Starts hidden and is shown only when prepareList gets back an empty array.
        nocoupon.setVisibility(View.GONE);

        referlayout = findViewById(R.id.invite);
        copycode = referlayout.findViewById(R.id.copycode);
        referralcode = referlayout.findViewById(R.id.code);
        invite = referlayout.findViewById(R.id.sendinvite);
        // Stays disabled until getcode succeeds. On a failed request or an unreadable response it
        // keeps this state, so invite can't run without a code in the TextView.
        invite.setEnabled(false);

        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // A missing Guest key reads as 0, so users who never set the flag take the logged-in
        // branch and both requests are sent.
        if (sharedPreferences.getInt("Guest", 0) == 1) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(CouponActivity.this);
            builder1.setTitle(R.string.app_name);
            builder1.setIcon(R.drawable.icon);
            builder1.setMessage("Please login to view your coupons. Thank you!");
            // The dialog cannot be cancelled, so the Okay button is the only way out. It starts
            // mobileNumber and closes this activity, and neither prepareList nor getcode runs for
            // a guest.
            builder1.setCancelable(false);

            builder1.setPositiveButton(
                    "Okay",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent i = new Intent(CouponActivity.this, mobileNumber.class);
                            i.putExtra("Class", "Coupon");
                            startActivity(i);
                            finish();

                        }
                    });

            AlertDialog alert11 = builder1.create();
            alert11.show();
        }
        else {
            prepareList();
            getcode();
        }

        copycode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 11 only the older android.text clipboard exists. Later versions store
                // a ClipData labelled RC, holding the trimmed code in both cases.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(referralcode.getText().toString().trim());
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("RC", referralcode.getText().toString().trim());
                    clipboard.setPrimaryClip(clip);
                }
            }
        });

        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                // The code is read from the TextView. The button is enabled only after getcode
                // has set the code there.
                String code = "https://refer.app.example/?code="+Uri.encode(referralcode.getText().toString().trim())+"&invitedby="+Uri.encode(user.getDisplayName());

                // Uri.encode keeps spaces or ampersands in the code or display name from breaking
                // the query. For example, a name "A & B" is sent as A%20%26%20B. The SHORT suffix
                // asks Firebase for a short path, not one that is hard to guess.
                FirebaseDynamicLinks.getInstance()
                        .createDynamicLink()
                        .setLink(Uri.parse(code))
                        .setDomainUriPrefix("https://refer.app.example/referral")
                        .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                        .setIosParameters(
                                new DynamicLink.IosParameters.Builder("YOUR_IOS_BUNDLE_ID")
                                        .setAppStoreId("YOUR_APP_STORE_ID")
                                        .build())
                        .setSocialMetaTagParameters(
                                new DynamicLink.SocialMetaTagParameters.Builder()
                                        .setTitle("Get ₹50 off on your next 3 orders")
                                        .setImageUrl(Uri.parse("https://images.shop.example/referral.png"))
                                        .build())
                        .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                        .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                            // Only a successful link build is handled. Both the analytics logging
                            // and the share intent happen inside this callback.
                            @Override
                            public void onSuccess(ShortDynamicLink shortDynamicLink) {

                                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(CouponActivity.this);

                                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                                // One Bundle goes to both loggers under the same User_Referred
                                // event name. Analytics is skipped when API.beta is true, but the
                                // share still happens.
                                if (!API.beta) {
                                    Bundle params = new Bundle();
                                    params.putString("UserID", user.getUid());
                                    params.putString("UserPhone", user.getPhoneNumber());
                                    params.putString("UserEmail", user.getEmail());

                                    // Uses a 24-hour HH together with an am/pm marker. In an
                                    // English locale, five past two in the afternoon prints as
                                    // ...-14:05:09 PM.
                                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault());
                                    Date date = new Date();

                                    params.putString("Timestamp", formatter.format(date));

                                    // The Username falls back to Guest when the preference flag is
                                    // 1. Otherwise it is the Firebase display name.
                                    if (sharedPreferences.getInt("Guest", 0) == 1)
                                        params.putString("Username", "Guest");
                                    else
                                        params.putString("Username", user.getDisplayName());

                                    AppEventsLogger logger = AppEventsLogger.newLogger(CouponActivity.this);
                                    logger.logEvent("User_Referred", params);

                                    firebaseAnalytics.logEvent("User_Referred", params);
                                }

                                // The short link is added after the fixed message, a blank line
                                // and a single space, and is the last thing in EXTRA_TEXT.
                                Uri shortLink = shortDynamicLink.getShortLink();
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");

                                intent.putExtra(Intent.EXTRA_SUBJECT, "Get ₹50 off on your next 3 orders");
                                intent.putExtra(Intent.EXTRA_TEXT, "Join me on Snackly! You'll get ₹50 off on your next 3 orders when you sign up using my referral link. Watch Menu in 3D & get upto 50% off on dining out at restaurants near you. #WatchAndOrder #SnacklyReferral\n" + "\n" + " " + shortLink.toString());


                                startActivity(intent);
                            }
                        });
            }
        });
    }

    /**
     * A Volley request that sends a JSONObject body but expects a JSON array back. The bytes are
     * decoded with the charset from the Content-Type header, falling back to PROTOCOL_CHARSET.
     * Cache headers are taken from the response, and an unknown charset or malformed JSON reaches
     * the error listener as a ParseError.
     */
    public class MyJsonArrayRequest extends JsonRequest<JSONArray> {
        public MyJsonArrayRequest(int method, String url, JSONObject jsonRequest,
                                  Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
            // A null request object is sent as a request with no body, not as the text "null".
            super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
        }

        @Override
        protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
            try {
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));

                return Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }
    }
    /**
     * Posts user_id to API.getcoupons and converts each array element into a Coupon marked
     * available with an empty reason. Entries are appended to filterCouponlist without clearing it
     * first. An empty array only reveals nocoupon.
     */
    public void prepareList() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user.getUid());

        MyJsonArrayRequest jsonArrayRequest = new MyJsonArrayRequest(Request.Method.POST, API.getcoupons, new JSONObject(params), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Compares the serialised array with "[]", so only a truly empty array counts
                    // as no coupons.
                    if (response.toString().equals("[]")) {
                        nocoupon.setVisibility(View.VISIBLE);
                    } else {
                        nocoupon.setVisibility(View.GONE);

                        JSONObject jsonObject = response.getJSONObject(0);
                        DecimalFormat round = new DecimalFormat("0.00");
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject newjsonObject = response.getJSONObject(i);
                            // Each element must have coupon_code, description, quantity (an int)
                            // and sub_description. If any is missing or quantity isn't an int, a
                            // JSONException ends the loop at that element.
                            Coupon coupon = new Coupon(newjsonObject.getString("coupon_code"), newjsonObject.getString("description"), true, newjsonObject.getInt("quantity"), newjsonObject.getString("sub_description"), "");
                            filterCouponlist.add(coupon);
                        }
                        // This only runs if every element parsed. A missing key throws before this
                        // point, and the catch then refreshes the coupons added so far.
                        couponAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    couponAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // Goes on the app-wide queue held by AppController. Volley delivers the listeners on the
        // main thread, which is why they can touch views directly.
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Posts user_id to API.get_referral_code and reads referral_code from the first array element.
     * An empty array throws when reading index 0 and, like any other failure, shows the toast and
     * leaves invite disabled.
     */
    public void getcode(){
        HashMap<String, String> params = new HashMap<>();

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        params.put("user_id",user.getUid());

        MyJsonArrayRequest arrayRequest = new MyJsonArrayRequest(Request.Method.POST,API.get_referral_code,new JSONObject(params), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    JSONObject jsonobject = response.getJSONObject(0);
                    referralcode.setText(jsonobject.getString("referral_code"));
                    // Enabling happens only after setText, so the invite handler always finds a
                    // code in the TextView.
                    invite.setEnabled(true);
                } catch (Exception e) {
                    Toast.makeText(CouponActivity.this, "Could not load your referral code.", Toast.LENGTH_SHORT).show();
                }
            }}, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(CouponActivity.this, "Could not load your referral code.", Toast.LENGTH_SHORT).show();
                }
            });
        AppController.getInstance().addToRequestQueue(arrayRequest);

        }
    }
