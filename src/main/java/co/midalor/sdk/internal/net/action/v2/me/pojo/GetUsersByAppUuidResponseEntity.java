package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

/**
 * {"data": {"users": [user, ...], "total_users": n}}: random users of an application.
 */
public class GetUsersByAppUuidResponseEntity extends BaseResponseEntity<ContainerForPostGiftsResponseEntity> {

    private static final long serialVersionUID = -3405529761255839448L;
}
