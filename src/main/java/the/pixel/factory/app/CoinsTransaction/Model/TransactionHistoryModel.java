/*
 * Plain holder for one coin row, filled from server JSON by the coin screens and read by their
 * adapters. It does no checks or conversion: the strings are stored as received, and the ints
 * default to 0 until set.
 */
package the.pixel.factory.app.CoinsTransaction.Model;

/**
 * One coin row: a restaurant balance (coins list) or one transfer (coin logs), in which case
 * transaction_type ("1" sent, other received) and the other person's user_name are set too.
 */
public class TransactionHistoryModel {

    /**
     * coins is the amount of the row; in the coin logs it comes from points_transferred.
     */
    int coins, restaurant_id;
    /**
     * timestamp and transaction_type are kept as raw strings from the server, so any formatting or
     * comparison happens where they are read.
     */
    String restaurant_name, location, restaurant_image, timestamp, transaction_type, user_name;

    public TransactionHistoryModel() {
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getRestaurant_id() {
        return restaurant_id;
    }

    public void setRestaurant_id(int restaurant_id) {
        this.restaurant_id = restaurant_id;
    }

    public String getRestaurant_name() {
        return restaurant_name;
    }

    public void setRestaurant_name(String restaurant_name) {
        this.restaurant_name = restaurant_name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getRestaurant_image() {
        return restaurant_image;
    }

    public void setRestaurant_image(String restaurant_image) {
        this.restaurant_image = restaurant_image;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTransaction_type() {
        return transaction_type;
    }

    public void setTransaction_type(String transaction_type) {
        this.transaction_type = transaction_type;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
