package co.midalor.sdk.internal.net.action.v2.pojo;

import java.io.Serializable;

/**
 * The server's success envelope, {"data": ...}. Subclasses bind D to the type of their payload;
 * used as is, the payload stays a plain JSON tree (maps, lists and scalars). AbsServer accepts a
 * reply only when data is not null.
 *
 * @param <D>
 *            Type of the "data" payload.
 */
public class BaseResponseEntity<D> implements Serializable {

	private static final long serialVersionUID = 7421530127405916204L;

	private D data;

	public BaseResponseEntity() {
	}

	public D getData() {
		return data;
	}

	public void setData(D data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [data=" + data + "]";
	}
}
