/*
 * Persists PendingAction entities in PENDING_ACTION as an id, the action as a byte blob, and a
 * sent flag. bindValues writes these to bind positions 1 to 3, and the readEntity methods read
 * them from columns 0 to 2 after the offset, matching the Property ordinals.
 */
package co.midalor.sdk.internal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table PENDING_ACTION.
 */
public class PendingActionDao extends AbstractDao<PendingAction, Long> {

	public static final String TABLENAME = "PENDING_ACTION";

	/**
	 * Properties of entity PendingAction.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Action = new Property(1, byte[].class, "action", false, "ACTION");
		public final static Property Sent = new Property(2, Boolean.class, "sent", false, "SENT");
	};

	public PendingActionDao(DaoConfig config) {
		super(config);
	}

	public PendingActionDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// ACTION is a BLOB, so its bytes are stored and read back as raw bytes, with no text
		// encoding applied.
		db.execSQL("CREATE TABLE " + constraint + "'PENDING_ACTION' (" + //
				"'_id' INTEGER PRIMARY KEY," + // 0: id
				"'ACTION' BLOB," + // 1: action
				"'SENT' INTEGER);"); // 2: sent
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PENDING_ACTION'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, PendingAction entity) {
		// Clears old parameters so that a null field is written as NULL instead of a value left
		// from an earlier bind.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		byte[] action = entity.getAction();
		if (action != null) {
			// A null array leaves ACTION NULL, and reading that row back gives a null array, not
			// an empty one.
			stmt.bindBlob(2, action);
		}

		Boolean sent = entity.getSent();
		if (sent != null) {
			// true is stored as 1 and false as 0; readEntity turns any nonzero value back into
			// true and a NULL column into null.
			stmt.bindLong(3, sent ? 1l: 0l);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public PendingAction readEntity(Cursor cursor, int offset) {
		// isNull is checked first, because getLong and getShort return primitives and could not
		// report a missing value as null.
		PendingAction entity = new PendingAction( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getBlob(offset + 1), // action
			cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0 // sent
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, PendingAction entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setAction(cursor.isNull(offset + 1) ? null : cursor.getBlob(offset + 1));
		entity.setSent(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(PendingAction entity, long rowId) {
		// Copies the row id SQLite produced into the entity, so that a later update, such as one
		// that sets sent, targets that row.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(PendingAction entity) {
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
