/*
 * Binds the data payload to the container of succeeded uuids and failed entries that
 * RequestGiftResponseEntity also uses.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

/**
 * {"data": {"succeeded": [uuid, ...], "failed": [{"uuid": ..., "msg": ...}, ...]}}
 */
public class SendGiftResponseEntity extends BaseResponseEntity<ContainerForSendOrRequestGiftResponseEntity> {

    private static final long serialVersionUID = -4356053577389505433L;
}
