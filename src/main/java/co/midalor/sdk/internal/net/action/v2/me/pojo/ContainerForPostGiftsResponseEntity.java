/*
 * Gift response with a list of users and a total count. Jackson binds it to JSON and omits null
 * users on output. The stream form writes it by hand as an object followed by an int.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.dao.User;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ContainerForPostGiftsResponseEntity implements Externalizable {

	private List<User> mUsers;
	private int mTotalCount;

	public List<User> getUsers() {
		return mUsers;
	}

	public void setUsers(List<User> users) {
		mUsers = users;
	}

	/**
	 * The JSON key total_users maps to this count in both directions.
	 */
	@JsonProperty("total_users")
	public int getTotalCount() {
		return mTotalCount;
	}

	@JsonProperty("total_users")
	public void setTotalCount(int totalCount) {
		mTotalCount = totalCount;
	}

	@SuppressWarnings("unchecked")
	@Override public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		mUsers = (List<User>) in.readObject();
		mTotalCount = in.readInt();
	}

	@Override public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(mUsers);
		out.writeInt(mTotalCount);
	}
}
