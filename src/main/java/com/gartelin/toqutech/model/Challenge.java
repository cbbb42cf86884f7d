/*
 * Parcelable progress of one challenge mode. getProgress turns a list of these into the number of
 * modes cleared in a row, starting from the first.
 */
package com.gartelin.toqutech.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 一个挑战模式的进度 (challenge/process 按模式顺序返回, 每个模式一项).
 */
public class Challenge implements Parcelable {
    /**
     * 挑战关卡的 id, 提交成绩时原样带回
     */
    private int pass;
    /**
     * 通关要求: 首数, 分数或连对数, 视模式而定
     */
    private int target;
    /**
     * 1 表示这个模式已通关
     */
    private int status;

    public int getPass() {
        return pass;
    }

    public int getTarget() {
        return target;
    }

    /**
     * 从第一个模式起连续通关的模式数 (0..3). 第 i 个模式 (从 0 数) 在进度不小于 i 时解锁.
     */
    public static int getProgress(List<Challenge> challenges) {
        // Stops at the first mode that isn't cleared: statuses 1, 1, 0 give 2, and statuses 1, 0,
        // 1 give 1. A null or empty list gives 0.
        int progress = 0;
        if (challenges != null) {
            for (Challenge challenge : challenges) {
                if (challenge.status != 1) {
                    break;
                }
                progress++;
            }
        }
        return progress;
    }

    public Challenge() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order pass, target, status must match the Parcel constructor.
        dest.writeInt(this.pass);
        dest.writeInt(this.target);
        dest.writeInt(this.status);
    }

    protected Challenge(Parcel in) {
        this.pass = in.readInt();
        this.target = in.readInt();
        this.status = in.readInt();
    }

    public static final Parcelable.Creator<Challenge> CREATOR = new Parcelable.Creator<Challenge>() {
        @Override
        public Challenge createFromParcel(Parcel source) {
            return new Challenge(source);
        }

        @Override
        public Challenge[] newArray(int size) {
            return new Challenge[size];
        }
    };
}
