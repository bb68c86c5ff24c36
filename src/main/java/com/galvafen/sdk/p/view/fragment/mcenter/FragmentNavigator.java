package com.galvafen.sdk.p.view.fragment.mcenter;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galvafen.sdk.p.base.BaseFragment;

/**
 * 用户中心页面切换：在宿主 Activity 的容器里替换页面，并以页面类名加入回退栈。
 */
public class FragmentNavigator {

    private static FragmentNavigator instance;

    /**
     * Must be bound before showFragment is called.
     */
    private Activity activity;

    public static synchronized FragmentNavigator getInstance() {
        if (instance == null) {
            instance = new FragmentNavigator();
        }
        return instance;
    }

    /** Called by the host activity when it is created. */
    public void bind(Activity activity) {
        this.activity = activity;
    }

    /** Called by the host activity when it is destroyed; a newer host stays bound. */
    public void unbind(Activity activity) {
        // Compared by identity, so an old host destroyed after a newer one was created does not
        // unbind the newer one.
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    /** Creates the page, passes it the landscape flag and shows it in the container. */
    public void openFragment(Class<? extends BaseFragment> clazz, int containerId, boolean landscape) {
        BaseFragment fragment;
        try {
            // The page class needs a public no-argument constructor; failure becomes an
            // IllegalArgumentException.
            fragment = clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
        }
        Bundle args = new Bundle();
        args.putBoolean(BaseFragment.KEY_LANDSCAPE, landscape);
        fragment.setArguments(args);
        showFragment(fragment, containerId);
    }

    /** Replaces the container's page; the back stack entry is named after the page's class. */
    public void showFragment(Fragment fragment, int containerId) {
        String name = fragment.getClass().getName();
        FragmentManager manager = activity.getFragmentManager();
        // Every page goes on the back stack, so goBack returns to the previous page.
        // commitAllowingStateLoss also allows a switch after onSaveInstanceState, but that switch
        // may be lost on restore.
        manager.beginTransaction()
                .replace(containerId, fragment, name)
                .addToBackStack(name)
                .commitAllowingStateLoss();
    }
}
