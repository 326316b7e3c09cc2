package the.pixel.factory.app;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import the.pixel.factory.app.Adapter.SummaryAdapter;
import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.Test.API;
import the.pixel.factory.app.Test.CustomisationFragment;
import the.pixel.factory.app.Test.OrderCancelledDialog;
import the.pixel.factory.app.Test.QRScanner;
import the.pixel.factory.app.bottomsheet.DealOfTheDayBottomSheet;

/**
 * Order summary screen. It asks the server for the signed-in user's order status, then splits the
 * reply's batches into the current order and previous orders, fills the two lists, and sets the
 * status animation, the offer banners and the bill button.
 */
public class OrderSummary extends AppCompatActivity implements View.OnClickListener, InternetConnectivityListener,
        CustomisationFragment.CustomisationBottomSheetListener {
    public RecyclerView recyclerView;
    public RecyclerView previousRecyclerview;
    /**
     * Static, so shared by every instance of this screen. Together with tempList it is refilled on
     * each status check.
     */
    private static List<Orders> ordersList;
    private static List<Orders> tempList;
    private SummaryAdapter adapter;
    SummaryAdapter adapter1;

    /**
     * Public and static. It is handed to the cancellation dialog when the screen is opened after a
     * cancellation.
     */
    public static List<Orders> cancelledorderList;
    ImageButton placeorder;
    ImageButton ordermore;
    JSONObject jsonObject;
    DealOfTheDayBottomSheet lb;
    ConstraintLayout dealoftheday;
    ConstraintLayout dealaddmore;
    ConstraintLayout speciallayout;
    ConstraintLayout saving;
    SharedPreferences.Editor editor;

    TextView freeitemtitle;
    TextView subdesc;
    TextView titletotal;
    TextView offertitle;
    TextView offersubtitle;
    TextView previoustitletotal;
    TextView previoustitletotalwithoutdiscount;
    TextView viewdeals;
    TextView desc;
    TextView orderstatus;
    TextView freetitle2;
    TextView toolbar_title;
    CardView previouscard;
    LottieAnimationView lottieAnimationView;
    ConstraintLayout lottielayout;
    /**
     * This format allows up to two decimals and drops trailing zeros. Example: 12.5 gives "12.5"
     * and 40.0 gives "40".
     */
    DecimalFormat form = new DecimalFormat("#.##");
    boolean ordmore = false;
    Dialog myDialognew;
    OrderCancelledDialog d;
    SharedPreferences sharedPreferences;
    /**
     * The string "null" is the marker for "no current batch chosen", not a Java null.
     */
    String batch_id = "null";
    String intentstatus;
    RelativeLayout progressbarLayout;
    /**
     * cart_total and discount hold the current batch's figures for calculateTotal. They keep their
     * last values when a reply assigns nothing new.
     */
    double cart_total;
    double discount;
    double specialdiscount;

    /**
     * Reloads the order status and rebuilds the whole screen from the reply. Guests get only the
     * cleared lists. Anyone else is blocked from touching the screen until a response arrives.
     */
    public void checkuserstatus(){


        viewdeals.setVisibility(View.VISIBLE);
        // The lists are static, so every instance of this screen shares them. They are emptied
        // before each rebuild so that repeated calls do not add the same items again.
        ordersList.clear();
        tempList.clear();


        // Only a stored Guest value of exactly 1 skips the request. Guests still get the cleared
        // lists and the visible viewdeals button set above.
        if (sharedPreferences.getInt("Guest", 0) != 1) {

            // The overlay set here, and the touch block below, are undone only in onResponse.
            progressbarLayout.setVisibility(View.VISIBLE);
            ordersList.clear();
            tempList.clear();

            // block touches while the status request is running
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            FirebaseAuth auth = FirebaseAuth.getInstance();
            FirebaseUser currentUser = auth.getCurrentUser();

            Map<String, String> params = new HashMap<>();
            // A Firebase user must be signed in whenever Guest is not 1. getCurrentUser() returns
            // null when nobody is signed in, and getUid() would then throw before any request is
            // sent.
            params.put("user_id", currentUser.getUid());

            // The body is the JSON object {"user_id": uid}, sent as a POST to the user status
            // endpoint.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    API.userstatus, new JSONObject(params),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // Hiding the overlay and clearing the touch block come first
                                // inside the try, so a JSONException thrown anywhere further down
                                // cannot leave the screen locked behind the progress overlay.
                                progressbarLayout.setVisibility(View.GONE);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                Intent intent = new Intent();


                                // Only a reply that serialises exactly to "[]" wipes the stored
                                // preferences and sends the user back to the QR scanner, tagged
                                // with "OrderSummary" as the calling class.
                                if (response.toString().equals("[]")) {
                                    Intent newintent = new Intent(OrderSummary.this, QRScanner.class);
                                    newintent.putExtra("Class", "OrderSummary");
                                    // clear() wipes every key held by this editor's preferences
                                    // file. That includes order_id and HasDiscount, not just the
                                    // order being shown.
                                    editor.clear();
                                    editor.apply();
                                    startActivity(newintent);
                                    // finish() removes this screen, so back from the scanner does
                                    // not return to a summary with no order.
                                    OrderSummary.this.finish();
                                } else {

                                    // A non-"[]" reply must carry a currentOrders array, or
                                    // getJSONArray throws and nothing below runs.
                                    JSONArray jsonArray = response.getJSONArray("currentOrders");

                                    if (jsonArray.length() == 0) {

                                        // No current orders: the preferences are wiped and the
                                        // restaurant list opens on top of this screen.
                                        Intent newintent = new Intent(OrderSummary.this, RestaurantList.class);

                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        editor.clear();
                                        editor.apply();
                                        startActivity(newintent);
                                    } else {


                                        // Every entry writes to the same toolbar, banners, buttons
                                        // and preference keys. With more than one entry, the last
                                        // one decides what is shown and stored, while the item
                                        // lists may collect items from several entries.
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject obj = jsonArray.getJSONObject(i);
                                            toolbar_title.setText(obj.getString("restaurant_name"));


                                            if(!sharedPreferences.getBoolean("SpecialDiscount",false)){
                                                speciallayout.setVisibility(View.GONE);
                                            }else {

                                                if(obj.getBoolean("special_discount")){
                                                    // The free-item banner here is limited to orders
                                                    // whose TOD is 5 and which carry a freeItem. Every
                                                    // other case hides it.
                                                    if(obj.getInt("TOD") == 5){

                                                        if(obj.has("freeItem")){
                                                            speciallayout.setVisibility(View.VISIBLE);
                                                            JSONObject obj1 = new JSONObject();
                                                            obj1 = obj.getJSONObject("freeItem");
                                                            offertitle.setText("Free " + obj1.getString("Name") );

                                                            // special_discount is already known to be true
                                                            // inside this block, so the subtitle always becomes
                                                            // the "added in your order" text.
                                                            if(obj.has("special_discount")){

                                                                if(obj.getBoolean("special_discount")){
                                                                    offersubtitle.setText(obj1.getString("Name") + " added in your order");
                                                                }else {
                                                                    offersubtitle.setText("Get a free " + obj1.getString("Name") + " on order above ₹" + obj.getInt("special_discount_value"));
                                                                }
                                                            }


                                                            offertitle.setText("Free " + obj1.getString("Name") );
                                                        }else {
                                                            speciallayout.setVisibility(View.GONE);
                                                        }
                                                    }else {
                                                        speciallayout.setVisibility(View.GONE);
                                                    }
                                                }else {
                                                    speciallayout.setVisibility(View.GONE);
                                                }

                                            }

                                            // With SpecialDiscount off, all three offer banners
                                            // are hidden, whatever the order's flags are.
                                            if(!sharedPreferences.getBoolean("SpecialDiscount",false)){
                                                speciallayout.setVisibility(View.GONE);
                                                dealoftheday.setVisibility(View.GONE);
                                                dealaddmore.setVisibility(View.GONE);
                                            }else {
                                                // The six flag checks below are independent ifs,
                                                // each matching one combination of
                                                // free_item_discount, free_item and free_category.
                                                // Two combinations match none of them: all three
                                                // false, and free_item_discount alone true. In those
                                                // cases dealoftheday and dealaddmore keep whatever
                                                // visibility they already had.
                                                if (!obj.getBoolean("free_item_discount") && obj.getBoolean("free_item") && !obj.getBoolean("free_category")) {

                                                    // The offer applies once cart_total +
                                                    // cart_total_special + sub_total reaches
                                                    // item_discount_value, with equality counting as
                                                    // reached. Example: 300 + 50 + 100 = 450 against a
                                                    // threshold of 400 shows the ADD banner.
                                                    if (obj.getDouble("cart_total") + obj.getDouble("cart_total_special") + obj.getDouble("sub_total") >= obj.getDouble("item_discount_value")) {
                                                        Log.e("Error", "XYZ");
                                                        viewdeals.setText("ADD");
                                                        // When the threshold is met but the reply has no
                                                        // freeItem, nothing in this block runs. The banners
                                                        // and the viewdeals listener then stay as an earlier
                                                        // call left them.
                                                        if (obj.has("freeItem")) {
                                                            final JSONObject freeobject = obj.getJSONObject("freeItem");
                                                            freeitemtitle.setText(freeobject.getString("Name") + " worth " + "₹" + form.format(freeobject.getDouble("Price")) + " is FREE");
                                                            freetitle2.setText(freeobject.getString("Name") + " worth " + "₹" + form.format(freeobject.getDouble("Price")) + " is FREE");
                                                            dealoftheday.setVisibility(View.VISIBLE);
                                                            dealaddmore.setVisibility(View.GONE);


                                                            try {
                                                                final List<Orders> newod = new ArrayList<>();

                                                                // The free item is built once, when the banner is
                                                                // set up. The click handler therefore adds the item
                                                                // exactly as it stood in this response. A later
                                                                // refresh replaces the listener, and with it the
                                                                // captured item.
                                                                newod.add(new Orders(freeobject.getString("_id"), freeobject.getString("Name"), 0.0, 1, " ", 0.0, "", "", freeobject.getString("item_type"), freeobject.getInt("gst"), freeobject.getInt("vat"), false, freeobject.getDouble("Price"), 0.0, freeobject.getDouble("Price"), 100, 0.0, 0.0, freeobject.getDouble("Price"), freeobject.getBoolean("drinks"), true, freeobject.getBoolean("recommended"), freeobject.getString("print_area")));



                                                                viewdeals.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {


                                                                        try {
                                                                            // viewdeals is hidden before the item is added, so a
                                                                            // second tap cannot add the same free item twice.
                                                                            viewdeals.setVisibility(View.GONE);
                                                                            AddSpecialItem(newod, freeobject.getDouble("Price"), freeobject.getString("Name"), 1);
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                });


                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                            subdesc.setVisibility(View.GONE);
                                                        }
                                                    } else {
                                                        // The result is unused, but getJSONObject throws
                                                        // when freeItem is absent. That stops the parse, so
                                                        // the add-more banner below only appears when the
                                                        // reply carries a freeItem.
                                                        obj.getJSONObject("freeItem");

                                                        dealoftheday.setVisibility(View.GONE);
                                                        dealaddmore.setVisibility(View.VISIBLE);

                                                        // This is the amount still missing before the offer
                                                        // applies, the same sum as the threshold check but
                                                        // subtracted from the threshold. Example: threshold
                                                        // 500, totals 300 + 100 + 50 give 50, shown as "Add
                                                        // Item worth ₹50". It is never negative here,
                                                        // because this branch only runs when the sum is
                                                        // below the threshold.
                                                        double remaining = obj.getDouble("item_discount_value") - (obj.getDouble("cart_total") + obj.getDouble("sub_total") + obj.getDouble("cart_total_special"));
                                                        desc.setText("Add Item worth ₹" + form.format(remaining) + " to avail this offer");
                                                    }
                                                }


                                                // The free item has already been applied, so only
                                                // the confirmation text is shown and there is no
                                                // button to add it.
                                                if (obj.getBoolean("free_item_discount") && obj.getBoolean("free_item") && !obj.getBoolean("free_category")) {
                                                    JSONObject freeobject = obj.getJSONObject("freeItem");


                                                    dealoftheday.setVisibility(View.GONE);
                                                    dealaddmore.setVisibility(View.VISIBLE);

                                                    desc.setText(freeobject.getString("Name") + " added to your order.");

                                                }


                                                if (!obj.getBoolean("free_item_discount") && obj.getBoolean("free_category") && !obj.getBoolean("free_item")) {
                                                    if (obj.getDouble("cart_total") + obj.getDouble("cart_total_special") + obj.getDouble("sub_total") >= obj.getDouble("category_discount_value")) {
                                                        Log.e("Error", "XYZ");
                                                        viewdeals.setText("View");

                                                        freeitemtitle.setText("Add any one item from this category.");
                                                        freetitle2.setText("Add any one item from this category.");

                                                        dealoftheday.setVisibility(View.VISIBLE);
                                                        dealaddmore.setVisibility(View.GONE);
                                                        // The category banner asks for the deal of the day
                                                        // as soon as it is shown, so that it is there for
                                                        // the sheet opened by View.
                                                        GetDealOfTheDay();

                                                        viewdeals.setEnabled(true);

                                                        viewdeals.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                viewdeals.setEnabled(false);
                                                                viewdeals.setEnabled(true);
                                                                Log.d("Deal of the day", "resend1");
                                                                // The sheet receives the jsonObject and ordersList
                                                                // held at tap time, not at setup time.
                                                                lb = new DealOfTheDayBottomSheet(0, jsonObject, ordersList, "summary");
                                                                lb.show(getSupportFragmentManager(), "DealOfTheDay");
                                                            }
                                                        });

                                                        subdesc.setVisibility(View.GONE);
                                                    } else {
                                                        dealoftheday.setVisibility(View.GONE);
                                                        dealaddmore.setVisibility(View.VISIBLE);

                                                        // This is the same shortfall as for the free item,
                                                        // measured against category_discount_value instead.
                                                        // Example: 600 - (250 + 200 + 100) = 50.
                                                        double remaining = obj.getDouble("category_discount_value") - (obj.getDouble("cart_total") + obj.getDouble("sub_total") + obj.getDouble("cart_total_special"));
                                                        desc.setText("Add Item worth ₹" + form.format(remaining) + " to avail this offer");

                                                    }
                                                }



                                                // The category offer has already been applied, so
                                                // only the confirmation text is shown.
                                                if (obj.getBoolean("free_item_discount") && !obj.getBoolean("free_item") && obj.getBoolean("free_category")) {

                                                    dealoftheday.setVisibility(View.GONE);
                                                    dealaddmore.setVisibility(View.VISIBLE);
                                                    desc.setText("A Free item has been added to your order.");

                                                }


                                                if (!obj.getBoolean("free_item_discount") && obj.getBoolean("free_category") && obj.getBoolean("free_item")) {


                                                    if (obj.getDouble("cart_total") + obj.getDouble("cart_total_special") + obj.getDouble("sub_total") >= obj.getDouble("category_discount_value")) {
                                                        viewdeals.setText("View");
                                                        freeitemtitle.setText("Deal of the day - FREE.");
                                                        // Both offers are available, so View leads to a
                                                        // choice between the category item and the free
                                                        // item.
                                                        subdesc.setText("You have multiple offers.");

                                                        dealoftheday.setVisibility(View.VISIBLE);
                                                        dealaddmore.setVisibility(View.GONE);
                                                        GetDealOfTheDay();

                                                        viewdeals.setEnabled(true);

                                                        viewdeals.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {

                                                                // The button stays disabled until the delayed
                                                                // runnable re-enables it. This stops repeated taps
                                                                // inside the 500 ms window from stacking several
                                                                // dialogs.
                                                                viewdeals.setEnabled(false);
                                                                GetDealOfTheDay();
                                                                // let the deal of the day load before offering the choice
                                                                new Handler().postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // The button is re-enabled before the try. If
                                                                        // reading Category_name or freeItem throws, the
                                                                        // dialog is not shown, but the button still works
                                                                        // for another attempt.
                                                                        viewdeals.setEnabled(true);
                                                                        try {
                                                                            myDialognew = new Dialog(OrderSummary.this);
                                                                            myDialognew.setContentView(R.layout.multiple_offer_popup);
                                                                            // Neither the back key nor a touch outside closes
                                                                            // this dialog. Only "no thanks", "no" and "yes"
                                                                            // dismiss it.
                                                                            myDialognew.setCanceledOnTouchOutside(false);
                                                                            myDialognew.setCancelable(false);

                                                                            Window window = myDialognew.getWindow();
                                                                            Button yes = myDialognew.findViewById(R.id.yes);
                                                                            Button no = myDialognew.findViewById(R.id.no);
                                                                            TextView nothanks = myDialognew.findViewById(R.id.nothanks);
                                                                            TextView title = myDialognew.findViewById(R.id.textView61);

                                                                            // Category_name is read from jsonObject as it stands
                                                                            // when the delay ends. If it is not there yet, a
                                                                            // JSONException skips the whole dialog.
                                                                            yes.setText("Select any one item from " + jsonObject.getString("Category_name"));

                                                                            JSONObject freeobject = obj.getJSONObject("freeItem");


                                                                            no.setText(freeobject.getString("Name") + " worth " + "₹" + form.format(freeobject.getDouble("Price")) + " is free");

                                                                            nothanks.setOnClickListener(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    myDialognew.dismiss();

                                                                                }
                                                                            });

                                                                            no.setOnClickListener(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {

                                                                                    try {

                                                                                        // freeItem is read again from the captured obj when
                                                                                        // the button is tapped, and it is the same entry
                                                                                        // that filled the button text.
                                                                                        JSONObject freeobject = obj.getJSONObject("freeItem");
                                                                                        List<Orders> newod = new ArrayList<>();
                                                                                        newod.add(new Orders(freeobject.getString("_id"), freeobject.getString("Name"), 0.0, 1, " ", 0.0, "", "", freeobject.getString("item_type"), freeobject.getInt("gst"), freeobject.getInt("vat"), false, freeobject.getDouble("Price"), 0.0, freeobject.getDouble("Price"), 100, 0.0, 0.0, freeobject.getDouble("Price"), freeobject.getBoolean("drinks"), true, freeobject.getBoolean("recommended"), freeobject.getString("print_area")));

                                                                                        // The Price passed here is the item's listed price.
                                                                                        // The Orders row itself carries 0.0 as the price
                                                                                        // paid.
                                                                                        AddSpecialItem(newod, freeobject.getDouble("Price"), freeobject.getString("Name"), 1);
                                                                                    } catch (JSONException e) {
                                                                                        e.printStackTrace();
                                                                                    }

                                                                                    myDialognew.dismiss();

                                                                                }
                                                                            });

                                                                            yes.setOnClickListener(new View.OnClickListener() {


                                                                                @Override
                                                                                public void onClick(View v) {

                                                                                    // jsonObject and ordersList are handed over as they
                                                                                    // are when "yes" is tapped.
                                                                                    lb = new DealOfTheDayBottomSheet(0, jsonObject, ordersList, "summary");
                                                                                    lb.show(getSupportFragmentManager(), "DealOfTheDay");
                                                                                    myDialognew.dismiss();

                                                                                }
                                                                            });
                                                                            window.setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                                                                            myDialognew.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                                            myDialognew.show();

                                                                        } catch (JSONException e1) {
                                                                            e1.printStackTrace();
                                                                        }
                                                                    }
                                                                }, 500);
                                                            }
                                                        });

                                                    } else {
                                                        dealoftheday.setVisibility(View.GONE);
                                                        dealaddmore.setVisibility(View.VISIBLE);

                                                        // This shortfall is computed the same way, from
                                                        // category_discount_value minus the three cart
                                                        // totals. Example: 350 - (200 + 80 + 20) = 50, shown
                                                        // as "₹50". The "#.##" format drops a trailing ".0".
                                                        double remaining = obj.getDouble("category_discount_value") - (obj.getDouble("cart_total") + obj.getDouble("sub_total") + obj.getDouble("cart_total_special"));
                                                        desc.setText("Add Item worth ₹" + form.format(remaining) + " to avail this offer");

                                                    }

                                                }


                                                if (obj.getBoolean("free_item_discount") && obj.getBoolean("free_item") && obj.getBoolean("free_category")) {


                                                    // Only free_item_type values 1 and 2 update the
                                                    // banners. Any other value leaves them as they were.
                                                    if (obj.getInt("free_item_type") == 1) {
                                                        JSONObject freeobject = obj.getJSONObject("freeItem");


                                                        dealoftheday.setVisibility(View.GONE);
                                                        dealaddmore.setVisibility(View.VISIBLE);
                                                        desc.setText(freeobject.getString("Name") + " added to your order.");


                                                    } else if (obj.getInt("free_item_type") == 2) {
                                                        dealoftheday.setVisibility(View.GONE);
                                                        dealaddmore.setVisibility(View.VISIBLE);

                                                        desc.setText("A Free item has been added to your order.");
                                                    }
                                                }
                                            }


                                            String userstatus;


                                            // This maps discount_type onto the HasDiscount flag:
                                            if (obj.getString("discount_type").equals("LIMIT")) {
                                                // LIMIT: true while discountRemaining is not 0.
                                                if (obj.getInt("discountRemaining") != 0) {
                                                    editor.putBoolean("HasDiscount", true);
                                                    editor.apply();
                                                } else {
                                                    editor.putBoolean("HasDiscount", false);
                                                    editor.apply();
                                                }
                                            } else if (obj.getString("discount_type").equals("MOV")) {
                                                if (obj.getInt("amountRemaining") != 0) {
                                                    editor.putBoolean("HasDiscount", false);
                                                    editor.apply();
                                                } else {
                                                    editor.putBoolean("HasDiscount", true);
                                                    editor.apply();
                                                }
                                            } else if (obj.getString("discount_type").equals("HYBRID")) {
                                                if (obj.getInt("amountRemaining") != 0) {
                                                    editor.putBoolean("HasDiscount", false);
                                                    editor.apply();
                                                } else {
                                                    if (obj.getInt("discountRemaining") != 0) {
                                                        editor.putBoolean("HasDiscount", true);
                                                        editor.apply();
                                                    } else {
                                                        editor.putBoolean("HasDiscount", false);
                                                        editor.apply();
                                                    }
                                                }
                                            } else if (obj.getString("discount_type").equals("FLAT")) {
                                                editor.putBoolean("HasDiscount", true);
                                                editor.apply();
                                            } else if (obj.getString("discount_type").equals("NODISCOUNT")) {
                                                editor.putBoolean("HasDiscount", false);
                                                editor.apply();
                                                saving.setVisibility(View.GONE);
                                            }

                                            // The current order id is stored for use outside this
                                            // method.
                                            editor.putString("order_id", obj.getString("_id"));
                                            editor.apply();
                                            userstatus = obj.getString("status");
                                            // This is the combined savings figure: total_savings
                                            // plus cart_savings. Example: 40 + 10 gives 50.
                                            specialdiscount = (obj.getDouble("total_savings") + obj.getDouble("cart_savings"));

                                            // Status routing:
                                            if (userstatus.equals("orderplaced")) {


                                                lottielayout.setVisibility(View.VISIBLE);
                                                lottieAnimationView.setAnimation(R.raw.orderwaiting);
                                                lottieAnimationView.playAnimation();
                                                orderstatus.setText("Your order has been placed.\n Please wait for the restaurant to accept it.");


                                                // intentstatus must be non-null before this method
                                                // runs, since equals is called on it directly.
                                                // Setting it to the string "null" makes the
                                                // cancellation dialog appear only once, not on every
                                                // refresh.
                                                if (intentstatus.equals("Batch Cancelled")) {
                                                    d = new OrderCancelledDialog(OrderSummary.this, cancelledorderList);
                                                    // Showing a dialog on an activity that is finishing
                                                    // throws WindowManager.BadTokenException, so the
                                                    // dialog is skipped in that case.
                                                    if (!isFinishing()) {
                                                        d.show();
                                                    }
                                                    intentstatus = "null";
                                                }
                                                if (intentstatus.equals("Item Cancelled")) {
                                                    d = new OrderCancelledDialog(OrderSummary.this, cancelledorderList);
                                                    if (!isFinishing()) {
                                                        d.show();
                                                    }
                                                    intentstatus = "null";
                                                }


                                                // An empty batch array goes to cancelorder() instead
                                                // of building any lists.
                                                if (!obj.getJSONArray("batch").toString().equals("[]")) {

                                                    JSONArray jsonArray1 = obj.getJSONArray("batch");
                                                    // With more than one batch, the first batch fills
                                                    // ordersList, which feeds adapter. Every later batch
                                                    // fills tempList, which feeds adapter1, and adds to
                                                    // the previous-order totals.
                                                    if(jsonArray1.length()>1){
                                                        // the first batch is the current order, the others are listed as previous orders
                                                        JSONObject object1 = jsonArray1.getJSONObject(0);

                                                        if(object1.getString("status").equals("orderaccepted")){
                                                            lottielayout.setVisibility(View.VISIBLE);
                                                            lottieAnimationView.setAnimation(R.raw.empty_card);
                                                            lottieAnimationView.playAnimation();
                                                            orderstatus.setText("Restaurant has confirmed your order.\n Delicious food will be served soon");

                                                        }else {
                                                            lottielayout.setVisibility(View.VISIBLE);
                                                            lottieAnimationView.setAnimation(R.raw.orderwaiting);
                                                            lottieAnimationView.playAnimation();
                                                            orderstatus.setText("Your order has been placed.\n Please wait for the restaurant to accept it.");

                                                        }


                                                        String batchid = object1.getString("_id");
                                                        JSONArray jsonArray_items = object1.getJSONArray("items");
                                                        boolean item_len;
                                                        // A batch with a single item marks each of its rows
                                                        // as single. The check inside the loop below can
                                                        // also set this for two items when one of them is
                                                        // special.
                                                        if(jsonArray_items.length() == 1){
                                                            item_len = true;
                                                        }else{
                                                            item_len = false;
                                                        }

                                                        for(int k = 0 ; k < jsonArray_items.length(); k++) {

                                                            JSONObject object_item = jsonArray_items.getJSONObject(k);

                                                            // one item next to the special item counts as a single item
                                                            if (object_item.getBoolean("specialItem")) {
                                                                if (jsonArray_items.length() == 2) {
                                                                    item_len = true;
                                                                }

                                                            }

                                                            // The number passed after the item id is 2 for a
                                                            // batch in orderaccepted and 1 for any other batch
                                                            // status. In the later branches, getbill also gets
                                                            // 2.
                                                            if (object1.getString("status").equals("orderaccepted")) {

                                                                Orders od = new Orders(object_item.getString("name"), object_item.getDouble("price"), object_item.getInt("quantity"), object_item.getString("instructions"), object_item.getInt("optionPrice"), object_item.getString("customisation"), object_item.getString("category"), object_item.getString("item_type"), object_item.getString("_id"), 2, item_len, batchid, object_item.getInt("gst"), object_item.getInt("vat"),object_item.getBoolean("specialItem"),object_item.getDouble("originalPrice"),object_item.getDouble("originalOptionPrice"),object_item.getDouble("totalPrice"),object_item.getInt("tod"),object_item.getDouble("discountPercentage"),object_item.getDouble("discountValue"),object_item.getDouble("savings"),object_item.getBoolean("freeItem"));

                                                                ordersList.add(od);
                                                            } else {

                                                                Orders od = new Orders(object_item.getString("name"), object_item.getDouble("price"), object_item.getInt("quantity"), object_item.getString("instructions"), object_item.getInt("optionPrice"), object_item.getString("customisation"), object_item.getString("category"), object_item.getString("item_type"), object_item.getString("_id"), 1, item_len, batchid, object_item.getInt("gst"), object_item.getInt("vat"),object_item.getBoolean("specialItem"),object_item.getDouble("originalPrice"),object_item.getDouble("originalOptionPrice"),object_item.getDouble("totalPrice"),object_item.getInt("tod"),object_item.getDouble("discountPercentage"),object_item.getDouble("discountValue"),object_item.getDouble("savings"),object_item.getBoolean("freeItem"));

                                                                ordersList.add(od);
                                                            }

                                                        }

                                                        double batchtotal = 0.0;
                                                        double previousdiscount = 0.0;
                                                        double aftersavingtotal;
                                                        for(int k = 1; k < jsonArray1.length(); k++){

                                                            JSONObject object_batch = jsonArray1.getJSONObject(k);
                                                            String batch_id1 = object_batch.getString("_id");
                                                            // These running sums cover the previous batches
                                                            // only. Example: batch_total 200,
                                                            // batch_total_special 50 and batch_savings 30 add
                                                            // 280 to batchtotal. batch_discount 20 plus the same
                                                            // 30 savings add 50 to previousdiscount.
                                                            batchtotal = batchtotal + object_batch.getDouble("batch_total") + object_batch.getDouble("batch_total_special") + object_batch.getDouble("batch_savings");
                                                            previousdiscount = previousdiscount + object_batch.getDouble("batch_discount") + object_batch.getDouble("batch_savings");
                                                            JSONArray items = object_batch.getJSONArray("items");
                                                            boolean item_len1;
                                                            if(items.length() == 1){
                                                                item_len1 = true;
                                                            }else{
                                                                item_len1 = false;
                                                            }

                                                            for(int l = 0; l < items.length(); l++){
                                                                JSONObject object_items = items.getJSONObject(l);

                                                                if (object_items.getBoolean("specialItem")) {
                                                                    if (items.length() == 2) {
                                                                        item_len1 = true;
                                                                    }
                                                                }

                                                                if (object_batch.getString("status").equals("orderaccepted")) {

                                                                    Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 2, item_len1, batch_id1, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                    tempList.add(od);
                                                                } else {

                                                                    Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 1, item_len1, batch_id1, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                    tempList.add(od);
                                                                }

                                                            }
                                                        }

                                                        DecimalFormat format = new DecimalFormat("0.00");
                                                        // This is the amount actually due for the previous
                                                        // batches. Example: 280 - 50 = 230.
                                                        aftersavingtotal = batchtotal - previousdiscount;
                                                        // A whole amount is shown without decimals: 230.0
                                                        // gives "₹230". Anything else gets exactly two
                                                        // decimals: 229.5 gives "₹229.50". A value outside
                                                        // the int range never equals its cast, so it always
                                                        // takes the formatted path.
                                                        int test = (int) aftersavingtotal;
                                                        if (aftersavingtotal == test) {
                                                            previoustitletotal.setText("₹" + test + "");
                                                        } else {
                                                            previoustitletotal.setText("₹" + format.format(aftersavingtotal) + "");
                                                        }

                                                        // The struck-through pre-discount total only appears
                                                        // when some discount or saving applied to the
                                                        // previous batches. Example: 280 struck through next
                                                        // to 230.
                                                        if(previousdiscount == 0){
                                                            previoustitletotalwithoutdiscount.setVisibility(View.GONE);
                                                        }else {
                                                            previoustitletotalwithoutdiscount.setVisibility(View.VISIBLE);
                                                            // ORing the flag keeps the view's existing paint
                                                            // flags and adds strike-through.
                                                            previoustitletotalwithoutdiscount.setPaintFlags(previoustitletotalwithoutdiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                            int test1 = (int) batchtotal;
                                                            if (batchtotal == test1) {
                                                                previoustitletotalwithoutdiscount.setText("₹" + test1 + "");
                                                            } else {
                                                                previoustitletotalwithoutdiscount.setText("₹" + format.format(batchtotal) + "");
                                                            }
                                                        }
                                                        previousRecyclerview.setVisibility(View.VISIBLE);
                                                        previouscard.setVisibility(View.VISIBLE);
                                                        // Both adapters are notified only after ordersList
                                                        // and tempList are fully rebuilt, so no partial list
                                                        // is drawn.
                                                        adapter.notifyDataSetChanged();
                                                        adapter1.notifyDataSetChanged();

                                                        if (sharedPreferences.getBoolean("HasDiscount", false)) {
                                                            discount = object1.getDouble("batch_discount") + object1.getDouble("batch_savings");
                                                        } else {
                                                            discount = object1.getDouble("batch_discount") + object1.getDouble("batch_savings");
                                                        }
                                                        // These are the current batch's figures handed to
                                                        // calculateTotal. Example: batch_discount 20 +
                                                        // batch_savings 30 gives a discount of 50.
                                                        // batch_total 200 + batch_total_special 50 +
                                                        // batch_savings 30 gives a cart_total of 280.
                                                        cart_total = object1.getDouble("batch_total") + object1.getDouble("batch_total_special") + object1.getDouble("batch_savings");

                                                        // In this branch only orderaccepted counts as
                                                        // accepted. The later branches also count getbill.
                                                        int acceptedcount = 0;

                                                        for(int k = 0; k < jsonArray1.length(); k++) {

                                                            JSONObject obj1 = jsonArray1.getJSONObject(k);
                                                            if (obj1.getString("status").equals("orderaccepted")) {
                                                                acceptedcount++;
                                                            }
                                                        }

                                                        // paying the bill is only possible once every batch is accepted
                                                        if(acceptedcount == jsonArray1.length()) {
                                                            placeorder.setBackgroundResource(R.drawable.ic_pay_bill_with_forword_arrow_active_button);
                                                            placeorder.setClickable(true);
                                                        }else {
                                                            placeorder.setBackgroundResource(R.drawable.ic_pay_bill_disable_button);
                                                            placeorder.setClickable(false);
                                                        }

                                                    } else if (jsonArray1.length() == 1) {

                                                        // The array holds exactly one batch here, so this
                                                        // loop runs once.
                                                        for (int k = 0; k < jsonArray1.length(); k++) {

                                                            JSONObject object1 = jsonArray1.getJSONObject(k);

                                                            if (object1.getString("status").equals("orderaccepted")) {
                                                                lottielayout.setVisibility(View.VISIBLE);
                                                                lottieAnimationView.setAnimation(R.raw.empty_card);
                                                                lottieAnimationView.playAnimation();
                                                                orderstatus.setText("Restaurant has confirmed your order.\n Delicious food will be served soon");
                                                                ordermore.setBackgroundResource(R.drawable.ic_order_more_with_back_arrow_button);
                                                                placeorder.setBackgroundResource(R.drawable.ic_pay_bill_active_button);
                                                                placeorder.setClickable(true);
                                                            } else {
                                                                lottielayout.setVisibility(View.VISIBLE);
                                                                lottieAnimationView.setAnimation(R.raw.orderwaiting);
                                                                lottieAnimationView.playAnimation();
                                                                orderstatus.setText("Your order has been placed.\n Please wait for the restaurant to accept it.");
                                                                ordermore.setBackgroundResource(R.drawable.ic_order_more_with_back_arrow_button);
                                                                placeorder.setBackgroundResource(R.drawable.ic_pay_bill_disable_button);
                                                                placeorder.setClickable(false);
                                                            }

                                                            String batchid = object1.getString("_id");
                                                            JSONArray items = object1.getJSONArray("items");
                                                            // Here too, an item next to a special item in a
                                                            // two-item batch counts as single.
                                                            boolean item_len = items.length() == 1;

                                                            for (int l = 0; l < items.length(); l++) {

                                                                JSONObject object_item = items.getJSONObject(l);

                                                                if (object_item.getBoolean("specialItem")) {
                                                                    if (items.length() == 2) {
                                                                        item_len = true;
                                                                    }
                                                                }

                                                                if (object1.getString("status").equals("orderaccepted")) {

                                                                    Orders od = new Orders(object_item.getString("name"), object_item.getDouble("price"), object_item.getInt("quantity"), object_item.getString("instructions"), object_item.getInt("optionPrice"), object_item.getString("customisation"), object_item.getString("category"), object_item.getString("item_type"), object_item.getString("_id"), 2, item_len, batchid, object_item.getInt("gst"), object_item.getInt("vat"),object_item.getBoolean("specialItem"),object_item.getDouble("originalPrice"),object_item.getDouble("originalOptionPrice"),object_item.getDouble("totalPrice"),object_item.getInt("tod"),object_item.getDouble("discountPercentage"),object_item.getDouble("discountValue"),object_item.getDouble("savings"),object_item.getBoolean("freeItem"));

                                                                    ordersList.add(od);
                                                                } else {

                                                                    Orders od = new Orders(object_item.getString("name"), object_item.getDouble("price"), object_item.getInt("quantity"), object_item.getString("instructions"), object_item.getInt("optionPrice"), object_item.getString("customisation"), object_item.getString("category"), object_item.getString("item_type"), object_item.getString("_id"), 1, item_len, batchid, object_item.getInt("gst"), object_item.getInt("vat"),object_item.getBoolean("specialItem"),object_item.getDouble("originalPrice"),object_item.getDouble("originalOptionPrice"),object_item.getDouble("totalPrice"),object_item.getInt("tod"),object_item.getDouble("discountPercentage"),object_item.getDouble("discountValue"),object_item.getDouble("savings"),object_item.getBoolean("freeItem"));

                                                                    ordersList.add(od);
                                                                }
                                                            }

                                                            if (sharedPreferences.getBoolean("HasDiscount", false)) {
                                                                discount = object1.getDouble("batch_discount") + object1.getDouble("batch_savings");
                                                            } else {
                                                                discount = object1.getDouble("batch_discount") + object1.getDouble("batch_savings");
                                                            }
                                                            cart_total = object1.getDouble("batch_total") + object1.getDouble("batch_total_special") + object1.getDouble("batch_savings");
                                                        }
                                                        // With a single batch there are no previous orders,
                                                        // so the previous card stays hidden.
                                                        previousRecyclerview.setVisibility(View.GONE);
                                                        previouscard.setVisibility(View.GONE);
                                                        adapter.notifyDataSetChanged();
                                                        adapter1.notifyDataSetChanged();
                                                    }

                                                    // discount and cart_total are fields, so
                                                    // calculateTotal receives the values most recently
                                                    // assigned from the current batch.
                                                    calculateTotal(discount, cart_total);
                                                }else {
                                                    cancelorder();
                                                }

                                            } else if (!userstatus.equals("orderaccepted") && !userstatus.equals("getbill")) {

                                                // For an unknown status the stored preferences are
                                                // wiped and the restaurant list opens. Unlike the QR
                                                // scanner path, this activity is not finished here.
                                                Intent newintent = new Intent(OrderSummary.this, RestaurantList.class);

                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                editor.clear();
                                                editor.apply();
                                                startActivity(newintent);

                                            } else if (!intentstatus.equals("Accepted")) {

                                                if (intentstatus.equals("Batch Cancelled")) {
                                                    new OrderCancelledDialog(OrderSummary.this, cancelledorderList).show();
                                                    intentstatus = "null";
                                                }
                                                if (intentstatus.equals("Item Cancelled")) {
                                                    new OrderCancelledDialog(OrderSummary.this, cancelledorderList).show();
                                                    intentstatus = "null";
                                                }


                                                if (!obj.getJSONArray("batch").toString().equals("[]")) {
                                                    JSONArray jsonArray1 = obj.getJSONArray("batch");
                                                    double previousdiscount = 0.0;
                                                    // The lists are cleared again here, not only at the
                                                    // start of the method. With several entries in
                                                    // currentOrders, this branch keeps only the batches
                                                    // of the last entry that reaches it.
                                                    ordersList.clear();
                                                    tempList.clear();


                                                    if(jsonArray1.length()>1){

                                                        JSONObject object1 = jsonArray1.getJSONObject(0);

                                                        String batchid = object1.getString("_id");

                                                        if(!object1.getString("status").equals("orderaccepted") && !object1.getString("status").equals("getbill")){
                                                            lottielayout.setVisibility(View.VISIBLE);
                                                            lottieAnimationView.setAnimation(R.raw.orderwaiting);
                                                            lottieAnimationView.playAnimation();
                                                            orderstatus.setText("Your order has been placed.\n Please wait for the restaurant to accept it.");

                                                        }else {
                                                            lottielayout.setVisibility(View.VISIBLE);
                                                            lottieAnimationView.setAnimation(R.raw.empty_card);
                                                            lottieAnimationView.playAnimation();
                                                            orderstatus.setText("Restaurant has confirmed your order.\n Delicious food will be served soon");
                                                        }

                                                        JSONArray jsonArray_items = object1.getJSONArray("items");
                                                        boolean item_len;
                                                        // Unlike the orderplaced branch, this count does not
                                                        // treat an item next to a special item as single.
                                                        // Only a batch with exactly one item sets it.
                                                        if(jsonArray_items.length() == 1){
                                                            item_len = true;
                                                        }else{
                                                            item_len = false;
                                                        }

                                                        for(int k = 0; k < jsonArray_items.length(); k++){

                                                            JSONObject object_items = jsonArray_items.getJSONObject(k);

                                                            if (!object1.getString("status").equals("orderaccepted") && !object1.getString("status").equals("getbill")) {

                                                                Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 1, item_len, batchid, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                ordersList.add(od);
                                                            } else {

                                                                Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 2, item_len, batchid, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                ordersList.add(od);
                                                            }

                                                        }

                                                        double batchtotal = 0.0;
                                                        // Batches from index 1 on are previous orders, and
                                                        // they feed tempList and the previous totals.
                                                        // Example: two previous batches with 280 and 150
                                                        // give a batchtotal of 430.
                                                        for (int k = 1; k < jsonArray1.length(); k++) {

                                                            JSONObject object_batch = jsonArray1.getJSONObject(k);
                                                            batchtotal = batchtotal + object_batch.getDouble("batch_total") + object_batch.getDouble("batch_total_special") + object_batch.getDouble("batch_savings");
                                                            previousdiscount = previousdiscount + object_batch.getDouble("batch_discount") + object_batch.getDouble("batch_savings");
                                                            JSONArray items = object_batch.getJSONArray("items");
                                                            String batch_id1 = object_batch.getString("_id");
                                                            boolean item_len1;
                                                            if(items.length() == 1){
                                                                item_len1 = true;
                                                            }else{
                                                                item_len1 = false;
                                                            }

                                                            for (int l = 0; l < items.length(); l++) {
                                                                JSONObject object_items = items.getJSONObject(l);

                                                                if (!object_batch.getString("status").equals("orderaccepted") && !object_batch.getString("status").equals("getbill")) {

                                                                    Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 1, item_len1, batch_id1, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                    tempList.add(od);
                                                                } else {

                                                                    Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 2, item_len1, batch_id1, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                    tempList.add(od);
                                                                }
                                                            }
                                                        }

                                                        DecimalFormat format = new DecimalFormat("0.00");
                                                        // This gives the amount due for the previous
                                                        // batches. Example: 430 - 60 = 370, shown as "₹370".
                                                        double aftersavingtotal = batchtotal - previousdiscount;
                                                        int test = (int) aftersavingtotal;
                                                        if (aftersavingtotal == test) {
                                                            previoustitletotal.setText("₹" + test + "");
                                                        } else {
                                                            previoustitletotal.setText("₹" + format.format(aftersavingtotal) + "");
                                                        }

                                                        if (previousdiscount == 0) {
                                                            previoustitletotalwithoutdiscount.setVisibility(View.GONE);
                                                        } else {
                                                            previoustitletotalwithoutdiscount.setVisibility(View.VISIBLE);
                                                            previoustitletotalwithoutdiscount.setPaintFlags(titletotal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                            int test1 = (int) batchtotal;
                                                            if (batchtotal == test1) {
                                                                previoustitletotalwithoutdiscount.setText("₹" + test1 + "");
                                                            } else {
                                                                previoustitletotalwithoutdiscount.setText("₹" + format.format(batchtotal) + "");
                                                            }
                                                        }
                                                        previousRecyclerview.setVisibility(View.VISIBLE);
                                                        previouscard.setVisibility(View.VISIBLE);
                                                        adapter.notifyDataSetChanged();
                                                        adapter1.notifyDataSetChanged();

                                                        if (sharedPreferences.getBoolean("HasDiscount", false)) {
                                                            discount = object1.getInt("batch_discount") + object1.getDouble("batch_savings");
                                                        } else {
                                                            discount = object1.getDouble("batch_discount") + object1.getDouble("batch_savings");
                                                        }
                                                        cart_total = object1.getDouble("batch_total") + object1.getDouble("batch_total_special") + object1.getDouble("batch_savings");

                                                        int acceptedcount = 0;
                                                        for (int k = 0; k < jsonArray1.length(); k++) {
                                                            JSONObject obj1 = jsonArray1.getJSONObject(k);
                                                            // Here a batch in getbill counts as accepted as
                                                            // well, so the bill button unlocks when every batch
                                                            // is in either of these two states.
                                                            if (obj1.getString("status").equals("orderaccepted") || obj1.getString("status").equals("getbill")) {
                                                                acceptedcount++;
                                                            }
                                                        }

                                                        if (acceptedcount == jsonArray1.length()) {
                                                            placeorder.setBackgroundResource(R.drawable.ic_pay_bill_with_forword_arrow_active_button);
                                                            placeorder.setClickable(true);
                                                        } else {
                                                            placeorder.setBackgroundResource(R.drawable.ic_pay_bill_disable_button);
                                                            placeorder.setClickable(false);
                                                        }

                                                    } else if (jsonArray1.length() == 1) {

                                                        // This loop runs once, for the only batch.
                                                        for (int k = 0; k < jsonArray1.length(); k++) {

                                                            JSONObject object1 = jsonArray1.getJSONObject(k);
                                                            String os_batch = object1.getString("_id");

                                                            if (!object1.getString("status").equals("orderaccepted") && !object1.getString("status").equals("getbill")) {
                                                                ordermore.setBackgroundResource(R.drawable.ic_order_more_with_back_arrow_button);
                                                                placeorder.setBackgroundResource(R.drawable.ic_pay_bill_disable_button);
                                                                lottielayout.setVisibility(View.VISIBLE);
                                                                lottieAnimationView.setAnimation(R.raw.orderwaiting);
                                                                lottieAnimationView.playAnimation();
                                                                orderstatus.setText("Your order has been placed.\n Please wait for the restaurant to accept it.");
                                                            } else {
                                                                placeorder.setBackgroundResource(R.drawable.ic_pay_bill_active_button);
                                                                ordermore.setBackgroundResource(R.drawable.ic_order_more_with_back_arrow_button);
                                                                placeorder.setClickable(true);
                                                                lottielayout.setVisibility(View.VISIBLE);
                                                                lottieAnimationView.setAnimation(R.raw.empty_card);
                                                                lottieAnimationView.playAnimation();
                                                                orderstatus.setText("Restaurant has confirmed your order.\n Delicious food will be served soon");
                                                            }

                                                            JSONArray jsonArray2 = object1.getJSONArray("items");
                                                            boolean item_len;
                                                            if(jsonArray2.length() == 1){
                                                                item_len = true;
                                                            }else{
                                                                item_len = false;
                                                            }

                                                            for (int j = 0; j < jsonArray2.length(); j++) {

                                                                JSONObject object_items = jsonArray2.getJSONObject(j);

                                                                if (!object1.getString("status").equals("orderaccepted") && !object1.getString("status").equals("getbill")) {

                                                                    Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 1, item_len, os_batch, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                    ordersList.add(od);
                                                                } else {

                                                                    Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 2, item_len, os_batch, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                    ordersList.add(od);
                                                                }
                                                            }

                                                            if (sharedPreferences.getBoolean("HasDiscount", false)) {
                                                                discount = object1.getInt("batch_discount") + object1.getDouble("batch_savings");
                                                            } else {
                                                                discount = object1.getDouble("batch_discount") + object1.getDouble("batch_savings");
                                                            }
                                                            cart_total = object1.getDouble("batch_total") + object1.getDouble("batch_total_special") + object1.getDouble("batch_savings");
                                                        }
                                                        previousRecyclerview.setVisibility(View.GONE);
                                                        previouscard.setVisibility(View.GONE);
                                                        adapter.notifyDataSetChanged();
                                                        adapter1.notifyDataSetChanged();
                                                    }

                                                    calculateTotal(discount, cart_total);

                                                } else {
                                                    cancelorder();
                                                }

                                            } else {

                                                lottielayout.setVisibility(View.VISIBLE);
                                                lottieAnimationView.setAnimation(R.raw.empty_card);
                                                lottieAnimationView.playAnimation();
                                                orderstatus.setText("Restaurant has confirmed your order.\n Delicious food will be served soon");

                                                if (!obj.getJSONArray("batch").toString().equals("[]")) {

                                                    JSONArray jsonArray1 = obj.getJSONArray("batch");

                                                    // A new adapter over ordersList is attached on every
                                                    // refresh in this branch. The other branches reuse
                                                    // the existing one.
                                                    adapter = new SummaryAdapter(getApplicationContext(), ordersList, 2);
                                                    recyclerView.setAdapter(adapter);

                                                    if (jsonArray1.length() > 1) {
                                                        double batchtotal = 0.0;
                                                        double previousdiscount = 0.0;
                                                        // the remembered batch is the current order, every other batch is a previous order
                                                        if (batch_id.equals("null")) {
                                                            // "null" is the string marker for "no batch chosen
                                                            // yet". The first call therefore fixes the first
                                                            // batch as the current one, and later calls keep it.
                                                            batch_id = jsonArray1.getJSONObject(0).getString("_id");
                                                        }

                                                        for (int k = 0; k < jsonArray1.length(); k++) {

                                                            JSONObject object1 = jsonArray1.getJSONObject(k);

                                                            // The batch whose _id matches the remembered
                                                            // batch_id becomes the current order in ordersList,
                                                            // and every other batch goes to tempList and into
                                                            // the previous-order totals. If the remembered id no
                                                            // longer appears in the reply, no batch matches. All
                                                            // batches then count as previous orders, and
                                                            // discount and cart_total keep whatever values an
                                                            // earlier call left in them.
                                                            if (object1.getString("_id").equals(batch_id)) {

                                                                batch_id = object1.getString("_id");
                                                                JSONArray items = object1.getJSONArray("items");
                                                                boolean item_len;
                                                                if(items.length() == 1){
                                                                    item_len = true;
                                                                }else{
                                                                    item_len = false;
                                                                }

                                                                for (int l = 0; l < items.length(); l++) {
                                                                    JSONObject object_items = items.getJSONObject(l);

                                                                    if (!object1.getString("status").equals("orderaccepted") && !object1.getString("status").equals("getbill")) {
                                                                        lottielayout.setVisibility(View.VISIBLE);
                                                                        lottieAnimationView.setAnimation(R.raw.orderwaiting);
                                                                        lottieAnimationView.playAnimation();
                                                                        orderstatus.setText("Your order has been placed.\n Please wait for the restaurant to accept it.");

                                                                        Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 1, item_len, batch_id, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                        ordersList.add(od);
                                                                    } else {
                                                                        lottielayout.setVisibility(View.VISIBLE);
                                                                        lottieAnimationView.setAnimation(R.raw.empty_card);
                                                                        lottieAnimationView.playAnimation();
                                                                        orderstatus.setText("Restaurant has confirmed your order.\n Delicious food will be served soon");

                                                                        Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 2, item_len, batch_id, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                        ordersList.add(od);
                                                                    }
                                                                }

                                                                if (sharedPreferences.getBoolean("HasDiscount", false)) {
                                                                    discount = object1.getDouble("batch_discount") + object1.getDouble("batch_savings");
                                                                } else {
                                                                    discount = object1.getDouble("batch_discount") + object1.getDouble("batch_savings");
                                                                }
                                                                cart_total = object1.getDouble("batch_total") + object1.getDouble("batch_total_special") + object1.getDouble("batch_savings");

                                                            } else {

                                                                // Batches other than the remembered one add to the
                                                                // previous-order totals, in the same way as in the
                                                                // other branches.
                                                                batchtotal = batchtotal + object1.getDouble("batch_total") + object1.getDouble("batch_total_special") + object1.getDouble("batch_savings");
                                                                previousdiscount = previousdiscount + object1.getDouble("batch_discount") + object1.getDouble("batch_savings");
                                                                JSONArray items = object1.getJSONArray("items");
                                                                String batchid = object1.getString("_id");
                                                                boolean item_len1;
                                                                if(items.length() == 1){
                                                                    item_len1 = true;
                                                                }else{
                                                                    item_len1 = false;
                                                                }

                                                                for(int l = 0; l < items.length(); l++){
                                                                    JSONObject object_items = items.getJSONObject(l);

                                                                    if (!object1.getString("status").equals("orderaccepted") && !object1.getString("status").equals("getbill")) {

                                                                        Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 1, item_len1, batchid, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                        tempList.add(od);
                                                                    } else {

                                                                        Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 2, item_len1, batchid, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                        tempList.add(od);
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        DecimalFormat format = new DecimalFormat("0.00");
                                                        // This is the amount due for the non-current
                                                        // batches. Example: batchtotal 280 with
                                                        // previousdiscount 50 shows "₹230".
                                                        double aftersavingtotal = batchtotal - previousdiscount;
                                                        int test = (int) aftersavingtotal;
                                                        if (aftersavingtotal == test) {
                                                            previoustitletotal.setText("₹" + test + "");
                                                        } else {
                                                            previoustitletotal.setText("₹" + format.format(aftersavingtotal) + "");
                                                        }

                                                        if (previousdiscount == 0) {
                                                            previoustitletotalwithoutdiscount.setVisibility(View.GONE);
                                                        } else {
                                                            previoustitletotalwithoutdiscount.setVisibility(View.VISIBLE);
                                                            previoustitletotalwithoutdiscount.setPaintFlags(titletotal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                            int test1 = (int) batchtotal;
                                                            if (batchtotal == test1) {
                                                                previoustitletotalwithoutdiscount.setText("₹" + test1 + "");
                                                            } else {
                                                                previoustitletotalwithoutdiscount.setText("₹" + format.format(batchtotal) + "");
                                                            }
                                                        }
                                                        previousRecyclerview.setVisibility(View.VISIBLE);
                                                        previouscard.setVisibility(View.VISIBLE);
                                                        adapter.notifyDataSetChanged();
                                                        adapter1.notifyDataSetChanged();

                                                        int acceptedcount = 0;
                                                        for (int k = 0; k < jsonArray1.length(); k++) {
                                                            JSONObject obj1 = jsonArray1.getJSONObject(k);
                                                            if (obj1.getString("status").equals("orderaccepted") || obj1.getString("status").equals("getbill")) {
                                                                acceptedcount++;
                                                            }
                                                        }

                                                        if (acceptedcount == jsonArray1.length()) {
                                                            placeorder.setBackgroundResource(R.drawable.ic_pay_bill_with_forword_arrow_active_button);
                                                            placeorder.setClickable(true);
                                                        } else {
                                                            placeorder.setBackgroundResource(R.drawable.ic_pay_bill_disable_button);
                                                            placeorder.setClickable(false);
                                                        }

                                                    } else if (jsonArray1.length() == 1) {

                                                        // This loop runs once, for the only batch.
                                                        for (int k = 0; k < jsonArray1.length(); k++) {

                                                            JSONObject object1 = jsonArray1.getJSONObject(k);

                                                            // A single batch that is neither accepted nor billed
                                                            // disables the bill button. Otherwise the button is
                                                            // enabled.
                                                            if (!object1.getString("status").equals("orderaccepted") && !object1.getString("status").equals("getbill")) {
                                                                ordermore.setBackgroundResource(R.drawable.ic_order_more_with_back_arrow_button);
                                                                placeorder.setBackgroundResource(R.drawable.ic_pay_bill_disable_button);
                                                                placeorder.setClickable(false);
                                                                lottielayout.setVisibility(View.VISIBLE);
                                                                lottieAnimationView.setAnimation(R.raw.orderwaiting);
                                                                lottieAnimationView.playAnimation();
                                                                orderstatus.setText("Your order has been placed.\n Please wait for the restaurant to accept it.");
                                                            } else {
                                                                ordermore.setBackgroundResource(R.drawable.ic_order_more_with_back_arrow_button);
                                                                placeorder.setBackgroundResource(R.drawable.ic_pay_bill_active_button);
                                                                placeorder.setClickable(true);
                                                                lottielayout.setVisibility(View.VISIBLE);
                                                                lottieAnimationView.setAnimation(R.raw.empty_card);
                                                                lottieAnimationView.playAnimation();
                                                                orderstatus.setText("Restaurant has confirmed your order.\n Delicious food will be served soon");
                                                            }
                                                            String os_batch = object1.getString("_id");

                                                            JSONArray jsonArray2 = object1.getJSONArray("items");
                                                            boolean item_len;
                                                            if(jsonArray2.length() == 1){
                                                                item_len = true;
                                                            }else{
                                                                item_len = false;
                                                            }

                                                            for (int j = 0; j < jsonArray2.length(); j++) {

                                                                JSONObject object_items = jsonArray2.getJSONObject(j);

                                                                if (!object1.getString("status").equals("orderaccepted") && !object1.getString("status").equals("getbill")) {

                                                                    Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 1, item_len, os_batch, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                    ordersList.add(od);
                                                                } else {

                                                                    Orders od = new Orders(object_items.getString("name"), object_items.getDouble("price"), object_items.getInt("quantity"), object_items.getString("instructions"), object_items.getInt("optionPrice"), object_items.getString("customisation"), object_items.getString("category"), object_items.getString("item_type"), object_items.getString("_id"), 2, item_len, os_batch, object_items.getInt("gst"), object_items.getInt("vat"),object_items.getBoolean("specialItem"),object_items.getDouble("originalPrice"),object_items.getDouble("originalOptionPrice"),object_items.getDouble("totalPrice"),object_items.getInt("tod"),object_items.getDouble("discountPercentage"),object_items.getDouble("discountValue"),object_items.getDouble("savings"),object_items.getBoolean("freeItem"));

                                                                    ordersList.add(od);
                                                                }
                                                            }

                                                            if (sharedPreferences.getBoolean("HasDiscount", false)) {
                                                                discount = object1.getDouble("batch_discount") + object1.getDouble("batch_savings");
                                                            } else {
                                                                discount = object1.getDouble("batch_discount") + object1.getDouble("batch_savings");
                                                            }
                                                            cart_total = object1.getDouble("batch_total") + object1.getDouble("batch_total_special") + object1.getDouble("batch_savings");

                                                        }
                                                        previousRecyclerview.setVisibility(View.GONE);
                                                        previouscard.setVisibility(View.GONE);
                                                        adapter.notifyDataSetChanged();
                                                        adapter1.notifyDataSetChanged();
                                                    }
                                                }

                                                // calculateTotal runs even when the batch array is
                                                // empty in this branch, because this branch has no
                                                // cancelorder() fallback. It then uses the discount
                                                // and cart_total values kept from an earlier call.
                                                calculateTotal(discount, cart_total);
                                            }

                                            // ordmore stores the server's order_more value. Only
                                            // the disabled look is set here, and a true value
                                            // leaves the current background unchanged.
                                            ordmore = obj.getBoolean("order_more");
                                            if (!obj.getBoolean("order_more")) {
                                                ordermore.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.order_more_disabled));
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A missing or mistyped key anywhere in the reply ends the parse
                                // at that point. Views updated before the failure keep their new
                                // state.
                                e.printStackTrace();

                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any Volley error sends the whole status request again at once, with
                            // no delay and no retry limit. The progress overlay and the touch
                            // block set before the first request stay in place until a response
                            // finally arrives.
                            checkuserstatus();
                        }
                    });

            // The request runs on the app-wide Volley queue. Volley delivers both callbacks on the
            // main thread, which is why they can touch views directly.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }


}
