/*
 * Real-name form posting true_name and id_card to BIND_ID_CARD; when onSubmitted runs, UserManager
 * first records this auth type as bound, and only then does the base class's onSubmitted run.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.info.bind;

import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.p.base.BaseFormFragment;
import com.galvafen.sdk.p.data.UserManager;

/**
 * 实名认证（绑定身份证）：真实姓名 + 身份证号；绑定后不能更改。
 */
public class IdCardFragment extends BaseFormFragment {

    /** userAuth's type for the id card. */
    public static final int AUTH_TYPE = 1048578;

    @Override
    public void initView() {
        setForm("实名认证", "请输入真实姓名", "请输入身份证号", false);
    }

    @Override
    protected void submit() {
        postForm(Constant.SDK.URL.AccountCenter.BIND_ID_CARD, "true_name", "id_card", "实名认证成功");
    }

    @Override
    protected void onSubmitted() {
        UserManager.getInstance().onAuthBindResult(AUTH_TYPE, true);
        super.onSubmitted();
    }
}
