/*
 * Binds each order line of a bill row: name, quantity, a veg/non-veg/egg icon, customisation and
 * cooking instructions, a remove button, and the price. Prices depend on the "HasDiscount" flag in
 * the "MyPrefs" preferences. With the flag set, a non-special item shows its struck-through total
 * beside a discounted total, and a special item at price zero shows its struck-through total and
 * "FREE". Without the flag, only the plain total shows, and "FREE" replaces it when it is zero.
 * The current row, the discount and the plain total are kept in fields that every bind overwrites.
 * Tapping remove opens ItemCancelledDialog with the row's position and order.
 */
package the.pixel.factory.app.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.R;
import the.pixel.factory.app.Test.ItemCancelledDialog;

public class SummaryAdapter extends RecyclerView.Adapter<SummaryAdapter.MyViewHolder> {

    private Context mContext;
   public List<Orders> ordersList;
    /**
     * Set by the three-argument constructor.
     */
    int status;
    /**
     * Holds the order currently being bound; each call of onBindViewHolder overwrites it.
     */
    Orders r;
    /**
     * Leaves the context and the list null, so binding needs the other constructor.
     */
    public SummaryAdapter(){}

    public static final String  MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedPreferences;
    /**
     * Discount percentage read from preferences. It keeps its previous value, or 0.0 at first,
     * when the stored string is missing.
     */
    double discount;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, quantity, category, instructions, customisation,price,newprice,specialtitle,jain;
        TextView delete;

        ImageView item_type,freeaddedlogo;

        public MyViewHolder(View view) {
            super(view);
            name =  view.findViewById(R.id.name);
            customisation =  view.findViewById(R.id.customize);
            quantity =  view.findViewById(R.id.textView66);
            instructions =  view.findViewById(R.id.textView67);
            price =  view.findViewById(R.id.textView46);
            newprice =  view.findViewById(R.id.textView47);
            item_type =  view.findViewById(R.id.type);
            delete =  view.findViewById(R.id.remove);
            freeaddedlogo =  view.findViewById(R.id.freeaddedlogo);
            specialtitle =  view.findViewById(R.id.specialtitle);
            category =  view.findViewById(R.id.category);

        }
    }


    public SummaryAdapter(Context mContext, List<Orders> ordersList, int status) {
        this.mContext = mContext;
        this.ordersList = ordersList;
        this.status = status;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i) {
        // Holders are recycled and later branches set only some views, so the free logo and the
        // new-price colour are reset first.
        holder.freeaddedlogo.setVisibility(View.GONE);
        holder.newprice.setTextColor(mContext.getResources().getColor(R.color.black));
        r = ordersList.get(i);
        holder.category.setText("Category: "+ordersList.get(i).getCategory());
        // Status 2 hides remove. Status 1 shows it, except for a special item priced zero. Any
        // other status hides it.
        if (ordersList.get(i).getStatus() == 2) {
            holder.delete.setVisibility(View.GONE);
        } else if (ordersList.get(i).getStatus() == 1) {
            if(ordersList.get(i).specialItem && ordersList.get(i).price==0){
                holder.delete.setVisibility(View.GONE);
            }else {
                holder.delete.setVisibility(View.VISIBLE);
            }
        } else {
            holder.delete.setVisibility(View.GONE);
        }
        sharedPreferences = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        boolean has = sharedPreferences.getBoolean("HasDiscount", false);
        if (has) {
            Log.e("Has discount","true");
            // getString returns null when "Discount" is absent, Double.parseDouble(null) throws
            // NullPointerException, and the catch leaves discount unchanged.
            try {
                discount = Double.parseDouble(sharedPreferences.getString("Discount", null));
            } catch (NullPointerException ignored) {

            }


            if (r.isSpecialItem()) {
                // For tod 100 or 200, the free-added logo shows only for a free item priced zero.
                if (r.getTod() == 100 || r.getTod() == 200 )  {
                    if(r.isFreeItem()&& r.getPrice() ==0.0){
                        holder.specialtitle.setVisibility(View.GONE);
                        holder.freeaddedlogo.setVisibility(View.VISIBLE);
                    }else{
                        holder.specialtitle.setVisibility(View.GONE);
                        holder.freeaddedlogo.setVisibility(View.GONE);

                    }


                }else if (r.getTod() == 1 || r.getTod() == 5 || r.getTod() == 6 || r.getTod() == 7) {
                    if(r.getPrice() == 0){
                        holder.specialtitle.setVisibility(View.VISIBLE);
                        holder.freeaddedlogo.setVisibility(View.GONE);
                        if (r.getTod() == 1){
                            holder.specialtitle.setText("Buy 1 Get 1 Free");
                        }else if(r.getTod()==5){
                            holder.specialtitle.setText("Buy 1 Free 1");

                        }else if(r.getTod()==6) {
                            holder.specialtitle.setText("Buy 3 Get 1 Free");

                        }else if(r.getTod()==7){
                            holder.specialtitle.setText("Buy 2 Get 1 Free");

                        }
                    }else{
                        holder.specialtitle.setVisibility(View.GONE);
                        holder.freeaddedlogo.setVisibility(View.GONE);

                    }

                }else{
                    holder.specialtitle.setVisibility(View.GONE);

                }

            } else {
                holder.specialtitle.setVisibility(View.GONE);
            }

            if(r.isSpecialItem()) {


                // A zero-priced special item shows its total price struck through and "FREE" in
                // the accent colour. A priced special item shows only its total.
                if (r.getPrice() == 0.0) {
                    holder.price.setPaintFlags(holder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.price.setText("₹" + form.format(r.getTotalPrice()));
                    holder.price.setVisibility(View.VISIBLE);
                    holder.newprice.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                    holder.newprice.setText("FREE");
                } else {
                    holder.price.setVisibility(View.GONE);
                    holder.newprice.setTextColor(mContext.getResources().getColor(R.color.black));
                    holder.newprice.setText("₹" + form.format(r.getTotalPrice()));

                }



            }else {
                // This local shadows the field. The option price and the discount amount are cut
                // to whole numbers. Example: quantity 2, price 120, option 15.5 gives 2 × 135 =
                // 270; at 12.5% the discount 33.75 becomes 33, giving 237.
                double grandtotal = (r.getQuantity() * (r.getPrice() + (int) r.getOptionPrice()));
                double discountgrandtotal = grandtotal - (int) ((discount / 100) * grandtotal);
                holder.price.setVisibility(View.VISIBLE);
                holder.newprice.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.newprice.setText("₹" + form.format(discountgrandtotal));

                holder.price.setPaintFlags(holder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.price.setText("₹" + form.format(grandtotal));

            }

        } else {
            // Without a discount, the option price is not truncated and the field grandtotal
            // receives the result.
            grandtotal = (r.getQuantity() * (r.getPrice() + r.getOptionPrice()));
             holder.newprice.setText("₹" + form.format(grandtotal));

             if(r.isSpecialItem()){
                 if (r.getTod() == 100 || r.getTod() == 200 ) {
                     if(r.isFreeItem() && r.getPrice() == 0.0) {
                         holder.specialtitle.setVisibility(View.GONE);
                         holder.freeaddedlogo.setVisibility(View.VISIBLE);
                     }else {
                         holder.specialtitle.setVisibility(View.GONE);
                         holder.freeaddedlogo.setVisibility(View.GONE);

                     }
                 }else if (r.getTod() == 1 || r.getTod() == 5 || r.getTod() == 6 || r.getTod() == 7) {
                     if(r.getPrice() == 0){
                     holder.specialtitle.setVisibility(View.VISIBLE);
                         holder.freeaddedlogo.setVisibility(View.GONE);
                     if (r.getTod() == 1){
                         holder.specialtitle.setText("Buy 1 Get 1 Free");
                     }else if(r.getTod()==5){
                         holder.specialtitle.setText("Buy 1 Free 1");

                     }else if(r.getTod()==6) {
                         holder.specialtitle.setText("Buy 3 Get 1 Free");

                     }else if(r.getTod()==7){
                         holder.specialtitle.setText("Buy 2 Get 1 Free");

                     }
                         }else{
                         holder.specialtitle.setVisibility(View.GONE);
                         holder.freeaddedlogo.setVisibility(View.GONE);

                     }

                 }else{
                     holder.specialtitle.setVisibility(View.GONE);

                     }

             }else if(r.getTod() == 100 || r.getTod() == 200 ) {
                 Log.e("free item","Free item");
                if(r.isFreeItem() ) {
                    holder.specialtitle.setVisibility(View.GONE);
                    holder.freeaddedlogo.setVisibility(View.VISIBLE);
                }else {
                    holder.specialtitle.setVisibility(View.GONE);
                    holder.freeaddedlogo.setVisibility(View.GONE);

                }
            }else {
                 holder.specialtitle.setVisibility(View.GONE);
                 holder.freeaddedlogo.setVisibility(View.GONE);

             }
            // Overrides the total just written, so a zero total reads "FREE" in the accent colour.
            if (grandtotal == 0.0) {
                holder.newprice.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                holder.newprice.setText("FREE");

            }
            // Without a discount there is no struck-through original price, so only the new price
            // stays visible.
            holder.price.setVisibility(View.GONE);

            holder.newprice.setVisibility(View.VISIBLE);

        }


        // Item type "1" is veg and "2" non-veg; any other value, including unknown codes, gets the
        // egg icon. The row is looked up by the holder's adapter position, not by i.
        if (ordersList.get(holder.getAdapterPosition()).getItem_type().equals("1")) {
            holder.item_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_veg));

        } else if (ordersList.get(holder.getAdapterPosition()).getItem_type().equals("2")) {
            holder.item_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_nonveg));
        } else {
            holder.item_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_egg));
        }



        holder.name.setText(r.getName());
        holder.quantity.setText(r.getQuantity()+"x ");


        // Instructions that are empty or a single space count as absent. The four branches cover
        // each mix of present and absent customisation and instructions.
        if (ordersList.get(i).getCustomisation().equals("") && (ordersList.get(i).getInstructions().equals("") || ordersList.get(i).getInstructions().equals(" "))) {
            holder.customisation.setVisibility(View.GONE);
            // INVISIBLE keeps the instructions line's space, while GONE in the other branches
            // removes it.
            holder.instructions.setVisibility(View.INVISIBLE);
        } else if (!ordersList.get(i).getCustomisation().equals("") && (ordersList.get(i).getInstructions().equals("") || ordersList.get(i).getInstructions().equals(" "))) {
            holder.customisation.setVisibility(View.VISIBLE);
            holder.instructions.setVisibility(View.GONE);
        } else if (ordersList.get(i).getCustomisation().equals("") && !ordersList.get(i).getInstructions().equals("") && !ordersList.get(i).getInstructions().equals(" ")) {
            holder.customisation.setVisibility(View.GONE);
            holder.instructions.setVisibility(View.VISIBLE);
        } else {
            holder.customisation.setVisibility(View.VISIBLE);
            holder.instructions.setVisibility(View.VISIBLE);
        }

        // Hides the customisation line again when it is empty, whichever branch above ran.
        if (!ordersList.get(i).getCustomisation().equals("")) {
            holder.customisation.setText("Customization: "+ordersList.get(i).getCustomisation());
        } else {
            holder.customisation.setVisibility(View.GONE);
        }

        // The instructions text is set even when that view is hidden.
        holder.instructions.setText("Cooking Instructions: "+ordersList.get(i).getInstructions());


        // The dialog gets the position and the order captured at bind time, not looked up again at
        // tap time.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The prompt wraps the item name in quotes before the confirmation question.
                String first = "'" + ordersList.get(i).getName() + "' ";
                String next = first + "are feeling sad. \nAre you sure you want to remove from the order?";
                SpannableString spanText = new SpannableString(next);
                ItemCancelledDialog itemCancelledDialog = new ItemCancelledDialog(mContext, spanText, i, ordersList.get(i));
                itemCancelledDialog.show();

            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bill_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return ordersList.size();
    }

    /**
     * Written only in the no-discount branch; the discount branch uses its own local.
     */
    double grandtotal;
    /**
     * "#.##" prints at most two decimals and drops trailing zeros: 243.0 prints "243" and 243.5
     * prints "243.5".
     */
    DecimalFormat form = new DecimalFormat("#.##");
    String num;

}
