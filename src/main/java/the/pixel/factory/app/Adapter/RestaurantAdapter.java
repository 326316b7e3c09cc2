/*
 * Binds a list of Restaurants models to RecyclerView rows inflated from restaurant_row, and lets
 * the list be narrowed by a search on restaurant name. The constructor takes the full list, which
 * filtering reads but never changes. getFilter builds a replacement list, and publishResults swaps
 * it into restaurantsListFiltered, which getItemCount and onBindViewHolder both read. Each new
 * view holder also stores the MyPrefs SharedPreferences in the adapter-level field, which binding
 * later reads for the Guest flag. onBindViewHolder fills one row with an image carousel, rating,
 * loyalty points, location and cost. It then sets a discount line and coupon box whose text
 * depends on category, discount type, best discount, coupon block and guest status.
 */
package the.pixel.factory.app.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import the.pixel.factory.app.Interface.RestaurantSearchInterface;
import the.pixel.factory.app.Models.Restaurants;
import the.pixel.factory.app.R;

/**
 * Filterable, so callers can run getFilter().filter(query) to narrow the rows by restaurant name.
 */
public class RestaurantAdapter extends RecyclerView.Adapter<RestaurantAdapter.MyViewHolder> implements Filterable {

    private Context mContext;
    /**
     * The full, unfiltered list passed in by the caller. The filter matches against it and returns
     * it as-is for an empty query.
     */
    public List<Restaurants> restaurantsList;
    /**
     * The list the rows are drawn from. It starts as the same object as restaurantsList and is
     * replaced, not edited, each time filtering publishes results.
     */
    public List<Restaurants> restaurantsListFiltered;
    /**
     * Assigned inside each MyViewHolder constructor rather than here, so it is non-null only once
     * a holder has been created. Binding always follows creation, so reads in onBindViewHolder see
     * it set.
     */
    SharedPreferences sharedPreferences;
    /**
     * Callback told after each non-empty search whether any restaurant matched: Nodata for none,
     * SearchData otherwise.
     */
    RestaurantSearchInterface restaurantSearchInterface;
    /**
     * Name of the SharedPreferences file that holds the Guest flag read during binding.
     */
    public static final String MyPREFERENCES = "MyPrefs";



    /**
     * Caches the row's child views so binding does not repeat findViewById. As a non-static inner
     * class it can reach the adapter's mContext and sharedPreferences.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, cuisines,location,discount,discount_tag,costForTwo,rating,points,coupon_discount;
        ConstraintLayout coinsec;
        public CarouselView carouselView;
        ImageView arenabled;
        View line;
        ImageView imageView2;
        ConstraintLayout couponlayout;



        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            coinsec=view.findViewById(R.id.coinsec);
            cuisines = (TextView) view.findViewById(R.id.cuisines);
            location=(TextView) view.findViewById(R.id.location);
            carouselView= view.findViewById(R.id.image);
            discount=(TextView) view.findViewById(R.id.discount);
            coupon_discount=(TextView) view.findViewById(R.id.coupon_code);
            couponlayout=view.findViewById(R.id.couponlayout);
            line=view.findViewById(R.id.line3);
            discount_tag=(TextView) view.findViewById(R.id.offer_blue);
            costForTwo=(TextView) view.findViewById(R.id.cost_for_two);
            arenabled=(ImageView)view.findViewById(R.id.arenabled);
            rating=view.findViewById(R.id.rating);
            imageView2=view.findViewById(R.id.imageView2);
            points=view.findViewById(R.id.points);
            // Uses the adapter's context rather than the view's, and overwrites the adapter field
            // each time a holder is made. Every call names the same private preferences file, so
            // the value read during binding is the same either way.
            sharedPreferences = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);


        }
    }

    /**
     * Stores the caller's list without copying. Both restaurantsList and restaurantsListFiltered
     * start as that same list, so every restaurant shows until a filter is applied.
     */
    public RestaurantAdapter(Context mContext, List<Restaurants> restaurantsList,  RestaurantSearchInterface restaurantSearchInterface) {
        this.mContext = mContext;
        this.restaurantsList = restaurantsList;
        this.restaurantsListFiltered=restaurantsList;
        this.restaurantSearchInterface=restaurantSearchInterface;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. android.widget.Filter runs performFiltering on its
        // worker thread and publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<Restaurants> resultList;
                // An empty query restores the full list and, unlike a non-empty one, does not
                // notify restaurantSearchInterface.
                if (charString.isEmpty()) {
                    resultList = restaurantsList;
                } else {
                    List<Restaurants> filteredList = new ArrayList<>();
                    for (Restaurants restaurant : restaurantsList) {
                        // Case-insensitive substring match on the name only. The query "piz" keeps
                        // "Pizza Corner" and "Wood Fired Pizza" but not a place whose cuisines
                        // alone mention pizza.
                        if (restaurant.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(restaurant);
                        }
                    }
                    resultList = filteredList;
                    // The callback fires from performFiltering itself, once per non-empty search,
                    // before the new list is published.
                    if (resultList.isEmpty()){
                        restaurantSearchInterface.Nodata();
                    }
                    else{
                        restaurantSearchInterface.SearchData();
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps in the new list (the full list again for an empty query) and redraws every
                // row.
                restaurantsListFiltered = (ArrayList<Restaurants>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public RestaurantAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.restaurant_row, parent, false);

        return new RestaurantAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RestaurantAdapter.MyViewHolder holder, int position) {

        // r is the item at the bound position. Later checks re-read the same list through
        // holder.getAbsoluteAdapterPosition().
        final Restaurants r = restaurantsListFiltered.get(position);
        // While this flag is false, RecyclerView does not hand this row's views to another
        // position.
        holder.setIsRecyclable(false);
        // Caps the carousel at six pages. A restaurant with 9 images shows the first 6, and one
        // with 3 shows all 3.
        if(r.getImage().size()>6){
            holder.carouselView.setPageCount(6);
        }
        else{
            holder.carouselView.setPageCount(r.getImage().size());
        }
        // The carousel asks for each page by index, which stays below the page count set above.
        // Glide loads that image into the page's ImageView and caches both the source and the
        // resized result on disk.
        holder.carouselView.setImageListener(new ImageListener() {
            @Override
            public void setImageForPosition(int position, ImageView imageView) {
                Glide.with(mContext).load(r.getImage().get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            }
        });
        holder.name.setText(r.getName());
        // Coming-soon rows replace the rating with plain text and hide every discount view. The
        // star drawable is cleared because the same TextView carries it for rated rows.
        if(r.isComingSoon()){
            holder.rating.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.rating.setVisibility(View.VISIBLE);
            holder.rating.setText("Coming Soon");
            holder.discount.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            holder.couponlayout.setVisibility(View.GONE);
            holder.discount_tag.setVisibility(View.GONE);
        }
        else {
            // The rating and its star show only when getNor() is above zero. Otherwise the view is
            // INVISIBLE, which, unlike GONE, keeps its space in the layout.
            if (r.getNor() > 0) {
                holder.rating.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_orange_star, 0, 0, 0);
                holder.rating.setVisibility(View.VISIBLE);
                holder.rating.setText(String.valueOf(r.getRating()));
            } else {
                holder.rating.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.rating.setVisibility(View.INVISIBLE);
            }
        }
        holder.cuisines.setText(r.getCuisines());
        // Loyalty restaurants show their points value, including 0. Other restaurants hide the
        // whole coin section whatever their points.
        if(r.isLoyalty())
        {
            if(r.getLoyalty_points()==0)
            {
                holder.points.setVisibility(View.VISIBLE);
                holder.points.setText(String.valueOf(r.getLoyalty_points()));
            }
            else {
                holder.points.setVisibility(View.VISIBLE);
                holder.points.setText(String.valueOf(r.getLoyalty_points()));
            }

        }
        else {
            if(r.getLoyalty_points()==0){
                holder.coinsec.setVisibility(View.GONE);
            }
            else{
                holder.coinsec.setVisibility(View.GONE);
            }
        }

        // One decimal place: a distance of 3.26 gives "Downtown | 3.3km" and 0.04 gives "0.0km".
        DecimalFormat format = new DecimalFormat("0.0");
        holder.location.setText(r.getLocation()+" | "+format.format(r.getDistance())+"km");

        // The cost value is inserted exactly as returned, with no number formatting.
        holder.costForTwo.setText("₹ "+r.getCostForTwo()+" for two");
        if(r.isAR()){
            holder.arenabled.setVisibility(View.VISIBLE);
        }
        else{
            holder.arenabled.setVisibility(View.GONE);
        }
        // The divider is made visible here for every row. Only the no-discount branch below hides
        // it again.
        holder.line.setVisibility(View.VISIBLE);
        // The category is checked first: "OPD", "RD" or anything else. Within "OPD" and "RD", the
        // discount type picks the wording. LIMIT names the cap from getMdv, MOV the minimum order
        // from getMov, HYBRID both, and FLAT neither.
        if(restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).isHasDiscount()){
            if(restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).getRestaurant_category().equals("OPD")){

                if(restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).getDiscountType().equals("LIMIT")){

                    SpannableString spannableString=new SpannableString("Get "+r.getDiscountPercentage()+"% off upto ₹"+r.getMdv());
                    // The spans cover characters 3 to 7. For "Get 20% off upto ₹100" that range is
                    // " 20% ", so the percentage appears bold and 1.2 times larger. A one- or
                    // three-digit percentage shifts which characters fall inside the range.
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 3,8, 0);
                    spannableString.setSpan(new RelativeSizeSpan(1.2f), 3,8, 0);
                    holder.discount.setText(spannableString);

                }
                else if(restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).getDiscountType().equals("MOV")){
                    SpannableString spannableString=new SpannableString("Get "+r.getDiscountPercentage()+"% off on orders above ₹"+r.getMov());
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 3,8, 0);
                    spannableString.setSpan(new RelativeSizeSpan(1.2f), 3,8, 0);
                    holder.discount.setText(spannableString);
                }
                else if(restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).getDiscountType().equals("HYBRID")){
                    SpannableString spannableString=new SpannableString("Get "+r.getDiscountPercentage()+"% off upto ₹"+r.getMdv()+" on orders above ₹"+r.getMov());
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 3,8, 0);
                    spannableString.setSpan(new RelativeSizeSpan(1.2f), 3,8, 0);
                    holder.discount.setText(spannableString);
                }
                else if(restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).getDiscountType().equals("FLAT")){
                    holder.discount.setText("Get "+r.getDiscountPercentage()+"% off on complete order");
                    SpannableString spannableString=new SpannableString("Get "+r.getDiscountPercentage()+"% off on complete order");
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 3,8, 0);
                    spannableString.setSpan(new RelativeSizeSpan(1.2f), 3,8, 0);
                    holder.discount.setText(spannableString);
                }
            // Category "OPD" never shows the coupon box, whatever the discount type.
            holder.couponlayout.setVisibility(View.GONE);
            }
            else if(restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).getRestaurant_category().equals("RD")){
                // For "RD" with LIMIT, MOV or HYBRID, the coupon box follows one order of checks.
                // A coupon block hides it and leaves the discount text unset. Otherwise a
                // non-empty best discount fills it, a guest sees the sign-up prompt, and anyone
                // else has it hidden.
                if(restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).getDiscountType().equals("LIMIT")){
                    SpannableString spannableString;
                    if(restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).isCoupon_block()){
                        holder.couponlayout.setVisibility(View.GONE);
                        // null marks the blocked case, so the span step below skips setting the
                        // discount text.
                        spannableString=null;
                }
                   else if(!restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).getBest_discount().equals("")){
                       spannableString=new SpannableString("Get "+r.getDiscountPercentage()+"% off upto ₹"+r.getMdv());
                       if(restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).isCoupon_block()){
                           holder.couponlayout.setVisibility(View.GONE);
                       }
                       else {
                           holder.coupon_discount.setText(restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).getBest_discount());
                           holder.couponlayout.setVisibility(View.VISIBLE);
                       }
                    }
                    else {
                        // The Guest int defaults to 0 when missing, so only a stored 1 counts as a
                        // guest.
                        if(sharedPreferences.getInt("Guest",0)==1){
                            spannableString=new SpannableString("Get "+r.getDiscountPercentage()+"% off upto ₹"+r.getMdv());
                            holder.coupon_discount.setText("Sign up to get exclusive offers");
                            holder.couponlayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            spannableString=new SpannableString("Get "+r.getDiscountPercentage()+"% off upto ₹"+r.getMdv());
                            holder.couponlayout.setVisibility(View.GONE);
                        }
                    }
                    // A string is present here in every case except a coupon block.
                    if(spannableString!=null){
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 3,8, 0);
                        spannableString.setSpan(new RelativeSizeSpan(1.2f), 3,8, 0);
                        holder.discount.setText(spannableString);
                    }
                }
                else if(restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).getDiscountType().equals("MOV")){
                    SpannableString spannableString;
                    if(restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).isCoupon_block()){
                        holder.couponlayout.setVisibility(View.GONE);
                        spannableString=null;
                    }
                    else if(!restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).getBest_discount().equals("")){
                        spannableString=new SpannableString("Get "+r.getDiscountPercentage()+"% off on orders above ₹"+r.getMov());
                        holder.coupon_discount.setText(restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).getBest_discount());
                        holder.couponlayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        if(sharedPreferences.getInt("Guest",0)==1){
                            spannableString=new SpannableString("Get "+r.getDiscountPercentage()+"% off on orders above ₹"+r.getMov());

                            holder.coupon_discount.setText("Sign up to get exclusive offers");
                            holder.couponlayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            spannableString=new SpannableString("Get "+r.getDiscountPercentage()+"% off on orders above ₹"+r.getMov());
                            holder.couponlayout.setVisibility(View.GONE);
                        }

                    }
                    if(spannableString!=null){
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 3,8, 0);
                        spannableString.setSpan(new RelativeSizeSpan(1.2f), 3,8, 0);
                        holder.discount.setText(spannableString);
                    }
                }
                else if(restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).getDiscountType().equals("HYBRID")){
                    SpannableString spannableString;
                    if(restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).isCoupon_block()){
                        holder.couponlayout.setVisibility(View.GONE);
                        spannableString=null;
                    }
                    else if(!restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).getBest_discount().equals("")){
                        spannableString=new SpannableString("Get "+r.getDiscountPercentage()+"% off upto ₹"+r.getMdv()+" on orders above ₹"+r.getMov());
                        holder.coupon_discount.setText(restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).getBest_discount());
                        holder.couponlayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        if(sharedPreferences.getInt("Guest",0)==1)
                        {
                            spannableString=new SpannableString("Get "+r.getDiscountPercentage()+"% off upto ₹"+r.getMdv()+" on orders above ₹"+r.getMov());
                            holder.coupon_discount.setText("Sign up to get exclusive offers");
                            holder.couponlayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            holder.couponlayout.setVisibility(View.GONE);
                            spannableString=new SpannableString("Get "+r.getDiscountPercentage()+"% off upto ₹"+r.getMdv()+" on orders above ₹"+r.getMov());
                        }
                    }

                    if(spannableString!=null){
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 3,8, 0);
                        spannableString.setSpan(new RelativeSizeSpan(1.2f), 3,8, 0);
                        holder.discount.setText(spannableString);
                    }
                }
                else if(restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).getDiscountType().equals("FLAT")){
                    // For FLAT, these checks decide only the coupon box. The discount text is
                    // always built afterwards from flatText, so here a coupon block hides the box
                    // but the percentage still shows.
                    if(!restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).getBest_discount().equals("")){
                        Log.e("BST",r.getName()+restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).getBest_discount()+" /"+r.getDiscountPercentage());
                        SpannableString spannableString=new SpannableString("Get "+r.getDiscountPercentage()+"% off on complete order");
                        if(restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).isCoupon_block()){
                            holder.couponlayout.setVisibility(View.GONE);
                        }
                        else {
                        holder.coupon_discount.setText(restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).getBest_discount());
                        holder.couponlayout.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        if(sharedPreferences.getInt("Guest",0)==1){
                            SpannableString spannableString=new SpannableString("Get "+r.getDiscountPercentage()+"% off on complete order");
                            holder.coupon_discount.setText("Sign up to get exclusive offers");
                            holder.couponlayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            SpannableString spannableString=new SpannableString("Get "+r.getDiscountPercentage()+"% off on complete order");
                            holder.couponlayout.setVisibility(View.GONE);
                        }
                    }
                    // flatText is what the row shows for FLAT. A percentage of 15 gives "Get 15%
                    // off on complete order", with " 15% " emphasised.
                    SpannableString flatText=new SpannableString("Get "+r.getDiscountPercentage()+"% off on complete order");
                    flatText.setSpan(new StyleSpan(Typeface.BOLD), 3,8, 0);
                    flatText.setSpan(new RelativeSizeSpan(1.2f), 3,8, 0);
                    holder.discount.setText(flatText);

                }
                else {
                    // Any other discount type under "RD" shows the best discount string as plain
                    // discount text, or hides the discount line when it is empty. The coupon box
                    // stays hidden.
                    if(!restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).getBest_discount().equals("")){
                        SpannableString spannableString=new SpannableString(restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).getBest_discount());
                        holder.discount.setText(spannableString);
                    }
                    else{
                        holder.discount.setVisibility(View.GONE);
                    }
                    holder.couponlayout.setVisibility(View.GONE);
                }
            }
            else{
                // Categories other than "OPD" and "RD" put the best discount in the discount line
                // and emphasise characters 0 to 2, so "50% off" emphasises "50%". This needs a
                // best discount of at least three characters, since setSpan rejects an end past
                // the text.
                if(!restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).getBest_discount().equals("")){
                    SpannableString spannableString=new SpannableString(restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).getBest_discount());
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,3, 0);
                    spannableString.setSpan(new RelativeSizeSpan(1.2f), 0,3, 0);
                    holder.discount.setText(spannableString);
                }
                else {
                    // With no best discount, guests see the sign-up prompt in the discount line
                    // itself, because this category never uses the coupon box.
                    if(sharedPreferences.getInt("Guest",0)==1)
                    {
                        SpannableString spannableString=new SpannableString("Sign up to get exclusive offers");
                        holder.discount.setText(spannableString);
                    }
                    else {
                        holder.discount.setVisibility(View.GONE);
                    }
                }
                holder.couponlayout.setVisibility(View.GONE);
            }
        }
        else{
            // Without a discount, the divider, discount line, coupon box and tag are all hidden.
            if(restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).isComingSoon()){
                holder.discount.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                holder.couponlayout.setVisibility(View.GONE);
                holder.discount_tag.setVisibility(View.GONE);
            }
            else{
                holder.discount.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                holder.couponlayout.setVisibility(View.GONE);
                holder.discount_tag.setVisibility(View.GONE);
            }
        }

        // The tag is decided last and overrides earlier hiding. Rows that are not coming soon show
        // it whenever getDiscount_tag() is non-empty, even with no discount. Coming-soon rows keep
        // it hidden from the earlier branches.
        if (!restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).isComingSoon()) {
            if (!restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).getDiscount_tag().equals("")) {
                holder.discount_tag.setVisibility(View.VISIBLE);
                holder.discount_tag.setText(restaurantsListFiltered.get(holder.getAbsoluteAdapterPosition()).getDiscount_tag());
            } else {
                holder.discount_tag.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so a search with no match shows zero rows.
        return restaurantsListFiltered.size();
    }
}
