/*
 * Downloads one thumbnail's URL on whatever thread runs it, decodes a reduced bitmap and reports
 * through LoadCallback. run retries failed loads, stores a decoded bitmap in the ThumbnailInfo
 * before calling onLoaded, and calls onFailed after the last failed try.
 */
package com.samsung.roomspeaker.modes.controllers.services.browser.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.samsung.roomspeaker.common.log.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ThumbnailLoader implements Runnable {

    public interface LoadCallback {
        public void onLoaded(ThumbnailInfo thumbnail);

        public void onFailed();

        void onLoadStarted();
    }

    public static final int MAX_ATTEMPTS = 3;
    private final ThumbnailInfo thumbnail;
    private final LoadCallback adapter;
    private int attempts;

    protected ThumbnailLoader(ThumbnailInfo thumbnail, LoadCallback adapter) {
        this.thumbnail = thumbnail;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // attempts starts at 0 and rises by one per failure, so at most three loads run: failures
        // one and two are logged, the third calls onFailed. The loop ends only through a break.
        while (attempts <= MAX_ATTEMPTS) {
            Bitmap bitmap = loadBitmap(thumbnail.getUrl(), "filename");
            if (bitmap != null) {
                thumbnail.setBitmap(bitmap);
                adapter.onLoaded(thumbnail);
                break;
            } else {
                ++attempts;
                if (attempts >= MAX_ATTEMPTS) {
                    adapter.onFailed();
                    break;
                } else {
                    Logger.error("TEST_IMAGE_LOADING", "THUMB_IMAGE_DOWNLOADING_FAILED");
                }
            }
        }
    }

    /**
     * Any exception, such as a failed cast of the fetched content, gives null, which run counts as
     * a failed attempt.
     */
    private Bitmap loadBitmap(String urlString, String filename) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = (InputStream) fetchContent(urlString);
            bitmap = decodeSampled(in, 50, 50);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private Object fetchContent(String url) {
        Object content = null;
        try {
            content = new URL(url).getContent();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    protected Bitmap decodeSampled(InputStream in, int reqWidth, int reqHeight) {
        BufferedInputStream bis = new BufferedInputStream(in, 32768);
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            if (reqWidth > 0 && reqHeight > 0) {
                // read only the bounds first to pick a sample size
                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inJustDecodeBounds = true;
                // The mark lets reset rewind to the start after the bounds pass; if that pass
                // reads past the 32768-byte mark, reset throws and the error becomes a
                // RuntimeException.
                bis.mark(32768);
                BitmapFactory.decodeStream(bis, null, o2);
                bis.reset();
                int width_tmp = o2.outWidth, height_tmp = o2.outHeight;
                // Sample size is the smaller of the two ratios, at least 1; e.g. a 400x300 image
                // for 50x50 gives min(8, 6) = 6. A failed bounds read leaves sizes of -1, which
                // also end at 1.
                int scale = Math.max(1, Math.min(width_tmp / reqWidth, height_tmp / reqHeight));
                o.inSampleSize = scale;
            }
            return BitmapFactory.decodeStream(bis, null, o);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
