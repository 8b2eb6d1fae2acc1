/*
 * Wraps the FacebookEntity that the server returns under "data".
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

/**
 * {"data": {"fb_userid": ..., "token": ..., "connected": ..., ...}}
 */
public class FacebookResponseEntity extends BaseResponseEntity<FacebookEntity> {

    private static final long serialVersionUID = -1885765357584425842L;
}
