package com.samsung.roomspeaker.common.image;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Entries are files named by the URL's hashCode. They go under "images" in the external cache when
 * storage is mounted, otherwise under "images" in the internal cache directory.
 */
class FileCache {
    private final File cacheDir;

	public FileCache(Context context) {
	    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(context.getExternalCacheDir(), "images");
        } else {
	        cacheDir = new File(context.getCacheDir(), "images");
        }

		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
        }
	}

    public File getFile(String url) {
    	String filename = String.valueOf(url.hashCode());
		// The directory is recreated on each lookup in case it was removed after construction.
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
        }

    	return new File(cacheDir, filename);
    }

    public void clear() {
		File[] files = cacheDir.listFiles();

		if (files == null) {
			return;
		}

		for (File f: files) {
			f.delete();
		}
    }
}
