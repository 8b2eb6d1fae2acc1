/*
 * Shares its payload type, a single gift_key, with DeleteGiftContentResponseEntity.
 */
package co.midalor.sdk.internal.net.action.v2.pojo;

/**
 * {"data": {"gift_key": ...}}
 */
public class GetGiftContentResponseEntity extends
		BaseResponseEntity<ContainerForGetAndDeleteGiftContentResponseEntity> {

	private static final long serialVersionUID = -7001468318950727423L;
}
