/*
 * Base Fragment that keeps its host as a BaseFragmentActivity and holds an optional back callback
 * set by the caller. It shows or hides a loading indicator through UGLoadingUtils, using that
 * host.
 */
package com.game.sdk.ui.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.game.sdk.ui.utils.UGLoadingUtils;

public class BaseFragment extends Fragment {
    protected BaseFragmentActivity activity;
    protected IBackCallback backCallback;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException for any other host, and activity stays null until
        // this runs.
        activity = (BaseFragmentActivity)context;
    }
    public void setBackCallback(IBackCallback callback){
        this.backCallback = callback;
    }

    public interface IBackCallback{
        void onBack();
    }

    protected void showLoading() {
        UGLoadingUtils.showLoading(activity);
    }

    protected void hideLoading() {
        UGLoadingUtils.hideLoading();
    }
}
