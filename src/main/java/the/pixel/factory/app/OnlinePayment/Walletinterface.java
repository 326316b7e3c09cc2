/*
 * Callback for a wallet tap, carrying position, package name, availability and display name.
 */
package the.pixel.factory.app.OnlinePayment;

public interface Walletinterface {
    void OnclickWalletInterface(int position, String packagename, boolean isAvailable, String name);
}
