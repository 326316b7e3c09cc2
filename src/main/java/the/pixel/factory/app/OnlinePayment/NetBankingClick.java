/*
 * Callback that receives only the name of a clicked bank.
 */
package the.pixel.factory.app.OnlinePayment;

public interface NetBankingClick {
    void onClickBank(String bankname);
}
