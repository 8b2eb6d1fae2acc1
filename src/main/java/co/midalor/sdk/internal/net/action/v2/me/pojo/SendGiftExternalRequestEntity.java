/*
 * Builds the JSON request body for sending a gift type to people by their Facebook or Google+ ids.
 * The class annotations wrap the output as {"external_gift": {...}} and drop null fields. The two
 * id lists are also dropped when empty, so a request with only Facebook ids carries no gplus_uids
 * member.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeInfo;
import org.codehaus.jackson.annotate.JsonTypeName;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.WRAPPER_OBJECT)
@JsonTypeName("external_gift")
public class SendGiftExternalRequestEntity implements Serializable {

    private static final long serialVersionUID = -8713115921664672482L;

    public String key;

    /**
     * NON_EMPTY drops the list when it is null or has no elements, not only when it is null.
     */
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_EMPTY)
    public List<String> facebook_uids;

    @JsonSerialize(include = JsonSerialize.Inclusion.NON_EMPTY)
    public List<String> gplus_uids;

    public SendGiftExternalRequestEntity(String giftTypeKey, List<String> facebookUids, List<String> gplusUids) {
        key = giftTypeKey;
        facebook_uids = facebookUids;
        gplus_uids = gplusUids;
    }
}
