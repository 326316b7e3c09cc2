/*
 * Backend stand-in: the in-memory state of the stand-in server (users, restaurants and menus,
 * coasters, coupons, banners, orders, coins, reviews, AR views), loaded from /backend/seed.json.
 * Every call and every staff step changes this state; nothing is answered from canned replies.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static backend.BackendServer.bool;
import static backend.BackendServer.dbl;
import static backend.BackendServer.str;

public class Store {

    public static class User {
        public String user_id, user_name = "", user_email = "", user_phone = "", user_fcm = "", device_type = "", app_version = "", referral_code, referredBy;
        public boolean registered, blocked;
        /** Coupon code -> uses left. */
        public final Map<String, Integer> coupons = new LinkedHashMap<>();
        /** Restaurant id -> coin balance. */
        public final Map<Integer, Integer> coins = new LinkedHashMap<>();
        /** Restaurant id -> time of the last coin change. */
        public final Map<Integer, Long> coinsChanged = new LinkedHashMap<>();
        public final List<JsonObject> cards = new ArrayList<>();
        public final List<String> upis = new ArrayList<>();
        public final Set<String> friends = new LinkedHashSet<>();
        public final List<String> searchHistory = new ArrayList<>();
        public final List<JsonObject> locationHistory = new ArrayList<>();
    }

    /** One line of a cart or a batch: a menu item, its options and quantity, priced by Bill.price. */
    public static class Line {
        public String _id, id, name, description = "", instructions = "", customisation = "", category = "", item_type = "", print_area = "";
        public int quantity, tod, gst, vat;
        public double price, optionPrice, originalPrice, originalOptionPrice, totalPrice, discountPercentage, discountValue, savings;
        public boolean specialItem, freeItem, drinks, recommended;
        /** Given free by an offer (a claimed free item or free pick): priced 0 whatever the app sends. */
        public boolean gift;
    }

    public static class Batch {
        public String _id;
        /** "orderplaced" until the staff accept it, then "orderaccepted". */
        public String status = "orderplaced";
        public long created;
        public final List<Line> items = new ArrayList<>();
    }

    public static class Order {
        public String _id, user_id, coaster_id, table_id, fcm = "";
        public int oid, restaurant_id, nop;
        public boolean ac, order_more = true, serviceChargeRemoved, freeItemClaimed, coinsShared, reviewed, reportedClosed;
        /** coasterscanned, addedtocart, orderplaced, orderaccepted, getbill, paymentcash, paymentcomplete, paymentcard, cancelled. */
        public String status = "coasterscanned";
        /** 0 = the restaurant's own offer, 1 = switched to its happy hour, 2 = switched to its free dish. */
        public int offerMode;
        public int freeItemType;
        public String couponCode, payment_type = "", payment_otp, transaction_id, razorpay_id;
        public int coinsApplied;
        public double tip;
        public long created, paid;
        public final List<Line> cart = new ArrayList<>();
        /** Oldest first; replies list them newest first. */
        public final List<Batch> batches = new ArrayList<>();
        /** Free items (menu ids) and free categories the staff offered with an "Item Added" push. */
        public final Set<String> staffOffers = new LinkedHashSet<>();
        /** Figures frozen at payment: points earned and redeemed. */
        public int pointsEarned, pointsRedeemed;

        public boolean open() {
            return !status.equals("cancelled") && paid == 0;
        }
    }

    public final Map<Integer, JsonObject> restaurants = new LinkedHashMap<>();
    public final Map<String, JsonObject> coasters = new LinkedHashMap<>();
    public final Map<String, JsonObject> coupons = new LinkedHashMap<>();
    public JsonArray banners = new JsonArray(), paymentMethods = new JsonArray();
    /** Coupons handed out on sign-up ("signup"), to a referred user ("referred") and to the referrer ("referrer"). */
    public JsonObject rewards = new JsonObject();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** Coins sent to a phone number that has no account yet: "phone|restaurant" -> coins. */
    public final Map<String, Integer> pendingCoins = new LinkedHashMap<>();
    /** Coin transfers: from, to (user id, or null while the phone has no account), phone, restaurant_id, points_transferred, transfer_type, timestamp. */
    public final List<JsonObject> transfers = new ArrayList<>();
    public final List<JsonObject> arViews = new ArrayList<>();
    public final List<JsonObject> reviews = new ArrayList<>();
    private int nextId = 1000;

    public String newId(String prefix) {
        return prefix + (nextId++);
    }

    public int number() {
        return nextId++;
    }

    public long now() {
        return System.currentTimeMillis();
    }

    /** The date format the app parses ("dd MMM yyyy hh:mm aa"). */
    public static String time(long millis) {
        return new SimpleDateFormat("dd MMM yyyy hh:mm aa", Locale.ENGLISH).format(new Date(millis));
    }

    // ---- lookups ----

    public JsonObject restaurant(int id) {
        JsonObject r = restaurants.get(id);
        if (r == null) {
            throw new BackendServer.HttpError(404, "No restaurant " + id);
        }
        return r;
    }

    /** All categories of a restaurant, menu and offer categories alike. */
    public List<JsonObject> categories(JsonObject r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement c : r.getAsJsonArray("Categories")) {
            list.add(c.getAsJsonObject());
        }
        return list;
    }

    public JsonObject category(JsonObject r, String categoryId) {
        for (JsonObject c : categories(r)) {
            if (c.get("_id").getAsString().equals(categoryId)) {
                return c;
            }
        }
        return null;
    }

    /** The category holding a menu item, or null. */
    public JsonObject categoryOf(JsonObject r, String itemId) {
        for (JsonObject c : categories(r)) {
            for (JsonElement i : c.getAsJsonArray("Items")) {
                if (i.getAsJsonObject().get("_id").getAsString().equals(itemId)) {
                    return c;
                }
            }
        }
        return null;
    }

    public JsonObject item(JsonObject r, String itemId) {
        JsonObject c = categoryOf(r, itemId);
        if (c == null) {
            return null;
        }
        for (JsonElement i : c.getAsJsonArray("Items")) {
            if (i.getAsJsonObject().get("_id").getAsString().equals(itemId)) {
                return i.getAsJsonObject();
            }
        }
        return null;
    }

    /** Users are keyed by their sign-in uid; one is made on first sight, as the app signs in elsewhere. */
    public User user(String uid) {
        if (uid == null || uid.isEmpty()) {
            throw new BackendServer.HttpError(400, "user_id missing");
        }
        return users.computeIfAbsent(uid, k -> {
            User u = new User();
            u.user_id = k;
            u.referral_code = referralCodeFor(k);
            return u;
        });
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.user_phone)) {
                return u;
            }
        }
        return null;
    }

    public User userByReferral(String code) {
        for (User u : users.values()) {
            if (code != null && code.trim().equalsIgnoreCase(u.referral_code)) {
                return u;
            }
        }
        return null;
    }

    public String referralCodeFor(String seed) {
        String base = seed.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT);
        base = (base + "USER").substring(0, 4);
        String code = base + (nextId++ % 1000);
        while (userByReferral(code) != null) {
            code = base + (nextId++ % 1000);
        }
        return code;
    }

    public Order order(String id) {
        Order o = id == null ? null : orders.get(id);
        if (o == null) {
            throw new BackendServer.HttpError(404, "No order " + id);
        }
        return o;
    }

    public List<Order> ordersOf(String uid) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.user_id.equals(uid)) {
                list.add(o);
            }
        }
        return list;
    }

    /** The user's latest order not yet paid or cancelled, or null (for a test to follow the app's order). */
    public Order openOrderOf(String uid) {
        Order open = null;
        for (Order o : ordersOf(uid)) {
            if (o.open()) {
                open = o;
            }
        }
        return open;
    }

    public int coins(User u, int restaurantId) {
        return u.coins.getOrDefault(restaurantId, 0);
    }

    public void addCoins(User u, int restaurantId, int delta) {
        u.coins.put(restaurantId, coins(u, restaurantId) + delta);
        u.coinsChanged.put(restaurantId, now());
    }

    // ---- seed ----

    public static Store fromSeed() {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json");
        if (in == null) {
            throw new IllegalStateException("/backend/seed.json is not on the class path");
        }
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        Store s = new Store();
        s.load(seed);
        return s;
    }

    private void load(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("restaurants")) {
            JsonObject r = e.getAsJsonObject();
            normaliseRestaurant(r);
            restaurants.put(r.get("ID").getAsInt(), r);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("coasters").entrySet()) {
            coasters.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            coupons.put(c.get("coupon_code").getAsString(), c);
        }
        banners = seed.getAsJsonArray("banners");
        paymentMethods = seed.getAsJsonArray("payment_methods");
        rewards = seed.getAsJsonObject("rewards");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject j = e.getAsJsonObject();
            User u = user(str(j, "user_id"));
            u.user_name = str(j, "user_name");
            u.user_email = str(j, "user_email");
            u.user_phone = str(j, "user_phone");
            u.referral_code = str(j, "referral_code");
            u.device_type = "android";
            u.registered = true;
            for (Map.Entry<String, JsonElement> c : j.getAsJsonObject("coins").entrySet()) {
                addCoins(u, Integer.parseInt(c.getKey()), c.getValue().getAsInt());
            }
            for (Map.Entry<String, JsonElement> c : j.getAsJsonObject("coupons").entrySet()) {
                u.coupons.put(c.getKey(), c.getValue().getAsInt());
            }
            for (JsonElement f : j.getAsJsonArray("friends")) {
                u.friends.add(f.getAsString());
            }
        }
        for (User u : users.values()) {
            for (String f : u.friends) {
                user(f).friends.add(u.user_id);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("past_orders")) {
            loadPastOrder(e.getAsJsonObject());
        }
    }

    /** A past order is priced by the same rules as a live one, so its bill and coins are computed. */
    private void loadPastOrder(JsonObject j) {
        long when = now() - (long) (dbl(j, "days_ago") * 86400000L);
        Order o = new Order();
        o._id = newId("ord");
        o.oid = number();
        o.user_id = str(j, "user_id");
        o.restaurant_id = j.get("restaurant_id").getAsInt();
        o.table_id = str(j, "table_id");
        o.created = when;
        JsonObject r = restaurant(o.restaurant_id);
        Batch b = new Batch();
        b._id = newId("bat");
        b.status = "orderaccepted";
        b.created = when;
        for (JsonElement i : j.getAsJsonArray("items")) {
            JsonObject item = i.getAsJsonObject();
            Line l = new Line();
            l.id = str(item, "id");
            l.quantity = item.get("quantity").getAsInt();
            l.customisation = item.has("customisation") ? str(item, "customisation") : "";
            b.items.add(Bill.price(this, r, o, l));
        }
        o.batches.add(b);
        orders.put(o._id, o);
        o.payment_type = str(j, "payment_type");
        o.reviewed = bool(j, "reviewed");
        Bill.settle(this, o, when);
        o.reportedClosed = true;
    }

    /** Fills the keys the app reads but the seed leaves out, so the seed stays short. */
    private static void normaliseRestaurant(JsonObject r) {
        def(r, "Location", "");
        def(r, "restaurant_image", "");
        def(r, "foodImages", new JsonArray());
        def(r, "ambienceImages", new JsonArray());
        def(r, "restaurant_contact_1", "none");
        def(r, "restaurant_contact_2", "none");
        def(r, "restaurant_contact_3", "none");
        def(r, "hasDiscount", false);
        def(r, "discountPercentage", "0");
        def(r, "discountValue", 0);
        def(r, "discount_type", "NODISCOUNT");
        def(r, "mdv", 0);
        def(r, "mov", 0);
        def(r, "restaurant_type", "0");
        def(r, "restaurant_category", "RD");
        def(r, "coupon_block", false);
        def(r, "hasOrdering", true);
        def(r, "comingSoon", false);
        def(r, "AR", false);
        def(r, "loyalty", true);
        def(r, "tipping", true);
        def(r, "cash_restriction", false);
        def(r, "card_restriction", false);
        def(r, "rating", 0);
        def(r, "nor", 0);
        def(r, "special_discount", false);
        def(r, "special_offer", new JsonArray());
        def(r, "free_item", false);
        def(r, "free_item_tier", new JsonArray());
        def(r, "free_category", false);
        def(r, "free_category_tier", new JsonArray());
        def(r, "special_tier_discount", false);
        def(r, "special_tier", new JsonArray());
        def(r, "TOD", 0);
        def(r, "special_discount_image", "");
        def(r, "special_title", "");
        def(r, "special_description", "");
        def(r, "special_discount_banner", "");
        def(r, "service_charge", 0);
        def(r, "coin_percent", 0);
        JsonArray tips = new JsonArray();
        tips.add(10);
        tips.add(20);
        tips.add(50);
        def(r, "tipArray", tips);
        for (JsonElement c : r.getAsJsonArray("Categories")) {
            JsonObject cat = c.getAsJsonObject();
            def(cat, "Live", true);
            def(cat, "tod", 0);
            def(cat, "recommended", false);
            def(cat, "discountPercentage", 0);
            def(cat, "discountValue", 0);
            def(cat, "specialDiscount", false);
            for (JsonElement i : cat.getAsJsonArray("Items")) {
                JsonObject item = i.getAsJsonObject();
                def(item, "Live", true);
                def(item, "AR", false);
                def(item, "AcPrice", item.get("Price").getAsDouble());
                def(item, "Description", "");
                def(item, "item_image", "");
                def(item, "item_type", "1");
                def(item, "model_android", "");
                def(item, "gst", 5);
                def(item, "vat", 0);
                def(item, "rating", 0);
                def(item, "nor", 0);
                for (String flag : new String[]{"Jain", "Chefs_special", "Gluten_free", "Vegan", "Best_seller", "Seasonal", "drinks", "view_more", "recommended"}) {
                    def(item, flag, false);
                }
                def(item, "print_area", "kitchen");
                def(item, "Customisation", new JsonArray());
                for (JsonElement g : item.getAsJsonArray("Customisation")) {
                    JsonObject group = g.getAsJsonObject();
                    def(group, "Live", true);
                    def(group, "min", 0);
                    def(group, "max", 1);
                    for (JsonElement op : group.getAsJsonArray("Options")) {
                        def(op.getAsJsonObject(), "Live", true);
                        def(op.getAsJsonObject(), "option_type", "1");
                    }
                }
            }
        }
    }

    private static void def(JsonObject o, String key, Object value) {
        if (!o.has(key)) {
            o.add(key, BackendServer.tree(value));
        }
    }
}
