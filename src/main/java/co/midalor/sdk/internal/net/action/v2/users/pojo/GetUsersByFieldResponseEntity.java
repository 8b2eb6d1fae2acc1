/*
 * Binds the data payload to ContainerForUsersListEntity, so a field search yields a list of
 * matching users.
 */
package co.midalor.sdk.internal.net.action.v2.users.pojo;

import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

/**
 * {"data": {"users": [{...}, ...]}}
 */
public class GetUsersByFieldResponseEntity extends BaseResponseEntity<ContainerForUsersListEntity>
{
    private static final long serialVersionUID = -2421729772611852651L;
}
