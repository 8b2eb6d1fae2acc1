/*
 * Builds a GET action for an application's gift types, taking its path from the stored uuid.
 * ApplicationApiController.getGiftsType creates it with that uuid and passes it to initAction.
 */
package co.midalor.sdk.internal.net.action.v2.applications;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.EmptyRequestEntity;
import co.midalor.sdk.internal.net.action.v2.applications.pojo.GetGiftTypesResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * GET applications/{appUuid}/gifttypes: the gift types of an application.
 */
public class GetGiftTypes extends AbsNetworkAction<EmptyRequestEntity> {

    private static final String PATH = "%s/gifttypes";

    private String mAppUuid;

    public GetGiftTypes() {
        // The empty path is replaced by getPath, so only method and response type matter here.
        super("", ActionMethod.GET, GetGiftTypesResponseEntity.class);
    }

    public GetGiftTypes(String appUuid) {
        this();
        mAppUuid = appUuid;
    }

    public String getAppUuid() {
        return mAppUuid;
    }

    @Override
    public String getPath() {
        // For uuid "abc" the result is "abc/gifttypes"; a null uuid gives "null/gifttypes".
        return String.format(PATH, mAppUuid);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // The uuid follows the base state, matching the order in which writeExternal writes it.
        super.readExternal(in);
        mAppUuid = (String) in.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(mAppUuid);
    }
}
