/*
 * Shows one restaurant's coin transaction history for the signed-in user. onCreate fills the
 * header from intent extras, sets up an empty list and adapter, then calls prepareListfromServer
 * to post the user id and restaurant id to the history endpoint. MyJsonArrayRequest turns the
 * response body into a JSONArray. Each element becomes a RestaurantTransactionHistoryModel holding
 * its date, id, coins earned and used and a text list of ordered items, and is appended to the
 * list the adapter shows. A bad entry is logged and skipped, with one toast at the end; a network
 * failure shows its own toast.
 */
package the.pixel.factory.app.CoinsTransaction;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import the.pixel.factory.app.AppController;
import the.pixel.factory.app.CoinsTransaction.Adapters.TransactionRestaurantHistoryAdapter;
import the.pixel.factory.app.CoinsTransaction.Model.RestaurantTransactionHistoryModel;
import the.pixel.factory.app.CoinsTransaction.Model.TransactionInterface;
import the.pixel.factory.app.R;
import the.pixel.factory.app.Test.API;
import the.pixel.factory.app.Test.PreviousOrderDetails;

public class TransactionHistoryRestaurant extends AppCompatActivity implements TransactionInterface{

    List<RestaurantTransactionHistoryModel> restaurantTransactionHistoryModelList;
    RecyclerView recyclerView;
    TransactionRestaurantHistoryAdapter transactionHistoryAdapter;
    CircleImageView circleImageView;
    TextView location, name, coins;
    ImageView backicon;
    TextView toolbar_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history_restaurant);
        circleImageView = findViewById(R.id.circleImageView);
        location = findViewById(R.id.textView93);
        name = findViewById(R.id.textView91);
        coins = findViewById(R.id.points);
        toolbar_title = findViewById(R.id.toolbar_title);

        backicon = findViewById(R.id.backicon);

        backicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar_title.setText("Transaction log");

        recyclerView = findViewById(R.id.recycler_view);
        restaurantTransactionHistoryModelList = new ArrayList<RestaurantTransactionHistoryModel>();
        // Any NullPointerException while filling the header is swallowed; fields set before it
        // keep their values and later ones stay as laid out.
        try {
            Glide.with(this).load(getIntent().getStringExtra("image")).into(circleImageView);
            name.setText(getIntent().getStringExtra("name"));
            // A missing "coins" extra shows "0".
            coins.setText(String.valueOf(getIntent().getIntExtra("coins", 0)));
            location.setText(getIntent().getStringExtra("location"));
        }catch (NullPointerException ignored){

        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        transactionHistoryAdapter = new TransactionRestaurantHistoryAdapter(this, restaurantTransactionHistoryModelList, this);
        // The adapter is attached in the response handler when the first entry parses; if none
        // parse, the recycler never gets one.
        prepareListfromServer();
    }
    public void prepareListfromServer() {
        FirebaseAuth firebaseAuth = com.google.firebase.auth.FirebaseAuth.getInstance();
        // Requires a signed-in user: getCurrentUser returns null otherwise, and getUid below would
        // throw.
        final FirebaseUser user1 = firebaseAuth.getCurrentUser();
        final HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("user_id", user1.getUid());
        // A missing "id" extra sends restaurant_id 0.
        parameter.put("restaurant_id", getIntent().getIntExtra("id", 0));
        Log.e("Paramters", new JSONObject(parameter).toString());

        // Posts a JSON object body but expects a JSON array back, which is why the custom request
        // type is used.
        MyJsonArrayRequest jsonObjectRequest = new MyJsonArrayRequest(Request.Method.POST, API.RESTAURANT_TRANSACTION_HISTORY, new JSONObject(parameter), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    Log.d("Restaurantlist", response.toString());
                    // Collects per-entry failures so the toast below shows at most once per
                    // response.
                    boolean skipped = false;
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject object = response.getJSONObject(i);
                        // A missing key or malformed batch in one entry drops only that entry.
                        try {
                        RestaurantTransactionHistoryModel transactionHistoryModel=new RestaurantTransactionHistoryModel();
                        transactionHistoryModel.setOrder_date(object.getString("timestamp"));
                        transactionHistoryModel.setOrder_id(object.getString("_id"));
                        transactionHistoryModel.setCoins_earned(object.getInt("points_earned"));
                        transactionHistoryModel.setCoinused(object.getInt("points_redeemed"));
                        String item_name = "";
                        // getString returns the JSON text even when "batch" is an array, so
                        // re-parsing works whether the server sends a string or an array.
                        JSONArray array = new JSONArray(object.getString("batch"));
                        for (int j = 0; j < array.length(); j++){
                            JSONObject jsonObject = array.getJSONObject(j);
                            JSONArray itemsarray = new JSONArray(jsonObject.getString("items"));
                            for (int k = 0; k < itemsarray.length(); k++){
                                JSONObject itemobject = itemsarray.getJSONObject(k);
                                // Accumulates across all batches: items 2 Tea and 1 Cake give "2 x
                                // Tea\n1 x Cake\n". An entry with no items never gets an item name
                                // set.
                                item_name = item_name + itemobject.getInt("quantity") + " x " + itemobject.getString("name") + "\n";
                                transactionHistoryModel.setItem_name(item_name);
                            }
                        }
                        restaurantTransactionHistoryModelList.add(transactionHistoryModel);
                        recyclerView.setAdapter(transactionHistoryAdapter);
                        transactionHistoryAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            Log.e("Restaurantlist", "Skipping entry " + i, e);
                            skipped = true;
                        }

                    }
                    if (skipped) {
                        Toast.makeText(TransactionHistoryRestaurant.this, "Some transactions could not be shown", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Reached when an element is not a JSON object; the loop stops there, so later
                    // entries are not added.
                    e.printStackTrace();
                    Toast.makeText(TransactionHistoryRestaurant.this, "Some transactions could not be shown", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Restaurantlist", "Failed to load transaction history", error);
                Toast.makeText(TransactionHistoryRestaurant.this, "Could not load transactions", Toast.LENGTH_SHORT).show();

                // Lets the window accept touches again after the failure.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });

        // Adding request to volley request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1));
        // Sent with the retry policy set just above: 5000 ms first timeout and one retry, whose
        // timeout grows by 5000 x 1 to 10000 ms.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }
    @Override
    public void onClickRestaurant(int position, int restaurant_id, String restaurant_name, String restaurant_image, String location, int coins) {
        // Only restaurant_name is passed on, under the key "ID"; the other arguments are not
        // forwarded.
        Intent intent = new Intent(getApplicationContext(), PreviousOrderDetails.class);
        intent.putExtra("ID", restaurant_name);
        startActivity(intent);
    }

    /**
     * Inner class, so each request keeps a reference to the activity until it finishes.
     */
    public class  MyJsonArrayRequest extends JsonRequest<JSONArray> {
        public MyJsonArrayRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
            // A null body object sends the request with no body.
            super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);


        }
        @Override
        protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
            try {
                // Decodes with the charset from the Content-Type header, or PROTOCOL_CHARSET
                // (UTF-8) when none is given.
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                return Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                // Both decoding and JSON failures reach the error listener as a ParseError, which
                // shows the "Could not load transactions" toast.
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }
    }
}
