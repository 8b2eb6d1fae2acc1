/*
 * Defines a GET action whose reply is parsed as GetIdentitiesResponseEntity. The boolean
 * constructor picks the relative path, and the no-argument form uses an empty path.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.EmptyRequestEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetIdentitiesResponseEntity;

public class GetIdentities extends AbsNetworkAction<EmptyRequestEntity> {

    public GetIdentities(boolean forApplication) {
        this(createPath(forApplication));
    }

    /**
     * true gives "application/identities" and false gives "identities". It is static because it
     * runs inside the this(...) call, before the object exists.
     */
    private static String createPath(boolean forApplication) {
        return forApplication ? "application/identities" : "identities";
    }

    public GetIdentities() {
        super("", ActionMethod.GET, GetIdentitiesResponseEntity.class);
    }

    public GetIdentities(String path) {
        super(path, ActionMethod.GET, GetIdentitiesResponseEntity.class);
    }

}
