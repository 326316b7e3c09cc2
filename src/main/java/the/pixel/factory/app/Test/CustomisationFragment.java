/*
 * A bottom sheet that lists an item's customisation groups, keeps a running price as options are
 * picked, and hands the confirmed choice to the host activity. onCreateDialog reads the item, base
 * price and group list from the arguments, resets the shared selection state, and wires up the
 * back arrow and the total bar. The static methods addCustomisation, calculateTotal and
 * disableBottombar update the open sheet through static fields. They work only after
 * onCreateDialog has run and before onDestroyView clears the views. The back arrow, a cancel, a
 * confirm and a blocked account each reset optiontotalprice and report to the listener that
 * onAttach takes from the host.
 */
package the.pixel.factory.app.Test;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import the.pixel.factory.app.Adapter.CustomisationAdapter;
import the.pixel.factory.app.Models.Customisation;
import the.pixel.factory.app.Models.Items;
import the.pixel.factory.app.R;

public class CustomisationFragment extends BottomSheetDialogFragment {

    ImageView back;
    static TextView total, titeltotal, name, customisation;
    /**
     * Base price plus the option total, recomputed from zero on each calculateTotal call.
     */
    private static double finalprice;
    /**
     * Option names that addCustomisation joins into the description; replaced with an empty list
     * for each new sheet.
     */
    public static List<String> selectedcustomisation;
    /**
     * Set to 1 whenever the sheet closes through back, cancel, a blocked account or confirm.
     */
    public static int flag;
    private CustomisationBottomSheetListener mListener;
    private static BottomSheetBehavior bottomSheetBehavior;
    List<Customisation> customisationList;
    static ConstraintLayout layout;
    CustomisationAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Running sum of option prices: added when calculateTotal is called with flag 1, subtracted
     * otherwise, and zeroed each time the sheet opens or closes.
     */
    public static  double optiontotalprice;
    private static double originalprice;
    /**
     * One entry per customisation group; true while that group counts as satisfied. The confirm
     * handler and disableBottombar both require every entry to be true.
     */
    public static Boolean[] selectioncheck;
    static double cost;
    /**
     * The last joined description from addCustomisation; it stays "" if nothing was added.
     */
    static String finalcustomisation = "";
    public String dname;
    View v;

    Items item;
    FragmentManager fm;

    /**
     * Positions the sheet does not use itself; they are passed back unchanged through
     * onTotalButtonClicked.
     */
    int item_pos,category_pos,recommended_pos;
    public static final String MyPREFERENCES = "MyPrefs";
    String action;
    static SharedPreferences sharedPreferences;
    public static double newprice1;
    static int categoryid;

    public CustomisationFragment() {
    }

    /**
     * These values are not in the argument bundle, so onSaveInstanceState stores them and
     * onCreateDialog restores them when the framework re-creates the sheet through the no-argument
     * constructor.
     */
    public CustomisationFragment(int category_pos, int item_pos, int recommended_pos, String action) {
        this.category_pos = category_pos;
        this.item_pos = item_pos;
        this.recommended_pos = recommended_pos;
        this.action=action;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Clears the static views only if they still belong to this sheet's view. If a newer sheet
        // has already replaced them, clearing them would leave that sheet's static updates with
        // null views.
        if (v != null && name == v.findViewById(R.id.dishname)) {
            total = null;
            titeltotal = null;
            name = null;
            customisation = null;
            layout = null;
            bottomSheetBehavior = null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        if (savedInstanceState != null) {
            category_pos = savedInstanceState.getInt("category_pos");
            item_pos = savedInstanceState.getInt("item_pos");
            recommended_pos = savedInstanceState.getInt("recommended_pos");
            action = savedInstanceState.getString("action");
        }

        // Static state outlives the previous sheet, so the selection list, description and option
        // total are reset before each new sheet.
        customisationList = new ArrayList<>();
        selectedcustomisation = new ArrayList<>();
        finalcustomisation = "";
        optiontotalprice = 0;

        final Bundle mArgs = getArguments();
        // The arguments must supply "args", "Items", "price", "name", "category" and
        // "action_type"; the group list size fixes the length of selectioncheck.
        customisationList = (List<Customisation>) mArgs.getSerializable("args");
        selectioncheck = new Boolean[customisationList.size()];
        // Every group starts as satisfied, so the total bar stays usable until something marks an
        // entry false.
        Arrays.fill(selectioncheck, true);
        item = (Items) mArgs.getSerializable("Items");
        cost = mArgs.getDouble("price");
        dname = mArgs.getString("name");
        v = View.inflate(getContext(), R.layout.customize_layout_new, null);
        dialog.setContentView(v);
        // The behaviour is looked up on the parent of the content view, which exists only after
        // setContentView.
        bottomSheetBehavior = BottomSheetBehavior.from((View) v.getParent());
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        recyclerView = v.findViewById(R.id.customisation_recycler_view);
        adapter = new CustomisationAdapter(getContext(), customisationList);


        name = v.findViewById(R.id.dishname);
        titeltotal = v.findViewById(R.id.titletotal);
        total = v.findViewById(R.id.total);
        layout = v.findViewById(R.id.relativeLayout9);
        name.setText(dname);
        customisation = v.findViewById(R.id.customisation);

        sharedPreferences = getContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        sharedPreferences.edit();


        back  = v.findViewById(R.id.imageView23);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                        // Leaving by the back arrow reports the category as dismissed rather than
                        // confirmed.
                        mListener.onDismissed(categoryid);
                        flag = 1;
                        optiontotalprice = 0;
                        dismiss();


            }
        });

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The Guest check comes first: if both preferences are 1, only the guest dialog
                // shows and the sheet stays open. The Enabled case shows its dialog and closes the
                // sheet.
                if (sharedPreferences.getInt("Guest", 0)==1) {

                    new CustomDialog( getContext(), 1).show();

                }
                else if (sharedPreferences.getInt("Enabled",0)==1){

                    new CustomDialog(getContext(), 2).show();
                    optiontotalprice = 0;
                    dismiss();
                    mListener.onDismissed(categoryid);
                }
                else {

                    // Counts the satisfied groups. For example, [true, false, true] gives 2, which
                    // does not equal 3 groups, so the click does nothing.
                    int i = 0, counter = 0;

                    for (i = 0; i < selectioncheck.length; i++) {

                        if (selectioncheck[i]) {

                            counter = counter + 1;
                        }
                    }

                    // Proceed only when every customisation group has a selection
                    if (counter == customisationList.size()) {

                        // finalcustomisation holds what addCustomisation last produced for this
                        // sheet, or "" when nothing was chosen.
                        mListener.onTotalButtonClicked(dname, finalcustomisation, item, optiontotalprice, mArgs.getString("action_type"), category_pos, item_pos, recommended_pos, action);
                        flag = 1;

                        optiontotalprice = 0;

                        dismiss();

                    }
                }
            }
        });



        // The base that calculateTotal adds the option total to.
        originalprice = cost;
        // Uses Double's own text form, so a cost of 120.0 first shows as "₹120.0" until
        // calculateTotal reformats it.
        total.setText("\u20b9" + cost);
        titeltotal.setText("\u20b9" + cost);

        // Kept static so the back, cancel and blocked-account paths can report this category after
        // creation.
        categoryid = mArgs.getInt("category");

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return dialog;
    }






    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fm = getFragmentManager();
        try {
            // The host activity must implement the listener; otherwise attaching throws a
            // ClassCastException that names the context.
            mListener = (CustomisationBottomSheetListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement BottomSheetListener");
        }
    }

    /**
     * Joins the selections with ", ". For example, ["Large", "Extra cheese"] gives "Large, Extra
     * cheese", and an empty list gives "". The result is stored for the confirm handler and shown
     * on screen.
     */
    public static void addCustomisation(Context context) {

        String customization = "";
        for (int j = 0; j < selectedcustomisation.size(); j++) {

            customization += (selectedcustomisation.get(j));

            if (j != (selectedcustomisation.size() - 1)) {
                customization += ", ";
            }
        }
        finalcustomisation = customization;
        customisation.setText(customization);
    }

    /**
     * Uses the system display metrics, not the fragment's context, so it gives the full screen
     * height in pixels.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Greys out the total bar (#808080) and blocks clicks while any group is false; turns it green
     * and clickable once all are true. An empty array counts 0 of 0 and so enables it.
     */
    public static void disableBottombar(int quantity) {

        int count = 0;

        for(int i = 0; i< selectioncheck.length; i++){

            if(selectioncheck[i]==true)
                count++;
        }
        if (count!= selectioncheck.length) {
            layout.setClickable(false);
            layout.setBackgroundColor(Color.parseColor("#808080"));
        } else {
            layout.setClickable(true);
            layout.setBackgroundColor(Color.parseColor("#a5bf3f"));
        }
    }


    public interface CustomisationBottomSheetListener {
        /**
         * Receives the dish name, joined description, item, option total, action type, the three
         * positions and the action on confirm.
         */
        void onTotalButtonClicked(String name, String description, Items items, double option_price, String action_type, int category_pos, int item_pos, int recommended_pos, String action);

        void onDismissed(int category_id);

    }

    /**
     * A cancel, for example a back press or an outside touch, is handled like the back arrow: the
     * category is reported and the option total is reset.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mListener.onDismissed(categoryid);
        flag = 1;
        optiontotalprice = 0;
    }

    /**
     * The parameter flag, not the static field, decides the direction: 1 adds oprice, and any
     * other value subtracts it. Example: base 120 plus an option of 30 gives 150.0, shown as
     * "₹150"; a base of 99.5 with no options shows "₹99.50".
     */
    public static void calculateTotal(int oprice, int flag) {
        newprice1 = 0;
        finalprice = 0;
        if (flag == 1) {
            optiontotalprice += oprice;
            finalprice = originalprice + optiontotalprice;

            DecimalFormat formatter = new DecimalFormat("0.00");

            // Whole amounts drop the decimals; all others get exactly two places.
            if (finalprice == (int) finalprice) {
                total.setText("\u20b9" + ((int) finalprice));
            } else {
                total.setText("\u20b9" + formatter.format(finalprice));
            }
        }
        else {
            optiontotalprice -= oprice;
            finalprice = originalprice + optiontotalprice;

            DecimalFormat formatter = new DecimalFormat("0.00");

            if (finalprice == (int) finalprice) {
                total.setText("\u20b9" + ((int) finalprice));
            } else {
                total.setText("\u20b9" + formatter.format(finalprice));
            }
        }
    }

}
