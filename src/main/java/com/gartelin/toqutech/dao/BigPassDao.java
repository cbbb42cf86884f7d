/*
 * Reads and writes rows of _guess_bigpass and turns each row into a BigPass together with its
 * small passes. Saving cascades downward: a big pass row is replaced, then its small passes go to
 * SmallPassDao, which stores their props through PropDao. Reading cascades the same way, since
 * each big pass row triggers a small-pass query and each small pass triggers a prop query. Lookups
 * go through NBSSQLiteInstrumentation.rawQuery.
 */
package com.gartelin.toqutech.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartelin.toqutech.db.BaseDao;
import com.gartelin.toqutech.model.BigPass;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class BigPassDao extends BaseDao {
    private SmallPassDao smallPassDao;
    private PropDao propDao;

    public BigPassDao(Context context) {
        super(context);
        smallPassDao = new SmallPassDao(context);
        propDao = new PropDao(context);
    }
    /**
     * Each column is read only when the cursor contains it, so a narrower projection leaves those
     * fields at the bean's defaults; the child lookup then runs one extra query per big pass row.
     */
    public BigPass readBigPass(Cursor c) {
        BigPass bean = new BigPass();
        if (c.getColumnIndex("name") != -1)
            bean.setName(c.getString(c.getColumnIndex("name")));
        if (c.getColumnIndex("des") != -1)
            bean.setDes(c.getString(c.getColumnIndex("des")));
        if (c.getColumnIndex("big_pass") != -1)
            bean.setBig_pass(c.getInt(c.getColumnIndex("big_pass")));
        if (c.getColumnIndex("status") != -1)
            bean.setStatus(c.getInt(c.getColumnIndex("status")));
        if (c.getColumnIndex("awardStatus") != -1)
            bean.setAwardStatus(c.getInt(c.getColumnIndex("awardStatus")));
        if (c.getColumnIndex("award") != -1)
            bean.setAward(c.getString(c.getColumnIndex("award")));

        /**
         *   找子列表
         */
        bean.setSmall_pass(smallPassDao.findByBigPass(bean.getBig_pass()));
        return bean;
    }

    public void insert(BigPass bean) {
        // SQLite's REPLACE deletes any row that clashes on a unique key and inserts this one, so
        // saving the same big_pass twice leaves a single row.
        writableDb().execSQL("replace into _guess_bigpass (big_pass, name, des, award, status, awardStatus) values(?,?,?,?,?,?)", new Object[]{bean.getBig_pass(), bean.getName(), bean.getDes(), bean.getAward(), bean.getStatus(), bean.getAwardStatus()});
        List<BigPass.SmallPass> list = bean.getSmall_pass();
        if (list != null) {
            // Inside saveAll this opens a nested transaction; on Android, a nested transaction
            // that ends without success makes the outer one roll back too, even though
            // SmallPassDao catches the exception itself.
            smallPassDao.saveAll(list);
        }
    }

    /**
     * All inserts share one transaction: an exception is printed and swallowed,
     * setTransactionSuccessful is skipped, and endTransaction rolls back every row written so far
     * without the caller being told.
     */
    public void saveAll(List<BigPass> bigPasses) {
        SQLiteDatabase db = writableDb();
        try {
            db.beginTransaction();
            int size = bigPasses.size();
            for (int i = 0; i < size; i++) {
                BigPass bigPass = bigPasses.get(i);
                insert(bigPass);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public BigPass findByBigPass(int bigPass) {
        Cursor c = null;
        SQLiteDatabase db = readableDb();
        String[] selectionArgs = new String[]{bigPass + ""};
        // db is typed SQLiteDatabase, so for any non-null db the instanceof test holds and the
        // query goes through NBSSQLiteInstrumentation.rawQuery.
        if (!(db instanceof SQLiteDatabase)) {
            c = db.rawQuery("select * from _guess_bigpass where big_pass = ? ", selectionArgs);
        } else {
            c = NBSSQLiteInstrumentation.rawQuery(db, "select * from _guess_bigpass where big_pass = ? ", selectionArgs);
        }
        try {
            // The loop returns on its first row, so the result is the first match, or null when
            // none matches or reading throws.
            while (c.moveToNext()) {
                return readBigPass(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return null;
    }

    /**
     * Returns every stored big pass with its children; an empty table gives an empty list, not
     * null, and a failure part way through returns the rows read before it.
     */
    public List<BigPass> findAll() {
        List<BigPass> list = new ArrayList<>();
        SQLiteDatabase db = readableDb();
        String[] selectionArgs = null;
        Cursor c = null;
        if (!(db instanceof SQLiteDatabase)) {
            c = db.rawQuery("select * from _guess_bigpass ", selectionArgs);
        } else {
            c = NBSSQLiteInstrumentation.rawQuery(db, "select * from _guess_bigpass ", selectionArgs);
        }
        try {
            while (c.moveToNext()) {
                BigPass bigPass = readBigPass(c);
                list.add(bigPass);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

}
