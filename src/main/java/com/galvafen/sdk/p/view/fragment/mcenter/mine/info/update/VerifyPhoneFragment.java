/*
 * First step of changing the phone: the first field shows the bound number masked and disabled,
 * the code goes to the unmasked bound number, and submit posts only the typed code to VERIFY_PHONE
 * before onSubmitted swaps in PhoneFragment.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.info.update;

import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.utils.DataFormatUtils;
import com.galvafen.sdk.p.base.BaseFormFragment;
import com.galvafen.sdk.p.data.UserManager;
import com.galvafen.sdk.p.view.fragment.mcenter.FragmentNavigator;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.info.bind.PhoneFragment;

import java.util.Map;
import java.util.TreeMap;

/**
 * 更换手机第一步：验证码发到已绑定的手机，验证通过后换成绑定新手机的页面。
 */
public class VerifyPhoneFragment extends BaseFormFragment {

    @Override
    public void initView() {
        setForm("验证原手机", "", "请输入验证码", true);
        // The field holds only the masked text, so onCodeClick reads the real number from
        // UserManager again instead of from the field.
        firstInput.setText(DataFormatUtils.secretPhoneFormat(UserManager.getInstance().getUserExtend().getAuthPhone()));
        firstInput.setEnabled(false);
    }

    @Override
    protected void onCodeClick() {
        sendCode(UserManager.getInstance().getUserExtend().getAuthPhone());
    }

    @Override
    protected void submit() {
        // Only the code field is checked; the disabled phone field is never sent.
        String code = require(secondInput);
        if (code == null) {
            return;
        }
        Map<String, Object> fields = new TreeMap<>();
        fields.put("code", code);
        post(Constant.SDK.URL.AccountCenter.VERIFY_PHONE, fields, "验证成功");
    }

    /** This page leaves the stack and the new-phone page takes its place in the same container. */
    @Override
    protected void onSubmitted() {
        getFragmentManager().popBackStack();
        FragmentNavigator.getInstance().openFragment(PhoneFragment.class, getId(), isLandscape());
    }
}
