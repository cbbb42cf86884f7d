package com.gartelin.toqutech.model;

/**
 * 歌库大类 (songType/bigType). 客户端没有读取其中任何字段.
 */
public class BigType {
}
