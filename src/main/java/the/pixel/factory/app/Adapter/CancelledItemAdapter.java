/*
 * Binds a list of cancelled order lines to rows of the cancelled_row layout, one row per entry,
 * showing the name, the quantity with an "x" suffix and a rupee total for the line. The
 * constructor keeps the list reference it is given, so the row count always follows that list's
 * current size.
 */
package the.pixel.factory.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

import the.pixel.factory.app.Models.CancelledItem;
import the.pixel.factory.app.R;

public class CancelledItemAdapter extends RecyclerView.Adapter<CancelledItemAdapter.MyViewHolder> {


    private Context mContext;
    private List<CancelledItem> cancelledItemList;

    public CancelledItemAdapter(Context mContext, List<CancelledItem> cancelledItemList) {
        this.mContext = mContext;
        this.cancelledItemList = cancelledItemList;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i) {



        final CancelledItem items = cancelledItemList.get(i);




        holder.name.setText(items.getName());

        // The option price is truncated to an int before it is added, and the sum is then
        // multiplied by the quantity. For example, price 100.0, option price 25.75 and quantity 2
        // give (100 + 25) * 2 = 250.0.
        double totalprice = (cancelledItemList.get(i).getPrice() + (int) cancelledItemList.get(i).getOptionprice())*items.getQuantity();

        DecimalFormat format = new DecimalFormat("0.00");

        int price = (int) totalprice;



        // whole amounts are shown without decimals
        if (totalprice == price) {

            holder.price.setText("₹" + (int) totalprice);
        } else {

            // Totals with a fraction always get exactly two decimals, so 250.5 is shown as
            // ₹250.50.
            holder.price.setText("₹" + format.format(totalprice));
        }


        holder.quantity.setText(items.getQuantity() + "x");




    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cancelled_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return cancelledItemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView name,quantity,price;


        public MyViewHolder(View view) {
            super(view);
            name = (TextView)view.findViewById(R.id.name);
            quantity = (TextView)view.findViewById(R.id.quantity);
            price = (TextView)view.findViewById(R.id.price);

        }
    }
}
