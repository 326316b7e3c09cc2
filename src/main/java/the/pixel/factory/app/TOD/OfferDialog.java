/*
 * Runs as a see-through, dialog-like activity that offers the customer a free item and acts on the
 * answer. The intent's "tod" extra picks the case: "100" names one item and its price, and "200"
 * names a category. Accepting "100" posts the cart and the saving to the server; on success it
 * shows a popup whose button opens the order list. Accepting "200" fetches the category's deal
 * data and opens DealOfTheDayBottomSheet on it. Declining records the choice and the offer's index
 * in the "MyPrefs" preferences and closes the activity.
 */
package the.pixel.factory.app.TOD;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import the.pixel.factory.app.AppController;
import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.R;
import the.pixel.factory.app.Test.API;
import the.pixel.factory.app.Test.OrderList;
import the.pixel.factory.app.bottomsheet.DealOfTheDayBottomSheet;

public class OfferDialog extends AppCompatActivity {
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * These are static, so every instance shares the preferences and editor, and each onCreate
     * resets them. The request methods read the restaurant and order ids from them.
     */
    static SharedPreferences.Editor editor;
    public static SharedPreferences sharedPreferences;
    Button yes;
    /**
     * Holds the cart items passed in the "items" extra; they are sent to the server when a "100"
     * offer is accepted.
     */
    List<Orders> ordersList = new ArrayList<>();
    DealOfTheDayBottomSheet dealOfTheDaySheet;
    Dialog newfreeitemdialog;
    /**
     * Starts empty and is handed to the deal sheet as its cart list.
     */
    private List<Orders> cartList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_dialog);

        // The transparent window background lets the layout float like a dialog over the previous
        // screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cartList = new ArrayList<>();
        ordersList = (List<Orders>) getIntent().getSerializableExtra("items");
        yes = (Button) findViewById(R.id.yes);
        Button no = (Button) findViewById(R.id.no);
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        TextView msg = findViewById(R.id.textView61);

        // Shows at most two decimals and drops trailing zeros: a price of 120.0 shows as "120" and
        // 49.5 as "49.5".
        DecimalFormat format = new DecimalFormat("#.##");

        // Only "100" gets the item-and-price message. Any other tod value, including "200", gets
        // the category wording.
        if (getIntent().getStringExtra("tod").equals("100")) {
            msg.setText(getIntent().getStringExtra("item_name") + " worth ₹" + format.format(getIntent().getDoubleExtra("Price", 0.0)) + " is free");
        } else {
            msg.setText("Any one item from " + getIntent().getStringExtra("category_name") + " is free.");
        }

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For tod values other than "100" and "200", this button does nothing.
                if (getIntent().getStringExtra("tod").equals("100")) {

                    // The price extra also serves as the saving reported to the server, and
                    // free_item_type is fixed at 1 here.
                    AddSpecialItem(ordersList, getIntent().getDoubleExtra("Price", 0.0), getIntent().getStringExtra("item_name"), 1);

                } else if (getIntent().getStringExtra("tod").equals("200")) {
                    // The empty first argument is the total, which GetDealOfTheDay does not put in
                    // the request body.
                    GetDealOfTheDay("", getIntent().getStringExtra("category_id"));
                }

            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches set the same flag and differ only in which key stores the index:
                // "todindex" for an item offer and "cat_index" for a category offer.
                // String.valueOf turns a missing index into the text "null". apply() writes in the
                // background, so finish() does not wait for it.
                if (getIntent().getStringExtra("tod").equals("100")) {
                    editor.putBoolean("free_category", true);
                    editor.putString("todindex", String.valueOf(getIntent().getStringExtra("index")));
                    editor.apply();
                    finish();
                } else if (getIntent().getStringExtra("tod").equals("200")) {
                    editor.putBoolean("free_category", true);
                    editor.putString("cat_index", String.valueOf(getIntent().getStringExtra("index")));
                    editor.apply();
                    finish();
                }

            }
        });
        ordersList = (List<Orders>) getIntent().getSerializableExtra("items");
    }

    /**
     * Posts the restaurant id (0 when none is stored) and the category id. It then builds a
     * DealOfTheDayBottomSheet from the raw response, tagged "popup", and shows it.
     */
    private void GetDealOfTheDay(String total, String category_id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("restaurant_id", sharedPreferences.getInt("Restaurant", 0));
        params.put("category_id", category_id);
        Log.e("Test", new JSONObject(params).toString());
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, API.getDealOfTheDayCatInfo, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The sheet gets the whole response and the empty cartList. Any exception
                    // while building or showing it is printed, and the activity stays as it is.
                    dealOfTheDaySheet = new DealOfTheDayBottomSheet(0, response, cartList, "popup");
                    dealOfTheDaySheet.show(getSupportFragmentManager(), "DealOfTheDay");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("GetDealOfTheDay", String.valueOf(error));
                // On failure the activity stays open, so the user can tap again.
                Toast.makeText(OfferDialog.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Sends the order id, saving, free-item type and cart to the server. Gson first turns the cart
     * into a JSON string, so "item" carries text rather than a nested array. The cartList
     * parameter is whatever list the caller passes (ordersList from the yes button), not the field
     * of the same name.
     */
    private void AddSpecialItem(List<Orders> cartList, double itemSavings, String itemName, int free_item_type) {


        HashMap<String, Object> params = new HashMap<>();

        // The order id comes from preferences, with null as the default when none is stored.
        params.put("order_id", sharedPreferences.getString("order_id", null));
        params.put("savings", itemSavings);
        params.put("free_item_type", free_item_type);
        params.put("item", new Gson().toJson(cartList));
        Log.e("Params special item", new Gson().toJson(params));
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, API.add_special_category_items, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    Log.e("Updatecart Response 3", response.toString());

                    newfreeitemdialog = new Dialog(OfferDialog.this);
                    newfreeitemdialog.setContentView(R.layout.freeitempopup);
                    // Back and outside taps cannot dismiss the popup, so its button is the only
                    // way on: it opens OrderList and finishes this activity.
                    newfreeitemdialog.setCanceledOnTouchOutside(false);
                    newfreeitemdialog.setCancelable(false);
                    Window window = newfreeitemdialog.getWindow();

                    TextView gotit = (TextView) newfreeitemdialog.findViewById(R.id.button2);
                    TextView discount = (TextView) newfreeitemdialog.findViewById(R.id.textView61);

                    // Uses three decimals here against two in the first message: a saving of
                    // 33.3333 prints as "33.333".
                    DecimalFormat format = new DecimalFormat("#.###");

                    discount.setText("Congratulations!\n" + itemName + " worth ₹" + format.format(itemSavings) + " has been added to your cart for FREE");

                    gotit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OfferDialog.this, OrderList.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    // Sizing and background are set after setContentView and before show, so the
                    // popup spans the screen width at its content's height.
                    window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    newfreeitemdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    newfreeitemdialog.show();

                }

                catch(Exception e){
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("AddSpecialItem", String.valueOf(error));
                Toast.makeText(OfferDialog.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
}
