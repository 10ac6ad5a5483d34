/*
 * Part of the server stand-in (see StubServer): the mine home, sign-in, profile, addresses, coupons, messages, settings, feedback.
 * Collections (seed.json; "users" is UserApi's, a request's "principal" is users.id):
 *   signins {id, principal (String), day "yyyy-MM-dd"}: one row per user and day; each sign-in adds SIGN_IN_POINTS to
 *     the user's score;
 *   uploads {id, url}: written by the upload route (StubServer), read by the avatar change;
 *   addresses {id, customerId (int, users.id), name, mobile, location, communityId (int), communityName, cityId (int),
 *     cityName, defaulted (boolean)}: a user's first address is the default one; when the default one is deleted,
 *     the user's oldest remaining address becomes the default;
 *   coupons {id, cardno (the code typed to receive it), principal (String, users.id; "" while nobody received it),
 *     value (number), startPrice (number, the least order amount), startTime, endTime, description, used (boolean,
 *     set by OrderApi when an order uses it)}: the list shows the user's unused ones;
 *   messages {id, principal (String), content, createTime "yyyy-MM-dd HH:mm:ss"}: listed newest first;
 *   feedbacks {id, principal (String), content, createTime}: written from the feedback screen;
 *   aboutus {id, title, content}: the "about us" page.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

public class MineApi {

	/** Points a daily sign-in adds to the user's score. */
	static final int SIGN_IN_POINTS = 5;

	static void register(final StubServer s) {
		final Db db = s.mDb;

		// Whether the user has signed in today: data true / false.
		s.route("GET", "/api/profle/signed", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				if (user == null) {
					return StubServer.fail(404, "用户不存在");
				}
				return StubServer.ok(signedToday(db, user) != null);
			}
		});

		// Today's sign-in: data is the points added to the score; 804 when already signed in today.
		s.route("POST", "/api/profle/singin", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				if (user == null) {
					return StubServer.fail(404, "用户不存在");
				}
				if (signedToday(db, user) != null) {
					return StubServer.fail(804, "您已签到过");
				}
				JsonObject row = new JsonObject();
				row.addProperty("principal", user.get("id").getAsString());
				row.addProperty("day", StubServer.now("yyyy-MM-dd"));
				db.insert("signins", row);
				user.addProperty("score", user.get("score").getAsInt() + SIGN_IN_POINTS);
				return StubServer.ok(SIGN_IN_POINTS);
			}
		});

		// The avatar: "avatar" is the id the upload answered; the user's avatar becomes that file's URL.
		s.route("POST", "/api/profle/customer/avatar", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				if (user == null) {
					return StubServer.fail(404, "用户不存在");
				}
				JsonObject upload = db.byId("uploads", req.intParam("avatar", -1));
				if (upload == null) {
					return StubServer.fail(506, "头像文件不存在");
				}
				user.addProperty("avatar", upload.get("url").getAsString());
				return StubServer.ok(user);
			}
		});

		s.route("GET", "/api/profile/address", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				return StubServer.ok(StubServer.page(db.where("addresses", "customerId", req.param("principal", "")), req));
			}
		});

		s.route("POST", "/api/profile/address/new", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				if (user == null) {
					return StubServer.fail(404, "用户不存在");
				}
				JsonObject address = new JsonObject();
				address.addProperty("customerId", user.get("id").getAsInt());
				address.addProperty("defaulted", db.where("addresses", "customerId", user.get("id").getAsString()).isEmpty());
				String refused = fill(db, address, req, user);
				if (refused != null) {
					return StubServer.fail(400, refused);
				}
				return StubServer.ok(db.insert("addresses", address).get("id").getAsString());
			}
		});

		s.route("POST", "/api/profile/address/edit", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				if (user == null) {
					return StubServer.fail(404, "用户不存在");
				}
				JsonObject address = db.byId("addresses", req.intParam("addressId", -1));
				if (address == null || !OrderApi.ownedBy(address, user)) {
					return StubServer.fail(404, "地址不存在");
				}
				String refused = fill(db, address, req, user);
				if (refused != null) {
					return StubServer.fail(400, refused);
				}
				return StubServer.ok(address.get("id").getAsString());
			}
		});

		// The app sends only the address id.
		s.route("POST", "/api/profile/address/delete", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject address = db.byId("addresses", req.intParam("id", -1));
				if (address == null) {
					return StubServer.fail(404, "地址不存在");
				}
				db.remove("addresses", address.get("id").getAsInt());
				List<JsonObject> rest = db.where("addresses", "customerId", address.get("customerId").getAsString());
				if (address.get("defaulted").getAsBoolean() && !rest.isEmpty()) {
					rest.get(0).addProperty("defaulted", true);
				}
				return StubServer.ok(address.get("id").getAsString());
			}
		});

		s.route("GET", "/api/profile/cash", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject coupon : db.where("coupons", "principal", req.param("principal", ""))) {
					if (!coupon.get("used").getAsBoolean()) {
						rows.add(coupon);
					}
				}
				return StubServer.ok(StubServer.page(rows, req));
			}
		});

		// Receiving a coupon by its code: 404 no such user, 506 no such code, 604 already received.
		s.route("POST", "/api/profile/cash", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				if (user == null) {
					return StubServer.fail(404, "用户不存在");
				}
				JsonObject coupon = db.first("coupons", "cardno", req.param("cardno", "").trim());
				if (coupon == null) {
					return StubServer.fail(506, "现金券码不存在");
				}
				if (coupon.get("principal").getAsString().length() > 0) {
					return StubServer.fail(604, "现金券码已经被领用");
				}
				coupon.addProperty("principal", user.get("id").getAsString());
				return StubServer.ok(coupon.get("id").getAsString());
			}
		});

		s.route("GET", "/api/profle/message", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				List<JsonObject> rows = new ArrayList<JsonObject>(db.where("messages", "principal", req.param("principal", "")));
				StubServer.sortDescending(rows, "createTime");
				return StubServer.ok(StubServer.page(rows, req));
			}
		});

		s.route("POST", "/api/profle/message/empty", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				if (user == null) {
					return StubServer.fail(404, "用户不存在");
				}
				for (JsonObject message : db.where("messages", "principal", user.get("id").getAsString())) {
					db.remove("messages", message.get("id").getAsInt());
				}
				return StubServer.ok(null);
			}
		});

		s.route("POST", "/api/system/feedback", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				if (user == null) {
					return StubServer.fail(404, "用户不存在");
				}
				String content = req.param("content", "").trim();
				if (content.length() == 0) {
					return StubServer.fail(400, "内容不能为空");
				}
				JsonObject row = new JsonObject();
				row.addProperty("principal", user.get("id").getAsString());
				row.addProperty("content", content);
				row.addProperty("createTime", StubServer.now());
				db.insert("feedbacks", row);
				return StubServer.ok(null);
			}
		});

		// The "about us" page shown in the app's WebViewActivity.
		s.route("GET", "/api/system/aboutus", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
				for (JsonObject page : db.all("aboutus")) {
					html.append("<h3>").append(escape(page.get("title").getAsString())).append("</h3><p>")
							.append(escape(page.get("content").getAsString())).append("</p>");
				}
				html.append("</body></html>");
				return new StubServer.Raw(html.toString().getBytes(StandardCharsets.UTF_8),
						"text/html; charset=UTF-8");
			}
		});
	}

	/** The user's sign-in row of today, or null. */
	static JsonObject signedToday(Db db, JsonObject user) {
		String today = StubServer.now("yyyy-MM-dd");
		for (JsonObject row : db.where("signins", "principal", user.get("id").getAsString())) {
			if (row.get("day").getAsString().equals(today)) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Sets name, mobile, location and the community (the one sent, else the user's) on the address; answers why it
	 * is refused, or null.
	 */
	static String fill(Db db, JsonObject address, StubServer.Req req, JsonObject user) {
		String name = req.param("name", "").trim();
		String mobile = req.param("mobile", "").trim();
		String location = req.param("location", "").trim();
		if (name.length() == 0 || mobile.length() == 0 || location.length() == 0) {
			return "请填写收货人、电话和地址";
		}
		String communityId = req.param("communityId", user.get("communityId").getAsString());
		JsonObject community = db.byId("communities", StubServer.parseInt(communityId));
		address.addProperty("name", name);
		address.addProperty("mobile", mobile);
		address.addProperty("location", location);
		address.addProperty("communityId", community == null ? 0 : community.get("id").getAsInt());
		address.addProperty("communityName", community == null ? "" : community.get("name").getAsString());
		address.addProperty("cityId", community == null ? 0 : community.get("cityId").getAsInt());
		address.addProperty("cityName", community == null ? "" : community.get("cityName").getAsString());
		return null;
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
