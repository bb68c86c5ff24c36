package com.galvafen.sdk.p.base;

import android.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qld.aldzz.R;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.GalvaFenToast;
import com.galvafen.sdk.p.data.UserManager;
import com.galvafen.sdk.p.util.ResUtils;
import com.galvafen.sdk.p.util.inject.BindView;
import com.galvafen.sdk.utils.SignUtils;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 绑定类表单页（账号、手机、身份证、支付宝、验证手机）的公共部分：两个输入框、验证码按钮、提交按钮。
 * 提交后提示服务器的答复，成功时刷新用户并返回。
 */
public abstract class BaseFormFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Fields with click = true make this page their click listener, and onClick tells them apart
     * by id.
     */
    @BindView(id = R.drawable.xy_account_center_customer_tips_icon, click = true)
    private View backButton;

    @BindView(id = R.drawable.xy_customer_blue)
    private TextView titleText;

    @BindView(id = R.drawable.xy_side_bar_hide_nor)
    protected EditText firstInput;

    @BindView(id = R.drawable.xy_bkgd_paymethod_state_selector)
    protected EditText secondInput;

    @BindView(id = R.drawable.xy_verify_code_icon, click = true)
    private TextView codeButton;

    @BindView(id = R.drawable.xy_user_selector, click = true)
    private View submitButton;

    @Override
    public int getContainerId() {
        return R.layout.xy_mcenter_form;
    }

    /** Title and hints of the form; the hint is also the toast of an empty field. */
    protected void setForm(String title, String firstHint, String secondHint, boolean withCode) {
        titleText.setText(title);
        firstInput.setHint(firstHint);
        secondInput.setHint(secondHint);
        // GONE rather than INVISIBLE, so a form without a code leaves no empty space for the
        // button.
        codeButton.setVisibility(withCode ? View.VISIBLE : View.GONE);
    }

    /** Checks the fields and posts the form. */
    protected abstract void submit();

    /** The code button; only pages that show it override this. */
    protected void onCodeClick() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Compared through ResUtils because ViewInjector looked the views up by the mapped id, not
        // the SDK's id.
        if (id == ResUtils.getResId(R.drawable.xy_account_center_customer_tips_icon)) {
            goBack();
        } else if (id == ResUtils.getResId(R.drawable.xy_user_selector)) {
            submit();
        } else if (id == ResUtils.getResId(R.drawable.xy_verify_code_icon)) {
            onCodeClick();
        }
    }

    /** The trimmed text of the field, or null after toasting its hint when it is empty. */
    protected String require(EditText input) {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            // The hint doubles as the message, so every field needs a hint set by setForm.
            GalvaFenToast.showToastShort(getActivity(), input.getHint().toString());
            return null;
        }
        return text;
    }

    /** Posts both fields under these names once both are filled. */
    protected void postForm(String url, String firstName, String secondName, String successText) {
        String first = require(firstInput);
        // The second field is checked only when the first is filled, so at most one toast shows.
        String second = first == null ? null : require(secondInput);
        if (second == null) {
            return;
        }
        Map<String, Object> fields = new TreeMap<>();
        fields.put(firstName, first);
        fields.put(secondName, second);
        post(url, fields, successText);
    }

    /** Posts the user fields plus the form's, signed; success toasts the text and calls onSubmitted. */
    protected void post(String url, Map<String, Object> fields, String successText) {
        request(url, fields, new FormCallback(getActivity(), this, successText));
    }

    /** Asks the server to send a code to the phone. */
    protected void sendCode(String phone) {
        Map<String, Object> fields = new TreeMap<>();
        fields.put("phone", phone);
        // No page is given, so a sent code only toasts; it neither refreshes the user nor leaves
        // the form.
        request(Constant.SDK.URL.AccountCenter.SEND_CODE, fields, new FormCallback(getActivity(), null, "验证码已发送"));
    }

    private void request(String url, Map<String, Object> fields, FormCallback callback) {
        // The form's fields are added after the user fields, so one of the same name replaces
        // user_id, app_id or time. Signing comes last so the sign covers everything.
        Map<String, Object> params = UserManager.getInstance().userParams();
        params.putAll(fields);
        SignUtils.sign(params);
        HttpUtils.getInstance().httpPost(url, params, callback);
    }

    /** The server accepted the form: the user is loaded again and the page goes back. */
    protected void onSubmitted() {
        // The new user arrives later through EntityBus; goBack does not wait for it.
        UserManager.getInstance().refresh();
        goBack();
    }

    /** Pops this page, or closes the member center when it is the first page (opened by userAuth). */
    protected void goBack() {
        FragmentManager manager = getFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always consumed, so the host activity never handles back on its own while a form shows.
        goBack();
        return true;
    }
}
