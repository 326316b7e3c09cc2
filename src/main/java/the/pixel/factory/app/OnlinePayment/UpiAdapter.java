/*
 * RecyclerView adapter that shows UpiModel entries as rows with a name and a Glide-loaded logo. A
 * tap on a row forwards that row's data to the UpiInterface given at construction. setfilter swaps
 * in a new copy of a list and redraws every row, which is how the shown list gets narrowed or
 * restored.
 */
package the.pixel.factory.app.OnlinePayment;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import the.pixel.factory.app.OnlinePayment.Interface.UpiInterface;
import the.pixel.factory.app.OnlinePayment.Model.UpiModel;
import the.pixel.factory.app.R;

public class UpiAdapter extends RecyclerView.Adapter<UpiAdapter.ViewHolder> {
    private List<UpiModel> mData;
    private Context context;
    Dialog myDialog;
    UpiInterface upiInterface;

   /**
    * Keeps the caller's list itself, not a copy, until setfilter replaces it.
    */
   public UpiAdapter(Context context, List<UpiModel> actorsLists, UpiInterface upiInterface) {
        this.mData = actorsLists;
        this.context = context;
        this.upiInterface = upiInterface;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.single_payment_method_upi, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        myDialog = new Dialog(context);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.name.setText(mData.get(position).getName());
        // Glide loads the logo value asynchronously into the circular image view.
        Glide.with(context).load(mData.get(position).getLogo()).into(holder.logo);


        // The listener captures the position at bind time. setfilter's notifyDataSetChanged
        // rebinds every row, so each listener gets the new position.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Argument order: the row's name goes into the upiPackage slot and its package
                // name into the code slot.
                upiInterface.OnclickUpi(position, mData.get(position).getName(), mData.get(position).isAvailable(), mData.get(position).getPackage_name(), mData.get(position).getLogo());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
    /**
     * Caches the row's views once per holder, so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        CircleImageView logo;
        LinearLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            logo = itemView.findViewById(R.id.logo);
            container = itemView.findViewById(R.id.container);
        }
    }

    // method for filtering our recyclerview items.
    public void setfilter(List<UpiModel> actorsList) {
        // Copies the given list, so later changes to it do not reach the adapter. An empty list
        // gives zero rows.
        mData = new ArrayList<>();
        mData.addAll(actorsList);
        notifyDataSetChanged();
    }
}
