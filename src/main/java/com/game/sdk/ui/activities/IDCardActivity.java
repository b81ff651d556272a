/*
 * Hosts only the real-name screen for a standalone verification and reports the outcome to the ID
 * card manager. Success passes the limit state on, while cancel and the back key report a cancel;
 * each path finishes this activity first.
 */
package com.game.sdk.ui.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.game.sdk.service.idcard.IDCardManager;
import com.game.sdk.ui.activities.fragments.RealNameFragment;
import com.game.sdk.ui.base.BaseFragmentActivity;

/**
 *
 * 独立调用的实名认证Activity
 *
 * 实名认证独立调用的控制器
 *
 */
public class IDCardActivity extends BaseFragmentActivity implements RealNameFragment.IRealNameFlowCallback {
    private RealNameFragment realNameFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realNameFragment = findOrCreateFragment(RealNameFragment.class);

        // Skipped on recreation, where the fragment manager restores the screen itself.
        if (savedInstanceState == null) {
            push(realNameFragment);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Re-wires the callback whenever the screen attaches, including after recreation.
        if (fragment instanceof RealNameFragment) {
            ((RealNameFragment) fragment).setFlowCallback(this);
        }
    }

    @Override
    public void onRealNameCheckSuccess(boolean limitState) {
        finish();
        IDCardManager.getInstance().onIDCardVerifySuccess(limitState);
    }

    @Override
    public void onBackPressed() {
        // Back is routed to the cancel path so the manager hears an outcome instead of the
        // activity just closing.
        onRealNameCheckCancel();
    }

    @Override
    public void onRealNameCheckCancel() {
        finish();
        IDCardManager.getInstance().onIDCardVerifyCancel();
    }
}
