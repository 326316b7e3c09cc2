/*
 * Backend stand-in: dine-in order calls (scan a coaster into an order, cart, place a batch, claim
 * free offer items, cancel items/batches/orders, switch table or offer, number of people, current
 * and previous orders). Paths as in the app's Test/API.java.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static backend.BackendServer.HttpError;
import static backend.BackendServer.Req;
import static backend.BackendServer.bool;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.str;

public class OrderRoutes {
    private final Store s;

    OrderRoutes(Store s) {
        this.s = s;
    }

    void register(BackendServer b) {
        b.on("POST", "order/new_user", this::newUser);
        b.on("POST", "order/currentorder", this::currentOrder);
        b.on("POST", "order/switch_table", this::switchTable);
        b.on("POST", "order/cancel_order", this::cancelOrder);
        b.on("POST", "order/update_order/v1", this::updateOrder);
        b.on("POST", "order/add_order/v1", this::addOrder);
        b.on("POST", "order/add_special_category_item", this::addSpecialItem);
        b.on("POST", "order/cancel_item", this::cancelItem);
        b.on("POST", "order/cancel_special_item", this::cancelItem);
        b.on("POST", "order/cancel_batch", this::cancelBatch);
        b.on("POST", "order/switchoffer", this::switchOffer);
        b.on("POST", "order/add_nop", this::addNop);
        b.on("POST", "order/update_Fcm_id", this::updateFcm);
        b.on("POST", "order/previousorders", this::previousOrders);
        b.on("GET", "order/{}/details", this::orderDetails);
    }

    /** Scan at a table: opens an order for the coaster's restaurant and table (or resumes the user's open one there). */
    private Object newUser(Req q) {
        JsonObject coaster = RestaurantRoutes.coaster(s, q.str("coaster_id"));
        Store.User u = s.user(q.str("user_id"));
        if (q.str("user_name") != null) {
            u.user_name = q.str("user_name");
        }
        if (q.str("user_email") != null) {
            u.user_email = q.str("user_email");
        }
        if (q.str("user_phone") != null) {
            u.user_phone = q.str("user_phone");
        }
        int rid = coaster.get("restaurant_id").getAsInt();
        Store.Order o = null;
        for (Store.Order old : s.ordersOf(u.user_id)) {
            if (old.open() && old.restaurant_id == rid) {
                o = old;
            } else if (old.open() && old.batches.isEmpty()) {
                old.status = "cancelled";
            }
        }
        if (o == null) {
            o = new Store.Order();
            o._id = s.newId("ord");
            o.oid = s.number();
            o.user_id = u.user_id;
            o.restaurant_id = rid;
            o.created = s.now();
            s.orders.put(o._id, o);
        }
        o.coaster_id = q.str("coaster_id");
        o.table_id = str(coaster, "table_id");
        o.ac = bool(coaster, "AC");
        if (q.str("Fcm_id") != null) {
            o.fcm = q.str("Fcm_id");
            u.user_fcm = o.fcm;
        }
        return Bill.json(s, o);
    }

    /**
     * The user's open orders. A paid order is listed once more after payment (with status
     * paymentcomplete or paymentcard), so the screens waiting on it can move on, then leaves the list.
     */
    private Object currentOrder(Req q) {
        Store.User u = s.user(q.str("user_id"));
        JsonArray list = new JsonArray();
        int done = 0;
        for (Store.Order o : s.ordersOf(u.user_id)) {
            if (o.paid > 0) {
                done++;
            }
            if (o.open()) {
                list.add(Bill.json(s, o));
            } else if (o.paid > 0 && !o.reportedClosed) {
                list.add(Bill.json(s, o));
                o.reportedClosed = true;
            }
        }
        return obj("blocked", u.blocked, "NOO", done, "currentOrders", list);
    }

    private Object switchTable(Req q) {
        Store.Order o = open(q.str("order_id"));
        String table = q.str("new_table_no");
        for (JsonObject c : s.coasters.values()) {
            if (c.get("restaurant_id").getAsInt() == o.restaurant_id && str(c, "table_id").equals(table)) {
                o.table_id = table;
                o.ac = bool(c, "AC");
                return obj("message", "Success", "table_id", table, "old_table_no", q.str("old_table_no"));
            }
        }
        throw new HttpError(404, "No table " + table + " at this restaurant");
    }

    private Object cancelOrder(Req q) {
        // A paid order is listed once more after payment, so a scanner may still hold its id: it
        // has nothing left to cancel and stays paid.
        if (s.order(q.str("order_id")).paid > 0) {
            return obj("message", "Success", "cancelled", false);
        }
        Store.Order o = open(q.str("order_id"));
        o.status = "cancelled";
        return obj("message", "Success", "cancelled", true);
    }

    /** Replaces the cart with the lines sent ("items" is a JSON string of the app's Orders list), priced here. */
    private Object updateOrder(Req q) {
        Store.Order o = open(q.str("order_id"));
        JsonObject r = s.restaurant(o.restaurant_id);
        List<Store.Line> gifts = new ArrayList<>();
        for (Store.Line l : o.cart) {
            if (l.gift) {
                gifts.add(l);
            }
        }
        List<Store.Line> cart = new ArrayList<>();
        JsonElement items = q.json("items");
        if (items.isJsonArray()) {
            for (JsonElement e : items.getAsJsonArray()) {
                Store.Line in = BackendServer.GSON.fromJson(e, Store.Line.class);
                if (in.quantity <= 0) {
                    continue;
                }
                Store.Line gift = null;
                for (Store.Line g : gifts) {
                    if (g.id.equals(in.id) && (in.freeItem || in.specialItem) && in.price == 0) {
                        gift = g;
                    }
                }
                if (gift != null) {
                    gifts.remove(gift);
                    cart.add(gift);
                } else if (!in.freeItem) {
                    cart.add(Bill.price(s, r, o, in));
                }
            }
        }
        boolean giftDropped = !gifts.isEmpty() || q.bool("free_item_remove");
        if (giftDropped) {
            cart.removeIf(l -> l.gift);
            if (!giftPlaced(o)) {
                o.freeItemClaimed = false;
                o.freeItemType = 0;
            }
        }
        o.cart.clear();
        o.cart.addAll(cart);
        Bill.freeUnits(s, o);
        Bill.refreshStatus(o);
        JsonObject order = Bill.json(s, o);
        JsonObject reply = obj("order", order);
        String message = discountMessage(r, order);
        if (message != null) {
            reply.addProperty("message", message);
        }
        return reply;
    }

    /** What the restaurant discount does for this cart, as a line of text. */
    private static String discountMessage(JsonObject r, JsonObject order) {
        if (!bool(r, "hasDiscount")) {
            return null;
        }
        int amountLeft = order.get("amountRemaining").getAsInt();
        if (amountLeft > 0) {
            return "Add items worth ₹" + amountLeft + " more to get " + str(r, "discountPercentage") + "% off";
        }
        double d = order.get("cart_discount").getAsDouble() + order.get("restaurant_discount").getAsDouble();
        return d > 0 ? "You save ₹" + BackendServer.money(d) + " on this order" : null;
    }

    private static boolean giftPlaced(Store.Order o) {
        for (Store.Line l : Bill.placed(o)) {
            if (l.gift) {
                return true;
            }
        }
        return false;
    }

    /** Places the cart as a new batch for the restaurant to accept. */
    private Object addOrder(Req q) {
        String id = q.str("order_id") != null ? q.str("order_id") : q.query.get("order_id");
        Store.Order o = open(id);
        if (!o.cart.isEmpty()) {
            Store.Batch b = new Store.Batch();
            b._id = s.newId("bat");
            b.created = s.now();
            b.items.addAll(o.cart);
            o.cart.clear();
            o.batches.add(b);
        }
        Bill.refreshStatus(o);
        return Bill.json(s, o);
    }

    /**
     * Claims the order's free item (free_item_type 1) or free pick from the offer category
     * (free_item_type 2): the line goes to the cart at no cost. The offer must apply to the order
     * and its threshold be reached, or the staff must have offered it; only one claim per order.
     */
    private Object addSpecialItem(Req q) {
        Store.Order o = open(q.str("order_id"));
        JsonObject r = s.restaurant(o.restaurant_id);
        if (o.freeItemClaimed) {
            throw new HttpError(400, "The free item of this order is already claimed");
        }
        int type = q.num("free_item_type");
        JsonElement items = q.json("item");
        if (!items.isJsonArray() || items.getAsJsonArray().size() == 0) {
            throw new HttpError(400, "item missing");
        }
        Store.Line in = BackendServer.GSON.fromJson(items.getAsJsonArray().get(0), Store.Line.class);
        JsonObject order = Bill.json(s, o);
        double amount = Bill.offerAmount(order);
        JsonObject cat = s.categoryOf(r, in.id);
        boolean allowed;
        if (type == 1) {
            JsonObject free = order.getAsJsonObject("freeItem");
            allowed = o.staffOffers.contains(in.id) || (Bill.freeItemOffer(s, o) && free != null
                    && str(free, "_id").equals(in.id) && amount >= order.get("item_discount_value").getAsDouble());
        } else {
            JsonObject t = Bill.tier(r.getAsJsonArray("free_category_tier"), amount);
            allowed = cat != null && (o.staffOffers.contains(str(cat, "_id")) || (Bill.freeCategoryOffer(s, o) && t != null
                    && str(t, "category_id").equals(str(cat, "_id")) && amount >= order.get("category_discount_value").getAsDouble()));
        }
        if (!allowed) {
            throw new HttpError(400, "This offer is not available for the order");
        }
        in.gift = true;
        in.quantity = 1;
        in._id = null;
        o.cart.add(Bill.price(s, r, o, in));
        o.freeItemClaimed = true;
        o.freeItemType = type;
        Bill.refreshStatus(o);
        return obj("message", "Success", "order", Bill.json(s, o));
    }

    /**
     * The user removes a line ("item_id" is the line's "_id") from a batch the restaurant has not
     * accepted yet. "cancelled" tells whether the whole order went with it.
     */
    private Object cancelItem(Req q) {
        Store.Order o = open(q.str("_id"));
        String lineId = q.str("item_id");
        for (Iterator<Store.Batch> bi = o.batches.iterator(); bi.hasNext(); ) {
            Store.Batch b = bi.next();
            if (q.str("batch_id") != null && !b._id.equals(q.str("batch_id"))) {
                continue;
            }
            for (Iterator<Store.Line> li = b.items.iterator(); li.hasNext(); ) {
                Store.Line l = li.next();
                if (l._id.equals(lineId)) {
                    if (!b.status.equals("orderplaced")) {
                        throw new HttpError(400, "The restaurant has already accepted this item");
                    }
                    li.remove();
                    if (l.gift || q.bool("free_item_remove")) {
                        o.freeItemClaimed = false;
                        o.freeItemType = 0;
                    }
                    if (b.items.isEmpty()) {
                        bi.remove();
                    }
                    return cancelled(o);
                }
            }
        }
        throw new HttpError(404, "No item " + lineId + " in this order");
    }

    private Object cancelBatch(Req q) {
        Store.Order o = open(q.str("_id"));
        for (Iterator<Store.Batch> bi = o.batches.iterator(); bi.hasNext(); ) {
            Store.Batch b = bi.next();
            if (b._id.equals(q.str("batch_id"))) {
                if (!b.status.equals("orderplaced")) {
                    throw new HttpError(400, "The restaurant has already accepted this batch");
                }
                for (Store.Line l : b.items) {
                    if (l.gift) {
                        o.freeItemClaimed = false;
                        o.freeItemType = 0;
                    }
                }
                bi.remove();
                return cancelled(o);
            }
        }
        throw new HttpError(404, "No batch " + q.str("batch_id"));
    }

    /** After a removal: an order left with nothing ordered and nothing in the cart is cancelled. */
    private JsonObject cancelled(Store.Order o) {
        boolean gone = o.batches.isEmpty() && o.cart.isEmpty();
        if (gone) {
            o.status = "cancelled";
        }
        Bill.refreshStatus(o);
        return obj("message", "Success", "cancelled", gone);
    }

    /** type 1 switches the order to the restaurant's happy hour, type 2 to its free dish offer; the cart is priced anew. */
    private Object switchOffer(Req q) {
        Store.Order o = open(q.str("order_id"));
        int type = q.num("type");
        if (type != 1 && type != 2) {
            throw new HttpError(400, "type must be 1 or 2");
        }
        o.offerMode = type;
        o.cart.replaceAll(l -> l.gift ? l : Bill.price(s, s.restaurant(o.restaurant_id), o, l));
        Bill.freeUnits(s, o);
        return obj("message", "Success", "TOD", Bill.tod(s, o));
    }

    private Object addNop(Req q) {
        Store.Order o = open(q.str("order_id"));
        int nop = q.num("nop");
        if (nop < 1) {
            throw new HttpError(400, "nop must be at least 1");
        }
        o.nop = nop;
        return obj("message", "Success", "nop", nop);
    }

    private Object updateFcm(Req q) {
        Store.Order o = s.order(q.str("order_id"));
        o.fcm = q.str("Fcm_id");
        s.user(o.user_id).user_fcm = o.fcm;
        return ok();
    }

    /** Paid orders, newest first, with the user's total savings over them. */
    private Object previousOrders(Req q) {
        Store.User u = s.user(q.str("user_id"));
        List<JsonObject> list = new ArrayList<>();
        double saved = 0;
        for (Store.Order o : s.ordersOf(u.user_id)) {
            if (o.paid > 0) {
                JsonObject j = Bill.json(s, o);
                saved += j.get("total_discount").getAsDouble() + j.get("total_savings").getAsDouble()
                        + j.get("special_tier_savings").getAsDouble() + j.get("coins_discount").getAsDouble();
                list.add(0, j);
            }
        }
        return obj("totalDiscount", BackendServer.money(saved), "previousOrders", BackendServer.array(list));
    }

    private Object orderDetails(Req q) {
        return Bill.json(s, s.order(q.vars.get(0)));
    }

    private Store.Order open(String id) {
        Store.Order o = s.order(id);
        if (!o.open()) {
            throw new HttpError(400, "Order " + id + " is " + (o.paid > 0 ? "paid" : "cancelled"));
        }
        return o;
    }
}
