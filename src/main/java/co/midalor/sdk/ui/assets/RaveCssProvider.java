/*
 * Parses stylesheets fetched from a RaveAssetsContext into Qualifier collections, keeping one
 * lazily filled loader per file name. getCss finds or creates the loader under the provider's
 * lock, then asks it for the qualifiers outside that lock, so a slow parse only holds up requests
 * for the same file. A loader keeps its first non-null result; a missing or unparsable file yields
 * null and is tried again on the next request. reset drops every loader, so later requests parse
 * afresh.
 */
package co.midalor.sdk.ui.assets;

import android.content.Context;
import android.text.TextUtils;

import co.midalor.sdk.RaveAssetsContext;
import co.midalor.util.logger.RaveLog;

import com.valrabex.cssengine.CSSParser;
import com.valrabex.cssengine.style.Qualifier;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class RaveCssProvider {

    private final RaveAssetsContext mContext;
    /**
     * Keyed by the exact name passed to getCss; entries go away only through reset.
     */
    private final Map<String, RaveCssLoader> mCssCache;

    public RaveCssProvider(final RaveAssetsContext context) {
        mContext = context;
        mCssCache = new HashMap<String, RaveCssProvider.RaveCssLoader>();
    }

    public Collection<Qualifier> getCss(final Context ctx, final String fileName) {
        // A null context or a null or empty name returns null without creating a cache entry.
        if (null == ctx || TextUtils.isEmpty(fileName)) {
            return null;
        }

        RaveCssLoader loader;
        synchronized (RaveCssProvider.this) {
            loader = mCssCache.get(fileName);
            if (null == loader) {
                loader = new RaveCssLoader(mContext, fileName);
                mCssCache.put(fileName, loader);
            }
        }
        // Runs outside the provider lock; the loader's own synchronized getCss serializes work for
        // one file.
        return loader.getCss(ctx);
    }

    public void reset() {
        synchronized (RaveCssProvider.this) {
            // A caller already holding a loader still gets its cached qualifiers; only lookups
            // after this build new loaders.
            mCssCache.clear();
        }
    }

    private static final class RaveCssLoader {

        private static final String TAG = RaveCssLoader.class.getSimpleName();

        private final RaveAssetsContext mContext;
        private final String mFileName;
        /**
         * Null until a load produces a result; it stays null when the file is absent or parsing
         * fails, so the next request loads again.
         */
        private Collection<Qualifier> mQualifiers;

        public RaveCssLoader(final RaveAssetsContext context, final String fileName) {
            mContext = context;
            mFileName = fileName;
        }

        public synchronized Collection<Qualifier> getCss(final Context ctx) {
            if (null == ctx) {
                return null;
            }

            RaveLog.d(TAG, "getCss: request css for path: \"" + mFileName + "\"");
            if (null == mQualifiers) {
                RaveLog.d(TAG, "getCss: load css for path: \"" + mFileName + "\"");
                mQualifiers = loadCss(ctx);
            } else {
                RaveLog.d(TAG, "getCss: reuse cached css for path: \"" + mFileName + "\"");
            }
            RaveLog.d(TAG, "getCss: provide css for path: \"" + mFileName + "\"");
            return mQualifiers;
        }

        private Collection<Qualifier> loadCss(final Context ctx) {
            final InputStream inStream = mContext.getFile(ctx, mFileName);
            if (null == inStream) {
                return null;
            }

            Collection<Qualifier> ret = null;
            try {
                ret = CSSParser.parseStream(inStream);
            } catch (final Exception e) {
                // a stylesheet that fails to parse yields no qualifiers
                RaveLog.d(TAG, "loadCss: failed to parse css for path: \"" + mFileName + "\"", e);
            } finally {
                // The stream is closed whether or not parsing succeeded; a close failure is only
                // logged and does not discard a parsed result.
                try {
                    inStream.close();
                } catch (final IOException e) {
                    RaveLog.d(TAG, e.getMessage(), e);
                }
            }

            return ret;
        }

    }

}
