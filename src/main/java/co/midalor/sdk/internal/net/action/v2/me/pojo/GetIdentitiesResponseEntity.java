package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

/**
 * {"data": ...}: the identity mapping, kept as a plain JSON tree.
 */
public class GetIdentitiesResponseEntity extends BaseResponseEntity<Object> {

    private static final long serialVersionUID = -921462735729354024L;
}
