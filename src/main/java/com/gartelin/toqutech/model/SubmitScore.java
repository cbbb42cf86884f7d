/*
 * Carries one score submission: game mode, user id, score, song type id, highest item, correct
 * total, and history and week scores. It is filled through setters after the no-arg constructor,
 * or rebuilt from a Parcel. writeToParcel and the protected Parcel constructor must stay in step
 * on eight values, with ints and Strings interleaved in declaration order.
 */
package com.gartelin.toqutech.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SubmitScore implements Parcelable {

    private int game_mode;
    private int user_id;
    private int score;
    private String song_type_id;
    private int highest_item;
    private int correct_total;
    /**
     * history_score and week_score are Strings although score is an int. Nothing here converts
     * between them, so any parsing is up to callers.
     */
    private String history_score;
    private String week_score;

    /**
     * Static accessor that returns the same CREATOR instance defined at the bottom; it adds no
     * behaviour of its own.
     */
    public static Parcelable.Creator<SubmitScore> getCREATOR() {
        return CREATOR;
    }

    public int getGame_mode() {
        return game_mode;
    }

    public void setGame_mode(int game_mode) {
        this.game_mode = game_mode;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getSong_type_id() {
        return song_type_id;
    }

    public void setSong_type_id(String song_type_id) {
        this.song_type_id = song_type_id;
    }

    public int getHighest_item() {
        return highest_item;
    }

    public void setHighest_item(int highest_item) {
        this.highest_item = highest_item;
    }

    public int getCorrect_total() {
        return correct_total;
    }

    public void setCorrect_total(int correct_total) {
        this.correct_total = correct_total;
    }

    public SubmitScore() {
    }

    public String getHistory_score() {
        return history_score;
    }

    public void setHistory_score(String history_score) {
        this.history_score = history_score;
    }

    public String getWeek_score() {
        return week_score;
    }

    public void setWeek_score(String week_score) {
        this.week_score = week_score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is int, int, int, String, int, int, String, String. A read of the wrong type
        // or at the wrong position in the constructor would misalign every later field.
        dest.writeInt(this.game_mode);
        dest.writeInt(this.user_id);
        dest.writeInt(this.score);
        dest.writeString(this.song_type_id);
        dest.writeInt(this.highest_item);
        dest.writeInt(this.correct_total);
        dest.writeString(this.history_score);
        dest.writeString(this.week_score);
    }

    protected SubmitScore(Parcel in) {
        this.game_mode = in.readInt();
        this.user_id = in.readInt();
        this.score = in.readInt();
        this.song_type_id = in.readString();
        this.highest_item = in.readInt();
        this.correct_total = in.readInt();
        this.history_score = in.readString();
        this.week_score = in.readString();
    }

    /**
     * Android finds this field by the exact name CREATOR when it unparcels a SubmitScore; newArray
     * returns an array of nulls.
     */
    public static final Parcelable.Creator<SubmitScore> CREATOR = new Parcelable.Creator<SubmitScore>() {
        @Override
        public SubmitScore createFromParcel(Parcel source) {
            return new SubmitScore(source);
        }

        @Override
        public SubmitScore[] newArray(int size) {
            return new SubmitScore[size];
        }
    };
}
