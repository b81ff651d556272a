/*
 * Second step of password recovery: takes an SMS code and a new password for a phone number
 * supplied earlier through setPhoneNum, and sends them to UserApi.resetPassword. The eye button
 * toggles whether the password field is shown in plain text. Input is checked for emptiness and a
 * 6 to 20 character password length before any request. Success and back both go to the host
 * through IResetPasswordFlowCallback, while failures only show the server message.
 */
package com.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.ui.base.BaseFragment;
import com.game.sdk.ui.utils.UGActivityHelper;
import com.game.sdk.ui.widgets.ExtendEditText;

public class ResetPasswordFragment extends BaseFragment {

    public interface IResetPasswordFlowCallback {
        void onResetPasswordSuccess();
        void onResetPasswordBack();
    }

    /**
     * Host callback; if it is null, success shows the tip but the screen does not move on.
     */
    private IResetPasswordFlowCallback flowCallback;
    /**
     * Phone number from the previous recovery step; if setPhoneNum is never called it stays null
     * and is sent that way.
     */
    private String phoneNum;
    /**
     * Starts false, so the field is first hidden, and each tap flips it and the icon together.
     */
    private boolean passwordVisible = false;

    public void setFlowCallback(IResetPasswordFlowCallback callback) {
        this.flowCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_find_pwd_reset_view"), container, false);

        final ExtendEditText txtCode = ResourceUtils.getViewByParent(view, "R.id.ug_sms_code");
        final ExtendEditText txtPassword = ResourceUtils.getViewByParent(view, "R.id.ug_new_password");
        Button btnReset = ResourceUtils.getViewByParent(view, "R.id.ug_reset_ok");
        LinearLayout btnBack = ResourceUtils.getViewByParent(view, "R.id.ug_btn_back");
        btnBack.setClickable(true);

        LinearLayout btnSwitchPassword = ResourceUtils.getViewByParent(view, "R.id.ug_password_switch");
        btnSwitchPassword.setClickable(true);
        final ImageView passwordEye = ResourceUtils.getViewByParent(view, "R.id.ug_password_switch_img");
        btnSwitchPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordVisible = !passwordVisible;
                UGActivityHelper.switchPasswordVisibility(txtPassword, passwordVisible);
                if (passwordVisible) {
                    passwordEye.setImageResource(ResourceUtils.getResourceID(v.getContext(), "R.drawable.ug_password_show"));
                } else {
                    passwordEye.setImageResource(ResourceUtils.getResourceID(v.getContext(), "R.drawable.ug_password_hidden"));
                }
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Code is checked before password, so only one empty-field tip appears per tap.
                if (UGActivityHelper.checkEmpty(activity, txtCode, "R.string.ug_code_empty")) return;
                if (UGActivityHelper.checkEmpty(activity, txtPassword, "R.string.ug_password_empty")) return;

                // Length bounds are inclusive: a 6 or 20 character password passes, while 5 or 21
                // shows the length tip and sends nothing.
                if ( txtPassword.getText().toString().length() < 6 ||  txtPassword.getText().toString().length() > 20){
                    Toast.makeText(activity, ResourceUtils.getString(activity,"R.string.ug_password_length_error"), Toast.LENGTH_SHORT).show();
                    return;
                }


                doReset(txtCode.getText().toString(), txtPassword.getText().toString());
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowCallback != null) {
                    flowCallback.onResetPasswordBack();
                }
            }
        });
        return view;
    }

    private void doReset(String code, String password) {
        showLoading();
        // Uses the raw IApiListener, so the success payload is ignored.
        UserApi.resetPassword(phoneNum, code, password, new IApiListener() {
            @Override
            public void onSuccess(Object data) {
                Log.d("XSDK", "sdk reset password success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();

                        // The success tip is shown before the host is told, since the host may
                        // replace this screen.
                        ResourceUtils.showTip(activity, "R.string.ug_reset_password_suc");

                        if (flowCallback != null) {
                            flowCallback.onResetPasswordSuccess();
                        }
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                Log.e("XSDK", "sdk reset password failed. code:" + code + ";msg:" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // Failure keeps the entered code and password so the player can retry
                        // after reading the server message.
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Should be called before the reset button is pressed, because doReset reads phoneNum at that
     * moment.
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
