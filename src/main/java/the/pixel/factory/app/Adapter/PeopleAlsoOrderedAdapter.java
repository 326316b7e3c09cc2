/*
 * Binds a list of Items into recommendation rows that show a name, a type icon chosen from
 * item_type, and a price block. The price block depends on the item's special-discount flag, its
 * tod value and a discount kept in SharedPreferences. Each row also shows either an add button or
 * a plus and minus stepper. Every tap first passes three preference gates (Guest, Enabled,
 * hasOrdering), which otherwise show a CustomDialog. Past them, items with customisation groups
 * open a customisation dialog fragment, and items without them are added, raised, lowered or
 * removed directly in adapter.cartList. After a direct cart change, the hosting
 * MenuListAfterScanning receives the new quantity and the whole cart through updatecartnew.
 */
package the.pixel.factory.app.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

import the.pixel.factory.app.Models.Items;
import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.R;
import the.pixel.factory.app.Test.CustomDialog;
import the.pixel.factory.app.Test.CustomisationFragment;
import the.pixel.factory.app.Test.CustomisationSameFragment;
import the.pixel.factory.app.Test.MenuListAfterScanning;
import the.pixel.factory.app.Test.MultipleCustomizationDialog;

/**
 * Has one view type only, so every row is a MyDiscountViewHolder and onBindViewHolder casts the
 * holder without checking. Quantities live in two places: the Items in itemsList and the Orders in
 * adapter.cartList. The click handlers keep them in step by matching cart entries on the item
 * name.
 */
public class PeopleAlsoOrderedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed through unchanged to the customisation fragments and to updatecartnew; this adapter
     * never uses it for its own layout.
     */
    int category_position;
    /**
     * Name of the preferences file that holds Guest, Enabled, hasOrdering, HasDiscount and
     * Discount.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Assigned on every bind and read by the click handlers, which only exist once a bind has set
     * it.
     */
    SharedPreferences sharedPreferences;
    /**
     * Replaced by a new ItemAdapter each time a view holder is created, so it holds the one made
     * by the newest holder; the handlers use only its cartList field.
     */
    ItemAdapter adapter;
    /**
     * Must be a MenuListAfterScanning instance, because the handlers cast it to call updatecartnew
     * and the cast throws ClassCastException for any other context.
     */
    Context mContext;
    /**
     * The caller's list is kept by reference, not copied, so quantities set here are seen by the
     * list's owner, and its own changes need a notify call such as updateItem.
     */
    List<Items> itemsList;
    /**
     * Like category_position, only forwarded to the fragments and to updatecartnew.
     */
    int item_position;
    /**
     * Fragment manager on which each CustomisationFragment and CustomisationSameFragment is shown.
     */
    FragmentManager manager;
    /**
     * Shared by all rows. It is set on every bind, on each plus or minus tap and before each direct
     * cart insert, so it always holds the item from the most recent of those steps.
     */
    Items r;

    /**
     * Stores its arguments as given; no views or preferences are touched until RecyclerView asks
     * for holders.
     */
    public PeopleAlsoOrderedAdapter(Context context, List<Items> itemArrayList, int item_position, int category_position, FragmentManager manager){
        mContext = context;
        itemsList = itemArrayList;
        this.item_position = item_position;
        this.category_position =category_position;
        this.manager = manager;
    }

    /**
     * RecyclerView calls this only when it has no holder to reuse, so the ItemAdapter made in the
     * holder constructor is not rebuilt on every scroll.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params while leaving the attaching to RecyclerView itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_recommendation,parent,false);
        return new MyDiscountViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int i) {
        // Inside this method getAbsoluteAdapterPosition gives the position being bound. The
        // listeners below call it again at tap time, so after inserts or moves they act on the
        // row's current item, not the one bound earlier.
        r = itemsList.get(holder.getAbsoluteAdapterPosition());
        // Looked up again on each bind and stored in a shared field, so the handlers of every row
        // read the latest instance.
        sharedPreferences = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Log.e("Quantity",itemsList.get(holder.getAbsoluteAdapterPosition()).getQuantity()+"- -"+itemsList.get(holder.getAbsoluteAdapterPosition()).getName());

        // A positive stored quantity shows the stepper with that count, and zero or less shows the
        // add button. INVISIBLE rather than GONE keeps both controls' space, so the row does not
        // resize when they swap.
        if(r.getQuantity()>0){
            ((MyDiscountViewHolder)holder).customlayout.setVisibility(View.VISIBLE);
            ((MyDiscountViewHolder)holder).add.setVisibility(View.INVISIBLE);
            ((MyDiscountViewHolder) holder).number.setText(String.valueOf(r.getQuantity()));
        }
        else{
            ((MyDiscountViewHolder)holder).customlayout.setVisibility(View.INVISIBLE);
            ((MyDiscountViewHolder)holder).add.setVisibility(View.VISIBLE);
        }

        ((MyDiscountViewHolder) holder).name.setText(itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
        ((MyDiscountViewHolder)holder).name.setSelected(true);

        // Shows the isjain mark when isJain is true and removes it from layout otherwise.
        if(itemsList.get(i).isJain()){
            ((MyDiscountViewHolder)holder).isjain.setVisibility(View.VISIBLE);
        }
        else{
            ((MyDiscountViewHolder)holder).isjain.setVisibility(View.GONE);
        }

        // "#.##" prints at most two decimals and drops trailing zeros, with DecimalFormat's
        // default half-even rounding and the default locale's separator. For example, 180.0 prints
        // "180", 33.333 prints "33.33" and 12.5 prints "12.5".
        DecimalFormat formatter2 = new DecimalFormat("#.##");
        ((MyDiscountViewHolder) holder).price.setVisibility(View.VISIBLE);
        ((MyDiscountViewHolder) holder).discounttext.setVisibility(View.VISIBLE);
        ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        // Holders are recycled, so the three lines above first undo what an earlier binding may
        // have left: a hidden price, a hidden label or a struck-through price. The price block
        // then depends, in order, on isSpecialDiscount, the HasDiscount preference and, for
        // special items, the tod value.
        if (itemsList.get(holder.getAbsoluteAdapterPosition()).isSpecialDiscount()) {
            // With HasDiscount true, tod 1, 7 and 2 strike the price and reduce the total by the
            // stored Discount percentage. tod 3 subtracts the item's own flat value, and tod 4
            // shows the bare price; any other tod hides the total.
            if (sharedPreferences.getBoolean("HasDiscount",false)) {
                // Example: price 300 and a stored Discount of "20" give 300 - 300 * 0.2 = 240, so
                // the row shows a struck "₹300", then "₹240" and the label "Buy 1 Get 1".
                if (itemsList.get(holder.getAbsoluteAdapterPosition()).getTod()==1) {
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setText("₹" + itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                    double actualamount = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    // The stored Discount string must parse as a number whenever HasDiscount is
                    // true. Double.parseDouble throws NullPointerException when the value is
                    // absent and NumberFormatException on non-numeric text.
                    double discount = Double.parseDouble(sharedPreferences.getString("Discount",null));
                    ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    ((MyDiscountViewHolder) holder).discounttext.setText("Buy 1 Get 1");
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("₹" + formatter2.format(actualamount - (actualamount * (discount / 100))));
                    ((MyDiscountViewHolder) holder).price.setText("₹" + formatter2.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));
                }
                else if (itemsList.get(holder.getAbsoluteAdapterPosition()).getTod()==7) {
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setText("₹" + itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                    // Same arithmetic as tod 1; only the label text differs.
                    double actualamount = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    double discount = Double.parseDouble(sharedPreferences.getString("Discount",null));
                    ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    ((MyDiscountViewHolder) holder).discounttext.setText("Buy 2 Get 1");
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("₹" + formatter2.format(actualamount - (actualamount * (discount / 100))));
                    ((MyDiscountViewHolder) holder).price.setText("₹" + formatter2.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));
                }
                else if (itemsList.get(holder.getAbsoluteAdapterPosition()).getTod()==2) {
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setText("₹" + itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                    // Same percentage arithmetic from the stored Discount. The label formats the
                    // item's getDiscountPercentage with "#.##", so 12.5 reads "12.5% off".
                    double actualamount = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    double discount = Double.parseDouble(sharedPreferences.getString("Discount",null));
                    ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    ((MyDiscountViewHolder) holder).discounttext.setText(formatter2.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getDiscountPercentage()) + "% off");
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("₹" + formatter2.format(actualamount - (actualamount * (discount / 100))));
                    ((MyDiscountViewHolder) holder).price.setText("₹" + formatter2.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));
                }
                else if (itemsList.get(holder.getAbsoluteAdapterPosition()).getTod()==3) {
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setText("₹" + itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                    // The stored Discount preference is not read in this case; the item's
                    // getDiscountValue is subtracted from the price as it is.
                    double actualamount = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    ((MyDiscountViewHolder) holder).discounttext.setText("Flat" + " ₹" + itemsList.get(holder.getAbsoluteAdapterPosition()).getDiscountValue() + " off");
                    // Example: price 250 with a discount value of 30 gives a total of 220, shown
                    // as "₹220" beside a struck "₹250".
                    double total = actualamount - itemsList.get(holder.getAbsoluteAdapterPosition()).getDiscountValue();
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("₹" + formatter2.format(total));
                    ((MyDiscountViewHolder) holder).price.setText("₹" + formatter2.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));
                }
                else if (itemsList.get(holder.getAbsoluteAdapterPosition()).getTod()==4) {
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setVisibility(View.GONE);
                    // Shows the undiscounted price alone, in the total view, with the old price
                    // view and the label hidden.
                    double actualamount = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    ((MyDiscountViewHolder) holder).discounttext.setVisibility(View.GONE);
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("₹" + formatter2.format(actualamount));
                }
                else {
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.GONE);
                }
            }
            else {
                // With HasDiscount false, tod 1 and 7 show only their label and the plain price,
                // with no total. tod 2 and 3 use the item's own percentage or flat value, and tod
                // 4 shows the bare price. Other tod values have no case in this branch.
                if (itemsList.get(holder.getAbsoluteAdapterPosition()).getTod()==1) {
                    ((MyDiscountViewHolder) holder).discounttext.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).discounttext.setText("Buy 1 Get 1");
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.GONE);
                    ((MyDiscountViewHolder) holder).price.setText("₹" + formatter2.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));
                }
               else if (itemsList.get(holder.getAbsoluteAdapterPosition()).getTod()==7) {
                    ((MyDiscountViewHolder) holder).discounttext.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).discounttext.setText("Buy 2 Get 1");
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.GONE);
                    ((MyDiscountViewHolder) holder).price.setText("₹" + formatter2.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));
                }
                else if (itemsList.get(holder.getAbsoluteAdapterPosition()).getTod()==2) {
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setText("₹" + formatter2.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));
                    double actualamount = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // Example: price 200 with getDiscountPercentage 12.5 gives 200 - 25 = 175. The
                    // label casts the percentage to int and reads "12% off".
                    double discount = itemsList.get(holder.getAbsoluteAdapterPosition()).getDiscountPercentage();
                    ((MyDiscountViewHolder) holder).discounttext.setText((int) discount + "% off");
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("₹" + formatter2.format(actualamount - (actualamount * (discount / 100))));
                }
               else if(itemsList.get(holder.getAbsoluteAdapterPosition()).getTod()==3)
                {
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setText("₹" + formatter2.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));
                    double actualamount = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                    ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // The flat value is cast to int only for the label, so 30.75 reads "Flat ₹30
                    // off" while the total still subtracts the full 30.75.
                    double discount = itemsList.get(holder.getAbsoluteAdapterPosition()).getDiscountValue();
                    ((MyDiscountViewHolder) holder).discounttext.setText("Flat" + " ₹" + (int) discount + " off");
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("₹" + formatter2.format(actualamount - discount));
                }
                else if (itemsList.get(holder.getAbsoluteAdapterPosition()).getTod()==4) {
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                    ((MyDiscountViewHolder) holder).price.setVisibility(View.GONE);
                    ((MyDiscountViewHolder) holder).discounttext.setVisibility(View.GONE);
                    ((MyDiscountViewHolder) holder).totalwithdiscount.setText("₹" + formatter2.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));
                }
            }
        } else {
            // For non-special items, HasDiscount true applies the stored percentage to every such
            // item; otherwise the row shows just the plain price.
            if (sharedPreferences.getBoolean("HasDiscount",false)) {
                ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.VISIBLE);
                ((MyDiscountViewHolder) holder).price.setText("₹" + itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                double actualamount = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                ((MyDiscountViewHolder) holder).price.setPaintFlags(((MyDiscountViewHolder) holder).price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // Example: price 150 and a stored Discount of "10" give 135 with the label "10%
                // off". A stored "12.5" is labelled "12% off" because of the int cast, but the
                // total still uses 12.5.
                double discount = Double.parseDouble(sharedPreferences.getString("Discount",null));
                ((MyDiscountViewHolder) holder).discounttext.setText((int) discount + "% off");
                ((MyDiscountViewHolder) holder).totalwithdiscount.setText("₹" + formatter2.format(actualamount - (actualamount * (discount / 100))));
                ((MyDiscountViewHolder) holder).price.setText("₹" + formatter2.format(itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice()));
            } else {
                ((MyDiscountViewHolder) holder).totalwithdiscount.setVisibility(View.GONE);
                // No discount applies, so the single price view carries the formatted price and
                // both the total and the label are hidden.
                double actualamount = itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice();
                ((MyDiscountViewHolder) holder).price.setText("₹" + formatter2.format(actualamount));
                ((MyDiscountViewHolder) holder).discounttext.setVisibility(View.GONE);
            }
        }

        ((MyDiscountViewHolder)holder).add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three preference gates run in order before any cart change: Guest equal to 1
                // shows CustomDialog mode 1, Enabled equal to 1 shows mode 2, and hasOrdering
                // false shows mode 3. Each gate resets the counter text to 0 and ends the tap
                // there.
                if (sharedPreferences.getInt("Guest",0) == 1) {
                    CustomDialog customDialog = new CustomDialog(mContext, 1);
                    customDialog.show();
                    ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                }
                else {
                    // Unlike in the plus and minus handlers, Enabled here blocks the button for
                    // every item, with or without customisation groups.
                    if (sharedPreferences.getInt("Enabled",0) == 1) {
                        CustomDialog customDialog = new CustomDialog(mContext, 2);
                        customDialog.show();
                        ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                    }
                    else {
                        if (!sharedPreferences.getBoolean("hasOrdering",false)) {
                            CustomDialog customDialog = new CustomDialog(mContext, 3);
                            customDialog.show();
                            ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                        }
                        else {
                            // The customisation text is cleared first, so both the order built
                            // below and the Items handed to the fragment carry an empty
                            // customisation.
                            itemsList.get(holder.getAbsoluteAdapterPosition()).setCustomisation("");
                            // Items with customisation groups in getC go to CustomisationFragment
                            // instead of straight into the cart. The fragment receives the groups,
                            // price, category id, name, description, the Items object and an
                            // action_type of nodiscount.
                            if (!itemsList.get(holder.getAbsoluteAdapterPosition()).getC().isEmpty()) {
                                Bundle bundle=new Bundle();
                                // The cast requires the list returned by getC to be Serializable
                                // at runtime; otherwise it throws ClassCastException.
                                bundle.putSerializable("args",  (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                                bundle.putDouble("price",itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                                bundle.putInt("category",itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                                bundle.putString("name",itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                                bundle.putString("description",itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                                bundle.putSerializable("Items", itemsList.get(holder.getAbsoluteAdapterPosition()));
                                bundle.putString("action_type","nodiscount");
                                // The fragment receives the row's current position, the two
                                // positions this adapter was built with, and the same tag string
                                // that every updatecartnew call here passes.
                                CustomisationFragment customisationFragment = new CustomisationFragment(category_position,item_position,holder.getAbsoluteAdapterPosition(),"Ai-recommendation");
                                customisationFragment.setArguments(bundle);
                                customisationFragment.show(manager,"Customisation");
                            }
                            else {
                                // Items without customisation become a new order line with
                                // quantity 1. The base price plus the option price is passed as
                                // one of its values.
                                r = itemsList.get(holder.getAbsoluteAdapterPosition());
                                Orders orders = new Orders(r.getId(),r.getName(),r.getPrice(),1, r.getInstructions(),
                                        r.getOptionprice(),r.getCustomisation(),r.getCategory(),
                                        r.getItem_type(),r.getGst(),r.getVat(),r.isSpecialDiscount(),
                                        r.getPrice(),r.getOptionprice(),r.getPrice()+r.getOptionprice(),
                                        r.getTod(),r.getDiscountPercentage(),r.getDiscountValue(),0.0,r.isDrinks(),false,true,r.getPrint_area());
                                // The cart list is changed before updatecartnew runs, and the
                                // whole list is passed, so the activity already sees the new
                                // entry.
                                adapter.cartList.add(orders);
                                ((MenuListAfterScanning) mContext).updatecartnew("recommend",category_position,item_position,1,holder.getAbsoluteAdapterPosition(),r.getId(),"recommend", adapter.cartList,"Ai-recommendation");
                            }
                        }
                    }
                }

            }
        });

        // item_type "1" and "2" pick their own icons, and any other value falls back to ic_egg.
        // equals is called on the value, so it must not be null.
        if (itemsList.get(holder.getAbsoluteAdapterPosition()).getItem_type().equals("1"))
        ((MyDiscountViewHolder) holder).item_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_veg));
        else if (itemsList.get(holder.getAbsoluteAdapterPosition()).getItem_type().equals("2"))
            ((MyDiscountViewHolder) holder).item_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_nonveg));
        else
            ((MyDiscountViewHolder) holder).item_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_egg));

        ((MyDiscountViewHolder) holder).addnew.setOnClickListener(view -> {
            // The plus handler works from the number shown on screen, not the stored quantity, so
            // that text must parse as an int. For example, a shown 2 gives oldquantity 2 and
            // quantity 3.
            r = itemsList.get(holder.getAbsoluteAdapterPosition());
            int oldquantity = Integer.parseInt(((MyDiscountViewHolder) holder).number.getText().toString().trim());
            int quantity = Integer.parseInt(((MyDiscountViewHolder) holder).number.getText().toString().trim()) + 1;
            if (sharedPreferences.getInt("Guest", 0) == 1) {
                CustomDialog customDialog = new CustomDialog(mContext, 1);
                customDialog.show();
                ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
            }
            else {
                // Here Enabled equal to 1 blocks only items without customisation groups; items
                // with groups go on to the hasOrdering check.
                if (sharedPreferences.getInt("Enabled", 0)==1 && itemsList.get(holder.getAbsoluteAdapterPosition()).getC().isEmpty()) {
                    CustomDialog customDialog = new CustomDialog(mContext, 2);
                    customDialog.show();
                    ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                }
                else {
                    if (!sharedPreferences.getBoolean("hasOrdering",false)) {
                        CustomDialog customDialog = new CustomDialog(mContext, 3);
                        customDialog.show();
                        ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                    }
                    else {
                        // Customisation is cleared and the new quantity is written to the Items
                        // before any branch runs. The item therefore reads the new count even when
                        // a dialog opens next instead of the cart changing.
                        itemsList.get(holder.getAbsoluteAdapterPosition()).setCustomisation("");
                        itemsList.get(holder.getAbsoluteAdapterPosition()).setQuantity(quantity);

                        if (oldquantity > quantity && quantity != 0) {
                            for (int j = 0; j < adapter.cartList.size(); j++) {
                                if (adapter.cartList.get(j).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName())) {
                                    adapter.cartList.get(j).setQuantity(quantity);
                                }
                            }
                            ((MenuListAfterScanning) mContext).updatecartnew("recommend",category_position,item_position,quantity,holder.getAbsoluteAdapterPosition(),r.getId(),"recommend",adapter.cartList,"Ai-recommendation");
                        }
                        else if (quantity == 0){
                            for (int j = 0; j < adapter.cartList.size(); j++) {
                                if (adapter.cartList.get(j).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName())) {
                                    adapter.cartList.remove(j);
                                }
                            }
                            ((MenuListAfterScanning) mContext).updatecartnew("recommend",category_position,item_position,quantity,holder.getAbsoluteAdapterPosition(),r.getId(),"recommend",adapter.cartList,"Ai-recommendation");
                        }
                        else {
                            // Items with customisation groups never change the cart in this
                            // handler; it only chooses which dialog to open.
                            if (!itemsList.get(holder.getAbsoluteAdapterPosition()).getC().isEmpty()) {
                                // A special-discount item opens CustomisationFragment on the first
                                // pass and returns, so the count check below is never reached.
                                // Otherwise the first entry with the same name that is not a
                                // special item opens CustomisationSameFragment, with that entry
                                // passed as cartitem, and ends the loop.
                                if (!adapter.cartList.isEmpty()) {
                                    int count = 0;
                                    for (int j = 0; j < adapter.cartList.size(); j++) {
                                        if (itemsList.get(holder.getAbsoluteAdapterPosition()).isSpecialDiscount()) {
                                            Bundle bundle=new Bundle();
                                            bundle.putSerializable("args", (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                                            bundle.putDouble("price",itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                                            bundle.putInt("category",itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                                            bundle.putString("name",itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                                            bundle.putString("description",itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                                            bundle.putSerializable("Items", itemsList.get(holder.getAbsoluteAdapterPosition()));
                                            bundle.putString("action_type","nodiscount");
                                            CustomisationFragment customisationFragment = new CustomisationFragment(category_position,item_position,holder.getAbsoluteAdapterPosition(),"Ai-recommendation");
                                            customisationFragment.setArguments(bundle);
                                            customisationFragment.show(manager,"Customisation");
                                            return;
                                        }
                                        else {
                                            // Example: with three cart entries and a match at
                                            // index 1, count is 1 at the break, which is less than
                                            // 3, so no second dialog opens.
                                            if (adapter.cartList.get(j).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName()) && !adapter.cartList.get(j).isSpecialItem()) {
                                                Bundle bundle=new Bundle();
                                                bundle.putSerializable("cartitem", adapter.cartList.get(j));
                                                bundle.putSerializable("args",  (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                                                bundle.putDouble("price",itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                                                bundle.putInt("category",itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                                                bundle.putString("name",itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                                                bundle.putString("description",itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                                                bundle.putSerializable("Items", itemsList.get(holder.getAbsoluteAdapterPosition()));
                                                bundle.putString("action_type","nodiscount");
                                                CustomisationSameFragment customisationSameFragment = new CustomisationSameFragment(category_position,item_position,holder.getAbsoluteAdapterPosition(),"Ai-recommendation");
                                                customisationSameFragment.setArguments(bundle);
                                                customisationSameFragment.show(manager,"CustomisationSame");
                                                break;
                                            }
                                            else {
                                                count++;
                                            }
                                        }
                                    }
                                    // no matching cart entry: start a fresh customisation
                                    if (count==adapter.cartList.size()) {
                                        Bundle bundle=new Bundle();
                                        bundle.putSerializable("args",  (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                                        bundle.putDouble("price",itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                                        bundle.putInt("category",itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                                        bundle.putString("name",itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                                        bundle.putString("description",itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                                        bundle.putSerializable("Items", itemsList.get(holder.getAbsoluteAdapterPosition()));
                                        bundle.putString("action_type","nodiscount");
                                        CustomisationFragment customisationFragment = new CustomisationFragment(category_position,item_position,holder.getAbsoluteAdapterPosition(),"Ai-recommendation");
                                        customisationFragment.setArguments(bundle);
                                        customisationFragment.show(manager,"Customisation");
                                    }
                                }
                                else {
                                    // With an empty cart there is nothing to match, so a fresh
                                    // customisation starts.
                                    Bundle bundle=new Bundle();
                                    bundle.putSerializable("args",  (Serializable) itemsList.get(holder.getAbsoluteAdapterPosition()).getC());
                                    bundle.putDouble("price",itemsList.get(holder.getAbsoluteAdapterPosition()).getPrice());
                                    bundle.putInt("category",itemsList.get(holder.getAbsoluteAdapterPosition()).getCategory_id());
                                    bundle.putString("name",itemsList.get(holder.getAbsoluteAdapterPosition()).getName());
                                    bundle.putString("description",itemsList.get(holder.getAbsoluteAdapterPosition()).getDescription());
                                    bundle.putSerializable("Items", itemsList.get(holder.getAbsoluteAdapterPosition()));
                                    bundle.putString("action_type","nodiscount");
                                    CustomisationFragment customisationFragment = new CustomisationFragment(category_position,item_position,holder.getAbsoluteAdapterPosition(),"Ai-recommendation");
                                    customisationFragment.setArguments(bundle);
                                    customisationFragment.show(manager,"Customisation");
                                }
                            }
                            else {
                                // Items without customisation groups change adapter.cartList
                                // directly, in one of three cases: an empty cart, a
                                // special-discount item, or a search by name. After any of them,
                                // updatecartnew receives quantity and the whole cart.
                                if (adapter.cartList.isEmpty()) {
                                    r = itemsList.get(holder.getAbsoluteAdapterPosition());
                                    // With an empty cart the new line takes quantity, which is the
                                    // shown count plus one rather than a fixed 1.
                                    Orders orders = new Orders(r.getId(), r.getName(), r.getPrice(), quantity, r.getInstructions(),
                                            r.getOptionprice(), r.getCustomisation(), r.getCategory(),
                                            r.getItem_type(), r.getGst(), r.getVat(), r.isSpecialDiscount(),
                                            r.getPrice(), r.getOptionprice(), r.getPrice() + r.getOptionprice(),
                                            r.getTod(), r.getDiscountPercentage(), r.getDiscountValue(), 0.0, r.isDrinks(), false,true,r.getPrint_area());
                                    adapter.cartList.add(orders);
                                }
                                else if (itemsList.get(holder.getAbsoluteAdapterPosition()).isSpecialDiscount()) {
                                    r = itemsList.get(holder.getAbsoluteAdapterPosition());
                                    // The new line holds only the one unit added by this click.
                                    Orders orders = new Orders(r.getId(), r.getName(), r.getPrice(), 1, r.getInstructions(),
                                            r.getOptionprice(), r.getCustomisation(), r.getCategory(),
                                            r.getItem_type(), r.getGst(), r.getVat(), r.isSpecialDiscount(),
                                            r.getPrice(), r.getOptionprice(), r.getPrice() + r.getOptionprice(),
                                            r.getTod(), r.getDiscountPercentage(), r.getDiscountValue(), 0.0, r.isDrinks(), false,true,r.getPrint_area());
                                    adapter.cartList.add(orders);
                                }
                                else {
                                    int count = 0;
                                    // size is read once before the loop, so an entry added during
                                    // the loop is never visited.
                                    int size = adapter.cartList.size();
                                    Log.e("Cart size",size+"");
                                    for (int j = 0; j < size; j++) {
                                        // Each entry with the same name that is not a special item
                                        // is raised by one. Example: with cart [Tea, Coffee], a
                                        // tap on Coffee gives count 1 at index 0, then index 1
                                        // matches and is raised. A tap on Juice gives count 1,
                                        // then 2, which equals size, so a new line is added.
                                        if (adapter.cartList.get(j).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName()) && !adapter.cartList.get(j).isSpecialItem()) {
                                            adapter.cartList.get(j).setQuantity(adapter.cartList.get(j).getQuantity() + 1);
                                            Log.e("Special item","Added");
                                        }
                                        else {
                                            count++;
                                            // This is reached only on the last iteration and only
                                            // when no entry matched. An item therefore gets at
                                            // most one new order line per click, holding the one
                                            // unit it adds.
                                            if (count == size) {
                                                r = itemsList.get(holder.getAbsoluteAdapterPosition());
                                                Orders orders = new Orders(r.getId(), r.getName(), r.getPrice(), 1, r.getInstructions(),
                                                        r.getOptionprice(), r.getCustomisation(), r.getCategory(),
                                                        r.getItem_type(), r.getGst(), r.getVat(), r.isSpecialDiscount(),
                                                        r.getPrice(), r.getOptionprice(), r.getPrice() + r.getOptionprice(),
                                                        r.getTod(), r.getDiscountPercentage(), r.getDiscountValue(), 0.0, r.isDrinks(), false,true,r.getPrint_area());
                                                adapter.cartList.add(orders);
                                                Log.e("Item added","Fresh");
                                            }
                                        }
                                    }
                                }
                                ((MenuListAfterScanning) mContext).updatecartnew("recommend",category_position,item_position,quantity,holder.getAbsoluteAdapterPosition(),r.getId(),"recommend",adapter.cartList,"Ai-recommendation");
                            }
                        }
                    }
                }
            }
        });
        ((MyDiscountViewHolder) holder).minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus handler mirrors the plus handler, with the same three gates and the
                // same parse of the shown number, but quantity is the shown count minus one.
                r = itemsList.get(holder.getAbsoluteAdapterPosition());
                int oldquantity = Integer.parseInt(((MyDiscountViewHolder) holder).number.getText().toString().trim());
                int quantity = Integer.parseInt(((MyDiscountViewHolder) holder).number.getText().toString().trim()) - 1;
                if (sharedPreferences.getInt("Guest", 0) == 1) {
                    CustomDialog customDialog = new CustomDialog(mContext, 1);
                    customDialog.show();
                    ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                }
                else {
                    if (sharedPreferences.getInt("Enabled", 0)==1 && itemsList.get(holder.getAbsoluteAdapterPosition()).getC().isEmpty()) {
                        CustomDialog customDialog = new CustomDialog(mContext, 2);
                        customDialog.show();
                        ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                    }
                    else {
                        if (!sharedPreferences.getBoolean("hasOrdering",false)) {
                            CustomDialog customDialog = new CustomDialog(mContext, 3);
                            customDialog.show();
                            ((MyDiscountViewHolder) holder).number.setText(String.valueOf(0));
                        }
                        else {
                            // The Items quantity is set before branching, so it drops even when
                            // the customisation screen opens instead of the cart changing.
                            itemsList.get(holder.getAbsoluteAdapterPosition()).setCustomisation("");
                            itemsList.get(holder.getAbsoluteAdapterPosition()).setQuantity(quantity);

                            // When a decrease leaves at least one unit, items without
                            // customisation groups set every same-named cart entry to the new
                            // quantity. Items with groups instead start
                            // MultipleCustomizationDialog as an activity with no extras, and the
                            // cart is not touched here.
                            if (oldquantity > quantity && quantity != 0) {
                                if (itemsList.get(holder.getAbsoluteAdapterPosition()).getC().isEmpty()) {
                                    for (int j = 0; j < adapter.cartList.size(); j++) {
                                        if (adapter.cartList.get(j).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName())) {
                                            adapter.cartList.get(j).setQuantity(quantity);
                                        }
                                    }
                                    ((MenuListAfterScanning) mContext).updatecartnew("recommend",category_position,item_position,quantity,holder.getAbsoluteAdapterPosition(),r.getId(),"recommend",adapter.cartList,"Ai-recommendation");
                                }
                                else {
                                    Intent intent = new Intent(mContext, MultipleCustomizationDialog.class);
                                    mContext.startActivity(intent);
                                }
                            }
                            else if (quantity == 0){
                                // Quantity zero removes every same-named entry. The j-- after each
                                // removal makes the loop recheck the index the next entry has
                                // shifted into. For example, [A, A, B] removes index 0, steps
                                // back, finds the second A now at index 0 and removes it too.
                                for (int j = 0; j < adapter.cartList.size(); j++) {
                                    if (adapter.cartList.get(j).getName().equals(itemsList.get(holder.getAbsoluteAdapterPosition()).getName())) {
                                        adapter.cartList.remove(j);
                                        j--;
                                    }
                                }
                                ((MenuListAfterScanning) mContext).updatecartnew("recommend",category_position,item_position,quantity,holder.getAbsoluteAdapterPosition(),r.getId(),"recommend",adapter.cartList,"Ai-recommendation");
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Follows the list's size at call time; because the list is held by reference, size
        // changes made by its owner must be followed by a notify call.
        return itemsList.size();
    }

    /**
     * Holds the views of one single_recommendation row. Each cast after findViewById requires the
     * layout to supply that id with a matching view type.
     */
    class MyDiscountViewHolder extends RecyclerView.ViewHolder{
        TextView name, description, discounttext;
        TextView price, totalwithdiscount;
        public TextView customisation;
        public ImageView food_image;
        public ImageView item_type;
        RatingBar rating;
        public EditText instructions;
        TextView AR, nor;
        Button add;
        LinearLayout customlayout;
        ImageView addnew, minus;
        TextView number;
        public ConstraintLayout relativeLayout;
        View ratingline;
        LinearLayout ratinglayout;
        ImageView tagtext;
        ImageView isjain;

        public MyDiscountViewHolder(@NonNull View itemView) {
            super(itemView);
            name = (TextView)itemView.findViewById(R.id.name);
            price = (TextView)itemView.findViewById(R.id.old_price);
            totalwithdiscount = (TextView)itemView.findViewById(R.id.new_price);
            discounttext = (TextView)itemView.findViewById(R.id.discount);
            AR = (TextView)itemView.findViewById(R.id.view_3d);
            food_image = (ImageView)itemView.findViewById(R.id.image);
            description = (TextView)itemView.findViewById(R.id.description);
            relativeLayout = (ConstraintLayout)itemView.findViewById(R.id.relative);
            item_type = (ImageView)itemView.findViewById(R.id.type);
            add = (Button) itemView.findViewById(R.id.add);
            addnew = (ImageView) itemView.findViewById(R.id.addnew);
            minus = (ImageView) itemView.findViewById(R.id.minus);
            customlayout = (LinearLayout) itemView.findViewById(R.id.customlayout);
            // Its text is the count the plus and minus handlers parse, so it must always hold an
            // integer.
            number = (TextView) itemView.findViewById(R.id.number);
            rating = itemView.findViewById(R.id.rating);
            nor = itemView.findViewById(R.id.nor);
            add = itemView.findViewById(R.id.add);
            description = itemView.findViewById(R.id.description);
            ratingline = itemView.findViewById(R.id.ratingline);
            ratinglayout = itemView.findViewById(R.id.ratinglayout);
            // Runs once per created holder and replaces the outer adapter field, so all rows reach
            // cartList through the ItemAdapter made by the newest holder.
            adapter = new ItemAdapter(mContext);
            tagtext = itemView.findViewById(R.id.tagtext);
            isjain = (ImageView) itemView.findViewById(R.id.isjain);
        }
    }

    /**
     * Rebinds one row, so onBindViewHolder runs again and rereads that item's quantity, price
     * fields and the discount preferences. The argument is an adapter position.
     */
    public void updateItem(int position) {
        notifyItemChanged(position);
    }

}
