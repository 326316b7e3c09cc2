package the.pixel.factory.app.Test;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.text.DecimalFormat;

import the.pixel.factory.app.R;

/**
 * Confirms an applied coupon: its code, its description and the amount it takes off the bill.
 * The button only closes the dialog.
 */
public class CustomCouponAppliedDialog extends Dialog {
    String code, description;
    double discount;
    DecimalFormat form = new DecimalFormat("#.##");

    public CustomCouponAppliedDialog(Context context, String code, String description, double discount) {
        super(context);
        this.code = code;
        this.description = description;
        this.discount = discount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.coupon_applied_dialog);

        TextView codeText = findViewById(R.id.coupon_code);
        TextView descriptionText = findViewById(R.id.description);
        TextView amount = findViewById(R.id.amount);
        TextView ok = findViewById(R.id.ok);

        codeText.setText("'" + code + "' applied");
        descriptionText.setText(description);
        // A code typed by hand comes with an empty description, which leaves no empty line.
        descriptionText.setVisibility(description.isEmpty() ? View.GONE : View.VISIBLE);
        amount.setText("You saved ₹" + form.format(discount));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
