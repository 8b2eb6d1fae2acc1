/*
 * Builds a DELETE action for one contact and formats the contact uuid into the path whenever
 * getPath runs. As an IPendingAction it may be kept while offline and sent later. The uuid, its
 * only state of its own, is written after the base state and read back in the same order.
 * MeApiController.deleteContact builds it.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.EmptyRequestEntity;
import co.midalor.sdk.internal.net.action.v2.IPendingAction;
import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * DELETE me/contacts/{uuid}: removes a contact.
 */
public class DeleteContact extends AbsNetworkAction<EmptyRequestEntity> implements IPendingAction {

    private static final String PATH = "contacts/%s";

    private String mContactUuid;

    public DeleteContact() {
        // The empty path is never sent as such, because getPath overrides it.
        super("", ActionMethod.DELETE, BaseResponseEntity.class);
    }

    public DeleteContact(String contactUuid) {
        this();
        mContactUuid = contactUuid;
    }

    public String getContactUuid() {
        return mContactUuid;
    }

    @Override
    public String getPath() {
        // For uuid "c7" the path is "contacts/c7"; an unset uuid gives "contacts/null".
        return String.format(PATH, mContactUuid);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        mContactUuid = (String) in.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(mContactUuid);
    }
}
