/*
 * Lists the cancelled order lines it is given in a dialog. The constructor only stores the
 * caller's list. onCreate turns each Orders into a CancelledItem and shows them in a RecyclerView
 * through CancelledItemAdapter. The button just dismisses the dialog.
 */
package the.pixel.factory.app.Test;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import the.pixel.factory.app.Adapter.CancelledItemAdapter;
import the.pixel.factory.app.Models.CancelledItem;
import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.R;

/**
 * Dialog form of the Cancelled screen, shown over OrderSummary when it is opened after the
 * restaurant cancelled an item or a batch: it lists the cancelled lines it is given.
 */
public class OrderCancelledDialog extends Dialog {

    /**
     * Supplied by the caller and read only in onCreate, so it must be non-null by the time the
     * dialog is shown; an empty list shows an empty list.
     */
    List<Orders> ordersList;

    public OrderCancelledDialog(@NonNull Context context, List<Orders> ordersList) {
        super(context);
        this.ordersList = ordersList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature can no longer be changed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A colour of 0 is fully transparent, so only the rounded layout of cancelled_dialog shows
        // and not the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.cancelled_dialog);

        List<CancelledItem> cancelledItemList = new ArrayList<>();
        // One CancelledItem per order, in list order, carrying name, price, quantity and option
        // price for the adapter to show.
        for (Orders order : ordersList) {
            cancelledItemList.add(new CancelledItem(order.getName(), order.getPrice(), order.getQuantity(), order.getOptionPrice()));
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new CancelledItemAdapter(getContext(), cancelledItemList));

        Button updated_cart = findViewById(R.id.updated_cart);
        updated_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing is all it does; the cart or order behind it is not refreshed from here.
                dismiss();
            }
        });
    }
}
