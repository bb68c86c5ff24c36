/*
 * Guest account binding form: the second field is masked as a password, and submit posts both
 * fields to BIND_ACCOUNT under the keys account and password.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.info.bind;

import android.text.InputType;

import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.p.base.BaseFormFragment;

/**
 * 游客绑定账号：账号 + 密码。
 */
public class AccountFragment extends BaseFormFragment {

    @Override
    public void initView() {
        setForm("绑定账号", "请输入账号", "请输入密码", false);
        secondInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    protected void submit() {
        postForm(Constant.SDK.URL.AccountCenter.BIND_ACCOUNT, "account", "password", "账号绑定成功");
    }
}
