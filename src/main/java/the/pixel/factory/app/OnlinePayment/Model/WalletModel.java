package the.pixel.factory.app.OnlinePayment.Model;

public class WalletModel {
    String name;
    boolean available;
    String id;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
