/*
 * Represents one ordered line item as a Serializable bean whose fields are all public, so callers
 * may use the getters and setters or assign fields directly. Four constructors fill different
 * subsets of the fields and leave the rest at Java defaults: the two shorter ones set only the
 * basic item, price and tax values, while the two longer ones add the pricing breakdown and flags.
 * No method computes anything; totalPrice, savings and the discount figures are stored exactly as
 * passed, so changing price or quantity afterwards does not update them.
 */
package the.pixel.factory.app.Models;

import java.io.Serializable;

public class Orders implements Serializable {

    /**
     * description is not a parameter of any constructor; it stays null until setDescription or a
     * direct assignment.
     */
    public String name, description, instructions, item_type, category, id, customisation, batch_id, print_area;
    public int quantity, status, tod, gst, vat;
    /**
     * Eight independent doubles with none derived from another; for example totalPrice stays 0.0
     * under the first and third constructors whatever price and quantity hold.
     */
    public double price, optionPrice, originalPrice, originalOptionPrice, totalPrice, discountPercentage, discountValue, savings;
    /**
     * isSingleItem shares its name with the accessor isSingleItem(); Java keeps field and method
     * names apart, so both compile, and the field is set only by the second constructor,
     * setSingleItem or direct assignment.
     */
    public boolean isSingleItem, specialItem, freeItem, drinks, recommended;

    /**
     * Basic constructor that includes status: sets name, pricing, customisation, category, type,
     * id, status and the two tax ints, leaving batch_id, print_area and description null, every
     * flag false, and tod, totalPrice, savings and the original prices 0.
     */
    public Orders(String name, double price, int quantity, String instructions, double optionPrice, String customisation, String category, String item_type, String id, int status, int gst, int vat) {
        this.name = name;
        this.price = price;
        this.quantity = quantity;
        this.instructions = instructions;
        this.optionPrice = optionPrice;
        this.customisation = customisation;
        this.category = category;
        this.item_type = item_type;
        this.id = id;
        this.status = status;
        this.gst = gst;
        this.vat = vat;
    }

    /**
     * Takes the first constructor's ten leading parameters, then single-item, batch and discount
     * data. drinks, recommended and print_area are not among its parameters, so they stay false,
     * false and null.
     */
    public Orders(String name, double price, int quantity, String instructions, double optionPrice, String customisation, String category, String item_type, String id, int status, boolean isSingle, String batch_id, int gst, int vat, boolean specialItem, double originalPrice, double originalOptionPrice, double totalPrice, int tod, double discountPercentage, double discountValue, double savings, boolean freeItem) {
        this.name = name;
        this.price = price;
        this.quantity = quantity;
        this.instructions = instructions;
        this.optionPrice = optionPrice;
        this.customisation = customisation;
        this.category = category;
        this.item_type = item_type;
        this.id = id;
        this.status = status;
        // The parameter is named isSingle, so the field needs no this. qualifier here.
        isSingleItem = isSingle;
        this.batch_id = batch_id;
        this.gst = gst;
        this.vat = vat;
        this.specialItem = specialItem;
        this.originalPrice = originalPrice;
        this.originalOptionPrice = originalOptionPrice;
        this.totalPrice = totalPrice;
        this.tod = tod;
        this.discountPercentage = discountPercentage;
        this.discountValue = discountValue;
        this.savings = savings;
        this.freeItem = freeItem;
    }

    /**
     * Takes id first, unlike the first two constructors, which take it after item_type; id and
     * name are both Strings, so swapping them at a call site compiles and stores each in the
     * other's field. status is not a parameter and stays 0.
     */
    public Orders(String id, String name, double price, int quantity, String instructions, double optionPrice, String customisation, String category, String item_type, int gst, int vat) {
        this.name = name;
        this.price = price;
        this.quantity = quantity;
        this.instructions = instructions;
        this.optionPrice = optionPrice;
        this.customisation = customisation;
        this.category = category;
        this.item_type = item_type;
        this.id = id;
        this.gst = gst;
        this.vat = vat;
    }

    /**
     * Longest form: the third constructor's eleven leading parameters followed by discount data,
     * the drinks, freeItem and recommended flags and print_area. It sets neither status,
     * isSingleItem nor batch_id, so they stay 0, false and null. drinks, freeItem and recommended
     * are three adjacent booleans, so their order at a call site must match exactly.
     */
    public Orders(String id, String name, double price, int quantity, String instructions, double optionPrice, String customisation, String category, String item_type, int gst, int vat, boolean specialItem, double originalPrice, double originalOptionPrice, double totalPrice, int tod, double discountPercentage, double discountValue, double savings, boolean drinks, boolean freeItem, boolean recommended, String print_area) {
        this.name = name;
        this.price = price;
        this.quantity = quantity;
        this.instructions = instructions;
        this.optionPrice = optionPrice;
        this.customisation = customisation;
        this.category = category;
        this.item_type = item_type;
        this.id = id;
        this.gst = gst;
        this.vat = vat;
        this.specialItem = specialItem;
        this.originalPrice = originalPrice;
        this.originalOptionPrice = originalOptionPrice;
        this.totalPrice = totalPrice;
        this.tod = tod;
        this.discountPercentage = discountPercentage;
        this.discountValue = discountValue;
        this.savings = savings;
        this.drinks = drinks;
        this.freeItem = freeItem;
        this.recommended = recommended;
        this.print_area = print_area;
    }

    /**
     * Leaves every field at its default, for code that fills the object through setters or direct
     * assignment.
     */
    public Orders() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }

    public boolean isSingleItem() {
        return isSingleItem;
    }

    public void setSingleItem(boolean singleItem) {
        isSingleItem = singleItem;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomisation() {
        return customisation;
    }

    public void setCustomisation(String customisation) {
        this.customisation = customisation;
    }

    public double getOptionPrice() {
        return optionPrice;
    }

    public void setOptionPrice(double optionPrice) {
        this.optionPrice = optionPrice;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getGst() {
        return gst;
    }

    public void setGst(int gst) {
        this.gst = gst;
    }

    public int getVat() {
        return vat;
    }

    public void setVat(int vat) {
        this.vat = vat;
    }

    public boolean isSpecialItem() {
        return specialItem;
    }

    public void setSpecialItem(boolean specialItem) {
        this.specialItem = specialItem;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public double getOriginalOptionPrice() {
        return originalOptionPrice;
    }

    public void setOriginalOptionPrice(double originalOptionPrice) {
        this.originalOptionPrice = originalOptionPrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getTod() {
        return tod;
    }

    public void setTod(int tod) {
        this.tod = tod;
    }

    public double getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public double getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(double discountValue) {
        this.discountValue = discountValue;
    }

    public double getSavings() {
        return savings;
    }

    public void setSavings(double savings) {
        this.savings = savings;
    }

    public boolean isDrinks() {
        return drinks;
    }

    public void setDrinks(boolean drinks) {
        this.drinks = drinks;
    }

    public boolean isFreeItem() {
        return freeItem;
    }

    public void setFreeItem(boolean freeItem) {
        this.freeItem = freeItem;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public String getPrint_area() {
        return print_area;
    }

    public void setPrint_area(String print_area) {
        this.print_area = print_area;
    }
}
