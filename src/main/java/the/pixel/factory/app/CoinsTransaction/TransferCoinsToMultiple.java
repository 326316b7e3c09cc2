/*
 * Lets the signed-in user share half of one restaurant order's points, rounded up, with several
 * people at once, chosen from registered friends fetched from the server and from the phone's
 * contacts. Restaurant details and points come either from the launching intent or from two server
 * requests, and both paths fill the fields that TransferPearCoins later posts. Every resume
 * refetches the friend list, then either asks for contacts permission or merges device contacts
 * into the same list the adapter shows. Row taps report back through onClickFriend, which keeps
 * the selected numbers, and send posts them only when coins is non-zero and at least one number is
 * picked. Back and the back icon both open a confirmation dialog instead of leaving directly.
 */
package the.pixel.factory.app.CoinsTransaction;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import the.pixel.factory.app.AppController;
import the.pixel.factory.app.CoinsTransaction.Adapters.MultiSelectionFriendsAdapter;
import the.pixel.factory.app.CoinsTransaction.Interface.FriendsInterface;
import the.pixel.factory.app.CoinsTransaction.Model.FriendsModel;
import the.pixel.factory.app.R;
import the.pixel.factory.app.RestaurantList;
import the.pixel.factory.app.Test.API;
import the.pixel.factory.app.Test.PrefManager;

/**
 * Serves as the FriendsInterface callback for its own adapter, so row taps land in onClickFriend.
 */
public class TransferCoinsToMultiple extends AppCompatActivity implements FriendsInterface {

    RecyclerView recycler_view;
    MultiSelectionFriendsAdapter friendsAdapter;
    List<FriendsModel> friendsModels;
    TextView permissionerror,toolbar_title,location,points,restaurant_name,numbercount;
    ImageView contactlist,backicon;
    ImageView circleImageView;
    /**
     * Selected recipients, each stored as "+91" followed by the bare number and posted as the
     * friends array; a refetch of the list leaves this list as it is, since only friendsModels and
     * matchcontact are cleared.
     */
    ArrayList<String> contactnumbers;
    EditText coinstotransfer;
    EditText contactnumber,search;
    private String[] PERMISSIONS;
    FragmentManager manager;
    Button send;
    /**
     * Registered friends' phones with "+91" removed, so synccontacts can compare them against
     * normalized 10-digit contact numbers and leave them out.
     */
    ArrayList<String> matchcontact;
    PrefManager prefManager;
    /**
     * Coins to send: half the order's points rounded up, e.g. 7 points gives ceil(3.5) = 4. Stays
     * 0 until the intent or getCoins sets it, and send refuses to post while it is 0.
     */
    double coins = 0;
    /**
     * Order the coins come from, taken from the intent or overwritten by getCoins; posted as
     * order_id.
     */
    String order_id = "";
    /**
     * Shows at most two decimals and drops trailing zeros, so 7.0 shows as "7" and 7.5 as "7.5".
     */
    DecimalFormat form = new DecimalFormat("#.##");
    /**
     * Restaurant image URL, name and location, filled from the intent or by GetRestaurantDetails
     * and sent back in the transfer request.
     */
    String img,rname,loc;
    Dialog dialog;
    /**
     * Limits the permission prompt from the denied branch to once per activity instance, because
     * each prompt's close triggers another resume and fetch.
     */
    boolean permissionAsked = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate, so the list is rebuilt
        // whenever the screen comes back to the front.
        prepareListfromServer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transafer_coins_to_multiple);
        friendsModels = new ArrayList<>();
        contactnumbers = new ArrayList<>();
        matchcontact = new ArrayList<>();
        PERMISSIONS = new String[]{Manifest.permission.READ_CONTACTS};


        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        permissionerror = (TextView) findViewById(R.id.permissionerror);
        contactlist = findViewById(R.id.imageView36);
        restaurant_name = findViewById(R.id.textView91);
        points = findViewById(R.id.points);
        location = findViewById(R.id.textView93);
        coinstotransfer = findViewById(R.id.coinstotransfer);
        contactnumber = findViewById(R.id.editText);
        send = findViewById(R.id.send);
        search = findViewById(R.id.search);

        backicon = (ImageView) findViewById(R.id.backicon);
        backicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showpopup();
            }
        });
        toolbar_title = findViewById(R.id.toolbar_title);
        numbercount = findViewById(R.id.numbercount);
        toolbar_title.setText("Share peAR Coins");
        circleImageView = findViewById(R.id.circleImageView);
        // The adapter is given friendsModels itself, so adding to that list and notifying is how
        // new rows appear.
        friendsAdapter = new MultiSelectionFriendsAdapter(this, friendsModels,this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(layoutManager);
        prefManager = new PrefManager(this);
        manager = getSupportFragmentManager();

        // The launching intent must carry a "screen" extra; from the restaurant list, details and
        // points arrive as extras, otherwise they are fetched from the server.
        if (getIntent().getStringExtra("screen").equals("Restaurantlist")){
            location.setText(getIntent().getStringExtra("restaurant_location"));
            loc = getIntent().getStringExtra("restaurant_location");
            order_id = getIntent().getStringExtra("order_id");
            rname = getIntent().getStringExtra("restaurant_name");
            img = getIntent().getStringExtra("restaurant_image");
            Glide.with(getApplicationContext()).load(getIntent().getStringExtra("restaurant_image")).into(circleImageView);
            restaurant_name.setText(getIntent().getStringExtra("restaurant_name"));
            // The shown points keep the full value while coins holds the rounded-up half, e.g. 9
            // points shows "9" and sends 5.
            coins = Math.ceil(getIntent().getDoubleExtra("points_earned",0)/2);
            points.setText(form.format(getIntent().getDoubleExtra("points_earned",0)));
        }else {
            GetRestaurantDetails();
            getCoins();
        }
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero means the points have not arrived yet or were zero, so the tap refetches
                // them instead of sending.
                if (coins == 0){
                    Toast.makeText(getApplicationContext(),"Something went wrong please try again..",Toast.LENGTH_LONG).show();
                    getCoins();
                }else {
                    if (contactnumbers.size() == 0){
                        Toast.makeText(getApplicationContext(),"Select atleast 1 contact to share..",Toast.LENGTH_LONG).show();
                    }else {
                        TransferPearCoins();
                    }

                }

            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Always filters the full friendsModels list, so deleting characters widens the
                // result again.
                ArrayList<FriendsModel> filterlist = filter(friendsModels,String.valueOf(s));
                friendsAdapter.setfilter(filterlist);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Keeps entries whose name contains the text anywhere or whose phone starts with it, ignoring
     * case; "987" matches the phone 9876543210 but "654" does not. Empty text keeps every entry.
     */
    private ArrayList<FriendsModel> filter(List<FriendsModel> txtlist,String text){
        text = text.toLowerCase();
        ArrayList<FriendsModel> filterlist = new ArrayList<>();
        for (FriendsModel model : txtlist){
            String namesearch = model.getUser_name().toLowerCase();
            String phonesearch = model.getUser_phone().toLowerCase();
            if (namesearch.contains(text) || phonesearch.startsWith(text)){
                filterlist.add(model);
            }
        }
        return filterlist;
    }

    public void prepareListfromServer(){

        // Expects a signed-in user, since getCurrentUser returns null when nobody is signed in.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        HashMap<String , Object> params = new HashMap<>();
        params.put("user_id",user.getUid());

        Log.e("Parameters", new JSONObject(params).toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.GET_FRIENDS_LIST, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Both lists are emptied first because this runs on every resume and would
                    // otherwise repeat every friend.
                    friendsModels.clear();
                    matchcontact.clear();
                    Log.d("Restaurantlist",response.toString());
                    JSONArray array = response.getJSONArray("friends");
                    for (int i = 0; i < array.length(); i++){
                        JSONObject jsonObject = array.getJSONObject(i);
                        FriendsModel models = new FriendsModel();
                        models.setUser_id(jsonObject.getString("user_id"));
                        models.setUser_fcm(jsonObject.getString("user_fcm"));
                        models.setUser_phone(jsonObject.getString("user_phone"));
                        // Stored without "+91" so it lines up with the 10-digit form synccontacts
                        // produces.
                        matchcontact.add(jsonObject.getString("user_phone").replace("+91", ""));
                        models.setUser_name(jsonObject.getString("user_name"));
                        // Server entries are flagged as registered; contact entries added later
                        // are flagged false.
                        models.setPear_user(true);
                        friendsModels.add(models);
                        recycler_view.setAdapter(friendsAdapter);
                        friendsAdapter.notifyDataSetChanged();
                    }
                    // Device contacts are appended only after the server friends are loaded, so
                    // registered friends always come first in the list.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
                        permissionerror.setVisibility(View.VISIBLE);
                        // Denied is PERMISSION_DENIED, so the request branch below is never reached: ask here,
                        // once per screen, since closing the prompt resumes and refetches.
                        if (!permissionAsked) {
                            permissionAsked = true;
                            ActivityCompat.requestPermissions(TransferCoinsToMultiple.this, PERMISSIONS, 101);
                        }
                    } else if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        // Contacts are merged only after the loop above, so matchcontact already
                        // holds every registered phone to exclude.
                        permissionerror.setVisibility(View.GONE);
                        Log.e("Here 2","yes");
                        synccontacts();
                    } else if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        permissionerror.setVisibility(View.GONE);
                        ActivityCompat.requestPermissions(TransferCoinsToMultiple.this, PERMISSIONS,
                                101);
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clears the not-touchable window flag; friendsModels is only cleared on success,
                // so a failed fetch leaves the list as it was.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
        // Gives each attempt a 5000 ms timeout with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(request);
    }

    public void TransferPearCoins(){
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        HashMap<String , Object> params = new HashMap<>();
        params.put("user_id",user.getUid());
        params.put("order_id",order_id);
        // The JSONObject(Map) constructor writes this list of selected numbers as a JSON array.
        params.put("friends",contactnumbers);
        // Taken straight from the "id" extra, 0 when it is missing.
        params.put("restaurant_id",getIntent().getIntExtra("id", 0));
        params.put("restaurant_name",rname);
        params.put("restaurant_location",loc);
        params.put("restaurant_image",img);
        // This is the rounded-up half computed from points_earned, not the full points.
        params.put("points_transferred",coins);
        params.put("transfer_type", 3);

        Log.e("Parameters", new JSONObject(params).toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.Transfer_coins_to_multiple, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Refreshes coins and order_id, then opens the success screen with the amount sent
                // and closes this one.
                getCoins();
                Intent intent = new Intent(getApplicationContext(),TransferSuccessful.class);
                intent.putExtra("name","Friends");
                intent.putExtra("coins",coins);
                intent.putExtra("screen","multiple");
                startActivity(intent);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Stays on this screen with the selection intact so the user can send again.
                Toast.makeText(getApplicationContext(),"Coins could not be shared, please try again..",Toast.LENGTH_LONG).show();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onClickFriend(int number, String numbers,boolean ischecked) {
        // Friends from the server carry "+91" already; contacts come without it.
        numbers = numbers.replace("+91", "");
        // Both sources end up in the same form, "+919876543210" and "9876543210" each giving
        // "+919876543210", so remove finds exactly the string add stored.
        if (ischecked){
            contactnumbers.add("+91" + numbers);
        }else {
            // Removing a number that was never added changes nothing.
            contactnumbers.remove("+91" + numbers);
        }

        Log.e("Selected numbers",""+ contactnumbers.size());
        // The counter hides again once the last selection is cleared.
        if (contactnumbers.size() > 0){
            numbercount.setVisibility(View.VISIBLE);
            numbercount.setText(contactnumbers.size() + " Contacts selected");
        }else {
            numbercount.setVisibility(View.GONE);
        }

    }

    public void GetRestaurantDetails(){
        HashMap<String,Object> params = new HashMap<>();
        params.put("restaurant_id",getIntent().getIntExtra("id",0));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.GET_RESTAURANT_INFORMATION, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Details sit under a "restaurant" object with keys Location, Name and
                    // restaurant_image; a missing key throws there and leaves the fields after it
                    // unset.
                    JSONObject jsonObject = response.getJSONObject("restaurant");
                    location.setText(jsonObject.getString("Location"));
                    loc = jsonObject.getString("Location");
                    rname = jsonObject.getString("Name");
                    img = jsonObject.getString("restaurant_image");
                    Glide.with(getApplicationContext()).load(jsonObject.getString("restaurant_image")).into(circleImageView);
                    restaurant_name.setText(jsonObject.getString("Name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored, so loc, rname and img keep whatever they held.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Only the contact id, display name and number columns are read from each phone row.
     */
    private static final String[] PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER};

    /**
     * Reads every phone row, strips it to 10 digits and adds one non-registered entry per number
     * that differs from the row before it and is not a registered friend's. "+91 98765-43210" and
     * "098765 43210" both become "9876543210".
     */
    public void synccontacts(){
        ArrayList<String> phoneNumberList = new ArrayList<>();
        Set<String> supportSet = new HashSet<>();
        Cursor c = getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                        , PROJECTION, null, null, null);
        if (c != null) {
            try {
                // Holds the last accepted 10-digit number, so only back-to-back repeats are
                // caught.
                String previous = "";

                final int numberIndex =
                        c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                final int nameIndex =
                        c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

                while (c.moveToNext()) {
                    // A row whose number is null throws at the first check and is skipped by the
                    // catch below.
                    String number = c.getString(numberIndex);
                    boolean isSame = false;
                    try {
                        // Normalize to a bare 10-digit number without country code or separators
                        if (number.startsWith("+91")){
                            number = number.replace("+91", "");
                        }
                        // Separators are removed after the prefix, so "+91-98765-43210" becomes
                        // "-98765-43210" and then "9876543210".
                        if (number.contains(" ")){
                            number = number.replace(" ","");
                        }
                        if (number.contains("-")){
                            number = number.replace("-","");
                        }
                        // Only one leading zero is removed, so a number still 11 digits long
                        // afterwards fails the length check.
                        if (number.startsWith("0")){
                            number = number.substring(1);
                        }
                        friendsAdapter.notifyDataSetChanged();
                        // Anything not exactly 10 digits after normalizing, such as a short code
                        // like "12345", is left out.
                        if (number.length() == 10){

                            // Skip consecutive duplicate rows of the same number, and numbers
                            // already listed as registered friends
                            isSame = previous.equals(number);
                            if (!isSame && !matchcontact.contains(number)) {
                                phoneNumberList.add(number);
                                FriendsModel model = new FriendsModel();
                                model.setUser_name(c.getString(nameIndex));
                                model.setUser_phone(number);
                                model.setPear_user(false);
                                friendsModels.add(model);
                                recycler_view.setAdapter(friendsAdapter);
                            }
                            // previous advances on every 10-digit row, including skipped ones.
                            previous = number;

                        }
                    } catch (RuntimeException r) {

                    }
                }

            } finally {
                // The cursor is closed even when a row throws something the inner catch does not
                // handle.
                c.close();
            }
            supportSet.addAll(phoneNumberList);
            phoneNumberList.clear();
            phoneNumberList.addAll(supportSet);
        }

    }

    public void getCoins(){
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // With no signed-in user nothing is requested and coins keeps its value.
        if (user != null){
            HashMap<String , Object> params = new HashMap<>();
            params.put("user_id",user.getUid());
            // The body is a JSON object but the reply is a JSON array, hence the custom request
            // type.
            MyJsonArrayRequest arrayRequest = new MyJsonArrayRequest(Request.Method.POST, API.REVIEW_ITEMS, new JSONObject(params), new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    // Each element overwrites coins, order_id and the shown points, so the last
                    // element wins; an empty array changes nothing.
                    for (int i = 0; i < response.length(); i++){
                        try {
                            JSONObject jsonObject  = response.getJSONObject(i);
                            coins = Math.ceil(jsonObject.getDouble("points_earned")/2);
                            order_id = jsonObject.getString("_id");
                            points.setText(""+jsonObject.getDouble("points_earned"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            AppController.getInstance().addToRequestQueue(arrayRequest);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 101 is the request code passed by both requestPermissions calls.
        if (requestCode == 101) {
            // The real permission state is checked rather than grantResults, and contacts are
            // merged only when it is granted.
            if (grantResults.length > 0) {

                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Here 2","yes");
                    synccontacts();
                }
            }

        }
    }

    /**
     * Sends a JSON object body, or none when given null, and parses the reply as a JSON array
     * using the charset from the response headers, with the default protocol charset as fallback.
     * Encoding and JSON failures come back as ParseError through the error listener.
     */
    public class MyJsonArrayRequest extends JsonRequest<JSONArray> {

        public MyJsonArrayRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
            super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
        }

        @Override
        protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
            try {
                String jsonString = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                // Cache headers from the response travel with the parsed array.
                return Response.success(new JSONArray(jsonString),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; the dialog's buttons decide.
        showpopup();
    }

    /**
     * Builds a fresh dialog on each call that back presses and outside taps can't dismiss, so one
     * of its two buttons must be pressed.
     */
    public void showpopup(){
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.transfercoinconfirmationpopup);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        Button closebtn = (Button)dialog.findViewById(R.id.close);
        Button sharebtn = (Button)dialog.findViewById(R.id.share);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Close returns to RestaurantList as a new task with the back stack cleared,
                // passing "Class" set to "Success".
                Intent intent = new Intent(TransferCoinsToMultiple.this, RestaurantList.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("Class", "Success");
                startActivity(intent);
                finish();
            }
        });
        sharebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share only closes the dialog and stays on this screen.
                dialog.dismiss();
            }
        });
        // Full width with height fitted to the content, on a transparent window background.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
}
