/*
 * Binds a list of restaurants into search-result rows of a RecyclerView and filters them by name
 * as the user types. The adapter keeps two lists. restaurantsList holds every restaurant, and
 * restaurantsListFiltered holds the rows currently shown, which both getItemCount and
 * onBindViewHolder read. getFilter builds a Filter whose matching step scans the full list and
 * reports empty or non-empty results through RestaurantSearchInterface; its publish step swaps in
 * the shown list and redraws. For each row, onBindViewHolder picks the rating, loyalty, AR and
 * offer views from the restaurant's flags, its category (OPD, RD or other), its discount type and
 * a "Guest" value read from shared preferences.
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

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.util.ArrayList;
import java.util.List;

import the.pixel.factory.app.Interface.RestaurantSearchInterface;
import the.pixel.factory.app.Models.RecommendedRestaurants;
import the.pixel.factory.app.R;

/**
 * Implements Filterable so a search box can drive getFilter(); each filter pass replaces
 * restaurantsListFiltered and leaves restaurantsList untouched.
 */
public class RestaurantSearchAdapter extends RecyclerView.Adapter<RestaurantSearchAdapter.MyViewHolder> implements Filterable {

    /**
     * Used for the preferences lookup in each holder and as the Glide context when carousel images
     * load.
     */
    private Context mContext;
    /**
     * Complete source for every search. The filter always scans this list, never the filtered one,
     * so clearing the query brings every restaurant back.
     */
    public List<RecommendedRestaurants> restaurantsList;
    /**
     * Rows actually displayed. This starts as the same list object as restaurantsList, and
     * publishResults replaces it after each filter pass.
     */
    public List<RecommendedRestaurants> restaurantsListFiltered;
    /**
     * Receives Nodata or SearchData after a non-empty query has been matched.
     */
    RestaurantSearchInterface restaurantSearchInterface;

    /**
     * Name of the private preferences file that holds the "Guest" value read while binding offers.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Assigned in the MyViewHolder constructor, so it stays null until the first holder is
     * created. Every later holder reassigns the same adapter-wide field.
     */
    SharedPreferences sharedPreferences;
    /**
     * View holder class
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of one restaurant_row: coupon_discount shows the coupon or sign-up text inside
         * couponlayout, discount_tag shows the short "N% off" label, and coinsec is shown only for
         * loyalty restaurants.
         */
        public TextView name, cuisines, location, discount, coupon_discount,costForTwo,discount_tag,rating;
        public CarouselView carouselView;
        ImageView arenabled,imageView2;
        ConstraintLayout couponlayout,coinsec;
        View line;
        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            cuisines = (TextView) view.findViewById(R.id.cuisines);
            location = (TextView) view.findViewById(R.id.location);
            carouselView = view.findViewById(R.id.image);
            discount = (TextView) view.findViewById(R.id.discount);
            coupon_discount = (TextView) view.findViewById(R.id.coupon_code);
            couponlayout = (ConstraintLayout) view.findViewById(R.id.couponlayout);
            line = (View) view.findViewById(R.id.line3);
            discount_tag = (TextView) view.findViewById(R.id.offer_blue);
            costForTwo = (TextView) view.findViewById(R.id.cost_for_two);
            arenabled = (ImageView) view.findViewById(R.id.arenabled);
            rating = (TextView) view.findViewById(R.id.rating);
            imageView2 = view.findViewById(R.id.imageView2);
            coinsec= (ConstraintLayout) view.findViewById(R.id.coinsec);
            // Reads the preferences through the adapter's mContext, not the row view's context.
            sharedPreferences = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        }
    }

    /**
     * The filtered list starts as the same reference as the full list, so every restaurant is
     * shown before any filtering.
     */
    public RestaurantSearchAdapter(Context mContext, List<RecommendedRestaurants> restaurantsList, RestaurantSearchInterface restaurantSearchInterface) {
        this.mContext = mContext;
        this.restaurantsList = restaurantsList;
        this.restaurantsListFiltered = restaurantsList;
        this.restaurantSearchInterface = restaurantSearchInterface;

    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passes attachToRoot as false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.restaurant_row, viewGroup, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // Reads from the filtered list, because position i indexes what is displayed and not the
        // full source.
        RecommendedRestaurants restaurants = restaurantsListFiltered.get(i);
        // Marks the holder as not recyclable, so RecyclerView does not return it to the view pool
        // for reuse at another position.
        myViewHolder.setIsRecyclable(false);
        // Caps the carousel at six pages. A restaurant with 9 images shows the first 6, and one
        // with 4 shows all 4.
        if (restaurants.getImage().size()>6){
            myViewHolder.carouselView.setPageCount(6);
        }else {
            myViewHolder.carouselView.setPageCount(restaurants.getImage().size());
        }

        myViewHolder.carouselView.setImageListener(new ImageListener() {
            @Override
            public void setImageForPosition(int position, ImageView imageView) {
                // Called per carousel page. Glide loads the restaurant's image at that index, and
                // DiskCacheStrategy.ALL caches both the fetched data and the decoded result on
                // disk.
                Glide.with(mContext).load(restaurants.getImage().get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            }
        });
        myViewHolder.name.setText(restaurants.getName());
        // A coming-soon restaurant shows a plain "Coming Soon" label and hides its offer views.
        // Otherwise a starred rating appears only when getNor() is above zero; when it is not, the
        // rating view keeps its space but is invisible.
        if (restaurants.isComingSoon()){
            myViewHolder.rating.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            myViewHolder.rating.setVisibility(View.VISIBLE);
            myViewHolder.rating.setText("Coming Soon");
            myViewHolder.discount.setVisibility(View.GONE);
            myViewHolder.line.setVisibility(View.GONE);
            myViewHolder.couponlayout.setVisibility(View.GONE);
            myViewHolder.discount_tag.setVisibility(View.GONE);
        }
        else if (restaurants.getNor()>0) {
            myViewHolder.rating.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_orange_star, 0, 0, 0);
            myViewHolder.rating.setVisibility(View.VISIBLE);
            myViewHolder.rating.setText(String.valueOf(restaurants.getRating()));
        }
        else {
            myViewHolder.rating.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            myViewHolder.rating.setVisibility(View.INVISIBLE);
        }

        // The coin section follows the loyalty flag, and the AR icon below follows isAR() in the
        // same way.
        if (restaurants.isLoyalty()){
            myViewHolder.coinsec.setVisibility(View.VISIBLE);
        }else {
            myViewHolder.coinsec.setVisibility(View.GONE);

        }
        myViewHolder.cuisines.setText(restaurants.getCuisines());

        myViewHolder.location.setText(restaurants.getLocation());

        // Produces text such as "₹ 500 for two" for a cost of 500.
        myViewHolder.costForTwo.setText("₹ "+restaurants.getCostForTwo()+" for two");


        if (restaurants.isAR()) {
            myViewHolder.arenabled.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.arenabled.setVisibility(View.GONE);

        }
        // Shows the divider again for every row, because the coming-soon branch above may have
        // hidden it. Only the two no-discount branches at the end hide it again.
        myViewHolder.line.setVisibility(View.VISIBLE);
        // Offer views are chosen on three levels: whether the restaurant has a discount, then its
        // category, then its discount type.
        if (restaurantsListFiltered.get(myViewHolder.getAbsoluteAdapterPosition()).isHasDiscount()) {
            myViewHolder.discount.setVisibility(View.VISIBLE);

            // OPD restaurants never show the coupon strip; only the offer line and the tag change
            // with the discount type.
            if (restaurantsListFiltered.get(myViewHolder.getAbsoluteAdapterPosition()).getRestaurant_category().equals("OPD")) {
                if (restaurantsListFiltered.get(myViewHolder.getAbsoluteAdapterPosition()).getDiscountType().equals("LIMIT")) {
                    // With percentage "25" and getMdv() 100 this reads "Get 25% off upto ₹100".
                    // The spans from index 3 up to index 8 cover " 25% ", which makes the
                    // percentage bold and 1.2 times larger.
                    SpannableString TypefaceSpan1 = new SpannableString("Get " + restaurants.getDiscountPercentage() + "% off upto ₹" + restaurants.getMdv());

                    TypefaceSpan1.setSpan(new StyleSpan(Typeface.BOLD), 3, 8, 0);
                    TypefaceSpan1.setSpan(new RelativeSizeSpan(1.2f), 3, 8, 0);
                    myViewHolder.discount.setText(TypefaceSpan1);
                    myViewHolder.discount_tag.setText(restaurants.getDiscountPercentage() + "% off");
                    myViewHolder.discount_tag.setVisibility(View.VISIBLE);
                } else if (restaurantsListFiltered.get(myViewHolder.getAbsoluteAdapterPosition()).getDiscountType().equals("MOV")) {
                    // Follows the same layout as the LIMIT case, but the amount comes from
                    // getMov(). For example: "Get 10% off on orders above ₹300".
                    SpannableString TypefaceSpan1 = new SpannableString("Get " + restaurants.getDiscountPercentage() + "% off on orders above ₹" + restaurants.getMov());
                    TypefaceSpan1.setSpan(new StyleSpan(Typeface.BOLD), 3, 8, 0);
                    TypefaceSpan1.setSpan(new RelativeSizeSpan(1.2f), 3, 8, 0);
                    myViewHolder.discount.setText(TypefaceSpan1);
                    myViewHolder.discount_tag.setText(restaurants.getDiscountPercentage() + "% off");
                    myViewHolder.discount_tag.setVisibility(View.VISIBLE);
                } else if (restaurantsListFiltered.get(myViewHolder.getAbsoluteAdapterPosition()).getDiscountType().equals("HYBRID")) {
                    // Joins both amounts, e.g. "Get 20% off upto ₹150 on orders above ₹500",
                    // styled on the same index range.
                    SpannableString TypefaceSpan1 = new SpannableString("Get " + restaurants.getDiscountPercentage() + "% off upto ₹" + restaurants.getMdv() + " on orders above ₹" + restaurants.getMov());
                    TypefaceSpan1.setSpan(new StyleSpan(Typeface.BOLD), 3, 8, 0);
                    TypefaceSpan1.setSpan(new RelativeSizeSpan(1.2f), 3, 8, 0);
                    myViewHolder.discount.setText(TypefaceSpan1);
                    myViewHolder.discount_tag.setText(restaurants.getDiscountPercentage() + "% off");
                    myViewHolder.discount_tag.setVisibility(View.VISIBLE);
                } else if (restaurantsListFiltered.get(myViewHolder.getAbsoluteAdapterPosition()).getDiscountType().equals("FLAT")) {
                    // A flat offer carries no amount: "Get 15% off on complete order". The styled
                    // copy built next replaces this plain text.
                    myViewHolder.discount.setText("Get " + restaurants.getDiscountPercentage() + "% off on complete order");
                    SpannableString TypefaceSpan1 = new SpannableString("Get " + restaurants.getDiscountPercentage() + "% off on complete order");
                    TypefaceSpan1.setSpan(new StyleSpan(Typeface.BOLD), 3, 8, 0);
                    TypefaceSpan1.setSpan(new RelativeSizeSpan(1.2f), 3, 8, 0);
                    myViewHolder.discount.setText(TypefaceSpan1);
                    myViewHolder.discount_tag.setText(restaurants.getDiscountPercentage() + "% off");
                    myViewHolder.discount_tag.setVisibility(View.VISIBLE);
                } else {
                    // Any other discount type hides both the offer line and the tag, and the
                    // coupon strip is hidden just after.
                    myViewHolder.discount.setVisibility(View.GONE);
                    myViewHolder.discount_tag.setVisibility(View.GONE);
                }
                myViewHolder.couponlayout.setVisibility(View.GONE);

            } else if (restaurantsListFiltered.get(myViewHolder.getAbsoluteAdapterPosition()).getRestaurant_category().equals("RD")) {


                // RD restaurants add a coupon strip, chosen the same way for each of the four
                // discount types. A non-empty best discount fills it with that text. Otherwise a
                // stored "Guest" value of 1 fills it with a sign-up prompt. Otherwise the strip is
                // hidden.
                if (restaurantsListFiltered.get(myViewHolder.getAbsoluteAdapterPosition()).getDiscountType().equals("LIMIT")) {
                    SpannableString TypefaceSpan1;
                    if (!restaurantsListFiltered.get(myViewHolder.getAbsoluteAdapterPosition()).getBest_discount().equals("")) {
                        TypefaceSpan1 = new SpannableString("Get " + restaurants.getDiscountPercentage() + "% off upto ₹" + restaurants.getMdv());
                        myViewHolder.coupon_discount.setText(restaurantsListFiltered.get(myViewHolder.getAbsoluteAdapterPosition()).getBest_discount());
                        myViewHolder.couponlayout.setVisibility(View.VISIBLE);
                    } else if (sharedPreferences.getInt("Guest",0)==1){
                        TypefaceSpan1 = new SpannableString("Get " + restaurants.getDiscountPercentage() + "% off upto ₹" + restaurants.getMdv());
                        myViewHolder.coupon_discount.setText("Sign up to get exclusive offers");
                        myViewHolder.couponlayout.setVisibility(View.VISIBLE);
                    }else {
                        TypefaceSpan1 = new SpannableString("Get " + restaurants.getDiscountPercentage() + "% off upto ₹" + restaurants.getMdv());
                        myViewHolder.couponlayout.setVisibility(View.GONE);
                    }
                    // Styling is applied once after the branches, because all three branches build
                    // the same offer text and differ only in the coupon strip.
                    TypefaceSpan1.setSpan(new StyleSpan(Typeface.BOLD), 3, 8, 0);
                    TypefaceSpan1.setSpan(new RelativeSizeSpan(1.2f), 3, 8, 0);
                    myViewHolder.discount.setText(TypefaceSpan1);
                    myViewHolder.discount_tag.setText(restaurants.getDiscountPercentage() + "% off");
                    myViewHolder.discount_tag.setVisibility(View.VISIBLE);

                } else if (restaurantsListFiltered.get(myViewHolder.getAbsoluteAdapterPosition()).getDiscountType().equals("MOV")) {

                    SpannableString TypefaceSpan1;
                    if (!restaurantsListFiltered.get(myViewHolder.getAbsoluteAdapterPosition()).getBest_discount().equals("")) {
                        TypefaceSpan1 = new SpannableString("Get " + restaurants.getDiscountPercentage() + "% off on orders above ₹" + restaurants.getMov());
                        myViewHolder.coupon_discount.setText(restaurantsListFiltered.get(myViewHolder.getAbsoluteAdapterPosition()).getBest_discount());
                        myViewHolder.couponlayout.setVisibility(View.VISIBLE);

                    }else if (sharedPreferences.getInt("Guest",0)==1){
                        TypefaceSpan1 = new SpannableString("Get " + restaurants.getDiscountPercentage() + "% off on orders above ₹" + restaurants.getMov());
                        myViewHolder.coupon_discount.setText("Sign up to get exclusive offers");
                        myViewHolder.couponlayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        TypefaceSpan1 = new SpannableString("Get " + restaurants.getDiscountPercentage() + "% off on orders above ₹" + restaurants.getMov());
                        myViewHolder.couponlayout.setVisibility(View.GONE);
                    }
                    TypefaceSpan1.setSpan(new StyleSpan(Typeface.BOLD), 3, 8, 0);
                    TypefaceSpan1.setSpan(new RelativeSizeSpan(1.2f), 3, 8, 0);
                    myViewHolder.discount.setText(TypefaceSpan1);
                    myViewHolder.discount_tag.setText(restaurants.getDiscountPercentage() + "% off");
                    myViewHolder.discount_tag.setVisibility(View.VISIBLE);
                } else if (restaurantsListFiltered.get(myViewHolder.getAbsoluteAdapterPosition()).getDiscountType().equals("HYBRID")) {

                    SpannableString TypefaceSpan1;
                    if (!restaurantsListFiltered.get(myViewHolder.getAbsoluteAdapterPosition()).getBest_discount().equals("")) {
                        TypefaceSpan1 = new SpannableString("Get " + restaurants.getDiscountPercentage() + "% off upto ₹" + restaurants.getMdv() + " on orders above ₹" + restaurants.getMov());
                        myViewHolder.coupon_discount.setText(restaurantsListFiltered.get(myViewHolder.getAbsoluteAdapterPosition()).getBest_discount());
                        myViewHolder.couponlayout.setVisibility(View.VISIBLE);

                    }else if (sharedPreferences.getInt("Guest",0)==1){
                        TypefaceSpan1 = new SpannableString("Get " + restaurants.getDiscountPercentage() + "% off upto ₹" + restaurants.getMdv() + " on orders above ₹" + restaurants.getMov());
                        myViewHolder.coupon_discount.setText("Sign up to get exclusive offers");
                        myViewHolder.couponlayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        myViewHolder.couponlayout.setVisibility(View.GONE);

                        TypefaceSpan1 = new SpannableString("Get " + restaurants.getDiscountPercentage() + "% off upto ₹" + restaurants.getMdv() + " on orders above ₹" + restaurants.getMov());
                    }
                    TypefaceSpan1.setSpan(new StyleSpan(Typeface.BOLD), 3, 8, 0);
                    TypefaceSpan1.setSpan(new RelativeSizeSpan(1.2f), 3, 8, 0);
                    myViewHolder.discount.setText(TypefaceSpan1);

                    myViewHolder.discount_tag.setText(restaurants.getDiscountPercentage() + "% off");
                    myViewHolder.discount_tag.setVisibility(View.VISIBLE);
                } else if (restaurantsListFiltered.get(myViewHolder.getAbsoluteAdapterPosition()).getDiscountType().equals("FLAT")) {
                    SpannableString TypefaceSpan1;
                    if (!restaurantsListFiltered.get(myViewHolder.getAbsoluteAdapterPosition()).getBest_discount().equals("")) {
                        Log.e("BST", restaurants.getName() + restaurantsListFiltered.get(myViewHolder.getAbsoluteAdapterPosition()).getBest_discount() + " /" + restaurants.getDiscountPercentage());
                        TypefaceSpan1 = new SpannableString("Get " + restaurants.getDiscountPercentage() + "% off on complete order");
                        myViewHolder.coupon_discount.setText(restaurantsListFiltered.get(myViewHolder.getAbsoluteAdapterPosition()).getBest_discount());
                        myViewHolder.couponlayout.setVisibility(View.VISIBLE);
                    }else if (sharedPreferences.getInt("Guest",0)==1){
                        TypefaceSpan1 = new SpannableString("Get " + restaurants.getDiscountPercentage() + "% off on complete order");
                        myViewHolder.coupon_discount.setText("Sign up to get exclusive offers");
                        myViewHolder.couponlayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        TypefaceSpan1 = new SpannableString("Get " + restaurants.getDiscountPercentage() + "% off on complete order");
                        myViewHolder.couponlayout.setVisibility(View.GONE);
                    }
                    // The percentage is compared as the string "0". A zero flat offer hides the
                    // offer line, imageView2 and the tag, while the coupon strip chosen above
                    // stays as it was set. No other branch changes imageView2's visibility.
                    if (restaurants.getDiscountPercentage().equals("0")) {
                        myViewHolder.discount.setVisibility(View.GONE);
                        myViewHolder.imageView2.setVisibility(View.GONE);
                        myViewHolder.discount_tag.setVisibility(View.GONE);
                    }else {
                        TypefaceSpan1.setSpan(new StyleSpan(Typeface.BOLD), 3, 8, 0);
                        TypefaceSpan1.setSpan(new RelativeSizeSpan(1.2f), 3, 8, 0);

                        myViewHolder.imageView2.setVisibility(View.VISIBLE);
                        myViewHolder.discount.setVisibility(View.VISIBLE);
                        myViewHolder.discount.setText(TypefaceSpan1);
                        myViewHolder.discount_tag.setText(restaurants.getDiscountPercentage() + "% off");
                        myViewHolder.discount_tag.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Other RD discount types show the best discount text as the offer line
                    // without styling, or hide the line when that text is empty. They never show
                    // the coupon strip or the tag.
                    if (!restaurantsListFiltered.get(myViewHolder.getAbsoluteAdapterPosition()).getBest_discount().equals("")) {
                        SpannableString TypefaceSpan1 = new SpannableString(restaurantsListFiltered.get(myViewHolder.getAbsoluteAdapterPosition()).getBest_discount());
                        myViewHolder.discount.setText(TypefaceSpan1);
                    } else {
                        myViewHolder.discount.setVisibility(View.GONE);
                    }
                    myViewHolder.couponlayout.setVisibility(View.GONE);
                    myViewHolder.discount_tag.setVisibility(View.GONE);
                }
            } else {
                // Restaurants in any other category show the best discount directly as the offer
                // line, with its first three characters bold and enlarged. Guests see the sign-up
                // prompt instead, and everyone else sees no offer line. The coupon strip and tag
                // are always hidden here.
                if (!restaurantsListFiltered.get(myViewHolder.getAbsoluteAdapterPosition()).getBest_discount().equals("")) {
                    SpannableString TypefaceSpan1 = new SpannableString(restaurantsListFiltered.get(myViewHolder.getAbsoluteAdapterPosition()).getBest_discount());
                    TypefaceSpan1.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, 0);
                    TypefaceSpan1.setSpan(new RelativeSizeSpan(1.2f), 0, 3, 0);
                    myViewHolder.discount.setText(TypefaceSpan1);
                }else if (sharedPreferences.getInt("Guest",0)==1){
                    SpannableString TypefaceSpan1 = new SpannableString("Sign up to get exclusive offers");
                    myViewHolder.discount.setText(TypefaceSpan1);
                } else {
                    myViewHolder.discount.setVisibility(View.GONE);
                }
                myViewHolder.couponlayout.setVisibility(View.GONE);
                myViewHolder.discount_tag.setVisibility(View.GONE);
            }

        }

else if (restaurantsListFiltered.get(myViewHolder.getAbsoluteAdapterPosition()).isComingSoon()) {
            // Reached only when the restaurant has no discount. It hides the same views as the
            // final branch, including the divider shown again above.
            myViewHolder.discount.setVisibility(View.GONE);
            myViewHolder.line.setVisibility(View.GONE);
            myViewHolder.couponlayout.setVisibility(View.GONE);
            myViewHolder.discount_tag.setVisibility(View.GONE);
        }
        else {

            myViewHolder.discount.setVisibility(View.GONE);
            myViewHolder.line.setVisibility(View.GONE);
            myViewHolder.couponlayout.setVisibility(View.GONE);
            myViewHolder.discount_tag.setVisibility(View.GONE);
        }

    }



    @Override
    public int getItemCount() {
        // Counts displayed rows, so the count shrinks and grows with each filter result.
        return restaurantsListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        // Returns a new Filter on each call. It holds no state of its own and reads and replaces
        // the adapter's lists directly.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<RecommendedRestaurants> result;
                // An empty query skips matching and both interface callbacks, and restores the
                // full list.
                if (charString.isEmpty()) {
                    result = restaurantsList;
                } else {
                    List<RecommendedRestaurants> filteredList = new ArrayList<>();
                    // Scans the full list, so deleting characters from the query can bring back
                    // restaurants that an earlier, longer query removed.
                    for (RecommendedRestaurants row : restaurantsList) {

                        // case-insensitive match on the restaurant name
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    // Only the local result is set here; publishResults sets the field on the
                    // main thread.
                    result = filteredList;
                    // Reports whether anything matched. These callbacks run inside
                    // performFiltering, which Filter executes on a worker thread, before
                    // publishResults updates the shown list.
                    if (result.isEmpty()) {
                        restaurantSearchInterface.Nodata();
                    } else {
                        restaurantSearchInterface.SearchData();
                    }

                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread. It replaces the displayed list and redraws every row,
                // because no per-item changes are computed.
                restaurantsListFiltered = (ArrayList<RecommendedRestaurants>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
