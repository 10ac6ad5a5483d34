/*
 * Part of the server stand-in (see StubServer): sale and fresh products (/special/*, /fresh/*), the community home's
 * liked list (/system/liked), evaluations of products and collects (/profile/collect/new|delete).
 * Collections (seed.json):
 *   products of kind "special" {id, kind, name, categoryId, categoryName, icon, images[], description, detail (HTML of
 *     the image-and-text page), price, star, sold, stock, unit, type, usedCard, cityId} and of kind "fresh" (the same,
 *     plus style: 2 group-buy, 1 presell; usedCard is what the list's promotion filter asks for);
 *   categories {id, kind, name} (the fresh lists' category filter reads kind "fresh");
 *   comments {id, productId, principal, score, content, createTime} (written by MinePagesApi from /order/comment);
 *   collects {id, principal, targetId, type, createTime} (written here; type 2 = a product; MinePagesApi lists them).
 * The fresh detail also serves nearby products (kind "surrounding", NearbyApi's rows): every nearby list opens them there.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class SaleFreshApi {

	/** How many products the liked list holds. */
	static final int LIKED = 6;

	static void register(final StubServer s) {
		final Db db = s.mDb;

		// One page of the city's sale products.
		s.route("GET", "/api/special/commodity/list", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject p : db.where("products", "kind", "special")) {
					if (p.get("cityId").getAsInt() == req.intParam("cityId", -1)) {
						rows.add(p);
					}
				}
				return StubServer.ok(StubServer.page(rows, req));
			}
		});

		s.route("GET", "/api/special/commodity/(\\d+)", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject p = product(db, req.pathInt(1), "special");
				return p == null ? StubServer.fail(404, "商品不存在") : StubServer.ok(detail(db, p, req));
			}
		});

		// The image-and-text page of a product (sale, fresh and nearby products all ask here): its detail HTML, else
		// its description; the app reads data as text, so an unknown product answers an empty text.
		s.route("GET", "/api/special/commodity/detail", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject p = db.byId("products", req.intParam("id", -1));
				if (p == null) {
					JsonObject out = StubServer.fail(404, "商品不存在");
					out.addProperty("data", "");
					return out;
				}
				String html = StubServer.text(p, "detail");
				if (html.length() == 0 && StubServer.text(p, "description").length() > 0) {
					html = "<p>" + StubServer.text(p, "description") + "</p>";
				}
				return StubServer.ok(html);
			}
		});

		// Evaluations of one product, newest first. type is the business line the screen was opened from (1 nearby,
		// 2 fresh, 3 sale: EvaListFragment's FLAG_*); product ids are unique across lines, so target alone picks them.
		s.route("GET", "/api/special/commodity/comments", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				int type = req.intParam("type", -1);
				if (type < 1 || type > 3) {
					return StubServer.fail(400, "类型错误");
				}
				List<JsonObject> rows = new ArrayList<JsonObject>(db.where("comments", "productId", req.intParam("target", -1)));
				StubServer.sortDescending(rows, "createTime");
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (JsonObject c : rows) {
					JsonObject e = new JsonObject();
					e.add("id", c.get("id"));
					e.add("content", c.get("content"));
					JsonObject user = db.byId("users", c.get("principal").getAsInt());
					e.addProperty("mobile", user == null ? "" : StubServer.text(user, "mobile"));
					e.add("star", c.get("score"));
					e.add("createTime", c.get("createTime"));
					out.add(e);
				}
				return StubServer.ok(StubServer.page(out, req));
			}
		});

		s.route("GET", "/api/fresh/commodity/category", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonArray out = new JsonArray();
				for (JsonObject c : db.where("categories", "kind", "fresh")) {
					JsonObject f = new JsonObject();
					f.add("id", c.get("id"));
					f.add("name", c.get("name"));
					out.add(f);
				}
				return StubServer.ok(out);
			}
		});

		// One page of the city's fresh products of a style (2 group-buy, 1 presell), of a category (0: all), only
		// those taking coupons when promotion is true, in the order asked for (0 as listed, 1 best rated first, 2 best
		// selling first).
		s.route("GET", "/api/fresh/commodity/list", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				int categoryId = req.intParam("categoryId", 0);
				boolean promotion = "true".equals(req.param("promotion"));
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject p : db.where("products", "kind", "fresh")) {
					if (p.get("cityId").getAsInt() == req.intParam("cityId", -1)
							&& p.get("style").getAsInt() == req.intParam("style", -1)
							&& (categoryId == 0 || p.get("categoryId").getAsInt() == categoryId)
							&& (!promotion || p.get("usedCard").getAsBoolean())) {
						rows.add(p);
					}
				}
				StubServer.sort(rows, req.intParam("order", 0));
				return StubServer.ok(StubServer.page(rows, req));
			}
		});

		// A fresh or nearby product; collected says whether the asking user (principal, when sent) keeps it.
		s.route("GET", "/api/fresh/commodity/(\\d+)", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject p = product(db, req.pathInt(1), "fresh");
				if (p == null) {
					p = product(db, req.pathInt(1), NearbyApi.KIND);
				}
				return p == null ? StubServer.fail(404, "商品不存在") : StubServer.ok(detail(db, p, req));
			}
		});

		// The liked list of the community home: the take-out products (the home opens its rows in the take-out cart)
		// users keep most, then the best selling.
		s.route("GET", "/api/system/liked", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject p : NearbyApi.products(db)) {
					if (p.get("categoryId").getAsInt() == 2) {
						rows.add(p);
					}
				}
				Collections.sort(rows, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						int byCollects = collects(db, b) - collects(db, a);
						return byCollects != 0 ? byCollects : b.get("sold").getAsInt() - a.get("sold").getAsInt();
					}
				});
				JsonArray out = new JsonArray();
				for (int i = 0; i < rows.size() && i < LIKED; i++) {
					out.add(rows.get(i));
				}
				return StubServer.ok(out);
			}
		});

		s.route("POST", "/api/profile/collect/new", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = db.byId("users", req.intParam("principal", -1));
				if (user == null) {
					return StubServer.fail(401, "请先登录");
				}
				int targetId = req.intParam("targetId", -1);
				int type = req.intParam("type", -1);
				if (type == 2 && db.byId("products", targetId) == null) {
					return StubServer.fail(404, "商品不存在");
				}
				if (collect(db, user.get("id").getAsInt(), targetId, type) == null) {
					JsonObject row = new JsonObject();
					row.add("principal", user.get("id"));
					row.addProperty("targetId", targetId);
					row.addProperty("type", type);
					row.addProperty("createTime", StubServer.now());
					db.insert("collects", row);
				}
				return StubServer.ok(null);
			}
		});

		s.route("POST", "/api/profile/collect/delete", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject row = collect(db, req.intParam("principal", -1), req.intParam("targetId", -1),
						req.intParam("type", -1));
				if (row == null) {
					return StubServer.fail(404, "未收藏");
				}
				db.remove("collects", row.get("id").getAsInt());
				return StubServer.ok(null);
			}
		});
	}

	static JsonObject product(Db db, int id, String kind) {
		JsonObject p = db.byId("products", id);
		return p != null && kind.equals(StubServer.text(p, "kind")) ? p : null;
	}

	/** A product as its detail screen reads it. */
	static JsonObject detail(Db db, JsonObject p, StubServer.Req req) {
		JsonObject out = p.deepCopy();
		out.addProperty("collected", collect(db, req.intParam("principal", -1), p.get("id").getAsInt(), 2) != null);
		return out;
	}

	static JsonObject collect(Db db, int principal, int targetId, int type) {
		for (JsonObject c : db.where("collects", "principal", principal)) {
			if (c.get("targetId").getAsInt() == targetId && c.get("type").getAsInt() == type) {
				return c;
			}
		}
		return null;
	}

	static int collects(Db db, JsonObject p) {
		int n = 0;
		for (JsonObject c : db.where("collects", "targetId", p.get("id").getAsInt())) {
			n += c.get("type").getAsInt() == 2 ? 1 : 0;
		}
		return n;
	}
}
