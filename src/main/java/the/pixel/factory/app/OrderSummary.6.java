package the.pixel.factory.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import the.pixel.factory.app.Adapter.SummaryAdapter;
import the.pixel.factory.app.InternetCheck.NoInternet;
import the.pixel.factory.app.Models.Items;
import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.Test.API;
import the.pixel.factory.app.Test.CustomisationFragment;
import the.pixel.factory.app.Test.OrderCancelledDialog;
import the.pixel.factory.app.Test.OrderList;
import the.pixel.factory.app.Test.QRScanner;
import the.pixel.factory.app.bottomsheet.DealOfTheDayBottomSheet;

/**
 * Order summary screen. It edits the cart held by the adapter, syncs it with the server and
 * handles the special-item and cancel flows.
 */
public class OrderSummary extends AppCompatActivity implements View.OnClickListener, InternetConnectivityListener, CustomisationFragment.CustomisationBottomSheetListener {

    JSONObject jsonObject;
    private SummaryAdapter adapter;
    private static List<Orders> ordersList;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    RelativeLayout progressbarLayout;
    Dialog newfreeitemdialog;

    DealOfTheDayBottomSheet lb;
    OrderCancelledDialog d;



    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        // Losing connectivity opens the NoInternet screen. Regaining it does nothing here.
        if(!isConnected){
            if(!isConnected){
                Intent i = new Intent(this, NoInternet.class);
                startActivity(i);
            }
        }
    }

    @Override
    public void onTotalButtonClicked(String name, String customisation, Items items, double totaloptionprice, String action_type, int category_pos, int item_pos, int recommended_pos, String itemaction) {

        if(action_type.equals("discount6")){
            Log.e("Special item", "true");
            // The cart is emptied first, so the special item becomes the only line and the list
            // sent to AddSpecialItem holds just it; the dialog reads its name from index 0.
            adapter.ordersList.clear();
            // Built as a free line: price and option price are 0.00, the special flag is true, and
            // the full value goes in the other price fields. For example, price 120 with options
            // 30 stores 150.
            final Orders orders = new Orders(items.getId(),items.getName(), 0.00,items.getQuantity(),items.getInstructions(), 0.00, customisation, items.getCategory(), items.getItem_type(), items.getGst(), items.getVat(), true, items.getPrice(), totaloptionprice, items.getPrice() + totaloptionprice, items.getTod(), items.getDiscountPercentage(), items.getDiscountValue(), items.getPrice()+totaloptionprice, items.isDrinks(), false, items.isRecommended(), items.getPrint_area());
            if (!customisation.isEmpty()) {
                if (adapter.ordersList.isEmpty()) {
                    adapter.ordersList.add(orders);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setQuantity(1);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setCustomisation(customisation);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setOptionPrice(totaloptionprice);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setOptionPrice(0.00);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setTod(6);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setSpecialItem(true);

                }
                lb.dismiss();
                // The savings sent are price plus options (120 + 30 = 150 in the example above),
                // and free_item_type is sent as 2.
                AddSpecialItem(adapter.ordersList, items.getPrice() + totaloptionprice, items.getName(), 2);
            } else {
                adapter.ordersList.add(orders);
                adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setQuantity(1);
                adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setCustomisation(customisation);
                adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setOptionPrice(totaloptionprice);
                adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setOptionPrice(0.00);
                adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setTod(6);
                adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setSpecialItem(true);

            }
        }
        else{
            // A regular line keeps the item price and option price separately, and the total field
            // holds their sum. For example, 120 + 30 = 150.
            final Orders orders = new Orders(items.getId(), items.getName(), items.getPrice(), items.getQuantity(), items.getInstructions(), totaloptionprice, customisation, items.getCategory(), items.getItem_type(), items.getGst(), items.getVat(), items.isSpecialDiscount(), items.getPrice(), totaloptionprice, items.getPrice() + totaloptionprice, items.getTod(), items.getDiscountPercentage(), items.getDiscountValue(), 0.00, items.isDrinks(), false, items.isRecommended(), items.getPrint_area());
            if (!customisation.isEmpty()) {

                boolean item_added = false;

                // Raise the quantity of a matching cart line instead of adding a new one
                if (!adapter.ordersList.isEmpty()) {
                    for (int i = 0; i < adapter.ordersList.size(); ++i) {
                        // A cart line counts as the same item only if it matches the passed name
                        // and has an identical customisation string.
                        if (adapter.ordersList.get(i).getName().equals(name)) {
                            if (adapter.ordersList.get(i).getCustomisation().equals(customisation)) {
                                // Special-discount items are never merged into an existing line,
                                // so each one gets its own cart line.
                                if(!items.isSpecialDiscount()){
                                    item_added = true;
                                    adapter.ordersList.get(i).setCustomisation(customisation);
                                    adapter.ordersList.get(i).setOptionPrice(totaloptionprice);
                                    // Only the first matching line is raised by one; the break
                                    // stops further matches from also growing.
                                    adapter.ordersList.get(i).setQuantity(adapter.ordersList.get(i).getQuantity() + 1);
                                    break;

                                }


                            }
                        }
                    }
                } else {
                    adapter.ordersList.add(orders);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setQuantity(1);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setCustomisation(customisation);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setOptionPrice(totaloptionprice);
                    item_added = true;
                }

                // Nothing matched, so the item goes in as a new line with quantity 1.
                if (!item_added) {
                    adapter.ordersList.add(orders);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setQuantity(1);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setCustomisation(customisation);
                    adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setOptionPrice(totaloptionprice);
                }
            } else {

                adapter.ordersList.add(orders);
                adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setQuantity(1);
                adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setCustomisation(customisation);
                adapter.ordersList.get(adapter.ordersList.indexOf(orders)).setOptionPrice(totaloptionprice);
            }
            // The whole cart is posted, not just the changed line. Only this branch syncs here;
            // the special-item branch goes through AddSpecialItem instead.
            updatecart(getApplicationContext(), "Items", adapter.ordersList);

        }

    }

    /**
     * Posts the full cart for the stored order_id and reloads the list when the server replies.
     */
    private void updatecart(Context firstClassActivity, String items, List<Orders> ordersList){
        progressbarLayout.setVisibility(View.VISIBLE);
        // Touches to the window are blocked while the cart update is in flight, so the cart can't
        // be changed mid-request.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        Map params = new HashMap();
        params.put("order_id", sharedPreferences.getString("order_id", null));
        // Gson returns a String, so the server receives items as one JSON-encoded string value,
        // not as a nested array.
        params.put("items", new Gson().toJson(ordersList));
        Log.e("Param", new Gson().toJson(ordersList));

        final JsonObjectRequest updatecart = new JsonObjectRequest(Request.Method.POST, API.updateorder, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressbarLayout.setVisibility(View.GONE);
                try{
                    if(response.has("message")){
                        // The server's message is kept under discount_message so other screens can
                        // read it later.
                        editor.putString("discount_message", response.getString("message"));
                        editor.apply();
                    }
                    Log.e("Updatecart Response", response.toString());
                    prepareList();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AppController.getInstance().addToRequestQueue(updatecart);
    }


    private void GetDealOfTheDay(){
        Map params = new HashMap();
        // The restaurant id defaults to 0 and the order id to an empty string when they are not
        // stored.
        params.put("restaurant_id", sharedPreferences.getInt("Restaurant", 0));
        params.put("order_id", sharedPreferences.getString("order_id", ""));
        Log.e("Test", new JSONObject(params).toString());
        final JsonObjectRequest ItemList = new JsonObjectRequest(Request.Method.POST, API.getDealOfTheDayCat, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                try {
                    // The response is only stored here; nothing is shown from it at this point.
                    jsonObject = obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                adapter.notifyDataSetChanged();
            }
        });
        AppController.getInstance().addToRequestQueue(ItemList);
    }


    /**
     * Registers the free item with the server, then shows a popup that can't be dismissed and
     * whose button leads to the order list.
     */
    private void AddSpecialItem(final List<Orders> ordersList, final double savings, String name, int choice) {

        Map params = new HashMap();
        params.put("order_id", sharedPreferences.getString("order_id", null));
        params.put("savings", savings);
        params.put("free_item_type", choice);
        params.put("item", new Gson().toJson(ordersList));
        Log.e("Params 3", new Gson().toJson(params));
        JsonObjectRequest showorder = new JsonObjectRequest(Request.Method.POST, API.add_special_category_items, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    Log.e("Updatecart Response 3", response.toString());

                    newfreeitemdialog.setContentView(R.layout.freeitempopup);
                    newfreeitemdialog.setCanceledOnTouchOutside(false);
                    newfreeitemdialog.setCancelable(false);
                    Window window = newfreeitemdialog.getWindow();

                    TextView ok = newfreeitemdialog.findViewById(R.id.button2);
                    TextView txt = newfreeitemdialog.findViewById(R.id.textView61);
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    // A whole-number saving is shown without decimals: 150.0 shows "150", while
                    // 149.5 shows "149.50".
                    if (savings == (int) savings) {
                        txt.setText("Congratulations!\n Free " + ordersList.get(0).getName() + " worth ₹" + (int) savings + " has been added to your cart");
                    } else {
                        txt.setText("Congratulations!\n Free " + ordersList.get(0).getName() + " worth ₹" + decimalFormat.format(savings) + " has been added to your cart");
                    }
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            newfreeitemdialog.dismiss();
                            Intent i = new Intent(OrderSummary.this, OrderList.class);
                            i.putExtra("Class", "Orders");
                            startActivity(i);
                            // Finishing stops Back from returning to this summary once the free
                            // item has been added.
                            finish();
                        }
                    });

                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    newfreeitemdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    newfreeitemdialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(showorder);
    }

    /**
     * Cancels the stored order on the server and, on success, drops all saved state and returns to
     * the QR scanner.
     */
    public void CancelOrder() {

        Map params = new HashMap();
        params.put("order_id", sharedPreferences.getString("order_id", null));

        final JsonObjectRequest showorder = new JsonObjectRequest(Request.Method.POST, API.cancel_order, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    editor.remove("order_id");
                    editor.apply();

                    Intent i = new Intent(OrderSummary.this, QRScanner.class);
                    i.putExtra("Class", "Orders");
                    // The clear wipes every stored preference, not only order_id, so the next
                    // session starts from the scanner with nothing saved.
                    editor.clear();
                    editor.apply();
                    startActivity(i);
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(showorder);
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    @Override
    public void onDismissed(int cid) {

    }

    /**
     * Turns touches on a RecyclerView into click and long-click callbacks for the child view under
     * the finger.
     */
    class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private OrderSummary.ClickListener clicklistener;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final OrderSummary.ClickListener clicklistener) {

            this.clicklistener = clicklistener;

            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());

                    if (child != null && clicklistener != null) {
                        // The position can be RecyclerView.NO_POSITION when the child has no
                        // current adapter position.
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // onClick fires only when the detector reports a single tap-up. Returning false leaves
            // scrolling and child touches to the RecyclerView.
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }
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
     * Volley request that posts a JSON object and parses the reply as a JSON array.
     */
    public class MyJsonArrayRequest extends JsonRequest<JSONArray> {

        public MyJsonArrayRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
            // A null request object is sent as no body at all rather than the text "null".
            super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
        }

        @Override
        protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from the Content-Type header and falls back to utf-8 when none
                // is given.
                String jsonString = new String(response.data,HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                return Response.success(new JSONArray(jsonString),HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                // Both a bad charset and malformed JSON reach the error listener as a ParseError.
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }
    }

}
