package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.dao.Application;
import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;
import co.midalor.sdk.internal.net.proxy.ApplicationProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * {"data": [application, ...]}; each application is read as an ApplicationProxy so that its
 * resources stay with it.
 */
public class GetMeGameRecommendationsResponseEntity extends BaseResponseEntity<List<ApplicationProxy>> {

    private static final long serialVersionUID = -5862606716338870384L;

    /**
     * The same applications, typed for the cache.
     */
    public List<Application> getApplications() {
        List<ApplicationProxy> data = getData();
        return data == null ? new ArrayList<Application>() : new ArrayList<Application>(data);
    }
}
