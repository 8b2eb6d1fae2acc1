/*
 * Stores Score entities in SCORE and loads them back, using one column order across Properties,
 * createTable, bindValues and both readEntity methods. It also supplies the query that
 * LeaderboardView.getScoreList uses for its to-many relation, which returns the Score rows whose
 * LEADERBOARD_VIEW_ID equals a view's id. That query is built once and cached in a field, and each
 * thread gets its own copy before the parameter is set.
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
 * DAO for table SCORE.
 */
public class ScoreDao extends AbstractDao<Score, Long> {

	public static final String TABLENAME = "SCORE";

	/**
	 * Properties of entity Score.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property UserUuid = new Property(1, String.class, "userUuid", false, "USER_UUID");
		public final static Property UserDisplayName = new Property(2, String.class, "userDisplayName", false, "USER_DISPLAY_NAME");
		public final static Property UserProfileImageUrl = new Property(3, String.class, "userProfileImageUrl", false, "USER_PROFILE_IMAGE_URL");
		public final static Property Score = new Property(4, Integer.class, "score", false, "SCORE");
		public final static Property Position = new Property(5, Integer.class, "position", false, "POSITION");
		/**
		 * Holds the _id of a LEADERBOARD_VIEW row; the relation query filters on this column.
		 */
		public final static Property LeaderboardViewId = new Property(6, Long.class, "leaderboardViewId", false, "LEADERBOARD_VIEW_ID");
	};

	/**
	 * Built lazily on the first relation lookup and reused afterwards; its creation is guarded by
	 * synchronizing on this DAO.
	 */
	private Query<Score> leaderboardView_ScoreListQuery;

	public ScoreDao(DaoConfig config) {
		super(config);
	}

	public ScoreDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// LEADERBOARD_VIEW_ID is a plain INTEGER with no foreign key, so the database neither
		// checks it nor removes scores together with their view row.
		db.execSQL("CREATE TABLE " + constraint + "'SCORE' (" + //
				"'_id' INTEGER PRIMARY KEY," + // 0: id
				"'USER_UUID' TEXT," + // 1: userUuid
				"'USER_DISPLAY_NAME' TEXT," + // 2: userDisplayName
				"'USER_PROFILE_IMAGE_URL' TEXT," + // 3: userProfileImageUrl
				"'SCORE' INTEGER," + // 4: score
				"'POSITION' INTEGER," + // 5: position
				"'LEADERBOARD_VIEW_ID' INTEGER);"); // 6: leaderboardViewId
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SCORE'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Score entity) {
		// Clears earlier parameters so that a null field below is bound as NULL instead of keeping
		// a value from another entity.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String userUuid = entity.getUserUuid();
		if (userUuid != null) {
			stmt.bindString(2, userUuid);
		}

		String userDisplayName = entity.getUserDisplayName();
		if (userDisplayName != null) {
			stmt.bindString(3, userDisplayName);
		}

		String userProfileImageUrl = entity.getUserProfileImageUrl();
		if (userProfileImageUrl != null) {
			stmt.bindString(4, userProfileImageUrl);
		}

		Integer score = entity.getScore();
		if (score != null) {
			stmt.bindLong(5, score);
		}

		Integer position = entity.getPosition();
		if (position != null) {
			stmt.bindLong(6, position);
		}

		Long leaderboardViewId = entity.getLeaderboardViewId();
		if (leaderboardViewId != null) {
			// A null leaderboardViewId is stored as NULL, so no view's equality query will return
			// this score.
			stmt.bindLong(7, leaderboardViewId);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public Score readEntity(Cursor cursor, int offset) {
		// Each column passes through isNull first, because the primitive getters cannot return
		// null; leaderboardViewId is read with getLong to match the Long view id.
		Score entity = new Score( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userUuid
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userDisplayName
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userProfileImageUrl
			cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // score
			cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // position
			cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // leaderboardViewId
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Score entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setUserUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setUserDisplayName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setUserProfileImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setScore(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
		entity.setPosition(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
		entity.setLeaderboardViewId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Score entity, long rowId) {
		// Stores the row id from the insert on the entity so that later updates and deletes
		// address that row.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(Score entity) {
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

	/** Internal query to resolve the "scoreList" to-many relationship of LeaderboardView. */
	public List<Score> _queryLeaderboardView_ScoreList(Long leaderboardViewId) {
		// Building under the lock keeps two threads from both creating the cached query at once;
		// only the creation is locked, not each lookup.
		synchronized (this) {
			if (leaderboardView_ScoreListQuery == null) {
				QueryBuilder<Score> queryBuilder = queryBuilder();
				// The null is only a placeholder so that the built query has one parameter at
				// index 0; the real id is filled in on each call below.
				queryBuilder.where(Properties.LeaderboardViewId.eq(null));
				leaderboardView_ScoreListQuery = queryBuilder.build();
			}
		}
		// forCurrentThread gives this thread its own instance of the cached query, so setting the
		// parameter here cannot change a value that another thread is about to run with.
		Query<Score> query = leaderboardView_ScoreListQuery.forCurrentThread();
		query.setParameter(0, leaderboardViewId);
		// Example: for view id 7 this returns every SCORE row with LEADERBOARD_VIEW_ID 7, in
		// whatever order the database yields, since no ordering is set.
		return query.list();
	}

}
