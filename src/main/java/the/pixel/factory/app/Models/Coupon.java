/*
 * Holds one coupon's data: its code, a description, availability, a quantity, a secondary
 * description and a reason string, plus mov and discount_type, which only their setters change.
 * The six-argument constructor fills the display fields. The three-argument one sets just the
 * code, description and quantity, leaving isAvailable false and sub_description and reason null.
 */
package the.pixel.factory.app.Models;

import java.io.Serializable;

public class Coupon implements Serializable {
    private String CouponCode,description;
    private int mov;
    private String discount_type;
    private boolean isAvailable;
    private int quantity;
    private String reason;

    public String getSub_description() {
        return sub_description;
    }

    public void setSub_description(String sub_description) {
        this.sub_description = sub_description;
    }

    /**
     * This field is declared after its accessors. Every method of the class can use an instance
     * field wherever it is declared, so this placement has no effect.
     */
    private String sub_description;

    public String getDiscount_type() {
        return discount_type;
    }

    public void setDiscount_type(String discount_type) {
        this.discount_type = discount_type;
    }

    public int getMov() {
        return mov;
    }

    public void setMov(int mov) {
        this.mov = mov;
    }

    public Coupon(String couponCode, String description, boolean isAvailable, int quantity,
                  String sub_description,
                  String reason) {
        // The field CouponCode and the parameter couponCode differ in case, so this assignment
        // reaches the field without needing this.
        CouponCode = couponCode;
        this.description = description;
        this.isAvailable = isAvailable;
        this.quantity = quantity;
        this.sub_description = sub_description;
        this.reason = reason;
    }

    public Coupon(String couponCode, String description, int quantity) {
        CouponCode = couponCode;
        this.description = description;
        this.quantity = quantity;
    }

    public String getCouponCode() {
        return CouponCode;
    }

    public void setCouponCode(String couponCode) {
        CouponCode = couponCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
