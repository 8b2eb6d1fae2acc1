/*
 * Maps User objects to the 24 columns of the SQLite USER table and back, for the greenDAO base
 * class that runs inserts, loads, updates and deletes. bindValues writes an entity into a
 * statement by column position, while readKey and the two readEntity methods read a cursor row
 * from an offset, converting INTEGER columns back into Date, Boolean and Integer values.
 * attachEntity passes this DAO's DaoSession to every attached User, which User needs for its lazy
 * to-many getters and for delete, update and refresh. A UserDao built with the one-argument
 * constructor has no session, so Users attached through it get a null session and those User
 * methods throw DaoException.
 */
package co.midalor.sdk.internal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table USER.
 */
public class UserDao extends AbstractDao<User, Long> {

	public static final String TABLENAME = "USER";

	/**
	 * Properties of entity User.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Each first argument is the column position; it must match the order in createTable, the
		 * bind position in bindValues (position plus one) and the cursor offset in readEntity, so
		 * a new column has to be added in all four places.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
		public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
		public final static Property DisplayName = new Property(3, String.class, "displayName", false, "DISPLAY_NAME");
		public final static Property Name = new Property(4, String.class, "name", false, "NAME");
		public final static Property Email = new Property(5, String.class, "email", false, "EMAIL");
		public final static Property Gender = new Property(6, String.class, "gender", false, "GENDER");
		/**
		 * Date properties are kept in INTEGER columns as milliseconds since the epoch, written
		 * with getTime and read back with new Date(long).
		 */
		public final static Property Birthdate = new Property(7, java.util.Date.class, "birthdate", false, "BIRTHDATE");
		public final static Property CreateAt = new Property(8, java.util.Date.class, "createAt", false, "CREATE_AT");
		public final static Property UpdateAt = new Property(9, java.util.Date.class, "updateAt", false, "UPDATE_AT");
		public final static Property FbUid = new Property(10, String.class, "fbUid", false, "FB_UID");
		public final static Property TwUid = new Property(11, String.class, "twUid", false, "TW_UID");
		public final static Property GplusUid = new Property(12, String.class, "gplusUid", false, "GPLUS_UID");
		/**
		 * Boolean properties are kept in INTEGER columns as 1 or 0, and NULL when the value is
		 * null.
		 */
		public final static Property IsConfirmed = new Property(13, Boolean.class, "isConfirmed", false, "IS_CONFIRMED");
		public final static Property IsHasPassword = new Property(14, Boolean.class, "isHasPassword", false, "IS_HAS_PASSWORD");
		public final static Property PImageUrl = new Property(15, String.class, "pImageUrl", false, "P_IMAGE_URL");
		public final static Property PImageSource = new Property(16, String.class, "pImageSource", false, "P_IMAGE_SOURCE");
		public final static Property SourceGameId = new Property(17, String.class, "sourceGameId", false, "SOURCE_GAME_ID");
		public final static Property SourcePublisherId = new Property(18, String.class, "sourcePublisherId", false, "SOURCE_PUBLISHER_ID");
		public final static Property State = new Property(19, String.class, "state", false, "STATE");
		public final static Property ThirdPartyId = new Property(20, String.class, "thirdPartyId", false, "THIRD_PARTY_ID");
		public final static Property ThirdPartySource = new Property(21, String.class, "thirdPartySource", false, "THIRD_PARTY_SOURCE");
		public final static Property UsernameState = new Property(22, String.class, "usernameState", false, "USERNAME_STATE");
		public final static Property Kind = new Property(23, Integer.class, "kind", false, "KIND");
	};

	/**
	 * Stays null when the one-argument constructor is used.
	 */
	private DaoSession daoSession;

	public UserDao(DaoConfig config) {
		super(config);
	}

	public UserDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		// Kept so attachEntity can hand the same session to each entity.
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Column order here fixes the cursor offsets that readEntity uses; DATE and BOOLEAN fields
		// are stored as INTEGER.
		db.execSQL("CREATE TABLE " + constraint + "'USER' (" + //
				"'_id' INTEGER PRIMARY KEY," + // 0: id
				"'UUID' TEXT," + // 1: uuid
				"'USERNAME' TEXT," + // 2: username
				"'DISPLAY_NAME' TEXT," + // 3: displayName
				"'NAME' TEXT," + // 4: name
				"'EMAIL' TEXT," + // 5: email
				"'GENDER' TEXT," + // 6: gender
				"'BIRTHDATE' INTEGER," + // 7: birthdate
				"'CREATE_AT' INTEGER," + // 8: createAt
				"'UPDATE_AT' INTEGER," + // 9: updateAt
				"'FB_UID' TEXT," + // 10: fbUid
				"'TW_UID' TEXT," + // 11: twUid
				"'GPLUS_UID' TEXT," + // 12: gplusUid
				"'IS_CONFIRMED' INTEGER," + // 13: isConfirmed
				"'IS_HAS_PASSWORD' INTEGER," + // 14: isHasPassword
				"'P_IMAGE_URL' TEXT," + // 15: pImageUrl
				"'P_IMAGE_SOURCE' TEXT," + // 16: pImageSource
				"'SOURCE_GAME_ID' TEXT," + // 17: sourceGameId
				"'SOURCE_PUBLISHER_ID' TEXT," + // 18: sourcePublisherId
				"'STATE' TEXT," + // 19: state
				"'THIRD_PARTY_ID' TEXT," + // 20: thirdPartyId
				"'THIRD_PARTY_SOURCE' TEXT," + // 21: thirdPartySource
				"'USERNAME_STATE' TEXT," + // 22: usernameState
				"'KIND' INTEGER);"); // 23: kind
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, User entity) {
		// The statement is reused, and every null field below is skipped, so clearing is what
		// makes a null field bind as SQL NULL rather than keep the previous entity's value.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// SQLite bind positions start at 1, so column 0 (_id) is bound at 1 and each later
			// column at its index plus one.
			stmt.bindLong(1, id);
		}

		String uuid = entity.getUuid();
		if (uuid != null) {
			stmt.bindString(2, uuid);
		}

		String username = entity.getUsername();
		if (username != null) {
			stmt.bindString(3, username);
		}

		String displayName = entity.getDisplayName();
		if (displayName != null) {
			stmt.bindString(4, displayName);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(5, name);
		}

		String email = entity.getEmail();
		if (email != null) {
			stmt.bindString(6, email);
		}

		String gender = entity.getGender();
		if (gender != null) {
			stmt.bindString(7, gender);
		}

		java.util.Date birthdate = entity.getBirthdate();
		if (birthdate != null) {
			// Binds the date as epoch milliseconds; a Date one second after the epoch binds the
			// number 1000.
			stmt.bindLong(8, birthdate.getTime());
		}

		java.util.Date createAt = entity.getCreateAt();
		if (createAt != null) {
			stmt.bindLong(9, createAt.getTime());
		}

		java.util.Date updateAt = entity.getUpdateAt();
		if (updateAt != null) {
			stmt.bindLong(10, updateAt.getTime());
		}

		String fbUid = entity.getFbUid();
		if (fbUid != null) {
			stmt.bindString(11, fbUid);
		}

		String twUid = entity.getTwUid();
		if (twUid != null) {
			stmt.bindString(12, twUid);
		}

		String gplusUid = entity.getGplusUid();
		if (gplusUid != null) {
			stmt.bindString(13, gplusUid);
		}

		Boolean isConfirmed = entity.getIsConfirmed();
		if (isConfirmed != null) {
			// true binds 1 and false binds 0; readEntity turns any nonzero value back into true.
			stmt.bindLong(14, isConfirmed ? 1l: 0l);
		}

		Boolean isHasPassword = entity.getIsHasPassword();
		if (isHasPassword != null) {
			stmt.bindLong(15, isHasPassword ? 1l: 0l);
		}

		String pImageUrl = entity.getPImageUrl();
		if (pImageUrl != null) {
			stmt.bindString(16, pImageUrl);
		}

		String pImageSource = entity.getPImageSource();
		if (pImageSource != null) {
			stmt.bindString(17, pImageSource);
		}

		String sourceGameId = entity.getSourceGameId();
		if (sourceGameId != null) {
			stmt.bindString(18, sourceGameId);
		}

		String sourcePublisherId = entity.getSourcePublisherId();
		if (sourcePublisherId != null) {
			stmt.bindString(19, sourcePublisherId);
		}

		String state = entity.getState();
		if (state != null) {
			stmt.bindString(20, state);
		}

		String thirdPartyId = entity.getThirdPartyId();
		if (thirdPartyId != null) {
			stmt.bindString(21, thirdPartyId);
		}

		String thirdPartySource = entity.getThirdPartySource();
		if (thirdPartySource != null) {
			stmt.bindString(22, thirdPartySource);
		}

		String usernameState = entity.getUsernameState();
		if (usernameState != null) {
			stmt.bindString(23, usernameState);
		}

		Integer kind = entity.getKind();
		if (kind != null) {
			// kind is column 23, so it binds at position 24, the last one.
			stmt.bindLong(24, kind);
		}
	}

	@Override
	protected void attachEntity(User entity) {
		// The base class is called first to register the entity with the DAO, and then the session
		// is set so the User can resolve its relations and call back into this DAO.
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
	public User readEntity(Cursor cursor, int offset) {
		// Arguments follow the User constructor's parameter order, each read from offset plus its
		// column index; a NULL column becomes a null field.
		User entity = new User( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // displayName
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // email
			cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // gender
			cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // birthdate
			cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // createAt
			cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // updateAt
			cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // fbUid
			cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // twUid
			cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // gplusUid
			cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // isConfirmed
			cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // isHasPassword
			cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // pImageUrl
			cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // pImageSource
			cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // sourceGameId
			cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // sourcePublisherId
			cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // state
			cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // thirdPartyId
			cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // thirdPartySource
			cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // usernameState
			cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23) // kind
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, User entity, int offset) {
		// Overwrites every field of an existing entity from the row, setting NULL columns to null,
		// so an entity reloaded in place loses any unsaved changes.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setDisplayName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setEmail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setGender(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setBirthdate(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
		entity.setCreateAt(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
		entity.setUpdateAt(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
		entity.setFbUid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
		entity.setTwUid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
		entity.setGplusUid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
		// Reads the stored 1 or 0 as a short; any nonzero value gives true, and NULL gives null.
		entity.setIsConfirmed(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
		entity.setIsHasPassword(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
		entity.setPImageUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
		entity.setPImageSource(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
		entity.setSourceGameId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
		entity.setSourcePublisherId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
		entity.setState(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
		entity.setThirdPartyId(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
		entity.setThirdPartySource(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
		entity.setUsernameState(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
		entity.setKind(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(User entity, long rowId) {
		// Gives an entity inserted with a null id the row id SQLite assigned, so later update,
		// delete and refresh calls can find its row.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(User entity) {
		// A null entity gives a null key instead of throwing.
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// Returning true lets the base class update existing rows and reload entities from them.
		return true;
	}

}
