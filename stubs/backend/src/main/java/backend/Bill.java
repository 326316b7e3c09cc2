/*
 * Backend stand-in: prices order lines from the seeded menu and computes every order and bill
 * figure (discounts, offers, coupon, taxes, service charge, tip, coins) from the order's items,
 * and writes the order JSON the app's screens read. Shared by the route classes and Staff.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.bool;
import static backend.BackendServer.dbl;
import static backend.BackendServer.money;
import static backend.BackendServer.obj;
import static backend.BackendServer.str;

public final class Bill {

    private Bill() {
    }

    /** GST charged on a service charge, in percent. */
    static final double SERVICE_CHARGE_GST = 18;

    /**
     * Prices one line from the menu: the item's price (its AC price at an AC table) plus the prices
     * of the options named in the customisation text ("Cheese, Large"), the item's tax rates, and
     * the savings of its category's special offer (tod 1 buy one get one, 7 buy two get one,
     * 2 percent off, 3 rupees off per unit). A line marked free (a claimed offer item) costs 0.
     */
    static Store.Line price(Store s, JsonObject r, Store.Order o, Store.Line in) {
        JsonObject item = s.item(r, in.id);
        if (item == null) {
            throw new BackendServer.HttpError(400, "Item " + in.id + " is not on the menu of " + str(r, "Name"));
        }
        JsonObject cat = s.categoryOf(r, in.id);
        Store.Line l = new Store.Line();
        l._id = in._id != null ? in._id : s.newId("line");
        l.id = in.id;
        l.name = str(item, "Name");
        l.description = str(item, "Description");
        l.instructions = in.instructions == null ? "" : in.instructions;
        l.customisation = in.customisation == null ? "" : in.customisation;
        l.category = str(cat, "Category_name");
        l.item_type = str(item, "item_type");
        l.print_area = str(item, "print_area");
        l.gst = item.get("gst").getAsInt();
        l.vat = item.get("vat").getAsInt();
        l.drinks = bool(item, "drinks");
        l.recommended = bool(cat, "recommended");
        l.quantity = Math.max(1, in.quantity);
        l.originalPrice = o.ac ? dbl(item, "AcPrice") : dbl(item, "Price");
        l.originalOptionPrice = optionPrice(item, l.customisation);
        double unit = l.originalPrice + l.originalOptionPrice;
        double gross = unit * l.quantity;
        if (in.gift) {
            l.gift = true;
            l.freeItem = in.freeItem;
            l.specialItem = in.specialItem;
            l.tod = in.tod;
            l.price = 0;
            l.optionPrice = 0;
            l.savings = gross;
        } else {
            l.price = l.originalPrice;
            l.optionPrice = l.originalOptionPrice;
            l.specialItem = bool(cat, "specialDiscount");
            l.tod = cat.get("tod").getAsInt();
            if (l.specialItem) {
                l.discountPercentage = dbl(cat, "discountPercentage");
                l.discountValue = dbl(cat, "discountValue");
                if (l.tod == 1) {
                    l.savings = (l.quantity / 2) * unit;
                } else if (l.tod == 7) {
                    l.savings = (l.quantity / 3) * unit;
                } else if (l.tod == 2) {
                    l.savings = gross * l.discountPercentage / 100;
                } else if (l.tod == 3) {
                    l.savings = Math.min(l.discountValue, unit) * l.quantity;
                }
            }
        }
        l.savings = money(l.savings);
        l.totalPrice = money(gross - l.savings);
        return l;
    }

    /**
     * The menu sends each unit of an offer item as a cart line of its own. While the order runs a
     * buy one get one (tod 1) or buy two get one (tod 7) offer, every second (third) such unit of an
     * item is free: priced 0, its worth saved (the cart's "Free" row).
     */
    static void freeUnits(Store s, Store.Order o) {
        int tod = tod(s, o);
        java.util.Map<String, Integer> units = new java.util.HashMap<>();
        for (Store.Line l : o.cart) {
            if ((tod == 1 || tod == 7) && l.specialItem && !l.gift && l.tod == tod && l.quantity == 1
                    && units.merge(l.id + "|" + l.customisation, 1, Integer::sum) % (tod == 1 ? 2 : 3) == 0) {
                l.price = 0;
                l.optionPrice = 0;
                l.savings = l.totalPrice;
                l.totalPrice = 0;
            }
        }
    }

    static double optionPrice(JsonObject item, String customisation) {
        double sum = 0;
        if (customisation == null || customisation.trim().isEmpty()) {
            return 0;
        }
        for (String name : customisation.split(",")) {
            found:
            for (JsonElement g : item.getAsJsonArray("Customisation")) {
                for (JsonElement op : g.getAsJsonObject().getAsJsonArray("Options")) {
                    if (str(op.getAsJsonObject(), "Name").equalsIgnoreCase(name.trim())) {
                        sum += dbl(op.getAsJsonObject(), "Price");
                        break found;
                    }
                }
            }
        }
        return sum;
    }

    /** Restaurant discount on an amount, by discount_type (FLAT, LIMIT, MOV, HYBRID, NODISCOUNT). */
    static double restaurantDiscount(JsonObject r, double eligible) {
        if (!bool(r, "hasDiscount")) {
            return 0;
        }
        double pct = dbl(r, "discountPercentage"), mdv = dbl(r, "mdv"), mov = dbl(r, "mov");
        double d = eligible * pct / 100;
        switch (str(r, "discount_type")) {
            case "FLAT":
                return d;
            case "LIMIT":
                return Math.min(d, mdv);
            case "MOV":
                return eligible >= mov ? d : 0;
            case "HYBRID":
                return eligible >= mov ? Math.min(d, mdv) : 0;
            default:
                return 0;
        }
    }

    /** Of live tiers, the highest one the amount reaches, else the lowest (the next to reach). */
    static JsonObject tier(JsonArray tiers, double amount) {
        JsonObject best = null, lowest = null;
        for (JsonElement e : tiers) {
            JsonObject t = e.getAsJsonObject();
            if (!bool(t, "live")) {
                continue;
            }
            double v = dbl(t, "value");
            if (lowest == null || v < dbl(lowest, "value")) {
                lowest = t;
            }
            if (v <= amount && (best == null || v > dbl(best, "value"))) {
                best = t;
            }
        }
        return best != null ? best : lowest;
    }

    /** All placed lines of an order (its batches). */
    static List<Store.Line> placed(Store.Order o) {
        List<Store.Line> lines = new ArrayList<>();
        for (Store.Batch b : o.batches) {
            lines.addAll(b.items);
        }
        return lines;
    }

    static boolean eligible(Store.Line l) {
        return !l.specialItem && !l.gift;
    }

    /** The order's offer as it stands: its TOD and whether free item / free category apply. */
    static int tod(Store s, Store.Order o) {
        JsonObject r = s.restaurant(o.restaurant_id);
        if (o.offerMode == 1) {
            for (JsonElement e : r.getAsJsonArray("special_offer")) {
                int t = e.getAsJsonObject().get("tod").getAsInt();
                if (t == 1 || t == 2 || t == 3 || t == 7) {
                    return t;
                }
            }
        } else if (o.offerMode == 2) {
            return bool(r, "free_item") ? 5 : 6;
        }
        return r.get("TOD").getAsInt();
    }

    static boolean freeItemOffer(Store s, Store.Order o) {
        return o.offerMode != 1 && bool(s.restaurant(o.restaurant_id), "free_item");
    }

    static boolean freeCategoryOffer(Store s, Store.Order o) {
        return o.offerMode != 1 && bool(s.restaurant(o.restaurant_id), "free_category");
    }

    /** The amount the app compares with offer thresholds: cart_total + cart_total_special + sub_total. */
    static double offerAmount(JsonObject bill) {
        return dbl(bill, "cart_total") + dbl(bill, "cart_total_special") + dbl(bill, "sub_total");
    }

    /**
     * The full order JSON: order fields, cart, batches (newest first), offer fields and every bill
     * figure. The order screens, the bill screen and the payment screens all read it, from
     * order/currentorder/ and from the bill calls alike, so the figures agree everywhere.
     */
    static JsonObject json(Store s, Store.Order o) {
        JsonObject r = s.restaurant(o.restaurant_id);
        Store.User u = s.user(o.user_id);
        List<Store.Line> placed = placed(o);
        double gross = 0, savings = 0, eligible = 0, itemsTotal = 0;
        for (Store.Line l : placed) {
            gross += (l.originalPrice + l.originalOptionPrice) * l.quantity;
            savings += l.savings;
            itemsTotal += l.totalPrice;
            if (eligible(l)) {
                eligible += l.totalPrice;
            }
        }
        double restaurantDiscount = money(restaurantDiscount(r, eligible));

        JsonObject tierObj = bool(r, "special_tier_discount") ? tier(r.getAsJsonArray("special_tier"), itemsTotal) : null;
        double tierSavings = 0;
        if (tierObj != null && dbl(tierObj, "value") <= itemsTotal && itemsTotal > 0) {
            double base = itemsTotal - restaurantDiscount;
            tierSavings = tierObj.get("tod").getAsInt() == 1 ? base * dbl(tierObj, "discountPercentage") / 100 : Math.min(dbl(tierObj, "discountValue"), base);
        }
        tierSavings = money(tierSavings);

        double couponBase = itemsTotal - restaurantDiscount - tierSavings;
        double couponDiscount = o.couponCode == null ? 0 : money(couponValue(s.coupons.get(o.couponCode), couponBase));
        double totalDiscount = money(restaurantDiscount + couponDiscount);
        double subTotal = money(itemsTotal - totalDiscount - tierSavings);
        double factor = itemsTotal > 0 ? subTotal / itemsTotal : 0;
        double gstAmount = 0, vat = 0;
        for (Store.Line l : placed) {
            gstAmount += l.totalPrice * factor * l.gst / 100;
            vat += l.totalPrice * factor * l.vat / 100;
        }
        double cgst = money(gstAmount / 2), sgst = money(gstAmount / 2), totalVat = money(vat);
        double serviceCharge = o.serviceChargeRemoved ? 0 : money(subTotal * dbl(r, "service_charge") / 100);
        double serviceChargeTax = money(serviceCharge * SERVICE_CHARGE_GST / 100);
        double totalTax = money(cgst + sgst + totalVat + serviceChargeTax);
        int redeemed, earned;
        if (o.paid > 0) {
            redeemed = o.pointsRedeemed;
            earned = o.pointsEarned;
        } else {
            redeemed = Math.max(0, Math.min(Math.min(o.coinsApplied, s.coins(u, o.restaurant_id)), (int) Math.floor(subTotal)));
            earned = bool(r, "loyalty") ? (int) Math.floor((subTotal - redeemed) * dbl(r, "coin_percent") / 100) : 0;
        }
        double grandTotal = money(subTotal + serviceCharge + totalTax + o.tip - redeemed);

        double cartTotal = 0, cartSpecial = 0, cartSavings = 0;
        for (Store.Line l : o.cart) {
            cartSavings += l.savings;
            if (eligible(l)) {
                cartTotal += l.totalPrice;
            } else {
                cartSpecial += l.totalPrice;
            }
        }
        double withCart = restaurantDiscount(r, eligible + cartTotal);
        String type = bool(r, "hasDiscount") ? str(r, "discount_type") : "NODISCOUNT";

        JsonObject j = new JsonObject();
        j.addProperty("_id", o._id);
        j.addProperty("oid", o.oid);
        j.addProperty("status", o.status);
        j.addProperty("user_id", o.user_id);
        j.addProperty("restaurant_id", o.restaurant_id);
        j.addProperty("restaurant_name", str(r, "Name"));
        j.addProperty("restaurant_location", str(r, "Location"));
        j.addProperty("restaurant_image", str(r, "restaurant_image"));
        j.addProperty("restaurant_category", str(r, "restaurant_category"));
        j.addProperty("table_id", o.table_id);
        j.addProperty("AC", o.ac);
        j.addProperty("order_more", o.order_more);
        j.addProperty("nop", o.nop);
        j.addProperty("timestamp", Store.time(o.paid > 0 ? o.paid : o.created));
        j.addProperty("payment_type", o.payment_type);
        JsonArray cart = new JsonArray();
        for (Store.Line l : o.cart) {
            cart.add(line(l));
        }
        j.add("cart", cart);
        JsonArray batches = new JsonArray();
        for (int i = o.batches.size() - 1; i >= 0; i--) {
            batches.add(batch(o.batches.get(i), eligible, restaurantDiscount));
        }
        j.add("batch", batches);

        j.addProperty("cart_total", money(cartTotal));
        j.addProperty("cart_total_special", money(cartSpecial));
        j.addProperty("cart_savings", money(cartSavings));
        j.addProperty("cart_discount", money(withCart - restaurantDiscount));
        j.addProperty("discount_type", type);
        j.addProperty("discountPercentage", (int) dbl(r, "discountPercentage"));
        j.addProperty("discountRemaining", type.equals("LIMIT") || type.equals("HYBRID") ? (int) Math.max(0, Math.floor(dbl(r, "mdv") - withCart)) : 0);
        j.addProperty("amountRemaining", type.equals("MOV") || type.equals("HYBRID") ? (int) Math.max(0, Math.ceil(dbl(r, "mov") - eligible - cartTotal)) : 0);

        j.addProperty("sub_total", subTotal);
        j.addProperty("restaurant_discount", restaurantDiscount);
        j.addProperty("coupon_applied", o.couponCode != null);
        if (o.couponCode != null) {
            j.addProperty("coupon_code", o.couponCode);
        }
        j.addProperty("coupon_discount", couponDiscount);
        j.addProperty("total_discount", totalDiscount);
        j.addProperty("total_savings", money(savings));
        j.addProperty("special_tier_savings", tierSavings);
        j.addProperty("cgst", cgst);
        j.addProperty("sgst", sgst);
        j.addProperty("total_vat", totalVat);
        j.addProperty("service_charge", serviceCharge);
        j.addProperty("service_charge_tax", serviceChargeTax);
        j.addProperty("total_tax", totalTax);
        j.addProperty("tip", o.tip);
        j.addProperty("points_redeemed", redeemed);
        j.addProperty("coins_discount", (double) redeemed);
        j.addProperty("points_earned", earned);
        j.addProperty("grand_total", grandTotal);

        offers(s, o, r, j);
        return j;
    }

    /** The order's offer fields (TOD, free item, free category, tier), read by the cart and order screens. */
    private static void offers(Store s, Store.Order o, JsonObject r, JsonObject j) {
        int tod = tod(s, o);
        double amount = offerAmount(j);
        j.addProperty("special_discount", bool(r, "special_discount"));
        j.addProperty("TOD", tod);
        double pct = 0, value = 0;
        for (JsonObject c : s.categories(r)) {
            if (bool(c, "specialDiscount") && c.get("tod").getAsInt() == tod) {
                pct = dbl(c, "discountPercentage");
                value = dbl(c, "discountValue");
            }
        }
        j.addProperty("special_discount_percentage", pct);
        j.addProperty("free_item", freeItemOffer(s, o));
        j.addProperty("free_category", freeCategoryOffer(s, o));
        j.addProperty("free_item_discount", o.freeItemClaimed);
        j.addProperty("free_item_type", o.freeItemType);
        JsonObject itemTier = tier(r.getAsJsonArray("free_item_tier"), amount);
        j.addProperty("item_discount_value", itemTier == null ? 0 : dbl(itemTier, "value"));
        if (itemTier != null) {
            JsonObject item = s.item(r, str(itemTier, "item_id"));
            JsonObject cat = s.categoryOf(r, str(itemTier, "item_id"));
            j.add("freeItem", obj("_id", str(item, "_id"), "Name", str(item, "Name"), "Price", dbl(item, o.ac ? "AcPrice" : "Price"),
                    "item_type", str(item, "item_type"), "gst", item.get("gst").getAsInt(), "vat", item.get("vat").getAsInt(),
                    "drinks", bool(item, "drinks"), "recommended", bool(cat, "recommended"), "print_area", str(item, "print_area")));
        }
        // special_discount_value is the free-item threshold for TOD 5 ("free X on order above"),
        // and the rupee value off for TOD 3, as PayBill reads it.
        j.addProperty("special_discount_value", tod == 5 ? (int) dbl(j, "item_discount_value") : value);
        JsonObject catTier = tier(r.getAsJsonArray("free_category_tier"), amount);
        j.addProperty("category_discount_value", catTier == null ? 0 : dbl(catTier, "value"));
        boolean tiers = bool(r, "special_tier_discount");
        j.addProperty("special_tier_discount", tiers);
        JsonObject t = tiers ? tier(r.getAsJsonArray("special_tier"), amount) : null;
        if (t != null) {
            j.add("special_tier_discount_value", obj("value", dbl(t, "value"), "tod", t.get("tod").getAsInt(),
                    "discountPercentage", dbl(t, "discountPercentage"), "discountValue", dbl(t, "discountValue")));
        }
    }

    static double couponValue(JsonObject c, double base) {
        if (c == null || base < dbl(c, "min_order")) {
            return 0;
        }
        if (str(c, "type").equals("percent")) {
            return Math.min(base * dbl(c, "value") / 100, dbl(c, "max_discount"));
        }
        return Math.min(dbl(c, "value"), base);
    }

    /**
     * A batch as the app reads it. Its items carry both "_id" (the line's own id, which the order
     * summary, bill and cancel calls use) and "id" (the menu item id, which the cart, previous
     * rounds and the review screen read): each caller gets the key its own code reads.
     */
    static JsonObject batch(Store.Batch b, double orderEligible, double orderDiscount) {
        double total = 0, special = 0, savings = 0;
        JsonArray items = new JsonArray();
        for (Store.Line l : b.items) {
            items.add(line(l));
            savings += l.savings;
            if (eligible(l)) {
                total += l.totalPrice;
            } else {
                special += l.totalPrice;
            }
        }
        JsonObject j = new JsonObject();
        j.addProperty("_id", b._id);
        j.addProperty("status", b.status);
        j.addProperty("timestamp", Store.time(b.created));
        j.add("items", items);
        j.addProperty("batch_total", money(total));
        j.addProperty("batch_total_special", money(special));
        j.addProperty("batch_savings", money(savings));
        j.addProperty("batch_discount", orderEligible > 0 ? money(orderDiscount * total / orderEligible) : 0.0);
        return j;
    }

    static JsonObject line(Store.Line l) {
        JsonObject j = new JsonObject();
        j.addProperty("_id", l._id);
        j.addProperty("id", l.id);
        j.addProperty("name", l.name);
        j.addProperty("description", l.description);
        j.addProperty("instructions", l.instructions);
        j.addProperty("customisation", l.customisation);
        j.addProperty("category", l.category);
        j.addProperty("item_type", l.item_type);
        j.addProperty("print_area", l.print_area);
        j.addProperty("quantity", l.quantity);
        j.addProperty("tod", l.tod);
        j.addProperty("gst", l.gst);
        j.addProperty("vat", l.vat);
        j.addProperty("price", l.price);
        j.addProperty("optionPrice", l.optionPrice);
        j.addProperty("originalPrice", l.originalPrice);
        j.addProperty("originalOptionPrice", l.originalOptionPrice);
        j.addProperty("totalPrice", l.totalPrice);
        j.addProperty("discountPercentage", l.discountPercentage);
        j.addProperty("discountValue", l.discountValue);
        j.addProperty("savings", l.savings);
        j.addProperty("specialItem", l.specialItem);
        j.addProperty("freeItem", l.freeItem);
        j.addProperty("drinks", l.drinks);
        j.addProperty("recommended", l.recommended);
        return j;
    }

    /** Sets the order status from its cart and batches, unless it is paid or cancelled. */
    static void refreshStatus(Store.Order o) {
        if (!o.open()) {
            return;
        }
        boolean pending = false;
        for (Store.Batch b : o.batches) {
            pending |= b.status.equals("orderplaced");
        }
        if (pending) {
            o.status = "orderplaced";
        } else if (!o.batches.isEmpty()) {
            if (!o.status.equals("getbill") && !o.status.equals("paymentcash")) {
                o.status = "orderaccepted";
            }
        } else {
            o.status = o.cart.isEmpty() ? "coasterscanned" : "addedtocart";
        }
    }

    /**
     * Payment: freezes the bill's coins, takes the redeemed coins from the user's balance at the
     * restaurant and adds the earned ones, and uses up a held coupon.
     */
    static void settle(Store s, Store.Order o, long when) {
        JsonObject bill = json(s, o);
        Store.User u = s.user(o.user_id);
        o.pointsRedeemed = bill.get("points_redeemed").getAsInt();
        o.pointsEarned = bill.get("points_earned").getAsInt();
        o.paid = when;
        o.order_more = false;
        o.status = "Cash".equalsIgnoreCase(o.payment_type) ? "paymentcomplete" : "paymentcard";
        s.addCoins(u, o.restaurant_id, o.pointsEarned - o.pointsRedeemed);
        if (o.couponCode != null && u.coupons.containsKey(o.couponCode)) {
            u.coupons.put(o.couponCode, Math.max(0, u.coupons.get(o.couponCode) - 1));
        }
    }
}
