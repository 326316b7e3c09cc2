/*
 * Lists the options of one customisation group with name, rupee price and type icon, and lets the
 * user pick them as a single radio choice or as checkboxes. Each pick or unpick is pushed into
 * CustomisationFragment's static state: calculateTotal with 1 to add a price or 0 to take it off,
 * the selectedcustomisation name list, then addCustomisation. Checkbox mode keeps a running count
 * that it holds against minimumcount and maximumcount, reporting the minimum through
 * selectioncheck and disableBottombar. Radio mode tracks mSelectedItem and lastSelectedItem so a
 * new choice replaces the old one.
 */
package the.pixel.factory.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import the.pixel.factory.app.Models.Options;
import the.pixel.factory.app.R;
import the.pixel.factory.app.Test.CustomisationFragment;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.SectionViewHolder> {
    private Context context;
    private List<Options> optionsList;
    /**
     * A maximumcount of 0 means no upper limit is enforced; customiationposition picks this
     * group's slot in CustomisationFragment.selectioncheck.
     */
    int minimumcount, maximumcount, customiationposition;
    int count = 0;
    /**
     * Positions already prechecked, so a row that rebinds after a scroll or notifyDataSetChanged
     * isn't checked and added a second time.
     */
    private final Set<Integer> precheckedRows = new HashSet<>();
    /**
     * Static, so it is shared by every instance; it is reset to 0 on each bind and set to 0 or 2
     * by the checkbox listener.
     */
    public static int flag;
    /**
     * mSelectedItem is the radio row last tapped, -1 before any tap; lastSelectedItem is the row
     * whose price and name are currently added.
     */
    public int mSelectedItem = -1;
    public int lastSelectedItem = -1;
    Options o;

    public OptionAdapter(Context context, List<Options> sectionModelArrayList, int minimumcount, int maximumcount, int positon) {
        this.context = context;
        this.optionsList = sectionModelArrayList;
        this.maximumcount = maximumcount;
        this.minimumcount = minimumcount;
        this.customiationposition = positon;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.option_layout, parent, false);
        return new SectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SectionViewHolder holder, final int position) {
        o = optionsList.get(position);
        holder.optionName.setText(optionsList.get(holder.getAdapterPosition()).getName());
        // A price of 40 shows as ₹40.
        holder.price.setText("₹" + optionsList.get(holder.getAdapterPosition()).getPrice());
        flag = 0;

        // Type "1" gets the veg icon, "2" the non-veg icon, and any other value the egg icon.
        if (optionsList.get(holder.getAdapterPosition()).getOption_type().equals("1")) {
            holder.option_type.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_veg));

        } else if (optionsList.get(holder.getAdapterPosition()).getOption_type().equals("2")) {
            holder.option_type.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_nonveg));
        } else {
            holder.option_type.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_egg));
        }

        // Exactly one required with no maximum: single choice shown as radio buttons
        if (minimumcount == 1 && maximumcount == 0) {
            holder.cb.setVisibility(CheckBox.GONE);
            // With nothing tapped yet, row 0 starts selected and its price and name are added once.
            // lastSelectedItem records it so the first tap can remove it again.
            if (mSelectedItem == -1 && position == 0) {
                holder.rb.setChecked(true);
                if (lastSelectedItem == -1) {
                    lastSelectedItem = position;
                    CustomisationFragment.calculateTotal(optionsList.get(holder.getAdapterPosition()).getPrice(), 1);
                    CustomisationFragment.selectedcustomisation.add(optionsList.get(holder.getAdapterPosition()).getName());
                    CustomisationFragment.addCustomisation(context);
                }
            } else if (position == mSelectedItem) {
                holder.rb.setChecked(true);
            } else {
                // Every other row is unchecked, because the tap handler's notifyDataSetChanged
                // rebinds all rows and the old choice must be cleared here.
                holder.rb.setChecked(false);
            }
        } else {
            // Checkbox mode covers every other limit pair, such as minimum 0 with maximum 3, or
            // minimum 2 with maximum 0.
            holder.rb.setVisibility(RadioButton.GONE);
            // The first minimumcount rows start checked, so the group meets its minimum without
            // input. For example, minimumcount 2 checks rows 0 and 1. On a first bind no listener
            // is attached yet, so this setChecked doesn't reach it and count is raised by hand.
            // This happens only on a row's first bind.
            if (position < minimumcount && precheckedRows.add(position)) {
                if (minimumcount != 0) {
                    holder.cb.setChecked(true);
                    CustomisationFragment.calculateTotal(optionsList.get(holder.getAdapterPosition()).getPrice(), 1);
                    CustomisationFragment.selectedcustomisation.add(optionsList.get(holder.getAdapterPosition()).getName());
                    CustomisationFragment.addCustomisation(context);
                    count = count + 1;
                }
            }

            // Both branches update count and the fragment alike; the maximumcount branch adds a
            // guard. For example, with maximum 2 and two rows counted, checking a third sets that
            // box straight back to unchecked.
            holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (maximumcount != 0) {

                        if (count == maximumcount && isChecked) {
                            holder.cb.setChecked(false);
                        } else {
                            if (isChecked) {
                                count = count + 1;
                                CustomisationFragment.calculateTotal(optionsList.get(holder.getAdapterPosition()).getPrice(), 1);
                                CustomisationFragment.selectedcustomisation.add(optionsList.get(holder.getAdapterPosition()).getName());
                                CustomisationFragment.addCustomisation(context);
                            } else if (!isChecked) {
                                count = count - 1;
                                CustomisationFragment.calculateTotal(optionsList.get(holder.getAdapterPosition()).getPrice(), 0);
                                CustomisationFragment.selectedcustomisation.remove(optionsList.get(holder.getAdapterPosition()).getName());
                                CustomisationFragment.addCustomisation(context);
                            }
                        }
                    } else {
                        if (isChecked) {
                            count = count + 1;
                            CustomisationFragment.calculateTotal(optionsList.get(holder.getAdapterPosition()).getPrice(), 1);
                            CustomisationFragment.selectedcustomisation.add(optionsList.get(holder.getAdapterPosition()).getName());
                            CustomisationFragment.addCustomisation(context);
                        } else {
                            count = count - 1;
                            CustomisationFragment.calculateTotal(optionsList.get(holder.getAdapterPosition()).getPrice(), 0);
                            CustomisationFragment.selectedcustomisation.remove(optionsList.get(holder.getAdapterPosition()).getName());
                            CustomisationFragment.addCustomisation(context);
                        }
                    }

                    // Only the minimum is reported. Below it, the group's slot becomes false and
                    // disableBottombar(1) is called. Exactly at it, the slot becomes true and
                    // disableBottombar(0) is called. Above it, nothing changes. With minimum 2,
                    // unchecking one of two counted rows drops count to 1 and reports false; a
                    // minimum of 0 reports nothing.
                    if (minimumcount != 0 && count < minimumcount) {
                        CustomisationFragment.selectioncheck[customiationposition] = false;
                        flag = 0;
                        CustomisationFragment.disableBottombar(1);
                    } else if (minimumcount != 0 && count == minimumcount) {
                        flag = 2;
                        CustomisationFragment.selectioncheck[customiationposition] = true;
                        CustomisationFragment.disableBottombar(0);
                    }


                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return optionsList.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each row gets its own view type, and RecyclerView reuses a holder only for rows of the
        // same type, so a holder made for one position is never rebound to another.
        return position;
    }

    /**
     * Only one of cb and rb stays visible in a group; binding hides the other.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {
        private TextView optionName;
        private TextView price;
        CheckBox cb;
        RadioButton rb;
        ImageView option_type;

        public SectionViewHolder(View itemView) {
            super(itemView);

            optionName = (TextView) itemView.findViewById(R.id.name);
            price = (TextView) itemView.findViewById(R.id.price);
            cb = (CheckBox) itemView.findViewById(R.id.checkBox);
            rb = (RadioButton) itemView.findViewById(R.id.radio);
            option_type = (ImageView) itemView.findViewById(R.id.option_type);
            // The old choice's price and name are taken out and the new one's added before
            // notifyDataSetChanged, which then only redraws the radio buttons. This needs
            // lastSelectedItem to already hold a valid row, which the row-0 default in binding
            // sets.
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping row 2 after the row-0 default takes row 0's price and name off, adds
                    // row 2's, and sets both markers to 2.
                    mSelectedItem = getAdapterPosition();
                    CustomisationFragment.calculateTotal(optionsList.get(lastSelectedItem).getPrice(), 0);
                    CustomisationFragment.selectedcustomisation.remove(optionsList.get(lastSelectedItem).getName());
                    CustomisationFragment.calculateTotal(optionsList.get(mSelectedItem).getPrice(), 1);
                    CustomisationFragment.selectedcustomisation.add(optionsList.get(mSelectedItem).getName());
                    CustomisationFragment.addCustomisation(context);
                    lastSelectedItem = mSelectedItem;
                    notifyDataSetChanged();
                }
            });
        }
    }
}
