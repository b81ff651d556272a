/*
 * Username and password login screen. The OK button first checks both fields for emptiness, then
 * calls UserApi.login with the device ID. On success, the returned user gets the typed username as
 * its quick name and is handed to the flow callback. On failure, the server message is shown. The
 * register, forgot-password and back clicks only forward to the callback. The prefilled username
 * and the back button's visibility can be set before the views exist; the stored values are
 * applied in onCreateView and onResume.
 */
package com.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UUser;
import com.game.sdk.ui.base.BaseFragment;
import com.game.sdk.ui.utils.UGActivityHelper;
import com.game.sdk.ui.widgets.ExtendEditText;
import com.game.sdk.utils.DeviceUtils;

public class LoginFragment extends BaseFragment {
    /**
     * Starts false; each toggle flips it and sets the eye icon to match.
     */
    private boolean passwordVisible = false;
    private ExtendEditText txtUserName;
    private ExtendEditText txtPassword;
    private ILoginFlowCallback flowCallback;
    private LinearLayout btnLoginBack;
    /**
     * Stored so the back control, which is created later in onCreateView, gets the right
     * visibility.
     */
    private boolean hideBack = false;
    /**
     * Prefill value; it is reapplied in onResume.
     */
    private String username;

    public void setFlowCallback(ILoginFlowCallback value) {
        flowCallback = value;
    }

    public void setHideBack(boolean value) {
        hideBack = value;
        // Before onCreateView the control is null, so only the flag is kept.
        if (btnLoginBack != null) {
            btnLoginBack.setVisibility(value ? View.GONE : View.VISIBLE);
        }
    }

    public void setUsername(String value) {
        username = value;
        // Before the views exist only the field is stored; onResume writes it into the text box
        // later.
        if (txtUserName != null) {
            txtUserName.setText(value);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                ResourceUtils.getResourceID(activity, "R.layout.ug_login_view"),
                container,
                false
        );

        txtUserName = ResourceUtils.getViewByParent(view, "R.id.ug_login_username");
        txtPassword = ResourceUtils.getViewByParent(view, "R.id.ug_login_password");
        Button btnOK = ResourceUtils.getViewByParent(view, "R.id.ug_login_ok");
        TextView btnRegister = ResourceUtils.getViewByParent(view, "R.id.ug_login_register");
        btnRegister.setClickable(true);
        // The back control is the view with the ug_login_with_phone id, and its visibility follows
        // the stored hideBack flag.
        btnLoginBack = ResourceUtils.getViewByParent(view, "R.id.ug_login_with_phone");
        btnLoginBack.setVisibility(hideBack ? View.GONE : View.VISIBLE);
        TextView btnForgetPassword = ResourceUtils.getViewByParent(view, "R.id.ug_login_forget_password");
        btnForgetPassword.setClickable(true);
        LinearLayout btnSwitchPassword = ResourceUtils.getViewByParent(view, "R.id.ug_password_switch");
        btnSwitchPassword.setClickable(true);
        final ImageView passwordEye = ResourceUtils.getViewByParent(view, "R.id.ug_password_switch_img");

        btnSwitchPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordVisible = !passwordVisible;
                // UGActivityHelper changes how the password is shown; only the icon is swapped
                // here.
                UGActivityHelper.switchPasswordVisibility(txtPassword, passwordVisible);

                if (passwordVisible) {
                    passwordEye.setImageResource(ResourceUtils.getResourceID(view.getContext(), "R.drawable.ug_password_show"));
                } else {
                    passwordEye.setImageResource(ResourceUtils.getResourceID(view.getContext(), "R.drawable.ug_password_hidden"));
                }
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true result from checkEmpty stops the login. The username is checked before
                // the password, so with both fields empty only the username check runs.
                if (UGActivityHelper.checkEmpty(activity, txtUserName, "R.string.ug_username_empty")) {
                    return;
                }

                if (UGActivityHelper.checkEmpty(activity, txtPassword, "R.string.ug_password_empty")) {
                    return;
                }

                // Both values are sent exactly as typed, with no trimming.
                doLogin(txtUserName.getText().toString(), txtPassword.getText().toString());
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flowCallback != null) {
                    flowCallback.onLoginGotoRegister();
                }
            }
        });

        btnLoginBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flowCallback != null) {
                    flowCallback.onLoginBackTo();
                }
            }
        });

        btnForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flowCallback != null) {
                    flowCallback.onLoginGotoFindPassword();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies a username that was set earlier, so the field shows it even when it was set
        // before the views existed. An empty or null name leaves the field as it is.
        if (!TextUtils.isEmpty(username)) {
            setUsername(username);
        }
    }

    private void doLogin(final String username, String password) {
        // The loading state is cleared on both the success path and the failure path, each time on
        // the UI thread.
        showLoading();
        UserApi.login(username, password, DeviceUtils.getDeviceID(activity), new IApiListener<UUser>() {
            @Override
            public void onSuccess(final UUser data) {
                Log.d("XSDK", "sdk login success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // The username typed here, not a value from the server, is stored on the
                        // returned user as its quick name.
                        data.setQuickName(username);
                        ResourceUtils.showTip(activity, "R.string.ug_login_suc");
                        if (flowCallback != null) {
                            flowCallback.onLoginSuccess(data);
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, final String msg) {
                Log.e("XSDK", "sdk login failed. code:" + code + ";msg:" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // The server message is shown as a short toast, and flowCallback hears
                        // nothing about a failed login.
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * onLoginBackTo is fired by the ug_login_with_phone control, which setHideBack can hide.
     */
    public interface ILoginFlowCallback {
        void onLoginSuccess(UUser data);

        void onLoginGotoRegister();

        void onLoginGotoFindPassword();

        void onLoginBackTo();
    }
}
