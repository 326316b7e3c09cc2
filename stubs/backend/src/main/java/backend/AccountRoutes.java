/*
 * Backend stand-in: account calls (registration, does a phone have an account, referral codes,
 * app version, the user's coupons). Paths as in the app's Test/API.java.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;

import static backend.BackendServer.HttpError;
import static backend.BackendServer.Req;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.str;

public class AccountRoutes {
    private final Store s;

    AccountRoutes(Store s) {
        this.s = s;
    }

    void register(BackendServer b) {
        b.on("POST", "user", this::register);
        b.on("POST", "user/exists", q -> {
            Store.User u = s.userByPhone(q.str("user_phone"));
            return obj("exists", u != null && u.registered);
        });
        b.on("POST", "user/checkreferral", q -> obj("message", s.userByReferral(q.str("referral_code")) != null ? "Success" : "Failure"));
        b.on("POST", "user/update_app_version", q -> {
            s.user(q.str("user_id")).app_version = q.str("app_version");
            return ok();
        });
        b.on("POST", "user/getreferralcode", q -> {
            JsonArray a = new JsonArray();
            a.add(obj("referral_code", s.user(q.str("user_id")).referral_code));
            return a;
        });
        b.on("POST", "user/couponlist", this::coupons);
    }

    /**
     * Registers (or updates) the signed-in user. A first registration gets the sign-up coupon, coins
     * sent to this phone before it had an account, and, with a valid "referredBy" code, the
     * referral coupon for both the new user and the one who referred them.
     */
    private Object register(Req q) {
        Store.User u = s.user(q.str("user_id"));
        String email = q.str("user_email");
        if (email == null || !email.contains("@")) {
            throw new HttpError(400, "A valid user_email is needed");
        }
        boolean first = !u.registered;
        u.user_name = q.str("user_name") == null ? "" : q.str("user_name");
        u.user_email = email;
        if (q.str("user_phone") != null) {
            u.user_phone = q.str("user_phone");
        }
        u.device_type = q.str("device_type");
        u.user_fcm = q.str("user_fcm") == null ? "" : q.str("user_fcm");
        u.app_version = q.str("app_version");
        u.registered = true;
        if (first) {
            give(u, "signup");
            String ref = q.str("referredBy");
            Store.User referrer = s.userByReferral(ref);
            if (referrer != null && referrer != u) {
                u.referredBy = referrer.referral_code;
                give(u, "referred");
                give(referrer, "referrer");
            }
            for (Iterator<Map.Entry<String, Integer>> it = s.pendingCoins.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Integer> e = it.next();
                String[] key = e.getKey().split("\\|");
                if (key[0].equals(u.user_phone)) {
                    s.addCoins(u, Integer.parseInt(key[1]), e.getValue());
                    it.remove();
                }
            }
            for (JsonObject t : s.transfers) {
                if (t.get("to").isJsonNull() && u.user_phone.equals(str(t, "phone"))) {
                    t.addProperty("to", u.user_id);
                    u.friends.add(str(t, "from"));
                    s.user(str(t, "from")).friends.add(u.user_id);
                }
            }
        }
        return obj("message", "Success", "user_id", u.user_id, "referral_code", u.referral_code);
    }

    private void give(Store.User u, String reward) {
        JsonObject coupons = s.rewards.getAsJsonObject(reward);
        for (Map.Entry<String, JsonElement> e : coupons.entrySet()) {
            u.coupons.merge(e.getKey(), e.getValue().getAsInt(), Integer::sum);
        }
    }

    /** The coupons the user holds with uses left. */
    private Object coupons(Req q) {
        Store.User u = s.user(q.str("user_id"));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : u.coupons.entrySet()) {
            JsonObject c = s.coupons.get(e.getKey());
            if (c != null && e.getValue() > 0) {
                list.add(obj("coupon_code", e.getKey(), "description", str(c, "description"),
                        "sub_description", str(c, "sub_description"), "quantity", e.getValue()));
            }
        }
        return list;
    }
}
