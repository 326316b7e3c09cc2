/*
 * Backend stand-in: bill and payment calls (bill, coupon, coins on the bill, tip, the payment
 * gateway order, cash payment code, saved payment methods) and the reviews that follow a paid
 * order. Paths as in the app's Test/API.java. Payment itself completes only through Staff.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static backend.BackendServer.HttpError;
import static backend.BackendServer.Req;
import static backend.BackendServer.bool;
import static backend.BackendServer.dbl;
import static backend.BackendServer.money;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.str;

public class PaymentRoutes {
    private final Store s;

    PaymentRoutes(Store s) {
        this.s = s;
    }

    void register(BackendServer b) {
        b.on("POST", "order/bill_calculate", this::calculate);
        b.on("POST", "order/get_bill", q -> Bill.json(s, s.order(q.str("order_id") != null ? q.str("order_id") : q.query.get("order_id"))));
        b.on("POST", "coupon/checkcoupon", q -> obj("message", s.coupons.containsKey(code(q)) ? "Success" : "Failure"));
        b.on("POST", "order/apply_coupon", this::applyCoupon);
        b.on("POST", "order/remove_coupon", q -> change(q, o -> o.couponCode = null));
        b.on("POST", "order/apply_coins", q -> change(q, o -> o.coinsApplied = (int) Math.max(0, Math.floor(q.dbl("coins")))));
        b.on("POST", "order/remove_coins", q -> change(q, o -> o.coinsApplied = 0));
        b.on("POST", "order/add_tip", q -> change(q, o -> o.tip = Math.max(0, q.dbl("tip"))));
        b.on("POST", "order/remove_tip", q -> change(q, o -> o.tip = 0));
        b.on("POST", "order/razorpay", this::gatewayOrder);
        b.on("POST", "order/payment_method", this::paymentMethod);
        b.on("POST", "user/get_payment_details", this::paymentDetails);
        b.on("POST", "user/add_payment_details", this::addPaymentDetails);
        b.on("POST", "user/delete_payment_details", this::deletePaymentDetails);
        b.on("POST", "user/update_card_details", this::renameCard);
        b.on("POST", "user/reviewitems", this::reviewItems);
        b.on("POST", "review/add", this::addReview);
        b.on("POST", "review/item/add", this::addItemReviews);
    }

    interface Change {
        void apply(Store.Order o);
    }

    private JsonObject change(Req q, Change c) {
        Store.Order o = open(q.str("order_id"));
        c.apply(o);
        return Bill.json(s, o);
    }

    private Store.Order open(String id) {
        Store.Order o = s.order(id);
        if (!o.open()) {
            throw new HttpError(400, "Order " + id + " is closed");
        }
        return o;
    }

    private static String code(Req q) {
        String c = q.str("coupon_code");
        return c == null ? "" : c.trim().toUpperCase(Locale.ROOT);
    }

    /** The bill. Asking for it once every batch is accepted moves the order to "getbill". */
    private Object calculate(Req q) {
        Store.Order o = open(q.str("order_id"));
        if (o.status.equals("orderaccepted")) {
            o.status = "getbill";
        }
        return Bill.json(s, o);
    }

    /**
     * A refused coupon is answered with "message" ("Invalid Coupon", or a minimum order with the
     * "difference" still to add); an applied one with the bill, as PayBill reads it.
     */
    private Object applyCoupon(Req q) {
        Store.Order o = open(q.str("order_id"));
        JsonObject r = s.restaurant(o.restaurant_id);
        Store.User u = s.user(o.user_id);
        String code = code(q);
        JsonObject c = s.coupons.get(code);
        boolean held = u.coupons.containsKey(code);
        if (c == null || bool(r, "coupon_block") || "OPD".equals(str(r, "restaurant_category"))
                || !RestaurantRoutes.validFor(c, str(r, "restaurant_category"))
                || (held ? u.coupons.get(code) <= 0 : !bool(c, "public"))) {
            return obj("message", "Invalid Coupon");
        }
        String old = o.couponCode;
        o.couponCode = null;
        double base = Bill.json(s, o).get("sub_total").getAsDouble();
        if (base < dbl(c, "min_order")) {
            o.couponCode = old;
            return obj("message", "Minimum order not reached", "difference", money(dbl(c, "min_order") - base));
        }
        o.couponCode = code;
        return Bill.json(s, o);
    }

    /** Opens a payment at the gateway for the bill's grand total, in paise. */
    private Object gatewayOrder(Req q) {
        Store.Order o = open(q.str("order_id"));
        double total = Bill.json(s, o).get("grand_total").getAsDouble();
        o.razorpay_id = "order_" + s.newId("rp");
        int amount = (int) Math.round(total * 100);
        // FinalScreen and OTPCash read the gateway order id as "razorpay_uid", CustomPayment as "id".
        return obj("id", o.razorpay_id, "razorpay_uid", o.razorpay_id, "amount", amount, "currency", "INR", "receipt", o._id);
    }

    /** The user pays cash: the code shown to the staff is kept, and the order waits for them to confirm it. */
    private Object paymentMethod(Req q) {
        Store.Order o = open(q.str("order_id"));
        o.payment_type = q.str("payment_type");
        o.payment_otp = q.str("payment_otp");
        o.transaction_id = q.str("transaction_id");
        if ("Cash".equalsIgnoreCase(o.payment_type)) {
            o.status = "paymentcash";
        }
        JsonObject bill = Bill.json(s, o);
        return obj("message", "Success", "points_redeemed", bill.get("points_redeemed"), "points_earned", bill.get("points_earned"));
    }

    private Object paymentDetails(Req q) {
        Store.User u = s.user(q.str("user_id"));
        JsonArray cards = new JsonArray();
        for (JsonObject c : u.cards) {
            cards.add(c);
        }
        JsonArray upis = new JsonArray();
        for (String id : u.upis) {
            upis.add(obj("upi_id", id));
        }
        return obj("paymentMethods", obj("methods", s.paymentMethods),
                "userSavedPaymentMethods", obj("card_details", cards, "upi_details", upis));
    }

    private Object addPaymentDetails(Req q) {
        Store.User u = s.user(q.str("user_id"));
        if ("upi".equals(q.str("type"))) {
            String upi = q.str("upi_id");
            if (upi == null || !upi.contains("@")) {
                throw new HttpError(400, "Invalid UPI id");
            }
            if (!u.upis.contains(upi)) {
                u.upis.add(upi);
            }
        } else if ("card".equals(q.str("type"))) {
            String number = q.str("card_number");
            u.cards.removeIf(c -> str(c, "card_number").equals(number));
            u.cards.add(obj("_id", s.newId("card"), "holder_name", q.str("holder_name"), "card_number", number,
                    "expiry", q.str("expiry"), "nickname", q.str("nickname") == null ? "" : q.str("nickname"), "card_type", q.str("card_type")));
        } else {
            throw new HttpError(400, "type must be card or upi");
        }
        return ok();
    }

    private Object deletePaymentDetails(Req q) {
        Store.User u = s.user(q.str("user_id"));
        int i = q.num("index");
        List<?> list = "upi".equals(q.str("type")) ? u.upis : u.cards;
        if (i < 0 || i >= list.size()) {
            throw new HttpError(404, "No saved " + q.str("type") + " at " + i);
        }
        list.remove(i);
        return ok();
    }

    private Object renameCard(Req q) {
        Store.User u = s.user(q.str("user_id"));
        for (JsonObject c : u.cards) {
            if (str(c, "_id").equals(q.str("card_id"))) {
                c.addProperty("nickname", q.str("nickname"));
                return ok();
            }
        }
        throw new HttpError(404, "No card " + q.str("card_id"));
    }

    /** Paid orders the user has not reviewed yet, oldest first (the app uses the last one). */
    private Object reviewItems(Req q) {
        Store.User u = s.user(q.str("user_id"));
        JsonArray list = new JsonArray();
        for (Store.Order o : s.ordersOf(u.user_id)) {
            if (o.paid > 0 && !o.reviewed) {
                list.add(Bill.json(s, o));
            }
        }
        return list;
    }

    private Store.Order paidOrderOf(Req q) {
        Store.Order o = s.order(q.str("order_id"));
        if (!o.user_id.equals(q.str("user_id")) || o.paid == 0) {
            throw new HttpError(400, "Only your paid orders can be reviewed");
        }
        return o;
    }

    /** The restaurant's rating: a running average over its reviews. */
    private Object addReview(Req q) {
        Store.Order o = paidOrderOf(q);
        double rating = q.dbl("rating");
        if (rating < 1 || rating > 5) {
            throw new HttpError(400, "rating must be 1 to 5");
        }
        JsonObject r = s.restaurant(o.restaurant_id);
        int nor = r.get("nor").getAsInt();
        r.addProperty("rating", Math.round((dbl(r, "rating") * nor + rating) / (nor + 1) * 10) / 10.0);
        r.addProperty("nor", nor + 1);
        s.reviews.add(obj("user_id", o.user_id, "order_id", o._id, "restaurant_id", o.restaurant_id, "rating", rating, "comment", q.str("comment")));
        o.reviewed = true;
        return ok();
    }

    /** Item ratings ("ratings" is a JSON string of [{item_id, rating, item_name}]) update each item's average. */
    private Object addItemReviews(Req q) {
        Store.Order o = paidOrderOf(q);
        JsonObject r = s.restaurant(o.restaurant_id);
        List<JsonObject> done = new ArrayList<>();
        for (JsonElement e : q.json("ratings").getAsJsonArray()) {
            JsonObject rate = e.getAsJsonObject();
            JsonObject item = s.item(r, str(rate, "item_id"));
            double value = dbl(rate, "rating");
            if (item == null || value < 1 || value > 5) {
                continue;
            }
            int nor = item.get("nor").getAsInt();
            item.addProperty("rating", Math.round((dbl(item, "rating") * nor + value) / (nor + 1)));
            item.addProperty("nor", nor + 1);
            done.add(obj("item_id", str(rate, "item_id"), "rating", value));
        }
        s.reviews.add(obj("user_id", o.user_id, "order_id", o._id, "items", BackendServer.array(done)));
        return ok();
    }
}
