/*
 * Offers three choices for recovering a password (by phone, by another way, or closing) and
 * forwards each click to a flow callback. The owner of the callback decides which screen comes
 * next.
 */
package com.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.ui.base.BaseFragment;

public class FindPasswordSelectFragment extends BaseFragment {

    private IFindPasswordSelectFlowCallback callback;

    public void setFlowCallback(IFindPasswordSelectFlowCallback value) {
        callback = value;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                ResourceUtils.getResourceID(activity, "R.layout.ug_find_pwd_select_view"),
                container, false);

        LinearLayout btnFindByPhone = ResourceUtils.getViewByParent(view, "R.id.ug_find_by_phone");
        // The choices are LinearLayouts, so each one is marked clickable explicitly.
        btnFindByPhone.setClickable(true);
        LinearLayout btnFindByOther = ResourceUtils.getViewByParent(view, "R.id.ug_find_by_other");
        btnFindByOther.setClickable(true);
        LinearLayout btnClose = ResourceUtils.getViewByParent(view, "R.id.ug_btn_close");
        btnClose.setClickable(true);

        btnFindByPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click made before setFlowCallback, or with a null callback, is dropped without
                // feedback.
                if (callback != null) {
                    callback.onFindPasswordByPhone();
                }
            }
        });

        btnFindByOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onFindPasswordByOther();
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onFindPasswordCancel();
                }
            }
        });

        return view;
    }

    /**
     * Each method matches exactly one of the three choices; no method receives any data.
     */
    public interface IFindPasswordSelectFlowCallback {
        void onFindPasswordByPhone();

        void onFindPasswordByOther();

        void onFindPasswordCancel();
    }
}
