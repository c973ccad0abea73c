package com.quavivex.hmc.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a URL's image into an ImageView off the UI thread: from memory, else from the file cache,
 * else from the network into the file cache. A view reused for another URL (a recycled list row)
 * only ever gets the image of the URL it was given last. The caches are shared by all loaders.
 */
public class ImageLoader_T {
	private static final MemoryCache memoryCache = new MemoryCache();
	private static final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static final ExecutorService executor = Executors.newFixedThreadPool(5);

	private final FileCache fileCache;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader_T(Context context) {
		fileCache = new FileCache(context);
	}

	/** Shows the image of url in imageView once it is loaded; the caller sets the placeholder. */
	public void DisplayImage(String url, ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			executor.submit(new PhotosLoader(url, imageView));
		}
	}

	/** Empties the memory and the file cache. */
	public void clearCache() {
		memoryCache.clear();
		fileCache.clear();
	}

	private boolean imageViewReused(String url, ImageView imageView) {
		String latest = imageViews.get(imageView);
		return latest == null || !latest.equals(url);
	}

	private Bitmap getBitmap(String url) {
		File f = fileCache.getFile(url);
		Bitmap b = decodeFile(f);
		if (b != null) {
			return b;
		}
		// each download goes to a file of its own, so a row loading the same URL never reads it half-written
		File part = new File(f.getPath() + "." + Thread.currentThread().getId());
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(part);
			try {
				CopyStream(is, os);
			} finally {
				os.close();
				is.close();
			}
			// 下载不完整时删除缓存文件
			if (conn.getContentLength() >= 0 && conn.getContentLength() != part.length()) {
				return null;
			}
			b = decodeFile(part);
			if (b != null) {
				part.renameTo(f);
			}
			return b;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			part.delete();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void CopyStream(InputStream is, OutputStream os) throws java.io.IOException {
		byte[] bytes = new byte[1024];
		int count;
		while ((count = is.read(bytes)) != -1) {
			os.write(bytes, 0, count);
		}
	}

	private static Bitmap decodeFile(File f) {
		if (!f.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(f);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	private class PhotosLoader implements Runnable {
		private final String url;
		private final ImageView imageView;

		PhotosLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			if (imageViewReused(url, imageView)) {
				return;
			}
			final Bitmap bitmap = getBitmap(url);
			if (bitmap == null) {
				return;
			}
			memoryCache.put(url, bitmap);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!imageViewReused(url, imageView)) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}
