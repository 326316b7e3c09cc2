/*
 * Single-method callback taking a bank row's position, name, popularclick flag and id.
 */
package the.pixel.factory.app.OnlinePayment;

public interface Bankinginterface {
    void OnclickBankingInterface(int position,String bankname,boolean popularclick,String id);
}
