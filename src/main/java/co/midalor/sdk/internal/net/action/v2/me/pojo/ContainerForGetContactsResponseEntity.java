/*
 * Carries a contacts response made of a contact list, a total count and the popular/recent lists.
 * Jackson binds it to JSON, and a hand-written Externalizable form writes it to Java object
 * streams. Null users or lists are left out of JSON output, but the int count always appears.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ContainerForGetContactsResponseEntity implements Externalizable {

    private List<Contact> mUsers;
    private int mTotalCount;
    private ContactLists mLists;

    public List<Contact> getUsers() {
        return mUsers;
    }

    public void setUsers(List<Contact> users) {
        mUsers = users;
    }

    /**
     * Both total_users and count read and write this one field. When parsing, whichever key comes
     * later in the JSON sets the value, and output carries both keys with the same number.
     */
    @JsonProperty("total_users")
    public int getTotalCount() {
        return mTotalCount;
    }

    @JsonProperty("total_users")
    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
    }

    @JsonProperty("count")
    public int getCount() {
        return mTotalCount;
    }

    @JsonProperty("count")
    public void setCount(int totalCount) {
        mTotalCount = totalCount;
    }

    public ContactLists getLists() {
        return mLists;
    }

    public void setLists(ContactLists lists) {
        mLists = lists;
    }

    @SuppressWarnings("unchecked")
    @Override public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        mUsers = (List<Contact>) in.readObject();
        mTotalCount = in.readInt();
        mLists = (ContactLists) in.readObject();
    }

    @Override public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(mUsers);
        out.writeInt(mTotalCount);
        out.writeObject(mLists);
    }
}
