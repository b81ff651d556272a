/*
 * Shows the step where the user enters an SMS verification code for a phone number supplied by the
 * host, and reports back or continue through ISMSCodeFlowCallback. The resend button calls
 * UserApi.sendSMSCode. On success it starts a 60-second countdown on the shared GlobalTimer under
 * the key "phone_sms_code", which disables the button and relabels it each tick until it is
 * re-enabled. Because that timer task lives outside the fragment, onResume looks it up and resumes
 * the countdown display. Network and timer callbacks post to the UI thread before touching views
 * or the loading indicator.
 */
package com.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.GUtils;
import com.game.sdk.common.utils.GlobalTimer;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.ui.base.BaseFragment;
import com.game.sdk.ui.utils.UGActivityHelper;
import com.game.sdk.ui.widgets.ExtendEditText;

public class SMSCodeFragment extends BaseFragment {
    private ExtendEditText txtSmsCode;
    private TextView txtPhone;
    private TextView btnSend;
    private Button btnContinue;
    private String phoneNum;
    private ISMSCodeFlowCallback flowCallback;

    /**
     * May be called before or after the view exists. When txtPhone is already bound, the masked
     * number is shown now; otherwise onCreateView shows it. An empty number leaves the label text
     * unchanged.
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;

        if (txtPhone != null) {
            if (!TextUtils.isEmpty(phoneNum)) {
                txtPhone.setText(String.format(ResourceUtils.getString(activity, "R.string.ug_send_sms_tip"), GUtils.markPhone(this.phoneNum)));
            }
        }
    }

    public void setFlowCallback(ISMSCodeFlowCallback callback) {
        flowCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_sms_code_view"), container, false);

        txtSmsCode = ResourceUtils.getViewByParent(v, "R.id.ug_sms_code");
        txtPhone = ResourceUtils.getViewByParent(v, "R.id.ug_sms_phone_txt");
        // Repeats the label logic of setPhoneNum so that a number set before inflation still
        // appears once the view is built.
        if (txtPhone != null) {
            if (!TextUtils.isEmpty(phoneNum)) {
                txtPhone.setText(String.format(ResourceUtils.getString(activity, "R.string.ug_send_sms_tip"), GUtils.markPhone(phoneNum)));
            }
        }
        LinearLayout back = ResourceUtils.getViewByParent(v, "R.id.ug_btn_back");
        back.setClickable(true);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowCallback != null) {
                    flowCallback.onSMSCodeBack();
                }
            }
        });

        btnSend = ResourceUtils.getViewByParent(v, "R.id.ug_sms_phone_resend");
        btnSend.setClickable(true);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs a number from setPhoneNum, since this view has no phone input of
                // its own, so an empty number only shows a prompt.
                if (TextUtils.isEmpty(phoneNum)) {
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ug_input_phone_tip"), Toast.LENGTH_SHORT).show();
                } else {
                    doSendSMSCode(phoneNum);
                }
            }
        });
        btnContinue = ResourceUtils.getViewByParent(v, "R.id.ug_sms_ok");
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from checkEmpty means the code field is empty, and the continue
                // callback is skipped. The code is not verified here; it is only forwarded
                // together with the phone number.
                if (UGActivityHelper.checkEmpty(activity, txtSmsCode, "R.string.ug_input_phone_code")) {
                    return;
                }
                if (flowCallback != null) {
                    flowCallback.onSMSCodeContinue(phoneNum, txtSmsCode.getText().toString());
                }
            }

        });

        return v;
    }

    /**
     * Disables the resend button, then schedules a countdown of delaySecs seconds under the key
     * "phone_sms_code". Each timer callback posts its work to the activity and skips it if the
     * activity or the button is gone. When the time runs out, the button is re-enabled and shows
     * the resend label.
     */
    private void appendTimeDelay(int delaySecs) {
        if (btnSend != null) {
            btnSend.setEnabled(false);
        }

        GlobalTimer.getInstance().delayRun("phone_sms_code", delaySecs, new GlobalTimer.TTimerListener() {
            @Override
            public void onTimeOver() {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (btnSend != null) {
                                btnSend.setEnabled(true);
                                btnSend.setText(ResourceUtils.getString(activity, "R.string.ug_resend_sms"));
                            }
                        }
                    });
                }
            }

            @Override
            public void onLeftTimeChanged(final GlobalTimer.TDelayTask task) {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (btnSend != null) {
                                btnSend.setText(String.format(ResourceUtils.getString(activity, "R.string.ug_send_sms_time"), task.getLeftSecs()));
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Restores a countdown still running from an earlier view of this fragment. With 42
        // seconds left, the button is disabled and shows 42 at once, and appendTimeDelay registers
        // listeners for those 42 seconds so later ticks update the current views.
        GlobalTimer.TDelayTask task = GlobalTimer.getInstance().getTask("phone_sms_code");
        if (task != null) {
            btnSend.setEnabled(false);
            btnSend.setText(String.format(ResourceUtils.getString(activity, "R.string.ug_send_sms_time"), task.getLeftSecs()));

            appendTimeDelay(task.getLeftSecs());
        }

        super.onResume();
    }

    private void doSendSMSCode(final String phoneNum) {
        // The loading indicator shown here is hidden in both the success path and the failure
        // path.
        showLoading();

        UserApi.sendSMSCode(0, phoneNum, new IApiListener() {
            @Override
            public void onSuccess(Object data) {
                Log.d("XSDK", "sdk sms code send success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();

                        // Only a successful send starts the 60-second lockout; a failure leaves
                        // the button enabled so the user can retry at once.
                        appendTimeDelay(60);
                        ResourceUtils.showTip(activity, "R.string.ug_code_sent");
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                Log.e("XSDK", "sms code send failed. code:" + code + "; msg:" + msg);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // The message from the failed request is shown as it was received.
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
    public interface ISMSCodeFlowCallback {
        void onSMSCodeBack();
        void onSMSCodeContinue(String phoneNum, String code);
    }
}
