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
		public final static Property LeaderboardViewId = new Property(1, Long.class, "leaderboardViewId", false, "LEADERBOARD_VIEW_ID");
		public final static Property Score = new Property(2, Integer.class, "score", false, "SCORE");
		public final static Property Position = new Property(3, Integer.class, "position", false, "POSITION");
		public final static Property UserUuid = new Property(4, String.class, "userUuid", false, "USER_UUID");
		public final static Property UserDisplayName = new Property(5, String.class, "userDisplayName", false, "USER_DISPLAY_NAME");
		public final static Property UserProfileImageUrl = new Property(6, String.class, "userProfileImageUrl", false, "USER_PROFILE_IMAGE_URL");
	};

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
		db.execSQL("CREATE TABLE " + constraint + "'SCORE' (" + //
				"'_id' INTEGER PRIMARY KEY," + // 0: id
				"'LEADERBOARD_VIEW_ID' INTEGER," + // 1: leaderboardViewId
				"'SCORE' INTEGER," + // 2: score
				"'POSITION' INTEGER," + // 3: position
				"'USER_UUID' TEXT," + // 4: userUuid
				"'USER_DISPLAY_NAME' TEXT," + // 5: userDisplayName
				"'USER_PROFILE_IMAGE_URL' TEXT);"); // 6: userProfileImageUrl
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SCORE'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Score entity) {
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Long leaderboardViewId = entity.getLeaderboardViewId();
		if (leaderboardViewId != null) {
			stmt.bindLong(2, leaderboardViewId);
		}

		Integer score = entity.getScore();
		if (score != null) {
			stmt.bindLong(3, score);
		}

		Integer position = entity.getPosition();
		if (position != null) {
			stmt.bindLong(4, position);
		}

		String userUuid = entity.getUserUuid();
		if (userUuid != null) {
			stmt.bindString(5, userUuid);
		}

		String userDisplayName = entity.getUserDisplayName();
		if (userDisplayName != null) {
			stmt.bindString(6, userDisplayName);
		}

		String userProfileImageUrl = entity.getUserProfileImageUrl();
		if (userProfileImageUrl != null) {
			stmt.bindString(7, userProfileImageUrl);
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
		Score entity = new Score( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // leaderboardViewId
			cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // score
			cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // position
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userUuid
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userDisplayName
			cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // userProfileImageUrl
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Score entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setLeaderboardViewId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setScore(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
		entity.setPosition(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
		entity.setUserUuid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setUserDisplayName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setUserProfileImageUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Score entity, long rowId) {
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
		synchronized (this) {
			if (leaderboardView_ScoreListQuery == null) {
				QueryBuilder<Score> queryBuilder = queryBuilder();
				queryBuilder.where(Properties.LeaderboardViewId.eq(null));
				leaderboardView_ScoreListQuery = queryBuilder.build();
			}
		}
		Query<Score> query = leaderboardView_ScoreListQuery.forCurrentThread();
		query.setParameter(0, leaderboardViewId);
		return query.list();
	}

}
