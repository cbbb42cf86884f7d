/*
 * SQLiteOpenHelper calls onCreate once, when the file is first opened, and onUpgrade when
 * DB_VERSION exceeds the stored version. Both paths end with the same three tables and two
 * indexes.
 */
package com.gartelin.toqutech.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地关卡缓存数据库: 大关, 小关和小关奖励三张表. App 持有唯一的实例, 所有 Dao 共用它的连接.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "guess_song.db";
    /**
     * Raising this number makes the next open drop every cached row through onUpgrade, since the
     * upgrade rebuilds the tables instead of migrating them.
     */
    private static final int DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // big_pass 是 rowid 的别名, replace into 按它替换, 查询全部时也按它排序
        db.execSQL("create table _guess_bigpass (big_pass INTEGER PRIMARY KEY, name TEXT, des TEXT, award TEXT, status INTEGER, awardStatus INTEGER)");
        // small_pass 是 rowid 的别名, 查询全部时按关卡顺序返回; id 唯一, replace into 也按它替换; specail_award 的拼写与 SmallPassDao 一致
        db.execSQL("create table _guess_smallpass (id INTEGER UNIQUE, big_pass INTEGER, small_pass INTEGER PRIMARY KEY, small_position INTEGER, song_id INTEGER, singer_id INTEGER, status INTEGER, url TEXT, award TEXT, specail_award TEXT, title TEXT, award_status INTEGER, max_score INTEGER)");
        // 同一个奖励可以出现在多个小关里, 所以按 (id, small_id) 区分
        db.execSQL("create table _guess_award (id INTEGER, small_id INTEGER, number INTEGER, prop_name TEXT, prop_type TEXT, icon TEXT, PRIMARY KEY (id, small_id))");
        // Indexes the parent keys that child rows are looked up by: small passes by big_pass and
        // awards by small_id. Neither primary key covers these as its leading column.
        db.execSQL("create index _guess_smallpass_big_pass on _guess_smallpass (big_pass)");
        db.execSQL("create index _guess_award_small_id on _guess_award (small_id)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 表里只是服务器数据的缓存, 升级时重建即可
        db.execSQL("drop table if exists _guess_bigpass");
        db.execSQL("drop table if exists _guess_smallpass");
        db.execSQL("drop table if exists _guess_award");
        onCreate(db);
    }
}
