/*
 * Shows the withdrawal screen. initView fills in the first withdraw account and the current
 * balance from UserManager, and the max button copies the whole balance into the amount field. The
 * submit button checks the typed amount before requestWithdraw posts a signed request with a
 * WithdrawCallback. The user listener is registered on EntityBus in onCreate and removed in
 * onDestroy, and the back button and back key both pop one back-stack entry.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.extract.withdrawal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qld.aldzz.R;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.GalvaFenToast;
import com.galvafen.sdk.common.utils.DataFormatUtils;
import com.galvafen.sdk.p.data.EntityBus;
import com.galvafen.sdk.p.data.EntityListener;
import com.galvafen.sdk.p.data.UserManager;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.util.ResUtils;
import com.galvafen.sdk.p.util.inject.BindView;
import com.galvafen.sdk.p.entity.UserEntity;
import com.galvafen.sdk.utils.SignUtils;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 提现界面
 */
public class WithdrawalFragment extends BaseFragment implements View.OnClickListener {
    
    @BindView(id = R.drawable.xy_account_center_customer_tips_icon, click = true)
    private View backButton;

    @BindView(id = R.drawable.xy_bkgd_paymethod_state_selector)
    private EditText amountInput;

    @BindView(id = R.drawable.ic_launcher)
    private TextView balanceText;

    @BindView(id = R.drawable.xy_verify_code_icon, click = true)
    private View maxAmountButton;

    @BindView(id = R.drawable.xy_user_selector, click = true)
    private View submitButton;

    @BindView(id = R.drawable.xy_account_center_arrow_right)
    private TextView accountText;

    /**
     * Set in initView from index 0 of the withdraw account list. requestWithdraw sends its id, so
     * initView must run before a submit click, and the list must hold at least one account.
     */
    private UserEntity.WithdrawAccount withdrawAccount;
    
    UserEntity.UserExtend userExtend;

    private EntityListener userListener = new WithdrawUserListener(this);

    @Override
    public int getContainerId() {
        return R.id.close;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EntityBus.getInstance().register(UserEntity.class, userListener);
    }

    @Override
    public void initView() {
        userExtend = UserManager.getInstance().getUserExtend();
        //取出第一个提现账户
        withdrawAccount = userExtend.getWithdrawAccountList().get(0);
        accountText.setText(withdrawAccount.getAccount());
        // The balance is printed with two decimals, so 12.5 shows as 账户余额￥12.50，.
        balanceText.setText(String.format("账户余额￥%.2f，", userExtend.getBalance()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtils.getResId(R.drawable.xy_account_center_customer_tips_icon)) {
            //返回
            getFragmentManager().popBackStack();

        } else if (id == ResUtils.getResId(R.drawable.xy_verify_code_icon)) {
            //最大提现额
            String max = DataFormatUtils.formatYuan(userExtend.getBalance());
            amountInput.setText(max);
            // Moves the cursor to the end of the filled-in text so further typing appends to it.
            amountInput.setSelection(max.length());

        } else if (id == ResUtils.getResId(R.drawable.xy_user_selector)) {
            // 提现
            float amount = DataFormatUtils.obj2Basis(amountInput.getText().toString(), 0f);
            // The checks run in this order, with 0f passed as the parse default. With a balance of
            // 50, an input of 60 fails the balance check, 0.5 or 1 fails the last check, and a
            // negative input such as -3 also fails the last check because it is at most 1.
            if (amount == 0) {
                GalvaFenToast.showToastShort(getActivity(), "请输入正确的提现金额！");
                return;
            }
            if (amount > userExtend.getBalance()) {
                GalvaFenToast.showToastShort(getActivity(), "提现金额必须小于余额！");
                return;
            }
            if (amount <= 1) {
                GalvaFenToast.showToastShort(getActivity(), "提现金额必须大于1元！");
                return;
            }
            requestWithdraw(amount);
        }
    }

    /**
     * 提现
     */
    public void requestWithdraw(float amount) {
        // A TreeMap keeps its keys in sorted order when the map is walked. Every parameter is put
        // before SignUtils.sign, so signing sees the full set.
        Map<String, Object> params = new TreeMap<>();
        params.put("user_id", GalvaFenGameSDK.getInstance().getSdkUserId());
        params.put("app_id", GalvaFenGameSDK.getInstance().getAppId());
        // Milliseconds divided by 1000 with integer division, so the time is in whole seconds.
        params.put("time", System.currentTimeMillis() / 1000);
        params.put("amount", amount);
        params.put("withdraw_account_id", withdrawAccount.getId());

        SignUtils.sign(params);
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.AccountCenter.WITHDRAW, params, new WithdrawCallback(this, amount));
    }

    @Override
    public boolean onBackPressed() {
        getFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onDestroy() {
        // Unregisters the same listener instance that was registered in onCreate, before the base
        // class tears down.
        EntityBus.getInstance().unregister(UserEntity.class, userListener);
        super.onDestroy();
    }
}
