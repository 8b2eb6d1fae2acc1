/*
 * Describes a multipart post of an image file together with a text body. The image path travels
 * through the parent constructor, while the message and the optional caption form the body.
 * Failures are read as FacebookErrorEntity.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsActionWithImage;
import co.midalor.sdk.internal.net.action.v2.RequestEntityHolder;
import co.midalor.sdk.internal.net.action.v2.me.pojo.FacebookErrorEntity;
import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * POST me/media/publish/facebook as multipart: the image under "picture", plus "message" and
 * "caption".
 */
public class PostFacebookMessageWithMedia extends AbsActionWithImage<HashMap<String, String>> {

    private static final String PATH = "media/publish/facebook";

    public PostFacebookMessageWithMedia() {
        // Passes nothing of its own, so no path, image or body is set here.
        super();
    }

    public PostFacebookMessageWithMedia(String message, String imagePath, String caption) {
        // Unlike the no-argument form, this passes the error class and the image path straight to
        // the parent.
        super(PATH, ActionMethod.POST, BaseResponseEntity.class, FacebookErrorEntity.class, imagePath);
        HashMap<String, String> entity = new LinkedHashMap<String, String>();
        entity.put("message", message);
        // The caption is left out when null, while "message" is always put, even as a null value.
        if (caption != null) {
            entity.put("caption", caption);
        }
        initEntity(new RequestEntityHolder<HashMap<String, String>>(entity));
    }
}
