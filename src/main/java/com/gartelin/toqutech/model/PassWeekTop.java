/*
 * Holds the player's MineTop and a list of PassTop rows. The two types differ: MineTop.rank is
 * text, while PassTop rows have no rank field at all.
 */
package com.gartelin.toqutech.model;

import java.util.List;

/**
 * 闯关周排行 (pass/rank): 自己的名次和榜单.
 */
public class PassWeekTop {
    private MineTop mine;
    private List<PassTop> list;

    public MineTop getMine() {
        return mine;
    }

    public List<PassTop> getList() {
        return list;
    }

    /**
     * 自己在周排行里的名次和分数.
     */
    public static class MineTop {
        /**
         * 没上榜时服务器可能给出文字, 所以是文本
         */
        private String rank;
        private int score;

        public String getRank() {
            return rank;
        }

        public int getScore() {
            return score;
        }
    }

    /**
     * One row of the weekly list, holding id, name, integer score and picture address, with
     * getters only.
     */
    public static class PassTop {
        private int id;
        private String username;
        private int score;
        /**
         * 头像的完整地址
         */
        private String picture;

        public int getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public int getScore() {
            return score;
        }

        public String getPicture() {
            return picture;
        }
    }
}
