package the.pixel.factory.app;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import the.pixel.factory.app.bottomsheet.DealOfTheDayBottomSheet;

/**
 * Order summary screen. It shows the current cart and the earlier batches of the signed-in user's
 * order, plus any deal-of-the-day or tier-discount offer, and enables bill payment once every
 * batch is accepted.
 */
public class OrderSummary extends AppCompatActivity implements View.OnClickListener, InternetConnectivityListener, CustomisationFragment.CustomisationBottomSheetListener {
    private SummaryAdapter adapter;
    public RecyclerView previousRecyclerview;
    /**
     * Static, so every instance of this screen shares it. prepareList clears it before each
     * reload. Cart items from currentOrders are added here with type 1.
     */
    private static List<Orders> ordersList;
    boolean ordmore = false;
    /**
     * Holds items from the order's batches. Items of a batch whose status is "orderaccepted" get
     * type 2, and all others get type 1. It is cleared again for each currentOrders entry.
     */
    private static List<Orders> tempList;
    SharedPreferences sharedPreferences;
    SummaryAdapter adapter1;
    ImageButton placeorder, ordermore;
    TextView titletotal, freeitemtitle, desc, toolbar_title, previoustitletotal, previoustitletotalwithoutdiscount, viewdeals, orderstatus, subdesc, freetitle2;
    String rname;
    Dialog myDialognew;
    LottieAnimationView lottieAnimationView;
    ConstraintLayout dealoftheday, dealaddmore, saving, speciallayout, lottielayout;
    CardView previouscard;
    RelativeLayout progressbarLayout;
    JSONObject jsonObject;
    DealOfTheDayBottomSheet lb;
    /**
     * Both values include cart_savings. They are set for each currentOrders entry, so the last
     * entry's values reach calculateTotal.
     */
    double discount ,cart_total;
    OrderCancelledDialog d;
    /**
     * This formatter drops trailing zeros in the offer texts. For example, 12.50 prints as "12.5"
     * and 40.0 prints as "40".
     */
    DecimalFormat form = new DecimalFormat("#.##");

    // Loads the user's current order and its batches, then refreshes the summary views.
    private void prepareList() {
        Log.e("List called","true");
        // The spinner and the touch block stay on until the first response arrives. If that
        // request fails, prepareList runs again and sets them again.
        progressbarLayout.setVisibility(View.VISIBLE);
        // Both lists are emptied before the reload so that rows from the last load are not shown
        // twice.
        ordersList.clear();
        tempList.clear();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // getCurrentUser returns null when nobody is signed in, and getUid on the next line
            // would then throw. This method therefore needs a signed-in user.
            final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            Map<String, String> myparams = new HashMap<>();
            myparams.put("user_id", user.getUid());
            // The first request sends {"user_id": uid} to the user status endpoint. Its
            // currentOrders array drives everything below.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, API.userstatus, new JSONObject(myparams),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The touch block is lifted before any parsing. A JSON failure
                                // further down then cannot leave the window frozen.
                                progressbarLayout.setVisibility(View.GONE);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                if (!response.toString().equals("[]")) {
                                    try {
                                        // Each entry with order_more true sends its own addorder
                                        // request, and that request's response re-reads the whole
                                        // currentOrders array. Entries without order_more call
                                        // checkuserstatus directly.
                                        JSONArray cartinfo = response.getJSONArray("currentOrders");
                                        for (int i = 0; i < cartinfo.length(); i++) {
                                            final JSONObject object = cartinfo.getJSONObject(i);
                                            // ordmore is overwritten for each entry, so it ends up
                                            // holding the last entry's flag.
                                            ordmore=object.getBoolean("order_more");
                                            if (object.getBoolean("order_more")){
                                                Map<String, String> objectmap = new HashMap<>();
                                                objectmap.put("order_id", sharedPreferences.getString("order_id", null));
                                                // The stored order_id is sent both in the body and
                                                // appended to the URL.
                                                JsonObjectRequest jsObjRequest1 = new JsonObjectRequest(Request.Method.POST, API.addorder+sharedPreferences.getString("order_id", null), new JSONObject(objectmap),
                                                        new Response.Listener<JSONObject>() {

                                                            @Override
                                                            public void onResponse(JSONObject responsenew) {
                                                                try {
                                                                    Log.e("scd","ASd");
                                                                    String batch_id="";
                                                                    // The waiting animation and the "please wait" text
                                                                    // are set on every second response, whatever state
                                                                    // the batches are in.
                                                                    lottielayout.setVisibility(View.VISIBLE);
                                                                    lottieAnimationView.setAnimation(R.raw.orderwaiting);
                                                                    lottieAnimationView.playAnimation();
                                                                    orderstatus.setText("Your order has been placed.\n Please wait for the restaurant to accept it.");

                                                                    if (!responsenew.getJSONArray("batch").toString().equals("[]")){
                                                                        JSONArray batch = responsenew.getJSONArray("batch");
                                                                        // A single batch gets the back-arrow variant of the
                                                                        // order-more button. Two or more batches get the
                                                                        // plain one.
                                                                        if (batch.length()==1){
                                                                            ordermore.setBackgroundResource(R.drawable.ic_order_more_with_back_arrow_button);
                                                                        }else{
                                                                            ordermore.setBackgroundResource(R.drawable.ic_order_more_button);
                                                                        }
                                                                        for (int j = 0; j < batch.length(); j++){
                                                                            JSONObject oject = batch.getJSONObject(0);
                                                                            batch_id=oject.getString("_id");
                                                                        }
                                                                        // p counts accepted batches. Pay bill becomes
                                                                        // clickable only when all of them are accepted. For
                                                                        // example, 3 batches with 2 accepted gives p = 2 ≠
                                                                        // 3, so the button stays disabled.
                                                                        int p=0;
                                                                        for (int j = 0; j < batch.length(); j++){
                                                                            JSONObject oject = batch.getJSONObject(j);
                                                                            if (oject.getString("status").equals("orderaccepted")){
                                                                                p++;
                                                                            }
                                                                        }
                                                                        boolean allorderaccept=false;
                                                                        if (p==batch.length()){
                                                                            allorderaccept=true;
                                                                        }
                                                                        // This only runs for a non-empty batch array. With
                                                                        // an empty one, placeorder keeps whatever state it
                                                                        // already had.
                                                                        if (allorderaccept){
                                                                            placeorder.setBackgroundResource(R.drawable.ic_pay_bill_active_button);
                                                                            placeorder.setClickable(true);
                                                                        }else{
                                                                            placeorder.setBackgroundResource(R.drawable.ic_pay_bill_disable_button);
                                                                            placeorder.setClickable(false);
                                                                        }
                                                                    }

                                                                    // Totals, offers and cart items come from the first
                                                                    // response's currentOrders. Only the batch array of
                                                                    // responsenew drives the buttons above.
                                                                    JSONArray cartinfo = response.getJSONArray("currentOrders");
                                                                    for (int i = 0; i < cartinfo.length(); i++) {
                                                                        final JSONObject object = cartinfo.getJSONObject(i);

                                                                        // Worked example: cart_discount 20, cart_savings 30
                                                                        // and cart_total 200 give discount 50 and cart_total
                                                                        // 230. The savings strip shows whenever discount is
                                                                        // above 0.
                                                                        discount = object.getDouble("cart_discount") + object.getDouble("cart_savings");
                                                                        cart_total = object.getDouble("cart_total") + object.getDouble("cart_savings");
                                                                        if (discount>0){
                                                                            saving.setVisibility(View.VISIBLE);
                                                                        }else{
                                                                            saving.setVisibility(View.GONE);
                                                                        }

                                                                        rname = object.getString("restaurant_name");
                                                                        toolbar_title.setText(object.getString("restaurant_name"));

                                                                        // With the SpecialDiscount preference unset or
                                                                        // false, all deal layouts are hidden and no offer
                                                                        // text is set.
                                                                        if (!sharedPreferences.getBoolean("SpecialDiscount", false)){
                                                                            speciallayout.setVisibility(View.GONE);
                                                                        }
                                                                        if (!sharedPreferences.getBoolean("SpecialDiscount", false)) {
                                                                            speciallayout.setVisibility(View.GONE);
                                                                            dealoftheday.setVisibility(View.GONE);
                                                                            dealaddmore.setVisibility(View.GONE);
                                                                        }else{
                                                                            // The offer blocks below are chosen by the three
                                                                            // flags free_item_discount, free_item and
                                                                            // free_category. Several blocks can match one entry,
                                                                            // and they run in order. A later block overwrites
                                                                            // the desc text and the visibility set by an earlier
                                                                            // one. The tier block at the end can override all of
                                                                            // them.
                                                                            if (object.getBoolean("free_item_discount") == false && object.getBoolean("free_item") && object.getBoolean("free_category") == false) {
                                                                                // The qualifying amount is cart_total +
                                                                                // cart_total_special + sub_total. For example, 150 +
                                                                                // 0 + 100 = 250 reaches an item_discount_value of
                                                                                // 200, so the ADD button is offered.
                                                                                if (object.getDouble("cart_total") + object.getDouble("cart_total_special") + object.getDouble("sub_total") >= object.getDouble("item_discount_value")) {
                                                                                    Log.e("Error","XYZ");
                                                                                    viewdeals.setText("ADD");
                                                                                    // Without a freeItem object this branch sets
                                                                                    // nothing. The deal views keep their previous state.
                                                                                    if (object.has("freeItem")) {
                                                                                        final JSONObject freeobject = object.getJSONObject("freeItem");
                                                                                        freeitemtitle.setText(freeobject.getString("Name") + " worth \u20B9" +  form.format(freeobject.getDouble("Price")) + " is FREE");
                                                                                        freetitle2.setText(freeobject.getString("Name") + " worth \u20B9"+  form.format(freeobject.getDouble("Price")) + " is FREE");
                                                                                        dealoftheday.setVisibility(View.VISIBLE);
                                                                                        dealaddmore.setVisibility(View.GONE);
                                                                                        try {
                                                                                            final List<Orders> newod = new ArrayList<>();
                                                                                            // Row for the free item, built from the freeItem
                                                                                            // fields. The same construction is repeated in the
                                                                                            // multiple-offer dialog.
                                                                                            newod.add(new Orders(freeobject.getString("_id"),freeobject.getString("Name"),0.0,1,""+" "+"",0.0,"","",freeobject.getString("item_type"),freeobject.getInt("gst"),freeobject.getInt("vat"),false,freeobject.getDouble("Price"),0.0,freeobject.getDouble("Price"),100,0.0,0.0,freeobject.getDouble("Price"),freeobject.getBoolean("drinks"),true,freeobject.getBoolean("recommended"),freeobject.getString("print_area")));
                                                                                            // The listener captures newod and freeobject from
                                                                                            // this response. A later reload replaces the
                                                                                            // listener with one built from the new data.
                                                                                            viewdeals.setOnClickListener(new View.OnClickListener() {
                                                                                                @Override
                                                                                                public void onClick(View view) {
                                                                                                    try {
                                                                                                        // ADD is hidden before the item is added, so a
                                                                                                        // second tap cannot add the free item again.
                                                                                                        viewdeals.setVisibility(View.GONE);
                                                                                                        AddSpecialItem(newod, freeobject.getDouble("Price"), freeobject.getString("Name"), 1);
                                                                                                    } catch (JSONException e) {
                                                                                                        e.printStackTrace();
                                                                                                    }
                                                                                                }
                                                                                            });

                                                                                        }catch (JSONException e){
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                        subdesc.setVisibility(View.GONE);
                                                                                    }
                                                                                }else {
                                                                                    // Here freeItem must be present. If it is missing,
                                                                                    // getJSONObject throws, and the catch at the end of
                                                                                    // this listener skips all later parsing.
                                                                                    // calculateTotal and checkuserstatus still run after
                                                                                    // that.
                                                                                    final JSONObject freeobject = object.getJSONObject("freeItem");
                                                                                    dealoftheday.setVisibility(View.GONE);
                                                                                    dealaddmore.setVisibility(View.VISIBLE);

                                                                                    // This is the amount still needed. For example,
                                                                                    // item_discount_value 500 minus (300 + 50 + 0) gives
                                                                                    // 150, shown as "Add Item worth ₹150 to avail this
                                                                                    // offer".
                                                                                    double value = object.getDouble("item_discount_value")-(object.getDouble("cart_total")+object.getDouble("sub_total")+object.getDouble("cart_total_special"));
                                                                                    desc.setText("Add Item worth "+"\u20B9"+form.format(value)+ " to avail this offer");
                                                                                }
                                                                            }
                                                                            // The free item has already been applied, so only
                                                                            // the confirmation text is shown.
                                                                            if (object.getBoolean("free_item_discount") == true && object.getBoolean("free_item") && object.getBoolean("free_category") == false) {
                                                                                final JSONObject freeobject = object.getJSONObject("freeItem");
                                                                                dealoftheday.setVisibility(View.GONE);
                                                                                dealaddmore.setVisibility(View.VISIBLE);
                                                                                desc.setText(freeobject.getString("Name") + " added to your order.");
                                                                            }
                                                                            // Category offer only. The user picks one item from
                                                                            // the deal-of-the-day sheet.
                                                                            if (object.getBoolean("free_item_discount") == false && object.getBoolean("free_item") == false && object.getBoolean("free_category") == true) {
                                                                                if (object.getDouble("cart_total") + object.getDouble("cart_total_special") + object.getDouble("sub_total") >= object.getDouble("category_discount_value")) {
                                                                                    Log.e("Error","XYZ");
                                                                                    viewdeals.setText("View");
                                                                                    freeitemtitle.setText("Add any one item from this category.");
                                                                                    freetitle2.setText("Add any one item from this category.");
                                                                                    dealoftheday.setVisibility(View.VISIBLE);
                                                                                    dealaddmore.setVisibility(View.GONE);
                                                                                    GetDealOfTheDay();
                                                                                    // The button is re-enabled here in case an earlier
                                                                                    // tap left it disabled before this reload.
                                                                                    viewdeals.setEnabled(true);
                                                                                    viewdeals.setOnClickListener(new View.OnClickListener() {
                                                                                        @Override
                                                                                        public void onClick(View v) {
                                                                                            viewdeals.setEnabled(false); // Disable the button briefly to block repeated taps
                                                                                            // The re-enable runs after 2000 ms, but the sheet
                                                                                            // below opens at once. The delay only limits
                                                                                            // repeated taps.
                                                                                            new Handler().postDelayed(new Runnable() {
                                                                                                @Override
                                                                                                public void run() {
                                                                                                    viewdeals.setEnabled(true);
                                                                                                    Log.d("Deal of the day", "resend1");
                                                                                                }
                                                                                            }, 2000);
                                                                                            // The sheet receives the jsonObject field and the
                                                                                            // shared ordersList as they are at tap time.
                                                                                            lb = new DealOfTheDayBottomSheet(0, jsonObject, ordersList, "summary");
                                                                                            lb.show(getSupportFragmentManager(), "DealOfTheDay");
                                                                                        }
                                                                                    });

                                                                                    subdesc.setVisibility(View.GONE);
                                                                                } else {
                                                                                    dealoftheday.setVisibility(View.GONE);
                                                                                    dealaddmore.setVisibility(View.VISIBLE);
                                                                                    double value = object.getDouble("category_discount_value")-(object.getDouble("cart_total")+object.getDouble("sub_total")+object.getDouble("cart_total_special"));
                                                                                    desc.setText("Add Item worth "+"\u20B9"+form.format(value)+ " to avail this offer");
                                                                                }
                                                                            }
                                                                            // Both offers apply. Tapping View opens a dialog
                                                                            // where the user chooses the category item or the
                                                                            // named free item.
                                                                            if (object.getBoolean("free_item_discount") == false && object.getBoolean("free_category") == true && object.getBoolean("free_item") == true) {
                                                                                if (object.getDouble("cart_total") + object.getDouble("cart_total_special") + object.getDouble("sub_total") >= object.getDouble("category_discount_value")) {
                                                                                    viewdeals.setText("View");
                                                                                    freeitemtitle.setText("Deal of the day - FREE.");
                                                                                    subdesc.setText("You have multiple offers.");
                                                                                    dealoftheday.setVisibility(View.VISIBLE);
                                                                                    dealaddmore.setVisibility(View.GONE);
                                                                                    GetDealOfTheDay();
                                                                                    viewdeals.setEnabled(true);
                                                                                    // A final copy of the entry, so the listener and the
                                                                                    // delayed runnable can read its freeItem.
                                                                                    final JSONObject obj = object;
                                                                                    viewdeals.setOnClickListener(new View.OnClickListener() {
                                                                                        @Override
                                                                                        public void onClick(View v) {
                                                                                            viewdeals.setEnabled(false); // Disable the button briefly to block repeated taps
                                                                                            // GetDealOfTheDay is called again on each tap. The
                                                                                            // dialog is built 500 ms later, and the button is
                                                                                            // re-enabled at that point.
                                                                                            GetDealOfTheDay();
                                                                                            new Handler().postDelayed(new Runnable() {
                                                                                                @Override
                                                                                                public void run() {
                                                                                                    viewdeals.setEnabled(true);
                                                                                                    try {
                                                                                                        myDialognew = new Dialog(OrderSummary.this);
                                                                                                        myDialognew.setContentView(R.layout.multiple_offer_popup);
                                                                                                        // The dialog cannot be dismissed by back or by an
                                                                                                        // outside touch. Only the yes, no and nothanks views
                                                                                                        // close it.
                                                                                                        myDialognew.setCanceledOnTouchOutside(false);
                                                                                                        myDialognew.setCancelable(false);
                                                                                                        Window window = myDialognew.getWindow();
                                                                                                        Button ms1 = myDialognew.findViewById(R.id.yes);
                                                                                                        Button ms2 = myDialognew.findViewById(R.id.no);
                                                                                                        TextView close = myDialognew.findViewById(R.id.nothanks);
                                                                                                        TextView tsttt = myDialognew.findViewById(R.id.textView61);
                                                                                                        // If jsonObject lacks Category_name, this throws and
                                                                                                        // the catch below skips the dialog entirely for that
                                                                                                        // tap.
                                                                                                        ms1.setText("Select any one item from " + jsonObject.getString("Category_name"));

                                                                                                        final JSONObject freeobject = obj.getJSONObject("freeItem");

                                                                                                        ms2.setText(freeobject.getString("Name")+" worth "+ "\u20B9"+ form.format(freeobject.getDouble("Price"))+" is free");
                                                                                                        close.setOnClickListener(new View.OnClickListener() {
                                                                                                            @Override
                                                                                                            public void onClick(View view) {
                                                                                                                myDialognew.dismiss();
                                                                                                            }
                                                                                                        });
                                                                                                        // The "no" button adds the named free item. The
                                                                                                        // "yes" button opens the category sheet instead.
                                                                                                        ms2.setOnClickListener(new View.OnClickListener() {
                                                                                                            @Override
                                                                                                            public void onClick(View v) {
                                                                                                                try {
                                                                                                                    final JSONObject freeobject = obj.getJSONObject("freeItem");
                                                                                                                    List<Orders> newod = new ArrayList<>();
                                                                                                                    newod.add(new Orders(freeobject.getString("_id"),freeobject.getString("Name"),0.0,1,""+" "+"",0.0,"","",freeobject.getString("item_type"),freeobject.getInt("gst"),freeobject.getInt("vat"),false,freeobject.getDouble("Price"),0.0,freeobject.getDouble("Price"),100,0.0,0.0,freeobject.getDouble("Price"),freeobject.getBoolean("drinks"),true,freeobject.getBoolean("recommended"),freeobject.getString("print_area")));
                                                                                                                    AddSpecialItem(newod, freeobject.getDouble("Price"), freeobject.getString("Name"), 1);
                                                                                                                } catch (JSONException e) {
                                                                                                                    e.printStackTrace();
                                                                                                                }
                                                                                                                myDialognew.dismiss();
                                                                                                            }
                                                                                                        });
                                                                                                        ms1.setOnClickListener(new View.OnClickListener() {
                                                                                                            @Override
                                                                                                            public void onClick(View v) {
                                                                                                                lb = new DealOfTheDayBottomSheet(0, jsonObject, ordersList, "summary");
                                                                                                                lb.show(getSupportFragmentManager(), "DealOfTheDay");
                                                                                                                myDialognew.dismiss();
                                                                                                            }
                                                                                                        });
                                                                                                        // Full-width layout with a transparent window
                                                                                                        // background, so only the popup layout's own drawing
                                                                                                        // shows.
                                                                                                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                                                        myDialognew.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                                                                        myDialognew.show();
                                                                                                    } catch (JSONException e) {
                                                                                                        e.printStackTrace();
                                                                                                    }
                                                                                                }
                                                                                            }, 500);
                                                                                        }
                                                                                    });
                                                                                } else {
                                                                                    dealoftheday.setVisibility(View.GONE);
                                                                                    dealaddmore.setVisibility(View.VISIBLE);
                                                                                    double value = object.getDouble("category_discount_value") - (object.getDouble("cart_total") + object.getDouble("sub_total") + object.getDouble("cart_total_special"));
                                                                                    desc.setText("Add Item worth " + "\u20B9" + form.format(value) + " to avail this offer");
                                                                                }
                                                                            }
                                                                            // Category free item already applied. The text names
                                                                            // no item because none is picked by name here.
                                                                            if (object.getBoolean("free_item_discount") == true && object.getBoolean("free_item") == false && object.getBoolean("free_category") == true) {
                                                                                dealoftheday.setVisibility(View.GONE);
                                                                                dealaddmore.setVisibility(View.VISIBLE);
                                                                                desc.setText("A Free item has been added to your order.");

                                                                            }

                                                                            if (object.getBoolean("free_item_discount") == true && object.getBoolean("free_item") == true && object.getBoolean("free_category") == true) {
                                                                                // Only free_item_type 1 and 2 set a text. Any other
                                                                                // value leaves the views from the earlier blocks
                                                                                // unchanged.
                                                                                if (object.getInt("free_item_type")==1) {
                                                                                    final JSONObject freeobject = object.getJSONObject("freeItem");
                                                                                    dealoftheday.setVisibility(View.GONE);
                                                                                    dealaddmore.setVisibility(View.VISIBLE);
                                                                                    desc.setText(freeobject.getString("Name") + " added to your order.");

                                                                                }else if (object.getInt("free_item_type")==2){
                                                                                    dealoftheday.setVisibility(View.GONE);
                                                                                    dealaddmore.setVisibility(View.VISIBLE);
                                                                                    desc.setText("A Free item has been added to your order.");
                                                                                }
                                                                            }
                                                                            // The tier discount applies only when
                                                                            // free_item_discount is false. Because it runs last,
                                                                            // its text replaces any earlier offer text.
                                                                            if (object.getBoolean("special_tier_discount") == true && object.getBoolean("free_item_discount") == false) {
                                                                                if (object.getDouble("cart_total") + object.getDouble("cart_total_special") + object.getDouble("sub_total") >= object.getJSONObject("special_tier_discount_value").getDouble("value")) {
                                                                                    Log.e("Error","XYZ");
                                                                                    // tod 1 is a percentage discount and tod 2 is a flat
                                                                                    // rupee amount. Any other tod changes nothing.
                                                                                    if (object.getJSONObject("special_tier_discount_value").getInt("tod") == 1) {
                                                                                        dealoftheday.setVisibility(View.GONE);
                                                                                        dealaddmore.setVisibility(View.VISIBLE);
                                                                                        freetitle2.setVisibility(View.GONE);
                                                                                        desc.setText("Congrats! you get FLAT " + form.format(object.getJSONObject("special_tier_discount_value").getDouble("discountPercentage")) + "% OFF on your bill");

                                                                                    } else if (object.getJSONObject("special_tier_discount_value").getInt("tod") == 2) {
                                                                                        dealoftheday.setVisibility(View.GONE);
                                                                                        dealaddmore.setVisibility(View.VISIBLE);
                                                                                        desc.setText("Congrats! you get FLAT " + "\u20B9" + form.format(object.getJSONObject("special_tier_discount_value").getDouble("discountValue")) + " OFF on your bill");
                                                                                    }

                                                                                    }else{
                                                                                    if (object.getJSONObject("special_tier_discount_value").getInt("tod")==1) {
                                                                                        dealoftheday.setVisibility(View.GONE);
                                                                                        dealaddmore.setVisibility(View.VISIBLE);
                                                                                        // This is the shortfall to reach the tier. For
                                                                                        // example, value 1000 minus (700 + 0 + 100) gives
                                                                                        // 200, shown as "Add items worth ₹200 more…".
                                                                                        double value = object.getJSONObject("special_tier_discount_value").getDouble("value") - (object.getDouble("cart_total") + object.getDouble("cart_total_special") + object.getDouble("sub_total"));
                                                                                        freetitle2.setText("FLAT " + form.format(object.getJSONObject("special_tier_discount_value").getDouble("discountPercentage")) + "% OFF on your bill");
                                                                                        desc.setText("Add items worth " + "\u20B9" + form.format(value) + " more to get FLAT " + form.format(object.getJSONObject("special_tier_discount_value").getDouble("discountPercentage")) + "% OFF on your bill");
                                                                                    } else if (object.getJSONObject("special_tier_discount_value").getInt("tod")==2) {
                                                                                        dealoftheday.setVisibility(View.GONE);
                                                                                        dealaddmore.setVisibility(View.VISIBLE);
                                                                                        double value = object.getJSONObject("special_tier_discount_value").getDouble("value")-(object.getDouble("cart_total")+object.getDouble("cart_total_special")+object.getDouble("sub_total"));
                                                                                        freetitle2.setText("FLAT " + "\u20B9" + form.format(object.getJSONObject("special_tier_discount_value").getDouble("discountValue")) +" OFF on your bill");
                                                                                        desc.setText("Add items worth " + "\u20B9" + form.format(value) + " more to get FLAT " + "\u20B9" + form.format(object.getJSONObject("special_tier_discount_value").getDouble("discountValue")) + " OFF on your bill");
                                                                                    }

                                                                                }
                                                                            }

                                                                        }
                                                                        // Cart items are appended to ordersList with type 1.
                                                                        // alone_item is true only when the cart holds
                                                                        // exactly one item. batch_id here is the value left
                                                                        // by the loop above, or "" when responsenew had no
                                                                        // batches.
                                                                        JSONArray items = object.getJSONArray("cart");
                                                                        if (!items.toString().equals("[]")) {
                                                                            boolean alone_item = false;
                                                                            if (items.length() == 1) {
                                                                                alone_item = true;
                                                                            }
                                                                            for (int j = 0; j < items.length(); j++) {
                                                                                JSONObject temp = items.getJSONObject(j);
                                                                                Orders orders = new Orders(temp.getString("name"), temp.getDouble("price"), temp.getInt("quantity"), temp.getString("instructions"), temp.getInt("optionPrice"), temp.getString("customisation"), temp.getString("category"), temp.getString("item_type"), temp.getString("_id"), 1, alone_item,batch_id, temp.getInt("gst"),temp.getInt("vat"),temp.getBoolean("specialItem"),temp.getDouble("originalPrice"),temp.getDouble("originalOptionPrice"),temp.getDouble("totalPrice"),temp.getInt("tod"),temp.getDouble("discountPercentage"),temp.getDouble("discountValue"),temp.getDouble("savings"),temp.getBoolean("freeItem"));
                                                                                ordersList.add(orders);
                                                                            }

                                                                            // The adapter is only told to refresh when the cart
                                                                            // is non-empty. An empty cart leaves the list as
                                                                            // cleared at the start.
                                                                            adapter.notifyDataSetChanged();
                                                                        }
                                                                        // Batch rows are rebuilt from scratch for each
                                                                        // currentOrders entry, so only the last entry's
                                                                        // batches stay.
                                                                        tempList.clear();

                                                                        if (!object.getJSONArray("batch").toString().equals("[]")){
                                                                            JSONArray batch = object.getJSONArray("batch");
                                                                            // These locals shadow the discount field. The field
                                                                            // passed to calculateTotal keeps the cart values set
                                                                            // above.
                                                                            double price=0,discount=0,deal=0;
                                                                            for (int j = 0; j < batch.length(); j++){
                                                                                JSONObject oject = batch.getJSONObject(j);
                                                                                // Each item is tagged with the id of the batch it
                                                                                // belongs to, because batch_id is reassigned before
                                                                                // the items are read.
                                                                                batch_id=oject.getString("_id");
                                                                                // Per batch, price = batch_total +
                                                                                // batch_total_special + batch_savings, and discount
                                                                                // = batch_discount + batch_savings. For example, 200
                                                                                // + 50 + 30 = 280 with 20 + 30 = 50 gives a shown
                                                                                // total of 230.
                                                                                price += oject.getDouble("batch_total")+oject.getDouble("batch_total_special")+oject.getDouble("batch_savings");
                                                                                discount += oject.getDouble("batch_discount") + oject.getDouble("batch_savings");
                                                                                deal += oject.getDouble("batch_savings");
                                                                                JSONArray batchItems = oject.getJSONArray("items");
                                                                                boolean alone_item = false;
                                                                                if (batchItems.length() == 1) {
                                                                                    alone_item = true;
                                                                                }
                                                                                for (int k = 0; k < batchItems.length(); k++){
                                                                                    JSONObject temp = batchItems.getJSONObject(k);
                                                                                    // Items of an accepted batch get type 2 and all
                                                                                    // others get type 1. The adapter can then tell them
                                                                                    // apart.
                                                                                    if (oject.getString("status").equals("orderaccepted")){
                                                                                        Orders orders = new Orders(temp.getString("name"), temp.getDouble("price"), temp.getInt("quantity"), temp.getString("instructions"), temp.getInt("optionPrice"), temp.getString("customisation"), temp.getString("category"), temp.getString("item_type"), temp.getString("_id"), 2, alone_item, batch_id,temp.getInt("gst"),temp.getInt("vat"),temp.getBoolean("specialItem"),temp.getDouble("originalPrice"),temp.getDouble("originalOptionPrice"),temp.getDouble("totalPrice"),temp.getInt("tod"),temp.getDouble("discountPercentage"),temp.getDouble("discountValue"),temp.getDouble("savings"),temp.getBoolean("freeItem"));
                                                                                        tempList.add(orders);
                                                                                    }else{
                                                                                        Orders orders = new Orders(temp.getString("name"), temp.getDouble("price"), temp.getInt("quantity"), temp.getString("instructions"), temp.getInt("optionPrice"), temp.getString("customisation"), temp.getString("category"), temp.getString("item_type"), temp.getString("_id"), 1, alone_item, batch_id,temp.getInt("gst"),temp.getInt("vat"),temp.getBoolean("specialItem"),temp.getDouble("originalPrice"),temp.getDouble("originalOptionPrice"),temp.getDouble("totalPrice"),temp.getInt("tod"),temp.getDouble("discountPercentage"),temp.getDouble("discountValue"),temp.getDouble("savings"),temp.getBoolean("freeItem"));
                                                                                        tempList.add(orders);
                                                                                    }

                                                                                }
                                                                            }


                                                                            // This "0.00" format keeps two decimals, unlike the
                                                                            // "#.##" field format used for the offer texts.
                                                                            DecimalFormat format = new DecimalFormat("0.00");
                                                                            double rupess = price - discount;
                                                                            int pric = (int) rupess;
                                                                            // Whole-rupee totals print without decimals. For
                                                                            // example, 230.0 shows "₹230", while 230.5 shows
                                                                            // "₹230.50".
                                                                            if (rupess == pric) {

                                                                                previoustitletotal.setText("₹" + (pric));
                                                                            } else
                                                                            previoustitletotal.setText("₹" + format.format(rupess));
                                                                            // With no batch discount, the struck-through
                                                                            // original price is hidden.
                                                                            if(discount==0.0){
                                                                                previoustitletotalwithoutdiscount.setVisibility(View.GONE);
                                                                            }else{
                                                                                previoustitletotalwithoutdiscount.setVisibility(View.VISIBLE);
                                                                                // The strike-through flag is OR'd onto titletotal's
                                                                                // paint flags, so the flags set on titletotal also
                                                                                // apply here.
                                                                                previoustitletotalwithoutdiscount.setPaintFlags(titletotal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                                                                                int pricee = (int) price;
                                                                                if (price == pricee) {

                                                                                    previoustitletotalwithoutdiscount.setText("₹" + (pricee));
                                                                                } else
                                                                                    previoustitletotalwithoutdiscount.setText("₹" + format.format(price));
                                                                            }
                                                                            adapter1.notifyDataSetChanged();
                                                                        }else {
                                                                            // With no batches, the card for earlier batches and
                                                                            // its list are hidden.
                                                                            previousRecyclerview.setVisibility(View.GONE);
                                                                            previouscard.setVisibility(View.GONE);

                                                                        }
                                                                    }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                            // This runs even after a JSONException above. It
                                                            // uses whatever discount and cart_total were last
                                                            // assigned, which may be from an earlier entry or an
                                                            // earlier load.
                                                            calculateTotal(discount,cart_total);
                                                            checkuserstatus();
                                                        }


                                                    }, new Response.ErrorListener() {

                                                        // A failed addorder request changes nothing. The
                                                        // waiting UI is not shown, and calculateTotal and
                                                        // checkuserstatus are not called for that entry.
                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {
                                                        }
                                                    });
                                                // One addorder request is queued per entry with
                                                // order_more true. Every response repeats the full
                                                // parse and appends to the shared lists.
                                                AppController.getInstance().addToRequestQueue(jsObjRequest1);
                                            }else{
                                                checkuserstatus();
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // When the first request fails, the whole load runs again. It clears both
                    // lists, shows the spinner and blocks touches again before resending.
                    prepareList();
                }
            });

            // The status request goes on the app-wide queue. All UI updates happen in the
            // callbacks above.
            AppController.getInstance().addToRequestQueue(jsObjRequest);

    }


}
