package com.quavivex.hmc.host;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** What the server stand-in serves: stubs/server/seed.json, read as the tests' expectation. */
public class Seed {

	public static final JsonNode ROOT = read();

	private static JsonNode read() {
		try {
			return new ObjectMapper().readTree(new File("stubs/server/seed.json"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The element of a seed list with this id. */
	public static JsonNode byId(String list, long id) {
		for (JsonNode n : ROOT.get(list)) {
			if (n.get("id").asLong() == id) {
				return n;
			}
		}
		throw new IllegalArgumentException(list + " " + id);
	}

	/** The deals, in the seed's order. */
	public static List<JsonNode> deals() {
		List<JsonNode> out = new ArrayList<JsonNode>();
		for (JsonNode d : ROOT.get("deals")) {
			out.add(d);
		}
		return out;
	}

	/** The category with this id and its ancestors, nearest first. */
	public static List<Long> lineage(long category) {
		List<Long> out = new ArrayList<Long>();
		collect(ROOT.get("categories"), category, out);
		return out;
	}

	private static boolean collect(JsonNode list, long category, List<Long> out) {
		for (JsonNode c : list) {
			if (c.get("id").asLong() == category || (c.has("children") && collect(c.get("children"), category, out))) {
				out.add(c.get("id").asLong());
				return true;
			}
		}
		return false;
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
			best = Math.min(best, meters(lon, lat, byId("stores", s.asLong())));
		}
		return best;
	}
}
