/*
 * displayImage first checks an LRU memory cache. On a miss it shows the placeholder and downloads
 * on a pool of three threads. The decoded bitmap is cached and set on the main thread through a
 * Handler, so the cache and the views are only touched there. A single instance is created lazily
 * by from. Only downloads that answer HTTP 200 and decode are cached; a failure leaves the
 * placeholder in place.
 */
package com.lc.user.express.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures over HTTP into ImageViews, with a memory cache. The view's tag holds the url it
 * waits for, so a recycled row only gets its own picture.
 */
public class ImageManager {

    /**
     * A path under external storage that ends in a separator, so file names can be appended
     * directly.
     */
    public static String UPLOAD_PIC = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "express" + File.separator + "upload" + File.separator;

    private static ImageManager instance;

    public LruCache<String, Bitmap> mMemoryCache;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ImageManager() {
        // The cache budget is one eighth of the heap, in kilobytes. With a 256 MB maximum heap
        // that is 32768 KB.
        int kb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(kb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sizes are counted in kilobytes to match the budget. A 100×100 ARGB_8888 bitmap
                // is 40000 bytes, counted as 39.
                return value.getByteCount() / 1024;
            }
        };
    }

    public static ImageManager from(Context context) {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    /**
     * Drops the cached copy of the url, so the next display loads it again.
     */
    public void clearCache(String url, Context context) {
        mMemoryCache.remove(url);
    }

    public void displayImage(final ImageView view, final String url, int placeholder) {
        // The tag is set before any early return, so an older pending download for this view no
        // longer matches and is not shown.
        view.setTag(url);
        Bitmap cached = TextUtils.isEmpty(url) ? null : mMemoryCache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // The placeholder replaces whatever a recycled view still showed while the download runs.
        view.setImageResource(placeholder);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The bitmap is cached even when the view is now waiting for another url,
                        // so a later display of this url is a hit.
                        mMemoryCache.put(url, bitmap);
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 gives null, so nothing is cached for it.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed even when decoding fails. decodeStream returns null for
                // data it cannot decode.
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
