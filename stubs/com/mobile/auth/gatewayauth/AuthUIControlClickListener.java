package com.mobile.auth.gatewayauth;

import android.content.Context;

/**
 * Stand-in for AliYun number auth's page click listener.
 */
public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
