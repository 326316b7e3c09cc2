/*
 * RecyclerView adapter that lists saved UPI ids from CustomUpiModel entries and forwards taps to a
 * CustomUpiInterface. Each bound row shows its id, a fixed UPI logo and a more icon, with the
 * divider hidden on the last row only. Tapping the row reports its position and id; tapping the
 * more icon also passes that icon view. setfilter replaces the list with a copy of the given one
 * and redraws every row.
 */
package the.pixel.factory.app.OnlinePayment;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import the.pixel.factory.app.OnlinePayment.Interface.CustomUpiInterface;
import the.pixel.factory.app.OnlinePayment.Model.CustomUpiModel;
import the.pixel.factory.app.R;

public class CustomUpiAdapter extends RecyclerView.Adapter<CustomUpiAdapter.ViewHolder> {

    /**
     * Replaced with a new Dialog each time a holder is created.
     */
    Dialog myDialog;
    private List<CustomUpiModel> mData;
    private Context context;
    CustomUpiInterface upiInterface;

    public CustomUpiAdapter(Context context, List<CustomUpiModel> actorsLists, CustomUpiInterface upiInterface) {
        this.mData = actorsLists;
        this.context = context;
        this.upiInterface = upiInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_payment_method, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);

        myDialog = new Dialog(context);



        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.name.setText(mData.get(position).getUpiid());

        // Compared against the current list size on each bind, so after setfilter's full redraw
        // only the new last row hides its divider.
        if(position== mData.size()-1)
        {
            holder.endline.setVisibility(View.GONE);
        }
        else{
            holder.endline.setVisibility(View.VISIBLE);
        }
        // The icon image is set on every bind, so a recycled holder always shows the same more
        // icon.
        holder.more.setImageResource(R.drawable.ic_baseline_more_vert_24);

        holder.logo.setImageResource(R.drawable.upilogo);


        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time to look up the id; listeners are
                // reattached whenever the row is rebound.
                upiInterface.OnclickUpi(position,mData.get(position).getUpiid());
            }
        });
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the icon view along with the position and id, so the receiver gets the
                // exact view that was tapped.
                upiInterface.OnclickMoreUpi(position,mData.get(position).getUpiid(),holder.more);
            }
        });


    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView logo,more;
        View endline;
        RelativeLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            logo = (ImageView) itemView.findViewById(R.id.logo);
            endline = (View) itemView.findViewById(R.id.endline);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
            more = (ImageView) itemView.findViewById(R.id.more);


        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Copies the entries into a new ArrayList rather than keeping the caller's list, then rebinds
     * all rows.
     */
    public void setfilter(List<CustomUpiModel> actorsList){
        mData = new ArrayList<>();
        mData.addAll(actorsList);
        notifyDataSetChanged();
    }


}
