/*
 * Shows menu items as a searchable RecyclerView list and lets the user change the cart from each
 * row. onBindViewHolder fills a row with name, rating, tag, veg type and a price built from the
 * item's getTod() value and the "HasDiscount" and "Discount" values in the "MyPrefs" preferences.
 * It also wires the add, plus, minus, image and AR controls. The add, plus and minus handlers edit
 * the static cartList in place and then either call updatecartnew on the hosting
 * MenuListAfterScanning or open a customisation dialog through the stored FragmentManager.
 * getFilter swaps itemsList for a name-filtered list and rebinds, so every position-based lookup
 * then refers to the filtered list.
 */
package the.pixel.factory.app.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import the.pixel.factory.app.AppController;
import the.pixel.factory.app.Interface.RestaurantSearchInterface;
import the.pixel.factory.app.Models.Items;
import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.R;
import the.pixel.factory.app.Test.API;
import the.pixel.factory.app.Test.ARViewBottomSheet;
import the.pixel.factory.app.Test.CustomDialog;
import the.pixel.factory.app.Test.CustomisationFragment;
import the.pixel.factory.app.Test.CustomisationSameFragment;
import the.pixel.factory.app.Test.MenuListAfterScanning;
import the.pixel.factory.app.Test.MultipleCustomizationDialog;
import the.pixel.factory.app.Test.PrefManager;
import the.pixel.factory.app.Test.RestaurantInformation;
import the.pixel.factory.app.Test.SpecialItemCartRemoveDialog;

/**
 * Row adapter for item search results. Every row uses one holder class, but the layout depends on
 * whether the item has an image.
 */
public class ItemSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Context used for preferences, dialogs, Glide and activity starts. Some click paths cast it
     * to MenuListAfterScanning or RestaurantInformation, so it must be one of those activities.
     */
    private Context mContext;
    /**
     * Backing list for rows and for every position lookup in the click handlers. publishResults
     * replaces it with the filter result, so after a search, positions index the filtered list.
     */
    public List<Items> itemsList;
    /**
     * Static, so every adapter instance shares one cart. The add, plus and minus handlers mutate
     * it in place and pass the same list to updatecartnew, so the host sees the changes directly.
     */
    public static List<Orders> cartList;
    public List<Items> searchList;
    /**
     * Formats prices to at most two decimals with trailing zeros dropped: 120.0 becomes "120",
     * 120.5 stays "120.5", and 99.999 rounds to "100".
     */
    DecimalFormat form = new DecimalFormat("#.##");
    /**
     * Reassigned on each bind to the row being bound, and again at the start of most click
     * handlers. Code that reads it without reassigning sees whichever row was bound last.
     */
    Items selectedItem;
    public static int total;
    /**
     * Loaded again on each bind from "MyPrefs". The handlers read the keys "HasDiscount",
     * "Discount", "Guest", "Enabled", "hasOrdering" and "Restaurant_name" from it at click time.
     */
    SharedPreferences sharedPreferences;
    RestaurantSearchInterface itemInterface;
    /**
     * Used to show the customisation and AR dialog fragments. Only the first and fourth
     * constructors set it, so an instance built by the others has no manager for those paths.
     */
    FragmentManager manager;
    int flag;
    RecyclerView recyclerView;
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Static holder for the latest filter result. Each new view holder resets it to an empty list,
     * and performFiltering replaces it.
     */
    public static List<Items>filterItemlist;
    boolean isARSupported;
    /**
     * View type for rows with a picture. Compared in onCreateViewHolder against the value from
     * getItemViewType.
     */
    int WITHIMAGE = 1;
    /**
     * View type for rows whose URL is the literal "url", which are inflated without an image.
     */
    int WITHOUTIMAGE = 2;
    /**
     * Created again on each bind from mContext.
     */
    PrefManager prefManager;

    /**
     * Constructor for a list hosted with a FragmentManager. It does not touch the static cartList,
     * so that list keeps whatever an earlier instance stored.
     */
    public ItemSearchAdapter(RecyclerView recyclerView,Context context, List<Items>itemsList,FragmentManager manager,int flag) {
        mContext = context;

        this.itemsList = itemsList;
        this.manager = manager;
        this.recyclerView=recyclerView;
        this.flag = flag;

    }

    /**
     * Sets the shared static cartList from the caller's list. The manager field stays unset, so
     * dialog paths need another constructor.
     */
    public ItemSearchAdapter(Context context, List<Items>itemsList,List<Orders> cartlist) {
        mContext = context;
        this.itemsList = itemsList;
        cartList=cartlist;

    }

    /**
     * Sets both the shared cart and the FragmentManager, which the add and plus paths that open
     * customisation dialogs need.
     */
    public ItemSearchAdapter(Context context, List<Items>itemsList,List<Orders> cartlist,FragmentManager manager) {
        mContext = context;
        this.itemsList = itemsList;
        cartList=cartlist;
        this.manager = manager;

    }

    /**
     * Leaves itemsList unset, so getItemCount and binding need the list from another source before
     * use.
     */
    public ItemSearchAdapter(Context context) {
        mContext = context;

    }

    /**
     * Chooses the layout per row from the item's URL string. The literal "url" marks an item
     * without an image.
     */
    @Override
    public int getItemViewType(int position) {
        if(itemsList.get(position).getUrl().equals("url")){
            return WITHOUTIMAGE;
        }

        else if(itemsList.get(position).getUrl().equals("url")){
            return WITHIMAGE;
        }


        // Any other URL returns -1. onCreateViewHolder sends every value except WITHOUTIMAGE to
        // its else branch, so these rows get the image layout.
        return -1;
    }

    /**
     * Uses the position as the id, so ids shift whenever filtering changes itemsList.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * One holder for both layouts. Each view is found by the same id in either layout, and the
     * bind code writes to all of them.
     */
    public class MyDiscountViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView food_image;
        public TextView name;
        public TextView price;
        public TextView discounttext;
        public EditText instructions;
        public TextView customisation;
        public TextView AR;
        TextView totalwithdiscount,number,description;
        public ImageView item_type;
        Button add;
        LinearLayout customlayout,tags;
        ImageView minus,addnew,isjain;
        View decoration;
        RatingBar rating;
        TextView nor;
        ImageView tagtext;

        public MyDiscountViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            price = view.findViewById(R.id.total);
            totalwithdiscount = view.findViewById(R.id.totalwithoutdiscount);
            discounttext = view.findViewById(R.id.discount);
            customisation = view.findViewById(R.id.checkBox);
            AR = view.findViewById(R.id.AR);
                // Runs once per created holder, so creating a holder empties the static filter
                // result until the next performFiltering.
                filterItemlist=new ArrayList<>();
            food_image=(RoundedImageView) view.findViewById(R.id.food_image);
            description=view.findViewById(R.id.description);
            item_type=(ImageView)view.findViewById(R.id.item_type);
            add=(Button)view.findViewById(R.id.add);
            customlayout=(LinearLayout)view.findViewById(R.id.customlayout);
            minus=(ImageView)view.findViewById(R.id.minus);
            addnew=(ImageView)view.findViewById(R.id.addnew);
            number=(TextView)view.findViewById(R.id.number);
            decoration=(View)view.findViewById(R.id.decoration);
            rating=(RatingBar)view.findViewById(R.id.rating);
            nor=(TextView)view.findViewById(R.id.nor);
            tags=(LinearLayout)view.findViewById(R.id.tags);
            tagtext=(ImageView)view.findViewById(R.id.tagtext);
            isjain=(ImageView)view.findViewById(R.id.isjain);
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        // Binds row i. The click handlers registered below look up the row again at click time
        // through the holder's position, because the holder may be recycled to another index.
        selectedItem = itemsList.get(i);
        sharedPreferences = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // This editor is captured by the AR tracking response listener, which stores the returned
        // "_id" under "Ar_id".
        SharedPreferences.Editor editor = sharedPreferences.edit();
        prefManager = new PrefManager(mContext);

        MyDiscountViewHolder myHolder = (MyDiscountViewHolder) holder;
        myHolder.name.setText(selectedItem.getName().trim());
        // A zero review count hides both the stars and the count, so unrated items show no empty
        // rating bar.
        if(itemsList.get(i).getNor()==0)
        {
            myHolder.rating.setVisibility(View.GONE);
            myHolder.nor.setVisibility(View.GONE);
        }
        else {
            myHolder.rating.setVisibility(View.VISIBLE);
            myHolder.nor.setVisibility(View.VISIBLE);

            // The rating is converted to float through its string form before being set on the
            // bar.
            myHolder.rating.setRating(Float.parseFloat(String.valueOf(itemsList.get(i).getRating())));
            myHolder.nor.setText(String.valueOf(itemsList.get(i).getNor()));
        }
        // A positive quantity shows the minus/count/plus stepper in place of the add button. The
        // count text written here is what the plus and minus handlers parse later.
        if(selectedItem.getQuantity()>0)
        {
            myHolder.customlayout.setVisibility(View.VISIBLE);
            myHolder.add.setVisibility(View.GONE);
            myHolder.number.setText(selectedItem.getQuantity()+"");
        }
        else {
            myHolder.customlayout.setVisibility(View.GONE);
            myHolder.add.setVisibility(View.VISIBLE);
        }

        // Shows the Jain marker only for items flagged isJain.
        if(itemsList.get(i).isJain())
        {
            myHolder.isjain.setVisibility(View.VISIBLE);
        }
        else {
            myHolder.isjain.setVisibility(View.GONE);
        }
        // Only one tag image is shown. The first true flag wins in this order: best seller, gluten
        // free, vegan, chef's special, seasonal.
        if(itemsList.get(i).isBest_seller())
        {
            myHolder.tags.setVisibility(View.VISIBLE);
            myHolder.tagtext.setImageResource(R.drawable.ic_bestseller_tag);
        }
        else if(itemsList.get(i).isGluten_free())
        {
            myHolder.tags.setVisibility(View.VISIBLE);
            myHolder.tagtext.setImageResource(R.drawable.ic_gluten_free_tag);
        }
        else if(itemsList.get(i).isVegan())
        {
            myHolder.tags.setVisibility(View.VISIBLE);
            myHolder.tagtext.setImageResource(R.drawable.ic_vegan_tag);
        }
        else if(itemsList.get(i).isChefs_special())
        {
            myHolder.tags.setVisibility(View.VISIBLE);
            myHolder.tagtext.setImageResource(R.drawable.ic_chefs_special_tag);
        }
        else if(itemsList.get(i).isSeasonal())
        {
            myHolder.tags.setVisibility(View.VISIBLE);
            myHolder.tagtext.setImageResource(R.drawable.ic_seasonal_tag);
        }
        else {
            myHolder.tags.setVisibility(View.GONE);
        }
        // Resets visibility and clears the strike-through first, because a recycled holder may
        // still carry them from a discounted row.
        myHolder.price.setVisibility(View.VISIBLE);
        myHolder.discounttext.setVisibility(View.VISIBLE);
        myHolder.price.setPaintFlags(myHolder.price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        // Price display has three cases: an item with a special discount, any other item while the
        // global "HasDiscount" flag is on, and a plain price.
        if (this.itemsList.get(holder.getAbsoluteAdapterPosition()).isSpecialDiscount()) {
            // With the global discount on, the special-discount branches below stack the
            // "Discount" preference percentage on the getTod() offer.
            if(sharedPreferences.getBoolean("HasDiscount",false)){
                // getTod() 1 strikes through the base price, labels "Buy 1 Get 1" and shows the
                // base price minus the global percentage. For price 200 and "Discount" "10": 200 -
                // 0.10 * 200 = 180, shown as "₹180".
                if (this.itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 1) {

                    myHolder.totalwithdiscount.setVisibility(View.VISIBLE);
                    myHolder.price.setText("₹"+ form.format(this.itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));
                    double price = this.itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    myHolder.price.setPaintFlags(myHolder.price.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);
                    // parseDouble needs "Discount" to hold a numeric string whenever "HasDiscount"
                    // is true.
                    double discountpercentage = Double.parseDouble(sharedPreferences.getString("Discount",null));
                    myHolder.discounttext.setText("Buy 1 Get 1");
                    myHolder.totalwithdiscount.setText("₹" + form.format(price - ((discountpercentage / 100.0) * price)));

                }
                else if (this.itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 7) {

                    myHolder.totalwithdiscount.setVisibility(View.VISIBLE);
                    myHolder.price.setText("₹"+ form.format(this.itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));
                    double price = this.itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    myHolder.price.setPaintFlags(myHolder.price.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);
                    double discountpercentage = Double.parseDouble(sharedPreferences.getString("Discount",null));
                    myHolder.discounttext.setText("Buy 2 Get 1");
                    myHolder.totalwithdiscount.setText("₹" + form.format(price - ((discountpercentage / 100.0) * price)));

                }
                else if (this.itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 5) {

                    myHolder.totalwithdiscount.setVisibility(View.VISIBLE);
                    myHolder.price.setText("₹"+ form.format(this.itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));
                    double price = this.itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    myHolder.price.setPaintFlags(myHolder.price.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);
                    double discountpercentage = Double.parseDouble(sharedPreferences.getString("Discount",null));
                    myHolder.discounttext.setText("Buy 1 Free 1");
                    myHolder.totalwithdiscount.setText("₹" + form.format(price - ((discountpercentage / 100.0) * price)));


                }
                else if (this.itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 6) {

                    myHolder.totalwithdiscount.setVisibility(View.VISIBLE);
                    myHolder.price.setText("₹"+ form.format(this.itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));
                    double price = this.itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    myHolder.price.setPaintFlags(myHolder.price.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);
                    double discountpercentage = Double.parseDouble(sharedPreferences.getString("Discount",null));
                    myHolder.discounttext.setText("Buy 3 Get 1");
                    myHolder.totalwithdiscount.setText("₹" + form.format(price - ((discountpercentage / 100.0) * price)));

                }

               else if (this.itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 2) {

                    myHolder.totalwithdiscount.setVisibility(View.VISIBLE);
                    myHolder.price.setText("₹"+ form.format(this.itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));
                    double price = this.itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    myHolder.price.setPaintFlags(myHolder.price.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);
                    double discountpercentage = Double.parseDouble(sharedPreferences.getString("Discount",null));
                   // For price 200, global 10 and item 15: amount 25, so 200 - 0.25 * 200 = 150,
                   // shown as "₹150".
                   double amount = discountpercentage + this.itemsList.get(holder.getAbsoluteAdapterPosition()).getDiscountPercentage();
                   // The label shows only the item's percentage, truncated to an int, so 15.9
                   // displays as "15% off".
                   myHolder.discounttext.setText((int)this.itemsList.get(holder.getAbsoluteAdapterPosition()).getDiscountPercentage()+"% off");
                    myHolder.totalwithdiscount.setText("₹" + form.format(price - ((amount / 100.0) * price)));

                }
               else if (this.itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 3) {

                    myHolder.totalwithdiscount.setVisibility(View.VISIBLE);
                    // Built with String.valueOf instead of form, so 200.0 reads "₹200.0". The
                    // image branch further down rewrites the price text with form for rows that
                    // have an image.
                    myHolder.price.setText("₹"+ String.valueOf(this.itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));
                    double price = this.itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    myHolder.price.setPaintFlags(myHolder.price.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);
                    double discountpercentage = Double.parseDouble(sharedPreferences.getString("Discount",null));

                    double flatamount = this.itemsList.get(holder.getAbsoluteAdapterPosition()).getDiscountValue();
                    myHolder.discounttext.setText("Flat ₹"+form.format(flatamount) + " off");
                    // For price 200, global 10 and flat 30: 200 - 20 - 30 = 150, shown as "₹150".
                    myHolder.totalwithdiscount.setText("₹" + form.format(price - ((discountpercentage / 100.0) * price) - flatamount));

                }

                else if (this.itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 4) {

                    myHolder.totalwithdiscount.setVisibility(View.VISIBLE);
                    myHolder.price.setVisibility(View.GONE);
                    double price = this.itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    myHolder.discounttext.setVisibility(View.GONE);
                    myHolder.totalwithdiscount.setText("₹" + form.format(price));

                }
                else
                {
                    // Any other getTod() value hides the discounted total, leaving only the
                    // base-price view.
                    myHolder.totalwithdiscount.setVisibility(View.GONE);
                }

            }
            else {
                // Without the global discount, the offer types 1, 7, 5 and 6 only show their
                // label. The price is not struck through and no discounted total is shown.
                if (this.itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 1) {

                    myHolder.discounttext.setVisibility(View.VISIBLE);
                    myHolder.discounttext.setText("Buy 1 Get 1");
                    myHolder.totalwithdiscount.setVisibility(View.GONE);
                    myHolder.price.setText("₹"+ form.format(this.itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                }
                else if (this.itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 7) {

                    myHolder.discounttext.setVisibility(View.VISIBLE);
                    myHolder.discounttext.setText("Buy 2 Get 1");
                    myHolder.totalwithdiscount.setVisibility(View.GONE);
                    myHolder.price.setText("₹"+ form.format(this.itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                }
                else if (this.itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 5) {

                    myHolder.discounttext.setVisibility(View.VISIBLE);
                    myHolder.discounttext.setText("Buy 1 Free 1");
                    myHolder.totalwithdiscount.setVisibility(View.GONE);
                    myHolder.price.setText("₹"+ form.format(this.itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                }
                else if (this.itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 6) {

                    myHolder.discounttext.setVisibility(View.VISIBLE);
                    myHolder.discounttext.setText("Buy 3 Get 1");
                    myHolder.totalwithdiscount.setVisibility(View.GONE);
                    myHolder.price.setText("₹"+ form.format(this.itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                }

                else if (this.itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 2) {

                    myHolder.totalwithdiscount.setVisibility(View.VISIBLE);
                    myHolder.price.setText("₹"+ form.format(this.itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));
                    double price = this.itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    myHolder.price.setPaintFlags(myHolder.price.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);
                    double discountspecial = this.itemsList.get(holder.getAbsoluteAdapterPosition()).getDiscountPercentage();
                    myHolder.discounttext.setText((int)this.itemsList.get(holder.getAbsoluteAdapterPosition()).getDiscountPercentage()+"% off");
                    // For price 200 and item discount 15: 200 - 0.15 * 200 = 170, shown as "₹170".
                    myHolder.totalwithdiscount.setText("₹" + form.format(price - ((discountspecial / 100.0) * price)));


                }
                else if (this.itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 3) {

                    myHolder.totalwithdiscount.setVisibility(View.VISIBLE);
                    myHolder.price.setText("₹"+ form.format(this.itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));
                    double price = this.itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    myHolder.price.setPaintFlags(myHolder.price.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);
                    double flatamount = this.itemsList.get(holder.getAbsoluteAdapterPosition()).getDiscountValue();
                    // The label truncates the flat value to an int, while the total uses form. A
                    // flat 30.5 shows "Flat ₹30 off" beside a total reduced by 30.5.
                    myHolder.discounttext.setText("Flat ₹"+(int)flatamount+" off");
                    myHolder.totalwithdiscount.setText("₹" + form.format(price - flatamount));

                }

                else if (this.itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 4) {

                    myHolder.totalwithdiscount.setVisibility(View.VISIBLE);
                    myHolder.price.setVisibility(View.GONE);
                    double price = this.itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    myHolder.discounttext.setVisibility(View.GONE);
                    myHolder.totalwithdiscount.setText("₹" + form.format(price));

                }

            }
        } else if (sharedPreferences.getBoolean("HasDiscount", false)) {

            myHolder.totalwithdiscount.setVisibility(View.VISIBLE);
            myHolder.price.setText("₹"+form.format(this.itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));
            double price = itemsList.get(holder.getAdapterPosition()).getPrice();
            myHolder.price.setPaintFlags(myHolder.price.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);
            // For price 250 and "Discount" "20": the label reads "20% off" and the total 250 -
            // 0.20 * 250 = 200, shown as "₹200".
            double discountpercentage = Double.parseDouble(sharedPreferences.getString("Discount",null));

            myHolder.discounttext.setText(form.format(discountpercentage) + "% off");
            myHolder.totalwithdiscount.setText("₹" + form.format(price - ((discountpercentage / 100.0) * price)));

            // Writes the same base price again, so the struck text matches the branch above.
            double amount =itemsList.get(holder.getAdapterPosition()).getPrice();
            myHolder.price.setText("₹"+form.format(amount));

        }
        else {
            // No discount of any kind: only the base price is shown, with the label and total
            // hidden.
            myHolder.totalwithdiscount.setVisibility(View.GONE);
            myHolder.price.setText("₹"+ form.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));
            myHolder.discounttext.setVisibility(View.GONE);
        }
        // Rows whose URL is not the "url" placeholder load their picture and get a tap-to-enlarge
        // handler.
        if(!itemsList.get(holder.getAbsoluteAdapterPosition()).getUrl().equals("url")) {
            // The thumbnail is downsampled to 120x120, and Glide's ALL strategy caches both source
            // and resized data on disk.
            Glide.with(mContext)
                    .load(itemsList.get(holder.getAbsoluteAdapterPosition()).getUrl())
                    .override(120, 120)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(myHolder.food_image);

            // A tap opens a full-screen dialog with the image at full size and a close button that
            // dismisses it.
            myHolder.food_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Dialog d = new Dialog(mContext,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    d.setContentView(R.layout.fullscreenimageview);
                    ImageView image = (ImageView) d.findViewById(R.id.image_preview);
                    ImageView cancel = (ImageView) d.findViewById(R.id.closeimage);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                        }
                    });

                    // Looks up the URL by the holder's position at tap time, so the picture
                    // matches the row currently shown.
                    Glide.with(mContext).load(itemsList.get(holder.getAdapterPosition()).getUrl())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(image);

                    d.show();

                }
            });

            // In the image branch, the price text is rewritten with form after the discount
            // branches above. This formats the getTod() 3 case to match the others.
            myHolder.price.setText("₹"+form.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));
        }


        // Add button. The checks run in order: guest users get dialog 1, "Enabled" stores route
        // items to customisation or dialog 2, stores without "hasOrdering" get dialog 3, and only
        // then is the item added.
        myHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Log.e("Special Discount", String.valueOf(itemsList.get(holder.getAbsoluteAdapterPosition()).isSpecialDiscount()));

                // Guests cannot order. The dialog opens and the row's count text is reset to 0.
                if (sharedPreferences.getInt("Guest", 0) == 1) {

                    CustomDialog customDialog = new CustomDialog(mContext, 1);
                    customDialog.show();
                    ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));

                } else if (sharedPreferences.getInt("Enabled", 0) == 1) {

                    if (!itemsList.get(holder.getAbsoluteAdapterPosition()).getC().isEmpty()) {

                        // The fragment reads getC() under "args" plus price, category, name,
                        // description and the whole item, with action_type fixed to "nodiscount".
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("args", (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                        bundle.putDouble("price", itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                        bundle.putInt("category", itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                        bundle.putString("name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                        bundle.putString("description", itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                        bundle.putSerializable("Items", itemsList.get(holder.getAbsoluteAdapterPosition()));
                        bundle.putString("action_type", "nodiscount");
                        // The fragment gets the category id, this row's adapter position, 0 and
                        // the source tag "Item-search", so it can report back for this row.
                        CustomisationFragment customisationFragment = new CustomisationFragment(
                                itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id(),holder.getAbsoluteAdapterPosition(), 0,"Item-search");

                        customisationFragment.setArguments(bundle);
                        customisationFragment.show(manager, "Customisation");
                    } else {
                        CustomDialog customDialog = new CustomDialog(mContext, 2);
                        customDialog.show();

                        ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                    }

                } else if (!sharedPreferences.getBoolean("hasOrdering", false)) {

                    CustomDialog customDialog = new CustomDialog(mContext, 3);
                    customDialog.show();
                    ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                } else {


                    // Clears the customisation string on the current row, so an Orders built from
                    // it carries an empty customisation.
                    itemsList.get(holder.getAbsoluteAdapterPosition()).setCustomisation("");
                    selectedItem.setCustomisation("");

                    // Items with a non-empty getC() open the customisation dialog instead of
                    // changing the cart here.
                    if (!itemsList.get(holder.getAbsoluteAdapterPosition()).getC().isEmpty()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("args", (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());

                        bundle.putDouble("price", itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                        bundle.putInt("category", itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                        bundle.putString("name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                        bundle.putString("description", itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                        bundle.putSerializable("Items", itemsList.get(holder.getAbsoluteAdapterPosition()));
                        bundle.putString("action_type", "nodiscount");

                        // Same fragment arguments as the "Enabled" path.
                        CustomisationFragment customisationFragment = new CustomisationFragment(itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id(),holder.getAbsoluteAdapterPosition(),0,"Item-search");
                        customisationFragment.setArguments(bundle);
                        customisationFragment.show(manager, "Customisation");



                    } else {
                        // A plain item becomes a new cart line with quantity 1. The base price is
                        // passed as both unit and original price, and price plus option price as
                        // the line total.
                        selectedItem = itemsList.get(holder.getAbsoluteAdapterPosition());
                        Orders orders = (new Orders(selectedItem.getId(), selectedItem.getName(), selectedItem.getPrice(), 1, selectedItem.getInstructions(), selectedItem.getOptionprice(),
                                selectedItem.getCustomisation(), selectedItem.getCategory(),selectedItem.getItem_type(),selectedItem.getGst(),selectedItem.getVat(),selectedItem.isSpecialDiscount(),
                                selectedItem.getPrice(),selectedItem.getOptionprice(),selectedItem.getPrice()+selectedItem.getOptionprice(),selectedItem.getTod(),selectedItem.getDiscountPercentage(),selectedItem.getDiscountValue(),0.0,
                                selectedItem.isDrinks(),false,false,selectedItem.getPrint_area()));
                        // Appends without searching the cart, then tells the host to refresh the
                        // cart and this row with quantity 1, tagged "Item-search".
                        cartList.add(orders);
                        ((MenuListAfterScanning) mContext).updatecartnew("menuitem", selectedItem.getCategory_id(),holder.getAbsoluteAdapterPosition(), 1,0, selectedItem.getId(), "Items", cartList,"Item-search");

                    }


                }

            }
        });

        // Item type "1" shows the veg icon and "2" the non-veg icon. Any other value falls back to
        // the egg icon.
        if(itemsList.get(holder.getAbsoluteAdapterPosition()).getItem_type().equals("1")){
            myHolder.item_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_veg));
        }
        else if(itemsList.get(holder.getAbsoluteAdapterPosition()).getItem_type().equals("2")){
            myHolder.item_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_nonveg));
        }
        else {
            myHolder.item_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_egg));
        }


        // The AR control is shown and clickable only for items whose getAR() is true.
        if (!itemsList.get(holder.getAbsoluteAdapterPosition()).getAR())
        {
            myHolder.AR.setClickable(false);
            myHolder.AR.setVisibility(View.GONE);
        } else {
            myHolder.AR.setClickable(true);
            myHolder.AR.setVisibility(View.VISIBLE);
        }

        // Plus button. It reads the current count from the row's text, adds one, and applies the
        // same user and store checks as the add button.
        myHolder.addnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItem = itemsList.get(holder.getAbsoluteAdapterPosition());
                // Both counts come from parsing the visible count text, which must hold an
                // integer. newqty is always curqty + 1 here.
                int curqty = Integer.parseInt(((MyDiscountViewHolder) holder).number.getText().toString().trim());
                int newqty = Integer.parseInt(((MyDiscountViewHolder) holder).number.getText().toString().trim()) + 1;

                if (sharedPreferences.getInt("Guest", 0) == 1) {
                    CustomDialog customDialog = new CustomDialog(mContext, 1);
                    customDialog.show();
                    ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                }
                else if (sharedPreferences.getInt("Enabled", 0) == 1 && itemsList.get(holder.getAbsoluteAdapterPosition()).getC().isEmpty()) {

                    CustomDialog customDialog = new CustomDialog(mContext, 2);
                    customDialog.show();

                    ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                } else if (!sharedPreferences.getBoolean("hasOrdering", false)) {

                    CustomDialog customDialog = new CustomDialog(mContext, 3);
                    customDialog.show();
                    ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                } else {

                // Clears the current row's customisation before any cart line is built from it.
                itemsList.get(holder.getAbsoluteAdapterPosition()).setCustomisation("");
                if (curqty > newqty&&newqty!=0) {

                    for (int i = 0; i < cartList.size(); i++) {
                        if (cartList.get(i).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName()))
                            cartList.get(i).setQuantity(newqty);
                    }

                    ((MenuListAfterScanning)mContext).updatecartnew("menuitem",selectedItem.getCategory_id(),holder.getAbsoluteAdapterPosition(), newqty,0,selectedItem.getId(),"Items",cartList,"Item-search");
                } else if (newqty == 0) {

                    for (int i = 0; i < cartList.size(); i++) {
                        if (cartList.get(i).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName())) {
                            cartList.remove(i);

                        }

                    }

                    ((MenuListAfterScanning)mContext).updatecartnew("menuitem",selectedItem.getCategory_id(),holder.getAbsoluteAdapterPosition(),newqty,0,selectedItem.getId(),"Items",cartList,"Item-search");

                } else {
                    // Main increment path. Items with a non-empty getC() are handed to a dialog,
                    // and other items change the cart directly.
                    Orders item;

                    // Items with a non-empty getC() never change the cart here. A dialog does the
                    // update, so the method returns before updatecartnew.
                    if(!itemsList.get(holder.getAbsoluteAdapterPosition()).getC().isEmpty())
                    {
                        // The loop opens at most one dialog, because the first two branches break.
                        // A special-discount item opens a fresh CustomisationFragment on the first
                        // pass whatever the cart holds.
                        if(!cartList.isEmpty()){
                            int count = 0;
                            for(int i = 0; i< cartList.size();i++){
                                if(itemsList.get(holder.getAbsoluteAdapterPosition()).isSpecialDiscount()){
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("args", (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                                    bundle.putDouble("price", itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                                    bundle.putInt("category", itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                                    bundle.putString("name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                                    bundle.putString("description", itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                                    bundle.putSerializable("Items", itemsList.get(holder.getAbsoluteAdapterPosition()));
                                    bundle.putString("action_type", "nodiscount");

                                    CustomisationFragment customisationFragment = new CustomisationFragment(itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id(),holder.getAbsoluteAdapterPosition(),0,"Item-search");
                                    customisationFragment.setArguments(bundle);
                                    customisationFragment.show(manager, "Customisation");

                                    break;
                                }
                                else if (cartList.get(i).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName())&&!cartList.get(i).isSpecialItem()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("cartitem", cartList.get(i));

                                    bundle.putSerializable("args", (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                                    bundle.putDouble("price", itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                                    bundle.putInt("category", itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                                    bundle.putString("name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                                    bundle.putString("description", itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                                    bundle.putSerializable("Items", itemsList.get(holder.getAbsoluteAdapterPosition()));

                                    bundle.putString("action_type", "nodiscount");

                                    CustomisationSameFragment customisationFragment = new CustomisationSameFragment(itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id(),holder.getAbsoluteAdapterPosition(),0,"Item-search");
                                    customisationFragment.setArguments(bundle);
                                    customisationFragment.show(manager, "CustomisationSame");

                                    break;
                                }
                                else {
                                    // Counts cart lines that neither matched by name nor triggered
                                    // the special-discount branch.
                                    count++;
                                }


                            }
                            // count equals the cart size only when no line matched. For a cart of
                            // 3 lines and no match, count reaches 3 and a fresh
                            // CustomisationFragment opens.
                            if (count == cartList.size())
                            {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("args", (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                                bundle.putDouble("price", itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                                bundle.putInt("category", itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                                bundle.putString("name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                                bundle.putString("description", itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                                bundle.putSerializable("Items", itemsList.get(holder.getAbsoluteAdapterPosition()));
                                bundle.putString("action_type", "nodiscount");

                                CustomisationFragment customisationFragment = new CustomisationFragment(itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id(),holder.getAbsoluteAdapterPosition(),0,"Item-search");
                                customisationFragment.setArguments(bundle);
                                customisationFragment.show(manager, "Customisation");
                            }

                            // Returns so that updatecartnew is left to the dialog that was opened.
                            return;
                        }

                        // Empty cart: nothing can match, so the fresh customisation dialog opens
                        // directly.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("args", (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                        bundle.putDouble("price", itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                        bundle.putInt("category", itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                        bundle.putString("name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                        bundle.putString("description", itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                        bundle.putSerializable("Items", itemsList.get(holder.getAbsoluteAdapterPosition()));
                        bundle.putString("action_type", "nodiscount");

                        CustomisationFragment customisationFragment = new CustomisationFragment(itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id(),holder.getAbsoluteAdapterPosition(),0,"Item-search");
                        customisationFragment.setArguments(bundle);
                        customisationFragment.show(manager, "Customisation");

                        return;
                    }
                    // Items with an empty getC() are added or incremented in cartList here, then
                    // reported through the shared updatecartnew call.
                    int count = 0;
                    // An empty cart gets one new line with quantity newqty, which is 1 when the
                    // row showed 0.
                    if(cartList.isEmpty())
                    {
                        selectedItem = itemsList.get(holder.getAbsoluteAdapterPosition());
                        item = new Orders(selectedItem.getId(), selectedItem.getName(), selectedItem.getPrice(), newqty, selectedItem.getInstructions(), selectedItem.getOptionprice(), selectedItem.getCustomisation(), selectedItem.getCategory(),selectedItem.getItem_type(),
                                selectedItem.getGst(),selectedItem.getVat(),selectedItem.isSpecialDiscount(),selectedItem.getPrice(),selectedItem.getOptionprice(),selectedItem.getPrice()+selectedItem.getOptionprice(),selectedItem.getTod(),selectedItem.getDiscountPercentage(),selectedItem.getDiscountValue(),0.0,
                                selectedItem.isDrinks(),false,false,selectedItem.getPrint_area());
                        cartList.add(item);
                    }
                    else {
                        // A special-discount item always gets its own new line of quantity 1, so
                        // each click adds a separate line.
                        if(itemsList.get(holder.getAbsoluteAdapterPosition()).isSpecialDiscount()){
                            selectedItem = itemsList.get(holder.getAbsoluteAdapterPosition());
                            item = new Orders(selectedItem.getId(), selectedItem.getName(), selectedItem.getPrice(), 1, selectedItem.getInstructions(), selectedItem.getOptionprice(), selectedItem.getCustomisation(), selectedItem.getCategory(),selectedItem.getItem_type(),
                                    selectedItem.getGst(),selectedItem.getVat(),selectedItem.isSpecialDiscount(),selectedItem.getPrice(),selectedItem.getOptionprice(),selectedItem.getPrice()+selectedItem.getOptionprice(),selectedItem.getTod(),selectedItem.getDiscountPercentage(),selectedItem.getDiscountValue(),0.0,
                                    selectedItem.isDrinks(),false,false,selectedItem.getPrint_area());
                            cartList.add(item);
                        }
                    else {
                        // size is read once, so the loop never visits the line it appends when
                        // count reaches size.
                        int size = cartList.size();
                        Log.e("Cart size",""+size);
                        for (int i = 0; i < size; i++) {
                            if (cartList.get(i).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName())&&!cartList.get(i).isSpecialItem()) {
                                // A matching non-special line grows by one from its own quantity,
                                // not to newqty, because the row's count may include special
                                // lines.
                                cartList.get(i).setQuantity(cartList.get(i).getQuantity() + 1);
                                Log.e("Special item","Added");

                            } else {
                                count++;
                                // count reaches size only when every entry failed the name test,
                                // so a new line is appended at most once, on the final pass. With
                                // 3 entries and no match, count goes 1, 2, 3 and the line is added
                                // on the third pass. It holds only the one unit added by this
                                // click, as the row's count may sit on special lines.
                                if (count == size) {
                                    selectedItem = itemsList.get(holder.getAbsoluteAdapterPosition());
                                    item = new Orders(selectedItem.getId(), selectedItem.getName(), selectedItem.getPrice(), 1, selectedItem.getInstructions(), selectedItem.getOptionprice(), selectedItem.getCustomisation(), selectedItem.getCategory(),selectedItem.getItem_type(),
                                            selectedItem.getGst(),selectedItem.getVat(),selectedItem.isSpecialDiscount(),selectedItem.getPrice(),selectedItem.getOptionprice(),selectedItem.getPrice()+selectedItem.getOptionprice(),selectedItem.getTod(),selectedItem.getDiscountPercentage(),selectedItem.getDiscountValue(),0.0,
                                            selectedItem.isDrinks(),false,false,selectedItem.getPrint_area());
                                    cartList.add(item);
                                    Log.e("Item added","Fresh");
                                }
                            }
                        }
                    }
                    }

                    ((MenuListAfterScanning)mContext).updatecartnew("menuitem",selectedItem.getCategory_id(),holder.getAbsoluteAdapterPosition(),newqty,0,selectedItem.getId(),"Items",cartList,"Item-search");

                }
                }


            }
        });

        // Minus button. It first updates the stepper from the parsed count and then runs the
        // checks. A blocked action still zeroes the count text after the stepper has changed.
        myHolder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItem = itemsList.get(holder.getAbsoluteAdapterPosition());

                // newqty is always curqty - 1, read from the visible count text.
                int curqty = Integer.parseInt(((MyDiscountViewHolder) holder).number.getText().toString().trim());
                int newqty = Integer.parseInt(((MyDiscountViewHolder) holder).number.getText().toString().trim()) - 1;
                // A result above zero keeps the stepper with the new count. Zero or below swaps
                // back to the add button.
                if (newqty > 0) {

                    ((MyDiscountViewHolder) holder).number.setText(String.valueOf(newqty));

                    ((MyDiscountViewHolder) holder).add.setVisibility(View.GONE);
                    ((MyDiscountViewHolder) holder).customlayout.setVisibility(View.VISIBLE);
                } else {

                    ((MyDiscountViewHolder) holder).add.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).customlayout.setVisibility(View.GONE);
                }

                // Same guest, "Enabled" and "hasOrdering" checks as the plus button, each showing
                // its dialog and zeroing the count text.
                if (sharedPreferences.getInt("Guest", 0) == 1) {
                    CustomDialog customDialog = new CustomDialog(mContext, 1);
                    customDialog.show();
                    ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                } else if (sharedPreferences.getInt("Enabled", 0) == 1 && itemsList.get(holder.getAbsoluteAdapterPosition()).getC().isEmpty()) {
                    CustomDialog customDialog = new CustomDialog(mContext, 2);
                    customDialog.show();
                    ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                } else if (!sharedPreferences.getBoolean("hasOrdering", false)) {
                    CustomDialog customDialog = new CustomDialog(mContext, 3);
                    customDialog.show();
                    ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                } else {

                    // Catches the exception thrown when the holder's position no longer indexes
                    // itemsList, for example -1 after the row was removed, so the handler goes on.
                    try {
                        itemsList.get(holder.getAbsoluteAdapterPosition()).setCustomisation("");
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();

                    }

                    // Because newqty is always curqty - 1, this branch runs whenever the new count
                    // is not zero.
                    if (curqty > newqty && newqty != 0) {


                        // Items with a non-empty getC() open the MultipleCustomizationDialog
                        // activity instead of changing the cart here.
                        if (!itemsList.get(holder.getAbsoluteAdapterPosition()).getC().isEmpty()) {
                            Intent intent = new Intent(mContext, MultipleCustomizationDialog.class);
                            mContext.startActivity(intent);
                        }
                            else if(itemsList.get(holder.getAbsoluteAdapterPosition()).isSpecialDiscount()&&(curqty>1)) {
                            Intent intent = new Intent(mContext, SpecialItemCartRemoveDialog.class);
                            mContext.startActivity(intent);

                        }
                            else {
                            // Otherwise every cart line with the item's name is set to the new
                            // count, and the host is told to refresh.
                            for (int i = 0; i < cartList.size(); i++) {
                                if (cartList.get(i).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName()))
                                    cartList.get(i).setQuantity(newqty);
                            }

                            ((MenuListAfterScanning) mContext).updatecartnew("menuitem", selectedItem.getCategory_id(), holder.getAbsoluteAdapterPosition(), newqty, 0, selectedItem.getId(), "Items", cartList, "Item-search");
                        }


                    } else if (newqty == 0) {

                        // At zero, every line with the item's name is removed. The i-- keeps the
                        // index on the element that shifts into the removed slot: [A, A, B]
                        // becomes [A, B] and then [B].
                        for (int i = 0; i < cartList.size(); i++) {
                            if (cartList.get(i).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName())) {
                                cartList.remove(i);
                                i--;

                            }

                        }

                        ((MenuListAfterScanning) mContext).updatecartnew("menuitem", selectedItem.getCategory_id(), holder.getAbsoluteAdapterPosition(), newqty, 0, selectedItem.getId(), "Items", cartList, "Item-search");


                    } else {

                        // Reached only when newqty is negative, meaning the count text read 0 or
                        // less. Items with a non-empty getC() open a customisation dialog here.
                        if(!itemsList.get(holder.getAbsoluteAdapterPosition()).getC().isEmpty()) {

                            if(cartList.isEmpty())
                            {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("args", (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                                bundle.putDouble("price", itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                                bundle.putInt("category", itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                                bundle.putString("name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                                bundle.putString("description", itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                                bundle.putSerializable("Items", itemsList.get(holder.getAbsoluteAdapterPosition()));
                                bundle.putString("action_type", "nodiscount");

                                CustomisationFragment customisationFragment = new CustomisationFragment(itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id(),holder.getAbsoluteAdapterPosition(),0,"Item-search");
                                customisationFragment.setArguments(bundle);
                                customisationFragment.show(manager, "Customisation");
                            }
                            else {
                                // Unlike the plus path there is no break, so each cart line with a
                                // matching name opens its own CustomisationSameFragment.
                                int count = 0;
                                for (int i = 0; i < cartList.size(); i++) {
                                    if (cartList.get(i).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName())) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("cartitem", cartList.get(i));

                                        bundle.putSerializable("args", (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                                        bundle.putDouble("price", itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                                        bundle.putInt("category", itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                                        bundle.putString("name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                                        bundle.putString("description", itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                                        bundle.putSerializable("Items", itemsList.get(holder.getAbsoluteAdapterPosition()));
                                        bundle.putString("action_type", "nodiscount");

                                        CustomisationSameFragment customisationFragment = new CustomisationSameFragment(itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id(),holder.getAbsoluteAdapterPosition(),0,"Item-search");
                                        customisationFragment.setArguments(bundle);
                                        customisationFragment.show(manager, "CustomisationSame");
                                    } else {
                                        count++;
                                    }


                                }
                                // No line matched by name, so a fresh CustomisationFragment opens.
                                if (count == cartList.size()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("args", (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                                    bundle.putDouble("price", itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                                    bundle.putInt("category", itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                                    bundle.putString("name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                                    bundle.putString("description", itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                                    bundle.putSerializable("Items", itemsList.get(holder.getAbsoluteAdapterPosition()));
                                    bundle.putString("action_type", "nodiscount");

                                    CustomisationFragment customisationFragment = new CustomisationFragment(itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id(),holder.getAbsoluteAdapterPosition(),0,"Item-search");
                                    customisationFragment.setArguments(bundle);
                                    customisationFragment.show(manager, "Customisation");
                                }
                            }

                        }
                        else {
                            // Items with an empty getC() use the eleven-argument Orders
                            // constructor here, without the discount fields passed on the plus
                            // path.
                            int count = 0;
                            Orders item = null;
                            if (cartList.isEmpty()) {

                                selectedItem = itemsList.get(holder.getAbsoluteAdapterPosition());
                                item = new Orders(selectedItem.getId(), selectedItem.getName(), selectedItem.getPrice(), newqty, selectedItem.getInstructions(), selectedItem.getOptionprice(), selectedItem.getCustomisation(), selectedItem.getCategory(), selectedItem.getItem_type(),
                                        selectedItem.getGst(), selectedItem.getVat());
                                cartList.add(item);
                            } else {

                                // Matching lines get quantity newqty. When no line matches, one
                                // line with the item's stored quantity is appended on the last
                                // pass.
                                for (int i = 0; i < cartList.size(); i++) {
                                    if (cartList.get(i).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName())) {
                                        cartList.get(i).setQuantity(newqty);

                                    } else {
                                        count++;
                                        if (count == cartList.size()) {
                                            selectedItem = itemsList.get(holder.getAbsoluteAdapterPosition());
                                            item = new Orders(selectedItem.getId(), selectedItem.getName(), selectedItem.getPrice(), selectedItem.getQuantity(), selectedItem.getInstructions(), selectedItem.getOptionprice(), selectedItem.getCustomisation(), selectedItem.getCategory(), selectedItem.getItem_type(),
                                                    selectedItem.getGst(), selectedItem.getVat());
                                            cartList.add(item);

                                        }
                                    }
                                }
                            }

                            ((MenuListAfterScanning) mContext).updatecartnew("menuitem", selectedItem.getCategory_id(), holder.getAbsoluteAdapterPosition(), newqty, 0, selectedItem.getId(), "Items", cartList, "Item-search");

                        }

                    }

                }
            }
        });


        // An empty description becomes INVISIBLE rather than GONE, so the row keeps its height.
        if(itemsList.get(i).getDescription().equals(""))
        {
            myHolder.description.setVisibility(View.INVISIBLE);
        }
        else {
            myHolder.description.setVisibility(View.VISIBLE);
        }
        myHolder.description.setText(itemsList.get(i).getDescription());

        // selectedItem still refers to row i here, because the handlers above only reassign it on
        // click. The "Customize" label appears only when getC() is non-empty.
        if(selectedItem.getC().isEmpty())
        {
            ((MyDiscountViewHolder) holder).customisation.setVisibility(View.INVISIBLE);
        }
        else {
            ((MyDiscountViewHolder) holder).customisation.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).customisation.setText("Customize");
        }
        // Hides the divider under the last row only.
        if(i!=itemsList.size()-1)
        {
            myHolder.decoration.setVisibility(View.VISIBLE);
        }
        else {
            myHolder.decoration.setVisibility(View.GONE);
        }




        // AR button. It opens the 3D viewer sheet, logs analytics outside beta builds and posts a
        // view record to the tracking endpoint.
        myHolder.AR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet receives the whole item as "itemdetails" and its Android model URL as
                // "url".
                Bundle args=new Bundle();
                args.putSerializable("itemdetails",itemsList.get(holder.getAbsoluteAdapterPosition()));

                    args.putString("url",itemsList.get(holder.getAdapterPosition()).getAndroid_model_url());

                // Compares the host's class name to choose which activity type to pass. Any other
                // host must be a MenuListAfterScanning for the cast to work.
                if(mContext.getClass().getName().equals("the.pixel.factory.app.Test.RestaurantInformation"))
                {
                    ARViewBottomSheet arViewBottomSheet =
                            new ARViewBottomSheet(mContext,(RestaurantInformation)mContext,itemsList,itemsList.get(holder.getAbsoluteAdapterPosition()).getPosition3dmodel());
                    arViewBottomSheet.setArguments(args);
                    arViewBottomSheet.show(manager,"AR");

                }
                else {
                    ARViewBottomSheet arViewBottomSheet =
                            new ARViewBottomSheet(mContext,(MenuListAfterScanning) mContext,itemsList,itemsList.get(holder.getAbsoluteAdapterPosition()).getPosition3dmodel());
                    arViewBottomSheet.setArguments(args);
                    arViewBottomSheet.show(manager,"AR");

                }


                // Analytics run only when API.beta is false.
                if(!API.beta) {

                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                    // Uses the signed-in user's id, phone and email for the event fields, so a
                    // current user must exist.
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                    Bundle bundle = new Bundle();
                    bundle.putString("UserID", user.getUid());
                    bundle.putString("UserPhone", user.getPhoneNumber());
                    bundle.putString("UserEmail", user.getEmail());
                    // Timestamps use the device locale, for example "05/03/2024-14:07:09 PM", with
                    // a 24-hour hour and an am/pm marker.
                    bundle.putString("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));


                    // Guests only get a "Username" entry, and all event logging sits in the
                    // non-guest branch, so guests log no AR event here.
                    if (sharedPreferences.getInt("Guest", 0) == 1)
                        bundle.putString("Username", "Guest");
                    else {

                        bundle.putString("Username", user.getDisplayName());
                        bundle.putString("restaurant_name", sharedPreferences.getString("Restaurant_name", null));
                        bundle.putString("item_name", itemsList.get(holder.getAdapterPosition()).getName());

                        // The same "ARViewed" bundle goes to the Facebook and Firebase loggers.
                        AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
                        logger.logEvent("ARViewed", bundle);
                        mFirebaseAnalytics.logEvent("ARViewed", bundle);

                        // AppsFlyer and MoEngage take maps or attribute sets instead of a Bundle,
                        // so the same fields are copied into each format.
                        Map<String, Object> eventValue = new HashMap<String, Object>();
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
                            AppsFlyerLib.getInstance().logEvent(mContext, "ARViewed", eventValue);

                            Properties properties = new Properties();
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
                // The tracking body is always sent, beta or not, and again needs a signed-in user
                // for its id.
                FirebaseUser firebaseUser=FirebaseAuth.getInstance().getCurrentUser();
                HashMap<String,Object> StringTrack = new HashMap<>();
                StringTrack.put("user_id",firebaseUser.getUid());
                StringTrack.put("restaurant_id",API.restaurantid);
                // Uses the bind-time index i captured by this listener, not the holder's position
                // at click time.
                StringTrack.put("category_id",itemsList.get(i).getCategory_idnew());
                StringTrack.put("category_name",itemsList.get(i).getCategory());
                StringTrack.put("item_id",itemsList.get(i).getId());
                StringTrack.put("item_name",itemsList.get(i).getName());

                // The preference editor captured at bind time lets the response be saved into
                // "MyPrefs" later.
                SharedPreferences.Editor ar_id = editor;
                // Network errors are ignored, so a failed post leaves "Ar_id" unchanged.
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                };

                // The map is sent as a JSON object through Volley, and the parsed JSON response is
                // delivered on the main thread.
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.TRACK_AR, new JSONObject(StringTrack),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {

                                    // Saves the server's "_id" as "Ar_id". A missing key throws a
                                    // JSONException, which is caught and printed.
                                    ar_id.putString("Ar_id",response.getString("_id"));
                                    ar_id .apply();
                                } catch (Exception err) {
                                    err.printStackTrace();
                                }
                            }
                        }, errorListener);

                // Sends the request through the app-wide queue held by AppController.
                AppController.getInstance().addToRequestQueue(jsonObjectRequest);




            }
        });
    }



    /**
     * Inflates the image-less layout only for WITHOUTIMAGE. Every other view type, including -1,
     * gets the image layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if(viewType==WITHOUTIMAGE)
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_item_relative_withoutimage, parent, false);
            return new MyDiscountViewHolder(view);

        }
        else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_item_relative, parent, false);
            return new MyDiscountViewHolder(view);
        }

    }

    /**
     * Posts the same tracking body as the AR click, built from its arguments. The response is only
     * checked for "message", with nothing done on "Success", so nothing is stored.
     */
    public void TrackAr(String user_id,int restaurant_id,String category_id,String category_name,String item_id,String itemname)
    {
        HashMap<String,Object> StringTrack = new HashMap<>();
        StringTrack.put("user_id",user_id);
        StringTrack.put("restaurant_id",restaurant_id);
        StringTrack.put("category_id",category_id);
        StringTrack.put("category_name",category_name);
        StringTrack.put("item_id",item_id);
        StringTrack.put("item_name",itemname);


        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.TRACK_AR, new org.json.JSONObject(StringTrack),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {

                        try {

                            // getString throws when "message" is absent. The catch below prints
                            // the error and the request ends quietly.
                            if(response.getString("message").equals("Success"))
                            {
                            }

                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                }, errorListener);

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }



    /**
     * Counts the current, possibly filtered, itemsList.
     */
    @Override
    public int getItemCount() {
        return itemsList.size();
    }


    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the main
     * thread, so itemsList is replaced only on the main thread.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String char_string = constraint.toString();
                Log.e("Strign", char_string);

                // An empty query returns itemsList itself, so the list shown stays the current one
                // rather than returning to an earlier unfiltered list.
                if (char_string.isEmpty()) {
                    filterItemlist = itemsList;
                } else {
                    List<Items> filteredlist = new ArrayList<>();
                    for (Iterator i = itemsList.iterator(); i.hasNext(); ) {
                        Items itemss = (Items) i.next();
                        // Case-insensitive substring match on the name: "pan" matches "Paneer
                        // Tikka". Because itemsList is the last result, a later query searches
                        // only the current matches.
                        if (itemss.getName().toLowerCase().contains(char_string.toLowerCase())) {
                            Log.e("Strign", itemss.getName());
                            filteredlist.add(itemss);
                        }
                    }
                    filterItemlist = filteredlist;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filterItemlist;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast needs results.values to be an ArrayList, which holds when the filter
                // built it or when the adapter was given an ArrayList.
                itemsList = (ArrayList<Items>) results.values;
                if (itemsList.isEmpty()) {
                }

                // Rebinds every row, because positions and view types may all have changed.
                notifyDataSetChanged();
            }
        };
    }


}
