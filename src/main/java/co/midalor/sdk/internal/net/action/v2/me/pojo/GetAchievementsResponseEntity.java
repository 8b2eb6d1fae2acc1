/*
 * Its data is a bare achievement list rather than a container object.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.dao.Achievement;
import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

import java.util.List;

/**
 * {"data": [achievement, ...]}
 */
public class GetAchievementsResponseEntity extends BaseResponseEntity<List<Achievement>> {

    private static final long serialVersionUID = -307900425488604956L;
}
