package co.midalor.sdk.internal.dao;

import java.io.Serializable;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table APPLICATION. A cached (recommended) application; uuid is unique. resId
 * points at its Resources row.
 */
public class Application implements Serializable {

	private Long id;
	private String uuid;
	private String name;
	private String description;
	private String imageUrl;
	private String facebookObjectId;
	private String twitterHandle;
	private String defaultLeaderboardKey;
	private Long resId;

	/** Used to resolve relations. */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient ApplicationDao myDao;

	private Resources resources;
	private Long resources__resolvedKey;

	public Application() {
	}

	public Application(Long id) {
		this.id = id;
	}

	public Application(Long id, String uuid, String name, String description, String imageUrl, String facebookObjectId, String twitterHandle, String defaultLeaderboardKey, Long resId) {
		this.id = id;
		this.uuid = uuid;
		this.name = name;
		this.description = description;
		this.imageUrl = imageUrl;
		this.facebookObjectId = facebookObjectId;
		this.twitterHandle = twitterHandle;
		this.defaultLeaderboardKey = defaultLeaderboardKey;
		this.resId = resId;
	}

	/** Called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getApplicationDao() : null;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getFacebookObjectId() {
		return facebookObjectId;
	}

	public void setFacebookObjectId(String facebookObjectId) {
		this.facebookObjectId = facebookObjectId;
	}

	public String getTwitterHandle() {
		return twitterHandle;
	}

	public void setTwitterHandle(String twitterHandle) {
		this.twitterHandle = twitterHandle;
	}

	public String getDefaultLeaderboardKey() {
		return defaultLeaderboardKey;
	}

	public void setDefaultLeaderboardKey(String defaultLeaderboardKey) {
		this.defaultLeaderboardKey = defaultLeaderboardKey;
	}

	public Long getResId() {
		return resId;
	}

	public void setResId(Long resId) {
		this.resId = resId;
	}

	/** To-one relationship, resolved on first access. */
	public Resources getResources() {
		Long __key = this.resId;
		if (resources__resolvedKey == null || !resources__resolvedKey.equals(__key)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			ResourcesDao targetDao = daoSession.getResourcesDao();
			Resources resourcesNew = targetDao.load(__key);
			synchronized (this) {
				resources = resourcesNew;
				resources__resolvedKey = __key;
			}
		}
		return resources;
	}

	public void setResources(Resources resources) {
		synchronized (this) {
			this.resources = resources;
			resId = resources == null ? null : resources.getId();
			resources__resolvedKey = resId;
		}
	}

	/** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must be attached to an entity context. */
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}. Entity must be attached to an entity context. */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must be attached to an entity context. */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

}
