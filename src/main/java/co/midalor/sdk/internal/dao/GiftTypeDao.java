/*
 * Maps GiftType objects to the GIFT_TYPE table for the library base class AbstractDao, which calls
 * these overrides to insert, load and update rows. createTable and dropTable build the DDL.
 * bindValues turns fields into statement parameters, with flags as 1 or 0 and the date as epoch
 * milliseconds. The readEntity methods undo those conversions from a cursor row. One column order
 * is shared by the DDL, the Properties ordinals, the statement indices (ordinal plus one) and the
 * cursor offsets, so all four must change together.
 */
package co.midalor.sdk.internal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table GIFT_TYPE.
 */
public class GiftTypeDao extends AbstractDao<GiftType, Long> {

	public static final String TABLENAME = "GIFT_TYPE";

	/**
	 * Properties of entity GiftType.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinals 0 to 6 equal the cursor offsets in readEntity and sit one below the statement
		 * indices in bindValues.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
		public final static Property Key = new Property(2, String.class, "key", false, "KEY");
		public final static Property Name = new Property(3, String.class, "name", false, "NAME");
		public final static Property CanGift = new Property(4, Boolean.class, "canGift", false, "CAN_GIFT");
		public final static Property CanRequest = new Property(5, Boolean.class, "canRequest", false, "CAN_REQUEST");
		public final static Property CreateAt = new Property(6, java.util.Date.class, "createAt", false, "CREATE_AT");
	};

	public GiftTypeDao(DaoConfig config) {
		super(config);
	}

	public GiftTypeDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// The trailing space lets the fragment sit directly before the quoted table name. Without
		// the guard, an existing table makes execSQL throw SQLException.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// SQLite has no boolean type, so the two flags are INTEGER columns. UNIQUE rejects a
		// repeated UUID but allows repeated NULLs.
		db.execSQL("CREATE TABLE " + constraint + "'GIFT_TYPE' (" + //
				"'_id' INTEGER PRIMARY KEY," + // 0: id
				"'UUID' TEXT UNIQUE," + // 1: uuid
				"'KEY' TEXT," + // 2: key
				"'NAME' TEXT," + // 3: name
				"'CAN_GIFT' INTEGER," + // 4: canGift
				"'CAN_REQUEST' INTEGER," + // 5: canRequest
				"'CREATE_AT' INTEGER);"); // 6: createAt
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// With ifExists false, dropping a missing table makes execSQL throw SQLException.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GIFT_TYPE'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, GiftType entity) {
		// Clearing first keeps a value from an earlier entity out of a column whose field is null
		// now; unbound parameters become NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		// A null id stays unbound, so the INTEGER PRIMARY KEY column gets a fresh rowid on insert.
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String uuid = entity.getUuid();
		if (uuid != null) {
			stmt.bindString(2, uuid);
		}

		String key = entity.getKey();
		if (key != null) {
			stmt.bindString(3, key);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(4, name);
		}

		Boolean canGift = entity.getCanGift();
		if (canGift != null) {
			// true binds 1 and false binds 0 at index 5, one above CanGift's ordinal 4; null is
			// left unbound and becomes NULL.
			stmt.bindLong(5, canGift ? 1l: 0l);
		}

		Boolean canRequest = entity.getCanRequest();
		if (canRequest != null) {
			stmt.bindLong(6, canRequest ? 1l: 0l);
		}

		java.util.Date createAt = entity.getCreateAt();
		if (createAt != null) {
			// Stored as epoch milliseconds, for example 1500 for a Date 1500 ms after the epoch.
			stmt.bindLong(7, createAt.getTime());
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
	public GiftType readEntity(Cursor cursor, int offset) {
		GiftType entity = new GiftType( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
			cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // canGift
			cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // canRequest
			cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)) // createAt
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, GiftType entity, int offset) {
		// Refills an existing instance in place; each field is overwritten, so a NULL column
		// clears the value it held before.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setCanGift(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
		entity.setCanRequest(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
		entity.setCreateAt(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(GiftType entity, long rowId) {
		// Stores the row id SQLite assigned in the entity so later updates and deletes address
		// this row.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(GiftType entity) {
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// Returning true lets the base class update GiftType rows.
		return true;
	}

}
