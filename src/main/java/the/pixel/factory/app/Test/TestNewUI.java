/*
 * Activity with no layout of its own that opens CouponReceivedDialog when created and receives the
 * dialog's dismiss callback, which does nothing here.
 */
package the.pixel.factory.app.Test;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class        TestNewUI extends AppCompatActivity implements CouponReceivedDialog.CouponreceivedInerface  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new CouponReceivedDialog().show(getSupportFragmentManager(), "coupon");
    }

    @Override
    public void onDismissed() {

    }
}
