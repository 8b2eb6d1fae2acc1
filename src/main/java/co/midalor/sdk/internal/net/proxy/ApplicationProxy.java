package co.midalor.sdk.internal.net.proxy;

import co.midalor.sdk.internal.dao.Application;
import co.midalor.sdk.internal.dao.Resources;

/**
 * JSON form of an application (RaveJsonMixInRegistry maps its names). The entity's to-one
 * resources getter needs a DAO session, which objects read from JSON do not have, so here the
 * resources are kept in a plain field until the cache stores them.
 */
public class ApplicationProxy extends Application {

    private static final long serialVersionUID = -6425474893813009131L;

    private Resources proxyResources;

    public ApplicationProxy() {
        super();
    }

    @Override
    public Resources getResources() {
        return proxyResources;
    }

    @Override
    public void setResources(Resources resources) {
        this.proxyResources = resources;
    }
}
