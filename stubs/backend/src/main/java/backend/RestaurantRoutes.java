/*
 * Backend stand-in: restaurant calls (a restaurant with its menu, its offers and offer categories,
 * coasters, the coupons on offer, AR views). Paths as in the app's Test/API.java.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static backend.BackendServer.HttpError;
import static backend.BackendServer.Req;
import static backend.BackendServer.bool;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.str;

public class RestaurantRoutes {
    private final Store s;

    RestaurantRoutes(Store s) {
        this.s = s;
    }

    void register(BackendServer b) {
        b.on("POST", "restaurant/getbyrid", this::getById);
        b.on("POST", "restaurant/getofferbyrid", this::offerById);
        b.on("POST", "order/get_free_special_category", this::freeCategory);
        b.on("POST", "order/get_free_special_category_info", this::categoryInfo);
        b.on("GET", "coaster/{}", q -> coasterJson(coaster(s, q.vars.get(0)), q.vars.get(0)));
        b.on("POST", "user/offers/couponlist", this::coupons);
        b.on("POST", "arview/add", this::arAdd);
        b.on("POST", "arview/update", this::arUpdate);
    }

    /** Fields of the seed restaurant that only the stand-in's own billing uses. */
    static final String[] INTERNAL = {"service_charge", "coin_percent", "tipArray"};

    static JsonObject publicView(JsonObject r) {
        JsonObject copy = r.deepCopy();
        for (String k : INTERNAL) {
            copy.remove(k);
        }
        return copy;
    }

    /**
     * The restaurant with its whole menu. "SD" tells whether any special offer runs there (time of
     * day offer, free item, free category or bill tiers): the app keeps it as its SpecialDiscount
     * preference, which shows or hides every offer banner of the cart and order screens.
     */
    private Object getById(Req q) {
        JsonObject r = s.restaurant(q.num("restaurant_id"));
        JsonObject view = publicView(r);
        peopleAlsoOrdered(q.num("restaurant_id"), view);
        boolean sd = bool(r, "special_discount") || bool(r, "free_item") || bool(r, "free_category") || bool(r, "special_tier_discount");
        return obj("SD", sd, "restaurant", view);
    }

    /** Gives each item "people_also_ordered": the other items placed in the same batches here, most often first. */
    private void peopleAlsoOrdered(int rid, JsonObject view) {
        java.util.Map<String, java.util.Map<String, Integer>> with = new java.util.HashMap<>();
        for (Store.Order o : s.orders.values()) {
            if (o.restaurant_id != rid) {
                continue;
            }
            for (Store.Batch b : o.batches) {
                for (Store.Line a : b.items) {
                    for (Store.Line c : b.items) {
                        if (!a.id.equals(c.id)) {
                            with.computeIfAbsent(a.id, k -> new java.util.HashMap<>()).merge(c.id, 1, Integer::sum);
                        }
                    }
                }
            }
        }
        for (com.google.gson.JsonElement c : view.getAsJsonArray("Categories")) {
            for (com.google.gson.JsonElement i : c.getAsJsonObject().getAsJsonArray("Items")) {
                java.util.Map<String, Integer> counts = with.getOrDefault(str(i.getAsJsonObject(), "_id"), java.util.Collections.emptyMap());
                JsonArray ids = new JsonArray();
                counts.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue()).forEach(e -> ids.add(e.getKey()));
                i.getAsJsonObject().add("people_also_ordered", ids);
            }
        }
    }

    private Object offerById(Req q) {
        JsonObject r = s.restaurant(q.num("restaurant_id"));
        JsonObject j = new JsonObject();
        for (String k : new String[]{"TOD", "free_item_tier", "free_category_tier", "special_discount_image", "special_title", "special_description", "special_discount_banner"}) {
            j.add(k, r.get(k));
        }
        return j;
    }

    /** The offer category the order may pick a free item from: the free-category tier its amount reaches. */
    private Object freeCategory(Req q) {
        JsonObject r = s.restaurant(q.num("restaurant_id"));
        double amount = 0;
        if (q.str("order_id") != null && s.orders.containsKey(q.str("order_id"))) {
            amount = Bill.offerAmount(Bill.json(s, s.order(q.str("order_id"))));
        }
        JsonObject t = Bill.tier(r.getAsJsonArray("free_category_tier"), amount);
        JsonObject cat = t == null ? null : s.category(r, str(t, "category_id"));
        if (cat == null) {
            throw new HttpError(404, "No free category offer at " + str(r, "Name"));
        }
        return cat;
    }

    private Object categoryInfo(Req q) {
        JsonObject r = s.restaurant(q.num("restaurant_id"));
        String id = q.str("category_id");
        JsonObject cat = null;
        if (id != null && !id.isEmpty()) {
            cat = s.category(r, id);
        } else {
            // A special offer's card names no category: the restaurant's free-dish category (tod 6) is meant.
            for (JsonObject c : s.categories(r)) {
                if (c.has("tod") && c.get("tod").getAsInt() == 6) {
                    cat = c;
                }
            }
        }
        if (cat == null) {
            throw new HttpError(404, "No category " + q.str("category_id"));
        }
        return cat;
    }

    static JsonObject coaster(Store s, String code) {
        JsonObject c = code == null ? null : s.coasters.get(code);
        if (c == null) {
            throw new HttpError(404, "Unknown coaster " + code);
        }
        return c;
    }

    private static JsonObject coasterJson(JsonObject c, String code) {
        return obj("coaster_id", code, "restaurant_id", c.get("restaurant_id"), "table_id", c.get("table_id"), "AC", bool(c, "AC"));
    }

    /**
     * The coupons a user may see at a restaurant of a category: the public ones and those the user
     * holds, each with whether it can be used and why not.
     */
    private Object coupons(Req q) {
        Store.User u = s.user(q.str("user_id"));
        String category = q.str("restaurant_category");
        JsonArray list = new JsonArray();
        for (JsonObject c : s.coupons.values()) {
            String code = str(c, "coupon_code");
            boolean held = u.coupons.containsKey(code);
            if (!bool(c, "public") && !held) {
                continue;
            }
            int left = held ? u.coupons.get(code) : c.get("quantity").getAsInt();
            String reason = "";
            if ("OPD".equals(category)) {
                reason = "Coupons can't be used at this restaurant";
            } else if (!validFor(c, category)) {
                reason = "Valid only at " + str(c, "restaurant_category") + " restaurants";
            } else if (left <= 0) {
                reason = "You have used this coupon";
            }
            list.add(obj("coupon_code", code, "description", str(c, "description"), "sub_description", str(c, "sub_description"),
                    "quantity", left, "available", reason.isEmpty(), "reason", reason));
        }
        return list;
    }

    static boolean validFor(JsonObject coupon, String category) {
        String c = str(coupon, "restaurant_category");
        return "all".equals(c) || category == null || c.equals(category);
    }

    private Object arAdd(Req q) {
        JsonObject v = q.body.deepCopy();
        String id = s.newId("ar");
        v.addProperty("_id", id);
        v.addProperty("opened", 0);
        v.addProperty("timestamp", Store.time(s.now()));
        s.arViews.add(v);
        return obj("_id", id, "message", "Success");
    }

    /** The user went on from the AR preview to the AR view itself. */
    private Object arUpdate(Req q) {
        for (JsonObject v : s.arViews) {
            if (str(v, "_id").equals(q.str("_id"))) {
                v.addProperty("opened", v.get("opened").getAsInt() + 1);
                return ok();
            }
        }
        throw new HttpError(404, "No AR view " + q.str("_id"));
    }
}
