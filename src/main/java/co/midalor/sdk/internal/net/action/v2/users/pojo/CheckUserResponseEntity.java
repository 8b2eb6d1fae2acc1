package co.midalor.sdk.internal.net.action.v2.users.pojo;

import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

/**
 * {"data": {"users": [{...}, ...]}}: the users matching the checked value.
 */
public class CheckUserResponseEntity extends BaseResponseEntity<ContainerForUsersListEntity>
{
    private static final long serialVersionUID = 1845224666007454386L;
}
