/*
 * Launch screen that animates its layout, posts the installed version for a signed-in user, then
 * on every resume reads a pending dynamic link and fetches Remote Config before choosing the next
 * screen. checkforupdate() stores any link in deepLink and writes two feature flags through the
 * shared editor. It then either shows a blocking update sheet or calls Action(). Action() picks
 * the next screen from sign-in state, phone, email, the first-launch flag and deepLink, stores
 * referral or restaurant values through the same editor, and finishes this activity. deepLink is
 * assigned before the Remote Config fetch starts, so it is set by the time Action() reads it.
 */
package the.pixel.factory.app.Test;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.moe.pushlibrary.MoEHelper;
import com.moengage.core.model.AppStatus;

import java.util.HashMap;

import org.json.JSONObject;

import the.pixel.factory.app.AppController;
import the.pixel.factory.app.Filter.UpdateBottomsheet;
import the.pixel.factory.app.R;
import the.pixel.factory.app.RestaurantList;
import the.pixel.factory.app.SharedPreferences.SharedPrefUsers;

public class Splash extends AppCompatActivity{

    private FirebaseAuth.AuthStateListener mAuthListener;

    /**
     * Read once when this activity instance is created. Action() uses this copy, while
     * UpdateVersion() reads the current user again.
     */
    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
    /**
     * Set only by the link listener in checkforupdate(). It stays null when no link is pending or
     * the lookup fails.
     */
    Uri deepLink = null;

    FragmentManager manager;
    AppUpdateManager appUpdateManager;

    /**
     * Supplies isFirstTimeLaunch(), which decides between the intro screens and the later routes
     * in Action().
     */
    PrefManager prefManager;

    UpdateBottomsheet updateBottomsheet;
    ProgressBar progressBar;

    LinearLayout splashlayout;
    @Override
    public void onPause() {
        super.onPause();
        // Zero for both animation resources turns off the window transition when this screen is
        // paused.
        overridePendingTransition(0, 0);
    }

    String updateUrl = "https://play.google.com/store/apps/details?id=the.pixel.factory.app";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Name of the private preferences file that editor writes to. Its keys include user_id,
     * Refferedby, Restaurant, Enabled, hasAC and the two Remote Config flags.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the link and config flow on every resume, not only on creation, so each return to
        // the foreground repeats the routing.
        checkforupdate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        progressBar = findViewById(R.id.progressbar);
        progressBar.setVisibility(View.VISIBLE);
        prefManager = new PrefManager(this);

        manager = getSupportFragmentManager();

        splashlayout = findViewById(R.id.splashlayou);

        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Starts the profile cache and version post while the animation plays. Nothing in routing
        // waits for its result.
        UpdateVersion();

        //Loading the animation
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.splash);
        splashlayout.startAnimation(animation);



    }




    /**
     * Both branches run the same Remote Config flow. The only difference is that the link branch
     * stores deepLink first, so Action() can use it. If the lookup fails, a warning is logged
     * and the no-link branch runs with deepLink left null.
     */
    public void checkforupdate()
    {


        // Shared by the success and failure paths. A null argument selects the no-link branch.
        final OnSuccessListener<PendingDynamicLinkData> onLink = new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)

                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                            Log.e("Link",deepLink.getHost());



                            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

                            // A minimum fetch interval of 0 lets each launch fetch fresh values
                            // instead of reusing cached ones.
                            FirebaseRemoteConfigSettings configSettings =
                                    new FirebaseRemoteConfigSettings.Builder()
                                            .setMinimumFetchIntervalInSeconds(0)
                                            .build();
                            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);


                            // Passing Splash.this scopes the listener to this activity, so the
                            // library drops it when the activity stops.
                            mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(Splash.this, new OnCompleteListener<Boolean>() {
                                @Override
                                public void onComplete(@NonNull Task<Boolean> task) {
                                    // On a failed fetch neither flag is written and the version
                                    // check is skipped. Action() still runs, so startup continues.
                                    if (task.isSuccessful()) {
                                        // These flags are staged on the shared editor and
                                        // written by the apply() that follows.
                                        editor.putBoolean("show_loyalty_sharing",mFirebaseRemoteConfig.getBoolean("show_loyalty_sharing"));
                                        editor.putBoolean("smooth_scrolling",mFirebaseRemoteConfig.getBoolean("smooth_scrolling"));
                                        editor.apply();

                                        // Under Remote Config's static defaults a missing key
                                        // reads as false here and as 0 in the next line. A remote
                                        // value of 0 never exceeds the installed version, so the
                                        // sheet is skipped.
                                        Boolean update_force_required = mFirebaseRemoteConfig.getBoolean("force_update_required_backend");
                                        double new_version_code = mFirebaseRemoteConfig.getDouble("force_update_build_version");
                                        int version_code = getAppVersion(Splash.this);

                                        // Worked example: remote 42.0 against installed 41
                                        // compares as 42.0 > 41, so an update is due. An installed
                                        // version of 42 or higher goes straight to Action().
                                        if(new_version_code>version_code)
                                        {
                                            if(update_force_required)
                                            {
                                                     // With the example values the sheet receives "42.0",
                                                     // because String.valueOf on a double keeps the
                                                     // decimal. Action() is not called, so the user stays
                                                     // on this screen with the sheet.
                                                     updateBottomsheet  = new UpdateBottomsheet(String.valueOf(mFirebaseRemoteConfig.getDouble("force_update_build_version")),"start");
                                                     updateBottomsheet.show(manager,"update");
                                            }
                                            else
                                            {
                                                // A newer build exists but is optional, so routing
                                                // proceeds.
                                                Action();
                                            }
                                        }
                                        else
                                        {
                                            Action();
                                        }
                                    }
                                    else
                                    {
                                        Action();
                                    }
                                }
                            });


                        }
                        else
                        {

                            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

                            FirebaseRemoteConfigSettings configSettings =
                                    new FirebaseRemoteConfigSettings.Builder()
                                            .setMinimumFetchIntervalInSeconds(0)
                                            .build();
                            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);


                            mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(Splash.this, new OnCompleteListener<Boolean>() {
                                @Override
                                public void onComplete(@NonNull Task<Boolean> task) {
                                    if (task.isSuccessful()) {
                                        editor.putBoolean("show_loyalty_sharing",mFirebaseRemoteConfig.getBoolean("show_loyalty_sharing"));
                                        editor.putBoolean("smooth_scrolling",mFirebaseRemoteConfig.getBoolean("smooth_scrolling"));
                                        editor.apply();

                                        Boolean update_force_required = mFirebaseRemoteConfig.getBoolean("force_update_required_backend");
                                        double new_version_code = mFirebaseRemoteConfig.getDouble("force_update_build_version");
                                        int version_code = getAppVersion(Splash.this);

                                        if(new_version_code>version_code)
                                        {
                                            if(update_force_required)
                                            {
                                                updateBottomsheet  = new UpdateBottomsheet(String.valueOf(mFirebaseRemoteConfig.getDouble("force_update_build_version")),"start");
                                                updateBottomsheet.show(manager,"update");
                                            }
                                            else
                                            {
                                                Action();
                                            }
                                        }
                                        else
                                        {
                                            Action();
                                        }
                                    }
                                    else
                                    {
                                        Action();
                                    }
                                }
                            });
                        }

                    }
                };
        // getDynamicLink reads the link from the launching intent. A success with no link passes
        // null, which takes the same branch as a failed lookup.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, onLink)
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Logged, then the no-link branch runs with deepLink left null.
                        Log.w("TAG", "getDynamicLink:onFailure", e);
                        onLink.onSuccess(null);

                    }
                });
    }


    /**
     * Reads the installed versionCode from the package manager. It returns 0 if this package
     * cannot be found, and then any positive remote build version counts as newer.
     */
    private int getAppVersion(Context context){
        int result = 0;
        try {
            result = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    /**
     * Returns null instead of throwing for text that is not a whole number, including a missing
     * parameter. For example, "12" gives 12, while "12a" and null both give null.
     */
    private static Integer parseId(String value) {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * For a signed-in user with a usable email, caches the profile locally and posts the installed
     * version. A signed-in user whose email is null, "" or a single space is left to Action(),
     * which sends it to mobileNumber. With no user nothing happens.
     */
    public void UpdateVersion()
    {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if(user!=null) {
            if (user.getEmail() != null && !user.getEmail().equals("") && !user.getEmail().equals(" ")) {
                // Passes the uid, display name, email and phone as the user object returns them,
                // so a null name or phone is passed on as null.
                SharedPrefUsers.getInstance(getApplicationContext()).UserLogin(user.getUid(), user.getDisplayName(), user.getEmail(), user.getPhoneNumber());

                HashMap<String,String> data = new HashMap<>();
                data.put("user_id",user.getUid());
                // Sent as text, for example "41", because the map, and so the JSON body, holds
                // only strings.
                data.put("app_version",String.valueOf(getAppVersion(Splash.this)));
                JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, API.update_app_version,new JSONObject(data),
                        new Response.Listener<JSONObject>()
                        {
                            // A successful response is ignored.
                            @Override
                            public void onResponse(JSONObject response) {

                            }
                        },
                        new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Clears the not-touchable window flag and shows a toast. Routing
                                // carries on regardless.
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                Toast.makeText(getApplicationContext(),"Oops! There might be a connection issue. Please try again!",Toast.LENGTH_SHORT).show();
                            }
                        }
                );
                // A 5 s initial timeout, one retry and a backoff multiplier of 1.0. Volley raises
                // the timeout by 100% per retry, so the retry waits 10 s.
                postRequest.setRetryPolicy(new DefaultRetryPolicy(5*1000, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(postRequest);
            }
        }
    }

    /**
     * Every path ends in startActivity() and finish(). Signed-in users with a phone and a usable
     * email go to IntroScreens on first launch, otherwise to a restaurant screen. Missing a phone
     * or email sends them to mobileNumber. Signed-out users go to IntroScreens on first launch,
     * else to mobileNumber.
     */
    public void Action() {

        if (user != null) {

            // Every signed-in path stores the uid under user_id before any screen opens.
            editor.putString("user_id",user.getUid());
            editor.apply();

            if (user.getPhoneNumber() != null && !user.getPhoneNumber().isEmpty()) {

                // An email that is null, "" or a single space counts as unusable, the same test
                // UpdateVersion() applies.
                if (user.getEmail() != null && !user.getEmail().isEmpty() && !user.getEmail().equals(" ")) {


                    if (prefManager.isFirstTimeLaunch()) {
                        if(deepLink!=null)
                        {
                            // Only links on the referral host store their code parameter as
                            // Refferedby. Putting a null code removes the key instead.
                            if(deepLink.getHost().equals("refer.app.example"))
                            {
                                editor.putString("Refferedby",deepLink.getQueryParameter("code"));
                                editor.apply();
                            }

                        }

                        Intent intent = new Intent(this, IntroScreens.class);
                        startActivity(intent);
                        progressBar.setVisibility(View.GONE);
                        finish();
                    } else {

                        if(deepLink!=null)
                        {
                            // The host restaurant links are built on (RestaurantInformation's share).
                            if(deepLink.getHost().equals("restaurant.shopdemo.example") && parseId(deepLink.getQueryParameter("ID")) != null)
                            {
                                Intent intent = new Intent(this, RestaurantInformation.class);

                                // parseId() has already confirmed the value parses, so these
                                // parseInt calls do not throw.
                                intent.putExtra("ID",Integer.parseInt(deepLink.getQueryParameter("ID")));
                                // The same restaurant prefs RestaurantSearch sets before opening it.
                                editor.putInt("Restaurant",Integer.parseInt(deepLink.getQueryParameter("ID")));
                                editor.putInt("Enabled", 1);
                                // Removing hasAC clears any value stored for a previously opened
                                // restaurant.
                                editor.remove("hasAC");
                                editor.apply();

                                startActivity(intent);
                                progressBar.setVisibility(View.GONE);
                                finish();
                            }
                            else {

                                Intent intent = new Intent(this, RestaurantList.class);
                                // Tags the caller as "Splash" in the Class extra.
                                intent.putExtra("Class", "Splash");
                                startActivity(intent);
                                progressBar.setVisibility(View.GONE);
                                finish();
                            }
                        }
                        else {

                            Intent intent = new Intent(this, RestaurantList.class);
                            intent.putExtra("Class", "Splash");
                            startActivity(intent);
                            progressBar.setVisibility(View.GONE);
                            finish();
                        }
                    }
                } else {

                    if(deepLink!=null)
                    {
                        if (deepLink.getHost().equals("refer.app.example")) {
                            editor.putString("Refferedby", deepLink.getQueryParameter("code"));
                            editor.apply();
                        }
                    }
                    Intent intent = new Intent(this, mobileNumber.class);
                    progressBar.setVisibility(View.GONE);
                    startActivity(intent);
                    finish();

                }
            } else {

                if(deepLink!=null) {
                    if (deepLink.getHost().equals("refer.app.example")) {
                        editor.putString("Refferedby", deepLink.getQueryParameter("code"));
                        editor.apply();
                    }
                }
                Intent intent = new Intent(this, mobileNumber.class);
                // Marks this device as a fresh install for MoEngage before the phone sign-up
                // screen.
                MoEHelper.getInstance(getApplicationContext()).setAppStatus(AppStatus.INSTALL);
                startActivity(intent);
                progressBar.setVisibility(View.GONE);
                finish();
            }


        } else {

            if (prefManager.isFirstTimeLaunch()) {
                    if(deepLink!=null)
                    {
                        // Unlike the signed-in paths, this one does not check the host, so any
                        // link's code parameter is stored, or the key is removed when code is
                        // absent.
                        editor.putString("Refferedby",deepLink.getQueryParameter("code"));
                        editor.apply();
                    }
                Intent intent = new Intent(this, IntroScreens.class);
                MoEHelper.getInstance(getApplicationContext()).setAppStatus(AppStatus.INSTALL);
                startActivity(intent);
                progressBar.setVisibility(View.GONE);
                finish();
            } else {
                if(deepLink!=null) {
                    editor.putString("Refferedby", deepLink.getQueryParameter("code"));
                    editor.apply();
                }
                MoEHelper.getInstance(getApplicationContext()).setAppStatus(AppStatus.INSTALL);
                Intent intent = new Intent(this, mobileNumber.class);
                startActivity(intent);
                progressBar.setVisibility(View.GONE);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity() also finishes the activities below this one in the task, so pressing
        // back here leaves the app.
        finishAffinity();
    }






}
