package com.quavivex.hmc.imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Downloaded images on disk, one file per URL in the app's cache directory (the one the settings
 * screen measures and clears).
 */
public class FileCache {
	private final File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(StorageUtils.getCacheDirectory(context), "images");
		cacheDir.mkdirs();
	}

	/** The file that holds, or is to hold, the image of this URL. */
	public File getFile(String url) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes("UTF-8"));
			return new File(cacheDir, String.format("%032x", new BigInteger(1, md5)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			f.delete();
		}
	}
}
