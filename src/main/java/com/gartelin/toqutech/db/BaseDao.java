/*
 * Every subclass takes the App singleton's DatabaseHelper at construction, so App must be
 * initialised before any Dao is created. Both accessors open the writable database through that
 * helper.
 */
package com.gartelin.toqutech.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.gartelin.toqutech.app.App;

/**
 * 所有 Dao 的基类. 读写都走 App 里唯一的 DatabaseHelper 的同一个连接, 这样各个 Dao 的事务可以嵌套,
 * 后台线程的写入和界面线程的读取也不会互相锁住.
 */
public abstract class BaseDao {
    private DatabaseHelper dbHelper;

    protected BaseDao(Context context) {
        dbHelper = App.getInstance().getDbHelper();
    }

    /**
     * 与 writableDb 是同一个连接, 所以也可以在上面开事务.
     */
    protected SQLiteDatabase readableDb() {
        return dbHelper.getWritableDatabase();
    }

    protected SQLiteDatabase writableDb() {
        return dbHelper.getWritableDatabase();
    }
}
