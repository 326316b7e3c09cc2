/*
 * Shows a bottom sheet listing the items of one offer category so the user can pick a free item
 * and add it to an existing order. onCreateDialog parses the category JSON given to the
 * constructor into Items rows for a DodAdapter. That adapter calls back into addtocart when a row
 * is chosen and into ViewMore when details are asked for. addtocart marks the chosen row, reveals
 * the pay bar and arms its button to POST the selection. A successful reply shows a popup whose
 * button refreshes the host screen named by activity and then closes the sheet.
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

import com.android.volley.Request;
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
import the.pixel.factory.app.Test.API;
import the.pixel.factory.app.Test.MenuListAfterScanning;
import the.pixel.factory.app.Test.OrderList;

/**
 * Implements DealOfTheDay so that DodAdapter, which is handed this instance, can report row picks
 * and detail requests back to the sheet.
 */
public class OfferInfoBottomSheet extends BottomSheetDialogFragment implements DealOfTheDay {
    ConstraintLayout parent;
    Dialog newfreeitemdialog;
    JSONObject json;
    /**
     * Rows shown by dodAdapter, in the order they were parsed; addtocart's position indexes into
     * this list, so it has to stay in step with the adapter's positions.
     */
    private List<Items> itemsList;
    private List<Items> masteritemsList;
    private List<Customisation> customisationList;
    private List<Orders> cartList;
    private List<Options> optionsList;
    ImageView cross;
    private BottomSheetBehavior bottomSheetBehavior;
    int position;
    TextView pay_bill, subdesc, itemselectedtext;
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Static, so every instance of this class shares one reference; each onCreateDialog reassigns
     * it to the "MyPrefs" file, and the parser and the pay button read hasAC and order_id through
     * it.
     */
    public static SharedPreferences sharedPreferences;
    static SharedPreferences.Editor editor;
    RecyclerView recyclerView;
    /**
     * Running indexes handed to each Items: both rise by one on every item whose AR flag is true,
     * so an item carries the index of the latest AR item at or before it, or -1 if none has come
     * yet.
     */
    int position3denabled = -1, position3dcategory = -1;
    DodAdapter dodAdapter;
    String description;
    ConstraintLayout pay_bill_layout;
    boolean veg = false;
    boolean egg = false;
    OfferViewMoreBottomSheet offerViewMoreBottomSheet;
    /**
     * Chooses the refresh that runs after the success popup: "menu", "cart" and "summary" each
     * cast the host activity to a different screen, and any other value just closes the sheet.
     */
    String activity;

    public OfferInfoBottomSheet() {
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
     * Stores what onCreateDialog and the callbacks read later; the no-argument constructor leaves
     * json and activity null, and both are dereferenced once the sheet is built or the popup
     * button is tapped.
     */
    public OfferInfoBottomSheet(int position, JSONObject json, List<Orders> cartList, String activity, String description) {
        this.position = position;
        this.json = json;
        this.cartList = cartList;
        this.activity = activity;
        this.description = description;
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Get the content View
        View contentView = View.inflate(getContext(), R.layout.activity_deal_of_the_day_bottom_sheet, null);
        sharedPreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        parent = contentView.findViewById(R.id.parent1);
        newfreeitemdialog = new Dialog(getActivity());
        // Set the custom view
        dialog.setContentView(contentView);

        // getParent is the bottom-sheet container the dialog wraps the content in, which exists
        // only after setContentView; expanding it opens the sheet at full height instead of its
        // collapsed peek height.
        bottomSheetBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        bottomSheetBehavior = BottomSheetBehavior.from((View) contentView.getParent());

        sharedPreferences = this.getContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        cross = contentView.findViewById(R.id.imageView6);
        itemselectedtext = contentView.findViewById(R.id.itemselectedtext);
        pay_bill = contentView.findViewById(R.id.pay_bill);
        recyclerView = contentView.findViewById(R.id.recycler_view);
        subdesc = contentView.findViewById(R.id.subdesc);
        pay_bill_layout = contentView.findViewById(R.id.pay_bill_layout);

        // Kept hidden until addtocart runs, so the pay button cannot be tapped before a row is
        // chosen.
        pay_bill_layout.setVisibility(View.GONE);

        subdesc.setText(description);

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written with apply, which saves asynchronously, before the sheet
                // closes.
                editor.putBoolean("freeitem", true);
                editor.apply();
                dismiss();
            }
        });

        itemsList = new ArrayList<>();
        masteritemsList = new ArrayList<>();
        cartList = new ArrayList<>();
        optionsList = new ArrayList<>();
        Log.e("Cart List", cartList.size() + "");

        LinearLayoutManager linearLayoutManager;
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Any missing key or wrong type in the JSON throws JSONException and jumps to the catch,
        // so the adapter is never attached and the list stays empty, even for items parsed before
        // the bad one.
        try {
            Log.e("JSON", json.toString());
            JSONArray jsonArray, jsonArray1;
            JSONObject jsonObject, jsonObject2;
            itemsList = new ArrayList<>();

            // position3dcategory restarts at -1 for each parse while position3denabled keeps its
            // field value; on a fresh sheet, AR flags false, true, false, true give both indexes
            // -1, 0, 0, 1.
            position3dcategory = -1;
            jsonArray = json.getJSONArray("Items");
            for (int j = 0; j < jsonArray.length(); j++) {
                // Fresh lists for each item, so each Items keeps its own customisations instead of
                // sharing one list that the next item would refill.
                customisationList = new ArrayList<>();
                optionsList = new ArrayList<>();
                jsonObject = jsonArray.getJSONObject(j);
                // The AR count is taken before the Live check, so a non-live AR item still
                // advances both indexes even though it is not listed.
                if (jsonObject.getBoolean("AR")) {
                    position3dcategory += 1;
                    position3denabled += 1;
                }
                // Only items marked Live become rows; the others are skipped entirely.
                if (jsonObject.getBoolean("Live")) {
                    jsonArray1 = jsonObject.getJSONArray("Customisation");
                    // Compares the serialised array with "[]" to detect an empty Customisation
                    // array; the else branch leaves the item with an empty customisation list.
                    if (!jsonArray1.toString().equals("[]")) {
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            // A new options list for each customisation, so each Customisation
                            // object holds only its own options.
                            optionsList = new ArrayList<>();
                            jsonObject2 = jsonArray1.getJSONObject(i);
                            // Customisations and options are filtered the same way: entries whose
                            // Live flag is false are dropped, so a live customisation can end up
                            // with no options.
                            if (jsonObject2.getBoolean("Live")) {
                                String name = jsonObject2.getString("Name");
                                int max = jsonObject2.getInt("max");
                                int min = jsonObject2.getInt("min");

                                JSONArray options = jsonObject2.getJSONArray("Options");

                                for (int k = 0; k < options.length(); k++) {
                                    JSONObject jsonObject1 = options.getJSONObject(k);
                                    if (jsonObject1.getBoolean("Live")) {
                                        Options options1 = new Options(jsonObject1.getString("Name"), jsonObject1.getInt("Price"), jsonObject1.getString("option_type"));
                                        optionsList.add(options1);
                                    }

                                }
                                Customisation customisation = new Customisation(name, optionsList, max, min);
                                customisationList.add(customisation);
                            }
                        }
                    } else {
                        customisationList.clear();
                        optionsList.clear();
                    }

                    // The veg and egg flags narrow the rows to item_type "1" or "3" respectively,
                    // with veg checked first; when neither is set, every live item is listed.
                    if (veg) {
                        if (jsonObject.getString("item_type").equals("1")) {
                            Items item = null;
                            // hasAC selects AcPrice instead of Price as the item's price and
                            // nothing else differs; category-level values such as Category_name,
                            // the category _id, the discount fields, tod and recommended come from
                            // json, not from the item.
                            if (sharedPreferences.getBoolean("hasAC", false)) {
                                item = new Items(position3denabled, position3dcategory, jsonObject.getString("_id"), jsonObject.getString("Name"), jsonObject.getDouble("AcPrice"), jsonObject.getString("Description"), 0, " ", json.getString("Category_name"), customisationList, jsonObject.getBoolean("AR"), jsonObject.getString("item_image"), 0, jsonObject.getString("item_type"), jsonObject.getString("model_android"), json.getString("_id"), jsonObject.getInt("gst"), jsonObject.getInt("vat"), jsonObject.getInt("rating"), jsonObject.getInt("nor"), json.getInt("discountPercentage"), json.getDouble("discountValue"), json.getBoolean("specialDiscount"), json.getInt("tod"), jsonObject.getBoolean("Jain"), jsonObject.getBoolean("Chefs_special"), jsonObject.getBoolean("Gluten_free"), jsonObject.getBoolean("Vegan"), jsonObject.getBoolean("Best_seller"), jsonObject.getBoolean("Seasonal"), false, json.getBoolean("recommended"), jsonObject.getString("print_area"));
                            } else {
                                item = new Items(position3denabled, position3dcategory, jsonObject.getString("_id"), jsonObject.getString("Name"), jsonObject.getDouble("Price"), jsonObject.getString("Description"), 0, " ", json.getString("Category_name"), customisationList, jsonObject.getBoolean("AR"), jsonObject.getString("item_image"), 0, jsonObject.getString("item_type"), jsonObject.getString("model_android"), json.getString("_id"), jsonObject.getInt("gst"), jsonObject.getInt("vat"), jsonObject.getInt("rating"), jsonObject.getInt("nor"), json.getInt("discountPercentage"), json.getDouble("discountValue"), json.getBoolean("specialDiscount"), json.getInt("tod"), jsonObject.getBoolean("Jain"), jsonObject.getBoolean("Chefs_special"), jsonObject.getBoolean("Gluten_free"), jsonObject.getBoolean("Vegan"), jsonObject.getBoolean("Best_seller"), jsonObject.getBoolean("Seasonal"), false, json.getBoolean("recommended"), jsonObject.getString("print_area"));
                            }
                            item.setView_more(jsonObject.getBoolean("view_more"));
                            itemsList.add(item);
                        }
                    } else if (egg) {
                        if (jsonObject.getString("item_type").equals("3")) {
                            Items item = null;
                            if (sharedPreferences.getBoolean("hasAC", false)) {
                                item = new Items(position3denabled, position3dcategory, jsonObject.getString("_id"), jsonObject.getString("Name"), jsonObject.getDouble("AcPrice"), jsonObject.getString("Description"), 0, " ", json.getString("Category_name"), customisationList, jsonObject.getBoolean("AR"), jsonObject.getString("item_image"), 0, jsonObject.getString("item_type"), jsonObject.getString("model_android"), json.getString("_id"), jsonObject.getInt("gst"), jsonObject.getInt("vat"), jsonObject.getInt("rating"), jsonObject.getInt("nor"), json.getInt("discountPercentage"), json.getDouble("discountValue"), json.getBoolean("specialDiscount"), json.getInt("tod"), jsonObject.getBoolean("Jain"), jsonObject.getBoolean("Chefs_special"), jsonObject.getBoolean("Gluten_free"), jsonObject.getBoolean("Vegan"), jsonObject.getBoolean("Best_seller"), jsonObject.getBoolean("Seasonal"), false, json.getBoolean("recommended"), jsonObject.getString("print_area"));
                            } else {
                                item = new Items(position3denabled, position3dcategory, jsonObject.getString("_id"), jsonObject.getString("Name"), jsonObject.getDouble("Price"), jsonObject.getString("Description"), 0, " ", json.getString("Category_name"), customisationList, jsonObject.getBoolean("AR"), jsonObject.getString("item_image"), 0, jsonObject.getString("item_type"), jsonObject.getString("model_android"), json.getString("_id"), jsonObject.getInt("gst"), jsonObject.getInt("vat"), jsonObject.getInt("rating"), jsonObject.getInt("nor"), json.getInt("discountPercentage"), json.getDouble("discountValue"), json.getBoolean("specialDiscount"), json.getInt("tod"), jsonObject.getBoolean("Jain"), jsonObject.getBoolean("Chefs_special"), jsonObject.getBoolean("Gluten_free"), jsonObject.getBoolean("Vegan"), jsonObject.getBoolean("Best_seller"), jsonObject.getBoolean("Seasonal"), false, json.getBoolean("recommended"), jsonObject.getString("print_area"));
                            }
                            item.setView_more(jsonObject.getBoolean("view_more"));
                            itemsList.add(item);
                        }
                    } else {
                        Items item = null;
                        if (sharedPreferences.getBoolean("hasAC", false)) {
                            item = new Items(position3denabled, position3dcategory, jsonObject.getString("_id"), jsonObject.getString("Name"), jsonObject.getDouble("AcPrice"), jsonObject.getString("Description"), 0, " ", json.getString("Category_name"), customisationList, jsonObject.getBoolean("AR"), jsonObject.getString("item_image"), 0, jsonObject.getString("item_type"), jsonObject.getString("model_android"), json.getString("_id"), jsonObject.getInt("gst"), jsonObject.getInt("vat"), jsonObject.getInt("rating"), jsonObject.getInt("nor"), json.getInt("discountPercentage"), json.getDouble("discountValue"), json.getBoolean("specialDiscount"), json.getInt("tod"), jsonObject.getBoolean("Jain"), jsonObject.getBoolean("Chefs_special"), jsonObject.getBoolean("Gluten_free"), jsonObject.getBoolean("Vegan"), jsonObject.getBoolean("Best_seller"), jsonObject.getBoolean("Seasonal"), false, json.getBoolean("recommended"), jsonObject.getString("print_area"));
                        } else {
                            item = new Items(position3denabled, position3dcategory, jsonObject.getString("_id"), jsonObject.getString("Name"), jsonObject.getDouble("Price"), jsonObject.getString("Description"), 0, " ", json.getString("Category_name"), customisationList, jsonObject.getBoolean("AR"), jsonObject.getString("item_image"), 0, jsonObject.getString("item_type"), jsonObject.getString("model_android"), json.getString("_id"), jsonObject.getInt("gst"), jsonObject.getInt("vat"), jsonObject.getInt("rating"), jsonObject.getInt("nor"), json.getInt("discountPercentage"), json.getDouble("discountValue"), json.getBoolean("specialDiscount"), json.getInt("tod"), jsonObject.getBoolean("Jain"), jsonObject.getBoolean("Chefs_special"), jsonObject.getBoolean("Gluten_free"), jsonObject.getBoolean("Vegan"), jsonObject.getBoolean("Best_seller"), jsonObject.getBoolean("Seasonal"), false, json.getBoolean("recommended"), jsonObject.getString("print_area"));
                        }
                        item.setView_more(jsonObject.getBoolean("view_more"));
                        itemsList.add(item);
                    }
                }

            }
            // DodAdapter receives this sheet as its callback, together with "offerinfo" and the
            // activity string; it is created only after every item has parsed.
            dodAdapter = new DodAdapter(getContext(), itemsList, cartList, this, "offerinfo", activity);
            recyclerView.setAdapter(dodAdapter);
            dodAdapter.notifyDataSetChanged();
            Log.e("Itemsize", itemsList.size() + "");


        } catch (JSONException e) {
            // Parse errors are only printed; the sheet still opens, without rows.
            e.printStackTrace();
        }
        return dialog;
    }


    /**
     * Called by DodAdapter when a row is chosen; position indexes itemsList and must lie within
     * it, and cartList and savings are what the pay button will send.
     */
    @Override
    public void addtocart(int position, List<Orders> cartList, double savings) {
        pay_bill_layout.setVisibility(View.VISIBLE);

        // Exactly one row ends up selected, the one at position, and every other row is cleared,
        // so picking a new row replaces an earlier choice.
        for (int i = 0; i < itemsList.size(); i++) {
            Log.e("pos", position + "");
            Log.e("position", i + "asd");
            if (i != position) {

                itemsList.get(i).setSelected(false);
                dodAdapter.notifyDataSetChanged();
            } else {
                itemsList.get(i).setSelected(true);
                dodAdapter.notifyDataSetChanged();
            }

        }
        itemselectedtext.setText(itemsList.get(position).getName());
        pay_bill.setEnabled(true);
        // Each call installs a new listener that replaces the previous one, so the POST always
        // carries the cartList and savings from the most recent pick.
        pay_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled on tap so repeated taps do not post twice. A later addtocart or a
                // failed request re-enables it.
                pay_bill.setEnabled(false);
                String url = API.add_special_category_items;
                Map<String, Object> jsonParams = new HashMap<>();
                // order_id is read from the shared preferences at tap time and is sent as null
                // when none is stored.
                jsonParams.put("order_id", sharedPreferences.getString("order_id", null));
                jsonParams.put("savings", savings);
                jsonParams.put("free_item_type", 2);
                // Gson turns cartList into a string first, so the body carries item as a
                // JSON-encoded string field rather than as a nested array.
                jsonParams.put("item", new Gson().toJson(cartList));
                Log.e("Params 3", new Gson().toJson(jsonParams));

                // Volley delivers both listeners on the main thread, which is why they can touch
                // views directly.
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Any successful reply, whatever its content, shows the free-item popup;
                        // an exception while building it is only printed, and the pay button then
                        // stays disabled.
                        try {
                            Log.e("Updatecart Response 3", response.toString());
                            newfreeitemdialog.setContentView(R.layout.freeitempopup);
                            // With both kinds of cancel turned off, the user leaves the popup only
                            // through its button, which runs the refresh below.
                            newfreeitemdialog.setCanceledOnTouchOutside(false);
                            newfreeitemdialog.setCancelable(false);


                            Window window = newfreeitemdialog.getWindow();

                            TextView yes = newfreeitemdialog.findViewById(R.id.button2);
                            TextView itemdescription = newfreeitemdialog.findViewById(R.id.textView61);
                            DecimalFormat decimalFormat = new DecimalFormat("0.00");
                            // Whole amounts print without decimals and others with two: 120.0
                            // shows as ₹120 and 99.5 as ₹99.50.
                            if (savings == (int) savings) {
                                // The name comes from the first cart entry, so cartList must hold
                                // at least one order; otherwise get(0) throws and the popup is not
                                // shown.
                                itemdescription.setText("Congratulations!\n" + cartList.get(0).getName() + " worth ₹" + (int) savings + " has been added to your cart for FREE");
                            } else {
                                itemdescription.setText("Congratulations!\n" + cartList.get(0).getName() + " worth ₹" + decimalFormat.format(savings) + " has been added to your cart for FREE");
                            }
                            yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    newfreeitemdialog.dismiss();
                                    // The cast has to match the host: "menu" requires
                                    // MenuListAfterScanning, "cart" requires OrderList and
                                    // "summary" requires OrderSummary, or a ClassCastException is
                                    // thrown.
                                    if (activity.equals("menu")) {
                                        ((MenuListAfterScanning) getActivity()).checkuserstatus("null");
                                    } else if (activity.equals("cart")) {
                                        ((OrderList) getActivity()).prepareList();
                                    } else if (activity.equals("summary")) {
                                        // From the summary screen the cart screen is opened and
                                        // the summary is finished, so the summary is taken off the
                                        // back stack.
                                        Intent intent = new Intent(getActivity(), OrderList.class);
                                        startActivity(intent);
                                        ((OrderSummary) getActivity()).finish();
                                    }
                                    dismiss();
                                }
                            });
                            // The width fills the screen and the window background is made
                            // transparent, so only the popup layout's own background shows.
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
                        // Re-enabled so the user can retry; the toast is skipped when the sheet is
                        // no longer attached, because getContext returns null then.
                        pay_bill.setEnabled(true);
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // The request goes through the app-wide queue from AppController, so its reply can
                // arrive after the sheet has closed.
                AppController.getInstance().addToRequestQueue(request);

            }
        });
    }

    /**
     * Opens a second sheet for the tapped item: the description given here goes in as that sheet's
     * sixth argument, which it keeps and shows as its heading, and customisationList supplies its
     * rows.
     */
    @Override
    public void ViewMore(int position, String description, List<Customisation> customisationList) {

        offerViewMoreBottomSheet = new OfferViewMoreBottomSheet(0, null, cartList, "menu", "", description, customisationList);
        offerViewMoreBottomSheet.show(getActivity().getSupportFragmentManager(), "DealOfTheDay");

    }
}
