/*
 * Backend stand-in: the steps the restaurant's staff take in the real world (accept a batch,
 * cancel an item, a batch or the order, add an item, offer a free item, bring the bill, waive the
 * service charge, confirm a cash payment), as plain methods that a test or a try calls. Each one
 * changes the stand-in's state and returns the data payload of the push message the app's
 * MyFirebaseMessagingServiceV2 would receive for it; the test hands that map to the app, nothing
 * is sent over a network.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import static backend.BackendServer.bool;
import static backend.BackendServer.dbl;
import static backend.BackendServer.obj;
import static backend.BackendServer.str;

public class Staff {
    private final Store s;

    public Staff(Store s) {
        this.s = s;
    }

    /** Accepts the order's oldest batch still waiting. Push "Accepted" with order_id and batch_id. */
    public Map<String, String> acceptBatch(String orderId) {
        synchronized (s) {
            Store.Order o = open(orderId);
            for (Store.Batch b : o.batches) {
                if (b.status.equals("orderplaced")) {
                    b.status = "orderaccepted";
                    Bill.refreshStatus(o);
                    return push("Accepted", o, "batch_id", b._id);
                }
            }
            throw new IllegalStateException("No batch of " + orderId + " is waiting");
        }
    }

    /** Cancels one line (its "_id") of a placed batch. Push "Item Cancelled" with the line as "item". */
    public Map<String, String> cancelItem(String orderId, String lineId) {
        synchronized (s) {
            Store.Order o = open(orderId);
            for (Iterator<Store.Batch> bi = o.batches.iterator(); bi.hasNext(); ) {
                Store.Batch b = bi.next();
                for (Iterator<Store.Line> li = b.items.iterator(); li.hasNext(); ) {
                    Store.Line l = li.next();
                    if (l._id.equals(lineId)) {
                        li.remove();
                        if (l.gift) {
                            o.freeItemClaimed = false;
                            o.freeItemType = 0;
                        }
                        if (b.items.isEmpty()) {
                            bi.remove();
                        }
                        Bill.refreshStatus(o);
                        return push("Item Cancelled", o, "batch_id", b._id, "item", pushLine(l).toString());
                    }
                }
            }
            throw new IllegalArgumentException("No line " + lineId + " in " + orderId);
        }
    }

    /** Cancels a whole batch. Push "Batch Cancelled" with the batch's items as "batch". */
    public Map<String, String> cancelBatch(String orderId, String batchId) {
        synchronized (s) {
            Store.Order o = open(orderId);
            for (Iterator<Store.Batch> bi = o.batches.iterator(); bi.hasNext(); ) {
                Store.Batch b = bi.next();
                if (b._id.equals(batchId)) {
                    bi.remove();
                    JsonArray items = new JsonArray();
                    for (Store.Line l : b.items) {
                        items.add(pushLine(l));
                        if (l.gift) {
                            o.freeItemClaimed = false;
                            o.freeItemType = 0;
                        }
                    }
                    Bill.refreshStatus(o);
                    return push("Batch Cancelled", o, "batch_id", b._id, "batch", obj("_id", b._id, "items", items).toString());
                }
            }
            throw new IllegalArgumentException("No batch " + batchId + " in " + orderId);
        }
    }

    /** Cancels the order. Push "Cancelled". */
    public Map<String, String> cancelOrder(String orderId) {
        synchronized (s) {
            Store.Order o = open(orderId);
            o.status = "cancelled";
            return push("Cancelled", o);
        }
    }

    /** Adds a menu item to the order as a batch already accepted. Push "Item Added" (no offer popup). */
    public Map<String, String> addItem(String orderId, String itemId, int quantity) {
        synchronized (s) {
            Store.Order o = open(orderId);
            Store.Line in = new Store.Line();
            in.id = itemId;
            in.quantity = quantity;
            Store.Line l = Bill.price(s, s.restaurant(o.restaurant_id), o, in);
            Store.Batch b = new Store.Batch();
            b._id = s.newId("bat");
            b.status = "orderaccepted";
            b.created = s.now();
            b.items.add(l);
            o.batches.add(b);
            Bill.refreshStatus(o);
            JsonArray added = new JsonArray();
            added.add(obj("name", l.name, "quantity", l.quantity, "price", l.totalPrice));
            return push("Item Added", o, "batch_id", b._id, "addedItem", added.toString(), "popup", "false");
        }
    }

    /** Offers the user one menu item free; the app claims it with free_item_type 1. Push "Item Added", popup tod 100. */
    public Map<String, String> offerFreeItem(String orderId, String itemId) {
        synchronized (s) {
            Store.Order o = open(orderId);
            JsonObject r = s.restaurant(o.restaurant_id);
            JsonObject item = s.item(r, itemId);
            if (item == null) {
                throw new IllegalArgumentException("No item " + itemId);
            }
            o.staffOffers.add(itemId);
            JsonObject data = obj("_id", itemId, "Name", str(item, "Name"), "item_type", str(item, "item_type"),
                    "gst", item.get("gst").getAsInt(), "vat", item.get("vat").getAsInt(), "Price", dbl(item, o.ac ? "AcPrice" : "Price"),
                    "drinks", bool(item, "drinks"), "recommended", bool(s.categoryOf(r, itemId), "recommended"), "print_area", str(item, "print_area"));
            return push("Item Added", o, "addedItem", "[]", "popup", "true", "tod", "100", "index", String.valueOf(s.number()), "data", data.toString());
        }
    }

    /** Offers the user one free item of a category; the app picks it with free_item_type 2. Push "Item Added", popup tod 200. */
    public Map<String, String> offerFreeCategory(String orderId, String categoryId) {
        synchronized (s) {
            Store.Order o = open(orderId);
            JsonObject cat = s.category(s.restaurant(o.restaurant_id), categoryId);
            if (cat == null) {
                throw new IllegalArgumentException("No category " + categoryId);
            }
            o.staffOffers.add(categoryId);
            JsonObject data = obj("id", categoryId, "name", str(cat, "Category_name"));
            return push("Item Added", o, "addedItem", "[]", "popup", "true", "tod", "200", "index", String.valueOf(s.number()), "data", data.toString());
        }
    }

    /** Brings the bill: the order waits for payment. Push "Bill Generated". */
    public Map<String, String> generateBill(String orderId) {
        synchronized (s) {
            Store.Order o = open(orderId);
            for (Store.Batch b : o.batches) {
                if (b.status.equals("orderplaced")) {
                    throw new IllegalStateException("Batch " + b._id + " is not accepted yet");
                }
            }
            o.status = "getbill";
            return push("Bill Generated", o);
        }
    }

    /** Waives the service charge of the order. Push "Service charge removed". */
    public Map<String, String> removeServiceCharge(String orderId) {
        synchronized (s) {
            Store.Order o = open(orderId);
            o.serviceChargeRemoved = true;
            return push("Service charge removed", o);
        }
    }

    /**
     * Confirms a cash payment with the code the user shows (the one the app sent with
     * order/payment_method); coins and coupon are settled. Push "Success".
     */
    public Map<String, String> markPaid(String orderId, String otp) {
        synchronized (s) {
            Store.Order o = open(orderId);
            if (o.payment_otp == null || !o.payment_otp.equals(otp)) {
                throw new IllegalArgumentException("Wrong payment code for " + orderId);
            }
            o.payment_type = "Cash";
            Bill.settle(s, o, s.now());
            return push("Success", o);
        }
    }

    /**
     * What the payment gateway reports when an online payment of the order's gateway order
     * (order/razorpay/) went through: the order is settled as paid by card. Push "Success", as
     * for cash.
     */
    public Map<String, String> paymentCaptured(String orderId, String paymentId) {
        synchronized (s) {
            Store.Order o = open(orderId);
            if (o.razorpay_id == null) {
                throw new IllegalStateException("No gateway order for " + orderId);
            }
            o.payment_type = "Card";
            o.transaction_id = paymentId;
            Bill.settle(s, o, s.now());
            return push("Success", o);
        }
    }

    private Store.Order open(String orderId) {
        Store.Order o = s.order(orderId);
        if (!o.open()) {
            throw new IllegalStateException("Order " + orderId + " is closed");
        }
        return o;
    }

    /** A line as the push's "item"/"batch" JSON carries it ("optionPrice" is read as an int there). */
    private static JsonObject pushLine(Store.Line l) {
        return obj("_id", l._id, "name", l.name, "price", l.price, "quantity", l.quantity, "instructions", l.instructions,
                "optionPrice", (int) l.optionPrice, "customisation", l.customisation, "category", l.category,
                "item_type", l.item_type, "gst", l.gst, "vat", l.vat);
    }

    private static Map<String, String> push(String status, Store.Order o, String... more) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("status", status);
        data.put("order_id", o._id);
        for (int i = 0; i < more.length; i += 2) {
            data.put(more[i], more[i + 1]);
        }
        return data;
    }
}
