/*
 * Binds the data payload to ContainerForUserEntity, the single-user container that
 * GetUsersByUuid's reply is read into.
 */
package co.midalor.sdk.internal.net.action.v2.users.pojo;

import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

/**
 * {"data": {"user": {...}}}
 */
public class GetUserByUuidResponseEntity extends BaseResponseEntity<ContainerForUserEntity>
{
    private static final long serialVersionUID = 3262841269754975697L;
}
