/*
 * Loads thumbnail bitmaps into SpeakerListThumbnailView instances, first from an in-memory cache
 * keyed by file path or album id, and otherwise by decoding off the main thread. Path and album-id
 * requests run as ThumbnailTask on this class's own pool, while loadSampled decodes on the calling
 * thread and falls back to a ThumbnailRunnable on the inherited executor service. The inherited
 * imageViews map records the latest key bound to each view. Runnables compare against that map to
 * drop stale work, and tasks compare the view's tag captured at creation with its current tag.
 * Decoded bitmaps are cached and then set on the view only if it still wants them.
 */
package com.samsung.roomspeaker.util;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;

import com.samsung.roomspeaker.common.image.ImageLoader;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThumbnailLoader extends ImageLoader {

	public  static final int CORE_POOL_SIZE = 10;
	public  static final int MAX_POOL_SIZE = 10;
	public  static final int KEEP_ALIVE_SECONDS = 5;
	private Context context;
	
	ThreadPoolExecutor executor;

	/**
	 * Builds a fixed pool of 10 threads with an unbounded queue, so submissions are never rejected
	 * for capacity. The DiscardPolicy therefore matters only after shutdown, when new tasks are
	 * silently dropped.
	 */
	public ThumbnailLoader(Context ctx) {
		super(ctx, 1);
		context = ctx;
		BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
		executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, workQueue
			, new ThreadPoolExecutor.DiscardPolicy());
	}

	
	/**
	 * Returns true only on a cache hit, where the bitmap is set immediately. An empty path returns
	 * false with no work started. The view's tag must be a String or null, because it is cast for
	 * the task's later match check.
	 */
	public boolean load(String pathOrUrl,SpeakerListThumbnailView view) {
	    // The path is recorded before the cache lookup so that any earlier request for this view
	    // is seen as stale.
	    this.imageViews().put(view, pathOrUrl);
	    
		Bitmap bitmap = this.getMemoryCache().get(pathOrUrl);
	    boolean isLoadingImmediately = false;
	    if (bitmap != null && !bitmap.isRecycled()) {
			view.setBitmap(bitmap);
			isLoadingImmediately = true;
		} else {
			if (!TextUtils.isEmpty(pathOrUrl)) {
				// executeOnExecutor exists from API 11, so older devices fall back to AsyncTask's
				// default executor.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					new ThumbnailTask(context, null, pathOrUrl, (String)view.getTag(), view).executeOnExecutor(executor);
				}else{
					new ThumbnailTask(context, null, pathOrUrl, (String)view.getTag(), view).execute();
				}
			}
	    }
	    return isLoadingImmediately;
	}

	/**
	 * Decodes synchronously on the calling thread and does not cache the result here. For example,
	 * a sampleSize of 4 keeps a quarter of each dimension, about 1/16 of the pixels.
	 */
	public boolean loadSampled(String pathOrUrl, SpeakerListThumbnailView speakerThumbnail, int sampleSize) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(pathOrUrl, options);

		boolean isLoadingImmediately = false;
		
		if (bitmap != null && !bitmap.isRecycled()) {
			speakerThumbnail.setBitmap(bitmap);
			isLoadingImmediately = true;
		} else {
			
			// Only a failed decode is retried in the background, through the staleness-checked
			// runnable path.
			if (!TextUtils.isEmpty(pathOrUrl)) {
				this.imageViews().put(speakerThumbnail, pathOrUrl);
				enqueueLoad(pathOrUrl, speakerThumbnail);
			}
		}

		return isLoadingImmediately;
	}

	/**
	 * Needs a positive album id and a non-null view tag, and otherwise returns false. The cache
	 * key is the decimal id, for example 42 becomes "42", sharing the cache with path keys.
	 */
	public boolean loadById(long albumId, String pathOrUrl, SpeakerListThumbnailView speakerThumbnail) {
		boolean isLoadingImmediately = false;
		if (albumId > 0 && speakerThumbnail.getTag() != null) {
			
			Bitmap bitmap = this.getMemoryCache().get(String.valueOf(albumId));

			if (bitmap != null && !bitmap.isRecycled()) {
				speakerThumbnail.setBitmap(bitmap);
				isLoadingImmediately = true;
			} else {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					new ThumbnailTask(context, String.valueOf(albumId), pathOrUrl, 
						(String)speakerThumbnail.getTag(), speakerThumbnail).executeOnExecutor(executor);
				}else{
					new ThumbnailTask(context, String.valueOf(albumId), pathOrUrl,
						(String)speakerThumbnail.getTag(), speakerThumbnail).execute();
				}
			}
		}
		
		return isLoadingImmediately;
	}
	
	@Override
	protected void finalize() throws Throwable {
	    try {
	    	// shutdown lets queued tasks finish but accepts no new ones.
	    	if(executor != null && !executor.isShutdown())
	    		executor.shutdown();
	    }finally{
	        super.finalize();    	
	    }
	}
	
	private static class ThumbnailRequest {
		public final String path;
		public final SpeakerListThumbnailView view;
		
		public ThumbnailRequest(String path, SpeakerListThumbnailView view) {
			this.path = path;
			this.view = view;
		}
	}
	
	class ThumbnailRunnable implements Runnable {

		final ThumbnailRequest request;
		
		ThumbnailRunnable(ThumbnailRequest request) {
			this.request = request;
		}
		
		@Override
		public void run() {
			// Runs on a pool thread, so it lowers its priority to keep UI threads responsive.
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			// check request is stale
			if (isRequestStale(request)) {
				return;
			}
			// The request is checked first so that no decode is spent on a view already rebound to
			// another path.
			final Bitmap bitmap = getBitmap(request.path);

			if (bitmap != null) {
				// put to cache
				ThumbnailLoader.getMemoryCache().put(request.path, bitmap);

				// check again request is stale
				if (isRequestStale(request)) {
					return;
				}

				request.view.setBitmap(bitmap);
				// postInvalidate is used because this code is not on the UI thread.
				request.view.postInvalidate();
			}
		}
	}
	
	private void enqueueLoad(String path, SpeakerListThumbnailView view) {
		ThumbnailRequest request = new ThumbnailRequest(path, view);
		executorService().execute(new ThumbnailRunnable(request));
	}
	
	/**
	 * A request is stale when its view has no recorded key or when the recorded key differs from
	 * the request's path.
	 */
	private boolean isRequestStale(ThumbnailRequest request) {
		String path = imageViews().get(request.view);
		if (path == null || !path.equals(request.path)) {
			return true;
		}
		return false;
	}
	
	public class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
		/**
		 * A weak reference keeps a pending task from holding the view alive.
		 */
		private final WeakReference<SpeakerListThumbnailView> viewRef;
		private String imagePath;
		private Context context;
		private String tag;
		private String albumId;
		
		public ThumbnailTask(Context c, String albumId, String imagePath, String tag, SpeakerListThumbnailView view) {
			this.tag = tag;
			this.context = c;
			this.imagePath = imagePath;
			viewRef = new WeakReference<SpeakerListThumbnailView>(view);
			this.albumId = albumId;
		}
		
		@Override 
		protected Bitmap doInBackground(Void... params) {
			return decodeInBackground(params);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			deliverResult(result);
		}

		
		protected Bitmap decodeInBackground(Void... params) {
			
			final SpeakerListThumbnailView view = viewRef.get();
			
			// The tag captured at construction is compared with the current one. If the view has
			// since been reused for another item, cancel(false) stops onPostExecute, so
			// deliverResult never runs.
			if (view != null && tag != null && view.getTag() != null && !tag.equals(view.getTag().toString())) {
				Logger.debug("ThumbnailTest", "not match so task cancel");
				cancel(false);
				return null;
			} else {
				
				Bitmap bitmap = null; 
				// A non-null albumId selects the media-store album-art lookup, and null selects
				// the inherited path decode.
				if(albumId != null) {
					bitmap = loadAlbumArt(albumId, imagePath, view);
				}else {
					bitmap = getBitmap(imagePath);
				}
				
				return bitmap;
			}
		}
		
		protected void deliverResult(Bitmap bitmap) {
			final SpeakerListThumbnailView view = viewRef.get();
			
			// The cache key mirrors the one loadById or load used to look the bitmap up.
			if(albumId != null) {
				ThumbnailLoader.getMemoryCache().put(albumId, bitmap);
			}else if(imagePath != null){
				ThumbnailLoader.getMemoryCache().put(imagePath, bitmap);
			}
			
			// The bitmap is shown only if it is non-null and the view still carries the tag this
			// task was created for.
			if (view != null && bitmap != null && tag != null && view != null 
					&& view.getTag() != null && tag.equals(view.getTag().toString())) 
			{
				Logger.debug("ThumbnailTest", "set Thumbnail View tag = " + view.getTag());
				
				if (view.getParent() != null) {
					((View)view.getParent()).forceLayout();
				}
				view.setImageBitmap(bitmap);
				view.postInvalidate();
			}
		}
		
		private Bitmap loadAlbumArt(String albumId, String pathOrUrl, SpeakerListThumbnailView speakerThumbnail) {

			BitmapFactory.Options sBitmapOptions  = new BitmapFactory.Options();
			// Each dimension is halved, giving a quarter of the pixels.
			sBitmapOptions.inSampleSize = 2;
			Bitmap bm = null;

			if (albumId != null) {

				Logger.debug("ThumbnailTest", "Thumbnail id = " + albumId);
				// The album id is appended to the album-art content URI. It is parsed as an int,
				// so the id must fit that range.
				Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
						Integer.parseInt(albumId));

				ParcelFileDescriptor parcelFileDescriptor = null;

				sBitmapOptions.inJustDecodeBounds = false;
				
				try {
					parcelFileDescriptor = context
							.getContentResolver().openFileDescriptor(uri, "r");
					if (parcelFileDescriptor != null) {
						bm = BitmapFactory.decodeFileDescriptor(
								parcelFileDescriptor.getFileDescriptor(), null,
								sBitmapOptions);
					}
				} catch (FileNotFoundException ffe) {
					ffe.printStackTrace();
				} catch (SecurityException se) {
					Logger.error("ThumbnailTest", "SecurityException");
					se.printStackTrace();
				} finally {
					// The descriptor is closed in finally so that it is released even after a
					// failed open or decode.
					if (parcelFileDescriptor != null) {
						try {
							parcelFileDescriptor.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}			        	
			        
				// The album id is recorded as the view's current key, replacing any earlier path
				// entry.
				imageViews().put(speakerThumbnail, albumId);

			}
			
			return bm;
		}

	}
}
