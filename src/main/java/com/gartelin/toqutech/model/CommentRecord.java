/*
 * Holds the comment reward state: a description, the award list and two separate status fields.
 */
package com.gartelin.toqutech.model;

import java.util.List;

/**
 * 去应用市场评论的奖励记录 (comment/getRecord, comment/addRecord).
 */
public class CommentRecord {
    private String des;
    private List<AwardBean> award;
    /**
     * 还没有评论记录时为 null
     */
    private Integer status;
    /**
     * 1 可领取, 2 已领取
     */
    private int isAward;

    public String getDes() {
        return des;
    }

    public List<AwardBean> getAward() {
        return award;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * An int is 0 when nothing sets it, which is neither 1 nor 2. status is an Integer so that its
     * absence shows as null.
     */
    public int getIsAward() {
        return isAward;
    }

    public static class AwardBean {
        private String prop_name;
        private int number;

        public String getProp_name() {
            return prop_name;
        }

        public int getNumber() {
            return number;
        }
    }
}
