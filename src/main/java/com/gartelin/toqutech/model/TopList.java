/*
 * One leaderboard row with getters only: player name, best score, picture address and the song
 * type id, which tells rows of different types apart.
 */
package com.gartelin.toqutech.model;

/**
 * 某个歌库类型排行榜的一行 (score/songTypeRank).
 */
public class TopList {
    private String user_name;
    private int max_score;
    /**
     * 头像的完整地址
     */
    private String picture;
    private int song_type_id;

    public String getUser_name() {
        return user_name;
    }

    public int getMax_score() {
        return max_score;
    }

    public String getPicture() {
        return picture;
    }

    public int getSong_type_id() {
        return song_type_id;
    }
}
