/*
 * Persists Application entities in the APPLICATION table and links loaded or inserted entities
 * back to the session so their relation and active methods work. bindValues and the readEntity
 * pair convert the nine fields to and from columns in ordinal order, leaving null values as NULL.
 * attachEntity then hands each entity the DaoSession, which Application.getResources uses to load
 * the Resources row named by RES_ID. UUID is declared UNIQUE, so two rows cannot share the same
 * non-null uuid.
 */
package co.midalor.sdk.internal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table APPLICATION.
 */
public class ApplicationDao extends AbstractDao<Application, Long> {

	public static final String TABLENAME = "APPLICATION";

	/**
	 * Properties of entity Application.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
		public final static Property Name = new Property(2, String.class, "name", false, "NAME");
		public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
		public final static Property ImageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
		public final static Property FacebookObjectId = new Property(5, String.class, "facebookObjectId", false, "FACEBOOK_OBJECT_ID");
		public final static Property TwitterHandle = new Property(6, String.class, "twitterHandle", false, "TWITTER_HANDLE");
		public final static Property DefaultLeaderboardKey = new Property(7, String.class, "defaultLeaderboardKey", false, "DEFAULT_LEADERBOARD_KEY");
		/**
		 * RES_ID is a plain INTEGER with no foreign key constraint; Application resolves it lazily
		 * and reloads when it changes.
		 */
		public final static Property ResId = new Property(8, Long.class, "resId", false, "RES_ID");
	};

	/**
	 * Stays null when the DAO is built with the config-only constructor; entities attached then
	 * get a null session, so their getResources, delete, update and refresh throw DaoException.
	 */
	private DaoSession daoSession;

	public ApplicationDao(DaoConfig config) {
		super(config);
	}

	public ApplicationDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// UNIQUE on UUID makes an insert with an existing uuid fail with a constraint error, while
		// SQLite still allows several rows whose UUID is NULL.
		db.execSQL("CREATE TABLE " + constraint + "'APPLICATION' (" + //
				"'_id' INTEGER PRIMARY KEY," + // 0: id
				"'UUID' TEXT UNIQUE," + // 1: uuid
				"'NAME' TEXT," + // 2: name
				"'DESCRIPTION' TEXT," + // 3: description
				"'IMAGE_URL' TEXT," + // 4: imageUrl
				"'FACEBOOK_OBJECT_ID' TEXT," + // 5: facebookObjectId
				"'TWITTER_HANDLE' TEXT," + // 6: twitterHandle
				"'DEFAULT_LEADERBOARD_KEY' TEXT," + // 7: defaultLeaderboardKey
				"'RES_ID' INTEGER);"); // 8: resId
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'APPLICATION'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Application entity) {
		// The statement is shared between calls, so old bindings must go; otherwise a null
		// description, for example, would be written with the previous entity's text.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String uuid = entity.getUuid();
		if (uuid != null) {
			stmt.bindString(2, uuid);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(3, name);
		}

		String description = entity.getDescription();
		if (description != null) {
			stmt.bindString(4, description);
		}

		String imageUrl = entity.getImageUrl();
		if (imageUrl != null) {
			stmt.bindString(5, imageUrl);
		}

		String facebookObjectId = entity.getFacebookObjectId();
		if (facebookObjectId != null) {
			stmt.bindString(6, facebookObjectId);
		}

		String twitterHandle = entity.getTwitterHandle();
		if (twitterHandle != null) {
			stmt.bindString(7, twitterHandle);
		}

		String defaultLeaderboardKey = entity.getDefaultLeaderboardKey();
		if (defaultLeaderboardKey != null) {
			stmt.bindString(8, defaultLeaderboardKey);
		}

		Long resId = entity.getResId();
		if (resId != null) {
			// Index 9 corresponds to ordinal 8 (ResId): bind indices are one-based while cursor
			// offsets start at zero.
			stmt.bindLong(9, resId);
		}
	}

	@Override
	protected void attachEntity(Application entity) {
		// greenDAO calls this whenever an entity is loaded or inserted; the session is injected so
		// the entity can resolve Resources and run its delete, update and refresh shortcuts.
		super.attachEntity(entity);
		entity.__setDaoSession(daoSession);
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public Application readEntity(Cursor cursor, int offset) {
		// The nine arguments follow column order; with offset 0, resId comes from column 8, and a
		// NULL RES_ID gives null rather than a key.
		Application entity = new Application( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageUrl
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // facebookObjectId
			cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // twitterHandle
			cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // defaultLeaderboardKey
			cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // resId
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Application entity, int offset) {
		// Calls setResId rather than setResources, so a cached Resources object stays in place
		// until getResources sees that the key differs and reloads.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setFacebookObjectId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setTwitterHandle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setDefaultLeaderboardKey(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setResId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Application entity, long rowId) {
		// Writing the row id back keeps the entity's key equal to its row, which update and delete
		// rely on.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(Application entity) {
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
