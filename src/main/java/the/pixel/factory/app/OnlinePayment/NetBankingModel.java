/*
 * A bean for one bank row: bankId is the code that NetBankingAdapter hands to its click callback,
 * and bankname is the text shown.
 */
package the.pixel.factory.app.OnlinePayment;

public class NetBankingModel {
    String bankId;
    String bankname;

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }
}
