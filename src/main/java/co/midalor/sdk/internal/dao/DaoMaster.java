/*
 * Builds and tears down the SQLite tables for eighteen entity DAOs and hands out DAO sessions over
 * one database. createAllTables and dropAllTables call each DAO's static table helper in turn, and
 * the open helpers call them from Android's create and upgrade callbacks. The constructor
 * registers the same eighteen DAO classes, and newSession passes the resulting configuration map
 * to a DaoSession. SCHEMA_VERSION is given both to SQLiteOpenHelper and to AbstractDaoMaster.
 */
package co.midalor.sdk.internal.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 37): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
	/**
	 * SQLiteOpenHelper stores this as the database version; raising it makes Android call
	 * onUpgrade on devices holding an older version, which in DevOpenHelper wipes every table.
	 */
	public static final int SCHEMA_VERSION = 37;

	/** Creates underlying database table using DAOs. */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		UserDao.createTable(db, ifNotExists);
		ContactSourceDao.createTable(db, ifNotExists);
		DeviceDao.createTable(db, ifNotExists);
		AchievementDao.createTable(db, ifNotExists);
		UserApplicationDao.createTable(db, ifNotExists);
		LeaderboardDao.createTable(db, ifNotExists);
		LeaderboardViewDao.createTable(db, ifNotExists);
		ScoreDao.createTable(db, ifNotExists);
		ActivityDao.createTable(db, ifNotExists);
		AddressFromDao.createTable(db, ifNotExists);
		AddressToDao.createTable(db, ifNotExists);
		ApplicationDao.createTable(db, ifNotExists);
		ResourcesDao.createTable(db, ifNotExists);
		GiftDao.createTable(db, ifNotExists);
		GiftRequestDao.createTable(db, ifNotExists);
		GiftTypeDao.createTable(db, ifNotExists);
		PendingActionDao.createTable(db, ifNotExists);
		AppDataKeyDao.createTable(db, ifNotExists);
	}

	/** Drops underlying database table using DAOs. */
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		// Lists the same tables as createAllTables; a DAO added to one list but not the other, or
		// not registered in the constructor, is left behind by an upgrade or missing after it.
		UserDao.dropTable(db, ifExists);
		ContactSourceDao.dropTable(db, ifExists);
		DeviceDao.dropTable(db, ifExists);
		AchievementDao.dropTable(db, ifExists);
		UserApplicationDao.dropTable(db, ifExists);
		LeaderboardDao.dropTable(db, ifExists);
		LeaderboardViewDao.dropTable(db, ifExists);
		ScoreDao.dropTable(db, ifExists);
		ActivityDao.dropTable(db, ifExists);
		AddressFromDao.dropTable(db, ifExists);
		AddressToDao.dropTable(db, ifExists);
		ApplicationDao.dropTable(db, ifExists);
		ResourcesDao.dropTable(db, ifExists);
		GiftDao.dropTable(db, ifExists);
		GiftRequestDao.dropTable(db, ifExists);
		GiftTypeDao.dropTable(db, ifExists);
		PendingActionDao.dropTable(db, ifExists);
		AppDataKeyDao.dropTable(db, ifExists);
	}

	/**
	 * Only onCreate is supplied, so a subclass must decide what an upgrade does.
	 */
	public static abstract class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory) {
			// The version is fixed here, so callers cannot open the database at any other schema
			// version.
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
			createAllTables(db, false);
		}
	}

	/**
	 * WARNING: Drops all table on Upgrade! Use only during development.
	 */
	public static class DevOpenHelper extends OpenHelper {
		public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
			// ifExists is true so that tables missing from the older schema do not stop the
			// upgrade; onCreate then rebuilds every table at the new version, and all rows stored
			// before are lost.
			dropAllTables(db, true);
			onCreate(db);
		}
	}

	/**
	 * Each registration adds an entry to daoConfigMap, which both newSession overloads hand to
	 * DaoSession.
	 */
	public DaoMaster(SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
		registerDaoClass(UserDao.class);
		registerDaoClass(ContactSourceDao.class);
		registerDaoClass(DeviceDao.class);
		registerDaoClass(AchievementDao.class);
		registerDaoClass(UserApplicationDao.class);
		registerDaoClass(LeaderboardDao.class);
		registerDaoClass(LeaderboardViewDao.class);
		registerDaoClass(ScoreDao.class);
		registerDaoClass(ActivityDao.class);
		registerDaoClass(AddressFromDao.class);
		registerDaoClass(AddressToDao.class);
		registerDaoClass(ApplicationDao.class);
		registerDaoClass(ResourcesDao.class);
		registerDaoClass(GiftDao.class);
		registerDaoClass(GiftRequestDao.class);
		registerDaoClass(GiftTypeDao.class);
		registerDaoClass(PendingActionDao.class);
		registerDaoClass(AppDataKeyDao.class);
	}

	@Override
	public DaoSession newSession() {
		// Session scope makes one session return the same entity object for the same key.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

}
