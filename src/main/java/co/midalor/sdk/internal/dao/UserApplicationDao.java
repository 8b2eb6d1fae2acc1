/*
 * Maps UserApplication objects to rows of the SQLite USER_APPLICATION table and back, for the
 * greenDAO base class that runs the inserts, loads and updates. bindValues writes an entity into a
 * statement by column position, readKey and both readEntity methods read a cursor row from a given
 * offset, and updateKeyAfterInsert copies the new row id into the entity.
 * _queryUser_UserApplications backs User.getUserApplications, listing the link rows whose USER_ID
 * equals a user's id.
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
 * DAO for table USER_APPLICATION.
 */
public class UserApplicationDao extends AbstractDao<UserApplication, Long> {

	public static final String TABLENAME = "USER_APPLICATION";

	/**
	 * Properties of entity UserApplication.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The first argument is the column position, which must agree with createTable, with
		 * bindValues (position plus one) and with the cursor offsets in readEntity.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
		public final static Property ApplicationUuid = new Property(2, String.class, "applicationUuid", false, "APPLICATION_UUID");
	};

	/**
	 * Built once on first use and shared afterward; creation is guarded by the synchronized block
	 * in _queryUser_UserApplications.
	 */
	private Query<UserApplication> user_UserApplicationsQuery;

	public UserApplicationDao(DaoConfig config) {
		super(config);
	}

	public UserApplicationDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'USER_APPLICATION' (" + //
				"'_id' INTEGER PRIMARY KEY," + // 0: id
				"'USER_ID' INTEGER," + // 1: userId
				"'APPLICATION_UUID' TEXT);"); // 2: applicationUuid
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_APPLICATION'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, UserApplication entity) {
		// The statement is reused, and null fields below are skipped, so without clearing they
		// would keep the previous entity's values instead of binding as SQL NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// SQLite bind positions start at 1, so column 0 (_id) goes to position 1.
			stmt.bindLong(1, id);
		}

		Long userId = entity.getUserId();
		if (userId != null) {
			stmt.bindLong(2, userId);
		}

		String applicationUuid = entity.getApplicationUuid();
		if (applicationUuid != null) {
			stmt.bindString(3, applicationUuid);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public UserApplication readEntity(Cursor cursor, int offset) {
		UserApplication entity = new UserApplication( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // applicationUuid
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, UserApplication entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setApplicationUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(UserApplication entity, long rowId) {
		// An entity inserted with a null id receives the row id SQLite assigned, so it can later
		// be updated or deleted by key.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(UserApplication entity) {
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

	/** Internal query to resolve the "userApplications" to-many relationship of User. */
	public List<UserApplication> _queryUser_UserApplications(Long userId) {
		synchronized (this) {
			if (user_UserApplicationsQuery == null) {
				QueryBuilder<UserApplication> queryBuilder = queryBuilder();
				// The null only creates the single parameter slot; setParameter puts the real user
				// id there on every call.
				queryBuilder.where(Properties.UserId.eq(null));
				user_UserApplicationsQuery = queryBuilder.build();
			}
		}
		// Each thread gets its own query instance, so setting the parameter does not disturb
		// callers on other threads.
		Query<UserApplication> query = user_UserApplicationsQuery.forCurrentThread();
		query.setParameter(0, userId);
		return query.list();
	}

}
