/*
 * Builds a DELETE action whose body entity carries a source and a reference. The same two values
 * are also kept in fields, so getters can read them back and serialization can store them. The
 * two-argument constructor first runs the no-argument one to set path, method and response type.
 * It then wraps a new request entity in a RequestEntityHolder, which hands that entity on
 * unchanged as the body.
 */
package co.midalor.sdk.internal.net.action.v2;

import co.midalor.sdk.internal.net.action.v2.pojo.DeleteGiftContentRequestEntity;
import co.midalor.sdk.internal.net.action.v2.pojo.DeleteGiftContentResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * DELETE me/gift/content with {"gift_content": {"source", "ref"}}: detaches the gift key from an
 * external request id. Sent without the controller's path segment, like GetGiftContent.
 */
public class DeleteGiftContent extends AbsNetworkAction<DeleteGiftContentRequestEntity> {

	private static final String PATH = "me/gift/content";

	private String mSource;
	private String mRef;

	public DeleteGiftContent() {
		super(PATH, ActionMethod.DELETE, DeleteGiftContentResponseEntity.class);
	}

	public DeleteGiftContent(final String source, final String ref) {
		// Must run first, so the base path and method are in place before the fields and entity
		// are set.
		this();
		this.mSource = source;
		this.mRef = ref;
		initEntity(new RequestEntityHolder<DeleteGiftContentRequestEntity>(
				new DeleteGiftContentRequestEntity(source, ref)));
	}

	public String getSource() {
		return this.mSource;
	}

	public String getRef() {
		return this.mRef;
	}

	@Override
	public void readExternal(final ObjectInput in) throws IOException,
			ClassNotFoundException {
		// The two strings are read after the base state and in the same order writeExternal writes
		// them.
		super.readExternal(in);
		this.mSource = (String) in.readObject();
		this.mRef = (String) in.readObject();
	}

	@Override
	public void writeExternal(final ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeObject(this.mSource);
		out.writeObject(this.mRef);
	}
}
