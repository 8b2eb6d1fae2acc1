/*
 * Maps Gift objects to the GIFT table for the library base class AbstractDao, which calls these
 * overrides to insert, load and update rows. createTable and dropTable build the DDL. bindValues
 * converts the entity's fields into statement parameters, and the readEntity methods convert a
 * cursor row back. Dates become INTEGER epoch milliseconds on the way in and Date objects on the
 * way out. One column order is shared by the DDL, the Properties ordinals, the statement indices
 * (ordinal plus one) and the cursor offsets, so adding or moving a field means changing all four.
 */
package co.midalor.sdk.internal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table GIFT.
 */
public class GiftDao extends AbstractDao<Gift, Long> {

	public static final String TABLENAME = "GIFT";

	/**
	 * Properties of entity Gift.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinals 0 to 7 are both the cursor offsets used by readEntity and one less than the
		 * statement indices used by bindValues.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
		public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
		public final static Property TypeKey = new Property(3, String.class, "typeKey", false, "TYPE_KEY");
		public final static Property User = new Property(4, String.class, "user", false, "USER");
		public final static Property Source = new Property(5, String.class, "source", false, "SOURCE");
		public final static Property TimeSent = new Property(6, java.util.Date.class, "timeSent", false, "TIME_SENT");
		public final static Property CreateAt = new Property(7, java.util.Date.class, "createAt", false, "CREATE_AT");
	};

	public GiftDao(DaoConfig config) {
		super(config);
	}

	public GiftDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// The trailing space lets the fragment sit directly before the quoted table name. Without
		// the guard, creating an existing table makes execSQL throw SQLException.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// UNIQUE makes SQLite reject a second row with the same UUID text with a constraint error,
		// while several rows with a NULL UUID are still allowed.
		db.execSQL("CREATE TABLE " + constraint + "'GIFT' (" + //
				"'_id' INTEGER PRIMARY KEY," + // 0: id
				"'UUID' TEXT UNIQUE," + // 1: uuid
				"'TYPE' TEXT," + // 2: type
				"'TYPE_KEY' TEXT," + // 3: typeKey
				"'USER' TEXT," + // 4: user
				"'SOURCE' TEXT," + // 5: source
				"'TIME_SENT' INTEGER," + // 6: timeSent
				"'CREATE_AT' INTEGER);"); // 7: createAt
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// With ifExists false, dropping a missing table makes execSQL throw SQLException.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GIFT'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Gift entity) {
		// Clearing first keeps a value bound for an earlier entity from reaching a column whose
		// field is null now; unbound parameters are stored as NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// Left unbound when null, so the INTEGER PRIMARY KEY column gets a fresh rowid on
			// insert.
			stmt.bindLong(1, id);
		}

		String uuid = entity.getUuid();
		if (uuid != null) {
			stmt.bindString(2, uuid);
		}

		String type = entity.getType();
		if (type != null) {
			stmt.bindString(3, type);
		}

		String typeKey = entity.getTypeKey();
		if (typeKey != null) {
			stmt.bindString(4, typeKey);
		}

		String user = entity.getUser();
		if (user != null) {
			stmt.bindString(5, user);
		}

		String source = entity.getSource();
		if (source != null) {
			stmt.bindString(6, source);
		}

		java.util.Date timeSent = entity.getTimeSent();
		if (timeSent != null) {
			// Stored as epoch milliseconds. For example, a Date 1500 ms after the epoch binds 1500
			// at index 7, one above TimeSent's ordinal 6.
			stmt.bindLong(7, timeSent.getTime());
		}

		java.util.Date createAt = entity.getCreateAt();
		if (createAt != null) {
			stmt.bindLong(8, createAt.getTime());
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is the index of this entity's first column in the cursor; it is nonzero when
		// other columns come before it.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public Gift readEntity(Cursor cursor, int offset) {
		Gift entity = new Gift( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // typeKey
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // user
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // source
			cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // timeSent
			cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)) // createAt
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Gift entity, int offset) {
		// Refills an existing instance in place; every field is overwritten, so a NULL column
		// clears the value it held before.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setTypeKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setUser(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setSource(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setTimeSent(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
		entity.setCreateAt(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Gift entity, long rowId) {
		// Copies the row id SQLite assigned into the entity so later updates and deletes find this
		// row.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(Gift entity) {
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// Returning true lets the base class update Gift rows.
		return true;
	}

}
