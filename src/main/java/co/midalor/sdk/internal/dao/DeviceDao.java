/*
 * Maps Device objects to the DEVICE table for the library base class AbstractDao, which runs
 * inserts, loads and updates by calling the overrides here. createTable and dropTable build the
 * DDL, each with an optional IF [NOT] EXISTS guard. bindValues writes an entity into a prepared
 * statement. readEntity and readKey read a cursor row back, and updateKeyAfterInsert stores the
 * new row id in the entity. One column order is shared by the DDL, the Properties ordinals, the
 * statement indices (ordinal plus one) and the cursor offsets, so all four must change together.
 */
package co.midalor.sdk.internal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DEVICE.
 */
public class DeviceDao extends AbstractDao<Device, Long> {

	public static final String TABLENAME = "DEVICE";

	/**
	 * Properties of entity Device.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinal 0 is the primary key column _id; the ordinals here equal the cursor offsets used
		 * by readEntity.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Verifier = new Property(1, String.class, "verifier", false, "VERIFIER");
		public final static Property Salt = new Property(2, String.class, "salt", false, "SALT");
	};

	public DeviceDao(DaoConfig config) {
		super(config);
	}

	public DeviceDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// The trailing space lets the fragment sit directly before the quoted table name. Without
		// the guard, creating a table that already exists makes execSQL throw SQLException.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// An INTEGER PRIMARY KEY column aliases the SQLite rowid, so inserting a row with no id
		// bound makes SQLite pick a new id.
		db.execSQL("CREATE TABLE " + constraint + "'DEVICE' (" + //
				"'_id' INTEGER PRIMARY KEY," + // 0: id
				"'VERIFIER' TEXT," + // 1: verifier
				"'SALT' TEXT);"); // 2: salt
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// With ifExists false, dropping a missing table makes execSQL throw SQLException.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DEVICE'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Device entity) {
		// The statement may be reused across entities. Clearing first stops a value from the
		// previous entity staying in a column whose field is null now, because unbound parameters
		// are NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// Statement indices are 1-based, one above the Property ordinal. For example, id has
			// ordinal 0 and binds to 1, and salt has ordinal 2 and binds to 3.
			stmt.bindLong(1, id);
		}

		String verifier = entity.getVerifier();
		if (verifier != null) {
			stmt.bindString(2, verifier);
		}

		String salt = entity.getSalt();
		if (salt != null) {
			stmt.bindString(3, salt);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is the index of this entity's first column; it is nonzero when other columns come
		// before it in the cursor.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public Device readEntity(Cursor cursor, int offset) {
		Device entity = new Device( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // verifier
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // salt
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Device entity, int offset) {
		// Refills an existing instance in place; every field is overwritten, so a NULL column
		// clears the old value.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setVerifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setSalt(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Device entity, long rowId) {
		// Copies the row id SQLite assigned (say 7) into the entity so later updates and deletes
		// address the same row.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(Device entity) {
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// Returning true lets the base class update Device rows.
		return true;
	}

}
