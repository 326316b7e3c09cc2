/*
 * Carries one item's data as a bag of fields: name, double price, quantity, description,
 * instructions, three category fields, Customisation groups, AR and model links, the ints gst,
 * vat, rating and nor, discount settings, and a set of boolean tags. An instance can also wrap a
 * list of other Items through itemsList. Five constructors fill different subsets, and each leaves
 * the fields it does not take at their Java defaults. The two largest constructors differ only in
 * whether they accept selected or print_area. Every field has accessors, and the package-private
 * fields can be reached outside this package only through them.
 */
package the.pixel.factory.app.Models;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class's members, and changing
 * fields or methods makes earlier serialized Items unreadable. Serializing an instance also writes
 * every Items in its itemsList, recursively.
 */
public class Items implements Serializable {
    /**
     * Three category fields coexist: category and category_idnew are Strings, and category_id is
     * an int. The 21-argument constructor fills the two String fields and leaves category_id at 0.
     */
    public String name,description,instructions,category,url,item_type,android_model_url,category_idnew
            ,customisation;
    public List<Customisation> c;
    /**
     * No constructor takes hasCustomisation or the customisation text, so they change only through
     * their setters or direct field writes.
     */
    public boolean AR,hasCustomisation;
    /**
     * No constructor takes view_more, so it stays false until setView_more is called.
     */
    boolean view_more;
    public List<Items> itemsList;
    /**
     * price and optionprice are doubles here, while Cart keeps price as a String and optionprice
     * as an int, so moving values between the two classes needs a conversion in each direction.
     */
    public double price,optionprice;
    public int quantity,category_id;
    public int gst,vat,rating,nor;
    /**
     * These fields and those below, up to selected, are package-private, so code in other packages
     * must use the accessors.
     */
    int discountPercentage,tod;
    /**
     * discountValue is a double, unlike discountPercentage beside it and unlike the int
     * discountValue in Category.
     */
    double discountValue;
    boolean specialDiscount;
    boolean jain,chefs_special,gluten_free,vegan,best_seller,seasonal,drinks,recommended;
    String print_area;
    String id;
    /**
     * Only the constructor whose last parameter is recommended, or setSelected, sets this field;
     * the other constructors leave it false.
     */
    boolean selected;
    public int position3dmodel,position3dcategory;

    /**
     * Only itemsList is filled, so name is null, price is 0.0 and every flag is false.
     */
    public Items(List<Items> itemsList){
        this.itemsList = itemsList;
    }

    /**
     * Sets id, name, price and quantity only. c, description and the other strings stay null,
     * every flag stays false, and both position fields stay 0.
     */
    public Items(String id,String name, double price, int quantity){
        this.name = name;
        this.price = price;
        this.quantity =quantity;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * This 21-argument constructor leaves category_id, item_type, android_model_url, selected,
     * print_area and every tag from jain to recommended at their defaults.
     */
    public Items(int position3dmodel,int position3dcategory,
                 String id,String name, double price, String description, int quantity,
                 String instructions, String category,
                 List<Customisation> c, boolean AR, String url, String category_idnew, int gst,
                 int vat, int rating, int nor, int discountPercentage, double discountValue, boolean specialDiscount, int tod) {
        this.name = name;
        this.price = price;
        this.description = description;
        this.quantity = quantity;
        this.instructions = instructions;
        this.category = category;
        this.c = c;
        this.AR = AR;
        this.url = url;
        this.id=id;
        this.category_idnew = category_idnew;
        this.gst = gst;
        this.vat = vat;
        this.rating = rating;
        this.nor = nor;
        this.discountPercentage = discountPercentage;
        this.discountValue = discountValue;
        this.specialDiscount = specialDiscount;
        this.tod = tod;
        this.position3dmodel = position3dmodel;
        this.position3dcategory = position3dcategory;
    }

    /**
     * This 33-argument overload and the one below share their first 24 parameters. The last
     * parameter tells them apart: here it is the String print_area, below it is the boolean
     * recommended. A call ending in a String resolves here and leaves selected false.
     */
    public Items(int position3dmodel,int position3dcategory,
                 String id,String name, double price, String description, int quantity,
                 String instructions, String category,
                 List<Customisation> c, boolean AR, String url,
                 int category_id,String item_type,String android_model_url,String category_idnew, int gst,
                 int vat, int rating, int nor, int discountPercentage, double discountValue, boolean specialDiscount,
                 int tod,boolean jain, boolean chefs_special,boolean gluten_free,boolean vegan,boolean best_seller
            ,boolean seasonal,boolean drinks,boolean recommended,String print_area) {
        this.name = name;
        this.price = price;
        this.description = description;
        this.quantity = quantity;
        this.instructions = instructions;
        this.category = category;
        this.c = c;
        this.AR = AR;
        this.url = url;
        this.category_id = category_id;
        this.item_type = item_type;
        this.android_model_url = android_model_url;
        this.id=id;
        this.category_idnew = category_idnew;
        this.gst = gst;
        this.vat = vat;
        this.rating = rating;
        this.nor = nor;
        this.discountPercentage = discountPercentage;
        this.discountValue = discountValue;
        this.specialDiscount = specialDiscount;
        this.tod = tod;
        this.position3dmodel = position3dmodel;
        this.position3dcategory = position3dcategory;
        this.jain = jain;
        this.chefs_special = chefs_special;
        this.gluten_free = gluten_free;
        this.vegan = vegan;
        this.best_seller = best_seller;
        this.seasonal = seasonal;
        this.drinks = drinks;
        this.recommended = recommended;
        this.print_area = print_area;
    }

    /**
     * Here selected is the 25th argument, right after tod, so each tag from jain onward sits one
     * place later than in the overload above. If a call is moved between the two overloads without
     * inserting selected, every flag shifts; for example, the value meant for jain lands in
     * selected. print_area is not taken and stays null.
     */
    public Items(int position3dmodel,int position3dcategory,
                 String id,String name, double price, String description, int quantity,
                 String instructions, String category,
                 List<Customisation> c, boolean AR,
                 String url, int category_id,
                 String item_type, String android_model_url, String category_idnew, int gst,
                 int vat, int rating, int nor, int discountPercentage, double discountValue,
                 boolean specialDiscount, int tod, boolean selected, boolean jain, boolean chefs_special,
                 boolean gluten_free, boolean vegan, boolean best_seller
            ,boolean seasonal,boolean drinks,boolean recommended) {
        this.name = name;
        this.price = price;
        this.description = description;
        this.quantity = quantity;
        this.instructions = instructions;
        this.category = category;
        this.c = c;
        this.AR = AR;
        this.url = url;
        this.category_id = category_id;
        this.item_type = item_type;
        this.android_model_url = android_model_url;
        this.id=id;
        this.category_idnew = category_idnew;
        this.gst = gst;
        this.vat = vat;
        this.rating = rating;
        this.nor = nor;
        this.discountPercentage = discountPercentage;
        this.discountValue = discountValue;
        this.specialDiscount = specialDiscount;
        this.tod = tod;
        this.position3dmodel = position3dmodel;
        this.position3dcategory = position3dcategory;
        this.selected = selected;
        this.jain = jain;
        this.chefs_special = chefs_special;
        this.gluten_free = gluten_free;
        this.vegan = vegan;
        this.best_seller = best_seller;
        this.seasonal = seasonal;
        this.drinks = drinks;
        this.recommended = recommended;
    }

    public String getCategory_idnew() {
        return category_idnew;
    }

    public void setCategory_idnew(String category_idnew) {
        this.category_idnew = category_idnew;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<Customisation> getC() {
        return c;
    }

    /**
     * The given list reference is stored without a copy, and null is accepted, which leaves the
     * item with no customisation groups.
     */
    public void setC(List<Customisation> c) {
        this.c = c;
    }

    /**
     * getAR and isAR further down both return this same AR field.
     */
    public boolean getAR() {
        return AR;
    }

    public void setAR(boolean AR) {
        this.AR = AR;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Always returns a double, even though one setter takes an int.
     */
    public double getOptionprice() {
        return optionprice;
    }

    /**
     * The int overload widens its argument, so setOptionprice(40) stores 40.0. A call with an int
     * value resolves here and one with a double resolves to the overload further down; both write
     * the same field.
     */
    public void setOptionprice(int optionprice) {
        this.optionprice = optionprice;
    }

    public boolean isHasCustomisation() {
        return hasCustomisation;
    }

    public void setHasCustomisation(boolean hasCustomisation) {
        this.hasCustomisation = hasCustomisation;
    }

    public String getCustomisation() {
        return customisation;
    }

    public void setCustomisation(String customisation) {
        this.customisation = customisation;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getAndroid_model_url() {
        return android_model_url;
    }

    public void setAndroid_model_url(String android_model_url) {
        this.android_model_url = android_model_url;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public boolean isAR() {
        return AR;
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

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getNor() {
        return nor;
    }

    public void setNor(int nor) {
        this.nor = nor;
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

    public boolean isSpecialDiscount() {
        return specialDiscount;
    }

    public void setSpecialDiscount(boolean specialDiscount) {
        this.specialDiscount = specialDiscount;
    }

    public int getTod() {
        return tod;
    }

    public void setTod(int tod) {
        this.tod = tod;
    }

    public int getPosition3dmodel() {
        return position3dmodel;
    }

    public void setPosition3dmodel(int position3dmodel) {
        this.position3dmodel = position3dmodel;
    }

    /**
     * This overload keeps fractional option prices, such as 12.5, that the int overload above
     * cannot receive.
     */
    public void setOptionprice(double optionprice) {
        this.optionprice = optionprice;
    }

    public int getPosition3dcategory() {
        return position3dcategory;
    }

    public void setPosition3dcategory(int position3dcategory) {
        this.position3dcategory = position3dcategory;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isGluten_free() {
        return gluten_free;
    }

    public void setGluten_free(boolean gluten_free) {
        this.gluten_free = gluten_free;
    }

    public boolean isVegan() {
        return vegan;
    }

    public void setVegan(boolean vegan) {
        this.vegan = vegan;
    }

    public boolean isJain() {
        return jain;
    }

    public void setJain(boolean jain) {
        this.jain = jain;
    }

    public boolean isBest_seller() {
        return best_seller;
    }

    public void setBest_seller(boolean best_seller) {
        this.best_seller = best_seller;
    }

    public boolean isChefs_special() {
        return chefs_special;
    }

    public void setChefs_special(boolean chefs_special) {
        this.chefs_special = chefs_special;
    }

    public boolean isSeasonal() {
        return seasonal;
    }

    public void setSeasonal(boolean seasonal) {
        this.seasonal = seasonal;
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

    /**
     * Returns the stored list itself, so a caller who changes it also changes this item's
     * contents.
     */
    public List<Items> getItemsList() {
        return itemsList;
    }

    public void setItemsList(List<Items> itemsList) {
        this.itemsList = itemsList;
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
