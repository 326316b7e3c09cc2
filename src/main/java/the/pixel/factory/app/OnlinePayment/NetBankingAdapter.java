package the.pixel.factory.app.OnlinePayment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import the.pixel.factory.app.R;

/**
 * Rows of the netbanking bank list. A tap hands the bank's code (not its name) to NetBankingClick,
 * since the payment screen sends it as the bank to pay through.
 */
public class NetBankingAdapter extends RecyclerView.Adapter<NetBankingAdapter.ViewHolder> {
    private List<NetBankingModel> mData;
    private Context context;
    NetBankingClick netBankingClick;

    public NetBankingAdapter(Context context, List<NetBankingModel> actorsLists, NetBankingClick netBankingClick) {
        this.mData = actorsLists;
        this.context = context;
        this.netBankingClick = netBankingClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_net_banking, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.bankname.setText(mData.get(position).getBankname());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netBankingClick.onClickBank(mData.get(holder.getAdapterPosition()).getBankId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Shows the given banks, copied into a new list so the sheet's full list stays as it is.
     */
    public void setfilter(List<NetBankingModel> actorsList) {
        mData = new ArrayList<>();
        mData.addAll(actorsList);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView bankname;

        public ViewHolder(View itemView) {
            super(itemView);
            bankname = itemView.findViewById(R.id.bankname);
        }
    }
}
