/*
 * Shows a toast-like overlay built from the widget's XML scene. The view is styled by the optional
 * CSS engine, its "toast-label" text is filled with the message, it is wrapped in a FrameLayout,
 * and the wrapper is added to the window manager as a TYPE_TOAST window at the bottom centre. A
 * single TranslateAnimation, driven by a custom interpolator, slides the view in, holds it for the
 * presentation time and slides it back out. When the animation ends, the listener removes the
 * wrapper window and clears isAnimating. Callers set the durations, the message and the CSS engine
 * before calling showWidget.
 */
package co.midalor.sdk.ui.xmlscene.builder.widget;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.midalor.xmlscene.util.XMLSceneUtils;
import co.midalor.xmlscene.view.impl.AbsPWidgetBuilder;

import com.valrabex.cssengine.CSSEngine;

// XML tag = welcome-back-toast-widget
public class WelcomeBackToastWidget extends AbsPWidgetBuilder {
    public static final String PEGASUS_XML_TAG = "welcome-back-toast-widget";
    public static final String XML_RESOURCE_NAME = "WelcomeBackToastWidget.xml";
    public static final String CSS_RESOURCE_NAME = "WelcomeBackToastWidget.css";
    /**
     * Zero leaves no extra gap between the toast and the bottom of the screen.
     */
    private static final float VERTICAL_MARGIN = 0.0f;
    private static final String TAG = "WelcomeBackToastWidget";

    /**
     * Hold time in milliseconds, the unit Animation durations use; never negative.
     */
    private long mPresentationDuration;
    private long mAnimationDuration;
    private CSSEngine mCssEngine;

    private String message;
    private boolean isUserName;

    private View currentToastView;
    /**
     * Set when the animation starts and cleared when it ends; showWidget does nothing while it is
     * true.
     */
    private boolean isAnimating;

    public void setPresentationDuration(long presentationDuration) {
        // Negative values are clamped to zero, so the total duration is never below twice the
        // slide duration.
        if (presentationDuration < 0) {
            mPresentationDuration = 0;
        } else {
            mPresentationDuration = presentationDuration;
        }
    }

    public void setAnimationDuration(long animationDuration) {
        mAnimationDuration = animationDuration;
    }

    private Animation getViewAnimation() {
        TranslateAnimation translateInAnimation = getViewTranslateInAnimation();
        // Example: with a slide of 500 ms and a presentation of 2000 ms, the total is 3000 ms and
        // animationPercentage is 500/3000 ≈ 0.167.
        long totalAnimationDuration = 2 * mAnimationDuration + mPresentationDuration;
        final float animationPercentage = Float.valueOf(mAnimationDuration) / Float.valueOf(totalAnimationDuration);
        // Replaces the slide-only duration set in getViewTranslateInAnimation with the full
        // in-hold-out span.
        translateInAnimation.setDuration(totalAnimationDuration);
        // Slide in, hold during the presentation time, then slide back out
        translateInAnimation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float v) {
                // Using the example value 0.167: v from 0 to 0.167 rises linearly from 0 to 1,
                // which is the resting position. Between 0.167 and 0.833 the output holds at 1.
                // After 0.833 it falls back to 0 at v = 1, the starting position below.
                if (v <= animationPercentage) {
                    return v / animationPercentage;
                } else if (v <= 1.f - animationPercentage) {
                    return 1.f;
                } else {
                    return (1.f - v) / animationPercentage;
                }
            }
        });

        return translateInAnimation;
    }

    private TranslateAnimation getViewTranslateInAnimation() {
        // X is unchanged; Y moves from one full parent height below the final spot to the spot
        // itself, so the view starts off-screen at the bottom.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(mAnimationDuration);

        return animation;
    }

    public void showWidget(Context context) {
        if(isAnimating) //don't show if already is animating
            return;

        // Switches to the application context, so the window manager and the new views are bound
        // to it rather than to whatever context was passed.
        context= context.getApplicationContext();

        Object wm = context.getSystemService(Context.WINDOW_SERVICE);
        if (wm instanceof WindowManager) {
            WindowManager windowManager = (WindowManager) wm;
            WindowManager.LayoutParams params = createWindowManagerLayoutParams(context);
            currentToastView = createNewView(context);
            // If no view could be built, nothing is shown, but the build result is still reset
            // below.
            if (currentToastView != null) {
                if (mCssEngine != null) {
                    mCssEngine.applyToHierarchy(currentToastView);
                }
                setupTextViewInsideWidget(currentToastView);
                // The wrapper is what gets added to and later removed from the window manager; the
                // animation runs on the inner view.
                FrameLayout wrapView = new FrameLayout(context);
                wrapView.addView(currentToastView);
                windowManager.addView(wrapView, params);
                Animation animation = getViewAnimation();
                animation.setAnimationListener(createNewAnimationListener(windowManager, wrapView));
                currentToastView.startAnimation(animation);
            }

            resetPreviousBuildingResult();
        }

    }

    public void dismissWidget() {
        if (currentToastView != null) {
            // Stops the animation on the current toast view only; no other teardown happens here.
            currentToastView.clearAnimation();
        }
    }

    private WindowManager.LayoutParams createWindowManagerLayoutParams(Context context) {
        int w = WindowManager.LayoutParams.WRAP_CONTENT;
        int h = WindowManager.LayoutParams.WRAP_CONTENT;
        int type = WindowManager.LayoutParams.TYPE_TOAST;
        // The window never takes focus or touches, so input goes to the windows beneath it, and
        // the screen stays on while it is shown.
        int flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
            w,
            h,
            type,
            flags,
            PixelFormat.TRANSLUCENT
        );

        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.packageName = context.getPackageName();
        params.verticalMargin = VERTICAL_MARGIN;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        return params;
    }

    private void setupTextViewInsideWidget(View resultView) {
        View textView = XMLSceneUtils.findXMLViewById(resultView, "toast-label");
        if (textView instanceof TextView) {
            TextView castTextView = (TextView) textView;
            // Adds the text class and the no-suggestions flag to the label's existing input type;
            // long messages are cut off with an ellipsis at the end.
            int inputType = castTextView.getInputType() | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            castTextView.setInputType(inputType);
            castTextView.setEllipsize(TextUtils.TruncateAt.END);
            if (isUserName) {
                String format = castTextView.getText().toString();
                // The label's own text is used as a template, with the "%@" placeholder turned
                // into Java's "%s". Example: "Welcome back, %@" with message "X" becomes "Welcome
                // back, X".
                format = format.replace("%@", "%s");
                castTextView.setText(String.format(format, message));
            } else {
                castTextView.setText(message);
            }
        }
    }

    private Animation.AnimationListener createNewAnimationListener(final WindowManager windowManager, final View wrapperView) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                // Removing the wrapper takes the whole toast window off the screen.
                windowManager.removeView(wrapperView);
            }

        };
    }

    public void setMessage(String message, boolean isUserName) {
        // A different message arriving during an animation clears isAnimating, so the next
        // showWidget proceeds while the earlier toast is still on screen.
        if(isAnimating && !message.equals(this.message))
            isAnimating= false;
        this.message = message;
        this.isUserName = isUserName;
    }

    public void setCssEngine(CSSEngine cssEngine) {
        mCssEngine = cssEngine;
    }
}
