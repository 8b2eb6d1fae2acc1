/*
 * Turns XML scene files from a RaveAssetsContext into XMLSceneViewBuilder objects, with one lazily
 * filled loader per file name. getXmlScene finds or creates the loader under the provider's lock,
 * then the loader, under its own lock, streams the file through a SAX parser into an
 * XMLSceneParseHandler on first request and keeps the handler's result. Every later caller for
 * that file receives the same builder. A null result is not kept, so the next request parses
 * again, and reset drops all loaders so later requests rebuild from scratch.
 */
package co.midalor.sdk.ui.assets;

import android.content.Context;
import android.text.TextUtils;

import co.midalor.sdk.RaveAssetsContext;
import co.midalor.util.logger.RaveLog;
import co.midalor.xmlscene.XMLSceneParseHandler;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class RaveXmlSceneProvider {

    private final RaveAssetsContext mContext;
    /**
     * One loader per exact file name; loaders live until reset clears the map.
     */
    private final Map<String, RaveXmlSceneLoader> mXMLCache;

    public RaveXmlSceneProvider(final RaveAssetsContext context) {
        mContext = context;
        mXMLCache = new HashMap<String, RaveXmlSceneProvider.RaveXmlSceneLoader>();
    }

    public XMLSceneViewBuilder getXmlScene(final Context ctx, final String fileName) {
        // A null context or a null or empty name returns null and leaves the map untouched.
        if (null == ctx || TextUtils.isEmpty(fileName)) {
            return null;
        }

        RaveXmlSceneLoader loader;
        synchronized (RaveXmlSceneProvider.this) {
            loader = mXMLCache.get(fileName);
            if (null == loader) {
                loader = new RaveXmlSceneLoader(mContext, fileName);
                mXMLCache.put(fileName, loader);
            }
        }
        // Runs outside the provider lock, so scenes for different files can load at the same time.
        return loader.getXmlScene(ctx);
    }

    public void reset() {
        synchronized (RaveXmlSceneProvider.this) {
            mXMLCache.clear();
        }
    }

    private static final class RaveXmlSceneLoader {

        private static final String TAG = RaveXmlSceneLoader.class.getSimpleName();

        private final RaveAssetsContext mContext;
        private final String mFileName;
        /**
         * Null until a parse yields a builder; once set it is shared by all callers for this file.
         */
        private XMLSceneViewBuilder mBuilder;

        public RaveXmlSceneLoader(final RaveAssetsContext context, final String fileName) {
            mContext = context;
            mFileName = fileName;
        }

        public synchronized XMLSceneViewBuilder getXmlScene(final Context ctx) {
            if (null == ctx) {
                return null;
            }

            RaveLog.d(TAG, "getXmlScene: request xml scene for path: \"" + mFileName + "\"");
            if (null == mBuilder) {
                RaveLog.d(TAG, "getXmlScene: load xml scene for path: \"" + mFileName + "\"");
                mBuilder = loadXmlScene(ctx);
            } else {
                RaveLog.d(TAG, "getXmlScene: reuse cached xml scene for path: \"" + mFileName
                        + "\"");
            }
            RaveLog.d(TAG, "getXmlScene: provide xml scene for path: \"" + mFileName + "\"");
            return mBuilder;
        }

        private XMLSceneViewBuilder loadXmlScene(final Context ctx) {
            final InputStream inStream = mContext.getFile(ctx, mFileName);
            if (null == inStream) {
                return null;
            }

            // Created before the try, so its result is still read after a parse error and whatever
            // it gathered is returned.
            final XMLSceneParseHandler parseHandler = new XMLSceneParseHandler(mContext);
            try {
                final SAXParserFactory factory = SAXParserFactory.newInstance();
                // Features are set on the factory before newSAXParser, since they apply to the
                // parsers the factory creates.
                disableExternalEntities(factory);
                final SAXParser parser = factory.newSAXParser();
                parser.parse(inStream, parseHandler);
            } catch (final Exception e) {
                RaveLog.e(TAG, e.getMessage(), e);
            } finally {
                try {
                    inStream.close();
                } catch (final Exception e) {
                    RaveLog.d(TAG, e.getMessage(), e);
                }
            }

            // The result is read before release, and both run after the stream is closed, on
            // success and on parse failure alike.
            final XMLSceneViewBuilder ret = parseHandler.getParseResult();
            parseHandler.release();

            return ret;
        }

        // Best effort: a parser that does not know a feature still parses the scene.
        private static void disableExternalEntities(final SAXParserFactory factory) {
            // Each feature sits in its own try, so a rejection of the first still lets the second
            // be applied.
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            } catch (final Exception e) {
                RaveLog.d(TAG, e.getMessage(), e);
            }
            try {
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (final Exception e) {
                RaveLog.d(TAG, e.getMessage(), e);
            }
        }

    }

}
