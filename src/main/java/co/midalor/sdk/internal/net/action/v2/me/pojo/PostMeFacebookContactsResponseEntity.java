package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

/**
 * {"data": {"users": [user, ...], "total_users": n}}: the users found for the posted Facebook
 * friends.
 */
public class PostMeFacebookContactsResponseEntity extends BaseResponseEntity<ContainerForPostGiftsResponseEntity> {

    private static final long serialVersionUID = -1720761871216650458L;
}
