/*
 * Holds one category's settings in private fields behind getters and setters: its name, an item
 * count, a position, a selection flag, a special-discount flag, and the values tod,
 * discountPercentage and discountValue. The single constructor requires all eight values, so each
 * instance starts fully populated, and only the setters change them afterwards.
 */
package the.pixel.factory.app.Models;

import java.io.Serializable;

public class Category implements Serializable {
    private String category_name;
    /**
     * Both discount fields are int here, whereas Items stores discountValue as a double, so a
     * fractional Items value cannot be assigned here without a cast.
     */
    private int position,items,tod,discountPercentage,discountValue;
    private boolean isSelected,specialdiscount;

    public int getItems() {
        return items;
    }

    public void setItems(int items) {
        this.items = items;
    }

    /**
     * The argument order differs from the field order: items comes before position. Both are int,
     * so swapping them at a call site still compiles and silently exchanges the two values.
     */
    public Category(String category_name,int items, int position, boolean isSelected,
                    boolean specialdiscount,int tod,int discountPercentage,int discountValue) {
        this.category_name = category_name;
        this.items = items;
        this.position = position;
        this.isSelected = isSelected;
        this.specialdiscount = specialdiscount;
        this.tod = tod;
        this.discountPercentage = discountPercentage;
        this.discountValue = discountValue;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSpecialdiscount() {
        return specialdiscount;
    }

    public void setSpecialdiscount(boolean specialdiscount) {
        this.specialdiscount = specialdiscount;
    }

    public int getTod() {
        return tod;
    }

    public void setTod(int tod) {
        this.tod = tod;
    }

    public int getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(int discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public int getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(int discountValue) {
        this.discountValue = discountValue;
    }
}
