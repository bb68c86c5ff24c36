/*
 * Groups tasks into one Task: building registers a finish listener on each child, run starts the
 * children with no unfinished predecessors, and the others start as their predecessors finish.
 * Each child finish lowers mUnfinishedCount and the last calls notifyFinish, so tasks placed after
 * the project start only once all children are done.
 */
package com.galvafen.sdk.common.task;

import java.util.ArrayList;
import java.util.List;

/**
 * 由多个任务组成的任务：启动时运行不依赖其他任务的子任务，全部子任务完成后才算完成。
 */
public class Project extends Task {

    private final List<Task> mTasks;

    private int mUnfinishedCount;

    private Project(List<Task> tasks) {
        super("Project");
        mTasks = tasks;
        // With an empty list the count starts at 0 and no child finish ever reaches the decrement,
        // so no finish is notified.
        mUnfinishedCount = tasks.size();
        for (Task task : tasks) {
            task.addOnTaskFinishListener(new ChildFinishListener(this));
        }
    }

    @Override
    public void run() {
        // 先选出起始任务再启动，避免已完成的前置任务触发的后续任务被重复启动
        List<Task> roots = new ArrayList<>();
        for (Task task : mTasks) {
            if (!task.isWaiting()) {
                roots.add(task);
            }
        }
        for (Task task : roots) {
            task.start();
        }
    }

    /**
     * 项目本身不占线程，直接启动子任务
     */
    @Override
    void start() {
        run();
    }

    private void onChildFinish() {
        boolean finished;
        synchronized (this) {
            // Example: three children bring the count 3, 2, 1, 0; only the third finish notifies.
            finished = --mUnfinishedCount == 0;
        }
        if (finished) {
            notifyFinish();
        }
    }

    private static class ChildFinishListener implements OnTaskFinishListener {
        private final Project project;

        ChildFinishListener(Project project) {
            this.project = project;
        }

        @Override
        public void onTaskFinish(Task task) {
            project.onChildFinish();
        }
    }

    public static class Builder {
        private final List<Task> tasks = new ArrayList<>();
        private Task lastTask;

        /**
         * 加入任务
         */
        public Builder add(Task task) {
            tasks.add(task);
            lastTask = task;
            return this;
        }

        /**
         * 最近加入的任务在 task 完成后才执行
         */
        public Builder after(Task task) {
            // Needs a prior add: lastTask is null until then.
            lastTask.after(task);
            return this;
        }

        public Project create() {
            return new Project(new ArrayList<>(tasks));
        }
    }
}
