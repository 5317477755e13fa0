/*
 * Loads one thumbnail bitmap at a time for a listener, from an http URL or a local file path,
 * using ImageLoader's executor and shared memory cache. loadThumbnail looks up the cache under a
 * "wheel_thumbnail_" key and hands back a copy at once on a hit; otherwise it queues a
 * ThumbnailTask. The task decodes the bitmap off the main thread and caches it only when the
 * ImageView's tag still equals the URL. It then posts the result to the listener on the handler's
 * thread, if the listener's request key still matches.
 */
package com.samsung.roomspeaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.widget.ImageView;

import com.samsung.roomspeaker.common.image.ImageLoader;

import java.io.File;
import java.util.Locale;

public class ThumbnailLoader extends ImageLoader {
    public interface ThumbnailListener {
        void onLoadStarted(String url);
        void onThumbnailReady(Bitmap bitmap, boolean flagRotate);
        String getRequestKey();
    }
    
    private ThumbnailListener listener;
    private Handler handler;
    
    public ThumbnailLoader(Context context, ThumbnailListener listener) {
        super(context, 1);
        this.listener = listener;
        // Bound to the constructing thread's looper; every listener result from a task is posted
        // back there.
        handler = new Handler();
    }
    
    @Override
    protected int getRequiredSize() {
        return 500;
    }
    
    public boolean loadThumbnail(String url, ImageView imageView) {
        boolean isFetching;
        if(!TextUtils.isEmpty(url)) {
            // Case-insensitive, and also true for "https" URLs.
            boolean isSource = url.toLowerCase(Locale.US).startsWith("http");
            if (listener != null) {
                listener.onLoadStarted(url);
            }
            Bitmap cachedBitmap = ThumbnailLoader.getMemoryCache().get("wheel_thumbnail_" + url);
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                if (listener != null) {
                    // The listener receives a mutable RGB_565 copy, so the cached bitmap is not
                    // handed out.
                    cachedBitmap = cachedBitmap.copy(Bitmap.Config.RGB_565, true);
                    listener.onThumbnailReady(cachedBitmap, false);
                }
                isFetching = true;
            } else {
                // Remote URLs are always queued. A local path is queued only if the file exists,
                // and otherwise the result is false with no ready callback.
                isFetching = !TextUtils.isEmpty(url) ? isSource ? fetchInBackground(url, imageView) : (new File(url)).exists() ? fetchInBackground(url, imageView) : false : false;
            }
                
        } else {
            isFetching = false;
        }
        return isFetching;
    }

    private boolean fetchInBackground(String url, ImageView imageView) {
        executorService().execute(new ThumbnailTask(url, imageView));
        return true;
    }
    
    private class ThumbnailTask implements Runnable {
        private final String url;
        private final ImageView imageView;
        
        ThumbnailTask(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            // Lowers the worker thread's priority so decoding does not compete with UI work.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            boolean source = this.url.toLowerCase(Locale.US).startsWith("http");
            final Bitmap bitmap;
            if(source)
                bitmap = getBitmap(url);
            else
                bitmap = decodeFile(new File(url));
            
            if (!TextUtils.isEmpty(url)) {
                if (bitmap != null) {
                    // A different tag means the view was reused for another URL. The stale bitmap
                    // is recycled and is neither cached nor delivered.
                    if (!url.equals(this.imageView.getTag())) {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    } else {
                        getMemoryCache().put("wheel_thumbnail_" + this.url, bitmap);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Delivered only while the listener still asks for this URL, so a
                                // newer request drops an older result.
                                if ((listener != null) && (url.equals(listener.getRequestKey()))) {
                                    listener.onThumbnailReady(bitmap, false);
                                }
                            }
                        });
                    }
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if ((listener != null) && (url.equals(listener.getRequestKey()))) {
                                // A failed decode still reports null, so the listener learns that
                                // this load has ended.
                                listener.onThumbnailReady(null, false);
                            }
                        }
                    });
                }
            }
        }
    }

}
