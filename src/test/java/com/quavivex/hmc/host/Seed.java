package com.quavivex.hmc.host;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/** The server stand-in's data (stubs/server/seed.json) and its rules, for the rows a test expects. */
public class Seed {

	public static final JsonNode ROOT = read();
	private static final Map<Long, JsonNode> CATEGORIES = new HashMap<Long, JsonNode>();
	private static final Map<Long, Long> FATHER = new HashMap<Long, Long>();

	static {
		index(ROOT.get("categories"), 0);
	}

	private static JsonNode read() {
		try {
			return new ObjectMapper().readTree(new File("stubs/server/seed.json"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void index(JsonNode list, long father) {
		for (JsonNode c : list) {
			CATEGORIES.put(c.get("id").asLong(), c);
			FATHER.put(c.get("id").asLong(), father);
			index(c.path("children"), c.get("id").asLong());
		}
	}

	/** The item of a list ("stores", "brands", "themes") with that id. */
	public static JsonNode get(String list, long id) {
		for (JsonNode n : ROOT.get(list)) {
			if (n.get("id").asLong() == id) {
				return n;
			}
		}
		throw new IllegalArgumentException(list + " " + id);
	}

	public static JsonNode category(long id) {
		return CATEGORIES.get(id);
	}

	public static long top(long category) {
		return FATHER.get(category) == 0 ? category : top(FATHER.get(category));
	}

	public static boolean under(JsonNode deal, long category) {
		long c = deal.get("categoryId").asLong();
		while (c != 0 && c != category) {
			c = FATHER.get(c);
		}
		return c != 0;
	}

	public static boolean sells(JsonNode deal, long store) {
		for (JsonNode s : deal.get("storeIds")) {
			if (s.asLong() == store) {
				return true;
			}
		}
		return false;
	}

	/** A keyword search's match: in the deal's name, its brand's or its category's. */
	public static boolean matches(JsonNode deal, String keyword) {
		String text = deal.get("name").asText() + " " + get("brands", deal.get("brandId").asLong()).get("name").asText() + " "
				+ category(deal.get("categoryId").asLong()).get("name").asText();
		return text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
	}

	/** The deals that pass, in seed order (the order of the stand-in's lists). */
	public static List<JsonNode> deals(Predicate<JsonNode> which) {
		List<JsonNode> out = new ArrayList<JsonNode>();
		for (JsonNode d : ROOT.get("deals")) {
			if (which.test(d)) {
				out.add(d);
			}
		}
		return out;
	}

	public static List<String> names(List<JsonNode> items) {
		List<String> out = new ArrayList<String>();
		for (JsonNode n : items) {
			out.add(n.get("name").asText());
		}
		return out;
	}

	/** A brand's or a store's tabs: the top categories of its deals, first met first. */
	public static List<Long> tops(Predicate<JsonNode> which) {
		LinkedHashSet<Long> out = new LinkedHashSet<Long>();
		for (JsonNode d : deals(which)) {
			out.add(top(d.get("categoryId").asLong()));
		}
		return new ArrayList<Long>(out);
	}

	/** The deals, in the seed's order. */
	public static List<JsonNode> deals() {
		return deals(d -> true);
	}

	/** The category with this id and its ancestors, nearest first. */
	public static List<Long> lineage(long category) {
		List<Long> out = new ArrayList<Long>();
		for (long c = category; c != 0; c = FATHER.get(c)) {
			out.add(c);
		}
		return out;
	}

	/** The stand-in's distance rule: metres along the earth from a fix to a store. */
	public static double meters(double lon, double lat, JsonNode store) {
		double r = Math.PI / 180, a = Math.sin((store.get("lat").asDouble() - lat) * r / 2);
		double b = Math.sin((store.get("lon").asDouble() - lon) * r / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat * r) * Math.cos(store.get("lat").asDouble() * r) * b * b));
	}

	/** Metres from a fix to the deal's nearest store. */
	public static double near(JsonNode deal, double lon, double lat) {
		double best = Double.MAX_VALUE;
		for (JsonNode s : deal.get("storeIds")) {
			best = Math.min(best, meters(lon, lat, get("stores", s.asLong())));
		}
		return best;
	}
}
