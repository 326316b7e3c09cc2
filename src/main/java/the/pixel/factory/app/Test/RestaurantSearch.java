/*
 * Runs a restaurant search screen: a text box sends queries to the server, a panel lists past
 * searches from the local database, and a horizontal strip shows nearby restaurants fetched once
 * at start. Each non-blank edit posts the query, blocks touch until the reply arrives, and refills
 * the result list behind restaurantSearchAdapter; the RestaurantSearchInterface callbacks Nodata
 * and SearchData then switch the empty state. Taps on results, recommendations or history rows are
 * caught by RecyclerTouchListener and passed to ClickListener handlers. Those handlers save the
 * chosen id in shared preferences, record the name in local history, log analytics outside beta
 * and open RestaurantInformation. MyJsonArrayRequest lets these POSTs send a JSON object and read
 * a JSON array back.
 */
package the.pixel.factory.app.Test;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import the.pixel.factory.app.Adapter.RestaurantAdapter;
import the.pixel.factory.app.Adapter.RestaurantSearchAdapter;
import the.pixel.factory.app.Adapter.SearchHistoryAdapter;
import the.pixel.factory.app.Adapter.SearchRestaurantRecommenedAdapter;
import the.pixel.factory.app.AppController;
import the.pixel.factory.app.Database.AppDatabase;
import the.pixel.factory.app.Database.Search;
import the.pixel.factory.app.Interface.RestaurantSearchInterface;
import the.pixel.factory.app.Models.RecommendedRestaurants;
import the.pixel.factory.app.Models.Restaurants;
import the.pixel.factory.app.R;

/**
 * Holds the views, the two data lists and the preference editor that every listener below shares.
 * appDatabase is assigned partway through onCreate, after the first touch listener is registered
 * but before any tap can reach it.
 */
public class RestaurantSearch extends AppCompatActivity implements RestaurantSearchInterface {
    /**
     * Shows rows from the local Search table; the adapter is rebuilt in both onCreate and
     * onResume.
     */
    RecyclerView localsearchrecycler;
    AppDatabase appDatabase;
    EditText search;
    ConstraintLayout resultlayout, searchlayout, recentlayout;
    SearchHistoryAdapter searchHistoryAdapter;
    TextView clear;
    Bundle mArgs;
    RestaurantAdapter adapter;
    RecyclerView restaurantlistrecycler, recommendedrestaurantrecycler;
    RestaurantSearchAdapter restaurantSearchAdapter;
    /**
     * Filled by getRecommeded from the nearby-restaurant endpoint and shown in the horizontal
     * strip. Rows are only ever added, so each reply appends to what is already there.
     */
    private List<Restaurants> restaurantsList;
    /**
     * Holds the current search results. onCreate hands this same list object to
     * restaurantSearchAdapter, so prepareGuestlist clears and refills it in place and then
     * notifies that adapter instead of creating a new one.
     */
    private List<RecommendedRestaurants> recommendedRestaurants;
    RelativeLayout progressbarlayout;
    LinearLayout nodata;
    /**
     * Name of the private preferences file that holds the chosen restaurant id and the "Enabled",
     * "hasAC" and "Guest" values read and written here.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedPreferences;
    /**
     * One editor is shared by every click handler. Each write is followed by apply, so values are
     * committed asynchronously but are visible to sharedPreferences reads right away.
     */
    SharedPreferences.Editor editor;
    SearchRestaurantRecommenedAdapter searchRestaurantRecommenedAdapter;
    ImageView back;
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Attached to the search box in onCreate. Only onTextChanged does any work, so the visible
     * panel and the request both follow every single edit.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Blank or whitespace-only text, for example "   ", shows the history panel again and
            // hides the results without sending a request.
            if (search.getText().toString().trim().equals("")) {
                resultlayout.setVisibility(View.GONE);
                searchlayout.setVisibility(View.VISIBLE);
            } else {
                // Every non-blank keystroke starts a new request. Typing "piz" sends three, for
                // "p", "pi" and "piz", and prepareGuestlist drops any reply whose query no longer
                // matches the box.
                prepareGuestlist();
                searchlayout.setVisibility(View.GONE);
                resultlayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The history adapter is rebuilt from a fresh query on every resume, and the recent section
     * shows again when the table has rows (after a clear or a first search). On first launch this
     * repeats the setup already done in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();

        searchHistoryAdapter = new SearchHistoryAdapter(RestaurantSearch.this, appDatabase.SearchDao().getallSearchquery());
        recentlayout.setVisibility(searchHistoryAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(RestaurantSearch.this);
        localsearchrecycler.setLayoutManager(mLayoutManager);
        localsearchrecycler.setAdapter(searchHistoryAdapter);

    }

    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, because they look up ids
        // inside search_dashboard.
        setContentView(R.layout.search_dashboard);
        localsearchrecycler = findViewById(R.id.recycler_view_recently_searched);
        restaurantlistrecycler = findViewById(R.id.result_recycler);
        recommendedrestaurantrecycler = findViewById(R.id.recycler_view_recommended);
        search = findViewById(R.id.search);
        // Gives the box input focus as soon as the screen opens.
        search.requestFocus();
        searchlayout = findViewById(R.id.searchlayout);
        resultlayout = findViewById(R.id.result_layout);
        recentlayout = findViewById(R.id.recentlayout);
        nodata = findViewById(R.id.nodata);
        clear = findViewById(R.id.clear);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mArgs = getIntent().getBundleExtra("Bundle");
        restaurantsList = new ArrayList<>();
        recommendedRestaurants = new ArrayList<>();
        progressbarlayout = findViewById(R.id.progressbarlayout);
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // This adapter is bound to recommendedRestaurants by reference. It is attached to the
        // result recycler only when a search reply contains rows.
        restaurantSearchAdapter = new RestaurantSearchAdapter(RestaurantSearch.this, this.recommendedRestaurants, this);
        // The screen opens on the history panel. The result layout appears only once the box holds
        // non-blank text.
        resultlayout.setVisibility(View.GONE);
        searchlayout.setVisibility(View.VISIBLE);
        // Handles taps on the horizontal strip. Positions index
        // searchRestaurantRecommenedAdapter.restaurantsList, and that adapter is only assigned
        // when getRecommeded's reply is parsed.
        recommendedrestaurantrecycler.addOnItemTouchListener(new RestaurantSearch.RecyclerTouchListener(RestaurantSearch.this, recommendedrestaurantrecycler, new RestaurantSearch.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The id is saved even when the restaurant is coming soon. Only the branch below
                // opens the detail screen; a coming-soon tap stores the id and does nothing else.
                editor.putInt("Restaurant", searchRestaurantRecommenedAdapter.restaurantsList.get(position).getId());
                editor.apply();
                if (!searchRestaurantRecommenedAdapter.restaurantsList.get(position).isComingSoon()) {
                    progressbarlayout.setVisibility(View.VISIBLE);
                    editor.putInt("Enabled", 1);
                    editor.apply();
                    // Any stored "hasAC" value is removed, so no value from an earlier pick
                    // remains for this one.
                    if (sharedPreferences.contains("hasAC")){
                        editor.remove("hasAC");
                        editor.apply();
                    }
                    Intent intent = new Intent(RestaurantSearch.this, RestaurantInformation.class);
                    intent.putExtra("Class", "Restaurant");
                    intent.putExtra("ID", searchRestaurantRecommenedAdapter.restaurantsList.get(position).getId());

                    FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                    // Analytics are sent only when API.beta is false. Guests are logged under the
                    // name "Guest"; signed-in users are logged with the display name, uid, phone
                    // and email from the current Firebase user. The same event name and bundle go
                    // to both the Facebook logger and Firebase.
                    if (!API.beta) {
                        Bundle analytics = new Bundle();
                        StringBuilder dateTime = new StringBuilder();
                        // The pattern gives day/month/year, a dash, the time on a 24-hour clock,
                        // then an AM/PM marker, all formatted with the device's default locale.
                        dateTime.append(new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                        analytics.putString("Timestamp", dateTime.toString());
                        if (sharedPreferences.getInt("Guest", 0) == 1) {
                            analytics.putString("Username", "Guest");
                        } else {
                            analytics.putString("Username", currentUser.getDisplayName());
                            analytics.putString("UserID", currentUser.getUid());
                            analytics.putString("UserPhone", currentUser.getPhoneNumber());
                            analytics.putString("UserEmail", currentUser.getEmail());
                        }
                        AppEventsLogger logger = AppEventsLogger.newLogger(RestaurantSearch.this);
                        logger.logEvent("restaurant_visited", analytics);
                        mFirebaseAnalytics.logEvent("restaurant_visited", analytics);
                    }
                    // The restaurant name is passed to deleteByUserId and then inserted as a new
                    // Search row. A pick from the strip therefore also feeds the recent list that
                    // onResume shows next time.
                    Search search1 = new Search();
                    search1.setSearchquery(searchRestaurantRecommenedAdapter.restaurantsList.get(position).getName());
                    appDatabase.SearchDao().deleteByUserId(searchRestaurantRecommenedAdapter.restaurantsList.get(position).getName());
                    appDatabase.SearchDao().insert(search1);
                    // The progress layout is hidden again before leaving. finish closes the search
                    // screen, so Back from the details does not return here.
                    progressbarlayout.setVisibility(View.GONE);
                    RestaurantSearch.this.startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        appDatabase = AppDatabase.getAppDatabase(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Handles taps on search results. Positions index
        // restaurantSearchAdapter.restaurantsListFiltered, and the list is read again when the
        // history reply arrives, so the position is resolved against its contents at that moment.
        restaurantlistrecycler.addOnItemTouchListener(new RestaurantSearch.RecyclerTouchListener(this, restaurantlistrecycler, new RestaurantSearch.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The id is stored before any network call, so it is saved even if the history
                // post fails or the restaurant is coming soon.
                editor.putInt("Restaurant", restaurantSearchAdapter.restaurantsListFiltered.get(position).getId());
                editor.apply();
                // For signed-in users, navigation waits until the server answers the history post.
                // Guests take the else branch and go straight to the details screen.
                if (sharedPreferences.getInt("Guest", 0) != 1) {
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("user_id", user.getUid());
                    params.put("search_query", restaurantSearchAdapter.restaurantsListFiltered.get(position).getName());
                    // Sends a body of the form {"user_id": uid, "search_query": name}. The reply
                    // object History is not read; its arrival only triggers the steps below.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.addsearchhistory, new JSONObject(params), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject History) {
                            try {
                                // Coming-soon restaurants are skipped here as well. For them the
                                // tap only stores the id and posts the history.
                                if (!restaurantSearchAdapter.restaurantsListFiltered.get(position).isComingSoon()) {
                                    editor.putInt("Enabled", 1);
                                    editor.apply();
                                    if (sharedPreferences.contains("hasAC")){
                                        editor.remove("hasAC");
                                        editor.apply();
                                    }
                                    Intent intent = new Intent(RestaurantSearch.this, RestaurantInformation.class);
                                    intent.putExtra("ID", restaurantSearchAdapter.restaurantsListFiltered.get(position).getId());
                                    intent.putExtra("Class", "Restaurant");
                                    FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                                    if (!API.beta) {
                                        Bundle analytics = new Bundle();
                                        StringBuilder dateTime = new StringBuilder();
                                        dateTime.append(new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                                        analytics.putString("Timestamp", dateTime.toString());
                                        if (sharedPreferences.getInt("Guest", 0) == 1) {
                                            analytics.putString("Username", "Guest");
                                        } else {
                                            analytics.putString("Username", currentUser.getDisplayName());
                                            analytics.putString("UserID", currentUser.getUid());
                                            analytics.putString("UserPhone", currentUser.getPhoneNumber());
                                            analytics.putString("UserEmail", currentUser.getEmail());
                                        }
                                        AppEventsLogger logger = AppEventsLogger.newLogger(RestaurantSearch.this);
                                        logger.logEvent("restaurant_visited", analytics);
                                        mFirebaseAnalytics.logEvent("restaurant_visited", analytics);
                                    }
                                    Search search = new Search();
                                    appDatabase.SearchDao().deleteByUserId(restaurantSearchAdapter.restaurantsListFiltered.get(position).getName());
                                    search.setSearchquery(restaurantSearchAdapter.restaurantsListFiltered.get(position).getName());
                                    appDatabase.SearchDao().insert(search);
                                    // Unlike the guest branch and the strip handler, this path
                                    // does not call finish, so the search screen stays on the back
                                    // stack beneath the details.
                                    RestaurantSearch.this.startActivity(intent);
                                }
                            } catch (Exception e) {
                                // Any exception while navigating is printed and the tap ends
                                // there, with no screen change.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        // On an error response nothing further happens: no navigation, no local
                        // history row and no analytics.
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                    AppController.getInstance().addToRequestQueue(jsonObjectRequest);
                } else {
                    // Guest path: no server history, no local history and no analytics. It opens
                    // the details screen and closes the search screen.
                    Intent intent = new Intent(RestaurantSearch.this, RestaurantInformation.class);
                    intent.putExtra("ID", restaurantSearchAdapter.restaurantsListFiltered.get(position).getId());
                    intent.putExtra("Class", "Restaurant");
                    RestaurantSearch.this.startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        searchHistoryAdapter = new SearchHistoryAdapter(RestaurantSearch.this, appDatabase.SearchDao().getallSearchquery());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(RestaurantSearch.this);
        localsearchrecycler.setLayoutManager(mLayoutManager);
        localsearchrecycler.setAdapter(searchHistoryAdapter);
        // Taps on a history row run the DAO query again and take the row at the tapped position.
        // setText fires textWatcher, so choosing a past query runs that search at once.
        localsearchrecycler.addOnItemTouchListener(new RestaurantSearch.RecyclerTouchListener(RestaurantSearch.this, localsearchrecycler, new RestaurantSearch.ClickListener() {

            @Override
            public void onClick(View view, int position) {
                search.setText(appDatabase.SearchDao().getallSearchquery().get(position).getSearchquery());
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // Picks the starting panel. With saved rows the history panel stays visible; with none,
        // the recent section is hidden until onResume finds rows.
        if (appDatabase.SearchDao().getallSearchquery().size() > 0) {
            searchlayout.setVisibility(View.VISIBLE);
            searchHistoryAdapter.notifyDataSetChanged();
        } else {
            recentlayout.setVisibility(View.GONE);

        }
        search.addTextChangedListener(textWatcher);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nukeTable empties the Search table and the recent section is hidden. onResume
                // rebuilds the adapter and shows the section again once rows exist.
                appDatabase.SearchDao().nukeTable();
                searchHistoryAdapter.notifyDataSetChanged();
                recentlayout.setVisibility(View.GONE);

            }
        });
        // The background thread only builds and enqueues the request. The parsing and view updates
        // in getRecommeded's listener run wherever Volley delivers the reply.
        Thread playVideo = new Thread() {
            public void run() {
                getRecommeded();
            }
        };
        playVideo.start();
    }


    /**
     * Both callbacks hide the history panel; a search reply with no restaurant shows the no-data
     * state, one with restaurants hides it.
     */
    @Override
    public void Nodata() {
        searchlayout.setVisibility(View.GONE);
        nodata.setVisibility(View.VISIBLE);
    }

    @Override
    public void SearchData() {
        searchlayout.setVisibility(View.GONE);
        nodata.setVisibility(View.GONE);
    }

    /**
     * Posts the trimmed box text to API.Search_Restaurant and rebuilds recommendedRestaurants from
     * the returned array. Touch and the progress layout are restored on both a reply and an error,
     * but only a reply that still matches the box changes the shown results or the no-data state.
     */
    public void prepareGuestlist() {
        progressbarlayout.setVisibility(View.VISIBLE);
        // FLAG_NOT_TOUCHABLE makes the window ignore touches while the request is in flight. Both
        // the reply and the error listener clear it, so a request that never completes leaves the
        // screen untouchable.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("search_query", search.getText().toString().trim());
        // The query is captured so the reply can be compared against whatever the box holds when
        // it arrives.
        final String query = search.getText().toString().trim();
        MyJsonArrayRequest request = new MyJsonArrayRequest(Request.Method.POST, API.Search_Restaurant, new JSONObject(params), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    progressbarlayout.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // Drops stale replies. If "pi" was sent and the box reads "piz" when the reply
                    // arrives, this returns early and the "piz" reply fills the list instead.
                    // Touch and the progress layout were already restored just above.
                    if (!query.equals(search.getText().toString().trim())) return;
                    // Clearing happens only after the stale check, so a late reply never wipes
                    // results that belong to a newer query.
                    recommendedRestaurants.clear();
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject object = response.getJSONObject(i);
                        JSONArray food_images = object.optJSONArray("foodImages");
                        JSONArray ambience_images = object.optJSONArray("ambienceImages");
                        List<String> restaurantimages = new ArrayList<>();
                        // Food and ambience images are interleaved pair by pair, and any extra
                        // ambience images are added at the end. food [f0,f1,f2] with ambience [a0]
                        // gives f0,a0,f1,f2; food [f0] with ambience [a0,a1,a2] gives f0,a0,a1,a2.
                        if (ambience_images != null && food_images != null) {
                            for (int j = 0; j < food_images.length(); j++) {
                                restaurantimages.add(food_images.getString(j));
                                if (ambience_images.length() > j)
                                    restaurantimages.add(ambience_images.getString(j));
                            }
                            if (ambience_images.length() > food_images.length()) {
                                for (int k = food_images.length(); k < ambience_images.length(); k++) {
                                    restaurantimages.add(ambience_images.getString(k));
                                }
                            }
                        } else if (ambience_images == null && food_images != null) {
                            for (int j = 0; j < food_images.length(); j++) {
                                restaurantimages.add(food_images.getString(j));
                            }
                        } else if (ambience_images != null && food_images == null) {
                            for (int j = 0; j < ambience_images.length(); j++) {
                                restaurantimages.add(ambience_images.getString(j));
                            }
                        } else {
                            // With neither array present, the single restaurant_image is the only
                            // picture.
                            restaurantimages.add(object.getString("restaurant_image"));
                        }

                        // Distance is passed as the constant 0.1 and the slot before
                        // restaurant_category as an empty string. The rating is read with getInt.
                        // Any missing or non-convertible key throws JSONException and ends the
                        // loop early.
                        RecommendedRestaurants restaurants = new RecommendedRestaurants(object.getString("Cuisines"),
                                object.getString("Location"), object.getString("Name"),
                                object.getString("restaurant_image"), restaurantimages, object.getInt("ID"),
                                object.getBoolean("hasDiscount"), object.getString("discountPercentage"),
                                object.getBoolean("comingSoon"), 0.1, object.getInt("mov"),
                                object.getInt("mdv"), object.getString("discount_type"), "", object.getString("restaurant_category"), object.getBoolean("AR"), object.getInt("costForTwo"), object.getInt("nor"), object.getInt("rating"), object.getBoolean("loyalty"));
                        recommendedRestaurants.add(restaurants);
                        if (recommendedRestaurants.size() != 0) {
                            // Each added row makes the search box non-clickable and attaches a
                            // fresh vertical layout manager and the search adapter to the result
                            // recycler.
                            search.setClickable(false);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(RestaurantSearch.this);
                            restaurantlistrecycler.setLayoutManager(mLayoutManager);
                            restaurantlistrecycler.setAdapter(restaurantSearchAdapter);

                        } else {
                            search.setClickable(true);
                        }
                    }
                    // The adapter is notified once after the loop. An empty array leads to Nodata,
                    // and any rows lead to SearchData.
                    restaurantSearchAdapter.notifyDataSetChanged();
                    if (recommendedRestaurants.isEmpty()) {
                        Nodata();
                    } else {
                        SearchData();
                    }
                } catch (JSONException e) {
                    // Rows parsed before the failing object stay in the list, so a partial reply
                    // still shows those rows and skips the no-data state.
                    e.printStackTrace();
                    restaurantSearchAdapter.notifyDataSetChanged();
                    if (recommendedRestaurants.isEmpty()) {
                        Nodata();
                    } else {
                        SearchData();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the progress layout is hidden and touch is restored. The previous
                // results and no-data state stay as they were.
                progressbarlayout.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
        // Volley waits 5000 ms before its first timeout and then uses its default retry count and
        // backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(request);

    }

    /**
     * Posts location and page 1 to API.getguestrestaurantlist and parses each returned object into
     * a Restaurants entry with a discount label, then binds a new horizontal adapter over
     * restaurantsList. It is called once, from the thread started in onCreate.
     */
    public void getRecommeded() {
        HashMap<String, Object> params = new HashMap<>();
        // When the intent carries no "lon" or "lat" extra, 0.0 is sent for that coordinate.
        params.put("longitude", getIntent().getDoubleExtra("lon", 0.0));
        params.put("latitude", getIntent().getDoubleExtra("lat", 0.0));
        params.put("page", 1);
        // payload is placed in the body as the string "[]", not as a JSON array.
        params.put("payload", "[]");
        MyJsonArrayRequest request = new MyJsonArrayRequest(Request.Method.POST, API.getguestrestaurantlist, new JSONObject(params), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject object = response.getJSONObject(i);
                        JSONArray food_images = object.optJSONArray("foodImages");
                        JSONArray ambience_images = object.optJSONArray("ambienceImages");
                        List<String> restaurantimages = new ArrayList<>();
                        if (ambience_images != null && food_images != null) {
                            for (int j = 0; j < food_images.length(); j++) {
                                restaurantimages.add(food_images.getString(j));
                                if (ambience_images.length() > j)
                                    restaurantimages.add(ambience_images.getString(j));
                            }
                            if (ambience_images.length() > food_images.length()) {
                                for (int k = food_images.length(); k < ambience_images.length(); k++) {
                                    restaurantimages.add(ambience_images.getString(k));
                                }
                            }
                        } else if (ambience_images == null && food_images != null) {
                            for (int j = 0; j < food_images.length(); j++) {
                                restaurantimages.add(food_images.getString(j));
                            }
                        } else if (ambience_images != null && food_images == null) {
                            for (int j = 0; j < ambience_images.length(); j++) {
                                restaurantimages.add(ambience_images.getString(j));
                            }
                        } else {
                            restaurantimages.add(object.getString("restaurant_image"));
                        }

                        // Discount label shown on the restaurant card
                        String diffDetail = "";
                        // A label is built only from the first special_offer entry's TOD value.
                        // TOD 1 gives "Buy 1 Get 1", 2 a percent label, 3 a rupee amount from
                        // discountValue, 5 "Buy 1 Free 1", 6 "Buy 3 Get 1" and 7 "Buy 2 Get 1";
                        // any other value leaves the label as it was.
                        if (object.getBoolean("hasDiscount")){
                            // For "OPD", any of the four discount types gives
                            // "<discountPercentage>%OFF", so a value of "15" gives "15%OFF". Any
                            // other type leaves the label empty.
                            if(object.getString("restaurant_category").equals("OPD")) {
                                if(object.getString("discount_type").equals("LIMIT") || object.getString("discount_type").equals("MOV") || object.getString("discount_type").equals("HYBRID") || object.getString("discount_type").equals("FLAT")){
                                    diffDetail = object.getString("discountPercentage") + "%OFF";
                                }
                            }else if(object.getString("restaurant_category").equals("RD")){
                                if(object.getString("discount_type").equals("LIMIT") || object.getString("discount_type").equals("MOV") || object.getString("discount_type").equals("HYBRID")){
                                    diffDetail = object.getString("discountPercentage") + "%OFF";
                                }else if(object.getString("discount_type").equals("FLAT")){
                                    // discountPercentage is compared as the exact string "0", so a
                                    // value like "0.0" takes the else branch.
                                    if(object.getString("discountPercentage").equals("0")){
                                        if(object.has("special_offer") && object.getJSONArray("special_offer").length() >0){
                                            if (object.getJSONArray("special_offer").getJSONObject(0).getInt("TOD") == 1) {
                                                diffDetail = "Buy 1 Get 1";
                                            } else if(object.getJSONArray("special_offer").getJSONObject(0).getInt("TOD") == 2) {
                                                diffDetail =  object.getString("discountPercentage") + "%OFF";
                                            }else if(object.getJSONArray("special_offer").getJSONObject(0).getInt("TOD") == 3){
                                                diffDetail = "₹" + object.getString("discountValue") + "OFF";
                                            }else if(object.getJSONArray("special_offer").getJSONObject(0).getInt("TOD") == 5){
                                                diffDetail =  "Buy 1 Free 1";
                                            }else if(object.getJSONArray("special_offer").getJSONObject(0).getInt("TOD") == 6)
                                            {
                                                diffDetail =  "Buy 3 Get 1";
                                            }else if(object.getJSONArray("special_offer").getJSONObject(0).getInt("TOD") == 7)
                                            {
                                                diffDetail =  "Buy 2 Get 1";
                                            }

                                            // The free-dish suffix is appended after the offer
                                            // label. TOD 1 with free_item true gives "Buy 1 Get 1+
                                            // Free Dish". An unmatched TOD with a free item gives
                                            // just "+ Free Dish".
                                            if (object.getBoolean("free_item") || object.getBoolean("free_category")){
                                                diffDetail = diffDetail + "+ Free Dish";
                                            }
                                        }else if (object.getBoolean("free_item") || object.getBoolean("free_category")){
                                            diffDetail = "Free Dish";
                                        }
                                    }else{
                                        // With a non-zero percentage, the offer text is prefixed
                                        // by it. For "20", special_discount true, TOD 6 and
                                        // free_category true, the label is "20% OFF Buy 3 Get 1+
                                        // Free Dish".
                                        if(object.getBoolean("special_discount")){
                                            if(object.has("special_offer") && object.getJSONArray("special_offer").length() >0){
                                                if (object.getJSONArray("special_offer").getJSONObject(0).getInt("TOD") == 1) {
                                                    diffDetail = object.getString("discountPercentage") + "% OFF Buy 1 Get 1";
                                                } else if(object.getJSONArray("special_offer").getJSONObject(0).getInt("TOD") == 2) {
                                                    diffDetail =  object.getString("discountPercentage") + "% OFF " + object.getString("discountPercentage") + "%OFF";
                                                }else if(object.getJSONArray("special_offer").getJSONObject(0).getInt("TOD") == 3){
                                                    diffDetail = object.getString("discountPercentage") + "% OFF ₹" + object.getString("discountValue") + "OFF";
                                                }else if(object.getJSONArray("special_offer").getJSONObject(0).getInt("TOD") == 5){
                                                    diffDetail =  object.getString("discountPercentage") +"% OFF Buy 1 Free 1";
                                                }else if(object.getJSONArray("special_offer").getJSONObject(0).getInt("TOD") == 6)
                                                {
                                                    diffDetail =  object.getString("discountPercentage") +"% OFF Buy 3 Get 1";
                                                }else if(object.getJSONArray("special_offer").getJSONObject(0).getInt("TOD") == 7)
                                                {
                                                    diffDetail =  object.getString("discountPercentage") +"% OFF Buy 2 Get 1";
                                                }
                                                if (object.getBoolean("free_item") || object.getBoolean("free_category")){
                                                    diffDetail = diffDetail + "+ Free Dish";
                                                }
                                            }else if (object.getBoolean("free_item") || object.getBoolean("free_category")){
                                                diffDetail = object.getString("discountPercentage") +"% OFF Free Dish";
                                            }
                                        }else {
                                            // Without special_discount the label is the percentage
                                            // alone, and it keeps a trailing space, for example
                                            // "20% OFF ".
                                            diffDetail = object.getString("discountPercentage") + "% OFF ";
                                        }
                                    }
                                }
                            }
                        }else{
                            // With no hasDiscount, a label comes only from special offers or free
                            // items. If special_discount is false the label stays empty, and free
                            // items alone then add nothing.
                            if(object.getBoolean("special_discount")){
                                if(object.has("special_offer") && object.getJSONArray("special_offer").length() >0){
                                    if (object.getJSONArray("special_offer").getJSONObject(0).getInt("TOD") == 1) {
                                        diffDetail = "Buy 1 Get 1";
                                    } else if(object.getJSONArray("special_offer").getJSONObject(0).getInt("TOD") == 2) {
                                        diffDetail =  object.getString("discountPercentage") + "%OFF";
                                    }else if(object.getJSONArray("special_offer").getJSONObject(0).getInt("TOD") == 3){
                                        diffDetail = "₹" + object.getString("discountValue") + "OFF";
                                    }else if(object.getJSONArray("special_offer").getJSONObject(0).getInt("TOD") == 5){
                                        diffDetail =  "Buy 1 Free 1";
                                    }else if(object.getJSONArray("special_offer").getJSONObject(0).getInt("TOD") == 6)
                                    {
                                        diffDetail =  "Buy 3 Get 1";
                                    }else if(object.getJSONArray("special_offer").getJSONObject(0).getInt("TOD") == 7)
                                    {
                                        diffDetail =  "Buy 2 Get 1";
                                    }
                                    if (object.getBoolean("free_item") || object.getBoolean("free_category")){
                                        diffDetail = diffDetail + "+ Free Dish";
                                    }
                                }else if (object.getBoolean("free_item") || object.getBoolean("free_category")){
                                    diffDetail = "Free Dish";
                                }
                            }
                        }

                        // discountPercentage is read twice, as a string and as a double. org.json
                        // converts a numeric string for getDouble, while a non-numeric one throws
                        // and stops the whole loop. Two slots are passed the constants 0 and
                        // false.
                        Restaurants restaurants = new Restaurants(object.getString("Cuisines"),
                                object.getString("Location"), object.getString("Name"),
                                object.getString("restaurant_image"), restaurantimages, object.getInt("ID"),
                                object.getBoolean("hasDiscount"), object.getString("discountPercentage"),
                                object.getBoolean("comingSoon"), object.getDouble("distance"),
                                object.getInt("mov"), object.getInt("mdv"),
                                object.getString("discount_type"), object.getString("best_discount"),
                                object.getString("restaurant_category"), object.getBoolean("AR"),
                                object.getInt("costForTwo"), object.getDouble("rating"), object.getInt("nor"), 0, false, object.getBoolean("special_discount"), object.getDouble("discountPercentage"), object.getBoolean("coupon_block"), diffDetail);
                        restaurantsList.add(restaurants);
                    }
                    // A new adapter is created on every reply and bound to the strip with a
                    // horizontal layout manager. The click handler in onCreate reads its list
                    // through this field.
                    searchRestaurantRecommenedAdapter = new SearchRestaurantRecommenedAdapter(RestaurantSearch.this, restaurantsList);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                    recommendedrestaurantrecycler.setLayoutManager(mLayoutManager);
                    recommendedrestaurantrecycler.setAdapter(searchRestaurantRecommenedAdapter);
                    searchRestaurantRecommenedAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A parse failure skips the adapter binding. Rows already added stay in
                    // restaurantsList, but they are not shown until a later reply binds an
                    // adapter.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the progress layout is reset here. This request never sets the
                // not-touchable flag, so there is nothing else to clear.
                progressbarlayout.setVisibility(View.GONE);

            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * A Volley request whose body is a JSON object and whose reply is parsed as a JSON array. Both
     * search calls use it because their endpoints answer with arrays.
     */
    public class MyJsonArrayRequest extends JsonRequest<JSONArray> {

        public MyJsonArrayRequest(int method, String url, JSONObject request, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
            // A null request object sends no body. Otherwise the object's toString text is the
            // body.
            super(method, url, (request == null) ? null : request.toString(), listener, errorListener);
        }

        @Override
        protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from the response headers, falling back to PROTOCOL_CHARSET.
                // Text that is not a JSON array becomes a ParseError, which reaches the error
                // listener instead of the success listener.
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
     * Turns raw touches on a RecyclerView into ClickListener calls with adapter positions. It
     * never consumes events, so scrolling and the item views keep working normally.
     */
    class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private RestaurantSearch.ClickListener clicklistener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final RestaurantSearch.ClickListener clicklistener) {

            this.clicklistener = clicklistener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press reports the child under the finger. Unlike onClick, it does not
                    // filter out NO_POSITION.
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clicklistener != null) {
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            // Positions come from getChildAdapterPosition; NO_POSITION (-1), seen while the adapter
            // is updating, is not reported.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)
                    && rv.getChildAdapterPosition(child) != RecyclerView.NO_POSITION) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false means the listener only watches events. The RecyclerView still
            // scrolls, and onTouchEvent below is never called.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Tap and long-press callbacks with the touched child view and its adapter position. All three
     * handlers in onCreate leave onLongClick empty.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

}
