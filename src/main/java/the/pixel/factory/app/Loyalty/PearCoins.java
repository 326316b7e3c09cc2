/*
 * Loads the signed-in Firebase user's coin balance at each restaurant from API.LOYALTY_MAIN_LIST
 * and shows them as a list, with an empty-state view when the server returns no rows. onCreate
 * wires the views, builds the adapter over the shared list transactionHistoryModels and then calls
 * prepareListfromServer. That method's response handler appends one model per array element and
 * notifies the adapter. The activity passes itself to the adapter as TransactionInterface, so a
 * row tap reaches onClickRestaurant, which reads a prefs flag to choose between the transfer and
 * history screens. MyJsonArrayRequest lets Volley POST a JSON object yet parse a JSON array reply.
 */
package the.pixel.factory.app.Loyalty;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import the.pixel.factory.app.AppController;
import the.pixel.factory.app.CoinsTransaction.Adapters.TransactionHistoryAdapter;
import the.pixel.factory.app.CoinsTransaction.CoinLogs;
import the.pixel.factory.app.CoinsTransaction.Model.TransactionHistoryModel;
import the.pixel.factory.app.CoinsTransaction.Model.TransactionInterface;
import the.pixel.factory.app.CoinsTransaction.TransaferCoins;
import the.pixel.factory.app.CoinsTransaction.TransactionHistoryRestaurant;
import the.pixel.factory.app.R;
import the.pixel.factory.app.Test.API;

/**
 * Lists the user's per-restaurant coin balances (the drawer's coins entry). Tapping a row opens
 * TransaferCoins for that restaurant when sharing is on, else its coin history.
 */
public class PearCoins extends AppCompatActivity implements TransactionInterface {

    /**
     * Shared by reference with the adapter, which receives this same list at construction, so rows
     * appended by the response handler appear once the adapter is notified.
     */
    List<TransactionHistoryModel> transactionHistoryModels;
    RecyclerView recyclerView;
    TransactionHistoryAdapter transactionHistoryAdapter;
    Button click;
    LinearLayout nodata;
    ImageView backicon;
    /**
     * Same preferences file name that RestaurantList opens, so both screens read and write one
     * store.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    TextView toolbar_title;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history);
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        recyclerView = findViewById(R.id.recycler_view);
        nodata = findViewById(R.id.nodata);
        // Must exist before the adapter is built below, because the adapter keeps this exact list
        // object rather than a copy of it.
        transactionHistoryModels = new ArrayList<TransactionHistoryModel>();
        toolbar_title = findViewById(R.id.toolbar_title);

        backicon = findViewById(R.id.backicon);

        backicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar_title.setText("Transaction log");
        // Opens the coin logs: earned and transferred coins.
        click = findViewById(R.id.click);
        click.setOnClickListener(v -> startActivity(new Intent(PearCoins.this, CoinLogs.class)));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The third argument is this activity as TransactionInterface, so row taps come back to
        // onClickRestaurant with that row's fields.
        transactionHistoryAdapter = new TransactionHistoryAdapter(this, transactionHistoryModels, this);
        recyclerView.setAdapter(transactionHistoryAdapter);
        // Runs only after the adapter is attached, so rows appear as they are added to
        // transactionHistoryModels.
        prepareListfromServer();
    }

    public void prepareListfromServer() {
        FirebaseAuth firebaseAuth = com.google.firebase.auth.FirebaseAuth.getInstance();
        final FirebaseUser user1 = firebaseAuth.getCurrentUser();
        final HashMap<String, Object> parameter = new HashMap<>();
        // Requires a signed-in Firebase user, because getCurrentUser() returns null when nobody is
        // signed in.
        parameter.put("user_id", user1.getUid());
        // Logs the request body, a one-key object holding the user's uid, under the tag
        // "Parameters".
        Log.e("Parameters", new JSONObject(parameter).toString());

        // POSTs a JSON object body and expects a JSON array back, hence the custom request class
        // defined at the end of this activity.
        MyJsonArrayRequest jsonObjectRequest = new MyJsonArrayRequest(Request.Method.POST, API.LOYALTY_MAIN_LIST, new JSONObject(parameter), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    Log.d("Restaurantlist", response.toString());
                    // The empty-state view is toggled only on a successful response. On a network
                    // error it keeps whatever the layout declares.
                    if (response.length() == 0){
                        nodata.setVisibility(View.VISIBLE);
                    }else {
                        nodata.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject object = response.getJSONObject(i);
                        // Each row has its own try, so a row missing a field or holding a
                        // non-numeric "coins" or "_id" is skipped while the following rows still
                        // load.
                        try {
                        TransactionHistoryModel transactionHistoryModel=new TransactionHistoryModel();
                        transactionHistoryModel.setCoins(object.getInt("coins"));
                        transactionHistoryModel.setRestaurant_id(object.getInt("_id"));
                        // "RD" holds the restaurant details as JSON of its own, which is parsed
                        // from the field's string form.
                        JSONObject jsonObject=new JSONObject(object.getString("RD"));
                        transactionHistoryModel.setRestaurant_name(jsonObject.getString("Name"));
                        transactionHistoryModel.setLocation(jsonObject.getString("Location"));
                        transactionHistoryModel.setRestaurant_image(jsonObject.getString("restaurant_image"));
                        // The timestamp comes from the outer row object, not from the nested "RD"
                        // details.
                        transactionHistoryModel.setTimestamp(object.getString("timestamp"));
                        // The model is added only after every field has parsed, so a half-filled
                        // row never reaches the list.
                        transactionHistoryModels.add(transactionHistoryModel);
                        } catch (JSONException rowError) {
                            rowError.printStackTrace();
                        }
                        // Runs once per array element, whether or not that element parsed, so the
                        // list redraws as each row is handled.
                        recyclerView.setAdapter(transactionHistoryAdapter);
                        transactionHistoryAdapter.notifyDataSetChanged();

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

        // Adding request to volley request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1));
        // Queued on the app-wide Volley queue held by AppController; both callbacks run on the
        // main thread.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }
    /**
     * Both branches pass the same five extras under the same keys (id, name, image, location,
     * coins), so either target screen reads them alike.
     */
    @Override
    public void onClickRestaurant(int position, int restaurant_id, String restaurant_name, String restaurant_image, String location, int coin) {
        // Transfer opens only when the stored flag is true. A missing flag counts as false.
        if (sharedPreferences.contains("show_loyalty_sharing") && sharedPreferences.getBoolean("show_loyalty_sharing", false) == true){
            Intent intent = new Intent(PearCoins.this, TransaferCoins.class);
            intent.putExtra("id", restaurant_id);
            intent.putExtra("name", restaurant_name);
            intent.putExtra("image", restaurant_image);
            intent.putExtra("location", location);
            intent.putExtra("coins", coin);
            startActivity(intent);
        } else {
            // Without sharing, a row opens that restaurant's coin history, order by order.
            Intent intent = new Intent(PearCoins.this, TransactionHistoryRestaurant.class);
            intent.putExtra("id", restaurant_id);
            intent.putExtra("name", restaurant_name);
            intent.putExtra("image", restaurant_image);
            intent.putExtra("location", location);
            intent.putExtra("coins", coin);
            startActivity(intent);
        }
    }

    /**
     * Sends a JSON object as the POST body but expects a JSON array back. The charset comes from
     * the response headers, falling back to PROTOCOL_CHARSET. Undecodable or non-array bodies
     * reach the error listener as a ParseError.
     */
    public class  MyJsonArrayRequest extends JsonRequest<JSONArray> {
        /**
         * A null body object is allowed and sends the request with no body; otherwise the object's
         * string form is the POST body.
         */
        public MyJsonArrayRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
            super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);


        }
        /**
         * Decodes the body with the charset from Content-Type. For example, "application/json;
         * charset=utf-8" gives UTF-8, and a header with no charset falls back to PROTOCOL_CHARSET.
         * The result is cached according to the response's cache headers.
         */
        @Override
        protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
            try {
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
