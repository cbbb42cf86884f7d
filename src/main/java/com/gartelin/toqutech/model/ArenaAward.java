/*
 * Read-only holder of one claimable award. The fields keep the response key names such as
 * created_at, and the creation time stays as text.
 */
package com.gartelin.toqutech.model;

import java.util.List;

/**
 * 一条可领取的竞技场排名奖励 (award/list).
 */
public class ArenaAward {
    private int id;
    private String created_at;
    private String des;
    private List<Prop> award;

    public int getId() {
        return id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDes() {
        return des;
    }

    public List<Prop> getAward() {
        return award;
    }
}
