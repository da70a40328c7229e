package ted.android.fartrustapplication;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The app's stored values: the function rows and code tables saved by key, and the session
 * (token, vendor, account, customer-service phone). A key never set reads as "".
 */
class MySave {
    private final SharedPreferences preferences;

    MySave(Context context) {
        preferences = context.getSharedPreferences("MySave", Context.MODE_PRIVATE);
    }

    String get(String key) {
        return preferences.getString(key, "");
    }

    void set(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    String getToken() {return get("token");}

    void setToken(String token) {set("token", token);}

    /**
     * The push token; nothing in the app registers for push, so it stays "".
     */
    String getPush() {return get("push");}

    /**
     * A device id made on first use and kept from then on.
     */
    String getUID() {
        if (get("uid").isEmpty()) set("uid", UUID.randomUUID().toString());
        return get("uid");
    }

    String getVendor() {return get("vendor");}

    void setVendor(String vendor) {set("vendor", vendor);}

    String getAccount() {return get("account");}

    void setAccount(String account) {set("account", account);}

    String getPhone() {return get("phone");}

    void setPhone(String phone) {set("phone", phone);}

    boolean getRemember() {return preferences.getBoolean("remember", false);}

    void setRemember(boolean remember) {preferences.edit().putBoolean("remember", remember).apply();}

    void setWidth(int width) {preferences.edit().putInt("width", width).apply();}
}
