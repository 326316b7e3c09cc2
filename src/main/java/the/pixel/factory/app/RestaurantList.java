/*
 * onCreate wires the toolbar buttons, drawer, banner carousel and restaurant list. It then copies
 * the filter choices kept in prefs into filterModel and fires getBanners and prepareList.
 * prepareList rebuilds restaurantsList from the server reply and hands it to the adapter. Row taps
 * reach openRestaurant through a child-attach listener. The filter-sheet callbacks change
 * filterModel and prefs, and callFilterAPI, onDismissed(1) and onLocationSelected each reload
 * through prepareList. The connectivity listener added in onCreate is removed in onDestroy.
 */
package the.pixel.factory.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.moe.pushlibrary.MoEHelper;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import the.pixel.factory.app.Adapter.RestaurantAdapter;
import the.pixel.factory.app.Filter.Enabled;
import the.pixel.factory.app.Filter.FilterModel;
import the.pixel.factory.app.Filter.Filterbottomsheet;
import the.pixel.factory.app.Filter.Offers;
import the.pixel.factory.app.Filter.PearCoinEnabled;
import the.pixel.factory.app.Filter.Sortby;
import the.pixel.factory.app.Interface.RestaurantSearchInterface;
import the.pixel.factory.app.InternetCheck.NoInternet;
import the.pixel.factory.app.Loyalty.PearCoins;
import the.pixel.factory.app.Models.Restaurants;
import the.pixel.factory.app.Test.API;
import the.pixel.factory.app.Test.CouponActivity;
import the.pixel.factory.app.Test.ExitDialog;
import the.pixel.factory.app.Test.LocationBottomsheetFragment;
import the.pixel.factory.app.Test.PreviousOrdersList;
import the.pixel.factory.app.Test.QRScanner;
import the.pixel.factory.app.Test.Referral;
import the.pixel.factory.app.Test.RestaurantInformation;
import the.pixel.factory.app.Test.RestaurantSearch;
import the.pixel.factory.app.Test.mobileNumber;

/**
 * Home screen, the one every flow returns to. Extra "Class" names the opener (Splash, Mobile,
 * Login, Signup, Success, payment, FCM, QRscanner, or none). It lists the restaurants near the
 * chosen location (signed-in users through API.restaurantmobile, guests through
 * API.getguestrestaurantlist) with the filters of Filterbottomsheet, shows the banners, and leads
 * to search, the location sheet, the scanner and the drawer's screens.
 *
 * Prefs in "MyPrefs": "Guest", "latitude"/"longitude"/"location_name" (the chosen place), the
 * filter keys the filter tabs restore ("loyalty", "sortby", "enabledfilter", "offer" with their
 * texts, and "discountoffer"), and, on opening a restaurant, "Restaurant", "Enabled" and "hasAC".
 */
public class RestaurantList extends AppCompatActivity implements RestaurantSearchInterface, InternetConnectivityListener,
        NavigationView.OnNavigationItemSelectedListener, Filterbottomsheet.FilterBottomSheetListener,
        PearCoinEnabled.OnLoyaltySelectedListner, Sortby.OnSortingSelectedListner, Enabled.OnEnabledSelectedListner,
        Offers.OnOfferSelectedListner, LocationBottomsheetFragment.LocationClickListener, ExitDialog.Existapp {

    /**
     * Same file name PearCoins opens, so both screens share one preferences store.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * The "Class" extra; only onBackPressed looks at it, comparing it with "QRscanner". It is null
     * when the opener set no extra.
     */
    String classname;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    RecyclerView recyclerView;
    RestaurantAdapter adapter;
    /**
     * Handed to the adapter at construction. After each load, the same list object is also set as
     * the adapter's restaurantsListFiltered.
     */
    List<Restaurants> restaurantsList = new ArrayList<>();
    /**
     * Banner image URLs. The carousel reads them by page position, and getBanners sets the page
     * count from the list's size.
     */
    List<String> banners = new ArrayList<>();
    CarouselView bannerView;
    TextView location, search, filter, scan, menu;
    LinearLayout nodata;
    RelativeLayout progressbarlayout;
    /**
     * The current filters, serialised into the list request; -1 in a field means not set.
     * onDismissed(1) replaces it with a fresh instance.
     */
    FilterModel filterModel = new FilterModel();
    /**
     * Null until the filter button is first tapped, which is why each filter callback checks it
     * before updating the sheet's labels.
     */
    Filterbottomsheet filterbottomsheet;
    InternetAvailabilityChecker mInternetAvailabilityChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restaurant_list);
        classname = getIntent().getStringExtra("Class");
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // init must run before getInstance. From then on, connectivity changes arrive in
        // onInternetConnectivityChanged until onDestroy removes the listener.
        InternetAvailabilityChecker.init(this);
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        menu = findViewById(R.id.menu_button);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        location = findViewById(R.id.location);
        // Shows "Choose location" until onLocationSelected stores a place name.
        location.setText(sharedPreferences.getString("location_name", "Choose location"));
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity implements LocationClickListener, whose onLocationSelected handles
                // the place the user picks.
                new LocationBottomsheetFragment().show(getSupportFragmentManager(), "Location");
            }
        });

        search = findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RestaurantList.this, RestaurantSearch.class);
                // Coordinates go as doubles read from prefs. The location name goes inside a
                // nested Bundle under "Bundle" and is taken from the label, so it reads "Choose
                // location" when none was picked.
                intent.putExtra("lon", longitude());
                intent.putExtra("lat", latitude());
                Bundle bundle = new Bundle();
                bundle.putString("location_name", location.getText().toString());
                intent.putExtra("Bundle", bundle);
                startActivity(intent);
            }
        });

        filter = findViewById(R.id.filter);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new sheet is made on every tap with "fragment" set to 1. The field keeps it so
                // the filter callbacks can show the chosen labels on it.
                filterbottomsheet = new Filterbottomsheet();
                Bundle args = new Bundle();
                args.putInt("fragment", 1);
                filterbottomsheet.setArguments(args);
                filterbottomsheet.show(getSupportFragmentManager(), "Filter");
            }
        });

        scan = findViewById(R.id.scan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RestaurantList.this, QRScanner.class);
                // The "Class" extra tells the scanner which screen opened it.
                intent.putExtra("Class", "RestaurantList");
                startActivity(intent);
            }
        });

        nodata = findViewById(R.id.nodata);
        progressbarlayout = findViewById(R.id.progressbarlayout);
        bannerView = findViewById(R.id.banner);
        // The carousel asks for each page's image; Glide loads that position's URL from banners
        // with full disk caching.
        bannerView.setImageListener(new ImageListener() {
            @Override
            public void setImageForPosition(int position, ImageView imageView) {
                Glide.with(RestaurantList.this).load(banners.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The third argument registers this activity as RestaurantSearchInterface.
        adapter = new RestaurantAdapter(this, restaurantsList, this);
        recyclerView.setAdapter(adapter);
        // Rows have no listener of their own; each attached row gets one that opens its
        // restaurant.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull final View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is looked up at tap time. NO_POSITION means the row is
                        // leaving the list, and the tap is ignored.
                        int position = recyclerView.getChildAdapterPosition(view);
                        if (position != RecyclerView.NO_POSITION) {
                            // Reads restaurantsListFiltered, the list the adapter is showing, so
                            // the position matches the tapped row.
                            openRestaurant(adapter.restaurantsListFiltered.get(position));
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // Drops the listener when a row leaves the screen; the next attach sets a new one.
                view.setOnClickListener(null);
            }
        });

        // The filters chosen last time are kept in prefs and apply again.
        if (sharedPreferences.contains("loyalty")) filterModel.setLoyalty(sharedPreferences.getInt("loyalty", -1));
        // Each key is read only when present, so the -1 defaults are never used.
        if (sharedPreferences.contains("sortby")) filterModel.setSortBy(sharedPreferences.getInt("sortby", -1));
        if (sharedPreferences.contains("enabledfilter")) filterModel.setEnabled(sharedPreferences.getInt("enabledfilter", -1));
        // The offer filter is restored from "discountoffer", the discount value, not from "offer",
        // which holds the tab index the sheet restores.
        if (sharedPreferences.contains("discountoffer")) filterModel.setOffer(sharedPreferences.getInt("discountoffer", -1));

        // The two requests are independent and run in parallel; neither waits for the other.
        getBanners();
        prepareList();
    }

    /**
     * Only a stored 1 means guest; a missing key or any other value takes the signed-in path.
     */
    boolean isGuest() {
        return sharedPreferences.getInt("Guest", 0) == 1;
    }

    /**
     * onLocationSelected stores the coordinates as strings. With none stored, "0.0" parses to 0.0.
     */
    double latitude() {
        return Double.parseDouble(sharedPreferences.getString("latitude", "0.0"));
    }

    double longitude() {
        return Double.parseDouble(sharedPreferences.getString("longitude", "0.0"));
    }

    /**
     * Stores the tapped restaurant as "Restaurant". A coming-soon restaurant stops there; any other
     * marks browsing ("Enabled" 1, no "hasAC") and opens RestaurantInformation with its "ID".
     */
    void openRestaurant(Restaurants restaurant) {
        // Saved and applied before the coming-soon check, so "Restaurant" updates even when
        // nothing opens.
        editor.putInt("Restaurant", restaurant.getId());
        editor.apply();
        if (restaurant.isComingSoon()) {
            return;
        }
        editor.putInt("Enabled", 1);
        // Removing "hasAC" leaves no value from an earlier visit for the next screens to read.
        editor.remove("hasAC");
        editor.apply();
        Intent intent = new Intent(RestaurantList.this, RestaurantInformation.class);
        intent.putExtra("ID", restaurant.getId());
        intent.putExtra("Class", "Restaurant");
        startActivity(intent);
    }

    /**
     * Loads page 1 of the restaurants near the stored location with the current filters, sent as
     * the FilterModel's JSON in "payload" (-1 = not set). Guests use the guest list, which has no
     * coin details.
     */
    public void prepareList() {
        progressbarlayout.setVisibility(View.VISIBLE);
        // Captured once so the response is parsed in the same mode it was requested in, even if
        // the Guest pref changes while the request is in flight.
        final boolean guest = isGuest();
        HashMap<String, Object> params = new HashMap<>();
        params.put("longitude", longitude());
        params.put("latitude", latitude());
        // Only the first page is requested; no other page is asked for.
        params.put("page", 1);
        // Gson's output is put in as a string, so "payload" carries JSON text inside the request
        // object rather than a nested object.
        params.put("payload", new Gson().toJson(filterModel));
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (!guest && user != null) {
            params.put("user_id", user.getUid());
        }
        // A guest flag or a missing Firebase user selects the guest endpoint. For example, Guest 0
        // with no signed-in user posts to getguestrestaurantlist without user_id, but the reply is
        // still parsed as non-guest, so loyalty values default to 0 and false when absent.
        MyJsonArrayRequest request = new MyJsonArrayRequest(Request.Method.POST, guest || user == null ? API.getguestrestaurantlist : API.restaurantmobile,
                new JSONObject(params), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressbarlayout.setVisibility(View.GONE);
                // Cleared before parsing so a reload replaces the rows instead of adding to them.
                restaurantsList.clear();
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject object = response.getJSONObject(i);
                        // Any getX call throws on a missing or mistyped key, which ends the loop
                        // in the catch below while keeping the rows already added. The loyalty
                        // values use optInt and optBoolean, so their absence gives 0 and false,
                        // and guests always get 0 and false.
                        restaurantsList.add(new Restaurants(object.getString("Cuisines"),
                                object.getString("Location"), object.getString("Name"),
                                object.getString("restaurant_image"), images(object), object.getInt("ID"),
                                object.getBoolean("hasDiscount"), object.getString("discountPercentage"),
                                object.getBoolean("comingSoon"), object.getDouble("distance"),
                                object.getInt("mov"), object.getInt("mdv"),
                                object.getString("discount_type"), object.getString("best_discount"),
                                object.getString("restaurant_category"), object.getBoolean("AR"),
                                object.getInt("costForTwo"), object.getDouble("rating"), object.getInt("nor"),
                                guest ? 0 : object.optInt("loyalty_points", 0), !guest && object.optBoolean("loyalty", false),
                                object.getBoolean("special_discount"), object.getDouble("discountPercentage"),
                                object.getBoolean("coupon_block"), discountTag(object)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Points the adapter's shown list at this same list object, so it shows the full
                // reply and row taps index into it.
                adapter.restaurantsListFiltered = restaurantsList;
                adapter.notifyDataSetChanged();
                // Set after parsing, so a failure on the very first row leaves the list empty and
                // shows the empty-state view.
                nodata.setVisibility(restaurantsList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or parse error only the spinner hides; the rows and the empty-state
                // view keep their previous state.
                progressbarlayout.setVisibility(View.GONE);
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Food and ambience images interleaved, then leftover ambience images; restaurant_image when
     * neither list is there.
     */
    static List<String> images(JSONObject object) throws JSONException {
        // optJSONArray gives null both when the key is missing and when its value is not an array.
        JSONArray food = object.optJSONArray("foodImages");
        JSONArray ambience = object.optJSONArray("ambienceImages");
        List<String> images = new ArrayList<>();
        int f = food == null ? 0 : food.length();
        int a = ambience == null ? 0 : ambience.length();
        // Alternates one food image and one ambience image per index. For example, food [f0, f1,
        // f2] and ambience [a0] give f0, a0, f1, f2.
        for (int j = 0; j < Math.max(f, a); j++) {
            if (j < f) images.add(food.getString(j));
            if (j < a) images.add(ambience.getString(j));
        }
        // The fallback applies only when both arrays are absent; two present but empty arrays
        // yield an empty list.
        if (food == null && ambience == null) {
            images.add(object.getString("restaurant_image"));
        }
        return images;
    }

    /**
     * The card's offer label, worded as on the search screen: "20%OFF", "Buy 1 Get 1",
     * "10% OFF Buy 2 Get 1", "+ Free Dish"...
     */
    static String discountTag(JSONObject object) throws JSONException {
        String percent = object.getString("discountPercentage");
        String type = object.getString("discount_type");
        // Either free flag counts as a free dish, and both keys must be present or getBoolean
        // throws.
        boolean freeDish = object.getBoolean("free_item") || object.getBoolean("free_category");
        // Only the first special offer's TOD code is used, and only when the array has at least
        // one entry.
        boolean hasOffer = object.has("special_offer") && object.getJSONArray("special_offer").length() > 0;
        String offer = "";
        if (hasOffer) {
            // Codes not listed here, such as 4 or 8, leave offer empty.
            switch (object.getJSONArray("special_offer").getJSONObject(0).getInt("TOD")) {
                case 1: offer = "Buy 1 Get 1"; break;
                case 2: offer = percent + "%OFF"; break;
                // For example, discountValue "50" gives "₹50OFF".
                case 3: offer = "₹" + object.getString("discountValue") + "OFF"; break;
                case 5: offer = "Buy 1 Free 1"; break;
                case 6: offer = "Buy 3 Get 1"; break;
                case 7: offer = "Buy 2 Get 1"; break;
            }
        }
        // With an offer, the free-dish suffix is appended: TOD 1 plus a free dish gives "Buy 1 Get
        // 1+ Free Dish". Without an offer, the result is "Free Dish" or "".
        String special = hasOffer ? offer + (freeDish ? "+ Free Dish" : "") : (freeDish ? "Free Dish" : "");
        // Without a regular discount, the special text shows only when special_discount is true.
        if (!object.getBoolean("hasDiscount")) {
            return object.getBoolean("special_discount") ? special : "";
        }
        String category = object.getString("restaurant_category");
        boolean percentType = type.equals("LIMIT") || type.equals("MOV") || type.equals("HYBRID");
        // For OPD restaurants, percent types and FLAT show "percent%OFF", such as "20%OFF"; any
        // other type shows nothing.
        if (category.equals("OPD")) {
            return percentType || type.equals("FLAT") ? percent + "%OFF" : "";
        }
        // Categories other than OPD and RD get no label.
        if (!category.equals("RD")) {
            return "";
        }
        if (percentType) {
            return percent + "%OFF";
        }
        if (!type.equals("FLAT")) {
            return "";
        }
        // An RD FLAT discount of "0" shows only the special text, for example "Free Dish".
        if (percent.equals("0")) {
            return special;
        }
        // Without a special discount, the label keeps a trailing space, for example "15% OFF ".
        if (!object.getBoolean("special_discount")) {
            return percent + "% OFF ";
        }
        if (hasOffer) {
            // For example, percent "10" with TOD 7 gives "10% OFF Buy 2 Get 1". An unmapped TOD
            // drops the percent part and leaves only "+ Free Dish" or "".
            return (offer.equals("") ? "" : percent + "% OFF " + offer) + (freeDish ? "+ Free Dish" : "");
        }
        // With no offer array, the label is "10% OFF Free Dish" for a free dish and empty
        // otherwise.
        return freeDish ? percent + "% OFF Free Dish" : "";
    }

    /**
     * Banner images for the carousel at the top, one "image" URL per banner.
     */
    public void getBanners() {
        // The banner request sends an empty JSON object as its body.
        MyJsonArrayRequest request = new MyJsonArrayRequest(Request.Method.POST, API.getbanners, new JSONObject(),
                new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                banners.clear();
                for (int i = 0; i < response.length(); i++) {
                    // optJSONObject gives null for elements that are not objects; these, and
                    // objects without "image", are skipped.
                    JSONObject banner = response.optJSONObject(i);
                    if (banner != null && banner.has("image")) {
                        banners.add(banner.optString("image"));
                    }
                }
                // The page count is reset to the new size before the carousel is shown; an empty
                // result hides it.
                bannerView.setPageCount(banners.size());
                bannerView.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any request or parse failure hides the carousel.
                bannerView.setVisibility(View.GONE);
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public void Nodata() {
    }

    @Override
    public void SearchData() {
    }

    // Filter tabs. Each choice is kept in prefs (restored when the tab opens again), set on the
    // FilterModel and shown on the sheet; Apply reloads the list.
    @Override
    public void coinselected(String label, int pos) {
        // The sheet's position index is both the filter value and the stored pref.
        filterModel.setLoyalty(pos);
        editor.putInt("loyalty", pos).putString("loyaltytext", label).apply();
        // The second argument names the sheet tab: 1 loyalty, 2 sort, 3 enabled, 4 offer.
        if (filterbottomsheet != null) filterbottomsheet.getInfo(label, 1);
    }

    @Override
    public void coinunselected() {
        // Resets only the model; the "loyalty" pref stays, so onCreate restores it next time
        // unless Clear all has removed it.
        filterModel.setLoyalty(-1);
    }

    @Override
    public void sortingselected(String label, int index) {
        filterModel.setSortBy(index);
        editor.putInt("sortby", index).putString("sortbytext", label).apply();
        if (filterbottomsheet != null) filterbottomsheet.getInfo(label, 2);
    }

    @Override
    public void sortingunselected() {
        filterModel.setSortBy(-1);
    }

    @Override
    public void enabledselected(String label, int position) {
        filterModel.setEnabled(position);
        editor.putInt("enabledfilter", position).putString("enabletext", label).apply();
        if (filterbottomsheet != null) filterbottomsheet.getInfo(label, 3);
    }

    @Override
    public void enabledunselected() {
        filterModel.setEnabled(-1);
    }

    @Override
    public void offerselected(String label, int discount, int index) {
        // The model gets the discount value, while "offer" stores the tab index and
        // "discountoffer" the value.
        filterModel.setOffer(discount);
        editor.putInt("offer", index).putString("offertext", label).putInt("discountoffer", discount).apply();
        if (filterbottomsheet != null) filterbottomsheet.getInfo(label, 4);
    }

    @Override
    public void offerunselected() {
        filterModel.setOffer(-1);
    }

    @Override
    public void callFilterAPI() {
        // Apply reloads page 1 with whatever filterModel holds now.
        prepareList();
    }

    /**
     * Flag 1 is "Clear all" (or close): every filter is dropped and the full list reloaded. Flag 2
     * (back) keeps the list as it is.
     */
    @Override
    public void onDismissed(int flag) {
        // Flag 1 removes all nine filter keys and resets the model; any other flag changes
        // nothing.
        if (flag == 1) {
            editor.remove("loyalty").remove("loyaltytext").remove("sortby").remove("sortbytext")
                    .remove("enabledfilter").remove("enabletext").remove("offer").remove("offertext")
                    .remove("discountoffer").apply();
            filterModel = new FilterModel();
            prepareList();
        }
    }

    /**
     * A place picked in the location sheet becomes the list's location; a signed-in user's choice
     * is also recorded in the location history.
     */
    @Override
    public void onLocationSelected(Place place) {
        // A place without coordinates is ignored: nothing is stored and the list does not reload.
        if (place.getLatLng() == null) {
            return;
        }
        // Stored as strings, which latitude() and longitude() parse back.
        editor.putString("latitude", String.valueOf(place.getLatLng().latitude))
                .putString("longitude", String.valueOf(place.getLatLng().longitude))
                .putString("location_name", place.getName()).apply();
        location.setText(place.getName());
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (!isGuest() && user != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("user_id", user.getUid());
            params.put("location", place.getName());
            params.put("address", place.getAddress());
            params.put("latitude", place.getLatLng().latitude);
            params.put("longitude", place.getLatLng().longitude);
            // Both listeners are null, so the reply and any error are dropped.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.addlocationhistory, new JSONObject(params), null, null);
            AppController.getInstance().addToRequestQueue(request);
        }
        // Reloads for the new place whether or not the history call was sent.
        prepareList();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.orders) {
            startActivity(new Intent(getApplicationContext(), PreviousOrdersList.class));
        } else if (id == R.id.coupon) {
            startActivity(new Intent(getApplicationContext(), CouponActivity.class));
        } else if (id == R.id.refernearn) {
            startActivity(new Intent(getApplicationContext(), Referral.class));
        } else if (id == R.id.pearcoins) {
            // A guest is asked to log in before seeing loyalty coins, as in the scanner's drawer.
            if (isGuest()) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.app_name)
                        .setMessage("Please login to view your loyalty coins. Thank you!")
                        .setCancelable(false)
                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            // Sends the guest to login with "Class" set to "Coupon" and closes
                            // this screen.
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(getApplicationContext(), mobileNumber.class);
                                intent.putExtra("Class", "Coupon");
                                startActivity(intent);
                                finish();
                            }
                        }).show();
            } else {
                startActivity(new Intent(getApplicationContext(), PearCoins.class));
            }
        } else if (id == R.id.aboutus) {
            startActivity(new Intent(getApplicationContext(), Aboutus.class));
        } else if (id == R.id.rateus) {
            // Tries the store app's market link first and falls back to the web page when no app
            // can handle it.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        } else if (id == R.id.contactus) {
            startActivity(new Intent(getApplicationContext(), ContactUs.class));
        } else if (id == R.id.logout) {
            // A guest has no session: only the login screen opens. A user is signed out, every
            // pref is cleared and the login screen starts a fresh task.
            Intent intent = new Intent(getApplicationContext(), mobileNumber.class);
            if (!isGuest()) {
                FirebaseAuth.getInstance().signOut();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Clearing all prefs also drops Guest, the chosen place and the stored filters.
                editor.clear().apply();
                // Also logs the user out of the push-messaging library.
                MoEHelper.getInstance(getApplicationContext()).logoutUser();
            }
            startActivity(intent);
            finish();
        }
        drawerLayout.closeDrawers();
        // Returning false leaves the tapped item unhighlighted in the drawer.
        return false;
    }

    /**
     * Back closes the drawer first. Opened from the scanner, it returns there; otherwise this is
     * the app's root and the exit prompt shows.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else if ("QRscanner".equals(classname)) {
            super.onBackPressed();
        } else {
            new ExitDialog(this, this).show();
        }
    }

    @Override
    public void exit() {
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity, so the app exits.
        finishAffinity();
    }

    @Override
    public void shareapp() {
        // The share text names the app and links its store page by package name; the chooser lets
        // the user pick the target app.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, "Find restaurants, scan the table and order on " + getString(R.string.app_name)
                + ": https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(share, "Share via"));
    }

    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        // Only losing the connection is handled, by opening NoInternet; regaining it does nothing
        // here.
        if (!isConnected) {
            startActivity(new Intent(RestaurantList.this, NoInternet.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops connectivity callbacks from reaching an activity that has
        // been destroyed.
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
    }

    /**
     * Posts a JSON object and reads a JSON array back.
     */
    static class MyJsonArrayRequest extends JsonRequest<JSONArray> {

        /**
         * A null body object sends no body; otherwise the object's string form is posted.
         */
        MyJsonArrayRequest(int method, String url, JSONObject request, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
            super(method, url, (request == null) ? null : request.toString(), listener, errorListener);
        }

        @Override
        protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from Content-Type, for example "charset=utf-8". When none is
                // given it falls back to PROTOCOL_CHARSET, and a body that is not an array becomes
                // a ParseError.
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                return Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }
    }
}
