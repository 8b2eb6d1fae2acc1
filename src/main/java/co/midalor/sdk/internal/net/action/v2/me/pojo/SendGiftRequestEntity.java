/*
 * Builds the JSON request body for an existing gift, identified by uuid and type key, sent to a
 * list of user ids. Output is wrapped as {"gift": {...}} with null fields omitted, so a null users
 * list sends no users member.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeInfo;
import org.codehaus.jackson.annotate.JsonTypeName;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.WRAPPER_OBJECT)
@JsonTypeName("gift")
public class SendGiftRequestEntity implements Serializable {

    private static final long serialVersionUID = -8713115921664672482L;

    public String uuid;

    public String key;

    public List<String> users;

    public SendGiftRequestEntity(String giftUuid, String giftTypeKey, List<String> users) {
        uuid = giftUuid;
        key = giftTypeKey;
        this.users = users;
    }
}
