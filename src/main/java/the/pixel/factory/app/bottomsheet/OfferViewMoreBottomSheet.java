/*
 * Shows one item's customisation options as a plain list in a bottom sheet, reusing the deal
 * layout with its pay bar hidden. onCreateDialog flattens every option of every Customisation
 * passed to the constructor into an Items row for DodViewMoreAdapter. It heads the list with the
 * item name and with the first customisation's maximum count. The constructor with arguments must
 * be used, and its customisationList must be non-empty.
 */
package the.pixel.factory.app.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import the.pixel.factory.app.Adapter.DodViewMoreAdapter;
import the.pixel.factory.app.Models.Customisation;
import the.pixel.factory.app.Models.Items;
import the.pixel.factory.app.Models.Options;
import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.R;

public class OfferViewMoreBottomSheet extends BottomSheetDialogFragment {
    ConstraintLayout parent;
    Dialog newfreeitemdialog;
    JSONObject json;
    private List<Items> itemsList;
    private List<Customisation> customisationList;
    private List<Orders> cartList;
    private List<Options> optionsList;
    ImageView cross;
    private BottomSheetBehavior bottomSheetBehavior;
    int position;
    TextView pay_bill, subdesc, description1, itemselectedtext;
    public static final String MyPREFERENCES = "MyPrefs";
    public static SharedPreferences sharedPreferences;
    static SharedPreferences.Editor editor;
    RecyclerView recyclerView;
    DodViewMoreAdapter dodViewmoreAdapter;
    String description;
    ConstraintLayout pay_bill_layout;
    String activity;

    @Override
    public void onStart() {
        super.onStart();


    }
    /**
     * The system uses this constructor when it rebuilds the sheet, and onCreate then closes it at
     * once.
     */
    public OfferViewMoreBottomSheet() {
    }

    /**
     * A sheet that the system rebuilds, after a rotation or in a restored process, has lost what
     * it was opened with, so it closes instead of showing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    /**
     * The itemname argument is stored as description and later shown in description1.
     */
    public OfferViewMoreBottomSheet(int position, JSONObject json, List<Orders> cartList, String activity,String description, String itemname,  List<Customisation> customisationList) {
        this.position = position;
        this.json = json;
        this.cartList = cartList;
        this.activity = activity;
        this.description = itemname;
        this.customisationList = customisationList;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Get the content View
        View contentView = View.inflate(getContext(), R.layout.activity_deal_of_the_day_bottom_sheet, null);
        sharedPreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        parent = contentView.findViewById(R.id.parent1);
        newfreeitemdialog = new Dialog(getActivity());
        // Set the custom view
        dialog.setContentView(contentView);

        // As in OfferInfoBottomSheet, the container exists only after setContentView, and it is
        // expanded to full height.
        bottomSheetBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        bottomSheetBehavior = BottomSheetBehavior.from((View) contentView.getParent());

        sharedPreferences = this.getContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        cross = contentView.findViewById(R.id.imageView6);
        itemselectedtext = contentView.findViewById(R.id.itemselectedtext);
        pay_bill = contentView.findViewById(R.id.pay_bill);
        recyclerView = contentView.findViewById(R.id.recycler_view);
        subdesc = contentView.findViewById(R.id.subdesc);
        pay_bill_layout = contentView.findViewById(R.id.pay_bill_layout);
        description1 = contentView.findViewById(R.id.description1);
        // This sheet never shows the pay bar; nothing in this class makes it visible.
        pay_bill_layout.setVisibility(View.GONE);

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing writes the same "freeitem" flag that the offer sheet writes, with apply,
                // before the sheet is dismissed.
                editor.putBoolean("freeitem", true);
                editor.apply();
                dismiss();
            }
        });
        itemsList =  new ArrayList<>();
        cartList = new ArrayList<>();
        optionsList = new ArrayList<>();
        Log.e("Customisation List",""+customisationList.toString());

        LinearLayoutManager linearLayoutManager;
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is attached before any rows are added, and the notifyDataSetChanged after
        // each addition refreshes it.
        dodViewmoreAdapter = new DodViewMoreAdapter(getContext(),itemsList);
        recyclerView.setAdapter(dodViewmoreAdapter);

        description1.setText(description);
        // Only the first customisation's maximum is shown; a maximum of 2 reads "You can select
        // upto 2 Item", and an empty list makes get(0) throw.
        subdesc.setText("You can select upto "+customisationList.get(0).getMaximumCount()+" Item");
        // Rows are flattened in order: customisations with 3 and 2 options give 5 rows, the first
        // three from the first customisation.
        for (int i = 0 ;i<customisationList.size();i++){
            for (int j = 0;j<customisationList.get(i).getOptionsList().size();j++){
                optionsList = customisationList.get(i).getOptionsList();
                // Each row uses the option's name in both string slots and 0.0 and 0 for the
                // numbers, so the option's Price is not carried into the row.
                Items items = new Items(optionsList.get(j).getName(), optionsList.get(j).getName(),0.0,0);
                itemsList.add(items);
                dodViewmoreAdapter.notifyDataSetChanged();
            }
        }

        return dialog;
    }


}
