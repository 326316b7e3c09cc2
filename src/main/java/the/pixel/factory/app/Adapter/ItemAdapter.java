/*
 * Binds restaurant menu items to RecyclerView rows and turns row taps into changes to a shared
 * cart list of Orders. onBindViewHolder fills each row from its Items entry and SharedPreferences
 * flags, and works out the shown price from the item's offer type and any restaurant-wide
 * discount. It also attaches click handlers to the row. The add, plus and minus handlers either
 * open a customisation sheet or dialog, or edit the static cartList directly and then call
 * updatecartnew on the hosting MenuListAfterScanning activity. The AR button opens a 3D view
 * sheet, logs analytics events and posts a tracking request, while getFilter narrows itemsList by
 * name and rebinds.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.FacebookSdk;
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
 * Every row holder is a MyDiscountViewHolder, and the casts throughout onBindViewHolder rely on
 * onCreateViewHolder creating nothing else.
 */
public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Name of the SharedPreferences file read on every bind. The keys used are Guest, Enabled,
     * hasOrdering, HasDiscount, Discount, Restaurant and Restaurant_name, and Ar_id is written
     * after an AR view is tracked.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    public static int total;
    /**
     * Static, so it is shared by every adapter instance. Each new view holder resets it to an
     * empty list, and each filter pass replaces it with the latest result.
     */
    public static List<Items> filterItemlist;
    /**
     * Full, unfiltered list, captured from itemsList on the first filter pass and searched on
     * every later pass, so a new query never searches only the rows left by an earlier one.
     */
    private List<Items> allItems;
    SharedPreferences sharedPreferences;
    /**
     * Pattern "#.##" drops a zero fraction and keeps at most two decimals: 150.0 shows as "150",
     * 99.5 as "99.5" and 12.3456 as "12.35".
     */
    DecimalFormat form = new DecimalFormat("#.##");
    /**
     * Used to show the customisation fragments and the AR sheet. Only the five-argument
     * constructor sets it, so those paths need an adapter built with that constructor.
     */
    FragmentManager manager;
    PrefManager prefManager;
    /**
     * Replaced by a new adapter on each bind of a row that has recommendations.
     */
    PeopleAlsoOrderedAdapter peopleAlsoOrderedAdapter;
    /**
     * This is reassigned at the start of every bind, at the start of each plus or minus tap and
     * before each new Orders entry is built, so updatecartnew gets the tapped row's item.
     */
    Items r;
    /**
     * Rows currently shown. A filter pass replaces it with the filtered list, so positions taken
     * from the holders index into whichever list is current.
     */
    public List<Items> itemsList;
    /**
     * View type codes. getItemViewType returns WITHOUTIMAGE or -1, and onCreateViewHolder inflates
     * the image layout for anything other than WITHOUTIMAGE.
     */
    int WITHIMAGE = 1;
    int WITHOUTIMAGE = 2;
    RecyclerView recyclerView;
    /**
     * Must be a MenuListAfterScanning for the cart handlers, which cast it to call updatecartnew.
     * The AR button also accepts a RestaurantInformation.
     */
    private Context mContext;
    /**
     * Static and shared: the three-argument constructor replaces it, and the handlers of every
     * adapter add to, change and remove from this same list before passing it to updatecartnew.
     */
    public static List<Orders> cartList;


    /**
     * Sets the shared static cartList along with the items. manager stays null here, so the paths
     * that show fragments need the five-argument constructor.
     */
    public ItemAdapter(Context mContext, List<Items> itemsList, List<Orders> cartList) {
        this.mContext = mContext;
        this.itemsList = itemsList;
        this.cartList = cartList;
    }

    /**
     * Only the context is set and itemsList stays null, so itemsList has to be assigned before the
     * adapter counts or binds rows.
     */
    public ItemAdapter(Context mContext) {
        this.mContext = mContext;
    }

    int flag;

    /**
     * Leaves cartList untouched, so this adapter's cart handlers work on whatever list the static
     * field already holds, and that list must be non-null before a tap.
     */
    public ItemAdapter(RecyclerView recyclerView, Context mContext, List<Items> itemsList, FragmentManager manager,int flag) {
        this.mContext = mContext;
        this.itemsList = itemsList;
        this.manager = manager;
        this.recyclerView = recyclerView;
        this.flag=flag;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only items whose url is "url" arrive here as WITHOUTIMAGE. All others arrive as -1 and
        // take the image layout, and both layouts are read through the same MyDiscountViewHolder
        // lookups.
        if (viewType == WITHOUTIMAGE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_relative_withoutimage, parent, false);
            return new MyDiscountViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_relative, parent, false);
            return new MyDiscountViewHolder(v);
        }
    }

    /**
     * Each bind draws the row and installs fresh add, plus, minus and AR listeners, replacing
     * those left from the holder's earlier row. Each listener reads the row's position again at
     * click time.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        // During binding the holder's absolute position equals i, so r and itemsList.get(i) are
        // the same item throughout this method.
        r = itemsList.get(holder.getAbsoluteAdapterPosition());

        // Reread on every bind. The click handlers below read this field when they run, not a copy
        // taken at bind time.
        sharedPreferences = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // This editor is captured by the AR handler and used later to store the Ar_id returned by
        // the tracking request.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        prefManager = new PrefManager(mContext);

        // A review count of zero hides both the stars and the count. Otherwise the rating is
        // turned into a float through its string form, so 4.5 becomes 4.5f.
        if (itemsList.get(i).getNor() == 0) {
            ((MyDiscountViewHolder) holder).rating.setVisibility(View.GONE);
            ((MyDiscountViewHolder) holder).nor.setVisibility(View.GONE);

        } else {
            ((MyDiscountViewHolder) holder).rating.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).nor.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).rating.setRating(Float.parseFloat(String.valueOf(itemsList.get(i).getRating())));
            ((MyDiscountViewHolder) holder).nor.setText(String.valueOf(itemsList.get(i).getNor()));
        }

        // Only one tag image is shown, chosen in this order, so an item that is both a best seller
        // and vegan shows the best-seller tag.
        if (itemsList.get(i).isBest_seller()) {
            ((MyDiscountViewHolder) holder).tags.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).tagtext.setImageResource(R.drawable.ic_bestseller_tag);
        } else if (itemsList.get(i).isGluten_free()) {
            ((MyDiscountViewHolder) holder).tags.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).tagtext.setImageResource(R.drawable.ic_gluten_free_tag);
        } else if (itemsList.get(i).isVegan()) {
            ((MyDiscountViewHolder) holder).tags.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).tagtext.setImageResource(R.drawable.ic_vegan_tag);
        } else if (itemsList.get(i).isChefs_special()) {
            ((MyDiscountViewHolder) holder).tags.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).tagtext.setImageResource(R.drawable.ic_chefs_special_tag);
        } else if (itemsList.get(i).isSeasonal()) {
            ((MyDiscountViewHolder) holder).tags.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).tagtext.setImageResource(R.drawable.ic_seasonal_tag);
        } else {
            ((MyDiscountViewHolder) holder).tags.setVisibility(View.GONE);
        }


        // A positive quantity swaps the add button for the plus and minus counter and shows that
        // quantity in it. At zero the counter is hidden and its text is left as it was.
        if (r.getQuantity() > 0) {
            ((MyDiscountViewHolder) holder).customlayout.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).add.setVisibility(View.GONE);
            ((MyDiscountViewHolder) holder).number.setText("" + r.getQuantity());

        } else {
            ((MyDiscountViewHolder) holder).customlayout.setVisibility(View.GONE);
            ((MyDiscountViewHolder) holder).add.setVisibility(View.VISIBLE);
        }

        ((MyDiscountViewHolder) holder).name.setText(itemsList.get(holder.getAbsoluteAdapterPosition()).getName());

        if (itemsList.get(i).isJain())
            ((MyDiscountViewHolder) holder).isjain.setVisibility(View.VISIBLE);
        else
            ((MyDiscountViewHolder) holder).isjain.setVisibility(View.GONE);

        ((MyDiscountViewHolder) holder).price.setVisibility(View.VISIBLE);
        ((MyDiscountViewHolder) holder).discounttext.setVisibility(View.VISIBLE);
        ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        // Holders are recycled, so the three lines above first restore the price, the offer label
        // and an unstruck price that some branches below hide or strike through. Items flagged for
        // special discount are priced by their offer type getTod, and other items only by the
        // restaurant-wide Discount preference.
        if (itemsList.get(holder.getAbsoluteAdapterPosition()).isSpecialDiscount()) {
            // With HasDiscount true, a Discount string must be stored: getString returns null for
            // a missing key and parseDouble then throws. The restaurant percentage is taken off
            // the list price for every offer type except 4.
            if (sharedPreferences.getBoolean("HasDiscount", false)) {
                // Offer types 1, 7, 5 and 6 differ only in their label. Each shows the struck-out
                // list price beside the price less the restaurant percentage, so price 300 with
                // Discount "10" gives 300 - 0.1 × 300 = "₹270".
                if (itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 1) {
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setText("\u20B9" + form.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                    double totalprice = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // The stored Discount string is read as a percentage, so "12.5" means 12.5
                    // percent of the list price.
                    double discount = Double.parseDouble(sharedPreferences.getString("Discount", null));

                    ((MyDiscountViewHolder) holder).discounttext.setText("Buy 1 Get 1");
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("\u20B9" + form.format(totalprice - (discount / 100) * totalprice));
                } else if (itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 7) {
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setText("\u20B9" + form.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                    double totalprice = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    double discount = Double.parseDouble(sharedPreferences.getString("Discount", null));

                    ((MyDiscountViewHolder) holder).discounttext.setText("Buy 2 Get 1");
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("\u20B9" + form.format(totalprice - (discount / 100) * totalprice));
                } else if (itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 5) {
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setText("\u20B9" + form.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                    double totalprice = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    double discount = Double.parseDouble(sharedPreferences.getString("Discount", null));

                    ((MyDiscountViewHolder) holder).discounttext.setText("Buy 1 Free 1");
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("\u20B9" + form.format(totalprice - (discount / 100) * totalprice));
                } else if (itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 6) {
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setText("\u20B9" + form.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                    double totalprice = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    double discount = Double.parseDouble(sharedPreferences.getString("Discount", null));

                    ((MyDiscountViewHolder) holder).discounttext.setText("Buy 3 Get 1");
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("\u20B9" + form.format(totalprice - (discount / 100) * totalprice));
                } else if (itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 2) {
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setText("\u20B9" + form.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                    double totalprice = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    double discount = Double.parseDouble(sharedPreferences.getString("Discount", null));
                    // Type 2 adds the item's own percentage to the restaurant one and applies both
                    // to the list price: price 200, Discount 10 and item 20 give 200 - 0.30 × 200
                    // = "₹140", labelled "20% off". The label truncates a fractional percentage.
                    double itemdiscount = itemsList.get(holder.getAbsoluteAdapterPosition()).getDiscountPercentage();

                    ((MyDiscountViewHolder) holder).discounttext.setText((int) itemdiscount + "% off");
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("\u20B9" + form.format(totalprice - ((discount + itemdiscount) / 100) * totalprice));
                } else if (itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 3) {
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setText("\u20B9" + String.valueOf(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                    // Type 3 takes the restaurant percentage off first and then subtracts the flat
                    // amount: price 200, Discount 10 and flat 25 give 200 - 20 - 25 = "₹155". The
                    // struck price text here uses String.valueOf, so 200.0 appears as "₹200.0".
                    double totalprice = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    double discount = Double.parseDouble(sharedPreferences.getString("Discount", null));
                    // The flat amount is formatted with "#.##" in the label, so 25.0 reads "Flat
                    // ₹25 off" and 25.5 reads "Flat ₹25.5 off".
                    double menudiscount = itemsList.get(holder.getAbsoluteAdapterPosition()).getDiscountValue();

                    ((MyDiscountViewHolder) holder).discounttext.setText("Flat ₹" + form.format(menudiscount) + " off");
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("\u20B9" + form.format(totalprice - (discount / 100) * totalprice - menudiscount));
                } else if (itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 4) {
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setVisibility(View.GONE);

                    // Type 4 shows only the plain list price, in the discounted slot, with no
                    // strike, no label and no restaurant discount applied.
                    double totalprice = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    ((MyDiscountViewHolder) holder).discounttext.setVisibility(View.GONE);
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("\u20B9" + form.format(totalprice));
                } else {
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.GONE);
                }


            } else {
                // Without a restaurant discount, types 1, 7, 5 and 6 show only their label and the
                // unstruck list price.
                if (itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 1) {
                    ((MyDiscountViewHolder) holder).discounttext.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).discounttext.setText("Buy 1 Get 1");
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.GONE);
                    ((MyDiscountViewHolder) holder).price.setText("\u20B9" + form.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                } else if (itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 7) {
                    ((MyDiscountViewHolder) holder).discounttext.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).discounttext.setText("Buy 2 Get 1");
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.GONE);
                    ((MyDiscountViewHolder) holder).price.setText("\u20B9" + form.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                } else if (itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 5) {
                    ((MyDiscountViewHolder) holder).discounttext.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).discounttext.setText("Buy 1 Free 1");
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.GONE);
                    ((MyDiscountViewHolder) holder).price.setText("\u20B9" + form.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                } else if (itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 6) {
                    ((MyDiscountViewHolder) holder).discounttext.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).discounttext.setText("Buy 3 Get 1");
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.GONE);
                    ((MyDiscountViewHolder) holder).price.setText("\u20B9" + form.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                } else if (itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 2) {
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setText("\u20B9" + form.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                    // Type 2 alone: price 200 with an item percentage of 15 shows "₹170" beside a
                    // struck "₹200", labelled "15% off".
                    double totalprice = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    double itemdiscount = itemsList.get(holder.getAbsoluteAdapterPosition()).getDiscountPercentage();
                    ((MyDiscountViewHolder) holder).discounttext.setText((int) itemdiscount + "% off");
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("\u20B9" + form.format(totalprice - (itemdiscount / 100) * totalprice));
                } else if (itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 3) {
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setText("\u20B9" + form.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                    double totalprice = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    // Type 3 alone subtracts the flat amount. The label casts it to int, so a flat
                    // 25.5 reads "Flat ₹25 off" while the total uses 25.5: 200 - 25.5 = "₹174.5".
                    double menudiscount = itemsList.get(holder.getAbsoluteAdapterPosition()).getDiscountValue();
                    ((MyDiscountViewHolder) holder).discounttext.setText("Flat ₹" + (int) menudiscount + " off");
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("\u20B9" + form.format(totalprice - menudiscount));
                } else if (itemsList.get(holder.getAbsoluteAdapterPosition()).getTod() == 4) {
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setVisibility(View.GONE);

                    // As in the discounted case, type 4 shows the list price alone in the
                    // discounted slot.
                    double totalprice = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    ((MyDiscountViewHolder) holder).discounttext.setVisibility(View.GONE);
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("\u20B9" + form.format(totalprice));
                } else {
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.GONE);

                    // Any other offer type shows the list price with no label and no discounted
                    // figure.
                    double totalprice = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    ((MyDiscountViewHolder) holder).price.setText("\u20B9" + form.format(totalprice));
                    ((MyDiscountViewHolder) holder).discounttext.setVisibility(View.GONE);
                }
            }

        } else {

            // Items without special discount only get the restaurant percentage when HasDiscount
            // is set. A whole result prints without decimals and a fractional one with two places:
            // price 199.99 with Discount 10 gives 179.991, shown as "₹179.99" next to a struck
            // "₹199.99".
            if (sharedPreferences.getBoolean("HasDiscount", false)) {
                ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                ((MyDiscountViewHolder) holder).price.setText("\u20B9" + String.valueOf(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                double totalprice = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                double discount = Double.parseDouble(sharedPreferences.getString("Discount", null));

                ((MyDiscountViewHolder) holder).discounttext.setText((int) discount + "% off");
                // The test a == (int) a checks for a whole number, so 180.0 prints as "₹180" and
                // 180.5 as "₹180.50".
                double a = totalprice - (discount / 100) * totalprice;
                DecimalFormat twoDForm = new DecimalFormat("0.00");

                if (a == (int) a)
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("\u20B9" + String.valueOf((int) a));
                else
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("\u20B9" + twoDForm.format(a));

                // The list price set a few lines above is rewritten here with the same
                // whole-number test, so 250.0 shows as "₹250" rather than "₹250.0".
                if (itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice() == (int) itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice())
                    ((MyDiscountViewHolder) holder).price.setText("\u20B9" + String.valueOf((int) itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));
                else {
                    ((MyDiscountViewHolder) holder).price.setText("\u20B9" + twoDForm.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));
                }
            } else {
                ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.GONE);
                // With no discount anywhere, only the list price shows, as a whole number when it
                // has no fraction: 120.0 as "₹120" and 120.5 as "₹120.50".
                DecimalFormat twoDForm = new DecimalFormat("0.00");
                double total = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                if (itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice() == (int) itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice())
                    ((MyDiscountViewHolder) holder).price.setText("\u20B9" + String.valueOf((int) total));
                else
                    ((MyDiscountViewHolder) holder).price.setText("\u20B9" + twoDForm.format(total));

                ((MyDiscountViewHolder) holder).discounttext.setVisibility(View.GONE);
            }
        }

        // "url" marks an item without an image
        if (!itemsList.get(holder.getAbsoluteAdapterPosition()).getUrl().equals("url")) {
            // The row thumbnail is decoded at 120 by 120 pixels. DiskCacheStrategy.ALL keeps both
            // the source and the resized result on disk, so the full-size load in the dialog below
            // can reuse the cached source.
            Glide.with(mContext)
                    .load(itemsList.get(holder.getAbsoluteAdapterPosition()).getUrl())
                    .override(120, 120)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(((MyDiscountViewHolder) holder).food_image);

            ((MyDiscountViewHolder) holder).food_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the thumbnail opens a full-screen dialog without a title bar. It
                    // shows the same image at its natural size and has a close button that
                    // dismisses it.
                    final Dialog d = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    d.setContentView(R.layout.fullscreenimageview);

                    ImageView image = d.findViewById(R.id.image_preview);
                    ImageView close = d.findViewById(R.id.closeimage);

                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                        }
                    });

                    // The URL is read again at tap time from the holder's current position, so it
                    // follows the row even if the list changed after binding.
                    Glide.with(mContext)
                            .load(itemsList.get(holder.getAbsoluteAdapterPosition()).getUrl())
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
                    d.show();

                }
            });
        }


        ((MyDiscountViewHolder) holder).add.setOnClickListener(new View.OnClickListener() {
            // The add button is the entry point for an item not yet in the cart. Guests get dialog
            // 1. With Enabled set, only items with customisation options can be added and the rest
            // get dialog 2. Otherwise hasOrdering must be true, or dialog 3 shows.
            @Override
            public void onClick(View v) {

                Log.e("Special Discount", String.valueOf(itemsList.get(holder.getAbsoluteAdapterPosition()).isSpecialDiscount()));

                // Guest is stored as an int flag, with 1 meaning guest. Each refusal path in this
                // handler also resets the shown count to "0".
                if (sharedPreferences.getInt("Guest",0)==1){
                    CustomDialog dialog = new CustomDialog(mContext,1);
                    dialog.show();
                    ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                }
                else {

                    // When Enabled is 1, an item with options goes to CustomisationFragment with
                    // its price, category, name and description. The fragment's constructor also
                    // receives the category id, the row position, 0 and the source tag "menuitem".
                    if (sharedPreferences.getInt("Enabled", 0) == 1) {
                        if (!itemsList.get(holder.getAbsoluteAdapterPosition()).getC().isEmpty()) {
                            Bundle args = new Bundle();
                            // The options list from getC must be Serializable for this cast; a
                            // list type that isn't throws ClassCastException.
                            args.putSerializable("args", (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                            args.putDouble("price", itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                            args.putInt("category", itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                            args.putString("name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                            args.putString("description", itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                            args.putSerializable("Items", itemsList.get(holder.getAbsoluteAdapterPosition()));
                            args.putString("action_type", "nodiscount");
                            CustomisationFragment customisationFragment = new CustomisationFragment(itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id(), holder.getAbsoluteAdapterPosition(), 0, "menuitem");
                            customisationFragment.setArguments(args);
                            customisationFragment.show(manager, "Customisation");
                        } else {
                            CustomDialog dialog = new CustomDialog(mContext,2);
                            dialog.show();
                            ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                        }
                    } else {
                        if (sharedPreferences.getBoolean("hasOrdering", false)) {
                            // Any customisation text left on the item from an earlier choice is
                            // cleared before the item is ordered plainly or sent to the sheet.
                            itemsList.get(holder.getAbsoluteAdapterPosition()).setCustomisation("");
                            if (!itemsList.get(holder.getAbsoluteAdapterPosition()).getC().isEmpty()) {
                                Bundle args = new Bundle();
                                args.putSerializable("args", (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                                args.putDouble("price", itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                                args.putInt("category", itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                                args.putString("name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                                args.putString("description", itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                                args.putSerializable("Items", itemsList.get(holder.getAbsoluteAdapterPosition()));
                                args.putString("action_type", "nodiscount");
                                CustomisationFragment customisationFragment = new CustomisationFragment(itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id(), holder.getAbsoluteAdapterPosition(), 0, "menuitem");
                                customisationFragment.setArguments(args);
                                customisationFragment.show(manager, "Customisation");
                            } else {
                                // An item without options goes straight into the cart as a new
                                // line of quantity 1, carrying its tax, offer and print-area
                                // fields. One argument is the price plus the option price, so 150
                                // + 20 gives 170.
                                r = itemsList.get(holder.getAbsoluteAdapterPosition());
                                Orders orders = new Orders(r.getId(), r.getName(), r.getPrice(), 1, r.getInstructions(), r.getOptionprice(),
                                        r.getCustomisation(), r.getCategory(), r.getItem_type(), r.getGst(), r.getVat(),
                                        r.isSpecialDiscount(), r.getPrice(), r.getOptionprice(), r.getPrice() + r.getOptionprice(), r.getTod(),
                                        r.getDiscountPercentage(), r.getDiscountValue(), 0, r.isDrinks(),false,false,r.getPrint_area());
                                // The activity receives the updated list together with the
                                // category id, the row position and the new quantity 1. This
                                // adapter sends no change notice of its own here.
                                cartList.add(orders);
                                ((MenuListAfterScanning) mContext).updatecartnew("menuitem", r.getCategory_id(), holder.getAbsoluteAdapterPosition(), 1, 0, r.getId(), "Items", cartList, "menuitem");
                            }
                        } else {
                            CustomDialog dialog = new CustomDialog(mContext,3);
                            dialog.show();
                            ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                        }
                    }
                }

            }
        });

        // Item type "1" shows the veg icon and "2" the non-veg icon. Any other value, including an
        // unknown code, shows the egg icon.
        if (itemsList.get(holder.getAbsoluteAdapterPosition()).getItem_type().equals("1"))
            ((MyDiscountViewHolder) holder).item_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_veg));
        else if (itemsList.get(holder.getAbsoluteAdapterPosition()).getItem_type().equals("2"))
            ((MyDiscountViewHolder) holder).item_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_nonveg));
        else
            ((MyDiscountViewHolder) holder).item_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_egg));

        // Items without an AR model have the AR label hidden and made unclickable. Its click
        // handler is still attached further down.
        if(!itemsList.get(holder.getAbsoluteAdapterPosition()).getAR()){
            ((MyDiscountViewHolder) holder).AR.setClickable(false);
            ((MyDiscountViewHolder) holder).AR.setVisibility(View.GONE);
        }
        else{
            ((MyDiscountViewHolder) holder).AR.setClickable(true);
            ((MyDiscountViewHolder) holder).AR.setVisibility(View.VISIBLE);
        }

        ((MyDiscountViewHolder) holder).addnew.setOnClickListener(new View.OnClickListener() {
            // Plus button. The new count comes from the counter text, not from the item: text "2"
            // gives presentquantity 2 and quantity 3. The text must hold an integer, or parseInt
            // throws NumberFormatException.
            @Override
            public void onClick(View v) {
                r = itemsList.get(holder.getAbsoluteAdapterPosition());

                int presentquantity = Integer.parseInt(((MyDiscountViewHolder) holder).number.getText().toString().trim());
                int quantity = Integer.parseInt(((MyDiscountViewHolder) holder).number.getText().toString().trim()) + 1;

                // The same three refusals as the add button run first. Here, though, Enabled
                // refuses only items without options, and every refusal resets the counter to "0".
                if (sharedPreferences.getInt("Guest",0)==1){
                    CustomDialog dialog = new CustomDialog(mContext,1);
                    dialog.show();
                    ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                }
                else {

                    if (sharedPreferences.getInt("Enabled", 0) == 1 && itemsList.get(holder.getAbsoluteAdapterPosition()).getC().isEmpty()) {
                        CustomDialog dialog = new CustomDialog(mContext,2);
                        dialog.show();
                        ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                    } else {

                        if (!sharedPreferences.getBoolean("hasOrdering", false)) {
                            CustomDialog dialog = new CustomDialog(mContext,3);
                            dialog.show();
                            ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                        } else {

                            // Clearing the customisation means any cart line built below carries
                            // an empty customisation string.
                            itemsList.get(holder.getAbsoluteAdapterPosition()).setCustomisation("");

                            if (presentquantity > quantity && quantity != 0) {
                                for (int a = 0; a < cartList.size(); a++) {
                                    if (cartList.get(a).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName()))
                                        cartList.get(a).setQuantity(quantity);
                                }

                                ((MenuListAfterScanning) mContext).updatecartnew("menuitem", r.getCategory_id(), holder.getAbsoluteAdapterPosition(), quantity, 0, r.getId(), "Items", cartList, "menuitem");
                            } else if (quantity == 0) {
                                for (int a = 0; a < cartList.size(); a++) {
                                    if (cartList.get(a).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName()))
                                        cartList.remove(a);
                                }

                                ((MenuListAfterScanning) mContext).updatecartnew("menuitem", r.getCategory_id(), holder.getAbsoluteAdapterPosition(), quantity, 0, r.getId(), "Items", cartList, "menuitem");
                            } else {

                                // Items with options never change the cart in this handler; they
                                // only open a sheet. An empty cart or a special-discount item
                                // always opens a fresh CustomisationFragment.
                                if (!itemsList.get(holder.getAbsoluteAdapterPosition()).getC().isEmpty()) {

                                    if (cartList.isEmpty()) {
                                        Bundle args = new Bundle();
                                        args.putSerializable("args", (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                                        args.putDouble("price", itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                                        args.putInt("category", itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                                        args.putString("name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                                        args.putString("description", itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                                        args.putSerializable("Items", itemsList.get(holder.getAbsoluteAdapterPosition()));
                                        args.putString("action_type", "nodiscount");
                                        CustomisationFragment customisationFragment = new CustomisationFragment(itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id(), holder.getAbsoluteAdapterPosition(), 0, "menuitem");
                                        customisationFragment.setArguments(args);
                                        customisationFragment.show(manager, "Customisation");

                                    } else if (itemsList.get(holder.getAbsoluteAdapterPosition()).isSpecialDiscount()) {
                                        Bundle args = new Bundle();
                                        args.putSerializable("args", (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                                        args.putDouble("price", itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                                        args.putInt("category", itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                                        args.putString("name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                                        args.putString("description", itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                                        args.putSerializable("Items", itemsList.get(holder.getAbsoluteAdapterPosition()));
                                        args.putString("action_type", "nodiscount");
                                        CustomisationFragment customisationFragment = new CustomisationFragment(itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id(), holder.getAbsoluteAdapterPosition(), 0, "menuitem");
                                        customisationFragment.setArguments(args);
                                        customisationFragment.show(manager, "Customisation");
                                    } else {

                                        // Looks for the first cart line with the same name that
                                        // isn't a special item, offers CustomisationSameFragment
                                        // for it with that line as "cartitem", then stops. check
                                        // counts the lines passed over, so it equals the cart size
                                        // only when nothing matched: with three lines and a match
                                        // at index 1, check stops at 1.
                                        int check = 0;
                                        for (int a = 0; a < cartList.size(); a++) {
                                            if (cartList.get(a).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName()) && !cartList.get(a).isSpecialItem()) {
                                                Bundle args = new Bundle();
                                                args.putSerializable("cartitem", cartList.get(a));
                                                args.putSerializable("args", (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                                                args.putDouble("price", itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                                                args.putInt("category", itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                                                args.putString("name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                                                args.putString("description", itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                                                args.putSerializable("Items", itemsList.get(holder.getAbsoluteAdapterPosition()));
                                                args.putString("action_type", "nodiscount");
                                                CustomisationSameFragment customisationFragment = new CustomisationSameFragment(itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id(),
                                                        holder.getAbsoluteAdapterPosition(), 0, "menuitem");
                                                customisationFragment.setArguments(args);
                                                customisationFragment.show(manager, "CustomisationSame");
                                                break;
                                            } else
                                                check++;
                                        }

                                        // No plain line of this item exists yet, so a new
                                        // customisation starts from CustomisationFragment.
                                        if (check == cartList.size()) {
                                            Bundle args = new Bundle();
                                            args.putSerializable("args", (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                                            args.putDouble("price", itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                                            args.putInt("category", itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                                            args.putString("name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                                            args.putString("description", itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                                            args.putSerializable("Items", itemsList.get(holder.getAbsoluteAdapterPosition()));
                                            args.putString("action_type", "nodiscount");
                                            CustomisationFragment customisationFragment = new CustomisationFragment(itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id(), holder.getAbsoluteAdapterPosition(), 0, "menuitem");
                                            customisationFragment.setArguments(args);
                                            customisationFragment.show(manager, "Customisation");

                                        }
                                    }
                                } else {

                                    // Items without options are changed in place, and every branch
                                    // ends in updatecartnew with quantity, the counter plus one.
                                    // An empty cart gets a single line holding that count, so
                                    // counter "0" becomes a line of quantity 1.
                                    if (cartList.isEmpty()) {
                                        r = itemsList.get(holder.getAbsoluteAdapterPosition());
                                        Orders orders = new Orders(r.getId(), r.getName(), r.getPrice(), quantity, r.getInstructions(), r.getOptionprice(),
                                                r.getCustomisation(), r.getCategory(), r.getItem_type(), r.getGst(), r.getVat(), r.isSpecialDiscount(), r.getPrice(),
                                                r.getOptionprice(), r.getPrice() + r.getOptionprice(),
                                                r.getTod(), r.getDiscountPercentage(), r.getDiscountValue(), 0, r.isDrinks(),false,false,r.getPrint_area());
                                        cartList.add(orders);
                                    } else {

                                        // A special-discount item gets a separate line of quantity
                                        // 1 on every tap, even when lines for it already exist, so
                                        // its units are spread across several lines.
                                        if (itemsList.get(holder.getAbsoluteAdapterPosition()).isSpecialDiscount()) {
                                            r = itemsList.get(holder.getAbsoluteAdapterPosition());
                                            Orders orders = new Orders(r.getId(), r.getName(), r.getPrice(), 1, r.getInstructions(), r.getOptionprice(),
                                                    r.getCustomisation(), r.getCategory(), r.getItem_type(), r.getGst(), r.getVat(), r.isSpecialDiscount(),
                                                    r.getPrice(), r.getOptionprice(), r.getPrice() + r.getOptionprice(),
                                                    r.getTod(), r.getDiscountPercentage(), r.getDiscountValue(), 0, r.isDrinks(),false,false,r.getPrint_area());
                                            cartList.add(orders);
                                        } else {

                                            // The loop bound is the size before the loop, so a
                                            // line appended on the last pass is not visited again.
                                            // This local hides the static total.
                                            int total = cartList.size();
                                            Log.e("Cart size", "" + total);

                                            int check = 0;
                                            // Every non-special line with a matching name is
                                            // incremented by 1. A new line is appended only when
                                            // none matched, that is, when check reaches total on
                                            // the final iteration. That new line holds only the
                                            // one unit added by this click: the row's count may
                                            // sit on special lines.
                                            for (int b = 0; b < total; b++) {
                                                // Matching is by name, and special lines are skipped
                                                // and count toward check. For example, a plain "Tea"
                                                // line of 2 becomes 3.
                                                if (cartList.get(b).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName()) && !(cartList.get(b).isSpecialItem())) {
                                                    cartList.get(b).setQuantity(cartList.get(b).getQuantity() + 1);
                                                    Log.e("Special item", "Added");
                                                } else {
                                                    check++;
                                                    if (check == total) {
                                                        r = itemsList.get(holder.getAbsoluteAdapterPosition());
                                                        Orders orders = new Orders(r.getId(), r.getName(), r.getPrice(), 1, r.getInstructions(), r.getOptionprice(),
                                                                r.getCustomisation(), r.getCategory(), r.getItem_type(), r.getGst(), r.getVat(), r.isSpecialDiscount(),
                                                                r.getPrice(), r.getOptionprice(), r.getPrice() + r.getOptionprice(), r.getTod(), r.getDiscountPercentage(),
                                                                r.getDiscountValue(), 0, r.isDrinks(), false,false, r.getPrint_area());
                                                        cartList.add(orders);
                                                        Log.e("Item added", "Fresh");
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    ((MenuListAfterScanning) mContext).updatecartnew("menuitem", r.getCategory_id(), holder.getAbsoluteAdapterPosition(), quantity, 0, r.getId(), "Items", cartList, "menuitem");

                                }
                            }
                        }
                    }
                }
            }
        });

        ((MyDiscountViewHolder) holder).minus.setOnClickListener(new View.OnClickListener() {
            // Minus button. quantity is one below the counter, so "3" gives 2, "1" gives 0 and "0"
            // gives -1, and these values pick the three branches below. The refusals mirror the
            // plus button.
            @Override
            public void onClick(View v) {
                r = itemsList.get(holder.getAbsoluteAdapterPosition());

                int presentquantity = Integer.parseInt(((MyDiscountViewHolder) holder).number.getText().toString().trim());
                int quantity = Integer.parseInt(((MyDiscountViewHolder) holder).number.getText().toString().trim()) - 1;

                if (sharedPreferences.getInt("Guest",0)==1){
                    CustomDialog dialog = new CustomDialog(mContext,1);
                    dialog.show();
                    ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                }
                else {

                    if (sharedPreferences.getInt("Enabled", 0) == 1 && itemsList.get(holder.getAbsoluteAdapterPosition()).getC().isEmpty()) {
                        CustomDialog dialog = new CustomDialog(mContext,2);
                        dialog.show();
                        ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                    } else {

                        if (!sharedPreferences.getBoolean("hasOrdering", false)) {
                            CustomDialog dialog = new CustomDialog(mContext,3);
                            dialog.show();
                            ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                        } else {

                            // getAbsoluteAdapterPosition returns RecyclerView.NO_POSITION, which
                            // is -1, for a holder no longer in the adapter. The
                            // IndexOutOfBoundsException that call then raises is printed, and the
                            // handler goes on.
                            try {
                                itemsList.get(holder.getAbsoluteAdapterPosition()).setCustomisation("");
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }

                            // The count stays positive. Items with options start
                            // MultipleCustomizationDialog with no extras, and special-discount
                            // items start SpecialItemCartRemoveDialog. Every other item has each
                            // line with its name set to the lower count.
                            if (presentquantity > quantity && quantity != 0) {

                                if (!itemsList.get(holder.getAbsoluteAdapterPosition()).getC().isEmpty()) {
                                    Intent intent = new Intent(mContext, MultipleCustomizationDialog.class);
                                    mContext.startActivity(intent);
                                } else {

                                    // The item's stored quantity, not the counter text, decides
                                    // here whether the removal dialog is needed.
                                    if (itemsList.get(holder.getAbsoluteAdapterPosition()).isSpecialDiscount() && itemsList.get(holder.getAbsoluteAdapterPosition()).getQuantity() > 1) {
                                        Intent intent = new Intent(mContext, SpecialItemCartRemoveDialog.class);
                                        mContext.startActivity(intent);
                                    } else {
                                        for (int a = 0; a < cartList.size(); a++) {
                                            if (cartList.get(a).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName()))
                                                cartList.get(a).setQuantity(quantity);
                                        }

                                        ((MenuListAfterScanning) mContext).updatecartnew("menuitem", r.getCategory_id(), holder.getAbsoluteAdapterPosition(), quantity, 0, r.getId(), "Items", cartList, "menuitem");
                                    }
                                }
                            } else if (quantity == 0) {
                                // The count reaches zero, so every line with this name is removed.
                                // Stepping a back after each removal revisits the slot the next
                                // entry shifted into, so adjacent matches at indexes 0 and 1 are
                                // both removed.
                                for (int a = 0; a < cartList.size(); a++) {
                                    if (cartList.get(a).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName()))
                                        cartList.remove(a--);
                                }

                                ((MenuListAfterScanning) mContext).updatecartnew("menuitem", r.getCategory_id(), holder.getAbsoluteAdapterPosition(), quantity, 0, r.getId(), "Items", cartList, "menuitem");
                            } else {

                                // Reached when the counter already showed 0 or less. Items with
                                // options open the same sheets as the plus button, but the name
                                // match here also accepts special lines and has no break, so every
                                // matching line opens its own CustomisationSameFragment.
                                if (!itemsList.get(holder.getAbsoluteAdapterPosition()).getC().isEmpty()) {

                                    if (cartList.isEmpty()) {
                                        Bundle args = new Bundle();
                                        args.putSerializable("args", (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                                        args.putDouble("price", itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                                        args.putInt("category", itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                                        args.putString("name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                                        args.putString("description", itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                                        args.putSerializable("Items", itemsList.get(holder.getAbsoluteAdapterPosition()));
                                        args.putString("action_type", "nodiscount");
                                        CustomisationFragment customisationFragment = new CustomisationFragment(itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id(), holder.getAbsoluteAdapterPosition(), 0, "menuitem");
                                        customisationFragment.setArguments(args);
                                        customisationFragment.show(manager, "Customisation");

                                    } else {

                                        int check = 0;
                                        for (int a = 0; a < cartList.size(); a++) {
                                            if (cartList.get(a).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName())) {
                                                Bundle args = new Bundle();
                                                args.putSerializable("cartitem", cartList.get(a));
                                                args.putSerializable("args", (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                                                args.putDouble("price", itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                                                args.putInt("category", itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                                                args.putString("name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                                                args.putString("description", itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                                                args.putSerializable("Items", itemsList.get(holder.getAbsoluteAdapterPosition()));
                                                args.putString("action_type", "nodiscount");
                                                CustomisationSameFragment customisationFragment = new CustomisationSameFragment(itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id(),
                                                        holder.getAbsoluteAdapterPosition(), 0, "menuitem");
                                                customisationFragment.setArguments(args);
                                                customisationFragment.show(manager, "CustomisationSame");
                                            } else
                                                check++;
                                        }

                                        // check equals the cart size only when no line had this
                                        // name, and then a fresh CustomisationFragment opens.
                                        if (check == cartList.size()) {
                                            Bundle args = new Bundle();
                                            args.putSerializable("args", (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                                            args.putDouble("price", itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                                            args.putInt("category", itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                                            args.putString("name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                                            args.putString("description", itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                                            args.putSerializable("Items", itemsList.get(holder.getAbsoluteAdapterPosition()));
                                            args.putString("action_type", "nodiscount");
                                            CustomisationFragment customisationFragment = new CustomisationFragment(itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id(), holder.getAbsoluteAdapterPosition(), 0, "menuitem");
                                            customisationFragment.setArguments(args);
                                            customisationFragment.show(manager, "Customisation");

                                        }
                                    }
                                } else {
                                    // Items without options use the shorter eleven-argument Orders
                                    // constructor, which takes no offer or discount fields.
                                    if (cartList.isEmpty()) {
                                        r = itemsList.get(holder.getAbsoluteAdapterPosition());
                                        Orders orders = new Orders(r.getId(), r.getName(), r.getPrice(), quantity, r.getInstructions(), r.getOptionprice(),
                                                r.getCustomisation(), r.getCategory(), r.getItem_type(), r.getGst(), r.getVat());
                                        cartList.add(orders);
                                    } else {
                                        // Lines with the same name take the computed count. When a
                                        // line doesn't match, check grows, and a line holding the
                                        // item's stored quantity is appended once check reaches
                                        // the cart size.
                                        int check = 0;
                                        for (int a = 0; a < cartList.size(); a++) {
                                            if (cartList.get(a).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName()))
                                                cartList.get(a).setQuantity(quantity);
                                            else {
                                                check++;
                                                if (check == cartList.size()) {
                                                    r = itemsList.get(holder.getAbsoluteAdapterPosition());
                                                    Orders orders = new Orders(r.getId(), r.getName(), r.getPrice(), r.getQuantity(), r.getInstructions(), r.getOptionprice(),
                                                            r.getCustomisation(), r.getCategory(), r.getItem_type(), r.getGst(), r.getVat());
                                                    cartList.add(orders);
                                                }
                                            }
                                        }
                                    }
                                    ((MenuListAfterScanning) mContext).updatecartnew("menuitem", r.getCategory_id(), holder.getAbsoluteAdapterPosition(), quantity, 0, r.getId(), "Items", cartList, "menuitem");
                                }
                            }
                        }
                    }
                }
            }
        });

        // An empty description makes the text INVISIBLE rather than GONE, so the row keeps the
        // space the text takes up.
        if (itemsList.get(i).getDescription().equals(""))
            ((MyDiscountViewHolder) holder).description.setVisibility(View.INVISIBLE);
        else
            ((MyDiscountViewHolder) holder).description.setVisibility(View.VISIBLE);

        ((MyDiscountViewHolder) holder).description.setText(itemsList.get(i).getDescription());

        // The Customize label appears only for items with options, and INVISIBLE keeps its space
        // in the layout.
        if (r.getC().isEmpty()) {
            ((MyDiscountViewHolder) holder).customisation.setVisibility(View.INVISIBLE);
        } else {
            ((MyDiscountViewHolder) holder).customisation.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).customisation.setText("Customize");
        }

        // The divider shows under every row except the last one of the current list.
        if (i != itemsList.size() - 1)
            ((MyDiscountViewHolder) holder).decoration.setVisibility(View.VISIBLE);
        else
            ((MyDiscountViewHolder) holder).decoration.setVisibility(View.GONE);


        ((MyDiscountViewHolder) holder).AR.setOnClickListener(new View.OnClickListener() {
            // AR button. It opens ARViewBottomSheet with the item and its model URL. Outside beta
            // builds it then logs an ARViewed event to several analytics services, and for
            // non-guests it posts a tracking record.
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putSerializable("itemdetails", itemsList.get(holder.getAbsoluteAdapterPosition()));
                args.putString("url",itemsList.get(holder.getAbsoluteAdapterPosition()).getAndroid_model_url());

                // The host is chosen by exact class name, so only a RestaurantInformation itself
                // takes the first branch. Any other context, a subclass included, is cast to
                // MenuListAfterScanning.
                if(mContext.getClass().getName().equals("the.pixel.factory.app.Test.RestaurantInformation")){

                    // Along with the arguments, the sheet gets the whole current item list and the
                    // item's 3D category position.
                    ARViewBottomSheet bottomSheet = new ARViewBottomSheet(mContext, ((RestaurantInformation) mContext),itemsList ,itemsList.get(holder.getAbsoluteAdapterPosition()).getPosition3dcategory());
                    bottomSheet.setArguments(args);
                    bottomSheet.show(manager, "AR");
                }
                else {

                    ARViewBottomSheet bottomSheet = new ARViewBottomSheet(mContext, ((MenuListAfterScanning) mContext),itemsList ,itemsList.get(holder.getAbsoluteAdapterPosition()).getPosition3dcategory());
                    bottomSheet.setArguments(args);
                    bottomSheet.show(manager, "AR");
                }

                // API.beta switches off all analytics logging, but the tracking request further
                // down still runs.
                if (!API.beta) {
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    Bundle bundle = new Bundle();

                    // HH gives hours on a 24-hour clock while a adds an AM/PM marker, and the
                    // default locale decides the marker's text.
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault());
                    Date today = new Date();
                    String localtime = formatter.format(today);

                    bundle.putString("Timestamp", localtime);

                    // Guests only get a Username and a Timestamp in the bundle, and no event is
                    // logged for them, because every logging call sits in the signed-in branch.
                    if (sharedPreferences.getInt("Guest", 0) == 1) {
                        bundle.putString("Username", "Guest");
                    } else {

                        // This branch needs a current FirebaseUser. getCurrentUser returns null
                        // when nobody is signed in, and these calls would then throw
                        // NullPointerException.
                        bundle.putString("Username", user.getDisplayName());
                        bundle.putString("UserID", user.getUid());
                        bundle.putString("UserPhone", user.getPhoneNumber());
                        bundle.putString("UserEmail", user.getEmail());
                        bundle.putString("restaurant_name", sharedPreferences.getString("Restaurant_name", null));
                        bundle.putString("item_name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName());

                        // The same bundle goes to the Facebook app events logger and to Firebase
                        // Analytics under the event name ARViewed.
                        AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
                        logger.logEvent("ARViewed", bundle);

                        mFirebaseAnalytics.logEvent("ARViewed", bundle);

                        // AppsFlyer takes a Map rather than a Bundle, so the same fields are
                        // copied into one with a fresh timestamp.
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
                            eventValue.put("item_name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName());

                            AppsFlyerLib.getInstance().logEvent(mContext, "ARViewed", eventValue);


                            // MoEngage gets the same attributes through its Properties builder.
                            Properties props = new Properties();
                            props.addAttribute("Username", user.getDisplayName())
                                    .addAttribute("UserID", user.getUid())
                                    .addAttribute("UserPhone", user.getPhoneNumber())
                                    .addAttribute("UserEmail", user.getEmail())
                                    .addAttribute("restaurant_name", sharedPreferences.getString("Restaurant_name", null))
                                    .addAttribute("item_name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName())
                                    .addAttribute("Timestamp", new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss a", Locale.getDefault()).format(new Date()));
                            MoEHelper.getInstance(mContext).trackEvent("ARViewed", props);
                        }

                    }
                }

                
                // The tracking POST runs for every non-guest, beta build or not. It also needs a
                // signed-in FirebaseUser to supply the user id.
                if (sharedPreferences.getInt("Guest", 0) != 1) {
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                    // The body holds the user id, the restaurant id from prefs (0 when unset), and
                    // the category id, category name, id and name of the item at the bind-time
                    // position i.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("user_id",user.getUid());
                    params.put("restaurant_id",sharedPreferences.getInt("Restaurant", 0));
                    Log.e("restaurant_id", String.valueOf(sharedPreferences.getInt("Restaurant", 0)));
                    params.put("category_id",itemsList.get(i).getCategory_idnew());
                    params.put("category_name",itemsList.get(i).getCategory());
                    params.put("item_id",itemsList.get(i).getId());
                    params.put("item_name",itemsList.get(i).getName());

                    // Volley sends the map as a JSON body to API.TRACK_AR through the app-wide
                    // request queue, and delivers both callbacks on the main thread.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.TRACK_AR, new JSONObject(params), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try{
                                // The returned _id is kept as Ar_id through the editor captured at
                                // bind time. A response without _id throws JSONException, which is
                                // printed and leaves Ar_id as it was.
                                editor.putString("Ar_id",response.getString("_id"));
                                editor.apply();

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Any network or server error only shows a toast, and this listener
                            // makes no retry.
                            Toast.makeText(mContext, "Oops! There might be a connection issue. Please try again!", Toast.LENGTH_SHORT).show();
                        }
                    });

                    AppController.getInstance().addToRequestQueue(jsonObjectRequest);
                }
            }
        });

        ((MyDiscountViewHolder) holder).recmmendsection.setVisibility(View.GONE);
        // The section is hidden just before this, so a recycled holder doesn't keep an earlier
        // row's recommendations. A NullPointerException while building it is swallowed and leaves
        // the section hidden.
        try{
            // A null or empty nested list hides both the section and its list.
            if(itemsList.get(i).getItemsList()==null || itemsList.get(i).getItemsList().size()==0){

                ((MyDiscountViewHolder) holder).recmmendsection.setVisibility(View.GONE);
                ((MyDiscountViewHolder) holder).recommendationrecyclerview.setVisibility(View.GONE);
            }else{

                ((MyDiscountViewHolder) holder).recmmendsection.setVisibility(View.VISIBLE);
                Log.e("show recommendation","true");
                ((MyDiscountViewHolder) holder).recommendationrecyclerview.setVisibility(View.VISIBLE);

                // A fresh horizontal adapter is made on each bind and given the nested items, this
                // row's position, the category id and the fragment manager.
                peopleAlsoOrderedAdapter = new PeopleAlsoOrderedAdapter(mContext, itemsList.get(i).getItemsList(),holder.getAbsoluteAdapterPosition(),r.getCategory_id(),manager);
                // The layout manager takes its context from FacebookSdk.getApplicationContext
                // rather than from mContext.
                LinearLayoutManager layoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                ((MyDiscountViewHolder) holder).recommendationrecyclerview.setLayoutManager(layoutManager);
                ((MyDiscountViewHolder) holder).recommendationrecyclerview.setAdapter(peopleAlsoOrderedAdapter);

            }
        }catch (NullPointerException e){

        }


    }

    /**
     * Counts the current list, which after filtering is the filtered list.
     */
    @Override
    public int getItemCount() {
        return itemsList.size();
    }


    /**
     * Only an item whose url is exactly "url" gets WITHOUTIMAGE. Every other item, including one
     * with a real image, gets -1, which onCreateViewHolder treats as the image layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (itemsList.get(position).getUrl().equals("url"))
            return WITHOUTIMAGE;
        else if (itemsList.get(position).getUrl().equals("url"))
            return WITHIMAGE;
        else
            return -1;
    }

    /**
     * Ids are positions, so an item's id changes whenever filtering moves it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    // Filters the items by name
    @Override
    public Filter getFilter() {
        // Filter runs performFiltering on a worker thread and publishResults on the main thread,
        // so itemsList is only replaced on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                Log.e("Strign", charString);
                // The first pass, whatever its query, fixes allItems to the list in use at that
                // moment.
                if (allItems == null) allItems = itemsList;
                if (charString.isEmpty()) {
                    // An empty query publishes the full list itself; no copy is made.
                    filterItemlist = allItems;
                } else {
                    List<Items> filteredList = new ArrayList<>();
                    for (Items cat : allItems) {
                        // Matching is a case-insensitive substring test, so "pan" matches "Paneer
                        // Tikka" but not "Naan". toLowerCase uses the default locale.
                        if (cat.getName().toLowerCase().contains(charString.toLowerCase())) {
                            Log.e("Strign", cat.getName());
                            filteredList.add(cat);
                        }
                    }
                    // Both branches also store the result in the static filterItemlist, which
                    // every adapter instance shares.
                    filterItemlist = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filterItemlist;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // An empty query hands back itemsList itself. So the list given to the constructor
                // must be an ArrayList, or this cast throws ClassCastException. Later filter
                // passes still search the full menu kept in allItems.
                itemsList = (ArrayList<Items>) filterResults.values;
                itemsList.isEmpty();
                // A full rebind is used because the list object itself changes, so every position
                // and the count may differ.
                notifyDataSetChanged();

            }
        };
    }


    /**
     * Holds every view a row uses, and both layouts are bound through the same lookups.
     */
    public class MyDiscountViewHolder extends RecyclerView.ViewHolder {

        public EditText instructions;
        /**
         * customisation holds the view with id checkBox and AR the view with id AR, and both are
         * used as plain TextViews.
         */
        public TextView name, price, discounttext, customisation, AR;
        public RoundedImageView food_image;
        public ImageView item_type;
        TextView totalwithdiscount, description,nor;
        Button add;
        LinearLayout customlayout, recmmendsection,tags;
        ImageView minus, addnew,isjain, tagtext;
        TextView number;
        View decoration;
        RatingBar rating;

        RecyclerView recommendationrecyclerview;

        public MyDiscountViewHolder(View itemview) {
            super(itemview);

            name = itemview.findViewById(R.id.name);
            // price uses the view with id total for the list price, and totalwithdiscount uses the
            // view with id totalwithoutdiscount for the figure after discount.
            price = itemview.findViewById(R.id.total);
            totalwithdiscount = itemview.findViewById(R.id.totalwithoutdiscount);
            discounttext = itemview.findViewById(R.id.discount);
            customisation = itemview.findViewById(R.id.checkBox);
            tags = itemview.findViewById(R.id.tags);
            tagtext=itemview.findViewById(R.id.tagtext);
            AR=itemview.findViewById(R.id.AR);

            // Each time a holder is created, the shared static filterItemlist is reset to a new
            // empty list.
            filterItemlist = new ArrayList<>();

            food_image = itemview.findViewById(R.id.food_image);
            recmmendsection=itemview.findViewById(R.id.recmmendsection);
            description = itemview.findViewById(R.id.description);
            item_type = itemview.findViewById(R.id.item_type);
            add = itemview.findViewById(R.id.add);
            customlayout = itemview.findViewById(R.id.customlayout);
            minus = itemview.findViewById(R.id.minus);
            addnew = itemview.findViewById(R.id.addnew);
            number = itemview.findViewById(R.id.number);
            // itemView, the base class field, is the same view as the constructor's itemview
            // argument, so both spellings search the same layout.
            decoration=itemView.findViewById(R.id.decoration);
            rating=itemView.findViewById(R.id.rating);

            nor=itemView.findViewById(R.id.nor);
            isjain=itemView.findViewById(R.id.isjain);

            // Nested list for the item's recommendations. onBindViewHolder sets its layout manager
            // and adapter only when the item has some.
            recommendationrecyclerview = itemView.findViewById(R.id.recommendationrecyclerview);

        }
    }
}
