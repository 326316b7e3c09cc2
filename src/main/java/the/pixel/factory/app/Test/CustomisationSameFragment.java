/*
 * A bottom sheet shown for an item already in the cart, offering to repeat its saved customisation
 * or to choose again. onCreateDialog fills the name, customisation text, food-type icon and price
 * from the "cartitem" argument, applying a stored percentage discount when the preferences flag
 * one. REPEAT sends the cart item's text and option price straight to the host listener. CHOOSE
 * AGAIN opens a CustomisationFragment with the same arguments and positions, then closes this
 * sheet. The positions and action survive re-creation through onSaveInstanceState and onCreate.
 */
package the.pixel.factory.app.Test;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import the.pixel.factory.app.Models.Items;
import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.R;

public class CustomisationSameFragment extends BottomSheetDialogFragment {

    static TextView price,newprice, customisation, name, description;
    /**
     * Only ever reset to 0 here, when the sheet is cancelled.
     */
    public static  int optiontotalprice;
    /**
     * originalprice is the cart item's price plus its option price; finalprice is that amount
     * after the stored discount.
     */
    private static double originalprice, finalprice, tempprice;
    public static int flag;
    ConstraintLayout bottomsheet;
    private CustomisationFragment.CustomisationBottomSheetListener mListener;
    static SharedPreferences sharedPreferences;
    public static double newprice1;
    private static BottomSheetBehavior bottomSheetBehavior;
    Items item;
    Orders cartItem;
    View bottomlayout;
    Bundle mArgs;
    FragmentManager fragmentManager;
    ImageView left,right,type;
    static int categoryid;
    RelativeLayout ordermorelayout,placeorderlayout;
    TextView choose,repeat;

    int category_pos,item_pos,recommended_pos;

    String action;

    public CustomisationSameFragment() {
    }

    /**
     * Positions and action are not in the argument bundle; they are saved in onSaveInstanceState
     * and read back in onCreate.
     */
    public CustomisationSameFragment(int category_pos, int item_pos, int recommended_pos, String action) {
        this.category_pos = category_pos;
        this.item_pos = item_pos;
        this.recommended_pos = recommended_pos;
        this.action=action;
    }

    public static final String MyPREFERENCES = "MyPrefs";

    private static View bottomSheetInternal;

    @Override
    public void onStart() {
        super.onStart();
        // Relies on onCreateDialog having set bottomSheetBehavior, which the dialog fragment does
        // before onStart.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a re-created sheet has saved state; a fresh one keeps the constructor values.
        if (savedInstanceState != null) {
            category_pos = savedInstanceState.getInt("category_pos");
            item_pos = savedInstanceState.getInt("item_pos");
            recommended_pos = savedInstanceState.getInt("recommended_pos");
            action = savedInstanceState.getString("action");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("category_pos", category_pos);
        outState.putInt("item_pos", item_pos);
        outState.putInt("recommended_pos", recommended_pos);
        outState.putString("action", action);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These static views are cleared every time, whichever sheet set them last.
        price = null;
        newprice = null;
        customisation = null;
        name = null;
        description = null;
        bottomSheetBehavior = null;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        View v = View.inflate(getContext(), R.layout.customize_repeat, null);
        dialog.setContentView(v);
        name = v.findViewById(R.id.name);
        price = v.findViewById(R.id.old_price);
        newprice = v.findViewById(R.id.new_price);
        customisation = v.findViewById(R.id.order_details);
        bottomsheet = v.findViewById(R.id.parent1);

        bottomlayout = v.findViewById(R.id.bottom_summary);

        ordermorelayout = bottomlayout.findViewById(R.id.left_button_layout);
        placeorderlayout = bottomlayout.findViewById(R.id.right_button_layout);

        choose = bottomlayout.findViewById(R.id.left_button);
        left = bottomlayout.findViewById(R.id.chev_left);
        // Both chevron arrows are hidden, so the bar shows just the two labelled buttons.
        left.setVisibility(View.GONE);
        right = bottomlayout.findViewById(R.id.chev_right);
        right.setVisibility(View.GONE);

        repeat = bottomlayout.findViewById(R.id.right_button);

        ordermorelayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.custom_background_white_green));
        choose.setText("CHOOSE AGAIN");
        choose.setTextColor(getResources().getColor(R.color.primary));

        placeorderlayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.custom_background_green));
        repeat.setText("REPEAT");
        repeat.setTextColor(getResources().getColor(R.color.white));

        type = v.findViewById(R.id.type);

        fragmentManager=getFragmentManager();

        //Choose again listener
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mArgs is read when the button is pressed, by which time onCreateDialog has
                // assigned it further down. The new sheet therefore gets the same bundle,
                // including "args" and "price".
                CustomisationFragment fragment = new CustomisationFragment(category_pos,item_pos,recommended_pos, action);
                fragment.setArguments(mArgs);
                fragment.show(fragmentManager, "Customisation");

                // The new sheet is shown before this one closes.
                dismiss();
            }
        });


        //Repeat Listener
        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the text already shown, which is the cart item's customisation, with the
                // cart item's option price, so nothing is rebuilt from a fresh selection.
                mListener.onTotalButtonClicked(mArgs.getString("name"), customisation.getText().toString(), item, cartItem.getOptionPrice(), mArgs.getString("action_type"),category_pos, item_pos, recommended_pos,action);

                dismiss();

            }
        });


        // Taken from the content view's parent, which exists only after setContentView.
        bottomSheetBehavior = BottomSheetBehavior.from((View) v.getParent());

        mArgs = getArguments();
        // The "cartitem" argument is required; it supplies the name, customisation, item type,
        // price and option price used below.
        cartItem = (Orders) mArgs.getSerializable("cartitem");

        name.setText(cartItem.getName());
        customisation.setText(cartItem.getCustomisation());
        item = (Items) mArgs.getSerializable("Items");
        categoryid = mArgs.getInt("category");

        // Type "1" picks the veg icon and "2" the non-veg icon; any other value falls through to
        // the egg icon.
        if(cartItem.getItem_type().equals("1")){

            type.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_veg));
        }
        else if(cartItem.getItem_type().equals("2")){

            type.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_nonveg));
        }
        else{

            type.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_egg));
        }

        sharedPreferences = getContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        sharedPreferences.edit();

        // The discount is read as a percentage string. Example: price 180 plus option 20 gives
        // 200; "10" gives 200 - 0.1 × 200 = 180.0, so the sheet shows "₹180.0" with "₹200.0"
        // struck through.
        if(sharedPreferences.getBoolean("HasDiscount", false)){

            double discount = Double.parseDouble(sharedPreferences.getString("Discount", null));

            originalprice = cartItem.getPrice() + cartItem.getOptionPrice();

            finalprice = originalprice - (discount/100 )* originalprice;

            newprice.setText("\u20b9" + String.valueOf(finalprice));
            price.setText("\u20b9" + String.valueOf(originalprice));
            price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


        }
        else{
            originalprice = cartItem.getPrice() + cartItem.getOptionPrice();

            newprice.setText("\u20b9" + originalprice);
            // INVISIBLE hides the old-price view but keeps its space in the layout.
            price.setVisibility(View.INVISIBLE);
            newprice.setVisibility(View.VISIBLE);
        }

        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement CustomisationFragment's listener, because both
            // sheets report to the same callbacks.
            mListener = (CustomisationFragment.CustomisationBottomSheetListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement BottomSheetListener");
        }
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel reports the category as dismissed and resets this class's own flag and option
        // total.
        mListener.onDismissed(categoryid);
        flag = 1;
        optiontotalprice = 0;
    }
}
