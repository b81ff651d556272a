/*
 * Shows the name and password of a newly created account and reports the close click to a flow
 * callback. setUserInfo may run before or after the view exists. The user is always stored, and
 * onCreateView fills the text fields from it if they were not ready when it arrived. The same
 * stored user is handed back to the callback when the screen is closed.
 */
package com.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UUser;
import com.game.sdk.ui.base.BaseFragment;

public class AutoRegisterTipFragment extends BaseFragment {
    TextView txtUserName;
    TextView txtPassword;
    /**
     * Kept so onCreateView can fill the fields when setUserInfo ran first, and passed back to the
     * callback on close.
     */
    private UUser user;
    private IAutoRegisterTipFlowCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                ResourceUtils.getResourceID(activity, "R.layout.ug_auto_reg_suc_view"),
                container,
                false);
        txtUserName = ResourceUtils.getViewByParent(view, "R.id.ug_username");
        txtPassword = ResourceUtils.getViewByParent(view, "R.id.ug_password");

        Button btnClose = ResourceUtils.getViewByParent(view, "R.id.ug_close");
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a callback the close click has no effect, so the owner has to dismiss
                // the fragment in onAutoRegisterTipClose.
                if (callback != null) {
                    callback.onAutoRegisterTipClose(user);
                }
            }
        });

        if (user != null) {
            txtUserName.setText(user.getName());
            txtPassword.setText(user.getPassword());
        }
        return view;
    }

    public void setUserInfo(UUser value) {
        user = value;
        // The fields stay null until onCreateView runs, so before that only the stored user is
        // kept and shown later.
        if (txtUserName != null) {
            txtUserName.setText(value.getName());
        }
        if (txtPassword != null) {
            txtPassword.setText(value.getPassword());
        }
    }

    public void setFlowCallback(IAutoRegisterTipFlowCallback value) {
        callback = value;
    }

    public interface IAutoRegisterTipFlowCallback {
        void onAutoRegisterTipClose(UUser user);
    }
}
