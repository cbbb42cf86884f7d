/*
 * Carries a user id, a song type id and name, a game mode, a max score and a rank, and parcels
 * them as flat fields so one record can be passed between Android components and rebuilt through
 * CREATOR.
 */
package com.gartelin.toqutech.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FightTop implements Parcelable{

    private int user_id;
    private int song_type_id;
    private  String song_type_name;
    private int game_mode;
    private int max_score;
    private int rank;

    public String getSong_type_name() {
        return song_type_name;
    }

    public void setSong_type_name(String song_type_name) {
        this.song_type_name = song_type_name;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getSong_type_id() {
        return song_type_id;
    }

    public void setSong_type_id(int song_type_id) {
        this.song_type_id = song_type_id;
    }

    public int getGame_mode() {
        return game_mode;
    }

    public void setGame_mode(int game_mode) {
        this.game_mode = game_mode;
    }

    public int getMax_score() {
        return max_score;
    }

    public void setMax_score(int max_score) {
        this.max_score = max_score;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public FightTop() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five ints go first and song_type_name goes last, which is not the order the fields
        // are declared in; the parcel constructor mirrors exactly this sequence, so a new field
        // must be added at the same spot in both methods.
        dest.writeInt(this.user_id);
        dest.writeInt(this.song_type_id);
        dest.writeInt(this.game_mode);
        dest.writeInt(this.max_score);
        dest.writeInt(this.rank);
        dest.writeString(this.song_type_name);
    }

    protected FightTop(Parcel in) {
        // Reads must follow writeToParcel step for step: swapping two readInt calls would still
        // succeed but would silently exchange the values, so game_mode could end up holding
        // max_score's number.
        this.user_id = in.readInt();
        this.song_type_id = in.readInt();
        this.game_mode = in.readInt();
        this.max_score = in.readInt();
        this.rank = in.readInt();
        this.song_type_name = in.readString();
    }

    public static final Parcelable.Creator<FightTop> CREATOR = new Parcelable.Creator<FightTop>() {
        @Override
        public FightTop createFromParcel(Parcel source) {
            return new FightTop(source);
        }

        @Override
        public FightTop[] newArray(int size) {
            return new FightTop[size];
        }
    };
}
