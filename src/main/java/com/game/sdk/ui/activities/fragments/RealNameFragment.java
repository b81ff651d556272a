/*
 * Collects a real name and ID card number for the logged-in user and verifies them through
 * UserApi.verifyIDCard. On success it marks LoginManager's current user as verified, sets the age
 * from the ID number and passes the server's limit flag to the host. The close button is shown
 * only for one ID-card config type and skips verification by marking the user as an adult.
 * Failures only show the server message, so the form stays open for another try.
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
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.AgeUtils;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UUser;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.ui.base.BaseFragment;
import com.game.sdk.ui.utils.UGActivityHelper;
import com.game.sdk.ui.widgets.ExtendEditText;

public class RealNameFragment extends BaseFragment {

    private View view;
    private ExtendEditText txtName;
    private ExtendEditText txtIDCard;
    /**
     * Set by the host before the view is used; without it both success paths do nothing beyond
     * updating the user.
     */
    private IRealNameFlowCallback flowCallback;

    public interface IRealNameFlowCallback {
        void onRealNameCheckSuccess(boolean limit);
        void onRealNameCheckCancel();
    }

    public void setFlowCallback(IRealNameFlowCallback callback) {
        this.flowCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_real_name_view"), container, false);

        txtName = ResourceUtils.getViewByParent(view, "R.id.ug_real_name");
        txtIDCard = ResourceUtils.getViewByParent(view, "R.id.ug_real_name_card");

        final Button btnOK = ResourceUtils.getViewByParent(view, "R.id.ug_real_name_ok");
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty checks run name first then ID card, so only the first missing field's tip
                // is shown.
                if (UGActivityHelper.checkEmpty(activity, txtName, "R.string.ug_real_name_empty")) return;
                if (UGActivityHelper.checkEmpty(activity, txtIDCard, "R.string.ug_id_card_empty")) return;
                // Arguments go in doVerify's order, ID card before name, which is the reverse of
                // the fields on screen.
                doVerify(txtIDCard.getText().toString(), txtName.getText().toString());
            }
        });

        LinearLayout btnClose = ResourceUtils.getViewByParent(view, "R.id.ug_btn_close");
        btnClose.setClickable(true);
        // Only ID-card config type 2 lets the player close the form; any other value hides the
        // button, so verification must be completed.
        if (GlobalConfig.getInstance().getIDCardType() == 2) {
            btnClose.setVisibility(View.VISIBLE);
        } else {
            btnClose.setVisibility(View.GONE);
        }
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowCallback != null) {
                    // Closing counts as passing: the current user is marked as not needing
                    // real-name and set to age 18, and the host gets limit false; all of this
                    // happens only when a flowCallback is set.
                    UUser user = LoginManager.getInstance().getCurrLoginUser();
                    user.setNeedRealName(false);
                    user.setAge(18);
                    flowCallback.onRealNameCheckSuccess(false);
                }
            }
        });

        return view;
    }

    private void doVerify(final String idCard, final String realName) {
        showLoading();

        // Reads the uid of the current login user, so a user must already be logged in when OK is
        // pressed.
        String uid = LoginManager.getInstance().getCurrLoginUser().getUid();

        UserApi.verifyIDCard(uid, idCard, realName, new IApiListener<Boolean>() {
            @Override
            public void onSuccess(final Boolean limitState) {
                Log.d("XSDK", "sdk verify id card success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();

                        ResourceUtils.showTip(activity, "R.string.ug_verify_id_card_suc");

                        UUser user = LoginManager.getInstance().getCurrLoginUser();
                        user.setNeedRealName(false);
                        // Age is computed from the submitted ID number by AgeUtils, not returned
                        // by the server.
                        user.setAge(AgeUtils.getAgeByIDNumber(idCard));

                        if (flowCallback != null) {
                            // The Boolean from the server is passed on unchanged as the limit
                            // flag.
                            flowCallback.onRealNameCheckSuccess(limitState);
                        }
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                Log.e("XSDK", "sdk verify id card failed. code:" + code + ";msg:" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // The server's message is shown as is; fields are kept so the player can
                        // correct them and resubmit.
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
