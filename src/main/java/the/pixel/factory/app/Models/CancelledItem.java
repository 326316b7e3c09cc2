package the.pixel.factory.app.Models;

/**
 * One cancelled order line as the Cancelled screen and its adapter show it: name, unit price,
 * quantity and the price of the chosen options.
 */
public class CancelledItem {
    public String name;
    public double price, optionprice;
    public int quantity;

    public CancelledItem(String name, double price, int quantity, double optionprice) {
        this.name = name;
        this.price = price;
        this.quantity = quantity;
        this.optionprice = optionprice;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getOptionprice() {
        return optionprice;
    }
}
