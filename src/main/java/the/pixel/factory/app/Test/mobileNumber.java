/*
 * Sign-up screen that takes a phone number with a country dial code, can check a referral code,
 * and passes the combined number to OTPVerify. onCreate sends a Firebase user with a non-blank
 * email straight to RestaurantList; otherwise it binds views, registers a connectivity listener
 * that onDestroy removes, copies remote config flags into shared preferences and wires the
 * listeners. Two watchers on the number field work together: one validates after each edit, the
 * other enables the send button and asks the server whether the number is registered, which shows
 * or hides the referral checkbox. A stored "Refferedby" preference marks a referral as applied;
 * startup and the send button both read it. The screen also asks for camera permission, and after
 * any denial it keeps returning to a settings dialog until the permission is granted.
 */
package the.pixel.factory.app.Test;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;
import com.yesterselga.countrypicker.CountryPicker;
import com.yesterselga.countrypicker.Theme;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import the.pixel.factory.app.AppController;
import the.pixel.factory.app.InternetCheck.NoInternet;
import the.pixel.factory.app.R;
import the.pixel.factory.app.RestaurantList;

/**
 * Implementing InternetConnectivityListener lets the checker registered in onCreate call
 * onInternetConnectivityChanged.
 */
public class mobileNumber extends AppCompatActivity implements InternetConnectivityListener {

    private EditText inputNumber,referralcode;
    Button sendotp;
    private FirebaseAuth.AuthStateListener mAuthListener;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    /**
     * Name of the private preference file that holds the Guest flag, the applied "Refferedby" code
     * and the copied remote config booleans.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    InternetAvailabilityChecker mInternetAvailabilityChecker;
    ProgressDialog progressBar;
    TextView country_code,guest,apply,code,referredby,copy,congratulations;
    RelativeLayout checkboxlayout;
    CheckBox cb;
    ConstraintLayout referlayout,lottielayout;
    LottieAnimationView lottieAnimationView;
    String referral;
    AppUpdateManager appUpdateManager;
    FirebaseRemoteConfig mFirebaseRemoteConfig;
    CountryPicker picker;
    /**
     * Two-letter country code from the picker. "IN" selects the 10 to 11 digit rule and the +91
     * prefix in CheckUserExist; any other value uses an 8 digit minimum.
     */
    String country_short_form="IN";


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate can return before the checker is assigned, for a signed-in user, so this field
        // can still be null when onDestroy runs.
        if (mInternetAvailabilityChecker != null) {
            mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseApp.initializeApp(mobileNumber.this);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if(user != null) {
            // A signed-in user skips this screen only when the email is non-null and is neither ""
            // nor a single space, so a user without an email stays here to sign up.
            if(user.getEmail()!= null && !user.getEmail().equals("") && !user.getEmail().equals(" ")){
                Log.e("usercheck","True");
                Intent intent = new Intent(mobileNumber.this, RestaurantList.class);
                // The "Class" extra tells RestaurantList which path opened it: "Mobile" here and
                // "Login" from the guest button.
                intent.putExtra("Class", "Mobile");
                startActivity(intent);
                // finish() does not return from onCreate, so return here to skip the layout,
                // listeners and permission check below for a signed-in user.
                finish();
                return;
            }else{
                Log.e("usercheck","False");
            }
        }
        setContentView(R.layout.sign_up);
        inputNumber = (EditText) findViewById(R.id.edit_mobile);
        referralcode=(EditText) findViewById(R.id.referral_code);
        cb=(CheckBox) findViewById(R.id.referralcodecheck);
        country_code=(TextView) findViewById(R.id.country_code);
        referlayout=(ConstraintLayout) findViewById(R.id.enter_code);
        checkboxlayout=(RelativeLayout) findViewById(R.id.checkbox_layout);
        apply=(TextView) findViewById(R.id.apply);
        sendotp=(Button) findViewById(R.id.sendotp);
        congratulations=(TextView) findViewById(R.id.congratulations);
        lottielayout=(ConstraintLayout) findViewById(R.id.constraintLayout2);
        // The animation layout stays hidden unless a referral code was applied earlier or is
        // applied on this screen.
        lottielayout.setVisibility(View.GONE);
        lottieAnimationView=(LottieAnimationView) findViewById(R.id.lottie);
        InternetAvailabilityChecker.init(this);
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);
        progressBar=new ProgressDialog(this);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        guest=(TextView) findViewById(R.id.guest);
        // This watcher validates after each edit, so the error hint appears while typing; the
        // anonymous watcher added below also runs on the same edits.
        inputNumber.addTextChangedListener(new mobileNumber.MyTextWatcher(inputNumber));

//        Remote config flags
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A minimum fetch interval of zero lets each launch fetch fresh values instead of reusing
        // cached ones.
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(remoteConfigSettings);
        // Binding the listener to this activity stops the callback after the activity stops. Only
        // a successful fetch overwrites the two stored booleans; a failure leaves the earlier
        // values in place.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    editor.putBoolean("show_loyalty_sharing",mFirebaseRemoteConfig.getBoolean("show_loyalty_sharing"));
                    editor.putBoolean("smooth_scrolling",mFirebaseRemoteConfig.getBoolean("smooth_scrolling"));
                    editor.apply();
                }
            }
        });

//        Country code
         picker = CountryPicker.newInstance("Select Country",Theme.LIGHT);

        // Clearing the number makes the user type it again under the new country's length rule.
        // dialCode becomes the visible prefix, and code replaces country_short_form.
        picker.setListener((name, code, dialCode, flagDrawableResID) -> {
            inputNumber.setText("");
            country_code.setText(dialCode);
            country_short_form = code;
            picker.dismiss();
        });

        country_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
            }
        });
        // This single editor handles every preference write in the activity, and each write ends
        // with apply().
        sharedPreferences = getApplicationContext().getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        inputNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // With "IN", "98765" (5 digits) greys out and disables the button and hides the
                // checkbox, while "9876543210" (10 digits) enables it and calls CheckUserExist.
                // Each keystroke inside the valid range sends another request, so typing an 11th
                // digit sends a second lookup.
                if(country_short_form.equals("IN")) {
                    if (inputNumber.getText().toString().trim().length() >= 10 && inputNumber.getText().toString().trim().length() <= 11) {
                        CheckUserExist(inputNumber.getText().toString().trim());

                        sendotp.setBackgroundResource(R.drawable.custom_background_green);
                        sendotp.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                        sendotp.setEnabled(true);
                    } else {
                        sendotp.setBackgroundResource(R.drawable.custom_background_grey_border_send_otp);
                        sendotp.setTextColor(getApplicationContext().getResources().getColor(R.color.grey));
                        sendotp.setEnabled(false);
                        checkboxlayout.setVisibility(View.GONE);
                    }
                }else{
                    if(inputNumber.getText().toString().trim().length()>=8) {
                        CheckUserExist(inputNumber.getText().toString().trim());
                        sendotp.setBackgroundResource(R.drawable.custom_background_green);
                        sendotp.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                        sendotp.setEnabled(true);
                    }else{
                        sendotp.setBackgroundResource(R.drawable.custom_background_grey_border_send_otp);
                        sendotp.setTextColor(getApplicationContext().getResources().getColor(R.color.grey));
                        sendotp.setEnabled(false);
                        checkboxlayout.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The guest path stores Guest=1, opens RestaurantList with "Login" and finishes this
        // screen, so Back does not return here.
        guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putInt("Guest", 1);
                editor.apply();
                Intent intent = new Intent(mobileNumber.this, RestaurantList.class);
                intent.putExtra("Class","Login");
                startActivity(intent);
                finish();
            }
        });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkrefferral();
            }
        });
        // For a code applied earlier, the field is refilled and the code is coloured where it
        // first appears in the message. For example, "AB12" colours from indexOf("AB12") to 4
        // characters later. The checkbox and entry layouts are then hidden and the animation
        // layout is shown.
        if(sharedPreferences.contains("Refferedby")) {
            referralcode.setText(sharedPreferences.getString("Refferedby", null));
            String referral=sharedPreferences.getString("Refferedby",null);
            String message = "Your Referral code " + referral + " is already applied.\n Please complete the sign up process \n to enjoy the offers";
            Spannable spanRange = new SpannableString(message);
            spanRange.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.primary)), message.indexOf(referral), message.indexOf(referral) + referral.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            congratulations.setText(spanRange);
            checkboxlayout.setVisibility(View.GONE);
            referlayout.setVisibility(View.GONE);
            lottielayout.setVisibility(View.VISIBLE);
        }else{
            referlayout.setVisibility(View.GONE);
            lottielayout.setVisibility(View.GONE);
        }
        // The checkbox only toggles whether the entry layout is visible; unchecking it keeps any
        // code already typed.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    referlayout.setVisibility(View.VISIBLE);
                }else{
                    referlayout.setVisibility(View.GONE);
                }
            }
        });
        // Sending is blocked when the box is checked and a code is typed but no "Refferedby" is
        // stored, so the user must press Apply first. An unchecked box or an empty code field lets
        // the number through.
        sendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobileNumber = inputNumber.getText().toString().trim();
                if(!country_code.getText().toString().trim().equals("")){
                    if(validateMobile()){
                        if (cb.isChecked() && !referralcode.getText().toString().equals("") && !sharedPreferences.contains("Refferedby")) {
                            referralcode.setError("Click on apply to continue");
                            referralcode.requestFocus();
                        }else{
                            // For example, "+91" and "9876543210" become "+919876543210", which is
                            // passed as the "Mobile" extra.
                            String number = country_code.getText().toString().trim() + inputNumber.getText().toString().trim();
                            Intent intent = new Intent(mobileNumber.this, OTPVerify.class);
                            intent.putExtra("Mobile", number);
                            startActivity(intent);
                        }
                    }else{
                        inputNumber.setError("Please enter a valid phone number");
                        requestFocus(inputNumber);
                    }
                }else{
                    // With a blank dial code the number is sent with no prefix, for example
                    // "9876543210" unchanged.
                    String mobileno = country_code.getText().toString().trim() + mobileNumber;
                    if(validateMobile()){
                        if (cb.isChecked() && !referralcode.getText().toString().equals("") && !sharedPreferences.contains("Refferedby")) {
                            referralcode.setError("Click on apply to continue");
                            referralcode.requestFocus();
                        }else{
                            Intent intent = new Intent(mobileNumber.this, OTPVerify.class);
                            intent.putExtra("Mobile", mobileno);
                            startActivity(intent);
                        }
                    }else{
                        inputNumber.setError("Please enter a valid phone number");
                        requestFocus(inputNumber);
                    }
                }
            }
        });
        // The permission check runs last, once every view and listener is in place, each time the
        // sign-up screen is created.
        checkPermission();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Granting the permission does nothing further, and any denial opens the settings dialog. When
     * a rationale is due, the request simply continues, so the system prompt appears again.
     */
    private void checkPermission() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                    }
                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        if (response.isPermanentlyDenied()) {
                            showSettingsDialog();
                        } else {
                            showSettingsDialog();
                        }
                    }
                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }
    /**
     * The dialog cannot be cancelled and has only a Settings button, which opens this app's
     * details page. Request code 101 links that page back to onActivityResult.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Camera permission");
        builder.setMessage("The app needs permission to access your camera in order to scan the QRCode. Please grant the permission for the same in the next screen. Thank you");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 101);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the settings page a missing camera permission restarts checkPermission,
        // which brings back the dialog after another denial.
        if (requestCode == 101) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                checkPermission();
            }
        }
    }
    /**
     * The id check keeps validation to the mobile field, and validation runs in afterTextChanged,
     * once the edit is already in the text.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;
        private MyTextWatcher(View view) {
            this.view = view;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
        @Override
        public void afterTextChanged(Editable editable) {
            if (view.getId() == R.id.edit_mobile) {
                validateMobile();
            }
        }
    }
    /**
     * Sets an error and moves focus on each failure and returns true only when the rule passes. An
     * empty field also hides the checkbox. For "IN", 11 digits pass and 12 fail; for other
     * countries "1234567" fails and "12345678" passes. This is also called from the watcher, so
     * errors appear during typing.
     */
    private boolean validateMobile() {
        if (inputNumber.getText().toString().trim().isEmpty()) {
            inputNumber.setError("Please enter a valid phone number");
            requestFocus(inputNumber);
            checkboxlayout.setVisibility(View.GONE);
            return false;
        } else {
            if(country_short_form.equals("IN")) {
                if (inputNumber.getText().toString().trim().length() < 10 || inputNumber.getText().toString().trim().length() > 11) {
                    inputNumber.setError("Please enter a valid number");
                    requestFocus(inputNumber);
                    return false;
                }
            }else{
                if (inputNumber.getText().toString().trim().length() < 8) {
                    inputNumber.setError("Please enter a valid number");
                    requestFocus(inputNumber);
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * The soft keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Any loss of connectivity opens NoInternet on top without finishing this screen, so it stays
     * in the back stack.
     */
    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        if (!isConnected) {
            if (!isConnected) {
                startActivity(new Intent(mobileNumber.this, NoInternet.class));
            }
        }
    }

    /**
     * The spinner is shown before the empty check, and the else branch below dismisses it. The
     * code is trimmed and upper-cased before it is posted.
     */
    public void checkrefferral(){
            progressBar.show();
            if(!referralcode.getText().toString().trim().equals("") && !referralcode.getText().toString().trim().isEmpty()) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("referral_code", referralcode.getText().toString().trim().toUpperCase());
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                        API.referral_check, new JSONObject(params),
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    progressBar.dismiss();
                                    // The response's "message" field decides the outcome:
                                    // "Success", "Failure", or any other text, which is handled
                                    // like a failure.
                                    String status = response.getString("message");
                                    if (status.equals("Success")) {
                                        lottielayout.setVisibility(View.VISIBLE);
                                        lottieAnimationView.setAnimation(R.raw.giftboxeffect);
                                        lottieAnimationView.playAnimation();
                                        String code = referralcode.getText().toString().trim().toUpperCase();
                                        String message = "Your Referral code " + code + " is valid.\n Please complete the sign up process \n to enjoy the offers";
                                        Spannable spanRange = new SpannableString(message);
                                        spanRange.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.primary)), message.indexOf(code), message.indexOf(code) + code.length(),
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        congratulations.setText(spanRange);
                                        // The code is stored as typed, without trim or
                                        // upper-casing. Its presence lets the send button skip the
                                        // Apply check and restores the applied state on the next
                                        // launch.
                                        editor.putString("Refferedby",referralcode.getText().toString());
                                        editor.apply();
                                    }else if(status.equals("Failure")){
                                        referralcode.setError("Please enter a valid Code");
                                        requestFocus(referralcode);
                                        lottielayout.setVisibility(View.GONE);
                                    }else{
                                        progressBar.dismiss();
                                        referralcode.setError("Please enter a valid Code");
                                        requestFocus(referralcode);
                                        lottielayout.setVisibility(View.GONE);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only closes the spinner; no message is shown and no
                        // referral state changes.
                        progressBar.dismiss();
                    }
                });
                AppController.getInstance().addToRequestQueue(jsonObjReq);
            }else{
                progressBar.dismiss();
                referralcode.setError("Enter a valid referral code");
            }

    }

    /**
     * For "IN" the number gets +91 whatever dial code is shown, for example "9876543210" becomes
     * "+919876543210"; for other countries the shown dial code is used. An existing number hides
     * the referral checkbox, and a new number shows it.
     */
    public void CheckUserExist(String contact){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_phone", (country_short_form.equals("IN") ? "+91" : country_code.getText().toString().trim())+contact);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                API.Check_If_Userexists, new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing "exists" key throws JSONException, which is printed and
                            // leaves the checkbox visibility unchanged.
                            Boolean userExists = response.getBoolean("exists");
                            if (userExists) {
                                checkboxlayout.setVisibility(View.GONE);
                            }else{
                                checkboxlayout.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed lookup clears FLAG_NOT_TOUCHABLE on the window and leaves the checkbox
                // as it was.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
        // Each attempt waits 5000 ms, with Volley's default retry count and backoff multiplier.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

}
