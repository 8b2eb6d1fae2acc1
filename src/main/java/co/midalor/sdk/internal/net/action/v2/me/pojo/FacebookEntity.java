/*
 * Holds connection state for a Facebook account: a user id, a token, validity and connection
 * flags, two timestamps and a GA version. Jackson maps it to JSON with snake_case keys and drops
 * null values. readExternal and writeExternal store the same seven values in a fixed stream order.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class FacebookEntity implements Externalizable {

	@SuppressWarnings("unused")
	private static final String TAG = FacebookEntity.class.getSimpleName();

	private Date mRefreshedAt;
	private Date mReceivedAt;
	private String mFbUserId;
	private boolean mInvalid;
	private String mToken;
	private boolean mConnected;

	/**
	 * Stays null until set, and the getter supplies a default in that case.
	 */
	private String mGAVersion;

	@JsonProperty("refreshed_at")
	public Date getRefreshedAt() {
		return mRefreshedAt;
	}

	@JsonProperty("refreshed_at")
	public void setRefreshedAt(Date refreshedAt) {
		mRefreshedAt = refreshedAt;
	}

	public Date getReceivedAt() {
		return mReceivedAt;
	}

	@JsonProperty("received_at")
	public void setReceivedAt(Date receivedAt) {
		mReceivedAt = receivedAt;
	}

	@JsonProperty("fb_userid")
	public String getFbUserId() {
		return mFbUserId;
	}

	@JsonProperty("fb_userid")
	public void setFbUserId(String fbUserId) {
		mFbUserId = fbUserId;
	}

	/**
	 * The flag is a primitive boolean, so invalid, like connected, always appears in JSON and is
	 * false by default.
	 */
	@JsonProperty("invalid")
	public boolean isInvalid() {
		return mInvalid;
	}

	@JsonProperty("invalid")
	public void setInvalid(boolean invalid) {
		mInvalid = invalid;
	}

	/**
	 * Has no annotation, so Jackson names this property token.
	 */
	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token;
	}

	@JsonProperty("ga_version")
	public String getGAVersion() {
		// A null version reads as 2.0, so JSON output always carries ga_version even under
		// NON_NULL. writeExternal still stores the raw null, and the default applies again after
		// reading.
		if(null == mGAVersion) {
			return "2.0";
		}
		return mGAVersion;
	}

	@JsonProperty("ga_version")
	public void setGAVersion(String gAVersion) {
		mGAVersion = gAVersion;
	}

	@JsonProperty("connected")
	public boolean isConnected() {
		return mConnected;
	}

	@JsonProperty("connected")
	public void setConnected(boolean connected) {
		mConnected = connected;
	}

	/**
	 * Seven values in a fixed order: id, invalid, received, refreshed, token, connected, GA version.
	 * writeExternal must write the same sequence.
	 */
	@Override public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		mFbUserId = (String) in.readObject();
		mInvalid = in.readBoolean();
		mReceivedAt = (Date) in.readObject();
		mRefreshedAt = (Date) in.readObject();
		mToken = (String) in.readObject();
		mConnected = in.readBoolean();
		mGAVersion = (String) in.readObject();
	}

	/**
	 * Uses the same order as readExternal. Each value written with writeBoolean must be read with
	 * readBoolean at the same position.
	 */
	@Override public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(mFbUserId);
		out.writeBoolean(mInvalid);
		out.writeObject(mReceivedAt);
		out.writeObject(mRefreshedAt);
		out.writeObject(mToken);
		out.writeBoolean(mConnected);
		out.writeObject(mGAVersion);
	}
}
