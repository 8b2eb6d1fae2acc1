/*
 * Binds the data payload of the response envelope to a list of GiftRequest objects, one per gift
 * request in the reply.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.dao.GiftRequest;
import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

import java.util.List;

/**
 * {"data": [gift request, ...]}
 */
public class GetGiftRequestsResponseEntity extends BaseResponseEntity<List<GiftRequest>> {

    /**
     * Changing this value makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -3701148420505184223L;
}
