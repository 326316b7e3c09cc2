/*
 * Callback contract for UPI taps: one handler takes an account name and a logo view, the other
 * takes a UPI string.
 */
package the.pixel.factory.app.OnlinePayment.Interface;

import android.widget.ImageView;

public interface CustomUpiInterface {  void OnclickMoreUpi(int position, String accountname, ImageView logo);
    void OnclickUpi(int position, String upi);
}
