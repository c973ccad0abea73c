/*
 * Opens the poster screen as a push would, with only a pid extra taken from a seed theme, and
 * waits for the views the screen fills once the stub server answers. The first test checks the
 * title bar against the theme's title. The second switches the stub server to chunked image
 * replies, checks that the image still loads while the empty view stays hidden, and resets the
 * flag in a finally block.
 */
package com.quavivex.hmc.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quavivex.hmc.R;
import com.quavivex.hmc.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubserver.StubServer;

/** A poster opened from a push: only the push message's id (pid), as Notifier puts it. */
@RunWith(RobolectricTestRunner.class)
public class Activity_HaiBaoTest {

	@Test
	public void aPosterOpenedWithAPidShowsItsTitle() throws Exception {
		StubServer.start();
		Device.settle();
		// Theme index 1 is used for the title check and index 0 for the image check.
		JsonNode theme = new ObjectMapper().readTree(new File("stubs/server/seed.json")).get("themes").get(1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_HaiBao.class)
				.putExtra("pid", theme.get("id").asText()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		final TextView title = (TextView) Robolectric.buildActivity(Activity_HaiBao.class, intent).setup().get()
				.findViewById(R.id.txt_topmenu_mid);
		// Polls until the title is non-empty, because it is set only after the screen has been
		// built.
		Device.waitFor(() -> title.getText().length() > 0, 10000);
		assertEquals(theme.get("title").asText(), title.getText().toString());
	}

	@Test
	public void aPosterSentWithoutALengthIsShown() throws Exception {
		// The flag is set on the server instance that StubServer.start returns.
		StubServer.start().chunkedImages = true;
		try {
			Device.settle();
			JsonNode theme = new ObjectMapper().readTree(new File("stubs/server/seed.json")).get("themes").get(0);
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_HaiBao.class)
					.putExtra("pid", theme.get("id").asText()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Activity_HaiBao poster = Robolectric.buildActivity(Activity_HaiBao.class, intent).setup().get();
			final ImageView image = (ImageView) poster.findViewById(R.id.dmImageView);
			final View none = poster.findViewById(R.id.item_null);
			// The wait ends on either outcome, an image or the empty view, and the assertions then
			// tell which one happened.
			Device.waitFor(() -> image.getDrawable() != null || none.getVisibility() == View.VISIBLE, 10000);
			assertNotNull(image.getDrawable());
			assertEquals(View.GONE, none.getVisibility());
		} finally {
			StubServer.start().chunkedImages = false;
		}
	}
}
