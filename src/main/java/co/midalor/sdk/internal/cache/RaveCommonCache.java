package co.midalor.sdk.internal.cache;

import co.midalor.sdk.internal.RaveSessionMediator;
import co.midalor.sdk.internal.dao.Application;
import co.midalor.sdk.internal.dao.ApplicationDao;
import co.midalor.sdk.internal.dao.Resources;
import co.midalor.sdk.internal.dao.ResourcesDao;

import java.util.List;

/**
 * Local cache of data fetched while no user is logged in: the recommended applications. It uses
 * the same tables as the application part of RaveMeCache.
 */
public class RaveCommonCache {

    private static final String TAG = "RaveCommonCache";

    private RaveSessionMediator mMediator;

    public RaveCommonCache(RaveSessionMediator mediator) {
        mMediator = mediator;
    }

    private ApplicationDao getApplicationDao() {
        return mMediator.getDaoSession().getApplicationDao();
    }

    /**
     * The argument order is offset then limit, as in RaveMeCache.loadApps.
     */
    public List<Application> loadApps(int offset, int limit) {
        return getApplicationDao().queryBuilder().offset(offset).limit(limit).list();
    }

    public void saveApps(List<Application> apps) {
        ResourcesDao resDao = mMediator.getDaoSession().getResourcesDao();
        ApplicationDao appDao = getApplicationDao();
        for (Application app : apps) {
            // Resources are written first so the row id returned by insertOrReplace can be stored
            // as the app's resId.
            Resources res = app.getResources();
            long id = resDao.insertOrReplace(res);
            app.setResId(id);
            appDao.insertOrReplace(app);
        }
    }
}
