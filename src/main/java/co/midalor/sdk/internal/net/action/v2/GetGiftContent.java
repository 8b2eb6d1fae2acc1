package co.midalor.sdk.internal.net.action.v2;

import co.midalor.sdk.internal.net.action.v2.pojo.GetGiftContentResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * GET me/gift/content?ref=&source=: the gift key attached to an external request id. It is sent
 * without the controller's path segment, so the path names its own.
 */
public class GetGiftContent extends AbsNetworkAction<EmptyRequestEntity> {

	private static final String PATH = "me/gift/content";

	private String mSource;
	private String mExternalId;

	public GetGiftContent() {
		super(PATH, ActionMethod.GET, GetGiftContentResponseEntity.class);
	}

	public GetGiftContent(final String source, final String externalId) {
		this();
		this.mSource = source;
		this.mExternalId = externalId;
	}

	public String getSource() {
		return this.mSource;
	}

	public String getExternalId() {
		return this.mExternalId;
	}

	@Override
	public void readExternal(final ObjectInput in) throws IOException,
			ClassNotFoundException {
		super.readExternal(in);
		this.mSource = (String) in.readObject();
		this.mExternalId = (String) in.readObject();
	}

	@Override
	public void writeExternal(final ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeObject(this.mSource);
		out.writeObject(this.mExternalId);
	}
}
