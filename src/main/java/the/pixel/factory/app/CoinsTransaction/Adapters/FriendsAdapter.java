/*
 * Shows friends by name, one row per FriendsModel, and reports a tap on a row to the
 * FriendsInterface callback. The callback gets the row's position, the friend's phone and the flag
 * true. The list passed to the constructor is shown as is until setfilter swaps in a copy of
 * another list and redraws every row.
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

import java.util.ArrayList;
import java.util.List;

import the.pixel.factory.app.CoinsTransaction.Interface.FriendsInterface;
import the.pixel.factory.app.CoinsTransaction.Model.FriendsModel;
import the.pixel.factory.app.R;

public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.ViewHolder> {


    Dialog myDialog;
    FriendsInterface friendsInterface;
    private List<FriendsModel> mData;
    private Context context;

    public FriendsAdapter(Context context, List<FriendsModel> actorsLists, FriendsInterface friendsInterface) {
        this.mData = actorsLists;
        this.context = context;
        this.friendsInterface=friendsInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_friend, parent, false);
        FriendsAdapter.ViewHolder viewHolder = new FriendsAdapter.ViewHolder(view);
        // A new Dialog is made each time a row view is created, and the shared field keeps only
        // the latest one.
        myDialog = new Dialog(context);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.name.setText(mData.get(position).getUser_name());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one fixed when this row was bound. The phone is read from
                // whichever list mData holds at the moment of the tap.
                friendsInterface.onClickFriend(position,mData.get(position).getUser_phone(),true);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView name;
        ConstraintLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView)itemView.findViewById(R.id.name);
            container = (ConstraintLayout)itemView.findViewById(R.id.container);
        }
    }
    public void setfilter(List<FriendsModel> listitem){
        // Copying into a fresh ArrayList means later changes to the caller's list don't reach the
        // adapter. A null listitem makes addAll throw NullPointerException.
        mData=new ArrayList<>();
        mData.addAll(listitem);
        // Redraws every row, because the new list may differ from the old one in any way.
        notifyDataSetChanged();
    }
}
