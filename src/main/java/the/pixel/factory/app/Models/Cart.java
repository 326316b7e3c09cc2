/*
 * Holds one cart entry as plain data: a name, a price kept as text, a quantity, and optionally a
 * description, instructions, a category number, a jain flag and the chosen Customisation groups.
 * Four constructors fill nested subsets of these fields, and any field a constructor omits keeps
 * its Java default (null, false or 0) until a setter or direct field write changes it. The
 * customisation text, hasCustomisation and optionprice are taken by no constructor.
 */
package the.pixel.factory.app.Models;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class's members. Adding, removing
 * or retyping members changes that value, and Cart objects written before the change can then no
 * longer be deserialized.
 */
public class Cart implements Serializable {
    public String name;
    public String price;
    public String description;
    public String instructions;
    public String customisation;
    public boolean jain;
    public boolean hasCustomisation;
    /**
     * optionprice is an int here, while Items stores it as a double, so copying an Items value
     * into a Cart needs a narrowing cast.
     */
    public int quantity,category,optionprice;
    /**
     * Stays null unless the eight-argument constructor or setC supplies a list; the reference is
     * stored as given, so later changes to that list show through this Cart.
     */
    public List<Customisation> c;

    public int getOptionprice() {
        return optionprice;
    }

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

    /**
     * Only name, price and quantity are set; category is 0, jain is false, and description,
     * instructions and c stay null.
     */
    public Cart(String name, String price, int quantity){
        this.name = name;
        this.price = price;
        this.quantity = quantity;
    }

    public List<Customisation> getC() {
        return c;
    }

    public void setC(List<Customisation> c) {
        this.c = c;
    }

    /**
     * This is the only constructor that sets c; the two overloads below repeat its assignments,
     * first without c and then without category as well.
     */
    public Cart(String name, String price, String description, boolean jain, int quantity, String instructions,
                int category,List<Customisation> c) {
        this.name = name;
        this.price = price;
        this.description = description;
        this.jain = jain;
        this.quantity = quantity;
        this.instructions = instructions;
        this.category = category;
        this.c = c;
    }

    public Cart(String name, String price, String description, boolean jain, int quantity, String instructions,
                int category) {
        this.name = name;
        this.price = price;
        this.description = description;
        this.jain = jain;
        this.quantity = quantity;
        this.instructions = instructions;
        this.category = category;
    }

    public Cart(String name, String price, String description, boolean jain, int quantity, String instructions) {
        this.name = name;
        this.price = price;
        this.description = description;
        this.jain = jain;
        this.quantity = quantity;
        this.instructions = instructions;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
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

    public boolean isJain() {
        return jain;
    }

    public void setJain(boolean jain) {
        this.jain = jain;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
