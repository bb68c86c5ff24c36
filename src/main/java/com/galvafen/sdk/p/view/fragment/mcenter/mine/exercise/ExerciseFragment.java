/*
 * Shows the user's exercise list. initView builds an ExerciseAdapter on the activity, posts a
 * signed request for the list with ExerciseListCallback receiving this fragment, and attaches the
 * adapter to the ListView. onDestroy calls the adapter's unregister to drop its bus listener, so
 * it relies on initView having created the adapter.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import android.view.View;
import android.widget.ListView;

import com.qld.aldzz.R;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.util.ResUtils;
import com.galvafen.sdk.p.util.inject.BindView;
import com.galvafen.sdk.utils.SignUtils;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;
import java.util.TreeMap;

public class ExerciseFragment extends BaseFragment implements View.OnClickListener {

    @BindView(id = R.drawable.xy_agreement_check)
    private ListView exerciseList;

    ExerciseAdapter adapter;

    @BindView(id = R.drawable.xy_account_center_customer_tips_icon, click = true)
    private View closeButton;

    @Override
    public int getContainerId() {
        return R.id.back_game;
    }

    @Override
    public void initView() {
        adapter = new ExerciseAdapter(getActivity());
        loadExerciseList();
        exerciseList.setAdapter(adapter);
    }

    private void loadExerciseList() {
        // A TreeMap keeps the keys in alphabetical order, so SignUtils.sign sees the parameters in
        // a fixed order; time is sent in whole seconds.
        Map<String, Object> signParams = new TreeMap<>();
        signParams.put("channel_user_id", GalvaFenGameSDK.getInstance().getSdkUserId());
        signParams.put("channel_id", GalvaFenGameSDK.getInstance().getMasterID());
        signParams.put("app_id", GalvaFenGameSDK.getInstance().getAppId());
        signParams.put("package_id", GalvaFenGameSDK.getInstance().getCurrFlag());
        signParams.put("time", System.currentTimeMillis() / 1000);
        SignUtils.sign(signParams);

        HttpUtils.getInstance().httpPost(Constant.SDK.URL.AccountCenter.EXERCISE_LIST, signParams, new ExerciseListCallback(this));
    }

    @Override
    public void onDestroy() {
        adapter.unregister();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getResId(R.drawable.xy_account_center_customer_tips_icon)) {
            // The close button pops this page whatever the orientation, unlike the back key.
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the whole activity in landscape but only pops this page in portrait;
        // returning true marks the press as handled.
        if (isLandscape()) {
            getActivity().finish();
        } else {
            getFragmentManager().popBackStack();
        }
        return true;
    }
}
