/*
 * Runs password recovery as a stack of four screens inside one activity. The choice screen shows
 * first. Choosing phone opens number entry, which hands the number to the reset screen; the other
 * option opens the help screen. Each screen reports through a flow callback that this activity
 * implements, and back actions pop the stack. A successful reset and a cancel on the choice screen
 * both leave the same way: they start the login activity and finish this one.
 */
package com.game.sdk.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.game.sdk.common.constants.Constants;
import com.game.sdk.ui.activities.fragments.FindPasswordSelectFragment;
import com.game.sdk.ui.activities.fragments.PhoneNumInputFragment;
import com.game.sdk.ui.activities.fragments.ResetPasswordFragment;
import com.game.sdk.ui.activities.fragments.UserHelpFragment;
import com.game.sdk.ui.base.BaseFragmentActivity;
import com.game.sdk.ui.utils.UGActivityHelper;

/**
 *
 * 找回密码Activity
 *
 */
public class FindPasswordActivity extends BaseFragmentActivity implements FindPasswordSelectFragment.IFindPasswordSelectFlowCallback, PhoneNumInputFragment.IFindPasswordFlowCallback, ResetPasswordFragment.IResetPasswordFlowCallback, UserHelpFragment.IUserHelpFlowCallback {

    private FindPasswordSelectFragment selectFragment;

    private PhoneNumInputFragment phoneNumInputFragment;

    private ResetPasswordFragment resetPasswordFragment;

    private UserHelpFragment helpFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The four fields are filled on every create, including after recreation, before any
        // callback can use them.
        selectFragment = findOrCreateFragment(FindPasswordSelectFragment.class);
        phoneNumInputFragment = findOrCreateFragment(PhoneNumInputFragment.class);
        resetPasswordFragment = findOrCreateFragment(ResetPasswordFragment.class);
        helpFragment = findOrCreateFragment(UserHelpFragment.class);

        // On recreation the fragment manager restores its own back stack, so pushing the first
        // screen again would stack a second copy.
        if (savedInstanceState == null) {
            push(selectFragment);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Callbacks are set each time a fragment attaches, which also covers fragments restored
        // after recreation. Without this, restored screens would hold no callback.
        if (fragment instanceof FindPasswordSelectFragment) {
            ((FindPasswordSelectFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof PhoneNumInputFragment) {
            ((PhoneNumInputFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof ResetPasswordFragment) {
            ((ResetPasswordFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof UserHelpFragment) {
            ((UserHelpFragment) fragment).setFlowCallback(this);
        }
    }

    @Override
    public void onHelpBack() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onPhoneNumBack() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onPhoneNumContinue(String phoneNum) {
        // The number must be set before the push so the reset screen has it when it shows.
        resetPasswordFragment.setPhoneNum(phoneNum);
        push(resetPasswordFragment);
    }

    @Override
    public void onResetPasswordBack() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onResetPasswordSuccess() {
        // No extras are added, so the login activity reads showQuickLogin and fillAccount as false
        // and opens on the phone login screen.
        Intent intent = new Intent(this, LoginActivity.class);
        UGActivityHelper.startForActivity(this, intent, Constants.ActivityRequestCode.REQ_LOGIN);
        finish();
    }

    @Override
    public void onFindPasswordByPhone() {
        push(phoneNumInputFragment);
    }

    @Override
    public void onFindPasswordByOther() {
        push(helpFragment);
    }

    @Override
    public void onFindPasswordCancel() {
        Intent intent = new Intent(this, LoginActivity.class);
        // With showQuickLogin true, the login activity opens quick login when a last account is
        // stored; fillAccount false skips prefilling the phone number.
        intent.putExtra("showQuickLogin", true);
        intent.putExtra("fillAccount", false);
        UGActivityHelper.startForActivity(this, intent, Constants.ActivityRequestCode.REQ_LOGIN);
        finish();
    }
}
