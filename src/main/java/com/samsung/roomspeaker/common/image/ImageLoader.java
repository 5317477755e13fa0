/*
 * Loads bitmaps for ImageViews off the UI thread, trying a shared memory cache first, then a
 * shared file cache, then the network. displayImage records the URL each view currently wants in a
 * weak, synchronized view-to-URL map. It then shows a cached bitmap or the default image at once,
 * or queues a LoadTask on the executor. LoadTask fetches and decodes through getBitmap, stores the
 * result in the memory cache and posts a DisplayTask to the view. Both tasks compare the map entry
 * with their own URL, so a result for a view that has since been given another URL is dropped.
 */
package com.samsung.roomspeaker.common.image;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.samsung.roomspeaker.common.concurrent.ThreadFactoryBuilder;
import com.samsung.roomspeaker.common.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    public static final int SEPARATOR_HTTP_TAG = 7;
	public static final int TIMEOUT_MILLIS = 30000;
    /**
     * Both caches are static, created by the first constructor call and shared by every
     * ImageLoader; the file cache keeps the directory chosen from the first Context passed in.
     */
    private static MemoryCache sMemoryCache;
    private static FileCache sFileCache;
    /**
     * Maps each view to the URL it last requested. Weak keys let views be collected, and the
     * synchronized wrapper is needed because worker threads read it while callers of displayImage
     * write it.
     */
    private final Map<View, String> mImageViews;
    private final ExecutorService mExecutorService;
    private boolean mIsShowDefaultImage;
    private int mDefaultImageResourceId;
    private ImageLoadListener mOnImageLoadedListener;
    /**
     * Static lock that getBitmap holds for its whole run, so cache-file reads and downloads happen
     * one at a time across all loaders.
     */
    private static Object lock = new Object();
    private Context mContext;
    /*
     * Default constructor creates a single threaded ImageLoader. To create
     * multithreaded ImageLoader use: {@link ImageLoader[, int]}
     */
    public ImageLoader(Context context) {
        this(context, 1);
    }

    /*
     * Create ImageLoader with multithreaded executor
     */
    public ImageLoader(Context context, int threads) {

        if (getMemoryCache() == null) {
            sMemoryCache = new MemoryCache();
        }

        if (sFileCache == null) {
            sFileCache = new FileCache(context);
        }

        // A thread count below 1 is raised to 1, so ImageLoader(context, 0) still gets one worker.
        mExecutorService = Executors.newFixedThreadPool(threads < 1 ? 1
                : threads, new ThreadFactoryBuilder.Builder().setNameFormat(
                "ImageLoaderPoolThread-%d").build());
        mImageViews = Collections
                .synchronizedMap(new WeakHashMap<View, String>());
        mContext = context;
    }

    public ExecutorService executorService() {
        return mExecutorService;
    }

    /**
     * Shuts the executor down and empties the view map once the loader is collected; shutdown does
     * not interrupt tasks already queued, so they still run.
     */
    @Override
    protected void finalize() throws Throwable {

        try {
            if (mExecutorService != null && !mExecutorService.isShutdown()) {
                mExecutorService.shutdown();
            }

            if (mImageViews != null && !mImageViews.isEmpty()) {
                mImageViews.clear();
            }

        } finally {
            super.finalize();
        }

    }

    public boolean isShowDefaultImage() {
        return mIsShowDefaultImage;
    }

    /**
     * recycle is handed to MemoryCache.clear; does nothing before any loader has been constructed.
     */
    public static void clearMemoryCache(boolean recycle) {

        if (sMemoryCache != null) {
            sMemoryCache.clear(recycle);
        }

    }

    public void clearViews() {

        if (imageViews() != null && !imageViews().isEmpty()) {
            imageViews().clear();
        }

    }

    /**
     * Sets images directly, so it must run where the view may be touched. The map entry is written
     * first so that any task still running for an older URL on this view sees the change and
     * discards its result.
     */
    public void displayImage(String url, ImageView imageView) {
        imageViews().put(imageView, url);
        Bitmap bitmap = getMemoryCache().get(url);
        // A recycled bitmap cannot be drawn, so it is treated as a miss and reloaded.
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);

            if (mOnImageLoadedListener != null) {
                // onLoadingStarted fires only on a memory-cache hit, after the bitmap is already
                // set.
                mOnImageLoadedListener.onLoadingStarted(imageView);
	        }
        } else {

            if (mIsShowDefaultImage) {
                imageView.setImageResource(mDefaultImageResourceId);

                if (mOnImageLoadedListener != null) {
                    mOnImageLoadedListener.onDefaultImageShown(imageView);
                }

            }

            // A null or empty URL queues no work, but the map still records it, so any earlier
            // request for this view is discarded.
            if (!TextUtils.isEmpty(url)) {
                // The circle flag is false here, so DisplayTask shows the bitmap as decoded.
                ImageRequest imageRequest =
                        new ImageRequest(url, imageView, false);
                LoadTask task = new LoadTask(imageRequest);
                executorService().execute(task);
            }

        }

    }

    public void setDefaultImageResourceId(int defaultImageResourceId) {
        mDefaultImageResourceId = defaultImageResourceId;
    }

    public void setOnImageLoadedListener(
            ImageLoadListener onImageLoadedListener) {
        mOnImageLoadedListener = onImageLoadedListener;
    }

    public void setShowDefaultImage(boolean mShowDefaultImage) {
        mIsShowDefaultImage = mShowDefaultImage;
    }

    class LoadTask implements Runnable {

        final ImageRequest request;

        LoadTask(ImageRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            // Lowers the worker's priority so decoding competes less with the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            // Checked before the slow getBitmap call to skip downloads no longer wanted, and again
            // afterwards because the view may be rebound during the download; the bitmap is cached
            // either way.
            if (isImageViewReused(request)) {
                return;
            }

            Bitmap bmp = getBitmap(request.url);

            if (bmp != null) {
                // cache bitmap
                getMemoryCache().put(request.url, bmp);

                if (!isImageViewReused(request)) {

                    // The display runs on the view's UI thread one second later, and DisplayTask
                    // checks reuse again at that point.
                    request.imageView.postDelayed(
                            new DisplayTask(bmp, request), 1000);
                }

            }

        }

    }

    class DisplayTask implements Runnable {

        final ImageRequest request;
        Bitmap bitmap;

        public DisplayTask(Bitmap bitmap, ImageRequest request) {
            this.bitmap = bitmap;
            this.request = request;
        }

        @Override
        public void run() {

            // Third reuse check, on the UI thread, covers a rebind during the one-second delay.
            if (isImageViewReused(request)) {
                return;
	        }

            if (mOnImageLoadedListener != null) {
                mOnImageLoadedListener.onBeforeDisplay(request.imageView);
            }

            if (bitmap != null) {
                Bitmap displayedBitmap = bitmap;

                if (request.isCircle) {
                    displayedBitmap = ImageUtils.toCircle(request.imageView.getContext(), bitmap);
                }

                request.imageView.setImageBitmap(displayedBitmap);

                // if we do not have bitmap, display default image resource
            } else if (mIsShowDefaultImage) {
                request.imageView.setImageResource(mDefaultImageResourceId);
            }

            if (mOnImageLoadedListener != null) {
                mOnImageLoadedListener.onImageLoaded(request.imageView);
            }

        }

    }

    protected Map<View, String> imageViews() {
        return mImageViews;
    }

    protected static MemoryCache getMemoryCache() {
        return sMemoryCache;
    }

    /**
     * Returns true when the view's current URL is missing or differs from the request's. For
     * example, a row that first asked for a.png and then b.png makes the a.png task see true and
     * stop. A null URL in the map always counts as reused.
     */
    boolean isImageViewReused(ImageRequest request) {
        String tag = imageViews().get(request.imageView);

        if (tag == null || !tag.equals(request.url)) {
            return true;
        }

        return false;
    }

    /**
     * Target edge in pixels used by decodeFile and getBitmapFromId; subclasses can override it to
     * keep larger images.
     */
    protected int getRequiredSize() {
        return 70;
    }

    /**
     * Two-pass decode: the first pass with inJustDecodeBounds reads only the dimensions, and the
     * second decodes with a power-of-two inSampleSize. Returns null when the file cannot be opened
     * or read.
     */
    public Bitmap decodeFile(File f) {
        Bitmap b = null;
        FileInputStream is = null;

        try {
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            is = new FileInputStream(f);
            BitmapFactory.decodeStream(is, null, o);
            // close stream
            is.close();
            /*
             * Find the correct scale value. It should be the power of 2.
             */
            int requiredSize = getRequiredSize();
            int width = o.outWidth;
            int height = o.outHeight;
            int scale = 1;

            // Halves while both halves stay at least requiredSize. For 500x400 and 70, 250x200
            // gives scale 2 and 125x100 gives scale 4; 62 is then below 70, so the image is
            // decoded at scale 4, about 125x100. Images under 140 px on either side keep scale 1.
            while (true) {

                if (width / 2 < requiredSize || height / 2 < requiredSize) {
                    break;
                }

                width /= 2;
                height /= 2;
                scale *= 2;
            }

            // decode with inSampleSize
            o = new BitmapFactory.Options();
            o.inSampleSize = scale;
            is = new FileInputStream(f);
            b = BitmapFactory.decodeStream(is, null, o);
        } catch (IOException e) {
            e.printStackTrace();
	    } finally {

	        if (is != null) {

	            try {
	                is.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }

	    }

        return b;
    }

    private boolean isRedirected(int responseCode) {
        return responseCode == HttpURLConnection.HTTP_MOVED_PERM
                || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                || responseCode == HttpURLConnection.HTTP_SEE_OTHER;
    }

    /**
     * Returns the bitmap from the cache file if it decodes; otherwise downloads the URL into that
     * file and decodes it. Returns null on any failure. The whole method runs under the static
     * lock.
     */
    public Bitmap getBitmap(String url) {
        synchronized (lock) {
            File f = sFileCache.getFile(url);
            // from SD cache.

		Bitmap b = null;

		if (f.exists()) {
			b = decodeFile(f);
        }

            // A cache file that exists but fails to decode falls through and is overwritten by a
            // fresh download.
            if (b != null) {
                return b;
            }

		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;

	        try {

	            URL imageUrl = new URL(url);
	            conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setConnectTimeout(TIMEOUT_MILLIS);
			conn.setReadTimeout(TIMEOUT_MILLIS);
	            conn.setInstanceFollowRedirects(true);
	            // Asks the server to close the connection after the response instead of keeping it
	            // alive.
	            conn.setRequestProperty("Connection", "Close");

				int responseCode = conn.getResponseCode();

				// Follows 301, 302 and 303 responses by hand, disconnecting and opening the
				// Location header's URL each time until another code arrives; there is no hop
				// limit.
				while (isRedirected(responseCode)) {
					final String location = conn.getHeaderField("Location");
					conn.disconnect();
					URL newURL = new URL(location);

					conn = (HttpURLConnection) newURL.openConnection();
					conn.setConnectTimeout(TIMEOUT_MILLIS);
					conn.setReadTimeout(TIMEOUT_MILLIS);
	            conn.setInstanceFollowRedirects(true);

					responseCode = conn.getResponseCode();
				}

				is = conn.getInputStream();
			// Writes straight into the cache file, so the next getBitmap for this URL finds it on
			// disk.
			os = new FileOutputStream(f);

			// A failed copy deletes the partial file so it is not decoded from disk later.
			if (copyStream(is, os) || url == null) {
				b = decodeFile(f);
			} else {
				f.delete();
			}
        } catch (Throwable ex) {

			// On OutOfMemoryError the shared memory cache is emptied without recycling; other
			// errors are only printed. In both cases b stays null and null is returned.
			if (ex instanceof OutOfMemoryError) {
				clearMemoryCache(false);
			} else {
                ex.printStackTrace();
            }

        } finally {

            // Closes both streams and the connection whether the copy succeeded or threw.
            if (is != null) {

                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

		}

		if (os != null) {

	            try {
	                os.close();
			} catch (IOException e) {
	                e.printStackTrace();
	            }

	        }

		if (conn != null) {
			conn.disconnect();
        }

        }

		return b;
	}
    }

    @SuppressWarnings("resource")
    private boolean copyStream(InputStream is, OutputStream os) {
        int len;
        byte[] buffer = new byte[1024];

        try {

            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                os.write(buffer, 0, len);
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;

    }

    /**
     * Loads album art from the media store by album id, with the same power-of-two sampling as
     * decodeFile. Returns null without the storage permission on Android 6.0 and later, for a null
     * or empty id, or if the artwork cannot be opened. A non-numeric id makes Integer.parseInt
     * throw NumberFormatException.
     */
    public Bitmap getBitmapFromId(String albumId) {
        Logger.debug("ThumbnailTest", "getBitmapFromId " + albumId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Logger.error("ThumbnailTest", "no permission so can't get Bitmap");
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap b = null;
        if (albumId != null && !albumId.isEmpty()) {
            Logger.debug("ThumbnailTest", "getBitmapFromId " + albumId);

            Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
            Uri uri = ContentUris.withAppendedId(sArtworkUri,
                    Integer.parseInt(albumId));
            options.inJustDecodeBounds = true;
            ParcelFileDescriptor fd = null;
            try {
                try {
                    fd = mContext.getContentResolver().openFileDescriptor(uri, "r");
                    if (fd != null) {
                        BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);
                    }
                    int requiredSize = getRequiredSize();
                    int tempWidth = options.outWidth;
                    int tempHeight = options.outHeight;
                    Logger.debug("ThumbnailTest", "tempWidth: " + tempWidth + ", tempHeight: " + tempHeight);
                    int scale = 1;
                    while (true) {
                        if (tempWidth / 2 < requiredSize || tempHeight / 2 < requiredSize) {
                            break;
                        }
                        tempWidth /= 2;
                        tempHeight /= 2;
                        scale *= 2;
                    }
                    Logger.debug("ThumbnailTest", "scale: " + scale);
                    BitmapFactory.Options sampledOptions = new BitmapFactory.Options();
                    sampledOptions.inSampleSize = scale;
                    if (fd != null) {
                        b = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, sampledOptions);
                    }

                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }
            } finally {
                if (fd != null) {
                    try {
                        fd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        return b;
    }

    /**
     * Pairs a view with the URL it was asked to show; isCircle tells DisplayTask to crop the
     * bitmap round.
     */
    private static class ImageRequest {

        public final String url;
        public final ImageView imageView;
        public final boolean isCircle;

        public ImageRequest(String url, ImageView imageView, boolean isCircle) {
            this.url = url;
            this.imageView = imageView;
            this.isCircle = isCircle;
        }
    }

    /**
     * onDefaultImageShown and onLoadingStarted are called from displayImage, and onBeforeDisplay
     * and onImageLoaded from DisplayTask on the view's thread.
     */
    public static abstract class ImageLoadListener {

        public static final int DURATION_SHORT = 200;
        public static final int DURATION_LONG = 500;
        /**
         * Called after the default image was set on the view
         */
        public abstract void onDefaultImageShown(View view);

        /**
         * Called after image loader ended loading
         * */
        public abstract void onImageLoaded(View view);

        /**
         * Set any view properties, it is called after image bitmap was acquired
         * from url, but before it's drawn
         * */
        public abstract void onBeforeDisplay(View view);

        /**
         * Called after a bitmap from the memory cache was set on the view
         * */
        public abstract void onLoadingStarted(View view);

        /**
         * Helper for listeners: fades the view from nearly transparent (0.03 alpha) to opaque over
         * duration ms, such as DURATION_SHORT or DURATION_LONG.
         */
        public void fadeIn(View view, int duration) {
            AlphaAnimation anim = new AlphaAnimation(0.03f, 1.0f);
            anim.setDuration(duration);
            view.startAnimation(anim);
        }
    }

}
