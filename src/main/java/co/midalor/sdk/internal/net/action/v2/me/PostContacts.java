/*
 * Posts contacts to a path that depends on the chosen source. A null source posts to the plain
 * "contacts" path. The source is stored outside the request body, so it is written and read again
 * next to the state handled by the parent class.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.IPendingAction;
import co.midalor.sdk.internal.net.action.v2.RequestEntityHolder;
import co.midalor.sdk.internal.net.action.v2.enums.ContactsSource;
import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * POST me/contacts, me/contacts/facebook or me/contacts/gplus (by source): adds contacts from the
 * posted usernames, emails or uuids, or lets the server sync the source's friends.
 */
public class PostContacts extends AbsNetworkAction<Serializable> implements IPendingAction {

    private static final String PATH = "contacts";

    /**
     * Null selects the bare PATH; it is set only by the two-argument constructor.
     */
    private ContactsSource mSource;

    public PostContacts() {
        // The path passed up is empty because getPath computes the real one from mSource each time
        // it is asked.
        super("", ActionMethod.POST, BaseResponseEntity.class);
    }

    public PostContacts(ContactsSource source, Serializable entity) {
        this();
        mSource = source;
        initEntity(new RequestEntityHolder<Serializable>(entity));
    }

    public ContactsSource getSource() {
        return mSource;
    }

    @Override
    public String getPath() {
        // Without a source this returns "contacts"; with one, the ContactsSource decides how the
        // source is joined onto "contacts".
        return mSource == null ? PATH : mSource.getPathWithSource(PATH);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        // Reads in the same order writeExternal writes: parent state first, then the source;
        // changing one order without the other breaks restoring.
        mSource = (ContactsSource) in.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(mSource);
    }
}
