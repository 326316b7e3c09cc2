/*
 * Shows a list of menu items as cards in a RecyclerView, each with its rating, dietary tag,
 * struck-through price marked Free, thumbnail and an add or View Details button, and lets the list
 * be searched by name. onCreateViewHolder picks one of two layouts from getItemViewType, and
 * onBindViewHolder fills a MyDiscountViewHolder and attaches click handlers that look up the
 * tapped row by its adapter position when the click happens. Adding an item first checks flags in
 * the MyPrefs SharedPreferences, then either opens CustomisationFragment in the host activity or
 * puts a single Orders into the static cartList and passes it to DealOfTheDay.addtocart. The AR
 * handler opens ARViewBottomSheet, logs analytics events when API.beta is false and posts a
 * tracking request through Volley. getFilter narrows itemsList by name and keeps the unfiltered
 * list in allItems.
 */
package the.pixel.factory.app.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.moe.pushlibrary.MoEHelper;
import com.moengage.core.Properties;
import com.rishabhharit.roundedimageview.RoundedImageView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import the.pixel.factory.app.AppController;
import the.pixel.factory.app.Models.Items;
import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.OrderSummary;
import the.pixel.factory.app.R;
import the.pixel.factory.app.Test.API;
import the.pixel.factory.app.Test.ARViewBottomSheet;
import the.pixel.factory.app.Test.CustomDialog;
import the.pixel.factory.app.Test.CustomisationFragment;
import the.pixel.factory.app.Test.MenuListAfterScanning;
import the.pixel.factory.app.Test.OrderList;
import the.pixel.factory.app.Test.PrefManager;
import the.pixel.factory.app.Test.RestaurantInformation;
import the.pixel.factory.app.bottomsheet.DealOfTheDay;
import the.pixel.factory.app.bottomsheet.OfferViewMoreBottomSheet;

/**
 * Rows come in two view types that differ only in the inflated layout, chosen by whether the
 * item's url is the literal "url". Both are bound by the same onBindViewHolder.
 */
public class DodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {


    private Context mContext;
    public List<Items> itemsList;
    /**
     * Static, so every DodAdapter instance and any code reading DodAdapter.cartList share one
     * list, and each constructor call that passes a list replaces it for all of them.
     */
    public static List<Orders> cartList;
    /**
     * Shared across all rows: it is set to the item being bound, and the add handler sets it
     * again, so it holds whichever item was touched last.
     */
    Items r;

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder. WITHOUTIMAGE
     * is used when the item's url equals "url".
     */
    int WITHIMAGE = 1, WITHOUTIMAGE = 2;

    int flag;
    RecyclerView recyclerView;
    FragmentManager manager;
    public static int total;
    SharedPreferences sharedPreferences;
    public static final String MyPREFERENCES = "MyPrefs";
    PrefManager prefManager;

    DealOfTheDay dealOfTheDay;
    OfferViewMoreBottomSheet offerViewMoreBottomSheet;

    String type;
    /**
     * Static list holding the latest filter result. It is also reset to an empty list whenever any
     * view holder is created.
     */
    public static List<Items> filterItemlist;
    /**
     * Null until the first filter runs. It then keeps the list that was shown at that moment, and
     * every later query searches it.
     */
    private List<Items> allItems;
    /**
     * Names the host screen ("menu", "cart" or "summary"). The add handler uses it to pick which
     * activity's FragmentManager shows CustomisationFragment.
     */
    String activity;

    /**
     * Holds the views of one card. The same class serves both layouts, so it looks up the same
     * view ids in either layout.
     */
    public class MyDiscountViewHolder extends RecyclerView.ViewHolder {

        public TextView name, price, discounttext, customisation, AR;
        public RoundedImageView food_image;
        TextView totalwithdiscount;
        TextView description;
        Button add;
        public EditText instructions;

        LinearLayout customlayout, tags;
        ImageView minus, addnew;
        public ImageView item_type;
        TextView number;
        View decoration;
        RatingBar rating;
        TextView nor;
        ImageView tagtext;
        ImageView isjain;

        public MyDiscountViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            price = view.findViewById(R.id.total);
            totalwithdiscount = view.findViewById(R.id.totalwithoutdiscount);
            discounttext = view.findViewById(R.id.discount);
            customisation = view.findViewById(R.id.checkBox);
            AR = view.findViewById(R.id.AR);
            // Creating any holder empties the shared filter list. A filter result published
            // earlier stays in itemsList, because publishResults copies the reference there.
            filterItemlist = new ArrayList<>();
            food_image = view.findViewById(R.id.food_image);
            description = view.findViewById(R.id.description);
            item_type = view.findViewById(R.id.item_type);
            add = view.findViewById(R.id.add);
            customlayout = view.findViewById(R.id.customlayout);
            minus = view.findViewById(R.id.minus);
            addnew = view.findViewById(R.id.addnew);
            number = view.findViewById(R.id.number);
            decoration = view.findViewById(R.id.decoration);
            rating = view.findViewById(R.id.rating);
            nor = view.findViewById(R.id.nor);
            tags = view.findViewById((R.id.tags));
            tagtext = view.findViewById(R.id.tagtext);
            isjain = view.findViewById(R.id.isjain);


        }
    }

    /**
     * The constructor for the deal-of-the-day and offer screens. type selects the button
     * behaviour, and dealOfTheDay receives add-to-cart and View Details callbacks.
     */
    public DodAdapter(Context mContext, List<Items> itemsList, List<Orders> cartList, DealOfTheDay dealOfTheDay, String type, String activity) {
        this.mContext = mContext;
        this.itemsList = itemsList;
        // Writes the static field through the instance, so this replaces the cart list seen by
        // every other adapter too.
        this.cartList = cartList;
        this.dealOfTheDay = dealOfTheDay;
        this.type = type;
        this.activity = activity;
    }

    /**
     * Keeps the RecyclerView, FragmentManager and flag alongside the context and the item list.
     */
    public DodAdapter(RecyclerView recyclerView, Context mContext, List<Items> items, FragmentManager manager, int flag) {
        this.mContext = mContext;
        this.itemsList = items;
        this.manager = manager;
        this.recyclerView = recyclerView;
        this.flag = flag;
    }


    /**
     * Fills one card from itemsList and wires its image, add and AR click handlers. Listeners call
     * holder.getAbsoluteAdapterPosition() when clicked rather than at bind time, so they act on
     * the item the holder shows when it is tapped.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        r = itemsList.get(position);

        // With no ratings (nor == 0) the stars and the count are both hidden. Otherwise the rating
        // is converted through its string form, for example 4.5 becomes 4.5f.
        if (itemsList.get(position).getNor() == 0) {
            ((MyDiscountViewHolder) holder).rating.setVisibility(View.GONE);
            ((MyDiscountViewHolder) holder).nor.setVisibility(View.GONE);
        } else {
            ((MyDiscountViewHolder) holder).rating.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).nor.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).rating.setRating(Float.parseFloat(r.getRating() + ""));
            ((MyDiscountViewHolder) holder).nor.setText("" + r.getNor());

        }


        // Only one tag image is shown, taken in the order best seller, gluten free, vegan, chef's
        // special, seasonal. An item that is both vegan and seasonal shows the vegan tag.
        if (itemsList.get(position).isBest_seller()) {
            ((MyDiscountViewHolder) holder).tags.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).tagtext.setImageResource(R.drawable.ic_bestseller_tag);
        } else if (itemsList.get(position).isGluten_free()) {
            ((MyDiscountViewHolder) holder).tags.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).tagtext.setImageResource(R.drawable.ic_gluten_free_tag);
        } else if (itemsList.get(position).isVegan()) {
            ((MyDiscountViewHolder) holder).tags.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).tagtext.setImageResource(R.drawable.ic_vegan_tag);
        } else if (itemsList.get(position).isChefs_special()) {
            ((MyDiscountViewHolder) holder).tags.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).tagtext.setImageResource(R.drawable.ic_chefs_special_tag);
        } else if (itemsList.get(position).isSeasonal()) {
            ((MyDiscountViewHolder) holder).tags.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).tagtext.setImageResource(R.drawable.ic_seasonal_tag);
        } else {
            ((MyDiscountViewHolder) holder).tags.setVisibility(View.GONE);
        }

        // The Jain marker is shown or hidden on every bind, so a recycled holder never keeps the
        // marker from an earlier row.
        if (itemsList.get(position).isJain()) {
            ((MyDiscountViewHolder) holder).isjain.setVisibility(View.VISIBLE);
        } else {
            ((MyDiscountViewHolder) holder).isjain.setVisibility(View.GONE);
        }

        // Preferences and PrefManager are fetched again on each bind. The editor captured here is
        // the one the TRACK_AR response later writes Ar_id with.
        sharedPreferences = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        prefManager = new PrefManager(mContext);

        Log.e("NOR", "" + r.getNor());

        if (r.getNor()==0){
            ((MyDiscountViewHolder) holder).rating.setVisibility(View.GONE);
            ((MyDiscountViewHolder) holder).nor.setVisibility(View.GONE);
        } else {
            ((MyDiscountViewHolder) holder).rating.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).nor.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).rating.setRating(Float.parseFloat(r.getRating() + ""));
            ((MyDiscountViewHolder) holder).nor.setText("" + r.getNor());

        }

        // A selected item gets a disabled green "Selected" button in 12sp text. Otherwise it shows
        // an enabled "ADD" button in 16sp, so a recycled holder is reset either way.
        if (r.isSelected()) {
            ((MyDiscountViewHolder) holder).add.setBackgroundResource(R.drawable.button_green_submit);
            ((MyDiscountViewHolder) holder).add.setText("Selected");
            ((MyDiscountViewHolder) holder).add.setTextSize(12);

            ((MyDiscountViewHolder) holder).add.setTextColor(mContext.getResources().getColor(R.color.white));
            ((MyDiscountViewHolder) holder).add.setEnabled(false);
        } else {
            ((MyDiscountViewHolder) holder).add.setBackgroundResource(R.drawable.custom_background_white_green);
            ((MyDiscountViewHolder) holder).add.setText("ADD");
            ((MyDiscountViewHolder) holder).add.setTextSize(16);

            ((MyDiscountViewHolder) holder).add.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            ((MyDiscountViewHolder) holder).add.setEnabled(true);
        }

        // A positive quantity swaps the add button for the plus/minus layout showing the count.
        // The type branch further down sets the add button's visibility again, and its choice
        // wins.
        if (r.getQuantity() > 0) {
            ((MyDiscountViewHolder) holder).customlayout.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).add.setVisibility(View.GONE);
            ((MyDiscountViewHolder) holder).number.setText("" + r.getQuantity());

        } else {
            ((MyDiscountViewHolder) holder).customlayout.setVisibility(View.GONE);
            ((MyDiscountViewHolder) holder).add.setVisibility(View.VISIBLE);
        }


        ((MyDiscountViewHolder) holder).name.setText(itemsList.get(holder.getAdapterPosition()).getName());

        ((MyDiscountViewHolder) holder).discounttext.setText("Free");
        ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.GONE);
        ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Whole prices print without decimals, so 150.0 shows as "₹150", while 149.5 goes through
        // "0.00" and shows as "₹149.50". The price is struck through and the discount text reads
        // "Free".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        double itemPrice = itemsList.get(holder.getAdapterPosition()).getPrice();
        int wholePrice = (int) itemPrice;
        if (itemPrice == wholePrice)
            ((MyDiscountViewHolder) holder).price.setText("\u20B9" + String.valueOf(wholePrice));
        else
            ((MyDiscountViewHolder) holder).price.setText("\u20B9" + decimalFormat.format(itemPrice));

        // Items whose url is the literal "url" get no image load and no preview handler. Others
        // load a 120×120 thumbnail, with both original and transformed images cached on disk.
        if (!itemsList.get(holder.getAbsoluteAdapterPosition()).getUrl().equals("url")) {
            Glide.with(mContext).load(itemsList.get(holder.getAbsoluteAdapterPosition()).getUrl()).override(120, 120).diskCacheStrategy(DiskCacheStrategy.ALL).into(((MyDiscountViewHolder) holder).food_image);
            ((MyDiscountViewHolder) holder).food_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    /* Full Screen view*/
                    final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    // The no-title feature is requested before setContentView, because a window
                    // feature can only be requested before content is added.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    dialog.setContentView(R.layout.fullscreenimageview);
                    ImageView previewImage = dialog.findViewById(R.id.image_preview);
                    ImageView closeImage = dialog.findViewById(R.id.closeimage);
                    closeImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // The preview loads the same url without the 120×120 override, so the
                    // full-screen image is decoded at the size of the preview view.
                    Glide.with(mContext).load(itemsList.get(holder.getAdapterPosition()).getUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(previewImage);
                    dialog.show();


                }
            });
        }

        // In "offerinfo" mode the button only opens details and never adds to the cart. Every
        // other type gets the add-to-cart flow below.
        if (type.equals("offerinfo")) {

            // Items with view_more show a "View Details" button. Items without it hide the button,
            // whatever the quantity check above decided.
            if (r.isView_more()) {
                ((MyDiscountViewHolder) holder).add.setVisibility(View.VISIBLE);
                ((MyDiscountViewHolder) holder).add.setText("View Details");
                ((MyDiscountViewHolder) holder).add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // r holds the row bound last, so the tapped row's item is read by its position.
                        Items tapped = itemsList.get(holder.getAbsoluteAdapterPosition());
                        dealOfTheDay.ViewMore(holder.getAbsoluteAdapterPosition(), tapped.getName(), tapped.getC());
                    }
                });
            } else {
                ((MyDiscountViewHolder) holder).add.setVisibility(View.GONE);
                ((MyDiscountViewHolder) holder).add.setText("View Details");
            }
        } else {
            ((MyDiscountViewHolder) holder).add.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("Special Discount", itemsList.get(holder.getAbsoluteAdapterPosition()).isSpecialDiscount() + "");

                    // Three gates run in order before anything is added: a guest (Guest == 1) gets
                    // dialog mode 1, Enabled == 1 gets mode 2, and a missing or false hasOrdering
                    // gets mode 3. Each resets the shown count to 0.
                    if (sharedPreferences.getInt("Guest", 0) == 1) {
                        CustomDialog dialog = new CustomDialog(mContext, 1);
                        dialog.show();
                        ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));

                    } else if (sharedPreferences.getInt("Enabled", 0) == 1) {
                        CustomDialog dialog = new CustomDialog(mContext, 2);
                        dialog.show();
                        ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                    } else if (!sharedPreferences.getBoolean("hasOrdering", false)) {
                        CustomDialog dialog = new CustomDialog(mContext, 3);
                        dialog.show();
                        ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                    } else {
                        // Customisation is cleared on the item before either path, so neither the
                        // customisation sheet nor the new Orders carries a choice left over from
                        // an earlier add.
                        itemsList.get(holder.getAbsoluteAdapterPosition()).setCustomisation("");
                        r = itemsList.get(holder.getAbsoluteAdapterPosition());
                        r.setCustomisation("");
                        // An item with customisation options (a non-empty getC()) goes to
                        // CustomisationFragment instead of straight to the cart.
                        if (!itemsList.get(holder.getAbsoluteAdapterPosition()).getC().isEmpty()) {

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("args", (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                            bundle.putDouble("price", itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                            bundle.putInt("category", itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                            bundle.putString("name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                            bundle.putString("description", itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                            bundle.putSerializable("Items", itemsList.get(holder.getAbsoluteAdapterPosition()));
                            // The whole item is also passed as "Items", together with its name,
                            // price, category, description and options, so the fragment can build
                            // the order itself. The "discount6" action_type is passed through as
                            // it stands.
                            bundle.putString("action_type", "discount6");
                            CustomisationFragment fragment = new CustomisationFragment(0, 0, 0, "");
                            fragment.setArguments(bundle);

                            // The context is cast to the activity named by activity. For any value
                            // other than "menu", "cart" or "summary" the fragment is built but not
                            // shown.
                            if (activity.equals("menu")) {
                                fragment.show(((MenuListAfterScanning) (mContext)).getSupportFragmentManager(), "Customisation");
                            } else if (activity.equals("cart")) {
                                fragment.show(((OrderList) (mContext)).getSupportFragmentManager(), "Customisation");
                            } else if (activity.equals("summary")) {
                                fragment.show(((OrderSummary) (mContext)).getSupportFragmentManager(), "Customisation");
                            }

                        }
                        else {
                            // The shared cart is emptied first, so after this add it holds exactly
                            // this one order, and any item added earlier through this path is
                            // replaced.
                            cartList.clear();

                            r = itemsList.get(holder.getAbsoluteAdapterPosition());
                            // Quantity is 1, and the item total is price plus option price, which
                            // is passed twice. The remaining literals and flags are passed as they
                            // stand.
                            Orders items = new Orders(r.getId(), r.getName(), 0, 1, r.getInstructions(), 0, r.getCustomisation(), r.getCategory(), r.getItem_type(),
                                    r.getGst(), r.getVat(), false,
                                    r.getPrice(), r.getOptionprice(), r.getPrice() + r.getOptionprice(), 200, r.getDiscountPercentage(), r.getDiscountValue(), r.getPrice() + r.getOptionprice(),
                                    r.isDrinks(), true, r.isRecommended() , r.getPrint_area());
                            cartList.add(items);

                            // The amount passed is price plus option price. An item priced 200
                            // with option price 0 reports 200, and since customisation was just
                            // cleared the option price is whatever the item holds.
                            dealOfTheDay.addtocart(holder.getAbsoluteAdapterPosition(), cartList, r.getPrice() + r.getOptionprice());
                        }

                    }

                }
            });
        }

        // Item type "1" shows the veg icon and "2" the non-veg icon. Any other value, including an
        // empty string, shows the egg icon.
        if (itemsList.get(holder.getAbsoluteAdapterPosition()).getItem_type().equals("1")) {
            ((MyDiscountViewHolder) holder).item_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_veg));
        } else if (itemsList.get(holder.getAbsoluteAdapterPosition()).getItem_type().equals("2")) {
            ((MyDiscountViewHolder) holder).item_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_nonveg));
        } else {
            ((MyDiscountViewHolder) holder).item_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_egg));
        }

        // For adding AR View
        if (!itemsList.get(holder.getAbsoluteAdapterPosition()).getAR()) {
            ((MyDiscountViewHolder) holder).AR.setClickable(false);
            ((MyDiscountViewHolder) holder).AR.setVisibility(View.GONE);
        } else {
            ((MyDiscountViewHolder) holder).AR.setClickable(true);
            ((MyDiscountViewHolder) holder).AR.setVisibility(View.GONE);
        }

        // An empty description leaves its view INVISIBLE rather than GONE, so the card keeps the
        // same height as cards with a description.
        if (itemsList.get(position).getDescription().equals("")) {
            ((MyDiscountViewHolder) holder).description.setVisibility(View.INVISIBLE);
        } else {
            ((MyDiscountViewHolder) holder).description.setVisibility(View.VISIBLE);
        }
        ((MyDiscountViewHolder) holder).description.setText(itemsList.get(position).getDescription());

        // Whichever branch runs, the line after this hides the customisation label, so only its
        // text is set here.
        if (r.getC().isEmpty()) {
            ((MyDiscountViewHolder) holder).customisation.setVisibility(View.INVISIBLE);
        } else {
            ((MyDiscountViewHolder) holder).customisation.setText("Customize");
        }

        ((MyDiscountViewHolder) holder).customisation.setVisibility(View.GONE);

        // The divider shows under every row except the last one in the current, possibly filtered,
        // list.
        if (position != itemsList.size() - 1) {
            ((MyDiscountViewHolder) holder).decoration.setVisibility(View.VISIBLE);
        } else {
            ((MyDiscountViewHolder) holder).decoration.setVisibility(View.GONE);
        }

        ((MyDiscountViewHolder) holder).AR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The AR sheet receives the tapped item and its Android model url as arguments.
                Bundle bundle = new Bundle();
                bundle.putSerializable("itemdetails", itemsList.get(holder.getAbsoluteAdapterPosition()));

                bundle.putString("url", itemsList.get(holder.getAdapterPosition()).getAndroid_model_url());

                // The host is identified by its class name. The sheet is always shown through
                // MenuListAfterScanning's FragmentManager.
                if (mContext.getClass().getName().equals("the.pixel.factory.app.Test.RestaurantInformation")) {
                    ARViewBottomSheet arViewBottomSheet = new ARViewBottomSheet(mContext, (RestaurantInformation) mContext, itemsList,
                            itemsList.get(holder.getAbsoluteAdapterPosition()).getPosition3dcategory());
                    arViewBottomSheet.setArguments(bundle);
                    arViewBottomSheet.show(((MenuListAfterScanning) mContext).getSupportFragmentManager(), "AR");
                } else {
                    ARViewBottomSheet arViewBottomSheet = new ARViewBottomSheet(mContext, (MenuListAfterScanning) mContext, itemsList,
                            itemsList.get(holder.getAbsoluteAdapterPosition()).getPosition3dcategory());
                    arViewBottomSheet.setArguments(bundle);
                    arViewBottomSheet.show(((MenuListAfterScanning) mContext).getSupportFragmentManager(), "AR");
                }

                // Analytics only run when API.beta is false. Guests get just a Username, and
                // nothing is logged for them, because every logEvent and trackEvent call sits
                // inside the signed-in branch.
                if (!API.beta) {
                    /* Firebase and Facebook and Appsflyer and moengage Analytics Tracked */
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                    FirebaseUser user = firebaseAuth.getCurrentUser();

                    Bundle params = new Bundle();
                    // The timestamp is formatted in the device's default locale, with a 24-hour
                    // hour followed by an AM/PM marker.
                    params.putString("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));

                    // The signed-in branch reads the FirebaseUser straight from getCurrentUser, so
                    // it relies on a user being signed in whenever Guest is not 1.
                    if (sharedPreferences.getInt("Guest", 0) == 1) {
                        params.putString("Username", "Guest");
                    } else {
                        params.putString("Username", user.getDisplayName());
                        params.putString("UserID", user.getUid());
                        params.putString("UserPhone", user.getPhoneNumber());
                        params.putString("UserEmail", user.getEmail());
                        params.putString("restaurant_name", sharedPreferences.getString("Restaurant_name", null));
                        params.putString("item_name", itemsList.get(holder.getAdapterPosition()).getName());

                        // The same "ARViewed" event and parameters go to both the Facebook logger
                        // and Firebase Analytics.
                        AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
                        logger.logEvent("ARViewed", params);
                        mFirebaseAnalytics.logEvent("ARViewed", params);

                        // AppsFlyer
                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        // Inside the signed-in branch this check repeats the outer one, so the
                        // else path always runs here.
                        if (sharedPreferences.getInt("Guest", 0) == 1) {
                            eventValue.put("Username", "Guest");
                        } else {
                            eventValue.put("Username", user.getDisplayName());
                            eventValue.put("UserID", user.getUid());
                            eventValue.put("UserPhone", user.getPhoneNumber());
                            eventValue.put("UserEmail", user.getEmail());
                            eventValue.put("restaurant_name", sharedPreferences.getString("Restaurant_name", null));
                            eventValue.put("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                            eventValue.put("item_name", itemsList.get(holder.getAdapterPosition()).getName());

                            // AppsFlyer takes its own map of the same fields, with a fresh
                            // timestamp.
                            AppsFlyerLib.getInstance().logEvent(mContext, "ARViewed", eventValue);

                            //MoEngage Analytics
                            Properties properties = new Properties();

                            // MoEngage gets the same attributes through its Properties builder,
                            // with a third freshly formatted timestamp.
                            properties.addAttribute("Username", user.getDisplayName())
                                    .addAttribute("UserID", user.getUid())
                                    .addAttribute("UserPhone", user.getPhoneNumber())
                                    .addAttribute("UserEmail", user.getEmail())
                                    .addAttribute("restaurant_name", sharedPreferences.getString("Restaurant_name", null))
                                    .addAttribute("item_name", itemsList.get(holder.getAdapterPosition()).getName())
                                    .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));

                            MoEHelper.getInstance(mContext).trackEvent("ARViewed", properties);
                        }
                    }

                }

                // The AR view is reported to the server for every signed-in user, whether or not
                // API.beta is set.
                if (sharedPreferences.getInt("Guest", 0) != 1) {
                    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                    FirebaseUser user = firebaseAuth.getCurrentUser();
                    HashMap<String, Object> jsonParams = new HashMap<>();
                    jsonParams.put("user_id", user.getUid());
                    // The restaurant id falls back to 0 when no Restaurant preference has been
                    // stored.
                    jsonParams.put("restaurant_id", sharedPreferences.getInt("Restaurant", 0));
                    Log.e("restaurant_id", sharedPreferences.getInt("Restaurant", 0) + "");
                    jsonParams.put("category_id", itemsList.get(position).getCategory_idnew());
                    jsonParams.put("category_name", itemsList.get(position).getCategory());
                    jsonParams.put("item_id", itemsList.get(position).getId());
                    jsonParams.put("item_name", itemsList.get(position).getName());

                    // The parameters map becomes the JSON body of a POST to API.TRACK_AR. The
                    // category, item id and name come from the position captured at bind time.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.TRACK_AR, new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The server's "_id" for this AR view is stored as Ar_id. A
                                // response without "_id" throws, and the exception is only
                                // printed, leaving the earlier Ar_id in place.
                                editor.putString("Ar_id", response.getString("_id"));
                                editor.apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any Volley failure, including a timeout or an error status, shows
                            // the same connection toast, and the request is not retried here.
                            Toast.makeText(mContext, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The request runs on the app-wide Volley queue, so its listeners fire on the
                    // main thread after the click handler returns.
                    AppController.getInstance().addToRequestQueue(jsonObjectRequest);
                }
            }


        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Any view type other than WITHOUTIMAGE, WITHIMAGE included, inflates the layout with an
        // image.
        if (i == WITHOUTIMAGE) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.new_item_relative_withoutimage, viewGroup, false);
            return new MyDiscountViewHolder(itemView);
        }
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.new_item_relative, viewGroup, false);
        return new MyDiscountViewHolder(itemView);
    }

    /**
     * Matching is a case-insensitive substring test on the name, so "pan" matches "Paneer Tikka".
     * An empty query brings back the full list. Filter runs performFiltering on a worker
     * thread and publishResults on the main thread.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // A null query would fail at toString(). Filter.filter(null) therefore needs a
                // caller that passes an empty string to clear the search.
                String charString = charSequence.toString();
                Log.e("Strign", charString);
                // The first query snapshots the current list. Later queries never see items added
                // to itemsList after that.
                if (allItems == null) allItems = itemsList;
                if (charString.isEmpty()) {

                    // An empty query returns the snapshot list itself, not a copy.
                    filterItemlist = allItems;

                } else {
                    List<Items> filteredList = new ArrayList<>();
                    for (Items res : allItems) {
                        // For example "pan" against "Paneer Tikka" compares "pan" with "paneer
                        // tikka" and matches.
                        if (res.getName().toLowerCase().contains(charString.toLowerCase())) {
                            Log.e("Strign", res.getName());
                            filteredList.add(res);
                        }
                    }
                    filterItemlist = filteredList;

                }
                FilterResults filterResults = new FilterResults();
                // The result is kept both in the static filterItemlist and in the FilterResults
                // handed to publishResults.
                filterResults.values = filterItemlist;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The filtered result replaces itemsList. The next query still searches the full
                // list kept in allItems.
                itemsList = (ArrayList<Items>) filterResults.values;
                notifyDataSetChanged();

            }
        };
    }

    @Override
    public int getItemCount() {
        // The count follows the current, possibly filtered, itemsList.
        Log.e("Item Count", "" + itemsList.size());
        return itemsList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so the same item gets a different id once filtering moves
        // it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The literal "url" marks an item without an image. Any other url, including an empty
        // string, gets the image layout.
        if (itemsList.get(position).getUrl().equals("url")) {
            return WITHOUTIMAGE;
        } else if (!itemsList.get(position).getUrl().equals("url")) {
            return WITHIMAGE;
        }
        return -1;
    }
}
