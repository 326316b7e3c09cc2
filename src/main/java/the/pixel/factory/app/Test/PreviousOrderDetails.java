/*
 * Shows the full breakdown of one past order, looked up by the order id passed in the "ID" intent
 * extra. onCreate binds the views and attaches the adapter to ordersList. It then covers the
 * screen with a progress overlay that also blocks touch, and calls prepareList. prepareList sends
 * a GET for that order through the shared Volley queue. On success it flattens the items of every
 * batch into ordersList and fills the header and bill text views from the same JSON object. The
 * taxes row keeps that object so it can build a TaxesDialog later, when tapped.
 */
package the.pixel.factory.app.Test;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.auth.FirebaseAuth;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import the.pixel.factory.app.Adapter.PreviousOrderDetailAdapter;
import the.pixel.factory.app.AppController;
import the.pixel.factory.app.Models.PreviousOrderDetailModel;
import the.pixel.factory.app.R;

public class PreviousOrderDetails extends AppCompatActivity {
    /**
     * The adapter holds this same list instance, so rows appended in onResponse show up only after
     * notifyDataSetChanged.
     */
    private List<PreviousOrderDetailModel> ordersList;
    private PreviousOrderDetailAdapter adapter;
    /**
     * Holds the last model built in the parsing loop; each item replaces it before being added to
     * ordersList.
     */
    PreviousOrderDetailModel o;
    public RecyclerView recyclerView;
    TextView restaurant_name,discount,newprice,newvat,location,ordernumber,dateinfo,
            payment,titletotal,cgst,sgst,finalprice,tax_amount,servicecharge,coinsredeemed
    ,textcoins;
    ImageView restaurant_image;
    RelativeLayout progressbarlayout,coinsec;
    /**
     * "0.##" prints at most two decimals and drops trailing zeros, e.g. 120.50 becomes "120.5",
     * 99.0 becomes "99" and 10.456 becomes "10.46".
     */
    DecimalFormat form = new DecimalFormat("0.##");
    RelativeLayout taxes_layout;
    /**
     * Order id read from the intent in onCreate and spliced into the request URL by prepareList.
     */
    String id;
    String response;
    FirebaseAuth.AuthStateListener authStateListener;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        switch (item.getItemId()) {
            // The toolbar home item opens the order list and finishes this screen. With no break,
            // execution continues into default, so super's result is returned in this case too.
            case android.R.id.home:
                startActivity(new Intent(PreviousOrderDetails.this, PreviousOrdersList.class));
                finish();
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.previousorderdetails);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ordersList = new ArrayList<>();
        // The adapter is given the list reference before any data exists; onResponse fills it
        // later.
        adapter = new PreviousOrderDetailAdapter(this, ordersList);
        progressbarlayout = (RelativeLayout) findViewById(R.id.progreebarlayout);
        // The overlay and FLAG_NOT_TOUCHABLE block all input while the request runs. Both are
        // cleared at the start of onResponse, or in onErrorResponse.
        progressbarlayout.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        location = findViewById(R.id.location);
        coinsredeemed  = findViewById(R.id.coinsredeemed);
        textcoins  = findViewById(R.id.textcoins);
        coinsec = (RelativeLayout) findViewById(R.id.coinsec);
        restaurant_name = (TextView) findViewById(R.id.name);
        restaurant_image = findViewById(R.id.restaurant_image);
        newvat = (TextView) findViewById(R.id.newvat);
        tax_amount = (TextView) findViewById(R.id.tax_amount);
        taxes_layout = (RelativeLayout) findViewById(R.id.taxes_layout);
        newprice = (TextView) findViewById(R.id.newprice);
        discount = (TextView) findViewById(R.id.discount);
        sgst = (TextView) findViewById(R.id.sgst);
        cgst = (TextView) findViewById(R.id.cgst);
        servicecharge = (TextView) findViewById(R.id.servicecharge);
        finalprice = (TextView) findViewById(R.id.totalprice);
        ordernumber = (TextView) findViewById(R.id.ordernumber);
        dateinfo = (TextView) findViewById(R.id.date);
        payment = (TextView) findViewById(R.id.payment);
        titletotal = (TextView) findViewById(R.id.totalwithoutdiscount);
        RelativeLayout toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        ImageView back = (ImageView) toolbar.findViewById(R.id.backicon);
        title.setText("Your Orders");
        // The custom back icon only finishes this activity, unlike the home menu item, which
        // starts PreviousOrdersList first.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A vertical linear list with a divider line between item rows.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        // This must be read before prepareList, which builds the URL from it.
        id = getIntent().getStringExtra("ID");
        Log.e("ID",id);
        // Called last because its callbacks write into the views bound above.
        prepareList();
    }

    public void prepareList() {
        // The URL is API.previousorderdetails followed by the id and "/details", e.g. id "42"
        // gives base + "42/details". The GET is sent with no body.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, API.previousorderdetails+id+"/details", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            progressbarlayout.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            // Expected shape: a "batch" array whose entries each carry an "items"
                            // array. All items are flattened in order, so batches with 2 and 1
                            // items give 3 rows.
                            JSONArray jsonArray = response.getJSONArray("batch");
                            for(int i = 0 ;i<jsonArray.length();i++){
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                JSONArray jsonArray1 = jsonObject1.getJSONArray("items");
                                for(int y =0;y<jsonArray1.length();y++){
                                    JSONObject jsonObject = jsonArray1.getJSONObject(y);
                                    // The third constructor argument is always an empty string. A
                                    // missing key throws JSONException, which skips the rest of
                                    // this block, including notifyDataSetChanged and every header
                                    // field.
                                    o = new PreviousOrderDetailModel(jsonObject.getString("name"),
                                            jsonObject.getString("price")
                                            ,"",jsonObject.getInt("quantity"),jsonObject.getString("instructions"),
                                            jsonObject.getInt("optionPrice"),jsonObject.getString("customisation"),
                                            jsonObject.getString("category"),
                                            jsonObject.getString("item_type"));
                                    ordersList.add(o);
                                }
                            }
                            // Notified once, after every batch has been parsed.
                            adapter.notifyDataSetChanged();
                            location.setText(response.getString("restaurant_location"));
                            restaurant_name.setText(response.getString("restaurant_name"));
                            // Glide loads the image URL with its application context and caches
                            // both the source and the decoded image on disk.
                            Glide.with(getApplicationContext()).load(response.getString("restaurant_image")).diskCacheStrategy(DiskCacheStrategy.ALL).into(restaurant_image);
                            newprice.setText("₹"+form.format(response.getDouble("sub_total")));
                            // Discount and tax are shown as deductions with a "- ₹" prefix, using
                            // the same two-decimal format.
                            discount.setText("- ₹"+form.format(response.getDouble("total_discount")));
                            tax_amount.setText("- ₹"+form.format(response.getDouble("total_tax")));
                            // The listener reads the six values from the response only when
                            // tapped. A missing key at that point is caught and only printed, and
                            // no dialog appears.
                            taxes_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        new TaxesDialog(PreviousOrderDetails.this,response.getDouble("service_charge"),
                                                response.getDouble("sgst"),response.getDouble("cgst"),response.getDouble("total_tax")
                                        ,response.getDouble("total_vat"),response.getDouble("service_charge_tax")).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            cgst.setText("₹"+form.format(response.getDouble("cgst")));
                            sgst.setText("₹"+form.format(response.getDouble("sgst")));
                            newvat.setText("₹"+form.format(response.getDouble("total_vat")));
                            servicecharge.setText("₹"+form.format(response.getDouble("service_charge")));
                            // The coins row shows only when points_redeemed is nonzero. For
                            // example, 50 points with coins_discount 5 shows "-₹5" and the label
                            // with "(50)". Otherwise the row is hidden.
                            if(response.getDouble("points_redeemed") != 0){
                                coinsec.setVisibility(View.VISIBLE);
                                coinsredeemed.setText("-₹"+ form.format(response.getDouble("coins_discount")));
                                textcoins.setText("Redeemed PeAR coins (" + form.format(response.getDouble("points_redeemed")) + ")");

                            }
                            else{
                                coinsec.setVisibility(View.GONE);
                            }
                            // Same "0.##" pattern as form, applied to the grand total.
                            DecimalFormat precision = new DecimalFormat("0.##");
                            finalprice.setText("₹"+ precision.format(response.getDouble("grand_total")));
                            // The grand total fills both the header total and the final price
                            // line.
                            titletotal.setText("₹"+ precision.format(response.getDouble("grand_total")));
                            ordernumber.setText(""+response.getString("oid"));
                            payment.setText(response.getString("payment_type"));
                            dateinfo.setText(response.getString("timestamp"));


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, only the overlay and the touch block are removed; the list stays
                // empty and no message is shown.
                progressbarlayout.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
        // Queued on the app-wide queue from AppController; Volley delivers both callbacks on the
        // main thread, so they can touch views directly.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
