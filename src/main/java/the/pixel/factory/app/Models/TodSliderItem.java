/*
 * Data holder for one slider entry: an item's name, value, id, image, texts, tod marker, found
 * flag, a category JSON object, a banner string and a banner type. The no-argument constructor
 * leaves every field at its Java default (null, 0, 0.0 or false) for setters to fill. The full
 * constructor sets all eleven fields at once.
 */
package the.pixel.factory.app.Models;

import org.json.JSONObject;

public class TodSliderItem {

    /**
     * Fields are package-private, so classes in this package can bypass the accessors.
     */
    String ItemName;
    double Value;
    String Item_id;
    String ImageUrl;
    String Description;
    String Title;
    int Tod;
    boolean Itemfound;
    /**
     * Stored by reference: changes the caller makes to this JSONObject later are visible through
     * getCategoryObject.
     */
    JSONObject categoryObject;
    String special_discount_banner;
    int banner_type;

    /**
     * After this constructor, getTod and getBanner_type return 0 and isItemfound returns false
     * until set.
     */
    public TodSliderItem() {
    }

    /**
     * Arguments are positional with several Strings in a row, so swapping item_id and imageUrl,
     * for example, compiles but stores the wrong values; banner_type comes last.
     */
    public TodSliderItem(String itemName, double value, String item_id, String imageUrl, String description, String title, int tod, boolean itemfound, JSONObject categoryObject, String special_discount_banner,int banner_type) {
        ItemName = itemName;
        Value = value;
        Item_id = item_id;
        ImageUrl = imageUrl;
        Description = description;
        Title = title;
        Tod = tod;
        Itemfound = itemfound;
        this.categoryObject = categoryObject;
        this.special_discount_banner = special_discount_banner;
        this.banner_type = banner_type;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public double getValue() {
        return Value;
    }

    public void setValue(double value) {
        Value = value;
    }

    public String getItem_id() {
        return Item_id;
    }

    public void setItem_id(String item_id) {
        Item_id = item_id;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getTod() {
        return Tod;
    }

    public void setTod(int tod) {
        Tod = tod;
    }

    public boolean isItemfound() {
        return Itemfound;
    }

    public void setItemfound(boolean itemfound) {
        Itemfound = itemfound;
    }

    public JSONObject getCategoryObject() {
        return categoryObject;
    }

    public void setCategoryObject(JSONObject categoryObject) {
        this.categoryObject = categoryObject;
    }

    public String getSpecial_discount_banner() {
        return special_discount_banner;
    }

    public void setSpecial_discount_banner(String special_discount_banner) {
        this.special_discount_banner = special_discount_banner;
    }

    public int getBanner_type() {
        return banner_type;
    }

    public void setBanner_type(int banner_type) {
        this.banner_type = banner_type;
    }
}
