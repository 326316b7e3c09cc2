/*
 * Shows each customisation group as a labelled section with a hint about how many options to pick,
 * plus a nested vertical list of its options. On every bind a new OptionAdapter is built from the
 * group's options, its minimum and maximum counts and the section position, and set on the
 * section's inner RecyclerView. Item ids and view types both equal the position, so each section
 * has its own view type and a holder built for one section is never rebound to another.
 */
package the.pixel.factory.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;

import java.util.List;

import the.pixel.factory.app.Models.Customisation;
import the.pixel.factory.app.R;

public class CustomisationAdapter extends
        RecyclerView.Adapter<CustomisationAdapter.SectionViewHolder>{

    private Context context;
    private List<Customisation> customisationList;

    public CustomisationAdapter(Context context, List<Customisation> sectionModelArrayList)
    {
        this.context = context;
        this.customisationList = sectionModelArrayList;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.customisation_row, viewGroup, false);


        return new SectionViewHolder(view);

    }
    @Override
    public void onBindViewHolder(final SectionViewHolder mainHolder, int position) {

        Customisation customisation = customisationList.get(position);

        mainHolder.sectionLabel.setText(customisation.getOptionName());

        // Nested scrolling is turned off so the inner list moves with the outer list instead of
        // scrolling on its own.
        mainHolder.itemRecyclerView.setNestedScrollingEnabled(false);


        // A count of 0 means that side has no limit. For example, maximum 3 with minimum 0 gives
        // "( Select maximum 3 options )", and minimum 1 alone gives "( Select only 1 option )".
        // When both are zero the hint is cleared, which also resets a recycled holder.
        if (customisation.getMaximumCount() != 0 && customisation.getMinimumCount() != 0) {

            mainHolder.limitations.setText("( Select maximum "+ customisation.getMaximumCount() +" or minimum "+customisation.getMinimumCount()+ " options )");
        }
        else if (customisation.getMaximumCount() != 0 && customisation.getMinimumCount() == 0) {

            mainHolder.limitations.setText("( Select maximum "+ customisation.getMaximumCount() +" options )");
        }
        else if (customisation.getMaximumCount() == 0 && customisation.getMinimumCount() != 0) {

            if (customisation.getMinimumCount() == 1) {

                mainHolder.limitations.setText("( Select only "+ customisation.getMinimumCount() +" option )");
            }
            else {

                mainHolder.limitations.setText("( Select atleast "+ customisation.getMinimumCount() +" options )");
            }

        }
        else {

            mainHolder.limitations.setText("");
        }

         // The inner layout manager is built on the Facebook SDK's application context, not the
         // adapter's context. A new one replaces the old one on each bind.
         LinearLayoutManager layoutManager
                = new LinearLayoutManager(FacebookSdk.getApplicationContext());

        mainHolder.itemRecyclerView.setLayoutManager(layoutManager);
        OptionAdapter itemListDataAdapter = new OptionAdapter(context, customisation.getOptionsList(),customisation.getMinimumCount(),customisation.getMaximumCount(),position);
        // Stable ids have to be set before the adapter is attached, because setHasStableIds throws
        // once the adapter has observers.
        itemListDataAdapter.setHasStableIds(true);
        mainHolder.itemRecyclerView.setAdapter(itemListDataAdapter);



    }

    @Override
    public int getItemCount() {
        return customisationList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {

        private TextView sectionLabel, limitations;

        private RecyclerView itemRecyclerView;

        public SectionViewHolder(View view) {
            super(view);
            sectionLabel = (TextView) view.findViewById(R.id.section_label);
            limitations = (TextView) view.findViewById(R.id.limitations);
            itemRecyclerView = (RecyclerView) view.findViewById(R.id.item_recycler_view);
        }
    }

}
