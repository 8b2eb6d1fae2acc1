/*
 * Loads an image through the assets context and puts it on a view according to the view's type.
 * apply(Context, XMLSceneViewBuilder) stores the assets context, and apply(BuildingResult) does
 * nothing until that has run. An ImageView gets the image as its drawable and a TextView as its
 * left compound drawable, both added to a StateListDrawable under getState(). A ProgressBar gets
 * an animation of numbered frames whose paths come from the image path.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.midalor.xmlscene.IAssetsContext;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.constants.XMLSceneGlobalConstants;
import co.midalor.xmlscene.ui.view.PProgressBar;
import co.midalor.xmlscene.util.Files;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.io.File;
import java.util.ArrayList;

public class PImageAttribute implements IXMLSceneAttribute {

    /**
     * Defaults to the wildcard set, which matches any view state.
     */
    private int[] state = StateSet.WILD_CARD;

    private String imageUri;
    private IAssetsContext assetsContext;

    @Override
    public void setupValue(String value) {
        imageUri = value;
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult == null || buildingResult.view == null || assetsContext == null || TextUtils.isEmpty(imageUri)) {

            return;
        }
        Bitmap bitmap = assetsContext.getImage(buildingResult.view.getContext(), imageUri);
        setImage(buildingResult.view, bitmap);
    }

    private void setImage(View v, Bitmap bitmap) {
        BitmapDrawable drawable = null;
        // A missing bitmap leaves drawable null, which is still passed on, so the state entry or
        // the progress bar fallback then holds null.
        if (bitmap != null)
            drawable = new BitmapDrawable(v.getContext().getResources(), bitmap);

        if (v instanceof ImageView) {
            setupView((ImageView) v, drawable);
        } else if (v instanceof TextView) {
            setupView((TextView) v, drawable);
        } else if (v instanceof ProgressBar) {
            setupView((ProgressBar) v, drawable);
        }
    }

    /**
     * Sets an animation built from numbered frame images as the indeterminate drawable,
     * or the given drawable if no frames are found.
     * @param progressBar
     * @param def
     */
    private void setupView(ProgressBar progressBar, BitmapDrawable def) {
        String filePath;
        String file = imageUri;
        File f = new File(file);
        String fileName = f.getName();
        // Splits the directory off the path; a bare name gives an empty directory, and the frame
        // paths then have no separator prefix.
        int pos = file.lastIndexOf(File.separator);
        if (pos >= 0) {
            filePath = file.substring(0, pos);
        } else {
            filePath = "";
        }
        String fileNameWithoutExtension = Files.getNameWithoutExtension(fileName);
        String fileExtension = "";
        // Looks up the extension only when the base name is not empty; otherwise the extension
        // stays "".
        if (!fileNameWithoutExtension.equals(fileExtension)) {
            fileExtension = Files.getFileExtension(fileName);
            if (!TextUtils.isEmpty(fileExtension)) {
                fileExtension = extensionSeparator + fileExtension;
            }
        }
        // work with 9 patch images
        if (fileNameWithoutExtension.endsWith(ninePatchExtension)) {
            fileExtension = ninePatchExtension + fileExtension;
            fileNameWithoutExtension = Files.getNameWithoutExtension(fileNameWithoutExtension);
        }

        ArrayList<Drawable> drawables = new ArrayList<>();
        if (assetsContext != null) {
            // Frames are numbered from 1 and fetched until getImage returns null, so a gap ends
            // the sequence: with only spin_1 and spin_3 present, one frame loads.
            int i = 1;
            Bitmap bitmap;
            while ((bitmap = assetsContext.getImage(progressBar.getContext(), createAnimationDrawableFilePath(filePath, fileNameWithoutExtension, fileExtension, i))) != null) {
                drawables.add(new BitmapDrawable(bitmap));
                i++;
            }
        }
        float animationDuration = XMLSceneGlobalConstants.PEGASUS_SPINNER_VIEW_DEFAULT_ANIMATION_DURATION;
        if (progressBar instanceof PProgressBar) {
            animationDuration = ((PProgressBar) progressBar).getAnimationDuration();
        }
        if (drawables.size() > 0) {
            AnimationDrawable animationDrawable = new AnimationDrawable();
            int length = drawables.size();
            // Splits the total duration evenly, truncated to whole milliseconds: 1000 over 3
            // frames gives 333 per frame.
            int duration = Float.valueOf(animationDuration / length).intValue();
            for (Drawable drawable : drawables) {
                animationDrawable.addFrame(drawable, duration);
            }
            animationDrawable.setOneShot(false);
            progressBar.setIndeterminateDrawable(animationDrawable);
        } else {
            // With no frames found, the single image is used instead, which is null when it failed
            // to load.
            progressBar.setIndeterminateDrawable(def);
        }
    }

    private static final String extensionSeparator = ".";
    private static final String ninePatchExtension = ".9";
    private static final String animationDrawableNumberSeparator = "_";

    /**
     * Builds "path/name_number" plus the extension; for example, ("img", "spin", ".png", 2) gives
     * "img/spin_2.png".
     */
    private static String createAnimationDrawableFilePath(String path, String fileName, String fileExtension, int number) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(path)) {
            sb.append(path).append(File.separator);
        }
        sb.append(fileName).append(animationDrawableNumberSeparator).append(Integer.toString(number)).append(!TextUtils.isEmpty(fileExtension) ? fileExtension : "");
        return sb.toString();
    }

    private void setupView(ImageView v, Drawable drawable) {
        Drawable d = v.getDrawable();
        d = this.getDrawableState(d, drawable);
        v.setImageDrawable(d);
    }

    private void setupView(TextView v, Drawable drawable) {
        Drawable[] compoundDrawables = v.getCompoundDrawables();

        // Only the left slot, index 0, is replaced; top, right and bottom are passed back
        // unchanged.
        Drawable left = compoundDrawables[0];
        left = getDrawableState(left, drawable);
        compoundDrawables[0] = left;
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size first.
        if(compoundDrawables[0] != null) {
            compoundDrawables[0].setBounds(0,0,compoundDrawables[0].getIntrinsicWidth(),compoundDrawables[0].getIntrinsicHeight());
        }
        v.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
    }

    /**
     * Reuses an existing StateListDrawable and appends to it, so repeated applies add more
     * entries. Any other original, including null, becomes the wildcard entry of a new list before
     * the new drawable is added under getState().
     */
    private Drawable getDrawableState(Drawable original, Drawable drawable) {
        StateListDrawable stateListDrawable;
        if (original instanceof StateListDrawable) {
            stateListDrawable = (StateListDrawable) original;
        } else {
            stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(StateSet.WILD_CARD, original);
        }
        stateListDrawable.addState(getState(), drawable);
        return stateListDrawable;
    }

    @Override
    public void apply(Context ctx, XMLSceneViewBuilder viewBuilder) {
        assetsContext = viewBuilder.getAssetsContext();
    }

    @Override
    public void onPreBuildView(Context ctx, IXMLSceneConcreteViewBuilder parentViewBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {

    }

    /**
     * Protected, so a subclass can return a narrower state set for its image.
     */
    protected int[] getState() {
        return state;
    }

}
