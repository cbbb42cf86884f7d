/*
 * Holds the ranking list and the player's own line. Only Ranks has setters and a public
 * no-argument constructor, so only rows can also be built in code.
 */
package com.gartelin.toqutech.model;

import java.util.List;

/**
 * 竞技场排行 (arena/rank): 榜单和自己的成绩.
 */
public class Arena {
    private List<Ranks> ranks;
    private Mine mine;

    public List<Ranks> getRanks() {
        return ranks;
    }

    public Mine getMine() {
        return mine;
    }

    /**
     * 榜单上的一行.
     */
    public static class Ranks {
        private String name;
        private int rank;
        /**
         * Scores are floats in both row types, so they can carry fractions.
         */
        private float score;
        private List<Prop> award;

        public Ranks() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public List<Prop> getAward() {
            return award;
        }
    }

    /**
     * 自己的成绩; 没上榜时 rank 为 "未上榜".
     */
    public static class Mine {
        private float score;
        /**
         * Unlike Ranks.rank, this is text, because it can hold a word instead of a place number.
         */
        private String rank;

        public float getScore() {
            return score;
        }

        public String getRank() {
            return rank;
        }
    }
}
