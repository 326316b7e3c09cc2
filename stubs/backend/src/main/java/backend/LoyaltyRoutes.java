/*
 * Backend stand-in: loyalty coin calls (balance per restaurant, coin history, friends, coin
 * transfers to a friend or to several). Paths as in the app's Test/API.java. Coins are earned and
 * redeemed by paid orders (Bill.settle); here they only move between users.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.HttpError;
import static backend.BackendServer.Req;
import static backend.BackendServer.obj;
import static backend.BackendServer.str;

public class LoyaltyRoutes {
    private final Store s;

    LoyaltyRoutes(Store s) {
        this.s = s;
    }

    void register(BackendServer b) {
        b.on("POST", "order/getcoins", this::coins);
        b.on("POST", "order/loyalty/mainlist", this::mainList);
        b.on("POST", "order/loyalty/list", this::restaurantHistory);
        b.on("POST", "user/getfriends", this::friends);
        b.on("POST", "user/transfercoins", this::transfer);
        b.on("POST", "user/order/transfercoins", this::transferToMany);
        b.on("POST", "user/transfercoins/list", q -> transfers(q, false));
        b.on("POST", "user/transfercoins/previousorder", q -> transfers(q, true));
    }

    /**
     * The user's coin transfers, newest first: one-to-one ones, or those sharing an order's coins.
     * "transaction_type" is "1" for coins sent, "2" for coins received; "user_name" is the other side.
     */
    private Object transfers(Req q, boolean orderShares) {
        Store.User u = s.user(q.str("user_id"));
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject t : s.transfers) {
            if ((t.get("transfer_type").getAsInt() == 3) != orderShares) {
                continue;
            }
            boolean sent = str(t, "from").equals(u.user_id);
            if (!sent && !u.user_id.equals(str(t, "to"))) {
                continue;
            }
            JsonObject r = s.restaurant(t.get("restaurant_id").getAsInt());
            String other;
            if (sent) {
                other = str(t, "to") == null ? str(t, "phone") : s.user(str(t, "to")).user_name;
            } else {
                other = s.user(str(t, "from")).user_name;
            }
            list.add(0, obj("points_transferred", t.get("points_transferred"), "restaurant_id", t.get("restaurant_id"),
                    "restaurant_name", str(r, "Name"), "restaurant_location", str(r, "Location"), "restaurant_image", str(r, "restaurant_image"),
                    "timestamp", t.get("timestamp"), "transaction_type", sent ? "1" : "2", "user_name", other));
        }
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    /** The user's coins at a restaurant, with the restaurant's three preset tips (read by the bill). */
    private Object coins(Req q) {
        Store.User u = s.user(q.str("user_id"));
        JsonObject r = s.restaurant(q.num("restaurant_id"));
        return obj("coins", s.coins(u, q.num("restaurant_id")), "tipArray", r.get("tipArray"));
    }

    /** One row per restaurant where the user holds coins. */
    private Object mainList(Req q) {
        Store.User u = s.user(q.str("user_id"));
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Integer> e : u.coins.entrySet()) {
            if (e.getValue() <= 0 || !s.restaurants.containsKey(e.getKey())) {
                continue;
            }
            JsonObject r = s.restaurant(e.getKey());
            list.add(obj("_id", e.getKey(), "coins", e.getValue(),
                    "RD", obj("Name", str(r, "Name"), "Location", str(r, "Location"), "restaurant_image", str(r, "restaurant_image")),
                    "timestamp", Store.time(u.coinsChanged.getOrDefault(e.getKey(), s.now()))));
        }
        return list;
    }

    /** The user's paid orders at one restaurant, newest first, with the coins each earned and used. */
    private Object restaurantHistory(Req q) {
        Store.User u = s.user(q.str("user_id"));
        int rid = q.num("restaurant_id");
        List<JsonElement> list = new ArrayList<>();
        for (Store.Order o : s.ordersOf(u.user_id)) {
            if (o.paid > 0 && o.restaurant_id == rid) {
                list.add(0, Bill.json(s, o));
            }
        }
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private Object friends(Req q) {
        Store.User u = s.user(q.str("user_id"));
        JsonArray list = new JsonArray();
        for (String id : u.friends) {
            Store.User f = s.user(id);
            list.add(obj("user_id", f.user_id, "user_fcm", f.user_fcm, "user_phone", f.user_phone, "user_name", f.user_name));
        }
        return obj("friends", list);
    }

    private Object transfer(Req q) {
        Store.User u = s.user(q.str("user_id"));
        int rid = q.num("restaurant_id");
        s.restaurant(rid);
        int coins = q.num("points_transferred");
        send(u, q.str("friend_phone"), rid, coins, 1);
        return obj("message", "Success", "coins", s.coins(u, rid));
    }

    /**
     * Shares coins an order earned with several friends: "points_transferred" is split evenly
     * between them (the rest stays), at most what the order earned, once per order.
     */
    private Object transferToMany(Req q) {
        Store.User u = s.user(q.str("user_id"));
        Store.Order o = s.order(q.str("order_id"));
        if (!o.user_id.equals(u.user_id) || o.paid == 0) {
            throw new HttpError(400, "Only coins of your paid orders can be shared");
        }
        if (o.coinsShared) {
            throw new HttpError(400, "The coins of this order are already shared");
        }
        JsonArray friends = q.json("friends").getAsJsonArray();
        int total = Math.min((int) Math.floor(q.dbl("points_transferred")), o.pointsEarned);
        if (friends.size() == 0 || total < friends.size()) {
            throw new HttpError(400, "Not enough coins to share");
        }
        int each = total / friends.size();
        int rid = o.restaurant_id;
        if (s.coins(u, rid) < each * friends.size()) {
            throw new HttpError(400, "Not enough coins");
        }
        for (JsonElement phone : friends) {
            send(u, phone.getAsString(), rid, each, 3);
        }
        o.coinsShared = true;
        return obj("message", "Success", "coins_each", each, "coins", s.coins(u, rid));
    }

    /** Moves coins to the user with that phone, who becomes a friend; a phone with no account yet gets them on sign-up. */
    private void send(Store.User from, String phone, int rid, int coins, int type) {
        if (coins <= 0 || coins > s.coins(from, rid)) {
            throw new HttpError(400, "You can send up to " + s.coins(from, rid) + " coins");
        }
        if (phone == null || phone.equals(from.user_phone)) {
            throw new HttpError(400, "Invalid phone number");
        }
        s.addCoins(from, rid, -coins);
        Store.User to = s.userByPhone(phone);
        s.transfers.add(obj("from", from.user_id, "to", to == null ? null : to.user_id, "phone", phone, "restaurant_id", rid,
                "points_transferred", coins, "transfer_type", type, "timestamp", Store.time(s.now())));
        if (to == null) {
            s.pendingCoins.merge(phone + "|" + rid, coins, Integer::sum);
        } else {
            s.addCoins(to, rid, coins);
            from.friends.add(to.user_id);
            to.friends.add(from.user_id);
        }
    }
}
