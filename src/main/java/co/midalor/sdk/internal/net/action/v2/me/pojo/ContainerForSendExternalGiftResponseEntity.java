package co.midalor.sdk.internal.net.action.v2.me.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of an external gift send: the Facebook and Google+ ids the gift went to.
 */
public class ContainerForSendExternalGiftResponseEntity implements Serializable {

    private static final long serialVersionUID = -4178431585045712117L;

    public List<String> facebook_uids;

    public List<String> gplus_uids;

    @Override
    public String toString() {
        return "ContainerForSendExternalGiftResponseEntity [facebook_uids=" + facebook_uids
                + ", gplus_uids=" + gplus_uids + "]";
    }
}
