/*
 * Shows the signed-in user's referral code and lets them copy it or share it as a Firebase short
 * dynamic link. On create, guests get a non-cancellable prompt that sends them to login, and
 * everyone else triggers getcode(), which posts the user id to the server and fills the code
 * TextView from the first element of the returned JSON array. The copy and invite handlers both
 * read that TextView, so they depend on getcode() having set it first. When a short link is built,
 * and only while API.beta is false, a "User_Referred" event goes to Facebook, Firebase Analytics,
 * AppsFlyer and MoEngage before a plain-text share intent is launched.
 */
package the.pixel.factory.app.Test;

import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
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
import the.pixel.factory.app.R;

public class Referral extends AppCompatActivity {
    View referlayout;
    ImageView copycode;
    TextView referralcode;
    Button invite;
    /**
     * Name of the private preferences file; its "Guest" int is read both when choosing the login
     * prompt and when choosing the analytics username.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedPreferences;
    TextView toolbar_title;
    FirebaseAuth mAuth;
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Finishes the activity after the default back handling, with the same effect as the toolbar
     * back icon.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refer_and_earn);
        mAuth = FirebaseAuth.getInstance();
        referlayout=findViewById(R.id.invite);
        copycode=referlayout.findViewById(R.id.copycode);
        referralcode=referlayout.findViewById(R.id.code);
        invite = referlayout.findViewById(R.id.sendinvite);

        sharedPreferences = this.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // A missing "Guest" key reads as 0, so only an explicit 1 counts as a guest; guests never
        // reach getcode(), so the code view keeps whatever the layout shows.
        if (sharedPreferences.getInt("Guest",0)==1)
        {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle(R.string.app_name);
            builder1.setIcon(R.drawable.icon);
            // Because the dialog cannot be cancelled, back presses and outside taps do nothing and
            // the only way out is "Okay".
            builder1.setMessage("Please login to view your referral code. Thank you!").setCancelable(
                    false).setPositiveButton("Okay",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Opens the mobileNumber login screen and finishes this one, so
                            // returning from login does not land back on the referral screen.
                            Intent intent=new Intent(Referral.this, mobileNumber.class);
                            startActivity(intent);
                            finish();
                        }
                    });
            AlertDialog alert11 = builder1.create();
            alert11.show();
        }
        else {
            // Only non-guests fetch the code, and getcode() itself does nothing when no Firebase
            // user is signed in.
            getcode();
        }
        copycode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 11 only the older text-only clipboard service exists; from then on the
                // code is stored as a plain-text ClipData labelled "RC".
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager myClipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    myClipboard.setText(referralcode.getText().toString().trim());
                }
                else
                {
                    android.content.ClipboardManager myClipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData myClip = ClipData.newPlainText("RC", referralcode.getText().toString().trim());
                    myClipboard.setPrimaryClip(myClip);
                }
                Toast.makeText(getApplicationContext(),"Referral code copied",Toast.LENGTH_LONG).show();
            }
        });


        // The toolbar is an included RelativeLayout, so its title and back icon are looked up
        // inside it rather than on the activity root.
        final RelativeLayout v1=(RelativeLayout)findViewById(R.id.toolbar);
        toolbar_title = v1.findViewById(R.id.toolbar_title);
        ImageView back = v1.findViewById(R.id.backicon);
        toolbar_title.setText("Refer & Earn");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Builds a long deep link holding the code and inviter name, shortens it through Firebase,
        // and shares the short form.
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                    // The code comes from the TextView, so it is whatever getcode() last set; for a
                    // signed-in user invite stays disabled until a fetch fills it. With no signed-in user,
                    // getDisplayName() throws a NullPointerException, which the catch below
                    // swallows, so nothing is shared.
                    String referLink = "https://refer.app.example/?code="+Uri.encode(referralcode.getText().toString().trim())+"&invitedby="+Uri.encode(user.getDisplayName());

                    // The long link goes inside the short link, with Android, iOS and
                    // social-preview parameters so the shared URL shows a title and banner image.
                    FirebaseDynamicLinks.getInstance().createDynamicLink()
                            .setLink(Uri.parse(referLink))
                            .setDomainUriPrefix("https://refer.app.example/referral")
                            // Open links with this app on Android
                            .setAndroidParameters(
                                    new DynamicLink.AndroidParameters.Builder().build())
                            // Open links with the iOS app
                            .setIosParameters(new DynamicLink.IosParameters.Builder("IOS_BUNDLE_ID").setAppStoreId("APP_STORE_ID").build())
                            .setSocialMetaTagParameters(
                                    new DynamicLink.SocialMetaTagParameters.Builder()
                                            .setTitle("Get ₹50 off on your next 3 orders")
                                            .setImageUrl(Uri.parse("https://cdn.app.example/referral_banner.png"))
                                            .build())
                            .buildShortDynamicLink(2)
                            .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                                @Override
                                public void onSuccess(ShortDynamicLink shortDynamicLink) {
                                    // The current user is read again here because the callback
                                    // runs later, after the network round trip.
                                    final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                                    // With API.beta set, every analytics call is skipped and the
                                    // share sheet still opens.
                                    if (!API.beta) {
                                        Bundle params = new Bundle();
                                        params.putString("UserID", user.getUid());
                                        params.putString("UserPhone", user.getPhoneNumber());
                                        params.putString("UserEmail", user.getEmail());

                                        // The pattern yields day/month/year, a 24-hour time and an
                                        // AM/PM marker in the device locale; each service formats
                                        // its own timestamp, so the values can differ slightly.
                                        String date = new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date());

                                        params.putString("Timestamp", date);
                                        // Facebook and Firebase get "Guest" as Username when the
                                        // flag is 1, otherwise the Firebase display name.
                                        if (sharedPreferences.getInt("Guest", 0) == 1) {
                                            params.putString("Username", "Guest");
                                        } else {
                                            params.putString("Username", user.getDisplayName());
                                        }
                                        AppEventsLogger AppEventLogger = AppEventsLogger.newLogger(Referral.this);
                                        //Log referral event in Facebook
                                        AppEventLogger.logEvent("User_Referred", params);


                                        mFirebaseAnalytics.logEvent("User_Referred", params);

                                        // AppsFlyer takes a Map instead of a Bundle, so the same
                                        // fields are copied into it, with the same guest rule for
                                        // Username.
                                        Map<String, Object> eventValue = new HashMap<String, Object>();
                                        if (sharedPreferences.getInt("Guest", 0) == 1) {
                                            eventValue.put("Username", "Guest");
                                        } else {
                                            eventValue.put("Username", user.getDisplayName());
                                        }
                                        eventValue.put("UserID", user.getUid());
                                        eventValue.put("UserPhone", user.getPhoneNumber());
                                        eventValue.put("UserEmail", user.getEmail());

                                        String date2 = new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date());
                                        eventValue.put("Timestamp", date2);

                                        //Log referral event in AppsFlyer
                                        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "User_Referred", eventValue);

                                        //Log referral event in MoEngage
                                        Properties properties = new Properties();
                                        // Unlike the Bundle and the Map, the MoEngage Username is
                                        // always the display name, with no guest check.
                                        properties.addAttribute("Username", user.getDisplayName())
                                                .addAttribute("UserID", user.getUid())
                                                .addAttribute("UserPhone", user.getPhoneNumber())
                                                .addAttribute("UserEmail", user.getEmail())
                                                .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                                        MoEHelper.getInstance(getApplicationContext()).trackEvent("User_Referred", properties);
                                    }
                                    // The short link is appended after a blank line at the end of
                                    // the share text.
                                    Uri referrallink = shortDynamicLink.getShortLink();

                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.setType("text/plain");
                                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Get ₹50 off on your next 3 orders");
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Join me on Tastely! You'll get ₹50 off on your next 3 orders when you sign up using my referral link. Watch Menu in 3D & get upto 50% off on dining out at restaurants near you. #WatchAndOrder #TastelyReferral\n\n "+referrallink.toString());
                                    startActivity(sendIntent);
                                }
                            });
                }
                catch (NullPointerException e)
                {
                    // Any NullPointerException raised while the long link is being built only ends
                    // up in the log, so the invite tap shows nothing to the user.
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Sends a JSON object body but parses the reply as a JSON array, which the referral endpoint
     * returns; it is an inner class, so each instance holds a reference to this activity.
     */
    public class MyJsonArrayRequest extends JsonRequest<JSONArray> {

        public MyJsonArrayRequest(int method, String url, JSONObject jsonRequest,
                                  Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
            // A null request object gives the request no body.
            super(method, url, (jsonRequest == null ? null : jsonRequest.toString()), listener,
                    errorListener);
        }

        @Override
        protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

            try {
                // Decodes the body with the charset from the response headers, falling back to
                // Volley's default protocol charset.
                String jsonString = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                // Cache metadata comes from the response headers, so Volley's cache rules apply to
                // this reply.
                return Response.success(new JSONArray(jsonString),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                // Charset and JSON failures both become a ParseError, which Volley passes to the
                // error listener, not to onResponse.
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }

    }

    /**
     * Asynchronously loads the code for the signed-in user; the result is written to the view on
     * the main thread via the Volley callback.
     */
    public void getcode ()
    {
        Map<String,String> requestparams = new HashMap<>();
        FirebaseUser user = mAuth.getCurrentUser();
        if (user!=null)
        {
            requestparams.put("user_id", user.getUid());
            // Disabling both buttons first keeps users from copying or sharing the placeholder
            // text before the code arrives; only a successful parse enables them again.
            invite.setEnabled(false);
            copycode.setEnabled(false);


            // The body is a JSON object with one field, e.g. {"user_id": "<uid>"}.
            MyJsonArrayRequest arrayRequest = new MyJsonArrayRequest(Request.Method.POST, API.get_referral_code,
                    new JSONObject(requestparams), new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        // An empty array or a missing key throws here, as do network errors below;
                        // both show a message and leave invite and copy disabled.
                        JSONObject object = response.getJSONObject(0);
                        // Only element 0 is read; any further elements in the array are ignored.
                        referralcode.setText(object.getString("referral_code"));
                        invite.setEnabled(true);
                        copycode.setEnabled(true);
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getApplicationContext(),"Unable to load referral code",Toast.LENGTH_LONG).show();
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures, as well as ParseErrors from parseNetworkResponse,
                    // all show the same toast.
                    Toast.makeText(getApplicationContext(),"Unable to load referral code",Toast.LENGTH_LONG).show();
                }
            }
            );

            // The request runs on the app-wide Volley queue held by AppController.
            AppController.getInstance().addToRequestQueue(arrayRequest);
        }
    }

}
