/*
 * Shows the most recently used stored account with a login-type icon and last-login time, and lets
 * the player log straight back in with that account's saved token. The view setup wires three
 * buttons: the account row opens a UserListDialog for switching or removing accounts, "other
 * login" asks the host to open the normal login screen, and the login button runs doAutoLogin.
 * updateAccount is the single place that sets lastAccount and refreshes the views. doAutoLogin
 * sends lastAccount to UserApi.autoLogin, and both outcomes go back to the host through
 * IQuickLoginFlowCallback on the UI thread.
 */
package com.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.common.constants.Constants;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.GUtils;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UUser;
import com.game.sdk.store.AccountStore;
import com.game.sdk.ui.activities.dialog.UserListDialog;
import com.game.sdk.ui.base.BaseFragment;
import com.game.sdk.ui.utils.TimeUtils;
import com.game.sdk.utils.DeviceUtils;

public class QuickLoginFragment extends BaseFragment {

    /**
     * Implemented by the host flow: onQuickLoginGotoLogin(true) comes from the "other login"
     * button and (false) when the last stored account is removed, and the fill-account variant
     * passes the account that failed so the login form can be prefilled.
     */
    public interface IQuickLoginFlowCallback {
        void onQuickLoginGotoLogin(boolean other);
        void onQuickLoginGotoLoginWithFillAccount(AccountStore.UserAccountItem userAccount);
        void onQuickLoginSuccess(UUser user);
    }

    private IQuickLoginFlowCallback flowCallback;

    private TextView txtCurrSelected;
    private TextView txtLoginedTime;
    private ImageView imgQuickLogin;
    private Button btnLogin;
    /**
     * Account currently shown and used for auto-login; it changes only through updateAccount or
     * the removal handler below.
     */
    private AccountStore.UserAccountItem lastAccount;
    /**
     * Kept so the removal handler can close the dialog once no stored accounts remain.
     */
    private UserListDialog userListDialog;

    public void setFlowCallback(IQuickLoginFlowCallback callback) {
        this.flowCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_quick_login_view"), container, false);

        txtCurrSelected = ResourceUtils.getViewByParent(view, "R.id.ug_selected_account");
        txtLoginedTime = ResourceUtils.getViewByParent(view, "R.id.ug_last_time");
        imgQuickLogin = ResourceUtils.getViewByParent(view, "R.id.ug_quick_login_img");
        LinearLayout btnCurrAccount = ResourceUtils.getViewByParent(view, "R.id.btn_curr_account");
        btnCurrAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned dialog is stored before any listener call can reach it, so
                // onAccountRemoved can close it.
                userListDialog = UserListDialog.show(activity, new UserListDialog.UserAccountChangedListener() {
                    @Override
                    public void onAccountChanged(AccountStore.UserAccountItem user) {
                        updateAccount(user);
                    }

                    @Override
                    public void onAccountRemoved(AccountStore.UserAccountItem user) {
                        // Only removal of the account currently shown matters; removing another
                        // entry leaves the selection as it is.
                        if (user.getUid().equals(lastAccount.getUid())) {
                            // Falls back to whatever AccountStore now reports as last; null means
                            // no account is left, so the dialog closes and the host switches to
                            // the full login screen.
                            lastAccount = AccountStore.getInstance().getLastAccount();
                            if (lastAccount == null) {
                                if (userListDialog != null) userListDialog.closeSelf();
                                if (flowCallback != null) flowCallback.onQuickLoginGotoLogin(false);
                            } else {
                                updateAccount(AccountStore.getInstance().getLastAccount());
                            }
                        }
                    }
                });
            }
        });

        TextView btnLoginOther = ResourceUtils.getViewByParent(view, "R.id.ug_other_login");
        btnLoginOther.setClickable(true);
        btnLoginOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowCallback != null) {
                    flowCallback.onQuickLoginGotoLogin(true);
                }
            }
        });

        btnLogin = ResourceUtils.getViewByParent(view, "R.id.ug_login_ok");
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAutoLogin();
            }
        });

        // Initial fill from the store; a null result leaves both text views empty.
        updateAccount(AccountStore.getInstance().getLastAccount());
        return view;
    }

    /**
     * Stores the account before touching views so that the default branch and the time line, which
     * read lastAccount, show the same account as the argument.
     */
    private void updateAccount(final AccountStore.UserAccountItem account) {
        this.lastAccount = account;
        if (account != null) {
            // pick the icon and display name for the account's login type
            switch (account.getLoginType()) {
                case Constants.LoginType.Phone:
                    imgQuickLogin.setImageResource(ResourceUtils.getResourceID(activity, "R.drawable.ug_common_iphone"));
                    // Phone accounts show a masked number from GUtils.markPhone rather than the
                    // raw name.
                    txtCurrSelected.setText(GUtils.markPhone(account.getName()));
                    break;
                case Constants.LoginType.WeiXin:
                    imgQuickLogin.setImageResource(ResourceUtils.getResourceID(activity, "R.drawable.ug_login_wx"));
                    txtCurrSelected.setText(account.getName());
                    break;
                case Constants.LoginType.TapTap:
                    imgQuickLogin.setImageResource(ResourceUtils.getResourceID(activity, "R.drawable.ug_login_tap"));
                    txtCurrSelected.setText(account.getName());
                    break;
                case Constants.LoginType.QQ:
                    imgQuickLogin.setImageResource(ResourceUtils.getResourceID(activity, "R.drawable.ug_login_qq"));
                    txtCurrSelected.setText(account.getName());
                    break;
                default:
                    imgQuickLogin.setImageResource(ResourceUtils.getResourceID(activity, "R.drawable.ug_login_user"));
                    txtCurrSelected.setText(lastAccount.getName());
                    break;
            }
            // Fills the localized "last login" format string with the relative time from
            // TimeUtils.
            txtLoginedTime.setText(String.format(ResourceUtils.getString(activity, "R.string.ug_last_login_time"), TimeUtils.formatLastTime(activity, lastAccount.getLastLoginTime())));
        } else {
            txtCurrSelected.setText("");
            txtLoginedTime.setText("");
        }
    }

    private void doAutoLogin() {
        // A missing account or a login type of zero or less cannot be auto-logged in, so the host
        // gets the fill-account route at once (with lastAccount possibly null) and no request is
        // sent.
        if (lastAccount == null || lastAccount.getLoginType() <= 0) {
            Log.e("XSDK", "the lastAccount is null. can not login");
            ResourceUtils.showTip(activity, "R.string.ug_auto_login_failed");
            if (flowCallback != null) {
                flowCallback.onQuickLoginGotoLoginWithFillAccount(lastAccount);
            }
            return;
        }

        showLoading();
        // The device ID is sent along with type, uid and stored token.
        UserApi.autoLogin(lastAccount.getLoginType(), lastAccount.getUid(), lastAccount.getToken(), DeviceUtils.getDeviceID(activity), new IApiListener<UUser>() {
            @Override
            public void onSuccess(final UUser data) {
                // View and callback work is posted with runOnUIThread so it happens on the UI
                // thread whichever thread the listener is called on.
                ResourceUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // Copies the stored account's display name onto the returned user before
                        // handing it to the host.
                        data.setQuickName(lastAccount.getName());
                        if (flowCallback != null) {
                            flowCallback.onQuickLoginSuccess(data);
                        }
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                Log.d("XSDK", "auto login code send failed. code:" + code + "; msg:" + msg);
                ResourceUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();

                        // After a failure the host is asked to open the login form prefilled with
                        // the same account, so the player can sign in manually.
                        ResourceUtils.showTip(activity, "R.string.ug_auto_login_failed");
                        if (flowCallback != null) {
                            flowCallback.onQuickLoginGotoLoginWithFillAccount(lastAccount);
                        }
                    }
                });
            }
        });
    }
}
