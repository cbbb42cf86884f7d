/*
 * Stores props in _guess_award, keyed by the pair of prop id and small pass id (small_id). saveAll
 * stamps each prop with the owning small pass id and inserts only pairs not stored yet, so it
 * never changes a row that already exists. The lookups rebuild Prop objects from matching rows;
 * findBySmallId returns null instead of an empty list when a small pass has no props.
 */
package com.gartelin.toqutech.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartelin.toqutech.db.BaseDao;
import com.gartelin.toqutech.model.Prop;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class PropDao extends BaseDao {


    public PropDao(Context context) {
        super(context);
    }

    /**
     * Reads only the columns present in the cursor, so a projection missing a column leaves that
     * field at the Prop default.
     */
    public Prop readProp(Cursor c) {
        Prop award = new Prop();
        if (c.getColumnIndex("prop_name") != -1)
            award.setProp_name(c.getString(c.getColumnIndex("prop_name")));
        if (c.getColumnIndex("prop_type") != -1)
            award.setProp_type(c.getString(c.getColumnIndex("prop_type")));
        if (c.getColumnIndex("icon") != -1)
            award.setIcon(c.getString(c.getColumnIndex("icon")));
        if (c.getColumnIndex("id") != -1)
            award.setId(c.getInt(c.getColumnIndex("id")));
        if (c.getColumnIndex("small_id") != -1)
            award.setSmallId(c.getInt(c.getColumnIndex("small_id")));
        if (c.getColumnIndex("number") != -1)
            award.setNumber(c.getInt(c.getColumnIndex("number")));
        return award;
    }

    /**
     * REPLACE overwrites a row that clashes on a unique key; this direct call does not check
     * whether the prop exists first.
     */
    public void insert(Prop award) {
        writableDb().execSQL("replace into _guess_award (id, small_id, number, prop_name, prop_type, icon) values(?,?,?,?,?,?)",
                new Object[]{award.getId(), award.getSmallId(), award.getNumber(), award.getProp_name(), award.getProp_type(), award.getIcon()});

    }

    /**
     * Example: props with ids 5 and 6 saved for small pass 12 while (5, 12) is already stored:
     * only (6, 12) is inserted, and the stored row for 5 keeps its old number and name.
     */
    public void saveAll(List<Prop> awards, int smallPassId) {
        SQLiteDatabase db = writableDb();
        try {
            db.beginTransaction();
            int size = awards.size();
            for (int i = 0; i < size; i++) {
                Prop propDetail = awards.get(i);
                // This changes the caller's Prop objects: after the call each one carries
                // smallPassId as its small id.
                propDetail.setSmallId(smallPassId);
                // Each check runs its own select, one query per prop, within the transaction
                // opened above.
                if (!exists(propDetail.getId(), smallPassId))
                    insert(propDetail);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    private boolean exists(int id, int smallId) {
        return findByIdAndSmallId(id, smallId) != null;
    }

    /**
     * Returns the first row matching both ids, or null when none matches or reading throws.
     */
    public Prop findByIdAndSmallId(int id, int smallId) {
        Cursor c = null;
        SQLiteDatabase db = readableDb();
        String[] selectionArgs = new String[]{id + "", smallId + ""};
        if (!(db instanceof SQLiteDatabase)) {
            c = db.rawQuery("select * from _guess_award where id = ? and small_id = ?", selectionArgs);
        } else {
            c = NBSSQLiteInstrumentation.rawQuery(db, "select * from _guess_award where id = ? and small_id = ?", selectionArgs);
        }
        try {
            while (c.moveToNext()) {
                return readProp(c);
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
     * The select has no ORDER BY, so the order of the returned props is not fixed by the query.
     */
    public List<Prop> findBySmallId(int smallId) {
        List<Prop> list = new ArrayList<>();
        SQLiteDatabase db = readableDb();
        String[] selectionArgs = new String[]{smallId + ""};
        Cursor c = null;
        if (!(db instanceof SQLiteDatabase)) {
            c = db.rawQuery("select * from _guess_award where small_id = ?", selectionArgs);
        } else {
            c = NBSSQLiteInstrumentation.rawQuery(db, "select * from _guess_award where small_id = ?", selectionArgs);
        }
        try {
            while (c.moveToNext()) {
                Prop award = readProp(c);
                list.add(award);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // An empty result becomes null, so callers test for null rather than size;
        // SmallPassDao.insert skips the prop save when the detail is null.
        return list.size() > 0 ? list : null;
    }


}
