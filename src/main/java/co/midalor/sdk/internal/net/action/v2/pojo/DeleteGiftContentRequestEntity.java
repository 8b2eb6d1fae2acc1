/*
 * Builds the JSON request body that names gift content by source and ref. It serializes as
 * {"gift_content": {"source": ..., "ref": ...}} with null fields omitted. With only a two-argument
 * constructor and no no-argument one, Jackson cannot create it from JSON without further setup.
 */
package co.midalor.sdk.internal.net.action.v2.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonTypeInfo;
import org.codehaus.jackson.annotate.JsonTypeName;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.WRAPPER_OBJECT)
@JsonTypeName("gift_content")
public class DeleteGiftContentRequestEntity implements Serializable {

    private static final long serialVersionUID = -8713115921664672482L;

    public String source;

    public String ref;

    public DeleteGiftContentRequestEntity(String source, String ref) {
        this.source = source;
        this.ref = ref;
    }
}
