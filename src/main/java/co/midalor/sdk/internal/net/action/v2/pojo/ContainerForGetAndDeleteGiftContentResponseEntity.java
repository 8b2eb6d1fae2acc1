package co.midalor.sdk.internal.net.action.v2.pojo;

import java.io.Serializable;

/**
 * Payload of the gift content fetch and delete calls: the key of the gift type attached to an
 * external request id.
 */
public class ContainerForGetAndDeleteGiftContentResponseEntity implements Serializable {

	private static final long serialVersionUID = 2970263744906342281L;

	public String gift_key;

	@Override
	public String toString() {
		return "ContainerForGetAndDeleteGiftContentResponseEntity [gift_key=" + gift_key + "]";
	}
}
