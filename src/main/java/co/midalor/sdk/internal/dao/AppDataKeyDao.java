/*
 * Stores AppDataKey entities in APP_DATA_KEY as an id, a TEXT key and four flag columns held as
 * INTEGER. bindValues turns each non-null Boolean into 1 or 0 and leaves null ones unbound, and
 * the readEntity pair converts them back. As a result, a flag round-trips as true, false or null.
 * greenDAO's AbstractDao calls these hooks for inserts, updates and loads, and
 * updateKeyAfterInsert writes the row id back after an insert.
 */
package co.midalor.sdk.internal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table APP_DATA_KEY.
 */
public class AppDataKeyDao extends AbstractDao<AppDataKey, Long> {

	public static final String TABLENAME = "APP_DATA_KEY";

	/**
	 * Properties of entity AppDataKey.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinals 0 to 5 are the cursor offsets of the columns; bind indices are one higher, so
		 * LastSelected, ordinal 5, binds at index 6.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Key = new Property(1, String.class, "key", false, "KEY");
		public final static Property Selected = new Property(2, Boolean.class, "selected", false, "SELECTED");
		public final static Property Rejected = new Property(3, Boolean.class, "rejected", false, "REJECTED");
		public final static Property Unresolved = new Property(4, Boolean.class, "unresolved", false, "UNRESOLVED");
		public final static Property LastSelected = new Property(5, Boolean.class, "lastSelected", false, "LAST_SELECTED");
	};

	public AppDataKeyDao(DaoConfig config) {
		super(config);
	}

	public AppDataKeyDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// SQLite has no Boolean type, so the four flags are INTEGER columns; KEY has no UNIQUE
		// constraint, so several rows may share a key.
		db.execSQL("CREATE TABLE " + constraint + "'APP_DATA_KEY' (" + //
				"'_id' INTEGER PRIMARY KEY," + // 0: id
				"'KEY' TEXT," + // 1: key
				"'SELECTED' INTEGER," + // 2: selected
				"'REJECTED' INTEGER," + // 3: rejected
				"'UNRESOLVED' INTEGER," + // 4: unresolved
				"'LAST_SELECTED' INTEGER);"); // 5: lastSelected
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'APP_DATA_KEY'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, AppDataKey entity) {
		// Clears the previous entity's bindings; without it, a null flag here would be written
		// with the old value instead of NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String key = entity.getKey();
		if (key != null) {
			stmt.bindString(2, key);
		}

		Boolean selected = entity.getSelected();
		if (selected != null) {
			// true binds 1 and false binds 0; a null flag skips this and stays NULL.
			stmt.bindLong(3, selected ? 1l: 0l);
		}

		Boolean rejected = entity.getRejected();
		if (rejected != null) {
			stmt.bindLong(4, rejected ? 1l: 0l);
		}

		Boolean unresolved = entity.getUnresolved();
		if (unresolved != null) {
			stmt.bindLong(5, unresolved ? 1l: 0l);
		}

		Boolean lastSelected = entity.getLastSelected();
		if (lastSelected != null) {
			stmt.bindLong(6, lastSelected ? 1l: 0l);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public AppDataKey readEntity(Cursor cursor, int offset) {
		// Any non-zero value in a flag column reads as true, so a stored 2 becomes true just like
		// 1; NULL stays null.
		AppDataKey entity = new AppDataKey( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
			cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // selected
			cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // rejected
			cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // unresolved
			cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // lastSelected
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, AppDataKey entity, int offset) {
		// Overwrites every field, including the id, so a cached instance matches the current row
		// after a refresh.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setSelected(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
		entity.setRejected(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
		entity.setUnresolved(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
		entity.setLastSelected(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(AppDataKey entity, long rowId) {
		// Keeps the entity's id equal to the row SQLite just created, so later updates and deletes
		// address that row.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(AppDataKey entity) {
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}
