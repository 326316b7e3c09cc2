package the.pixel.factory.app.Models;

import java.io.Serializable;

/**
 * One choice inside a Customisation group: its name, its price in whole rupees and its
 * option_type ("1" veg, "2" non-veg, anything else egg). Serializable because the groups travel
 * inside Items in sheet arguments.
 */
public class Options implements Serializable {
    public String name;
    public int price;
    public String option_type;

    public Options(String name, int price, String option_type) {
        this.name = name;
        this.price = price;
        this.option_type = option_type;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public String getOption_type() {
        return option_type;
    }
}
