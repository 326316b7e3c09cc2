/*
 * Completes sign-up for a Firebase user who is already signed in by giving that account a display
 * name and email, either typed into two fields or taken from a Google account. A tap on either
 * sign-up control first sends any stored referral code to the referral check endpoint, then the
 * chosen path updates the Firebase profile. Next it posts the user's details to the registration
 * endpoint, logs analytics events and shows the coupon dialog. Dismissing that dialog opens the
 * restaurant list. One progress dialog, the preferences editor and the messaging token fetched at
 * start-up are shared by all these asynchronous callbacks, and every failure branch dismisses the
 * spinner.
 */
package the.pixel.factory.app.Test;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.appsflyer.AppsFlyerLib;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.moe.pushlibrary.MoEHelper;
import com.moengage.core.Properties;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import the.pixel.factory.app.AppController;
import the.pixel.factory.app.R;
import the.pixel.factory.app.RestaurantList;

/**
 * Implements the coupon dialog callback so that dismissing the dialog ends sign-up, and the
 * connectivity listener so it can register with the availability checker.
 */
public class ManualSignUp extends AppCompatActivity implements CouponReceivedDialog.CouponreceivedInerface, InternetConnectivityListener {
    TextView googlesignup;
    SharedPreferences sharedPreferences;
    /**
     * Name of the private preferences file that holds the pending referral under the keys
     * "Refferedby" and "code".
     */
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences.Editor editor;
    CallbackManager callbackManager;
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code passed to startActivityForResult for the Google picker, and the only code that
     * onActivityResult acts on.
     */
    private static final int RC_SIGN_IN = 234;
    FirebaseAuth mAuth;
    /**
     * Messaging token sent as "user_fcm". It stays at its initial value until the asynchronous
     * fetch in getToken succeeds, so a registration posted before then carries that initial value.
     */
    String finaltoken = "";
    /**
     * A single spinner shared by both sign-up paths. Each async step leaves it showing on success
     * and dismisses it on failure, so the user sees it for the whole chain.
     */
    ProgressDialog progressDialog;
    FirebaseAnalytics mFirebaseAnalytics;
    EditText fullname, email;
    InternetAvailabilityChecker mInternetAvailabilityChecker;
    Button signup;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The checker is a shared instance, so this listener is removed here to stop it holding
        // the destroyed activity. The null check covers a destroy before onCreate reached
        // registration.
        if (mInternetAvailabilityChecker != null) {
            mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_manually);
        // init must run before getInstance so the shared checker exists. The listener callback
        // below does nothing, so registration has no visible effect.
        InternetAvailabilityChecker.init(this);
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);
        fullname = findViewById(R.id.full_name);
        // Each field gets its own watcher, which revalidates on every edit, so the error message
        // clears or appears as the user types.
        fullname.addTextChangedListener(new MyTextWatcher(fullname));
        email = findViewById(R.id.editTextTextEmailAddress);
        email.addTextChangedListener(new MyTextWatcher(email));
        signup = findViewById(R.id.signup);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(ManualSignUp.this);
        mAuth = FirebaseAuth.getInstance();
        // The token is requested early so that it is usually available by the time a registration
        // request is built.
        getToken();
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // One editor is kept for the activity's life and reused to clear the referral keys after a
        // successful registration.
        editor = sharedPreferences.edit();
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is shown before validation and dismissed in the else branch if
                // validation fails, so it only stays up while network work runs.
                progressDialog.show();
                progressDialog.setMessage("Authenticating...");
                // Email is checked first and the && short-circuits, so when both fields are bad
                // only the email error and focus appear.
                if (validateEmail() && validateName()) {
                    if (sharedPreferences.contains("Refferedby")) {
                        // Flow 0 tells applyReferral to continue into customsignup once the code
                        // is accepted.
                        applyReferral(sharedPreferences.getString("Refferedby", null), 0);
                    } else {
                        customsignup();
                    }
                } else {
                    progressDialog.dismiss();
                }
            }
        });

            // Created so onActivityResult can forward every result to it, as the Facebook SDK
            // requires for its own requests.
            callbackManager = CallbackManager.Factory.create();
            // An ID token is requested because firebaseAuthWithGoogle builds the Firebase
            // credential from it, and the email scope supplies the address later copied onto the
            // Firebase user.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                    .requestEmail()
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
            googlesignup = findViewById(R.id.sign_up_google);
            googlesignup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sharedPreferences.contains("Refferedby")) {
                        // Flow 1 makes applyReferral launch the Google picker once the code is
                        // accepted. The spinner is not shown on this branch before the check.
                        applyReferral(sharedPreferences.getString("Refferedby", null), 1);
                    } else {
                        // Without a pending referral the picker launches at once. Its result comes
                        // back through onActivityResult under RC_SIGN_IN.
                        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                        startActivityForResult(signInIntent, RC_SIGN_IN);
                        progressDialog.show();
                        progressDialog.setMessage("Authenticating...");
                    }
                }
            });

    }

    /**
     * Returns false and marks the field when the trimmed name is empty, so input of only spaces
     * counts as empty.
     */
    private boolean validateName() {
        if (fullname.getText().toString().trim().isEmpty()) {
            fullname.setError("Enter your full name");
            requestFocus(fullname);
            return false;
        }
        return true;
    }

    /**
     * Trims before testing, so leading or trailing spaces do not fail validation. Both the empty
     * test and the pattern check lead to the same error text.
     */
    private boolean validateEmail() {
        String mail = email.getText().toString().trim();
        if (mail.isEmpty() || !isValidEmail(mail)) {
            email.setError("Enter a valid Email ID");
            requestFocus(email);
            return false;
        }
        return true;
    }

    /**
     * The keyboard is forced visible only when the view actually took focus. Otherwise the
     * window's input mode is left unchanged.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Runs when the coupon dialog closes, which only happens after a successful registration. It
     * opens the restaurant list tagged as coming from sign-up and finishes this screen, so back
     * does not return here.
     */
    @Override
    public void onDismissed() {
        Intent intent = new Intent(ManualSignUp.this, RestaurantList.class);
        intent.putExtra("Class", "Signup");
        startActivity(intent);
        finish();
    }

    /**
     * Links the Google account to the Firebase user already signed in, then copies its display
     * name, then its email, onto that user. After that it posts the registration. Each step starts
     * only inside the previous step's success branch, and any failure just dismisses the spinner,
     * leaving the user on this screen.
     */
    private void firebaseAuthWithGoogle(final GoogleSignInAccount acct) {
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // requireNonNull throws NullPointerException at once if no user is signed in, before any
        // linking is tried.
        final FirebaseUser currentUser = Objects.requireNonNull(mAuth.getCurrentUser());
        currentUser.linkWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // The user returned by the link result is the one updated here. The
                            // later steps re-read mAuth's current user.
                            task.getResult().getUser()
                                    .updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(acct.getDisplayName()).build()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        FirebaseUser user = ManualSignUp.this.mAuth.getCurrentUser();
                                        // The address comes from the Google account, not from the
                                        // email field on this screen.
                                        user.updateEmail(acct.getEmail()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()) {
                                                    // Payload for the registration endpoint. The phone
                                                    // number is whatever the Firebase user already
                                                    // holds.
                                                    HashMap<String, String> details = new HashMap<>();
                                                    details.put("user_id", user.getUid());
                                                    details.put("user_name", user.getDisplayName());
                                                    details.put("user_email", user.getEmail());
                                                    details.put("user_phone", user.getPhoneNumber());
                                                    details.put("device_type", "android");
                                                    // The referrer is still stored at this point because
                                                    // it is only removed after the server responds
                                                    // successfully.
                                                    if (sharedPreferences.contains("Refferedby")) {
                                                        details.put("referredBy", sharedPreferences.getString("Refferedby", null));
                                                    }
                                                    details.put("user_fcm", finaltoken);
                                                    details.put("app_version", getAppVersion(ManualSignUp.this));
                                                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.user_registration, new JSONObject(details), new Response.Listener<JSONObject>() {
                                                        @SuppressLint("SimpleDateFormat")
                                                        @Override
                                                        public void onResponse(JSONObject response) {
                                                            try {
                                                                // The referral keys are removed only after a
                                                                // successful response, so a failed registration
                                                                // keeps them for the next attempt.
                                                                progressDialog.dismiss();
                                                                if (sharedPreferences.contains("Refferedby")) {
                                                                    editor.remove("Refferedby");
                                                                    editor.remove("code");
                                                                    editor.apply();
                                                                }
                                                                // All analytics and messaging-profile calls are
                                                                // skipped when API.beta is set. The coupon dialog
                                                                // below is shown either way.
                                                                if (!API.beta) {
                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putString("Username", user.getDisplayName());
                                                                    bundle.putString("UserID", user.getUid());
                                                                    bundle.putString("UserPhone", user.getPhoneNumber());
                                                                    bundle.putString("UserEmail", user.getEmail());
                                                                    // Each timestamp is formatted on its own from a
                                                                    // fresh Date, so values sent to different services
                                                                    // can differ by the time between calls.
                                                                    bundle.putString("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                                                                    mFirebaseAnalytics.logEvent("UserRegistered", bundle);
                                                                    AppEventsLogger.newLogger(ManualSignUp.this).logEvent("UserRegistered", bundle);
                                                                    mFirebaseAnalytics.setUserId(user.getUid());
                                                                    Map<String, Object> eventValue = new HashMap<String, Object>();
                                                                    eventValue.put("Username", user.getDisplayName());
                                                                    eventValue.put("UserID", user.getUid());
                                                                    eventValue.put("UserPhone", user.getPhoneNumber());
                                                                    eventValue.put("UserEmail", user.getEmail());
                                                                    eventValue.put("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                                                                    AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "UserRegistered", eventValue);
                                                                    // Sets the MoEngage user identity and attributes
                                                                    // before trackEvent below, so the event is recorded
                                                                    // against this user.
                                                                    MoEHelper.getInstance(getApplicationContext()).setUniqueId(user.getUid());
                                                                    MoEHelper.getInstance(getApplicationContext()).setFullName(user.getDisplayName());
                                                                    MoEHelper.getInstance(getApplicationContext()).setNumber(user.getPhoneNumber());
                                                                    MoEHelper.getInstance(getApplicationContext()).setEmail(user.getEmail());
                                                                    MoEHelper.getInstance(getApplicationContext()).setUserAttribute("signedUpOn", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                                                                    Properties properties = new Properties();
                                                                    properties.addAttribute("Username", user.getDisplayName())
                                                                            .addAttribute("UserID", user.getUid())
                                                                            .addAttribute("UserPhone", user.getPhoneNumber())
                                                                            .addAttribute("UserEmail", user.getEmail())
                                                                            .addAttribute("Medium", "Google")
                                                                            .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                                                                    MoEHelper.getInstance(getApplicationContext()).trackEvent("UserRegistered", properties);
                                                                }
                                                                // Showing this dialog is what leads on to
                                                                // onDismissed and the restaurant list.
                                                                CouponReceivedDialog dialog = new CouponReceivedDialog();
                                                                dialog.show(getSupportFragmentManager(), "coupon");

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }, new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {
                                                            // On a network or HTTP error only the spinner is
                                                            // hidden. The Firebase profile changes made earlier
                                                            // remain.
                                                            progressDialog.dismiss();
                                                        }
                                                    });
                                                    // Requests go through the application-wide Volley
                                                    // queue, so they continue even while this activity
                                                    // is busy with other callbacks.
                                                    AppController.getInstance().addToRequestQueue(request);
                                                } else {
                                                    progressDialog.dismiss();
                                                }
                                            }
                                        });
                                    } else {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        } else {
                            // Reached when linking fails, for example when that Google credential
                            // is already linked to another account.
                            progressDialog.dismiss();
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the request-code check so the Facebook SDK sees every result, including
        // ones it does not own.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Only the Google sign-in request code is handled. A cancelled or failed sign-in surfaces
        // as ApiException, which hides the spinner, so no linking happens.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException ignored) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Posts the code to the referral check endpoint. Only a response whose "message" is exactly
     * "Success" continues: flow 1 launches the Google picker and any other value runs
     * customsignup. A different message or a network error dismisses the spinner.
     */
    public void applyReferral(String referralcode, final int flow) {
        HashMap<String, String> details = new HashMap<>();
        details.put("referral_code", referralcode);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.referral_check, new JSONObject(details), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getString throws if "message" is missing. The catch below only prints it, so
                    // the spinner is left showing in that case.
                    if (response.getString("message").equals("Success")) {
                        if (flow == 1) {
                            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                            startActivityForResult(signInIntent, RC_SIGN_IN);
                        } else {
                            customsignup();
                        }
                    } else {
                        // A rejected code stops sign-up. The stored referral is kept, so the next
                        // tap checks it again.
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Sets the email from the field first, then the trimmed full name, then posts the
     * registration. Each step starts only after the previous one succeeds. It expects a signed-in
     * Firebase user, since getCurrentUser's result is used without a check.
     */
    public void customsignup() {
        final FirebaseUser user = mAuth.getCurrentUser();
        final UserProfileChangeRequest request = new UserProfileChangeRequest.Builder().setDisplayName(fullname.getText().toString().trim()).build();
        // The email is sent as typed and is not trimmed, unlike the value that validateEmail
        // checked.
        user.updateEmail(email.getText().toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // The display name request is built before the email update and applied only
                    // after that update succeeds.
                    user.updateProfile(request).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                // Re-reads the current user so the payload reflects the email and
                                // name just saved.
                                FirebaseUser mauth = mAuth.getCurrentUser();
                                HashMap<String, String> details = new HashMap<>();
                                details.put("user_id", mauth.getUid());
                                details.put("user_name", mauth.getDisplayName());
                                details.put("user_email", mauth.getEmail());
                                details.put("user_phone", mauth.getPhoneNumber());
                                details.put("device_type", "android");
                                details.put("app_version", getAppVersion(ManualSignUp.this));
                                // The referrer is added after app_version here, but key order has
                                // no meaning in the JSON body.
                                if (sharedPreferences.contains("Refferedby")) {
                                    details.put("referredBy", sharedPreferences.getString("Refferedby", null));
                                }
                                details.put("user_fcm", finaltoken);
                                JsonObjectRequest request1 = new JsonObjectRequest(Request.Method.POST, API.user_registration, new JSONObject(details), new Response.Listener<JSONObject>() {
                                    @SuppressLint("SimpleDateFormat")
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {
                                            progressDialog.dismiss();
                                            // As in the Google path, referral keys are cleared
                                            // only once the server has accepted the registration.
                                            if (sharedPreferences.contains("Refferedby")) {
                                                editor.remove("Refferedby");
                                                editor.remove("code");
                                                editor.apply();
                                            }
                                            if (!API.beta) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("Username", mauth.getDisplayName());
                                                bundle.putString("UserID", mauth.getUid());
                                                bundle.putString("UserPhone", mauth.getPhoneNumber());
                                                bundle.putString("UserEmail", mauth.getEmail());
                                                bundle.putString("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                                                mFirebaseAnalytics.logEvent("UserRegistered", bundle);
                                                AppEventsLogger.newLogger(ManualSignUp.this).logEvent("UserRegistered", bundle);
                                                mFirebaseAnalytics.setUserId(mauth.getUid());
                                                Map<String, Object> eventValue = new HashMap<String, Object>();
                                                eventValue.put("Username", mauth.getDisplayName());
                                                eventValue.put("UserID", mauth.getUid());
                                                eventValue.put("UserPhone", mauth.getPhoneNumber());
                                                eventValue.put("UserEmail", mauth.getEmail());
                                                eventValue.put("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                                                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "UserRegistered", eventValue);
                                                MoEHelper.getInstance(getApplicationContext()).setUniqueId(mauth.getUid());
                                                MoEHelper.getInstance(getApplicationContext()).setFullName(mauth.getDisplayName());
                                                MoEHelper.getInstance(getApplicationContext()).setNumber(mauth.getPhoneNumber());
                                                MoEHelper.getInstance(getApplicationContext()).setEmail(mauth.getEmail());
                                                MoEHelper.getInstance(getApplicationContext()).setUserAttribute("signedUpOn", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                                                Properties properties = new Properties();
                                                properties.addAttribute("Username", mauth.getDisplayName())
                                                        .addAttribute("UserID", mauth.getUid())
                                                        .addAttribute("UserPhone", mauth.getPhoneNumber())
                                                        .addAttribute("UserEmail", mauth.getEmail())
                                                        .addAttribute("Medium", "Manual")
                                                        .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                                                MoEHelper.getInstance(getApplicationContext()).trackEvent("UserRegistered", properties);
                                            }
                                            CouponReceivedDialog dialog = new CouponReceivedDialog();
                                            dialog.show(getSupportFragmentManager(), "coupon");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // A failed request hides the spinner but keeps the email
                                        // and name already written to the Firebase account.
                                        progressDialog.dismiss();
                                    }
                                });
                                AppController.getInstance().addToRequestQueue(request1);
                            } else {
                                progressDialog.dismiss();
                            }
                        }
                    });
                } else {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Fetches the instance ID token asynchronously and stores it in finaltoken for later
     * registration payloads. It does not block, and it is not retried.
     */
    public void getToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure finaltoken is left unchanged, so registration still proceeds
                        // without a token.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        finaltoken = token;

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity. The lines after it still run and open the
        // login screen, tagged as coming from sign-up.
        super.onBackPressed();
        Intent intent = new Intent(ManualSignUp.this, UserLogin.class);
        intent.putExtra("Class", "Signup");
        startActivity(intent);
        finish();
    }

    /**
     * Revalidates whichever field it was built for after each edit, choosing the check by the
     * view's id.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {
            // Ids other than the two fields fall through the switch and nothing happens.
            switch (view.getId()) {
                case R.id.full_name:
                    validateName();
                    break;
                case R.id.editTextTextEmailAddress:
                    validateEmail();
                    break;
            }
        }
    }

    /**
     * Reads this package's versionName and removes every letter and hyphen. If the package cannot
     * be found it returns the empty initial value.
     */
    private String getAppVersion(Context context) {
        String result = "";

        try {
            result = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // Example: "2.3.1-beta" loses the hyphen and the letters b, e, t and a, leaving
            // "2.3.1". Digits and dots are kept.
            result = result.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return result;
    }

    /**
     * Connectivity changes are received but ignored, so a lost connection shows up only through
     * the Volley or Firebase failure branches.
     */
    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
    }
}
