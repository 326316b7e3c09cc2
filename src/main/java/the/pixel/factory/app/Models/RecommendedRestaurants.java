/*
 * Carries the summary data for one restaurant entry as a Serializable bean: text details, an image
 * list, discount and distance values, and display flags. Values arrive through the single
 * positional constructor or the setters and come back unchanged from the getters; nothing is
 * computed or checked.
 */
package the.pixel.factory.app.Models;

import java.io.Serializable;
import java.util.List;

public class RecommendedRestaurants implements Serializable {
    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Private fields, mixed with public ones declared below that callers can also assign directly.
     */
    private String image,Location,Name,Cuisines;
    private int id,mov,mdv;
    /**
     * Kept as a String rather than a number, so it is stored and returned as text with no numeric
     * check.
     */
    private String discountPercentage;
    private boolean hasDiscount,comingSoon;
    private double distance;
    private String discountType;
    public String best_discount, restaurant_category;
    /**
     * rating is an int in this class, so a fractional value cannot be held here, unlike the double
     * rating in MenuModel.
     */
    public int costForTwo, nor, rating;
    public String logo;
    public boolean loyalty;

    public int getCostForTwo() {
        return costForTwo;
    }

    public void setCostForTwo(int costForTwo) {
        this.costForTwo = costForTwo;
    }

    /**
     * AR has no setter; it is filled by the constructor or by assigning the public field declared
     * below.
     */
    public boolean isAR() {
        return AR;
    }

    public boolean AR;

    public boolean isLoyalty() {
        return loyalty;
    }

    public void setLoyalty(boolean loyalty) {
        this.loyalty = loyalty;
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

    private List<String> imagelist;

    /**
     * Positional constructor with 20 parameters in an order that differs from the field order; the
     * cft argument is stored in costForTwo. Runs of the same type, such as cuisines, location,
     * name and logo, or mov and mdv, still compile when swapped, so call sites must follow this
     * order exactly.
     */
    public RecommendedRestaurants(String cuisines, String location, String name, String logo, List<String> imagelist, int id, boolean hasDiscount, String discountPercentage, boolean comingSoon, double distance, int mov, int mdv, String discoutType, String best_discount, String restaurant_category, boolean AR, int cft, int nor, int rating, boolean loyalty) {
        this.Cuisines = cuisines;
        this.Location = location;
        this.Name = name;
        // Stores the caller's list reference, so later changes to that list appear through
        // getImage and getImagelist.
        this.imagelist = imagelist;
        this.id = id;
        this.hasDiscount = hasDiscount;
        this.discountPercentage = discountPercentage;
        this.comingSoon = comingSoon;
        this.distance = distance;
        this.mov = mov;
        this.mdv = mdv;
        this.discountType = discoutType;
        this.best_discount = best_discount;
        this.restaurant_category = restaurant_category;
        this.AR = AR;
        this.costForTwo = cft;
        this.logo = logo;
        this.nor = nor;
        this.rating = rating;
        this.loyalty = loyalty;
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
     * Returns imagelist, the same list as getImagelist; setImage(List) and setImagelist likewise
     * both write that one field.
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

    public void setImage(String image) {
        this.image = image;
    }

    public List<String> getImagelist() {
        return imagelist;
    }

    public void setImagelist(List<String> imagelist) {
        this.imagelist = imagelist;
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
}
