/*
 * Shows one text row per option of a deal item, using only each Items' name. The list is read as
 * it is given: the adapter keeps the caller's list, and the count and rows follow whatever that
 * list holds when RecyclerView asks.
 */
package the.pixel.factory.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import the.pixel.factory.app.Models.Items;
import the.pixel.factory.app.R;

/**
 * Lists what a deal item contains (its options, one Items per option name) in
 * OfferViewMoreBottomSheet.
 */
public class DodViewMoreAdapter extends RecyclerView.Adapter<DodViewMoreAdapter.ViewHolder> {
    /**
     * Used only to get a LayoutInflater for new rows.
     */
    private Context mContext;
    /**
     * Kept by reference, so the caller must call a notify method after changing it.
     */
    private List<Items> itemsList;

    public DodViewMoreAdapter(Context mContext, List<Items> itemsList) {
        this.mContext = mContext;
        this.itemsList = itemsList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // applies the row's layout params.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dod_view_more_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the option name is bound; other Items fields are not shown here.
        holder.name.setText(itemsList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
        }
    }
}
