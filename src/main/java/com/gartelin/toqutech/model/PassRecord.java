/*
 * Read-only totals returned after a level is submitted; all four are whole numbers and are 0 when
 * never set.
 */
package com.gartelin.toqutech.model;

/**
 * 提交一关成绩 (pass/record) 后服务器返回的最新金币, 钻石, 总分和关卡.
 */
public class PassRecord {
    private int gold;
    private int diamond;
    private int score;
    private int pass;

    public int getGold() {
        return gold;
    }

    public int getDiamond() {
        return diamond;
    }

    public int getScore() {
        return score;
    }

    public int getPass() {
        return pass;
    }
}
