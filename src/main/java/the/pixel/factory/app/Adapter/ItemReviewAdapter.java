/*
 * Shows a list of ordered items for rating, each row with its quantity, its name and five face
 * icons, where the face matching the item's rate is drawn in its enabled variant. The rate lives
 * on each RateItemModel in mData. onBindViewHolder reads it to choose the icons. A tap on a face
 * writes 1 to 5 back into that model and calls notifyDataSetChanged, so every row is redrawn from
 * the models. setfilter swaps in a new list and redraws.
 */
package the.pixel.factory.app.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import the.pixel.factory.app.Models.RateItemModel;
import the.pixel.factory.app.R;

public class ItemReviewAdapter extends RecyclerView.Adapter<ItemReviewAdapter.ViewHolder> {
    RequestOptions option;
    private Context context;
    /**
     * Held by reference from the constructor, so setRate calls in the tap handlers change the
     * caller's model objects; setfilter later replaces it with a fresh list.
     */
    private List<RateItemModel> mData;
    Dialog myDialog;

    public ItemReviewAdapter(Context context, List<RateItemModel> actorsLists) {
        mData = actorsLists;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.single_item_rate, parent, false);
        ViewHolder holder = new ViewHolder(view);
        myDialog = new Dialog(context);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The label is the quantity, a literal " X " and the name, so quantity 2 and name Tea give
        // "2 X Tea".
        holder.itemname.setText(mData.get(position).getQuantity()+" X "+mData.get(position).getName());


        // The chain takes the first bound the rate fits, enables that one face and resets the
        // other four to plain, since a recycled row may still show icons from an earlier binding.
        // For example, rate 4 fails the tests for 0, <=1, <=2 and <=3 and lands in the <=4 branch,
        // which enables rate4. A rate of 0 leaves all five faces plain.
        if (mData.get(position).getRate()==0){
            holder.rate1.setImageResource(R.drawable.ic_flat_face);
            holder.rate2.setImageResource(R.drawable.ic_anxious_face_with_sweat);
            holder.rate3.setImageResource(R.drawable.ic_smiling_face_with_smiling_eyes);
            holder.rate4.setImageResource(R.drawable.ic_face_savoring_food);
            holder.rate5.setImageResource(R.drawable.ic_smiling_face_with_heart_eyes);
        }
        else if (mData.get(position).getRate()<=1){
            holder.rate1.setImageResource(R.drawable.ic_flat_face_enable);
            holder.rate2.setImageResource(R.drawable.ic_anxious_face_with_sweat);
            holder.rate3.setImageResource(R.drawable.ic_smiling_face_with_smiling_eyes);
            holder.rate4.setImageResource(R.drawable.ic_face_savoring_food);
            holder.rate5.setImageResource(R.drawable.ic_smiling_face_with_heart_eyes);
        }
        else if(mData.get(position).getRate()<=2){
            holder.rate1.setImageResource(R.drawable.ic_flat_face);
            holder.rate2.setImageResource(R.drawable.ic_anxious_face_with_sweat_enable);
            holder.rate3.setImageResource(R.drawable.ic_smiling_face_with_smiling_eyes);
            holder.rate4.setImageResource(R.drawable.ic_face_savoring_food);
            holder.rate5.setImageResource(R.drawable.ic_smiling_face_with_heart_eyes);
        }
        else if(mData.get(position).getRate()<=3){
            holder.rate1.setImageResource(R.drawable.ic_flat_face);
            holder.rate2.setImageResource(R.drawable.ic_anxious_face_with_sweat);
            holder.rate3.setImageResource(R.drawable.ic_smiling_face_with_smiling_eyes_1);
            holder.rate4.setImageResource(R.drawable.ic_face_savoring_food);
            holder.rate5.setImageResource(R.drawable.ic_smiling_face_with_heart_eyes);
        }
        else if(mData.get(position).getRate()<=4){
            holder.rate1.setImageResource(R.drawable.ic_flat_face);
            holder.rate2.setImageResource(R.drawable.ic_anxious_face_with_sweat);
            holder.rate3.setImageResource(R.drawable.ic_smiling_face_with_smiling_eyes);
            holder.rate4.setImageResource(R.drawable.ic_face_savoring_food_enable);
            holder.rate5.setImageResource(R.drawable.ic_smiling_face_with_heart_eyes);
        }
        else if(mData.get(position).getRate()<=5){
            holder.rate1.setImageResource(R.drawable.ic_flat_face);
            holder.rate2.setImageResource(R.drawable.ic_anxious_face_with_sweat);
            holder.rate3.setImageResource(R.drawable.ic_smiling_face_with_smiling_eyes);
            holder.rate4.setImageResource(R.drawable.ic_face_savoring_food);
            holder.rate5.setImageResource(R.drawable.ic_smiling_face_with_heart_eyes_enable);
        }






        // Each bind attaches a new listener, which replaces the one from the row's previous
        // binding. The click sets the icons at once, stores 1 in the model, then
        // notifyDataSetChanged rebinds every row, which redraws this row from the stored rate
        // through the chain above.
        holder.rate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.rate1.setImageResource(R.drawable.ic_flat_face_enable);
                holder.rate2.setImageResource(R.drawable.ic_anxious_face_with_sweat);
                holder.rate3.setImageResource(R.drawable.ic_smiling_face_with_smiling_eyes);
                holder.rate4.setImageResource(R.drawable.ic_face_savoring_food);
                holder.rate5.setImageResource(R.drawable.ic_smiling_face_with_heart_eyes);

                mData.get(position).setRate(1);
                notifyDataSetChanged();


            }
        });

        // Works like the first face but stores 2, so the rebind enables only rate2.
        holder.rate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.rate1.setImageResource(R.drawable.ic_flat_face);
                holder.rate2.setImageResource(R.drawable.ic_anxious_face_with_sweat_enable);
                holder.rate3.setImageResource(R.drawable.ic_smiling_face_with_smiling_eyes);
                holder.rate4.setImageResource(R.drawable.ic_face_savoring_food);
                holder.rate5.setImageResource(R.drawable.ic_smiling_face_with_heart_eyes);

                mData.get(position).setRate(2);
                notifyDataSetChanged();


            }
        });

        // Works like the first face but stores 3, so the rebind enables only rate3.
        holder.rate3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.rate1.setImageResource(R.drawable.ic_flat_face);
                holder.rate2.setImageResource(R.drawable.ic_anxious_face_with_sweat);
                holder.rate3.setImageResource(R.drawable.ic_smiling_face_with_smiling_eyes_1);
                holder.rate4.setImageResource(R.drawable.ic_face_savoring_food);
                holder.rate5.setImageResource(R.drawable.ic_smiling_face_with_heart_eyes);

                mData.get(position).setRate(3);
                notifyDataSetChanged();


            }
        });

        // Works like the first face but stores 4, so the rebind enables only rate4.
        holder.rate4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.rate1.setImageResource(R.drawable.ic_flat_face);
                holder.rate2.setImageResource(R.drawable.ic_anxious_face_with_sweat);
                holder.rate3.setImageResource(R.drawable.ic_smiling_face_with_smiling_eyes);
                holder.rate4.setImageResource(R.drawable.ic_face_savoring_food_enable);
                holder.rate5.setImageResource(R.drawable.ic_smiling_face_with_heart_eyes);

                mData.get(position).setRate(4);
                notifyDataSetChanged();


            }
        });

        // Works like the first face but stores 5, so the rebind enables only rate5.
        holder.rate5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.rate1.setImageResource(R.drawable.ic_flat_face);
                holder.rate2.setImageResource(R.drawable.ic_anxious_face_with_sweat);
                holder.rate3.setImageResource(R.drawable.ic_smiling_face_with_smiling_eyes);
                holder.rate4.setImageResource(R.drawable.ic_face_savoring_food);
                holder.rate5.setImageResource(R.drawable.ic_smiling_face_with_heart_eyes_enable);

                mData.get(position).setRate(5);
                notifyDataSetChanged();

            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows whichever list mData currently holds, so after setfilter it is the
        // size of the filtered list.
        return mData.size();
    }

    /**
     * Copies the given items into a new ArrayList, so later changes to the argument list don't
     * alter the rows. The RateItemModel objects themselves are shared, so rates set by taps still
     * land on them. notifyDataSetChanged then rebinds all rows against the new list.
     */
    public void setfilter(List<RateItemModel> actorsList) {
        mData = new ArrayList<>();
        mData.addAll(actorsList);
        notifyDataSetChanged();
    }


    /**
     * Caches the label and the five face views of single_item_rate, so binding doesn't search the
     * layout each time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView itemname;
        ImageView rate1, rate2, rate3, rate4, rate5;

        public ViewHolder(View itemView) {
            super(itemView);
            itemname=(TextView)itemView.findViewById(R.id.textView8);

            rate1=(ImageView)itemView.findViewById(R.id.rate1);
            rate2=(ImageView)itemView.findViewById(R.id.rate2);
            rate3=(ImageView)itemView.findViewById(R.id.rate3);
            rate4=(ImageView)itemView.findViewById(R.id.rate4);
            rate5=(ImageView)itemView.findViewById(R.id.rate5);






        }
    }
}
