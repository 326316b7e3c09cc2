/*
 * Binds a list of bank-like models to tile views. Each bind sets the tile's name, loads its logo
 * through Glide and puts a click listener on the tile container. A tap forwards the row position,
 * name, availability flag and id to the Bankinginterface given at construction. The wildcard list
 * type lets subclasses reuse this adapter with lists of BankingModel subtypes.
 */
package the.pixel.factory.app.OnlinePayment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import the.pixel.factory.app.OnlinePayment.Model.BankingModel;
import the.pixel.factory.app.R;

/**
 * Bank tiles for the netbanking grid, drawn like the UPI app tiles. A tap hands the bank code (or
 * "others", which opens the full bank list) to Bankinginterface.
 */
public class BankingAdapter extends RecyclerView.Adapter<BankingAdapter.ViewHolder> {
    /**
     * Declared as List<? extends BankingModel> so that a List<WalletModel> can be passed without
     * copying.
     */
    private List<? extends BankingModel> mData;
    private Context context;
    Bankinginterface bankinginterface;

    public BankingAdapter(Context context, List<? extends BankingModel> actorsLists, Bankinginterface bankinginterface) {
        this.mData = actorsLists;
        this.context = context;
        this.bankinginterface = bankinginterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the tile view to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.single_payment_method_upi, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.name.setText(mData.get(position).getName());
        Glide.with(context).load(mData.get(position).getLogo()).into(holder.logo);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's current adapter position at tap time rather than the
                // bind-time position, so a row that has moved since binding still reports its own
                // bank.
                BankingModel bank = mData.get(holder.getAdapterPosition());
                bankinginterface.OnclickBankingInterface(holder.getAdapterPosition(), bank.getName(), bank.isAvailable(), bank.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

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
}
