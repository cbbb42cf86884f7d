/*
 * Parcelable bundle of the round info and any bought bonuses. ArenaInfo is nested as its own
 * Parcelable, and score and time keep 0 to mean no bonus.
 */
package com.gartelin.toqutech.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一次竞技场应战带进游戏的数据: 本轮信息和买到的加成.
 */
public class ArenaData implements Parcelable {
    private ArenaInfo info;
    /**
     * 分数加成比例, 0 表示没有 (如 0.5f 为加 50%)
     */
    private float score;
    /**
     * 加时, 毫秒, 0 表示没有
     */
    private int time;

    public ArenaInfo getInfo() {
        return info;
    }

    public void setInfo(ArenaInfo info) {
        this.info = info;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public ArenaData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order info, score, time must match the read order in the Parcel constructor. A
        // null info is written as a null marker and read back as null.
        dest.writeParcelable(this.info, flags);
        dest.writeFloat(this.score);
        dest.writeInt(this.time);
    }

    protected ArenaData(Parcel in) {
        // Uses ArenaInfo's class loader to locate its CREATOR.
        this.info = in.readParcelable(ArenaInfo.class.getClassLoader());
        this.score = in.readFloat();
        this.time = in.readInt();
    }

    public static final Parcelable.Creator<ArenaData> CREATOR = new Parcelable.Creator<ArenaData>() {
        @Override
        public ArenaData createFromParcel(Parcel source) {
            return new ArenaData(source);
        }

        @Override
        public ArenaData[] newArray(int size) {
            return new ArenaData[size];
        }
    };
}
