/*
 * Binds the data payload to the shared container of succeeded uuids and failed entries, the same
 * type that SendGiftResponseEntity uses.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

/**
 * {"data": {"succeeded": [uuid, ...], "failed": [{"uuid": ..., "msg": ...}, ...]}}
 */
public class RequestGiftResponseEntity extends BaseResponseEntity<ContainerForSendOrRequestGiftResponseEntity> {

    private static final long serialVersionUID = -2529219154260949379L;
}
