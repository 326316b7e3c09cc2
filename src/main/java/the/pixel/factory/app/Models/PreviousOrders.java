/*
 * Holds one past order's values fixed at construction: every field is private, set once by the
 * constructor, and read back only through getters. The total is a double, while the time and order
 * id stay strings, so callers format or parse them themselves.
 */
package the.pixel.factory.app.Models;

/**
 * One past order as the orders list shows it: restaurant, item summary, total, time and order id.
 */
public class PreviousOrders {
    private String restaurant_name, restaurant_location, orders_details, restaurant_image, time, id;
    private double total_amount;

    /**
     * Argument order differs from field order: total_amount comes fourth, between orders_details
     * and restaurant_image.
     */
    public PreviousOrders(String restaurant_name, String restaurant_location, String orders_details,
                          double total_amount, String restaurant_image, String time, String id) {
        this.restaurant_name = restaurant_name;
        this.restaurant_location = restaurant_location;
        this.orders_details = orders_details;
        this.total_amount = total_amount;
        this.restaurant_image = restaurant_image;
        this.time = time;
        this.id = id;
    }

    public String getRestaurant_name() {
        return restaurant_name;
    }

    public String getRestaurant_location() {
        return restaurant_location;
    }

    public String getOrders_details() {
        return orders_details;
    }

    public double getTotal_amount() {
        return total_amount;
    }

    public String getRestaurant_image() {
        return restaurant_image;
    }

    public String getTime() {
        return time;
    }

    public String getId() {
        return id;
    }
}
