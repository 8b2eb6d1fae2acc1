/*
 * Binds the data payload of the envelope to a single Achievement object taken from the reply.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.dao.Achievement;
import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

/**
 * {"data": achievement}
 */
public class GetNextAchievementResponseEntity extends BaseResponseEntity<Achievement> {

    private static final long serialVersionUID = 755407719146158405L;
}
