/*
 * Checks SearchLogic, MessageListLogic and LoginLogic against expectations computed straight from
 * the seed file. setUp restarts the stub server, loads the seed's deals, brands and category tree
 * into lookup maps, and builds a bare Activity for the logic classes. Each test cuts its expected
 * page from a seed list with seedValues and compares it, as text, with the same field read from
 * the returned entities through row and values. The category maps let found, classesHolding and
 * under mirror the keyword and class filtering without asking the server.
 */
package com.quavivex.hmc.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quavivex.hmc.entity.TStore;
import com.quavivex.hmc.url.Url;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer;

/**
 * The older API's calls in biz, made as a screen would make them, against the server stand-in;
 * the expected rows come from stubs/server/seed.json.
 */
@RunWith(RobolectricTestRunner.class)
public class BizLogicTest {

	/** rows per page on the older API */
	private static final int PAGE = 10;
	/** reads the entities' fields as set from a reply (most have setters only; ClassVo's getClassId answers its id) */
	private static final ObjectMapper M = new ObjectMapper().setVisibility(PropertyAccessor.FIELD, Visibility.ANY)
			.setVisibility(PropertyAccessor.GETTER, Visibility.NONE).setVisibility(PropertyAccessor.IS_GETTER, Visibility.NONE);

	private JsonNode seed;
	/**
	 * Holds the seed's deals in file order; the expected pages are cut from this list. JUnit makes
	 * a new instance for each test, so these collections start empty every time.
	 */
	private final List<JsonNode> deals = new ArrayList<JsonNode>();
	/**
	 * Maps seed categories and brands by id; cats covers every level of the category tree.
	 */
	private final Map<Long, JsonNode> cats = new HashMap<Long, JsonNode>(), brands = new HashMap<Long, JsonNode>();
	/**
	 * Maps each category id to its parent's id, with 0 for a top-level category.
	 */
	private final Map<Long, Long> fathers = new HashMap<Long, Long>();
	private Activity screen;

	@Before
	public void setUp() throws Exception {
		StubServer.stop();
		StubServer.start(); // a fresh server: its hit counts are still the seed's
		seed = M.readTree(new File("stubs/server/seed.json"));
		for (JsonNode d : seed.get("deals")) deals.add(d);
		for (JsonNode b : seed.get("brands")) brands.put(b.get("id").asLong(), b);
		index(seed.get("categories"), 0);
		// A bare Activity serves as the context the logic classes are built with.
		screen = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Walks the tree recursively, recording each node and its father. A node with no children
	 * array ends its branch through the null check.
	 */
	private void index(JsonNode list, long father) {
		for (int i = 0; list != null && i < list.size(); i++) {
			cats.put(list.get(i).get("id").asLong(), list.get(i));
			fathers.put(list.get(i).get("id").asLong(), father);
			index(list.get(i).get("children"), list.get(i).get("id").asLong());
		}
	}

	@Test
	public void hotPromotedAndNewProducts() {
		// hot is every deal, promoted is the deals with a non-empty buyGiftInfo, and fresh is the
		// deals in reverse file order.
		List<JsonNode> hot = new ArrayList<JsonNode>(deals), promoted = new ArrayList<JsonNode>(), fresh = new ArrayList<JsonNode>();
		Collections.sort(hot, new Comparator<JsonNode>() {
			public int compare(JsonNode a, JsonNode b) {
				// The subtraction sorts by hitCount from highest to lowest. Collections.sort is
				// stable, so deals with equal counts keep their seed order.
				return b.get("hitCount").asInt() - a.get("hitCount").asInt();
			}
		});
		for (JsonNode d : deals) {
			if (!d.get("buyGiftInfo").asText().isEmpty()) promoted.add(d);
			fresh.add(0, d);
		}
		SearchLogic logic = new SearchLogic(screen);
		// Each call should return the first page of ten; hot is compared by id and the other two
		// lists by name.
		assertEquals(seedValues(hot, 0, "id"), values(logic.getHotProduct(), "id"));
		assertEquals(seedValues(promoted, 0, "name"), values(logic.getSellProduct(), "name"));
		assertEquals(seedValues(fresh, 0, "name"), values(logic.getNewProduct(), "name"));
	}

	@Test
	public void aSearchNarrowsByKeywordAndClassThenTheProductsStoresComeNearestFirst() throws Exception {
		SearchLogic logic = new SearchLogic(screen);
		// The first argument is the start row, so an empty keyword from start 10 returns the
		// seed's deals 10 to 19.
		assertEquals(seedValues(deals, PAGE, "id"), values(logic.cSearchProductList("" + PAGE, "", "", null), "id"));
		JsonNode first = deals.get(0);
		// The keyword is the first deal's brand name and classId is that deal's own category, so
		// found returns at least that deal in both searches.
		String keyword = brands.get(first.get("brandId").asLong()).get("name").asText(), classId = first.get("categoryId").asText();
		assertEquals(seedValues(found(keyword, 0), 0, "id"), values(logic.cSearchProductList("0", "", keyword, null), "id"));
		assertEquals(seedValues(found(keyword, Long.parseLong(classId)), 0, "id"), values(logic.cSearchProductList("0", "", keyword, classId), "id"));

		// the first product found, seen from its last store
		JsonNode product = found(keyword, Long.parseLong(classId)).get(0), stores = product.get("storeIds"), here = null;
		// here is the last store listed for the product; asking from its coordinates should put
		// that store first, at 0m.
		for (JsonNode s : seed.get("stores")) if (s.get("id").equals(stores.get(stores.size() - 1))) here = s;
		List<TStore> list = logic.cGetStroeListByProductId(product.get("id").asText(), "", "", here.get("lon").asText(), here.get("lat").asText(), "0");
		assertEquals(stores.size(), list.size());
		Map<String, Object> nearest = row(list.get(0));
		assertEquals(here.get("id").asText(), nearest.get("storeId"));
		assertEquals("0m", nearest.get("distance"));
		HashSet<String> sold = new HashSet<String>();
		// Distances must not decrease down the list. meters reads both units, so 350m (350) sorts
		// before 2.4km (2400).
		double last = 0;
		for (TStore t : list) {
			Map<String, Object> r = row(t);
			sold.add((String) r.get("storeId"));
			assertEquals(product.get("salePrice").asText(), r.get("price"));
			double m = meters((String) r.get("distance"));
			assertTrue(r.get("distance") + " after " + last, m >= last);
			last = m;
		}
		HashSet<String> expected = new HashSet<String>();
		for (JsonNode id : stores) expected.add(id.asText());
		assertEquals(expected, sold);
	}

	@Test
	public void theFilterClassesOfAKeywordGoOneLevelDownAtATime() {
		// Uses the first key of the seed's keywords object as the search word.
		String keyword = seed.get("keywords").fieldNames().next();
		SearchLogic logic = new SearchLogic(screen);
		List<Object> tops = values(logic.pGetFilterClass(keyword, null), "classId");
		assertTrue(!tops.isEmpty());
		assertEquals(classesHolding(keyword, 0), tops);
		// Asking with the first top class returns those of its children that hold a match, one
		// level down.
		assertEquals(classesHolding(keyword, Long.parseLong((String) tops.get(0))), values(logic.pGetFilterClass(keyword, (String) tops.get(0)), "classId"));
	}

	@Test
	public void theMessageListPagesNewestFirst() {
		List<JsonNode> messages = new ArrayList<JsonNode>();
		// Adding each message at index 0 reverses the file order, so the last message comes first.
		for (JsonNode m : seed.get("messages")) messages.add(0, m);
		MessageListLogic logic = new MessageListLogic(screen);
		Map<String, String> params = new HashMap<String, String>();
		params.put("start", "0");
		assertEquals(seedValues(messages, 0, "title"), values(logic.getMessageList(params), "title"));
		params.put("start", "" + PAGE);
		assertEquals(seedValues(messages, PAGE, "title"), values(logic.getMessageList(params), "title"));
	}

	@Test
	public void aSeedAccountSignsInAndAWrongPasswordIsRefused() {
		JsonNode account = seed.get("accounts").get(0);
		LoginLogic logic = new LoginLogic(screen);
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account.get("account").asText());
		params.put("password", account.get("password").asText());
		// row turns the reply entity into a map of its fields. A right password gives isOnline
		// "0", the account's ids, and a pushMsgCount equal to the number of seed messages.
		Map<String, Object> user = row(logic.mapperJson(Url.Setingpass_pUserLogin, params));
		assertEquals("0", user.get("isOnline"));
		assertEquals(account.get("account").asText(), user.get("account"));
		assertEquals(account.get("userId").asText(), user.get("userId"));
		assertEquals(account.get("storeId").asText(), user.get("storeId"));
		assertEquals("" + seed.get("messages").size(), user.get("pushMsgCount"));

		// Appending one character makes the password wrong; the reply then has an empty isOnline
		// and no userId.
		params.put("password", account.get("password").asText() + "1");
		user = row(logic.mapperJson(Url.Setingpass_pUserLogin, params));
		assertEquals("", user.get("isOnline"));
		assertNull(user.get("userId"));
	}

	/** The seed's deals whose name, brand or class name holds the keyword, under a class (0: any). */
	private List<JsonNode> found(String keyword, long classId) {
		List<JsonNode> out = new ArrayList<JsonNode>();
		for (JsonNode d : deals) {
			String text = d.get("name").asText() + " " + brands.get(d.get("brandId").asLong()).get("name").asText() + " "
					+ cats.get(d.get("categoryId").asLong()).get("name").asText();
			// Locale.ROOT keeps the case folding independent of the default locale. A classId of 0
			// skips the class test.
			if (text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT)) && (classId == 0 || under(d.get("categoryId").asLong(), classId)))
				out.add(d);
		}
		return out;
	}

	/** The ids of the classes just below a class (0: the top ones) that hold a deal found by the keyword, in the seed's order. */
	private List<Object> classesHolding(String keyword, long father) {
		List<Object> out = new ArrayList<Object>();
		// A father of 0 reads the top categories; any other id reads that category's children.
		JsonNode level = father == 0 ? seed.get("categories") : cats.get(father).get("children");
		for (int i = 0; level != null && i < level.size(); i++)
			if (!found(keyword, level.get(i).get("id").asLong()).isEmpty()) out.add(level.get(i).get("id").asText());
		return out;
	}

	private boolean under(long cat, long ancestor) {
		// Climbs through fathers until reaching 0 (past the top) or an id missing from the map
		// (null). A category counts as under itself.
		for (Long k = cat; k != null && k != 0; k = fathers.get(k))
			if (k == ancestor) return true;
		return false;
	}

	/** A field of the page of seed rows that starts at start, as text. */
	private static List<Object> seedValues(List<JsonNode> rows, int start, String field) {
		List<Object> out = new ArrayList<Object>();
		// Both ends are clamped to the list size, so a start past the end gives an empty list; 12
		// rows from start 10 give rows 10 and 11.
		for (JsonNode r : rows.subList(Math.min(start, rows.size()), Math.min(start + PAGE, rows.size()))) out.add(r.get(field).asText());
		return out;
	}

	/** A field of each entity a call returned, as text. */
	private static List<Object> values(List<?> list, String field) {
		List<Object> out = new ArrayList<Object>();
		// String.valueOf turns a missing field into the text "null" instead of throwing.
		for (Object o : list) out.add(String.valueOf(row(o).get(field)));
		return out;
	}

	private static Map<String, Object> row(Object entity) {
		// The conversion goes through M, whose field-only visibility fills the map from the
		// entity's fields.
		return M.convertValue(entity, M.getTypeFactory().constructMapType(Map.class, String.class, Object.class));
	}

	/** "350m", "2.4km" in metres */
	private static double meters(String distance) {
		// The km check comes first because "km" also ends in "m"; "0m" becomes "0" and parses to
		// 0.0.
		return distance.endsWith("km") ? Double.parseDouble(distance.replace("km", "")) * 1000 : Double.parseDouble(distance.replace("m", ""));
	}
}
