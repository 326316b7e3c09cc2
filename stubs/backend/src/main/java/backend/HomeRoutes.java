/*
 * Backend stand-in: home and search calls (restaurants near a location, restaurant search, search
 * and location history, banners). Paths as in the app's Test/API.java.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static backend.BackendServer.Req;
import static backend.BackendServer.bool;
import static backend.BackendServer.dbl;
import static backend.BackendServer.ok;
import static backend.BackendServer.str;

public class HomeRoutes {
    private final Store s;

    /** Restaurants per page of the lists. */
    static final int PAGE = 10;

    HomeRoutes(Store s) {
        this.s = s;
    }

    void register(BackendServer b) {
        b.on("POST", "restaurant/mobile/info/guest", this::nearby);
        b.on("POST", "restaurant/mobile/info", this::nearby);
        b.on("POST", "restaurant/mobile/search", this::search);
        b.on("POST", "user/add_search_history", q -> {
            s.user(q.str("user_id")).searchHistory.add(q.str("search_query"));
            return ok();
        });
        b.on("POST", "user/add_location_history", q -> {
            s.user(q.str("user_id")).locationHistory.add(q.body);
            return ok();
        });
        b.on("GET", "banner/getbanners/mobile", q -> s.banners);
        b.on("POST", "banner/getbanners/mobile", q -> s.banners);
    }

    /**
     * Restaurants ordered by distance (km) from the given latitude/longitude, a page at a time.
     * "payload" is "[]" (no filter) or the home screen's filter: {"sortBy", "loyalty", "offer",
     * "AR"}, -1 meaning not set. loyalty 0/1 = coins accepted or not, AR 0/1 = 3D menu or not,
     * offer = least discount percent, sortBy 0/1/2 = distance, rating (best first), cost for two.
     * With a user_id, each row carries the user's coins there ("loyalty_points").
     */
    private Object nearby(Req q) {
        double lat = q.dbl("latitude"), lon = q.dbl("longitude");
        JsonElement payload = q.json("payload");
        JsonObject filter = payload.isJsonObject() ? payload.getAsJsonObject() : new JsonObject();
        int loyalty = num(filter, "loyalty"), ar = num(filter, "AR"), offer = num(filter, "offer"), sortBy = num(filter, "sortBy");
        Store.User user = q.str("user_id") == null ? null : s.user(q.str("user_id"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : s.restaurants.values()) {
            if ((loyalty >= 0 && bool(r, "loyalty") != (loyalty == 0)) || (ar >= 0 && bool(r, "AR") != (ar == 0))
                    || (offer >= 0 && !(bool(r, "hasDiscount") && dbl(r, "discountPercentage") >= offer))) {
                continue;
            }
            JsonObject row = row(r);
            row.addProperty("distance", Math.round(km(lat, lon, dbl(r, "latitude"), dbl(r, "longitude")) * 10) / 10.0);
            if (user != null) {
                row.addProperty("loyalty_points", user.coins.getOrDefault(r.get("ID").getAsInt(), 0));
            }
            list.add(row);
        }
        list.sort(sortBy == 1 ? Comparator.comparingDouble((JsonObject j) -> -dbl(j, "rating"))
                : sortBy == 2 ? Comparator.comparingDouble((JsonObject j) -> dbl(j, "costForTwo"))
                : Comparator.comparingDouble((JsonObject j) -> dbl(j, "distance")));
        int page = Math.max(1, q.num("page"));
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(list.size(), page * PAGE); i++) {
            a.add(list.get(i));
        }
        return a;
    }

    /** Restaurants whose name, cuisines, location or a dish matches the query. */
    private Object search(Req q) {
        String query = q.str("search_query") == null ? "" : q.str("search_query").trim().toLowerCase(Locale.ROOT);
        JsonArray a = new JsonArray();
        if (query.isEmpty()) {
            return a;
        }
        for (JsonObject r : s.restaurants.values()) {
            boolean hit = (str(r, "Name") + " " + str(r, "Cuisines") + " " + str(r, "Location")).toLowerCase(Locale.ROOT).contains(query);
            for (JsonObject c : s.categories(r)) {
                for (JsonElement i : c.getAsJsonArray("Items")) {
                    hit |= str(i.getAsJsonObject(), "Name").toLowerCase(Locale.ROOT).contains(query);
                }
            }
            if (hit) {
                a.add(row(r));
            }
        }
        return a;
    }

    /** A restaurant as the lists show it: everything but the menu, plus its best discount in words. */
    private static JsonObject row(JsonObject r) {
        JsonObject row = RestaurantRoutes.publicView(r);
        row.remove("Categories");
        String best = "";
        if (bool(r, "hasDiscount") && !"0".equals(str(r, "discountPercentage"))) {
            best = str(r, "discountPercentage") + "% OFF";
        } else if (bool(r, "free_item") || bool(r, "free_category")) {
            best = "Free Dish";
        } else if (bool(r, "special_tier_discount")) {
            best = "Bill offers";
        }
        row.addProperty("best_discount", best);
        return row;
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) ? (int) dbl(o, key) : -1;
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
