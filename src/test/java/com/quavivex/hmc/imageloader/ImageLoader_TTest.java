/*
 * Checks that ImageLoader_T shows the image of the URL a view was last given, even when an earlier
 * load for that view finishes afterwards. Both URLs get a filled cache file before any load.
 * waitForMainThreadWork holds the test until a load has posted work to the paused main looper,
 * which fixes the order in which the loads finish.
 */
package com.quavivex.hmc.imageloader;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoader_TTest {
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

	/** A list row reused for another URL keeps that URL's image when the old load ends later. */
	@Test
	public void recycledViewKeepsTheLatestUrlsImage() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ImageLoader_T loader = new ImageLoader_T(context);
		String first = "http://api.shop.example/a_100x100.jpg";
		String second = "http://api.shop.example/b_100x100.jpg";
		write(new FileCache(context).getFile(first));
		write(new FileCache(context).getFile(second));

		ImageView other = new ImageView(context);
		// Loading the second URL into another view first leaves its bitmap in the loader's memory
		// and gives the exact object the row must end up showing.
		loader.DisplayImage(second, other);
		waitForMainThreadWork();
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap secondImage = ((BitmapDrawable) other.getDrawable()).getBitmap();

		ImageView row = new ImageView(context);
		loader.DisplayImage(first, row);
		waitForMainThreadWork(); // the first image is loaded and waits for the main thread
		loader.DisplayImage(second, row); // the row is reused: shown from memory at once
		shadowOf(Looper.getMainLooper()).idle();
		// assertSame passes only if running the first URL's pending result did not replace the
		// second URL's bitmap.
		assertSame(secondImage, ((BitmapDrawable) row.getDrawable()).getBitmap());
	}

	private static void write(File f) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(PNG);
		out.close();
	}

	/**
	 * Sleeps in 20 ms steps while the main looper is idle, for up to 5 s; pending work there means
	 * a background load has posted its result.
	 */
	private static void waitForMainThreadWork() throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue("no image was loaded", !shadowOf(Looper.getMainLooper()).isIdle());
	}
}
