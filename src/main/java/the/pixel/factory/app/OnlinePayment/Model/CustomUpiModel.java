/*
 * A bean holding one UPI id string, set and read through its accessors.
 */
package the.pixel.factory.app.OnlinePayment.Model;

public class CustomUpiModel {
    String upiid;

    public String getUpiid() {
        return upiid;
    }

    public void setUpiid(String upiid) {
        this.upiid = upiid;
    }
}
