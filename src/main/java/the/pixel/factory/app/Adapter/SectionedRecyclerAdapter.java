/*
 * Shows menu sections as rows. Each row has a header with the section label, its item count and
 * any offer text, and below it a nested RecyclerView of that section's items, which a tap on the
 * header hides or shows. Recommended sections get a horizontal RecommendedAdapter and other
 * sections get a vertical ItemAdapter. A text filter keeps only the sections that hold a matching
 * item name, then rebinds. The full and filtered lists are static, so every instance of this
 * adapter shares them. ItemUpdate notifies whichever nested adapter the latest bind created.
 */
package the.pixel.factory.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.List;

import the.pixel.factory.app.Models.SectionModel;
import the.pixel.factory.app.R;

/**
 * Outer list of collapsible sections; each row hosts its own nested RecyclerView of that section's
 * items. Binding and getItemCount read filteredSectionList, which the filter writes.
 */
public class SectionedRecyclerAdapter extends RecyclerView.Adapter<SectionedRecyclerAdapter.SectionViewHolder> implements Filterable {
    /**
     * The constructor sets this, and it is passed on unchanged to every ItemAdapter created for a
     * non-recommended section.
     */
    public RecyclerView recyclerView;
    private Context context;
    /**
     * Static, so every instance shares it; each new adapter's constructor overwrites it with the
     * list that adapter was given.
     */
    public static List<SectionModel> sectionModelArrayList;
    /**
     * Refers to the full list until a non-empty query replaces it; getItemCount and
     * onBindViewHolder read only this list.
     */
    public static List<SectionModel> filteredSectionList;

    FragmentManager fragmentManager;

    /**
     * Both nested-adapter fields are reassigned on every bind, so each holds the adapter of the
     * most recently bound section of its kind.
     */
    RecommendedAdapter recommendedAdapter;
    ItemAdapter adapter;

    /**
     * Starts unfiltered, with filteredSectionList and the full list referring to the same list
     * object.
     */
    public SectionedRecyclerAdapter(RecyclerView recyclerView, Context context, List<SectionModel> sectionModelArrayList, FragmentManager fragmentManager) {
        this.context = context;
        this.sectionModelArrayList = sectionModelArrayList;
        this.fragmentManager = fragmentManager;
        this.recyclerView = recyclerView;
        filteredSectionList = sectionModelArrayList;
    }




    @Override
    public Filter getFilter() {
        // Each call builds a new Filter. performFiltering runs on the Filter's worker thread, and
        // publishResults runs back on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching is a case-insensitive substring test on item names. A section is added
                // once if any of its items matches.
                String charString = constraint.toString();
                // An empty query restores the full list instead of running a substring test that
                // every item would pass.
                if (charString.isEmpty()) {
                    filteredSectionList = sectionModelArrayList;
                } else {
                    List<SectionModel> filteredList = new ArrayList<>();
                    // Example: the query "PAN" lowercases to "pan", and a section holding "Paneer
                    // Tikka" is added; the break stops at that first hit, so the section appears
                    // once.
                    for (SectionModel row : sectionModelArrayList) {
                        for(int i=0;i<row.getItemArrayList().size();i++) {
                            if (row.getItemArrayList().get(i).getName().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                                break;
                            }
                        }
                    }

                    filteredSectionList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredSectionList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The list is assigned again here on the UI thread, and notifyDataSetChanged
                // redraws every row because any position may now hold a different section.
                filteredSectionList = (ArrayList<SectionModel>) filterResults.values;
                notifyDataSetChanged();


            }
        };
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_section_layout, viewGroup, false);
        return new SectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SectionViewHolder sectionViewHolder, final int position) {

        // This local shadows the static field, so the bind and the click listener below read the
        // filtered list.
        final List<SectionModel> sectionModelArrayList = filteredSectionList;
        final SectionModel sectionModel = sectionModelArrayList.get(position);
        // Offer text appears only when isSpecialDiscount is true. The tod code picks the wording:
        // 1, 7, 5 and 6 give the buy-and-get phrases, 2 gives a percentage, 3 gives a rupee
        // amount, and any other code shows just the label. Example: "Starters" with 4 items, tod 2
        // and discount percentage 10 gives "Starters (4) Flat 10% OFF".
        if(sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).getTod()==1 && sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).isSpecialDiscount()){
            sectionViewHolder.sectionLabel.setText(sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).getSectionLabel() + " (" +sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).getItemArrayList().size()+")"+" Buy 1 Get 1 Free");
        }else if(sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).getTod()==7 && sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).isSpecialDiscount()){
            sectionViewHolder.sectionLabel.setText(sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).getSectionLabel() + " (" +sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).getItemArrayList().size()+")"+" Buy 2 Get 1 Free");
        }else if(sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).getTod()==5 && sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).isSpecialDiscount()){
            sectionViewHolder.sectionLabel.setText(sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).getSectionLabel() + " (" +sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).getItemArrayList().size()+")"+" Buy 1 Free 1");
        }else if(sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).getTod()==6 && sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).isSpecialDiscount()){
            sectionViewHolder.sectionLabel.setText(sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).getSectionLabel() + " (" +sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).getItemArrayList().size()+")"+" Buy 3 Get 1 Free");
        }else if(sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).getTod()==2 && sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).isSpecialDiscount()){
            sectionViewHolder.sectionLabel.setText(sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).getSectionLabel() + " (" +sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).getItemArrayList().size()+")"+" Flat " +sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).getDiscountPercentage()+"% OFF");
        }else if(sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).getTod()==3 && sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).isSpecialDiscount()){
            sectionViewHolder.sectionLabel.setText(sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).getSectionLabel() + " (" +sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).getItemArrayList().size()+")"+" Flat ₹" +sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).getDiscountValue()+" OFF");
        }else{
            sectionViewHolder.sectionLabel.setText(sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).getSectionLabel() + " (" +sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).getItemArrayList().size()+")");
        }


        // The divider below a section shows only when its model asks for item decoration;
        // otherwise it is removed from layout.
        if(sectionModelArrayList.get(position).isItemdecoration()){
           sectionViewHolder.divider.setVisibility(View.VISIBLE);
        }
        else{
            sectionViewHolder.divider.setVisibility(View.GONE);

        }
        // A recommended section replaces the vertical layout manager set in the holder constructor
        // with a horizontal one.
        if(sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).isRecommended()) {
            recommendedAdapter = new RecommendedAdapter(context, sectionModelArrayList.get(position).getItemArrayList(),fragmentManager);
            LinearLayoutManager gridLayoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext(),LinearLayoutManager.HORIZONTAL, false);
            sectionViewHolder.itemRecyclerView.setLayoutManager(gridLayoutManager);
            sectionViewHolder.itemRecyclerView.setAdapter(recommendedAdapter);

        }else {
            // len is 0 for the first row and 1 for every other row, and is passed on to
            // ItemAdapter.
            int len=1;
            if(position==0){
                len=0;
            }
                // A non-recommended row keeps the vertical layout manager the holder constructor
                // installed.
                adapter = new ItemAdapter(recyclerView, context, sectionModelArrayList.get(sectionViewHolder.getAbsoluteAdapterPosition()).getItemArrayList(), fragmentManager,len);
                sectionViewHolder.itemRecyclerView.setAdapter(adapter);
        }
        // The expanded state lives on the model. Each tap flips isExapanded and swaps the arrow
        // icon and the nested list's visibility. The position comes from the moment of binding.
        sectionViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sectionModelArrayList.get(position).isExapanded()) {

                    sectionViewHolder.arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_expand));
                    sectionViewHolder.itemRecyclerView.setVisibility(View.GONE);
                    sectionModelArrayList.get(position).setExapanded(false);
                }else{
                    sectionViewHolder.arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_collapse));
                    sectionViewHolder.itemRecyclerView.setVisibility(View.VISIBLE);

                    sectionModelArrayList.get(position).setExapanded(true);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return filteredSectionList.size();
    }


    /**
     * The action "item-recommend" redraws item i of the last recommended adapter. Any other string
     * redraws the whole last ItemAdapter. A bind must have created the matching adapter first, or
     * the field is still null.
     */
    public void ItemUpdate(int i,String itemaction){

        if(itemaction.equals("item-recommend")){
            recommendedAdapter.notifyItemChanged(i);
        }else{
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Returning the position gives every row its own view type. A holder is then reused only for
     * the same position, so its nested layout manager and adapter stay matched to that section.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {

        private TextView sectionLabel;
        private RecyclerView itemRecyclerView;
        ImageView arrow;
        RelativeLayout layout;
        View divider;
        public SectionViewHolder(View view) {
            super(view);
            sectionLabel = view.findViewById(R.id.section_label);
            itemRecyclerView = view.findViewById(R.id.item_recycler_view_list);
            arrow = view.findViewById(R.id.arrow);
            layout = view.findViewById(R.id.layout);
            divider =view.findViewById(R.id.divider);
            // This is the default vertical layout for the nested list, built with the application
            // context from the Facebook SDK.
            itemRecyclerView.setLayoutManager(new LinearLayoutManager(FacebookSdk.getApplicationContext()));

        }

    }
}
