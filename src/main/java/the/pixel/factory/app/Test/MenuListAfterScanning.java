/*
 * Shows a restaurant's menu for a scanned table and keeps the open order's cart matched to the
 * backend. onCreate takes the restaurant and table from the intent or from prefs and wires the
 * section, category and search lists. prepareList then fetches the menu, parseMenu rebuilds the
 * items, sections and categories and stores the restaurant's settings, and checkuserstatus loads
 * the order. Every cart change from the adapters or customisation sheets goes through
 * updatecartnew, whose reply passes to setCart and showCart to rebuild the cart, each item's count
 * and the cart bar. The lists handed to adapters are cleared and refilled, never reassigned.
 */
package the.pixel.factory.app.Test;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import the.pixel.factory.app.Adapter.CategoryAdapter;
import the.pixel.factory.app.Adapter.ItemAdapter;
import the.pixel.factory.app.Adapter.ItemSearchAdapter;
import the.pixel.factory.app.Adapter.SectionedRecyclerAdapter;
import the.pixel.factory.app.AppController;
import the.pixel.factory.app.Interface.CategoryInterface;
import the.pixel.factory.app.Models.Category;
import the.pixel.factory.app.Models.Customisation;
import the.pixel.factory.app.Models.Items;
import the.pixel.factory.app.Models.Options;
import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.Models.SectionModel;
import the.pixel.factory.app.R;
import the.pixel.factory.app.SelectMembers.MemberSelectedInterface;
import the.pixel.factory.app.SelectMembers.SelectMemberBottomSheet;
import the.pixel.factory.app.TOD.FreedishBottomsheet;
import the.pixel.factory.app.TOD.HappyHourBottomsheet;

/**
 * The menu of the scanned table's restaurant (extras "Restaurant" int, "table", "Class" =
 * Scanner/Orders/Summary). It lists the menu with the shared adapters, keeps the open order's
 * cart in step with the backend (every change is sent whole to update_order and the reply's
 * cart becomes the local cart), records the number of people once per order and opens the cart
 * (OrderList). Guests browse the same menu; the adapters refuse their adds.
 */
public class MenuListAfterScanning extends AppCompatActivity implements CustomisationFragment.CustomisationBottomSheetListener,
        ARViewBottomSheet.Existapp, MemberSelectedInterface, HappyHourInterface, CategoryInterface {

    /**
     * The restaurant whose menu is shown, read by OrderList and OrderSummary for the coins request.
     */
    public static int restaurant_id;
    /**
     * Name of the private prefs file that holds the scanned restaurant and table, the order id,
     * the guest flag and the settings written by parseMenu.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedPreferences;
    /**
     * One editor is reused for every write, and each batch of writes ends with apply().
     */
    SharedPreferences.Editor editor;

    List<SectionModel> sectionModelList;
    List<Items> masteritemsList;
    List<Category> categoryList;
    /**
     * The local cart: the adapters and onTotalButtonClicked edit it, and setCart replaces its
     * contents with the backend's reply after each update.
     */
    List<Orders> cartList;
    SectionedRecyclerAdapter sectionedRecyclerAdapter;
    ItemAdapter itemAdapter;
    CategoryAdapter categoryAdapter;
    ItemSearchAdapter itemSearchAdapter;
    LinearLayoutManager menuLayoutManager;
    FragmentManager fragmentManager;

    RecyclerView itemrecycler, card_recycler_view, search_recycler_view;
    RelativeLayout progressbarlayout;
    ConstraintLayout cartlayout;
    TextView toolbar_title, itemcount, carttotal, table_text;
    ImageView backicon;
    Button viewcart, menubutton, offerbutton;
    EditText searchtext;
    SelectMemberBottomSheet selectMemberBottomSheet;
    String table;
    /**
     * Formats totals with at most two decimals and no trailing zeros, e.g. 120.5 rather than
     * 120.50, and 99.999 becomes 100.
     */
    DecimalFormat form = new DecimalFormat("#.##");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_list_after_scanning);
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        fragmentManager = getSupportFragmentManager();

        // OrderList and OrderSummary come back here without the restaurant and table, so the
        // scanned ones kept in prefs are the defaults.
        restaurant_id = getIntent().getIntExtra("Restaurant", sharedPreferences.getInt("Restaurant", 0));
        // getStringExtra has no default argument, so the extra's presence is tested first and the
        // stored table is the fallback.
        table = getIntent().hasExtra("table") ? getIntent().getStringExtra("table") : sharedPreferences.getString("Table", "");

        toolbar_title = findViewById(R.id.toolbar_title);
        backicon = findViewById(R.id.backicon);
        table_text = findViewById(R.id.table);
        itemrecycler = findViewById(R.id.recycler_view_items);
        card_recycler_view = findViewById(R.id.card_recycler_view);
        search_recycler_view = findViewById(R.id.search_recycler_view);
        progressbarlayout = findViewById(R.id.progressbarlayout);
        cartlayout = findViewById(R.id.cartlayout);
        itemcount = findViewById(R.id.itemcount);
        carttotal = findViewById(R.id.carttotal);
        viewcart = findViewById(R.id.viewcart);
        menubutton = findViewById(R.id.menubutton);
        offerbutton = findViewById(R.id.offerbutton);
        searchtext = findViewById(R.id.searchtext);

        // Shows the last stored name right away; parseMenu stores the fresh name and shows it once
        // the menu arrives.
        toolbar_title.setText(sharedPreferences.getString("Restaurant_name", ""));
        table_text.setText("Table " + table);
        backicon.setOnClickListener(v -> onBackPressed());

        sectionModelList = new ArrayList<>();
        masteritemsList = new ArrayList<>();
        categoryList = new ArrayList<>();
        cartList = new ArrayList<>();
        // The three-argument constructor makes this list the cart every menu adapter edits.
        itemAdapter = new ItemAdapter(this, masteritemsList, cartList);

        sectionedRecyclerAdapter = new SectionedRecyclerAdapter(itemrecycler, this, sectionModelList, fragmentManager);
        menuLayoutManager = new LinearLayoutManager(this);
        itemrecycler.setLayoutManager(menuLayoutManager);
        itemrecycler.setAdapter(sectionedRecyclerAdapter);

        categoryAdapter = new CategoryAdapter(getApplicationContext(), categoryList, this);
        card_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        card_recycler_view.setAdapter(categoryAdapter);
        // Toggles the category list; Scrolltoposition hides it again after a jump.
        menubutton.setOnClickListener(v -> card_recycler_view.setVisibility(
                card_recycler_view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));

        // Starts empty because search() fills it, and it is given the same cartList as the menu
        // adapter.
        itemSearchAdapter = new ItemSearchAdapter(this, new ArrayList<>(), cartList, fragmentManager);
        search_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        search_recycler_view.setAdapter(itemSearchAdapter);
        searchtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });

        // Stays hidden until checkuserstatus finds the order and the restaurant runs both a happy
        // hour and a free dish.
        offerbutton.setVisibility(View.GONE);
        offerbutton.setOnClickListener(v -> showOffer());
        viewcart.setOnClickListener(v -> openCart());
        // Stays hidden until showCart finds at least one item in the cart.
        cartlayout.setVisibility(View.GONE);

        prepareList();
    }

    /**
     * Shows the search results in place of the sections; an empty query brings the sections back.
     */
    void search(String query) {
        // The caller trims the query, so whitespace alone also counts as empty; the last results
        // stay in the adapter but hidden.
        if (query.isEmpty()) {
            search_recycler_view.setVisibility(View.GONE);
            itemrecycler.setVisibility(View.VISIBLE);
            return;
        }
        // Refills the adapter's own list in place, matching anywhere in the name regardless of
        // case, e.g. "pan" finds "Paneer Tikka".
        itemSearchAdapter.itemsList.clear();
        for (Items item : masteritemsList) {
            if (item.getName().toLowerCase().contains(query.toLowerCase())) {
                itemSearchAdapter.itemsList.add(item);
            }
        }
        itemSearchAdapter.notifyDataSetChanged();
        search_recycler_view.setVisibility(View.VISIBLE);
        itemrecycler.setVisibility(View.GONE);
    }

    /**
     * Loads the restaurant and its menu (the same data the restaurant screen reads), then the
     * open order's cart.
     */
    public void prepareList() {
        // Guests and signed-out users send only the restaurant id.
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        Map<String, Object> params = new HashMap<>();
        params.put("restaurant_id", restaurant_id);
        if (currentUser != null) {
            params.put("user_id", currentUser.getUid());
        }
        progressbarlayout.setVisibility(View.VISIBLE);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.GET_RESTAURANT_INFORMATION, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressbarlayout.setVisibility(View.GONE);
                try {
                    // A reply missing any key is logged and parsing stops there; the cart is
                    // requested whether or not parsing finished.
                    parseMenu(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs only after the menu is parsed, so that showCart can match cart lines
                // against masteritemsList.
                checkuserstatus("null");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbarlayout.setVisibility(View.GONE);
                Toast.makeText(MenuListAfterScanning.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Parses the reply in one pass: settings into prefs, the live offers, then each live
     * category's live items with their live customisations and options. Any missing key throws
     * JSONException, which prepareList catches.
     */
    void parseMenu(JSONObject response) throws JSONException {
        JSONObject restaurant = response.getJSONObject("restaurant");
        // The lists are cleared rather than replaced because the adapters hold these same list
        // objects.
        sectionModelList.clear();
        masteritemsList.clear();
        categoryList.clear();

        editor.putString("Restaurant_name", restaurant.getString("Name"));
        editor.putBoolean("hasOrdering", restaurant.getBoolean("hasOrdering"));
        editor.putString("restaurant_category", restaurant.getString("restaurant_category"));
        editor.putBoolean("coupon_block", restaurant.getBoolean("coupon_block"));
        // SD is read from the top level of the reply, not from inside restaurant.
        editor.putBoolean("SpecialDiscount", response.getBoolean("SD"));
        // The restaurant's settings that the cart, bill and payment screens read.
        editor.putBoolean("loyaltyenabled", restaurant.getBoolean("loyalty"));
        editor.putBoolean("tipping", restaurant.getBoolean("tipping"));
        editor.putBoolean("cash_restriction", restaurant.getBoolean("cash_restriction"));
        editor.putBoolean("card_restriction", restaurant.getBoolean("card_restriction"));
        // For example, hasDiscount true with "10" and type FLAT stores Discount "10" and
        // HasDiscount true; the same offer with any other type stores "10" with HasDiscount false.
        if (restaurant.getBoolean("hasDiscount") && !restaurant.getString("discountPercentage").equals("0")) {
            editor.putString("Discount", restaurant.getString("discountPercentage"));
            // Only LIMIT and FLAT take the percentage off every item on the menu.
            editor.putBoolean("HasDiscount", restaurant.getString("discount_type").equals("LIMIT") || restaurant.getString("discount_type").equals("FLAT"));
        } else {
            // Discount is written in both branches, so it always holds the reply's percentage even
            // when no discount applies.
            editor.putString("Discount", restaurant.getString("discountPercentage"));
            editor.putBoolean("HasDiscount", false);
        }
        editor.apply();
        toolbar_title.setText(restaurant.getString("Name"));

        // Reset so that an offer that is no longer live is not kept from an earlier load; if
        // several live offers fall into one group, the last one in the array is kept.
        happyHour = null;
        freeDish = null;
        JSONArray offers = restaurant.getJSONArray("special_offer");
        for (int i = 0; i < offers.length(); i++) {
            JSONObject offer = offers.getJSONObject(i);
            int tod = offer.getInt("tod");
            if (offer.getBoolean("live") && (tod == 5 || tod == 6)) {
                freeDish = offer;
            } else if (offer.getBoolean("live") && (tod == 1 || tod == 2 || tod == 3 || tod == 7)) {
                happyHour = offer;
            }
        }

        // The hasAC flag in prefs picks AcPrice over Price for every item on the menu.
        boolean hasAC = sharedPreferences.getBoolean("hasAC", false);
        // byId resolves people_also_ordered ids only after all categories are read, because an
        // item may point to one in a later category.
        Map<String, Items> byId = new HashMap<>();
        Map<Items, JSONArray> alsoOrdered = new HashMap<>();
        // Counts AR items across the whole menu; starting at -1 makes the first AR item 0, and a
        // non-AR item carries the last count reached, or -1 if none yet.
        int position3denable = -1;
        JSONArray categories = restaurant.getJSONArray("Categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            // Categories that are off, or whose tod is 6, get no section, no category entry and no
            // items in masteritemsList.
            if (!category.getBoolean("Live") || category.getInt("tod") == 6) {
                continue;
            }
            List<Items> itemsList = new ArrayList<>();
            // Counts the same way as position3denable but restarts in each category, so the second
            // AR item of a category gets 1.
            int position3dcategory = -1;
            JSONArray itemsjson = category.getJSONArray("Items");
            for (int l = 0; l < itemsjson.length(); l++) {
                JSONObject items = itemsjson.getJSONObject(l);
                if (!items.getBoolean("Live")) {
                    continue;
                }
                if (items.getBoolean("AR")) {
                    position3dcategory = position3dcategory + 1;
                    position3denable = position3denable + 1;
                }
                List<Customisation> customisationList = new ArrayList<>();
                JSONArray ja = items.getJSONArray("Customisation");
                for (int ii = 0; ii < ja.length(); ii++) {
                    JSONObject c = ja.getJSONObject(ii);
                    // Only live customisations and live options are kept; a customisation whose
                    // options are all off is still added, with an empty options list.
                    if (c.getBoolean("Live")) {
                        List<Options> optionsList = new ArrayList<>();
                        JSONArray optionsarray = c.getJSONArray("Options");
                        for (int j = 0; j < optionsarray.length(); j++) {
                            JSONObject o = optionsarray.getJSONObject(j);
                            if (o.getBoolean("Live")) {
                                optionsList.add(new Options(o.getString("Name"), o.getInt("Price"), o.getString("option_type")));
                            }
                        }
                        customisationList.add(new Customisation(c.getString("Name"), optionsList, c.getInt("max"), c.getInt("min")));
                    }
                }
                // The quantity starts at 0 with a blank instruction, and showCart later sets the
                // count from the cart. sectionModelList.size() is the index this category's
                // section will take, because the section is added only after its items.
                Items item = new Items(position3denable, position3dcategory, items.getString("_id"), items.getString("Name"),
                        hasAC ? items.getDouble("AcPrice") : items.getDouble("Price"), items.getString("Description"), 0, " ",
                        category.getString("Category_name"), customisationList, items.getBoolean("AR"), items.getString("item_image"),
                        sectionModelList.size(), items.getString("item_type"), items.getString("model_android"), category.getString("_id"),
                        items.getInt("gst"), items.getInt("vat"), items.getInt("rating"), items.getInt("nor"),
                        category.getInt("discountPercentage"), category.getDouble("discountValue"), category.getBoolean("specialDiscount"),
                        category.getInt("tod"), items.getBoolean("Jain"), items.getBoolean("Chefs_special"), items.getBoolean("Gluten_free"),
                        items.getBoolean("Vegan"), items.getBoolean("Best_seller"), items.getBoolean("Seasonal"), items.getBoolean("drinks"),
                        category.getBoolean("recommended"), items.getString("print_area"));
                item.setCustomisation("");
                itemsList.add(item);
                masteritemsList.add(item);
                byId.put(item.getId(), item);
                if (items.has("people_also_ordered")) {
                    alsoOrdered.put(item, items.getJSONArray("people_also_ordered"));
                }
            }
            // A category whose items are all off gets neither a section nor a category entry, so
            // the two lists keep matching indexes.
            if (itemsList.size() > 0) {
                // The fourth argument is true for every category except the last one in the reply;
                // if that last category has no section, every section gets true.
                sectionModelList.add(new SectionModel(category.getString("Category_name"), itemsList, category.getBoolean("recommended"),
                        i != categories.length() - 1, category.getInt("discountPercentage"), category.getDouble("discountValue"),
                        category.getBoolean("specialDiscount"), category.getInt("tod")));
                // The index is the list size before the add, and isEmpty() flags only the first
                // entry.
                categoryList.add(new Category(category.getString("Category_name"), itemsList.size(), categoryList.size(), categoryList.isEmpty(),
                        category.getBoolean("specialDiscount"), category.getInt("tod"), category.getInt("discountPercentage"), category.getInt("discountValue")));
            }
        }
        // What others ordered with an item is kept aside and shown under it once it is added.
        peopleAlsoOrdered.clear();
        for (Map.Entry<Items, JSONArray> e : alsoOrdered.entrySet()) {
            List<Items> others = new ArrayList<>();
            for (int k = 0; k < e.getValue().length(); k++) {
                Items other = byId.get(e.getValue().getString(k));
                // Ids that are not on the live menu are dropped, and so is the item itself.
                if (other != null && other != e.getKey()) {
                    others.add(other);
                }
            }
            peopleAlsoOrdered.put(e.getKey().getId(), others);
        }
        sectionedRecyclerAdapter.notifyDataSetChanged();
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Maps an item id to the live items ordered with it; parseMenu fills it and updatecartnew
     * reads it.
     */
    Map<String, List<Items>> peopleAlsoOrdered = new HashMap<>();

    /**
     * Reloads the open order's cart from the backend. The offer sheets call it after they add a
     * special item; status names the caller's reason and "null" means none.
     */
    public void checkuserstatus(String status) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Guests and signed-out users have no order to load, so the cart stays empty and the cart
        // bar stays hidden.
        if (sharedPreferences.getInt("Guest", 0) == 1 || user == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", user.getUid());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.userstatus, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray orders = response.getJSONArray("currentOrders");
                    String order_id = sharedPreferences.getString("order_id", null);
                    for (int i = 0; i < orders.length(); i++) {
                        JSONObject order = orders.getJSONObject(i);
                        // With no stored order id, the first current order is taken and saved;
                        // otherwise only the stored order matches. If nothing matches, the cart is
                        // left unchanged.
                        if (order_id == null || order.getString("_id").equals(order_id)) {
                            editor.putString("order_id", order.getString("_id"));
                            editor.apply();
                            // nop decides whether openCart goes straight to the cart; orderTod
                            // decides which sheet showOffer opens.
                            nop = order.getInt("nop");
                            orderTod = order.getInt("TOD");
                            // The order can switch between the happy hour and the free dish only
                            // where the restaurant runs both.
                            offerbutton.setVisibility(happyHour != null && freeDish != null ? View.VISIBLE : View.GONE);
                            setCart(order.getJSONArray("cart"));
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MenuListAfterScanning.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Makes the backend's cart the local one and shows each menu item's count from it.
     */
    void setCart(JSONArray cart) throws JSONException {
        // Cleared and refilled in place because the adapters hold this same list; the backend's
        // reply supplies every line.
        cartList.clear();
        for (int j = 0; j < cart.length(); j++) {
            JSONObject object = cart.getJSONObject(j);
            cartList.add(new Orders(object.getString("id"), object.getString("name"), object.getDouble("price"), object.getInt("quantity"),
                    object.getString("instructions"), object.getDouble("optionPrice"), object.getString("customisation"),
                    object.getString("category"), object.getString("item_type"), object.getInt("gst"), object.getInt("vat"),
                    object.getBoolean("specialItem"), object.getDouble("originalPrice"), object.getDouble("originalOptionPrice"),
                    object.getDouble("totalPrice"), object.getInt("tod"), object.getDouble("discountPercentage"),
                    object.getDouble("discountValue"), object.getDouble("savings"), object.getBoolean("drinks"),
                    object.getBoolean("freeItem"), object.getBoolean("recommended"), object.getString("print_area")));
        }
        showCart();
    }

    /**
     * Derives the item counts and the cart bar from cartList alone, so it can be rerun whenever
     * the display may be stale.
     */
    void showCart() {
        int count = 0;
        double total = 0;
        // Counts are zeroed first so that items no longer in the cart fall back to 0.
        for (Items item : masteritemsList) {
            item.setQuantity(0);
        }
        Map<String, Items> byId = new HashMap<>();
        for (Items item : masteritemsList) {
            byId.put(item.getId(), item);
        }
        // A line of quantity 2 at price 150 with 30 in options adds 360 to the total. Several
        // option lines of one item add up, e.g. 2 + 1 gives 3. Free lines count toward the bar but
        // not toward the item's count on the menu.
        for (Orders o : cartList) {
            count += o.getQuantity();
            total += o.getQuantity() * (o.getPrice() + o.getOptionPrice());
            Items item = byId.get(o.getId());
            if (item != null && !o.isFreeItem()) {
                item.setQuantity(item.getQuantity() + o.getQuantity());
            }
        }
        if (count > 0) {
            cartlayout.setVisibility(View.VISIBLE);
            // For example, a count of 1 gives "1 item" and a count of 3 gives "3 items".
            itemcount.setText(count + (count == 1 ? " item" : " items"));
            carttotal.setText("\u20B9" + form.format(total));
        } else {
            cartlayout.setVisibility(View.GONE);
        }
        // Both lists redraw from the counts just set on the shared Items objects.
        sectionedRecyclerAdapter.notifyDataSetChanged();
        itemSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Called by the menu adapters after they changed cartList: the whole cart goes to the
     * backend and its reply becomes the cart. A plain menu item just added shows what others
     * ordered with it.
     */
    public void updatecartnew(String type, int category_pos, int item_pos, int quantity, int recommended_pos, String item_id, String classname, List<Orders> cartList, String action) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", sharedPreferences.getString("order_id", null));
        // The whole cart is serialized to JSON, not just the line that changed.
        params.put("items", new Gson().toJson(cartList));
        Log.e("Param", new Gson().toJson(cartList));
        progressbarlayout.setVisibility(View.VISIBLE);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.updateorder, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressbarlayout.setVisibility(View.GONE);
                try {
                    // Suggestions attach only when an ordinary menu item still has a count above
                    // zero, and they are set before setCart redraws so that the same refresh shows
                    // them.
                    if (quantity > 0 && type.equals("menuitem") && peopleAlsoOrdered.containsKey(item_id)) {
                        for (Items item : masteritemsList) {
                            if (item.getId().equals(item_id)) {
                                item.setItemsList(peopleAlsoOrdered.get(item_id));
                            }
                        }
                    }
                    setCart(response.getJSONObject("order").getJSONArray("cart"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbarlayout.setVisibility(View.GONE);
                Toast.makeText(MenuListAfterScanning.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
                // The local edit didn't reach the order, so the backend's cart is shown again.
                checkuserstatus("null");
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * A pick from the customisation sheets. The same item with the same options raises that
     * line's quantity; any other pick is a new line priced with its options. A free pick from
     * the deal of the day (discount6) goes in as a special item.
     */
    @Override
    public void onTotalButtonClicked(String name, String customisation, Items items, double totaloptionprice, String action_type, int category_pos, int item_pos, int recommended_pos, String action) {
        // A deal-of-the-day pick skips the local cart and goes to its own endpoint.
        if (action_type.equals("discount6")) {
            addFreeCategoryItem(customisation, items, totaloptionprice);
            return;
        }
        boolean exists = false;
        // A pick with no options, or from a special-discount category, always becomes a new line;
        // lines are matched by name and option text, not by id.
        if (!customisation.isEmpty() && !items.isSpecialDiscount()) {
            for (Orders o : cartList) {
                if (o.getName().equals(name) && o.getCustomisation().equals(customisation)) {
                    o.setQuantity(o.getQuantity() + 1);
                    exists = true;
                    break;
                }
            }
        }
        if (!exists) {
            // A new line has quantity 1 and the option price as both current and original, with
            // total = price + options (e.g. 200 + 40 = 240) and savings 0.
            cartList.add(new Orders(items.getId(), items.getName(), items.getPrice(), 1, items.getInstructions(), totaloptionprice,
                    customisation, items.getCategory(), items.getItem_type(), items.getGst(), items.getVat(), items.isSpecialDiscount(),
                    items.getPrice(), totaloptionprice, items.getPrice() + totaloptionprice, items.getTod(), items.getDiscountPercentage(),
                    items.getDiscountValue(), 0, items.isDrinks(), false, items.isRecommended(), items.getPrint_area()));
        }
        // Adds up every line of this item for updatecartnew, e.g. two option lines of 1 and 2 give
        // 3.
        int quantity = 0;
        for (Orders o : cartList) {
            if (o.getId().equals(items.getId())) {
                quantity += o.getQuantity();
            }
        }
        updatecartnew("menuitem", category_pos, item_pos, quantity, recommended_pos, items.getId(), "Items", cartList, action);
    }

    /**
     * Adds the item picked from the free category at no charge; its price and options are the
     * saving.
     */
    void addFreeCategoryItem(String customisation, Items items, double totaloptionprice) {
        List<Orders> free = new ArrayList<>();
        // Price and option price are 0, the special item flag is set and tod is 6. The full value,
        // e.g. 200 + 40 = 240, becomes both the original total and the savings.
        free.add(new Orders(items.getId(), items.getName(), 0, 1, items.getInstructions(), 0, customisation, items.getCategory(),
                items.getItem_type(), items.getGst(), items.getVat(), true, items.getPrice(), totaloptionprice,
                items.getPrice() + totaloptionprice, 6, items.getDiscountPercentage(), items.getDiscountValue(),
                items.getPrice() + totaloptionprice, items.isDrinks(), false, items.isRecommended(), items.getPrint_area()));
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", sharedPreferences.getString("order_id", null));
        params.put("savings", items.getPrice() + totaloptionprice);
        params.put("free_item_type", 2);
        params.put("item", new Gson().toJson(free));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.add_special_category_items, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Closes the deal sheet if it is still shown under that tag, then reloads the cart
                // so the free line appears.
                Fragment sheet = fragmentManager.findFragmentByTag("DealOfTheDay");
                if (sheet instanceof DialogFragment) {
                    ((DialogFragment) sheet).dismiss();
                }
                checkuserstatus("null");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MenuListAfterScanning.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onDismissed(int category_id) {
        // The sheet added nothing; the counts on the menu come from the cart, which is unchanged.
        showCart();
    }

    /**
     * Number of people the open order records; 0 until the table has said.
     */
    int nop;

    /**
     * The cart opens once the table has said how many people are seated.
     */
    void openCart() {
        // nop stays 0 until checkuserstatus reads it from the order or onMemberSelected sets it.
        if (nop > 0) {
            Intent intent = new Intent(MenuListAfterScanning.this, OrderList.class);
            intent.putExtra("Class", "Items");
            startActivity(intent);
        } else {
            selectMemberBottomSheet = new SelectMemberBottomSheet(this);
            selectMemberBottomSheet.show(fragmentManager, "SelectMember");
        }
    }

    @Override
    public void onMemberSelected(int numberofmembers) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", sharedPreferences.getString("order_id", null));
        params.put("nop", numberofmembers);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.ADD_NUMBER_OF_PERSON, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Set only after the backend accepts the count, so the openCart call below goes
                // straight to OrderList.
                nop = numberofmembers;
                selectMemberBottomSheet.dismiss();
                openCart();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MenuListAfterScanning.this, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Nothing changes here; nop stays 0, so the next tap on View cart asks for the number of
     * people again.
     */
    @Override
    public void nomemberselected() {
    }

    /**
     * The restaurant's live happy hour (tod 1, 2, 3 or 7) and free dish (tod 5 or 6) offers, and
     * the offer the open order runs under.
     */
    JSONObject happyHour, freeDish;
    /**
     * The TOD of the open order, read by checkuserstatus; it stays 0 until then.
     */
    int orderTod;

    /**
     * Offers the order the other of the two: the free dish while it runs the happy hour, the
     * happy hour otherwise. The sheet switches the order and asks for the menu again.
     */
    void showOffer() {
        String order_id = sharedPreferences.getString("order_id", null);
        try {
            // An order running under the happy hour's tod is offered the free dish, and an order
            // on any other tod gets the happy hour sheet.
            if (orderTod == happyHour.getInt("tod")) {
                new FreedishBottomsheet(restaurant_id, order_id, this).show(fragmentManager, "Freedish");
            } else {
                new HappyHourBottomsheet(restaurant_id, order_id, happyHour.getString("image"), happyHour.getString("description"),
                        happyHour.getString("title"), happyHour.getInt("tod"), true, this).show(fragmentManager, "HappyHour");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Refresh() {
        // Reloads only the order's cart and leaves the menu as it is.
        checkuserstatus("null");
    }

    @Override
    public void ReloadMenu() {
        // Rebuilds the menu and the restaurant settings, then the cart, from the reply to
        // prepareList.
        prepareList();
    }

    @Override
    public void Scrolltoposition(int position) {
        // Puts that position at the top of the menu list, then closes the category list.
        menuLayoutManager.scrollToPositionWithOffset(position, 0);
        card_recycler_view.setVisibility(View.GONE);
    }

    @Override
    public void exit() {
    }

    @Override
    public void shareapp() {
    }
}
