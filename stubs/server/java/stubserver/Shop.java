/*
 * Stand-in for the app's server at api.shop.example: this is NOT the real server. It holds the
 * shop data of stubs/server/seed.json and, per deviceCode, what that device did (favourites,
 * focus-on lists, deals viewed, messages read or deleted, feedback, push token and position), all
 * in memory. answer() computes each reply from that data and the command, shaped like the app's
 * reply classes (com.obmemex.android.apic.back...): JSON keys are their bean names.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

class Shop {
	static final String BASE = "http://api.shop.example";
	static final ObjectMapper M = new ObjectMapper();

	/** An unknown path or id: the server answers 404. */
	static class NotFound extends RuntimeException {
		NotFound(String what) {
			super(what);
		}
	}

	public static class Named {
		public long id;
		public String name;
	}

	public static class Category extends Named {
		public String englishName, icon;
		public List<Category> children = new ArrayList<Category>();
		long father;
		int level;
	}

	public static class Store extends Named {
		public String englishName, logo, phone, htmlUrl;
		public long districtId;
		public double lon, lat;
		/** [type, id]: "OnSaleList"/"Poster" name a theme, "Detail" a deal */
		public List<List<Object>> banners;
	}

	public static class Brand extends Named {
		public String englishName, headChar, logo;
	}

	public static class Theme {
		public long id, storeId;
		public String title, logo, bannerImage, posterImage;
		/** days from the server's start */
		public int startDays, endDays;
	}

	public static class Deal extends Named {
		public long categoryId, brandId, themeId;
		public List<Long> storeIds;
		public String salePrice, originalPrice, unit, buyGiftInfo, image;
		/** seconds from the server's start */
		public long startsIn, remainingSecond;
		public int hitCount;
		public List<String> photos;
		public LinkedHashMap<String, String> attrs;
	}

	public static class Poster {
		public long id;
		public String showName, posterImage;
	}

	public static class Message {
		public long id, minutesAgo;
		public String title, content, senderName, senderImage;
	}

	public static class Seed {
		public LinkedHashMap<String, Object> version;
		public List<Named> cities, districts;
		public List<Category> categories;
		public List<Store> stores;
		public List<Brand> brands;
		public List<Theme> themes;
		public List<Deal> deals;
		public List<Poster> posters;
		public List<Message> messages;
		public LinkedHashMap<String, Integer> keywords;
		/** [codeId, codeName, min, max) on the sale price */
		public List<List<Object>> priceFilters;
		public Map<String, String> homeTitles;
		public Map<String, List<Long>> focusDefaults;
		/** for the older API (OldApi): its users, and the stores' opening and closing time */
		public List<OldApi.Account> accounts;
		public List<String> storeHours;
	}

	static class Device {
		final List<Long> favorites = new ArrayList<Long>(); // newest first
		final Set<Long> favoriteStores = new LinkedHashSet<Long>();
		final Map<String, List<Long>> focus = new HashMap<String, List<Long>>();
		final Set<Long> seen = new HashSet<Long>(), read = new HashSet<Long>(), deleted = new HashSet<Long>();
		final List<String> feedback = new ArrayList<String>();
		String pushToken;
		double lon, lat;
	}

	final Seed seed;
	final long t0 = System.currentTimeMillis();
	final Map<Long, Category> cats = new LinkedHashMap<Long, Category>();
	final Map<Long, Store> stores = new LinkedHashMap<Long, Store>();
	final Map<Long, Brand> brands = new LinkedHashMap<Long, Brand>();
	final Map<Long, Theme> themes = new LinkedHashMap<Long, Theme>();
	final Map<Long, Deal> deals = new LinkedHashMap<Long, Deal>();
	final Map<String, Device> devices = new HashMap<String, Device>();

	Shop(File seedFile) throws IOException {
		seed = M.readValue(seedFile, Seed.class);
		index(seed.categories, 0, 1);
		for (Store s : seed.stores) stores.put(s.id, s);
		for (Brand b : seed.brands) brands.put(b.id, b);
		for (Theme t : seed.themes) themes.put(t.id, t);
		for (Deal d : seed.deals) deals.put(d.id, d);
	}

	private void index(List<Category> list, long father, int level) {
		for (Category c : list) {
			c.father = father;
			c.level = level;
			cats.put(c.id, c);
			index(c.children, c.id, level + 1);
		}
	}

	Device dev(JsonNode c) {
		String code = s(c, "deviceCode");
		Device v = devices.get(code);
		if (v == null) {
			v = new Device();
			for (Map.Entry<String, List<Long>> e : seed.focusDefaults.entrySet())
				v.focus.put(e.getKey(), new ArrayList<Long>(e.getValue()));
			devices.put(code, v);
		}
		return v;
	}

	/** The reply to one call: path as in CApi, c the command (an empty object when none was sent). */
	Object answer(String path, JsonNode c) throws JsonProcessingException {
		Device v = dev(c);
		double lon = d(c, "lon"), lat = d(c, "lat");
		switch (path) {
		case "/version":
			return seed.version;
		case "/city":
			return page(seed.cities, 0, 0);
		case "/category": {
			List<Object> list = new ArrayList<Object>();
			for (Category k : seed.categories) list.add(classBack(k));
			return page(list, 0, 0);
		}
		case "/store": {
			List<Object> list = new ArrayList<Object>();
			for (Store s : stores.values()) list.add(obj("id", s.id, "name", s.name, "logo", s.logo));
			return page(list, 0, 0);
		}
		case "/home":
			return home(v, lon, lat);
		case "/onSaleList":
			return onSales(filter(scope(s(c, "type"), l(c, "typeId"), "", 0), c), v, c);
		case "/searchOnSale": {
			String key = s(c, "keyword");
			Integer n = seed.keywords.get(key);
			if (i(c, "start") == 0 && !key.isEmpty()) seed.keywords.put(key, n == null ? 1 : n + 1);
			return onSales(filter(scope("QUERY", 0, key, 0), c), v, c);
		}
		case "/zoneStoreOnSales": {
			List<Deal> in = new ArrayList<Deal>();
			for (Deal d : filter(new ArrayList<Deal>(deals.values()), c))
				if (inDistrict(d, l(c, "zoneId")) && (l(c, "storeId") == 0 || d.storeIds.contains(l(c, "storeId")))) in.add(d);
			return onSales(in, v, c);
		}
		case "/onSaleDetail":
			return detail(deal(l(c, "id")), v, i(c, "hit") == 1, lon, lat);
		case "/onSaleDistrict": {
			List<Object> list = new ArrayList<Object>();
			for (long sid : deal(l(c, "id")).storeIds)
				if (i(c, "districtId") == 0 || stores.get(sid).districtId == i(c, "districtId"))
					list.add(districtStore(stores.get(sid), lon, lat));
			return page(list, c);
		}
		case "/timePreferentList": {
			List<Object> list = new ArrayList<Object>();
			for (Deal d : limited()) list.add(limitOnSale(d, lon, lat));
			return page(list, c);
		}
		case "/recommendedBrandList": {
			List<Object> list = new ArrayList<Object>();
			for (Brand b : brands.values()) list.add(obj("id", b.id, "brandName", b.name, "brandIcon", b.logo));
			return page(list, c);
		}
		case "/zoneStoreList": {
			List<Object> list = new ArrayList<Object>();
			for (Store s : stores.values())
				if (s.districtId == l(c, "id")) list.add(obj("id", s.id, "name", s.name, "logo", s.logo));
			return page(list, c);
		}
		case "/recommendStoreList": {
			List<Object> list = new ArrayList<Object>();
			for (Store s : byDistance(lon, lat)) list.add(homeStore(s, lon, lat));
			return page(list, c);
		}
		case "/storeBranchThemeList": {
			List<Object> list = new ArrayList<Object>();
			for (Theme t : themes.values())
				if (t.storeId == l(c, "id")) list.add(obj("id", t.id, "logo", t.logo, "title", t.title, "startTime", day(t.startDays), "endTime", day(t.endDays)));
			return page(list, c);
		}
		case "/searchKeywordsTip": {
			Set<String> tips = new LinkedHashSet<String>();
			List<String> words = new ArrayList<String>(seed.keywords.keySet());
			for (Brand b : brands.values()) words.add(b.name);
			for (Deal d : deals.values()) words.add(d.name);
			for (String w : words)
				if (contains(w, s(c, "keyword"))) tips.add(w);
			List<Object> list = new ArrayList<Object>();
			for (String w : tips) list.add(obj("keyword", w));
			return page(list, 0, i(c, "limit"));
		}
		case "/hotSearchKeywordList": {
			List<Map.Entry<String, Integer>> hot = new ArrayList<Map.Entry<String, Integer>>(seed.keywords.entrySet());
			Collections.sort(hot, new By<Map.Entry<String, Integer>>() {
				double key(Map.Entry<String, Integer> e) {
					return -e.getValue();
				}
			});
			List<Object> list = new ArrayList<Object>();
			for (Map.Entry<String, Integer> e : hot.subList(0, Math.min(6, hot.size()))) list.add(obj("keyword", e.getKey()));
			return list;
		}
		case "/newPosters": {
			List<Object> list = new ArrayList<Object>();
			for (Poster p : seed.posters) list.add(obj("id", p.id, "posterImage", p.posterImage, "showName", p.showName));
			return page(list, c);
		}
		case "/focusOnCategoryManage": {
			String type = s(c, "type");
			List<Object> list = new ArrayList<Object>();
			for (long id : allOf(type)) {
				if (type.equals("BRAND") && !s(c, "headChar").isEmpty() && !s(c, "headChar").equalsIgnoreCase(brands.get(id).headChar)) continue;
				Map<String, Object> item = focusItem(type, id);
				item.put("state", v.focus.get(type).contains(id) ? 1 : 0);
				list.add(item);
			}
			return page(list, c);
		}
		case "/addFocusOnCategory":
		case "/favorite/cancelBrand":
		case "/cancelFocusOnCategory": {
			String type = path.equals("/favorite/cancelBrand") ? "BRAND" : s(c, "type");
			if (!allOf(type).contains(l(c, "id"))) return status(0, "没有这一项");
			List<Long> mine = v.focus.get(type);
			if (path.equals("/addFocusOnCategory")) {
				if (mine.contains(l(c, "id"))) return status(0, "已经关注过了");
				mine.add(l(c, "id"));
				return status(1, "添加成功");
			}
			return mine.remove(l(c, "id")) ? status(1, "取消成功") : status(0, "尚未关注");
		}
		case "/sortFocusOnCategory": {
			if (allOf(s(c, "type")).isEmpty()) return status(0, "没有这一类");
			List<Long> mine = v.focus.get(s(c, "type")), sorted = new ArrayList<Long>();
			for (String id : s(c, "ids").split(","))
				if (!id.trim().isEmpty() && mine.contains(Long.valueOf(id.trim())) && !sorted.contains(Long.valueOf(id.trim())))
					sorted.add(Long.valueOf(id.trim()));
			for (Long id : mine) if (!sorted.contains(id)) sorted.add(id);
			mine.clear();
			mine.addAll(sorted);
			return status(1, "排序成功");
		}
		case "/focusOnCategoryList": {
			List<Object> list = new ArrayList<Object>();
			if (!allOf(s(c, "type")).isEmpty())
				for (long id : v.focus.get(s(c, "type"))) list.add(focusItem(s(c, "type"), id));
			return list;
		}
		case "/brandHeadCharList": {
			Map<String, Integer> count = new java.util.TreeMap<String, Integer>();
			for (Brand b : brands.values()) count.put(b.headChar, count.containsKey(b.headChar) ? count.get(b.headChar) + 1 : 1);
			List<Object> list = new ArrayList<Object>();
			for (Map.Entry<String, Integer> e : count.entrySet()) list.add(obj("headChar", e.getKey(), "count", e.getValue()));
			return list;
		}
		case "/brandSearchList": {
			// The command carries no deviceCode, so the state says "not followed" for every brand.
			List<Object> list = new ArrayList<Object>();
			for (Brand b : brands.values())
				if (contains(b.name + " " + b.englishName, s(c, "keyword"))) {
					Map<String, Object> item = focusItem("BRAND", b.id);
					item.put("state", 0);
					list.add(item);
				}
			return page(list, c);
		}
		case "/secondFocusOnList":
		case "/focusOnSaleList": {
			String type = s(c, "type");
			long id = l(c, "id");
			Map<String, Object> item = focusItem(type, id);
			if (item == null) throw new NotFound(type + " " + id);
			// secondList: the leaf categories, brands or stores found among the item's deals;
			// secondId picks one of them.
			List<Deal> in = new ArrayList<Deal>();
			List<Object> second = new ArrayList<Object>();
			for (Deal d : scope(type, id, s(c, "keyword"), 0)) {
				Map<String, Object> o = type.equals("LIFE") ? obj("id", d.categoryId, "name", cats.get(d.categoryId).name)
						: type.equals("STORE") ? obj("id", d.brandId, "name", brands.get(d.brandId).name)
						: obj("id", d.storeIds.get(0), "name", stores.get(d.storeIds.get(0)).name);
				if (!second.contains(o)) second.add(o);
				if (l(c, "secondId") == 0 || o.get("id").equals(l(c, "secondId"))) in.add(d);
			}
			Map<String, Object> back = onSales(filter(in, c), v, c);
			if (path.equals("/secondFocusOnList")) {
				back.put("distance", type.equals("STORE") ? distance(meters(lon, lat, stores.get(id))) : "");
				back.put("secondList", second);
				back.put("image", item.get("logo"));
			}
			return back;
		}
		case "/secategoryOnsaleList":
		case "/secategoryOnsaleList2":
		case "/sebrandOnsaleList":
		case "/sebrandOnsaleList2":
		case "/sestoreOnsaleList":
		case "/sestoreOnsaleList2":
			return diy(path, v, c, lon, lat);
		case "/categoryFilterList":
			return filters(c);
		case "/nearbyOnSale": {
			List<Deal> in = new ArrayList<Deal>();
			for (Deal d : deals.values())
				if ((i(c, "categoryId") == 0 || under(d.categoryId, i(c, "categoryId"))) && inDistrict(d, i(c, "districtId"))
						&& (l(c, "storeId") == 0 || d.storeIds.contains(l(c, "storeId"))) && within(near(d, lon, lat), i(c, "distanceMeter")))
					in.add(d);
			final double x = lon, y = lat;
			final boolean byDistance = i(c, "byDistance") == 1;
			Collections.sort(in, new By<Deal>() {
				double key(Deal d) {
					return byDistance ? near(d, x, y) : -d.hitCount;
				}
			});
			List<Object> list = new ArrayList<Object>();
			for (Deal d : in) {
				Map<String, Object> o = onSale(d, v);
				o.put("distance", distance(near(d, lon, lat)));
				list.add(o);
			}
			return page(list, c);
		}
		case "/nearbyTheme": {
			List<Object> list = new ArrayList<Object>();
			for (Store s : byDistance(lon, lat))
				if ((l(c, "storeId") == 0 || s.id == l(c, "storeId")) && within(meters(lon, lat, s), i(c, "distanceMeter")))
					for (Theme t : themes.values())
						if (t.storeId == s.id) list.add(obj("id", t.id, "title", t.title, "logo", t.logo, "startTime", day(t.startDays), "endTime", day(t.endDays)));
			return page(list, c);
		}
		case "/favorite/add": {
			Deal d = deal(l(c, "id"));
			int valid = validStatus(d);
			Map<String, Object> back = obj("validStatus", valid, "diffPrice", Math.round((price(d.originalPrice) - price(d.salePrice)) * 100) / 100.0,
					"residueTip", valid == 1 ? span(d.startsIn - elapsed()) : valid == 0 ? span(d.remainingSecond - elapsed()) : "");
			if (v.favorites.contains(d.id)) {
				back.putAll(status(0, "已经收藏过了"));
			} else {
				v.favorites.add(0, d.id);
				back.putAll(status(1, "收藏成功"));
			}
			return back;
		}
		case "/favorite/cancel":
			return v.favorites.remove(l(c, "id")) ? status(1, "已取消收藏") : status(0, "没有收藏这件商品");
		case "/favorite/list": {
			List<Deal> in = new ArrayList<Deal>();
			double diff = 0;
			for (long id : v.favorites) {
				in.add(deals.get(id));
				diff += price(deals.get(id).originalPrice) - price(deals.get(id).salePrice);
			}
			Map<String, Object> back = unread(onSales(in, v, c), v);
			back.put("totalDiffPrice", Math.round(diff * 100) / 100.0);
			return back;
		}
		case "/favorite/related": {
			// Deals not yet favourited that share a category or a brand with a favourite (all of
			// them while there is none), most viewed first.
			List<Deal> in = new ArrayList<Deal>();
			for (Deal d : deals.values()) {
				boolean related = v.favorites.isEmpty();
				for (long id : v.favorites)
					related |= deals.get(id).brandId == d.brandId || cats.get(deals.get(id).categoryId).father == cats.get(d.categoryId).father;
				if (related && !v.favorites.contains(d.id)) in.add(d);
			}
			Collections.sort(in, new By<Deal>() {
				double key(Deal d) {
					return -d.hitCount;
				}
			});
			return unread(onSales(in, v, c), v);
		}
		case "/favorite/addStore":
			if (!stores.containsKey(l(c, "id"))) return status(0, "没有这家商场");
			return v.favoriteStores.add(l(c, "id")) ? status(1, "收藏成功") : status(0, "已经收藏过了");
		case "/favorite/cancelStore":
			return v.favoriteStores.remove(l(c, "id")) ? status(1, "已取消收藏") : status(0, "没有收藏这家商场");
		case "/favorite/listStore": {
			List<Object> list = new ArrayList<Object>();
			for (long id : v.favoriteStores) list.add(obj("id", id, "name", stores.get(id).name, "logo", stores.get(id).logo));
			return unread(page(list, c), v);
		}
		case "/favorite/listBrand": {
			List<Object> list = new ArrayList<Object>();
			for (long id : v.focus.get("BRAND")) list.add(obj("id", id, "name", brands.get(id).name, "logo", brands.get(id).logo));
			return unread(page(list, c), v);
		}
		case "/favorite/num":
			return obj("favoriteNum", v.favorites.size());
		case "/message/list": {
			List<Object> list = new ArrayList<Object>();
			for (int k = seed.messages.size() - 1; k >= 0; k--) { // the seed lists them oldest first
				Message m = seed.messages.get(k);
				if (!v.deleted.contains(m.id))
					list.add(obj("id", m.id, "title", m.title, "content", m.content, "senderName", m.senderName, "senderImage", m.senderImage,
							"createTime", t0 - m.minutesAgo * 60000, "readStatus", v.read.contains(m.id) ? 1 : 0));
			}
			return page(list, c);
		}
		case "/message/read":
		case "/message/delete": {
			long id = l(c, "id");
			boolean known = false;
			for (Message m : seed.messages) known |= m.id == id;
			if (!known || v.deleted.contains(id)) return status(0, "消息不存在");
			(path.equals("/message/read") ? v.read : v.deleted).add(id);
			return status(1, path.equals("/message/read") ? "已读" : "删除成功");
		}
		case "/addFeedback":
			if (s(c, "content").trim().isEmpty()) return status(0, "反馈内容不能为空");
			v.feedback.add(s(c, "content"));
			return status(1, "反馈成功");
		case "/pushsys/token":
			v.pushToken = s(c, "deviceToken");
			return status(1, "成功");
		case "/pushsys/coordinates":
			v.lon = lon;
			v.lat = lat;
			return status(1, "成功");
		case "/pushsys/pushDetail": {
			Theme t = themes.get(l(c, "pid"));
			if (t == null) throw new NotFound("theme " + s(c, "pid"));
			return obj("id", t.id, "title", t.title, "posterImage", t.posterImage);
		}
		default:
			throw new NotFound(path);
		}
	}

	private Map<String, Object> home(Device v, double lon, double lat) {
		Map<String, String> title = seed.homeTitles;
		List<Object> a = new ArrayList<Object>(), d = new ArrayList<Object>(), g = new ArrayList<Object>(), m = new ArrayList<Object>();
		for (Theme t : themes.values()) a.add(obj("id", t.id, "title", t.title, "bannerImage", t.bannerImage, "posterImage", t.posterImage));
		for (Deal x : limited()) d.add(limitOnSale(x, lon, lat));
		// the biggest discounts
		List<Deal> cheap = new ArrayList<Deal>(deals.values());
		Collections.sort(cheap, new By<Deal>() {
			double key(Deal x) {
				return price(x.salePrice) / price(x.originalPrice);
			}
		});
		for (Deal x : cheap.subList(0, Math.min(6, cheap.size()))) g.add(obj("id", x.id, "showName", x.name, "salePrice", x.salePrice, "unit", x.unit, "bannerImage", x.image));
		for (Store s : byDistance(lon, lat).subList(0, Math.min(3, stores.size()))) m.add(homeStore(s, lon, lat));
		return obj("A", page(a, 0, 0), "D", titled(title.get("D"), d), "G", titled(title.get("G"), g),
				"J", mine(v, "LIFE", title.get("J"), 7), "K", mine(v, "STORE", title.get("K"), 8), "L", mine(v, "BRAND", title.get("L"), 8),
				"M", titled(title.get("M"), m), "favoriteNum", v.favorites.size());
	}

	private static Map<String, Object> titled(String title, List<Object> list) {
		Map<String, Object> back = obj("title", title);
		back.putAll(page(list, 0, 0));
		return back;
	}

	/** The first max of the device's focus-on list of a type, for the home grids. */
	private Map<String, Object> mine(Device v, String type, String title, int max) {
		List<Object> list = new ArrayList<Object>();
		for (long id : v.focus.get(type)) {
			Map<String, Object> item = focusItem(type, id);
			if (list.size() < max) list.add(obj("id", id, "name", item.get("name"), "logo", item.get("logo")));
		}
		return titled(title, list);
	}

	/** The DIY lists of a category (tabs: stores selling it), a brand or a store (tabs: top categories). */
	private Map<String, Object> diy(String path, Device v, JsonNode c, double lon, double lat) {
		String type = path.startsWith("/secategory") ? "SECATEGORY" : path.startsWith("/sebrand") ? "SEBRAND" : "SESTORE";
		long id = l(c, "id");
		if (type.equals("SECATEGORY") ? !cats.containsKey(id) : type.equals("SEBRAND") ? !brands.containsKey(id) : !stores.containsKey(id))
			throw new NotFound(type + " " + id);
		Set<Long> tabIds = new LinkedHashSet<Long>();
		for (Deal d : scope(type, id, "", 0)) {
			if (type.equals("SECATEGORY")) tabIds.addAll(d.storeIds);
			else tabIds.add(top(d.categoryId));
		}
		List<Map<String, Object>> tabs = new ArrayList<Map<String, Object>>();
		if (type.equals("SECATEGORY")) {
			for (Store s : byDistance(lon, lat))
				if (tabIds.contains(s.id)) tabs.add(obj("id", s.id, "name", s.name, "distance", distance(meters(lon, lat, s))));
		} else {
			for (long t : tabIds) tabs.add(obj("id", t, "name", cats.get(t).name));
		}
		long select = tabs.isEmpty() ? 0 : (Long) tabs.get(0).get("id");
		if (tabIds.contains(l(c, "tabId"))) select = l(c, "tabId");
		Map<String, Object> back = obj("selectTab", select, "tabList", tabs);
		if (path.endsWith("2")) {
			for (int k = 0; k < 2; k++)
				back.put("tab" + k, k < tabs.size() ? onSales(filter(scope(type, id, s(c, "query"), (Long) tabs.get(k).get("id")), c), v, c) : null);
		} else {
			back.putAll(onSales(filter(select == 0 ? new ArrayList<Deal>() : scope(type, id, s(c, "query"), select), c), v, c));
		}
		if (type.equals("SESTORE")) {
			List<Object> banners = new ArrayList<Object>();
			for (List<Object> b : stores.get(id).banners) {
				long bid = ((Number) b.get(1)).longValue();
				if ("Detail".equals(b.get(0))) {
					Deal d = deals.get(bid);
					banners.add(obj("bannerId", bid, "bannerType", b.get(0), "bannerImg", d.image, "posterImg", d.image, "title", d.name));
				} else {
					Theme t = themes.get(bid);
					banners.add(obj("bannerId", bid, "bannerType", b.get(0), "bannerImg", t.bannerImage, "posterImg", t.posterImage, "title", t.title));
				}
			}
			back.put("bannerInfos", banners);
		}
		return back;
	}

	/**
	 * The filter groups over the deals of a list: categories (only until one is picked: filterCode
	 * is then the picked category), brands (stores on a brand's page) and price ranges. Each group
	 * begins with "全部" (code "0", no restriction).
	 */
	private Map<String, Object> filters(JsonNode c) {
		String type = s(c, "type"), code = s(c, "filterCode");
		List<Deal> in = scope(type, l(c, "typeId"), s(c, "query"), l(c, "tabId"));
		if (!code.isEmpty() && !code.equals("0")) in = filter(in, "CATEGORY", code);
		Set<Long> cat = new LinkedHashSet<Long>(), other = new LinkedHashSet<Long>();
		Set<String> prices = new LinkedHashSet<String>();
		for (Deal d : in) {
			cat.add(d.categoryId);
			if (type.equals("SEBRAND")) other.addAll(d.storeIds);
			else other.add(d.brandId);
			for (List<Object> p : seed.priceFilters)
				if (!filter(java.util.Collections.singletonList(d), "PRICE", (String) p.get(0)).isEmpty()) prices.add((String) p.get(0));
		}
		List<Object> groups = new ArrayList<Object>();
		if (code.isEmpty()) {
			List<Object> codes = new ArrayList<Object>();
			for (long id : cat) codes.add(obj("codeId", "" + id, "codeName", cats.get(id).name));
			group(groups, "CATEGORY", "分类", codes);
		}
		List<Object> codes = new ArrayList<Object>();
		for (long id : other)
			codes.add(obj("codeId", "" + id, "codeName", type.equals("SEBRAND") ? stores.get(id).name : brands.get(id).name));
		group(groups, type.equals("SEBRAND") ? "STORE" : "BRAND", type.equals("SEBRAND") ? "商场" : "品牌", codes);
		codes = new ArrayList<Object>();
		for (List<Object> p : seed.priceFilters)
			if (prices.contains(p.get(0))) codes.add(obj("codeId", p.get(0), "codeName", p.get(1)));
		group(groups, "PRICE", "价格", codes);
		return obj("filters", groups);
	}

	private void group(List<Object> groups, String typeId, String typeName, List<Object> codes) {
		if (codes.isEmpty()) return;
		codes.add(0, obj("codeId", "0", "codeName", "全部"));
		groups.add(obj("typeId", typeId, "typeName", typeName, "list", codes));
	}

	/**
	 * The deals of a list: THEME/CLASS/STORELIST/BRAND (and the focus-on types) by id; the DIY
	 * pages by id, tab and their own search box (query); QUERY by keyword alone.
	 */
	List<Deal> scope(String type, long id, String query, long tabId) {
		List<Deal> out = new ArrayList<Deal>();
		for (Deal d : deals.values()) {
			boolean ok;
			if (type.equals("THEME")) ok = d.themeId == id;
			else if (type.equals("CLASS") || type.equals("LIFE") || type.equals("SECATEGORY"))
				ok = under(d.categoryId, id) && (tabId == 0 || d.storeIds.contains(tabId));
			else if (type.equals("STORELIST") || type.equals("STORE") || type.equals("SESTORE"))
				ok = d.storeIds.contains(id) && (tabId == 0 || under(d.categoryId, tabId));
			else if (type.equals("BRAND") || type.equals("SEBRAND")) ok = d.brandId == id && (tabId == 0 || under(d.categoryId, tabId));
			else ok = type.equals("QUERY");
			if (ok && (type.startsWith("SE") || type.equals("QUERY") || type.equals("LIFE") || type.equals("STORE") || type.equals("BRAND")))
				ok = query.isEmpty() || contains(d.name + " " + brands.get(d.brandId).name + " " + cats.get(d.categoryId).name, query);
			if (ok) out.add(d);
		}
		return out;
	}

	/** Applies the filterType/filterCode pairs of a command ("BRAND;PRICE" with "3;2"). */
	List<Deal> filter(List<Deal> in, JsonNode c) {
		return filter(in, s(c, "filterType"), s(c, "filterCode"));
	}

	List<Deal> filter(List<Deal> in, String types, String codes) {
		String[] t = types.split(";"), k = codes.split(";");
		List<Deal> out = new ArrayList<Deal>();
		for (Deal d : in) {
			boolean ok = true;
			for (int n = 0; n < t.length && n < k.length; n++) {
				String code = k[n].trim();
				if (code.isEmpty() || code.equals("0")) continue;
				if (t[n].equals("CATEGORY")) ok &= under(d.categoryId, Long.parseLong(code));
				else if (t[n].equals("BRAND")) ok &= d.brandId == Long.parseLong(code);
				else if (t[n].equals("STORE")) ok &= d.storeIds.contains(Long.parseLong(code));
				else if (t[n].equals("PRICE"))
					for (List<Object> p : seed.priceFilters)
						if (p.get(0).equals(code))
							ok &= price(d.salePrice) >= ((Number) p.get(2)).doubleValue() && price(d.salePrice) < ((Number) p.get(3)).doubleValue();
			}
			if (ok) out.add(d);
		}
		return out;
	}

	/** Deals that end within three days and have begun, the soonest first. */
	private List<Deal> limited() {
		List<Deal> out = new ArrayList<Deal>();
		for (Deal d : deals.values())
			if (validStatus(d) == 0 && d.remainingSecond - elapsed() < 3 * 86400) out.add(d);
		Collections.sort(out, new By<Deal>() {
			double key(Deal d) {
				return d.remainingSecond;
			}
		});
		return out;
	}

	private Map<String, Object> onSales(List<Deal> in, Device v, JsonNode c) {
		List<Object> list = new ArrayList<Object>();
		for (Deal d : in) list.add(onSale(d, v));
		return page(list, c);
	}

	Map<String, Object> onSale(Deal d, Device v) {
		return obj("id", d.id, "shortName", d.name, "salePrice", d.salePrice, "originalPrice", d.originalPrice, "image", d.image,
				"favorite", v.favorites.contains(d.id) ? 1 : 0, "hitCount", d.hitCount, "buyGiftInfo", d.buyGiftInfo, "unit", d.unit,
				"photo", json(d.photos));
	}

	private Map<String, Object> detail(Deal d, Device v, boolean hit, double lon, double lat) throws JsonProcessingException {
		if (hit) d.hitCount++;
		v.seen.add(d.id);
		List<Object> districts = new ArrayList<Object>();
		for (Named n : seed.districts) {
			List<Object> list = new ArrayList<Object>();
			for (long sid : d.storeIds)
				if (stores.get(sid).districtId == n.id) list.add(districtStore(stores.get(sid), lon, lat));
			if (!list.isEmpty()) districts.add(obj("name", n.name, "size", list.size(), "storeList", list));
		}
		return obj("shortName", d.name, "salePrice", d.salePrice, "unit", d.unit, "originalPrice", d.originalPrice,
				"activeTime", validStatus(d) == 1 ? "开始时间:" + when(d.startsIn) + " " : "截止时间:" + when(d.remainingSecond) + " ",
				"buyGiftInfo", d.buyGiftInfo, "attr", M.writeValueAsString(d.attrs), "photo", json(d.photos),
				"favorite", v.favorites.contains(d.id) ? 1 : 0, "districtList", districts);
	}

	private Map<String, Object> districtStore(Store s, double lon, double lat) {
		return obj("name", s.name, "distance", distance(meters(lon, lat, s)), "phone", s.phone, "lat", s.lat, "lon", s.lon);
	}

	private Map<String, Object> limitOnSale(Deal d, double lon, double lat) {
		Store s = nearest(d, lon, lat);
		return obj("id", d.id, "shortName", d.name, "salePrice", d.salePrice, "originalPrice", d.originalPrice, "image", d.image,
				"unit", d.unit, "distance", distance(meters(lon, lat, s)), "remainingSecond", Math.max(0, d.remainingSecond - elapsed()),
				"lon", s.lon, "lat", s.lat);
	}

	private Map<String, Object> homeStore(Store s, double lon, double lat) {
		Theme theme = null;
		for (Theme t : themes.values()) if (t.storeId == s.id && theme == null) theme = t;
		return obj("id", s.id, "name", s.name, "themeTitle", theme == null ? "" : theme.title, "distance", distance(meters(lon, lat, s)),
				"startTime", theme == null ? "" : day(theme.startDays), "endTime", theme == null ? "" : day(theme.endDays),
				"lat", s.lat, "lon", s.lon, "logo", s.logo, "htmlUrl", s.htmlUrl);
	}

	private Map<String, Object> classBack(Category k) {
		List<Object> children = new ArrayList<Object>();
		for (Category x : k.children) children.add(classBack(x));
		return obj("id", k.id, "fatherId", k.father, "name", k.name, "iconUrl", k.icon, "childList", children);
	}

	/** Focus-on kinds: LIFE = the second-level categories, STORE = stores, BRAND = brands. */
	List<Long> allOf(String type) {
		List<Long> ids = new ArrayList<Long>();
		if (type.equals("LIFE")) {
			for (Category k : cats.values()) if (k.level == 2) ids.add(k.id);
		} else if (type.equals("STORE")) ids.addAll(stores.keySet());
		else if (type.equals("BRAND")) ids.addAll(brands.keySet());
		return ids;
	}

	Map<String, Object> focusItem(String type, long id) {
		if (!allOf(type).contains(id)) return null;
		if (type.equals("LIFE")) return obj("id", id, "name", cats.get(id).name, "englishName", cats.get(id).englishName, "logo", BASE + cats.get(id).icon);
		if (type.equals("STORE")) return obj("id", id, "name", stores.get(id).name, "englishName", stores.get(id).englishName, "logo", stores.get(id).logo);
		return obj("id", id, "name", brands.get(id).name, "englishName", brands.get(id).englishName, "logo", brands.get(id).logo);
	}

	/** Red dots: deals not yet opened on this device at its favourite stores and of its brands. */
	private Map<String, Object> unread(Map<String, Object> back, Device v) {
		int store = 0, brand = 0;
		for (Deal d : deals.values()) {
			if (v.seen.contains(d.id)) continue;
			for (long s : d.storeIds) if (v.favoriteStores.contains(s)) { store++; break; }
			if (v.focus.get("BRAND").contains(d.brandId)) brand++;
		}
		back.put("storeUnreadNum", store);
		back.put("brandUnreadNum", brand);
		return back;
	}

	Deal deal(long id) {
		Deal d = deals.get(id);
		if (d == null) throw new NotFound("deal " + id);
		return d;
	}

	boolean under(long cat, long ancestor) {
		for (Category k = cats.get(cat); k != null; k = cats.get(k.father))
			if (k.id == ancestor) return true;
		return false;
	}

	long top(long cat) {
		Category k = cats.get(cat);
		while (k.father != 0) k = cats.get(k.father);
		return k.id;
	}

	boolean inDistrict(Deal d, long district) {
		for (long s : d.storeIds) if (district == 0 || stores.get(s).districtId == district) return true;
		return false;
	}

	long elapsed() {
		return (System.currentTimeMillis() - t0) / 1000;
	}

	/** 0 running, 1 not begun, 2 over (as FavoriteAddBack.validStatus). */
	int validStatus(Deal d) {
		return d.startsIn - elapsed() > 0 ? 1 : d.remainingSecond - elapsed() <= 0 ? 2 : 0;
	}

	String span(long sec) {
		return (sec >= 86400 ? sec / 86400 + "天" : "") + (sec >= 3600 ? sec % 86400 / 3600 + "小时" : "") + sec % 3600 / 60 + "分";
	}

	String when(long secFromStart) {
		return new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(t0 + secFromStart * 1000);
	}

	String day(int days) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(t0 + days * 86400000L);
	}

	/** Metres from the user to a store; -1 when the user's position is unknown (0,0). */
	static double meters(double lon, double lat, Store s) {
		if (lon == 0 && lat == 0) return -1;
		double r = Math.PI / 180, a = Math.sin((s.lat - lat) * r / 2), b = Math.sin((s.lon - lon) * r / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat * r) * Math.cos(s.lat * r) * b * b));
	}

	/** "350m", "2.4km"; "" when unknown or beyond 99 km (the app then shows "99km+"). */
	static String distance(double m) {
		if (m < 0 || m > 99000) return "";
		return m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000);
	}

	static boolean within(double m, int limit) {
		return limit <= 0 || m < 0 || m <= limit;
	}

	Store nearest(Deal d, double lon, double lat) {
		Store best = stores.get(d.storeIds.get(0));
		for (long id : d.storeIds)
			if (meters(lon, lat, stores.get(id)) < meters(lon, lat, best)) best = stores.get(id);
		return best;
	}

	double near(Deal d, double lon, double lat) {
		return meters(lon, lat, nearest(d, lon, lat));
	}

	List<Store> byDistance(final double lon, final double lat) {
		List<Store> out = new ArrayList<Store>(stores.values());
		Collections.sort(out, new By<Store>() {
			double key(Store s) {
				return meters(lon, lat, s);
			}
		});
		return out;
	}

	static boolean contains(String text, String part) {
		return text.toLowerCase(Locale.ROOT).contains(part.trim().toLowerCase(Locale.ROOT));
	}

	static double price(String p) {
		return p == null || p.isEmpty() ? 0 : Double.parseDouble(p);
	}

	static String json(Object o) {
		try {
			return M.writeValueAsString(o);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException(e);
		}
	}

	static Map<String, Object> status(int status, String message) {
		return obj("status", status, "message", message);
	}

	/** The page start..start+limit of a list (limit 0: all of it) with the total, as ListBack. */
	static Map<String, Object> page(List<?> all, JsonNode c) {
		return page(all, i(c, "start"), i(c, "limit"));
	}

	static Map<String, Object> page(List<?> all, int start, int limit) {
		int from = Math.min(Math.max(start, 0), all.size());
		int to = limit <= 0 ? all.size() : Math.min(all.size(), from + limit);
		return obj("list", new ArrayList<Object>(all.subList(from, to)), "total", all.size());
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		for (int n = 0; n < kv.length; n += 2) o.put((String) kv[n], kv[n + 1]);
		return o;
	}

	static String s(JsonNode c, String k) {
		JsonNode v = c.get(k);
		return v == null || v.isNull() ? "" : v.asText();
	}

	static long l(JsonNode c, String k) {
		JsonNode v = c.get(k);
		return v == null ? 0 : v.asLong();
	}

	static int i(JsonNode c, String k) {
		return (int) l(c, k);
	}

	static double d(JsonNode c, String k) {
		JsonNode v = c.get(k);
		return v == null ? 0 : v.asDouble();
	}

	/** Orders by a number. */
	abstract static class By<T> implements Comparator<T> {
		abstract double key(T t);

		public int compare(T a, T b) {
			return Double.compare(key(a), key(b));
		}
	}
}
