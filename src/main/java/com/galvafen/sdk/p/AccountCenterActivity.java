/*
 * Hosts the account center pages: onCreate picks the first page from the auth-type extra, binds
 * the activity to FragmentNavigator and refreshes UserManager; topPage finds the current page so
 * back presses reach it first; onDestroy unbinds and, when the activity is really finishing,
 * cancels a pending auth bind.
 */
package com.galvafen.sdk.p;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.qld.aldzz.R;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.data.UserManager;
import com.galvafen.sdk.p.util.ResUtils;
import com.galvafen.sdk.p.view.fragment.mcenter.FragmentNavigator;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.MineFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.info.bind.IdCardFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.info.bind.PhoneFragment;

/**
 * 用户中心宿主：显示 MineFragment（userAuth 打开时显示手机或身份证绑定页），
 * 页面在横屏容器（右侧）或竖屏容器（全屏）里切换；返回键先交给最上面的页面。
 */
public class AccountCenterActivity extends Activity {

    /** Extra: the userAuth type whose bind page is shown instead of MineFragment. */
    public static final String KEY_AUTH_TYPE = "xy_mcenter_auth_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getResId(R.layout.xy_mcenter_host));
        FragmentNavigator.getInstance().bind(this);
        // 0 means no auth type, and an unknown non-zero type also falls back to MineFragment.
        int authType = getIntent().getIntExtra(KEY_AUTH_TYPE, 0);
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // In landscape the pages open beside MineFragment; a bind page alone takes the whole screen.
        findViewById(ResUtils.getResId(R.drawable.xy_account_center_gift_icon))
                .setVisibility(landscape && authType == 0 ? View.VISIBLE : View.GONE);
        // After recreation the FragmentManager restores the pages itself, so adding here again
        // would stack a duplicate first page.
        if (savedInstanceState == null) {
            Fragment page = authType == PhoneFragment.AUTH_TYPE ? new PhoneFragment()
                    : authType == IdCardFragment.AUTH_TYPE ? new IdCardFragment() : new MineFragment();
            getFragmentManager().beginTransaction()
                    .add(ResUtils.getResId(R.id.xy_mcenter_root), page, page.getClass().getName())
                    .commit();
        }
        UserManager.getInstance().refresh();
    }

    /** The page of the last back stack entry, else the first page. */
    public BaseFragment topPage() {
        FragmentManager manager = getFragmentManager();
        int count = manager.getBackStackEntryCount();
        // Works only if each pushed page is added with its back-stack entry name as its fragment
        // tag; with an empty stack the page is looked up by container id.
        Fragment page = count > 0 ? manager.findFragmentByTag(manager.getBackStackEntryAt(count - 1).getName())
                : manager.findFragmentById(ResUtils.getResId(R.id.xy_mcenter_root));
        return page instanceof BaseFragment ? (BaseFragment) page : null;
    }

    @Override
    public void onBackPressed() {
        BaseFragment page = topPage();
        // A page returns true from onBackPressed to consume the press; otherwise the activity's
        // default handling runs, popping the back stack or finishing.
        if (page == null || !page.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        FragmentNavigator.getInstance().unbind(this);
        // isFinishing is false on a configuration change, so a rotation does not cancel the bind.
        if (isFinishing()) {
            // A bind page opened by userAuth closed without a bind.
            UserManager.getInstance().cancelAuthBind();
        }
        super.onDestroy();
    }
}
