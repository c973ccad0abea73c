package com.quavivex.hmc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.quavivex.hmc.client.MainActivity;
import com.quavivex.hmc.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The README's start command: starts the server stand-in, launches the launcher activity in
 * Robolectric (the app's host here) as a device would, waits for the home tab to load and writes
 * a screenshot of the main screen to target/main-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {Device.RealTabHost.class, Device.RealTabSpec.class,
		Device.RealActivityGroup.class, Device.RealTabActivity.class, Device.TabActivities.class})
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		StubServer.start();
		Device.boot();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				TextView title = (TextView) main.getCurrentActivity().findViewById(R.id.d_text1);
				return title.getText().length() > 0;
			}
		}, 20000);
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 3000);
		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/main-screen.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("The app is running on the server stand-in; its main screen is in " + file);
	}
}
