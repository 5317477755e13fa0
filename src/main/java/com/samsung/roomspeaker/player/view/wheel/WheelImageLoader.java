/*
 * Loads artwork for the wheel player, scales it to the area below the player and reports the
 * result, with a dark or light flag, to one ThumbnailListener. loadImage first checks the memory
 * cache, then runs an ImageLoadThread on the base class executor for http URLs or existing files,
 * and otherwise falls back to loadPreloadedImage. The thread fetches or decodes the bitmap and, if
 * the ImageView tag still equals the URL, calls resizeBitmap. resizeBitmap scales, crops, measures
 * brightness, caches and posts the result to the main handler. The fields useColorVariant,
 * isDarkImage and resultBitmap are shared between these calls, and the listener must be set before
 * loading to receive anything.
 */
package com.samsung.roomspeaker.player.view.wheel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.samsung.roomspeaker.ThumbnailLoader;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.image.ImageLoader;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.util.WidgetSizeHelper;
import com.samsung.roomspeaker3.R;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

public class WheelImageLoader extends ImageLoader {
    /**
     * Cache keys are this prefix plus the URL or resource id, an orientation suffix and, for
     * resized results, a color suffix.
     */
    public static final String THUMBNAIL_KEY_PREFIX = "wheel_thumbnail_";
    /**
     * Handed to the base loader through getRequiredSize.
     */
    public static final int THUMBNAIL_SIZE = 500;
    
    private void loadAsync(String url, ImageView imageView) {
        executorService().execute(new ImageLoadThread(url, imageView));
    }

    private Context context = null;
    
    /**
     * Chooses whether loadPreloadedImage looks up the black and white cache entries; loadImage
     * overwrites it on every call.
     */
    private boolean useColorVariant = false;

    public void setUseColorVariant(boolean v) {
        useColorVariant = v;
    }

    public WheelImageLoader(Context context) {
        super(context, 1);
        this.context = context;
    }
    
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the loader, and every listener callback from resizeBitmap runs there.
     */
    private Handler mainHandler = new Handler();
    
    /**
     * Loads without the color variant, so the cache is checked under the plain key.
     */
    public boolean loadImage(String album_url, ImageView imageView) {
    	return loadImage(album_url, imageView, false);
    }

    /**
     * Returns true when the image came from the cache or an async load was started. Returns false
     * when the default image was used because the URL is empty or is neither http nor an existing
     * file. A cache hit is reported only if the ImageView tag still equals the URL, with
     * isDarkImage as left by getCachedBitmap; async results arrive later through the listener, not
     * through the return value.
     */
    public boolean loadImage(String album_url, ImageView imageView, boolean clrChange) {
        Logger.debug("WheelImageLoader", "loadImage url=" + album_url + ", callstack=" + Arrays.toString(Thread.currentThread().getStackTrace()));
        
        // Stored before the lookup so that a later loadPreloadedImage uses the same color mode as
        // this request.
        this.useColorVariant = clrChange;
        
        if (!TextUtils.isEmpty(album_url))
        {
        	// Matching is case-insensitive and on the prefix only, so https URLs also count as
        	// network files.
        	boolean isNetworkFile = album_url.toLowerCase(Locale.US).startsWith("http");
	        Bitmap bitmap = null;
	        if (imageLoadListener != null){
	        	imageLoadListener.onLoadStarted(album_url);
	        }
	        bitmap = getCachedBitmap(album_url, clrChange);
	        if (bitmap != null && !bitmap.isRecycled()) {
	        	if (album_url.equals(imageView.getTag()) && (imageLoadListener != null)) {
	                imageLoadListener.onThumbnailReady(bitmap,isDarkImage);
	            } 
	        } else if (isNetworkFile) {
	            Logger.debug("WheelImageLoader", "Not Cache. isNetworkFile : " + isNetworkFile + ", getThumbnail() called.");
        		loadAsync(album_url, imageView);
        	} else if (new File(album_url).exists()) {
        		Logger.debug("WheelImageLoader", "Not Cache. file uri");
        		loadAsync(album_url, imageView);
        	} else {
        		Logger.debug("WheelImageLoader", "loadImage :: thumbView setImageBitmap:: default image");
        		loadPreloadedImage(imageView ,R.drawable.full_player_default_image);
        		return false;
        	}
        } else {
            loadPreloadedImage(imageView ,R.drawable.full_player_default_image);
            return false;
        }
        return true;
    }

    /**
     * Appended after the orientation suffix to tell dark entries from light ones.
     */
    private final String BLACK_SUFFIX = "/black";
    
    private final String WHITE_SUFFIX = "/white";
    
    @Nullable
    private Bitmap getCachedBitmap(String album_url, boolean clrChange) {
    	// Example: url a.jpg in landscape with clrChange tries
    	// wheel_thumbnail_a.jpg/Landscape/black, then wheel_thumbnail_a.jpg/Landscape/white.
    	String thumbnailKey = THUMBNAIL_KEY_PREFIX + album_url + getOrientationSuffix();
    	Bitmap bitmap = null;
    	// The black entry is tried first; a hit sets isDarkImage to match the suffix found, while
    	// a miss on both leaves isDarkImage as it was. Without clrChange the plain key is used and
    	// isDarkImage is not touched.
    	if (clrChange) {
    		bitmap = this.getMemoryCache().get(thumbnailKey + BLACK_SUFFIX);
    		
    	    if (bitmap == null) {
    	        bitmap = this.getMemoryCache().get(thumbnailKey + WHITE_SUFFIX);
    	        if (bitmap != null) {
    	        	isDarkImage = false;
    	        }
    	    } else {
    	        isDarkImage = true;
    	    }
    	} else {
    	    bitmap = this.getMemoryCache().get(thumbnailKey);
    	}
        return bitmap;
    }

    /**
     * Written by resizeBitmap and copied into a local before each post, so a runnable never sees a
     * later resize's bitmap.
     */
    private Bitmap resultBitmap;
    /**
     * Last dark or light decision, set by a cache hit in getCachedBitmap or by brightness in
     * resizeBitmap, and passed along with every result.
     */
    private boolean isDarkImage = false;
    private ThumbnailLoader.ThumbnailListener imageLoadListener;
    
    @Override
    protected int getRequiredSize() {
        return THUMBNAIL_SIZE;
    }
    
    private String getOrientationSuffix() {
    	String orientationSuffix;
        // A square screen counts as portrait, since only a width strictly greater than the height
        // is landscape.
        boolean isLandscape = MultiRoomUtil.screenSize.x > MultiRoomUtil.screenSize.y;
        orientationSuffix = (isLandscape) ? "/Landscape" : "/Portrait";
        return orientationSuffix;
    }

    /**
     * Synchronized because it writes the shared resultBitmap and isDarkImage fields and is reached
     * both from executor threads and from loadPreloadedImage. The bitmap is scaled to the height
     * below the player with its aspect ratio kept, then cropped to the reference width when wider.
     * The result, or null on any invalid size, is posted to the listener, which drops it unless
     * key is null or equals its request key.
     */
    public synchronized void resizeBitmap(final Bitmap bitmap, ImageView imageView ,final String key) {

    	Log.e("Thumbnail_Test", "getResizeBitmap() is called.");

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        float srcBitmapWidth;
        float srcBitmapHeight;
        int scaleWidth;
        int scaleHeight;
        int calcWidth;
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            srcBitmapWidth = bitmap.getWidth();
            srcBitmapHeight = bitmap.getHeight();
            float referenceWidth;
            boolean isLandscape = MultiRoomUtil.screenSize.x > MultiRoomUtil.screenSize.y;
            // In landscape the width of the home view is the reference; in portrait it is the full
            // screen width.
            if (isLandscape) {
                referenceWidth = WidgetSizeHelper.getHomeViewWidth(context);
            } else {
                referenceWidth = MultiRoomUtil.screenSize.x;
            }
            float referenceHeight = WidgetSizeHelper.getHeightBelowPlayer(context);
            // A zero reference width or height skips scaling, and the final else branch posts a
            // null result instead.
            if (referenceWidth != 0 && referenceHeight != 0) {   	
	            Log.e("Thumbnail_Test", "bitmap width : " + srcBitmapWidth + "bitmap height : " + srcBitmapHeight);
	            Log.e("Thumbnail_Test", "scale width : " + (int) (srcBitmapWidth * referenceHeight / srcBitmapHeight) + "scale height : " + referenceHeight);
	            // Example: a 500x500 bitmap with a reference height of 1000 becomes 1000x1000;
	            // with a reference width of 1080 it is kept whole, and with 800 it is cropped.
	            scaleWidth = (int) (srcBitmapWidth * referenceHeight / srcBitmapHeight);
	            scaleHeight = (int) referenceHeight;
	            calcWidth = (int) referenceWidth;
	            
	            if (scaleWidth <= 0 || scaleHeight <= 0 || bitmap == null) {
	                resultBitmap = null;
	                final Bitmap resultBitmap = this.resultBitmap;
	                final boolean isDarkImage = this.isDarkImage;
	                final Runnable runnable = new Runnable() {
	                    
	                    @Override
	                    public void run() {
	                        // Drops the result unless it belongs to the listener's current
	                        // request, or the key is null. resultBitmap and isDarkImage are local
	                        // copies taken before posting, so a later resize cannot replace them.
	                        if ((imageLoadListener != null) && (key == null || key.equals(imageLoadListener.getRequestKey()))) {
	                        	Logger.error("Thumbnail_Test", "mBitmap == null");	      
			                    imageLoadListener.onThumbnailReady(resultBitmap,isDarkImage);
	                        }
	                    }
	                };
	                mainHandler.post(runnable);
	                return;
	            }
	            resultBitmap = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);
	            // A result narrower than the reference width is kept as is, without cropping.
	            if (resultBitmap.getWidth() < referenceWidth) {
	                Log.d("Thumbnail_Test", "Center Inside");
	            } else {
	                Log.d("Thumbnail_Test", "Center Crop");
	                if (scaleHeight <= 0 || calcWidth <= 0 || resultBitmap == null) {
	                    resultBitmap = null;
	                    final Bitmap resultBitmap = this.resultBitmap;
	                    final boolean isDarkImage = this.isDarkImage;
	                    final Runnable runnable = new Runnable() {
	                        
	                        @Override
	                        public void run() {
	                            if ((imageLoadListener != null) && (key == null || key.equals(imageLoadListener.getRequestKey()))) {
	                                Logger.error("Thumbnail_Test", "mBitmap == null");                    
	                                imageLoadListener.onThumbnailReady(resultBitmap,isDarkImage);
	                            }
	                        }
	                    };
	                    mainHandler.post(runnable);
	                    return;
	                } else {
	                    // Takes the middle calcWidth columns; for a 1000-wide bitmap and a width
	                    // of 800 the crop starts at x = (1000 - 800) / 2 = 100.
	                    resultBitmap = Bitmap.createBitmap(resultBitmap, (int) (resultBitmap.getWidth() - referenceWidth) / 2, 0, calcWidth,
	                            scaleHeight);
	                }
	            }
	
	            if (resultBitmap != null) {
	            
	            	float brightness = calculateBrightness(resultBitmap);
	            
	            	// Dark images are cached under the black suffix, light ones under the white suffix
	            	String colorSuffix;
	            	// 127.5 is half of the 0 to 255 channel range, so averages below it count as
	            	// dark.
	            	if (brightness < 127.5) {
		                isDarkImage = true;
		                colorSuffix = BLACK_SUFFIX;
		            } else {
		                isDarkImage = false;
		                colorSuffix = WHITE_SUFFIX;
		            }
	                // The key may be a resource id from loadPreloadedImage, which is cached the
	                // same way as a URL.
	                getMemoryCache().put(THUMBNAIL_KEY_PREFIX + key + getOrientationSuffix() + colorSuffix, resultBitmap);
	                final Bitmap resultBitmap = this.resultBitmap;
	                final boolean isDarkImage = this.isDarkImage;
	
	                final Runnable runnable = new Runnable() {
	
	                    @Override
	                    public void run() {
	                        if ((imageLoadListener != null) && (key == null || key.equals(imageLoadListener.getRequestKey()))) {
	                            if (resultBitmap != null) {
	                                Logger.debug("Thumbnail_Test", "calulate bitmap width = " + resultBitmap.getWidth());
	                                Logger.debug("Thumbnail_Test", "calulate bitmap height = " + resultBitmap.getHeight());
	                                imageLoadListener.onThumbnailReady(resultBitmap,isDarkImage);
	                            } else {
	                            	Logger.error("Thumbnail_Test", "mBitmap == null");                    
	                                imageLoadListener.onThumbnailReady(resultBitmap,isDarkImage);
	                            }
	                        }
	                    }
	                };
	               mainHandler.post(runnable);
	            }
            } else {
                resultBitmap = null;
                final Bitmap resultBitmap = this.resultBitmap;
                final boolean isDarkImage = this.isDarkImage;
                final Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        if ((imageLoadListener != null) && (key == null || key.equals(imageLoadListener.getRequestKey()))) {
                            Logger.error("Thumbnail_Test", "mBitmap == null");
                            imageLoadListener.onThumbnailReady(resultBitmap,isDarkImage);
                        }
                    }
                };
                mainHandler.post(runnable);
            }
        }
    }
    
    /**
     * One load for one URL, run on the base class executor; it keeps the target view only to
     * compare its tag when loading ends.
     */
    private class ImageLoadThread implements Runnable {

        private final String url;

        private final ImageView targetView;

        private Bitmap bitmap = null;

        ImageLoadThread(String url, ImageView iv) {
        	Logger.debug("WheelImageLoader", "create ImageLoadThread : " + url);
            this.url = url;
            this.targetView = iv;
        }

    @Override
        public void run() {
    	    Logger.debug("WheelImageLoader", "ImageLoadThread run : " + url);
            // Runs at background priority so decoding does not compete with the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            bitmap = null;
            if (url.toLowerCase(Locale.US).startsWith("http")) {
	            if(url.contains("http://") && url.contains("/DLNA"))
	            {
	            	int hostEnd = url.indexOf("/", 7);
	            	int portStart = url.indexOf(":", 7);
	            	String imageIp = url.substring(7, (portStart >= 0 && portStart < hostEnd) ? portStart : hostEnd);
	            	
	            	// When the host matches MultiRoomUtil.lastSpeaker and the URL names an .image,
	            	// the bitmap is fetched by id through getBitmapFromId instead of by URL.
	            	if((imageIp != null) && imageIp.equals(MultiRoomUtil.lastSpeaker) &&
	            			url.contains(".image"))
	            	{
	            		String imageId = url.substring(url.lastIndexOf("/")+1,url.lastIndexOf(".image"));
	            		Logger.debug("ThumbnailTest", "the image in the local!! " + imageId);
						bitmap = getBitmapFromId(imageId);
	            	}
	            	else
	            	{
	            		bitmap = getBitmap(url);
	            	}
	            }
	            else
	            {
	          	    bitmap = getBitmap(url);
	            }
            } else {
            	Logger.debug("WheelImageLoader", "decodeFile : " + url);
           	    // Anything not starting with http is treated as a local file path.
           	    bitmap = decodeFile(new File(url));
            }

            Logger.debug("WheelImageLoader", "Finish Bitmap Loading" + url);
            if (!TextUtils.isEmpty(url)) {
                if (bitmap != null) {
                	// The tag check drops results for a view that has since been given another
                	// URL, and such a bitmap is recycled here.
                	if (url.equals(targetView.getTag())) {
                		Logger.debug("WheelImageLoader", "set image view :" + url);
                		resizeBitmap(bitmap, targetView, url);                    
                    } else if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } else {
                	// A failed load falls back to the default image only if the view still waits
                	// for this URL.
                	if (url.equals(targetView.getTag())) {
                	    Logger.debug("WheelImageLoader", "ImageLoadThread :: thumbView setImageBitmap:: default image");
                		loadPreloadedImage(targetView, R.drawable.full_player_default_image);
                	}
                }
            }
            Logger.debug("WheelImageLoader", "ImageLoadThread run End: " + url);
        }
    }
    
    /**
     * The key is the resource id as text, and a view whose tag already equals it gets only
     * onLoadStarted. Otherwise a cached version in the current useColorVariant mode is reported
     * directly, or full_player_default_image is decoded and passed through resizeBitmap. The
     * decoded drawable is always full_player_default_image, with preloadImgaeId forming only the
     * key, and it must be a BitmapDrawable for the cast to hold.
     */
    public void loadPreloadedImage(final ImageView imageView, final int preloadImgaeId) {
        Log.e("Thumbnail_Test", "getPreloadedBitmap() is called.");
        String key = String.valueOf(preloadImgaeId);
        
        if (imageLoadListener != null){
            imageLoadListener.onLoadStarted(key);
        }
        
    	if (imageView.getTag() != null && imageView.getTag().equals(key)) {
		    Logger.error("Thumbnail_Test", "set already Defaut image at ImageView");
		} else {
		
		    Bitmap bitmap = getCachedBitmap(key, this.useColorVariant);
			if (bitmap != null && !bitmap.isRecycled()) {
			    if (imageLoadListener != null) {
			        imageLoadListener.onThumbnailReady(bitmap,this.isDarkImage);
			    }
			} else {
			    Drawable preloadDrawable = context.getResources().getDrawable(R.drawable.full_player_default_image);
			    Bitmap defaultBackgroundBitmap = ((BitmapDrawable) preloadDrawable).getBitmap();
			    resizeBitmap(defaultBackgroundBitmap, imageView, key);
			}
		}
	}
    
    private float calculateBrightness(Bitmap bitmap) {
        float ret = 0;
        
        if (bitmap == null) {
            return ret;
        }

        // Measures only a bottom strip dimen_160dp high; a bitmap shorter than that makes
        // bitmapTop negative, and the method returns 0, which resizeBitmap treats as dark.
        int bitmapTop = bitmap.getHeight()
                - context.getResources().getDimensionPixelOffset(R.dimen.dimen_160dp);

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Logger.debug("ThumbnailTest", "getCalcurateBrightness() is called.");
        if (bitmapWidth > 0 && bitmapHeight > 0 && bitmapTop >= 0) {

            Bitmap selectedBitmap = Bitmap.createBitmap(bitmap,//srcBitmap
                    0,//X starting point
                    bitmapTop,//Y starting point
                    bitmap.getWidth(),//width
                    context.getResources().getDimensionPixelOffset(R.dimen.dimen_160dp));

            int splitedBitmapSizeWidth = selectedBitmap.getWidth();
            int splitedBitmapSizeHeight = selectedBitmap.getHeight();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);

            int sumOfRedPixel = 0, sumOfGreenPixel = 0, sumOfBluePixel = 0;
            int sumOfPixel = 0, temporaryPixel;
            float redValue, greenValue, blueValue;
            // Samples every (int) density pixels (at least every pixel) in both directions, e.g.
            // every third pixel at density 3.
            int step = Math.max(1, (int) displayMetrics.density);
            for (int i = 0; i < splitedBitmapSizeWidth; i = i + step) {
                for (int j = 0; j < splitedBitmapSizeHeight; j = j + step) {
                    temporaryPixel = selectedBitmap.getPixel(i, j);
                    sumOfPixel++;
                    sumOfRedPixel = sumOfRedPixel + Color.red(temporaryPixel);
                    sumOfGreenPixel = sumOfGreenPixel + Color.green(temporaryPixel);
                    sumOfBluePixel = sumOfBluePixel + Color.blue(temporaryPixel);
                }
            }
            
            // Channel averages use integer division, so fractions are dropped before the
            // weighting.
            redValue = sumOfRedPixel / sumOfPixel;
            greenValue = sumOfGreenPixel / sumOfPixel;
            blueValue = sumOfBluePixel / sumOfPixel;
            // Weighted luma of the averages, e.g. red 200, green 100 and blue 50 give 59.8 + 58.7
            // + 5.7 = 124.2, which counts as dark.
            ret = (float) (0.299 * redValue + 0.587 * greenValue + 0.114 * blueValue);
        } else {
            Logger.error("ThumbnailTest", "bitmap width or height is < 0");
        }
        return ret;
    }
    
    public void setImageLoadListener(ThumbnailLoader.ThumbnailListener thumbnailListener) {
        Logger.debug("WheelImageLoader", "setImageLoadListener");
        if (thumbnailListener != null) {
            Logger.debug("WheelImageLoader", "set valid listener");
        }
        // Replaces the single listener, and null stops all callbacks. Runnables already posted
        // read this field when they run, so their results go to whichever listener is set at that
        // moment.
        imageLoadListener = thumbnailListener;
    }
}
