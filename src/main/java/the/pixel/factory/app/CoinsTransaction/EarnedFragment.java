/*
 * Loads one coin log for the signed-in user and shows it as a list, with a placeholder when there
 * is nothing to show. onCreateView builds the list on the shared logs and then starts
 * prepareListfromServer. That posts the user id to url() and parses each array element into a
 * TransactionHistoryModel. It then refreshes the adapter. Subclasses change only url(), so the
 * request, parsing and display stay the same for every tab. MyJsonArrayRequest lets Volley send a
 * JSON object and get back a JSON array.
 */
package the.pixel.factory.app.CoinsTransaction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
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
import the.pixel.factory.app.CoinsTransaction.Adapters.TransferhistoryAdapter;
import the.pixel.factory.app.CoinsTransaction.Model.TransactionHistoryModel;
import the.pixel.factory.app.CoinsTransaction.Model.TransactionInterface;
import the.pixel.factory.app.R;
import the.pixel.factory.app.Test.API;

/**
 * "Earned" tab of the coin logs: coins shared from orders (transfer type 3), received ("Sent by")
 * or given ("Sent to").
 */
public class EarnedFragment extends Fragment implements TransactionInterface {

    /**
     * Set in onCreateView; the response callbacks use these views, so the request is only started
     * after they exist.
     */
    RecyclerView recyclerView;
    LinearLayout nodata;
    /**
     * The adapter holds this same list, so the callback clears and refills it in place rather than
     * replacing it.
     */
    List<TransactionHistoryModel> logs = new ArrayList<>();
    TransferhistoryAdapter adapter;

    /**
     * The list this tab asks for; TransferFragment asks for the one-to-one transfers.
     */
    protected String url() {
        return API.PREVIOUS_ORDER_TRANSFERCOINS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coin_log, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        nodata = view.findViewById(R.id.nodata);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // This fragment is passed as the row click handler, which is onClickRestaurant below.
        adapter = new TransferhistoryAdapter(getContext(), logs, this);
        recyclerView.setAdapter(adapter);
        // Fetched on every onCreateView, so returning to the tab reloads the log.
        prepareListfromServer();
        return view;
    }

    public void prepareListfromServer() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        HashMap<String, Object> params = new HashMap<>();
        // The request body is {"user_id": <Firebase uid>}; getCurrentUser must not be null here.
        params.put("user_id", user.getUid());
        MyJsonArrayRequest request = new MyJsonArrayRequest(Request.Method.POST, url(), new JSONObject(params), response -> {
            // Cleared before parsing, so a reload replaces the rows rather than appending to them.
            logs.clear();
            for (int i = 0; i < response.length(); i++) {
                try {
                    JSONObject object = response.getJSONObject(i);
                    TransactionHistoryModel model = new TransactionHistoryModel();
                    // Each element must carry all eight keys; one missing key throws and only that
                    // element is skipped, while the rest are still added.
                    model.setCoins(object.getInt("points_transferred"));
                    model.setRestaurant_id(object.getInt("restaurant_id"));
                    model.setRestaurant_name(object.getString("restaurant_name"));
                    model.setLocation(object.getString("restaurant_location"));
                    model.setRestaurant_image(object.getString("restaurant_image"));
                    model.setTimestamp(object.getString("timestamp"));
                    model.setTransaction_type(object.getString("transaction_type"));
                    model.setUser_name(object.getString("user_name"));
                    logs.add(model);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // An empty array, or one where every element failed to parse, shows the placeholder.
            nodata.setVisibility(logs.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        }, error -> {
            // On error the rows already shown are kept; the placeholder appears only if there were
            // none.
            nodata.setVisibility(logs.isEmpty() ? View.VISIBLE : View.GONE);
        });
        // 5-second timeout, one retry, backoff multiplier 1.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * A log row is only a record; tapping it does nothing.
     */
    @Override
    public void onClickRestaurant(int position, int restaurant_id, String restaurant_name, String restaurant_image, String location, int coins) {
    }

    /**
     * Posts a JSON object and parses the reply as a JSON array.
     */
    public static class MyJsonArrayRequest extends JsonRequest<JSONArray> {
        /**
         * A null body sends no content; otherwise the object's JSON text is the request body.
         */
        public MyJsonArrayRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
            super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
        }

        @Override
        protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
            try {
                // Decodes with the Content-Type charset, or with JsonRequest's default protocol
                // charset if none is given.
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                // A reply that is a JSON object rather than an array fails here and reaches the
                // error listener as a ParseError.
                return Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }
    }
}
