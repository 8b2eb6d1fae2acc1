/*
 * Builds one session over a SQLiteDatabase that owns a DAO for each of the eighteen entity types.
 * The constructor runs in three fixed steps. It first clones each DaoConfig from the supplied map
 * and gives the copy an identity scope of the requested type. It then creates each DAO with its
 * copy and this session. Finally, it registers every DAO under its entity class so
 * AbstractDaoSession's generic calls can find it. Each session therefore keeps its own identity
 * caches, and clear empties all of them.
 */
package co.midalor.sdk.internal.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Holds one DAO per entity of the schema, each with its own identity scope.
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

	/**
	 * Per-session copies of the shared configs; each carries this session's identity scope, which
	 * clear empties.
	 */
	private final DaoConfig userDaoConfig;
	private final DaoConfig contactSourceDaoConfig;
	private final DaoConfig deviceDaoConfig;
	private final DaoConfig achievementDaoConfig;
	private final DaoConfig userApplicationDaoConfig;
	private final DaoConfig leaderboardDaoConfig;
	private final DaoConfig leaderboardViewDaoConfig;
	private final DaoConfig scoreDaoConfig;
	private final DaoConfig activityDaoConfig;
	private final DaoConfig addressFromDaoConfig;
	private final DaoConfig addressToDaoConfig;
	private final DaoConfig applicationDaoConfig;
	private final DaoConfig resourcesDaoConfig;
	private final DaoConfig giftDaoConfig;
	private final DaoConfig giftRequestDaoConfig;
	private final DaoConfig giftTypeDaoConfig;
	private final DaoConfig pendingActionDaoConfig;
	private final DaoConfig appDataKeyDaoConfig;

	/**
	 * Created once in the constructor and handed out by the getters; DAOs such as ApplicationDao
	 * pass this session to the entities they attach.
	 */
	private final UserDao userDao;
	private final ContactSourceDao contactSourceDao;
	private final DeviceDao deviceDao;
	private final AchievementDao achievementDao;
	private final UserApplicationDao userApplicationDao;
	private final LeaderboardDao leaderboardDao;
	private final LeaderboardViewDao leaderboardViewDao;
	private final ScoreDao scoreDao;
	private final ActivityDao activityDao;
	private final AddressFromDao addressFromDao;
	private final AddressToDao addressToDao;
	private final ApplicationDao applicationDao;
	private final ResourcesDao resourcesDao;
	private final GiftDao giftDao;
	private final GiftRequestDao giftRequestDao;
	private final GiftTypeDao giftTypeDao;
	private final PendingActionDao pendingActionDao;
	private final AppDataKeyDao appDataKeyDao;

	/**
	 * daoConfigMap must hold a config for every one of the eighteen DAO classes; a missing entry
	 * makes get return null and the clone call throw NullPointerException.
	 */
	public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
			daoConfigMap) {
		super(db);

		// The identity scope is set on the clone, so the shared config in the map does not receive
		// this session's cache.
		userDaoConfig = daoConfigMap.get(UserDao.class).clone();
		// type decides whether loaded entities are cached by key for this session; with a caching
		// scope, two loads of the same key return the same instance until clear.
		userDaoConfig.initIdentityScope(type);

		contactSourceDaoConfig = daoConfigMap.get(ContactSourceDao.class).clone();
		contactSourceDaoConfig.initIdentityScope(type);

		deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
		deviceDaoConfig.initIdentityScope(type);

		achievementDaoConfig = daoConfigMap.get(AchievementDao.class).clone();
		achievementDaoConfig.initIdentityScope(type);

		userApplicationDaoConfig = daoConfigMap.get(UserApplicationDao.class).clone();
		userApplicationDaoConfig.initIdentityScope(type);

		leaderboardDaoConfig = daoConfigMap.get(LeaderboardDao.class).clone();
		leaderboardDaoConfig.initIdentityScope(type);

		leaderboardViewDaoConfig = daoConfigMap.get(LeaderboardViewDao.class).clone();
		leaderboardViewDaoConfig.initIdentityScope(type);

		scoreDaoConfig = daoConfigMap.get(ScoreDao.class).clone();
		scoreDaoConfig.initIdentityScope(type);

		activityDaoConfig = daoConfigMap.get(ActivityDao.class).clone();
		activityDaoConfig.initIdentityScope(type);

		addressFromDaoConfig = daoConfigMap.get(AddressFromDao.class).clone();
		addressFromDaoConfig.initIdentityScope(type);

		addressToDaoConfig = daoConfigMap.get(AddressToDao.class).clone();
		addressToDaoConfig.initIdentityScope(type);

		applicationDaoConfig = daoConfigMap.get(ApplicationDao.class).clone();
		applicationDaoConfig.initIdentityScope(type);

		resourcesDaoConfig = daoConfigMap.get(ResourcesDao.class).clone();
		resourcesDaoConfig.initIdentityScope(type);

		giftDaoConfig = daoConfigMap.get(GiftDao.class).clone();
		giftDaoConfig.initIdentityScope(type);

		giftRequestDaoConfig = daoConfigMap.get(GiftRequestDao.class).clone();
		giftRequestDaoConfig.initIdentityScope(type);

		giftTypeDaoConfig = daoConfigMap.get(GiftTypeDao.class).clone();
		giftTypeDaoConfig.initIdentityScope(type);

		pendingActionDaoConfig = daoConfigMap.get(PendingActionDao.class).clone();
		pendingActionDaoConfig.initIdentityScope(type);

		appDataKeyDaoConfig = daoConfigMap.get(AppDataKeyDao.class).clone();
		appDataKeyDaoConfig.initIdentityScope(type);

		// Every config is prepared before any DAO is built, and each DAO gets this session, which
		// ApplicationDao keeps in order to inject it into its entities.
		userDao = new UserDao(userDaoConfig, this);
		contactSourceDao = new ContactSourceDao(contactSourceDaoConfig, this);
		deviceDao = new DeviceDao(deviceDaoConfig, this);
		achievementDao = new AchievementDao(achievementDaoConfig, this);
		userApplicationDao = new UserApplicationDao(userApplicationDaoConfig, this);
		leaderboardDao = new LeaderboardDao(leaderboardDaoConfig, this);
		leaderboardViewDao = new LeaderboardViewDao(leaderboardViewDaoConfig, this);
		scoreDao = new ScoreDao(scoreDaoConfig, this);
		activityDao = new ActivityDao(activityDaoConfig, this);
		addressFromDao = new AddressFromDao(addressFromDaoConfig, this);
		addressToDao = new AddressToDao(addressToDaoConfig, this);
		applicationDao = new ApplicationDao(applicationDaoConfig, this);
		resourcesDao = new ResourcesDao(resourcesDaoConfig, this);
		giftDao = new GiftDao(giftDaoConfig, this);
		giftRequestDao = new GiftRequestDao(giftRequestDaoConfig, this);
		giftTypeDao = new GiftTypeDao(giftTypeDaoConfig, this);
		pendingActionDao = new PendingActionDao(pendingActionDaoConfig, this);
		appDataKeyDao = new AppDataKeyDao(appDataKeyDaoConfig, this);

		// registerDao maps each entity class to its DAO, so generic session calls such as insert
		// or load, which take only an entity or a class, reach the right table.
		registerDao(User.class, userDao);
		registerDao(ContactSource.class, contactSourceDao);
		registerDao(Device.class, deviceDao);
		registerDao(Achievement.class, achievementDao);
		registerDao(UserApplication.class, userApplicationDao);
		registerDao(Leaderboard.class, leaderboardDao);
		registerDao(LeaderboardView.class, leaderboardViewDao);
		registerDao(Score.class, scoreDao);
		registerDao(Activity.class, activityDao);
		registerDao(AddressFrom.class, addressFromDao);
		registerDao(AddressTo.class, addressToDao);
		registerDao(Application.class, applicationDao);
		registerDao(Resources.class, resourcesDao);
		registerDao(Gift.class, giftDao);
		registerDao(GiftRequest.class, giftRequestDao);
		registerDao(GiftType.class, giftTypeDao);
		registerDao(PendingAction.class, pendingActionDao);
		registerDao(AppDataKey.class, appDataKeyDao);
	}

	/** Clears the identity scope of every DAO. */
	public void clear() {
		// Drops cached entities from every identity scope; the rows stay in the database and
		// entities already handed out are not changed, but later loads build fresh instances.
		userDaoConfig.getIdentityScope().clear();
		contactSourceDaoConfig.getIdentityScope().clear();
		deviceDaoConfig.getIdentityScope().clear();
		achievementDaoConfig.getIdentityScope().clear();
		userApplicationDaoConfig.getIdentityScope().clear();
		leaderboardDaoConfig.getIdentityScope().clear();
		leaderboardViewDaoConfig.getIdentityScope().clear();
		scoreDaoConfig.getIdentityScope().clear();
		activityDaoConfig.getIdentityScope().clear();
		addressFromDaoConfig.getIdentityScope().clear();
		addressToDaoConfig.getIdentityScope().clear();
		applicationDaoConfig.getIdentityScope().clear();
		resourcesDaoConfig.getIdentityScope().clear();
		giftDaoConfig.getIdentityScope().clear();
		giftRequestDaoConfig.getIdentityScope().clear();
		giftTypeDaoConfig.getIdentityScope().clear();
		pendingActionDaoConfig.getIdentityScope().clear();
		appDataKeyDaoConfig.getIdentityScope().clear();
	}

	/**
	 * Each getter returns the single DAO built in the constructor, so all callers of one session
	 * share its identity scope.
	 */
	public UserDao getUserDao() {
		return userDao;
	}

	public ContactSourceDao getContactSourceDao() {
		return contactSourceDao;
	}

	public DeviceDao getDeviceDao() {
		return deviceDao;
	}

	public AchievementDao getAchievementDao() {
		return achievementDao;
	}

	public UserApplicationDao getUserApplicationDao() {
		return userApplicationDao;
	}

	public LeaderboardDao getLeaderboardDao() {
		return leaderboardDao;
	}

	public LeaderboardViewDao getLeaderboardViewDao() {
		return leaderboardViewDao;
	}

	public ScoreDao getScoreDao() {
		return scoreDao;
	}

	public ActivityDao getActivityDao() {
		return activityDao;
	}

	public AddressFromDao getAddressFromDao() {
		return addressFromDao;
	}

	public AddressToDao getAddressToDao() {
		return addressToDao;
	}

	/**
	 * Application.__setDaoSession calls this getter to obtain the DAO behind its delete, update
	 * and refresh shortcuts.
	 */
	public ApplicationDao getApplicationDao() {
		return applicationDao;
	}

	/**
	 * Application.getResources loads its related row through this DAO.
	 */
	public ResourcesDao getResourcesDao() {
		return resourcesDao;
	}

	public GiftDao getGiftDao() {
		return giftDao;
	}

	public GiftRequestDao getGiftRequestDao() {
		return giftRequestDao;
	}

	public GiftTypeDao getGiftTypeDao() {
		return giftTypeDao;
	}

	public PendingActionDao getPendingActionDao() {
		return pendingActionDao;
	}

	/**
	 * Last of the eighteen DAOs; a new entity type needs a config, a DAO field, construction,
	 * registration, a clear call and a getter here, each in its matching step.
	 */
	public AppDataKeyDao getAppDataKeyDao() {
		return appDataKeyDao;
	}

}
