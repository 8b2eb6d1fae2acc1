/*
 * Holds the shared pieces the SDK's managers need: the context, the DAO session, the managers
 * controller and the application configuration. Its owner sets each piece, and the managers read
 * them back through the getters.
 */
package co.midalor.sdk.internal;

import android.content.Context;

import co.midalor.sdk.internal.dao.DaoSession;
import co.midalor.sdk.internal.net.controllers.ManagersController;

public class RaveSessionMediator {

    private static final String TAG = RaveSessionMediator.class.getSimpleName();

    private ManagersController mManagerController;
    private DaoSession mDaoSession;
    private Context mContext;
    private RaveApplicationConfiguration mAppConfig;

    public ManagersController getManagerController() {
        return mManagerController;
    }

    public void setManagersController(ManagersController mManagerController) {
        this.mManagerController = mManagerController;
    }

    /**
     * Looks up a registered API controller by class through the ManagersController, and returns
     * null instead of throwing while no controller has been set.
     */
    public <T> T getApiController(Class<T> apiController){
        if(mManagerController != null){
            return mManagerController.getController(apiController);
        }
        return null;
    }

    public Context getContext() {
        return mContext;
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setDaoSession(DaoSession mDaoSession) {
        this.mDaoSession = mDaoSession;
    }

    public void setApplicationConfig(RaveApplicationConfiguration appConf) {
        mAppConfig = appConf;
    }

    public RaveApplicationConfiguration getApplicationConfig() {
        return mAppConfig;
    }

}
