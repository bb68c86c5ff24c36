/*
 * The amount is captured when the request is made because onSuccess ignores the server's string
 * and formats this amount instead, e.g. 50 shows as ￥50.00; UserManager.refresh is then called,
 * while failure shows only the server's message.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.extract.withdrawal;

import com.galvafen.sdk.common.GalvaFenToast;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.p.data.UserManager;

/**
 * 提现结果：成功时提示提现金额并刷新用户（余额），失败时提示服务器的原因。
 */
class WithdrawCallback extends SDKCallback<String> {

    private final WithdrawalFragment fragment;
    private final float amount;

    WithdrawCallback(WithdrawalFragment fragment, float amount) {
        this.fragment = fragment;
        this.amount = amount;
    }

    @Override
    public void onSuccess(String data) {
        GalvaFenToast.showToastShort(fragment.getActivity(), String.format("提现成功：￥%.2f", amount));
        UserManager.getInstance().refresh();
    }

    @Override
    public void onFail(int code, String message) {
        GalvaFenToast.showToastShort(fragment.getActivity(), message);
    }
}
