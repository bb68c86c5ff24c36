/*
 * Shows the details of one exercise passed in through newInstance. initView reads the exercise
 * back from the arguments and posts a signed request with its config id, handing the result to
 * ExerciseInfoCallback with this fragment. The close button, the confirm button and the back key
 * all just pop this page from the back stack.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.qld.aldzz.R;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.util.ResUtils;
import com.galvafen.sdk.p.util.inject.BindView;
import com.galvafen.sdk.utils.SignUtils;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;
import java.util.TreeMap;

public class InfoFragment extends BaseFragment implements View.OnClickListener {

    private static final String ENTITY_KEY_NAME = "EXERCISE_ENTITY_KEY";

    @BindView(id = R.drawable.xy_account_center_customer_tips_icon, click = true)
    private View closeButton;

    @BindView(id = R.drawable.xy_agreement_checkbox_unchencked, click = true)
    private TextView confirmButton;

    @BindView(id = R.drawable.xy_bg_upgrade_white, click = true)
    TextView descriptionText;

    @Override
    public int getContainerId() {
        return R.id.bind;
    }

    public static Fragment newInstance(ExerciseEntity exercise) {
        Bundle args = new Bundle();
        // The exercise is stored as Serializable under ENTITY_KEY_NAME, and arguments are kept
        // when the fragment is recreated; initView reads it back from the same key and needs it to
        // be present.
        args.putSerializable(ENTITY_KEY_NAME, exercise);
        InfoFragment fragment = new InfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        // Lets a long description scroll inside the text view itself.
        descriptionText.setMovementMethod(new ScrollingMovementMethod());
        ExerciseEntity exercise = (ExerciseEntity) getArguments().getSerializable(ENTITY_KEY_NAME);
        Map<String, Object> signParams = new TreeMap<>();

        signParams.put("channel_user_id", GalvaFenGameSDK.getInstance().getSdkUserId());
        signParams.put("channel_id", GalvaFenGameSDK.getInstance().getMasterID());
        signParams.put("app_id", GalvaFenGameSDK.getInstance().getAppId());
        signParams.put("config_id", exercise.getConfigId());
        signParams.put("time", System.currentTimeMillis() / 1000);
        // package_id here comes from CoreInnerSDK, while the list request takes it from
        // GalvaFenGameSDK; the TreeMap still keeps the keys sorted before signing.
        signParams.put("package_id", CoreInnerSDK.getInstance().getCurrFlag());
        SignUtils.sign(signParams);
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.AccountCenter.EXERCISE_INFO, signParams, new ExerciseInfoCallback(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // descriptionText is also bound with click = true, but its id matches neither branch, so
        // tapping it does nothing.
        if (id == ResUtils.getResId(R.drawable.xy_account_center_customer_tips_icon)
                || id == ResUtils.getResId(R.drawable.xy_agreement_checkbox_unchencked)) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean onBackPressed() {
        getFragmentManager().popBackStack();
        return true;
    }
}
