/*
 * Read-only page that shows the true name, ID card and account of the first withdraw account from
 * UserManager. The back button and the back key both return to InfoFragment.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.info;

import android.view.View;
import android.widget.TextView;

import com.qld.aldzz.R;
import com.galvafen.sdk.p.data.UserManager;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.util.ResUtils;
import com.galvafen.sdk.p.util.inject.BindView;
import com.galvafen.sdk.p.entity.UserEntity;

/**
 * 支付宝账号展示页
 */
public class AliInfoFragment extends BaseFragment implements View.OnClickListener {

    @BindView(id = R.drawable.xy_account_center_customer_tips_icon, click = true)
    private View backButton;

    @BindView(id = R.drawable.xy_side_bar_hide_nor)
    private TextView nameText;

    @BindView(id = R.drawable.xy_bkgd_e8e7e7_radius_half_b_10)
    private TextView idCardText;

    @BindView(id = R.drawable.xy_account_center_arrow_right)
    private TextView accountText;

    @Override
    public int getContainerId() {
        return R.id.account_register;
    }

    @Override
    public void initView() {
        UserEntity.UserExtend userExtend = UserManager.getInstance().getUserExtend();
        // Assumes the list holds at least one account; InfoFragment opens this page only when it
        // does.
        UserEntity.WithdrawAccount withdrawAccount = userExtend.getWithdrawAccountList().get(0);
        nameText.setText(withdrawAccount.getTrueName());
        idCardText.setText(withdrawAccount.getIdCard());
        accountText.setText(withdrawAccount.getAccount());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtils.getResId(R.drawable.xy_account_center_customer_tips_icon)) {
            // With flags 0, the entries above the one named after InfoFragment are popped and
            // InfoFragment itself stays. If no entry has that name, nothing is popped.
            getFragmentManager().popBackStack(InfoFragment.class.getName(), 0);
        }
    }

    @Override
    public boolean onBackPressed() {
        getFragmentManager().popBackStack(InfoFragment.class.getName(), 0);
        return true;
    }
}
