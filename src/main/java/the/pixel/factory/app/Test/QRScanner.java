/*
 * Runs a coaster QR scanning screen: decoded text becomes a coaster id, taken either from a path
 * segment of link-style text or from the "code" field of JSON text. With no stored order_id, a
 * signed-in user goes through scan or scanUrl, which create an order on the server, and a null
 * user goes through the guest lookups, which only fetch the coaster. With a stored order_id, the
 * coaster's restaurant and table are compared with the stored ones to reopen the menu, switch
 * table, or cancel and rescan. Every resume runs checkuserstatus, which can block scanning or
 * route to an order or payment screen. All of these steps share one SharedPreferences file and
 * editor.
 */
package the.pixel.factory.app.Test;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.appsflyer.AppsFlyerLib;
import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.budiyev.android.codescanner.ErrorCallback;
import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.zxing.Result;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.moe.pushlibrary.MoEHelper;
import com.moengage.core.Properties;
import com.moengage.firebase.MoEFireBaseHelper;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import the.pixel.factory.app.Aboutus;
import the.pixel.factory.app.AppController;
import the.pixel.factory.app.ContactUs;
import the.pixel.factory.app.InternetCheck.NoInternet;
import the.pixel.factory.app.Loyalty.PearCoins;
import the.pixel.factory.app.OnlinePayment.CustomPayment;
import the.pixel.factory.app.OrderSummary;
import the.pixel.factory.app.R;
import the.pixel.factory.app.RestaurantList;

/**
 * Serves as its own connectivity listener, which opens the offline screen, and as the drawer's
 * item listener. The bottom bar uses the separate anonymous listener in the field below, so tab
 * taps and drawer taps are handled in different places.
 */
public class QRScanner extends AppCompatActivity implements InternetConnectivityListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Bound to the scanner view in onCreate. onResume starts its preview and onPause releases it,
     * so the camera is held only while this screen is in the foreground and is reacquired after
     * every pause.
     */
    private CodeScanner mCodeScanner;
    /**
     * Assigned twice in onCreate: first from the "Items" extra, then overwritten near the end from
     * the "Class" extra. onBackPressed compares the second value with "Items", so the first
     * assignment has no lasting effect.
     */
    String classname;
    /**
     * Shared spinner shown by scan and scanUrl when they start a request and dismissed only in
     * their success listeners. checkuserstatus does not use this field; it builds a local dialog
     * of its own.
     */
    ProgressDialog progressDialog;
    /**
     * Overwritten by every coaster or order response before the value is put into an intent and
     * into the "Restaurant" preference. Several listeners write it, so read it only right after
     * the response that set it.
     */
    int restaurantid;
    /**
     * Stores the cross-screen state this activity reads and writes: "Guest" (1 marks a guest),
     * "order_id", "Restaurant", "Table", "hasAC", "Enabled", "FCM", "freeitem", "NOO" and a few
     * others. Whether "order_id" is present decides which decode branch runs.
     */
    SharedPreferences sharedPreferences;
    /**
     * Name of the preferences file opened in onCreate; every key listed above lives in this one
     * file.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * One editor created in onCreate and reused by every callback. Each apply writes all pending
     * puts and removes, so a change staged in one branch is written by whichever apply comes next.
     */
    SharedPreferences.Editor editor;
    LinearLayout banner;
    TextView bannertext;
    /**
     * Registered in onCreate and removed in onDestroy. Without the removal, the shared checker
     * instance would keep a reference to this activity and keep calling it after it is destroyed.
     */
    InternetAvailabilityChecker mInternetAvailabilityChecker;
    FirebaseAuth mAuth;
    /**
     * Defined in onCreate. When it runs with no signed-in user it opens mobileNumber and finishes
     * this screen; otherwise it stores the uid under "user_id".
     */
    FirebaseAuth.AuthStateListener authStateListener;
    /**
     * Read once in onCreate and not refreshed afterwards. The decode handler tests it for null to
     * choose between the guest lookups and the order-creating scans, and the bottom-bar analytics
     * read its fields when the user is not marked as a guest.
     */
    FirebaseUser user;
    /**
     * Created in onCreate and reused by checkuserstatus to show the blocked popup, so one Dialog
     * instance is filled with that layout each time a blocked response arrives.
     */
    Dialog myDialognew;
    private FirebaseAnalytics mFirebaseAnalytics;
    boolean isResumed;
    NavigationView navigationView;
    /**
     * Used by back handling, by the bottom-bar account tab and by every drawer item, which each
     * close the drawer after acting.
     */
    DrawerLayout drawerLayout;
    Drawer result;
    AccountHeader headerResult;
    FloatingActionButton fab;
    View bottombar;
    /**
     * Copied from the server's "blocked" flag in checkuserstatus. While it is true, the
     * coaster-details responses in both open-order branches return without doing anything, so a
     * blocked user's scans have no visible effect there.
     */
    boolean scanpermission = false;
    /**
     * Read only when the "Class" extra equals "Restaurantinfo". Otherwise it keeps the int default
     * of 0.
     */
    int ID;
    int[] values;


    /**
     * Unregisters the connectivity listener that onCreate added; super is called first, then the
     * listener is removed.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
        isResumed = false;
    }





    @Override
    protected void onRestart() {
        super.onRestart();
        isResumed = true;
    }

    /**
     * Back press closes an open drawer first. Otherwise, if the launching "Class" extra was
     * "Items", it replaces the whole task with RestaurantList. In every other case it falls back
     * to the default behaviour, which finishes this screen.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        }else if(classname.equals("Items")){
            Intent intent =  new Intent(this,RestaurantList.class);
            // NEW_TASK together with CLEAR_TASK leaves RestaurantList as the only activity in the
            // task, and finish() removes this screen explicitly as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Handles the bottom bar. The return value tells the bar whether to show the tapped item as
     * selected, so the account tab returns false and only toggles the drawer, while the scanner
     * tab returns true because this screen is already the scanner.
     */
    BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {

                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.navigation_account:
                            if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                drawerLayout.openDrawer(GravityCompat.START);
                            } else {
                                drawerLayout.closeDrawer(GravityCompat.START);
                            }
                            return false;
                        case R.id.navigation_scanner:
                            return true;
                        case R.id.restaurant:
                            // Leaving for the restaurant list sets "Enabled" to 1 and drops any
                            // stored "hasAC". Every successful coaster scan in this class sets
                            // "Enabled" back to 0 and stores a fresh "hasAC" from the response.
                            editor.putInt("Enabled", 1);
                            editor.apply();
                            if (sharedPreferences.contains("hasAC")) {
                                editor.remove("hasAC");
                                editor.apply();
                            }
                            // Analytics run only when API.beta is false. Firebase and MoEngage
                            // each get a "Restaurant_List_viewed" event with the same timestamp
                            // string and either the label "Guest" or the signed-in user's name,
                            // uid, phone and email.
                            if (!API.beta) {
                                Bundle bundle = new Bundle();
                                // The pattern gives a two-digit day and month, a four-digit year,
                                // 24-hour hours, minutes and seconds, and then the AM/PM marker.
                                // The marker text follows the device's default locale.
                                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault());

                                Date date = new Date();
                                bundle.putString("Timestamp", dateFormat.format(date));
                                // "Guest" equal to 1 chooses the guest label. Any other value
                                // reads the user field captured in onCreate.
                                if (sharedPreferences.getInt("Guest", 0) == 1) {
                                    bundle.putString("Username", "Guest");
                                } else {


                                    bundle.putString("Username", user.getDisplayName());
                                    bundle.putString("UserID", user.getUid());
                                    bundle.putString("UserPhone", user.getPhoneNumber());
                                    bundle.putString("UserEmail", user.getEmail());
                                }
                                mFirebaseAnalytics.logEvent("Restaurant_List_viewed", bundle);

                                Properties properties = new Properties();
                                if (sharedPreferences.getInt("Guest", 0) == 1) {
                                    properties.addAttribute("Username", "Guest")
                                            .addAttribute("UserPhone", "")
                                            .addAttribute("UserEmail", "")
                                            .addAttribute("Timestamp", dateFormat.format(date));


                                } else {
                                    properties.addAttribute("Username", user.getDisplayName())
                                            .addAttribute("UserID", user.getUid())
                                            .addAttribute("UserPhone", user.getPhoneNumber())
                                            .addAttribute("UserEmail", user.getEmail())
                                            .addAttribute("Timestamp", dateFormat.format(date));


                                }
                                MoEHelper.getInstance(getApplicationContext()).trackEvent("Restaurant_List_viewed", properties);

                            }


                            // Opens the restaurant list with "Class" set to "QRscanner". finish()
                            // is not called, so this scanner stays on the back stack beneath it.
                            Intent i1 = new Intent(QRScanner.this, RestaurantList.class);
                            i1.putExtra("Class" ,"QRscanner");
                            startActivity(i1);
                            return true;


                    }
                    return false;
                }
            };


    /**
     * Builds the screen in this order: bottom bar, connectivity listener, scanner view,
     * preferences and editor, drawer header, progress dialog, auth listener, push-token fetch,
     * then the scanner's decode and error callbacks. The preferences and editor must exist before
     * any callback fires, and onResume, which runs next, depends on them through checkuserstatus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.qr_scanner_new);

        // Created here so that checkuserstatus, first called from onResume, always has a dialog to
        // fill when the server reports the user as blocked.
        myDialognew = new Dialog(this);


        try {
            classname = getIntent().getStringExtra("Items");
        } catch (NullPointerException ex) {

        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //setting bottom navigation bar
        bottombar = findViewById(R.id.bottom_bar);
        // The bottom navigation view and the floating button are looked up inside the included
        // bottom bar view rather than on the activity root.
        BottomNavigationView view = bottombar.findViewById(R.id.bottomNavigationView);
        fab = bottombar.findViewById(R.id.fab);
        view.setBackground(null);
        // The first menu item is made non-checkable, so tapping it never leaves it highlighted;
        // this pairs with the account case returning false.
        view.getMenu().getItem(0).setCheckable(false);
        view.setOnNavigationItemSelectedListener(navigationItemSelectedListener);


        // init must run before getInstance can return the checker. The listener added here stays
        // registered until onDestroy.
        InternetAvailabilityChecker.init(this);
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);

        // Captured so that the decode callback below can post its work with runOnUiThread.
        final Activity activity = this;
        CodeScannerView scannerView = findViewById(R.id.scanner_view);
        scannerView.setAutoFocusButtonVisible(false);

        // Opens the shared preferences file and one editor that every later callback writes
        // through.
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        banner = (LinearLayout) findViewById(R.id.banner);
        bannertext = (TextView) findViewById(R.id.bannertext);

        banner.setVisibility(View.GONE);

        // Cancels every notification this app has posted as soon as the scanner screen is created.
        NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();


        //Drawer
         drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
         navigationView = (NavigationView) findViewById(R.id.nav_view);
        View header = navigationView.getHeaderView(0);
        CircleImageView circleImageView = header.findViewById(R.id.profileimage);
        TextView name = header.findViewById(R.id.name);
        TextView contact = header.findViewById(R.id.contact);
        // A signed-in user's header shows the photo URL from the provider entry at index 1, the
        // display name and the phone number. With no user, the app logo and the label "Guest" are
        // shown and the contact line is hidden.
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            Glide.with(this).load(currentUser.getProviderData().get(1).getPhotoUrl()).into(circleImageView);
            name.setText(currentUser.getDisplayName());
            contact.setText(currentUser.getPhoneNumber());
        } else {
            circleImageView.setImageResource(R.drawable.app_logo_new);
            name.setText("Guest");
            contact.setVisibility(View.GONE);
        }


        navigationView.setNavigationItemSelectedListener(this);
        // The toggle is attached to the drawer and synced so its icon matches the drawer's current
        // state, and its arrow is tinted white.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout,  R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        actionBarDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.white));

        // Spinner-style dialog shown by scan and scanUrl while their order request is in flight.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Keeps "user_id" in preferences equal to the current uid and sends a signed-out user to
        // mobileNumber, finishing this screen.
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user1 = firebaseAuth.getCurrentUser();
                if (user1 == null) {
                    startActivity(new Intent(QRScanner.this, mobileNumber.class));
                    finish();
                } else {


                    editor.putString("user_id", user1.getUid());
                    editor.apply();


                }
            }
        };
        // The user fetched here is stored in the field and later decides the guest path. When
        // present, its uid is also set as MoEngage's unique id.
        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        if(user != null)
        {
            // MoEngage: update unique user id
            MoEHelper.getInstance(getApplicationContext()).setUniqueId(user.getUid());

        }


        // Fetches the push token in the background. On success it is cached under "FCM" and handed
        // to MoEngage. On failure the method only logs and returns, so scan and scanUrl find no
        // cached token and fetch one themselves.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.w("Failure", "getInstanceId failed", task.getException());
                    return;
                }

                String newtoken = task.getResult().getToken();

                editor.putString("FCM", newtoken);
                editor.apply();

                //moengage gcm provide token
                MoEFireBaseHelper.getInstance().passPushToken(getApplicationContext(), newtoken);
            }
        });

        // Every successful decode runs through this callback, which chooses among five paths: link
        // text or JSON text, each with or without a stored order_id, and the guest lookups when
        // there is no order and no user.
        mCodeScanner = new CodeScanner(this, scannerView);
        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {
                // The work is posted to the main thread because it shows dialogs and toasts,
                // starts activities and queues Volley requests whose listeners touch this
                // activity's views and fields.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // "freeitem" is reset to false on every decode, before the branch
                            // choice, so no earlier value survives into the new scan.
                            editor.putBoolean("freeitem", false);
                            editor.apply();
                            Log.e("String", result.getText());
                            // The substring test is made on result.toString(), while the id is
                            // later cut from result.getText(). Text that fails the test is treated
                            // as JSON in the else branch further down.
                            if (result.toString().contains("scan.example")) {
                                String url = String.valueOf(result.getText());
                                // the coaster id is the sixth segment of the scanned link
                                String segments[] = url.split("/");
                                Log.e("coasterid", segments[5]);
                                String url1 = segments[5];

                                // A stored order_id means an order is already open. The coaster is
                                // looked up first and compared with the stored "Restaurant" and
                                // "Table" rather than starting a fresh order.
                                if (sharedPreferences.contains("order_id")) {
                                    HashMap<String, String> params = new HashMap<>();


                                    // GET of the coaster details, with the id appended directly to
                                    // the base URL. The response must carry "restaurant_id",
                                    // "table_id" and "AC". A missing field throws JSONException,
                                    // which the catch further down only prints.
                                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, API.coaster_details + url1, null, new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            // A blocked user, as last reported by checkuserstatus,
                                            // gets no action at all from this response.
                                            if (!scanpermission) {

                                                String tableId;
                                                try {
                                                    restaurantid = response.getInt("restaurant_id");
                                                    tableId = response.getString("table_id");

                                                    // "hasAC" is replaced with the new coaster's flag
                                                    // before the branch choice, so all three outcomes
                                                    // below see the scanned coaster's value.
                                                    editor.putBoolean("hasAC", response.getBoolean("AC"));
                                                    editor.apply();

                                                    // data[0] boxes restaurantid as an Integer and
                                                    // data[1] holds the table string. Integer.equals
                                                    // compares values against the boxed stored int. The
                                                    // array is never reassigned, which lets the inner
                                                    // switch-table listener read it.
                                                    Object[] data = new Object[10];

                                                    data[0] = restaurantid;
                                                    data[1] = tableId;
                                                    // Same restaurant and same table means the user
                                                    // rescanned the coaster they already sit at, so the
                                                    // menu reopens with the stored values. "Table"
                                                    // defaults to null here, so when that key is absent
                                                    // this branch never matches.
                                                    if (data[0].equals(sharedPreferences.getInt("Restaurant", 0)) && data[1].equals(sharedPreferences.getString("Table", null))) {


                                                        restaurantid = sharedPreferences.getInt("Restaurant", 0);

                                                        String tableno = sharedPreferences.getString("Table", "");


                                                        // Reopens the menu with "Class" set to "Scanner". No
                                                        // server call is made and order_id is kept.
                                                        Intent i = new Intent(QRScanner.this, MenuListAfterScanning.class);
                                                        i.putExtra("Restaurant", restaurantid);
                                                        i.putExtra("table", tableno);
                                                        i.putExtra("Class", "Scanner");


                                                        editor.putInt("Restaurant", restaurantid);
                                                        editor.putInt("Enabled", 0);
                                                        editor.apply();

                                                        startActivity(i);
                                                    } else if (data[0].equals(sharedPreferences.getInt("Restaurant", 0)) && !data[1].equals(sharedPreferences.getString("Table", ""))) {

                                                        // Same restaurant, different table. For example,
                                                        // stored Restaurant 12 and Table "4" with a coaster
                                                        // returning 12 and "7" lands here. The server is
                                                        // asked to move the order, and only after it
                                                        // succeeds is "Table" rewritten to "7".
                                                        try {

                                                            // The body carries the open order_id, the new table
                                                            // from the coaster and the old table from
                                                            // preferences. The old table defaults to "" when the
                                                            // key is missing.
                                                            HashMap<String, Object> para = new HashMap<>();
                                                            para.put("order_id", sharedPreferences.getString("order_id", null));
                                                            para.put("new_table_no", data[1]);
                                                            para.put("old_table_no", sharedPreferences.getString("Table", ""));

                                                            Log.e("para in scan", new Gson().toJson(para));
                                                            JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(com.android.volley.Request.Method.POST, API.switchTable, new JSONObject(para), new Response.Listener<JSONObject>() {
                                                                @Override
                                                                public void onResponse(JSONObject response) {
                                                                    try {

                                                                        // On success, restaurant and table are re-read from
                                                                        // the captured data array. order_id is written back
                                                                        // unchanged, and "Table" becomes the new table, so
                                                                        // the next scan of this coaster takes the first
                                                                        // branch.
                                                                        String orderid = sharedPreferences.getString("order_id", null);
                                                                        restaurantid = Integer.parseInt(String.valueOf(data[0]));
                                                                        String tableno = String.valueOf(data[1]);


                                                                        Intent i = new Intent(QRScanner.this, MenuListAfterScanning.class);

                                                                        i.putExtra("Restaurant", restaurantid);
                                                                        i.putExtra("table", tableno);
                                                                        i.putExtra("Class", "Scanner");

                                                                        editor.putInt("Restaurant", restaurantid);
                                                                        editor.putString("order_id", orderid);
                                                                        editor.putInt("Enabled", 0);

                                                                        editor.putString("Table", tableno);
                                                                        editor.apply();

                                                                        // In this branch "QRScanned" goes to Facebook and
                                                                        // Firebase with restaurant, table and a username,
                                                                        // and it does so without the API.beta check the
                                                                        // other scan paths apply.
                                                                        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                                                                        Bundle bundle = new Bundle();
                                                                        bundle.putInt("Restaurant_id", restaurantid);
                                                                        bundle.putString("Table", tableno);
                                                                        if (sharedPreferences.getInt("Guest", 0) == 1) {
                                                                            bundle.putString("Username", "Guest");
                                                                        } else {


                                                                            bundle.putString("Username", user.getDisplayName());
                                                                        }
                                                                        AppEventsLogger logger = AppEventsLogger.newLogger(QRScanner.this);
                                                                        logger.logEvent("QRScanned", bundle);


                                                                        mFirebaseAnalytics.logEvent("QRScanned", bundle);
                                                                        startActivity(i);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }, new com.android.volley.Response.ErrorListener() {
                                                                @Override
                                                                public void onErrorResponse(VolleyError error) {
                                                                    // A failed table switch leaves "Table" and
                                                                    // "Restaurant" as they were and does not navigate,
                                                                    // so the user can scan again.
                                                                    Toast.makeText(QRScanner.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
                                                                }
                                                            });
                                                            AppController.getInstance().addToRequestQueue(jsonObjectRequest1);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                    } else {
                                                        // cancel the order then scan the new coaster
                                                        try {
                                                            // Reached when the coaster's restaurant differs from
                                                            // the stored "Restaurant", whose default is 0. For
                                                            // example, stored 12 and scanned 15 lands here. The
                                                            // open order is cancelled on the server, and the
                                                            // coaster is then scanned as a fresh order.
                                                            HashMap<String, String> para = new HashMap<>();
                                                            para.put("order_id", sharedPreferences.getString("order_id", null));
                                                            JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(com.android.volley.Request.Method.POST, API.cancel_order, new JSONObject(para), new Response.Listener<JSONObject>() {
                                                                @Override
                                                                public void onResponse(JSONObject response) {
                                                                    try {

                                                                        // "offerclicked" and "order_id" must be gone before
                                                                        // the rescan. Otherwise the next decode would
                                                                        // compare against the cancelled order instead of
                                                                        // starting a new one. The rescan runs only after the
                                                                        // cancel succeeds; a failed cancel leaves everything
                                                                        // as it was and shows the connection toast.
                                                                        editor.remove("offerclicked");
                                                                        editor.remove("order_id");
                                                                        editor.apply();
                                                                        // Rescans with the same link segment through
                                                                        // scanUrl, which now takes the no-order route and
                                                                        // stores the new order_id from its response.
                                                                        scanUrl(url1);

                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }, new com.android.volley.Response.ErrorListener() {
                                                                @Override
                                                                public void onErrorResponse(VolleyError error) {
                                                                    Toast.makeText(QRScanner.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
                                                                }
                                                            });
                                                            AppController.getInstance().addToRequestQueue(jsonObjectRequest1);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // The coaster lookup itself failed, so nothing is
                                            // changed and only the toast is shown.
                                            Toast.makeText(QRScanner.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    AppController.getInstance().addToRequestQueue(jsonObjectRequest);
                                } else {
                                    // With no order and no signed-in user, the guest lookup runs
                                    // and the return skips scanUrl. Otherwise scanUrl creates an
                                    // order for this coaster.
                                    if (user == null) {
                                        scanguestUrl(url1);
                                        return;
                                    }
                                    scanUrl(url1);


                                }


                            } else {

                                // Non-link text follows the same three-way comparison as the link
                                // branch, but the coaster id comes from the "code" field of the
                                // text parsed as a JSON object. Text that is not JSON, or that
                                // lacks "code", throws JSONException, which the catch below prints
                                // without any message to the user.
                                if (sharedPreferences.contains("order_id")) {


                                    try {
                                        JSONObject object = new JSONObject(result.getText());

                                        HashMap<String, String> params = new HashMap<>();


                                        // Same coaster lookup as the link branch, built from
                                        // object.getString("code") instead of a path segment.
                                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, API.coaster_details + object.getString("code"), null, new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                if (!scanpermission) {

                                                    String tableId;
                                                    try {
                                                        restaurantid = response.getInt("restaurant_id");
                                                        tableId = response.getString("table_id");

                                                        editor.putBoolean("hasAC", response.getBoolean("AC"));
                                                        editor.apply();

                                                        Object data[] = new Object[10];
                                                        data[0] = restaurantid;
                                                        data[1] = tableId;
                                                        // Same rule as the link branch: matching restaurant
                                                        // and table reopens the menu from stored values,
                                                        // matching restaurant alone switches table, and
                                                        // anything else cancels and rescans.
                                                        if (data[0].equals(sharedPreferences.getInt("Restaurant", 0)) && data[1].equals(sharedPreferences.getString("Table", null))) {


                                                            JSONObject object = new JSONObject(result.getText());
                                                            restaurantid = sharedPreferences.getInt("Restaurant", 0);

                                                            String tableno = sharedPreferences.getString("Table", "");


                                                            Intent i = new Intent(QRScanner.this, MenuListAfterScanning.class);
                                                            i.putExtra("Restaurant", restaurantid);
                                                            i.putExtra("table", tableno);
                                                            i.putExtra("Class", "Scanner");


                                                            editor.putInt("Restaurant", restaurantid);
                                                            editor.putInt("Enabled", 0);
                                                            editor.apply();

                                                            startActivity(i);
                                                        } else if (data[0].equals(sharedPreferences.getInt("Restaurant", 0)) && !data[1].equals(sharedPreferences.getString("Table", ""))) {

                                                            try {

                                                                HashMap<String, Object> para = new HashMap<>();
                                                                para.put("order_id", sharedPreferences.getString("order_id", null));
                                                                para.put("new_table_no", data[1]);
                                                                para.put("old_table_no", sharedPreferences.getString("Table", ""));

                                                                Log.e("para in scan", new Gson().toJson(para));
                                                                // Same switch-table request and success handling as
                                                                // the link branch. On success it rewrites "Table",
                                                                // keeps order_id and starts the menu.
                                                                JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(com.android.volley.Request.Method.POST, API.switchTable, new JSONObject(para), new Response.Listener<JSONObject>() {
                                                                    @Override
                                                                    public void onResponse(JSONObject response) {
                                                                        try {

                                                                            String orderid = sharedPreferences.getString("order_id", null);
                                                                            restaurantid = Integer.parseInt(String.valueOf(data[0]));
                                                                            String tableno = String.valueOf(data[1]);


                                                                            Intent i = new Intent(QRScanner.this, MenuListAfterScanning.class);

                                                                            i.putExtra("Restaurant", restaurantid);
                                                                            i.putExtra("table", tableno);
                                                                            i.putExtra("Class", "Scanner");

                                                                            editor.putInt("Restaurant", restaurantid);
                                                                            editor.putString("order_id", orderid);
                                                                            editor.putInt("Enabled", 0);

                                                                            editor.putString("Table", tableno);
                                                                            editor.apply();

                                                                            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                                                                            Bundle bundle = new Bundle();
                                                                            bundle.putInt("Restaurant_id", restaurantid);
                                                                            bundle.putString("Table", tableno);
                                                                            if (sharedPreferences.getInt("Guest", 0) == 1) {
                                                                                bundle.putString("Username", "Guest");
                                                                            } else {


                                                                                bundle.putString("Username", user.getDisplayName());
                                                                            }
                                                                            AppEventsLogger logger = AppEventsLogger.newLogger(QRScanner.this);
                                                                            logger.logEvent("QRScanned", bundle);


                                                                            mFirebaseAnalytics.logEvent("QRScanned", bundle);
                                                                            startActivity(i);
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                }, new com.android.volley.Response.ErrorListener() {
                                                                    @Override
                                                                    public void onErrorResponse(VolleyError error) {
                                                                        Toast.makeText(QRScanner.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                });
                                                                AppController.getInstance().addToRequestQueue(jsonObjectRequest1);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        } else {
                                                            // cancel the order then scan the new coaster
                                                            try {
                                                                HashMap<String, String> para = new HashMap<>();
                                                                para.put("order_id", sharedPreferences.getString("order_id", null));
                                                                JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(com.android.volley.Request.Method.POST, API.cancel_order, new JSONObject(para), new com.android.volley.Response.Listener<JSONObject>() {
                                                                    @Override
                                                                    public void onResponse(JSONObject response) {
                                                                        try {

                                                                            // Same cleanup as the link branch; see the comment
                                                                            // there.
                                                                            editor.remove("offerclicked");
                                                                            editor.remove("order_id");
                                                                            editor.apply();

                                                                            // Rescans through scan with the raw JSON text, the
                                                                            // counterpart of scanUrl in the link branch.
                                                                            scan(result.getText());
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                }, new com.android.volley.Response.ErrorListener() {
                                                                    @Override
                                                                    public void onErrorResponse(VolleyError error) {
                                                                        Toast.makeText(QRScanner.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                });
                                                                AppController.getInstance().addToRequestQueue(jsonObjectRequest1);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Toast.makeText(QRScanner.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                } else if (user == null) {
                                    scanguest(result.getText());
                                } else {
                                    scan(result.getText());

                                }

                            }


                        } catch (Exception e) {
                            // Any other runtime failure inside the decode handler, such as a link
                            // with too few segments, prints the trace and shows the wrong-code
                            // popup, whose OK button recreates the screen.
                            e.printStackTrace();
                            showerrorpopup();
                        }
                    }
                });
            }
        });
        // Scanner errors, including a camera that cannot open, lead to the camera-permission
        // check.
        mCodeScanner.setErrorCallback(new ErrorCallback() {
            @Override
            public void onError(@NonNull Exception error) {

                checkPermission();
            }
        });


        // Reads the "Class" extra that onBackPressed checks. "Restaurantinfo" additionally stores
        // the "ID" extra.
        Intent  intent = getIntent();
        classname = intent.getStringExtra("Class");
        if(classname.equals("Restaurantinfo")){
            ID = intent.getIntExtra("ID",0);
        }

    }


    /**
     * Runs the user-status check before restarting the preview, so every return to this screen
     * re-queries the server for a block and for current orders.
     */
    @Override
    protected void onResume() {
        super.onResume();

        checkuserstatus();
        mCodeScanner.startPreview();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResumed = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Frees the camera whenever the screen leaves the foreground; onResume starts the preview
        // again.
        mCodeScanner.releaseResources();
        isResumed = true;
    }


    /**
     * Asks the server for a signed-in user's status: the block flag, an "NOO" count and the list
     * of current orders. It then either blocks the screen, clears stale order keys or routes by
     * the order's status. Guests skip the request entirely.
     */
    public void checkuserstatus() {


               if (sharedPreferences.getInt("Guest", 0) != 1) {

                   // This local dialog shadows the progress dialog field and is dismissed in both
                   // the success and the error listener.
                   final ProgressDialog progressDialog;
                   progressDialog = new ProgressDialog(this);
                   progressDialog.setMessage("Please wait..");
                   progressDialog.show();
                   FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                   HashMap<String, String> para = new HashMap<>();

                   // The uid comes from the current auth user at call time, not from the field
                   // captured in onCreate.
                   para.put("user_id", user.getUid());
                   JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.userstatus, new JSONObject(para), new Response.Listener<JSONObject>() {
                       @Override
                       public void onResponse(JSONObject response) {
                           try {
                               Intent intent = new Intent();
                               Log.e("Response", response.toString());

                               progressDialog.dismiss();
                               // Only a response whose text is exactly "[]" skips the rest. Any
                               // other response is read for "blocked", "NOO" and "currentOrders",
                               // and a missing key throws JSONException, which the catch prints.
                               if (response.toString().equals("[]")) {

                                   Log.e("No", "Previous order remaining");

                               } else {


                                   Log.e("user_block", "" + response.getBoolean("blocked"));
                                   // Stores the block flag for the scan handlers before deciding
                                   // whether to show the popup, so an unblocked response clears an
                                   // earlier block.
                                   scanpermission = (response.getBoolean("blocked"));
                                   boolean blocked = response.getBoolean("blocked");
                                   final TextView contactSupport;
                                   Button closeButton;
                                   // The blocked popup cannot be cancelled by touch or back. Its
                                   // close button finishes this screen, and its support link opens
                                   // mail and then finishes, so both ways out leave the scanner.
                                   if (blocked) {
                                       myDialognew.setContentView(R.layout.blockedpopup);
                                       myDialognew.setCanceledOnTouchOutside(false);
                                       myDialognew.setCancelable(false);
                                       Window window = myDialognew.getWindow();
                                       contactSupport = (TextView) myDialognew.findViewById(R.id.yay);
                                       closeButton = (Button) myDialognew.findViewById(R.id.button2);

                                       closeButton.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               finish();
                                           }
                                       });
                                       contactSupport.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {

                                               // ACTION_VIEW on a mailto URI hands the address to a
                                               // mail app, with the subject extra filled in.
                                               Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:support@company.example"));

                                               emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Enquiry/Feedback");

                                               startActivity(emailIntent);
                                               finish();
                                           }
                                       });
                                       // Full-width, content-height window with a transparent
                                       // background, so only the layout's own drawing shows.
                                       window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                       myDialognew.getWindow().setBackgroundDrawable(
                                               new ColorDrawable(Color.TRANSPARENT));
                                       myDialognew.show();

                                   }
                                   // "NOO" is stored as an int for other screens. It is read
                                   // before "currentOrders", so if it is missing the orders list
                                   // is not processed.
                                   editor.putInt("NOO", response.getInt("NOO"));
                                   editor.apply();

                                   JSONArray jsonArray1 = response.getJSONArray("currentOrders");


                                   // An empty orders list removes "order_id", "hasAC" and
                                   // "restaurant_category", so the next decode takes the no-order
                                   // path and creates a new order.
                                   if (jsonArray1.toString().equals("[]")) {

                                       Log.e("No", "Previous order remaining");
                                       if (sharedPreferences.contains("order_id")) {

                                           editor.remove("order_id");
                                           editor.apply();
                                       }
                                       if (sharedPreferences.contains("hasAC")) {

                                           editor.remove("hasAC");
                                           editor.apply();
                                       }
                                       if (sharedPreferences.contains("restaurant_category")) {

                                           editor.remove("restaurant_category");
                                           editor.apply();
                                       }


                                   } else {


                                       // Each entry overwrites "order_id" with its "_id", so after
                                       // several entries the last one's id is stored. Each entry's
                                       // status may start a screen and finish this one.
                                       for (int i = 0; i < jsonArray1.length(); i++) {

                                           JSONObject object = jsonArray1.getJSONObject(i);
                                           editor.putString("order_id", object.getString("_id"));
                                           editor.apply();

                                           String status = object.getString("status");


                                           // A freshly scanned order keeps the user here with
                                           // "order_id" set, so the next decode goes through the
                                           // restaurant and table comparison.
                                           if (status.equals("coasterscanned")) {

                                               // no action for this status

                                           } else if (status.equals("addedtocart")) {
                                               // An order with items in the cart but "order_more"
                                               // false is cancelled. CancelOrder recreates this
                                               // screen on success, which runs the status check
                                               // again.
                                               JSONArray batches = object.getJSONArray("batch");
                                               JSONArray carts = object.getJSONArray("cart");
                                               if (!object.getBoolean("order_more")) {
                                                   CancelOrder();
                                               }

                                           } else if (status.equals("orderplaced")) {
                                               // Placed order: with a non-empty cart, OrderSummary
                                               // opens with Status "null" when "order_more" is
                                               // false, or OrderList when it is true. An empty cart
                                               // opens OrderSummary with Status "Placed".
                                               JSONArray carts = object.getJSONArray("cart");

                                               if (!carts.toString().equals("[]")) {
                                                   if (!object.getBoolean("order_more")) {
                                                       intent = new Intent(QRScanner.this, OrderSummary.class);
                                                       intent.putExtra("Class", "QRScanner");
                                                       intent.putExtra("Status", "null");
                                                       startActivity(intent);
                                                       finish();
                                                   } else {
                                                       intent = new Intent(QRScanner.this, OrderList.class);
                                                       intent.putExtra("Class", "QRScanner");
                                                       startActivity(intent);
                                                       finish();
                                                   }

                                               } else {
                                                   intent = new Intent(QRScanner.this, OrderSummary.class);
                                                   intent.putExtra("Class", "QRScanner");
                                                   intent.putExtra("Status", "Placed");
                                                   startActivity(intent);
                                                   finish();
                                               }


                                           } else if (status.equals("orderaccepted")) {


                                               // Accepted order follows the placed-order rules,
                                               // except that an empty cart sends Status
                                               // "Accepted1".
                                               JSONArray carts = object.getJSONArray("cart");

                                               if (!carts.toString().equals("[]")) {
                                                   if (!object.getBoolean("order_more")) {
                                                       intent = new Intent(QRScanner.this, OrderSummary.class);
                                                       intent.putExtra("Class", "QRScanner");
                                                       intent.putExtra("Status", "null");
                                                       startActivity(intent);
                                                       finish();
                                                   } else {
                                                       intent = new Intent(QRScanner.this, OrderList.class);
                                                       intent.putExtra("Class", "QRScanner");
                                                       startActivity(intent);
                                                       finish();
                                                   }


                                               } else {
                                                   intent = new Intent(QRScanner.this, OrderSummary.class);
                                                   intent.putExtra("Class", "QRScanner");
                                                   intent.putExtra("Status", "Accepted1");
                                                   startActivity(intent);
                                                   finish();

                                               }


                                           } else if (status.equals("getbill")) {
                                               // "getbill" and "paymentcomplete" both open
                                               // CustomPayment, while "paymentcash" opens OTPCash.
                                               // Any status not listed leaves the user on the
                                               // scanner.
                                               intent = new Intent(QRScanner.this, CustomPayment.class);
                                               intent.putExtra("Class", "QRScanner");
                                               startActivity(intent);
                                               finish();


                                           } else if (status.equals("paymentcash")) {
                                               intent = new Intent(QRScanner.this, OTPCash.class);
                                               intent.putExtra("Class", "QRScanner");
                                               startActivity(intent);
                                               finish();


                                           } else if (status.equals("paymentcomplete")) {
                                               intent = new Intent(QRScanner.this, CustomPayment.class);
                                               intent.putExtra("Class", "QRScanner");
                                               startActivity(intent);
                                               finish();


                                           }
                                       }
                                   }
                               }

                           } catch (JSONException e) {
                               // A malformed or incomplete response is only printed. The spinner
                               // was already dismissed at the start of the listener.
                               e.printStackTrace();
                           }
                       }
                   }, new Response.ErrorListener() {
                       @Override
                       public void onErrorResponse(VolleyError error) {
                           // A failed request dismisses the spinner and shows a toast.
                           // scanpermission and the stored order keys keep their earlier values.
                           progressDialog.dismiss();
                           Toast.makeText(QRScanner.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
                       }
                   });
                   AppController.getInstance().addToRequestQueue(jsonObjectRequest);

               }


           }






    /**
     * Requests the camera permission through Dexter. A grant does nothing here, because onResume
     * restarts the preview when the screen returns.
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
                        // Only a permanent denial opens the settings dialog. A plain denial does
                        // nothing, and the next scanner error asks again.
                        if (response.isPermanentlyDenied()) {
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues straight to the system prompt without showing a custom
                        // rationale first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Offers the app's system settings page as the only way forward, since a permanently denied
     * permission can no longer be requested in-app.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Camera permission");
        builder.setMessage("The app needs permission to access your camera in order to scan the QRCode. Please grant the permission for the same in the next screen. Thank you");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The "package" URI with this app's package name opens its details page. Request
                // code 101 is passed, but onActivityResult does not look at it.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 101);
            }
        });
        // Non-cancellable, with Settings as its only button.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onResume restarts the preview after the settings page.
    }




    /**
     * Guest path for JSON text: looks up the coaster and opens the menu without creating an order.
     * Nothing is written to "order_id", so later decodes still take the no-order branch.
     */
    public void scanguest(final String result) {

        try {
            // Text that is not JSON, or that has no "code" field, is caught by the empty catch
            // below, and the scan is dropped without any message.
            JSONObject object = new JSONObject(result);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, API.coaster_details + object.getString("code"), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // Stores restaurant, table and "hasAC" from the response and sets
                        // "Enabled" to 0, the same keys a signed-in scan writes, minus the order
                        // keys.
                        restaurantid = response.getInt("restaurant_id");
                        String tablenumber = response.getString("table_id");
                        Intent intent = new Intent(QRScanner.this, MenuListAfterScanning.class);

                        intent.putExtra("Restaurant", restaurantid);
                        intent.putExtra("table", tablenumber);
                        intent.putExtra("Class", "Scanner");

                        editor.putInt("Restaurant", restaurantid);

                        editor.putInt("Enabled", 0);
                        editor.putBoolean("hasAC", response.getBoolean("AC"));

                        editor.putString("Table", tablenumber);

                        editor.apply();

                        // Unless API.beta is true, the same "QRScanned" event goes to Facebook,
                        // Firebase, AppsFlyer and MoEngage with timestamp, restaurant, table and
                        // user fields, or the label "Guest".
                        if (!API.beta) {

                            Bundle bundle = new Bundle();
                            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault());

                            Date date = new Date();
                            bundle.putString("Timestamp", dateFormat.format(date));
                            bundle.putInt("Restaurant_id", restaurantid);
                            bundle.putString("Table", tablenumber);
                            if (sharedPreferences.getInt("Guest", 0) == 1) {
                                bundle.putString("Username", "Guest");
                            } else {

                                bundle.putString("Username", user.getDisplayName());
                                bundle.putString("UserID", user.getUid());
                                bundle.putString("UserPhone", user.getPhoneNumber());
                                bundle.putString("UserEmail", user.getEmail());
                            }
                            AppEventsLogger logger = AppEventsLogger.newLogger(QRScanner.this);
                            logger.logEvent("QRScanned", bundle);

                            mFirebaseAnalytics.logEvent("QRScanned", bundle);

                            Map<String, Object> eventValue = new HashMap();
                            if (sharedPreferences.getInt("Guest", 0) == 1) {
                                eventValue.put("Username", "Guest");
                            } else {


                                eventValue.put("Username", user.getDisplayName());
                                eventValue.put("UserID", user.getUid());
                                eventValue.put("UserPhone", user.getPhoneNumber());
                                eventValue.put("UserEmail", user.getEmail());
                            }

                            eventValue.put("Timestamp", dateFormat.format(date));
                            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "QRScanned",
                                    eventValue);

                            Properties properties = new Properties();
                            if (sharedPreferences.getInt("Guest", 0) == 1) {
                                properties.addAttribute("Username", "Guest")
                                        .addAttribute("Timestamp", dateFormat.format(date));


                            } else {


                                properties.addAttribute("Username", user.getDisplayName())
                                        .addAttribute("UserID", user.getUid())
                                        .addAttribute("UserPhone", user.getPhoneNumber())
                                        .addAttribute("UserEmail", user.getEmail())
                                        .addAttribute("Timestamp", dateFormat.format(date));


                            }
                            MoEHelper.getInstance(getApplicationContext()).trackEvent("QRScanned", properties);

                        }
                        // Navigation happens after the analytics whether or not they ran. A
                        // missing response field throws before this line, so the menu does not
                        // open.
                        startActivity(intent);

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Toast.makeText(QRScanner.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();


                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        } catch (JSONException ex) {

        }

    }


    /**
     * Same guest lookup as scanguest, but the coaster id is already the link segment, so no JSON
     * parsing is needed and no parse failure can occur here.
     */
    public void scanguestUrl(String url1) {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, API.coaster_details + url1, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    restaurantid = response.getInt("restaurant_id");
                    String tablenumber = response.getString("table_id");
                    Intent intent = new Intent(QRScanner.this, MenuListAfterScanning.class);

                    intent.putExtra("Restaurant", restaurantid);
                    intent.putExtra("table", tablenumber);
                    intent.putExtra("Class", "Scanner");

                    editor.putInt("Restaurant", restaurantid);

                    editor.putInt("Enabled", 0);
                    editor.putBoolean("hasAC", response.getBoolean("AC"));

                    editor.putString("Table", tablenumber);

                    editor.apply();

                    if (!API.beta) {

                        Bundle bundle = new Bundle();
                        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault());

                        Date date = new Date();
                        bundle.putString("Timestamp", dateFormat.format(date));
                        bundle.putInt("Restaurant_id", restaurantid);
                        bundle.putString("Table", tablenumber);
                        if (sharedPreferences.getInt("Guest", 0) == 1) {
                            bundle.putString("Username", "Guest");
                        } else {

                            bundle.putString("Username", user.getDisplayName());
                            bundle.putString("UserID", user.getUid());
                            bundle.putString("UserPhone", user.getPhoneNumber());
                            bundle.putString("UserEmail", user.getEmail());
                        }
                        AppEventsLogger logger = AppEventsLogger.newLogger(QRScanner.this);
                        logger.logEvent("QRScanned", bundle);

                        mFirebaseAnalytics.logEvent("QRScanned", bundle);

                        Map<String, Object> eventValue = new HashMap();
                        if (sharedPreferences.getInt("Guest", 0) == 1) {
                            eventValue.put("Username", "Guest");
                        } else {


                            eventValue.put("Username", user.getDisplayName());
                            eventValue.put("UserID", user.getUid());
                            eventValue.put("UserPhone", user.getPhoneNumber());
                            eventValue.put("UserEmail", user.getEmail());
                        }

                        eventValue.put("Timestamp", dateFormat.format(date));
                        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "QRScanned",
                                eventValue);

                        Properties properties = new Properties();
                        if (sharedPreferences.getInt("Guest", 0) == 1) {
                            properties.addAttribute("Username", "Guest")
                                    .addAttribute("Timestamp", dateFormat.format(date));


                        } else {


                            properties.addAttribute("Username", user.getDisplayName())
                                    .addAttribute("UserID", user.getUid())
                                    .addAttribute("UserPhone", user.getPhoneNumber())
                                    .addAttribute("UserEmail", user.getEmail())
                                    .addAttribute("Timestamp", dateFormat.format(date));


                        }
                        MoEHelper.getInstance(getApplicationContext()).trackEvent("QRScanned", properties);

                    }
                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(QRScanner.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();

            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);


    }

    /**
     * Creates an order for a signed-in user from JSON scan text. It posts the coaster id, the
     * user's identity and a push token, then stores the returned order and opens the menu. The
     * token comes from the "FCM" cache when present and is fetched first otherwise.
     */
    public void scan(final String result) {
        try {

            // This local user shadows the field and is read fresh from FirebaseAuth for this call.
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            // Shown before any request is queued. Only the success listeners dismiss it.
            progressDialog.show();
            HashMap<String, String> parms = new HashMap<>();
            // A cached token lets the request go out at once. Without one, the token fetch runs
            // first and the request is built in its callback.
            if (sharedPreferences.contains("FCM")) {
                Log.e("Step", "Scan 1");
                Log.e("Step", result);

                try {
                    JSONObject object = new JSONObject(result);
                    String token = sharedPreferences.getString("FCM", "");
                    editor.putString("FCM", token);
                    editor.apply();

                    // Body fields: coaster_id from the JSON "code", uid, display name, email and
                    // phone, the push token, and a device type of "android".
                    parms.put("coaster_id", object.getString("code"));
                    parms.put("user_id", user.getUid());
                    parms.put("user_name", user.getDisplayName());
                    parms.put("user_email", user.getEmail());
                    parms.put("user_phone", user.getPhoneNumber());
                    parms.put("Fcm_id", token);
                    parms.put("user_device_type", "android");



                    // The response must carry "restaurant_id", "table_id", "_id" and "AC". A
                    // missing field throws JSONException, which is printed, and the menu is not
                    // opened.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.newuser, new JSONObject(parms), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                progressDialog.dismiss();
                                restaurantid = response.getInt("restaurant_id");
                                String tablenumber = response.getString("table_id");
                                Intent intent = new Intent(QRScanner.this, MenuListAfterScanning.class);

                                intent.putExtra("Restaurant", restaurantid);
                                intent.putExtra("table", tablenumber);
                                intent.putExtra("Class", "Scanner");

                                editor.putInt("Restaurant", restaurantid);

                                // Besides the order keys, this cached-token path resets "todindex"
                                // to "" and "freeitem" to false. Storing "_id" as "order_id" makes
                                // later decodes take the open-order branch.
                                editor.putString("todindex","");
                                editor.putBoolean("freeitem",false);
                                editor.putString("order_id", response.getString("_id"));
                                editor.putBoolean("hasAC", response.getBoolean("AC"));

                                editor.putInt("Enabled", 0);

                                editor.putString("Table", tablenumber);

                                editor.apply();

                                //moengage gcm provide token
                                MoEFireBaseHelper.getInstance().passPushToken(getApplicationContext(), token);

                                if (!API.beta) {


                                    Bundle bundle = new Bundle();
                                    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault());

                                    Date date = new Date();
                                    bundle.putString("Timestamp", dateFormat.format(date));
                                    bundle.putInt("Restaurant_id", restaurantid);
                                    bundle.putString("Table", tablenumber);
                                    if (sharedPreferences.getInt("Guest", 0) == 1) {
                                        bundle.putString("Username", "Guest");
                                    } else {

                                        bundle.putString("Username", user.getDisplayName());
                                        bundle.putString("UserID", user.getUid());
                                        bundle.putString("UserPhone", user.getPhoneNumber());
                                        bundle.putString("UserEmail", user.getEmail());
                                    }
                                    AppEventsLogger logger = AppEventsLogger.newLogger(QRScanner.this);
                                    logger.logEvent("QRScanned", bundle);

                                    mFirebaseAnalytics.logEvent("QRScanned", bundle);

                                    Map<String, Object> eventValue = new HashMap();
                                    if (sharedPreferences.getInt("Guest", 0) == 1) {
                                        eventValue.put("Username", "Guest");
                                    } else {


                                        eventValue.put("Username", user.getDisplayName());
                                        eventValue.put("UserID", user.getUid());
                                        eventValue.put("UserPhone", user.getPhoneNumber());
                                        eventValue.put("UserEmail", user.getEmail());
                                    }

                                    eventValue.put("Timestamp", dateFormat.format(date));
                                    AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "QRScanned",
                                            eventValue);

                                    // For a guest, MoEngage gets empty strings for the id, phone
                                    // and email attributes, so every event carries the same
                                    // attribute set.
                                    Properties properties = new Properties();
                                    if (sharedPreferences.getInt("Guest", 0) == 1) {
                                        properties.addAttribute("Username", "Guest")
                                                .addAttribute("UserID", "")
                                                .addAttribute("UserPhone", "")
                                                .addAttribute("UserEmail", "")
                                                .addAttribute("Timestamp", dateFormat.format(date));


                                    } else {


                                        properties.addAttribute("Username", user.getDisplayName())
                                                .addAttribute("UserID", user.getUid())
                                                .addAttribute("UserPhone", user.getPhoneNumber())
                                                .addAttribute("UserEmail", user.getEmail())
                                                .addAttribute("Timestamp", dateFormat.format(date));


                                    }
                                    MoEHelper.getInstance(getApplicationContext()).trackEvent("QRScanned", properties);

                                }
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }


                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Timeout, server and parse errors show the wrong-code popup, which
                            // recreates on OK. Network errors and any other error type show a
                            // toast and recreate immediately.
                            if (error instanceof TimeoutError) {
                                showerrorpopup();
                            } else if (error instanceof ServerError) {
                                showerrorpopup();
                            } else if (error instanceof NetworkError) {

                                Toast.makeText(QRScanner.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
                                // recreate() rebuilds this activity, and its onResume reruns
                                // checkuserstatus and restarts the preview.
                                recreate();

                            } else if (error instanceof ParseError) {
                                showerrorpopup();
                            } else {
                                Toast.makeText(QRScanner.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
                                recreate();
                            }

                        }
                    });
                    AppController.getInstance().addToRequestQueue(jsonObjectRequest);
                } catch (JSONException ex) {
                    Log.e("Scanerror", ex.getMessage());
                    showerrorpopup();
                    ex.printStackTrace();
                }

            } else {
                Log.e("Step", "Scan 2");
                // No cached token: it is fetched first, and the order request is built only inside
                // the completion callback.
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // A failed token fetch shows the same layout as showerrorpopup, built
                        // inline here. OK dismisses it and recreates the screen.
                        if (!task.isSuccessful()) {
                            final Dialog dialog = new Dialog(QRScanner.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.wrong_qrcode_scanned_dialog);
                            TextView textView = dialog.findViewById(R.id.ok);
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    dialog.dismiss();
                                    recreate();
                                }
                            });
                            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            dialog.show();
                        } else {
                            try {
                                // The fetched token is cached under "FCM", so later scans take the
                                // cached branch.
                                JSONObject object = new JSONObject(result);
                                String token = task.getResult().getToken();
                                editor.putString("FCM", token);
                                editor.apply();

                                parms.put("coaster_id", object.getString("code"));
                                parms.put("user_id", user.getUid());
                                parms.put("user_name", user.getDisplayName());
                                parms.put("user_email", user.getEmail());
                                parms.put("user_phone", user.getPhoneNumber());
                                parms.put("Fcm_id", token);
                                parms.put("user_device_type", "android");



                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.newuser, new JSONObject(parms), new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        String tableId;

                                        try {
                                            progressDialog.dismiss();
                                            restaurantid = response.getInt("restaurant_id");
                                            tableId = response.getString("table_id");
                                            Intent intent = new Intent(QRScanner.this, MenuListAfterScanning.class);

                                            intent.putExtra("Restaurant", restaurantid);
                                            intent.putExtra("table", tableId);
                                            intent.putExtra("Class", "Scanner");

                                            editor.putInt("Restaurant", restaurantid);
                                            editor.putBoolean("hasAC", response.getBoolean("AC"));
                                            // Unlike the cached-token branch, this one does not
                                            // reset "todindex" or "freeitem". "freeitem" was
                                            // already set to false when the code was decoded.
                                            editor.putString("order_id", response.getString("_id"));

                                            editor.putInt("Enabled", 0);

                                            editor.putString("Table", tableId);

                                            editor.apply();

                                            //moengage gcm provide token
                                            MoEFireBaseHelper.getInstance().passPushToken(getApplicationContext(), token);

                                            if (!API.beta) {


                                                Bundle bundle = new Bundle();
                                                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault());

                                                Date date = new Date();
                                                bundle.putString("Timestamp", dateFormat.format(date));
                                                bundle.putInt("Restaurant_id", restaurantid);
                                                bundle.putString("Table", tableId);
                                                if (sharedPreferences.getInt("Guest", 0) == 1) {
                                                    bundle.putString("Username", "Guest");
                                                } else {

                                                    bundle.putString("Username", user.getDisplayName());
                                                    bundle.putString("UserID", user.getUid());
                                                    bundle.putString("UserPhone", user.getPhoneNumber());
                                                    bundle.putString("UserEmail", user.getEmail());
                                                }
                                                AppEventsLogger logger = AppEventsLogger.newLogger(QRScanner.this);
                                                logger.logEvent("QRScanned", bundle);

                                                mFirebaseAnalytics.logEvent("QRScanned", bundle);

                                                Map<String, Object> eventValue = new HashMap();
                                                if (sharedPreferences.getInt("Guest", 0) == 1) {
                                                    eventValue.put("Username", "Guest");
                                                } else {


                                                    eventValue.put("Username", user.getDisplayName());
                                                    eventValue.put("UserID", user.getUid());
                                                    eventValue.put("UserPhone", user.getPhoneNumber());
                                                    eventValue.put("UserEmail", user.getEmail());
                                                }

                                                eventValue.put("Timestamp", dateFormat.format(date));
                                                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "QRScanned",
                                                        eventValue);

                                                Properties properties = new Properties();
                                                if (sharedPreferences.getInt("Guest", 0) == 1) {
                                                    properties.addAttribute("Username", "Guest")
                                                            .addAttribute("UserID", "")
                                                            .addAttribute("UserPhone", "")
                                                            .addAttribute("UserEmail", "")
                                                            .addAttribute("Timestamp", dateFormat.format(date));


                                                } else {


                                                    properties.addAttribute("Username", user.getDisplayName())
                                                            .addAttribute("UserID", user.getUid())
                                                            .addAttribute("UserPhone", user.getPhoneNumber())
                                                            .addAttribute("UserEmail", user.getEmail())
                                                            .addAttribute("Timestamp", dateFormat.format(date));


                                                }
                                                MoEHelper.getInstance(getApplicationContext()).trackEvent("QRScanned", properties);

                                            }
                                            startActivity(intent);
                                        } catch (JSONException e) {
                                            e.printStackTrace();

                                        }


                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (error instanceof TimeoutError) {
                                            showerrorpopup();
                                        } else if (error instanceof ServerError) {
                                            showerrorpopup();
                                        } else if (error instanceof NetworkError) {

                                            Toast.makeText(QRScanner.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
                                            recreate();

                                        } else if (error instanceof ParseError) {
                                            showerrorpopup();
                                        } else {
                                            Toast.makeText(QRScanner.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
                                            recreate();
                                        }

                                    }
                                });
                                AppController.getInstance().addToRequestQueue(jsonObjectRequest);
                            } catch (JSONException ex) {
                                Log.e("Scanerror", ex.getMessage());
                                showerrorpopup();
                                ex.printStackTrace();
                            }
                        }

                    }
                });

            }

        } catch (Exception e) {
            // Any exception not caught inside is printed here.
            e.printStackTrace();
        }
    }


    /**
     * Creates an order the same way as scan, but takes the coaster id directly from a link
     * segment, so no JSON parsing happens in either token branch.
     */
    public void scanUrl(String url) {

        try {

            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
           // Shown before queueing and dismissed only by the success listeners, as in scan.
           progressDialog.show();
            HashMap<String, String> parms = new HashMap<>();
            if (sharedPreferences.contains("FCM")) {
                Log.e("Step", "Scan 3");

                    String token = sharedPreferences.getString("FCM", "");
                    editor.putString("FCM", token);
                    editor.apply();

                    parms.put("coaster_id", url);
                    parms.put("user_id", user.getUid());
                    parms.put("user_name", user.getDisplayName());
                    parms.put("user_email", user.getEmail());
                    parms.put("user_phone", user.getPhoneNumber());
                    parms.put("Fcm_id", token);
                    parms.put("user_device_type", "android");



                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.newuser, new JSONObject(parms), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                progressDialog.dismiss();
                                restaurantid = response.getInt("restaurant_id");
                                String tablenumber = response.getString("table_id");
                                Intent intent = new Intent(QRScanner.this, MenuListAfterScanning.class);

                                intent.putExtra("Restaurant", restaurantid);
                                intent.putExtra("table", tablenumber);
                                intent.putExtra("Class", "Scanner");

                                editor.putInt("Restaurant", restaurantid);

                                // Same key updates as scan's cached-token path: "todindex"
                                // cleared, "freeitem" false, and order_id, hasAC, Enabled and
                                // Table written from the response.
                                editor.putString("todindex","");
                                editor.putBoolean("freeitem",false);
                                editor.putString("order_id", response.getString("_id"));
                                editor.putBoolean("hasAC", response.getBoolean("AC"));

                                editor.putInt("Enabled", 0);

                                editor.putString("Table", tablenumber);

                                editor.apply();

                                //moengage gcm provide token
                                MoEFireBaseHelper.getInstance().passPushToken(getApplicationContext(), token);

                                if (!API.beta) {
                                    Bundle bundle = new Bundle();
                                    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault());

                                    Date date = new Date();
                                    bundle.putString("Timestamp", dateFormat.format(date));
                                    bundle.putInt("Restaurant_id", restaurantid);
                                    bundle.putString("Table", tablenumber);
                                    if (sharedPreferences.getInt("Guest", 0) == 1) {
                                        bundle.putString("Username", "Guest");
                                    } else {

                                        bundle.putString("Username", user.getDisplayName());
                                        bundle.putString("UserID", user.getUid());
                                        bundle.putString("UserPhone", user.getPhoneNumber());
                                        bundle.putString("UserEmail", user.getEmail());
                                    }
                                    AppEventsLogger logger = AppEventsLogger.newLogger(QRScanner.this);
                                    logger.logEvent("QRScanned", bundle);

                                    mFirebaseAnalytics.logEvent("QRScanned", bundle);

                                    Map<String, Object> eventValue = new HashMap();
                                    if (sharedPreferences.getInt("Guest", 0) == 1) {
                                        eventValue.put("Username", "Guest");
                                    } else {


                                        eventValue.put("Username", user.getDisplayName());
                                        eventValue.put("UserID", user.getUid());
                                        eventValue.put("UserPhone", user.getPhoneNumber());
                                        eventValue.put("UserEmail", user.getEmail());
                                    }

                                    eventValue.put("Timestamp", dateFormat.format(date));
                                    AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "QRScanned",
                                            eventValue);

                                    Properties properties = new Properties();
                                    if (sharedPreferences.getInt("Guest", 0) == 1) {
                                        properties.addAttribute("Username", "Guest")
                                                .addAttribute("UserID", "")
                                                .addAttribute("UserPhone", "")
                                                .addAttribute("UserEmail", "")
                                                .addAttribute("Timestamp", dateFormat.format(date));


                                    } else {


                                        properties.addAttribute("Username", user.getDisplayName())
                                                .addAttribute("UserID", user.getUid())
                                                .addAttribute("UserPhone", user.getPhoneNumber())
                                                .addAttribute("UserEmail", user.getEmail())
                                                .addAttribute("Timestamp", dateFormat.format(date));


                                    }
                                    MoEHelper.getInstance(getApplicationContext()).trackEvent("QRScanned", properties);

                                }
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }


                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (error instanceof TimeoutError) {
                                showerrorpopup();
                            } else if (error instanceof ServerError) {
                                showerrorpopup();
                            } else if (error instanceof NetworkError) {

                                Toast.makeText(QRScanner.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
                                recreate();

                            } else if (error instanceof ParseError) {
                                showerrorpopup();
                            } else {
                                Toast.makeText(QRScanner.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
                                recreate();
                            }

                        }
                    });
                    AppController.getInstance().addToRequestQueue(jsonObjectRequest);

            }

            else {
                Log.e("Step", "Scan 4");
                // No cached token: it is fetched first, then cached under "FCM" and used in the
                // order request.
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            final Dialog dialog = new Dialog(QRScanner.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.wrong_qrcode_scanned_dialog);
                            TextView textView = dialog.findViewById(R.id.ok);
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    dialog.dismiss();
                                    recreate();
                                }
                            });
                            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            dialog.show();
                        } else {
                            try {
                                String token = task.getResult().getToken();
                                editor.putString("FCM", token);
                                editor.apply();

                                parms.put("coaster_id", url);
                                parms.put("user_id", user.getUid());
                                parms.put("user_name", user.getDisplayName());
                                parms.put("user_email", user.getEmail());
                                parms.put("user_phone", user.getPhoneNumber());
                                parms.put("Fcm_id", token);
                                parms.put("user_device_type", "android");



                                // Same request, response fields and error mapping as the cached
                                // branch above, with the freshly fetched token.
                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.newuser, new JSONObject(parms), new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        String tableId;

                                        try {
                                            progressDialog.dismiss();
                                            restaurantid = response.getInt("restaurant_id");
                                            tableId = response.getString("table_id");
                                            Intent intent = new Intent(QRScanner.this, MenuListAfterScanning.class);

                                            intent.putExtra("Restaurant", restaurantid);
                                            intent.putExtra("table", tableId);
                                            intent.putExtra("Class", "Scanner");

                                            editor.putInt("Restaurant", restaurantid);
                                            editor.putBoolean("hasAC", response.getBoolean("AC"));
                                            editor.putString("order_id", response.getString("_id"));

                                            editor.putInt("Enabled", 0);

                                            editor.putString("Table", tableId);

                                            editor.apply();

                                            //moengage gcm provide token
                                            MoEFireBaseHelper.getInstance().passPushToken(getApplicationContext(), token);

                                            if (!API.beta) {

                                                Bundle bundle = new Bundle();
                                                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault());

                                                Date date = new Date();
                                                bundle.putString("Timestamp", dateFormat.format(date));
                                                bundle.putInt("Restaurant_id", restaurantid);
                                                bundle.putString("Table", tableId);
                                                if (sharedPreferences.getInt("Guest", 0) == 1) {
                                                    bundle.putString("Username", "Guest");
                                                } else {

                                                    bundle.putString("Username", user.getDisplayName());
                                                    bundle.putString("UserID", user.getUid());
                                                    bundle.putString("UserPhone", user.getPhoneNumber());
                                                    bundle.putString("UserEmail", user.getEmail());
                                                }
                                                AppEventsLogger logger = AppEventsLogger.newLogger(QRScanner.this);
                                                logger.logEvent("QRScanned", bundle);

                                                mFirebaseAnalytics.logEvent("QRScanned", bundle);

                                                Map<String, Object> eventValue = new HashMap();
                                                if (sharedPreferences.getInt("Guest", 0) == 1) {
                                                    eventValue.put("Username", "Guest");
                                                } else {


                                                    eventValue.put("Username", user.getDisplayName());
                                                    eventValue.put("UserID", user.getUid());
                                                    eventValue.put("UserPhone", user.getPhoneNumber());
                                                    eventValue.put("UserEmail", user.getEmail());
                                                }

                                                eventValue.put("Timestamp", dateFormat.format(date));
                                                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "QRScanned",
                                                        eventValue);

                                                Properties properties = new Properties();
                                                if (sharedPreferences.getInt("Guest", 0) == 1) {
                                                    properties.addAttribute("Username", "Guest")
                                                            .addAttribute("UserID", "")
                                                            .addAttribute("UserPhone", "")
                                                            .addAttribute("UserEmail", "")
                                                            .addAttribute("Timestamp", dateFormat.format(date));


                                                } else {


                                                    properties.addAttribute("Username", user.getDisplayName())
                                                            .addAttribute("UserID", user.getUid())
                                                            .addAttribute("UserPhone", user.getPhoneNumber())
                                                            .addAttribute("UserEmail", user.getEmail())
                                                            .addAttribute("Timestamp", dateFormat.format(date));


                                                }
                                                MoEHelper.getInstance(getApplicationContext()).trackEvent("QRScanned", properties);

                                            }
                                            startActivity(intent);
                                        } catch (JSONException e) {
                                            e.printStackTrace();

                                        }


                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (error instanceof TimeoutError) {
                                            showerrorpopup();
                                        } else if (error instanceof ServerError) {
                                            showerrorpopup();
                                        } else if (error instanceof NetworkError) {

                                            Toast.makeText(QRScanner.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
                                            recreate();

                                        } else if (error instanceof ParseError) {
                                            showerrorpopup();
                                        } else {
                                            Toast.makeText(QRScanner.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
                                            recreate();
                                        }

                                    }
                                });
                                AppController.getInstance().addToRequestQueue(jsonObjectRequest);
                            } catch (Exception ex) {
                                // This catch takes any Exception, since there is no parsing here.
                                // A failure while building or queueing the request logs the
                                // message and shows the wrong-code popup.
                                Log.e("Scanerror", String.valueOf(ex.getMessage()));
                                showerrorpopup();
                                ex.printStackTrace();

                            }
                        }

                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * Losing connectivity opens the offline screen on top of this one without finishing it.
     * Regaining connectivity does nothing here.
     */
    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        if (!isConnected) {
            if (!isConnected) {
                Intent intent = new Intent(QRScanner.this, NoInternet.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Wrong-code popup with a transparent, full-width window. Its OK button dismisses it and
     * recreates the activity, which restarts the scanner and reruns the status check.
     */
    public void showerrorpopup(){

        final Dialog dialog = new Dialog(QRScanner.this);
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.wrong_qrcode_scanned_dialog);
        TextView textView = dialog.findViewById(R.id.ok);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                recreate();
            }
        });
        // Width is set after the content view, and the window stretches to the screen width while
        // fitting the content height.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();

    }

    /**
     * Drawer menu handler. Each item starts its screen and closes the drawer. Returning false
     * means no drawer item stays highlighted.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The orders list replaces this screen, because finish() follows the start.
        if(id == R.id.orders){
            startActivity(new Intent(getApplicationContext(), PreviousOrdersList.class));
            finish();
            drawerLayout.closeDrawers();
        }
        else if(id ==R.id.coupon){
            Intent intent = new Intent(getApplicationContext(), CouponActivity.class);
            // NEW_TASK with CLEAR_TASK leaves CouponActivity as the only activity in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            drawerLayout.closeDrawers();
        }
        else if (id == R.id.refernearn) {
            Intent intent = new Intent(getApplicationContext(), Referral.class);
            startActivity(intent);
            drawerLayout.closeDrawers();
        } else if (id == R.id.pearcoins) {


            // A guest gets a non-cancellable prompt whose only button opens mobileNumber with
            // "Class" "Coupon" and finishes this screen. A signed-in user opens PearCoins
            // directly.
            if (sharedPreferences.getInt("Guest", 0) == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.app_name);
                builder.setIcon(R.drawable.icon);
                builder.setMessage("Please login to view your loyalty coins. Thank you!")
                        .setCancelable(false)
                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(getApplicationContext(), mobileNumber.class);
                                intent.putExtra("Class", "Coupon");
                                startActivity(intent);
                                finish();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

            }
            else {

                Intent intent = new Intent(getApplicationContext(), PearCoins.class);
                startActivity(intent);
            }
            drawerLayout.closeDrawers();

        } else if (id == R.id.aboutus) {
            startActivity(new Intent(getApplicationContext(), Aboutus.class));
            finish();
            drawerLayout.closeDrawers();
        } else if (id == R.id.rateus) {
            // Tries the store app's page for this package first. If no activity handles that URI,
            // ActivityNotFoundException switches to the web store page for the same package.
            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
            }

            drawerLayout.closeDrawers();
        } else if (id == R.id.contactus) {
            Intent intent = new Intent(getApplicationContext(), ContactUs.class);
            startActivity(intent);

            drawerLayout.closeDrawers();

        } else if (id == R.id.logout) {
            // A guest just goes to the login screen, with auth and preferences left untouched. A
            // signed-in user is signed out, every preference key is cleared and MoEngage logs out
            // the user.
            if (sharedPreferences.getInt("Guest", 0) == 1) {
                Intent intent = new Intent(getApplicationContext(), mobileNumber.class);
                startActivity(intent);
                finish();


            } else {
                FirebaseAuth.getInstance().signOut();
                Intent intent = new Intent(getApplicationContext(), mobileNumber.class);
                // These flags clear the task so no earlier screen stays under the login screen.
                // finish() does not end this method, so the preference clearing below still runs.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                if (sharedPreferences.contains("order_id")) {
                    editor.remove("order_id");
                    editor.apply();
                }
                // clear() removes every key in the file, including "FCM" and "Guest", so the next
                // scan fetches a new token.
                editor.clear();
                editor.apply();
                MoEHelper.getInstance(getApplicationContext()).logoutUser();
            }
            drawerLayout.closeDrawers();
        }

        return false;
    }
    /**
     * Cancels the stored order on the server. On success it removes "order_id" and recreates the
     * screen, which runs checkuserstatus again through onResume.
     */
    public void CancelOrder() {

        HashMap<String, String> para = new HashMap<>();
        // Uses whatever "order_id" is stored. When checkuserstatus calls this, that is the id its
        // loop has just written.
        para.put("order_id", sharedPreferences.getString("order_id", null));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, API.cancel_order, new JSONObject(para), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    editor.remove("order_id");
                    editor.apply();
                    recreate();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored: "order_id" stays stored and no message is shown.
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }
}
