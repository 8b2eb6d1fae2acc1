/*
 * Builds a GET action for the user's contacts on one application and formats the app uuid into the
 * path each time getPath runs. MeApiController.getFriendsListForApplication creates it with that
 * uuid. The no-argument form leaves the uuid null until readExternal fills it.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.EmptyRequestEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetFriendsForApplicationResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * GET me/applications/{appUuid}/contacts: the user's contacts who use an application.
 */
public class GetFriendsForApplication extends AbsNetworkAction<EmptyRequestEntity> {

    private static final String PATH = "applications/%s/contacts";

    private String mAppUuid;

    public GetFriendsForApplication() {
        // Empty base path, replaced by getPath.
        super("", ActionMethod.GET, GetFriendsForApplicationResponseEntity.class);
    }

    public GetFriendsForApplication(String appUuid) {
        this();
        mAppUuid = appUuid;
    }

    public String getAppUuid() {
        return mAppUuid;
    }

    @Override
    public String getPath() {
        // For uuid "app1" this yields "applications/app1/contacts".
        return String.format(PATH, mAppUuid);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        // Read after the base state, matching the order of writeExternal.
        mAppUuid = (String) in.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(mAppUuid);
    }
}
