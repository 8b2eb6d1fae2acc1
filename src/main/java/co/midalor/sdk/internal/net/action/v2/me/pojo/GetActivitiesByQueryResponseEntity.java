/*
 * Adds nothing of its own; the activities and time come from its container.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

/**
 * {"data": {"activities": [...], "current_time": ...}}
 */
public class GetActivitiesByQueryResponseEntity extends BaseResponseEntity<ContainerForGetActivitiesByQueryResponseEntity> {

    private static final long serialVersionUID = 2351998950637949926L;
}
