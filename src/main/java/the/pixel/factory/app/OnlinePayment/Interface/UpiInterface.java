/*
 * Callback through which UpiAdapter reports a tapped row's position, name, availability, package
 * name and logo.
 */
package the.pixel.factory.app.OnlinePayment.Interface;

public interface UpiInterface {
    void OnclickUpi(int position, String upiPackage, boolean available, String code, String logo);
}
