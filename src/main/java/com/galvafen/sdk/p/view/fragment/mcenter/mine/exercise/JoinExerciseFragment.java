/*
 * Lets the user join one exercise by picking a server and a role. initView reads the exercise from
 * the arguments and posts a signed request for its servers and roles, with RoleLoadCallback
 * receiving this fragment. populateServers and populateRoles then fill the two spinners from
 * serverList and from one server's role list. submitJoin sends the chosen server and role with the
 * exercise's config id and id, and JoinCallback handles the reply.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.qld.aldzz.R;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.util.ResUtils;
import com.galvafen.sdk.p.util.inject.BindView;
import com.galvafen.sdk.utils.SignUtils;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class JoinExerciseFragment extends BaseFragment implements View.OnClickListener {
    private static final String ENTITY_KEY_NAME = "EXERCISE_ENTITY_KEY";

    @BindView(id = R.drawable.xy_bkgd_2795fa_c4c4c4_radius_17)
    private TextView titleText;

    @BindView(id = R.drawable.xy_pay_wechat_icon)
    private Spinner serverSpinner;

    @BindView(id = R.drawable.xy_pay_state_wait_icon)
    private Spinner roleSpinner;

    @BindView(id = R.drawable.xy_account_center_customer_tips_icon, click = true)
    private View closeButton;

    @BindView(id = R.drawable.xy_account_center_id_card_icon2, click = true)
    private View joinButton;

    private ArrayAdapter<String> serverAdapter;
    private ArrayAdapter<String> roleAdapter;

    /**
     * Starts empty in initView and is read by populateServers and submitJoin; it must hold the
     * servers, in spinner order, before either of them runs.
     */
    ArrayList<JoinEntity> serverList;

    ExerciseEntity exercise;

    @Override
    public int getContainerId() {
        return R.id.cancel;
    }

    public static Fragment newInstance(ExerciseEntity exercise) {
        Bundle args = new Bundle();
        args.putSerializable(ENTITY_KEY_NAME, exercise);
        JoinExerciseFragment fragment = new JoinExerciseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        serverList = new ArrayList<>();
        exercise = (ExerciseEntity) getArguments().getSerializable(ENTITY_KEY_NAME);
        loadRoles(exercise);
        titleText.setText(exercise.getGameName());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtils.getResId(R.drawable.xy_account_center_customer_tips_icon)) {
            getFragmentManager().popBackStack();
        } else if (id == ResUtils.getResId(R.drawable.xy_account_center_id_card_icon2)) {
            submitJoin();
        }
    }

    /**
     * Each spinner row shows one server name at the same index as its entry in serverList, so a
     * spinner position indexes serverList directly. A new ServerSelectListener, which receives
     * this fragment, is attached on each call.
     */
    public void populateServers() {
        String[] data = new String[serverList.size()];
        for (int idx = 0; idx < serverList.size(); ++idx) {
            data[idx] = serverList.get(idx).serverName;
        }
        serverAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, data);
        serverSpinner.setAdapter(serverAdapter);
        serverSpinner.setOnItemSelectedListener(new ServerSelectListener(this));
    }

    /**
     * Replaces the role spinner's contents. The roles passed must be the selected server's
     * roleList, because submitJoin indexes that list with the role spinner position.
     */
    public void populateRoles(List<JoinEntity.Role> roles) {
        String[] data = new String[roles.size()];
        for (int idx = 0; idx < roles.size(); ++idx) {
            data[idx] = roles.get(idx).roleName;
        }
        roleAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, data);
        roleSpinner.setAdapter(roleAdapter);
    }

    /**
     * Unlike the list and info requests, this one sends no package_id.
     */
    private void loadRoles(ExerciseEntity exercise) {
        Map<String, Object> signParams = new TreeMap<>();
        signParams.put("channel_user_id", GalvaFenGameSDK.getInstance().getSdkUserId());
        signParams.put("channel_id", GalvaFenGameSDK.getInstance().getMasterID());
        signParams.put("app_id", GalvaFenGameSDK.getInstance().getAppId());
        signParams.put("config_id", exercise.getConfigId());
        signParams.put("time", System.currentTimeMillis() / 1000);
        SignUtils.sign(signParams);
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.AccountCenter.EXERCISE_ROLE_INFO, signParams, new RoleLoadCallback(this));
    }

    public void submitJoin() {
        // Needs both a selected server and a selected role: with an empty spinner the position is
        // AdapterView.INVALID_POSITION (-1), and get(-1) throws IndexOutOfBoundsException.
        JoinEntity server = serverList.get(serverSpinner.getSelectedItemPosition());
        JoinEntity.Role role = server.roleList.get(roleSpinner.getSelectedItemPosition());
        Map<String, Object> signParams = new TreeMap<>();
        signParams.put("channel_user_id", GalvaFenGameSDK.getInstance().getSdkUserId());
        signParams.put("channel_id", GalvaFenGameSDK.getInstance().getMasterID());
        signParams.put("app_id", GalvaFenGameSDK.getInstance().getAppId());
        signParams.put("config_id", exercise.getConfigId());
        signParams.put("server_id", server.serverId);
        signParams.put("role_id", role.roleId);
        // type_id carries the exercise's own id, alongside its config id.
        signParams.put("type_id", exercise.getId());
        signParams.put("time", System.currentTimeMillis() / 1000);
        SignUtils.sign(signParams);
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.AccountCenter.EXERCISE_JOIN, signParams, new JoinCallback(this));
    }

    @Override
    public boolean onBackPressed() {
        // Back only pops this page, in either orientation.
        getFragmentManager().popBackStack();
        return true;
    }
}
