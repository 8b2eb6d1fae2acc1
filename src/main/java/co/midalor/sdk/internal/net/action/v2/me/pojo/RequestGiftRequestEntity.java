/*
 * Gift request body with a uuid, a gift type key and the target users. Jackson writes it inside an
 * outer object keyed request, and null fields are omitted.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonTypeInfo;
import org.codehaus.jackson.annotate.JsonTypeName;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.WRAPPER_OBJECT)
@JsonTypeName("request")
public class RequestGiftRequestEntity implements Serializable {
	private static final long serialVersionUID = -8373215452253070346L;

	public String uuid;
	public String key;
	public List<String> users;

	/**
	 * Lets a framework build an empty instance and then fill the public fields.
	 */
	public RequestGiftRequestEntity() {
	}

	/**
	 * giftTypeKey is stored in key, so JSON carries it under that name.
	 */
	public RequestGiftRequestEntity(String uuid, String giftTypeKey, List<String> users) {
		this.uuid = uuid;
		this.key = giftTypeKey;
		this.users = users;
	}
}
