package the.pixel.factory.app.Models;

/**
 * One item line of a past order. price is the unit price as the server sends it (a string);
 * optionPrice is the unit price of the chosen options.
 */
public class PreviousOrderDetailModel {
    private String name, price, jain, instructions, customisation, category, item_type;
    private int quantity, optionPrice;

    public PreviousOrderDetailModel(String name, String price, String jain, int quantity, String instructions,
                                    int optionPrice, String customisation, String category, String item_type) {
        this.name = name;
        this.price = price;
        this.jain = jain;
        this.quantity = quantity;
        this.instructions = instructions;
        this.optionPrice = optionPrice;
        this.customisation = customisation;
        this.category = category;
        this.item_type = item_type;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getInstructions() {
        return instructions;
    }

    public int getOptionPrice() {
        return optionPrice;
    }

    public String getCustomisation() {
        return customisation;
    }

    public String getItem_type() {
        return item_type;
    }
}
