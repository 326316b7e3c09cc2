package the.pixel.factory.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import the.pixel.factory.app.Adapter.Horizontal_Coupon_Adapter;
import the.pixel.factory.app.Models.Coupon;
import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.Test.API;
import the.pixel.factory.app.Test.CustomisationFragment;
import the.pixel.factory.app.Test.OrderCancelledDialog;
import the.pixel.factory.app.Test.QRScanner;

/**
 * Screen for a placed order. Cancel requests either remove single items or batches on the server,
 * or lead to cancelling the whole order, and then reload state through checkuserstatus.
 */
public class OrderSummary extends AppCompatActivity implements View.OnClickListener, InternetConnectivityListener, CustomisationFragment.CustomisationBottomSheetListener {

    /**
     * Static, so both lists are shared by every instance of this activity and outlive a recreated
     * one. Every cancel path clears them before reloading.
     */
    private static List<Orders> ordersList;
    private static List<Orders> tempList;
    List<Coupon> filterCouponlist;

    JSONObject jsonObject;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    TextView titletotal,save;
    TextView titlediscountedtotal;
    ConstraintLayout saving,couponlayout;
    RelativeLayout progressbarLayout;

    Horizontal_Coupon_Adapter horizontal_coupon_adapter;
    /**
     * Chooses the cancel path. When true, items are cancelled one by one on the server. When
     * false, a confirmation dialog offers CancelOrder instead.
     */
    boolean ordmore=false;
    OrderCancelledDialog d;
    /**
     * Sends a JSON object body but parses the reply as a JSON array, which JsonObjectRequest
     * cannot do. Used for the offers endpoint.
     */
    public class MyJsonArrayRequest extends JsonRequest<JSONArray> {

        public MyJsonArrayRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
            // A null request object sends no body rather than the text "null".
            super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
        }

        @Override
        protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from the response headers and falls back to Volley's
                // PROTOCOL_CHARSET when none is given.
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers,PROTOCOL_CHARSET));
                return Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                // Bad encoding or malformed JSON reaches the error listener as a ParseError
                // instead of throwing on the network thread.
                return Response.error(new ParseError(e));
            } catch (JSONException e) {
                return Response.error(new ParseError(e));
            }
        }
    }
    /**
     * Only the number of extra arguments matters. Passing any value, even false, sends
     * free_item_remove as true.
     */
    public void cancelItem(final String itemid, boolean... free_item_remove)
    {
        stopRefreshing();
        Log.e("ordmore",String.valueOf(ordmore));
        // Without ordmore, nothing is sent for the single item. The user can only confirm
        // cancelling the whole order.
        if (ordmore) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("_id", sharedPreferences.getString("order_id", null));
            params.put("item_id", itemid);
            if (free_item_remove.length == 0) {
                params.put("free_item_remove", false);
            } else {
                params.put("free_item_remove", true);
            }

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.cancelitem, new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject obj) {
                    try {
                        // "cancelled" true means the server dropped the whole order. In that case
                        // all preferences are wiped and the user returns to the restaurant list.
                        // False clears the cached lists and reloads. A reply without the key
                        // reloads without clearing.
                        if (obj.has("cancelled")) {
                            if (obj.getBoolean("cancelled")) {
                                Intent intent = new Intent(OrderSummary.this, RestaurantList.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // clear() wipes every stored preference, order_id included, not
                                // just the order keys.
                                editor.clear();
                                editor.apply();
                                startActivity(intent);
                            } else {
                                ordersList.clear();
                                tempList.clear();
                                checkuserstatus();
                            }
                        } else {
                            checkuserstatus();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the cached lists are still discarded and reloaded, so the screen
                    // mirrors the server rather than a guess.
                    ordersList.clear();
                    tempList.clear();
                    checkuserstatus();

                }
            });

            // Access the RequestQueue through your singleton class.
            AppController.getInstance().addToRequestQueue(request);
        }
        else
        {
            final Dialog mydialog = new Dialog(this);
            mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mydialog.setContentView(R.layout.cancel_order_dailog);

            TextView yesBtn = (TextView) mydialog.findViewById(R.id.ok);
            TextView txt = (TextView) mydialog.findViewById(R.id.textView15);

            TextView noBtn = (TextView) mydialog.findViewById(R.id.no);
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mydialog.dismiss();
                    CancelOrder();
                }
            });
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mydialog.dismiss();
                }
            });

            mydialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mydialog.show();
        }
    }
    /**
     * Looks up itemid in the user's current orders and hands it to the cancel call that matches
     * its type. Needs a signed-in Firebase user, because getUid is called directly.
     */
    public void Cancel(final String itemid, boolean... free_item_remove)
    {
        FirebaseUser firebaseUser= FirebaseAuth.getInstance().getCurrentUser();
        HashMap<String,Object> params=new HashMap<>();
        params.put("user_id",firebaseUser.getUid());
        // Same rule as cancelItem: any extra argument sends free_item_remove as true.
        if (free_item_remove.length == 0) {
            params.put("free_item_remove", false);
        } else {
            params.put("free_item_remove", true);
        }
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST,API.userstatus,new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Ends the busy state: hides the progress overlay and lets touches through
                    // again.
                    progressbarLayout.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    Intent intent=new Intent();
                    if(response.toString().equals("[]"))
                    {
                        Intent intent1=new Intent(OrderSummary.this,QRScanner.class);
                        intent1.putExtra("Class","OrderSummary");
                        editor.clear();
                        editor.apply();
                        startActivity(intent1);
                        finish();
                    }
                    else
                    {
                        // Expected shape: currentOrders, then batch, then items. Each item has
                        // _id, specialItem, freeItem and tod.
                        JSONArray data = response.getJSONArray("currentOrders");

                        if(data.length()==0)
                        {
                            Intent intent1=new Intent(OrderSummary.this,RestaurantList.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            editor.clear();
                            editor.apply();
                            startActivity(intent1);
                        }
                        else
                        {
                            // The scan does not stop at the first match. Every item whose _id
                            // equals itemid starts its own cancel request.
                            for(int i=0;i<data.length();i++)
                            {
                                JSONObject jsonObject=data.getJSONObject(i);
                                JSONArray batch=jsonObject.getJSONArray("batch");

                                for(int j=0;j<batch.length();j++)
                                {
                                    JSONObject jsonObject1=batch.getJSONObject(j);
                                    JSONArray items=jsonObject1.getJSONArray("items");
                                    for(int k=0;k<items.length();k++)
                                    {
                                        JSONObject jsonObject2=items.getJSONObject(k);
                                        if(jsonObject2.getString("_id").equals(itemid))
                                        {
                                            // specialItem is tested first, so an item flagged both
                                            // special and free goes through cancelSpecialItem.
                                            if (jsonObject2.getBoolean("specialItem"))
                                            {
                                                // Special items are cancelled with their batch id
                                                // and tod, not just the item id.
                                                final String spl_batch_id = jsonObject1.getString("_id");
                                                final String item_id = jsonObject2.getString("_id");
                                                final int tod = jsonObject2.getInt("tod");
                                                cancelSpecialItem(spl_batch_id, item_id, tod);
                                            }
                                            else if(jsonObject2.getBoolean("freeItem")){
                                                cancelItem(itemid, true);
                                            }
                                            else {
                                                cancelItem(itemid);
                                            }

                                        }
                                    }
                                }
                            }
                        }

                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed lookup cancels nothing and only refreshes the screen.
                checkuserstatus();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }
    /**
     * Same flow as cancelItem, for special items. tod is sent as an integer alongside the batch
     * and item ids.
     */
    public void cancelSpecialItem(String batch_id, String item_id, int tod) {
        if (ordmore) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("_id", sharedPreferences.getString("order_id", null));
            params.put("batch_id", batch_id);
            params.put("item_id", item_id);
            params.put("tod", tod);

            Log.d("Params", new Gson().toJson(params));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.cancelspecialitem, new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject obj) {
                    try {
                        if (obj.has("cancelled")) {
                            if (obj.getBoolean("cancelled")) {
                                Intent intent = new Intent(OrderSummary.this, RestaurantList.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                editor.clear();
                                editor.apply();
                                startActivity(intent);
                            } else {
                                ordersList.clear();
                                tempList.clear();
                                checkuserstatus();
                            }
                        } else {
                            checkuserstatus();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ordersList.clear();
                    tempList.clear();
                    checkuserstatus();
                }
            });

            // Access the RequestQueue through your singleton class.
            AppController.getInstance().addToRequestQueue(request);
        } else {
            final Dialog mydialog = new Dialog(this);
            mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mydialog.setContentView(R.layout.cancel_order_dailog);
            TextView yesBtn = (TextView) mydialog.findViewById(R.id.ok);
            TextView noBtn = (TextView) mydialog.findViewById(R.id.no);
            TextView txt = (TextView) mydialog.findViewById(R.id.textView15);
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mydialog.dismiss();
                    CancelOrder();
                }
            });
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mydialog.dismiss();
                }
            });
            mydialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mydialog.show();
        }
    }

    public void cancelBatch(String batch_id) {
        // When no entries are cached, the whole order is cancelled instead of a single batch.
        if (tempList.size() == 0) {
            cancelorder();
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("_id", sharedPreferences.getString("order_id", null));
            params.put("batch_id", batch_id);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.cancelbatch, new JSONObject(params), new Response.Listener<JSONObject>() {
                // The reply body is ignored. Success and failure both clear the cache and reload.
                @Override
                public void onResponse(JSONObject obj) {
                    try {
                        ordersList.clear();
                        tempList.clear();
                        checkuserstatus();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ordersList.clear();
                    tempList.clear();
                    checkuserstatus();

                }
            });

            // Access the RequestQueue through your singleton class.
            AppController.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * discounted_total is the amount saved, not the price to pay. The payable amount is total
     * minus discounted_total. Example: total 250.75 and discount 50 show ₹200.75 payable, ₹251
     * struck through and "₹ 50" saved.
     */
    public void calculateTotal(double discounted_total , double total)
    {
        DecimalFormat df;
        int i;
        // A discount of exactly zero shows only the full total, in the discounted-total view.
        if(discounted_total==0)
        {
            titletotal.setVisibility(View.GONE);
            titlediscountedtotal.setVisibility(View.VISIBLE);

            df=new DecimalFormat("0.00");
            // The int cast truncates, so equality holds only for whole amounts. For example, 120.0
            // shows "₹120" and 120.5 shows "₹120.50".
            i=(int) total;
            if(total==i)
                titlediscountedtotal.setText("₹"+String.valueOf(i));
            else
                titlediscountedtotal.setText("₹"+df.format(total));

        }
        else
        {
            saving.setVisibility(View.VISIBLE);
            titletotal.setVisibility(View.VISIBLE);
            titlediscountedtotal.setVisibility(View.VISIBLE);

            double remaining=total-discounted_total;
            df=new DecimalFormat("0.00");
            i=(int) remaining;
            if(remaining==i)
                titlediscountedtotal.setText("₹"+String.valueOf(i));
            else
                titlediscountedtotal.setText("₹"+df.format(remaining));

            i=(int) total;
            if(total==i)
                titletotal.setText("₹"+String.valueOf(i));
            else
                titletotal.setText("₹"+df.format(total));
            // The struck-through total ends up with no decimals. "##" rounds half-even, so 250.5
            // shows ₹250 and 250.75 shows ₹251.
            titletotal.setText("₹"+new DecimalFormat("##").format(total));

            // OR keeps the existing paint flags and adds the strike-through.
            titletotal.setPaintFlags(titletotal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            i=(int) discounted_total;
            // Whole savings get a space after the rupee sign; fractional ones do not.
            if(discounted_total==i)
                save.setText("₹ "+String.valueOf(i));
            else
                save.setText("₹"+df.format(discounted_total));
        }
    }
    /**
     * Cancels the whole order stored under order_id. On success a dialog that cannot be dismissed
     * any other way sends the user to rescan the QR code.
     */
    public void cancelorder()
    {
        try
        {
            HashMap<String,Object> params=new HashMap<>();
            params.put("order_id",sharedPreferences.getString("order_id",null));
            JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST,API.cancel_order,new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(OrderSummary.this);
                        builder.setTitle(R.string.app_name);
                        builder.setIcon(R.drawable.icon);
                        builder.setMessage("You have cancelled all your placed orders. Please rescan the QRCode to place a new order")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        // Only order_id is removed here, unlike the clear() used
                                        // elsewhere, so other stored values such as
                                        // restaurant_category survive.
                                        editor.remove("order_id");
                                        editor.apply();
                                        Intent intent = new Intent(OrderSummary.this, QRScanner.class);
                                        // QRScanner receives "Summary" here, while the userstatus
                                        // path in Cancel passes "OrderSummary".
                                        intent.putExtra("Class", "Summary");
                                        startActivity(intent);
                                    }
                                });
                        final AlertDialog alert = builder.create();
                        alert.show();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the order may still exist, so the state is reloaded rather than
                    // assumed cancelled.
                    ordersList.clear();
                    tempList.clear();
                    checkuserstatus();
                }
            });

            // Access the RequestQueue through your singleton class.
            AppController.getInstance().addToRequestQueue(request);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Loads offers for the signed-in user and the stored restaurant category. The reply is a JSON
     * array, which is why MyJsonArrayRequest is used.
     */
    public void preparecouponList()
    {
        FirebaseUser firebaseUser= FirebaseAuth.getInstance().getCurrentUser();
        HashMap<String,Object> params=new HashMap<>();
        params.put("user_id",firebaseUser.getUid());
        params.put("restaurant_category",sharedPreferences.getString("restaurant_category", null));
        Log.e("Params in coupon",new JSONObject(params).toString());

        MyJsonArrayRequest request = new MyJsonArrayRequest(Request.Method.POST, API.getoffers,new JSONObject(params),new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // Cleared on every successful reply so coupons never pile up across calls. A
                // failed request leaves the previous list in place.
                filterCouponlist.clear();
                try {
                    if (response.toString().equals("[]")) {
                        // An empty array hides the coupon section entirely.
                        couponlayout.setVisibility(View.GONE);
                    } else {
                        couponlayout.setVisibility(View.VISIBLE);
                        JSONObject status = response.getJSONObject(0);
                        DecimalFormat prices = new DecimalFormat("0.00");
                        for(int i=0;i<response.length();i++)
                        {
                            JSONObject jsonObject=response.getJSONObject(i);
                            // Only coupons marked available are added to the list.
                            if(jsonObject.getBoolean("available")==true)
                            {
                                Coupon coupon=new Coupon(jsonObject.getString("coupon_code"),jsonObject.getString("description"),
                                        jsonObject.getBoolean("available"),jsonObject.getInt("quantity"),jsonObject.getString("sub_description"),
                                        jsonObject.getString("reason"));
                                filterCouponlist.add(coupon);
                            }
                        }
                        // The adapter is only told about changes after the whole array has been
                        // parsed.
                        horizontal_coupon_adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        AppController.getInstance().addToRequestQueue(request);

    }
}
