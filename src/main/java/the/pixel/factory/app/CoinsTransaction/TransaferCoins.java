/*
 * Runs a screen for sending coins to another user's phone number for one business. The business
 * name, location, image and id arrive as intent extras. On creation it sends two POST requests
 * through the shared AppController queue, keyed by the signed-in Firebase user's uid: one loads
 * the friends list into the RecyclerView, the other loads the coin balance into `coins`. The
 * recipient's number is typed in, filled from the contact bottom sheet (which needs READ_CONTACTS,
 * requested with code 101) or filled by tapping a friend. The send button validates the amount
 * against `coins`, then `TransferPearCoins` posts the transfer and opens TransferSuccessful.
 */
package the.pixel.factory.app.CoinsTransaction;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import the.pixel.factory.app.AppController;
import the.pixel.factory.app.CoinsTransaction.Adapters.FriendsAdapter;
import the.pixel.factory.app.CoinsTransaction.Interface.FriendsInterface;
import the.pixel.factory.app.CoinsTransaction.Model.FriendsModel;
import the.pixel.factory.app.R;
import the.pixel.factory.app.Test.API;
import the.pixel.factory.app.Test.PrefManager;

public class TransaferCoins extends AppCompatActivity implements FriendsInterface {
    RecyclerView recycler_view;
    FriendsAdapter friendsAdapter;
    /**
     * Owned by this activity and handed to FriendsAdapter in onCreate, so rows appended here
     * appear once the adapter is notified.
     */
    List<FriendsModel> friendsModels;
    ImageView contactlist,circleImageView,back;
    TextView restaurant_name,location,permissionerror,toolbar_title;
    EditText coinstotransfer,contactnumber;
    private String[] PERMISSIONS;
    /**
     * Set in onCreate and used by both the click handler and onRequestPermissionsResult to show
     * the contact sheet, so neither may run before onCreate.
     */
    FragmentManager manager;
    Button send;
    PrefManager prefManager;
    TextView points;
    /**
     * Balance for this business as last returned by getCoins, 0 until that response arrives. The
     * send handler caps a transfer at half of it.
     */
    double  coins=0;
    /**
     * Acts only on request code 101, the READ_CONTACTS request. The permission is re-read with
     * checkSelfPermission instead of grantResults[0]. An empty grantResults, which means the
     * request was interrupted, leaves the screen as it is.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0
                        && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Here 2","yes");
                    ContactListBottomSheet dialogFragment = new ContactListBottomSheet(this);
                    dialogFragment.show(manager, "update");
                }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transafer_coins);

        // The single permission asked for whenever the contact sheet is opened without access.
        PERMISSIONS = new String[]{Manifest.permission.READ_CONTACTS};
        friendsModels=new ArrayList<>();
        recycler_view=findViewById(R.id.recycler_view);
        contactlist=findViewById(R.id.imageView36);
        restaurant_name=findViewById(R.id.textView91);
        points=findViewById(R.id.points);
        location=findViewById(R.id.textView93);
        coinstotransfer=findViewById(R.id.coinstotransfer);
        contactnumber=findViewById(R.id.editText);
        send=findViewById(R.id.send);
        back=findViewById(R.id.backicon);
        permissionerror=findViewById(R.id.permissionerror);
        toolbar_title=findViewById(R.id.toolbar_title);
        toolbar_title.setText("Transfer peAR Coins");
        circleImageView=findViewById(R.id.circleImageView);
        friendsAdapter=new FriendsAdapter(this,friendsModels,this);
        final LinearLayoutManager linearLayoutManager_draft
                = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(linearLayoutManager_draft);
        prefManager=new PrefManager(this);
        manager=getSupportFragmentManager();
        // Both requests start here and run asynchronously, so the list and the balance can arrive
        // in either order, and after the listeners below are attached.
        prepareListfromServer();
        getCoins();
        back.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }
        );
        contactlist.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            // Chooses among three branches based on the current READ_CONTACTS
                            // state. Only the granted branch opens the sheet directly; otherwise
                            // the sheet opens from onRequestPermissionsResult after the user
                            // answers.
                            if (ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED){
                                permissionerror.setVisibility(View.VISIBLE);
                                // Denied is PERMISSION_DENIED, so the request below this chain is never reached: ask here.
                                ActivityCompat.requestPermissions(TransaferCoins.this,PERMISSIONS,101);
                            }
                            else if (ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED){
                                permissionerror.setVisibility(View.GONE);
                                Log.e("Here 2","yes");
                        ContactListBottomSheet dialogFragment = new ContactListBottomSheet(TransaferCoins.this);
                        dialogFragment.show(manager, "update");
                            }
                            else if (ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
                                permissionerror.setVisibility(View.GONE);
                                ActivityCompat.requestPermissions(TransaferCoins.this,PERMISSIONS,101);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            Log.e("Here 3","yes");

                        }

                    }
                }
        );
        send.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks run in order and the first failure sets an error on its field and
                        // stops. The order is empty amount, non-integer amount, amount over half
                        // the balance, empty phone, phone shorter than 10 characters.
                        if (coinstotransfer.getText().toString().trim().equals("")){
                            coinstotransfer.setError("Enter coins to send!!");
                            coinstotransfer.requestFocus();
                        }
                        else if (!isWholeNumber(coinstotransfer.getText().toString().trim())){
                            coinstotransfer.setError("Enter a valid whole number of coins!!");
                            coinstotransfer.requestFocus();
                        }
                        else if (Integer.parseInt(coinstotransfer.getText().toString().trim())>coins/2){
                            coinstotransfer.setError("You can send upto "+coins/2 +" coins only");
                            coinstotransfer.requestFocus();
                        }
                        else if (contactnumber.getText().toString().trim().equals("")){
                            contactnumber.setError("Enter contact number!!");
                            contactnumber.requestFocus();
                        }
                        else if (contactnumber.getText().toString().trim().length()>=10){
                            if (contactnumber.getText().toString().trim().length()>=10)
                            TransferPearCoins();
                            else {
                                contactnumber.setError("Invalid mobile number!!");
                                contactnumber.requestFocus();
                            }

                        }
                        else {
                            contactnumber.setError("Invalid mobile number!!");
                            contactnumber.requestFocus();
                        }

                    }
                }
        );
       // A missing "image" extra makes getStringExtra return null, so the equals call throws. The
       // catch then skips the image load; name and location have already been set by then.
       try{ restaurant_name.setText(getIntent().getStringExtra("name"));
        location.setText(getIntent().getStringExtra("location"));
        if (!getIntent().getStringExtra("image").equals(""))
            Glide.with(this).load(getIntent().getStringExtra("image")).into(circleImageView);
    }
    catch (NullPointerException npe){}
    }
    /**
     * Requires a signed-in Firebase user, because getCurrentUser returns null otherwise and getUid
     * would throw. Each call appends to friendsModels without clearing it first.
     */
    public void prepareListfromServer( ) {

        FirebaseAuth firebaseAuth=FirebaseAuth.getInstance();
        FirebaseUser firebaseUser=firebaseAuth.getCurrentUser();
        Map<String, Object> params = new HashMap<>();
        params.put("user_id",firebaseUser.getUid());
        Log.e("Parameters",new JSONObject(params
        ).toString());
        // POST request for the user's friends list
        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(Request.Method.POST, API.GET_FRIENDS_LIST, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {


                            Log.d("Restaurantlist", response.toString());
                            // Each element of "friends" must carry all four string keys. getString
                            // throws on a missing key, which ends the loop, but rows already added
                            // stay in the list.
                            JSONArray jsonArray=response.getJSONArray("friends");
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                FriendsModel friendsModel=new FriendsModel();
                                friendsModel.setUser_id(jsonObject.getString("user_id"));
                                friendsModel.setUser_fcm(jsonObject.getString("user_fcm"));
                                friendsModel.setUser_phone(jsonObject.getString("user_phone"));
                                friendsModel.setUser_name(jsonObject.getString("user_name"));

                                friendsModels.add(friendsModel);
                                recycler_view.setAdapter(friendsAdapter);
                                friendsAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request this only clears the not-touchable window flag. No message
                // is shown and the list stays as it was.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);




            }
        });
        // A 5000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);






}
    /**
     * A Volley request that posts a JSONObject body but parses the reply as a top-level JSONArray,
     * unlike JsonObjectRequest, which expects an object.
     */
    public class MyJsonArrayRequest extends JsonRequest<JSONArray> {

        /**
         * Creates a new request.
         *
         * @param method        the HTTP method to use
         * @param url           URL to fetch the JSON at
         * @param jsonRequest   A {@link JSONObject} to post with the request. Null is allowed and
         *                      indicates no parameters will be posted along with request.
         * @param listener      Listener to receive the JSON response
         * @param errorListener Error listener, or null to ignore errors
         */
        public MyJsonArrayRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONArray> listener,
                                  Response.ErrorListener errorListener) {
            // A null jsonRequest sends no body; otherwise the object's string form is posted.
            super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
        }

        @Override
        protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
            try {
                // Decodes the bytes using the charset from the Content-Type header, falling back
                // to PROTOCOL_CHARSET. An unsupported charset or malformed JSON becomes a
                // ParseError, which Volley hands to the error listener.
                String jsonString = new String(response.data,HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                return Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }
    }
    /**
     * Only called from the send handler after validation, so the amount parses as an int. A
     * missing "id" extra sends restaurant_id 0.
     */
    public void TransferPearCoins( ) {

        FirebaseAuth firebaseAuth=FirebaseAuth.getInstance();
        FirebaseUser firebaseUser=firebaseAuth.getCurrentUser();
        Map<String, Object> params = new HashMap<>();
        params.put("user_id",firebaseUser.getUid());
        // The typed ten-digit number gets the +91 prefix here. Example: "9876543210" is sent as
        // "+919876543210".
        params.put("friend_phone","+91"+contactnumber.getText().toString().trim());
        params.put("restaurant_id",getIntent().getIntExtra("id",0));
        params.put("restaurant_name",getIntent().getStringExtra("name"));
        params.put("restaurant_location",getIntent().getStringExtra("location"));
        params.put("restaurant_image",getIntent().getStringExtra("image"));
        params.put("points_transferred",Integer.parseInt(coinstotransfer.getText().toString().trim()));
        Log.e("Parameters",new JSONObject(params
        ).toString());
        // POST request to transfer coins to the given phone number
        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(Request.Method.POST, API.Transfer_coins, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    // The response body is not read; any response that parses as JSON counts as
                    // success. The balance is re-requested, the success screen gets the typed
                    // phone as "name" plus the amount, and this activity finishes.
                    @Override
                    public void onResponse(JSONObject response) {
                        getCoins();
                        Intent intent=new Intent(getApplicationContext(),TransferSuccessful.class);
                        intent.putExtra("name",contactnumber.getText().toString().trim());
                        intent.putExtra("coins",coinstotransfer.getText().toString().trim());
                        intent.putExtra("screen","normal");
                        startActivity(intent);
                        TransaferCoins.this.finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The typed amount and phone stay in their fields, so the user can press send
                // again.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Toast.makeText(TransaferCoins.this, "Coin transfer failed, please try again", Toast.LENGTH_LONG).show();




            }
        });
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);






    }

    /**
     * Accepts anything Integer.parseInt accepts, including a leading sign. Values outside the int
     * range, for example "99999999999", throw NumberFormatException and return false, so the later
     * parseInt calls on the amount cannot fail.
     */
    private boolean isWholeNumber(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Only the phone is used. Every "+91" in it is removed, so "+919876543210" fills the field as
     * "9876543210", which TransferPearCoins prefixes again. position and add are ignored.
     */
    @Override
    public void onClickFriend(int position, String phone,boolean add) {
        contactnumber.setText(phone.replace("+91",""));
    }
    /**
     * Fetches the balance for this user and the business id from the intent, using the queue's
     * default retry policy. It is called from onCreate and again after a successful transfer.
     */
    public void getCoins( ) {

        FirebaseAuth firebaseAuth=FirebaseAuth.getInstance();
        FirebaseUser firebaseUser=firebaseAuth.getCurrentUser();
        Map<String, Object> params = new HashMap<>();
        params.put("user_id",firebaseUser.getUid());
        params.put("restaurant_id",getIntent().getIntExtra("id",0));
        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(Request.Method.POST, API.get_loyalty_points, new JSONObject(params ),
                response -> {
                    try {
                        // The label shows the double's default text, for example 120 shows as
                        // "120.0". If "coins" is absent, getDouble throws before either line
                        // finishes, so coins keeps its previous value.
                        points.setText(response.getDouble("coins")+"");
                        coins=response.getDouble("coins");


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }, error -> {
                    // On failure coins stays at its last value, which is 0 if no balance was ever
                    // loaded, and every positive transfer amount is then rejected.
                    Toast.makeText(TransaferCoins.this, "Could not load your coin balance, please try again", Toast.LENGTH_LONG).show();
             });


        AppController.getInstance().addToRequestQueue(jsonArrayRequest);

    }
}
