/*
 * Collects a username and password and checks them locally, then requires the protocol checkbox to
 * be ticked. It then registers through UserApi.registerWithUserName with the device ID and hands
 * the returned UUser to IRegisterFlowCallback. The protocol line is a spannable with two clickable
 * ranges, which open ProtocolWebDialog for the user and privacy URLs from GlobalConfig, and each
 * range is tinted by a slightly wider colour span. A switch flips password visibility and swaps
 * the eye icon. The API result is applied on the UI thread, where the loading indicator is hidden
 * in both outcomes.
 */
package com.game.sdk.ui.activities.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.common.utils.ValidateUtils;
import com.game.sdk.data.UUser;
import com.game.sdk.ui.activities.dialog.ProtocolWebDialog;
import com.game.sdk.ui.base.BaseFragment;
import com.game.sdk.ui.utils.UGActivityHelper;
import com.game.sdk.ui.widgets.ExtendEditText;
import com.game.sdk.ui.widgets.NoUnderlineClickableSpan;
import com.game.sdk.utils.DeviceUtils;

public class UserRegisterFragment extends BaseFragment {
    private ExtendEditText txtUserName;
    private ExtendEditText txtPassword;
    private Button continueButton;
    private CheckBox checkProtocol;

    /**
     * Starts hidden and is flipped on each tap of the switch, so it always tracks the mode applied
     * to txtPassword.
     */
    private boolean passwordVisible = false;
    private IRegisterFlowCallback flowCallback;

    public void setFlowCallback(IRegisterFlowCallback callback) {
        flowCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_register_user_view"), container, false);

        txtUserName = ResourceUtils.getViewByParent(v, "R.id.ug_register_username");
        txtPassword = ResourceUtils.getViewByParent(v, "R.id.ug_register_password");

        LinearLayout btnBackLogin = ResourceUtils.getViewByParent(v, "R.id.ug_back_login");
        continueButton = ResourceUtils.getViewByParent(v, "R.id.ug_register_ok");
        checkProtocol = ResourceUtils.getViewByParent(v, "R.id.ug_protocol_check");

        TextView txtProtocol = ResourceUtils.getViewByParent(v, "R.id.ug_protocol_txt");
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(ResourceUtils.getString(activity, "R.string.ug_protocol_tip"));
        ClickableSpan cs = new NoUnderlineClickableSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolWebDialog.showDialog(activity,
                        ResourceUtils.getString(activity, "R.string.ug_protocol_user"),
                        GlobalConfig.getInstance().getUserProtocolURL());
            }
        });
        // The span offsets are fixed character positions in the ug_protocol_tip text, so changing
        // that text requires changing these indices too. This first clickable range covers
        // characters 8 to 11.
        style.setSpan(cs, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        cs = new NoUnderlineClickableSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolWebDialog.showDialog(activity,
                        ResourceUtils.getString(activity, "R.string.ug_protocol_private"),
                        GlobalConfig.getInstance().getPrivacyProtocolURL());
            }
        });
        // The second clickable range covers characters 15 to 18 and opens the privacy URL.
        style.setSpan(cs, 15, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtProtocol.setText(style);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#875FF6"));
        // Each colour span is one character wider on each side than its clickable range: 7 to 12
        // around 8 to 11, and 14 to 19 around 15 to 18.
        style.setSpan(span, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span = new ForegroundColorSpan(Color.parseColor("#875FF6"));
        style.setSpan(span, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod lets the clickable spans receive taps. The following setText applies
        // the builder again, now with both colour spans added.
        txtProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        txtProtocol.setText(style);

        LinearLayout btnSwitchPassword = ResourceUtils.getViewByParent(v, "R.id.ug_password_switch");
        btnSwitchPassword.setClickable(true);

        final ImageView passwordEye = ResourceUtils.getViewByParent(v, "R.id.ug_password_switch_img");
        btnSwitchPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped first, so the visibility helper and the icon both reflect
                // the new mode.
                passwordVisible = !passwordVisible;

                UGActivityHelper.switchPasswordVisibility(txtPassword, passwordVisible);
                if (passwordVisible) {
                    passwordEye.setImageResource(ResourceUtils.getResourceID(v.getContext(), "R.drawable.ug_password_show"));
                } else {
                    passwordEye.setImageResource(ResourceUtils.getResourceID(v.getContext(), "R.drawable.ug_password_hidden"));
                }
            }
        });

        btnBackLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowCallback != null) {
                    flowCallback.onFromUserRegisterBack();
                }
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String username = txtUserName.getText().toString();
                final String password = txtPassword.getText().toString();
                // The checks stop at the first failure, in this order: empty username, empty
                // password, username format, password length, then protocol agreement. So only one
                // toast appears per tap.
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ug_username_empty"), Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ug_password_empty"), Toast.LENGTH_SHORT).show();
                    return;
                } else if (!ValidateUtils.isMatchedUserName(username)) {
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ug_username_length_error"), Toast.LENGTH_SHORT).show();
                    return;
                } else if (password.length() < 6 || password.length() > 20) {
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ug_password_length_error"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!checkProtocol.isChecked()) {
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ug_protocol_toast"), Toast.LENGTH_SHORT).show();
                    return;
                }
                doRegister(username, password);
            }

        });

        return v;
    }

    /**
     * username is final because the success callback stores it on the returned user; password is
     * only passed to the request.
     */
    private void doRegister(final String username, String password) {
        showLoading();

        UserApi.registerWithUserName(username, password, DeviceUtils.getDeviceID(activity), new IApiListener<UUser>() {
            @Override
            public void onSuccess(final UUser data) {
                Log.d("XSDK", "sdk register with username success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // The typed username is stored as the user's quick name before the
                        // callback receives the user.
                        data.setQuickName(username);
                        ResourceUtils.showTip(activity, "R.string.ug_register_suc");

                        // Without a callback the registration still completes and the tip is
                        // shown, but the flow does not move on.
                        if (flowCallback != null) {
                            flowCallback.onUserNameRegisterSuccess(data);
                        }
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                Log.e("XSDK", "sdk register with username failed. code:" + code + ";msg:" + msg);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    public interface IRegisterFlowCallback {
        void onFromUserRegisterBack();
        void onUserNameRegisterSuccess(UUser user);
    }
}
