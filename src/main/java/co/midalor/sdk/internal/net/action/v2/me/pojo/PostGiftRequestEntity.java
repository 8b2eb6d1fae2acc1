/*
 * Gift request body with a uuid, a list of recipient users and free-form arguments. Null fields
 * are omitted from JSON.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeName;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonTypeName("gift")
public class PostGiftRequestEntity implements Serializable {
	
	private String mUuid;
	private List<String> mUsers;
	/**
	 * Typed as Object, so Jackson writes whatever value is set according to its runtime class. For
	 * example, a Map becomes a nested JSON object.
	 */
	private Object mArgs;
	
	public String getUuid() {
		return mUuid;
	}
	
	public void setUuid(String mUuid) {
		this.mUuid = mUuid;
	}
	
	public List<String> getUsers() {
		return mUsers;
	}
	
	public void setUsers(List<String> mUsers) {
		this.mUsers = mUsers;
	}
	
	public Object getArgs() {
		return mArgs;
	}
	
	public void setArgs(Object mArgs) {
		this.mArgs = mArgs;
	}

}
