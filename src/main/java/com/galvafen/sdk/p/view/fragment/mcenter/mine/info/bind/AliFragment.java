/*
 * Two plain text fields whose values submit posts to BIND_ALI under the keys account and
 * true_name.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.info.bind;

import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.p.base.BaseFormFragment;

/**
 * 绑定支付宝提现账户：支付宝账号 + 真实姓名（手机与身份证已绑定后才能打开）。
 */
public class AliFragment extends BaseFormFragment {

    @Override
    public void initView() {
        setForm("绑定支付宝", "请输入支付宝账号", "请输入真实姓名", false);
    }

    @Override
    protected void submit() {
        postForm(Constant.SDK.URL.AccountCenter.BIND_ALI, "account", "true_name", "支付宝绑定成功");
    }
}
