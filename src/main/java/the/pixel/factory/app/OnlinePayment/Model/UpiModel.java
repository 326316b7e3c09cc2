/*
 * A bean for one UPI app tile, filled through setters: a display name, an availability flag, the
 * app's Android package name and a logo URL. It has the same shape as BankingModel but identifies
 * the entry by package_name instead of an id.
 */
package the.pixel.factory.app.OnlinePayment.Model;

public class UpiModel {
    String name;
    boolean available;
    String package_name;
    String logo;
    boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
