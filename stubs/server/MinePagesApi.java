/*
 * Part of the server stand-in (see StubServer): the user's own pages of the mine tab — orders, reviews, favourites,
 * follows, posts and replies, private letters, the score mall, appointments.
 *
 * Read from the other areas' collections: orders (OrderApi; a user's order is cancelled, deleted and reviewed here),
 * collects (SaleFreshApi), posts / replies / follows / letters (BbsApi), bills (OrderApi's QR line-service bills) and
 * bookings (CommunityApi's home-service bookings), users (UserApi: "score" is the points balance).
 * Order status (orders.status): 0 待付款, 1 待发货, 5 已发货, 6 配送中, 9 退款中, 10 已退款, 12 待评价 (received),
 * 13 已评价, 14 已取消; 0..9 are the current orders, the rest the history.
 * Collections written here:
 *   comments {id, productId, principal (int), score, content, images, createTime} (read by SaleFreshApi as the
 *     product's evaluations), one per product of a reviewed order;
 *   letterReplies {id, letterId (letters.id), customerId (the writer), content, createTime};
 *   scoreProducts (seed) {id, name, icon, images [urls], description, score (points), price (market price)};
 *   swaps {id, principal (int), swapId (scoreProducts.id), swapName, icon, score, price, swapno, used, createTime}.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MinePagesApi {

	/** The names of the home services (bookings.type), as the community services screen books them. */
	static final String[] SERVICES = { "", "家电维修", "护工", "房屋修缮", "开锁", "家政保洁", "物品搬运", "裱具制作" };

	static void register(final StubServer s) {
		final Db db = s.mDb;

		// ---------------------------------------------------------------- orders

		// Orders by tab: type 0 all, 1 待付款, 2 待发货, 3 配送中, 4 待评价; newest first.
		s.route("GET", "/api/order/list", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				int type = req.intParam("type", 0);
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject o : orders(db, req)) {
					int status = o.get("status").getAsInt();
					if (type == 0 || (type == 1 && status == 0) || (type == 2 && status == 1)
							|| (type == 3 && (status == 5 || status == 6)) || (type == 4 && status == 12)) {
						rows.add(order(db, o, false));
					}
				}
				return StubServer.ok(StubServer.page(rows, req));
			}
		});

		s.route("GET", "/api/order/(current|history)", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				boolean current = "current".equals(req.pathGroup(1));
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject o : orders(db, req)) {
					if ((o.get("status").getAsInt() < 10) == current) {
						rows.add(order(db, o, false));
					}
				}
				return StubServer.ok(StubServer.page(rows, req));
			}
		});

		s.route("GET", "/api/order/detail", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject o = db.first("orders", "orderNo", req.param("orderno", ""));
				return o == null ? StubServer.fail(505, "订单不存在") : StubServer.ok(order(db, o, true));
			}
		});

		// An unpaid or not yet shipped order is cancelled: it stays, as 已取消, and its coupon is free again.
		s.route("POST", "/api/order/cancle", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				Object refusal = refusal(db, req);
				if (refusal != null) {
					return refusal;
				}
				JsonObject o = db.first("orders", "orderNo", req.param("orderno"));
				int status = o.get("status").getAsInt();
				if (status != 0 && status != 1) {
					return StubServer.fail(605, "订单已不能取消");
				}
				o.addProperty("status", 14);
				JsonObject coupon = db.byId("coupons", StubServer.parseInt(StubServer.text(o, "cardId")));
				if (coupon != null) {
					coupon.addProperty("used", false);
				}
				return StubServer.ok(null);
			}
		});

		// Only a finished order (refunded, received, reviewed or cancelled) may be deleted.
		s.route("POST", "/api/order/delete", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				Object refusal = refusal(db, req);
				if (refusal != null) {
					return refusal;
				}
				JsonObject o = db.first("orders", "orderNo", req.param("orderno"));
				int status = o.get("status").getAsInt();
				if (status < 10) {
					return StubServer.fail(605, "订单还未完成，不能删除");
				}
				db.remove("orders", o.get("id").getAsInt());
				return StubServer.ok(null);
			}
		});

		// The review of a received order: one comment per product, read back as the product's evaluations.
		s.route("POST", "/api/order/comment", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				if (user == null) {
					return StubServer.fail(404, "用户不存在");
				}
				JsonObject json = OrderApi.json(req.param("commentJson"));
				JsonObject o = json == null ? null : db.first("orders", "orderNo", StubServer.text(json, "orderno"));
				if (o == null || !mine(o, user)) {
					return StubServer.fail(505, "订单不存在");
				}
				if (o.get("status").getAsInt() != 12) {
					return StubServer.fail(605, "订单不能评价");
				}
				JsonArray detail = json.has("detail") && json.get("detail").isJsonArray() ? json.getAsJsonArray("detail")
						: new JsonArray();
				List<JsonObject> comments = new ArrayList<JsonObject>();
				for (JsonElement e : detail) {
					JsonObject t = e.getAsJsonObject();
					int star = OrderApi.intOf(t, "star");
					String content = StubServer.text(t, "content").trim();
					if (content.length() == 0 || star < 0 || star > 5) {
						return StubServer.fail(400, "评价内容有误");
					}
					JsonObject c = new JsonObject();
					c.addProperty("productId", OrderApi.intOf(t, "targetId"));
					c.addProperty("principal", user.get("id").getAsInt());
					c.addProperty("score", star);
					c.addProperty("content", content);
					c.addProperty("images", StubServer.text(t, "images"));
					c.addProperty("createTime", StubServer.now());
					comments.add(c);
				}
				if (comments.isEmpty()) {
					return StubServer.fail(400, "评价内容有误");
				}
				for (JsonObject c : comments) {
					db.insert("comments", c);
				}
				o.addProperty("status", 13);
				o.addProperty("deliverStar", OrderApi.intOf(json, "deliverStar"));
				return StubServer.ok(null);
			}
		});

		// ---------------------------------------------------------------- favourites

		// The user's collects, newest first: type 2 products (keys of the product lists, and "target" for the
		// name), type 1 stores ("target" the name, categoryName, star, sold and price from their products).
		s.route("GET", "/api/profile/collect/list", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				int type = req.intParam("type", 2);
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject c : StubServer.newestFirst(db.where("collects", "principal", req.intParam("principal", -1)))) {
					if (c.get("type").getAsInt() != type) {
						continue;
					}
					JsonObject target = db.byId(type == 1 ? "sellers" : "products", c.get("targetId").getAsInt());
					if (target != null) {
						rows.add(type == 1 ? seller(db, target) : product(target));
					}
				}
				return StubServer.ok(StubServer.page(rows, req));
			}
		});

		// ---------------------------------------------------------------- neighbourhood circle

		// The users the user follows, as their pages show them.
		s.route("GET", "/api/profile/bbs/follow", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				int me = req.intParam("principal", -1);
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject f : StubServer.newestFirst(db.where("follows", "customerId", me))) {
					JsonObject u = db.byId("users", f.get("targetId").getAsInt());
					if (u != null) {
						rows.add(BbsApi.profile(db, u, me));
					}
				}
				return StubServer.ok(StubServer.page(rows, req));
			}
		});

		s.route("GET", "/api/profile/bbs/topic/mine", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				int me = req.intParam("principal", -1);
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject p : StubServer.newestFirst(db.where("posts", "customerId", me))) {
					rows.add(BbsApi.topic(db, p, me));
				}
				return StubServer.ok(StubServer.page(rows, req));
			}
		});

		// reply: what the user wrote (floors and @-replies); bereply: others' floors on the user's posts and
		// others' @-replies to the user. Newest first.
		s.route("GET", "/api/profile/bbs/topic/(reply|bereply)", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				boolean mine = "reply".equals(req.pathGroup(1));
				int me = req.intParam("principal", -1);
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject r : StubServer.newestFirst(db.all("replies"))) {
					JsonObject p = db.byId("posts", r.get("topicId").getAsInt());
					if (p == null) {
						continue;
					}
					int writer = r.get("customerId").getAsInt();
					boolean toMe = writer != me && (r.has("at") ? r.get("at").getAsInt() == me
							: p.get("customerId").getAsInt() == me);
					if (mine ? writer == me : toMe) {
						JsonObject o = BbsApi.reply(db, p, r, me);
						o.addProperty("customerAvatar", StubServer.text(db.byId("users", writer), "avatar"));
						o.addProperty("atNum", db.where("replies", "replyId", r.get("id").getAsInt()).size());
						rows.add(o);
					}
				}
				return StubServer.ok(StubServer.page(rows, req));
			}
		});

		// The letters the user received, each with its replies (oldest first).
		s.route("GET", "/api/profile/bbs/letter/list", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject l : StubServer.newestFirst(db.where("letters", "masterId", req.intParam("principal", -1)))) {
					JsonObject sender = db.byId("users", l.get("customerId").getAsInt());
					JsonObject o = new JsonObject();
					o.add("id", l.get("id"));
					o.addProperty("customerName", StubServer.text(sender, "name"));
					o.addProperty("avatar", StubServer.text(sender, "avatar"));
					o.add("content", l.get("content"));
					o.add("createTime", l.get("createTime"));
					JsonArray replies = new JsonArray();
					for (JsonObject r : db.where("letterReplies", "letterId", l.get("id").getAsInt())) {
						JsonObject reply = new JsonObject();
						reply.add("id", r.get("id"));
						reply.addProperty("name", StubServer.text(db.byId("users", r.get("customerId").getAsInt()), "name"));
						reply.add("content", r.get("content"));
						replies.add(reply);
					}
					o.add("replyList", replies);
					rows.add(o);
				}
				return StubServer.ok(StubServer.page(rows, req));
			}
		});

		s.route("POST", "/api/profile/bbs/letter/reply/new", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				if (user == null) {
					return StubServer.fail(404, "用户不存在");
				}
				JsonObject letter = db.byId("letters", req.intParam("letterId", -1));
				if (letter == null) {
					return StubServer.fail(404, "私信不存在");
				}
				String content = req.param("content", "").trim();
				if (content.length() == 0) {
					return StubServer.fail(400, "请填写你的私信内容");
				}
				JsonObject r = new JsonObject();
				r.add("letterId", letter.get("id"));
				r.add("customerId", user.get("id"));
				r.addProperty("content", content);
				r.addProperty("createTime", StubServer.now());
				return StubServer.ok(db.insert("letterReplies", r).get("id"));
			}
		});

		s.route("POST", "/api/profile/bbs/letter/delete", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				int id = req.intParam("id", -1);
				if (!db.remove("letters", id)) {
					return StubServer.fail(404, "私信不存在");
				}
				db.all("letterReplies").removeAll(db.where("letterReplies", "letterId", id));
				return StubServer.ok(null);
			}
		});

		s.route("POST", "/api/profile/bbs/letter/reply/delete", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				return db.remove("letterReplies", req.intParam("id", -1)) ? StubServer.ok(null)
						: StubServer.fail(404, "回复不存在");
			}
		});

		// ---------------------------------------------------------------- score mall

		s.route("GET", "/api/profile/score", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				return user == null ? StubServer.fail(404, "用户不存在") : StubServer.ok(score(user));
			}
		});

		s.route("GET", "/api/shop/list", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				return StubServer.ok(StubServer.page(db.all("scoreProducts"), req));
			}
		});

		s.route("GET", "/api/shop/(\\d+)", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject p = db.byId("scoreProducts", req.pathInt(1));
				return p == null ? StubServer.fail(506, "商品不存在") : StubServer.ok(p);
			}
		});

		// An exchange takes the product's points from the user's balance.
		s.route("POST", "/api/shop/swap", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				if (user == null) {
					return StubServer.fail(404, "用户不存在");
				}
				JsonObject p = db.byId("scoreProducts", req.intParam("commodityId", -1));
				if (p == null) {
					return StubServer.fail(506, "商品不存在");
				}
				int need = p.get("score").getAsInt();
				if (score(user) < need) {
					return StubServer.fail(601, "积分不足");
				}
				user.addProperty("score", score(user) - need);
				JsonObject swap = new JsonObject();
				swap.add("principal", user.get("id"));
				swap.add("swapId", p.get("id"));
				swap.add("swapName", p.get("name"));
				swap.add("icon", p.get("icon"));
				swap.add("score", p.get("score"));
				swap.add("price", p.get("price"));
				swap.addProperty("used", false);
				swap.addProperty("createTime", StubServer.now());
				db.insert("swaps", swap);
				swap.addProperty("swapno", "DH" + StubServer.now("yyyyMMdd")
						+ String.format(Locale.US, "%04d", swap.get("id").getAsInt()));
				return StubServer.ok(null);
			}
		});

		s.route("GET", "/api/shop/swap/list", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonArray out = new JsonArray();
				for (JsonObject swap : StubServer.newestFirst(db.where("swaps", "principal", req.intParam("principal", -1)))) {
					out.add(swap);
				}
				return StubServer.ok(out);
			}
		});

		// ---------------------------------------------------------------- appointments

		// The user's service appointments, newest first: the home services booked in the community tab and the
		// line-service bills paid by QR code (with their rating once given).
		s.route("GET", "/api/profle/lineserver/list", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				if (user == null) {
					return StubServer.fail(404, "用户不存在");
				}
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject b : db.where("bookings", "customerId", user.get("id").getAsInt())) {
					int type = b.get("type").getAsInt();
					JsonObject o = new JsonObject();
					o.add("id", b.get("id"));
					o.addProperty("cashno", String.valueOf(b.get("id").getAsInt()));
					o.add("customerId", b.get("customerId"));
					o.addProperty("lineServer", type > 0 && type < SERVICES.length ? SERVICES[type] : "上门服务");
					o.add("type", b.get("type"));
					o.add("mobile", b.get("mobile"));
					o.add("createTime", b.get("appointmentTime"));
					o.addProperty("sort", StubServer.text(b, "createTime"));
					o.addProperty("totalFee", 0);
					rows.add(o);
				}
				for (JsonObject b : db.where("bills", "principal", user.get("id").getAsString())) {
					JsonObject o = new JsonObject();
					o.add("id", b.get("id"));
					o.add("cashno", b.get("cashNo"));
					o.add("customerId", user.get("id"));
					o.add("lineServer", b.get("lineServerName"));
					o.add("linServerId", b.get("lineServerId"));
					o.addProperty("cardId", OrderApi.numOf(b, "cardId"));
					o.add("cardValue", b.get("cardValue"));
					o.add("payType", b.get("payType"));
					o.add("totalFee", b.get("totalFee"));
					o.addProperty("commentStar", b.has("star") ? (int) Math.round(b.get("star").getAsDouble()) : 0);
					o.addProperty("commentContent", StubServer.text(b, "content"));
					o.add("mobile", user.get("mobile"));
					o.add("createTime", b.get("createTime"));
					o.add("sort", b.get("createTime"));
					rows.add(o);
				}
				StubServer.sortDescending(rows, "sort");
				for (JsonObject o : rows) {
					o.remove("sort");
				}
				return StubServer.ok(StubServer.page(rows, req));
			}
		});
	}

	/** The asking user's orders, newest first. */
	static List<JsonObject> orders(Db db, StubServer.Req req) {
		return StubServer.newestFirst(db.where("orders", "principal", req.param("principal", "")));
	}

	static boolean mine(JsonObject order, JsonObject user) {
		return order.get("principal").getAsString().equals(user.get("id").getAsString());
	}

	/** Why the user may not change the order (404 no such user, 505 no such order of theirs), or null. */
	static Object refusal(Db db, StubServer.Req req) {
		JsonObject user = StubServer.user(db, req);
		if (user == null) {
			return StubServer.fail(404, "用户不存在");
		}
		JsonObject o = db.first("orders", "orderNo", req.param("orderno", ""));
		if (o == null || !mine(o, user)) {
			return StubServer.fail(505, "订单不存在");
		}
		return null;
	}

	/** An order as the lists read it (Order, OrderParser); the detail adds fees, the address and every product. */
	static JsonObject order(Db db, JsonObject o, boolean detail) {
		int status = o.get("status").getAsInt();
		int system = OrderApi.intOf(o, "system");
		JsonArray products = new JsonArray();
		String seller = system == 2 ? "生鲜购" : system == 3 ? "特卖团" : "周边送";
		for (JsonElement e : o.getAsJsonArray("lines")) {
			JsonObject line = e.getAsJsonObject();
			JsonObject p = new JsonObject();
			p.addProperty("id", StubServer.parseInt(StubServer.text(line, "productId")));
			p.add("icon", line.get("icon"));
			p.add("name", line.get("name"));
			p.add("price", line.get("price"));
			p.add("quantity", line.get("amount"));
			p.add("unit", line.get("unit"));
			products.add(p);
			JsonObject product = db.byId("products", p.get("id").getAsInt());
			if (system == 1 && products.size() == 1 && product != null && product.has("sellerName")) {
				seller = product.get("sellerName").getAsString();
			}
		}
		JsonObject out = new JsonObject();
		out.add("id", o.get("id"));
		out.addProperty("status", status);
		out.addProperty("statusDesc", statusDesc(status));
		out.add("orderno", o.get("orderNo"));
		out.addProperty("system", system);
		out.add("totalFee", o.get("total"));
		out.add("createTime", o.get("createTime"));
		out.add("totalNum", o.get("totalNum"));
		out.add("payType", o.get("payType"));
		out.addProperty("sellerName", seller);
		out.add("commoditys", products);
		if (detail) {
			out.add("deliverFee", o.get("fee"));
			out.add("cardValue", o.get("cardValue"));
			out.addProperty("payTotal", String.format(Locale.US, "%.2f", o.get("total").getAsDouble()));
			out.add("address", o.get("address"));
			out.add("commodities", products);
		}
		return out;
	}

	static String statusDesc(int status) {
		switch (status) {
		case 0:
			return "待付款";
		case 1:
			return "待发货";
		case 5:
			return "已发货";
		case 6:
			return "配送中";
		case 9:
			return "退款中";
		case 10:
			return "已退款";
		case 12:
			return "待评价";
		case 13:
			return "已评价";
		case 14:
			return "已取消";
		default:
			return "处理中";
		}
	}

	/** A collected product: its row as the product lists answer it, "target" naming it for the goods tab. */
	static JsonObject product(JsonObject p) {
		JsonObject o = p.deepCopy();
		o.add("target", p.get("name"));
		return o;
	}

	/** A collected store: its name, the category of its first product, its products' mean star, sold and lowest price. */
	static JsonObject seller(Db db, JsonObject seller) {
		List<JsonObject> products = db.where("products", "sellerId", seller.get("id").getAsInt());
		double star = 0;
		int sold = 0;
		double price = 0;
		for (JsonObject p : products) {
			star += OrderApi.numOf(p, "star");
			sold += OrderApi.intOf(p, "sold");
			double each = OrderApi.numOf(p, "price");
			price = price == 0 ? each : Math.min(price, each);
		}
		JsonObject o = new JsonObject();
		o.add("id", seller.get("id"));
		o.add("target", seller.get("name"));
		o.addProperty("icon", StubServer.text(seller, "icon"));
		o.addProperty("categoryName", products.isEmpty() ? "" : StubServer.text(products.get(0), "categoryName"));
		o.addProperty("star", products.isEmpty() ? 0 : Math.round(star / products.size() * 10) / 10.0);
		o.addProperty("sold", sold);
		o.addProperty("price", price);
		return o;
	}

	static int score(JsonObject user) {
		return user.has("score") ? user.get("score").getAsInt() : 0;
	}
}
