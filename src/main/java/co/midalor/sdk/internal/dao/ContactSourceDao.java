/*
 * Stores ContactSource entities in CONTACT_SOURCE, one row per id with two optional text columns,
 * USER_ID and SOURCE. greenDAO's AbstractDao calls bindValues to fill insert and update statements
 * and updateKeyAfterInsert to copy the generated row id into the entity. It calls readKey and
 * readEntity to rebuild entities from cursor rows.
 */
package co.midalor.sdk.internal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CONTACT_SOURCE.
 */
public class ContactSourceDao extends AbstractDao<ContactSource, Long> {

	public static final String TABLENAME = "CONTACT_SOURCE";

	/**
	 * Properties of entity ContactSource.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		/**
		 * USER_ID is a TEXT column holding a String, not a numeric key.
		 */
		public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
		public final static Property Source = new Property(2, String.class, "source", false, "SOURCE");
	};

	public ContactSourceDao(DaoConfig config) {
		super(config);
	}

	public ContactSourceDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// No index or UNIQUE constraint is declared, so the same USER_ID and SOURCE pair can be
		// stored more than once.
		db.execSQL("CREATE TABLE " + constraint + "'CONTACT_SOURCE' (" + //
				"'_id' INTEGER PRIMARY KEY," + // 0: id
				"'USER_ID' TEXT," + // 1: userId
				"'SOURCE' TEXT);"); // 2: source
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTACT_SOURCE'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, ContactSource entity) {
		// Without clearing, a null userId or source would keep the value bound for the previous
		// entity on this reused statement.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// Leaving a null id unbound lets the INTEGER PRIMARY KEY take a new row id from
			// SQLite.
			stmt.bindLong(1, id);
		}

		String userId = entity.getUserId();
		if (userId != null) {
			stmt.bindString(2, userId);
		}

		String source = entity.getSource();
		if (source != null) {
			stmt.bindString(3, source);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public ContactSource readEntity(Cursor cursor, int offset) {
		// Arguments follow column order: with offset 0, the id is column 0, userId column 1 and
		// source column 2; each NULL becomes null.
		ContactSource entity = new ContactSource( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // source
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, ContactSource entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setSource(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(ContactSource entity, long rowId) {
		// Copies the row id into the entity so its key matches the stored row.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(ContactSource entity) {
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
