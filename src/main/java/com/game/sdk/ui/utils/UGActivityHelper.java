/*
 * Static helpers for SDK screens: starting an activity for a result, rejecting a blank input field
 * with a tip, and toggling whether a password field shows its text.
 */
package com.game.sdk.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.game.sdk.common.utils.ResourceUtils;

public class UGActivityHelper {

    public static void startForActivity(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 输入为空时提示msgResName并返回true
     */
    public static boolean checkEmpty(Context context, EditText field, String msgResName) {
        // The text is trimmed first, so a field that holds only spaces counts as empty. Focus then
        // moves to the field that the tip refers to.
        if (TextUtils.isEmpty(field.getText().toString().trim())) {
            ResourceUtils.showTip(context, msgResName);
            field.requestFocus();
            return true;
        }
        return false;
    }

    public static void switchPasswordVisibility(EditText field, boolean visible) {
        field.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // After the transformation changes, the cursor is moved to the end of the text, so typing
        // continues after the last character.
        field.setSelection(field.getText().length());
    }
}
