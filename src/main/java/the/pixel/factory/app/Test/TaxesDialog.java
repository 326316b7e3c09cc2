/*
 * Dialog that shows a bill's tax breakdown from amounts passed to its constructor. onCreate binds
 * the views, wires the close icon to dismiss(), and writes each amount with a rupee sign, or "NA"
 * when the amount is zero.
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

public class TaxesDialog  extends Dialog {

    TextView sgst,cgst,vat_amount,total,servicetax;
    ImageView cancel;
    double servicetaxamount,sgstamount,cgstamount,totalamount,staxcharge,vat_total;
    /**
     * Keeps up to two decimals and drops trailing zeros: 12.0 shows as 12, 12.5 as 12.5 and 3.456
     * as 3.46.
     */
    DecimalFormat form = new DecimalFormat("0.##");
    /**
     * Only stores the values. The views are filled in onCreate, which runs when the dialog is
     * first shown.
     */
    public TaxesDialog(Context context,double s,double sgst,double cgst,double totalamount,double vat_total,double staxcharge) {
        super(context);
        this.servicetaxamount = s;
        this.sgstamount = sgst;
        this.cgstamount = cgst;
        this.totalamount = totalamount;
        this.vat_total = vat_total;
        this.staxcharge = staxcharge;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.taxes_dialog);

        sgst = (TextView) findViewById(R.id.sgst_amount);
        cgst = findViewById(R.id.cgst_amount);
        vat_amount = findViewById(R.id.vat_amount);
        total = findViewById(R.id.total_amount);
        cancel = findViewById(R.id.imageView17);
        servicetax = findViewById(R.id.service_tax);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        if(staxcharge!=0)
        {
            servicetax.setText("₹"+form.format(staxcharge));
        }
        else
        {
            servicetax.setText("NA");
        }


        // The SGST amount alone decides both rows, so CGST shows NA whenever SGST is 0. These rows
        // use plain double text, so 9.0 shows as ₹9.0.
        if(sgstamount!=0) {
            sgst.setText("₹" + sgstamount);
            cgst.setText("₹" + cgstamount);
        }
        else
        {
            sgst.setText("NA");
            cgst.setText("NA");
        }

        if(vat_total!=0)
        {
            vat_amount.setText("₹"+vat_total);
        }
        else
        {
            vat_amount.setText("NA");
        }

        total.setText("₹"+form.format(totalamount));

    }
}
