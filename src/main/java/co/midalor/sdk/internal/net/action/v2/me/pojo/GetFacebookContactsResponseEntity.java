/*
 * Uses FacebookContact, whose source is a single string, so each element parses as that type.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

import java.util.List;

/**
 * {"data": [{"user": {...}, "source": "facebook"}, ...]}
 */
public class GetFacebookContactsResponseEntity extends BaseResponseEntity<List<FacebookContact>> {

    private static final long serialVersionUID = -4399181210889218642L;
}
