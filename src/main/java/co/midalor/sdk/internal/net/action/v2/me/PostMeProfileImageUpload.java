/*
 * Uploads a profile image as multipart, with no body entity. The parent receives the path, the
 * method, the response class and the image path, and the reply is read as PutMeResponseEntity.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsActionWithImage;
import co.midalor.sdk.internal.net.action.v2.EmptyRequestEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.PutMeResponseEntity;

/**
 * POST me/profileimage/upload as multipart, the image under "picture"; answers with the updated
 * user.
 */
public class PostMeProfileImageUpload extends AbsActionWithImage<EmptyRequestEntity> {

    private static final String PATH = "profileimage/upload";

    public PostMeProfileImageUpload() {
        super();
    }

    public PostMeProfileImageUpload(String imagePath) {
        // initEntity is never called here, in line with the EmptyRequestEntity type parameter.
        super(PATH, ActionMethod.POST, PutMeResponseEntity.class, imagePath);
    }
}
