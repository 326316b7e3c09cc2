/*
 * Shows friends with one checkbox each, plus an icon for rows whose model reports isPear_user. The
 * checked state is kept in each FriendsModel, not in the view. When the user ticks or unticks a
 * box, the new state is written to the model and reported through FriendsInterface.onClickFriend
 * with the position, the phone and that state, and then all rows are redrawn. setfilter shows a
 * copy of a new list, but the copy holds the same model objects, so checked flags set through it
 * are seen by every holder of those objects.
 */
package the.pixel.factory.app.CoinsTransaction.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import the.pixel.factory.app.CoinsTransaction.Interface.FriendsInterface;
import the.pixel.factory.app.CoinsTransaction.Model.FriendsModel;
import the.pixel.factory.app.R;

public class MultiSelectionFriendsAdapter extends RecyclerView.Adapter<MultiSelectionFriendsAdapter.ViewHolder> {


    Dialog myDialog;
    FriendsInterface friendsInterface;
    private List<FriendsModel> mData;
    private Context context;

    public MultiSelectionFriendsAdapter(Context context, List<FriendsModel> actorsLists, FriendsInterface friendsInterface) {
        this.mData = actorsLists;
        this.context = context;
        this.friendsInterface=friendsInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_multiselection_friend, parent, false);
        MultiSelectionFriendsAdapter.ViewHolder viewHolder = new MultiSelectionFriendsAdapter.ViewHolder(view);
        // A new Dialog is made for each created row view, and the shared field keeps only the
        // latest one.
        myDialog = new Dialog(context);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.name.setText(mData.get(position).getUser_name());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Both branches are needed because views are recycled and would otherwise keep the icon
        // state of the row they last showed. GONE also frees the icon's space in the layout.
        if (mData.get(position).isPear_user()){
            holder.pearuser.setVisibility(View.VISIBLE);
        }else holder.pearuser.setVisibility(View.GONE);

       // Set on every bind, because a recycled checkbox still holds the state of its previous row.
       if (mData.get(position).isChecked()){
           holder.checkBox3.setChecked(true);
       }else {
           holder.checkBox3.setChecked(false);
       }
       // This listener is attached after setChecked above. That call therefore fires the listener
       // left over from the view's previous bind, not this one.
       holder.checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               // isPressed is true only while the user is touching the box. So setChecked calls
               // made during binding, which reach any listener still attached, change neither the
               // model nor the callback.
               if (buttonView.isPressed()){
                   if (isChecked){
                       mData.get(position).setChecked(true);
                       friendsInterface.onClickFriend(position,mData.get(position).getUser_phone(),true);
                   }else {
                       mData.get(position).setChecked(false);
                       friendsInterface.onClickFriend(position,mData.get(position).getUser_phone(),false);

                   }
                   // Rebinds every row so that each checkbox again matches its model flag.
                   notifyDataSetChanged();
               }
           }
       });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView name;
        ImageView pearuser;
        CheckBox checkBox3;
        ConstraintLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView)itemView.findViewById(R.id.name);
            container = (ConstraintLayout)itemView.findViewById(R.id.container);
            pearuser = (ImageView)itemView.findViewById(R.id.imageView40);
            checkBox3 = (CheckBox)itemView.findViewById(R.id.checkBox3);

        }
    }
    public void setfilter(List<FriendsModel> listitem){
        // Copies listitem into a fresh ArrayList, and a null listitem makes addAll throw
        // NullPointerException. Checked flags travel with the model objects, not with the list.
        mData=new ArrayList<>();
        mData.addAll(listitem);
        notifyDataSetChanged();
    }
}
