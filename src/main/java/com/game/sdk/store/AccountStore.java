/*
 * Keeps the accounts that have logged in on this device, keyed by uid, and persists them as a
 * Base64-encoded JSON array under one preference key. The constructor loads that array once into
 * the map. Each mutating method changes the map and then rewrites the whole array, so the stored
 * copy follows memory after each call. saveAccount records a login: it replaces any entry for the
 * uid with a new item carrying the current time and an incremented login count. getAccountList and
 * getLastAccount order the entries by that time, newest first.
 */
package com.game.sdk.store;

import android.text.TextUtils;

import com.game.sdk.app.UGApplicationWrapper;
import com.game.sdk.common.constants.Constants;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.Base64;
import com.game.sdk.common.utils.StoreUtils;
import com.game.sdk.data.UUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户帐号存储类
 */
public class AccountStore {
    private static AccountStore instance;

    private final String KEY = "ug.store.account";
    private final String PHONE_KEY = "ug.store.phone";

    /**
     * Maps each uid to its item, so there is at most one entry per uid. Iteration order is not
     * login order.
     */
    private Map<String, UserAccountItem> accounts = new HashMap<String, UserAccountItem>();

    private AccountStore() {
        deserializeAccounts();
    }

    public static AccountStore getInstance() {
        if (instance == null) {
            instance = new AccountStore();
        }

        return instance;
    }

    public boolean saveAccount(UUser user) {
        try {
            // A uid seen before keeps its count, so a stored count of 4 becomes 5. A new uid
            // starts at 1.
            int totalLoginCount = 1;
            if (accounts.containsKey(user.getUid())) {
                UserAccountItem exists = accounts.remove(user.getUid());
                if (exists != null) {
                    totalLoginCount += exists.getTotalLoginCount();
                }
            }

            accounts.put(user.getUid(), new UserAccountItem(user, System.currentTimeMillis(), totalLoginCount));

            serializeAccounts();

            return true;
        } catch (Exception e) {
            Log.e("XSDK", "saveAccount failed." + e.getMessage(), e);
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Only replaces an entry whose uid is already stored. An unknown uid is not added, yet the
     * store is still rewritten and true is returned.
     */
    public boolean updateAccount(UserAccountItem user) {
        try {
            if (accounts.containsKey(user.getUid())) {
                accounts.put(user.getUid(), user);
            }

            serializeAccounts();

            return true;
        } catch (Exception e) {
            Log.e("XSDK", "updateAccount failed." + e.getMessage(), e);
            e.printStackTrace();
        }

        return false;
    }

    public List<UserAccountItem> getAccountList() {
        List<UserAccountItem> accounts = new ArrayList<UserAccountItem>(this.accounts.values());
        // sort by login time, latest first
        Collections.sort(accounts, new Comparator<UserAccountItem>() {
            // Returns the sign of the long difference instead of casting it to int, which could
            // overflow for timestamps far apart. With times 1000 and 2000, the item with 2000
            // comes first.
            public int compare(UserAccountItem data1, UserAccountItem data2) {
                long diff = data2.lastLoginTime - data1.lastLoginTime;
                if (diff == 0) {
                    return 0;
                } else if (diff > 0) {
                    return 1;
                } else{
                    return -1;
                }
            }
        });
        return accounts;
    }

    public int getAccountSize() {
        return accounts.size();
    }

    /**
     * Returns the most recently logged-in account, or null when the store is empty.
     */
    public UserAccountItem getLastAccount() {
        List<UserAccountItem> accounts = getAccountList();
        if (accounts.size() > 0) {
            return accounts.get(0);
        }

        return null;
    }

    public void removeAccount(UserAccountItem item) {
        accounts.remove(item.getUid());
        serializeAccounts();
    }

    public void removeAccountByName(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return;
        }

        Iterator<Map.Entry<String, UserAccountItem>> items = accounts.entrySet().iterator();
        while(items.hasNext()) {
            Map.Entry<String, UserAccountItem> item = items.next();

            // The match ignores case, and every matching entry is removed, because several uids
            // can share a name.
            if (userName.equalsIgnoreCase(item.getValue().getName())) {
                items.remove();
            }
        }
        serializeAccounts();
    }

    public void removeAccountByUidAndName(String userName, String uid) {
        // With no uid, nothing is removed and the store is not rewritten.
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        Iterator<Map.Entry<String, UserAccountItem>> items = accounts.entrySet().iterator();
        while(items.hasNext()) {
            Map.Entry<String, UserAccountItem> item = items.next();

            // The uid matches ignoring case, but the name must match exactly. An entry is removed
            // only when both agree.
            if (uid.equalsIgnoreCase(item.getValue().getUid()) && userName.equals(item.getValue().getName())) {
                items.remove();
            }
        }
        serializeAccounts();
    }

    private void serializeAccounts() {
        JSONArray array = new JSONArray();
        // An item that fails to convert is left out of the stored array instead of stopping the
        // save.
        for (UserAccountItem account : accounts.values()) {
            try {
                array.put(account.toJSONObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String str = Base64.encode(array.toString());
        StoreUtils.putString(UGApplicationWrapper.getCurrApplication(), KEY, str);
    }

    private void deserializeAccounts() {
        String str = StoreUtils.getString(UGApplicationWrapper.getCurrApplication(), KEY);
        // If nothing has been saved yet, the map stays empty.
        if (TextUtils.isEmpty(str)) {
            return;
        }

        String jsonStr = Base64.decode(str);
        try {
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                UserAccountItem item = new UserAccountItem();
                item.fromJSONObject(array.getJSONObject(i));

                // A uid repeated in the stored array keeps its last entry. If parsing fails
                // partway, the entries read before the failure stay in the map.
                accounts.put(item.getUid(), item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One remembered login, in the form written to the JSON array and returned in account lists.
     */
    public static class UserAccountItem {
        private String uid;
        private int accountType;
        private int loginType;
        private String name;
        private String token;

        private int totalLoginCount = 0;
        private long lastLoginTime = 0;

        public UserAccountItem(){

        }

        public UserAccountItem(UUser user, long loginTime, int totalLoginCount){
            this.uid = user.getUid();
            // The quick name is preferred. The login name is used only when the quick name is
            // empty.
            this.name = TextUtils.isEmpty(user.getQuickName()) ? user.getLoginName() : user.getQuickName();
            this.token = user.getToken();
            this.accountType = user.getAccountType();
            this.loginType = user.getLoginType();
            this.lastLoginTime = loginTime;
            this.totalLoginCount = totalLoginCount;
        }

        public JSONObject toJSONObject() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("name", name);
            json.put("token", token);
            json.put("accountType", accountType);
            json.put("loginType", loginType);

            json.put("totalLoginCount", totalLoginCount);
            json.put("lastLoginTime", lastLoginTime);

            return json;
        }

        /**
         * Missing keys fall back to empty strings and zeros. An item with no lastLoginTime
         * therefore sorts after every item with a positive time.
         */
        public void fromJSONObject(JSONObject json) {
            this.uid = json.optString("uid");
            this.name = json.optString("name");
            this.token = json.optString("token");
            this.accountType = json.optInt("accountType");
            this.loginType = json.optInt("loginType", 0);

            this.totalLoginCount = json.optInt("totalLoginCount");
            this.lastLoginTime = json.optLong("lastLoginTime");
        }

        public boolean isPhone() {
            return this.loginType == Constants.LoginType.Phone;
        }

        public boolean isNormalAccount() {
            return this.loginType == Constants.LoginType.UserName;
        }

        /**
         * Checks accountType against the login type constants. Any value other than the three
         * listed counts as social.
         */
        public boolean isSocialAccount() {
            return this.accountType != Constants.LoginType.UserName
                    && this.accountType != Constants.LoginType.Phone
                    && this.accountType != Constants.LoginType.Silent;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getAccountType() {
            return accountType;
        }

        public void setAccountType(int accountType) {
            this.accountType = accountType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getTotalLoginCount() {
            return totalLoginCount;
        }

        public void setTotalLoginCount(int totalLoginCount) {
            this.totalLoginCount = totalLoginCount;
        }

        public long getLastLoginTime() {
            return lastLoginTime;
        }

        public void setLastLoginTime(long lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public int getLoginType() {
            return loginType;
        }

        public void setLoginType(int loginType) {
            this.loginType = loginType;
        }
    }
}
