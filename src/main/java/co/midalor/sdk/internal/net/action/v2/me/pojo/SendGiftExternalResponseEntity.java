/*
 * Binds the data payload to ContainerForSendExternalGiftResponseEntity, which holds the lists of
 * external user ids in the reply.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

/**
 * {"data": {"facebook_uids": [...], "gplus_uids": [...]}}
 */
public class SendGiftExternalResponseEntity extends BaseResponseEntity<ContainerForSendExternalGiftResponseEntity> {

    private static final long serialVersionUID = 2852614013574494544L;
}
