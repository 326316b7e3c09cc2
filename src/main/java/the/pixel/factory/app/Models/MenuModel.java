/*
 * Holds one menu item as a plain Serializable data bean: each field is stored exactly as passed to
 * the all-field constructor or a setter, and each getter returns the stored value with no
 * computation, validation or copying. Prices, discount figures and tax integers sit side by side
 * without being derived from one another, so any total or discounted price has to be worked out
 * outside this class. The two ways to fill an instance are the no-argument constructor followed by
 * setters, or the positional constructor; nothing here requires one call order over another.
 */
package the.pixel.factory.app.Models;

import java.io.Serializable;
import java.util.List;

public class MenuModel implements Serializable {

    /**
     * Private flags that start as false under the no-argument constructor, so an item built that
     * way reads as not AR, not vegan, not live and so on until each setter is called.
     */
    private boolean AR, Best_seller, Chefs_special, Gluten_free, Live,  Seasonal, Vegan , view_more, drinks, SpecialDiscount;
    private String id, Description, Name, item_image, item_type, model_android, model_ios;
    /**
     * Price, AcPrice and optionprice are independent doubles: setting one never changes another.
     */
    private double rating, Price, AcPrice;
    private int gst, nor, serving_time, vat, tod, quantity;
    private boolean Jain;
    /**
     * No access modifier, so these two are package-private: code in the.pixel.factory.app.Models
     * can read and assign them directly, while other packages must use the accessors.
     * discountPercentage is an int here but a double in Orders, so an int such as 15 passed across
     * widens to 15.0.
     */
    int discountPercentage;
    double discountValue;

    /**
     * Leaves every reference, including c and all Strings, null and every number 0, so code
     * reading an instance built this way must allow for null.
     */
    public MenuModel() {}

    /**
     * Returns the list reference itself, so adding to or removing from the returned list alters
     * this item's customisations.
     */
    public List<Customisation> getC() {
        return c;
    }

    public void setC(List<Customisation> c) {
        this.c = c;
    }

    /**
     * Public list field, reachable directly as well as through getC and setC. Default
     * serialization writes this list and its elements with the item, so writing the item fails
     * with NotSerializableException if the list or any element is not Serializable.
     */
    public List<Customisation> c;

    /**
     * Positional constructor taking all 36 values in an order that follows neither the field
     * declarations nor any grouping. Several runs share a type (best_seller and chefs_special;
     * Jain, view_more, drinks and SpecialDiscount; customisation, instruction and category), so
     * swapping neighbours still compiles and silently stores values in the wrong fields; match
     * call sites to this signature argument by argument.
     */
    public MenuModel(List<Customisation> c,String id, boolean AR, double AcPrice, boolean best_seller, boolean chefs_special, String description, boolean gluten_free, boolean live, String name, double price, boolean seasonal, boolean vegan, int gst, String item_image, String item_type, String model_android, String model_ios, int nor, double rating, int serving_time, int vat, boolean Jain, boolean view_more, boolean drinks, boolean SpecialDiscount, int tod, int quantity, int discountPercentage, double discountValue, String customisation,String instruction, String category, int category_id, String item_category_id, double optionprice) {
        // Stores the caller's list reference, not a copy, so later changes to that list show up in
        // this item.
        this.c = c;
        this.id=id;
        this.AR = AR;
        this.AcPrice = AcPrice;
        this.Best_seller = best_seller;
        this.Chefs_special = chefs_special;
        this.Description = description;
        this.Gluten_free = gluten_free;
        this.Live = live;
        this.Name = name;
        this.Price = price;
        this.Seasonal = seasonal;
        this.Vegan = vegan;
        this.gst = gst;
        this.item_image = item_image;
        this.item_type = item_type;
        this.model_android = model_android;
        this.model_ios = model_ios;
        this.nor = nor;
        this.rating = rating;
        this.serving_time = serving_time;
        this.vat = vat;
        this.Jain = Jain;
        this.view_more = view_more;
        this.drinks = drinks;
        this.SpecialDiscount = SpecialDiscount;
        this.tod = tod;
        this.quantity = quantity;
        this.discountPercentage = discountPercentage;
        this.discountValue = discountValue;
        this.customisation = customisation;
        this.instruction = instruction;
        this.category = category;
        this.category_id = category_id;
        this.item_category_id = item_category_id;
        this.optionprice = optionprice;
    }

    public boolean isAR() {
        return AR;
    }

    public void setAR(boolean AR) {
        this.AR = AR;
    }

    public double getAcPrice() {
        return AcPrice;
    }

    /**
     * Assigns without this. because the parameter acPrice differs in case from the field AcPrice;
     * the setters of the other capitalised fields rely on the same difference.
     */
    public void setAcPrice(double acPrice) {
        AcPrice = acPrice;
    }

    public boolean isBest_seller() {
        return Best_seller;
    }

    public void setBest_seller(boolean best_seller) {
        Best_seller = best_seller;
    }

    public boolean isChefs_special() {
        return Chefs_special;
    }

    public void setChefs_special(boolean chefs_special) {
        Chefs_special = chefs_special;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public boolean isGluten_free() {
        return Gluten_free;
    }

    public void setGluten_free(boolean gluten_free) {
        Gluten_free = gluten_free;
    }

    public boolean isLive() {
        return Live;
    }

    public void setLive(boolean live) {
        Live = live;
    }


    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public boolean isSeasonal() {
        return Seasonal;
    }

    public void setSeasonal(boolean seasonal) {
        Seasonal = seasonal;
    }

    public boolean isVegan() {
        return Vegan;
    }

    public void setVegan(boolean vegan) {
        Vegan = vegan;
    }

    public int getGst() {
        return gst;
    }

    public void setGst(int gst) {
        this.gst = gst;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItem_image() {
        return item_image;
    }

    public void setItem_image(String item_image) {
        this.item_image = item_image;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getModel_android() {
        return model_android;
    }

    public void setModel_android(String model_android) {
        this.model_android = model_android;
    }

    public String getModel_ios() {
        return model_ios;
    }

    public void setModel_ios(String model_ios) {
        this.model_ios = model_ios;
    }

    public int getNor() {
        return nor;
    }

    public void setNor(int nor) {
        this.nor = nor;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public int getServing_time() {
        return serving_time;
    }

    public void setServing_time(int serving_time) {
        this.serving_time = serving_time;
    }

    public int getVat() {
        return vat;
    }

    public void setVat(int vat) {
        this.vat = vat;
    }


    public boolean isJain() {
        return Jain;
    }

    public void setJain(boolean jain) {
        Jain = jain;
    }

    public boolean isView_more() {
        return view_more;
    }

    public void setView_more(boolean view_more) {
        this.view_more = view_more;
    }

    public boolean isDrinks() {
        return drinks;
    }

    public void setDrinks(boolean drinks) {
        this.drinks = drinks;
    }

    public boolean isSpecialDiscount() {
        return SpecialDiscount;
    }

    public void setSpecialDiscount(boolean specialDiscount) {
        SpecialDiscount = specialDiscount;
    }

    public int getTod() {
        return tod;
    }

    public void setTod(int tod) {
        this.tod = tod;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(int discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public double getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(double discountValue) {
        this.discountValue = discountValue;
    }

    /**
     * Public fields declared among the accessors; like c, they can be assigned directly, bypassing
     * the setters.
     */
    public String customisation;
    public String instruction;

    public String getCustomisation() {
        return customisation;
    }

    public void setCustomisation(String customisation) {
        this.customisation = customisation;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String category;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Two separate category identifiers: category_id is an int and item_category_id a String, and
     * neither is kept in step with the other or with category.
     */
    public int category_id;

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String item_category_id;

    public String getItem_category_id() {
        return item_category_id;
    }

    public void setItem_category_id(String item_category_id) {
        this.item_category_id = item_category_id;
    }

    public double optionprice;

    public double getOptionprice() {
        return optionprice;
    }

    public void setOptionprice(double optionprice) {
        this.optionprice = optionprice;
    }
}
