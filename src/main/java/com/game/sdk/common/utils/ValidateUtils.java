/*
 * Checks a user name: a letter, then letters, digits, _ or @, 6 to 20 characters.
 */
package com.game.sdk.common.utils;

import android.text.TextUtils;

public class ValidateUtils {

    public static boolean isMatchedUserName(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return false;
        }
        // One lead letter plus 5 to 19 more: "abc_12" matches, but "a1234" has only 5 characters
        // and does not.
        String regex = "^[a-zA-Z][a-zA-Z0-9_@]{5,19}$";
        if (userName.matches(regex)) {
            return true;
        }

        return false;
    }
}
