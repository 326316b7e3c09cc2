/*
 * Lists coin transfers between users, built on TransactionHistoryModel. Each row shows the
 * restaurant name, location, coins and image, an expiry 30 days after the timestamp, and a section
 * showing the direction of the transfer. A transaction_type of "1" marks coins sent, shown in red
 * with a minus sign and "Sent to" the other user. Any other value is shown as received: green, a
 * plus sign and "Sent by". Tapping a row passes restaurant data to
 * TransactionInterface.onClickRestaurant. setfilter swaps in a copy of a new list.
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

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import the.pixel.factory.app.CoinsTransaction.Model.TransactionHistoryModel;
import the.pixel.factory.app.CoinsTransaction.Model.TransactionInterface;
import the.pixel.factory.app.R;

public class TransferhistoryAdapter extends RecyclerView.Adapter<TransferhistoryAdapter.ViewHolder> {


    Dialog myDialog;
    private TransactionInterface viewItemInterface;
    private List<TransactionHistoryModel> mData;
    private Context context;

    public TransferhistoryAdapter(Context context, List<TransactionHistoryModel> actorsLists, TransactionInterface viewItemInterface) {
        this.mData = actorsLists;
        this.context = context;
        this.viewItemInterface=viewItemInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_coin_transfer, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // A new Dialog is made for each created row view, and the shared field keeps only the
        // latest one.
        myDialog = new Dialog(context);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.name.setText(mData.get(position).getRestaurant_name());
        holder.location.setText(mData.get(position).getLocation());
        holder.coins.setText(String.valueOf(mData.get(position).getCoins()));
        Glide.with(context).load(mData.get(position).getRestaurant_image()).into(holder.circleImageView);
        // The timestamp must match "dd MMM yyyy hh:mm aa" in English, as the server writes it.
        String string = mData.get(position).getTimestamp() ;

        String format = "dd MMM yyyy hh:mm aa";
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat(format, Locale.ENGLISH);
        // The calendar starts at the current time and is replaced only when parsing succeeds.
        Calendar calendar = Calendar.getInstance();
        // A ParseException leaves no expiry shown.
        boolean parsed = false;
        try {
            calendar.setTime(simpleDateFormat.parse(string));
            parsed = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The 30 days roll over month and year ends. For example, day 20 of a 30-day month becomes
        // day 20 of the next month.
        calendar.add(Calendar.DATE, 30);
        string = "dd MMM,yyyy";
        // The output uses the device's default locale for the month abbreviation, not English.
        simpleDateFormat = new SimpleDateFormat(string);
        String result = simpleDateFormat.format(calendar.getTime());
        // The text is set even when empty, so a recycled row drops the previous expiry.
        holder.expiry.setText(parsed ? "Your peAR coins will expire on "+result : "");
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads every value from mData at tap time, at the index bound to this row.
                viewItemInterface.onClickRestaurant(position,mData.get(position).getRestaurant_id(),mData.get(position).getRestaurant_name(),mData.get(position).getRestaurant_image(),mData.get(position).getLocation(),mData.get(position).getCoins());
            }
        });

        // Only the exact string "1" counts as sent. Any other value, for example "0" or "2", falls
        // to the received branch. A null transaction type throws NullPointerException here,
        // because equals is called on it.
        if (mData.get(position).getTransaction_type().equals("1")){
            // Both labels are set in each branch, because a recycled row may last have shown the
            // opposite direction.
            holder.t.setVisibility(View.VISIBLE);
            holder.rec.setVisibility(View.GONE);
            // The colour is set in both branches for the same recycling reason.
            holder.coinsplus.setTextColor(context.getResources().getColor(R.color.md_red_800));
            // With 25 coins this reads "-25 coins". The coin value is joined into the text as is,
            // with no number formatting.
            holder.coinsplus.setText("-"+mData.get(position).getCoins()+" coins");
            holder.receivedby.setText("Sent to "+mData.get(position).getUser_name());

        }else {
            holder.rec.setVisibility(View.VISIBLE);
            holder.t.setVisibility(View.GONE);
            // With 25 coins this reads "+25 coins".
            holder.coinsplus.setText("+"+mData.get(position).getCoins()+" coins");
            holder.coinsplus.setTextColor(context.getResources().getColor(R.color.md_green_600));
            holder.receivedby.setText("Sent by "+mData.get(position).getUser_name());

        }


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * t and rec are the two direction labels; onBindViewHolder keeps exactly one of them
         * visible.
         */
        TextView name,expiry,location,coins,t,rec,coinsplus,receivedby;
        ConstraintLayout container;
        CircleImageView circleImageView;
        public ViewHolder(View itemView) {
            super(itemView);
            t = (TextView)itemView.findViewById(R.id.t);
            rec = (TextView)itemView.findViewById(R.id.rec);
            name = (TextView)itemView.findViewById(R.id.textView91);
            expiry = (TextView)itemView.findViewById(R.id.expiry);
            location = (TextView)itemView.findViewById(R.id.textView93);
            coins = (TextView)itemView.findViewById(R.id.points);
            coinsplus = (TextView)itemView.findViewById(R.id.coinsplus);
            receivedby = (TextView)itemView.findViewById(R.id.receivedby);
            container = (ConstraintLayout)itemView.findViewById(R.id.container);
            circleImageView = (CircleImageView)itemView.findViewById(R.id.circleImageView);

        }
    }
    public void setfilter(List<TransactionHistoryModel> listitem){
        // Copies listitem into a fresh ArrayList, so later edits to the caller's list are not
        // shown. A null listitem makes addAll throw NullPointerException.
        mData=new ArrayList<>();
        mData.addAll(listitem);
        // Redraws every row, since the new list can differ anywhere.
        notifyDataSetChanged();
    }
}
