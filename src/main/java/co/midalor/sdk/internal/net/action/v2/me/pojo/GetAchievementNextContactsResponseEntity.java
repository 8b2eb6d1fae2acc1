/*
 * Carries its data in ContainerForPostGiftsResponseEntity, not in a contacts container.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

/**
 * {"data": {"users": [user, ...], "total_users": n}}
 */
public class GetAchievementNextContactsResponseEntity extends BaseResponseEntity<ContainerForPostGiftsResponseEntity> {

    private static final long serialVersionUID = -4040636750541632332L;
}
