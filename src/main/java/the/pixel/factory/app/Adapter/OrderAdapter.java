/*
 * Shows each entry of a list of Orders as a cart row in a RecyclerView and keeps that list in step
 * with the row controls. Each bind fills in name, category, quantity, customisation, a diet icon
 * and instructions, then picks one price layout. The choice depends on whether the item is
 * special, its tod code, its price, a free flag, and a discount percentage read from the MyPrefs
 * preferences. The +, − and delete controls change the static ordersList directly and then call
 * back into the host, which must be an OrderList activity, through updatecart, prepareList and
 * calculateTotal. Removals use removeItem, and a Snackbar UNDO calls restoreItem with the saved
 * model and position.
 */
package the.pixel.factory.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;
import java.util.List;

import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.R;
import the.pixel.factory.app.Test.MenuListAfterScanning;
import the.pixel.factory.app.Test.OrderList;

/**
 * Uses a single view type. onCreateViewHolder only ever builds MyDiscountViewHolder, which is why
 * every cast to it in this class succeeds.
 */
public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Used for resources and preferences, and also cast to OrderList and Activity. A context of
     * any other type makes the button and delete handlers throw ClassCastException.
     */
    private Context mContext ;
    /**
     * Static, so each new adapter replaces the list seen through OrderAdapter.ordersList
     * everywhere. The handlers add, remove and change quantities on this list in place.
     */
    public static List<Orders> ordersList ;
    /**
     * Overwritten at the start of every bind, so it only describes the row currently being bound.
     */
    Orders order;
    SharedPreferences sharedPreferences;
    /**
     * Preferences file that holds the HasDiscount flag and the Discount percentage string read
     * during binding.
     */
    public static final  String MyPREFERENCES = "MyPrefs" ;
    /**
     * Set only in the discount branch. The tod 2/3 branch declares a local finalprice that shadows
     * this field.
     */
    double finalprice;
    double total;
    /**
     * Holds the count text from the most recent + or − press on any row, so it is shared across
     * all rows and stays non-null after the first press.
     */
    String num;
    /**
     * Prints at most two decimals and drops trailing zeros, for example 243.0 prints as "243",
     * 37.5 as "37.5" and 12.456 as "12.46".
     */
    DecimalFormat form = new DecimalFormat("#.##");


    /**
     * Keeps the caller's list reference itself, so changes made here and by the caller act on the
     * same list.
     */
    public OrderAdapter(Context mContext, List<Orders> dataset) {
        this.mContext = mContext;
        this.ordersList = dataset;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only for layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.current_order_row_ui, parent, false);
        return new MyDiscountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        order = ordersList.get(position);
        // Read again on every bind, so a change to HasDiscount or Discount takes effect the next
        // time a row is bound.
        sharedPreferences = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        MyDiscountViewHolder viewHolder = (MyDiscountViewHolder) holder;

        viewHolder.name.setText(order.getName());
        viewHolder.category.setText(order.getCategory());
        // The + and − handlers parse this text back with Integer.parseInt, so it must stay a plain
        // integer string.
        viewHolder.number.setText(String.valueOf(ordersList.get(position).getQuantity()));
        // An empty customisation hides the line. getCustomisation must not return null here, or
        // equals throws.
        if (ordersList.get(position).getCustomisation().equals("")) {
            viewHolder.customisation.setVisibility(View.GONE);

        } else {
            viewHolder.customisation.setVisibility(View.VISIBLE);
            viewHolder.customisation.setText(ordersList.get(position).getCustomisation());
        }

        // Unit price plus the option price truncated to int. For example, price 120 with option
        // 15.75 gives p = 135. The plain and discounted totals below multiply p by quantity.
        double p = ordersList.get(position).getPrice() + (int) ordersList.get(position).getOptionPrice();


        // Special items set the badge (specialtitle or freeaddedlogo), then the price block by
        // tod, then delete visibility. Because holders are recycled, each branch sets every
        // control it shows.
        if (ordersList.get(position).isSpecialItem()) {
            // For tod 100 or 200 the free-added logo appears only when the free flag is set and
            // the price is 0. Otherwise both badges are hidden.
            if (ordersList.get(position).getTod() == 100 || ordersList.get(position).getTod() == 200) {
                if (ordersList.get(position).isFreeItem() && ordersList.get(position).getPrice() == 0) {
                    viewHolder.specialtitle.setVisibility(View.GONE);
                    viewHolder.freeaddedlogo.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.specialtitle.setVisibility(View.GONE);
                    viewHolder.freeaddedlogo.setVisibility(View.GONE);
                }
            } else if (ordersList.get(position).getTod() == 1 || ordersList.get(position).getTod() == 5 || ordersList.get(position).getTod() == 6 || ordersList.get(position).getTod() == 7) {
                // Only a zero-priced row carries the offer title. A paid row with the same tod
                // shows no badge.
                if (ordersList.get(position).getPrice() == 0) {
                    viewHolder.specialtitle.setVisibility(View.VISIBLE);
                    viewHolder.freeaddedlogo.setVisibility(View.GONE);
                    if (ordersList.get(position).getTod() == 1) {
                        viewHolder.specialtitle.setText("Buy 1 Get 1 Free");
                    } else if (ordersList.get(position).getTod() == 5) {
                        viewHolder.specialtitle.setText("Buy 1 Free 1");
                    } else if (ordersList.get(position).getTod() == 6) {
                        viewHolder.specialtitle.setText("Buy 3 Get 1 Free");
                    } else if (ordersList.get(position).getTod() == 7) {
                        viewHolder.specialtitle.setText("Buy 2 Get 1 Free");
                    }
                } else {
                    viewHolder.specialtitle.setVisibility(View.GONE);
                    viewHolder.freeaddedlogo.setVisibility(View.GONE);
                }
            } else {
                viewHolder.specialtitle.setVisibility(View.GONE);
                viewHolder.freeaddedlogo.setVisibility(View.GONE);
            }


            // Offer codes with price 0 show the struck total, "Free" and disabled quantity
            // controls, so that row's count cannot be changed. Paid rows get enabled controls and
            // only the new price.
            if (ordersList.get(position).getTod() == 1 || ordersList.get(position).getTod() == 5 || ordersList.get(position).getTod() == 6 || ordersList.get(position).getTod() == 7 || ordersList.get(position).getTod() == 100 || ordersList.get(position).getTod() == 200) {
                if (ordersList.get(position).getPrice() == 0) {
                    viewHolder.price.setPaintFlags(viewHolder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolder.newprice.setVisibility(View.VISIBLE);
                    viewHolder.newprice.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    viewHolder.newprice.setText("Free");
                    viewHolder.customlayout.setBackgroundResource(R.drawable.disabled_add_button);
                    viewHolder.minus.setImageResource(R.drawable.remove_disabled);
                    viewHolder.minus.setEnabled(false);
                    viewHolder.addnew.setEnabled(false);
                    viewHolder.addnew.setImageResource(R.drawable.add_disabled);
                    viewHolder.number.setTextColor(mContext.getResources().getColor(R.color.grey));
                    viewHolder.price.setVisibility(View.VISIBLE);
                    viewHolder.savings.setVisibility(View.VISIBLE);

                    // The int cast truncates the struck price while savings keeps decimals. A
                    // total of 249.5 shows "₹249" next to "You save ₹249.5".
                    viewHolder.price.setText("\u20B9" + (int) ordersList.get(position).getTotalPrice());
                    viewHolder.savings.setText("You save \u20B9" + form.format(ordersList.get(position).getTotalPrice()));
                } else {
                    viewHolder.newprice.setTextColor(mContext.getResources().getColor(R.color.black));
                    viewHolder.newprice.setText("\u20B9" + (int) ordersList.get(position).getTotalPrice());
                    viewHolder.savings.setVisibility(View.GONE);
                    viewHolder.price.setVisibility(View.GONE);
                    viewHolder.customlayout.setBackgroundResource(R.drawable.introbutton);
                    viewHolder.minus.setImageResource(R.drawable.ic_baseline_remove_24);
                    viewHolder.minus.setEnabled(true);
                    viewHolder.addnew.setEnabled(true);
                    viewHolder.addnew.setImageResource(R.drawable.ic_baseline_add_24);
                    viewHolder.number.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                }
            } else if (ordersList.get(position).getTod() == 2 || ordersList.get(position).getTod() == 3) {
                double finalprice = ordersList.get(position).getPrice() + ordersList.get(position).getOptionPrice();
                viewHolder.addnew.setEnabled(true);
                viewHolder.minus.setEnabled(true);
                viewHolder.addnew.setImageResource(R.drawable.ic_baseline_add_24);
                viewHolder.customlayout.setBackgroundResource(R.drawable.introbutton);
                viewHolder.minus.setImageResource(R.drawable.ic_baseline_remove_24);
                viewHolder.number.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                viewHolder.newprice.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.newprice.setVisibility(View.VISIBLE);
                viewHolder.price.setVisibility(View.VISIBLE);
                viewHolder.price.setText("\u20B9" + (int) ordersList.get(position).getTotalPrice());
                viewHolder.price.setPaintFlags(viewHolder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.newprice.setText("\u20B9" + form.format(finalprice));
                viewHolder.savings.setVisibility(View.VISIBLE);
                viewHolder.savings.setText("You save \u20B9" + form.format(ordersList.get(position).getSavings()));
            } else {
                viewHolder.addnew.setEnabled(true);
                viewHolder.minus.setEnabled(true);
                viewHolder.addnew.setImageResource(R.drawable.ic_baseline_add_24);
                viewHolder.customlayout.setBackgroundResource(R.drawable.introbutton);
                viewHolder.minus.setImageResource(R.drawable.ic_baseline_remove_24);
                viewHolder.number.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                viewHolder.newprice.setTextColor(mContext.getResources().getColor(R.color.black));
                viewHolder.newprice.setVisibility(View.VISIBLE);
                viewHolder.price.setVisibility(View.GONE);
                viewHolder.savings.setVisibility(View.GONE);
                viewHolder.newprice.setText("\u20B9" + (int) ordersList.get(position).getPrice());
            }
            // For codes 1, 5, 6 and 7, a zero-priced row has no delete control, so only the paid
            // row of an offer can be removed. The fields are read directly here rather than
            // through getters.
            if (ordersList.get(position).tod == 1 || ordersList.get(position).tod == 7 || ordersList.get(position).tod == 5 || ordersList.get(position).tod == 6) {
                if (ordersList.get(position).price == 0) {
                    viewHolder.delete.setVisibility(View.GONE);
                } else {
                    viewHolder.delete.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.delete.setVisibility(View.VISIBLE);
            }

        } else {
            // Rows that are not special are always deletable. Their price block depends on the
            // stored discount.
            viewHolder.delete.setVisibility(View.VISIBLE);
            // When HasDiscount is true, the stored percentage is applied to the row subtotal, and
            // the struck subtotal, new price and savings are all shown.
            if (sharedPreferences.getBoolean("HasDiscount", false)) {
                viewHolder.customlayout.setBackgroundResource(R.drawable.introbutton);
                viewHolder.minus.setImageResource(R.drawable.ic_baseline_remove_24);
                viewHolder.minus.setEnabled(true);
                viewHolder.addnew.setEnabled(true);
                viewHolder.addnew.setImageResource(R.drawable.ic_baseline_add_24);
                viewHolder.number.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                viewHolder.specialtitle.setVisibility(View.GONE);
                viewHolder.freeaddedlogo.setVisibility(View.GONE);
                viewHolder.newprice.setVisibility(View.VISIBLE);
                viewHolder.price.setVisibility(View.VISIBLE);
                viewHolder.savings.setVisibility(View.VISIBLE);
                viewHolder.price.setPaintFlags(viewHolder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // Discount is stored as a numeric string. With HasDiscount true it must be present
                // and numeric, since parseDouble throws on null or non-numeric text.
                String disc = sharedPreferences.getString("Discount", null);

                double d = Double.parseDouble(disc);
                finalprice = 0;
                total = 0;
                double subtotal;
                double discount;
                if (num == null) {
                    // For p = 135, quantity 2 and Discount "10": subtotal 270, discount 27,
                    // finalprice 243. The row shows ₹243, "You save ₹27" and ₹270 struck.
                    subtotal = p * ordersList.get(position).getQuantity();
                    discount = (d / 100) * subtotal;
                    finalprice = subtotal - discount;
                } else {
                    subtotal = p * ordersList.get(position).getQuantity();
                    discount = (d / 100) * subtotal;
                    finalprice = subtotal - discount;
                }
                viewHolder.newprice.setText("\u20B9" + form.format(finalprice));
                viewHolder.savings.setText("You save \u20B9" + form.format(discount));
                viewHolder.price.setText("\u20B9" + form.format(subtotal));
            } else {
                if (!ordersList.get(position).isSpecialItem()) {
                    // A free item shows "Free", the struck total, the free-added logo and disabled
                    // + and − buttons, so its quantity stays fixed.
                    if (ordersList.get(position).isFreeItem()) {
                        viewHolder.price.setPaintFlags(viewHolder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        viewHolder.newprice.setVisibility(View.VISIBLE);
                        viewHolder.newprice.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        viewHolder.newprice.setText("Free");
                        viewHolder.customlayout.setBackgroundResource(R.drawable.disabled_add_button);
                        viewHolder.minus.setImageResource(R.drawable.remove_disabled);
                        viewHolder.minus.setEnabled(false);
                        viewHolder.addnew.setEnabled(false);
                        viewHolder.addnew.setImageResource(R.drawable.add_disabled);
                        viewHolder.number.setTextColor(mContext.getResources().getColor(R.color.grey));
                        viewHolder.specialtitle.setVisibility(View.GONE);
                        viewHolder.freeaddedlogo.setVisibility(View.VISIBLE);
                        viewHolder.price.setVisibility(View.VISIBLE);
                        viewHolder.savings.setVisibility(View.VISIBLE);

                        viewHolder.price.setText("\u20B9" + (int) ordersList.get(position).getTotalPrice());
                        viewHolder.savings.setText("You save \u20B9" + form.format(ordersList.get(position).getTotalPrice()));
                    } else {

                        viewHolder.customlayout.setBackgroundResource(R.drawable.introbutton);
                        viewHolder.minus.setImageResource(R.drawable.ic_baseline_remove_24);
                        viewHolder.minus.setEnabled(true);
                        viewHolder.addnew.setEnabled(true);
                        viewHolder.addnew.setImageResource(R.drawable.ic_baseline_add_24);
                        viewHolder.number.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        viewHolder.specialtitle.setVisibility(View.GONE);
                        viewHolder.freeaddedlogo.setVisibility(View.GONE);
                        // This local total shadows the field. It is p × quantity, for example p =
                        // 135 and quantity 3 give ₹405, shown alone without a struck price or
                        // savings.
                        double total;
                        if (num == null) {
                            total = p * ordersList.get(position).getQuantity();
                        } else {
                            total = p * ordersList.get(position).getQuantity();
                        }
                        viewHolder.price.setVisibility(View.GONE);
                        viewHolder.newprice.setVisibility(View.VISIBLE);
                        viewHolder.savings.setVisibility(View.GONE);
                        viewHolder.newprice.setText("\u20B9" + form.format(total));
                    }
                } else {
                    // Same plain layout as the paid branch above: enabled controls, no badges, and
                    // p × quantity as the only price.
                    viewHolder.customlayout.setBackgroundResource(R.drawable.introbutton);
                    viewHolder.minus.setImageResource(R.drawable.ic_baseline_remove_24);
                    viewHolder.minus.setEnabled(true);
                    viewHolder.addnew.setEnabled(true);
                    viewHolder.addnew.setImageResource(R.drawable.ic_baseline_add_24);
                    viewHolder.number.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    viewHolder.specialtitle.setVisibility(View.GONE);
                    viewHolder.freeaddedlogo.setVisibility(View.GONE);
                    double total;
                    if (num == null) {
                        total = p * ordersList.get(position).getQuantity();
                    } else {
                        total = p * ordersList.get(position).getQuantity();
                    }
                    viewHolder.price.setVisibility(View.GONE);
                    viewHolder.newprice.setVisibility(View.VISIBLE);
                    viewHolder.savings.setVisibility(View.GONE);
                    viewHolder.newprice.setText("\u20B9" + form.format(total));
                }

            }
        }


        // The diet icon is chosen by the string code: "1" gives ic_veg, "2" gives ic_nonveg, and
        // any other value gives ic_egg.
        if (ordersList.get(holder.getAbsoluteAdapterPosition()).getItem_type().equals("1")) {
            ((MyDiscountViewHolder) holder).item_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_veg));
        } else if (ordersList.get(holder.getAbsoluteAdapterPosition()).getItem_type().equals("2")) {
            ((MyDiscountViewHolder) holder).item_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_nonveg));
        } else {
            ((MyDiscountViewHolder) holder).item_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_egg));
        }


        // The + press adds one to the shown count. A count of "0" takes the removal path; any
        // other count is saved and pushed into the list before updatecart runs.
        viewHolder.addnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, because rows above may have been removed
                // since this holder was bound.
                int position = holder.getAbsoluteAdapterPosition();
                ((MyDiscountViewHolder) holder).number.setText(String.valueOf(Integer.parseInt(((MyDiscountViewHolder) holder).number.getText().toString()) + 1));
                if (((MyDiscountViewHolder) holder).number.getText().equals("0")) {
                    String name = ordersList.get(holder.getAbsoluteAdapterPosition()).getName();

                    // The model and position are captured before removeItem so the Snackbar's UNDO
                    // can put the same object back where it was.
                    final Orders deletedModel = ordersList.get(holder.getAbsoluteAdapterPosition());
                    final int deletedPosition = holder.getAbsoluteAdapterPosition();
                    // Only items that are not special get an UNDO option. Special items are
                    // removed without one.
                    if (!ordersList.get(position).isSpecialItem()) {
                        Snackbar snackbar = Snackbar
                                .make(((MyDiscountViewHolder) holder).viewlayout, name + " removed from cart!", Snackbar.LENGTH_LONG);
                        snackbar.setAction("UNDO", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // undo is selected, restore the deleted item
                                restoreItem(deletedModel, deletedPosition);

                            }
                        });

                        snackbar.setActionTextColor(Color.YELLOW);
                        snackbar.show();
                    }
                    removeItem(position);
                } else {
                    num = String.valueOf(((MyDiscountViewHolder) holder).number.getText());
                    if (ordersList.get(position).isSpecialItem()) {
                        // For special items the same Orders object is appended to the end of the
                        // list instead of raising its quantity, so each extra press adds another
                        // row backed by that object.
                        ordersList.add(ordersList.get(position));
                    } else {
                        ordersList.get(position).setQuantity(Integer.parseInt(num));
                    }
                    ((OrderList) mContext).updatecart(mContext, 1);
                }

            }
        });
        // The − press lowers the shown count by one. Reaching "0" removes the row (with UNDO for
        // items that are not special); any other count is written back as the quantity.
        viewHolder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAbsoluteAdapterPosition();
                // If the holder no longer has a valid position, the list lookup throws
                // IndexOutOfBoundsException. The handler then opens MenuListAfterScanning and
                // finishes the host activity instead of crashing.
                try {

                    ((MyDiscountViewHolder) holder).number.setText(String.valueOf(Integer.parseInt(((MyDiscountViewHolder) holder).number.getText().toString()) - 1));
                    if (((MyDiscountViewHolder) holder).number.getText().equals("0")) {

                        String name = ordersList.get(holder.getAbsoluteAdapterPosition()).getName();

                        final Orders deletedModel = ordersList.get(holder.getAbsoluteAdapterPosition());
                        final int deletedPosition = holder.getAbsoluteAdapterPosition();
                        // The Snackbar is shown before removeItem runs. Its UNDO reinserts the
                        // captured model at the captured index.
                        if (!ordersList.get(position).isSpecialItem()) {
                            Snackbar snackbar = Snackbar
                                    .make(((MyDiscountViewHolder) holder).viewlayout, name + " removed from cart!", Snackbar.LENGTH_LONG);
                            snackbar.setAction("UNDO", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // undo is selected, restore the deleted item
                                    restoreItem(deletedModel, deletedPosition);

                                }
                            });

                            snackbar.setActionTextColor(Color.YELLOW);
                            snackbar.show();
                        }
                        removeItem(position);

                    } else {
                        num = String.valueOf(((MyDiscountViewHolder) holder).number.getText());
                        ordersList.get(position).setQuantity(Integer.parseInt(num));
                        ((OrderList) mContext).updatecart(mContext, 1);
                    }
                } catch (IndexOutOfBoundsException e){
                    Intent i = new Intent(mContext, MenuListAfterScanning.class);
                    mContext.startActivity(i);
                    ((Activity)mContext).finish();
                }

            }
        });

        // Holders are recycled, so the watcher from the previous bind is detached first. Otherwise
        // edits in this field would also be written into the order that row showed before.
        if (viewHolder.instructionsWatcher != null) {
            viewHolder.instructions.removeTextChangedListener(viewHolder.instructionsWatcher);
        }
        viewHolder.instructionsWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke copies the whole field text into the order at the holder's
                // current position.
                int position = holder.getAbsoluteAdapterPosition();
                Log.e("cd", ((MyDiscountViewHolder) holder).instructions.getText().toString());
                ordersList.get(position).setInstructions(((MyDiscountViewHolder) holder).instructions.getText().toString());
                Log.e("cdRR", ordersList.get(position).getInstructions());
            }

            @Override
            public void afterTextChanged(Editable s) {
                int position = holder.getAbsoluteAdapterPosition();
                if (ordersList.get(position).getInstructions().equals(" ")) {

                }
            }
        };
        // The watcher is attached before the text is set, so the setText calls below also pass
        // through onTextChanged and write back into the model.
        viewHolder.instructions.addTextChangedListener(viewHolder.instructionsWatcher);
        // A single space marks "no instructions". For example, setText("") fires the watcher,
        // which stores "", and the next line restores " " so the mark is kept.
        if (!ordersList.get(position).getInstructions().equals(" ")) {
            viewHolder.instructions.setText(ordersList.get(position).getInstructions());
        } else {
            viewHolder.instructions.setText("");
            ordersList.get(position).setInstructions(" ");
        }
        // Delete handles three cases. A free item that is not special calls the three-argument
        // updatecart with true and has no UNDO. A paid item that is not special gets an UNDO
        // Snackbar. Special items get neither. Every case then removes the row and calls
        // prepareList and calculateTotal on the host.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAbsoluteAdapterPosition();
                String name = ordersList.get(position).getName();
                Log.e("Special remove", name);
                final Orders deletedModel = ordersList.get(position);
                final int deletedPosition = position;

                if (!ordersList.get(position).isSpecialItem()) {
                    Log.e("Special remove", "10");
                    if (ordersList.get(position).isFreeItem()) {
                        Log.e("Special remove", "11");

                        ((OrderList) mContext).updatecart(mContext, 1, true);
                    } else {
                        Log.e("Special remove", "12");
                        Snackbar snackbar = Snackbar
                                .make(((MyDiscountViewHolder) holder).viewlayout, name + " removed from cart!", Snackbar.LENGTH_LONG);
                        snackbar.setAction("UNDO", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // undo is selected, restore the deleted item
                                restoreItem(deletedModel, deletedPosition);

                            }
                        });
                        snackbar.setActionTextColor(Color.YELLOW);
                        snackbar.show();
                    }
                }

                removeItem(position);
                ((OrderList) mContext).prepareList();
                ((OrderList) mContext).calculateTotal();

            }
        });

    }

    /**
     * Removes the order from the shared list, notifies the adapter of that position, then calls
     * the host's updatecart. The position must be a valid index or remove throws.
     */
    public void removeItem(int position) {
        ordersList.remove(position);
        if (ordersList.isEmpty()) {
            notifyItemRemoved(position);
            ((OrderList) mContext).updatecart(mContext, 1);
        } else {
            notifyItemRemoved(position);
            ((OrderList) mContext).updatecart(mContext, 1);


        }
    }

    /**
     * Reinserts the saved order at its old index and notifies the adapter. List.add throws if that
     * index is now larger than the list size, for example after other rows were deleted. The list
     * is never empty right after the add.
     */
    public void restoreItem(Orders item, int position) {
        ordersList.add(position, item);
        // notify item restored
        if (ordersList.isEmpty()) {
            notifyItemInserted(position);
            ((OrderList) mContext).updatecart(mContext, 1);

        } else {

            notifyItemInserted(position);
            ((OrderList) mContext).updatecart(mContext, 1);

        }
    }


    @Override
    public int getItemCount() {
        // The count follows the shared static list, so changes made through
        // OrderAdapter.ordersList elsewhere appear after the next notify.
        return ordersList.size();
    }
    /**
     * Caches the row's child views so binding does not search the layout again. Static, so it
     * holds no reference to the adapter.
     */
    public static class MyDiscountViewHolder extends RecyclerView.ViewHolder{
         public TextView name,price,newprice,savings;
         public TextView specialtitle,description,jain,customisation;
         public TextView delete;
         public EditText instructions;
         /**
          * Kept per holder so the next bind can detach the watcher it added before adding a new
          * one.
          */
         TextWatcher instructionsWatcher;
         ImageView item_type,minus,addnew,freeaddedlogo;
        LinearLayout viewlayout,customlayout;
         TextView category,number;

        public MyDiscountViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            // textView46 is used as the struck original price and textView47 as the price the
            // customer pays.
            price = itemView.findViewById(R.id.textView46);
            newprice = itemView.findViewById(R.id.textView47);
            savings = itemView.findViewById(R.id.savings);
            specialtitle = itemView.findViewById(R.id.specialtitle);
            freeaddedlogo = itemView.findViewById(R.id.freeaddedlogo);
            customisation = itemView.findViewById(R.id.customize);
            item_type = itemView.findViewById(R.id.type);
            viewlayout = itemView.findViewById(R.id.layout);
            customlayout = itemView.findViewById(R.id.customlayout);
            delete = itemView.findViewById(R.id.remove);
            instructions = itemView.findViewById(R.id.instructions);
            minus = itemView.findViewById(R.id.minus);
            addnew = itemView.findViewById(R.id.addnew);
            category = itemView.findViewById(R.id.category);
            number = itemView.findViewById(R.id.number);
        }
    }

}
