/*
 * Hands the outcome of real-name verification back to whoever opened the ID-card screen.
 * startIDCardActivity stores one listener and launches IDCardActivity, and the two on... methods
 * report to that stored listener. For a minor, a tip dialog chosen by age band, or the limit tip
 * when limitState is true, sits between success and the callback. The user and the Activity that
 * shows dialogs come from LoginManager, not from the launching activity.
 */
package com.game.sdk.service.idcard;

import android.app.Activity;
import android.content.Intent;

import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UUser;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.ui.activities.IDCardActivity;
import com.game.sdk.ui.activities.dialog.RealNameTipDialog;

public class IDCardManager {

    private static IDCardManager instance;

    private IDCardManager(){}

    public static IDCardManager getInstance() {
        if (instance == null) {
            instance = new IDCardManager();
        }
        return instance;
    }

    /**
     * Only one listener is held, so a later startIDCardActivity replaces it.
     */
    private IIDCardListener listener;

    public void startIDCardActivity(Activity activity, IIDCardListener listener) {
        this.listener = listener;
        activity.startActivity(new Intent(activity, IDCardActivity.class));
    }

    /**
     * When limitState is true, a non-closable limit tip is shown, and its click finishes the login
     * Activity and exits instead of calling the listener. Adults skip every dialog.
     */
    public void onIDCardVerifySuccess(final boolean limitState) {
        final UUser user = LoginManager.getInstance().getCurrLoginUser();

        if (user.getAge() >= 18) {
            if (listener != null) {
                listener.onIDCardVerifySuccess(LoginManager.getInstance().getCurrLoginUser());
            }
        } else {
            String tip;
            if (limitState) {
                tip = ResourceUtils.getString(LoginManager.getInstance().getContext(), "R.string.ug_rn_tip_limit_after_realname");
            } else {
                // Age bands: 16 to 17 uses the over_16 tip, 8 to 15 the over_8 tip, and below 8
                // the below_8 tip.
                if (user.getAge() >= 16) {
                    tip = ResourceUtils.getString(LoginManager.getInstance().getContext(), "R.string.ug_rn_tip_over_16");
                } else if (user.getAge() >= 8) {
                    tip = ResourceUtils.getString(LoginManager.getInstance().getContext(), "R.string.ug_rn_tip_over_8");
                } else {
                    tip = ResourceUtils.getString(LoginManager.getInstance().getContext(), "R.string.ug_rn_tip_below_8");
                }
            }

            RealNameTipDialog.showDialog(
                    LoginManager.getInstance().getContext(),
                    tip,
                    !limitState,
                    new RealNameTipDialog.IRealNameTipClickListener() {
                        @Override
                        public void onClicked() {
                            if (limitState) {
                                LoginManager.getInstance().getContext().finish();
                                System.exit(0);
                            }else if (listener != null) {
                                // The user passed on is fetched again at click time, not the one
                                // read on entry.
                                listener.onIDCardVerifySuccess(LoginManager.getInstance().getCurrLoginUser());
                            }
                        }
                    }
            );
        }
    }

    /**
     * Without a stored listener the cancel is dropped.
     */
    public void onIDCardVerifyCancel() {
        if (listener != null) {
            listener.onIDCardVerifyCanceled(LoginManager.getInstance().getCurrLoginUser());
        }
    }
}
