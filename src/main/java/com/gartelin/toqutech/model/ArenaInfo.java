/*
 * Parcelable snapshot of the current arena round, carried inside ArenaData; end and now stay as
 * text and are not parsed here.
 */
package com.gartelin.toqutech.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 当前一轮竞技场的信息 (arena/info).
 */
public class ArenaInfo implements Parcelable {
    /**
     * 本轮结束时间, 格式 yyyy-MM-dd HH:mm:ss
     */
    private String end;
    /**
     * 服务器当前时间, 格式同上
     */
    private String now;
    private String song_type;
    private int round;

    public String getEnd() {
        return end;
    }

    public String getNow() {
        return now;
    }

    public String getSong_type() {
        return song_type;
    }

    public int getRound() {
        return round;
    }

    /**
     * Public no-argument constructor, for creating the object outside a Parcel.
     */
    public ArenaInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in the order end, now, song_type, round, and the Parcel constructor reads
        // them back in the same order. Null strings survive the round trip.
        dest.writeString(this.end);
        dest.writeString(this.now);
        dest.writeString(this.song_type);
        dest.writeInt(this.round);
    }

    protected ArenaInfo(Parcel in) {
        this.end = in.readString();
        this.now = in.readString();
        this.song_type = in.readString();
        this.round = in.readInt();
    }

    public static final Parcelable.Creator<ArenaInfo> CREATOR = new Parcelable.Creator<ArenaInfo>() {
        @Override
        public ArenaInfo createFromParcel(Parcel source) {
            return new ArenaInfo(source);
        }

        @Override
        public ArenaInfo[] newArray(int size) {
            return new ArenaInfo[size];
        }
    };
}
