/*
 * Data is a ContainerForGetContactsResponseEntity, which GetFriendsForApplicationResponseEntity
 * also uses.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

/**
 * {"data": {"users": [contact, ...], "total_users": n, "lists": {...}}}
 */
public class GetContactsResponseEntity extends BaseResponseEntity<ContainerForGetContactsResponseEntity> {

    private static final long serialVersionUID = 1253139081874855243L;
}
