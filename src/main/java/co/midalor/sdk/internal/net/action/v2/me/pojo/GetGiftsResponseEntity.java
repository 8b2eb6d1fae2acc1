/*
 * Binds the data payload of the envelope to a list of Gift objects, one per gift returned.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.dao.Gift;
import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

import java.util.List;

/**
 * {"data": [gift, ...]}
 */
public class GetGiftsResponseEntity extends BaseResponseEntity<List<Gift>> {

    private static final long serialVersionUID = -998058921170743688L;
}
