/*
 * Binds a phone number to the currently logged-in user after an SMS code check. The close,
 * send-code and bind buttons each get a listener in onCreateView. Send-code and bind both show
 * loading, call UserApi, then move to the UI thread to hide loading and report the result. The
 * 60-second resend countdown lives in GlobalTimer under "phone_sms_code", a key the other phone
 * fragments share, so onResume re-attaches to a countdown begun earlier or on another screen.
 * Results leave the fragment only through the IPhoneBindFlowCallback given to setFlowCallback.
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
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.ui.base.BaseFragment;
import com.game.sdk.ui.utils.UGActivityHelper;
import com.game.sdk.ui.widgets.ExtendEditText;

public class PhoneBindFragment extends BaseFragment{

    /**
     * Receives the cancel and success events; it may stay null, and every call site checks for
     * that before calling.
     */
    private IPhoneBindFlowCallback flowCallback;

    private ExtendEditText txtPhoneNum;
    private ExtendEditText txtCode;
    /**
     * Kept as a field because onResume and the timer callbacks change its enabled state and label
     * after onCreateView has returned.
     */
    private TextView btnSendSMS;


    public void setFlowCallback(IPhoneBindFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_bind_phone_view"),container,false);

        txtPhoneNum = ResourceUtils.getViewByParent(v,"R.id.ug_phone_num");
        txtCode = ResourceUtils.getViewByParent(v,"R.id.ug_sms_code");
        LinearLayout btnClose = ResourceUtils.getViewByParent(v,"R.id.ug_btn_close");
        btnClose.setClickable(true);
        btnSendSMS = ResourceUtils.getViewByParent(v,"R.id.ug_sms_send");
        btnSendSMS.setClickable(true);
        Button btnBind = ResourceUtils.getViewByParent(v,"R.id.ug_bind_ok");

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( PhoneBindFragment.this.flowCallback != null ){
                    PhoneBindFragment.this.flowCallback.onPhoneBindCancel();
                }
            }
        });

        btnSendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent while the phone field is empty; a true result from checkEmpty
                // ends the click.
                if ( UGActivityHelper.checkEmpty(activity,txtPhoneNum,"R.string.ug_phone_empty"))
                    return;
                doSendSMSCode(txtPhoneNum.getText().toString());
            }
        });

        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty before the request. The phone field is checked
                // first, so with both empty only the phone check runs.
                if ( UGActivityHelper.checkEmpty(activity,txtPhoneNum,"R.string.ug_phone_empty"))
                    return;
                if ( UGActivityHelper.checkEmpty(activity,txtCode,"R.string.ug_code_empty"))
                    return;
                doBind(
                    txtPhoneNum.getText().toString(),
                    txtCode.getText().toString()
                );
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        // A task under the shared key means a send happened within its countdown, possibly on
        // another fragment. For example, with 42 seconds left the button is disabled, its label
        // shows 42 through ug_send_sms_time, and delayRun is called again with 42 and this
        // fragment's listener so the label keeps counting.
        GlobalTimer.TDelayTask smsSendTask = GlobalTimer.getInstance().getTask("phone_sms_code");
        if ( smsSendTask != null ){
            btnSendSMS.setEnabled(false);
            btnSendSMS.setText(String.format(ResourceUtils.getString(activity,"R.string.ug_send_sms_time"),smsSendTask.getLeftSecs()));
            appendTimeDelay(smsSendTask.getLeftSecs());
        }
        super.onResume();
    }

    private void doBind(String phone,String code){
        showLoading();
        // Reads the uid of the current login user, so a user must be logged in when the bind
        // button is pressed.
        UserApi.bind(LoginManager.getInstance().getCurrLoginUser().getUid(), phone, code, new IApiListener() {
            @Override
            public void onSuccess(Object t) {
                Log.d("XSDK","sdk bind phone success");
                // View and toast work is posted with runOnUiThread rather than done directly
                // inside the API listener.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        ResourceUtils.showTip(activity,"R.string.ug_bind_suc");
                        // The need-bind flag is cleared before the flow callback runs, so the
                        // callback already sees the updated user.
                        LoginManager.getInstance().getCurrLoginUser().setNeedBind(false);
                        if ( PhoneBindFragment.this.flowCallback != null ){
                            PhoneBindFragment.this.flowCallback.onPhoneBindSuccess();
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, final String msg) {
                Log.e("XSDK","sdk bind phone failed. code:" + code + ";msg:" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // Shows the server's message as given, and both fields keep their text so
                        // the user can try again.
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 重新计时
     */
    private void appendTimeDelay(int left){
        // The null check covers a call made before onCreateView has assigned the button.
        if ( btnSendSMS != null ){
            btnSendSMS.setEnabled(false);
        }
        // Starts or restarts the countdown under the shared key for left seconds. Each tick
        // rewrites the label with the remaining seconds, and onTimeOver re-enables the button with
        // the resend text.
        GlobalTimer.getInstance().delayRun("phone_sms_code", left, new GlobalTimer.TTimerListener() {
            @Override
            public void onTimeOver() {
                // The update is skipped when activity is null; otherwise it is posted to the UI
                // thread, where the button is checked again.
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

    private void doSendSMSCode(final String phone){
        showLoading();
        UserApi.sendCodeForNoneExistsPhoneNum(phone, new IApiListener() {
            @Override
            public void onSuccess(Object t) {
                Log.d("XSDK","sdk sms code send success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // The countdown starts only after a successful send and always at 60
                        // seconds, so a failed send leaves the button enabled.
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
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }


    public interface IPhoneBindFlowCallback{
        void onPhoneBindCancel();
        void onPhoneBindSuccess();
    }
}
