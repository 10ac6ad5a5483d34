/*
 * Part of the server stand-in (see StubServer): the community home and services (/system, /community/*).
 * Collections (seed.json):
 *   cities {id, name, opened, cityTel, freshDeliver, freshMoney, surroundingFee, surroundingMoney, specailDeliver,
 *     specailMoney, baseFee, unitFee (the courier price rule)};
 *   communities {id, cityId, cityName, name, district, location, latitude, longitude, createTime, collectAddress};
 *   notices {id, cityId, title, content} (the home's notice line and its detail);
 *   carousels {id, cityId, image, title}; sales {id (the special product's id), cityId, name, startTime};
 *   zhengwu {id, kind notice|news|guide, communityId (not for guides), title, content, createTime};
 *   juweihui {id, communityId, communitys, location, mobile, workTime}; wuye {id, communityId, company, ...};
 *   introductions {id, type, cityId, icon, content};
 *   expresses (send/get requests) and bookings (home services) are written from the app's requests.
 */
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class CommunityApi {

	static void register(final StubServer s) {
		final Db db = s.mDb;

		// The home's system data: the city by name (unknown or not opened: code -1) and the nearest of its
		// communities to the given position.
		s.route("GET", "/api/system", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject city = db.first("cities", "name", req.param("cityName", "").trim());
				if (city == null || !city.get("opened").getAsBoolean()) {
					return StubServer.fail(-1, "城市未开通");
				}
				int cityId = city.get("id").getAsInt();
				double lat = req.doubleParam("latitude", 0);
				double lng = req.doubleParam("longitude", 0);
				JsonObject nearest = null;
				double best = Double.MAX_VALUE;
				for (JsonObject c : db.where("communities", "cityId", cityId)) {
					double km = km(lat, lng, c.get("latitude").getAsDouble(), c.get("longitude").getAsDouble());
					if (km < best) {
						best = km;
						nearest = c;
					}
				}
				if (nearest == null) {
					return StubServer.fail(-1, "城市未开通");
				}
				JsonObject data = new JsonObject();
				data.addProperty("cityId", cityId);
				data.addProperty("cityName", city.get("name").getAsString());
				data.addProperty("communityId", nearest.get("id").getAsInt());
				data.addProperty("communityName", nearest.get("name").getAsString());
				for (String key : new String[] { "cityTel", "freshDeliver", "freshMoney", "surroundingFee",
						"surroundingMoney", "specailDeliver", "specailMoney" }) {
					data.add(key, city.get(key));
				}
				JsonObject notice = latest(db.where("notices", "cityId", cityId));
				data.addProperty("notice", notice == null ? "" : notice.get("title").getAsString());
				data.addProperty("noticeId", notice == null ? 0 : notice.get("id").getAsInt());
				JsonArray carouses = new JsonArray();
				for (JsonObject c : db.where("carousels", "cityId", cityId)) {
					carouses.add(c);
				}
				data.add("carouses", carouses);
				JsonObject sale = sale(db.where("sales", "cityId", cityId));
				if (sale != null) {
					data.add("sale", sale);
				}
				return StubServer.ok(data);
			}
		});

		s.route("GET", "/api/system/citys", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				boolean openedOnly = "1".equals(req.param("opened"));
				JsonArray out = new JsonArray();
				for (JsonObject city : db.all("cities")) {
					if (!openedOnly || city.get("opened").getAsBoolean()) {
						JsonObject row = new JsonObject();
						row.add("id", city.get("id"));
						row.add("name", city.get("name"));
						out.add(row);
					}
				}
				return StubServer.ok(out);
			}
		});

		// Communities of a city, those whose name holds the search text when one is given.
		s.route("GET", "/api/system/communitys", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				String name = req.param("name", "").trim();
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject c : db.where("communities", "cityId", req.intParam("cityId", -1))) {
					if (c.get("name").getAsString().contains(name)) {
						rows.add(c);
					}
				}
				return StubServer.ok(StubServer.page(rows, req));
			}
		});

		s.route("GET", "/api/system/notice", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject notice = db.byId("notices", req.intParam("id", -1));
				return notice == null ? StubServer.fail(404, "公告不存在") : StubServer.ok(notice);
			}
		});

		// A service's introduction: the city's own text for the type, else the one kept for every city.
		s.route("GET", "/api/system/introduction", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject found = null;
				for (JsonObject intro : db.where("introductions", "type", req.intParam("type", -1))) {
					if (!intro.has("cityId")) {
						found = found == null ? intro : found;
					} else if (intro.get("cityId").getAsInt() == req.intParam("cityId", -1)) {
						found = intro;
					}
				}
				return found == null ? StubServer.fail(404, "暂无介绍") : StubServer.ok(found);
			}
		});

		// The courier price rule of a city.
		s.route("GET", "/api/system/express/price", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject city = db.byId("cities", req.intParam("cityId", -1));
				if (city == null) {
					return StubServer.fail(404, "城市不存在");
				}
				JsonObject rule = new JsonObject();
				rule.add("baseFee", city.get("baseFee"));
				rule.add("unitFee", city.get("unitFee"));
				return StubServer.ok(rule);
			}
		});

		// Distance in km between two communities, to one decimal.
		s.route("GET", "/api/system/distance", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject from = db.byId("communities", req.intParam("fromId", -1));
				JsonObject to = db.byId("communities", req.intParam("toId", -1));
				if (from == null || to == null) {
					return StubServer.fail(506, "小区不存在");
				}
				double km = km(from.get("latitude").getAsDouble(), from.get("longitude").getAsDouble(),
						to.get("latitude").getAsDouble(), to.get("longitude").getAsDouble());
				return StubServer.ok(Math.round(km * 10) / 10.0);
			}
		});

		// Government items: guides for everyone, notices and news of a community; lists newest first.
		s.route("GET", "/api/system/guide/list", new ListHandler(db, "guide", false));
		s.route("GET", "/api/community/notice/list", new ListHandler(db, "notice", true));
		s.route("GET", "/api/community/news/list", new ListHandler(db, "news", true));
		s.route("GET", "/api/system/guide/(\\d+)", new ItemHandler(db, "guide"));
		s.route("GET", "/api/community/notice/(\\d+)", new ItemHandler(db, "notice"));
		s.route("GET", "/api/community/news/(\\d+)", new ItemHandler(db, "news"));

		s.route("GET", "/api/community/juweihui", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject row = db.first("juweihui", "communityId", req.intParam("communityId", -1));
				return row == null ? StubServer.fail(404, "暂无居委会信息") : StubServer.ok(row);
			}
		});

		s.route("GET", "/api/community/wuye", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject row = db.first("wuye", "communityId", req.intParam("communityId", -1));
				return row == null ? StubServer.fail(404, "暂无物业信息") : StubServer.ok(row);
			}
		});

		// Where the community's packages are collected: the address as plain text.
		s.route("GET", "/api/community/location", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject community = db.byId("communities", req.intParam("id", -1));
				if (community == null || !community.has("collectAddress")) {
					return StubServer.fail(506, "小区不存在");
				}
				return StubServer.ok(community.get("collectAddress"));
			}
		});

		// A send/get (寄退换货) request of a user, kept in "expresses".
		s.route("POST", "/api/community/sendget", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = db.byId("users", req.intParam("principal", -1));
				if (user == null) {
					return StubServer.fail(404, "用户不存在");
				}
				if (db.byId("communities", req.intParam("communityId", -1)) == null) {
					return StubServer.fail(506, "小区不存在");
				}
				JsonObject row = new JsonObject();
				row.addProperty("customerId", user.get("id").getAsInt());
				row.addProperty("communityId", req.intParam("communityId", -1));
				for (String key : new String[] { "sendName", "sendMobile", "sendLocation", "getName", "getMobile",
						"getLocation", "getCity" }) {
					String value = req.param(key, "").trim();
					if (value.length() == 0) {
						return StubServer.fail(1, "信息不完整");
					}
					row.addProperty(key, value);
				}
				row.addProperty("remark", req.param("remark", ""));
				row.addProperty("createTime", StubServer.now());
				row.addProperty("status", 0);
				return StubServer.ok(db.insert("expresses", row));
			}
		});

		// A home-service booking of a user, kept in "bookings".
		s.route("POST", "/api/community/server", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = db.byId("users", req.intParam("principal", -1));
				if (user == null) {
					return StubServer.fail(404, "用户不存在");
				}
				JsonObject row = new JsonObject();
				row.addProperty("customerId", user.get("id").getAsInt());
				row.addProperty("type", req.intParam("type", 0));
				for (String key : new String[] { "location", "mobile", "description" }) {
					String value = req.param(key, "").trim();
					if (value.length() == 0) {
						return StubServer.fail(1, "信息不完整");
					}
					row.addProperty(key, value);
				}
				row.addProperty("appointmentTime", req.param("appointmentTime", "立即预约"));
				row.addProperty("createTime", StubServer.now());
				row.addProperty("status", 0);
				return StubServer.ok(db.insert("bookings", row));
			}
		});
	}

	/** A page of one kind of government item (of the community when asked), newest first. */
	private static class ListHandler implements StubServer.Handler {
		private final Db mDb;
		private final String mKind;
		private final boolean mOfCommunity;

		ListHandler(Db db, String kind, boolean ofCommunity) {
			mDb = db;
			mKind = kind;
			mOfCommunity = ofCommunity;
		}

		@Override
		public Object handle(StubServer.Req req) {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject row : mDb.where("zhengwu", "kind", mKind)) {
				if (!mOfCommunity || row.get("communityId").getAsInt() == req.intParam("communityId", -1)) {
					rows.add(row);
				}
			}
			StubServer.sortDescending(rows, "createTime");
			return StubServer.ok(StubServer.page(rows, req));
		}
	}

	/** One government item of the kind by the id in the path. */
	private static class ItemHandler implements StubServer.Handler {
		private final Db mDb;
		private final String mKind;

		ItemHandler(Db db, String kind) {
			mDb = db;
			mKind = kind;
		}

		@Override
		public Object handle(StubServer.Req req) {
			JsonObject row = mDb.byId("zhengwu", req.pathInt(1));
			if (row == null || !mKind.equals(row.get("kind").getAsString())) {
				return StubServer.fail(404, "内容不存在");
			}
			return StubServer.ok(row);
		}
	}

	/** The newest row (highest id), or null. */
	static JsonObject latest(List<JsonObject> rows) {
		JsonObject out = null;
		for (JsonObject row : rows) {
			if (out == null || row.get("id").getAsInt() > out.get("id").getAsInt()) {
				out = row;
			}
		}
		return out;
	}

	/** The next flash sale of the city: the earliest one still to start, else the one started last. */
	static JsonObject sale(List<JsonObject> sales) {
		long now = System.currentTimeMillis();
		JsonObject next = null;
		JsonObject last = null;
		for (JsonObject sale : sales) {
			long start = time(sale.get("startTime").getAsString());
			if (start >= now && (next == null || start < time(next.get("startTime").getAsString()))) {
				next = sale;
			}
			if (start < now && (last == null || start > time(last.get("startTime").getAsString()))) {
				last = sale;
			}
		}
		return next != null ? next : last;
	}

	static long time(String text) {
		try {
			return new SimpleDateFormat(StubServer.TIME_FORMAT).parse(text).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
