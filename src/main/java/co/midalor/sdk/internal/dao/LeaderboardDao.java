/*
 * Stores Leaderboard entities in the LEADERBOARD SQLite table and rebuilds them from cursor rows,
 * as the table-specific half of a greenDAO AbstractDao. createTable and dropTable manage the
 * schema, bindValues fills insert and update statements, and the two readEntity methods read rows
 * back. All of these share one column order: a Property's ordinal is its cursor column counted
 * from the offset, and the ordinal plus one is its bind index. Adding or moving a column therefore
 * means changing Properties, createTable, bindValues and both readEntity methods together.
 */
package co.midalor.sdk.internal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table LEADERBOARD.
 */
public class LeaderboardDao extends AbstractDao<Leaderboard, Long> {

	public static final String TABLENAME = "LEADERBOARD";

	/**
	 * Properties of entity Leaderboard.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The fourth argument marks the primary key; its column is _id, which createTable declares
		 * INTEGER PRIMARY KEY so that SQLite uses it as the row id.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Key = new Property(1, String.class, "key", false, "KEY");
		public final static Property Name = new Property(2, String.class, "name", false, "NAME");
		public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
		public final static Property Sorter = new Property(4, Integer.class, "sorter", false, "SORTER");
		/**
		 * Stored as an INTEGER 1 or 0; reading treats any nonzero value as true.
		 */
		public final static Property IsAsc = new Property(5, Boolean.class, "isAsc", false, "IS_ASC");
		public final static Property HighScore = new Property(6, Integer.class, "highScore", false, "HIGH_SCORE");
		public final static Property GlobalPosition = new Property(7, Integer.class, "globalPosition", false, "GLOBAL_POSITION");
		public final static Property ContactsPosition = new Property(8, Integer.class, "contactsPosition", false, "CONTACTS_POSITION");
		public final static Property Entries = new Property(9, Integer.class, "entries", false, "ENTRIES");
	};

	public LeaderboardDao(DaoConfig config) {
		super(config);
	}

	public LeaderboardDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// When ifNotExists is true, the statement does nothing if the table is already there; when
		// it is false, SQLite raises an error in that case.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// KEY is UNIQUE, so inserting a second row with the same non-null key fails with a
		// constraint error, while SQLite still allows several rows whose KEY is NULL.
		db.execSQL("CREATE TABLE " + constraint + "'LEADERBOARD' (" + //
				"'_id' INTEGER PRIMARY KEY," + // 0: id
				"'KEY' TEXT UNIQUE," + // 1: key
				"'NAME' TEXT," + // 2: name
				"'DESCRIPTION' TEXT," + // 3: description
				"'SORTER' INTEGER," + // 4: sorter
				"'IS_ASC' INTEGER," + // 5: isAsc
				"'HIGH_SCORE' INTEGER," + // 6: highScore
				"'GLOBAL_POSITION' INTEGER," + // 7: globalPosition
				"'CONTACTS_POSITION' INTEGER," + // 8: contactsPosition
				"'ENTRIES' INTEGER);"); // 9: entries
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEADERBOARD'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Leaderboard entity) {
		// The statement can be reused for several entities, and a null field below is simply not
		// bound; clearing first makes such a field NULL instead of keeping the previous entity's
		// value.
		stmt.clearBindings();

		Long id = entity.getId();
		// A null id leaves parameter 1 NULL, so on insert SQLite assigns the next row id, which
		// updateKeyAfterInsert then copies back.
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String key = entity.getKey();
		if (key != null) {
			stmt.bindString(2, key);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(3, name);
		}

		String description = entity.getDescription();
		if (description != null) {
			stmt.bindString(4, description);
		}

		Integer sorter = entity.getSorter();
		if (sorter != null) {
			stmt.bindLong(5, sorter);
		}

		Boolean isAsc = entity.getIsAsc();
		if (isAsc != null) {
			// Example: true binds 1, false binds 0, and null leaves the column NULL, so all three
			// states survive a round trip.
			stmt.bindLong(6, isAsc ? 1l: 0l);
		}

		Integer highScore = entity.getHighScore();
		if (highScore != null) {
			stmt.bindLong(7, highScore);
		}

		Integer globalPosition = entity.getGlobalPosition();
		if (globalPosition != null) {
			stmt.bindLong(8, globalPosition);
		}

		Integer contactsPosition = entity.getContactsPosition();
		if (contactsPosition != null) {
			stmt.bindLong(9, contactsPosition);
		}

		Integer entries = entity.getEntries();
		if (entries != null) {
			stmt.bindLong(10, entries);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The key is column 0 of this entity's block; offset is where that block starts in the
		// cursor, for example 0 for a plain query.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public Leaderboard readEntity(Cursor cursor, int offset) {
		// Each column is checked with isNull first, since getLong, getInt and getShort return
		// primitives and cannot yield the null that the entity fields allow.
		Leaderboard entity = new Leaderboard( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
			cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // sorter
			cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isAsc
			cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // highScore
			cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // globalPosition
			cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // contactsPosition
			cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // entries
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Leaderboard entity, int offset) {
		// Uses the same mapping as the two-argument readEntity, but overwrites the fields of an
		// existing instance, for example when refreshing one that is already held.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setSorter(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
		entity.setIsAsc(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
		entity.setHighScore(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
		entity.setGlobalPosition(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
		entity.setContactsPosition(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
		entity.setEntries(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Leaderboard entity, long rowId) {
		// rowId is the value SQLite produced for the insert; writing it into the entity lets a
		// later update or delete find the row.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(Leaderboard entity) {
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// Returning true tells AbstractDao that the entity has setters, so it can reload an
		// existing instance in place through the three-argument readEntity.
		return true;
	}

}
