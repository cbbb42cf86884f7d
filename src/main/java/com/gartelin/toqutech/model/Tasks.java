/*
 * Holds the task page: the daily tasks, each with progress toward a target, and the activity
 * track, whose reward nodes are reached as the current activity score meets their targets.
 * DailyTask.status is the only field with a setter, so it is the one value that can change after
 * loading.
 */
package com.gartelin.toqutech.model;

import java.util.List;

/**
 * 任务列表 (task/list): 每日任务和活跃度宝箱.
 */
public class Tasks {
    private List<DailyTask> dailyTask;
    private ActivityTask activityTask;

    public List<DailyTask> getDailyTask() {
        return dailyTask;
    }

    public ActivityTask getActivityTask() {
        return activityTask;
    }

    /**
     * 一项每日任务. status: 0 可领取, 1 未完成, 2 已领取 (见 DailyTaskItem.computeStatus).
     */
    public static class DailyTask {
        private int id;
        private String des;
        private int progress;
        private int target;
        private List<Prop> award;
        /**
         * 完成后得到的活跃度积分
         */
        private int activity;
        /**
         * Starts at 0 if nothing sets it, and here 0 means claimable, not unfinished.
         */
        private int status;
        private String action;

        public int getId() {
            return id;
        }

        public String getDes() {
            return des;
        }

        public int getProgress() {
            return progress;
        }

        public int getTarget() {
            return target;
        }

        public List<Prop> getAward() {
            return award;
        }

        public int getActivity() {
            return activity;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getAction() {
            return action;
        }
    }

    /**
     * 活跃度: 当前积分和按 target 升序排列的宝箱节点.
     */
    public static class ActivityTask {
        private List<ActivityAwardList> activityAwardList;
        /**
         * Compared with each node's target. With currentProgress 60 and targets 30, 60 and 90, the
         * first two nodes have been reached and the third has not.
         */
        private int currentProgress;

        public List<ActivityAwardList> getActivityAwardList() {
            return activityAwardList;
        }

        public int getCurrentProgress() {
            return currentProgress;
        }

        /**
         * 一个宝箱节点: 达到 target 积分可领取 award.
         */
        public static class ActivityAwardList {
            /**
             * Each node keeps its own status and progress next to its target, separate from the
             * shared currentProgress.
             */
            private int target;
            private int status;
            private int progress;
            private int activity;
            private List<Prop> award;
            private String action;

            public int getTarget() {
                return target;
            }

            public int getStatus() {
                return status;
            }

            public int getProgress() {
                return progress;
            }

            public int getActivity() {
                return activity;
            }

            public List<Prop> getAward() {
                return award;
            }

            public String getAction() {
                return action;
            }
        }
    }
}
