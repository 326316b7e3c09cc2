/*
 * Lets the signed-in user review one order: it loads the order's items from the server, lets them
 * set an overall star rating, and submits a restaurant review followed by per-item ratings. The
 * load response fills order_id, restaurant_id and the shared item list, and submitting is refused
 * until order_id has been filled. Item entries live in one list that both this activity and its
 * adapter read, so changing an entry and calling notifyDataSetChanged redraws the rows. Submitting
 * runs as a chain: the restaurant review request, on a "Success" message, triggers the item
 * ratings request, and only its "Success" shows the success dialog, which leads back to
 * RestaurantList in a cleared task. The close button and the back key both open a discard dialog
 * whose callbacks either leave the screen or start the same submit chain again.
 */
package the.pixel.factory.app.Test;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import the.pixel.factory.app.Adapter.ItemReviewAdapter;
import the.pixel.factory.app.AppController;
import the.pixel.factory.app.Models.RateInsertModel;
import the.pixel.factory.app.Models.RateItemModel;
import the.pixel.factory.app.R;
import the.pixel.factory.app.RestaurantList;

/**
 * Implements both dialog callback interfaces, so it passes itself to DiscardReviewDialog as both
 * the context and the listener.
 */
public class RateOrder extends AppCompatActivity implements DiscardReviewDialog.BackReview, ReviewSuccessDialog.ReviewDone {

    TextView restaurantname, ratingcat;
    RecyclerView recycler_view;
    FirebaseAuth mAuth;
    ItemReviewAdapter itemReviewAdapter;
    /**
     * Holds one entry per distinct item id across all batches of the loaded order; the adapter is
     * built on this same list object.
     */
    List<RateItemModel> rateItemModels;
    /**
     * Rebuilt from rateItemModels on every AddReview call and sent as the ratings payload.
     */
    List<RateInsertModel> rateInsertModels;
    RatingBar ratingbar;
    Button submit;
    /**
     * Success dialog, built once in onCreate and shown only from AddReview's "Success" reply.
     */
    Dialog myDialognew;
    EditText comment;
    /**
     * Stays null until the item load succeeds; ADD_RESTAURANT_REVIEW checks it before sending
     * anything.
     */
    String order_id;
    /**
     * Stays 0 until the item load response sets it.
     */
    int restaurant_id;
    ImageView close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_order);

        recycler_view = findViewById(R.id.recycler_view);
        restaurantname = findViewById(R.id.restaurantname);
        submit = findViewById(R.id.submit);
        comment = findViewById(R.id.comment);
        close = findViewById(R.id.close);
        ratingbar = findViewById(R.id.rating);
        ratingcat = findViewById(R.id.ratingcat);

        rateItemModels = new ArrayList<>();
        rateInsertModels = new ArrayList<>();
        myDialognew = new Dialog(RateOrder.this);
        mAuth = FirebaseAuth.getInstance();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(manager);

        // The adapter is created here but attached only when the first item is added to the list
        // during the load response.
        itemReviewAdapter = new ItemReviewAdapter(RateOrder.this, rateItemModels);
        // The request is asynchronous, and Volley delivers its callbacks on the main thread, so
        // the response cannot run before the rest of onCreate has finished.
        getReviewItems();

        myDialognew.setContentView(R.layout.review_success_dialog);
        myDialognew.setCanceledOnTouchOutside(false);
        // Neither an outside touch nor the back key closes the dialog, so the yay button is its
        // only way out.
        myDialognew.setCancelable(false);
        Window window = myDialognew.getWindow();
        TextView yay = myDialognew.findViewById(R.id.yay);
        yay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialognew.dismiss();
                Intent intent = new Intent(RateOrder.this, RestaurantList.class);
                // NEW_TASK with CLEAR_TASK makes RestaurantList the only activity in the task, so
                // back cannot return to this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("Class", "Success");
                startActivity(intent);
            }
        });
        // Makes the dialog window span the full width while its height wraps the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent window background leaves only the layout's own drawing visible around its
        // content.
        myDialognew.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADD_RESTAURANT_REVIEW();
            }
        });

        // Does the same as the back key in onBackPressed: the discard dialog decides whether to
        // leave or to save.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiscardReviewDialog discardReviewDialog = new DiscardReviewDialog(RateOrder.this, RateOrder.this);
                discardReviewDialog.show();
            }
        });

        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // Ratings are compared exactly against half-star steps, and each whole number n is
                // grouped with n minus 0.5, so 2.5 and 3 both give "Average". A rating of 0
                // matches no branch, which leaves the label, the item rates and the tint
                // unchanged.
                if (rating == 1f || rating == 0.5) {
                    ratingcat.setText("Horrible");
                    // Every item's rate is overwritten with the overall rating, so all rows show
                    // the same value after a change to the bar.
                    for (int i = 0; i < rateItemModels.size(); i++) {
                        rateItemModels.get(i).setRate(rating);
                        itemReviewAdapter.notifyDataSetChanged();
                    }
                    // Tints the third layer of the bar's progress drawable. The cast requires that
                    // drawable to be a LayerDrawable with at least three layers. Ratings up to 2
                    // are red, 2.5 to 3 use yellowstar, and 3.5 and above use greenstar.
                    DrawableCompat.setTint(DrawableCompat.wrap(((LayerDrawable) ratingBar.getProgressDrawable()).getDrawable(2)), Color.RED);
                } else if (rating == 2f || rating == 1.5) {
                    ratingcat.setText("Bad");
                    for (int i = 0; i < rateItemModels.size(); i++) {
                        rateItemModels.get(i).setRate(rating);
                        itemReviewAdapter.notifyDataSetChanged();
                    }
                    DrawableCompat.setTint(DrawableCompat.wrap(((LayerDrawable) ratingBar.getProgressDrawable()).getDrawable(2)), Color.RED);
                } else if (rating == 3f || rating == 2.5) {
                    ratingcat.setText("Average");
                    for (int i = 0; i < rateItemModels.size(); i++) {
                        rateItemModels.get(i).setRate(rating);
                        itemReviewAdapter.notifyDataSetChanged();
                    }
                    DrawableCompat.setTint(DrawableCompat.wrap(((LayerDrawable) ratingBar.getProgressDrawable()).getDrawable(2)), getResources().getColor(R.color.yellowstar));
                } else if (rating == 4f || rating == 3.5) {
                    ratingcat.setText("Good");
                    for (int i = 0; i < rateItemModels.size(); i++) {
                        rateItemModels.get(i).setRate(rating);
                        itemReviewAdapter.notifyDataSetChanged();
                    }
                    DrawableCompat.setTint(DrawableCompat.wrap(((LayerDrawable) ratingBar.getProgressDrawable()).getDrawable(2)), getResources().getColor(R.color.greenstar));
                } else if (rating == 5f || rating == 4.5) {
                    ratingcat.setText("Excellent");
                    for (int i = 0; i < rateItemModels.size(); i++) {
                        rateItemModels.get(i).setRate(rating);
                        itemReviewAdapter.notifyDataSetChanged();
                    }
                    DrawableCompat.setTint(DrawableCompat.wrap(((LayerDrawable) ratingBar.getProgressDrawable()).getDrawable(2)), getResources().getColor(R.color.greenstar));
                }
            }
        });
    }

    /**
     * Posts the user id and expects the reply to be a JSON array of orders, each holding batches
     * of items.
     */
    public void getReviewItems() {

        Map<String, String> params = new HashMap<String, String>();
        // Needs a signed-in user, because getCurrentUser is dereferenced straight away.
        params.put("user_id", mAuth.getCurrentUser().getUid());

        JSONObject jsonObject = new JSONObject(params);

        // Uses the inner request class because the body is a JSON object while the reply is parsed
        // as a JSON array.
        MyJsonArrayRequest jsonObjectRequest = new MyJsonArrayRequest(
                Request.Method.POST, API.REVIEW_ITEMS, jsonObject,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Each array element overwrites the restaurant name, order_id and
                        // restaurant_id, so with several elements the last one wins, while the
                        // items of every element merge into one list.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                restaurantname.setText(jsonObject.getString("restaurant_name"));
                                order_id = jsonObject.getString("_id");
                                restaurant_id = jsonObject.getInt("restaurant_id");
                                JSONArray batch = jsonObject.getJSONArray("batch");
                                for (int j = 0; j < batch.length(); j++) {
                                    JSONObject jsonObject1 = batch.getJSONObject(j);
                                    JSONArray items = jsonObject1.getJSONArray("items");
                                    for (int k = 0; k < items.length(); k++) {
                                        JSONObject item = items.getJSONObject(k);
                                        RateItemModel rateItemModel;

                                        // Same item in several batches: add up its quantity instead of listing it twice
                                        if (rateItemModels.size() != 0) {
                                            // Scans the list for the item's id. A match adds to
                                            // its quantity; reaching the last index without a
                                            // match appends a new entry. Example: batch one holds
                                            // a×1 and batch two holds a×2 and b×1, which gives a
                                            // with quantity 3 and b with quantity 1.
                                            for (int l = 0; l < rateItemModels.size(); l++) {
                                                if (rateItemModels.get(l).getId().equals(item.get("id"))) {
                                                    int quantity = rateItemModels.get(l).getQuantity();
                                                    rateItemModels.get(l).setQuantity(quantity + item.getInt("quantity"));
                                                    break;
                                                } else if (l == rateItemModels.size() - 1) {
                                                    rateItemModel = new RateItemModel();
                                                    rateItemModel.setId(item.getString("id"));
                                                    rateItemModel.setName(item.getString("name"));
                                                    rateItemModel.setQuantity(item.getInt("quantity"));
                                                    // New entries start unrated until the rating bar
                                                    // sets them.
                                                    rateItemModel.setRate(0);
                                                    rateItemModels.add(rateItemModel);
                                                    // Setting the adapter on each append is what
                                                    // attaches it the first time the list becomes
                                                    // non-empty.
                                                    recycler_view.setAdapter(itemReviewAdapter);
                                                    itemReviewAdapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        } else {
                                            rateItemModel = new RateItemModel();
                                            rateItemModel.setId(item.getString("id"));
                                            rateItemModel.setName(item.getString("name"));
                                            rateItemModel.setQuantity(item.getInt("quantity"));
                                            rateItemModel.setRate(0);
                                            rateItemModels.add(rateItemModel);
                                            recycler_view.setAdapter(itemReviewAdapter);
                                            itemReviewAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers network failures and replies that the inner request cannot parse as a
                // JSON array.
                Toast.makeText(RateOrder.this, "Could not load your order. Please try again.", Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Second step of the submit chain, called only after the restaurant review reply says
     * "Success".
     */
    public void AddReview() {
        FirebaseUser user = mAuth.getCurrentUser();
        // Clearing first keeps a repeated submit from sending the earlier entries twice.
        rateInsertModels.clear();

        for (int i = 0; i < rateItemModels.size(); i++) {
            RateInsertModel rateInsertModel = new RateInsertModel();
            rateInsertModel.setItem_id(rateItemModels.get(i).getId());
            rateInsertModel.setRating(rateItemModels.get(i).getRate());
            rateInsertModel.setItem_name(rateItemModels.get(i).getName());
            rateInsertModels.add(rateInsertModel);
        }

        // With no loaded items nothing is sent, so the success dialog never appears.
        if (!rateInsertModels.isEmpty()) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("user_id", user.getUid());
            params.put("order_id", order_id);
            params.put("restaurant_id", restaurant_id);

            Gson gson = new Gson();
            // The ratings go into the body as one JSON text string produced by Gson, not as a
            // nested JSON array.
            String json = gson.toJson(rateInsertModels);
            params.put("ratings", json);

            JSONObject jsonObject = new JSONObject(params);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST, API.ADD_REVIEW, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String msg = response.getString("message");
                                if (msg.equals("Success")) {
                                    // Shows the dialog only when it is not already on screen, so a
                                    // repeated success does not show it twice.
                                    if (myDialognew == null || !myDialognew.isShowing()) {
                                        myDialognew.show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The restaurant review has already been accepted at this point; only the item
                    // ratings failed.
                    Toast.makeText(RateOrder.this, "Could not save item ratings. Please try again.", Toast.LENGTH_LONG).show();
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        }
    }

    /**
     * First step of submitting. Only a "Success" message leads on to the per-item ratings in
     * AddReview, and only that reply can show the success dialog. Any other message, a JSON error
     * or a network error on this first request ends the chain silently.
     */
    public void ADD_RESTAURANT_REVIEW() {
        // Like getReviewItems, this assumes a signed-in user.
        FirebaseUser user = mAuth.getCurrentUser();
        // order_id is set only by a successful item load, so this blocks submits before or after a
        // failed load.
        if (order_id == null) {
            Toast.makeText(RateOrder.this, "Could not load your order. Please try again.", Toast.LENGTH_LONG).show();
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", user.getUid());
        params.put("order_id", order_id);
        params.put("restaurant_id", restaurant_id);
        // The overall restaurant rating is read from the launching intent's "rating" float extra,
        // defaulting to 0, not from the rating bar on this screen.
        params.put("rating", getIntent().getFloatExtra("rating", 0));
        // Sends the comment as typed, including an empty string.
        params.put("comment", comment.getText().toString());

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, API.ADD_RESTAURANT_REVIEW, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String msg = response.getString("message");
                            if (msg.equals("Success")) {
                                AddReview();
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
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void DiscardReview() {
        Intent intent = new Intent(RateOrder.this, RestaurantList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("Class", "Success");
        startActivity(intent);
        finish();
    }

    @Override
    public void SaveReview() {
        // The discard dialog's save choice runs the same chain as the submit button.
        ADD_RESTAURANT_REVIEW();
    }

    @Override
    public void ReviewCompleted() {
        // Navigates the same way as the success dialog's yay button; the clear-task flag removes
        // this activity from the task even without finish().
        Intent intent = new Intent(RateOrder.this, RestaurantList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("Class", "Success");
        startActivity(intent);
    }

    /**
     * Volley request that sends a JSON object body and parses the reply as a JSON array; it is an
     * inner class, so each instance holds a reference to the activity.
     */
    public class MyJsonArrayRequest extends JsonRequest<JSONArray> {

        public MyJsonArrayRequest(int method, String url, JSONObject jsonRequest,
                                  Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
            // A null jsonRequest sends no body at all.
            super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
                    errorListener);
        }

        @Override
        protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
            try {
                // Decodes the bytes with the charset from the Content-Type header, falling back to
                // PROTOCOL_CHARSET when none is given.
                String jsonString = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                // Cache entries are derived from the response headers, so the server's caching
                // headers decide whether Volley caches the reply.
                return Response.success(new JSONArray(jsonString),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                // Both parse failures become a ParseError, which reaches the caller's error
                // listener and in getReviewItems shows the load-failure toast.
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }
    }

    @Override
    public void onBackPressed() {
        DiscardReviewDialog discardReviewDialog = new DiscardReviewDialog(RateOrder.this, RateOrder.this);
        discardReviewDialog.show();
    }
}
