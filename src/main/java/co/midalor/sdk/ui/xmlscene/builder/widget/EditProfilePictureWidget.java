/*
 * Implements a profile-picture widget. A "changePicture" tap opens the system gallery picker
 * through the scene context when the network is available, and otherwise reports a no-network
 * error to the listener. The host must forward activity results to onActivityResult. There the
 * picked image URI is loaded into a bitmap through the shared ImageLoader, saved as a JPEG temp
 * file, and the file's path is handed to profilePictureSelected. uploadPhoto then pushes such a
 * path to the users manager. setSceneContext and setListener must be called before a tap can do
 * anything.
 */
package co.midalor.sdk.ui.xmlscene.builder.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveNoNetworkException;
import co.midalor.sdk.RaveSceneContext;
import co.midalor.sdk.MidaLor;
import co.midalor.util.logger.RaveLog;
import co.midalor.xmlscene.view.impl.AbsPWidgetBuilder;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// XML tag = edit-profile-picture-widget
public class EditProfilePictureWidget extends AbsPWidgetBuilder {
    private static final String TAG = EditProfilePictureWidget.class.getSimpleName();
    public static final String PEGASUS_XML_TAG = "edit-profile-picture-widget";

    /**
     * Request code passed to startActivityForResult; onActivityResult only acts on results that
     * carry this same code.
     */
    public static final int GET_PROFILE_PICTURE = 33645;

    private ProfilePictureListener listener;
    private RaveSceneContext sceneContext;

    public EditProfilePictureWidget() {
        // The tap handler is registered in the constructor under the name "changePicture", so it
        // exists as soon as the widget is created.
        addOnTapListener("changePicture", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when a scene context is set and it reports network access.
                if (sceneContext != null && MidaLor.isNetworkAvailable(sceneContext.getContext())) {

                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    sceneContext.startActivityForResult(photoPickerIntent, GET_PROFILE_PICTURE);
                } else {
                    // Without a scene context the tap is silently ignored; the no-network error
                    // goes to the listener only when a context exists.
                    if (sceneContext != null) {
                        listener.onError(new RaveNoNetworkException("RSNoInternetConnectionErrorStr"));
                    }
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, cancelled picks and empty results fall through untouched, so the
        // host can forward every result here.
        if (requestCode == GET_PROFILE_PICTURE && resultCode == Activity.RESULT_OK && data != null) {

            String selectedImage = data.getDataString();
            // Loading is asynchronous. Only a completed load reaches the listener; failed and
            // cancelled loads end silently.
            ImageLoader.getInstance().loadImage(selectedImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage == null) {
                        RaveLog.w(TAG, "Bitmap is null");
                        return;
                    }

                    // Write the loaded image to a temporary JPEG file
                    try {

                        // Creates a uniquely named file in the default temp directory, such as
                        // IMG_<random>.jpg.
                        File mediaFile = File.createTempFile("IMG_", ".jpg");
                        Uri thumbImagePath = Uri.fromFile(mediaFile);
                        String filePath = thumbImagePath.getPath();

                        FileOutputStream fos = new FileOutputStream(filePath);
                        BufferedOutputStream bos = new BufferedOutputStream(fos);
                        // JPEG quality 90 on a 0–100 scale.
                        loadedImage.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                        // Closing the buffered stream flushes it and closes the underlying file
                        // stream, so the file is complete before its path is handed on.
                        bos.close();

                        // The listener receives a local file path, the form uploadPhoto expects.
                        listener.profilePictureSelected(filePath);
                    } catch (IOException e) {
                        // Write failures are only logged; the listener hears nothing.
                        RaveLog.e(TAG, e.getMessage(), e);
                    } 
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    public void uploadPhoto(String filePath, RaveCompletionListener completionListener) {
        RaveLog.i(TAG, "Uploading photo at path " + filePath);
        // Null or empty paths are logged but not uploaded, and completionListener is then never
        // called.
        if (filePath != null && !filePath.isEmpty()) {
            MidaLor.usersManager.pushProfilePicture(filePath, completionListener);
        }
    }

    public void setListener(ProfilePictureListener listener) {
        this.listener = listener;
    }

    public void setSceneContext(RaveSceneContext context) {
        sceneContext = context;
    }

    public interface ProfilePictureListener {
        void profilePictureSelected(String filePath);
        void onError(RaveException exception);
    }
}
