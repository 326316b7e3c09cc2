/*
 * Shows a customer's past orders as RecyclerView rows. Each row shows restaurant name, location,
 * item summary, rupee amount, time and a restaurant image loaded through Glide. Tapping a row's
 * parent layout starts PreviousOrderDetails and passes the order's id under the "ID" extra. The
 * adapter keeps the list it is given, and getItemCount reads that same list on every call.
 */
package the.pixel.factory.app.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.DecimalFormat;
import java.util.List;

import the.pixel.factory.app.Models.PreviousOrders;
import the.pixel.factory.app.Test.PreviousOrderDetails;

public class PreviousOrderAdapter extends RecyclerView.Adapter<PreviousOrderAdapter.MyViewHolder> {
    public List<PreviousOrders> ordersList;
    PreviousOrders p;
    private Context mContext;

    /**
     * The list is stored as passed rather than copied, so the caller and the adapter share the
     * same rows.
     */
    public PreviousOrderAdapter(Context mContext, List<PreviousOrders> ordersList) {

        this.mContext = mContext;
        this.ordersList = ordersList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(the.pixel.factory.app.R.layout.previous_orders_row_new, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.restaurant_name.setText(ordersList.get(position).getRestaurant_name());
        holder.restaurant_location.setText(ordersList.get(position).getRestaurant_location());
        holder.orders_details.setText(ordersList.get(position).getOrders_details());
        DecimalFormat format = new DecimalFormat("0.00");
        // Whole amounts are shown without decimals
        if (ordersList.get(position).getTotal_amount() == (int) ordersList.get(position).getTotal_amount()) {
            // The cast to int drops the fraction, so the equality holds only for whole numbers:
            // 250.0 shows "₹250", while 99.5 falls to the else branch and shows "₹99.50" through
            // the "0.00" format.
            holder.amount.setText("₹" + (int) ordersList.get(position).getTotal_amount());

        } else
            holder.amount.setText("₹" + format.format(ordersList.get(position).getTotal_amount()));
        holder.time_details.setText(ordersList.get(position).getTime());
        // DiskCacheStrategy.ALL keeps both the downloaded image and its resized form on disk, so
        // recycled rows reload quickly.
        Glide.with(mContext).load(ordersList.get(position).getRestaurant_image()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.restaurant_image);
        // The listener captures position at bind time, so the id it sends belongs to the order
        // bound on the row's latest bind.
        holder.details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PreviousOrderDetails.class);
                intent.putExtra("ID", ordersList.get(position).getId());
                mContext.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return ordersList.size();
    }

    /**
     * Looks up each row's views once when the holder is created, so onBindViewHolder only sets
     * values on them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView restaurant_name, restaurant_location, orders_details, amount, time_details;
        ConstraintLayout details;
        ImageView restaurant_image;

        public MyViewHolder(View view) {
            super(view);
            restaurant_name = view.findViewById(the.pixel.factory.app.R.id.name);
            restaurant_location = view.findViewById(the.pixel.factory.app.R.id.location);
            orders_details = view.findViewById(the.pixel.factory.app.R.id.item_details);
            amount = view.findViewById(the.pixel.factory.app.R.id.amount_details);
            restaurant_image = view.findViewById(the.pixel.factory.app.R.id.restarant_image);
            time_details = view.findViewById(the.pixel.factory.app.R.id.time_details);
            // itemView is the same view passed to super, so this lookup matches the others.
            details = itemView.findViewById(the.pixel.factory.app.R.id.parent);
        }
    }
}
