package com.obmemex.android.apic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obmemex.android.apic.back.CheckVersionBack;
import com.obmemex.android.apic.back.ClassBack;
import com.obmemex.android.apic.back.OnSaleDetailBack;
import com.obmemex.android.apic.back.common.ListVersionCodeBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.quavivex.hmc.utils.ApiUtil;

import stubserver.StubServer;

/** The app's API client (ApiUtil.c) against the stand-in server of stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class CApiTest {

	/** Records the reply and the thread it came on; await() runs the main looper until it has come. */
	static class Reply<T> extends ApiCallBack<T> {
		final Handler handler = new Handler(Looper.getMainLooper());
		ApiBack<T> back;
		Thread thread;

		@Override
		public Handler getHandler() {
			return handler;
		}

		@Override
		public void callback(ApiBack<T> back) {
			this.back = back;
			thread = Thread.currentThread();
		}

		ApiBack<T> await() throws InterruptedException {
			long end = System.currentTimeMillis() + 20000;
			while (back == null && System.currentTimeMillis() < end) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertNotNull("no reply", back);
			assertEquals(handler.getLooper().getThread(), thread);
			return back;
		}
	}

	@Before
	public void setUp() {
		StubServer.start();
		ApiUtil.init("", RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		ApiUtil.c.stop();
	}

	@Test
	public void categoryAndVersionComeFromTheSeed() throws Exception {
		JsonNode seed = new ObjectMapper().readTree(new File("stubs/server/seed.json"));
		Reply<ListVersionCodeBack<ClassBack>> categories = new Reply<ListVersionCodeBack<ClassBack>>();
		ApiUtil.c.system.category(categories);
		Reply<CheckVersionBack> version = new Reply<CheckVersionBack>();
		ApiUtil.c.system.version(2, version);

		assertEquals(200, categories.await().getStatus().getHttpCode());
		assertTree(seed.get("categories"), 0, categories.back.getBack().getList());
		assertEquals(200, version.await().getStatus().getHttpCode());
		CheckVersionBack v = version.back.getBack();
		JsonNode s = seed.get("version");
		assertEquals(s.get("versionCode").asInt(), v.getVersionCode());
		assertEquals(s.get("versionName").asText(), v.getVersionName());
		assertEquals(s.get("versionUrl").asText(), v.getVersionUrl());
		assertEquals(s.get("categoryVersion").asInt(), v.getCategoryVersion());
	}

	private static void assertTree(JsonNode seed, long fatherId, List<ClassBack> list) {
		assertEquals(seed == null ? 0 : seed.size(), list == null ? 0 : list.size());
		for (int i = 0; seed != null && i < seed.size(); i++) {
			JsonNode s = seed.get(i);
			ClassBack c = list.get(i);
			assertEquals(s.get("id").asLong(), c.getId());
			assertEquals(fatherId, c.getFatherId());
			assertEquals(s.get("name").asText(), c.getName());
			assertEquals(s.get("icon").asText(), c.getIconUrl());
			assertTree(s.get("children"), c.getId(), c.getChildList());
		}
	}

	@Test
	public void anUnknownDealComesBackWithTheServersErrorStatus() throws Exception {
		Reply<OnSaleDetailBack> detail = new Reply<OnSaleDetailBack>();
		ApiUtil.c.theme.onSaleDetail("device", 999999L, 0, 0, detail);
		assertEquals(404, detail.await().getStatus().getHttpCode());
		assertNull(detail.back.getBack());
	}

	@Test
	public void withTheServerStoppedACallFails() throws Exception {
		StubServer.stop();
		Reply<CheckVersionBack> version = new Reply<CheckVersionBack>();
		ApiUtil.c.system.version(2, version);
		assertNotEquals(200, version.await().getStatus().getHttpCode());
		assertNull(version.back.getBack());
	}
}
