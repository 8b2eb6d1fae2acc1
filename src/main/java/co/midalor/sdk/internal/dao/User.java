package co.midalor.sdk.internal.dao;

import java.io.Serializable;
import java.util.List;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table USER. A cached user: the current user, friends and score owners. kind
 * holds the UserKind ordinal.
 */
public class User implements Serializable {

	private Long id;
	private String uuid;
	private String username;
	private String displayName;
	private String name;
	private String email;
	private String gender;
	private java.util.Date birthdate;
	private java.util.Date createAt;
	private java.util.Date updateAt;
	private String fbUid;
	private String twUid;
	private String gplusUid;
	private Boolean isConfirmed;
	private Boolean isHasPassword;
	private String pImageUrl;
	private String pImageSource;
	private String sourceGameId;
	private String sourcePublisherId;
	private String state;
	private String thirdPartyId;
	private String thirdPartySource;
	private String usernameState;
	private Integer kind;

	/** Used to resolve relations. */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient UserDao myDao;

	private List<UserApplication> userApplications;

	private List<Achievement> achievementList;

	private List<Activity> activityList;

	public User() {
	}

	public User(Long id) {
		this.id = id;
	}

	public User(Long id, String uuid, String username, String displayName, String name, String email, String gender, java.util.Date birthdate, java.util.Date createAt, java.util.Date updateAt, String fbUid, String twUid, String gplusUid, Boolean isConfirmed, Boolean isHasPassword, String pImageUrl, String pImageSource, String sourceGameId, String sourcePublisherId, String state, String thirdPartyId, String thirdPartySource, String usernameState, Integer kind) {
		this.id = id;
		this.uuid = uuid;
		this.username = username;
		this.displayName = displayName;
		this.name = name;
		this.email = email;
		this.gender = gender;
		this.birthdate = birthdate;
		this.createAt = createAt;
		this.updateAt = updateAt;
		this.fbUid = fbUid;
		this.twUid = twUid;
		this.gplusUid = gplusUid;
		this.isConfirmed = isConfirmed;
		this.isHasPassword = isHasPassword;
		this.pImageUrl = pImageUrl;
		this.pImageSource = pImageSource;
		this.sourceGameId = sourceGameId;
		this.sourcePublisherId = sourcePublisherId;
		this.state = state;
		this.thirdPartyId = thirdPartyId;
		this.thirdPartySource = thirdPartySource;
		this.usernameState = usernameState;
		this.kind = kind;
	}

	/** Called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getUserDao() : null;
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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public java.util.Date getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(java.util.Date birthdate) {
		this.birthdate = birthdate;
	}

	public java.util.Date getCreateAt() {
		return createAt;
	}

	public void setCreateAt(java.util.Date createAt) {
		this.createAt = createAt;
	}

	public java.util.Date getUpdateAt() {
		return updateAt;
	}

	public void setUpdateAt(java.util.Date updateAt) {
		this.updateAt = updateAt;
	}

	public String getFbUid() {
		return fbUid;
	}

	public void setFbUid(String fbUid) {
		this.fbUid = fbUid;
	}

	public String getTwUid() {
		return twUid;
	}

	public void setTwUid(String twUid) {
		this.twUid = twUid;
	}

	public String getGplusUid() {
		return gplusUid;
	}

	public void setGplusUid(String gplusUid) {
		this.gplusUid = gplusUid;
	}

	public Boolean getIsConfirmed() {
		return isConfirmed;
	}

	public void setIsConfirmed(Boolean isConfirmed) {
		this.isConfirmed = isConfirmed;
	}

	public Boolean getIsHasPassword() {
		return isHasPassword;
	}

	public void setIsHasPassword(Boolean isHasPassword) {
		this.isHasPassword = isHasPassword;
	}

	public String getPImageUrl() {
		return pImageUrl;
	}

	public void setPImageUrl(String pImageUrl) {
		this.pImageUrl = pImageUrl;
	}

	public String getPImageSource() {
		return pImageSource;
	}

	public void setPImageSource(String pImageSource) {
		this.pImageSource = pImageSource;
	}

	public String getSourceGameId() {
		return sourceGameId;
	}

	public void setSourceGameId(String sourceGameId) {
		this.sourceGameId = sourceGameId;
	}

	public String getSourcePublisherId() {
		return sourcePublisherId;
	}

	public void setSourcePublisherId(String sourcePublisherId) {
		this.sourcePublisherId = sourcePublisherId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getThirdPartyId() {
		return thirdPartyId;
	}

	public void setThirdPartyId(String thirdPartyId) {
		this.thirdPartyId = thirdPartyId;
	}

	public String getThirdPartySource() {
		return thirdPartySource;
	}

	public void setThirdPartySource(String thirdPartySource) {
		this.thirdPartySource = thirdPartySource;
	}

	public String getUsernameState() {
		return usernameState;
	}

	public void setUsernameState(String usernameState) {
		this.usernameState = usernameState;
	}

	public Integer getKind() {
		return kind;
	}

	public void setKind(Integer kind) {
		this.kind = kind;
	}

	/**
	 * To-many relationship, resolved on first access (and after reset). Changes to to-many
	 * relations are not persisted, make changes to the target entity.
	 */
	public List<UserApplication> getUserApplications() {
		if (userApplications == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			UserApplicationDao targetDao = daoSession.getUserApplicationDao();
			List<UserApplication> userApplicationsNew = targetDao._queryUser_UserApplications(id);
			synchronized (this) {
				if (userApplications == null) {
					userApplications = userApplicationsNew;
				}
			}
		}
		return userApplications;
	}

	/** Resets a to-many relationship, making the next get call to query for a fresh result. */
	public synchronized void resetUserApplications() {
		userApplications = null;
	}

	/**
	 * To-many relationship, resolved on first access (and after reset). Changes to to-many
	 * relations are not persisted, make changes to the target entity.
	 */
	public List<Achievement> getAchievementList() {
		if (achievementList == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			AchievementDao targetDao = daoSession.getAchievementDao();
			List<Achievement> achievementListNew = targetDao._queryUser_AchievementList(id);
			synchronized (this) {
				if (achievementList == null) {
					achievementList = achievementListNew;
				}
			}
		}
		return achievementList;
	}

	/** Resets a to-many relationship, making the next get call to query for a fresh result. */
	public synchronized void resetAchievementList() {
		achievementList = null;
	}

	/**
	 * To-many relationship, resolved on first access (and after reset). Changes to to-many
	 * relations are not persisted, make changes to the target entity.
	 */
	public List<Activity> getActivityList() {
		if (activityList == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			ActivityDao targetDao = daoSession.getActivityDao();
			List<Activity> activityListNew = targetDao._queryUser_ActivityList(id);
			synchronized (this) {
				if (activityList == null) {
					activityList = activityListNew;
				}
			}
		}
		return activityList;
	}

	/** Resets a to-many relationship, making the next get call to query for a fresh result. */
	public synchronized void resetActivityList() {
		activityList = null;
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
