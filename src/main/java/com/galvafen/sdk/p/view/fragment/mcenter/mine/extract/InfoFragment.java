/*
 * Cash page of the account center: initView shows the balance and the first bound withdrawal
 * account, the back view closes the page, and the withdraw button opens WithdrawalFragment in the
 * same container. A UserRefreshListener is registered on the EntityBus for UserEntity in onCreate
 * and unregistered in onDestroy, so posted users reach the page only while it lives.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.extract;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.qld.aldzz.R;
import com.galvafen.sdk.common.GalvaFenToast;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.base.UserRefreshListener;
import com.galvafen.sdk.p.data.EntityBus;
import com.galvafen.sdk.p.data.EntityListener;
import com.galvafen.sdk.p.data.UserManager;
import com.galvafen.sdk.p.entity.UserEntity;
import com.galvafen.sdk.p.util.ResUtils;
import com.galvafen.sdk.p.util.inject.BindView;
import com.galvafen.sdk.p.view.fragment.mcenter.FragmentNavigator;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.extract.withdrawal.WithdrawalFragment;

/**
 * 我的现金：余额与提现账户，提现按钮打开提现页。根布局是 ExtractNestedParentLinearLayout。
 */
public class InfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These BindView ids are R.drawable constants, and onClick compares clicked ids with
     * ResUtils.getResId of the same constants, so both places must change together.
     */
    @BindView(id = R.drawable.xy_account_center_customer_tips_icon, click = true)
    private View backButton;

    @BindView(id = R.drawable.ic_launcher)
    private TextView balanceText;

    @BindView(id = R.drawable.xy_account_center_arrow_right)
    private TextView accountText;

    @BindView(id = R.drawable.ttdownloader_bg_ad_install_vivo, click = true)
    private View withdrawButton;

    /**
     * Held in a field so that unregister gets the same instance that register got.
     */
    private EntityListener userListener = new UserRefreshListener(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EntityBus.getInstance().register(UserEntity.class, userListener);
    }

    @Override
    public int getContainerId() {
        return R.layout.xy_mcenter_cash;
    }

    @Override
    public void initView() {
        UserEntity.UserExtend userExtend = UserManager.getInstance().getUserExtend();
        // %.2f always prints two decimals, e.g. a balance of 12.5 shows as ￥12.50.
        balanceText.setText(String.format("￥%.2f", userExtend.getBalance()));
        // Only the first account of the list is shown; an empty list shows the unbound text
        // instead.
        if (userExtend.getWithdrawAccountList().isEmpty()) {
            accountText.setText("提现账户：未绑定");
        } else {
            accountText.setText("提现账户：" + userExtend.getWithdrawAccountList().get(0).getAccount());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtils.getResId(R.drawable.xy_account_center_customer_tips_icon)) {
            onBackPressed();
        } else if (id == ResUtils.getResId(R.drawable.ttdownloader_bg_ad_install_vivo)) {
            // The withdrawal page pays out to the first account, so there has to be one.
            if (UserManager.getInstance().getUserExtend().getWithdrawAccountList().isEmpty()) {
                GalvaFenToast.showToastShort(getActivity(), "请先绑定支付宝账号！");
                return;
            }
            // Fragment.getId() is the container id this page was added with, so the withdrawal
            // page opens in that same container.
            FragmentNavigator.getInstance().openFragment(WithdrawalFragment.class, getId(), isLandscape());
        }
    }

    @Override
    public boolean onBackPressed() {
        // Landscape finishes the hosting activity, portrait pops only the top back-stack entry;
        // either way true is returned to mark the press as handled.
        if (isLandscape()) {
            getActivity().finish();
        } else {
            getFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in onCreate; without it the listener stays on the bus after the
        // page is destroyed.
        EntityBus.getInstance().unregister(UserEntity.class, userListener);
        super.onDestroy();
    }
}
