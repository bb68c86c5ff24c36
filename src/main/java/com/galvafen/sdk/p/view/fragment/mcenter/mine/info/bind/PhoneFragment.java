/*
 * Phone binding form with a phone-typed first field and a code field: the code button sends a code
 * to the number typed in, and submit posts phone and code to BIND_PHONE.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.info.bind;

import android.text.InputType;

import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.p.base.BaseFormFragment;
import com.galvafen.sdk.p.data.UserManager;

/**
 * 绑定手机（更换手机时在验证原手机之后）：手机号 + 短信验证码。
 */
public class PhoneFragment extends BaseFormFragment {

    /** userAuth's type for the phone. */
    public static final int AUTH_TYPE = 1048577;

    @Override
    public void initView() {
        setForm("绑定手机", "请输入手机号", "请输入验证码", true);
        firstInput.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    protected void onCodeClick() {
        // When require returns null, no code is sent.
        String phone = require(firstInput);
        if (phone != null) {
            sendCode(phone);
        }
    }

    @Override
    protected void submit() {
        postForm(Constant.SDK.URL.AccountCenter.BIND_PHONE, "phone", "code", "手机绑定成功");
    }

    @Override
    protected void onSubmitted() {
        // Records the phone auth type as bound in UserManager before the base onSubmitted runs.
        UserManager.getInstance().onAuthBindResult(AUTH_TYPE, true);
        super.onSubmitted();
    }
}
