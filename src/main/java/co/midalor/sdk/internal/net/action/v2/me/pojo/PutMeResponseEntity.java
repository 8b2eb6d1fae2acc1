/*
 * Binds the data payload to ContainerForUserEntity, which holds the user record as the server
 * returns it after the update.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.net.action.v2.users.pojo.ContainerForUserEntity;
import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

/**
 * {"data": {"user": {...}}}: the updated user.
 */
public class PutMeResponseEntity extends BaseResponseEntity<ContainerForUserEntity> {

    private static final long serialVersionUID = 4537138567368624022L;
}
