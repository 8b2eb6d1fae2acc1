/*
 * Posts a text message, with an optional image link and an optional type, to the Twitter publish
 * path. The body is an insertion-ordered map. Null optional values are left out, so the server
 * receives only the keys that were supplied.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.RequestEntityHolder;
import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * POST me/media/publish/twitter with {"message"[, "image_url"][, "type"]}.
 */
public class PostTwitterMessage extends AbsNetworkAction<HashMap<String, String>> {

    private static final String PATH = "media/publish/twitter";

    public PostTwitterMessage() {
        super(PATH, ActionMethod.POST, BaseResponseEntity.class);
    }

    public PostTwitterMessage(String message, String imageUrl, String typePostPublish) {
        this();
        HashMap<String, String> entity = new LinkedHashMap<String, String>();
        entity.put("message", message);
        if (imageUrl != null) {
            entity.put("image_url", imageUrl);
        }
        // A null type leaves out the "type" key; for example, a message and a link alone send two
        // keys.
        if (typePostPublish != null) {
            entity.put("type", typePostPublish);
        }
        initEntity(new RequestEntityHolder<HashMap<String, String>>(entity));
    }
}
