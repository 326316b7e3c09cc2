/*
 * Binds recommended restaurants to horizontal cards: name, cuisines or a "Coming Soon" note, the
 * first image and an optional discount label. The list is public so the host can read the
 * Restaurants at a tapped position. Images are loaded through Glide with disk caching of both the
 * source and the transformed results.
 */
package the.pixel.factory.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import the.pixel.factory.app.Models.Restaurants;
import the.pixel.factory.app.R;

/**
 * Horizontal cards of the restaurants recommended on the search screen: first image, name,
 * cuisines and the discount label. The host reads restaurantsList to open a tapped card.
 */
public class SearchRestaurantRecommenedAdapter extends RecyclerView.Adapter<SearchRestaurantRecommenedAdapter.MyViewHolder> {

    /**
     * Used as the Glide context for image loads.
     */
    private Context mContext;
    /**
     * The same instance the caller passed in; the host both reads from it and must notify after
     * changing it.
     */
    public List<Restaurants> restaurantsList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, cuisines, discount_tag;
        ImageView image;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            cuisines = view.findViewById(R.id.cuisines);
            // The discount label is the view with id offer_blue.
            discount_tag = view.findViewById(R.id.offer_blue);
            image = view.findViewById(R.id.image);
        }
    }

    public SearchRestaurantRecommenedAdapter(Context mContext, List<Restaurants> restaurantsList) {
        this.mContext = mContext;
        this.restaurantsList = restaurantsList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommended_restaurant_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Restaurants r = restaurantsList.get(position);
        holder.name.setText(r.getName());
        // A coming-soon restaurant shows "Coming Soon" in place of its cuisines.
        holder.cuisines.setText(r.isComingSoon() ? "Coming Soon" : r.getCuisines());
        // Only the first URL of the image list is loaded; with a null or empty list no load
        // starts.
        if (r.getImage() != null && !r.getImage().isEmpty()) {
            // DiskCacheStrategy.ALL keeps both the downloaded original and the resized result, so
            // scrolling back reuses the disk copy.
            Glide.with(mContext).load(r.getImage().get(0)).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
        }
        // The label is hidden when the restaurant is coming soon, or when the tag is null or "".
        // For example, a tag of "20% OFF" shows only if the restaurant is not coming soon.
        if (r.isComingSoon() || r.getDiscount_tag() == null || r.getDiscount_tag().equals("")) {
            holder.discount_tag.setVisibility(View.GONE);
        } else {
            // Made visible again explicitly because a recycled card may have had it hidden.
            holder.discount_tag.setVisibility(View.VISIBLE);
            holder.discount_tag.setText(r.getDiscount_tag());
        }
    }

    @Override
    public int getItemCount() {
        return restaurantsList.size();
    }
}
