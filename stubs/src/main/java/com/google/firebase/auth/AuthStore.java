// Part of the Firebase Auth stand-in (firebase-auth is not served): the accounts known on this
// install and the signed-in one, kept in the app's SharedPreferences "firebase_auth_stand_in".
// Key "current" holds the signed-in uid; key "account:<uid>" holds that account as JSON
// {uid, phone, name, email, providers:[{id, uid}]}.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AuthStore {
    private final SharedPreferences prefs;

    AuthStore(Context context) {
        prefs = context.getSharedPreferences("firebase_auth_stand_in", Context.MODE_PRIVATE);
    }

    String currentUid() {
        return prefs.getString("current", null);
    }

    void setCurrentUid(String uid) {
        if (uid == null) {
            prefs.edit().remove("current").apply();
        } else {
            prefs.edit().putString("current", uid).apply();
        }
    }

    /** The stored account, or null when this install has never signed it in. */
    FirebaseUser load(FirebaseAuth auth, String uid) {
        String json = prefs.getString("account:" + uid, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            FirebaseUser user = new FirebaseUser(auth, uid);
            user.phone = o.isNull("phone") ? null : o.getString("phone");
            user.name = o.isNull("name") ? null : o.getString("name");
            user.email = o.isNull("email") ? null : o.getString("email");
            JSONArray providers = o.getJSONArray("providers");
            for (int i = 0; i < providers.length(); i++) {
                JSONObject p = providers.getJSONObject(i);
                user.providers.add(new FirebaseUser.ProviderEntry(p.getString("id"), p.getString("uid")));
            }
            return user;
        } catch (JSONException e) {
            return null;
        }
    }

    void save(FirebaseUser user) {
        try {
            JSONObject o = new JSONObject();
            o.put("uid", user.getUid());
            o.put("phone", user.phone == null ? JSONObject.NULL : user.phone);
            o.put("name", user.name == null ? JSONObject.NULL : user.name);
            o.put("email", user.email == null ? JSONObject.NULL : user.email);
            JSONArray providers = new JSONArray();
            for (FirebaseUser.ProviderEntry p : user.providers) {
                providers.put(new JSONObject().put("id", p.providerId).put("uid", p.uid));
            }
            o.put("providers", providers);
            prefs.edit().putString("account:" + user.getUid(), o.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
