/*
 * Loads PNG bitmaps through a RaveAssetsContext into a memory-bounded LRU cache that all per-file
 * loaders share. getImage finds or creates the loader for a name under the provider's lock; the
 * loader then checks the cache, loads on a miss and stores the bitmap. A loader whose load once
 * returns null remembers the miss and answers null from then on. reset discards every loader and
 * evicts every cached bitmap, so misses are retried and images reloaded.
 */
package co.midalor.sdk.ui.assets;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import co.midalor.sdk.RaveAssetsContext;
import co.midalor.util.logger.RaveLog;

import java.util.HashMap;
import java.util.Map;

public class RaveImageProvider {

    private static final String TAG = RaveImageProvider.class.getSimpleName();
    private static final String PNG_EXTENSION = ".png";

    private final RaveAssetsContext mContext;
    private final LruCache<String, Bitmap> mBitmapCache;
    private final Map<String, RaveImageLoader> mBitmapLoaders;

    public RaveImageProvider(final RaveAssetsContext context) {
        mContext = context;

        // Sizes are in kilobytes: a 256 MB heap gives maxMemory 262144 and a cache of 10922 KB,
        // while heaps under 96 MB fall back to the 4096 KB floor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = Math.max(4096, maxMemory / 24);
        RaveLog.d(TAG, "bitmap cache size = " + cacheSize);
        mBitmapCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(final String key, final Bitmap value) {
                // Counts each bitmap in whole kilobytes to match the cache size unit; a 100x100
                // bitmap with 400 row bytes counts as 40000 / 1024 = 39, and one under 1 KB counts
                // as zero.
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };

        mBitmapLoaders = new HashMap<String, RaveImageLoader>();
    }

    public Bitmap getImage(final Context ctx, final String fileName) {
        if (null == ctx || TextUtils.isEmpty(fileName)) {
            return null;
        }

        RaveImageLoader loader;
        synchronized (RaveImageProvider.this) {
            // Loaders are keyed by the name as given, but the cache key gets ".png" appended, so
            // "icon" and "icon.png" have separate loaders that share one cache entry.
            loader = mBitmapLoaders.get(fileName);
            if (null == loader) {
                loader = new RaveImageLoader(fileName);
                mBitmapLoaders.put(fileName, loader);
            }
        }
        return loader.getImage(ctx);
    }

    public void reset() {
        synchronized (RaveImageProvider.this) {
            mBitmapLoaders.clear();
            mBitmapCache.evictAll();
        }
    }

    private final class RaveImageLoader {

        private final String mFileName;
        /**
         * Set after a failed load and never cleared on this loader, so a missing file is not
         * retried until reset replaces the loader.
         */
        private boolean mImageIsMissed;

        public RaveImageLoader(final String fileName) {
            String newFileName = fileName;
            // "logo" becomes "logo.png"; "logo.png" stays as it is.
            if (!TextUtils.isEmpty(fileName) && !fileName.endsWith(PNG_EXTENSION)) {
                newFileName += PNG_EXTENSION;
            }
            mFileName = newFileName;
        }

        public synchronized Bitmap getImage(final Context ctx) {
            if (null == ctx) {
                return null;
            }
            if (mImageIsMissed) {
                return null;
            }

            RaveLog.d(TAG, "getImage: request image for path: \"" + mFileName + "\"");
            // A hit can be absent even after an earlier load, because entries for other files may
            // have evicted it; the image is then loaded again.
            Bitmap ret = mBitmapCache.get(mFileName);
            if (null == ret) {
                RaveLog.d(TAG, "getImage: load image for path: \"" + mFileName + "\"");
                ret = mContext.loadImage(ctx, mFileName);
                if (null != ret) {
                    mBitmapCache.put(mFileName, ret);
                } else {
                    mImageIsMissed = true;
                }
            } else {
                RaveLog.d(TAG, "getImage: reuse cached image for path: \"" + mFileName + "\"");
            }
            RaveLog.d(TAG, "getImage: provide image for path: \"" + mFileName + "\"");
            return ret;
        }

    }

}
