/*
 * Shows a restaurant's offer in a bottom sheet, with a horizontal slider of offer cards, a list of
 * notes and a button that switches the order to this offer. Building the dialog calls
 * prepareListfromServer, which reads the offer type "TOD" and starts getTodDetails to load that
 * type's notes. It then fills the slider from live free item tiers (type 5), live category tiers
 * (type 6) or one special card (types 1, 2, 3 and 7). With more than one card, a Timer cycles the
 * slider until onDestroy cancels it. The onclickOffer callbacks fetch deal details into an
 * OfferInfoBottomSheet, and proceed posts the switch, dismisses the sheet and calls ReloadMenu.
 */
package the.pixel.factory.app.TOD;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import the.pixel.factory.app.AppController;
import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.Models.TodSliderItem;
import the.pixel.factory.app.R;
import the.pixel.factory.app.Test.API;
import the.pixel.factory.app.Test.HappyHourInterface;
import the.pixel.factory.app.bottomsheet.OfferInfoBottomSheet;

public class FreedishBottomsheet extends BottomSheetDialogFragment implements TodNoteInterface {
    private BottomSheetBehavior bottomSheetBehavior;

    ConstraintLayout parent;
    RecyclerView detailbottomsheet;
    /**
     * Backs todNoteAdapter. onCreateDialog starts it empty, and getTodDetails only ever appends to
     * it.
     */
    List<TodNoteModel> todNoteModel;
    /**
     * Stays empty in this class and is handed to each OfferInfoBottomSheet as the cart.
     */
    private List<Orders> cartList;
    Button proceed;
    /**
     * restaurant_id and order_id come only from the three-argument constructor. The no-argument
     * constructor leaves them at 0 and null.
     */
    int restaurant_id;
    String order_id;
    LinearLayoutManager linearLayoutManager;
    TodSliderAdapterForRecycler todSliderAdapterForRecycler;
    TodNoteAdapter todNoteAdapter;
    /**
     * Backs todSliderAdapterForRecycler. The tier branches append to it, while the special-offer
     * branches clear it and add one card.
     */
    List<TodSliderItem> todSliderItems;
    RecyclerView recyclerview;
    /**
     * Reassigned on every deal response, so it holds the last OfferInfoBottomSheet shown.
     */
    OfferInfoBottomSheet ob;
    HappyHourInterface happyHourInterface;
    /**
     * Created only when more than one slide exists.
     */
    Timer timer;

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * The slide timer stops with the sheet.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Used when the framework re-creates the fragment. An instance built this way has no
     * restaurant, order or callback, and onCreate therefore dismisses restored sheets.
     */
    public FreedishBottomsheet() {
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

    /**
     * The arguments live only in fields, not in fragment arguments, so they do not survive
     * re-creation.
     */
    public FreedishBottomsheet(int restaurant_id, String order_id, HappyHourInterface happyHourInterface) {

        this.restaurant_id=restaurant_id;
        this.order_id=order_id;
        this.happyHourInterface=happyHourInterface;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.happy_hour_bottom_sheet, null);
        parent = contentView.findViewById(R.id.parent1);
        recyclerview = contentView.findViewById(R.id.recyclerview);
        dialog.setContentView(contentView);
        // The behavior is read from the view that wraps contentView. That view exists only after
        // setContentView, so this line must follow it.
        bottomSheetBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        todSliderItems=new ArrayList<>();
        todNoteModel=new ArrayList<>();
        cartList=new ArrayList<>();
        detailbottomsheet=contentView.findViewById(R.id.detailbottomsheet);
        proceed=contentView.findViewById(R.id.proceed);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        detailbottomsheet.setLayoutManager(layoutManager);
        todNoteAdapter = new TodNoteAdapter(getContext(), todNoteModel);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerview.setLayoutManager(linearLayoutManager);
        // The slider adapter receives this fragment, which implements TodNoteInterface, so the
        // adapter can call back into it.
        todSliderAdapterForRecycler=new TodSliderAdapterForRecycler(getContext(),todSliderItems,this);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch_offer();
            }
        });


        // Called last, because its callbacks write into the views and lists set up above.
        prepareListfromServer();
        return dialog;
    }

    /**
     * Does nothing unless a Firebase user is signed in. It posts {"restaurant_id": id}, and the
     * response decides which cards appear and which notes getTodDetails loads.
     */
    public void prepareListfromServer(){

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("restaurant_id",restaurant_id);
            Log.e("Params",new Gson().toJson(params));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.GET_OFFER_BY_ID, new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        // Starts the notes request before the slides are parsed, and its answer
                        // arrives later on its own. A missing "TOD" key throws here, so nothing is
                        // shown at all.
                        getTodDetails(jsonObject.getInt("TOD"));

                        // Both free_item_tier and free_category_tier must be present for every
                        // type. getJSONArray throws when either is missing, which also skips the
                        // special-offer branches below.
                        JSONArray jsonArray = jsonObject.getJSONArray("free_item_tier");
                        // Item tiers become slides only for type 5. A non-empty array under any
                        // other type is ignored.
                        if (jsonArray.length() > 0 && jsonObject.getInt("TOD") == 5) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                // Tiers with live set to false are left out, so the slide count
                                // can be lower than the array length.
                                if(jsonObject1.getBoolean("live")){
                                    TodSliderItem todSliderItem = new TodSliderItem();
                                    todSliderItem.setItem_id(jsonObject1.getString("item_id"));
                                    todSliderItem.setImageUrl(jsonObject1.getString("image"));
                                    todSliderItem.setValue(jsonObject1.getDouble("value"));
                                    todSliderItem.setDescription(jsonObject1.getString("description"));
                                    todSliderItem.setTitle(jsonObject1.getString("title"));
                                    todSliderItem.setTod(jsonObject.getInt("TOD"));
                                    todSliderItem.setSpecial_discount_banner(jsonObject1.getString("banner"));
                                    if (jsonObject1.getString("banner").equals("") || jsonObject1.getString("banner").equals("url")) {
                                        todSliderItem.setBanner_type(1);
                                    } else {
                                        todSliderItem.setBanner_type(1);
                                    }
                                    todSliderItems.add(todSliderItem);
                                }


                            }
                            // The adapter is attached only after the loop. A parse error inside
                            // the loop therefore leaves the slider without an adapter.
                            recyclerview.setAdapter(todSliderAdapterForRecycler);
                            todSliderAdapterForRecycler.notifyDataSetChanged();

                            // With a single slide there is nothing to cycle, so no snap helper or
                            // timer is set up.
                            if (todSliderItems.size() > 1) {

                                LinearSnapHelper snapHelper = new LinearSnapHelper();
                                snapHelper.attachToRecyclerView(recyclerview);
                                // The task runs on the Timer's own thread, first at once and then
                                // every 4000 ms, and hands each step to the list's thread.
                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        recyclerview.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Moves one card forward until the last card is
                                                // fully visible, then jumps back to the start. With
                                                // three cards the order is 0, 1, 2, 0. When no card
                                                // is fully visible, the position is -1, which is
                                                // below 2, so the list scrolls to position 0.
                                                if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() < (todSliderAdapterForRecycler.getItemCount() - 1)) {
                                                    linearLayoutManager.smoothScrollToPosition(
                                                            recyclerview, new RecyclerView.State(), linearLayoutManager.findFirstCompletelyVisibleItemPosition() + 1);
                                                } else if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == (todSliderAdapterForRecycler.getItemCount() - 1)) {
                                                    linearLayoutManager.smoothScrollToPosition(
                                                            recyclerview, new RecyclerView.State(), 0);
                                                }
                                            }
                                        });
                                    }
                                }, 0, 4000);
                            }
                        }
                        // Same flow as the item tiers, but for type 6, with category_id stored as
                        // the slide's item id.
                        JSONArray jsonArray1 = jsonObject.getJSONArray("free_category_tier");
                        if (jsonArray1.length() > 0 && jsonObject.getInt("TOD") == 6) {
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject jsonObject1 = jsonArray1.getJSONObject(i);

                                if(jsonObject1.getBoolean("live")){
                                    TodSliderItem todSliderItem = new TodSliderItem();
                                    todSliderItem.setItem_id(jsonObject1.getString("category_id"));
                                    todSliderItem.setImageUrl(jsonObject1.getString("image"));
                                    todSliderItem.setValue(jsonObject1.getDouble("value"));
                                    todSliderItem.setTitle(jsonObject1.getString("title"));
                                    todSliderItem.setTod(jsonObject.getInt("TOD"));
                                    todSliderItem.setDescription(jsonObject1.getString("description"));
                                    todSliderItem.setSpecial_discount_banner(jsonObject1.getString("banner"));
                                    if (jsonObject1.getString("banner").equals("") || jsonObject1.getString("banner").equals("url")) {
                                        todSliderItem.setBanner_type(1);
                                    } else {
                                        todSliderItem.setBanner_type(1);
                                    }
                                    todSliderItems.add(todSliderItem);
                                }

                            }
                            recyclerview.setAdapter(todSliderAdapterForRecycler);
                            todSliderAdapterForRecycler.notifyDataSetChanged();
                            if (todSliderItems.size() > 1) {

                                LinearSnapHelper snapHelper = new LinearSnapHelper();
                                snapHelper.attachToRecyclerView(recyclerview);
                                // A response's TOD is either 5 or 6, so at most one of the two
                                // tier branches runs and each call creates at most one timer.
                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        recyclerview.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() < (todSliderAdapterForRecycler.getItemCount() - 1)) {
                                                    linearLayoutManager.smoothScrollToPosition(
                                                            recyclerview, new RecyclerView.State(), linearLayoutManager.findFirstCompletelyVisibleItemPosition() + 1);
                                                } else if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == (todSliderAdapterForRecycler.getItemCount() - 1)) {
                                                    linearLayoutManager.smoothScrollToPosition(
                                                            recyclerview, new RecyclerView.State(), 0);
                                                }
                                            }
                                        });
                                    }
                                }, 0, 4000);
                            }

                        }
                    // Types 1, 7, 2 and 3 each show one card built from the top-level special
                    // fields. The list is cleared first, so only that card is shown, and no timer
                    // starts because there is a single slide.
                    if (jsonObject.getInt("TOD") == 1) {
                        todSliderItems.clear();
                        TodSliderItem todSliderItem = new TodSliderItem();
                        todSliderItem.setImageUrl(jsonObject.getString("special_discount_image"));
                        todSliderItem.setTitle(jsonObject.getString("special_title"));
                        todSliderItem.setDescription(jsonObject.getString("special_description"));
                        todSliderItem.setTod(jsonObject.getInt("TOD"));
                        todSliderItem.setSpecial_discount_banner(jsonObject.getString("special_discount_banner"));
                        if (jsonObject.getString("special_discount_banner").equals("") || jsonObject.getString("special_discount_banner").equals("url")) {
                            todSliderItem.setBanner_type(1);
                        } else {
                            todSliderItem.setBanner_type(1);
                        }
                        todSliderItems.add(todSliderItem);
                        recyclerview.setAdapter(todSliderAdapterForRecycler);
                        todSliderAdapterForRecycler.notifyDataSetChanged();
                    } else if (jsonObject.getInt("TOD") == 7) {
                        todSliderItems.clear();
                        TodSliderItem todSliderItem = new TodSliderItem();
                        todSliderItem.setImageUrl(jsonObject.getString("special_discount_image"));
                        todSliderItem.setTitle(jsonObject.getString("special_title"));
                        todSliderItem.setDescription(jsonObject.getString("special_description"));
                        todSliderItem.setTod(jsonObject.getInt("TOD"));
                        todSliderItem.setSpecial_discount_banner(jsonObject.getString("special_discount_banner"));
                        if (jsonObject.getString("special_discount_banner").equals("") || jsonObject.getString("special_discount_banner").equals("url")) {
                            todSliderItem.setBanner_type(1);
                        } else {
                            todSliderItem.setBanner_type(1);
                        }
                        todSliderItems.add(todSliderItem);
                        recyclerview.setAdapter(todSliderAdapterForRecycler);
                        todSliderAdapterForRecycler.notifyDataSetChanged();
                    } else if (jsonObject.getInt("TOD") == 2) {
                        todSliderItems.clear();
                        TodSliderItem todSliderItem = new TodSliderItem();
                        todSliderItem.setImageUrl(jsonObject.getString("special_discount_image"));
                        todSliderItem.setTod(jsonObject.getInt("TOD"));
                        todSliderItem.setTitle(jsonObject.getString("special_title"));
                        todSliderItem.setDescription(jsonObject.getString("special_description"));
                        todSliderItem.setSpecial_discount_banner(jsonObject.getString("special_discount_banner"));
                        if (jsonObject.getString("special_discount_banner").equals("") || jsonObject.getString("special_discount_banner").equals("url")) {
                            todSliderItem.setBanner_type(1);
                        } else {
                            todSliderItem.setBanner_type(1);
                        }
                        todSliderItems.add(todSliderItem);
                        recyclerview.setAdapter(todSliderAdapterForRecycler);
                        todSliderAdapterForRecycler.notifyDataSetChanged();
                    } else if (jsonObject.getInt("TOD") == 3) {
                        todSliderItems.clear();
                        TodSliderItem todSliderItem = new TodSliderItem();
                        todSliderItem.setImageUrl(jsonObject.getString("special_discount_image"));
                        todSliderItem.setTod(jsonObject.getInt("TOD"));
                        todSliderItem.setTitle(jsonObject.getString("special_title"));
                        todSliderItem.setDescription(jsonObject.getString("special_description"));
                        todSliderItem.setSpecial_discount_banner(jsonObject.getString("special_discount_banner"));
                        if (jsonObject.getString("special_discount_banner").equals("") || jsonObject.getString("special_discount_banner").equals("url")) {
                            todSliderItem.setBanner_type(1);
                        } else {
                            todSliderItem.setBanner_type(1);
                        }
                        todSliderItems.add(todSliderItem);
                        recyclerview.setAdapter(todSliderAdapterForRecycler);
                        todSliderAdapterForRecycler.notifyDataSetChanged();
                    }

                    } catch (JSONException e) {
                        // A parse failure only logs the stack trace. Whatever was built up to that
                        // point stays, and the user sees no message.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // Network errors from this request are ignored, which leaves the slider empty.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        }
    }

    /**
     * Loads the notes for one offer type with a GET whose body is an empty JSON object. The reply
     * is a JSON array. From each element, the array named after todid is read, and each entry's
     * "note" becomes a TodNoteModel appended to todNoteModel. The list is never cleared here, so a
     * second call adds the same notes again.
     */
    public void getTodDetails(int todid){
        Map<String, Object> params = new HashMap<>();

        MyJsonArrayRequest jsonObjectRequest = new MyJsonArrayRequest(Request.Method.GET,API.TOD_DETAILS,new JSONObject(params), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                JSONArray jsonArray1;
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // The key is "TOD" followed by todid. Any other todid has no notes.
                        if (todid == 1) {
                           // An element without this key throws, and the catch below then skips
                           // every later element as well.
                           jsonArray1 = jsonObject.getJSONArray("TOD1");
                        } else if (todid == 2) {
                            jsonArray1 = jsonObject.getJSONArray("TOD2");
                        } else if (todid == 3) {
                            jsonArray1 = jsonObject.getJSONArray("TOD3");
                        } else if (todid == 5) {
                            jsonArray1 = jsonObject.getJSONArray("TOD5");
                        } else if (todid == 6) {
                            jsonArray1 = jsonObject.getJSONArray("TOD6");
                        }
                         else if (todid == 7) {
                            jsonArray1 = jsonObject.getJSONArray("TOD7");
                        } else {
                            // Types without notes get an empty array, so the loop below adds
                            // nothing.
                            jsonArray1 = new JSONArray();
                        }

                        Log.d("Restaurantlist",jsonArray.toString());

                    Log.e("Tod",jsonArray.toString());

                   for (int j = 0; j < jsonArray1.length(); j++) {
                       JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                       Log.e("Notes",jsonObject1.getString("note"));
                       TodNoteModel todModel = new TodNoteModel();
                       todModel.setNote(jsonObject1.getString("note"));
                       todNoteModel.add(todModel);

                       // The adapter is attached inside the loop, so the notes list gets an
                       // adapter only once at least one note exists.
                       detailbottomsheet.setAdapter(todNoteAdapter);
                       todNoteAdapter.notifyDataSetChanged();
                    }

                }

                    } catch(JSONException e){
                        e.printStackTrace();
                    }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The fragment may have been detached by the time the error arrives. getContext
                // then returns null and no toast is shown.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // The timeout is 5000 ms with one retry. With a multiplier of 1.0, Volley adds the full
        // timeout again for the retry, so the second attempt waits 10000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onclickOffer(int Tod, String catid, String title, String desc, JSONObject jsonObject) {

        GetDealOfTheDay(desc,catid);

    }

    @Override
    public void onclickOffernew(int Tod,String catid,String title,String desc,JSONObject jsonObject) {

        GetDealOfTheDay(desc,catid);
    }

    /**
     * Posts the restaurant id and the tapped category id, and unlike the other requests it runs
     * without checking for a Firebase user. The whole response goes to OfferInfoBottomSheet
     * together with desc, a first argument of 0, the empty cartList and "menu".
     */
    private void GetDealOfTheDay(String desc,String cat_id) {

            Map<String, Object> params = new HashMap<>();
            params.put("restaurant_id", restaurant_id);
            params.put("category_id", cat_id);

            Log.e("Test", new JSONObject(params).toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.getDealOfTheDayCatInfo, new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                            ob = new OfferInfoBottomSheet(0, response, cartList, "menu",desc);
                            // getActivity is null once the sheet is detached. The resulting
                            // exception is caught below, and the deal sheet is simply not shown.
                            ob.show(getActivity().getSupportFragmentManager(), "DealOfTheDay");


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }, new Response.ErrorListener() {
                // Errors are ignored, so a failed tap shows nothing.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Requires a signed-in Firebase user. It posts the order id with type 2. Only a successful
     * response closes this sheet and asks the host to reload its menu; errors leave the sheet open
     * with no message.
     */
    public void switch_offer(){
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("order_id",order_id);
            params.put("type",2);
            Log.e("Params",new Gson().toJson(params));
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.SWITCH_OFFER, new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("Response", response.toString());
                    dismiss();
                    happyHourInterface.ReloadMenu();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);



        }
    }

    @Override
    public void onclick(int Tod,String title,String desc) {

    }

    /**
     * A Volley request that sends a JSON object as the body but parses the reply as a JSON array,
     * which is the shape getTodDetails reads.
     */
    public class MyJsonArrayRequest extends JsonRequest<JSONArray> {

        /**
         * Creates a new request.
         * @param method the HTTP method to use
         * @param url URL to fetch the JSON at
         * @param jsonRequest A {@link JSONObject} to post with the request. Null is allowed and
         *   indicates no parameters will be posted along with request.
         * @param listener Listener to receive the JSON response
         * @param errorListener Error listener, or null to ignore errors.
         */
        public MyJsonArrayRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
            super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
                    errorListener);
        }

        @Override
        protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
            try {
                String jsonString =
                        new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                return Response.success(new JSONArray(jsonString),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }

    }

}
