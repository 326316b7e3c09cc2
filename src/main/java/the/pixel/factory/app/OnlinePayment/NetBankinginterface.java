/*
 * Callback with the same single bank-name method as NetBankingClick.
 */
package the.pixel.factory.app.OnlinePayment;

public interface NetBankinginterface {
    void onClickBank(String bankname);
}
