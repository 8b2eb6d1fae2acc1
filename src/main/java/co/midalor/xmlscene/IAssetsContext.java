/*
 * Declares the lookups that scene building uses to load a layout as an XMLSceneViewBuilder, and to
 * load images, strings, fonts of a given size and raw file streams, each by name with an Android
 * Context. As a Serializable it can be kept with serialized state.
 */
package co.midalor.xmlscene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.io.InputStream;
import java.io.Serializable;

/**
 * Context where viewBuilders, images and strings can be found
 * 
 */
public interface IAssetsContext extends Serializable {

    public XMLSceneViewBuilder getXmlScene(Context context, String fileName);

    public Bitmap getImage(Context context, String imageName);

    public CharSequence getString(Context context, CharSequence key);

    public Typeface getFont(Context context, String font, int fontSize);

    public InputStream getFile(Context context, String fileName);

}
