/*
 * Request body that lists contacts by username, email or UUID, plus a source string. Jackson takes
 * the keys from the getter names and omits any list left null, so a caller sets only the lists it
 * has.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PostContactsRequestEntity implements Serializable {

	private List<String> mUsernames;
	private List<String> mEmails;
	private List<String> mUUIDS;
    private String source;

	public List<String> getUsernames() {
		return mUsernames;
	}

	public void setUsernames(List<String> userNames) {
		mUsernames = userNames;
	}

	public List<String> getEmails() {
		return mEmails;
	}

	public void setEmails(List<String> mEmail) {
		this.mEmails = mEmail;
	}

	public List<String> getUUIDS() {
		return mUUIDS;
	}

	public void setUUIDS(List<String> mUUIDS) {
		this.mUUIDS = mUUIDS;
	}

    public String getSource() {
        return source;
    }

    public void setSource(String sources) {
        source = sources;
    }
}
