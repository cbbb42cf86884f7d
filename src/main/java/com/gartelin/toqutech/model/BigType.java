/*
 * Holds one id and name pair, with getters only.
 */
package com.gartelin.toqutech.model;

/**
 * 歌库大类 (songType/bigType): 歌库页的一个标签. id 即 songType/list 的 parent_type.
 */
public class BigType {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
