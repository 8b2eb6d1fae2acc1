package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.net.action.v2.pojo.ErrorEntity;

/**
 * Error class of the Facebook actions; same shape as ErrorEntity.
 */
public class FacebookErrorEntity extends ErrorEntity {

    public FacebookErrorEntity() {
        super();
    }
}
