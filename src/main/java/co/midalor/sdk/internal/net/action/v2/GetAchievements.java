/*
 * Builds a GET action whose path is the application uuid followed by /achievements. The uuid is
 * given through setAppUuid after construction and is carried through writeExternal and
 * readExternal.
 */
package co.midalor.sdk.internal.net.action.v2;

import co.midalor.sdk.internal.net.action.v2.me.pojo.GetAchievementsResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * GET applications/{appUuid}/achievements: the achievements of an application, without any user's
 * progress.
 */
public class GetAchievements extends AbsNetworkAction<EmptyRequestEntity> {

	private static final String PATH = "%s/achievements";

	private String mAppUuid;

	public GetAchievements() {
		// The empty base path is never used as such, because getPath builds the path from the uuid
		// on every call.
		super("", ActionMethod.GET, GetAchievementsResponseEntity.class);
	}

	public void setAppUuid(final String appUuid) {
		this.mAppUuid = appUuid;
	}

	public String getAppUuid() {
		return this.mAppUuid;
	}

	@Override
	public String getPath() {
		// With uuid "abc" this returns "abc/achievements"; if the uuid was never set, the path
		// holds the text "null".
		return String.format(PATH, this.mAppUuid);
	}

	@Override
	public void readExternal(final ObjectInput in) throws IOException,
			ClassNotFoundException {
		super.readExternal(in);
		this.mAppUuid = (String) in.readObject();
	}

	@Override
	public void writeExternal(final ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeObject(this.mAppUuid);
	}
}
