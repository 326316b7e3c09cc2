/*
 * A dialog with no title and a transparent background that summarises the discounts on an order:
 * the discount amount, its percentage in the label, and the coupon discount. The constructor
 * supplies the values and onCreate writes them to the views; the close icon only dismisses.
 */
package the.pixel.factory.app.Test;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import the.pixel.factory.app.R;

public class DiscountDialog extends Dialog {


    TextView discountpercent,coupondiscount,st;
    ImageView cancel;

    int percent;
    double discount,cdiscount;


    public DiscountDialog(Context context, int percent, double discount, double cdiscount) {
        super(context);
        this.percent=percent;
        this.discount=discount;
        this.cdiscount=cdiscount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.discount_dialog);

        discountpercent  = findViewById(R.id.discountpercent);
        coupondiscount = findViewById(R.id.coupondiscount);
        st = findViewById(R.id.st);

        // Logs the coupon value at error level under the tag "coupon_discount".
        Log.e("coupon_discount", "" + cdiscount);


        cancel = findViewById(R.id.imageView17);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });


        // Zero means none: a discount of 25.5 shows "₹25.5", and 0 shows "NA".
        if(discount!=0)
            discountpercent.setText("\u20b9" + discount);
        else
            discountpercent.setText("NA");

        // A percent of 10 gives "Discount (10% off)"; 0 leaves just "Discount".
        if(percent!=0)
            st.setText("Discount" + " (" + percent + "% off)");
        else
            st.setText("Discount");

        if(cdiscount!=0)
            coupondiscount.setText("\u20b9" + cdiscount);
        else
            coupondiscount.setText("NA");


    }
}
