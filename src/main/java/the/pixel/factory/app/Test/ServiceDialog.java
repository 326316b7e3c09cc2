/*
 * Pops up a dialog that breaks down a service charge and a tax amount passed in by the caller and
 * shows their sum, each as a rupee amount with up to two decimals.
 */
package the.pixel.factory.app.Test;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

import the.pixel.factory.app.R;

public class ServiceDialog extends Dialog {
    ImageView cancel;
    TextView taxamount;
    TextView servicecharge;
    TextView total;
    /**
     * "0.##" drops trailing zeros and rounds to two places, e.g. 10.0 gives "10", 12.5 gives
     * "12.5" and 3.456 gives "3.46".
     */
    DecimalFormat form =new DecimalFormat("0.##");
    double servicetaxamount;
    double staxcharge;
    double cgstamount,sgstamount,vat_total,totalamount;
    /**
     * The value s is shown in the service-charge view and staxcharge in the tax view; both are
     * stored until onCreate lays them out.
     */
    public ServiceDialog(Context context, double s, double staxcharge) {
        super(context);
        this.servicetaxamount=s;
        this.staxcharge=staxcharge;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.service_dialog);
        taxamount = findViewById(R.id.taxamount);
        servicecharge =findViewById(R.id.servicecharge);
        total = findViewById(R.id.total_amount);
        cancel = findViewById(R.id.imageView17);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // A zero amount shows "NA" instead of "₹0", but it still goes into the total below.
        if (servicetaxamount!=0) {
            servicecharge.setText("₹" + form.format(servicetaxamount));
        }
        else
        {
            servicecharge.setText("NA");
        }
        if (staxcharge!=0)
        {
            taxamount.setText("₹"+form.format(staxcharge));
        }
        else {
            taxamount.setText("NA");
        }
        // The total is computed from the raw doubles, not the rounded text, e.g. 12.5 and 0 show
        // "₹12.5" for service, "NA" for tax, and "₹12.5" for the total.
        double subtotals=servicetaxamount+staxcharge;
        total.setText("₹"+form.format(subtotals));



    }
}
