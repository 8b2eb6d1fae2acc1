/*
 * Holds the contact list, total count and popular/recent lists of a third-party contacts response.
 * Jackson maps it to JSON and leaves out null values. The hand-written stream methods write users,
 * count and lists in that fixed order.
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
public class ContainerForGetContactsThirdPartyResponseEntity implements Externalizable {

    private List<Contact> mUsers;
    private int mTotalCount;
    private ContactLists mLists;

    public List<Contact> getUsers() {
        return mUsers;
    }

    public void setUsers(List<Contact> users) {
        mUsers = users;
    }

    @JsonProperty("total_users")
    public int getTotalCount() {
        return mTotalCount;
    }

    @JsonProperty("total_users")
    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
    }

    /**
     * Shares the count field with total_users, so JSON output repeats one number under two keys.
     * On input, the key that arrives last wins.
     */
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
	@Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        mUsers = (List<Contact>) in.readObject();
        mTotalCount = in.readInt();
        mLists = (ContactLists) in.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(mUsers);
        out.writeInt(mTotalCount);
        out.writeObject(mLists);
    }
}
