/*
 * Lists orders at a restaurant. Each row shows the item name, the order date as received, the
 * coins earned, and an expiry line set 30 days after the order date. Only the more-details text
 * reacts to taps. It calls TransactionInterface.onClickRestaurant with order fields in place of
 * restaurant fields. setfilter replaces the list with a copy and redraws every row.
 */
package the.pixel.factory.app.CoinsTransaction.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import the.pixel.factory.app.CoinsTransaction.Model.RestaurantTransactionHistoryModel;
import the.pixel.factory.app.CoinsTransaction.Model.TransactionInterface;
import the.pixel.factory.app.R;

public class TransactionRestaurantHistoryAdapter extends RecyclerView.Adapter<TransactionRestaurantHistoryAdapter.ViewHolder> {


    Dialog myDialog;
    private TransactionInterface viewItemInterface;
    private List<RestaurantTransactionHistoryModel> mData;
    private Context context;

    public TransactionRestaurantHistoryAdapter(Context context, List<RestaurantTransactionHistoryModel> actorsLists, TransactionInterface viewItemInterface) {
        this.mData = actorsLists;
        this.context = context;
        this.viewItemInterface=viewItemInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_restaurant_transaction, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        myDialog = new Dialog(context);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.itemname.setText(mData.get(position).getItem_name());
        // The order date is displayed exactly as the model gives it; only the expiry below is
        // reformatted.
        holder.order_date.setText(mData.get(position).getOrder_date());
        holder.coins.setText(String.valueOf(mData.get(position).getCoins_earned()));
        // The order date must match "dd MMM yyyy hh:mm aa" in English, as the server writes it, or
        // no expiry is shown.
        String string = mData.get(position).getOrder_date();

        String format = "dd MMM yyyy hh:mm aa";
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat(format, Locale.ENGLISH);
        // The calendar starts at the current time and keeps it if parsing fails; in that case the
        // result is not shown.
        Calendar calendar = Calendar.getInstance();
        boolean parsed = false;
        try {
            calendar.setTime(simpleDateFormat.parse(string));
            parsed = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Adding by Calendar.DATE rolls into the next month when needed. For example, day 15 of a
        // 31-day month plus 30 days gives day 14 of the following month.
        calendar.add(Calendar.DATE, 30);
        string = "dd MMM,yyyy";
        // This pattern uses the device's default locale, so the month abbreviation may be in
        // another language than the English used for parsing.
        simpleDateFormat = new SimpleDateFormat(string);
        String result = simpleDateFormat.format(calendar.getTime());
        // The text is set even when empty, so a recycled row does not keep an older expiry.
        holder.expiry.setText(parsed ? "Your peAR coins will expire on "+result : "");
        // Taps are taken on the more-details text only.
        holder.more_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes 0 as the second and last arguments, the order id third, and the item name
                // both fourth and fifth. TransactionHistoryAdapter puts restaurant id, name,
                // image, location and coins in those same places.
                viewItemInterface.onClickRestaurant(position,0,mData.get(position).getOrder_id(),mData.get(position).getItem_name(),mData.get(position).getItem_name(),0);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView order_date,expiry,more_details,itemname,coins;
        ConstraintLayout container;
        public ViewHolder(View itemView) {
            super(itemView);
            order_date = (TextView)itemView.findViewById(R.id.textView98);
            more_details = (TextView)itemView.findViewById(R.id.textView95);
            expiry = (TextView)itemView.findViewById(R.id.expiry);
            itemname = (TextView)itemView.findViewById(R.id.itemname);
            coins = (TextView)itemView.findViewById(R.id.points);
            container = (ConstraintLayout)itemView.findViewById(R.id.container);
        }
    }
    public void setfilter(List<RestaurantTransactionHistoryModel> listitem){
        // Copies listitem into a fresh ArrayList, and a null listitem makes addAll throw
        // NullPointerException.
        mData=new ArrayList<>();
        mData.addAll(listitem);
        // Redraws every row, since any entry may have changed.
        notifyDataSetChanged();
    }
}
