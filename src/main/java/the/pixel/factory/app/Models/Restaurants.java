/*
 * Serializable data holder for one restaurant listing, filled in one go by the long constructor
 * and then read or replaced field by field through getters, setters or the public fields directly.
 * No method computes or checks anything; each accessor only reads or writes its own field.
 * getImage and setImage(List) use the same imagelist field as getImagelist and setImagelist, while
 * setImage(String) writes the separate image field.
 */
package the.pixel.factory.app.Models;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field, so any object stored in imagelist must
 * itself be serializable or writing the restaurant fails at runtime.
 */
public class Restaurants implements Serializable {
    /**
     * The constructor never sets image, so it stays null until setImage(String) is called.
     */
    private String Cuisines, Location, Name, image;
    /**
     * Holds whatever list reference was passed in, not a copy, so later changes the caller makes
     * to that list show up here too.
     */
    private List<String> imagelist;
    private int id, mov, mdv;
    private boolean hasDiscount, comingSoon;
    /**
     * discountPercentage is a String, separate from the double discount_percentage below; each is
     * set from its own constructor argument and neither is derived from the other.
     */
    private String discountPercentage, discountType;
    private double distance;
    public String best_discount, restaurant_category;

    /**
     * These public fields have getters and setters as well, but any class can also assign them
     * directly and bypass the setters.
     */
    public boolean AR;
    public int costForTwo;
    public String logo;
    public double rating;
    public int nor;
    //personalization attributes
    public int loyalty_points;
    public boolean loyalty;
    public boolean special_discount;
    public double discount_percentage;
    public boolean coupon_block;
    public String discount_tag;


    public int getCostForTwo() {
        return costForTwo;
    }

    public void setCostForTwo(int costForTwo) {
        this.costForTwo = costForTwo;
    }

    public boolean isAR() {
        return AR;
    }

    public void setAR(boolean AR) {
        this.AR = AR;
    }


    public int getMov() {
        return mov;
    }

    public void setMov(int mov) {
        this.mov = mov;
    }

    public int getMdv() {
        return mdv;
    }

    public void setMdv(int mdv) {
        this.mdv = mdv;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Arguments are positional and many share a type, so a swapped pair (for example mov and mdv,
     * or loyalty and special_discount) compiles silently; logo is the fourth argument even though
     * its field is declared further down.
     */
    public Restaurants(String cuisines, String location, String name, String logo, List<String> imagelist, int id, boolean hasDiscount, String discountPercentage, boolean comingSoon, double distance, int mov, int mdv, String discoutType, String best_discount, String restaurant_category, boolean AR, int cft, double rating, int nor, int loyalty_points, boolean loyalty, boolean special_discount, double discount_percentage, boolean coupon_block, String discount_tag) {

        Cuisines = cuisines;
        Location = location;
        Name = name;
        this.imagelist = imagelist;
        this.id = id;
        this.hasDiscount = hasDiscount;
        this.discountPercentage = discountPercentage;
        this.comingSoon = comingSoon;
        this.distance = distance;
        this.mov = mov;
        this.mdv = mdv;
        // The parameter spelled discoutType is what fills discountType.
        this.discountType = discoutType;
        this.best_discount = best_discount;
        this.restaurant_category = restaurant_category;
        this.AR = AR;
        // cft is the value kept as costForTwo.
        this.costForTwo = cft;
        this.logo = logo;
        this.rating = rating;
        this.nor = nor;
        this.loyalty_points = loyalty_points;
        this.loyalty = loyalty;
        this.special_discount = special_discount;
        this.discount_percentage = discount_percentage;
        this.coupon_block = coupon_block;
        this.discount_tag = discount_tag;

    }


    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCuisines() {
        return Cuisines;
    }

    public void setCuisines(String cuisines) {
        Cuisines = cuisines;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Returns the same list object as getImagelist.
     */
    public List<String> getImage() {
        return imagelist;
    }

    public void setImage(List<String> imagelist) {
        this.imagelist = imagelist;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isHasDiscount() {
        return hasDiscount;
    }

    public void setHasDiscount(boolean hasDiscount) {
        this.hasDiscount = hasDiscount;
    }

    public String getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(String discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public boolean isComingSoon() {
        return comingSoon;
    }

    public void setComingSoon(boolean comingSoon) {
        this.comingSoon = comingSoon;
    }

    public String getBest_discount() {
        return best_discount;
    }

    public void setBest_discount(String best_discount) {
        this.best_discount = best_discount;
    }

    public String getRestaurant_category() {
        return restaurant_category;
    }

    public void setRestaurant_category(String restaurant_category) {
        this.restaurant_category = restaurant_category;
    }

    /**
     * Overload chosen by argument type: a String lands in image, while setImage(List) replaces
     * imagelist.
     */
    public void setImage(String image) {
        this.image = image;
    }
    public List<String> getImagelist() {
        return imagelist;
    }

    public void setImagelist(List<String> imagelist) {
        this.imagelist = imagelist;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public int getNor() {
        return nor;
    }

    public void setNor(int nor) {
        this.nor = nor;
    }

    public int getLoyalty_points() {
        return loyalty_points;
    }

    public void setLoyalty_points(int loyalty_points) {
        this.loyalty_points = loyalty_points;
    }

    public boolean isLoyalty() {
        return loyalty;
    }

    public void setLoyalty(boolean loyalty) {
        this.loyalty = loyalty;
    }

    public boolean isSpecial_discount() {
        return special_discount;
    }

    public void setSpecial_discount(boolean special_discount) {
        this.special_discount = special_discount;
    }

    public double getDiscount_percentage() {
        return discount_percentage;
    }

    public void setDiscount_percentage(double discount_percentage) {
        this.discount_percentage = discount_percentage;
    }

    public boolean isCoupon_block() {
        return coupon_block;
    }

    public void setCoupon_block(boolean coupon_block) {
        this.coupon_block = coupon_block;
    }

    public String getDiscount_tag() {
        return discount_tag;
    }

    public void setDiscount_tag(String discount_tag) {
        this.discount_tag = discount_tag;
    }
}
