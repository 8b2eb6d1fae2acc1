/*
 * Request body for gift content. Jackson writes it wrapped in an outer object whose single key is
 * gift_content, e.g. {"gift_content":{"source":...,"num":...}}.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonTypeInfo;
import org.codehaus.jackson.annotate.JsonTypeName;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.WRAPPER_OBJECT)
@JsonTypeName("gift_content")
public class PostGiftContentRequestEntity implements Serializable {
    private static final long serialVersionUID = -8713115921664672482L;

    public String source;
    /**
     * An int, so NON_NULL never drops it, and an unset value is sent as 0.
     */
    public int num;
    public String ref;
    public String key;
    public PostGiftContentRequestEntity(String source, int num, String ref, String key) {
        this.source = source;
        this.num = num;
        this.ref = ref;
        this.key = key;
    }
}
