/*
 * Maps PositionBean objects to rows of POSITION_BEAN, an id key plus four text columns. bindValues
 * fills slots 1 to 5 in DDL order, and readEntity reads offset+0 to offset+4. The id is the key
 * that insert fills in. Every column is nullable, so each field is bound only when non-null and
 * read through an isNull check.
 */
package com.brivanor.banya.photodao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brivanor.banya.bean.PositionBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "POSITION_BEAN", in the form greenDAO's generator gives it.
 */
public class PositionBeanDao extends AbstractDao<PositionBean, Long> {

    public static final String TABLENAME = "POSITION_BEAN";

    /**
     * Properties of entity PositionBean. Can be used for QueryBuilder and for referencing column
     * names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 are the cursor offsets readEntity uses, and each is one less than its
         * bind slot.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Oid = new Property(1, String.class, "oid", false, "OID");
        public final static Property Point = new Property(2, String.class, "point", false, "POINT");
        public final static Property Time = new Property(3, String.class, "time", false, "TIME");
        public final static Property Flag = new Property(4, String.class, "flag", false, "FLAG");
    }

    public PositionBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is false, the empty constraint makes a plain CREATE TABLE that fails if
        // the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"POSITION_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"OID\" TEXT," + // 1: oid
                "\"POINT\" TEXT," + // 2: point
                "\"TIME\" TEXT," + // 3: time
                "\"FLAG\" TEXT);"); // 4: flag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POSITION_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PositionBean entity) {
        // A null field skips its bind. Without clearing, a reused statement would keep the last
        // entity's value in that slot.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves slot 1 unbound, so an insert gets the next AUTOINCREMENT id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String oid = entity.getOid();
        if (oid != null) {
            stmt.bindString(2, oid);
        }
        String point = entity.getPoint();
        if (point != null) {
            stmt.bindString(3, point);
        }
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(4, time);
        }
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(5, flag);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PositionBean entity) {
        // Wraps the platform statement so both bind paths share one implementation.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns; offset is nonzero when other
        // columns come first in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PositionBean readEntity(Cursor cursor, int offset) {
        PositionBean entity = new PositionBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PositionBean entity, int offset) {
        // The read order must match createTable: _id, OID, POINT, TIME, FLAG.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPoint(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFlag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(PositionBean entity, long rowId) {
        // Writes the new row id back, so a later update or delete of the same object targets that
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PositionBean entity) {
        // Returns null both for a null entity and for one not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(PositionBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
