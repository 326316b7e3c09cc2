/*
 * Lists the signed-in user's past orders as summary rows. onCreate blocks touch behind a progress
 * overlay, sets up the list and the hidden empty state, then reads the "Guest" flag from the
 * "MyPrefs" preferences. A guest gets a non-cancelable dialog that leads to mobileNumber. Any
 * other user triggers prepareList, which POSTs the Firebase uid to API.previousorder. An absent or
 * empty "previousOrders" array shows an animated empty state. Otherwise each order becomes a
 * PreviousOrders row with a text list of its items, appended to the list shared with
 * PreviousOrderAdapter.
 */
package the.pixel.factory.app.Test;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import the.pixel.factory.app.Adapter.PreviousOrderAdapter;
import the.pixel.factory.app.AppController;
import the.pixel.factory.app.Models.PreviousOrders;
import the.pixel.factory.app.R;

public class PreviousOrdersList extends AppCompatActivity {
    /**
     * Same instance handed to the adapter in onCreate; rows are appended to it in onResponse.
     */
    private List<PreviousOrders> ordersList;
    private PreviousOrderAdapter adapter;
    PreviousOrders o;
    public RecyclerView recyclerView;
    /**
     * Name of the preferences file read in onCreate to check the guest flag.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedPreferences;

    /**
     * Rebuilt for each order: it is reset to empty at the start of every outer loop pass and then
     * grows item by item.
     */
    String order_details="";
    RelativeLayout progressbarlayout;
    TextView totalsavings;
    /**
     * time, location and restaurant_image hold the current order's values only until its model is
     * constructed.
     */
    String time;
    String location;
    String restaurant_image;
    RelativeLayout emptlayout;
    FirebaseAuth.AuthStateListener authStateListener;
    LottieAnimationView lottieAnimationView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        switch (item.getItemId()) {
            // Home opens QRScanner with "Class" set to "Previous" and finishes this screen.
            // Execution then continues into default and returns super's result.
            case android.R.id.home:
                Intent intent=new Intent(PreviousOrdersList.this, QRScanner.class);
                intent.putExtra("Class","Previous");
                startActivity(intent);
                finish();
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.previous_orders_layout_new);
        progressbarlayout = (RelativeLayout) findViewById(R.id.progreebarlayout);
        progressbarlayout.setVisibility(View.VISIBLE);
        // Input stays blocked until onResponse or onErrorResponse clears the flag. In the guest branch, no request is
        // made, so the flag stays set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        RelativeLayout toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        ImageView back = (ImageView) toolbar.findViewById(R.id.backicon);
        title.setText("Your Orders");
        // Filled with the response's "totalDiscount" when at least one order exists.
        totalsavings = (TextView) findViewById(R.id.textView28);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ordersList = new ArrayList<>();
        adapter = new PreviousOrderAdapter(this, ordersList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        emptlayout  = findViewById(R.id.emptylayout);
        lottieAnimationView = findViewById(R.id.lottie);
        // Hidden until a successful response carries no orders.
        emptlayout.setVisibility(View.GONE);
        sharedPreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        // getInt returns 0 when the key is absent, so only an explicit 1 takes the guest branch.
        int guest = sharedPreferences.getInt("Guest",0);
        if(guest==1){
            // The dialog can't be dismissed by back or an outside tap. Its single button opens
            // mobileNumber with "Class" set to "Coupon" and finishes this screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_name);
            builder.setIcon(R.drawable.icon);
            builder.setMessage("Please login to view your previous order. Thank you!") .setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent=new Intent(getApplicationContext(),mobileNumber.class);
                            intent.putExtra("Class","Coupon");
                            startActivity(intent);
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
        else{
            prepareList();
        }
    }

    public void prepareList() {
        // The uid of the current Firebase user is sent as the only "user_id" key of the JSON body.
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser user = mAuth.getCurrentUser();
        Map<String, Object> postParam= new HashMap<String, Object>();
        postParam.put("user_id", user.getUid());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.previousorder,  new JSONObject(postParam),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            progressbarlayout.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            // optJSONArray returns null instead of throwing when the key is
                            // missing or isn't an array. So an absent, null or empty list all lead
                            // to the empty state.
                            if(response.optJSONArray("previousOrders") == null || response.optJSONArray("previousOrders").length() == 0){
                                emptlayout.setVisibility(View.VISIBLE);
                                lottieAnimationView.playAnimation();
                            }
                            else{
                                // The double is concatenated as-is, so 150 displays as "₹150.0",
                                // without the DecimalFormat used on the detail screen.
                                totalsavings.setText("₹"+response.getDouble("totalDiscount"));
                                JSONArray jsonArray = response.getJSONArray("previousOrders");
                                for(int i = 0 ;i<jsonArray.length();i++){
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    order_details ="";
                                    JSONArray jsonArray1 = jsonObject.getJSONArray("batch");
                                    for(int batchIndex = 0;batchIndex<jsonArray1.length();batchIndex++){
                                        JSONObject jsonObject3 = jsonArray1.getJSONObject(batchIndex);
                                        JSONArray jsonArray2 = jsonObject3.getJSONArray("items");
                                        for(int itemIndex = 0;itemIndex<jsonArray2.length();itemIndex++){
                                            JSONObject jsonObject2 = jsonArray2.getJSONObject(itemIndex);
                                            // Each item adds "quantity x name" and a newline. For
                                            // example, 2 Tea and 1 Cake give "2 x Tea\n1 x
                                            // Cake\n", keeping the trailing newline; getString
                                            // also turns a numeric quantity into text.
                                            order_details = order_details +jsonObject2.getString("quantity") + " x " + jsonObject2.getString("name")+"\n";
                                        }
                                    }
                                    time = jsonObject.getString("timestamp");
                                    location = jsonObject.getString("restaurant_location");
                                    restaurant_image = jsonObject.getString("restaurant_image");
                                    // The order's "_id" is passed as the last argument, next to
                                    // grand_total as a double.
                                    o = new PreviousOrders(jsonObject.getString("restaurant_name"),
                                            location, order_details,
                                            jsonObject.getDouble("grand_total"),restaurant_image,time,jsonObject.getString("_id"));
                                    ordersList.add(o);
                                    // The adapter is notified after each order is added, not once
                                    // at the end.
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        } catch (JSONException e) {
                            // A missing key ends parsing at that order; orders added before it
                            // stay in the list.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, only the overlay and the touch block are cleared; neither the list
                // nor the empty state is shown.
                progressbarlayout.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
