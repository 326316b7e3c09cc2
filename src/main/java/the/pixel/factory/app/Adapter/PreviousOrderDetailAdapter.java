/*
 * Lists the line items of one past order. Each row shows the quantity with an "x" suffix, the item
 * name, customisation and instructions text with fallback messages, a line total and a veg,
 * non-veg or egg icon. The line total is worked out from the item's price string, its option price
 * and its quantity. Each value is read from the model at the row's position during binding.
 */
package the.pixel.factory.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

import the.pixel.factory.app.Models.PreviousOrderDetailModel;

public class PreviousOrderDetailAdapter extends RecyclerView.Adapter<PreviousOrderDetailAdapter.MyViewHolder> {
    public List<PreviousOrderDetailModel> ordersList;
    /**
     * "0.##" drops trailing zeros, so 241.0 prints as "241" and 12.5 prints as "12.5".
     */
    DecimalFormat form = new DecimalFormat("0.##");
    private Context mContext;

    public PreviousOrderDetailAdapter(Context mContext, List<PreviousOrderDetailModel> ordersList) {

        this.mContext = mContext;
        this.ordersList = ordersList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(the.pixel.factory.app.R.layout.previousorderdetailsrow, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.quantity.setText(ordersList.get(position).getQuantity() + "x");
        holder.name.setText(ordersList.get(position).getName());
        // The customisation must be non-null; only an exact empty string gets the placeholder
        // text.
        if (ordersList.get(position).getCustomisation().equals("")) {
            holder.customisation.setText("No special customisation.");
        } else {
            holder.customisation.setText(ordersList.get(position).getCustomisation());
        }
        // Only "" or a single space counts as no instructions; any other whitespace is shown as it
        // is.
        if (ordersList.get(position).getInstructions().equals("") || ordersList.get(position).getInstructions().equals(" ")) {
            holder.instructions.setText("No special instructions.");
        } else
            holder.instructions.setText(ordersList.get(position).getInstructions());
        PreviousOrderDetailModel p = ordersList.get(position);
        // The price arrives as a string and must parse as a number, or parseDouble throws
        // NumberFormatException. For example, price "100", option price 20.5 and quantity 2 give a
        // unit price of 120.5 and a line total of 241, shown as "₹241".
        double unitPrice = Double.parseDouble(p.getPrice()) + p.getOptionPrice();
        double lineTotal = unitPrice * p.getQuantity();
        holder.total.setText("₹" + form.format(lineTotal));

        // Type "1" shows the veg icon and "2" the non-veg icon. Any other value, including an
        // unexpected code, falls through to the egg icon.
        if (ordersList.get(holder.getAdapterPosition()).getItem_type().equals("1")) {
            holder.item_type.setImageDrawable(mContext.getResources().getDrawable(the.pixel.factory.app.R.drawable.ic_veg));
        } else if (ordersList.get(holder.getAdapterPosition()).getItem_type().equals("2")) {
            holder.item_type.setImageDrawable(mContext.getResources().getDrawable(the.pixel.factory.app.R.drawable.ic_nonveg));
        } else {
            holder.item_type.setImageDrawable(mContext.getResources().getDrawable(the.pixel.factory.app.R.drawable.ic_egg));
        }
    }

    @Override
    public int getItemCount() {
        return ordersList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView quantity, name, customisation, total, jain, instructions;
        ImageView item_type;

        /**
         * Looks up each row's views once when the holder is created, so binding only sets values
         * on them.
         */
        public MyViewHolder(View view) {
            super(view);
            quantity = view.findViewById(the.pixel.factory.app.R.id.quantity);
            name = view.findViewById(the.pixel.factory.app.R.id.name);
            customisation = view.findViewById(the.pixel.factory.app.R.id.customisation);
            total = view.findViewById(the.pixel.factory.app.R.id.total);
            instructions = view.findViewById(the.pixel.factory.app.R.id.instructions);
            item_type = view.findViewById(the.pixel.factory.app.R.id.item_type);
        }
    }
}
