/*
 * Callbacks from CardAdapter: one for paying with a card and its typed CVV, one for its more icon.
 */
package the.pixel.factory.app.OnlinePayment;

import android.widget.ImageView;

public interface Cardinterface {
    void OnclickCardInterface(int position,String holdername,String cardnunmber,String expiry,String nickname,String cardtype,String cvv);
    void OnclickMore(int position,String holdername,String cardid,String expiry,String nickname,String cardtype,ImageView imageView);

}
