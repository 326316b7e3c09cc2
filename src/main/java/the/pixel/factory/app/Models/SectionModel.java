/*
 * Holds one labelled group of Items along with its display flags, discount figures and tod marker.
 * A section is always created expanded and changes state only through setExapanded. Fields without
 * a modifier are package-private, so other classes in this package can read and write them without
 * the accessors.
 */
package the.pixel.factory.app.Models;

import java.util.List;

public class SectionModel {
    private String sectionLabel;
    /**
     * Public, and getItemArrayList returns this same reference, so edits made through either path
     * affect the one list.
     */
    public List<Items> itemsList;
    boolean isRecommended;
    boolean itemdecoration;
    /**
     * The whole-number percentage and the double discountValue are stored independently; nothing
     * in this class works one out from the other.
     */
    int discountPercentage;
    double discountValue;
    boolean specialDiscount;
    boolean isExapanded;
    int tod;// decides if this section belong to one of the TOD or default items

    public boolean isExapanded() {
        return isExapanded;
    }

    public void setExapanded(boolean exapanded) {
        isExapanded = exapanded;
    }


    public SectionModel(String sectionLabel, List<Items> itemsList, boolean isRecommended, boolean itemdecoration, int discountPercentage, double discountValue, boolean specialDiscount, int tod) {
        this.sectionLabel = sectionLabel;
        this.itemsList = itemsList;
        this.isRecommended = isRecommended;
        this.itemdecoration = itemdecoration;
        this.discountPercentage = discountPercentage;
        this.discountValue = discountValue;
        this.specialDiscount = specialDiscount;
        // The constructor takes no expansion argument, so every new section starts expanded
        // regardless of its other flags.
        this.isExapanded = true;
        this.tod = tod;
    }

    public String getSectionLabel() {
        return sectionLabel;
    }

    public void setSectionLabel(String sectionLabel) {
        this.sectionLabel = sectionLabel;
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<Items> getItemArrayList() {
        return itemsList;
    }

    public void setItemsList(List<Items> itemsList) {
        this.itemsList = itemsList;
    }

    public boolean isRecommended() {
        return isRecommended;
    }

    public void setRecommended(boolean recommended) {
        isRecommended = recommended;
    }

    public boolean isItemdecoration() {
        return itemdecoration;
    }

    public void setItemdecoration(boolean itemdecoration) {
        this.itemdecoration = itemdecoration;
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
}
