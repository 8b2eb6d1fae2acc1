/*
 * Keeps the SDK's process-wide singleton that wires the other parts together. init must run first.
 * It builds the session mediator and database session, loads manifest and then JSON settings,
 * verifies permissions and required settings, normalizes the server URL, registers the server and
 * API controllers, and creates or refreshes helper objects. Feature managers and the scheduler are
 * created lazily on first access and all share the mediator. onStart and onStop act only while the
 * static initialized flag is true. The flag is set through setIsInitializedInternal and cleared by
 * destroy, which also closes the database and drops the instance.
 */
package co.midalor.sdk.internal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveRootViewSource;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.internal.cache.RaveCachePolicy;
import co.midalor.sdk.internal.config.JsonSettingsLoader;
import co.midalor.sdk.internal.config.ManifestSettingsLoader;
import co.midalor.sdk.internal.dao.DaoMaster;
import co.midalor.sdk.internal.db.DbOpenHelper;
import co.midalor.sdk.internal.net.GGServiceManager;
import co.midalor.sdk.internal.net.RaveServerGateway;
import co.midalor.sdk.internal.net.ServerType;
import co.midalor.sdk.internal.net.action.v2.CommonApiController;
import co.midalor.sdk.internal.net.action.v2.applications.ApplicationApiController;
import co.midalor.sdk.internal.net.action.v2.me.MeApiController;
import co.midalor.sdk.internal.net.action.v2.users.UserApiController;
import co.midalor.sdk.internal.net.controllers.AbsApiController;
import co.midalor.sdk.internal.net.controllers.ManagersController;
import co.midalor.sdk.internal.net.servers.rave.RaveServer;
import co.midalor.sdk.internal.scheduler.RaveScheduler;
import co.midalor.sdk.ui.RaveSceneClient;
import co.midalor.sdk.ui.RaveSceneViewManager;
import co.midalor.util.logger.RaveLog;

import de.greenrobot.dao.AbstractDao;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

/**
 * This class is used to have an overall control of the Rave SDK.
 */
public class RaveSystemManager {

    /**
     * Lock for creating the singleton.
     */
    private static final Object mLock = new Object();
    private static final String TAG = RaveSystemManager.class.getSimpleName();
    /**
     * Name of the SQLite database that backs the DAO session.
     */
    private static final String DB_NAME = "rave-core-db";

    /**
     * Checked on every API level; if any of these is missing, the check fails.
     */
    private static final String requiredAutoGrantPermissions[] = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE
    };

    /**
     * A missing entry is always logged, but it fails the check only on API 22 (LOLLIPOP_MR1) and
     * lower.
     */
    private static final String requiredOldAPIPermissions[] = {
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * destroy sets this to null, so the next getInstance builds a fresh, uninitialized object.
     */
    private static volatile RaveSystemManager mInstance;

    
    private RaveScheduler scheduler;
    private RaveMeManager mMeManager;
    private RaveUserManager mUserManager;
    private RaveCommonManager mCommonManager;
    private RaveApplicationManager mApplicationManager;
    private RaveServerGateway serverGateway;
    private RaveSceneClient sceneClient;
    private RaveSessionMediator mMediator;
    private ManagersController mManagerController;
    private RaveDeviceIDManager deviceIdManager;
    private RaveCachePolicy cachePolicy;
    private RaveSceneViewManager sceneViewManager;
    private Activity mCurrentActivity;
    private RaveConfigManager mConfigManager;
    private RaveRootViewSource rootViewSource;


    private RaveSystemManager() {
    }

    /**
     * Read by onStart and onStop; reset to false by destroy.
     */
    private static boolean isInitializedInternal = false;

    /**
     * Creation happens under the lock, so concurrent first calls share one instance. The inner
     * block locks the same monitor again, which Java allows, and it adds nothing.
     */
    public static RaveSystemManager getInstance() {
        synchronized (mLock) {
            if (mInstance == null) {
                synchronized (mLock) {
                    mInstance = new RaveSystemManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Each call makes a new helper. The writable database becomes the DAO session's database,
     * which destroy later closes.
     */
    private SQLiteDatabase getSQLiteDatabase(Context context) {
        SQLiteOpenHelper helper = new DbOpenHelper(context, DB_NAME, null);
        return helper.getWritableDatabase();
    }

    public void init(Context context, InputStream configStream) throws Exception {

        RaveLog.i(TAG, "Rave Social SDK 3.4.3 initializing on " + Build.MODEL + " API " + Build.VERSION.SDK_INT);

        mMediator = new RaveSessionMediator();
        mMediator.setContext(context);

        // The DAO session is placed on the mediator before anything built later can read it.
        DaoMaster master = new DaoMaster(getSQLiteDatabase(context));
        mMediator.setDaoSession(master.newSession());

        // Load the manifest settings before the JSON settings
        ManifestSettingsLoader manifestLoader = new ManifestSettingsLoader(context);
        manifestLoader.loadSettings();

        JsonSettingsLoader jsonLoader = new JsonSettingsLoader(context, configStream);
        jsonLoader.loadSettings();

        // Runs after both setting loaders, so SkipPermissionChecks may come from either source.
        if (!checkPermissions(context)) {
            // Aborts init before any server or controller objects are created.
            throw RaveException.exception("Required permissions not set in Android manifest.  Please check log for more info.");
        }

        RaveSettings.checkRequiredSettings();

        String serverURL = RaveSettings.get(RaveSettings.General.ServerURL);
        // Only one trailing slash is removed. The trimmed value is written back so later readers
        // of the setting see it too; for example "host/" becomes "host".
        if (serverURL.endsWith("/")) {
            // If the URL ends with "/", remove it
            serverURL = serverURL.substring(0, serverURL.length() - 1);
            RaveSettings.set(RaveSettings.General.ServerURL, serverURL);
        }

        // The controller is built from the application context rather than the context passed to
        // init.
        mManagerController = new ManagersController(context.getApplicationContext());
        mMediator.setManagersController(mManagerController);
        GGServiceManager manager = mManagerController.getServiceManager();
        // Registers the Rave server under ServerType.RAVE on the controller's service manager.
        manager.registerServerByType(ServerType.RAVE, new RaveServer(context));

        // controllerRegistry does nothing when mManagerController is null, so these calls must
        // come after the controller is assigned above.
        controllerRegistry(MeApiController.class);
        controllerRegistry(UserApiController.class);
        controllerRegistry(CommonApiController.class);
        controllerRegistry(ApplicationApiController.class);

        serverGateway = new RaveServerGateway(context);

        // Clearing the cached managers and scheduler makes the lazy getters rebuild them against
        // the mediator just created. Without this, managers from an earlier init would keep the
        // old mediator.
        mMeManager = null;
        mUserManager = null;
        mCommonManager = null;
        mApplicationManager = null;
        scheduler = null;

        // The device ID, config, scene view and cache policy objects survive a repeated init on
        // the same instance. Only the device ID manager receives the new context, and its init
        // runs only when it is first created.
        if (deviceIdManager == null) {
            deviceIdManager = new RaveDeviceIDManager(context);
            deviceIdManager.init();
        } else {
            deviceIdManager.setContext(context);
        }

        if (mConfigManager == null) {
            mConfigManager = new RaveConfigManager(context, mMediator);
        }

        if (sceneViewManager == null) {
            sceneViewManager = new RaveSceneViewManager(context);
        }

        if (cachePolicy == null) {
            cachePolicy = new RaveCachePolicy(context);
        }

        // Runs on every init, even when an existing policy was kept.
        cachePolicy.onRaveInit();

        // Recreated on each init; onStart and onStop use it, so they rely on the initialized flag
        // to avoid running before init.
        sceneClient = new RaveSceneClient(context);
    }
    
    /**
     * Before init the mediator is null, so this throws NullPointerException.
     */
    public Context getApplicationContext() {
        return getMediator().getContext();
    }

    @SuppressWarnings("unchecked")
    public void clearEnityCache(Class<?> clazz) {
        AbstractDao<?, ?> dao = mMediator.getDaoSession().getDao(clazz);
        if(dao != null){
            dao.deleteAll();
        }
    }

    public void setCurrentActivity(Activity activity)
    {
        mCurrentActivity = activity;
    }

    public Activity getCurrentActivity()
    {
        return mCurrentActivity;
    }

    
    /**
     * The first call builds the manager with the current mediator. Later calls return that same
     * object until init clears it.
     */
    public RaveApplicationManager getApplicationManager(){
        if(mApplicationManager == null){
            mApplicationManager = new RaveApplicationManager(mMediator);
        }
        return mApplicationManager;
    }
    
    public RaveCommonManager getCommonManager(){
        if(mCommonManager == null){
            mCommonManager = new RaveCommonManager(mMediator);
        }
        return mCommonManager;
    }
    
    public RaveMeManager getMeManager(){
        if(mMeManager == null){
            mMeManager = new RaveMeManager(mMediator);
        }
        return mMeManager;
    }

    public RaveScheduler getScheduler() {

        if (scheduler == null) {
            scheduler = new RaveScheduler();
        }
        return scheduler;

    }

    /**
     * Returns null before init has created the controller.
     */
    public <T> T getRegisteredController(Class<T> controllerClass) {
        return mManagerController == null ? null : mManagerController.getController(controllerClass);
    }
    
    public RaveUserManager getUsersManager(){
        if(mUserManager == null){
            mUserManager = new RaveUserManager(mMediator);
        }
        return mUserManager;
    }

    @SuppressWarnings("unchecked")

    protected void controllerRegistry(Class<? extends AbsApiController<?>> response) throws IllegalArgumentException,
            NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException, Exception {
        if (mManagerController != null) {
            mManagerController.addToRegistry(response);
        }
    }


    /**
     * Returns true at once when SkipPermissionChecks is set. Otherwise it checks every listed
     * permission rather than stopping at the first failure, so each missing one gets logged.
     * Example: on API 23 a missing READ_CONTACTS is only logged and the result stays true, while
     * on API 22 it makes the result false.
     */
    private static boolean checkPermissions(Context ctx) {
        if (!RaveSettings.getAsBoolean(RaveSettings.Android.SkipPermissionChecks)) {
            String packageName = ctx.getPackageName();
            PackageManager pkgMan = (PackageManager)ctx.getPackageManager();
            boolean retValue = true;

            for (String permission: requiredAutoGrantPermissions) {
                if (pkgMan.checkPermission(permission, packageName) != PackageManager.PERMISSION_GRANTED) {
                    RaveLog.e(TAG, "Required permission: '"+permission+"' not granted. Please add this to AndroidManifest.xml");
                    retValue = false;
                }
            }

            for (String permission: requiredOldAPIPermissions) {
                if (pkgMan.checkPermission(permission, packageName) != PackageManager.PERMISSION_GRANTED) {
                    RaveLog.e(TAG, "Required permission: '"+permission+"' not granted. Please add this to AndroidManifest.xml");
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        retValue = false;
                    }
                }
            }

            return retValue;
        }
        return true;
    }

    public RaveServerGateway getServerGateway() {
        return serverGateway;
    }

    public RaveSessionMediator getMediator() {
        return mMediator;
    }
    
    public RaveConfigManager getConfigManager() {
        return mConfigManager;
    }

    public RaveSceneViewManager getSceneViewManager() {
        // This fallback uses the mediator's context, so the mediator must already exist.
        if (sceneViewManager == null) {
            sceneViewManager = new RaveSceneViewManager(mMediator.getContext());
        }
        return sceneViewManager;
    }

    public RaveDeviceIDManager getDeviceIdManager() {
        // Unlike the path in init, the manager created here does not have init called on it.
        if (deviceIdManager == null) {
            deviceIdManager = new RaveDeviceIDManager(mMediator.getContext());
        }
        return deviceIdManager;
    }

    public RaveCachePolicy getCachePolicy() {
        // Null until the first init.
        return cachePolicy;
    }

    /**
     * Does nothing until the initialized flag is set. It then records the activity, starts the
     * scene view manager, runs any due scheduled tasks and starts the scene client.
     */
    public void onStart(Activity activity) {
        if(isInitializedInternal()) {
            MidaLor.getManager().setCurrentActivity(activity);
            getSceneViewManager().onStart(activity);
            getScheduler().checkTasksAndExecute();
            sceneClient.start();
        }
    }

    public void onStop(Activity activity) {
        Activity currentActivity = getCurrentActivity();

        // Stops only when the stopping activity is the one returned by getCurrentActivity, or when
        // either is null. A stop from any other activity leaves the scene client running.
        if (isInitializedInternal() && (activity == null || currentActivity == null || activity == currentActivity)) {
            sceneClient.stop();
            getSceneViewManager().onStop();
        }
    }
    
    public void setRootViewSource(RaveRootViewSource rootViewSource) {
        this.rootViewSource = rootViewSource;
    }
    
    public RaveRootViewSource getRootViewSource() {
        return rootViewSource;
    }

    /**
     * A failed close is logged and swallowed, so the instance and flag are still reset. Afterwards
     * getInstance creates a new object that needs init again.
     */
    public void destroy() {
        if (mMediator != null) {
            try {
                mMediator.getDaoSession().getDatabase().close();
            } catch (Throwable t) {
                RaveLog.e(TAG, t.getMessage(), t);
            }
        }
        mInstance = null;
        isInitializedInternal = false;
    }
    
    public static void setIsInitializedInternal(boolean isInitialized) {
        isInitializedInternal = isInitialized;
    }

    public static boolean isInitializedInternal() {
        return isInitializedInternal;
    }
    
    
    
}
