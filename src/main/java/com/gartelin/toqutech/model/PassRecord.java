package com.gartelin.toqutech.model;

/**
 * 提交一关成绩 (pass/record) 后服务器返回的最新金币, 钻石和总分.
 */
public class PassRecord {
    private int gold;
    private int diamond;
    private int score;

    public int getGold() {
        return gold;
    }

    public int getDiamond() {
        return diamond;
    }

    public int getScore() {
        return score;
    }
}
