/*
 * Response of GetGiftTypes: the base entity's data holds a list of GiftType objects.
 */
package co.midalor.sdk.internal.net.action.v2.applications.pojo;

import co.midalor.sdk.internal.dao.GiftType;
import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

import java.util.List;

/**
 * {"data": [{"uuid", "key", "name", "can_gift", "can_request", "created_at"}, ...]}
 */
public class GetGiftTypesResponseEntity extends BaseResponseEntity<List<GiftType>> {

    /**
     * A fixed value keeps serialized instances readable after unrelated changes to the class.
     */
    private static final long serialVersionUID = 6338006062512419584L;
}
