/*
 * Builds the account information page from UserManager's user data. initView shows the user name,
 * phone, ID card and first withdraw account, and enables or hides the bind controls to match.
 * onClick opens the matching bind or update fragment through FragmentNavigator. Every fragment it
 * opens goes into containerId, which initView picks by isLandscape, so clicks rely on initView
 * having run. A user listener is registered on EntityBus in onCreate and removed in onDestroy.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.info;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.qld.aldzz.R;
import com.galvafen.sdk.common.GalvaFenToast;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.p.data.EntityBus;
import com.galvafen.sdk.p.data.EntityListener;
import com.galvafen.sdk.p.data.UserManager;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.util.ResUtils;
import com.galvafen.sdk.p.util.inject.BindView;
import com.galvafen.sdk.p.entity.UserEntity;
import com.galvafen.sdk.p.view.fragment.mcenter.FragmentNavigator;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.info.bind.AccountFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.info.bind.AliFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.info.bind.IdCardFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.info.bind.PhoneFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.info.update.VerifyPhoneFragment;

/**
 * 账号信息页面
 */
public class InfoFragment extends BaseFragment implements View.OnClickListener {

    @BindView(id = R.drawable.xy_account_center_background)
    private View background;

    @BindView(id = R.drawable.xy_side_bar_switch_nor, click = true)
    private View accountButton;

    @BindView(id = R.drawable.xy_ic_float_sel, click = true)
    private View phoneButton;

    @BindView(id = R.drawable.xy_bkgd_password_selector, click = true)
    private View idCardButton;

    @BindView(id = R.drawable.xy_account_center_close_icon, click = true)
    private View aliButton;

    @BindView(id = R.drawable.xy_account_center_customer_tips_icon, click = true)
    private View backButton;

    @BindView(id = R.drawable.xy_side_bar_hide_nor)
    private TextView userNameText;

    @BindView(id = R.drawable.xy_side_bar_hide_pre)
    private View phoneHint;

    @BindView(id = R.drawable.xy_bkgd_e02020_c4c4c4_fill_radius_22)
    private View bindBadge;

    @BindView(id = R.drawable.xy_ic_nav_back)
    private TextView phoneText;

    @BindView(id = R.drawable.xy_bkgd_e8e7e7_radius_half_b_10)
    private TextView idCardText;

    @BindView(id = R.drawable.xy_bkgd_ededed_white_fill_selector)
    private View idCardBadge;

    @BindView(id = R.drawable.xy_account_center_arrow_right)
    private TextView withdrawAccountText;

    private EntityListener userListener = new InfoUserListener(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EntityBus.getInstance().register(UserEntity.class, userListener);
    }

    @Override
    public int getContainerId() {
        return R.id.customer;
    }

    /**
     * Container for the fragments opened from this page; it stays 0 until initView sets it.
     */
    private int containerId;

    @Override
    public void initView() {
        //独立打开时与嵌入打开时使用不同的容器
        containerId = isLandscape() ? ResUtils.getResId(R.drawable.xy_account_center_gift_icon) : ResUtils.getResId(R.drawable.xy_account_center_ali_account_icon);
        UserEntity.UserExtend userExtend = UserManager.getInstance().getUserExtend();
        //用户名
        userNameText.setText(userExtend.getUserName());
        //绑定状态
        if (userExtend.getIsBind() == 0 && userExtend.getUserType() == 1) {
            //未绑定
            accountButton.setEnabled(true);
        } else {
            //已绑定
            accountButton.setEnabled(false);
            // Reached for any pair other than isBind 0 with userType 1, for example isBind 0 with
            // userType 2. In that case the account button is disabled and the phone hint and bind
            // badge are hidden too.
            phoneHint.setVisibility(View.GONE);
            bindBadge.setVisibility(View.GONE);
        }
        //手机号
        if (StringUtils.isEmpty(userExtend.getAuthPhone())) {
            // An empty phone shows 未绑定. onClick uses the same emptiness test to choose between
            // PhoneFragment and VerifyPhoneFragment.
            phoneText.setText("未绑定");
        } else {
            phoneText.setText(userExtend.getAuthPhone());
        }
        //身份证号
        if (StringUtils.isEmpty(userExtend.getIdCard())) {
            idCardText.setText("未绑定");
        } else {
            idCardText.setText(userExtend.getIdCard());
            // Once an ID card is stored, its badge is hidden and its button disabled, so the card
            // cannot be bound again from this page.
            idCardBadge.setVisibility(View.GONE);
            idCardButton.setEnabled(false);
        }
        //支付宝
        if (userExtend.getWithdrawAccountList() != null && userExtend.getWithdrawAccountList().size() > 0) {
            // Only the first account is shown; a null or empty list shows 未绑定 instead.
            UserEntity.WithdrawAccount withdrawAccount = userExtend.getWithdrawAccountList().get(0);
            withdrawAccountText.setText(withdrawAccount.getAccount());
        } else {
            withdrawAccountText.setText("未绑定");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read fresh on each click so decisions use the latest user data rather than what
        // initView saw.
        UserEntity.UserExtend userExtend = UserManager.getInstance().getUserExtend();
        // Account binding opens without further checks, since initView has already disabled the
        // button when binding is not offered.
        if (id == ResUtils.getResId(R.drawable.xy_side_bar_switch_nor)) {
            //账户绑定
            FragmentNavigator.getInstance().openFragment(AccountFragment.class, containerId, isLandscape());

        } else if (id == ResUtils.getResId(R.drawable.xy_ic_float_sel)) {
            //手机绑定/更换手机
            if (StringUtils.isEmpty(userExtend.getAuthPhone())) {
                // With no phone yet, the user is sent to bind one; an existing phone opens
                // VerifyPhoneFragment instead.
                FragmentNavigator.getInstance().openFragment(PhoneFragment.class, containerId, isLandscape());
            } else {
                FragmentNavigator.getInstance().openFragment(VerifyPhoneFragment.class, containerId, isLandscape());
            }

        } else if (id == ResUtils.getResId(R.drawable.xy_bkgd_password_selector)) {
            // 身份证绑定
            FragmentNavigator.getInstance().openFragment(IdCardFragment.class, containerId, isLandscape());

        } else if (id == ResUtils.getResId(R.drawable.xy_account_center_close_icon)) {
            // The withdraw account button needs a phone first and then an ID card. Each missing
            // item shows a toast and stops, so with neither bound only the phone message appears.
            if (StringUtils.isEmpty(userExtend.getAuthPhone())) {
                //请先绑定手机号
                GalvaFenToast.showToastShort(getActivity(), "请先绑定手机号！");
                return;
            }
            if (StringUtils.isEmpty(userExtend.getIdCard())) {
                //请先绑定身份证
                GalvaFenToast.showToastShort(getActivity(), "请先绑定身份证！");
                // With both present, a non-empty account list opens AliInfoFragment, which reads
                // index 0; otherwise AliFragment opens.
                return;
            }
            // 支付宝绑定
            if (userExtend.getWithdrawAccountList() != null && userExtend.getWithdrawAccountList().size() > 0) {
                //已填写
                FragmentNavigator.getInstance().openFragment(AliInfoFragment.class, containerId, isLandscape());
            } else {
                //未填写,去填写
                FragmentNavigator.getInstance().openFragment(AliFragment.class, containerId, isLandscape());
            }

        } else if (id == ResUtils.getResId(R.drawable.xy_account_center_customer_tips_icon)) {
            //返回，与返回键相同
            onBackPressed();
        }
    }

    @Override
    public boolean onBackPressed() {
        // In landscape, back finishes the hosting activity; otherwise only this entry is popped.
        // Both paths return true, so the caller treats the key as handled.
        if (isLandscape()) {
            //关闭sdk
            getActivity().finish();
        } else {
            getFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener created in the field initializer, matching the register call in
        // onCreate.
        EntityBus.getInstance().unregister(UserEntity.class, userListener);
        super.onDestroy();
    }
}
