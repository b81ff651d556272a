/*
 * First step of phone-based password recovery: takes a phone number, requests an SMS code, and on
 * success passes the number to IFindPasswordFlowCallback. Before sending, it checks the
 * GlobalTimer task under "phone_sms_code", shared with the other phone fragments, and while that
 * task runs it only shows the remaining seconds. After a successful send it starts a 60-second
 * task under that key with empty listeners. This fragment therefore uses the countdown only to
 * block resends, while the other fragments read it to show the time left.
 */
package com.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.GlobalTimer;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.ui.base.BaseFragment;
import com.game.sdk.ui.utils.UGActivityHelper;
import com.game.sdk.ui.widgets.ExtendEditText;

/**
 * 手机找回密码第一步，输入手机号
 */

public class PhoneNumInputFragment extends BaseFragment {


    private ExtendEditText txtPhoneNum;
    private Button btnSend;

    /**
     * May stay null; both uses check it before calling.
     */
    private IFindPasswordFlowCallback flowCallback;

    public void setFlowCallback(IFindPasswordFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceUtils.getResourceID(activity,"R.layout.ug_find_pwd_phone_view"), container,false);

        txtPhoneNum = ResourceUtils.getViewByParent(v,"R.id.ug_phone_num");

        LinearLayout btnBack = ResourceUtils.getViewByParent(v,"R.id.ug_btn_back");
        btnBack.setClickable(true);

        btnSend = ResourceUtils.getViewByParent(v,"R.id.ug_phone_ok");

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( flowCallback != null ){
                    flowCallback.onPhoneNumBack();
                }
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( UGActivityHelper.checkEmpty(activity,txtPhoneNum,"R.string.ug_phone_empty"))
                    return;

                // A running task blocks a new request, whichever fragment started it. For example,
                // with 25 seconds left the tip shows 25 through ug_code_sent_quick_tip and no
                // request is made.
                GlobalTimer.TDelayTask task = GlobalTimer.getInstance().getTask("phone_sms_code");
                if ( task != null ){
                    ResourceUtils.showTip(activity,String.format(ResourceUtils.getString(activity,"R.string.ug_code_sent_quick_tip"),task.leftSecs));
                } else {
                    doSendSMSCode(txtPhoneNum.getText().toString());
                }
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 重新计时
     */
    private void appendTimeDelay(){
        // The listeners are empty because this screen shows no countdown; the task exists so that
        // repeat presses and other fragments reading the shared key find it.
        GlobalTimer.getInstance().delayRun("phone_sms_code", 60, new GlobalTimer.TTimerListener() {
            @Override
            public void onTimeOver() {
            }

            @Override
            public void onLeftTimeChanged(GlobalTimer.TDelayTask task) {
            }
        });
    }

    private void doSendSMSCode(final String phone){
        showLoading();
        // Passes 1 as the first argument to sendSMSCode, where the SMS login fragment passes 0.
        UserApi.sendSMSCode(1, phone, new IApiListener() {
            @Override
            public void onSuccess(Object t) {
                Log.d("XSDK","sdk sms code send success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // The timer starts before the flow callback, so anything that reads the
                        // shared key from within that callback already finds the running task.
                        appendTimeDelay();
                        ResourceUtils.showTip(activity,"R.string.ug_code_sent");
                        if ( flowCallback != null ){
                            flowCallback.onPhoneNumContinue(phone);
                        }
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
                        // On failure no timer starts and the flow does not advance, so the user
                        // can press again at once.
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    public interface IFindPasswordFlowCallback{
        void onPhoneNumContinue(String phone);
        void onPhoneNumBack();
    }
}
