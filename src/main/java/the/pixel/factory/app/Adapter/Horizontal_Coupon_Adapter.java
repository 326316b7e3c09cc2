/*
 * Fills coupon_horizontal_row cards, one for each coupon in the list given to the constructor. An
 * available coupon shows its description and "Use Code" followed by its code.
 */
package the.pixel.factory.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import the.pixel.factory.app.Models.Coupon;
import the.pixel.factory.app.R;

public class Horizontal_Coupon_Adapter extends
        RecyclerView.Adapter<Horizontal_Coupon_Adapter.SectionViewHolder> {

    private List<Coupon> couponList;
    private List<Coupon> filterList;
    private Context context;
    int type;

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.coupon_horizontal_row, viewGroup, false);
        return new SectionViewHolder(view);

    }

    public Horizontal_Coupon_Adapter(Context context, List<Coupon> filterList, int type) {

        this.context = context;
        this.filterList = filterList;
        this.type = type;

    }

    @Override
    public void onBindViewHolder(final SectionViewHolder sectionViewHolder, final int position) {

        // Unavailable coupons skip both setText calls, so the row keeps whatever text its views
        // already hold.
        if (filterList.get(sectionViewHolder.getAdapterPosition()).isAvailable()) {

            sectionViewHolder.description.setText(filterList.get(sectionViewHolder.getAdapterPosition()).getDescription());
            // For example, the code SAVE50 is shown as "Use Code SAVE50".
            sectionViewHolder.couponCode.setText("Use Code "+filterList.get(sectionViewHolder.getAdapterPosition()).getCouponCode());

        }

    }

    @Override
    public int getItemCount() {
        return filterList.size();
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {

        private TextView couponCode,description;

        public SectionViewHolder(View view) {
            super(view);
            couponCode = view.findViewById(R.id.code);
            description = view.findViewById(R.id.description);




        }
    }

}
