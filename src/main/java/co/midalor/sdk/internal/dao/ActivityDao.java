/*
 * Maps Activity objects to rows of the ACTIVITY table through greenDAO's AbstractDao hooks.
 * createTable and dropTable manage the schema, and bindValues writes an entity into a prepared
 * insert or update statement. The two readEntity methods and readKey rebuild entities from a
 * cursor, and updateKeyAfterInsert copies the new row id back into the entity. A lazily built,
 * parameterised query lists the activities whose USER_ID equals a given id. Column positions must
 * agree everywhere: Properties ordinals, CREATE TABLE order, bind indices (ordinal + 1) and cursor
 * offsets (offset + ordinal).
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
 * DAO for table ACTIVITY.
 */
public class ActivityDao extends AbstractDao<Activity, Long> {

	public static final String TABLENAME = "ACTIVITY";

	/**
	 * Properties of entity Activity.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
	};

	/**
	 * Built on the first call of _queryUser_ActivityList and reused after that, guarded by this
	 * DAO's monitor.
	 */
	private Query<Activity> user_ActivityListQuery;

	public ActivityDao(DaoConfig config) {
		super(config);
	}

	public ActivityDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'ACTIVITY' (" + //
				"'_id' INTEGER PRIMARY KEY," + // 0: id
				"'USER_ID' INTEGER);"); // 1: userId
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACTIVITY'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Activity entity) {
		// The statement is reused across entities, so without clearing, a null field would keep
		// the previous entity's value instead of being written as NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		// A null id leaves the primary key unbound, so SQLite assigns a new row id on insert.
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Long userId = entity.getUserId();
		if (userId != null) {
			stmt.bindLong(2, userId);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public Activity readEntity(Cursor cursor, int offset) {
		Activity entity = new Activity( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // userId
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Activity entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Activity entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(Activity entity) {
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

	/** Internal query to resolve the "activityList" to-many relationship of User. */
	public List<Activity> _queryUser_ActivityList(Long userId) {
		// Only the one-time build is synchronized; the built Query is then shared by every calling
		// thread.
		synchronized (this) {
			if (user_ActivityListQuery == null) {
				QueryBuilder<Activity> queryBuilder = queryBuilder();
				queryBuilder.where(Properties.UserId.eq(null));
				user_ActivityListQuery = queryBuilder.build();
			}
		}
		// forCurrentThread gives this thread its own query instance, so setting parameter 0 here
		// does not race with other threads. The null passed to eq above is a placeholder that this
		// parameter replaces.
		Query<Activity> query = user_ActivityListQuery.forCurrentThread();
		query.setParameter(0, userId);
		return query.list();
	}

}
