/*
 * Lets a user request an SMS code for a phone number, then hands the number and code to
 * IPhoneSmsLoginFlowCallback. The only request this fragment makes itself is the code send. The
 * send button is locked by a countdown in GlobalTimer under "phone_sms_code", the same key the
 * bind and password fragments use, so onResume picks up a countdown started elsewhere. Timer
 * callbacks post label updates to the UI thread and re-enable the button when the task ends.
 */
package com.game.sdk.ui.activities.fragments;

import android.os.Bundle;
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
import com.game.sdk.common.utils.GlobalTimer;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.ui.base.BaseFragment;
import com.game.sdk.ui.utils.UGActivityHelper;
import com.game.sdk.ui.widgets.ExtendEditText;

public class PhoneSmsLoginFragment extends BaseFragment {

    /**
     * Receives the back and continue events; when it is null, clicks on those buttons do nothing.
     */
    private IPhoneSmsLoginFlowCallback flowCallback;

    private ExtendEditText txtPhoneNum;
    private ExtendEditText txtSmsCode;
    private Button continueButton;
    private TextView btnSendSMS;

    public void setFlowCallback(IPhoneSmsLoginFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_phone_sms_login_view"), container, false);

        LinearLayout btnBack = ResourceUtils.getViewByParent(v, "R.id.ug_login_back");
        btnBack.setClickable(true);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( flowCallback != null ){
                    flowCallback.onFromPhoneSmsLoginBack();
                }
            }
        });

        txtPhoneNum = ResourceUtils.getViewByParent(v, "R.id.ug_phone_num");
        txtSmsCode = ResourceUtils.getViewByParent(v, "R.id.ug_phone_code");

        btnSendSMS = ResourceUtils.getViewByParent(v,"R.id.ug_phone_send_sms");
        btnSendSMS.setClickable(true);
        continueButton = ResourceUtils.getViewByParent(v,"R.id.ug_login_ok");

        btnSendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone text is read inside doSendSMSCode at the moment the request is made.
                doSendSMSCode();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( UGActivityHelper.checkEmpty(activity,txtPhoneNum,"R.string.ug_phone_empty"))
                    return;
                if ( UGActivityHelper.checkEmpty(activity,txtSmsCode,"R.string.ug_code_empty"))
                    return;

                // Only the two non-empty texts are forwarded, and this fragment makes no request
                // on this path.
                if ( flowCallback != null ){
                    flowCallback.onPhoneSmsLoginContinue(txtPhoneNum.getText().toString(),txtSmsCode.getText().toString());
                }
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        // Same resume logic as the bind screen. With, say, 30 seconds left on the shared task, the
        // button is disabled, its label shows 30, and delayRun is called again with 30 and this
        // fragment's listener.
        GlobalTimer.TDelayTask smsSendTask = GlobalTimer.getInstance().getTask("phone_sms_code");
        if ( smsSendTask != null ){
            btnSendSMS.setEnabled(false);
            btnSendSMS.setText(String.format(ResourceUtils.getString(activity,"R.string.ug_send_sms_time"),smsSendTask.getLeftSecs()));
            appendTimeDelay(smsSendTask.getLeftSecs());
        }
        super.onResume();
    }

    /**
     * 重新计时
     */
    private void appendTimeDelay(int left){
        // Disables the button at once rather than at the first tick, so it is inactive for the
        // whole countdown.
        if ( btnSendSMS != null ){
            btnSendSMS.setEnabled(false);
        }
        GlobalTimer.getInstance().delayRun("phone_sms_code", left, new GlobalTimer.TTimerListener() {
            @Override
            public void onTimeOver() {
                // Both callbacks skip the update when activity is null; otherwise they post it to
                // the UI thread and check btnSendSMS again there.
                if ( activity != null ){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ( btnSendSMS != null ){
                                btnSendSMS.setEnabled(true);
                                btnSendSMS.setText(ResourceUtils.getString(activity,"R.string.ug_resend_sms"));
                            }
                        }
                    });
                }
            }

            @Override
            public void onLeftTimeChanged(final GlobalTimer.TDelayTask task) {
                if ( activity != null ){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ( btnSendSMS != null ){
                                btnSendSMS.setText(String.format(ResourceUtils.getString(activity,"R.string.ug_send_sms_time"),task.getLeftSecs()));
                            }
                        }
                    });
                }
            }
        });
    }

    private void doSendSMSCode(){
        showLoading();
        // Passes 0 as the first argument, where the password-recovery fragment passes 1.
        UserApi.sendSMSCode(0, txtPhoneNum.getText().toString(), new IApiListener() {
            @Override
            public void onSuccess(Object t) {
                Log.d("XSDK","sdk sms code send success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // A fixed 60-second countdown starts only after a successful send; on
                        // failure the button stays enabled for another try.
                        appendTimeDelay(60);
                        ResourceUtils.showTip(activity,"R.string.ug_code_sent");
                    }
                });
            }

            @Override
            public void onFailed(int code, final String msg) {
                Log.e("XSDK","sms code send failed. code:" + code + "; msg:" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // The server message is shown as a short toast; loading is hidden on both
                        // the success and the failure path.
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    public interface IPhoneSmsLoginFlowCallback{
        void onFromPhoneSmsLoginBack();
        void onPhoneSmsLoginContinue(String phone,String code);
    }
}
