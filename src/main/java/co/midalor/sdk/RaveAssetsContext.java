/*
 * Finds and loads skin resources for scenes, CSS, images, strings and fonts by trying candidate
 * asset paths from most to least specific. A lookup builds candidate file names from three things:
 * a list of folders (locale with country, language only, default, each with and without a device
 * folder), suffixes for orientation and image scale, and the requested base name and extension.
 * Each candidate is tried first in an unzipped skin folder on disk, when one is known, and then in
 * the APK assets. Public getters call updateConfig first, which drops every cache when the locale
 * or orientation changes. Image, scene and CSS requests are handed to provider objects that call
 * back into this class.
 */
package co.midalor.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import co.midalor.sdk.internal.Constants;
import co.midalor.sdk.internal.util.Files;
import co.midalor.sdk.ui.assets.RaveCssProvider;
import co.midalor.sdk.ui.assets.RaveImageProvider;
import co.midalor.sdk.ui.assets.RaveXmlSceneProvider;
import co.midalor.util.logger.RaveLog;
import co.midalor.xmlscene.IAssetsContext;
import co.midalor.xmlscene.util.XMLSceneUtils;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import com.valrabex.cssengine.CSSAssetsContext;
import com.valrabex.cssengine.CSSEngine;
import com.valrabex.cssengine.style.Qualifier;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RaveAssetsContext implements IAssetsContext, CSSAssetsContext {

    private final static String TAG = "RaveAssetsContext";

    private final static String IMAGE_SCALE_PATTERN = "@%dx";
    private final static int IMAGE_SCALE_MAX_VALUE = 2;
    private final static String orientationIndentificatorDelimiter = "_";
    private final static String pngExtension = ".png";
    private final static String ninePngExtension = ".9.png";
    private final static String xmlExtension = ".xml";
    private final static String cssExtension = ".css";
    private final static String jsonExtension = ".json";
    private final static String ttfExtension = ".ttf";
    private final static String portrait = "portrait";
    private final static String landscape = "landscape";
    /**
     * Device folders placed inside each locale or default folder; getDevicePath chooses between
     * them.
     */
    private final static String phonePath = "Phone" + File.separator;
    private final static String tabletPath = "Pad" + File.separator;
    private final static String fontsPath = "Fonts" + File.separator;
    private final static String stringsFileName = "strings" + jsonExtension;

    final private static String ASSETS_ROOT_FOLDER = "resources" + File.separator;

    /**
     * Last-resort folder, tried after the localized folders in every candidate path list.
     */
    final private static String ASSETS_DEFAULT_FOLDER = ASSETS_ROOT_FOLDER + "default" + File.separator;

    /**
     * Lock for the lazy creation of the single instance in getInstance.
     */
    final private static Object syncObject = new Object();
    private static RaveAssetsContext instance;

    private RaveAssetsContext() {
        possiblePathLists = new HashMap<String, ArrayList<String>>();
    }

    /**
     * Cache of candidate folder lists keyed by subdirectory, with a null subdirectory stored under
     * "". It is cleared by resetCachedResources.
     */
    private HashMap<String, ArrayList<String>> possiblePathLists;

    /**
     * Returns the cached folder list for subDir, building it on first use from the current locale.
     * The locale must already have been set by updateConfig, because createNewPossiblePathList
     * reads its language and country.
     */
    private ArrayList<String> getPossiblePathList(Context context, String subDir) {
        if (null == subDir) {
            subDir = "";
        }

        ArrayList<String> possiblePathList = possiblePathLists.get(subDir);

        if (possiblePathList == null) {
            possiblePathList = createNewPossiblePathList(context, locale, subDir);
            possiblePathLists.put(subDir, possiblePathList);
        }

        return possiblePathList;
    }

    /**
     * Builds six folders in search order. For locale en_US on a phone with subDir "Fonts/" the
     * list is resources/en_us/Phone/Fonts/, resources/en_us/Fonts/, resources/en/Phone/Fonts/,
     * resources/en/Fonts/, resources/default/Phone/Fonts/, resources/default/Fonts/.
     */
    private static ArrayList<String> createNewPossiblePathList(Context context, Locale locale, String subDir) {
        if (null == subDir) {
            subDir = "";
        }

        // Besides choosing the folder, this call sets the static scale values of XMLSceneUtils and
        // CSSEngine. It happens each time a path list is rebuilt after a cache reset.
        final String devicePath = getDevicePath(context);

        final String localizedWithLanguageCodePath = ASSETS_ROOT_FOLDER + locale.getLanguage().toLowerCase() + File.separator;
        final String localizedPath = ASSETS_ROOT_FOLDER + locale.getLanguage().toLowerCase() + LOCALE_COUNTRY_CODE_SEPARATOR + locale.getCountry().toLowerCase() + File.separator;
        final ArrayList<String> possiblePathList = new ArrayList<String>();
        possiblePathList.add(localizedPath + devicePath + subDir);
        possiblePathList.add(localizedPath + subDir);
        possiblePathList.add(localizedWithLanguageCodePath + devicePath + subDir);
        possiblePathList.add(localizedWithLanguageCodePath + subDir);
        possiblePathList.add(ASSETS_DEFAULT_FOLDER + devicePath + subDir);
        possiblePathList.add(ASSETS_DEFAULT_FOLDER + subDir);
        return possiblePathList;
    }

    /**
     * Uses the smaller screen side in inches to decide between phone and tablet. For example,
     * 1080x1920 pixels at 400 dpi on both axes gives min(2.7, 4.8) = 2.7, which is below 3, so the
     * result is Phone/. With 1536x2048 pixels at 264 dpi the smaller side is about 5.8, so the
     * result is Pad/.
     */
    private static String getDevicePath(Context context) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final float heightInches = Math.min(displayMetrics.widthPixels / displayMetrics.xdpi,
                displayMetrics.heightPixels / displayMetrics.ydpi);
        if (heightInches < MIN_DISPLAY_HEIGHT_INCHES_FOR_TABLET_UI) {
            XMLSceneUtils.fixedScaleHeight = 320;
            XMLSceneUtils.textScaleHeight = 1f;
            CSSEngine.fixedScaleHeight = 320;
            CSSEngine.textScaleHeight = 1f;
            return phonePath;
        } else {
            XMLSceneUtils.fixedScaleHeight = 768;
            XMLSceneUtils.textScaleHeight = 0.98f;
            CSSEngine.fixedScaleHeight = 768;
            CSSEngine.textScaleHeight = 0.98f;
            return tabletPath;
        }
    }

    public static RaveAssetsContext getInstance() {
        // Check if an instance has not already been created
        if (instance == null) {
            // Synchronize on an object shared among all threads
            synchronized (syncObject) {
                // Check again if an instance has not already
                // been created once we have synchronized on the object
                if (instance == null) {
                    instance = new RaveAssetsContext();
                }
            }
        }
        return instance;
    }

    /**
     * Locale and orientation that the current caches were built for. An orientation of -1 means no
     * configuration has been read yet.
     */
    private Locale locale;
    private int orientation = -1;
    /**
     * Unzipped skin folder with a trailing separator. While it is null, only the APK assets are
     * searched.
     */
    private String unzippedSkinFolderPath;

    /**
     * Reads the context's current configuration and rebuilds state only when the locale or
     * orientation differs from the cached ones. The first call always matches because locale
     * starts null. A null context leaves everything unchanged.
     */
    private void updateConfig(Context context) {

        if (null == context) {
            return;
        }

        final Configuration config = context.getResources().getConfiguration();

        final int orientation = config.orientation;
        final Locale locale = config.locale;

        if (this.locale == null || !this.locale.equals(locale) || this.orientation != orientation) {
            resetCachedResources();
            this.locale = locale;
            this.orientation = orientation;
            // This only sets the skin path while it is still null. After a folder has been found,
            // later configuration changes keep the same path.
            initUnzippedSkinFolderPath(context);
        }
    }

    /**
     * Merged string table from all strings.json candidates. It is null until getString first needs
     * it, and is set back to null on reset so that the next lookup reloads it for the new locale
     * or orientation.
     */
    private HashMap<CharSequence, String> stringsMap;

    /**
     * Clears every cache that depends on locale, orientation or device folder, including the three
     * providers' caches. The static scale list is not touched, so it stays as first computed for
     * the whole process.
     */
    public void resetCachedResources() {
        if (stringsMap != null) {
            stringsMap.clear();
            stringsMap = null;
        }
        possiblePathLists.clear();

        mImageProvider.reset();
        mXmlSceneProvider.reset();
        mCssProvider.reset();
        possibleFileSuffixListByExtensionHash.clear();
    }

    /**
     * These providers receive this instance and handle caching and parsing for images, scenes and
     * CSS. Calls made through them reach the lookup methods here.
     */
    private final RaveImageProvider mImageProvider = new RaveImageProvider(this);

    private final RaveXmlSceneProvider mXmlSceneProvider = new RaveXmlSceneProvider(this);
    private final RaveCssProvider mCssProvider = new RaveCssProvider(this);

    /**
     * Returns null for a null context or empty path. Otherwise it refreshes the configuration and
     * lets the CSS provider resolve the path.
     */
    @Override
    public Collection<Qualifier> getCss(Context context, String path) {

        if (null == context || TextUtils.isEmpty(path)) {
            return null;
        }

        updateConfig(context);

        return mCssProvider.getCss(context, path);
    }

    /**
     * Returns the first existing candidate for fileName, skin folder before assets, or null when
     * none exists. The caller receives an open stream and is responsible for closing it.
     */
    @Override
    public InputStream getFile(Context context, String fileName) {

        if (null == context || TextUtils.isEmpty(fileName)) {
            return null;
        }

        updateConfig(context);

        final FileLoadingResult result = getFileInputStream(context, fileName);

        if (result == null) {
            return null;
        } else {
            return result.inputStream;
        }
    }

    /**
     * Picks the first entry in supportedExtensions that fileName ends with, taken in list order.
     * Otherwise it returns the extension reported by Files with a dot added, or "" when there is
     * none. The result is stripped from the name and appended again after the suffix.
     */
    private static String getFileExtension(String fileName) {
        for (String supportedExtension : supportedExtensions) {
            if (fileName.endsWith(supportedExtension)) {
                return supportedExtension;
            }
        }

        final String extension = Files.getFileExtension(fileName);
        if (TextUtils.isEmpty(extension)) {
            return "";
        }

        return '.' + extension;
    }

    /**
     * The order matters because getFileExtension returns the first entry that matches. The list
     * size also sets the initial capacity of the per-extension suffix cache.
     */
    private final static List<String> supportedExtensions = Arrays.asList(
            pngExtension,
            ninePngExtension,
            xmlExtension,
            cssExtension,
            jsonExtension,
            ttfExtension);

    private static final class FileLoadingResult {

        private final InputStream inputStream;
        private final int density;
        private final String fileName;
        private final boolean isFromAssets;

        private FileLoadingResult(InputStream inputStream, String fileName, int density, boolean isFromAssets) {
            this.inputStream = inputStream;
            this.density = density;
            this.fileName = fileName;
            this.isFromAssets = isFromAssets;
        }
    }

    /**
     * Uses the root search folders, with no subdirectory, for the given name.
     */
    private FileLoadingResult getFileInputStream(Context context, String fileName) {
        return loadFile(context, getPossibleFiles(context, fileName, null));
    }

    /**
     * The skin folder on disk is searched before the APK assets, so a file in the skin replaces an
     * asset with the same candidate path. The first candidate that opens in either source wins.
     */
    private FileLoadingResult loadFile(Context context, ArrayList<FileInfo> possibleFiles) {

        FileLoadingResult result = null;

        //loading UNZIPPED
        if (hasSkinFolderPath()) {
            result = loadFile(context, possibleFiles, false);
            if (result != null) {
                return result;
            }
        }

        //loading from ASSETS
        return loadFile(context, possibleFiles, true);
    }

    /**
     * Walks the candidates in order and returns the first one that opens, keeping its density.
     * Returns null for a null list or when nothing opens.
     */
    private FileLoadingResult loadFile(Context context, ArrayList<FileInfo> possibleFiles, boolean loadFromAssets) {
        if (possibleFiles == null) {
            return null;
        }

        InputStream inputStream;
        for (FileInfo fileInfo : possibleFiles) {
            if (loadFromAssets) {
                inputStream = getFileFromAssets(context, fileInfo.value);
            } else {
                inputStream = getFileFromUnzippedFolder(context, fileInfo.value);
            }

            if (inputStream != null) {
                return new FileLoadingResult(inputStream, fileInfo.value, fileInfo.density, loadFromAssets);
            }
        }

        return null;
    }

    private ArrayList<FileInfo> getPossibleFiles(Context context, String fileName, String subDir) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        final String extension = getFileExtension(fileName);
        if (!TextUtils.isEmpty(fileName)) {
            // Removes the detected extension so that the orientation and scale suffix can be
            // placed in front of it.
            fileName = fileName.substring(0, fileName.length() - extension.length());
        }

        final ArrayList<String> possiblePathList = getPossiblePathList(context, subDir);

        final ArrayList<SuffixInfo> possibleFileSuffixList = getPossibleFileSuffixList(context, extension);

        final ArrayList<FileInfo> possibleFiles = new ArrayList<FileInfo>(possiblePathList.size() * possibleFileSuffixList.size());

        for (String filePath : possiblePathList) {
            final String filePathPrefix = new StringBuilder(filePath.length() + fileName.length())
                    .append(filePath)
                    .append(fileName)
                    .toString();
            for (SuffixInfo possibleFileSuffix : possibleFileSuffixList) {
                possibleFiles.add(new FileInfo(possibleFileSuffix.density, new StringBuilder(filePathPrefix)
                        .append(possibleFileSuffix.value)
                        .append(extension)
                        .toString()));
            }
        }

        return possibleFiles;
    }

    /**
     * Suffix lists cached by extension, because they depend only on orientation and device
     * density. Both are fixed until resetCachedResources clears the cache.
     */
    private final HashMap<String, ArrayList<SuffixInfo>> possibleFileSuffixListByExtensionHash = new HashMap<String, ArrayList<SuffixInfo>>(supportedExtensions.size());

    /**
     * Orientation-specific suffixes come first and plain ones follow, with each group in
     * scale-preference order. Extensions that are not images have no scales, so a single scale of
     * 1 with an empty value is added. For example, ".json" in landscape gives "_landscape" then
     * "".
     */
    private ArrayList<SuffixInfo> getPossibleFileSuffixList(Context context, String extension) {
        ArrayList<SuffixInfo> out = possibleFileSuffixListByExtensionHash.get(extension);
        if (out != null) {
            return out;
        } else {
            out = new ArrayList<SuffixInfo>();

            final String orientationStr = getOrientationStr(orientation);
            List<ScaleInfo> possibleScaleList = getPossibleScaleList(context, extension);
            if (possibleScaleList.size() == 0) {
                possibleScaleList.add(createScale(1));
            }

            addSuffix(out, possibleScaleList, orientationStr);
            addSuffix(out, possibleScaleList, "");

            possibleFileSuffixListByExtensionHash.put(extension, out);
        }
        return out;
    }

    /**
     * Adds one suffix per scale, joining the orientation string and the scale string and keeping
     * that scale's density.
     */
    private static void addSuffix(List<SuffixInfo> suffixList, List<ScaleInfo> possibleScaleList, String orientationStr) {
        for (ScaleInfo scale : possibleScaleList) {
            suffixList.add(new SuffixInfo(scale.density, orientationStr + scale.value));
        }
    }

    /**
     * Only .png and .9.png get scale variants. Any other extension gets a new empty list, which
     * the caller may then add to.
     */
    private static List<ScaleInfo> getPossibleScaleList(Context context, String extension) {
        List<ScaleInfo> possibleScaleListForExtension;
        if (isImage(extension)) {
            possibleScaleListForExtension = getPossibleScaleList(context);
        } else {
            possibleScaleListForExtension = new ArrayList<ScaleInfo>();
        }
        return possibleScaleListForExtension;
    }

    /**
     * Any orientation other than landscape, including undefined, is treated as portrait.
     */
    private static String getOrientationStr(int orientation) {
        final String orientationStr;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationStr = orientationIndentificatorDelimiter + landscape;
        } else {
            orientationStr = orientationIndentificatorDelimiter + portrait;
        }
        return orientationStr;
    }

    private static boolean isImage(String extension) {
        return pngExtension.equals(extension) || ninePngExtension.equals(extension);
    }

    /**
     * Computed once per process from the density of the first context that asks for it. It is
     * shared by all instances and is never cleared by resetCachedResources.
     */
    private static ArrayList<ScaleInfo> possibleScaleList;

    private static ArrayList<ScaleInfo> getPossibleScaleList(Context context) {
        if (possibleScaleList != null) {
            return possibleScaleList;
        }
        final float density = getDeviceDensity(context);
        int densityInt = Float.valueOf(density).intValue();
        if (densityInt < 1) {
            densityInt = 1;
        }
        if (densityInt > IMAGE_SCALE_MAX_VALUE) {
            densityInt = IMAGE_SCALE_MAX_VALUE;
        }
        possibleScaleList = new ArrayList<ScaleInfo>();
        for (int i = densityInt; i <= IMAGE_SCALE_MAX_VALUE; i++) {
            possibleScaleList.add(createScale(i));
        }
        for (int i = densityInt - 1; i > 0; i--) {
            possibleScaleList.add(createScale(i));
        }
        return possibleScaleList;
    }

    private static float getDeviceDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    private static ScaleInfo createScale(int density) {
        final String value;
        if (density < 2) {
            value = "";
        } else {
            value = String.format(IMAGE_SCALE_PATTERN, density);
        }
        return new ScaleInfo(density, value);
    }


    private static final class ScaleInfo {

        private final int density;
        private final String value;

        private ScaleInfo(int density, String value) {
            this.density = density;
            this.value = value;
        }
    }

    private static final class SuffixInfo {
        private final int density;
        private final String value;

        private SuffixInfo(int density, String value) {
            this.density = density;
            this.value = value;
        }
    }

    /**
     * A full candidate path together with the scale density of the suffix that produced it.
     */
    private static final class FileInfo {

        private final int density;
        private final String value;

        private FileInfo(int density, String value) {
            this.density = density;
            this.value = value;
        }


        @Override
        public String toString() {
            return new StringBuilder()
                    .append("FileInfo{")
                    .append("value='")
                    .append(value)
                    .append('\'')
                    .append('}')
                    .toString();
        }
    }

    /**
     * Any failure to open the asset, including a missing file, is reported as null. Callers treat
     * null as "try the next candidate".
     */
    private static InputStream getFileFromAssets(Context context, String fileName) {
        try {
            return context.getAssets().open(fileName);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Joins the skin folder path and the relative candidate path. It returns null when the file
     * does not exist or cannot be opened, and logs the second case.
     */
    private InputStream getFileFromUnzippedFolder(Context context, String fileName) {
        File f = new File(unzippedSkinFolderPath + fileName);
        if (f.exists()) {
            try {
                return new FileInputStream(f);
            } catch (FileNotFoundException e) {
                RaveLog.e(TAG, "File Not Found in downloaded bundle" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Asks Constants for the skin directory and keeps it only when a path is returned. It does
     * nothing once a folder is already set.
     */
    private void initUnzippedSkinFolderPath(Context context) {
        //Tries to init path to the default folder with assets cached if such folder exists.
        if (unzippedSkinFolderPath == null) {
            String skinDirPath = Constants.getSkinDefaultDirectoryPath(context);
            if (skinDirPath != null) {
                unzippedSkinFolderPath = skinDirPath + File.separator;
            }
        }
    }

    private boolean hasSkinFolderPath() {
        return unzippedSkinFolderPath != null;
    }

    @Override
    public Bitmap getImage(Context context, String path) {
        if (null == context || TextUtils.isEmpty(path)) {
            return null;
        }

        updateConfig(context);

        return mImageProvider.getImage(context, path);
    }


    /**
     * Decodes the first matching image and rescales it from its file scale to the device density.
     * It does not call updateConfig, so it uses whatever locale and orientation the last public
     * getter stored.
     */
    public Bitmap loadImage(Context context, String path) {
        if (null == context || TextUtils.isEmpty(path)) {
            return null;
        }

        final FileLoadingResult result = getFileInputStream(context, path);

        if (result == null || result.inputStream == null) {
            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeStream(result.inputStream);
        try {
            // The stream is closed even though decoding has already finished. Close errors are
            // ignored.
            result.inputStream.close();
        } catch (IOException e) {
        }

        if (bitmap == null) {
            return null;
        }

        // Compares the float device density with the integer file scale. For example, a file found
        // as "@2x" (density 2) on a 3.0 device gives a factor of 1.5, so 100x50 becomes 150x75. An
        // unsuffixed file (density 1) on a 2.0 device becomes 200x100.
        final float density = getDeviceDensity(context);
        if (result.density != density) {
            final float scaleFactor = density / result.density;
            int dstWidth = Float.valueOf(bitmap.getWidth() * scaleFactor).intValue();
            int dstHeight = Float.valueOf(bitmap.getHeight() * scaleFactor).intValue();
            // Very small images with a small factor could truncate to 0, so each dimension is kept
            // at least 1.
            if (dstWidth < 1) {
                dstWidth = 1;
            }
            if (dstHeight < 1) {
                dstHeight = 1;
            }
            // If scaling throws, the error is logged and null is returned instead of the unscaled
            // bitmap.
            try {
                bitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
            } catch (Exception e) {
                RaveLog.e(TAG, e.getMessage(), e);
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * Falls back to returning stringKey itself when the key is empty, the context is null, or the
     * merged table has no entry for it.
     */
    @Override
    public CharSequence getString(Context context, CharSequence stringKey) {

        if (null == context || TextUtils.isEmpty(stringKey)) {
            return stringKey;
        }

        updateConfig(context);

        // The table is loaded lazily, after updateConfig, so it is built for the current locale
        // and orientation.
        if (stringsMap == null) {
            loadStringsMap(context);
        }

        String result = stringsMap.get(stringKey);
        if (result == null) {
            return stringKey;
        }
        return result;
    }

    /**
     * Capitalizes the font name, then looks for a .ttf under the Fonts folders, first in the skin
     * folder and then in assets. Any RuntimeException during loading is treated as "not found".
     * The result is always a Typeface with the requested style, falling back to the default
     * family.
     */
    @Override
    public Typeface getFont(Context context, String fontName, int style) {

        if (null == context || TextUtils.isEmpty(fontName)) {
            return null;
        }

        updateConfig(context);

        // Upper-cases the first character and every character that follows a space or hyphen. For
        // example, "open sans-bold" becomes "Open Sans-Bold".
        final char[] cappyFontName = fontName.toCharArray();
        for (int i = 0; i < cappyFontName.length; i++) {
            if (i == 0 || cappyFontName[i - 1] == ' ' || cappyFontName[i - 1] == '-') {
                cappyFontName[i] = Character.toUpperCase(cappyFontName[i]);
            }
        }
        fontName = new String(cappyFontName);

        Typeface result = null;
        try {
            String skinFont = findResourceInSkin(context, fontName, ttfExtension, FONTS_DIR);
            if (skinFont != null) {
                result = Typeface.createFromFile(skinFont);
            }
            if (result == null) { // If skin font not found check that font in assets
                String assetPath = findResourceInAssets(context, fontName, ttfExtension, FONTS_DIR);
                if (assetPath != null) {
                    result = Typeface.createFromAsset(context.getAssets(), assetPath);
                }
            }
        } catch (RuntimeException e) {
            // Font Not Found
        }
        // Passing a null family to Typeface.create gives the system default family in the
        // requested style.
        if (result == null) {
            result = Typeface.create((Typeface) null, style);
        } else {
            result = Typeface.create(result, style);
        }
        return result;
    }

    /**
     * Returns the absolute path of the first candidate that exists in the skin folder, or null
     * when there is no skin folder or no match. Each candidate path has extension appended to it
     * before the check.
     */
    private String findResourceInSkin(Context context, String baseFileName, String extension, String subDir) {
        List<FileInfo> possibles = getPossibleFiles(context, baseFileName, subDir);
        if (hasSkinFolderPath()) {
            for (FileInfo f : possibles) {
                File f2 = new File(unzippedSkinFolderPath + f.value + extension);
                if (f2.exists()) {
                    return f2.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * Opens each candidate asset just to see whether it exists, closes it, and returns the first
     * path that opened.
     */
    private String findResourceInAssets(Context context, String baseFileName, String extension, String subDir) {
        List<FileInfo> possibles = getPossibleFiles(context, baseFileName, subDir);
        InputStream iStream;
        for (FileInfo f : possibles) {
            try {
                iStream = context.getAssets().open(f.value + extension);
                iStream.close();
                return (f.value + extension);
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }
        }
        return null;
    }

    /**
     * Returns null for a null context or empty name. Otherwise it refreshes the configuration and
     * lets the scene provider build the scene.
     */
    @Override
    public XMLSceneViewBuilder getXmlScene(Context context, String fileName) {

        if (null == context || TextUtils.isEmpty(fileName)) {
            return null;
        }

        updateConfig(context);

        return mXmlSceneProvider.getXmlScene(context, fileName);
    }

    private final static String LOCALE_COUNTRY_CODE_SEPARATOR = "_";

    private final static String FONTS_DIR = "Fonts/";
    /**
     * Threshold in inches for the smaller screen side; at or above it the tablet folder and scale
     * values are used.
     */
    private static final float MIN_DISPLAY_HEIGHT_INCHES_FOR_TABLET_UI = 3f;

    /**
     * Merges every existing strings.json candidate into one table. Candidates are read from last
     * (most generic) to first (most specific), assets first and skin folder second. Because later
     * puts overwrite earlier ones, the skin folder beats assets and specific files beat generic
     * ones. For example, a key in both resources/default/strings.json and
     * resources/en/strings.json ends up with the value from en.
     */
    private void loadStringsMap(Context context) {
        String jsonCode;
        stringsMap = new HashMap<CharSequence, String>();
        ArrayList<FileInfo> possibleFiles = getPossibleFiles(context, stringsFileName, null);
        InputStream is = null;
        for (int i = possibleFiles.size() - 1; i >= 0; i--) {
            is = getFileFromAssets(context, possibleFiles.get(i).value);
            if (is != null) {
                jsonCode = readStreamToString(is);
                parseStringsJSON(jsonCode);
            }
        }
        // Second pass over the same candidates in the skin folder. It has no effect when no skin
        // folder is set.
        for (int i = possibleFiles.size() - 1; i >= 0; i--) {
            is = null;
            if (hasSkinFolderPath()) {
                is = getFileFromUnzippedFolder(context, possibleFiles.get(i).value);
            }
            if (is != null) {
                jsonCode = readStreamToString(is);
                parseStringsJSON(jsonCode);
            }
        }
    }

    /**
     * Copies only pairs where both key and value are strings into stringsMap; other value types
     * are skipped. On invalid JSON the error is logged, and entries already added from earlier
     * files stay in place.
     */
    private void parseStringsJSON(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<?> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                Object key = iterator.next();
                if (key instanceof String) {
                    Object value = jsonObject.get((String) key);
                    if (value instanceof String) {
                        stringsMap.put((String) key, (String) value);
                    }
                }
            }
        } catch (JSONException e) {
            RaveLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Joins the lines without separators, which is harmless for JSON, and closes the reader and so
     * the stream. If a read error occurs it is logged and whatever text was read so far is
     * returned.
     */
    private static String readStreamToString(InputStream is) {
        InputStreamReader inputStreamReader = new InputStreamReader(is);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuilder stringBuilder = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            RaveLog.e(TAG, e.getMessage(), e);
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
        return stringBuilder.toString();
    }
}
