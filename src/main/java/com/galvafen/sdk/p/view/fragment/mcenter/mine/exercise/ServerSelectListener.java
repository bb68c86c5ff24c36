/*
 * Keeps the join page's role spinner in step with its server spinner: a selection passes that
 * server's roles to populateRoles, and losing the selection passes an empty list.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Fills the role spinner with the roles of the chosen server.
 */
class ServerSelectListener implements AdapterView.OnItemSelectedListener {
    private final JoinExerciseFragment fragment;

    ServerSelectListener(JoinExerciseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes serverList directly, so the spinner's items must stay in the same order
        // as that list.
        fragment.populateRoles(fragment.serverList.get(position).roleList);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        fragment.populateRoles(new ArrayList<JoinEntity.Role>());
    }
}
