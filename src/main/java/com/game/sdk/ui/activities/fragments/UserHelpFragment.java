/*
 * Shows the support contact fields of UKefuInfo (WX, QQ and phone), fetched from KefuApi each time
 * the view is created. The back button is reported through IUserHelpFlowCallback.
 */
package com.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.KefuApi;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UKefuInfo;
import com.game.sdk.ui.base.BaseFragment;

public class UserHelpFragment extends BaseFragment {
    TextView lblWX;
    TextView lblPhone;
    TextView lblQQ;

    private IUserHelpFlowCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_find_pwd_help_view"), container, false);
        lblWX = ResourceUtils.getViewByParent(v, "R.id.ug_help_wx");
        lblPhone = ResourceUtils.getViewByParent(v, "R.id.ug_help_phone");
        lblQQ = ResourceUtils.getViewByParent(v, "R.id.ug_help_qq");
        LinearLayout back = ResourceUtils.getViewByParent(v, "R.id.ug_btn_back");
        back.setClickable(true);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onHelpBack();
                }
            }
        });

        // Requested only after the three labels are bound, because the success callback writes
        // into them. Each newly created view issues a fresh request.
        doGetKefuInfo();

        return v;
    }

    private void doGetKefuInfo() {
        KefuApi.getKefuInfo(new IApiListener<UKefuInfo>() {
            @Override
            public void onSuccess(final UKefuInfo data) {
                Log.d("XSDK", "sdk get kefu info success");

                // The API callback may arrive off the UI thread, so the label updates are posted
                // to the activity. Each value is set exactly as UKefuInfo returns it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lblWX.setText(data.getKefuWX());
                        lblQQ.setText(data.getKefuQQ());
                        lblPhone.setText(data.getKefuPhone());
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                Log.e("XSDK", "sdk get kefu info failed. code:" + code + ";msg:" + msg);

                // On failure the labels keep their layout text, and the error message is shown in
                // a toast.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Must be set by the host before the back button is pressed; without it the back press does
     * nothing.
     */
    public void setFlowCallback(IUserHelpFlowCallback callback) {
        this.callback = callback;
    }

    public interface IUserHelpFlowCallback {
        void onHelpBack();
    }
}
