/*
 * Maps PicBean objects to rows of the PIC_BEAN table. Writes go through bindValues, which fills
 * statement slots 1 to 12 in the column order createTable declares. Reads go through readEntity,
 * which takes cursor columns offset+0 to offset+11 in that same order. The _id column is the key
 * that readKey, getKey and hasKey look at, and updateKeyAfterInsert stores a new row id back into
 * the entity. Changing a column means changing its Properties ordinal, the DDL, the bind slot and
 * the read index together.
 */
package com.brivanor.banya.photodao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brivanor.banya.bean.PicBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PIC_BEAN", in the form greenDAO's generator gives it.
 */
public class PicBeanDao extends AbstractDao<PicBean, Long> {

    public static final String TABLENAME = "PIC_BEAN";

    /**
     * Properties of entity PicBean. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal that matches the cursor offset used in readEntity.
         * Only Id is marked as the primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Oid = new Property(1, String.class, "oid", false, "OID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Lat = new Property(3, String.class, "lat", false, "LAT");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Path = new Property(5, String.class, "path", false, "PATH");
        public final static Property Offsets = new Property(6, String.class, "offsets", false, "OFFSETS");
        public final static Property Offsets_km = new Property(7, String.class, "offsets_km", false, "OFFSETS_KM");
        public final static Property Address = new Property(8, String.class, "address", false, "ADDRESS");
        /**
         * These three use primitive types to match their NOT NULL columns, so bindValues always
         * binds them and readEntity reads them without a null check.
         */
        public final static Property Key = new Property(9, int.class, "key", false, "KEY");
        public final static Property Status = new Property(10, int.class, "status", false, "STATUS");
        public final static Property Create_time = new Property(11, long.class, "create_time", false, "CREATE_TIME");
    }

    public PicBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table; with false it
        // fails if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PIC_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"OID\" TEXT," + // 1: oid
                "\"TYPE\" TEXT," + // 2: type
                "\"LAT\" TEXT," + // 3: lat
                "\"NAME\" TEXT," + // 4: name
                "\"PATH\" TEXT," + // 5: path
                "\"OFFSETS\" TEXT," + // 6: offsets
                "\"OFFSETS_KM\" TEXT," + // 7: offsets_km
                "\"ADDRESS\" TEXT," + // 8: address
                "\"KEY\" INTEGER NOT NULL ," + // 9: key
                "\"STATUS\" INTEGER NOT NULL ," + // 10: status
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 11: create_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PIC_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PicBean entity) {
        // Clearing first matters because a null field skips its bind. The slot must then be NULL
        // rather than the value left from the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite's AUTOINCREMENT assigns the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getOid());
        bindString(stmt, 3, entity.getType());
        bindString(stmt, 4, entity.getLat());
        bindString(stmt, 5, entity.getName());
        bindString(stmt, 6, entity.getPath());
        bindString(stmt, 7, entity.getOffsets());
        bindString(stmt, 8, entity.getOffsets_km());
        bindString(stmt, 9, entity.getAddress());
        // Bind slots are 1-based and one past the property ordinal: KEY is ordinal 9 and slot 10.
        stmt.bindLong(10, entity.getKey());
        stmt.bindLong(11, entity.getStatus());
        stmt.bindLong(12, entity.getCreate_time());
    }

    /**
     * Skipping a null leaves the slot NULL after clearBindings, which the TEXT columns allow.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PicBean entity) {
        // Wraps the platform statement so both bind paths share one implementation.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this entity's columns start partway through a wider row; column offset+0 is
        // _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PicBean readEntity(Cursor cursor, int offset) {
        PicBean entity = new PicBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PicBean entity, int offset) {
        // isNull is checked so that a NULL _id becomes a null Long, which hasKey treats as not yet
        // inserted.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLat(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOffsets(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOffsets_km(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAddress(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // These columns are NOT NULL, so they go straight into the primitive setters.
        entity.setKey(cursor.getInt(offset + 9));
        entity.setStatus(cursor.getInt(offset + 10));
        entity.setCreate_time(cursor.getLong(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(PicBean entity, long rowId) {
        // Called after insert with SQLite's row id, which for an INTEGER PRIMARY KEY column is the
        // _id value itself.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PicBean entity) {
        // A null entity gives null here, while hasKey below has no null check.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(PicBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
