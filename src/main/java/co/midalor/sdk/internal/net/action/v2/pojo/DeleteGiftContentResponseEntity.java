/*
 * Reuses the gift_key container that GetGiftContentResponseEntity also binds as its payload.
 */
package co.midalor.sdk.internal.net.action.v2.pojo;

/**
 * {"data": {"gift_key": ...}}
 */
public class DeleteGiftContentResponseEntity extends
		BaseResponseEntity<ContainerForGetAndDeleteGiftContentResponseEntity> {

	private static final long serialVersionUID = 1846380152291046627L;
}
