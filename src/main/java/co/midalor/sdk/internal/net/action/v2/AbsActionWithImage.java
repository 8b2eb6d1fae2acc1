package co.midalor.sdk.internal.net.action.v2;

import co.midalor.sdk.internal.net.action.v2.pojo.ErrorEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * An action that uploads a local image file. RaveServer sends it as a multipart body: the file
 * under "picture", plus one string part per top-level key of the request entity.
 *
 * @param <E>
 *            Entity of the string parts.
 */
public abstract class AbsActionWithImage<E> extends AbsNetworkAction<E> implements ITimeoutProvider {

	/**
	 * Uploads may take longer than plain JSON calls; this is the upper end of the
	 * RaveNetworkTimeout range.
	 */
	private static final int UPLOAD_TIMEOUT = 60 * 1000;

	private String mImageUrl;

	public AbsActionWithImage() {
		super();
	}

	public AbsActionWithImage(final String pPath, final ActionMethod pMethod,
			final Class<?> returnClass, final String imageUrl) {
		this(pPath, pMethod, returnClass, ErrorEntity.class, imageUrl);
	}

	public AbsActionWithImage(final String pPath, final ActionMethod pMethod,
			final Class<?> returnClass, final Class<?> errorClass, final String imageUrl) {
		super(pPath, pMethod, returnClass, errorClass, ContentType.IMAGE);
		this.mImageUrl = imageUrl;
	}

	/**
	 * @return the path of the local image file
	 */
	public String getImageUrl() {
		return this.mImageUrl;
	}

	@Override
	public Integer getTimeout() {
		return UPLOAD_TIMEOUT;
	}

	@Override
	public void readExternal(final ObjectInput in) throws IOException,
			ClassNotFoundException {
		super.readExternal(in);
		this.mImageUrl = (String) in.readObject();
	}

	@Override
	public void writeExternal(final ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeObject(this.mImageUrl);
	}
}
