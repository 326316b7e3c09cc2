/*
 * Fills a RecyclerView of recommended menu items. Each row shows the name, description, an
 * optional rating with its getNor() count, one dietary tag, a veg, non-veg or egg marker, the
 * price with any discount, an image with a fullscreen preview, an AR button, and either an add
 * button or a plus/minus stepper. Displayed prices combine the item's own fields with the
 * HasDiscount and Discount preferences, and the item's getTod() value picks the label and the
 * reduced price. Add, plus and minus clicks are first gated by the Guest, Enabled and hasOrdering
 * preferences. They then either open a customisation sheet through the FragmentManager, or edit
 * the cart list directly and pass it to the host MenuListAfterScanning through updatecartnew. The
 * fields r, sharedPreferences and adapter are shared by every row and reassigned during binds and
 * clicks, so handlers that build Orders first reload r from the holder's current position.
 */
package the.pixel.factory.app.Adapter;

import android.annotation.SuppressLint;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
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
import the.pixel.factory.app.Test.RestaurantInformation;

/**
 * A row's look is rebuilt from its Items object and the preferences on each bind. For that reason
 * the plus handler changes the item's quantity and calls notifyItemChanged rather than editing the
 * stepper views itself.
 */
public class RecommendedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Both view-type constants are 0, so the two outcomes of getItemViewType are the same number.
     */
    public static final int WITH_IMAGE=0;
    public static final int WITHOUT_IMAGE=0;
    /**
     * Stored by reference, not copied; edits made to this list elsewhere reach the adapter but
     * still need a notify call before the rows redraw.
     */
    List<Items> itemsList;
    Context mContext;
    /**
     * Reassigned in every MyDiscountViewHolder constructor, so the click handlers' cart edits go
     * through the cartList of the ItemAdapter built by the most recently created holder.
     */
    ItemAdapter adapter;
    /**
     * Set again on each bind and read later by the click handlers. The keys used are HasDiscount,
     * Discount, Guest, Enabled, hasOrdering, Restaurant and Ar_id.
     */
    SharedPreferences sharedPreferences;
    /**
     * Name of the private preference file that every read and write in this adapter uses.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Item from the most recent bind or click, shared by every row. Handlers that build Orders or
     * call updatecartnew reload it from the holder position first, so they read the clicked row.
     */
    Items r;
    /**
     * Needed to show the customisation sheets and the AR bottom sheet; the two-argument
     * constructor leaves it null.
     */
    FragmentManager manager;




    /**
     * Use this constructor wherever rows can open the customisation or AR sheets, since those
     * paths call show with manager.
     */
    public RecommendedAdapter(Context mContext, List<Items> itemArrayList,FragmentManager manager) {
        this.mContext = mContext;
        this.itemsList=itemArrayList;
        this.manager=manager;
    }

    /**
     * Leaves manager null, so the add, plus and AR paths that pass manager to show need the other
     * constructor.
     */
    public RecommendedAdapter(Context mContext, List<Items> itemArrayList) {
        this.mContext = mContext;
        this.itemsList=itemArrayList;
    }

    /**
     * Both branches build the same holder class, so both layouts must define every id that
     * MyDiscountViewHolder looks up.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        // Because both view-type constants are 0, this test holds for every row and bestseller_row
        // is the layout inflated each time.
        if (viewType == WITHOUT_IMAGE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.bestseller_row, parent, false);
            return new MyDiscountViewHolder(view);
        }
        view = LayoutInflater.from(mContext).inflate(R.layout.single_bestseller, parent, false);
        return new MyDiscountViewHolder(view);
    }

    /**
     * Binds one row in this order: rating, tag, stepper state, name, Jain marker, price block,
     * image, click listeners, type icon and AR button. Most properties are set on both arms of
     * their condition because a recycled holder may still carry another row's state.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int i) {
        // During a bind, i and the holder's absolute position point to the same row. The click
        // handlers read the holder position at click time instead, because i is fixed when the
        // listener is created and goes stale after rows are inserted or removed.
        r=   itemsList.get(holder.getAbsoluteAdapterPosition());

        // A count of zero hides both the rating bar and the count text. Otherwise the rating is
        // turned into a float through its string form, so 4.5 becomes 4.5f.
        if(itemsList.get(i).getNor()==0) {
            ((MyDiscountViewHolder) holder).rating.setVisibility(View.GONE);
            ((MyDiscountViewHolder) holder).nor.setVisibility(View.GONE);

        }
        else {
        ((MyDiscountViewHolder) holder).rating.setVisibility(View.VISIBLE);
        ((MyDiscountViewHolder) holder).nor.setVisibility(View.VISIBLE);
        ((MyDiscountViewHolder) holder).rating.setRating(Float.parseFloat(String.valueOf(itemsList.get(i).getRating())));
        ((MyDiscountViewHolder) holder).nor.setText(String.valueOf(itemsList.get(i).getNor()));
    }

        // Only the first true flag gets a tag, checked in the order best seller, gluten free,
        // vegan, chef's special, seasonal. An item that is both vegan and seasonal shows only the
        // vegan tag, and with no flag set the tag strip is hidden.
        if(itemsList.get(i).isBest_seller()){
            ((MyDiscountViewHolder) holder).tags.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).tagtext.setImageResource(R.drawable.ic_bestseller_tag);
        }else if(itemsList.get(i).isGluten_free()){
            ((MyDiscountViewHolder) holder).tags.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).tagtext.setImageResource(R.drawable.ic_gluten_free_tag);
        }else if(itemsList.get(i).isVegan()){
            ((MyDiscountViewHolder) holder).tags.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).tagtext.setImageResource(R.drawable.ic_vegan_tag);
        }
        else if(itemsList.get(i).isChefs_special()){
            ((MyDiscountViewHolder) holder).tags.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).tagtext.setImageResource(R.drawable.ic_chefs_special_tag);
        }
        else if(itemsList.get(i).isSeasonal()){
            ((MyDiscountViewHolder) holder).tags.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).tagtext.setImageResource(R.drawable.ic_seasonal_tag);
        }
        else{
            ((MyDiscountViewHolder)holder).tags.setVisibility(View.GONE);
        }
        // Reloaded on each bind and kept in the field. The click handlers, which run later, then
        // read preference values as they stand at click time.
        sharedPreferences=mContext.getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE);
        // This editor is used only by the AR tracking callback, to store the id returned by the
        // server.
        SharedPreferences.Editor editor=sharedPreferences.edit();

        // Logs the stored quantity and the name of each bound row at error level.
        Log.e("Quantity",r.getQuantity()+"- -"+itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
        // A positive quantity shows the stepper with that count and hides the add button; zero or
        // below shows the add button. INVISIBLE, unlike GONE, keeps the hidden widget's space in
        // the layout.
        if(r.getQuantity()>0){
            ((MyDiscountViewHolder) holder).customlayout.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder) holder).add.setVisibility(View.INVISIBLE);
            ((MyDiscountViewHolder) holder).number.setText((String.valueOf(r.getQuantity())));
        }
        else
        {
            ((MyDiscountViewHolder) holder).customlayout.setVisibility(View.INVISIBLE);
            ((MyDiscountViewHolder) holder).add.setVisibility(View.VISIBLE);
        }


        ((MyDiscountViewHolder) holder).name.setText(itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
        ((MyDiscountViewHolder) holder).name.setSelected(true);

        // The Jain marker depends on isJain() alone, independently of the dietary tag chosen
        // earlier.
        if(itemsList.get(i).isJain()){
            ((MyDiscountViewHolder) holder).isjain.setVisibility(View.VISIBLE);
        }else {
            ((MyDiscountViewHolder) holder).isjain.setVisibility(View.GONE);
        }


        // The pattern "#.##" prints at most two decimals and drops trailing zeros: 180.0 shows as
        // 180, 99.5 as 99.5 and 33.333 as 33.33. The resets of price visibility, label visibility
        // and the strike-through flag that follow restore the plain look first, because a recycled
        // holder may keep the previous row's discount styling and not every branch resets all
        // three.
        DecimalFormat formatter = new DecimalFormat("#.##");

        ((MyDiscountViewHolder) holder).price.setVisibility(View.VISIBLE);
        ((MyDiscountViewHolder) holder).discounttext.setVisibility(View.VISIBLE);
        ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        // Special-discount items are styled by their getTod() value. Other items only get the
        // general percentage from preferences, if there is one. Inside the special branch,
        // HasDiscount decides whether the general Discount also reduces the struck-out price.
        if(itemsList.get(holder.getAbsoluteAdapterPosition()).isSpecialDiscount()){
            // Whenever this is true, Discount must hold a numeric string, because each parseDouble
            // in this block throws on null or non-numeric text.
            if(sharedPreferences.getBoolean("HasDiscount",false)){

                // Values 1, 7, 5 and 6 share one layout. The base price is struck out, the label
                // names the offer, and new_price shows the base price cut by the general Discount
                // percentage.
                if(itemsList.get(holder.getAbsoluteAdapterPosition()).getTod()==1){

                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setText("₹" + itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                    // The unformatted price text set just before is replaced by the formatted text
                    // at the end of this branch, so only the "#.##" form stays on screen.
                    double price = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // A stored "10" gives a discount of 10.0.
                    double discount = Double.parseDouble(sharedPreferences.getString("Discount",null));
                    ((MyDiscountViewHolder) holder).discounttext.setText("Buy 1 Get 1");
                    // Percentage off: a price of 200 with Discount 10 gives 200 − 0.1 × 200 = 180,
                    // shown as ₹180.
                    double discountPrice = price - (discount / 100) * price;
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("₹" + formatter.format(discountPrice));
                    ((MyDiscountViewHolder) holder).price.setText("₹" + formatter.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                }
                else if(itemsList.get(holder.getAbsoluteAdapterPosition()).getTod()==7){

                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setText("₹" + itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                    // Value 7 uses the same struck price and general-percentage reduction as value
                    // 1; only the label differs.
                    double price = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    double discount = Double.parseDouble(sharedPreferences.getString("Discount",null));
                    ((MyDiscountViewHolder) holder).discounttext.setText("Buy 2 Get 1" );
                    double discountPrice = price - (discount / 100) * price;
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("₹" + formatter.format(discountPrice));
                    ((MyDiscountViewHolder) holder).price.setText("₹" + formatter.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                }
                else if(itemsList.get(holder.getAbsoluteAdapterPosition()).getTod()==5){

                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setText("₹" +  itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                    double price =  itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    double discount = Double.parseDouble(sharedPreferences.getString("Discount",null));
                    ((MyDiscountViewHolder) holder).discounttext.setText("Buy 1 Free 1" );
                    double  discountPrice = price - (discount / 100) * price;
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("₹" + formatter.format(discountPrice));
                    ((MyDiscountViewHolder) holder).price.setText("₹" + formatter.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                }
                else if(itemsList.get(holder.getAbsoluteAdapterPosition()).getTod()==6){

                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setText("₹" +  itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                    // Value 6 repeats the same computation as values 1, 7 and 5.
                    double price =  itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    double discount = Double.parseDouble(sharedPreferences.getString("Discount",null));
                    ((MyDiscountViewHolder) holder).discounttext.setText("Buy 3 Get 1" );
                    double  discountPrice = price - (discount / 100) * price;
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("₹" + formatter.format(discountPrice));
                    ((MyDiscountViewHolder) holder).price.setText("₹" + formatter.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                }
                else if(itemsList.get(holder.getAbsoluteAdapterPosition()).getTod()==2){

                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setText("₹" + itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                    double price = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // The reduction uses the general Discount preference, while the label text
                    // comes from the item's getDiscountPercentage().
                    double discount = Double.parseDouble(sharedPreferences.getString("Discount",null));
                    ((MyDiscountViewHolder) holder).discounttext.setText(formatter.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getDiscountPercentage()) + "% off");
                    double discountPrice = price - (discount / 100) * price;
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("₹" + formatter.format(discountPrice));
                    ((MyDiscountViewHolder) holder).price.setText("₹" + formatter.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                }
                else if(itemsList.get(holder.getAbsoluteAdapterPosition()).getTod()==3) {
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setText("₹" + itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                    // A flat offer subtracts getDiscountValue() from the base price and does not
                    // read the general Discount. A price of 250 with value 30 shows ₹250 struck
                    // and ₹220.
                    double price = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    ((MyDiscountViewHolder) holder).discounttext.setText("Flat ₹" + itemsList.get(holder.getAbsoluteAdapterPosition()).getDiscountValue() + " off");
                    double discountPrice = price - itemsList.get(holder.getAbsoluteAdapterPosition()).getDiscountValue();
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("₹" + formatter.format(discountPrice));
                    ((MyDiscountViewHolder) holder).price.setText("₹" + formatter.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                }
                else if(itemsList.get(holder.getAbsoluteAdapterPosition()).getTod()==4){

                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setVisibility(View.GONE);
                    // Value 4 shows only the plain formatted price, placed in new_price, with
                    // old_price and the label hidden.
                    double price = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    ((MyDiscountViewHolder) holder).discounttext.setVisibility(View.GONE);
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("₹"+formatter.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                }
                  else ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.GONE);

            }
            else {
                // No general discount active

                if(itemsList.get(holder.getAbsoluteAdapterPosition()).getTod()==1){

                    ((MyDiscountViewHolder)holder).discounttext.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder)holder).discounttext.setText("Buy 1 Get 1");
                    ((MyDiscountViewHolder)holder).totalwithdiscount.setVisibility(View.GONE);
                    ((MyDiscountViewHolder) holder).price.setText("₹"+formatter.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                }
                else if(itemsList.get(holder.getAbsoluteAdapterPosition()).getTod()==7){

                    ((MyDiscountViewHolder)holder).discounttext.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder)holder).discounttext.setText("Buy 2 Get 1");
                    ((MyDiscountViewHolder)holder).totalwithdiscount.setVisibility(View.GONE);
                    ((MyDiscountViewHolder) holder).price.setText("₹"+formatter.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                }
                else if(itemsList.get(holder.getAbsoluteAdapterPosition()).getTod()==5){

                    ((MyDiscountViewHolder)holder).discounttext.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder)holder).discounttext.setText("Buy 1 Free 1");
                    ((MyDiscountViewHolder)holder).totalwithdiscount.setVisibility(View.GONE);
                    ((MyDiscountViewHolder) holder).price.setText("₹"+formatter.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                }
                else if(itemsList.get(holder.getAbsoluteAdapterPosition()).getTod()==6){

                    ((MyDiscountViewHolder)holder).discounttext.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder)holder).discounttext.setText("Buy 3 Get 1");
                    ((MyDiscountViewHolder)holder).totalwithdiscount.setVisibility(View.GONE);
                    ((MyDiscountViewHolder) holder).price.setText("₹"+formatter.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                }
                 else if(itemsList.get(holder.getAbsoluteAdapterPosition()).getTod()==2){

                    ((MyDiscountViewHolder)holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setText("₹"+formatter.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));
                    // Without the general discount, value 2 strikes the base price and applies the
                    // item's own percentage.
                    double price = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // The label cuts the percentage to an int while the price uses the full value.
                    // For 12.5 on a price of 200, the label reads 12% off and the price shows 200
                    // − 25 = ₹175.
                    double discount = itemsList.get(holder.getAbsoluteAdapterPosition()).getDiscountPercentage();
                    ((MyDiscountViewHolder) holder).discounttext.setText((int)discount + "% off");
                    double discountPrice = price - (discount / 100) * price;
                    ((MyDiscountViewHolder)holder).totalwithdiscount.setText("₹"+formatter.format(discountPrice));

                }
                else if(itemsList.get(holder.getAbsoluteAdapterPosition()).getTod()==3){

                    ((MyDiscountViewHolder)holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setText("₹"+formatter.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));
                    // Value 3 subtracts the item's flat value from the struck base price.
                    double price = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    double discount = itemsList.get(holder.getAbsoluteAdapterPosition()).getDiscountValue();
                    ((MyDiscountViewHolder) holder).discounttext.setText("Flat ₹" + (int) discount + " off");
                    // The subtraction keeps fractions while the label is cut to an int. A value of
                    // 30.75 on 250 reads Flat ₹30 off and shows ₹219.25.
                    double discountPrice = price - discount;
                    ((MyDiscountViewHolder)holder).totalwithdiscount.setText("₹"+formatter.format(discountPrice));

                }
                else if(itemsList.get(holder.getAbsoluteAdapterPosition()).getTod()==4){

                    ((MyDiscountViewHolder)holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setVisibility(View.GONE);
                    ((MyDiscountViewHolder) holder).discounttext.setVisibility(View.GONE);
                    ((MyDiscountViewHolder)holder).totalwithdiscount.setText("₹"+formatter.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

                }




            }

        }
        else{

            // For items without a special discount, a true HasDiscount applies the general
            // percentage to each such item.
            if(sharedPreferences.getBoolean("HasDiscount",false)) {

                ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                ((MyDiscountViewHolder) holder).price.setText("₹" + itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                double price = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // A stored "15.5" is labelled 15% off by the int cast, but prices 200 at 200 − 31
                // = ₹169.
                double discount = Double.parseDouble(sharedPreferences.getString("Discount",null));
                ((MyDiscountViewHolder) holder).discounttext.setText((int)discount + "% off");
                double discountPrice = price - (discount / 100) * price;
                ((MyDiscountViewHolder) holder).totalwithdiscount.setText("₹" + formatter.format(discountPrice));
                ((MyDiscountViewHolder) holder).price.setText("₹" + formatter.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));

            }
            else {
                ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.GONE);
                // With no discount, new_price and the label are hidden, and old_price, already
                // un-struck by the reset, shows the formatted price.
                double price = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                ((MyDiscountViewHolder) holder).price.setText("₹" + formatter.format(price));
                ((MyDiscountViewHolder) holder).discounttext.setVisibility(View.GONE);

            }
        }



        // Load the image unless the URL is the "url" placeholder
        if (!itemsList.get(holder.getAbsoluteAdapterPosition()).getUrl().equals("url"))

        {
            ((MyDiscountViewHolder) holder).food_image.setShapeAppearanceModel(((MyDiscountViewHolder) holder).food_image.getShapeAppearanceModel()
                    .toBuilder()
                    .setBottomLeftCorner(CornerFamily.CUT,0)
                    .setBottomRightCorner(CornerFamily.CUT,0)
                    .setTopLeftCorner(CornerFamily.CUT,8)
                    .setTopRightCorner(CornerFamily.CUT,8)
                    .build());

            // The shape set just before cuts the top corners by 8 pixels and leaves the bottom
            // corners square. The image is center-cropped, and DiskCacheStrategy.ALL caches both
            // the downloaded data and the transformed result on disk.
            Glide.with(mContext)
                    .load(itemsList.get(holder.getAbsoluteAdapterPosition()).getUrl())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(((MyDiscountViewHolder) holder).food_image);

            ((MyDiscountViewHolder) holder).food_image.setOnClickListener(view -> {

                // A new fullscreen, title-less dialog is built and inflated on every tap; none is
                // kept between taps.
                Dialog d1 = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                // Window features must be requested before setContentView, and Android throws if
                // content has already been set.
                d1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Makes the dialog window fill the screen in both directions.
                d1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                // The layout must contain image_preview and closeimage, which are looked up next.
                d1.setContentView(R.layout.fullscreenimageview);
                ImageView im = d1.findViewById(R.id.image_preview);
                // Reads the URL at tap time through the holder position, so the preview matches
                // the row as it is now.
                Glide.with(mContext)
                        .load(itemsList.get(holder.getAbsoluteAdapterPosition()).getUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(im);
                ImageView image=(ImageView) d1.findViewById(R.id.closeimage);
                // The close image dismisses the dialog; the back key also dismisses it, since a
                // Dialog is cancelable by default.
                image.setOnClickListener(view1 -> d1.dismiss());

                d1.show();
            });

        }
        else {
            // Placeholder rows cancel any pending load and clear an image left by recycling. They
            // also drop the click listener, so tapping the empty image opens no preview.
            Glide.with(mContext).clear(((MyDiscountViewHolder) holder).food_image);
            ((MyDiscountViewHolder) holder).food_image.setOnClickListener(null);
        }

        ((MyDiscountViewHolder) holder).add.setOnClickListener(new View.OnClickListener() {
            // Add button: three preference checks run in order, and the first that matches shows
            // its CustomDialog variant and resets the count text to 0. The item is offered or
            // added only when none of them match.
            @Override
            public void onClick(View view) {

                // Guest 1 is checked first, so a guest sees variant 1 even when Enabled is also 1.
                if (sharedPreferences.getInt("Guest", 0) == 1) {

                    new CustomDialog(mContext, 1).show();
                    ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));

                } else if (sharedPreferences.getInt("Enabled", 0) == 1) {
                    // Here Enabled 1 blocks adding every item, with or without customisation
                    // options.
                    new CustomDialog(mContext, 2).show();
                    ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                } else if (!sharedPreferences.getBoolean("hasOrdering", false)) {
                    // hasOrdering defaults to false, so a missing preference also blocks adding.
                    new CustomDialog(mContext, 3).show();
                    ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                } else {


                    // Clears any leftover customisation string on the item before it is offered or
                    // added.
                    itemsList.get(holder.getAbsoluteAdapterPosition()).setCustomisation("");
                    // Also clears it on the shared r, which holds the item from the latest bind or
                    // click.
                    r.setCustomisation("");

                    // Items with customisation options go through CustomisationFragment instead of
                    // being added directly; the bundle carries everything the sheet receives.
                    if (!itemsList.get(holder.getAbsoluteAdapterPosition()).getC().isEmpty()) {

                        Bundle bundle = new Bundle();
                        // getC() is cast to Serializable, so its runtime list must implement it,
                        // or a ClassCastException is thrown.
                        bundle.putSerializable("args", (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                        bundle.putDouble("price", itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                        bundle.putInt("category", itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                        bundle.putString("name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                        bundle.putString("description", itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                        bundle.putSerializable("Items",itemsList.get(holder.getAbsoluteAdapterPosition()));
                        bundle.putString("action_type","nodiscount");

                        // Constructed with the category id, the current row position, 0 and the
                        // string item-recommend; the plus path passes recommended here instead.
                        CustomisationFragment customisationFragment = new CustomisationFragment(itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id(), holder.getAbsoluteAdapterPosition(), 0,"item-recommend");
                        customisationFragment.setArguments(bundle);
                        // show needs a non-null manager, so this path requires the three-argument
                        // constructor.
                        customisationFragment.show(manager, "Customisation");

                    } else {

                        // Reloads r from the clicked row so the order reads this row's item and
                        // not the last bound one.
                        r = itemsList.get(holder.getAbsoluteAdapterPosition());
                        // Builds a new cart line with quantity 1. Price and option price are
                        // passed both separately and summed, and the trailing values are fixed to
                        // 0.0, false and false.
                        Orders order = new Orders(r.getId(), r.getName(), r.getPrice(), 1, r.getInstructions(), r.getOptionprice(), r.getCustomisation(), r.getCategory(), r.getItem_type(), r.getGst(), r.getVat(), r.isSpecialDiscount(), r.getPrice(), r.getOptionprice(), r.getPrice() + r.getOptionprice(), r.getTod(), r.getDiscountPercentage(), r.getDiscountValue(), 0.0,r.isDrinks(),false,false,r.getPrint_area());
                        // This handler leaves the row's quantity and stepper unchanged. It hands
                        // the cart list and row position to the host, which requires mContext to
                        // be a MenuListAfterScanning.
                        adapter.cartList.add(order);
                        ((MenuListAfterScanning)mContext).updatecartnew("bestseller",r.getCategory_id(),holder.getAbsoluteAdapterPosition(), 1,0,r.getId(),"Bestseller",adapter.cartList,"item-recommend");

                    }
                }
            }
        });

        // Item type "1" maps to the veg icon and "2" to non-veg; any other string, empty included,
        // shows the egg icon. getItem_type() must not be null.
        if(itemsList.get(holder.getAbsoluteAdapterPosition()).getItem_type().equals("1")) {
            ((MyDiscountViewHolder) holder).item_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_veg));
        }  else if(itemsList.get(holder.getAbsoluteAdapterPosition()).getItem_type().equals("2")) {
            ((MyDiscountViewHolder) holder).item_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_nonveg));
        }  else {
            ((MyDiscountViewHolder) holder).item_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_egg));
        }
        // When getAR() is false the AR button is hidden and unclickable; otherwise it is shown and
        // clickable. Both states are set on each bind because holders are reused.
        if (!itemsList.get(holder.getAbsoluteAdapterPosition()).getAR()) {
            ((MyDiscountViewHolder) holder).AR.setClickable(false);
            ((MyDiscountViewHolder) holder).AR.setVisibility(View.GONE);
        } else {
            ((MyDiscountViewHolder) holder).AR.setClickable(true);
            ((MyDiscountViewHolder) holder).AR.setVisibility(View.VISIBLE);
        }

        ((MyDiscountViewHolder) holder).addnew.setOnClickListener(view -> {
            // Plus button: r is taken from the row now, so the updatecartnew calls and Orders
            // later in this handler read this row.
            r = itemsList.get(holder.getAbsoluteAdapterPosition());

            // The starting count comes from the on-screen text, which must parse as an integer.
            // Text "2" gives previous 2 and val 3.
            int previous = Integer.parseInt(((MyDiscountViewHolder) holder).number.getText().toString().trim());
            int val = Integer.parseInt(((MyDiscountViewHolder) holder).number.getText().toString().trim()) + 1;

            // Same three gates as the add button, each resetting the count text to 0.
            if(sharedPreferences.getInt("Guest",0)==1){

                new CustomDialog(mContext,1).show();
                ((MyDiscountViewHolder)holder).number.setText(String.valueOf(0));

            }
            else if(sharedPreferences.getInt("Enabled",0)==1 && itemsList.get(holder.getAbsoluteAdapterPosition()).getC().isEmpty()){
                // Unlike the add button, Enabled 1 blocks only items without customisation
                // options.
                new CustomDialog(mContext,2).show();
                ((MyDiscountViewHolder)holder).number.setText(String.valueOf(0));
            }
            else if(!sharedPreferences.getBoolean("hasOrdering",false)){
                new CustomDialog(mContext,3).show();
                ((MyDiscountViewHolder)holder).number.setText(String.valueOf(0));
            }
            else {

                // Clears the item's customisation string before any sheet or cart line reads it.
                itemsList.get(holder.getAbsoluteAdapterPosition()).setCustomisation("");

                    if (previous > val && val != 0) {
                            for (int temp = 0; temp < adapter.cartList.size(); temp++) {
                                if (adapter.cartList.get(temp).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName())) {
                                    adapter.cartList.get(temp).setQuantity(val);
                                }
                            }
                            ((MenuListAfterScanning)mContext).updatecartnew("bestseller",r.getCategory_id(),holder.getAbsoluteAdapterPosition(), val,0,r.getId(),"Bestseller",adapter.cartList,"item-recommend");
                            r.setQuantity(val);
                            notifyItemChanged(holder.getAbsoluteAdapterPosition());

                    } else if (val == 0) {

                            for (int temp = 0; temp < adapter.cartList.size(); temp++) {
                                if (adapter.cartList.get(temp).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName())) {
                                    adapter.cartList.remove(temp);
                                }
                            }
                            ((MenuListAfterScanning)mContext).updatecartnew("bestseller",r.getCategory_id(),holder.getAbsoluteAdapterPosition(), val,0,r.getId(),"Bestseller",adapter.cartList,"item-recommend");

                    } else if (!itemsList.get(holder.getAbsoluteAdapterPosition()).getC().isEmpty()) {
                        // For customisable items the next step depends on the cart. An empty cart
                        // opens a fresh customisation sheet; otherwise the loop looks for a
                        // matching line.
                        if (!adapter.cartList.isEmpty()) {
                            // check counts cart lines that did not match. It equals the cart size
                            // only when the loop ran to the end without opening a sheet.
                            int check = 0;
                            for (int temp = 0; temp < adapter.cartList.size(); temp++) {

                                // A special-discount item opens a fresh CustomisationFragment on
                                // the first pass and leaves the loop, whatever the cart holds.
                                if(itemsList.get(holder.getAbsoluteAdapterPosition()).isSpecialDiscount()){

                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("args", (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                                    bundle.putDouble("price", itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                                    bundle.putInt("category", itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                                    bundle.putString("name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                                    bundle.putString("description", itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                                    bundle.putSerializable("Items",itemsList.get(holder.getAbsoluteAdapterPosition()));
                                    bundle.putString("action_type","nodiscount");

                                    CustomisationFragment customisationFragment = new CustomisationFragment(itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id(), holder.getAbsoluteAdapterPosition(), 0,"recommended");
                                    customisationFragment.setArguments(bundle);
                                    customisationFragment.show(manager, "Customisation");
                                    break;

                                }
                                else {
                                    // Lines are matched by name and special lines are skipped, so
                                    // the same-customisation sheet gets the first plain line for
                                    // this item.
                                    if (adapter.cartList.get(temp).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName()) && !adapter.cartList.get(temp).isSpecialItem()) {
                                    Bundle bundle = new Bundle();
                                    // The matched Orders line is passed under cartitem, alongside
                                    // the same item details the fresh sheet receives.
                                    bundle.putSerializable("cartitem", adapter.cartList.get(temp));
                                    bundle.putSerializable("args", (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                                    bundle.putDouble("price", itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                                    bundle.putInt("category", itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                                    bundle.putString("name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                                    bundle.putString("description", itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                                    bundle.putSerializable("Items",itemsList.get(holder.getAbsoluteAdapterPosition()));
                                    bundle.putString("action_type","nodiscount");

                                    CustomisationSameFragment customisationSameFragment = new CustomisationSameFragment(itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id(), holder.getAbsoluteAdapterPosition(),0,"item-recommend");
                                    customisationSameFragment.setArguments(bundle);
                                    customisationSameFragment.show(manager, "CustomisationSame");
                                    // Leaving here keeps check below the cart size, so the fresh
                                    // sheet after the loop is not shown as well.
                                    break;
                                } else {
                                    check++;
                                }
                                }


                            }
                            // Example: a two-line cart with no plain line of this name ends with
                            // check 2, equal to the size, so a fresh CustomisationFragment opens.
                            if (check == adapter.cartList.size()) {

                                Bundle bundle = new Bundle();

                                bundle.putSerializable("args", (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                                bundle.putDouble("price", itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                                bundle.putInt("category", itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                                bundle.putString("name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                                bundle.putString("description", itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                                bundle.putSerializable("Items",itemsList.get(holder.getAbsoluteAdapterPosition()));
                                bundle.putString("action_type","nodiscount");

                                CustomisationFragment customisationFragment = new CustomisationFragment(itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id(), holder.getAbsoluteAdapterPosition(), 0,"recommended");
                                customisationFragment.setArguments(bundle);
                                customisationFragment.show(manager, "Customisation");

                            }

                        } else {
                            // With an empty cart there is nothing to match, so a fresh sheet opens
                            // directly.
                            Bundle bundle = new Bundle();

                            bundle.putSerializable("args", (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                            bundle.putDouble("price", itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                            bundle.putInt("category", itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                            bundle.putString("name", itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                            bundle.putString("description", itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                            bundle.putSerializable("Items",itemsList.get(holder.getAbsoluteAdapterPosition()));
                            bundle.putString("action_type","nodiscount");

                            CustomisationFragment customisationFragment = new CustomisationFragment(itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id(), holder.getAbsoluteAdapterPosition(), 0,"recommended");
                            customisationFragment.setArguments(bundle);
                            customisationFragment.show(manager, "Customisation");

                        }

                    } else {


                        // Items without customisation options: the cart is edited here, then the
                        // host is told and the row is redrawn.
                        int check = 0;

                        // The first line in an empty cart takes val, the count after this click;
                        // count text 0 gives quantity 1.
                        if (adapter.cartList.isEmpty()) {

                            r = itemsList.get(holder.getAbsoluteAdapterPosition());
                            Orders order = new Orders(r.getId(), r.getName(), r.getPrice(), val, r.getInstructions(), r.getOptionprice(), r.getCustomisation(), r.getCategory(), r.getItem_type(), r.getGst(), r.getVat(), r.isSpecialDiscount(), r.getPrice(), r.getOptionprice(), r.getPrice() + r.getOptionprice(), r.getTod(), r.getDiscountPercentage(), r.getDiscountValue(), 0.0, r.isDrinks(),false,false,r.getPrint_area());
                            adapter.cartList.add(order);

                        } else if(itemsList.get(holder.getAbsoluteAdapterPosition()).isSpecialDiscount()){
                            r = itemsList.get(holder.getAbsoluteAdapterPosition());
                            // The new line holds only the one unit added by this click.
                            Orders order = new Orders(r.getId(), r.getName(), r.getPrice(), 1, r.getInstructions(), r.getOptionprice(), r.getCustomisation(), r.getCategory(), r.getItem_type(), r.getGst(), r.getVat(), r.isSpecialDiscount(), r.getPrice(), r.getOptionprice(), r.getPrice() + r.getOptionprice(), r.getTod(), r.getDiscountPercentage(), r.getDiscountValue(), 0.0, r.isDrinks(),false,false,r.getPrint_area());
                            adapter.cartList.add(order);
                        }

                        else {
                            // size is captured before the loop, so a line appended during it is
                            // not visited again.
                            int size = adapter.cartList.size();
                            Log.e("Cart size", "" + size);
                            // Every plain line with this name gets one more unit; the loop does
                            // not stop at the first match.
                            for (int temp = 0; temp < size; temp++) {


                                if (adapter.cartList.get(temp).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName()) && !adapter.cartList.get(temp).isSpecialItem()) {
                                    // Adds a unit to the existing line instead of creating a
                                    // second one.
                                    adapter.cartList.get(temp).setQuantity(adapter.cartList.get(temp).getQuantity() + 1);
                                    Log.e("Special item", "Added");

                                } else {
                                    // check counts misses. With cart [Tea, Coffee] and item Soup,
                                    // check becomes 1 and then 2, equal to size, so a new line is
                                    // appended on the last pass. With item Coffee, the match keeps
                                    // check at 1 and nothing is appended.
                                    check++;

                                    if (check == size) {

                                        r = itemsList.get(holder.getAbsoluteAdapterPosition());
                                        // The row's count may sit on special lines; the new line
                                        // holds only the one unit added by this click.
                                        Orders order = new Orders(r.getId(), r.getName(), r.getPrice(), 1, r.getInstructions(), r.getOptionprice(), r.getCustomisation(), r.getCategory(), r.getItem_type(), r.getGst(), r.getVat(), r.isSpecialDiscount(), r.getPrice(), r.getOptionprice(), r.getPrice() + r.getOptionprice(), r.getTod(), r.getDiscountPercentage(), r.getDiscountValue(), 0.0, r.isDrinks(),false,false,r.getPrint_area());
                                        adapter.cartList.add(order);
                                        Log.e("Item added", "Fresh");

                                    }

                                }

                            }
                        }
                        ((MenuListAfterScanning)mContext).updatecartnew("bestseller",r.getCategory_id(),holder.getAbsoluteAdapterPosition(), val,val,r.getId(),"Bestseller",adapter.cartList,"item-recommend");
                        // The item takes the new count, and notifyItemChanged rebinds the row so
                        // the stepper shows that number.
                        r.setQuantity(val);
                        notifyItemChanged(holder.getAbsoluteAdapterPosition());
                    }




                }
            });

        ((MyDiscountViewHolder) holder).minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minus button: r is reloaded from the row before the same three gates as plus.
                r = itemsList.get(holder.getAbsoluteAdapterPosition());

                int previous = Integer.parseInt(((MyDiscountViewHolder) holder).number.getText().toString().trim());
                // Count text "3" gives previous 3 and val 2; text "1" gives val 0, which removes
                // the item.
                int val = Integer.parseInt(((MyDiscountViewHolder) holder).number.getText().toString().trim()) - 1;

                if(sharedPreferences.getInt("Guest",0)==1){

                    new CustomDialog(mContext,1).show();
                    ((MyDiscountViewHolder)holder).number.setText(String.valueOf(0));

                }
                else if(sharedPreferences.getInt("Enabled",0)==1 && itemsList.get(holder.getAbsoluteAdapterPosition()).getC().isEmpty()){
                    // As with plus, Enabled 1 blocks only items without customisation options.
                    new CustomDialog(mContext,2).show();
                    ((MyDiscountViewHolder)holder).number.setText(String.valueOf(0));
                }
                else if(!sharedPreferences.getBoolean("hasOrdering",false)){
                    new CustomDialog(mContext,3).show();
                    ((MyDiscountViewHolder)holder).number.setText(String.valueOf(0));
                }
                else {

                    // Clears the item's customisation string before the cart is edited.
                    itemsList.get(holder.getAbsoluteAdapterPosition()).setCustomisation("");

                        if (previous > val) {
                            // A count above zero updates lines in place; a count of zero removes
                            // them.
                            if (val != 0) {
                                // Only items without customisation options are decremented here.
                                if (itemsList.get(holder.getAbsoluteAdapterPosition()).getC().isEmpty()) {
                                    // Every line with this name is set to val, not reduced by one,
                                    // so two lines of the same name both end at val.
                                    for (int temp = 0; temp < adapter.cartList.size(); temp++) {

                                            if (adapter.cartList.get(temp).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName())) {
                                                adapter.cartList.get(temp).setQuantity(val);
                                            }

                                    }
                                    ((MenuListAfterScanning)mContext).updatecartnew("bestseller",r.getCategory_id(),holder.getAbsoluteAdapterPosition(), val,0,r.getId(),"Bestseller",adapter.cartList,"item-recommend");

                                }

                                else {

                                        // Customised items start the MultipleCustomizationDialog
                                        // activity instead; this handler leaves the cart list as
                                        // it is.
                                        Intent intent = new Intent(mContext, MultipleCustomizationDialog.class);
                                        mContext.startActivity(intent);
                                    }

                            } else {

                                    // Removes every line whose name matches, special lines
                                    // included.
                                    for (int temp = 0; temp < adapter.cartList.size(); temp++) {

                                        if (adapter.cartList.get(temp).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName())) {
                                            adapter.cartList.remove(temp);
                                            // Steps back after a removal because the next line
                                            // shifts into slot temp. For [A, A, B] with item A,
                                            // both A lines go and B is checked once.
                                            temp--;
                                        }
                                    }
                                    ((MenuListAfterScanning)mContext).updatecartnew("bestseller",r.getCategory_id(),holder.getAbsoluteAdapterPosition(), val,0,r.getId(),"Bestseller",adapter.cartList,"item-recommend");

                            }
                        }

                    }
                }

        });


        ((MyDiscountViewHolder) holder).description.setText(itemsList.get(i).getDescription());
        ((MyDiscountViewHolder) holder).AR.setOnClickListener(new View.OnClickListener() {
            // AR button: opens the AR bottom sheet for this item, then logs the view for users who
            // are not guests.
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                // itemdetails and url use the holder's current position, while the sheet's
                // constructor and the tracked fields use i from bind time.
                bundle.putSerializable("itemdetails", itemsList.get(holder.getAbsoluteAdapterPosition()));
                bundle.putString("url",itemsList.get(holder.getAbsoluteAdapterPosition()).getAndroid_model_url());
                // Compares the exact runtime class name, so only a RestaurantInformation instance
                // itself takes this branch. Any other context is cast to MenuListAfterScanning and
                // throws ClassCastException if it is neither.
                if(mContext.getClass().getName().equals("the.pixel.factory.app.Test.RestaurantInformation")){
                    ARViewBottomSheet arViewBottomSheet = new ARViewBottomSheet(mContext, (RestaurantInformation) mContext, itemsList,i);
                    arViewBottomSheet.setArguments(bundle);
                    arViewBottomSheet.show(manager,"AR");
                }else {
                    ARViewBottomSheet arViewBottomSheet = new ARViewBottomSheet(mContext, (MenuListAfterScanning) mContext, itemsList,i);
                    arViewBottomSheet.setArguments(bundle);
                    arViewBottomSheet.show(manager,"AR");
                }

                // Guests are not tracked. Everyone else must be signed in, since getCurrentUser()
                // returns null otherwise and getUid() would then throw.
                if(sharedPreferences.getInt("Guest",0)!=1) {
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                    // Request body built from the Firebase user id, the stored Restaurant id (0
                    // when absent), and the item's category and identity.
                    Map<String, Object> postParam = new HashMap<>();
                    postParam.put("user_id", user.getUid());
                    postParam.put("restaurant_id", sharedPreferences.getInt("Restaurant",0));
                    Log.e("restaurant_id",String.valueOf(sharedPreferences.getInt("Restaurant",0)));
                    postParam.put("category_id", itemsList.get(i).getCategory_idnew());
                    postParam.put("category_name", itemsList.get(i).getCategory());
                    postParam.put("item_id", itemsList.get(i).getId());
                    postParam.put("item_name", itemsList.get(i).getName());


                    // POSTs the JSON body to API.TRACK_AR; Volley delivers the reply on the main
                    // thread.
                    JsonObjectRequest putRequest = new JsonObjectRequest(Request.Method.POST, API.TRACK_AR, new JSONObject(postParam),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        // Saves the returned _id under Ar_id. apply updates the
                                        // in-memory preferences at once and writes to disk
                                        // asynchronously.
                                        editor.putString("Ar_id", response.getString("_id"));
                                        editor.apply();
                                    } catch (Exception e) {
                                        // A reply without a string _id ends up here and leaves any
                                        // earlier Ar_id unchanged.
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                // Network and server errors are ignored: nothing is retried or
                                // shown.
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            }


                    );
                    // Queued on the app-wide Volley request queue that AppController holds.
                    AppController.getInstance().addToRequestQueue(putRequest);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the list directly, so it must not be null.
        return itemsList.size();
    }

    /**
     * An inner, non-static class, so its constructor can assign the outer adapter field.
     */
    class MyDiscountViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        /**
         * Bound to old_price; struck through whenever a discounted price is shown beside it.
         */
        public TextView price;
        /**
         * Bound to new_price; shows the reduced price, or the plain price for getTod() value 4.
         */
        TextView totalwithdiscount;
        public TextView discounttext;
        public TextView AR;
        public ShapeableImageView food_image;
        TextView description;
        public ConstraintLayout relativeLayout;
        public ImageView item_type;
        public TextView customisation;
        public EditText instructions;
        Button add;
        ImageView addnew;
        ImageView minus;
        /**
         * Shown count; the plus and minus handlers parse it as their starting quantity.
         */
        TextView number;
        /**
         * Container of the plus/minus stepper, swapped with the add button according to the item's
         * quantity.
         */
        LinearLayout customlayout;
        RatingBar rating;
        TextView nor;
        LinearLayout tags;
        ImageView tagtext;
        ImageView isjain;



        /**
         * Looks up each view once per holder. An id missing from the inflated layout leaves its
         * field null, and the bind then fails on that field.
         */
        public MyDiscountViewHolder(@NonNull View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            price = (TextView) itemView.findViewById(R.id.old_price);
            totalwithdiscount = (TextView) itemView.findViewById(R.id.new_price);
            discounttext = (TextView) itemView.findViewById(R.id.discount);
            AR = (TextView) itemView.findViewById(R.id.view_3d);
            food_image = (ShapeableImageView) itemView.findViewById(R.id.imageView4);
            description = (TextView) itemView.findViewById(R.id.description);
            relativeLayout = (ConstraintLayout) itemView.findViewById(R.id.relative);
            item_type = (ImageView) itemView.findViewById(R.id.type);
            add = (Button) itemView.findViewById(R.id.add);
            addnew = (ImageView) itemView.findViewById(R.id.addnew);
            minus = (ImageView) itemView.findViewById(R.id.minus);
            customlayout = (LinearLayout) itemView.findViewById(R.id.customlayout);
            number = (TextView) itemView.findViewById(R.id.number);
            add = (Button) itemView.findViewById(R.id.add);
            // Each new holder replaces the adapter-wide ItemAdapter reference whose cartList the
            // click handlers edit.
            adapter = new ItemAdapter(mContext);
            rating=(RatingBar)itemView.findViewById(R.id.rating);
            nor=(TextView)itemView.findViewById(R.id.nor);
            tags=(LinearLayout)itemView.findViewById(R.id.tags);
            tagtext=(ImageView)itemView.findViewById(R.id.tagtext);
            isjain=(ImageView)itemView.findViewById(R.id.isjain);
        }
    }


    // Every row uses the same view type
    @Override
    public int getItemViewType(int pos) {

        // Returns WITHOUT_IMAGE for the placeholder "url" and for an empty string. getUrl() must
        // not be null, since equals is called on it.
        if (!itemsList.get(pos).getUrl().equals("url") && !itemsList.get(pos).getUrl().equals("")) {

            // equals(null) is false for any non-null string, and both arms return WITH_IMAGE.
            if (itemsList.get(pos).getUrl().equals(null))
                return WITH_IMAGE;
            else return WITH_IMAGE;

        } else {
            return WITHOUT_IMAGE;

        }
    }

}
