/*
 * Stores LeaderboardView entities in LEADERBOARD_VIEW and reads them back, keeping one column
 * order across Properties, createTable, bindValues and both readEntity methods. This DAO also
 * keeps the DaoSession and hands it to every entity it attaches. The entity needs that session
 * before it can load its scoreList or delete, update or refresh itself.
 */
package co.midalor.sdk.internal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table LEADERBOARD_VIEW.
 */
public class LeaderboardViewDao extends AbstractDao<LeaderboardView, Long> {

	public static final String TABLENAME = "LEADERBOARD_VIEW";

	/**
	 * Properties of entity LeaderboardView.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property LeaderboardKey = new Property(1, String.class, "leaderboardKey", false, "LEADERBOARD_KEY");
		public final static Property QPage = new Property(2, Integer.class, "qPage", false, "Q_PAGE");
		public final static Property QPageSize = new Property(3, Integer.class, "qPageSize", false, "Q_PAGE_SIZE");
		public final static Property QUserUuid = new Property(4, String.class, "qUserUuid", false, "Q_USER_UUID");
		public final static Property QScore = new Property(5, Integer.class, "qScore", false, "Q_SCORE");
		public final static Property QAdjacent = new Property(6, Integer.class, "qAdjacent", false, "Q_ADJACENT");
		public final static Property QIsFriends = new Property(7, Boolean.class, "qIsFriends", false, "Q_IS_FRIENDS");
	};

	/**
	 * Only the two-argument constructor sets this field; with the one-argument constructor it
	 * stays null, attached entities get a null session, and their scoreList, delete, update and
	 * refresh calls throw DaoException.
	 */
	private DaoSession daoSession;

	public LeaderboardViewDao(DaoConfig config) {
		super(config);
	}

	public LeaderboardViewDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// There is no UNIQUE constraint here, so several rows may hold the same query values, and
		// LEADERBOARD_KEY is not declared as a foreign key.
		db.execSQL("CREATE TABLE " + constraint + "'LEADERBOARD_VIEW' (" + //
				"'_id' INTEGER PRIMARY KEY," + // 0: id
				"'LEADERBOARD_KEY' TEXT," + // 1: leaderboardKey
				"'Q_PAGE' INTEGER," + // 2: qPage
				"'Q_PAGE_SIZE' INTEGER," + // 3: qPageSize
				"'Q_USER_UUID' TEXT," + // 4: qUserUuid
				"'Q_SCORE' INTEGER," + // 5: qScore
				"'Q_ADJACENT' INTEGER," + // 6: qAdjacent
				"'Q_IS_FRIENDS' INTEGER);"); // 7: qIsFriends
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEADERBOARD_VIEW'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, LeaderboardView entity) {
		// Clears earlier parameters so that a null field ends up NULL rather than carrying over a
		// value bound for another entity.
		stmt.clearBindings();

		Long id = entity.getId();
		// A null id lets SQLite pick the row id on insert, and updateKeyAfterInsert copies it
		// back.
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String leaderboardKey = entity.getLeaderboardKey();
		if (leaderboardKey != null) {
			stmt.bindString(2, leaderboardKey);
		}

		Integer qPage = entity.getQPage();
		if (qPage != null) {
			stmt.bindLong(3, qPage);
		}

		Integer qPageSize = entity.getQPageSize();
		if (qPageSize != null) {
			stmt.bindLong(4, qPageSize);
		}

		String qUserUuid = entity.getQUserUuid();
		if (qUserUuid != null) {
			stmt.bindString(5, qUserUuid);
		}

		Integer qScore = entity.getQScore();
		if (qScore != null) {
			stmt.bindLong(6, qScore);
		}

		Integer qAdjacent = entity.getQAdjacent();
		if (qAdjacent != null) {
			stmt.bindLong(7, qAdjacent);
		}

		Boolean qIsFriends = entity.getQIsFriends();
		if (qIsFriends != null) {
			// Example: qIsFriends true is stored as 1 and false as 0; null stays NULL, and
			// readEntity maps any nonzero value back to true.
			stmt.bindLong(8, qIsFriends ? 1l: 0l);
		}
	}

	@Override
	protected void attachEntity(LeaderboardView entity) {
		// After the base handling, the session is passed in; without this step the entity's
		// getScoreList, delete, update and refresh would throw DaoException.
		super.attachEntity(entity);
		entity.__setDaoSession(daoSession);
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The id is column 0 of this entity's block, which starts at offset.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public LeaderboardView readEntity(Cursor cursor, int offset) {
		// isNull guards each column because the Cursor getters return primitives and cannot hand
		// back the null that the Integer, Long, String and Boolean fields allow.
		LeaderboardView entity = new LeaderboardView( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // leaderboardKey
			cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // qPage
			cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // qPageSize
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // qUserUuid
			cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // qScore
			cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // qAdjacent
			cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // qIsFriends
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, LeaderboardView entity, int offset) {
		// Refills an existing instance in place, using the same column mapping as the constructor
		// form above.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setLeaderboardKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setQPage(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
		entity.setQPageSize(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
		entity.setQUserUuid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setQScore(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
		entity.setQAdjacent(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
		entity.setQIsFriends(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(LeaderboardView entity, long rowId) {
		// Puts the generated row id on the entity; that id is the value getScoreList uses to query
		// Score rows by leaderboardViewId.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(LeaderboardView entity) {
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// Allows AbstractDao to reload an existing instance through the three-argument readEntity.
		return true;
	}

}
