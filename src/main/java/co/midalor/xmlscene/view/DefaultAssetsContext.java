/*
 * Resolves files, images, strings, fonts and scene builders by asking an optional external context
 * first. It falls back to built-in lookups only when that context returns null. The defaults read
 * the app's assets folder and string resources. Scene lookup has no fallback and yields null when
 * there is no external context.
 */
package co.midalor.xmlscene.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;

import co.midalor.xmlscene.BuildConfig;
import co.midalor.xmlscene.IAssetsContext;
import co.midalor.xmlscene.XMLSceneLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class DefaultAssetsContext implements IAssetsContext {
	private static final String TAG = "DefaultAssetsContext";
	/**
	 * While null, files, images, strings and fonts come only from the defaults, and getXmlScene
	 * returns null.
	 */
	private IAssetsContext externalAssetsContext;

	public void setExternalAssetsContext(IAssetsContext assetsContext) {
		externalAssetsContext = assetsContext;
	}

	@Override
	public InputStream getFile(Context context, String path) {
		InputStream out = null;

		if (externalAssetsContext != null) {
			out = externalAssetsContext.getFile(context, path);
		}

		if (out == null) {
			return getDefaultFile(context, path);
		} else {
			return out;
		}
	}

	/**
	 * Opens the path relative to the assets folder. A missing file or a read error is logged in
	 * debug builds only and returned as null.
	 */
	protected static InputStream getDefaultFile(Context context, String path) {
		try {
			return context.getAssets().open(path);
		} catch (FileNotFoundException e) {
			if (BuildConfig.DEBUG)
				XMLSceneLog.w(TAG, "File Not Found " + e.getMessage());
		} catch (IOException e) {
			if (BuildConfig.DEBUG)
				XMLSceneLog.w(TAG, "IOException " + e.getMessage());
		}

		return null;
	}

	@Override
	public Bitmap getImage(Context context, String path) {
		Bitmap out = null;

		if (externalAssetsContext != null) {
			out = externalAssetsContext.getImage(context, path);
		}

		if (out == null) {
			return getDefaultImage(context, path);
		} else {
			return out;
		}
	}

	protected Bitmap getDefaultImage(Context context, String path) {
		// Goes through getFile rather than the asset default, so an external context can still
		// supply the raw stream for an image it did not decode itself.
		InputStream in = getFile(context, path);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					//ignore
				}
			}
		}
	}

	@Override
	public CharSequence getString(Context context, CharSequence stringKey) {
		CharSequence result = null;

		if (externalAssetsContext != null) {
			result = externalAssetsContext.getString(context, stringKey);
		}

		if (result == null) {
			return getDefaultString(context, stringKey);
		} else {
			return result;
		}
	}

	private static CharSequence getDefaultString(Context context, CharSequence stringKey) {
		Resources resources = context.getResources();
		int resId = getStringResourceIdentifier(stringKey, resources, context);

		if (resId != 0) { //If the string resource is found
			return resources.getString(resId);
		}

		return (null);
	}

	private static int getStringResourceIdentifier(CharSequence stringKey, Resources resources, Context context) {
		// getIdentifier returns 0 when no string resource has that name, and that 0 is the
		// not-found signal checked here and in getDefaultString.
		int resId = resources.getIdentifier(stringKey.toString(), "string", context.getPackageName());

		if (resId == 0) { //Not in the app package, fall back to system strings
			Resources resourcesSystem = Resources.getSystem();

			if (resourcesSystem != null) {
				resId = resourcesSystem.getIdentifier(stringKey.toString(), "string", "android");
			}
		}

		return (resId);
	}

	@Override public Typeface getFont(Context context, String fontPath, int style) {
		Typeface result = null;

		if (externalAssetsContext != null) {
			result = externalAssetsContext.getFont(context, fontPath, style);
		}

		if (result == null) {
			return getDefaultFont(context, fontPath, style);
		} else {
			return result;
		}
	}

	private static Typeface getDefaultFont(Context context, String fontPath, int style) {
		Typeface result = null;
		try {
			// A missing or unreadable font asset throws a RuntimeException, which is ignored so
			// that the default family is used instead.
			result = Typeface.createFromAsset(context.getAssets(), fontPath);
		} catch (RuntimeException e) {
			//ignore
		}
		// Either way the requested style is applied: with no loaded font, create(null, style)
		// picks the default family in that style.
		if (result == null) {
			result = Typeface.create((Typeface) null, style);
		} else {
			result = Typeface.create(result, style);
		}

		return result;
	}

	@Override public XMLSceneViewBuilder getXmlScene(Context context, String fileName) {
		XMLSceneViewBuilder result = null;
		if (externalAssetsContext != null) {
			result = externalAssetsContext.getXmlScene(context, fileName);
		}
		return result;
	}
}
