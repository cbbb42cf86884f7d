/*
 * Reads and writes rows of _guess_smallpass and turns each row into a BigPass.SmallPass carrying
 * its props. Props are linked through the row's id column: insert saves them with PropDao under
 * that id, and readSmallPass loads them back with findBySmallId. Lookups by big pass return small
 * passes sorted by small_position, while lookup by small pass returns the first row with that
 * small_pass value. The two list queries open a transaction around the reads, and saveAll groups
 * inserts into one transaction that can nest inside BigPassDao.saveAll.
 */
package com.gartelin.toqutech.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.gartelin.toqutech.db.BaseDao;
import com.gartelin.toqutech.model.BigPass;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class SmallPassDao extends BaseDao {
    /**
     * Props are keyed by a small pass's id column, not its small_pass column.
     */
    private PropDao awardDao;

    public SmallPassDao(Context context) {
        super(context);
        awardDao = new PropDao(context);

    }
    /**
     * Each column is read only when present; the prop lookup at the end uses the id read here, so
     * a cursor without id looks props up under the bean's default id.
     */
    public BigPass.SmallPass readSmallPass(Cursor c) {
        BigPass.SmallPass bean = new BigPass.SmallPass();
        if (c.getColumnIndex("title") != -1)
            bean.setTitle(c.getString(c.getColumnIndex("title")));
        if (c.getColumnIndex("specail_award") != -1)
            bean.setSpecail_award(c.getString(c.getColumnIndex("specail_award")));
        if (c.getColumnIndex("id") != -1)
            bean.setId(c.getInt(c.getColumnIndex("id")));
        if (c.getColumnIndex("small_position") != -1)
            bean.setSmall_position(c.getInt(c.getColumnIndex("small_position")));
        if (c.getColumnIndex("big_pass") != -1)
            bean.setBig_pass(c.getInt(c.getColumnIndex("big_pass")));
        if (c.getColumnIndex("small_pass") != -1)
            bean.setSmall_pass(c.getInt(c.getColumnIndex("small_pass")));
        if (c.getColumnIndex("song_id") != -1)
            bean.setSong_id(c.getInt(c.getColumnIndex("song_id")));
        if (c.getColumnIndex("singer_id") != -1)
            bean.setSinger_id(c.getInt(c.getColumnIndex("singer_id")));
        if (c.getColumnIndex("status") != -1)
            bean.setStatus(c.getInt(c.getColumnIndex("status")));
        if (c.getColumnIndex("award_status") != -1)
            bean.setAward_status(c.getInt(c.getColumnIndex("award_status")));
        if (c.getColumnIndex("max_score") != -1)
            bean.setMaxScore(c.getInt(c.getColumnIndex("max_score")));
        if (c.getColumnIndex("url") != -1)
            bean.setUrl(c.getString(c.getColumnIndex("url")));
        if (c.getColumnIndex("award") != -1)
            bean.setAward(c.getString(c.getColumnIndex("award")));
        // findBySmallId gives null when there are no props, so awardDetail is null rather than
        // empty for such passes.
        bean.setAwardDetail(awardDao.findBySmallId(bean.getId()));
        return bean;
    }

    public void insert(BigPass.SmallPass bean) {
        // Thirteen columns and thirteen values in matching order; adding a column needs a new ?
        // and a value at the same position in both lists.
        writableDb().execSQL("replace into _guess_smallpass (id, big_pass, small_pass,small_position,song_id, singer_id, status, url, award, specail_award, title,award_status,max_score) values(?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{bean.getId(), bean.getBig_pass(), bean.getSmall_pass(), bean.getSmall_position(),bean.getSong_id(), bean.getSinger_id(), bean.getStatus(), bean.getUrl(), bean.getAward(), bean.getSpecail_award(), bean.getTitle(), bean.getAward_status(), bean.getMaxScore()});
        if (bean.getAwardDetail() != null) {
            // Props are stored under bean.getId(), and PropDao.saveAll stamps that id onto each
            // Prop.
            awardDao.saveAll(bean.getAwardDetail(), bean.getId());
        }
    }

    /**
     * Matches on id, not small_pass: updateMaxScore(7, 90) sets max_score to 90 on the row with id
     * 7; no matching row is no error, and an SQLException is printed and swallowed.
     */
    public void updateMaxScore(int id, int maxScore) {
        try {
            writableDb().execSQL("update _guess_smallpass set max_score = ? where id = ? ", new Object[]{maxScore, id});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs every insert and their prop saves in one transaction; an exception is printed, and
     * ending without success rolls back this batch, or the enclosing one when called from
     * BigPassDao.
     */
    public void saveAll(List<BigPass.SmallPass> items) {
        SQLiteDatabase db = writableDb();
        try {
            db.beginTransaction();
            int size = items.size();
            for (int i = 0; i < size; i++) {
                BigPass.SmallPass smallPass = items.get(i);
                insert(smallPass);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Matches the small_pass column, not id, and returns the first row; with several rows sharing
     * that value and no ORDER BY, which row comes first is not fixed by the query.
     */
    public BigPass.SmallPass findBySmallPass(int smallPassId) {
        Cursor c = null;
        SQLiteDatabase db = readableDb();
        String[] selectionArgs = new String[]{smallPassId + ""};
        if (!(db instanceof SQLiteDatabase)) {
            c = db.rawQuery("select * from _guess_smallpass where small_pass = ? ", selectionArgs);
        } else {
            c = NBSSQLiteInstrumentation.rawQuery(db, "select * from _guess_smallpass where small_pass = ? ", selectionArgs);
        }
        try {
            while (c.moveToNext()) {
                return readSmallPass(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return null;
    }

    public List<BigPass.SmallPass> findByBigPass(int bigPassId) {
        List<BigPass.SmallPass> list = new ArrayList<>();
        SQLiteDatabase db = readableDb();
        // On Android, beginTransaction takes an exclusive lock, so the row query and the nested
        // prop queries read together, and other connections' writes wait until endTransaction.
        db.beginTransaction();
        Cursor c = null;
        String[] selectionArgs = new String[]{bigPassId + ""};
        if (!(db instanceof SQLiteDatabase)) {
            // Sorted by small_position: stored positions 3, 1, 2 come back as 1, 2, 3.
            c = db.rawQuery("select * from _guess_smallpass where big_pass = ? order by small_position asc", selectionArgs);
        } else {
            c = NBSSQLiteInstrumentation.rawQuery(db, "select * from _guess_smallpass where big_pass = ? order by small_position asc", selectionArgs);
        }
        try {
            while (c.moveToNext()) {
                BigPass.SmallPass smallPass = readSmallPass(c);
                list.add(smallPass);
            }
            // Marked successful only after every row is read; an exception skips this, and the
            // list keeps the rows read before the failure.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            // Ended in finally after the cursor is closed, so the transaction opened above is
            // closed whether the read succeeds or throws.
            db.endTransaction();
        }
        return list;
    }

    /**
     * Returns every small pass with its props in no fixed order; an empty table gives an empty
     * list, not null.
     */
    public List<BigPass.SmallPass> findAll() {
        List<BigPass.SmallPass> list = new ArrayList<>();
        SQLiteDatabase db = readableDb();
        db.beginTransaction();
        Cursor c = null;
        if (!(db instanceof SQLiteDatabase)) {
            c = db.rawQuery("select * from _guess_smallpass ", null);
        } else {
            c = NBSSQLiteInstrumentation.rawQuery(db, "select * from _guess_smallpass ", null);
        }
        try {
            while (c.moveToNext()) {
                BigPass.SmallPass smallPass = readSmallPass(c);
                list.add(smallPass);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            db.endTransaction();
        }
        return list;
    }
}
