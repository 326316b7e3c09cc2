package the.pixel.factory.app.Models;

/**
 * One item's rating as sent to the server; Gson writes the fields as item_id, rating and
 * item_name.
 */
public class RateInsertModel {
    String item_id;
    float rating;
    String item_name;

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }
}
