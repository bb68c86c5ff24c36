/*
 * Process-wide singleton that collects Projects and starts them in a batch: start copies and
 * clears the list under the lock, then starts each project outside it, so a project added later
 * waits for the next start call.
 */
package com.galvafen.sdk.common.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动任务调度：收集 Project，start 时统一启动。
 */
public class AlphaManager {

    private static volatile AlphaManager instance;

    private final List<Project> mProjects = new ArrayList<>();

    /**
     * @param context 调用方的上下文，调度本身不需要
     */
    public static AlphaManager getInstance(Context context) {
        // The volatile field lets this unlocked first check see a fully built object.
        if (instance == null) {
            synchronized (AlphaManager.class) {
                if (instance == null) {
                    instance = new AlphaManager();
                }
            }
        }
        return instance;
    }

    public synchronized void addProject(Project project) {
        mProjects.add(project);
    }

    /**
     * 启动已加入的全部 Project，启动后移出列表
     */
    public void start() {
        List<Project> projects;
        synchronized (this) {
            projects = new ArrayList<>(mProjects);
            mProjects.clear();
        }
        for (Project project : projects) {
            project.start();
        }
    }
}
