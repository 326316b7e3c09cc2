/*
 * Builds a bottom sheet that opens at full height and filters a menu by name as the user types.
 * The menu and cart arrive as serializable arguments; the adapter gets a copy of the menu, the
 * cart list itself and the parent fragment manager. Each edit resets the adapter's list to the
 * whole menu and runs the adapter's filter on the trimmed text. The filter's completion callback
 * then shows the empty-state view when no rows remain and hides it otherwise.
 */
package the.pixel.factory.app.Test;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import the.pixel.factory.app.Adapter.ItemSearchAdapter;
import the.pixel.factory.app.Models.Items;
import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.R;

/**
 * Menu search sheet of the restaurant screen. Arguments: "masterlist" (the menu items, already
 * veg/egg filtered) and "cartlist" (the cart). Typing filters the items by name through
 * ItemSearchAdapter, whose rows lead to the customisation sheets of the host activity.
 */
public class CustomFragmentforSearch extends BottomSheetDialogFragment {
    List<Items> masterlist;
    List<Orders> cartlist;
    ItemSearchAdapter itemSearchAdapter;
    TextView nodata;

    /**
     * The framework recreates the fragment through this no-argument constructor, so all data must
     * come through the arguments bundle.
     */
    public CustomFragmentforSearch() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.custom_fragment_for_search, null);
        dialog.setContentView(view);
        // The inflated view's parent is the sheet container, so expanding its behaviour opens the
        // sheet at full height instead of the default peek height.
        BottomSheetBehavior.from((View) view.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);

        // Both arguments are required: the adapter below copies masterlist, and a list cannot be
        // copied from null.
        masterlist = (List<Items>) getArguments().getSerializable("masterlist");
        cartlist = (List<Orders>) getArguments().getSerializable("cartlist");
        nodata = view.findViewById(R.id.nodata);
        ImageView close = view.findViewById(R.id.imageView6);
        close.setOnClickListener(v -> dismiss());
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A copy is handed over so the filter can shrink the adapter's list while masterlist stays
        // whole for the next reset.
        itemSearchAdapter = new ItemSearchAdapter(getActivity(), new ArrayList<>(masterlist), cartlist, getParentFragmentManager());
        recyclerView.setAdapter(itemSearchAdapter);

        EditText search = view.findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter's filter narrows the list it holds, so every query starts again from
                // the whole menu.
                itemSearchAdapter.itemsList = new ArrayList<>(masterlist);
                // Filtering runs asynchronously, and the listener fires once results are
                // published, so the item count checked there belongs to this query.
                itemSearchAdapter.getFilter().filter(s.toString().trim(), count ->
                        nodata.setVisibility(itemSearchAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE));
            }
        });
        return dialog;
    }
}
