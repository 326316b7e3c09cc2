/*
 * A bottom sheet that lists offers for the restaurant category stored in preferences and lets the
 * user type a code to apply. The sheet opens expanded and cannot be dragged or swiped away; only
 * the back icon makes it hideable and hides it. prepareList runs from onCreateDialog and fills the
 * list shared with CouponAdapter. Apply upper-cases and trims the typed text, checks it against
 * that list, and hands it to the host PayBill. The host context must be a PayBill and must
 * implement CustomisationBottomSheetListener, which onAttach enforces.
 */
package the.pixel.factory.app.Test;

import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import the.pixel.factory.app.Adapter.CouponAdapter;
import the.pixel.factory.app.AppController;
import the.pixel.factory.app.Models.Coupon;
import the.pixel.factory.app.R;

public class CouponCodeFragment extends BottomSheetDialogFragment {
    /**
     * Set in onAttach from the host context, before onCreateDialog runs.
     */
    private CustomisationBottomSheetListener mListener;

    RecyclerView recyclerView;
    View sheetView;
    EditText couponedittext;
    TextView invalid_alert;
    /**
     * Static, so all instances share one reference. Each onCreateDialog sets it again from the
     * current context.
     */
    static SharedPreferences sharedPreferences;
    TextView applytext;
    ConstraintLayout lottie;
    SharedPreferences.Editor editor;
    CouponAdapter couponAdapter;
    List<Coupon> couponList;
    List<Coupon> universalCouponlist;
    List<Coupon> filterCouponlist;
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * onStart expands the sheet that onCreateDialog assigned.
     */
    private BottomSheetBehavior bottomSheetBehavior;

    public interface CustomisationBottomSheetListener {
        void onApplyButtonClicked();
        void onDismissed(int dismiss);
    }

    @Override
    public void onStart() {
        super.onStart();
        bottomSheetBehavior.setState(STATE_EXPANDED);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        sheetView = View.inflate(getContext(), R.layout.apply_coupon_layout, null);
        dialog.setContentView(sheetView);
        // The inflated view's parent is the dialog's bottom-sheet container, which exists only
        // after setContentView. BottomSheetBehavior.from must be given that container.
        final View parent = (View) sheetView.getParent();
        bottomSheetBehavior = BottomSheetBehavior.from(parent);
        bottomSheetBehavior.setState(STATE_EXPANDED);
        // With hiding and dragging turned off, the user cannot swipe the sheet away. The back icon
        // is the only path that collapses it.
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setDraggable(false);

        sharedPreferences = getContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        couponList = new ArrayList<>();
        filterCouponlist = new ArrayList<>();
        universalCouponlist = new ArrayList<>();
        couponAdapter = new CouponAdapter(getContext(), couponList, filterCouponlist, 1, getFragmentManager());

        recyclerView = sheetView.findViewById(R.id.recycler_view_available);
        lottie = sheetView.findViewById(R.id.no_coupons_layout);

        final TextView title = sheetView.findViewById(R.id.toolbar_title);
        ImageView back = sheetView.findViewById(R.id.backicon);
        // If no Restaurant_name was stored, getString returns null and the title shows as empty.
        title.setText(sharedPreferences.getString("Restaurant_name", null));
        lottie.setVisibility(View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding must be allowed first, because BottomSheetBehavior ignores STATE_HIDDEN
                // while the sheet is not hideable.
                bottomSheetBehavior.setHideable(true);
                bottomSheetBehavior.setState(STATE_HIDDEN);
            }
        });
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        ((DividerItemDecoration) itemDecoration).setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_recycler));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(couponAdapter);

        applytext = sheetView.findViewById(R.id.apply);
        couponedittext = sheetView.findViewById(R.id.coupon_code);
        invalid_alert = sheetView.findViewById(R.id.invalid_alert);
        invalid_alert.setVisibility(View.GONE);

        applytext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contains check comes first so equals is never called on a null value. With
                // the category OPD, no code is checked at all and the inline message is shown.
                if (sharedPreferences.contains("restaurant_category") && sharedPreferences.getString("restaurant_category", null).equals("OPD")) {
                    invalid_alert.setText("Coupon code cannot be applied in restaurant");
                    invalid_alert.setVisibility(View.VISIBLE);
                } else {
                    boolean foundcoupon = false;
                    // The first pass only asks whether any loaded coupon has the typed code,
                    // whatever its availability. Server codes are compared exactly, so the typed "
                    // save10 " matches only a stored SAVE10.
                    for (int i = 0; i < filterCouponlist.size(); i++) {
                        if (couponedittext.getText().toString().toUpperCase().trim().equals(filterCouponlist.get(i).getCouponCode())) {
                          foundcoupon = true;
                        }
                    }
                    if (foundcoupon) {
                        // The second pass also needs isAvailable. A code that matches but is
                        // unavailable calls neither PayBill method. A code present in several
                        // available entries calls applyCoupon once per entry.
                        for (int i = 0; i < filterCouponlist.size(); i++) {
                            if (filterCouponlist.get(i).getCouponCode().equals(couponedittext.getText().toString().toUpperCase().trim()) && filterCouponlist.get(i).isAvailable()) {
                                // The cast holds only when the sheet is shown from a PayBill. Any
                                // other host throws ClassCastException here.
                                PayBill payBill = (PayBill) getContext();
                                payBill.applyCoupon(couponedittext.getText().toString().toUpperCase().trim(),"");
                            }
                        }
                    } else {
                        // Text matching no loaded coupon still goes to the host through
                        // applyCouponfortext, which decides what to do with a free-typed code.
                        PayBill payBill = (PayBill) getContext();
                        payBill.applyCouponfortext(couponedittext.getText().toString().toUpperCase().trim());
                    }
                }
            }
        });

        // Runs inside onCreateDialog, so the offers are requested again each time the dialog is
        // built.
        prepareList();

        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Reads the system display metrics, so the value is the device screen height in pixels, not
     * the height of this sheet.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // A host that does not implement the listener fails as soon as it attaches, with a message
        // naming the host.
        try {
            mListener = (CustomisationBottomSheetListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement BottomSheetListener");
        }
    }


    /**
     * Same request type as in CouponActivity: a JSON object body, a JSON array response decoded
     * with the header charset, and any decoding failure sent on as a ParseError.
     */
    public class MyJsonArrayRequest extends JsonRequest<JSONArray> {
        public MyJsonArrayRequest(int method, String url, JSONObject jsonRequest,
                                  Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
            super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
        }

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

    /**
     * Besides user_id, this sends the stored restaurant_category, which may be null, and posts to
     * API.getoffers. Unlike CouponActivity, the server supplies available and reason for each
     * offer.
     */
    public void prepareList() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user.getUid());
        params.put("restaurant_category", sharedPreferences.getString("restaurant_category", null));


        MyJsonArrayRequest jsonArrayRequest = new MyJsonArrayRequest(Request.Method.POST, API.getoffers, new JSONObject(params), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    if (response.toString().equals("[]")) {
                        lottie.setVisibility(View.VISIBLE);
                    } else {
                        lottie.setVisibility(View.GONE);
                        JSONObject jsonObject = response.getJSONObject(0);
                        DecimalFormat round = new DecimalFormat("0.00");
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject newjsonObject = response.getJSONObject(i);
                            // Each element needs available as a boolean and a reason string, in
                            // addition to the fields CouponActivity reads. A missing key throws
                            // and stops the loop at that element.
                            Coupon coupon = new Coupon(newjsonObject.getString("coupon_code"), newjsonObject.getString("description"), newjsonObject.getBoolean("available"), newjsonObject.getInt("quantity"), newjsonObject.getString("sub_description"), newjsonObject.getString("reason"));
                            filterCouponlist.add(coupon);
                        }
                        couponAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // Rows added before the failing element stay in filterCouponlist, and lottie
                    // stays hidden.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request shows the no-offers layout, the same as an empty array does.
                lottie.setVisibility(View.VISIBLE);
            }
        });
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }
}
