/*
 * Implements a widget whose built view is expected to be an ImageView. onFinishedBuild keeps a
 * reference to that view, and setUser then loads the user's picture URL into it through the shared
 * ImageLoader, or clears it when there is no URL.
 */
package co.midalor.sdk.ui.xmlscene.builder.widget;

import android.view.View;
import android.widget.ImageView;

import co.midalor.sdk.core.RaveUser;
import co.midalor.util.logger.RaveLog;
import co.midalor.xmlscene.view.impl.AbsPWidgetBuilder;

import com.nostra13.universalimageloader.core.ImageLoader;

// XML tag = user-profile-picture-widget
public class UserProfilePictureWidget extends AbsPWidgetBuilder {
    private static final String TAG = UserProfilePictureWidget.class.getSimpleName();
    public static final String PEGASUS_XML_TAG = "user-profile-picture-widget";

    private ImageView profilePictureView;

    public void setUser(RaveUser user) {
        // Calls made before the build finishes, or after a non-ImageView build, do nothing.
        if (profilePictureView != null) {
            if (user.getPictureURL() != null && !user.getPictureURL().isEmpty()) {
                ImageLoader.getInstance().displayImage(user.getPictureURL(), profilePictureView);
            } else {
                // Clearing the bitmap keeps a previous user's picture from staying on screen.
                profilePictureView.setImageBitmap(null);
            }
        }
    }

    @Override
    protected void onFinishedBuild(View out) {
        super.onFinishedBuild(out);

        // Any other view type is logged, and profilePictureView stays null.
        if (out instanceof ImageView) {
            profilePictureView = (ImageView)out;
        } else {
            RaveLog.e(TAG, "Expected an ImageView as child of user-profile-picture-widget");
        }
    }
}
