/*
 * Shows an offer sheet: a horizontal slider of offer cards above a vertical list of notes that the
 * server keeps for each offer type, plus a proceed button. The creator passes a restaurant, an
 * order, one card's image, title and description, an offer type number and a callback;
 * onCreateDialog builds both lists, seeds the slider with that card and starts getTodDetails,
 * whose top-level array response is read by the inner MyJsonArrayRequest. Proceed either posts an
 * offer switch for the order and then asks the callback to reload the menu, or just closes and
 * asks it to refresh. prepareListfromServer can rebuild the slider from the restaurant's offer
 * data and auto-scroll it on a Timer that onDestroy cancels, and the offer callbacks fetch
 * category details into an OfferInfoBottomSheet. Every request goes through AppController's queue,
 * and the responses write into the shared lists and adapters.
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
import androidx.recyclerview.widget.SnapHelper;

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
import com.google.firebase.auth.FirebaseUser;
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

/**
 * The sheet is also the TodNoteInterface handed to the slider adapter in onCreateDialog. Of its
 * three callbacks, only the two offer ones do any work.
 */
public class HappyHourBottomsheet extends BottomSheetDialogFragment implements TodNoteInterface {

    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Vertical list that shows the notes in todNoteModel through todNoteAdapter.
     */
    RecyclerView detailbottomsheet;
    /**
     * Notes are appended here by each getTodDetails response, and nothing in this class clears the
     * list, so every call adds to the notes already shown.
     */
    List<TodNoteModel> todNoteModel;

    TodNoteAdapter todNoteAdapter;
    /**
     * Horizontal manager of the slider. The auto-scroll timer reads the first fully visible
     * position from it, so it has to be the manager set on recyclerview.
     */
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerview;
    /**
     * Cards behind the slider adapter. onCreateDialog seeds exactly one, tier offers append to the
     * list, and special offers replace its contents with a single card.
     */
    List<TodSliderItem> todSliderItems;
    TodSliderAdapterForRecycler todSliderAdapterForRecycler;
    /**
     * Sent as restaurant_id in the offer lookup and in the deal-of-the-day request.
     */
    int restaurant_id;
    /**
     * Sent as order_id by switch_offer.
     */
    String order_id;
    /**
     * Created empty in onCreateDialog and passed unchanged to every OfferInfoBottomSheet opened
     * here.
     */
    private List<Orders> cartList;

    ConstraintLayout parent;
    Button proceed;
    /**
     * Supplied by the full constructor and called after proceed, so it must be non-null whenever
     * proceed can be pressed.
     */
    HappyHourInterface happyHourInterface;
    /**
     * Holds the most recent offer sheet opened by GetDealOfTheDay and is replaced on each
     * successful response.
     */
    OfferInfoBottomSheet ob;
    /**
     * Image, description and title of the card that onCreateDialog seeds the slider with.
     */
    String image,description,title;
    /**
     * Offer type number; getTodDetails uses it to choose which "TOD<n>" note array to read.
     */
    int TOD;
    /**
     * Chooses what proceed does: true posts an offer switch first, false only closes and
     * refreshes.
     */
    boolean callapi;
    /**
     * Created only when a tier offer yields more than one card, and otherwise null, which is why
     * onDestroy checks it before cancelling.
     */
    Timer timer;
    @Override
    public void onStart()
    {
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
     * The fragment framework needs a public no-argument constructor to re-create the sheet. An
     * instance built this way has only default field values, and onCreate dismisses it for that
     * reason.
     */
    public HappyHourBottomsheet() {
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
     * Only stores the values. Nothing is built or requested until the framework calls
     * onCreateDialog.
     */
    public HappyHourBottomsheet(int restaurant_id, String order_id, String image, String description, String title, int tod, boolean callapi, HappyHourInterface happyHourInterface) {
        this.restaurant_id = restaurant_id;
        this.order_id = order_id;
        this.happyHourInterface = happyHourInterface;
        this.image=image;
        this.description=description;
        this.title=title;
        this.TOD=tod;
        this.callapi=callapi;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomSheetDialogFragment creates a BottomSheetDialog here, so the cast holds.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.happy_hour_bottom_sheet, null);
        parent=view.findViewById(R.id.parent1);
        recyclerview=view.findViewById(R.id.recyclerview);
        dialog.setContentView(view);
        // Runs after setContentView because only then is the view's parent the sheet container.
        // BottomSheetBehavior.from throws when the given view's layout params carry no
        // BottomSheetBehavior.
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        todSliderItems=new ArrayList<>();
        todNoteModel=new ArrayList<>();
        cartList=new ArrayList<>();
        detailbottomsheet=(RecyclerView)view.findViewById(R.id.detailbottomsheet);
        proceed=view.findViewById(R.id.proceed);
        // This local vertical manager is for the notes list and shadows the field; the field
        // assigned next is the horizontal one the slider and its timer use.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        detailbottomsheet.setLayoutManager(linearLayoutManager);
        todNoteAdapter=new TodNoteAdapter(getContext(),todNoteModel);
        this.linearLayoutManager=new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerview.setLayoutManager(this.linearLayoutManager);
        // Passing this makes the sheet the adapter's callback target for the offer taps handled
        // below.
        todSliderAdapterForRecycler = new TodSliderAdapterForRecycler(getContext(), todSliderItems,this);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With callapi set, the sheet stays open until switch_offer succeeds. Otherwise it
                // closes at once and the callback refreshes.
                if (callapi) { switch_offer();}
                else{dismiss();
                    happyHourInterface.Refresh();
                }
            }
        });
         // Clearing first means the slider starts with exactly one card, built from the
         // constructor's image, title, description and offer type, with banner type 1.
         todSliderItems.clear();
        TodSliderItem todSliderItem=new TodSliderItem();
        todSliderItem.setImageUrl(image);
        todSliderItem.setTitle(title);
        todSliderItem.setDescription(description);
        todSliderItem.setTod(TOD);
        todSliderItem.setBanner_type(1);
        todSliderItems.add(todSliderItem);
        recyclerview.setAdapter(todSliderAdapterForRecycler);
        todSliderAdapterForRecycler.notifyDataSetChanged();
        // Notes load asynchronously, so the notes list stays empty until the response arrives or
        // the request fails.
        getTodDetails(TOD);
        return dialog;
    }


    /**
     * Posts the restaurant id to the offer lookup and turns the reply into slider cards according
     * to its TOD. Types 5 and 6 append live tier entries and may start auto-scrolling, while types
     * 1, 7, 2 and 3 replace the slider with one special card. With no signed-in Firebase user,
     * nothing is sent.
     */
    public void prepareListfromServer() {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        
        if (currentUser != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("restaurant_id",restaurant_id);
            // Logs the request body, for example {"restaurant_id":12} when restaurant_id is 12.
            Log.e("Params", new Gson().toJson(params));

            JsonObjectRequest putRequest=new JsonObjectRequest( Request.Method.POST, API.GET_OFFER_BY_ID, new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject result) {

                            try {
                                // Starts a note load for the server's TOD. It appends to any notes
                                // already loaded, including those from onCreateDialog's own call.
                                getTodDetails(result.getInt("TOD"));
                                // Both free_item_tier and free_category_tier are read before TOD
                                // is compared, so the reply must hold both arrays whatever its
                                // type. A missing one throws and skips every later step.
                                JSONArray items_list = result.getJSONArray("free_item_tier");
                                // Type 5 builds one card per live item entry, storing that entry's
                                // item_id as the card's item id.
                                if(items_list.length()>0 && result.getInt("TOD")==5){
                                    for (int i=0;i<items_list.length();i++){
                                        JSONObject jsonitem = items_list.getJSONObject(i);
                                        // An entry whose live flag is false adds no card.
                                        if(jsonitem.getBoolean("live")){
                                            TodSliderItem todSliderItem=new TodSliderItem();
                                            todSliderItem.setItem_id(jsonitem.getString("item_id"));
                                            todSliderItem.setImageUrl(jsonitem.getString("image"));
                                            todSliderItem.setValue(jsonitem.getDouble("value"));
                                            todSliderItem.setDescription(jsonitem.getString("description"));
                                            todSliderItem.setTitle(jsonitem.getString("title"));
                                            todSliderItem.setTod(result.getInt("TOD"));
                                            todSliderItem.setSpecial_discount_banner(jsonitem.getString("banner"));
                                            if(!jsonitem.getString("banner").equals("") && !jsonitem.getString("banner").equals("url")){
                                                todSliderItem.setBanner_type(1);
                                            }
                                            else{
                                                todSliderItem.setBanner_type(1);
                                            }
                                            // Cards are appended rather than replacing the list,
                                            // so any card already in the slider stays first.
                                            todSliderItems.add(todSliderItem);

                                        }
                                    }
                                    // Setting the adapter again before notifying makes the slider
                                    // rebind to the grown list.
                                    recyclerview.setAdapter(todSliderAdapterForRecycler);
                                    todSliderAdapterForRecycler.notifyDataSetChanged();
                                    // A single card needs no scrolling. With two or more, the snap
                                    // helper settles each scroll on one card and the timer starts.
                                    if(todSliderItems.size()>1) {
                                        SnapHelper snapHelper = new LinearSnapHelper();
                                        snapHelper.attachToRecyclerView(recyclerview);
                                        timer = new Timer();
                                        // The timer runs on its own background thread, so each
                                        // tick posts the scroll to the view's UI thread. The first
                                        // tick comes at once, then one every 4000 ms.
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                recyclerview.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Steps forward one card and wraps to the start at
                                                        // the last one. With three cards, the first fully
                                                        // visible position goes 0, 1, 2 and then back to 0.
                                                        // When no card is fully visible the position is -1,
                                                        // which is below the last index, so the scroll goes
                                                        // to 0.
                                                        if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() < (todSliderAdapterForRecycler.getItemCount() - 1)) {
                                                            linearLayoutManager.smoothScrollToPosition(recyclerview, new RecyclerView.State(), linearLayoutManager.findFirstCompletelyVisibleItemPosition() + 1);
                                                        } else if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == (todSliderAdapterForRecycler.getItemCount() - 1)) {
                                                            linearLayoutManager.smoothScrollToPosition(recyclerview, new RecyclerView.State(), 0);
                                                        }
                                                    }
                                                });
                                            }
                                        }, 0L, 4000L);
                                    }
                                }
                                // Type 6 builds cards from live category entries, storing each
                                // category_id as the card's item id.
                                JSONArray categories_list = result.getJSONArray("free_category_tier");
                                if(categories_list.length()>0 && result.getInt("TOD")==6){
                                    for (int i=0;i<categories_list.length();i++){
                                        JSONObject jsonitem = categories_list.getJSONObject(i);
                                        if(jsonitem.getBoolean("live")){
                                            TodSliderItem todSliderItem=new TodSliderItem();
                                            todSliderItem.setItem_id(jsonitem.getString("category_id"));
                                            todSliderItem.setImageUrl(jsonitem.getString("image"));
                                            todSliderItem.setValue(jsonitem.getDouble("value"));
                                            todSliderItem.setTitle(jsonitem.getString("title"));
                                            todSliderItem.setTod(result.getInt("TOD"));
                                            todSliderItem.setDescription(jsonitem.getString("description"));
                                            todSliderItem.setSpecial_discount_banner(jsonitem.getString("banner"));
                                            if(!jsonitem.getString("banner").equals("") && !jsonitem.getString("banner").equals("url")){
                                                todSliderItem.setBanner_type(1);
                                            }
                                            else{
                                                todSliderItem.setBanner_type(1);
                                            }
                                            todSliderItems.add(todSliderItem);
                                        }
                                    }
                                    recyclerview.setAdapter(todSliderAdapterForRecycler);
                                    todSliderAdapterForRecycler.notifyDataSetChanged();
                                    // Same auto-scroll setup as for item tiers. It runs only when
                                    // the category entries leave more than one card.
                                    if(todSliderItems.size()>1) {
                                        SnapHelper snapHelper = new LinearSnapHelper();
                                        snapHelper.attachToRecyclerView(recyclerview);
                                        timer = new Timer();
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                recyclerview.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() < (todSliderAdapterForRecycler.getItemCount() - 1)) {
                                                            linearLayoutManager.smoothScrollToPosition(recyclerview, new RecyclerView.State(), linearLayoutManager.findFirstCompletelyVisibleItemPosition() + 1);
                                                        } else if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == (todSliderAdapterForRecycler.getItemCount() - 1)) {
                                                            linearLayoutManager.smoothScrollToPosition(recyclerview, new RecyclerView.State(), 0);
                                                        }
                                                    }
                                                });
                                            }
                                        }, 0L, 4000L);
                                    }
                                }
                                // Types 1, 7, 2 and 3 each clear the slider and show one card
                                // built from the special_* fields. This drops the seeded card and
                                // any tier cards added before it.
                                if(result.getInt("TOD")==1){
                                    todSliderItems.clear();
                                TodSliderItem todSliderItem1=new TodSliderItem();
                                todSliderItem1.setImageUrl(result.getString("special_discount_image"));
                                todSliderItem1.setTitle(result.getString("special_title"));
                                todSliderItem1.setDescription(result.getString("special_description"));
                                todSliderItem1.setTod(result.getInt("TOD"));
                                todSliderItem1.setSpecial_discount_banner(result.getString("special_discount_banner"));
                                if(!result.getString("special_discount_banner").equals("") && !result.getString("special_discount_banner").equals("url")){
                                    todSliderItem1.setBanner_type(1);
                                }
                                else{
                                    todSliderItem1.setBanner_type(1);
                                }
                                todSliderItems.add(todSliderItem1);
                                recyclerview.setAdapter(todSliderAdapterForRecycler);
                                todSliderAdapterForRecycler.notifyDataSetChanged();}
                                else if(result.getInt("TOD")==7){
                                        todSliderItems.clear();
                                        TodSliderItem todSliderItem1=new TodSliderItem();
                                        todSliderItem1.setImageUrl(result.getString("special_discount_image"));
                                        todSliderItem1.setTitle(result.getString("special_title"));
                                        todSliderItem1.setDescription(result.getString("special_description"));
                                        todSliderItem1.setTod(result.getInt("TOD"));
                                        todSliderItem1.setSpecial_discount_banner(result.getString("special_discount_banner"));
                                        if(!result.getString("special_discount_banner").equals("") && !result.getString("special_discount_banner").equals("url")){
                                            todSliderItem1.setBanner_type(1);
                                        }
                                        else{
                                            todSliderItem1.setBanner_type(1);
                                        }
                                        todSliderItems.add(todSliderItem1);
                                        recyclerview.setAdapter(todSliderAdapterForRecycler);
                                        todSliderAdapterForRecycler.notifyDataSetChanged();

                                }
                                else if(result.getInt("TOD")==2){
                                    todSliderItems.clear();
                                    TodSliderItem todSliderItem1=new TodSliderItem();
                                    todSliderItem1.setImageUrl(result.getString("special_discount_image"));
                                    todSliderItem1.setTod(result.getInt("TOD"));
                                    todSliderItem1.setTitle(result.getString("special_title"));
                                    todSliderItem1.setDescription(result.getString("special_description"));
                                    todSliderItem1.setSpecial_discount_banner(result.getString("special_discount_banner"));
                                    if(!result.getString("special_discount_banner").equals("") && !result.getString("special_discount_banner").equals("url")){
                                        todSliderItem1.setBanner_type(1);
                                    }
                                    else{
                                        todSliderItem1.setBanner_type(1);
                                    }
                                    todSliderItems.add(todSliderItem1);
                                    recyclerview.setAdapter(todSliderAdapterForRecycler);
                                    todSliderAdapterForRecycler.notifyDataSetChanged();
                                }
                                else if(result.getInt("TOD")==3){
                                    todSliderItems.clear();
                                    TodSliderItem todSliderItem1=new TodSliderItem();
                                    todSliderItem1.setImageUrl(result.getString("special_discount_image"));
                                    todSliderItem1.setTod(result.getInt("TOD"));
                                    todSliderItem1.setTitle(result.getString("special_title"));
                                    todSliderItem1.setDescription(result.getString("special_description"));
                                    todSliderItem1.setSpecial_discount_banner(result.getString("special_discount_banner"));
                                    if(!result.getString("special_discount_banner").equals("") && !result.getString("special_discount_banner").equals("url")){
                                        todSliderItem1.setBanner_type(1);
                                    }
                                    else{
                                        todSliderItem1.setBanner_type(1);
                                    }
                                    todSliderItems.add(todSliderItem1);
                                    recyclerview.setAdapter(todSliderAdapterForRecycler);
                                    todSliderAdapterForRecycler.notifyDataSetChanged();
                                }

                            } catch (JSONException e) {
                                // A missing key or wrong type ends parsing here. Cards added
                                // before the failure stay in the list, though the adapter may not
                                // have been notified of them.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                // A network failure is ignored, and the slider keeps whatever it already shows.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            AppController.getInstance().addToRequestQueue(putRequest);
        }
    }


    /**
     * Fetches every offer type's notes and appends the ones for the given type to the notes list.
     * The parameter shadows the field, so callers can ask for a type other than the one the sheet
     * was opened with.
     */
    public void getTodDetails( int TOD) {
        // The map stays empty, so the body sent with this GET is "{}".
        Map<String, Object> params = new HashMap<String, Object>();

        // A custom request is used because the endpoint returns a top-level JSON array, which
        // JsonObjectRequest cannot parse.
        MyJsonArrayRequest jsArrayRequest = new MyJsonArrayRequest(Request.Method.GET, API.TOD_DETAILS, new JSONObject(params),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Each array element may contribute notes. Notes from every element
                            // are appended in order.
                            for(int i=0;i<response.length();i++){
                                JSONObject ob=response.getJSONObject(i);
                                JSONArray notes = new JSONArray();
                                // Only TOD values 1, 2, 3, 5, 6 and 7 select a note array, and
                                // any other value has no notes. Each response object must carry
                                // the chosen "TOD<n>" key, or the JSONException ends the loop with
                                // the notes added so far kept.
                                if(TOD==1){
                                   notes=ob.getJSONArray("TOD1");
                                }
                                else if(TOD==2){
                                     notes=ob.getJSONArray("TOD2");
                                }
                                else if(TOD==3){
                                    notes=ob.getJSONArray("TOD3");
                                }
                                else if(TOD==5){
                                    notes=ob.getJSONArray("TOD5");
                                }
                                else if(TOD==6){
                                    notes=ob.getJSONArray("TOD6");
                                }
                                else if(TOD==7){
                                    notes=ob.getJSONArray("TOD7");
                                }
                                // Both logs print the whole response once per element, not the
                                // single element being read.
                                Log.d("Restaurantlist",response.toString());
                                Log.e("Tod",response.toString());
                                    // Each entry's "note" string becomes one TodNoteModel. For
                                    // type 2 and a response
                                    // [{"TOD2":[{"note":"a"},{"note":"b"}]}], this appends two
                                    // notes, a then b.
                                    for(int j=0;j<notes.length();j++){
                                        JSONObject ob1=notes.getJSONObject(j);
                                        Log.e("Notes",ob1.getString("note"));
                                        TodNoteModel t=new TodNoteModel();
                                        t.setNote(ob1.getString("note"));
                                        todNoteModel.add(t);
                                        // The adapter is set and notified once per note, so the
                                        // list redraws as each note is appended.
                                        detailbottomsheet.setAdapter(todNoteAdapter);
                                        todNoteAdapter.notifyDataSetChanged();
                                    }

                           }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The response can arrive after the sheet has been detached, when getContext() is
                // null and no toast can be shown.
                if (getContext() != null) {
                    Toast.makeText(getContext(),"Oops! There might be a connection issue. Please try again!",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Each attempt waits up to 5000 ms, with Volley's default retry count and backoff
        // multiplier.
        jsArrayRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsArrayRequest);
    }

    /**
     * Plain card taps are accepted but do nothing in this sheet.
     */
    @Override
    public void onclick(int Tod ,String title,String desc) {

    }

    /**
     * Only desc and catid are used. The type, title and JSON argument are ignored, and catid is
     * sent as the category id.
     */
    @Override
    public void onclickOffer(int Tod,String catid,String title,String desc,JSONObject ch) {

        GetDealOfTheDay(desc,catid);
    }

    /**
     * Behaves exactly like onclickOffer.
     */
    @Override
    public void onclickOffernew(int Tod, String catid, String title, String desc, JSONObject ch) {
        GetDealOfTheDay(desc,catid);
    }

    /**
     * Posts the restaurant and category ids and, on success, opens an OfferInfoBottomSheet built
     * from the reply. Failures are silent, so a tap may show nothing.
     */
    private void GetDealOfTheDay(String desc,String cat_id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("restaurant_id",restaurant_id);
        params.put("category_id",cat_id);
        Log.e("Test",new JSONObject(params).toString());
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, API.getDealOfTheDayCatInfo, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Besides the reply, the sheet gets 0, the empty cartList, the string
                            // "menu" and the tapped card's description.
                            ob=new OfferInfoBottomSheet(0,response,cartList,"menu",desc);
                            // If this sheet has been detached, getActivity() returns null and the
                            // resulting exception is caught by the handler below, so no offer
                            // sheet opens.
                            ob.show(getActivity().getSupportFragmentManager(),"DealOfTheDay");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }

    /**
     * Posts the order id to the switch-offer endpoint and, once it succeeds, closes the sheet and
     * asks the callback to reload the menu. With no signed-in Firebase user, nothing is sent and
     * the sheet stays open.
     */
    public void switch_offer() {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
       
        if (currentUser != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("order_id", order_id);
            // The offer type sent is always 1, whatever TOD the sheet shows.
            params.put("type",1);
            Log.e("Params", new Gson().toJson(params));

            JsonObjectRequest putRequest=new JsonObjectRequest(Request.Method.POST, API.SWITCH_OFFER, new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject result) {
                            Log.e("Response",result.toString());
                            // The sheet closes before the callback runs, and the reply body is
                            // only logged.
                            dismiss();
                            happyHourInterface.ReloadMenu();
                        }
                    }, new Response.ErrorListener() {
                // On failure the sheet stays open, so the user can press proceed again.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            AppController.getInstance().addToRequestQueue(putRequest);
        }
    }

    /**
     * Volley request that sends an optional JSON object body and parses the response body as a
     * JSONArray. It is used by getTodDetails.
     */
    public class MyJsonArrayRequest extends JsonRequest<JSONArray> {

        public MyJsonArrayRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
            // A null request object sends no body, while any other object is sent as its string
            // form.
            super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
        }

        @Override
        protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from the response's Content-Type header. PROTOCOL_CHARSET is
                // used when the header names none.
                String jsonString = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                // Cache headers are parsed so Volley's cache can store and serve the response
                // according to them.
                return Response.success(new JSONArray(jsonString),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                // Both failure kinds become a ParseError, which reaches the request's error
                // listener. For getTodDetails that means the connection toast.
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }


    }

   

}
