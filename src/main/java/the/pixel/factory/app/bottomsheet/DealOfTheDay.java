/*
 * Callbacks for deal-of-the-day rows: ViewMore passes an item's id and customisations, and
 * addtocart passes the chosen orders and the offer amount.
 */
package the.pixel.factory.app.bottomsheet;

import java.util.List;

import the.pixel.factory.app.Models.Customisation;
import the.pixel.factory.app.Models.Orders;

public interface DealOfTheDay {
    void ViewMore(int position, String item_id, List<Customisation> customisationList);
    void addtocart(int position, List<Orders> orders, double offeramount);
}
