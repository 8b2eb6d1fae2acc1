/*
 * Binds the data payload to ContainerForUserEntity, whose single user field holds the signed-in
 * user's record.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.net.action.v2.users.pojo.ContainerForUserEntity;
import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

/**
 * {"data": {"user": {...}}}
 */
public class GetMeResponseEntity extends BaseResponseEntity<ContainerForUserEntity> {

    private static final long serialVersionUID = -3533757716720295786L;
}
