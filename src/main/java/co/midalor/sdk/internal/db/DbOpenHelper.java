/*
 * Upgrades the local SQLite schema by running numbered migration steps in order, from the stored
 * version up to 37. A step runs only when the version reached so far is below its target, so an
 * upgrade from an older version replays each later step once. Steps either create a table if it is
 * missing, drop and recreate tables (losing their rows), or add a column. Creating tables on a
 * fresh install is left to the greenDAO base helper.
 */
package co.midalor.sdk.internal.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import co.midalor.sdk.internal.dao.AppDataKeyDao;
import co.midalor.sdk.internal.dao.DaoMaster;
import co.midalor.sdk.internal.dao.GiftDao;
import co.midalor.sdk.internal.dao.GiftRequestDao;
import co.midalor.sdk.internal.dao.LeaderboardDao;
import co.midalor.sdk.internal.dao.LeaderboardViewDao;
import co.midalor.sdk.internal.dao.ScoreDao;
import co.midalor.sdk.internal.dao.UserApplicationDao;
import co.midalor.sdk.internal.dao.UserDao;
import co.midalor.util.logger.RaveLog;

public class DbOpenHelper extends DaoMaster.OpenHelper {
	private static final String TAG = "DbOpenHelper";
	private Context context;
	private static final String OLD_DB_NAME = "gorilla-graph-db";
	private static final int OLD_DB_VERSION = 27;

	public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
	}

	 @Override
	 public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 RaveLog.d(TAG, "Upgrading from Schema " + oldVersion + " to " + newVersion);

		 // Holds the schema version reached so far. For example, from version 33 the steps for 31
		 // to 33 are skipped, and then steps 34 (allowed since 33 >= 32), 35, 36 and 37 run.
		 int migratedToVersion = oldVersion;
		 if (migratedToVersion < 31) {
			 migrateTo31(db,  migratedToVersion);
			 migratedToVersion = 31;
		 }

		 if (migratedToVersion < 32) {
			 migrateTo32(db,  migratedToVersion);
			 migratedToVersion = 32;
		 }

		 if (migratedToVersion < 33) {
			 migrateTo33(db,  migratedToVersion);
			 migratedToVersion = 33;
		 }

		 if (migratedToVersion < 34) {
			 // Step 32 recreates LEADERBOARD with the current columns, IS_ASC included, so the
			 // column is added only to a table that step 32 left in place.
			 if (oldVersion >= 32) {
				 migrateTo34(db,  migratedToVersion);
			 }
			 migratedToVersion = 34;
		 }

		 if (migratedToVersion < 35) {
			 migrateTo35(db,  migratedToVersion);
			 migratedToVersion = 35;
		 }

		 if (migratedToVersion < 36) {
			 migrateTo36(db,  migratedToVersion);
			 migratedToVersion = 36;
		 }

		 if (migratedToVersion < 37) {
			 migrateTo37(db,  migratedToVersion);
			 migratedToVersion = 37;
		 }
	 }

	 private void migrateTo31(SQLiteDatabase db, int oldVersion) {
		 RaveLog.d(TAG, "Upgrading to Schema 31");
		 // The true flag creates the table only if it does not already exist, so rerunning this
		 // step is harmless.
		 UserApplicationDao.createTable(db, true);
	 }

	 private void migrateTo32(SQLiteDatabase db,	int oldVersion) {
		 RaveLog.d(TAG, "Upgrading to Schema 32");
		 // Every stored score, leaderboard and leaderboard view is discarded here, and the three
		 // tables come back empty with their current columns.
		 ScoreDao.dropTable(db, true);
		 LeaderboardViewDao.dropTable(db, true);
		 LeaderboardDao.dropTable(db, true);

		 LeaderboardDao.createTable(db, true);
		 LeaderboardViewDao.createTable(db, true);
		 ScoreDao.createTable(db, true);
	 }

	 private void migrateTo33(SQLiteDatabase db, int oldVersion) {
		 RaveLog.d(TAG, "Upgrading to Schema 33");
		 // Gifts and gift requests are wiped and rebuilt empty in the same way.
		 GiftDao.dropTable(db, true);
		 GiftRequestDao.dropTable(db, true);

		 GiftRequestDao.createTable(db, true);
		 GiftDao.createTable(db, true);
	 }

	 private void migrateTo34(SQLiteDatabase db, int oldVersion) {
		 RaveLog.d(TAG, "Upgrading to Schema 34");
		 String tableName = "LEADERBOARD";
		 String columnName = LeaderboardDao.Properties.IsAsc.columnName;

		 // SQLite needs a non-null default to add a NOT NULL column, so existing leaderboard rows
		 // get 0 in the new column.
		 db.execSQL("ALTER TABLE " + tableName + " ADD " + columnName + " INTEGER NOT NULL DEFAULT 0" );
	 }

	 private void migrateTo35(SQLiteDatabase db, int oldVersion) {
		 RaveLog.d(TAG, "Upgrading to Schema 35");
		 // The user table is emptied, and an upgrade from 34 or lower runs this and the next step
		 // back to back.
		 UserDao.dropTable(db, true);
		 UserDao.createTable(db, true);
	 }

	 private void migrateTo36(SQLiteDatabase db, int oldVersion) {
		 RaveLog.d(TAG, "Upgrading to Schema 36");
		 UserDao.dropTable(db, true);
		 UserDao.createTable(db, true);
	 }

	 private void migrateTo37(SQLiteDatabase db, int oldVersion) {
		 RaveLog.d(TAG, "Upgrading to Schema 37");
		 // Only creates the new table, so rows in every other table survive this step.
		 AppDataKeyDao.createTable(db, true);
	 }
}
