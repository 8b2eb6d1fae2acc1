/*
 * Maps Resources entities to the RESOURCES table. Here the primary key _id is the last column,
 * ordinal 3, so each method that binds or reads it uses position 3, which is bind index 4, rather
 * than the first position. That order must match across Properties, createTable, bindValues,
 * readKey and both readEntity methods.
 */
package co.midalor.sdk.internal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table RESOURCES.
 */
public class ResourcesDao extends AbstractDao<Resources, Long> {

	public static final String TABLENAME = "RESOURCES";

	/**
	 * Properties of entity Resources.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Icon = new Property(0, String.class, "icon", false, "ICON");
		public final static Property PromoImageUrl = new Property(1, String.class, "promoImageUrl", false, "PROMO_IMAGE_URL");
		public final static Property SmapleImageUrls = new Property(2, String.class, "smapleImageUrls", false, "SMAPLE_IMAGE_URLS");
		/**
		 * The fourth argument marks this as the primary key even though it comes last; its ordinal
		 * 3 is the cursor column that readKey reads.
		 */
		public final static Property Id = new Property(3, Long.class, "id", true, "_id");
	};

	public ResourcesDao(DaoConfig config) {
		super(config);
	}

	public ResourcesDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// _id is declared INTEGER PRIMARY KEY even though it comes last, so SQLite still uses it
		// as the row id.
		db.execSQL("CREATE TABLE " + constraint + "'RESOURCES' (" + //
				"'ICON' TEXT," + // 0: icon
				"'PROMO_IMAGE_URL' TEXT," + // 1: promoImageUrl
				"'SMAPLE_IMAGE_URLS' TEXT," + // 2: smapleImageUrls
				"'_id' INTEGER PRIMARY KEY);"); // 3: id
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RESOURCES'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Resources entity) {
		// Clears earlier parameters so that a null field below is bound as NULL rather than
		// keeping a value from a previous entity.
		stmt.clearBindings();

		String icon = entity.getIcon();
		if (icon != null) {
			stmt.bindString(1, icon);
		}

		String promoImageUrl = entity.getPromoImageUrl();
		if (promoImageUrl != null) {
			stmt.bindString(2, promoImageUrl);
		}

		String smapleImageUrls = entity.getSmapleImageUrls();
		if (smapleImageUrls != null) {
			stmt.bindString(3, smapleImageUrls);
		}

		Long id = entity.getId();
		if (id != null) {
			// A null id leaves parameter 4 NULL, which lets SQLite assign the row id on insert.
			stmt.bindLong(4, id);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Example: with offset 0 the key is read from cursor column 3; with offset 5 in a joined
		// query, it is read from column 8.
		return cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
	}

	/** @inheritdoc */
	@Override
	public Resources readEntity(Cursor cursor, int offset) {
		// The constructor arguments follow the column order, so id is passed last.
		Resources entity = new Resources( //
			cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // icon
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // promoImageUrl
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // smapleImageUrls
			cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // id
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Resources entity, int offset) {
		entity.setIcon(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
		entity.setPromoImageUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setSmapleImageUrls(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Resources entity, long rowId) {
		// The rowId from the insert is stored on the entity so that later updates or deletes can
		// find its row.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(Resources entity) {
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
