/*
 * Base activity for SDK screens. onCreate makes one FrameLayout with a generated id the whole
 * content view, and push replaces whatever fragment is shown in it, tagging each fragment with its
 * class name. Subclasses show and hide the shared loading dialog through UGLoadingUtils, and
 * onDestroy always hides it.
 */
package com.game.sdk.ui.base;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.game.sdk.ui.utils.UGLoadingUtils;

/**
 * SDK界面的基类：一个Fragment容器，push切换当前显示的Fragment
 */
public class BaseFragmentActivity extends Activity {

    protected FragmentManager fragmentManager;

    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // generateViewId returns an id that does not clash with ids from resources. That id is the
        // container that push targets.
        containerId = View.generateViewId();
        container.setId(containerId);
        setContentView(container);
        // fragmentManager is assigned only here, so findOrCreateFragment and push must not run
        // before onCreate.
        fragmentManager = getFragmentManager();
    }

    /**
     * 已添加过的Fragment直接返回，否则新建一个
     */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T findOrCreateFragment(Class<T> cls) {
        // The tag is the class name, the same tag push uses, so this lookup finds at most one
        // fragment per class.
        android.app.Fragment fragment = fragmentManager.findFragmentByTag(cls.getName());
        if (fragment != null) {
            return (T) fragment;
        }
        try {
            // newInstance needs a public no-argument constructor. Any failure is rethrown as a
            // RuntimeException that names the class.
            return cls.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("create fragment failed:" + cls.getName(), e);
        }
    }

    /**
     * 显示Fragment。第一个Fragment不入回退栈
     */
    protected void push(Fragment fragment) {
        String tag = fragment.getClass().getName();
        android.app.FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(containerId, fragment, tag);
        // The check runs before commit, so the first fragment pushed into an empty container gets
        // no back-stack entry. Example: push A, then push B. Only B's transaction is on the back
        // stack, so back returns to A, and a second back leaves the activity.
        if (fragmentManager.findFragmentById(containerId) != null) {
            transaction.addToBackStack(tag);
        }
        // commitAllowingStateLoss lets push run after onSaveInstanceState without throwing. The
        // cost is that this transaction can be lost if the state is later restored.
        transaction.commitAllowingStateLoss();
    }

    protected void showLoading() {
        UGLoadingUtils.showLoading(this);
    }

    protected void hideLoading() {
        UGLoadingUtils.hideLoading();
    }

    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof Fragment) {
            onAttachFragment((Fragment) fragment);
        }
    }

    /**
     * Hook for subclasses; it does nothing here.
     */
    public void onAttachFragment(Fragment fragment) {
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is global, so this closes it even if another activity opened it.
        hideLoading();
        super.onDestroy();
    }
}
