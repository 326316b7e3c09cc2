/*
 * Shows one restaurant's page. The id from the "ID" intent extra is posted to the server, and the
 * single reply fills the header, the image carousel, the discount line, the offer slider, a
 * sectioned menu list and the category index card. onCreate builds the views and adapters once.
 * prepareListfromServer then refills the section, category and slider lists in place, so their
 * adapters keep working on the lists they were built with. The veg and egg toggles clear the lists
 * and call prepareListfromServer again, which applies the filter while parsing. Values that later
 * requests read, such as restaurant_category, coupon_block and loyaltyenabled, pass through
 * SharedPreferences by way of the static editor, while coupons, loyalty coins and per-category
 * deal details each come from their own Volley request.
 */
package the.pixel.factory.app.Test;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.ar.core.exceptions.FatalException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.moe.pushlibrary.MoEHelper;
import com.moengage.core.Properties;
import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionButton;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import the.pixel.factory.app.Adapter.CategoryAdapter;
import the.pixel.factory.app.Adapter.Horizontal_Coupon_Adapter;
import the.pixel.factory.app.Adapter.ItemAdapter;
import the.pixel.factory.app.Adapter.SectionedRecyclerAdapter;
import the.pixel.factory.app.AppController;
import the.pixel.factory.app.CategoryFragment;
import the.pixel.factory.app.GalleryView;
import the.pixel.factory.app.Interface.CategoryInterface;
import the.pixel.factory.app.InternetCheck.NoInternet;
import the.pixel.factory.app.Models.Category;
import the.pixel.factory.app.Models.Coupon;
import the.pixel.factory.app.Models.Customisation;
import the.pixel.factory.app.Models.Items;
import the.pixel.factory.app.Models.Options;
import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.Models.SectionModel;
import the.pixel.factory.app.Models.TodSliderItem;
import the.pixel.factory.app.R;
import the.pixel.factory.app.TOD.TodDetailsBottomsheet;
import the.pixel.factory.app.TOD.TodNoteInterface;
import the.pixel.factory.app.TOD.TodSliderAdapter;
import the.pixel.factory.app.TOD.TodSliderAdapterForRecycler;
import the.pixel.factory.app.bottomsheet.OfferInfoBottomSheet;

/**
 * Serves as the activity and as a listener at the same time. It passes itself to the category
 * adapter, the slider adapter and the section adapter, and receives their callbacks in the methods
 * below. It also gets connectivity changes from the availability checker it registers with in
 * onCreate.
 */
public class RestaurantInformation extends AppCompatActivity implements CategoryFragment.CategoryClickListener, InternetConnectivityListener, ARViewBottomSheet.Existapp, TodNoteInterface, CategoryInterface, CustomisationFragment.CustomisationBottomSheetListener {
    /**
     * itemsList is given a new list for each category while the menu is parsed, and each of those
     * lists becomes the rows of one section. masteritemsList gathers every kept item of every
     * category, and it is the list the search sheet receives.
     */
    private List<Items> itemsList, masteritemsList;
    ItemAdapter itemAdapter;
    private List<Category> categoryList;
    private CategoryAdapter categoryAdapter;
    /**
     * One cart list instance is handed to ItemAdapter, the search sheet and the deal bottom sheet,
     * so all three work on the same entries.
     */
    private List<Orders> cartList;
    /**
     * Given to SectionedRecyclerAdapter in onCreate, so it is only cleared and appended to and is
     * not reassigned in this class. The menu parse appends to it without clearing it, which is why
     * the veg and egg handlers clear it before they reload.
     */
    private List<SectionModel> sectionModelList;
    RecyclerView itemrecycler, couponrecycler, card_recycler_view,recycerviewtod;
    com.google.android.material.floatingactionbutton.FloatingActionButton scan;
    public static final String MyPREFERENCES = "MyPrefs";
    private List<Options> optionsList;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    LinearLayout linearLayout5;
    ConstraintLayout constraintLayout9, couponlayout, discountlayout, pointsec;
    CoordinatorLayout coordinator;
    /**
     * Static copy of the last "restaurant" object as JSON text. Each successful load overwrites
     * it.
     */
    public static String data;
    /**
     * Static, like editor below, so both belong to the class rather than to one activity instance.
     * onCreate assigns them before any code here reads them.
     */
    public static SharedPreferences sharedPreferences;
    MaterialCardView card;
    RelativeLayout progressbarlayout;
    RelativeLayout canceldialog;
    InternetAvailabilityChecker mInternetAvailabilityChecker;
    TextView cuisines, category_header;
    TextView address;
    AppBarLayout appBarLayout;
    static SharedPreferences.Editor editor;
    CarouselView carouselView;
    TextView costfortwo, discount, points, name, eggbutton, vegbutton, specialtitle, specialsubtitle;
    CircleImageView special_image;
    ImageView costinfo;
    ImageView share, back, call, plusicon, pluspspecial;
    FloatingActionButton f;
    private List<Customisation> customisationList;
    List<Coupon> filterCouponlist;
    SectionedRecyclerAdapter sectionedRecyclerAdapter;
    /**
     * Taken from the "ID" intent extra, or 0 when the extra is absent. It is sent with the menu,
     * coins and QR scanner requests and is placed in the share link.
     */
    int restaurant_id;
    int currentposition = 0;
    /**
     * Drives the slider auto-scroll. StartScroll cancels the previous timer before it makes a new
     * one, and onDestroy cancels the last one.
     */
    Timer timer;
    /**
     * Filled from restaurant_contact_1 to restaurant_contact_3 on each load. A value of "none"
     * hides that number's row in the contact dialog.
     */
    String mobile_number, mobile_number2, mobile_number3;
    Horizontal_Coupon_Adapter horizontal_coupon_adapter;
    FirebaseRemoteConfig mFirebaseRemoteConfig;
    View vegegglayout;
    TodSliderAdapter slideradapter;
    TodSliderAdapterForRecycler todSliderAdapterForRecycler;
    TodDetailsBottomsheet todDetailsSheet;
    LinearLayoutManager linearLayoutManager12;
    LinearSnapHelper linearSnapHelper;
    List<TodSliderItem> todSliderItems;
    List<String> images;
    /**
     * Running count of live AR items across all kept categories, starting at -1 so that the first
     * AR item gets 0. The parse resets it to -1 at the start of each load.
     */
    int position3denable = -1;
    /**
     * Counts the same items, but restarts at -1 for every category, so it numbers the AR items
     * within one category.
     */
    int position3dcategory = -1;
    String free_item_id = "";
    /**
     * Holds 1 while the category card and its dimming overlay are open, and 0 otherwise. The FAB,
     * the overlay tap and Scrolltoposition change it together with the card's visibility and the
     * FAB label.
     */
    int menuvisible = 0;
    private static final String INTRO_CARD = "fab_intro";
    /**
     * Menu filters. The click handlers keep at most one of the two true, and the parse reads them
     * to decide which items it keeps.
     */
    boolean veg = false;
    boolean egg = false;
    LinearLayout speciallayout;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Unregisters this listener from the availability checker and cancels the slider timer, so
     * that neither keeps calling into this activity once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInternetAvailabilityChecker != null) {
            mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Sets up the views and listeners, then starts the coins request for a signed-in user, the
     * first menu load and the remote config fetch. The menu load comes after restaurant_id is read
     * and after the slider list and slider adapter exist, because its reply fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restaurant_information);
        // init has to run before getInstance can return the checker that this activity registers
        // with.
        InternetAvailabilityChecker.init(this);
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Created once here. StartScroll attaches it to the slider list so that each auto-scroll
        // step settles on a whole card.
        linearSnapHelper=new LinearSnapHelper();

        coordinator = findViewById(R.id.coordinator);
        points = findViewById(R.id.points);
        specialtitle=findViewById(R.id.specialtitle);
        specialsubtitle=findViewById(R.id.specialsubtitle);
        special_image=findViewById(R.id.special_image);
        speciallayout=findViewById(R.id.speciallayout);
        pointsec = findViewById(R.id.pointsec);
        collapsingToolbarLayout = findViewById(R.id.collapsingtoolbar);
        constraintLayout9 = findViewById(R.id.constraintLayout9);
        itemrecycler = findViewById(R.id.recycler_view_items);
        couponrecycler = findViewById(R.id.recycler_view_coupon);
        card = findViewById(R.id.card);
        back = findViewById(R.id.back);
        card_recycler_view = findViewById(R.id.card_recycler_view);
        canceldialog = findViewById(R.id.canceldialog);
        linearLayout5 = findViewById(R.id.linearLayout5);
        cuisines = findViewById(R.id.cuisines);
        plusicon = findViewById(R.id.imageView16);
        pluspspecial = findViewById(R.id.pluspspecial);

        // The category card list does not send nested scroll events to its parent layout, so
        // scrolling it does not move the collapsing app bar.
        ViewCompat.setNestedScrollingEnabled(card_recycler_view,false);

        itemsList = new ArrayList<>();
        masteritemsList = new ArrayList<>();
        sectionModelList = new ArrayList<>();
        optionsList = new ArrayList<>();
        categoryList = new ArrayList<>();
        cartList = new ArrayList<>();
        // Assigned before SectionedRecyclerAdapter is built further down, because that constructor
        // takes it as an argument.
        fragmentManager = getSupportFragmentManager();
        carouselView = findViewById(R.id.imageView9);
        scan = findViewById(R.id.scan_fab);
        // Opens QRScanner with the "Class" and "ID" extras. restaurant_id is read when the button
        // is tapped, so it holds the intent value that is assigned later in onCreate.
        scan.setOnClickListener(view -> {
            Intent intent = new Intent(RestaurantInformation.this, QRScanner.class);
            intent.putExtra("Class", "Restaurantinfo");
            intent.putExtra("ID", restaurant_id);
            startActivity(intent);
        });
        back.setOnClickListener(v -> finish());
        progressbarlayout = findViewById(R.id.progreebarlayout);
        progressbarlayout.setVisibility(View.GONE);
        appBarLayout = findViewById(R.id.appbarlayout);
        costinfo = findViewById(R.id.cost_info);
        // Shows a fixed info dialog for cost for two. Nothing in it depends on the loaded data.
        costinfo.setOnClickListener(view -> {
            final Dialog dialog = new Dialog(RestaurantInformation.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.cost_for_two_dialog);
            dialog.show();
        });
        call = findViewById(R.id.call_restaurant);
        // Builds the contact dialog from the three numbers of the last load and hides any number
        // equal to "none". Each tap uses ACTION_DIAL, which opens the dialer with the number
        // filled in rather than placing the call.
        call.setOnClickListener(v -> {
            final Dialog dialog = new Dialog(RestaurantInformation.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.contact_dialog);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final TextView number1 = dialog.findViewById(R.id.textView76);
            final TextView number2 = dialog.findViewById(R.id.textView77);
            final TextView number3 = dialog.findViewById(R.id.textView78);
            ImageView cancel = dialog.findViewById(R.id.imageView25);
            cancel.setOnClickListener(view -> dialog.dismiss());
            number1.setText(mobile_number);
            number2.setText(mobile_number2);
            number3.setText(mobile_number3);
            if (mobile_number.equals("none")) {
                number1.setVisibility(View.GONE);
            }
            if (mobile_number2.equals("none")) {
                number2.setVisibility(View.GONE);
            }
            if (mobile_number3.equals("none")) {
                number3.setVisibility(View.GONE);
            }
            number1.setOnClickListener(view -> {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number1.getText().toString()));
                startActivity(intent);
            });
            number2.setOnClickListener(view -> {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number2.getText().toString()));
                startActivity(intent);
            });
            number3.setOnClickListener(view -> {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number3.getText().toString()));
                startActivity(intent);
            });
            dialog.show();
        });
        // The section adapter receives the menu RecyclerView itself, sectionModelList and the
        // fragment manager, with this activity as context.
        sectionedRecyclerAdapter = new SectionedRecyclerAdapter(itemrecycler, this, sectionModelList, fragmentManager);
        // Kept as a field because onScrolled and Scrolltoposition both ask it for the first
        // visible position.
        expandablelayoutmanager = new LinearLayoutManager(getApplicationContext());

        itemrecycler.setLayoutManager(expandablelayoutmanager);
        itemrecycler.setAdapter(sectionedRecyclerAdapter);
        // Keeps up to 100 off-screen rows bound, so scrolling back to them does not rebind them.
        itemrecycler.setItemViewCacheSize(100);
        itemrecycler.setDrawingCacheEnabled(true);
        itemrecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        itemAdapter = new ItemAdapter(this, itemsList, cartList);

        couponlayout = findViewById(R.id.couponlayout);

        filterCouponlist = new ArrayList<>();

        LinearLayoutManager coupounmanager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        // The coupon adapter holds filterCouponlist, which preparecouponList refills in place.
        // With a null item animator, those refills redraw without change animations.
        horizontal_coupon_adapter = new Horizontal_Coupon_Adapter(this, filterCouponlist, 1);
        couponrecycler.setLayoutManager(coupounmanager);
        couponrecycler.setItemAnimator(null);
        couponrecycler.setAdapter(horizontal_coupon_adapter);

        discountlayout = findViewById(R.id.discountlayout);
        discount = findViewById(R.id.discount);
        name = findViewById(R.id.name);
        address = findViewById(R.id.address);
        costfortwo = findViewById(R.id.cost_for_two);
        f = findViewById(R.id.custom_fab);
        f.setVisibility(View.VISIBLE);
        // Toggles the category card. Opening it shows the card and the overlay, changes the label
        // to Close and collapses the app bar. Closing it hides the card and the overlay and
        // restores the Menu label.
        f.setOnClickListener(view -> {
            if (menuvisible == 1) {
                card.setVisibility(View.GONE);
                f.setText("  Menu  ");
                menuvisible = 0;
                canceldialog.setVisibility(View.GONE);
            } else {
                card.setVisibility(View.VISIBLE);
                f.setText("  Close  ");
                menuvisible = 1;
                canceldialog.setVisibility(View.VISIBLE);
                appBarLayout.setExpanded(false);
            }
        });
        // A tap on the overlay closes an open card with an automatic transition on the coordinator
        // layout. When the card is already closed, the tap does nothing.
        canceldialog.setOnClickListener(view -> {
            if (menuvisible == 1) {
                TransitionManager.beginDelayedTransition(coordinator, null);

                card.setVisibility(View.GONE);
                f.setText("  Menu  ");
                menuvisible = 0;
                canceldialog.setVisibility(View.GONE);
            }
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        card_recycler_view.setLayoutManager(layoutManager);
        // Built with this activity as its listener. It is attached to the card list only inside
        // the menu response, once categories exist.
        categoryAdapter = new CategoryAdapter(getApplicationContext(), categoryList, this);
        // Read here, after the click handlers above are set but before getCoins and
        // prepareListfromServer send it.
        restaurant_id = getIntent().getIntExtra("ID", 0);
        // Coins are fetched only for a signed-in user, because getCoins sends the uid. Without a
        // user, the points section is hidden.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            getCoins();
        } else {
            pointsec.setVisibility(View.GONE);
        }

         vegegglayout = findViewById(R.id.searchlayout);
        ImageView searchButton=vegegglayout.findViewById(R.id.search);
        category_header = vegegglayout.findViewById(R.id.category_header);
        vegbutton = vegegglayout.findViewById(R.id.veg);
        vegbutton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        eggbutton = vegegglayout.findViewById(R.id.egg);
        // Both filter buttons start without an end drawable. Each handler adds the cross drawable
        // only while its filter is on.
        eggbutton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
//To update header title on recycler scroll

        itemrecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // Clears the header, then looks for the section whose index equals the first visible
            // adapter position, treating positions as section indexes. For example, position 3
            // puts section 3's label in the header, marks category row 3 selected and marks every
            // other row unselected. Position 0 leaves the header blank and keeps the earlier
            // selection. The row-to-section match holds because only categories that get a section
            // get a row.
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                category_header.setText("");
                for (int j = 0; j < sectionModelList.size(); j++) {
                    if (j == expandablelayoutmanager.findFirstVisibleItemPosition() && j != 0) {
                        category_header.setText(sectionModelList.get(j).getSectionLabel());
                        for (int i = 0; i < categoryList.size(); i++) {
                            if (i == j) {
                                categoryList.get(i).setSelected(true);
                            } else {
                                categoryList.get(i).setSelected(false);
                            }
                            categoryAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }

            }
        });

// Open maps app on click
        address.setOnClickListener(view -> {
            // Builds a search URL from the coordinates of the last load, which are both 0.0 before
            // any load, and targets the Maps app by class name. If no activity resolves the
            // intent, the tap does nothing.
            Uri gmmIntentUri = Uri.parse("https://www.google.com/maps/search/?api=1&query=" + latitude + "," + longitude);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(mapIntent);
            }
        });


        // Turning veg on also turns egg off. Turning veg off leaves egg off, since the two are
        // never on together. For example, with egg on, a tap on veg gives veg true and egg false.
        // The loaded lists are not filtered in place: they are cleared, and the whole menu is
        // fetched again and filtered while it is parsed.
        vegbutton.setOnClickListener(v -> {
            if (veg) {
                veg = false;
                vegbutton.setBackground(ContextCompat.getDrawable(this, R.drawable.veg_egg_shape));
                vegbutton.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            } else {
                veg = true;
                vegbutton.setBackground(ContextCompat.getDrawable(this, R.drawable.veg_shape_selected));
                vegbutton.setCompoundDrawablesWithIntrinsicBounds(null,null,ContextCompat.getDrawable(this,R.drawable.ic_cross),null);
                if (egg) {
                    egg = false;
                    eggbutton.setBackground(ContextCompat.getDrawable(this, R.drawable.veg_egg_shape));
                    eggbutton.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                }
            }
            itemsList.clear();
            sectionModelList.clear();
            prepareListfromServer();

        });

        // veg always ends false here. Tapping egg on selects egg alone, and tapping it off clears
        // both filters. Like the veg handler, it clears the lists and reloads instead of filtering
        // locally.
        eggbutton.setOnClickListener(v -> {
            if (egg) {
                egg = false;
                eggbutton.setBackground(ContextCompat.getDrawable(this, R.drawable.veg_egg_shape));
                eggbutton.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                veg = false;
                vegbutton.setBackground(ContextCompat.getDrawable(this, R.drawable.veg_egg_shape));
                vegbutton.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            } else {
                egg = true;
                eggbutton.setBackground(ContextCompat.getDrawable(this, R.drawable.egg_shape_selected));
                eggbutton.setCompoundDrawablesWithIntrinsicBounds(null,null,ContextCompat.getDrawable(this,R.drawable.ic_cross),null);
                veg = false;
                vegbutton.setBackground(ContextCompat.getDrawable(this, R.drawable.veg_egg_shape));
                vegbutton.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            }
            itemsList.clear();
            sectionModelList.clear();
            prepareListfromServer();
        });

        // Passes every item kept by the last parse, across all sections, together with the cart to
        // the search sheet as Serializable bundle values. Both fields hold ArrayList instances
        // created in onCreate.
        searchButton.setOnClickListener(v -> {
            Bundle bundle=new Bundle();

            bundle.putSerializable("masterlist",(Serializable) masteritemsList);
            bundle.putSerializable("cartlist",(Serializable)cartList);
            CustomFragmentforSearch customFragmentforSearch=new CustomFragmentforSearch();
            customFragmentforSearch.setArguments(bundle);
            customFragmentforSearch.show(fragmentManager,"CustomisationSame");
        });

        share = findViewById(R.id.share);
        // Builds a short dynamic link that carries the restaurant id and is titled with the shown
        // name and the location of the last load. If building the link fails, nothing happens. On
        // success, the analytics events and then the share sheet follow.
        share.setOnClickListener(v -> {
            String link = "https://restaurant.shopdemo.example/?ID=" + restaurant_id;
            Task<ShortDynamicLink> shortLinkTask = FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(Uri.parse(link))
                    .setDomainUriPrefix("https://restaurant.shopdemo.example/visit")
                    .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                    .setIosParameters(new DynamicLink.IosParameters.Builder("YOUR_IOS_BUNDLE_ID").setAppStoreId("YOUR_APP_STORE_ID").build())
                    .setSocialMetaTagParameters(
                            new DynamicLink.SocialMetaTagParameters.Builder()
                                    .setTitle(name.getText().toString() + ", " + location)
                                    .build())
                    .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                        }
                    })
                    .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                        @Override
                        public void onSuccess(ShortDynamicLink shortDynamicLink) {
                            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                            // Analytics events are sent only outside beta builds and only for a
                            // signed-in user; guests have none. The share sheet opens either way
                            // once the short link exists.
                            if(!API.beta && currentUser != null) {
                                Bundle params = new Bundle();
                                params.putString("UserID", currentUser.getUid());
                                params.putString("UserPhone", currentUser.getPhoneNumber());
                                params.putString("UserEmail", currentUser.getEmail());
                                params.putString("RestaurantName", sharedPreferences.getString("Restaurant_name", ""));
                                // Formats the date as day/month/year with a 24-hour clock followed
                                // by an AM/PM marker, in the device locale.
                                String timeStamp = new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date());
                                params.putString("Timestamp", timeStamp);

                                // A Guest preference of 1 sends "Guest" as the user name to the
                                // first logger. The second logger below always gets the display
                                // name.
                                if (sharedPreferences.getInt("Guest", 0) == 1) {
                                    params.putString("Username", "Guest");
                                } else {
                                    params.putString("Username", currentUser.getDisplayName());
                                }

                                AppEventsLogger logger = AppEventsLogger.newLogger(RestaurantInformation.this);
                                logger.logEvent("Restaurant_shared", params);


                                Properties p = new Properties();
                                p.addAttribute("Username", currentUser.getDisplayName())
                                        .addAttribute("UserID", currentUser.getUid()).addAttribute("UserPhone", currentUser.getPhoneNumber())
                                        .addAttribute("UserEmail", currentUser.getEmail())
                                        .addAttribute("RestaurantName", sharedPreferences.getString("Restaurant_name", ""))
                                        .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                                MoEHelper.getInstance(getApplicationContext()).trackEvent("Restaurant_shared", p);
                            }
                            // The share text joins the shown name and address, then adds the short
                            // link after a blank line.
                            Uri shortLink = shortDynamicLink.getShortLink();
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Find this restaurant on Menulens");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "Find this restaurant on Menulens! " + name.getText().toString() + ", " + address.getText().toString() + " #WatchAndOrder" + "\n\n " + shortLink.toString());
                            startActivity(sendIntent);
                        }
                    });
        });
        // Shared with the slider adapter built below. Each load clears and refills this same
        // instance.
        todSliderItems=new ArrayList<>();
        recycerviewtod=findViewById(R.id.recycerviewtod);
        linearLayoutManager12=new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false);
        recycerviewtod.setLayoutManager(linearLayoutManager12);

        // This activity is passed as the slider's callback target, so card taps come back to the
        // offer methods of this class.
        todSliderAdapterForRecycler=new TodSliderAdapterForRecycler(this,todSliderItems,this);
        // First menu load. The veg and egg toggles call it again later.
        prepareListfromServer();

        recycerviewtod.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Restart auto-scroll with a longer delay once the user drags the slider
                if (todSliderItems.size() > 1) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        timer.cancel();
                        StartScroll(10000);
                    }
                }

            }
        });
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A minimum fetch interval of 0 lets each onCreate fetch fresh values instead of reusing
        // cached ones.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful()) {
                    // Copied into preferences only when fetch and activate succeed.
                    // Scrolltoposition reads smooth_scrolling with true as the default when the
                    // value was never stored.
                    editor.putBoolean("show_loyalty_sharing", mFirebaseRemoteConfig.getBoolean("show_loyalty_sharing"));
                    editor.putBoolean("smooth_scrolling", mFirebaseRemoteConfig.getBoolean("smooth_scrolling"));
                    editor.apply();
                }
            }
        });
    }


    /**
     * Loads the restaurant and its whole menu. It is also called again after every veg or egg
     * toggle. The body always has restaurant_id and adds user_id only when someone is signed in. A
     * progress overlay is shown and the window ignores touches until onResponse has read the
     * "restaurant" object, or until the request fails.
     */
    public void prepareListfromServer() {

        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        Map<String, Object> params = new HashMap<>();
        params.put("restaurant_id", restaurant_id);
        if (currentUser != null) {
            params.put("user_id", currentUser.getUid());
        }
         progressbarlayout.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        JSONObject jsonbody = new JSONObject(params);

        // Posts the map as a JSON body. Volley delivers both listeners on the main thread, so the
        // view updates below need no thread switch.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.GET_RESTAURANT_INFORMATION, jsonbody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject newjo) {
                try {


                    JSONObject jsonObject = newjo.getJSONObject("restaurant");
                    progressbarlayout.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // These three are cleared on every load, but sectionModelList is not cleared
                    // here. The first call in onCreate starts from an empty list, and the toggles
                    // clear it before they call.
                    masteritemsList.clear();
                    itemsList.clear();
                    categoryList.clear();
                    // A reload (veg or egg toggle) builds the slider again from this response.
                    todSliderItems.clear();
                    data = jsonObject.toString();
                    // Stored before they are read. coupon_block is checked a few lines down, and
                    // restaurant_category is sent by preparecouponList. SpecialDiscount comes from
                    // the reply's top-level "SD" flag, not from the restaurant object.
                    editor.putString("restaurant_category", jsonObject.getString("restaurant_category"));
                    editor.putBoolean("coupon_block", jsonObject.getBoolean("coupon_block"));
                    editor.putBoolean("loyaltyenabled", jsonObject.getBoolean("loyalty"));
                    editor.putBoolean("SpecialDiscount",newjo.getBoolean("SD"));
                    editor.apply();



// get offers list
                    if (sharedPreferences.getInt("Guest", 0) == 1) {
                        couponlayout.setVisibility(View.GONE);
                    } else {
                        if (sharedPreferences.getBoolean("coupon_block", false)) {
                            pluspspecial.setVisibility(View.GONE);
                            couponlayout.setVisibility(View.GONE);
                        } else {
                            couponlayout.setVisibility(View.VISIBLE);
                            preparecouponList();
                        }
                    }

                    // Each live special_tier entry becomes a slider card tagged with tod 300,
                    // using its "_id" as the item id. banner_type is 1 when the banner is empty or
                    // exactly "url", and 2 for any other text: a banner of "" gives 1, and any
                    // other value gives 2. Entries that are not live are skipped.
                    if(jsonObject.getBoolean("special_tier_discount")){
                        JSONArray special_tier=jsonObject.getJSONArray("special_tier");
                        if (special_tier.length() > 0) {
                            for (int i = 0; i < special_tier.length(); i++) {
                                JSONObject offer = special_tier.getJSONObject(i);
                                if (offer.getBoolean("live")) {
                                    TodSliderItem todSliderItem=new TodSliderItem();
                                    todSliderItem.setItem_id(offer.getString("_id"));
                                    todSliderItem.setImageUrl(offer.getString("image"));
                                    todSliderItem.setValue(offer.getDouble("value"));
                                    todSliderItem.setDescription(offer.getString("description"));
                                    todSliderItem.setTitle(offer.getString("title"));
                                    todSliderItem.setTod(300);
                                    todSliderItem.setSpecial_discount_banner(offer.getString("banner"));
                                    if(offer.getString("banner").equals("")||offer.getString("banner").equals("url")){
                                        todSliderItem.setBanner_type(1);
                                    }else{
                                        todSliderItem.setBanner_type(2);
                                    }
                                    todSliderItems.add(todSliderItem);
                                }

                            }
                            // The adapter is set again and the timer restarted after each block.
                            // Since StartScroll cancels the previous timer, only the last start
                            // made during the parse keeps running.
                            recycerviewtod.setAdapter(todSliderAdapterForRecycler);
                            todSliderAdapterForRecycler.notifyDataSetChanged();
                            if(todSliderItems.size()>1){StartScroll(3000);}
                        }
                    }

                    // free_item_tier entries are tagged with tod 100 and keep their "item_id". The
                    // item scan below compares that id with the "_id" of each item in tod 100
                    // categories.
                    if(jsonObject.getBoolean("free_item")){
                        JSONArray special_tier=jsonObject.getJSONArray("free_item_tier");
                        if (special_tier.length() > 0) {
                            for (int i = 0; i < special_tier.length(); i++) {
                                JSONObject offer = special_tier.getJSONObject(i);
                                if (offer.getBoolean("live")) {
                                    TodSliderItem todSliderItem=new TodSliderItem();
                                    todSliderItem.setItem_id(offer.getString("item_id"));
                                    todSliderItem.setImageUrl(offer.getString("image"));
                                    todSliderItem.setValue(offer.getDouble("value"));
                                    todSliderItem.setDescription(offer.getString("description"));
                                    todSliderItem.setTitle(offer.getString("title"));
                                    todSliderItem.setTod(100);
                                    todSliderItem.setSpecial_discount_banner(offer.getString("banner"));
                                    if(offer.getString("banner").equals("")||offer.getString("banner").equals("url")){
                                        todSliderItem.setBanner_type(1);
                                    }else{
                                        todSliderItem.setBanner_type(2);
                                    }
                                    todSliderItems.add(todSliderItem);
                                }

                            }
                            recycerviewtod.setAdapter(todSliderAdapterForRecycler);
                            todSliderAdapterForRecycler.notifyDataSetChanged();
                            if (todSliderItems.size() > 1) {
                                StartScroll(3000);
                            }
                        }
                    }

                    // free_category_tier entries are tagged with tod 200 and keep their
                    // "category_id". The category scan below compares that id with each category's
                    // "_id".
                    if(jsonObject.getBoolean("free_category")){
                        JSONArray special_tier=jsonObject.getJSONArray("free_category_tier");
                        if (special_tier.length() > 0) {
                            for (int i = 0; i < special_tier.length(); i++) {
                                JSONObject offer = special_tier.getJSONObject(i);
                                if (offer.getBoolean("live")) {
                                    TodSliderItem todSliderItem=new TodSliderItem();
                                    todSliderItem.setItem_id(offer.getString("category_id"));
                                    todSliderItem.setImageUrl(offer.getString("image"));
                                    todSliderItem.setValue(offer.getDouble("value"));
                                    todSliderItem.setTitle(offer.getString("title"));
                                    todSliderItem.setTod(200);
                                    todSliderItem.setDescription(offer.getString("description"));
                                    todSliderItem.setSpecial_discount_banner(offer.getString("banner"));
                                    if(offer.getString("banner").equals("")||offer.getString("banner").equals("url")){
                                        todSliderItem.setBanner_type(1);
                                    }else{
                                        todSliderItem.setBanner_type(2);
                                    }
                                    todSliderItems.add(todSliderItem);
                                }

                            }
                            recycerviewtod.setAdapter(todSliderAdapterForRecycler);
                            todSliderAdapterForRecycler.notifyDataSetChanged();
                            if (todSliderItems.size() > 1) {
                                StartScroll(3000);
                            }
                        }
                    }


                    // Read without any flag check. getJSONArray throws when the key is missing,
                    // and the catch at the end then skips everything after this point. These
                    // entries take their tod from the offer itself and carry no item id. The
                    // slider order is special_tier cards, then free item cards, then free category
                    // cards, then these offers.
                    JSONArray offers= jsonObject.getJSONArray("special_offer");
                    if (offers.length() > 0) {
                        for (int i = 0; i < offers.length(); i++) {
                            JSONObject offer = offers.getJSONObject(i);
                            if (offer.getBoolean("live")) {
                                TodSliderItem todSliderItem=new TodSliderItem();
                                todSliderItem.setImageUrl(offer.getString("image"));
                                todSliderItem.setTitle(offer.getString("title"));
                                todSliderItem.setDescription(offer.getString("description"));
                                todSliderItem.setTod(offer.getInt("tod"));
                                todSliderItem.setSpecial_discount_banner(offer.getString("banner"));
                                if(offer.getString("banner").equals("")||offer.getString("banner").equals("url")){
                                    todSliderItem.setBanner_type(1);
                                }else{
                                    todSliderItem.setBanner_type(2);
                                }
                                todSliderItems.add(todSliderItem);
                                // The slider section is made visible here for live special_offer
                                // entries and in the tod 100 item scan below. The three tier
                                // blocks above do not change its visibility.
                                speciallayout.setVisibility(View.VISIBLE);
                                recycerviewtod.setAdapter(todSliderAdapterForRecycler);
                                todSliderAdapterForRecycler.notifyDataSetChanged();



                            }

                        }
                        // Counts the whole slider, so cards from the tier blocks also count toward
                        // the two cards needed for auto-scroll.
                        if(todSliderItems.size()>1) {
                            StartScroll(3000);
                        }
                    }
                    setRestaurantDiscount(jsonObject);
                    // Uses INVISIBLE rather than GONE, so the hidden buttons still take their
                    // space in the search row.
                    if (jsonObject.getString("restaurant_type").equals("1")) {
                        vegbutton.setVisibility(View.INVISIBLE);
                        eggbutton.setVisibility(View.INVISIBLE);
                    } else {
                        vegbutton.setVisibility(View.VISIBLE);
                        eggbutton.setVisibility(View.VISIBLE);
                    }

                    name.setText(jsonObject.getString("Name"));
                    cuisines.setText(jsonObject.getString("Cuisines"));
                    address.setText(jsonObject.getString("restaurant_address"));
                    // Stored in fields for later taps: the coordinates for the maps link, the
                    // contacts for the call dialog and the location for the share title.
                    latitude = jsonObject.getDouble("latitude");
                    longitude = jsonObject.getDouble("longitude");
                    mobile_number =jsonObject.getString("restaurant_contact_1");
                    mobile_number2 =jsonObject.getString("restaurant_contact_2");
                    mobile_number3 = jsonObject.getString("restaurant_contact_3");
                    location = jsonObject.getString("Location");
                    // For example, a costForTwo of 800 shows "Cost for two ₹800".
                    costfortwo.setText("Cost for two " + "\u20B9" + String.valueOf(jsonObject.getInt("costForTwo")));
                    editor.putString("Restaurant_name", jsonObject.getString("Name"));
                    editor.putBoolean("hasOrdering", jsonObject.getBoolean("hasOrdering"));
                    editor.apply();
                    // optJSONArray returns null for a missing or non-array key. When both arrays
                    // exist, food and ambience images alternate and the rest of the longer list
                    // follows. Food [F0,F1,F2] with ambience [A0] gives F0, A0, F1, F2, and food
                    // [F0] with ambience [A0,A1] gives F0, A0, A1. When neither exists, the single
                    // restaurant_image is shown.
                    JSONArray food_images = jsonObject.optJSONArray("foodImages");
                    JSONArray ambience_images = jsonObject.optJSONArray("ambienceImages");
                    ArrayList<String> imageslist = new ArrayList<>();
                    if (ambience_images != null && food_images != null) {
                        for (int i = 0; i < food_images.length(); i++) {
                            imageslist.add(food_images.getString(i));
                            if (ambience_images.length() > i) {
                                imageslist.add(ambience_images.getString(i));
                            }
                        }
                        if (ambience_images.length() > food_images.length()) {
                            for (int i = food_images.length(); i < ambience_images.length(); i++) {
                                imageslist.add(ambience_images.getString(i));
                            }
                        }
                    } else if (ambience_images == null && food_images != null) {
                        for (int i = 0; i < food_images.length(); i++) {
                            imageslist.add(food_images.getString(i));
                        }
                    } else if (ambience_images != null && food_images == null) {
                        for (int i = 0; i < ambience_images.length(); i++) {
                            imageslist.add(ambience_images.getString(i));
                        }
                    } else {
                        imageslist.add(jsonObject.getString("restaurant_image"));
                    }

                    // Each page loads its URL with Glide, caching both the source and the resized
                    // image on disk. Tapping a page opens GalleryView with the whole list and that
                    // page's index.
                    carouselView.setImageListener(new ImageListener() {
                        @Override
                        public void setImageForPosition(int position, ImageView imageView) {
                            RequestBuilder<Drawable> v =
                                    Glide.with(RestaurantInformation.this)
                                            .load(imageslist.get(position))
                                            .fitCenter()
                                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                            v.into(imageView);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent galleryintent = new Intent(getApplicationContext(), GalleryView.class);
                                    galleryintent.putStringArrayListExtra("imagelist", imageslist);
                                    galleryintent.putExtra("position", position);
                                    startActivity(galleryintent);
                                }
                            });
                        }
                    });
                    // One page per merged image. When neither array exists, the list holds only
                    // restaurant_image, so there is a single page.
                    carouselView.setPageCount(imageslist.size());
                    carouselView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    // Counts live categories from -1, so the first live category gets 0. A live
                    // category still counts when its tod is 6 or when no items are kept from it.
                    // For example, the sequence live, not live, live gives 0 and 1, and the
                    // category that is not live adds no row.
                    int livecategoryID=-1;
                    // The AR count starts again with each load, as the veg or egg reload builds
                    // the lists again.
                    position3denable=-1;
                    JSONArray jsonArray = jsonObject.getJSONArray("Categories");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json_objectinner = jsonArray.getJSONObject(i);
                        // Runs only when the restaurant object's own special_discount flag is set,
                        // which is separate from the top-level "SD" flag. Each tod 200 category is
                        // compared by "_id" with the slider cards not yet found. A match stores
                        // the whole category JSON on the card and marks the card found, so a card
                        // matches at most one category.
                        if ((jsonObject.getBoolean("special_discount")&&json_objectinner.getInt("tod")==200)) {
                            Log.e("Condition","2");
                            Log.e("Slider Item Size",""+todSliderItems.size());
                            for (int l = 0; l < todSliderItems.size(); l++) {
                                if(!todSliderItems.get(l).isItemfound()){
                                if(json_objectinner.getString("_id").equals(todSliderItems.get(l).getItem_id())){

                                        todSliderItems.get(l).setCategoryObject(jsonArray.getJSONObject(i));
                                    todSliderItems.get(l).setItemfound(true);
                                }

                                }

                            }
                            recycerviewtod.setAdapter(todSliderAdapterForRecycler);
                            todSliderAdapterForRecycler.notifyDataSetChanged();

                        }
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A fresh list for each category, so each SectionModel keeps its own rows.
                        itemsList = new ArrayList<>();
//fetch category and set section model
                        JSONObject categories = jsonArray.getJSONObject(i);
                        if (categories.getBoolean("Live")) {
                            livecategoryID=livecategoryID+1;
                        }
                        // Restarts for each category while position3denable keeps counting. For
                        // example, a category A holding an AR item, a plain item and another AR
                        // item gives (0,0), (0,0) and (1,1). A following category B whose first
                        // item is AR gives (2,0). Each item takes the current counts whether or
                        // not it is AR itself, and a plain item before any AR item gets -1.
                        position3dcategory=-1;
                        // This first pass over the items only does the tod 100 check. The menu
                        // rows are built in the second pass below.
                        for (int l = 0; l < categories.getJSONArray("Items").length(); l++) {
                            customisationList = new ArrayList<>();
                            optionsList = new ArrayList<>();

                            JSONObject items = categories.getJSONArray("Items").getJSONObject(l);
                            // With the top-level "SD" flag, tod 100 categories are checked item by
                            // item against the free_item_tier slider entries. Live and non-live
                            // items are both checked. A match gets the item's name and is marked
                            // found. special_offer entries have no item_id and never match.
                            if (categories.getInt("tod")==100 && newjo.getBoolean("SD")) {
                                for (int ll = 0; ll < todSliderItems.size(); ll++) {
                                    if (!todSliderItems.get(ll).isItemfound()) {
                                        Log.e("ASD",""+categories.getInt("tod")+newjo.getBoolean("SD")+todSliderItems.size());
                                        if (items.getString("_id").equals(todSliderItems.get(ll).getItem_id())) {
                                            Log.e("ASDQ",""+categories.getInt("tod")+newjo.getBoolean("SD")+todSliderItems.size());
                                            todSliderItems.get(ll).setItemfound(true);
                                            todSliderItems.get(ll).setItemName(items.getString("Name"));
                                        }
                                        // Shown each time a card that is not yet found is checked,
                                        // whether or not it matches, so any tod 100 category
                                        // scanned with "SD" set shows the slider section while
                                        // some card is still unmatched.
                                        speciallayout.setVisibility(View.VISIBLE);
                                    }
                                }
                                recycerviewtod.setAdapter(todSliderAdapterForRecycler);
                                todSliderAdapterForRecycler.notifyDataSetChanged();

                            }
                        }
                        // Only live categories whose tod is not 6 get menu rows, and only those with
                        // items left get a section and a category entry.
                        if(categories.getBoolean("Live") && categories.getInt("tod") != 6) {
                            JSONArray itemsjson= categories.getJSONArray("Items");
                            for (int l = 0; l < itemsjson.length(); l++) {

//fetching all customisations into customisationlist
                                customisationList = new ArrayList<>();
                                optionsList = new ArrayList<>();

//adding items to the master list
//fetch rich options into options list

                               JSONObject items = itemsjson.getJSONObject(l);


                                // Items that are not live are dropped entirely and do not advance
                                // the AR counts.
                                if (items.getBoolean("Live")) {
                                    if (items.getBoolean("AR")) {
                                        position3dcategory=position3dcategory+1;
                                        position3denable = position3denable + 1;
                                    }



                                    // Only live groups are kept, and each gets a new options list
                                    // holding its live options. A live group whose options are all
                                    // not live is still added, with an empty list. Each option's
                                    // price is read with getInt.
                                    JSONArray ja = items.getJSONArray("Customisation");
                                    if (!ja.toString().equals("[]")) {
                                        for (int ii = 0; ii < ja.length(); ii++) {
                                            optionsList = new ArrayList<>();
                                            JSONObject customisationjsonobject = ja.getJSONObject(ii);
                                            if (customisationjsonobject.getBoolean("Live")) {

                                                String name = customisationjsonobject.getString("Name");

                                                int max = customisationjsonobject.getInt("max");
                                                int min = customisationjsonobject.getInt("min");
                                                JSONArray optionsarray = customisationjsonobject.getJSONArray("Options");
                                                for (int j = 0; j < optionsarray.length(); j++) {
                                                    JSONObject optionsjson = optionsarray.getJSONObject(j);
                                                    if (optionsjson.getBoolean("Live")) {
                                                        Options options = new Options(optionsjson.getString("Name"), optionsjson.getInt("Price"), optionsjson.getString("option_type"));
                                                        optionsList.add(options);
                                                    }

                                                }

                                                Customisation customisation = new Customisation(name, optionsList, max, min);
                                                customisationList.add(customisation);
                                            }
                                        }
                                    } else {
                                        // An empty "[]" array leaves the item with empty
                                        // customisation and option lists.
                                        customisationList.clear();
                                        optionsList.clear();

                                    }

                                    // Filters by item_type. With veg set, only "1" is kept; with
                                    // egg set, "2" and "3" are kept; with neither set, every live
                                    // item is kept. Every branch builds the same Items arguments
                                    // apart from the price field.
                                    if (veg) {
                                        if (items.getString("item_type").equals("1")) {
                                            Items item;
                                            if (sharedPreferences.getBoolean("hasAC", false)) {
                                                // The hasAC preference chooses AcPrice over Price,
                                                // and it is false when absent. The i passed here is
                                                // the category's index in the whole Categories
                                                // array, including categories that are not live, not
                                                // the index of the row.
                                                item = new Items(position3denable, position3dcategory, items.getString("_id"), items.getString("Name"), items.getDouble("AcPrice"), items.getString("Description"), 0, " ", categories.getString("Category_name"), customisationList, items.getBoolean("AR"), items.getString("item_image"), i, items.getString("item_type"), items.getString("model_android"), categories.getString("_id"), items.getInt("gst"), items.getInt("vat"), items.getInt("rating"), items.getInt("nor"), categories.getInt("discountPercentage"), categories.getDouble("discountValue"), categories.getBoolean("specialDiscount"), categories.getInt("tod"),items.getBoolean("Jain"),items.getBoolean("Chefs_special"),items.getBoolean("Gluten_free"),items.getBoolean("Vegan"),items.getBoolean("Best_seller"),items.getBoolean("Seasonal"),items.getBoolean("drinks"),categories.getBoolean("recommended"),items.getString("print_area"));
                                            } else {
                                                item = new Items(position3denable, position3dcategory, items.getString("_id"), items.getString("Name"), items.getDouble("Price"), items.getString("Description"), 0, " ", categories.getString("Category_name"), customisationList, items.getBoolean("AR"), items.getString("item_image"), i, items.getString("item_type"), items.getString("model_android"), categories.getString("_id"), items.getInt("gst"), items.getInt("vat"), items.getInt("rating"), items.getInt("nor"), categories.getInt("discountPercentage"), categories.getDouble("discountValue"), categories.getBoolean("specialDiscount"), categories.getInt("tod"),items.getBoolean("Jain"),items.getBoolean("Chefs_special"),items.getBoolean("Gluten_free"),items.getBoolean("Vegan"),items.getBoolean("Best_seller"),items.getBoolean("Seasonal"),items.getBoolean("drinks"),categories.getBoolean("recommended"),items.getString("print_area"));
                                            }
                                            itemsList.add(item);
                                            masteritemsList.add(item);
                                        }




                                    } else if (egg) {
                                        if (items.getString("item_type").equals("3") || items.getString("item_type").equals("2")) {
                                            Items item;
                                            if (sharedPreferences.getBoolean("hasAC", false)) {
                                                item = new Items(position3denable, position3dcategory, items.getString("_id"), items.getString("Name"), items.getDouble("AcPrice"), items.getString("Description"), 0, " ", categories.getString("Category_name"), customisationList, items.getBoolean("AR"), items.getString("item_image"), i, items.getString("item_type"), items.getString("model_android"), categories.getString("_id"), items.getInt("gst"), items.getInt("vat"), items.getInt("rating"), items.getInt("nor"), categories.getInt("discountPercentage"), categories.getDouble("discountValue"), categories.getBoolean("specialDiscount"), categories.getInt("tod"),items.getBoolean("Jain"),items.getBoolean("Chefs_special"),items.getBoolean("Gluten_free"),items.getBoolean("Vegan"),items.getBoolean("Best_seller"),items.getBoolean("Seasonal"),items.getBoolean("drinks"),categories.getBoolean("recommended"),items.getString("print_area"));
                                            } else {
                                                item = new Items(position3denable, position3dcategory, items.getString("_id"), items.getString("Name"), items.getDouble("Price"), items.getString("Description"), 0, " ", categories.getString("Category_name"), customisationList, items.getBoolean("AR"), items.getString("item_image"), i, items.getString("item_type"), items.getString("model_android"), categories.getString("_id"), items.getInt("gst"), items.getInt("vat"), items.getInt("rating"), items.getInt("nor"), categories.getInt("discountPercentage"), categories.getDouble("discountValue"), categories.getBoolean("specialDiscount"), categories.getInt("tod"),items.getBoolean("Jain"),items.getBoolean("Chefs_special"),items.getBoolean("Gluten_free"),items.getBoolean("Vegan"),items.getBoolean("Best_seller"),items.getBoolean("Seasonal"),items.getBoolean("drinks"),categories.getBoolean("recommended"),items.getString("print_area"));
                                            }
                                            itemsList.add(item);
                                            masteritemsList.add(item);
                                        }

                                    } else {
                                        Items item;
                                        if (sharedPreferences.getBoolean("hasAC", false)) {

                                            item = new Items(position3denable, position3dcategory, items.getString("_id"), items.getString("Name"), items.getDouble("AcPrice"), items.getString("Description"), 0, " ", categories.getString("Category_name"), customisationList, items.getBoolean("AR"), items.getString("item_image"), i, items.getString("item_type"), items.getString("model_android"), categories.getString("_id"), items.getInt("gst"), items.getInt("vat"), items.getInt("rating"), items.getInt("nor"), categories.getInt("discountPercentage"), categories.getDouble("discountValue"), categories.getBoolean("specialDiscount"), categories.getInt("tod"),items.getBoolean("Jain"),items.getBoolean("Chefs_special"),items.getBoolean("Gluten_free"),items.getBoolean("Vegan"),items.getBoolean("Best_seller"),items.getBoolean("Seasonal"),items.getBoolean("drinks"),categories.getBoolean("recommended"),items.getString("print_area"));
                                        } else {
                                            item = new Items(position3denable, position3dcategory, items.getString("_id"), items.getString("Name"), items.getDouble("Price"), items.getString("Description"), 0, " ", categories.getString("Category_name"), customisationList, items.getBoolean("AR"), items.getString("item_image"), i, items.getString("item_type"), items.getString("model_android"), categories.getString("_id"), items.getInt("gst"), items.getInt("vat"), items.getInt("rating"), items.getInt("nor"), categories.getInt("discountPercentage"), categories.getDouble("discountValue"), categories.getBoolean("specialDiscount"), categories.getInt("tod"),items.getBoolean("Jain"),items.getBoolean("Chefs_special"),items.getBoolean("Gluten_free"),items.getBoolean("Vegan"),items.getBoolean("Best_seller"),items.getBoolean("Seasonal"),items.getBoolean("drinks"),categories.getBoolean("recommended"),items.getString("print_area"));
                                        }
                                        itemsList.add(item);
                                        masteritemsList.add(item);
                                    }


                                }
                            }


                            // A section and a category row are added only when the filter kept
                            // some items. The flag after recommended is false only when this
                            // category is the last entry of the Categories array, regardless of
                            // what the earlier categories kept.
                            if (itemsList.size() > 0) {
                                if (i != jsonArray.length() - 1) {
                                    sectionModelList.add(new SectionModel(categories.getString("Category_name"), itemsList, categories.getBoolean("recommended"),true, categories.getInt("discountPercentage"), categories.getDouble("discountValue"), categories.getBoolean("specialDiscount"), categories.getInt("tod")));
                                } else {
                                    sectionModelList.add(new SectionModel(categories.getString("Category_name"), itemsList, categories.getBoolean("recommended"),false, categories.getInt("discountPercentage"), categories.getDouble("discountValue"), categories.getBoolean("specialDiscount"), categories.getInt("tod")));

                                }

                                // Only a category with a section gets a row in the category card,
                                // so a row's index is its section's index in the menu list.
                                Category category = new Category(categories.getString("Category_name"), itemsList.size(), livecategoryID,false,categories.getBoolean("specialDiscount"),categories.getInt("tod"),categories.getInt("discountPercentage"),categories.getInt("discountValue"));
                                categoryList.add(category);
                            }
                            // Attached and refreshed for each live category that is not tod 6,
                            // inside the loop. The section adapter is refreshed once, after the
                            // loop.
                            card_recycler_view.setAdapter(categoryAdapter);
                            categoryAdapter.notifyDataSetChanged();
                        }
                    }
                    sectionedRecyclerAdapter.notifyDataSetChanged();
                }
                catch (JSONException e) {
                    // A missing or mistyped key ends the parse here, and whatever was appended
                    // before that point stays in the lists.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request, the overlay is removed and touches are allowed again. The
                // lists keep what they held, which is nothing after a toggle.
                progressbarlayout.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
        // Sent through the app's shared request queue.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    String location;
    FragmentManager fragmentManager;


    LinearLayoutManager expandablelayoutmanager;
    double longitude, latitude;


    /**
     * Starts a Timer that first fires after time ms and then every 4000 ms: 3000 after a load,
     * 10000 after the user drags. Each step runs on the main thread. The snap helper makes each
     * slide settle centred.
     */
    private void StartScroll(int time) {
        // Attaching the same helper to the same list again has no effect in the library, so
        // repeated calls keep a single helper attached.
        linearSnapHelper.attachToRecyclerView(recycerviewtod);
        // A reload starts the slider again, so the timer of the last load stops first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(); // This will create a new Thread
        timer.schedule(new TimerTask() { // task to be scheduled
            @Override
            public void run() {
                // The Timer runs on its own thread, so each tick is posted to the main thread,
                // where views may be changed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Advances one card and wraps from the last card to the first. For
                        // example, with 3 cards, a first fully visible position of 0 moves to 1,
                        // and 1 moves to 2, while 2 goes back to 0. While no card is fully visible
                        // the position is -1, which is below 2, so the step targets 0.
                        if (linearLayoutManager12.findFirstCompletelyVisibleItemPosition() < (todSliderAdapterForRecycler.getItemCount() - 1)) {
                            linearLayoutManager12.smoothScrollToPosition(recycerviewtod, new RecyclerView.State(), linearLayoutManager12.findFirstCompletelyVisibleItemPosition() + 1);
                        } else if (linearLayoutManager12.findFirstCompletelyVisibleItemPosition() == (todSliderAdapterForRecycler.getItemCount() - 1)) {
                            linearLayoutManager12.smoothScrollToPosition(recycerviewtod, new RecyclerView.State(), 0);

                        }

                    }
                });
            }
        }, time, 4000);
    }


    /**
     * Writes the restaurant-level discount into preferences under Discount, DiscountType,
     * HasDiscount and DiscountString, and fills the discount line. A discount is shown only when
     * hasDiscount is true and discountPercentage is not the string "0". HasDiscount ends true for
     * LIMIT and FLAT, and false for MOV and HYBRID, even though the first write sets it true. For
     * a type outside these four, the true value stays, and DiscountType and DiscountString keep
     * what earlier loads stored.
     */
    public void setRestaurantDiscount(JSONObject jo) {
        // A JSONException, for example from a missing mdv, ends the method without a message.
        // Values already applied stay in preferences.
        try {

            if (jo.getBoolean("hasDiscount") && !jo.getString("discountPercentage").equals("0")) {
                editor.putString("Discount", jo.getString("discountPercentage"));
                editor.putBoolean("HasDiscount", jo.getBoolean("hasDiscount"));
                editor.apply();
                if (jo.getString("discount_type").equals("LIMIT")) {
                    editor.putString("DiscountType", "LIMIT");
                    editor.putBoolean("HasDiscount", true);
                    linearLayout5.setVisibility(View.VISIBLE);
                    // For example, 20 with an mdv of 100 gives "20% off upto ₹100". The bold 1.5x
                    // spans cover the first 8 characters, "20% off ", and for a percentage of 5
                    // they cover "5% off u".
                    SpannableString spannableString = new SpannableString(jo.getString("discountPercentage") + "% off upto ₹" + jo.getInt("mdv"));
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 8, 0);
                    spannableString.setSpan(new RelativeSizeSpan(1.5f), 0, 8, 0);
                    discount.setText(spannableString);

                    // String.valueOf keeps only the text, so the spans are not stored in
                    // preferences.
                    editor.putString("DiscountString", String.valueOf(spannableString));
                    editor.apply();
                } else if (jo.getString("discount_type").equals("MOV")) {
                    editor.putString("DiscountType", "MOV");
                    editor.putBoolean("HasDiscount", false);
                    linearLayout5.setVisibility(View.VISIBLE);
                    // For example, 10 with an mov of 300 gives "10% off on orders above ₹300".
                    SpannableString spannableString = new SpannableString(jo.getString("discountPercentage") + "% off on orders above ₹" + jo.getInt("mov"));
                    discount.setText(spannableString);

                    editor.putString("DiscountString", String.valueOf(spannableString));
                    editor.apply();
                } else if (jo.getString("discount_type").equals("HYBRID")) {
                    editor.putString("DiscountType", "HYBRID");
                    editor.putBoolean("HasDiscount", false);
                    linearLayout5.setVisibility(View.VISIBLE);
                    // For example, 15 with an mdv of 120 and an mov of 500 gives "15% off upto
                    // ₹120 on orders above ₹500".
                    SpannableString spannableString = new SpannableString(jo.getString("discountPercentage") + "% off upto ₹" + jo.getInt("mdv") + " on orders above ₹" + jo.getInt("mov"));
                    discount.setText(spannableString);
                    editor.putString("DiscountString", String.valueOf(spannableString));
                    editor.apply();
                } else if (jo.getString("discount_type").equals("FLAT")) {
                    editor.putString("DiscountType", "FLAT");
                    editor.putBoolean("HasDiscount", true);
                    linearLayout5.setVisibility(View.VISIBLE);
                    // For example, 12 gives "12% off on all orders".
                    SpannableString spannableString = new SpannableString(jo.getString("discountPercentage") + "% off on all orders");
                    discount.setText(spannableString);
                    editor.putString("DiscountString", String.valueOf(spannableString));
                    editor.apply();
                }
            } else {
                // Without a discount, the percentage is still stored, the type and the text both
                // become NODISCOUNT, and the discount row and the plus icon are hidden.
                editor.putString("Discount", jo.getString("discountPercentage"));
                editor.putString("DiscountType", "NODISCOUNT");
                editor.putBoolean("HasDiscount", false);
                discountlayout.setVisibility(View.GONE);
                plusicon.setVisibility(View.GONE);
                editor.putString("DiscountString", "NODISCOUNT");
                editor.apply();
            }
        } catch (JSONException e) {

        }
    }


    /**
     * Fetches the user's coupons for this restaurant's category and refills filterCouponlist in
     * place. It needs a signed-in user for the uid, and the menu response calls it only when the
     * Guest preference is not 1 and coupon_block is false. restaurant_category is read from
     * preferences, so the call has to follow the menu response that stores it.
     */
    public void preparecouponList() {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();


        Map<String, Object> params = new HashMap<>();
        params.put("user_id", currentUser.getUid());
        params.put("restaurant_category", sharedPreferences.getString("restaurant_category", null));

        JSONObject j = new JSONObject(params);
        // Uses the custom request class because the body is a JSON object while the reply is a
        // JSON array.
        MyJsonArrayRequest CouponRequest = new MyJsonArrayRequest(Request.Method.POST, API.getoffers,
                j, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Cleared first, so repeated calls do not stack coupons.
                filterCouponlist.clear();
                try {
                    // An empty array hides both the plus icon and the offers row.
                    if (response.toString().equals("[]")) {
                        plusicon.setVisibility(View.GONE);
                        couponlayout.setVisibility(View.GONE);
                    } else {
                        linearLayout5.setVisibility(View.VISIBLE);
                        couponlayout.setVisibility(View.VISIBLE);
                        JSONObject jsonObject = response.getJSONObject(0);
                        DecimalFormat f = new DecimalFormat("0.00");
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject offer = response.getJSONObject(i);
                            // Only available coupons are listed. If none are available, the check
                            // below hides the row even though the reply had entries.
                            if (offer.getBoolean("available")) {
                                Coupon coupon = new Coupon(offer.getString("coupon_code"),
                                        offer.getString("description"), offer.getBoolean("available"), offer.getInt("quantity"), offer.getString("sub_description"), offer.getString("reason"));
                                filterCouponlist.add(coupon);
                            }
                        }

                        if (filterCouponlist.isEmpty()) {
                            couponlayout.setVisibility(View.GONE);
                        }

                        horizontal_coupon_adapter.notifyDataSetChanged();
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
        AppController.getInstance().addToRequestQueue(CouponRequest);
    }

    /**
     * Shows the user's loyalty coins for this restaurant. With loyaltyenabled, the section is
     * shown even at 0; without it, only a non-zero balance is shown. Whole values drop their
     * decimals and others keep two: 12.0 gives "12", 12.5 gives "12.50" and 3.456 gives "3.46".
     * loyaltyenabled is read when the reply arrives, from the value last stored in preferences.
     */
    public void getCoins() {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        Map<String, Object> p5 = new HashMap<>();
        p5.put("user_id", currentUser.getUid());
        p5.put("restaurant_id", restaurant_id);
        JSONObject jsonObject1 = new JSONObject(p5);
        JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(JsonObjectRequest.Method.POST, API.get_loyalty_points, jsonObject1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (sharedPreferences.getBoolean("loyaltyenabled", false)) {
                        pointsec.setVisibility(View.VISIBLE);
                        if (response.getDouble("coins") == 0) {
                            points.setText(String.valueOf(0));
                        } else {
                            DecimalFormat f = new DecimalFormat("0.00");
                            if (response.getDouble("coins") == (int) response.getDouble("coins")) {
                                points.setText("" + (int) response.getDouble("coins"));
                            } else {
                                points.setText(String.valueOf(f.format(response.getDouble("coins"))));
                            }
                        }
                    } else {
                        if (response.getDouble("coins") == 0) {
                            pointsec.setVisibility(View.GONE);
                        } else {
                            pointsec.setVisibility(View.VISIBLE);
                            DecimalFormat f = new DecimalFormat("0.00");
                            if (response.getDouble("coins") == (int) response.getDouble("coins")) {
                                points.setText("" + (int) response.getDouble("coins"));
                            } else {
                                points.setText(String.valueOf(f.format(response.getDouble("coins"))));
                            }
                        }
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
        AppController.getInstance().addToRequestQueue(jsonObjectRequest1);
    }


    /**
     * Collapses the app bar first so it does not cover the target row, then smooth-scrolls the
     * menu list to the given adapter position.
     */
    @Override
    public void onButtonClicked(int position) {
        appBarLayout.setExpanded(false);
        itemrecycler.smoothScrollToPosition(position);

    }

    /**
     * A Volley request that sends a JSON object body and parses the reply as a JSONArray.
     */
    public class MyJsonArrayRequest extends JsonRequest<JSONArray> {

        public MyJsonArrayRequest(int method, String url, JSONObject requestBody, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
            // A null body sends no body at all.
            super(method, url, (requestBody == null) ? null : requestBody.toString(), listener, errorListener);
        }

        @Override
        protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
            try {
                // Decodes the bytes with the charset named in the response headers, falling back
                // to PROTOCOL_CHARSET, and caches the result by the reply's cache headers.
                // Encoding and parse failures reach the error listener as a ParseError.
                String jsonString = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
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
    public void onInternetConnectivityChanged(boolean isConnected) {
        // Opens NoInternet when the connection is lost. Regaining the connection does nothing
        // here, and the menu is not reloaded.
        if (!isConnected) {
            Intent n = new Intent(RestaurantInformation.this, NoInternet.class);
            startActivity(n);
        }
    }

    @Override
    public void Scrolltoposition(int position) {
        // A negative position skips the scroll, but the card is still closed below. With
        // smooth_scrolling on, which is the default, the list first jumps to two rows short of the
        // target on the side it is coming from, then smooth-scrolls with SNAP_TO_START so the
        // section starts at the top, which keeps the animation short on a long list. For example,
        // with 10 first visible and a target of 3, it jumps to 5 and then glides to 3; with 1
        // first visible and a target of 8, it jumps to 6 and then glides to 8.
        if (position >= 0) {
            Log.e("Condition 1", String.valueOf(expandablelayoutmanager.findFirstVisibleItemPosition())+"   "+position);
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(this) {
                @Override protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
            if(sharedPreferences.getBoolean("smooth_scrolling",true)) {
                try {
                    if (position < expandablelayoutmanager.findFirstVisibleItemPosition()) {
                        itemrecycler.scrollToPosition(position + 2);
                        smoothScroller.setTargetPosition(position);
                        itemrecycler.getLayoutManager().startSmoothScroll(smoothScroller);

                    } else {
                        itemrecycler.scrollToPosition(position - 2);
                        smoothScroller.setTargetPosition(position);
                        itemrecycler.getLayoutManager().startSmoothScroll(smoothScroller);

                    }


                } catch (FatalException e) {
                    // If FatalException is thrown, it falls back to the plain smooth scroll.
                    itemrecycler.smoothScrollToPosition(position);
                }
            }else{
                itemrecycler.smoothScrollToPosition(position);


            }



        }

        // Closes the card for any position, including a negative one.
        if (menuvisible == 1) {
            canceldialog.setVisibility(View.GONE);
            card.setVisibility(View.GONE);
            f.setText("  Menu  ");
            menuvisible = 0;
        }
    }

    /**
     * Opens the details sheet with the card's tod, title and description. No request is made.
     */
    @Override
    public void onclick(int Tod, String title, String desc) {
        todDetailsSheet=new TodDetailsBottomsheet(Tod,title,desc);
        todDetailsSheet.show(getSupportFragmentManager(),"TodDetails");

    }

    OfferInfoBottomSheet offerInfoSheet;
    /**
     * Both offer callbacks ignore tod, title and the JSON object, and load the deal details for
     * the category id together with the description.
     */
    @Override
    public void onclickOffer(int Tod,String catid, String title,  String desc, JSONObject object) {
        GetDealOfTheDay(desc,catid);

    }

    @Override
    public void onclickOffernew(int Tod, String catid, String title, String desc, JSONObject object) {
        GetDealOfTheDay(desc,catid);
    }

    /**
     * Posts the category id together with a restaurant id taken from the "Restaurant" preference,
     * 0 when absent, rather than from restaurant_id. The reply is shown in an OfferInfoBottomSheet
     * with the shared cart and the description. Any exception while building the sheet is only
     * printed, and a failed request shows nothing.
     */
    private void GetDealOfTheDay(final String desc, String cat_id) {
        Map<String, Object> p5 = new HashMap<>();
        p5.put("restaurant_id", sharedPreferences.getInt("Restaurant",0));
        p5.put("category_id", cat_id);
        Log.e("Test",new JSONObject(p5).toString());
        JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(JsonObjectRequest.Method.POST, API.getDealOfTheDayCatInfo, new JSONObject(p5), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                     offerInfoSheet = new OfferInfoBottomSheet(0,response,cartList,"menu",desc);
                    offerInfoSheet.show(getSupportFragmentManager(),"DealOfTheDay");
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest1);
    }

    @Override
    public void onDismissed(int cid) {

    }

    @Override
    public void exit() {

    }

    @Override
    public void shareapp() {

    }

    @Override
    public void onTotalButtonClicked(String name, String customisation, Items items, double totaloptionprice, String action_type, int category_pos,int item_pos, int recommended_pos,String item_action) {

    }

    /**
     * Callbacks that RecyclerTouchListener reports to, each with the adapter position of the
     * touched row.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * RecyclerTouchListener helps to include the touch listener to all the items in the recyclerview. the implementation helps to reduce the overhead of row wise onclick event listener to all the items.
     */
    class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * This is our gesture detector.
         */
        private GestureDetector gestureDetector;
        private ClickListener clicklistener;

        /**
         * Single taps are detected by returning true from onSingleTapUp, which makes the
         * detector's onTouchEvent return true for the event that lifts the finger. Long presses go
         * directly to onLongClick with the row under the press.
         */
        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final ClickListener clicklistener) {
            this.clicklistener = clicklistener;
            // initiate a new gesture detector

            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clicklistener != null) {
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Every intercepted touch passes through the detector. onClick fires only when the
            // detector reports a tap on a row whose adapter position is not NO_POSITION.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)
                    && rv.getChildAdapterPosition(child) != RecyclerView.NO_POSITION) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false lets the RecyclerView and its rows handle the touch as usual, so
            // this listener only observes the touch.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

}
