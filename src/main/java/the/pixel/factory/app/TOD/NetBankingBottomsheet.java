/*
 * Shows a bottom sheet that lists net-banking banks fetched from a payment endpoint, lets the user
 * narrow the list by typing, and passes the tapped bank's id back to the host. onCreateDialog
 * builds the views, attaches an adapter over netBankingModels and starts the request in
 * getTodDetails. The response later fills that same list. The search box's watcher runs filter
 * over the full list after every edit and hands the result to the adapter. A tap in the adapter
 * reaches onClickBank, which forwards it to the interface given to the constructor.
 */
package the.pixel.factory.app.TOD;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import the.pixel.factory.app.AppController;
import the.pixel.factory.app.OnlinePayment.NetBankingAdapter;
import the.pixel.factory.app.OnlinePayment.NetBankingClick;
import the.pixel.factory.app.OnlinePayment.NetBankingModel;
import the.pixel.factory.app.OnlinePayment.NetBankinginterface;
import the.pixel.factory.app.R;
import the.pixel.factory.app.Test.API;

public class NetBankingBottomsheet extends BottomSheetDialogFragment implements NetBankingClick {
    private BottomSheetBehavior bottomSheetBehavior;
    ConstraintLayout parent;

    int tod;
    RecyclerView recyclerview;
    NetBankingAdapter netBankingAdapter;
    /**
     * Every bank from the response, in the order its keys were read. The adapter is built over
     * this list and filter reads from it, so it must exist before the request is sent.
     */
    List<NetBankingModel> netBankingModels;
    ImageView cross;
    /**
     * Receives the chosen bank id; only the one-argument constructor sets it.
     */
    NetBankinginterface netBankinginterface;
    EditText search;

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * The framework uses this no-argument constructor when it recreates the fragment. It leaves
     * the listener unset, and onCreate then closes such a recreated sheet.
     */
    public NetBankingBottomsheet() {
    }

    /**
     * A sheet that the system rebuilds, after a rotation or in a restored process, has lost what
     * it was opened with, so it closes instead of showing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    public NetBankingBottomsheet(NetBankinginterface netBankinginterface) {
        this.netBankinginterface = netBankinginterface;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The view is inflated without a parent because the dialog attaches it. The sheet behavior
        // is read from the container the dialog wraps around it, which exists only after
        // setContentView.
        View contentView = View.inflate(getContext(), R.layout.net_banking_bottom_sheet, null);
        parent = (ConstraintLayout) contentView.findViewById(R.id.parent1);
        recyclerview = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        bottomSheetDialog.setContentView(contentView);
        bottomSheetBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        netBankingModels = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(linearLayoutManager);
        netBankingAdapter = new NetBankingAdapter(getActivity(), netBankingModels, this);
        // The request is asynchronous, so the sheet first shows with an empty list and fills as
        // the response arrives.
        getTodDetails();
        cross = contentView.findViewById(R.id.imageView6);
        search = (EditText) contentView.findViewById(R.id.search);


        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filter runs on every edit. Clearing the box passes an empty string, which
                // every name starts with, so the whole list comes back.
                ArrayList<NetBankingModel> filter = filter(netBankingModels, String.valueOf(s));
                netBankingAdapter.setfilter(filter);

            }
        });

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return bottomSheetDialog;
    }

    /**
     * Does a case-insensitive prefix match on the bank name: with text "ca", "Cat Bank" and "CAT
     * TRUST" pass but "Inca Bank" does not. It returns a new list in the input's order and only
     * reads the input.
     */
    private ArrayList<NetBankingModel> filter(List<NetBankingModel> netBankingModels, String text) {

        //new array list that will hold the filtered data
        ArrayList<NetBankingModel> filterdNames = new ArrayList<>();

        //looping through existing elements
        for (NetBankingModel s : netBankingModels) {
            //if the bank name starts with the search input
            if (s.getBankname().toLowerCase().startsWith(text.toLowerCase())) {
                //adding the element to filtered list
                filterdNames.add(s);
            }
        }

        return filterdNames;
    }

    public void getTodDetails() {

        HashMap<String, String> params = new HashMap<>();

        // The body comes from an empty map. The response must hold a "netbanking" object whose
        // keys are bank ids and whose values are bank names.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, API.RAZOR_PAY_NETBANKING, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
                JSONObject banks = null;
                try {
                    // A missing "netbanking" object throws JSONException, which is only printed,
                    // so the list stays empty.
                    banks = data.getJSONObject("netbanking");
                    Log.e("BANKS", String.valueOf(data.getJSONObject("netbanking")));
                    Iterator<String> iter = banks.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        Log.e("Bank2", key);
                        NetBankingModel netBankingModel = new NetBankingModel();
                        netBankingModel.setBankId(key);
                        netBankingModel.setBankname(banks.getString(key));
                        // Entries are appended, so calling getTodDetails a second time would add
                        // the banks again instead of replacing them.
                        netBankingModels.add(netBankingModel);
                        // Because the adapter is set inside the loop, the list view gets an
                        // adapter only once at least one bank has arrived. Each pass then
                        // refreshes it.
                        recyclerview.setAdapter(netBankingAdapter);
                        netBankingAdapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure can arrive after the sheet has closed and detached, when
                // getContext() is null, so the toast is skipped then.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The timeout is 5000 ms with one retry and a backoff multiplier of 1.0. The retry's
        // timeout grows by 5000 × 1.0 to 10000 ms, and after that the error listener runs.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                1,
                1.0F));

        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }

    @Override
    public void onClickBank(String bankId) {
        // Forwards the id unchanged to the host's interface.
        netBankinginterface.onClickBank(bankId);

    }
}
