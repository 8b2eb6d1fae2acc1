/*
 * Posts a message, with an optional image link, as a brag. The no-argument constructor fixes the
 * path, the method and both response and error classes. The second constructor chains to it and
 * then builds an insertion-ordered map body.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.RequestEntityHolder;
import co.midalor.sdk.internal.net.action.v2.me.pojo.FacebookErrorEntity;
import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * POST me/activity with {"message"[, "image_url"]}: a brag on the user's Facebook wall.
 */
public class PostFbBrag extends AbsNetworkAction<HashMap<String, String>> {

    private static final String PATH = "activity";

    public PostFbBrag() {
        // Errors are parsed as FacebookErrorEntity, the same class the other Facebook actions here
        // use.
        super(PATH, ActionMethod.POST, BaseResponseEntity.class, FacebookErrorEntity.class);
    }

    public PostFbBrag(String message, String imageUrl) {
        this();
        HashMap<String, String> entity = new LinkedHashMap<String, String>();
        entity.put("message", message);
        // The "image_url" key is added only when a link is given, so a null link sends the message
        // alone.
        if (imageUrl != null) {
            entity.put("image_url", imageUrl);
        }
        initEntity(new RequestEntityHolder<HashMap<String, String>>(entity));
    }
}
