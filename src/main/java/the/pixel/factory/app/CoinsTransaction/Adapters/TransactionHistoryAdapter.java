/*
 * Lists coin transactions per restaurant. Each row shows the name, location and coin count, an
 * image loaded by Glide, and an expiry line. The expiry is the entry's timestamp, parsed with a
 * fixed English pattern, plus 30 days, printed in a shorter pattern. A timestamp that can't be
 * parsed leaves that line empty. Tapping a row passes the position and the model's restaurant id,
 * name, image, location and coins to TransactionInterface.onClickRestaurant. setfilter swaps in a
 * copy of a new list and redraws.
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

public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.ViewHolder> {


    Dialog myDialog;
    private TransactionInterface viewItemInterface;
    private List<TransactionHistoryModel> mData;
    private Context context;

    public TransactionHistoryAdapter(Context context, List<TransactionHistoryModel> actorsLists, TransactionInterface viewItemInterface) {
        this.mData = actorsLists;
        this.context = context;
        this.viewItemInterface=viewItemInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_transaction_log, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        myDialog = new Dialog(context);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.name.setText(mData.get(position).getRestaurant_name());
        holder.location.setText(mData.get(position).getLocation());
        holder.coins.setText(String.valueOf(mData.get(position).getCoins()));
        // Glide loads the image in the background and sets it when it is ready. A new load into
        // the same recycled view replaces any earlier one.
        Glide.with(context).load(mData.get(position).getRestaurant_image()).into(holder.circleImageView);
        // The timestamp must match "dd MMM yyyy hh:mm aa" in English, as the server writes it: a
        // month name, a 12-hour time and an AM/PM marker.
        String string = mData.get(position).getTimestamp() ;

        String format = "dd MMM yyyy hh:mm aa";
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat(format, Locale.ENGLISH);
        // The calendar starts at the current time and is overwritten only when parsing succeeds.
        Calendar calendar = Calendar.getInstance();
        // If parsing fails, no expiry is shown. Only ParseException is caught, so a null
        // timestamp is not handled here.
        boolean parsed = false;
        try {
            calendar.setTime(simpleDateFormat.parse(string));
            parsed = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.DATE arithmetic rolls over the ends of months and years. For example, day 20 of
        // a 30-day month plus 30 days gives day 20 of the next month.
        calendar.add(Calendar.DATE, 30);
        string = "dd MMM,yyyy";
        // No locale is given here, so the month abbreviation follows the device's default locale,
        // unlike the English pattern used for parsing. The result has the form day, month
        // abbreviation, a comma with no space, then a four-digit year.
        simpleDateFormat = new SimpleDateFormat(string);
        String result = simpleDateFormat.format(calendar.getTime());
        // The text is set on every bind, even when empty, so a recycled row never keeps the
        // previous entry's expiry.
        holder.expiry.setText(parsed ? "Your peAR coins will expire on "+result : "");
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every value is read from mData when the tap happens, at the index that was bound
                // to this row.
                viewItemInterface.onClickRestaurant(position,mData.get(position).getRestaurant_id(),mData.get(position).getRestaurant_name(),mData.get(position).getRestaurant_image(),mData.get(position).getLocation(),mData.get(position).getCoins());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView name,expiry,location,coins;
        ConstraintLayout container;
        CircleImageView circleImageView;
        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView)itemView.findViewById(R.id.textView91);
            expiry = (TextView)itemView.findViewById(R.id.expiry);
            location = (TextView)itemView.findViewById(R.id.textView93);
            coins = (TextView)itemView.findViewById(R.id.points);
            container = (ConstraintLayout)itemView.findViewById(R.id.container);
            circleImageView = (CircleImageView)itemView.findViewById(R.id.circleImageView);

        }
    }
    public void setfilter(List<TransactionHistoryModel> listitem){
        // Copies listitem into a fresh ArrayList, so later edits to the caller's list are not
        // shown. A null listitem makes addAll throw NullPointerException.
        mData=new ArrayList<>();
        mData.addAll(listitem);
        // Redraws all rows, because the content may have changed anywhere.
        notifyDataSetChanged();
    }
}
