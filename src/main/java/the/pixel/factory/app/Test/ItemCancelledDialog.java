/*
 * Asks the user to confirm removing one order line by showing caller-supplied styled text. On yes
 * it has the hosting OrderSummary cancel the order in the way its kind requires and then
 * dismisses; on no it only dismisses.
 */
package the.pixel.factory.app.Test;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import the.pixel.factory.app.Adapter.SummaryAdapter;
import the.pixel.factory.app.Models.Orders;
import the.pixel.factory.app.OrderSummary;
import the.pixel.factory.app.R;

public class ItemCancelledDialog extends Dialog {

    Context mContext;
    int position;
    Spannable text;
    Orders order;

    SummaryAdapter summaryAdapter;
    /**
     * The context must be an OrderSummary, because the yes handler casts it; any other context
     * fails with ClassCastException when yes is tapped.
     */
    public ItemCancelledDialog(@NonNull Context context, Spannable text, int position, Orders order) {
        super(context);
        this.text = text;
        this.mContext = context;
        this.position = position;
        this.order = order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature can't be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.removed_dialog);
        summaryAdapter = new SummaryAdapter();
        TextView textView = findViewById(R.id.textView15);
        textView.setText(text);
        Button yes = findViewById(R.id.yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Special items are checked first, so an order flagged both special and free goes
                // through cancelSpecialItem with its batch id and tod. Free items pass true to the
                // two-argument Cancel, and all others use the one-argument form.
                if (order.isSpecialItem()){
                    Log.e("Order id", order.getId());
                    ((OrderSummary) mContext).cancelSpecialItem(order.getBatch_id(), order.getId(), order.getTod());
                }
                else if(order.isFreeItem())
                    ((OrderSummary) mContext).Cancel(order.getId(), true);
                else {
                    Log.e("cancel", "xyz3");
                    ((OrderSummary) mContext).Cancel(order.getId());
                }
                // Dismisses after whichever cancel call ran has returned.
                dismiss();
            }
        });

        Button no = findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


}
