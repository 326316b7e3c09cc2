/*
 * Shows a bottom sheet listing the items of one offer category, built from a JSON object given to
 * the constructor, and lets the user pick one of them as a free item. onCreateDialog turns the
 * category's live items, with their live customisation groups and options, into Items and gives
 * them to a DodAdapter along with this sheet as its DealOfTheDay callback. A call to addtocart
 * marks the chosen row, reveals the pay bar and arms its button, and tapping that button posts the
 * chosen orders to the server. On success a popup confirms the free item, and closing it refreshes
 * or leaves the host screen named by the activity string before the sheet is dismissed.
 */
package the.pixel.factory.app.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import the.pixel.factory.app.Adapter.DodAdapter;
import the.pixel.factory.app.AppController;
import the.pixel.factory.app.Models.Customisation;
import the.pixel.factory.app.Models.Items;
import the.pixel.factory.app.Models.Options;
import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.OrderSummary;
import the.pixel.factory.app.R;
import the.pixel.factory.app.TOD.OfferDialog;
import the.pixel.factory.app.Test.API;
import the.pixel.factory.app.Test.MenuListAfterScanning;
import the.pixel.factory.app.Test.OrderList;

public class DealOfTheDayBottomSheet extends BottomSheetDialogFragment implements DealOfTheDay {

    /**
     * Filters applied while parsing: veg keeps only item_type "1" and egg keeps only item_type
     * "3", while with both false every live item is kept. veg is tested first, so it wins if both
     * are set.
     */
    boolean veg = false;
    boolean egg = false;
    /**
     * Running counts of AR-enabled items that start at -1, so the first AR item gets 0.
     * position3dcategory is reset at the start of each parse, but position3denabled is not reset
     * in onCreateDialog.
     */
    int position3denabled = -1;
    int position3dcategory = -1;
    int max_selection = 0;

    /**
     * Static, so every instance shares them; each onCreateDialog replaces them with the host's
     * "MyPrefs" store and a new editor.
     */
    static SharedPreferences.Editor editor;
    public static SharedPreferences sharedPreferences;
    public static final String MyPREFERENCES = "MyPrefs";

    RecyclerView recyclerView;
    private BottomSheetBehavior bottomSheetBehavior;
    DodAdapter dodAdapter;

    ImageView cross;
    /**
     * Reused for the confirmation popup; its content is set only when the server accepts the free
     * item.
     */
    Dialog newfreeitemdialog;
    ConstraintLayout parent, pay_bill_layout;
    int position;
    JSONObject json;
    private List<Items> masteritemsList;
    private List<Items> itemsList;

    private List<Orders> cartList;
    private List<Options> optionsList;
    private List<Customisation> customisationList;

    TextView pay_bill,itemselectedtext;

    /**
     * The framework needs a no-argument constructor to recreate the fragment, and an instance made
     * this way has no json, which is why onCreate closes restored sheets.
     */
    public DealOfTheDayBottomSheet() {
    }

    /**
     * A sheet that the system rebuilds, after a rotation or in a restored process, has lost what
     * it was opened with, so it closes instead of showing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    /**
     * json is the offer category with its "Items" array. activity names the host screen ("menu",
     * "cart", "summary" or "popup") to refresh or leave after the free item is added; any other
     * value only dismisses the sheet.
     */
    public DealOfTheDayBottomSheet(int position, JSONObject json, List<Orders> cartList,String activity) {
        this.position = position;
        this.json = json;
        this.cartList=cartList;
        this.activity=activity;
    }

    String activity;



    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The superclass supplies the BottomSheetDialog; the content view is inflated without a
        // parent and attached to it below.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);


        View view = View.inflate(getContext(), R.layout.activity_deal_of_the_day_bottom_sheet, null);
        sharedPreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        parent = view.findViewById(R.id.parent1);
        newfreeitemdialog = new Dialog(getActivity());

        dialog.setContentView(view);

        // The sheet container is the content view's parent, which exists only after
        // setContentView, so this lookup must come after it. Forcing STATE_EXPANDED opens the
        // sheet fully instead of at its peek height.
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        sharedPreferences = getContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        cross = view.findViewById(R.id.imageView6);
        itemselectedtext=view.findViewById(R.id.itemselectedtext);
        pay_bill=view.findViewById(R.id.pay_bill);

        recyclerView = view.findViewById(R.id.recycler_view);
        pay_bill_layout=view.findViewById(R.id.pay_bill_layout);
        // The pay bar stays hidden until addtocart reports a selection.
        pay_bill_layout.setVisibility(View.GONE);
        // Within this class only the cross writes the "freeitem" flag; closing the sheet any other
        // way leaves the flag unchanged.
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putBoolean("freeitem",true);
                editor.apply();
                dismiss();
            }
        });

        itemsList = new ArrayList<>();
        masteritemsList = new ArrayList<>();
        cartList = new ArrayList<>();
        optionsList = new ArrayList<>();

        Log.e("Cart List", "" + cartList.size());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Any missing or mistyped key throws JSONException, which skips the rest of the parse,
        // including attaching the adapter, so the list then shows nothing.
        try {
            Log.e("JSON",json.toString());

            itemsList = new ArrayList<>();
            position3dcategory = -1;
            // A category whose own "Live" is false yields an empty itemsList, which still gets an
            // adapter.
            if (json.getBoolean("Live")) {
                JSONArray items = json.getJSONArray("Items");
                {
                    for (int j = 0; j < items.length(); j++) {
                        // New lists for each item, so no two items share one customisation list.
                        customisationList = new ArrayList<>();
                        optionsList = new ArrayList<>();
                        JSONObject o = items.getJSONObject(j);

                        // The AR count runs before the item's Live check, so hidden AR items still
                        // advance both counters. Example: items flagged AR false, true, true are
                        // built with position3dcategory -1, 0 and 1.
                        if (o.getBoolean("AR")) {
                            position3dcategory++;
                            position3denabled++;
                        }

                        if (o.getBoolean("Live")) {
                            JSONArray CustomisationsArray = o.getJSONArray("Customisation");
                            // An empty JSON array prints as "[]", so this string test sends items
                            // with no customisation groups to the else branch.
                            if (!CustomisationsArray.toString().equals("[]")) {
                                for (int l = 0; l < CustomisationsArray.length(); l++) {
                                    // A new options list for each group keeps one group's options
                                    // out of the next group.
                                    optionsList = new ArrayList<>();
                                    JSONObject customiseobj = CustomisationsArray.getJSONObject(l);

                                    // Hidden groups are dropped entirely; a live group with no
                                    // live options is still added with an empty options list.
                                    if (customiseobj.getBoolean("Live")) {
                                        String customisation_name = customiseobj.getString("Name");
                                        int max = customiseobj.getInt("max");
                                        int min = customiseobj.getInt("min");
                                        JSONArray options = customiseobj.getJSONArray("Options");

                                        for (int k = 0; k < options.length(); k++) {

                                            JSONObject optionsobj = options.getJSONObject(k);

                                            if (optionsobj.getBoolean("Live")) {
                                                String option_name = optionsobj.getString("Name");
                                                // Option prices are read as int, while item prices
                                                // are read as double.
                                                int price = optionsobj.getInt("Price");
                                                String price_type=optionsobj.getString("option_type");

                                                Options op = new Options(option_name, price,price_type);
                                                optionsList.add(op);
                                            }

                                        }

                                        Customisation cust = new Customisation(customisation_name, optionsList, max, min);
                                        customisationList.add(cust);
                                    }
                                }
                            } else {
                                // Both lists were created new for this item, so clearing them
                                // leaves the item with no customisations.
                                customisationList.clear();
                                optionsList.clear();
                            }
                            // Every branch below makes the same Items call except for the price
                            // key. Category-wide values such as Category_name, the category _id,
                            // discountPercentage, discountValue, specialDiscount, tod and
                            // recommended come from json, so all items in the sheet share them.
                            Items item = null;
                            if (veg) {
                                if (o.getString("item_type").equals("1")) {

                                    // With "hasAC" set in the preferences the item carries its
                                    // AcPrice, otherwise its Price; "hasAC" defaults to false.
                                    if (sharedPreferences.getBoolean("hasAC", false)) {
                                        item = new Items(position3denabled, position3dcategory, o.getString("_id"), o.getString("Name"), o.getDouble("AcPrice"), o.getString("Description"), 0, " ", json.getString("Category_name"), customisationList, o.getBoolean("AR"), o.getString("item_image"), 0, o.getString("item_type"), o.getString("model_android"), json.getString("_id"), o.getInt("gst"), o.getInt("vat"), o.getInt("rating"), o.getInt("nor"), json.getInt("discountPercentage"), json.getDouble("discountValue"), json.getBoolean("specialDiscount"), json.getInt("tod"), o.getBoolean("Jain"), o.getBoolean("Chefs_special"), o.getBoolean("Gluten_free"), o.getBoolean("Vegan"), o.getBoolean("Best_seller"), o.getBoolean("Seasonal"), false, json.getBoolean("recommended"),o.getString("print_area"));

                                    } else {
                                        item = new Items(position3denabled, position3dcategory, o.getString("_id"), o.getString("Name"), o.getDouble("Price"), o.getString("Description"), 0, " ", json.getString("Category_name"), customisationList, o.getBoolean("AR"), o.getString("item_image"), 0, o.getString("item_type"), o.getString("model_android"), json.getString("_id"), o.getInt("gst"), o.getInt("vat"), o.getInt("rating"), o.getInt("nor"), json.getInt("discountPercentage"), json.getDouble("discountValue"), json.getBoolean("specialDiscount"), json.getInt("tod"), o.getBoolean("Jain"), o.getBoolean("Chefs_special"), o.getBoolean("Gluten_free"), o.getBoolean("Vegan"), o.getBoolean("Best_seller"), o.getBoolean("Seasonal"), false, json.getBoolean("recommended"),o.getString("print_area"));
                                    }

                                    itemsList.add(item);
                                }
                            } else if (egg) {

                                if (o.getString("item_type").equals("3")) {
                                    if (sharedPreferences.getBoolean("hasAC", false)) {
                                        item = new Items(position3denabled, position3dcategory, o.getString("_id"), o.getString("Name"), o.getDouble("AcPrice"), o.getString("Description"), 0, " ", json.getString("Category_name"), customisationList, o.getBoolean("AR"), o.getString("item_image"), 0, o.getString("item_type"), o.getString("model_android"), json.getString("_id"), o.getInt("gst"), o.getInt("vat"), o.getInt("rating"), o.getInt("nor"), json.getInt("discountPercentage"), json.getDouble("discountValue"), json.getBoolean("specialDiscount"), json.getInt("tod"), o.getBoolean("Jain"), o.getBoolean("Chefs_special"), o.getBoolean("Gluten_free"), o.getBoolean("Vegan"), o.getBoolean("Best_seller"), o.getBoolean("Seasonal"), false, json.getBoolean("recommended"),o.getString("print_area"));

                                    } else {
                                        item = new Items(position3denabled, position3dcategory, o.getString("_id"), o.getString("Name"), o.getDouble("Price"), o.getString("Description"), 0, " ", json.getString("Category_name"), customisationList, o.getBoolean("AR"), o.getString("item_image"), 0, o.getString("item_type"), o.getString("model_android"), json.getString("_id"), o.getInt("gst"), o.getInt("vat"), o.getInt("rating"), o.getInt("nor"), json.getInt("discountPercentage"), json.getDouble("discountValue"), json.getBoolean("specialDiscount"), json.getInt("tod"), o.getBoolean("Jain"), o.getBoolean("Chefs_special"), o.getBoolean("Gluten_free"), o.getBoolean("Vegan"), o.getBoolean("Best_seller"), o.getBoolean("Seasonal"), false, json.getBoolean("recommended"),o.getString("print_area"));
                                    }
                                    itemsList.add(item);
                                }
                            } else {
                                // With neither filter set, every live item is kept and priced the
                                // same way.
                                if (sharedPreferences.getBoolean("hasAC", false)) {

                                    item = new Items(position3denabled, position3dcategory, o.getString("_id"), o.getString("Name"), o.getDouble("AcPrice"), o.getString("Description"), 0, " ", json.getString("Category_name"), customisationList, o.getBoolean("AR"), o.getString("item_image"), 0, o.getString("item_type"), o.getString("model_android"), json.getString("_id"), o.getInt("gst"), o.getInt("vat"), o.getInt("rating"), o.getInt("nor"), json.getInt("discountPercentage"), json.getDouble("discountValue"), json.getBoolean("specialDiscount"), json.getInt("tod"), o.getBoolean("Jain"), o.getBoolean("Chefs_special"), o.getBoolean("Gluten_free"), o.getBoolean("Vegan"), o.getBoolean("Best_seller"), o.getBoolean("Seasonal"), false, json.getBoolean("recommended"),o.getString("print_area"));

                                } else {

                                    item = new Items(position3denabled, position3dcategory, o.getString("_id"), o.getString("Name"), o.getDouble("Price"), o.getString("Description"), 0, " ", json.getString("Category_name"), customisationList, o.getBoolean("AR"), o.getString("item_image"), 0, o.getString("item_type"), o.getString("model_android"), json.getString("_id"), o.getInt("gst"), o.getInt("vat"), o.getInt("rating"), o.getInt("nor"), json.getInt("discountPercentage"), json.getDouble("discountValue"), json.getBoolean("specialDiscount"), json.getInt("tod"), o.getBoolean("Jain"), o.getBoolean("Chefs_special"), o.getBoolean("Gluten_free"), o.getBoolean("Vegan"), o.getBoolean("Best_seller"), o.getBoolean("Seasonal"), false, json.getBoolean("recommended"),o.getString("print_area"));
                                }

                                itemsList.add(item);

                            }
                        }

                    }

                }
            }

            // The adapter gets the sheet itself as its DealOfTheDay callback, plus the "dod" tag
            // and the host name passed on unchanged.
            dodAdapter = new DodAdapter(getContext(), itemsList, cartList, DealOfTheDayBottomSheet.this,"dod",activity);
            recyclerView.setAdapter(dodAdapter);
            dodAdapter.notifyDataSetChanged();
            Log.e("Itemsize", "" + itemsList.size());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dialog;
    }

    @Override
    public void addtocart(int pos, List<Orders> orderlist, double offeramount) {

        pay_bill_layout.setVisibility(View.VISIBLE);
        // Selects the row at pos and clears every other row, so only one free item is chosen at a
        // time.
        for(int i=0;i<itemsList.size();i++)
        {
            Log.e("pos",""+pos);
            Log.e("position",i+"asd");
            if(i!=pos)
            {
                itemsList.get(i).setSelected(false);
                dodAdapter.notifyDataSetChanged();
            }

            else
                {
                    itemsList.get(i).setSelected(true);
                    dodAdapter.notifyDataSetChanged();
                }
            if(i==pos)
            {
                itemsList.get(i).setSelected(true);
                dodAdapter.notifyDataSetChanged();
                Log.e("Cart List 345",""+orderlist.size());
            }
        }
        Log.e("Cart List 3456",""+orderlist.size());
        itemselectedtext.setText(itemsList.get(pos).getName());


        pay_bill.setEnabled(true);

        pay_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disabled first so repeated taps cannot queue a second request. A failed
                // request or a new selection enables it again.
                pay_bill.setEnabled(false);
                Map<String, Object> params = new HashMap<>();

                params.put("order_id", sharedPreferences.getString("order_id", null));
                params.put("savings", offeramount);
                params.put("free_item_type", 2); //Free Item Type for DOD is 2
                // Gson turns the orders into a string, so "item" reaches the server as a
                // JSON-encoded string, not a nested array.
                String json = new Gson().toJson(orderlist);
                params.put("item", json);

                Log.e("Params 3", "" + new Gson().toJson(params));

                // The body is the params map converted to a JSONObject, posted to the
                // add_special_category_items endpoint.
                JsonObjectRequest updateorderRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST,
                        API.add_special_category_items, new JSONObject(params),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    Log.e("Updatecart Response 3", response.toString());


                                    // Back and outside taps are both disabled, so the popup closes
                                    // only through button2, which also drives the follow-up
                                    // navigation.
                                    newfreeitemdialog.setContentView(R.layout.freeitempopup);
                                    newfreeitemdialog.setCanceledOnTouchOutside(false);
                                    newfreeitemdialog.setCancelable(false);

                                    Window window = newfreeitemdialog.getWindow();
                                    TextView fewmoretext = newfreeitemdialog.findViewById(R.id.button2);
                                    TextView popup_text = newfreeitemdialog.findViewById(R.id.textView61);
                                    DecimalFormat decimalFormat = new DecimalFormat("0.00");


                                    // Whole amounts print without decimals and others with two:
                                    // 120.0 shows as ₹120 and 99.5 as ₹99.50.
                                    if (offeramount==(int)offeramount){
                                        // The name shown is the first order's, so orderlist must
                                        // be non-empty; otherwise the exception is caught below
                                        // and the popup never appears.
                                        popup_text.setText("Congratulations!\n" + orderlist.get(0).getName() + " worth ₹"+(String.valueOf((int)offeramount)) + " has been added to your cart for FREE");
                                    }
                                    else {
                                        popup_text.setText("Congratulations!\n" + orderlist.get(0).getName() + " worth ₹"+(decimalFormat.format(offeramount)) + " has been added to your cart for FREE");
                                    }
                                    fewmoretext.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            newfreeitemdialog.dismiss();


                                            // Each branch casts the host to the type matching the
                                            // activity string, so a mismatched string throws
                                            // ClassCastException. "menu" calls
                                            // checkuserstatus("null"), "cart" calls prepareList(),
                                            // and "summary" and "popup" open OrderList and finish
                                            // the host.
                                            if (activity.equals("menu"))
                                            {
                                                ((MenuListAfterScanning)getActivity()).checkuserstatus("null");

                                            }

                                            else if (activity.equals("cart"))
                                            {
                                                ((OrderList)getActivity()).prepareList();
                                            }

                                            else if (activity.equals("summary"))
                                            {
                                                Intent intent = new Intent(getActivity(), OrderList.class);
                                                startActivity(intent);
                                                ((OrderSummary)getActivity()).finish();
                                            }

                                            else if (activity.equals("popup"))
                                            {
                                                Intent intent = new Intent(getActivity(), OrderList.class);
                                                startActivity(intent);
                                                ((OfferDialog)getActivity()).finish();
                                            }

                                            // The sheet closes for every activity value, including
                                            // ones that match no branch.
                                            dismiss();
                                        }
                                    });

                                    // Full width, plus a transparent window background, lets the
                                    // popup layout supply its own background.
                                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                    newfreeitemdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    newfreeitemdialog.show();

                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The toast is skipped when the fragment has already detached, since there
                        // is then no context to show it with.
                        pay_bill.setEnabled(true);
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Sent through the queue held by the AppController singleton; Volley runs the
                // request off the main thread and delivers both callbacks on it.
                AppController.getInstance().addToRequestQueue(updateorderRequest);

            }
        });


    }

    @Override
    public void ViewMore(int position, String item_id, List<Customisation> customisationList) {
    }
}
