/*
 * Posts an image file and text to the same Twitter publish path as PostTwitterMessage, but as
 * multipart. The image path goes through the parent constructor, while the message, the optional
 * media id and the optional caption form the body.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsActionWithImage;
import co.midalor.sdk.internal.net.action.v2.RequestEntityHolder;
import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * POST me/media/publish/twitter as multipart: the image under "picture", plus "message", "media_id"
 * and "caption".
 */
public class PostTwitterMessageWithMedia extends AbsActionWithImage<HashMap<String, String>> {

    private static final String PATH = "media/publish/twitter";

    public PostTwitterMessageWithMedia() {
        super();
    }

    public PostTwitterMessageWithMedia(String message, String imagePath, String mediaId, String caption) {
        // No error class is passed, unlike PostFacebookMessageWithMedia.
        super(PATH, ActionMethod.POST, BaseResponseEntity.class, imagePath);
        HashMap<String, String> entity = new LinkedHashMap<String, String>();
        entity.put("message", message);
        // The "media_id" and "caption" keys are added only when non-null; "message" is always put.
        if (mediaId != null) {
            entity.put("media_id", mediaId);
        }
        if (caption != null) {
            entity.put("caption", caption);
        }
        initEntity(new RequestEntityHolder<HashMap<String, String>>(entity));
    }
}
