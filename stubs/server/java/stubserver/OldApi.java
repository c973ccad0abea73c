/*
 * Stand-in for the app's older API (the *.action paths that biz.SearchLogic, biz.MessageListLogic
 * and a caller of biz.LoginLogic post forms to, at http://api.storefinder.example:80/ and, for
 * login and push messages, http://api.shop.example:80/ in url.Url): this is NOT the real server,
 * only a small working replacement. stubs/hosts gives both names the one address StubServer binds
 * on port 80, so StubServer hands it every *.action path, whichever name was called.
 *
 * It reads the form parameters and answers {"codeMark": "00", "dataList": [...]} from Shop's seed
 * data: the seed's deals are the products, its stores the stores that sell them, its categories
 * the classes, its messages the push messages and its accounts the users. Lists come PAGE rows
 * from the row `start` (0 when not sent). Sign-in is not rebuilt: a seed account with its password
 * answers "00", anything else "01".
 */
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class OldApi {
	static final int PAGE = 10;

	public static class Account {
		public String account, password;
		public long userId, storeId;
	}

	private final Shop shop;

	OldApi(Shop shop) {
		this.shop = shop;
	}

	/** The parameters of a form body (application/x-www-form-urlencoded, UTF-8). */
	static Map<String, String> form(byte[] body) throws UnsupportedEncodingException {
		Map<String, String> f = new HashMap<String, String>();
		for (String pair : new String(body, "UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return f;
	}

	/** The reply to one *.action path with its form parameters. */
	Map<String, Object> answer(String path, Map<String, String> f) {
		List<Object> rows = new ArrayList<Object>();
		switch (path) {
		case "/cHotSearchProductList.action": {
			List<Shop.Deal> in = new ArrayList<Shop.Deal>(shop.deals.values());
			Collections.sort(in, new Shop.By<Shop.Deal>() {
				double key(Shop.Deal d) {
					return -d.hitCount;
				}
			});
			for (Shop.Deal d : in) rows.add(product(d));
			break;
		}
		case "/cPromotionsProducts.action":
			// a deal with a gift or a discount on the bill
			for (Shop.Deal d : shop.deals.values())
				if (d.buyGiftInfo != null && !d.buyGiftInfo.isEmpty()) rows.add(product(d));
			break;
		case "/cNewProducts.action":
			// the seed adds new deals at its end
			for (Shop.Deal d : shop.deals.values()) rows.add(0, product(d));
			break;
		case "/cSearchProductList.action":
			for (Shop.Deal d : found(f)) rows.add(product(d));
			break;
		case "/cGetStroeListByProductId.action": {
			final Shop.Deal d = shop.deal(Long.parseLong(s(f, "entity.productId")));
			final double lon = n(f, "longitude"), lat = n(f, "latitude");
			List<Shop.Store> in = new ArrayList<Shop.Store>();
			for (long id : d.storeIds) in.add(shop.stores.get(id));
			Collections.sort(in, new Shop.By<Shop.Store>() {
				double key(Shop.Store s) {
					return Shop.meters(lon, lat, s);
				}
			});
			for (Shop.Store s : in) rows.add(storeRow(d, s, lon, lat));
			break;
		}
		case "/pGetFilterClass.action": {
			// the classes one level below classId (the top classes when none) that hold a deal found
			long father = s(f, "classId").isEmpty() ? 0 : Long.parseLong(s(f, "classId"));
			List<Shop.Deal> in = found(f);
			for (Shop.Category k : shop.cats.values()) {
				if (k.father != father) continue;
				boolean holds = false;
				for (Shop.Deal d : in) holds |= shop.under(d.categoryId, k.id);
				if (holds) rows.add(Shop.obj("classId", k.id, "name", k.name, "fatherId", father));
			}
			break;
		}
		case "/pGetPushMsgList.action":
			for (Shop.Message m : shop.seed.messages) // the seed lists them oldest first
				rows.add(0, Shop.obj("title", m.title, "content", m.content, "userContent", m.content.replaceAll("<[^>]*>", "")));
			break;
		case "/pUserLoginForHttp.action":
			for (Account a : shop.seed.accounts)
				if (a.account.equals(s(f, "account")) && a.password.equals(s(f, "password")))
					rows.add(Shop.obj("account", a.account, "userId", a.userId, "storeId", a.storeId, "pushMsgCount", shop.seed.messages.size()));
			return Shop.obj("codeMark", rows.isEmpty() ? "01" : "00", "dataList", rows);
		default:
			throw new Shop.NotFound(path);
		}
		int from = Math.min(Math.max((int) n(f, "start"), 0), rows.size());
		return Shop.obj("codeMark", "00", "dataList", new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + PAGE))));
	}

	/** The deals whose name, brand or class holds the keyword, under classId when one is sent. */
	private List<Shop.Deal> found(Map<String, String> f) {
		List<Shop.Deal> out = new ArrayList<Shop.Deal>();
		for (Shop.Deal d : shop.scope("QUERY", 0, s(f, "keyword"), 0))
			if (s(f, "classId").isEmpty() || shop.under(d.categoryId, Long.parseLong(s(f, "classId")))) out.add(d);
		return out;
	}

	private static Map<String, Object> product(Shop.Deal d) {
		List<String> format = formats(d);
		return Shop.obj("id", d.id, "productId", d.id, "name", d.name, "title", d.name, "mainPic", d.image, "classId", d.categoryId,
				"isLike", 0, "storeCount", d.storeIds.size(), "price", d.salePrice, "format1", format.get(0), "format2", format.get(1),
				"peopleCount", d.hitCount);
	}

	/** A deal's first two attributes as "name:value" ("" when it has fewer). */
	private static List<String> formats(Shop.Deal d) {
		List<String> out = new ArrayList<String>();
		if (d.attrs != null)
			for (Map.Entry<String, String> e : d.attrs.entrySet()) out.add(e.getKey() + ":" + e.getValue());
		out.add("");
		out.add("");
		return out;
	}

	/** One store selling a deal, with its distance from the given point and the seed's opening hours. */
	private Map<String, Object> storeRow(Shop.Deal d, Shop.Store s, double lon, double lat) {
		List<String> format = formats(d);
		String district = "";
		for (Shop.Named n : shop.seed.districts) if (n.id == s.districtId) district = n.name;
		String open = shop.seed.storeHours.get(0), close = shop.seed.storeHours.get(1);
		String now = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
		return Shop.obj("id", d.id, "name", d.name, "title", d.name, "storeName", s.name, "storeId", s.id, "storeIcon", s.logo,
				"phoneNo", s.phone, "distance", Shop.distance(Shop.meters(lon, lat, s)), "price", d.salePrice,
				"format1", format.get(0), "format2", format.get(1), "longitude", s.lon, "latitude", s.lat,
				"storeAddress", shop.seed.cities.get(0).name + district + s.name, "beginTime", open, "endTime", close,
				"isBusinessHours", now.compareTo(open) >= 0 && now.compareTo(close) < 0 ? "1" : "0",
				"deliveryCondition", "", "deliveryTime", "", "isAudit", 1, "isComplete", 1, "deliveryType", 0);
	}

	private static String s(Map<String, String> f, String k) {
		String v = f.get(k);
		return v == null ? "" : v.trim();
	}

	private static double n(Map<String, String> f, String k) {
		return s(f, k).isEmpty() ? 0 : Double.parseDouble(s(f, k));
	}
}
