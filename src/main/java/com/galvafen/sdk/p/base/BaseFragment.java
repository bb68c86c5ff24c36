package com.galvafen.sdk.p.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvafen.sdk.p.util.ResUtils;
import com.galvafen.sdk.p.util.inject.ViewInjector;

/**
 * 用户中心页面基类：加载 getContainerId() 的布局，注入 @BindView 字段，再调用 initView()。
 */
public abstract class BaseFragment extends Fragment {

    /** Argument set by FragmentNavigator.openFragment. */
    public static final String KEY_LANDSCAPE = "xy_mcenter_landscape";

    /** The layout of the page. */
    public abstract int getContainerId();

    /** Fills the bound views; called after injection and again whenever the page refreshes. */
    public abstract void initView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Mapped through ResUtils so the app's copy of the layout is used. With attachToRoot
        // false, the fragment manager does the attaching.
        View view = inflater.inflate(ResUtils.getResId(getContainerId()), container, false);
        // Injection must come first, because initView reads the bound fields.
        ViewInjector.inject(this, view);
        initView();
        return view;
    }

    /**
     * The flag openFragment passed, else the activity's orientation.
     */
    public boolean isLandscape() {
        Bundle args = getArguments();
        // The passed flag wins over the real orientation. A page created without openFragment
        // falls back to the configuration.
        if (args != null && args.containsKey(KEY_LANDSCAPE)) {
            return args.getBoolean(KEY_LANDSCAPE);
        }
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Asked by the host activity on the back key; true when the page handled it.
     */
    public boolean onBackPressed() {
        return false;
    }
}
