/*
 * Static string helpers for joining path parts and checking username and phone formats.
 */
package com.hc.library.util;

import android.text.TextUtils;

public class StringUtil {
    private StringUtil() {
        // Throwing also blocks instantiation through reflection.
        throw new RuntimeException("Stub");
    }

    /**
     * Joins two path parts with exactly one '/' between them.
     */
    public static String joinPath(String base, String child) {
        if (TextUtils.isEmpty(base) || TextUtils.isEmpty(child)) {
            // Null or empty input throws ArithmeticException instead of returning a path.
            throw new ArithmeticException("empty");
        }
        char lastC = base.charAt(base.length() - 1);
        char firstC = child.charAt(0);
        // "a/" with "/b" gives "a/b"; "a" with "b" gives "a/b"; "a/" with "b" gives "a/b".
        if (lastC == '/' && firstC == '/') {
            return base + child.substring(1);
        }
        return firstC != '/' && lastC != '/' ? (base + "/" + child) : base + child;
    }

    public static boolean isValidUsername(String username) {
        // matches() needs the whole string to fit: 6 to 16 ASCII letters or digits, so the
        // five-character "abc12" fails.
        return !TextUtils.isEmpty(username) && username.matches("^[a-zA-Z0-9]{6,16}$");
    }

    public static boolean isValidPhone(String phone) {
        // Accepts exactly 11 digits, starting with 1 and then 3, 5 or 8.
        return !TextUtils.isEmpty(phone) && phone.matches("[1][358]\\d{9}");
    }
}
