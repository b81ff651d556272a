/*
 * Persists, as an integer preference read through the current application, whether the SDK should
 * log in automatically.
 */
package com.game.sdk.store;

import com.game.sdk.app.UGApplicationWrapper;
import com.game.sdk.common.utils.StoreUtils;

/**
 * 用户存储类
 */
public class UserStore {
    private static UserStore instance;

    private final String KEY = "ug.store.user";
    private final String AUTO_LOGIN_KEY = "ug.store.autoLogin";

    private UserStore(){

    }

    public static UserStore getInstance() {
        if (instance == null) {
            instance = new UserStore();
        }

        return instance;
    }

    public void saveAutoLoginState(boolean isAutoLogin) {
        StoreUtils.putInt(UGApplicationWrapper.getCurrApplication(), AUTO_LOGIN_KEY, isAutoLogin ? 1 : 0);
    }

    public boolean getAutoLoginState(){
        // Stored as 1 or 0. The default of 1 means auto login is on until false has been saved.
        int state = StoreUtils.getInt(UGApplicationWrapper.getCurrApplication(), AUTO_LOGIN_KEY, 1);
        if (state == 1) {
            return true;
        }

        return false;
    }
}
