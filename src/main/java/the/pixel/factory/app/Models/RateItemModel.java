package the.pixel.factory.app.Models;

/**
 * One ordered item on the rating screen: its id and name, the quantity summed over the order's
 * batches, and the rate the user gives it (0 = not rated, up to 5; the overall stars may set
 * halves).
 */
public class RateItemModel {
    String id;
    String name;
    int quantity;
    float rate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }
}
