/*
 * Reads and writes three entries of one private preferences file. The login flag and the user JSON
 * are written together, and the last login data is stored separately as JSON text. saveUser and
 * saveLoginInfo forward to saveUserState and saveLoginData. Every access goes through prefs.
 */
package com.hc.flzx_v02.protocol;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存在 SharedPreferences 中的登录状态：是否已登录、用户的 JSON，以及上次登录用的数据
 * （login_type 为 0 时有 login_account、login_password；为 1 时有 third_login_type、
 * third_login_id、third_login_nick_name、third_login_icon_url）。
 */
public class UserSessionStore {

    private static final String PREFS_NAME = "user_session";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_USER_JSON = "user_json";
    private static final String KEY_LOGIN_DATA = "login_data";

    private static SharedPreferences prefs(Context context) {
        // The application context gives the same file whatever context the caller passes.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return {是否已登录(Boolean), 用户的 JSON(String，没有时为 null)}
     */
    public static Object[] getUserState(Context context) {
        SharedPreferences sp = prefs(context);
        // Defaults are false and null when nothing has been saved. Callers must cast the two
        // elements.
        return new Object[]{sp.getBoolean(KEY_LOGGED_IN, false), sp.getString(KEY_USER_JSON, null)};
    }

    public static void saveUserState(Context context, boolean loggedIn, String userJson) {
        // Both values are applied in one edit, so the flag and the JSON always come from the same
        // save. A null userJson removes the stored JSON.
        prefs(context).edit()
                .putBoolean(KEY_LOGGED_IN, loggedIn)
                .putString(KEY_USER_JSON, userJson)
                .apply();
    }

    public static void saveUser(Context context, boolean loggedIn, String userJson) {
        saveUserState(context, loggedIn, userJson);
    }

    /**
     * @return 上次登录用的数据，没有时为空对象
     */
    public static JSONObject getLoginData(Context context) {
        String json = prefs(context).getString(KEY_LOGIN_DATA, null);
        if (json != null) {
            try {
                // A stored string that is not valid JSON is logged and treated like a missing one.
                return new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returns a new empty object on each call. Filling it changes nothing stored until
        // saveLoginData is called.
        return new JSONObject();
    }

    public static void saveLoginData(Context context, JSONObject loginData) {
        // Stores the object's JSON text. A null loginData throws NullPointerException.
        prefs(context).edit().putString(KEY_LOGIN_DATA, loginData.toString()).apply();
    }

    public static void saveLoginInfo(Context context, JSONObject loginData) {
        saveLoginData(context, loginData);
    }
}
