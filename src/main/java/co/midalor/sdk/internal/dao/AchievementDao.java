/*
 * Maps Achievement objects to the ACHIEVEMENT SQLite table through greenDAO's AbstractDao. The
 * static methods create and drop the table, bindValues copies an entity into an insert or update
 * statement, and the readEntity methods rebuild it from a cursor row. Property ordinals 0 to 8
 * follow the table's column order, and bind indexes are one higher because SQLite statement
 * parameters start at 1. The user-achievements query is built on first use and then reused.
 */
package co.midalor.sdk.internal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * DAO for table ACHIEVEMENT.
 */
public class AchievementDao extends AbstractDao<Achievement, Long> {

	public static final String TABLENAME = "ACHIEVEMENT";

	/**
	 * Properties of entity Achievement.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The only property flagged as primary key. It maps to the "_id" column, which createTable
		 * declares INTEGER PRIMARY KEY.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
		/**
		 * createTable declares this column UNIQUE, so inserting a second row with the same key
		 * fails with a constraint error.
		 */
		public final static Property Key = new Property(2, String.class, "key", false, "KEY");
		public final static Property Name = new Property(3, String.class, "name", false, "NAME");
		public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
		public final static Property ImageUrl = new Property(5, String.class, "imageUrl", false, "IMAGE_URL");
		public final static Property Sorter = new Property(6, Integer.class, "sorter", false, "SORTER");
		public final static Property Unlocked = new Property(7, Boolean.class, "unlocked", false, "UNLOCKED");
		public final static Property UserId = new Property(8, Long.class, "userId", false, "USER_ID");
	};

	/**
	 * Built lazily under the DAO's lock in _queryUser_AchievementList and reused after that.
	 */
	private Query<Achievement> user_AchievementListQuery;

	public AchievementDao(DaoConfig config) {
		super(config);
	}

	public AchievementDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true, running this on an existing table does nothing instead of
		// failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'ACHIEVEMENT' (" + //
				"'_id' INTEGER PRIMARY KEY," + // 0: id
				"'UUID' TEXT," + // 1: uuid
				"'KEY' TEXT UNIQUE," + // 2: key
				"'NAME' TEXT," + // 3: name
				"'DESCRIPTION' TEXT," + // 4: description
				"'IMAGE_URL' TEXT," + // 5: imageUrl
				"'SORTER' INTEGER," + // 6: sorter
				"'UNLOCKED' INTEGER," + // 7: unlocked
				"'USER_ID' INTEGER);"); // 8: userId
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACHIEVEMENT'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Achievement entity) {
		// Null fields are skipped below rather than bound. Clearing first makes those parameters
		// NULL, so a reused statement does not carry a value over from the previous entity.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// A null id leaves the parameter NULL, and SQLite then assigns a new row id to the
			// INTEGER PRIMARY KEY column.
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

		String description = entity.getDescription();
		if (description != null) {
			stmt.bindString(5, description);
		}

		String imageUrl = entity.getImageUrl();
		if (imageUrl != null) {
			stmt.bindString(6, imageUrl);
		}

		Integer sorter = entity.getSorter();
		if (sorter != null) {
			stmt.bindLong(7, sorter);
		}

		Boolean unlocked = entity.getUnlocked();
		if (unlocked != null) {
			// The Boolean becomes an integer column: true is bound as 1 and false as 0.
			stmt.bindLong(8, unlocked ? 1l: 0l);
		}

		Long userId = entity.getUserId();
		if (userId != null) {
			stmt.bindLong(9, userId);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The offset lets callers read from a cursor whose achievement columns start later. For
		// example, with offset 4 the key comes from column 4.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public Achievement readEntity(Cursor cursor, int offset) {
		// Each column is read at offset plus its ordinal, and SQL NULL maps to Java null. For
		// unlocked, any non-zero stored value reads back as true.
		Achievement entity = new Achievement( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imageUrl
			cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // sorter
			cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // unlocked
			cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // userId
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Achievement entity, int offset) {
		// Overwrites every field of the given entity, setting a field to null when its column is
		// NULL.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setImageUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setSorter(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
		entity.setUnlocked(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
		entity.setUserId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Achievement entity, long rowId) {
		// Copies the row id SQLite gave the insert into the entity, so later updates and deletes
		// find the same row.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(Achievement entity) {
		// A null entity yields a null key instead of throwing.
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

	/** Internal query to resolve the "achievementList" to-many relationship of User. */
	public List<Achievement> _queryUser_AchievementList(Long userId) {
		// The lock makes concurrent first callers build the query only once.
		synchronized (this) {
			if (user_AchievementListQuery == null) {
				QueryBuilder<Achievement> queryBuilder = queryBuilder();
				// eq(null) only reserves parameter 0. Its real value is supplied for each call
				// below.
				queryBuilder.where(Properties.UserId.eq(null));
				user_AchievementListQuery = queryBuilder.build();
			}
		}
		// forCurrentThread gives each thread its own copy, so setting the parameter on one thread
		// does not change another thread's query.
		Query<Achievement> query = user_AchievementListQuery.forCurrentThread();
		query.setParameter(0, userId);
		return query.list();
	}

}
