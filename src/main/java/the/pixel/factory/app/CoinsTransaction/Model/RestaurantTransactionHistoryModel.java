/*
 * Plain data holder for one coin transaction row: four text fields and two coin counts, filled
 * either by the full constructor or by the setters and read back through the getters. No value is
 * checked, so null strings and negative or zero counts are stored and returned unchanged.
 */
package the.pixel.factory.app.CoinsTransaction.Model;

public class RestaurantTransactionHistoryModel {

    String order_id,order_date,item_name,expiry;
    /**
     * Fields are package-private, so code in the same package can read or write them without the
     * accessors.
     */
    int coins_earned,coinused;

    /**
     * Leaves every string null and both counts 0 until the setters are called.
     */
    public RestaurantTransactionHistoryModel() {
    }

    public RestaurantTransactionHistoryModel(String order_id, String order_date, String item_name, String expiry, int coins_earned, int coinused) {
        this.order_id = order_id;
        this.order_date = order_date;
        this.item_name = item_name;
        this.expiry = expiry;
        this.coins_earned = coins_earned;
        this.coinused = coinused;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public int getCoins_earned() {
        return coins_earned;
    }

    public void setCoins_earned(int coins_earned) {
        this.coins_earned = coins_earned;
    }

    public int getCoinused() {
        return coinused;
    }

    public void setCoinused(int coinused) {
        this.coinused = coinused;
    }
}
