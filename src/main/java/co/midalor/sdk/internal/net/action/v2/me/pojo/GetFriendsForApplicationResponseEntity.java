package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

/**
 * {"data": {"users": [contact, ...]}}: the contacts who use an application.
 */
public class GetFriendsForApplicationResponseEntity extends BaseResponseEntity<ContainerForGetContactsResponseEntity> {

    private static final long serialVersionUID = -1688304662746002840L;
}
