/*
 * Stand-in for the NetworkBench (Tingyun) agent's NBSSQLiteInstrumentation: rawQuery passes
 * straight through to SQLiteDatabase.rawQuery, untraced.
 */
package com.networkbench.agent.impl.instrumentation;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class NBSSQLiteInstrumentation {

    public static Cursor rawQuery(SQLiteDatabase db, String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }
}
