/*
 * Part of the server stand-in (see StubServer): login, register, SMS codes, passwords (/auth/*), and the profile
 * edit that ends registration with the community choice (/profle/customer/edit).
 * Users are rows of "users" in the shape of the app's UserInfo (id, mobile, password, name, avatar, gender,
 * constellation, interest[], label[], communityId, communityName, createTime, pushKey, score, status); a request's
 * "principal" is the user id. SMS codes are rows of "smscodes" {mobile, code}: one live code per phone, used up by
 * the request that checks it.
 */
package server;

import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class UserApi {

	private static final Random RANDOM = new Random();

	static void register(final StubServer s) {
		final Db db = s.mDb;

		// Issues a code for the phone (the SMS itself cannot be sent); the answer's data is what the app keeps
		// as its token and sends back with the typed code.
		s.route("GET", "/api/auth/smscode", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				String mobile = req.param("mobile", "").trim();
				if (!isPhone(mobile)) {
					return StubServer.fail(1, "手机号码格式不正确");
				}
				for (JsonObject old : db.where("smscodes", "mobile", mobile)) {
					db.remove("smscodes", old.get("id").getAsInt());
				}
				String code = String.format("%06d", RANDOM.nextInt(1000000));
				JsonObject row = new JsonObject();
				row.addProperty("mobile", mobile);
				row.addProperty("code", code);
				db.insert("smscodes", row);
				return StubServer.ok(code);
			}
		});

		// By mobile + password (login screen, splash), or by mobile + smscode + token (nearby first-order
		// verification: an unknown phone becomes a new user).
		s.route("*", "/api/auth/login", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				String mobile = req.param("mobile", "").trim();
				JsonObject user = db.first("users", "mobile", mobile);
				if (req.param("password") == null && req.param("smscode") != null) {
					if (!useCode(db, mobile, req.param("smscode"))) {
						return StubServer.fail(2, "验证码错误");
					}
					if (user == null) {
						user = db.insert("users", newUser(mobile, ""));
					}
					return StubServer.ok(user);
				}
				if (user == null) {
					return StubServer.fail(404, "用户不存在");
				}
				if (!user.get("password").getAsString().equals(req.param("password"))) {
					return StubServer.fail(1, "密码错误");
				}
				if (req.param("pushKey") != null) {
					user.addProperty("pushKey", req.param("pushKey"));
				}
				return StubServer.ok(user);
			}
		});

		s.route("POST", "/api/auth/regist", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				String mobile = req.param("mobile", "").trim();
				String password = req.param("password", "");
				if (!isPhone(mobile)) {
					return StubServer.fail(1, "手机号码格式不正确");
				}
				if (password.length() == 0) {
					return StubServer.fail(1, "请输入密码");
				}
				if (db.first("users", "mobile", mobile) != null) {
					return StubServer.fail(3, "该手机号已注册");
				}
				if (!useCode(db, mobile, req.param("smscode"))) {
					return StubServer.fail(2, "验证码错误");
				}
				JsonObject user = newUser(mobile, password);
				user.addProperty("pushKey", req.param("pushKey", ""));
				return StubServer.ok(db.insert("users", user));
			}
		});

		s.route("POST", "/api/auth/passwd", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				String mobile = req.param("mobile", "").trim();
				String password = req.param("password", "");
				JsonObject user = db.first("users", "mobile", mobile);
				if (user == null) {
					return StubServer.fail(404, "用户不存在");
				}
				if (password.length() == 0) {
					return StubServer.fail(1, "请输入新密码");
				}
				if (!useCode(db, mobile, req.param("smscode"))) {
					return StubServer.fail(2, "验证码错误");
				}
				user.addProperty("password", password);
				return StubServer.ok(user);
			}
		});

		// Profile edit: fields sent are replaced; interest and label come as comma-joined text and are kept
		// (and answered) as lists; a community id also sets the community's name.
		s.route("POST", "/api/profle/customer/edit", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = db.byId("users", req.intParam("principal", -1));
				if (user == null) {
					return StubServer.fail(404, "用户不存在");
				}
				for (String field : new String[] { "name", "constellation" }) {
					if (req.param(field) != null) {
						user.addProperty(field, req.param(field));
					}
				}
				if (req.param("gender") != null) {
					user.addProperty("gender", req.intParam("gender", 0));
				}
				for (String field : new String[] { "interest", "label" }) {
					if (req.param(field) != null) {
						JsonArray items = new JsonArray();
						for (String item : req.param(field).split(",")) {
							if (item.trim().length() > 0) {
								items.add(item.trim());
							}
						}
						user.add(field, items);
					}
				}
				if (req.param("communityId") != null && req.param("communityId").length() > 0) {
					JsonObject community = db.byId("communities", req.intParam("communityId", -1));
					if (community == null) {
						return StubServer.fail(404, "小区不存在");
					}
					user.addProperty("communityId", community.get("id").getAsString());
					user.addProperty("communityName", community.has("name") ? community.get("name").getAsString() : "");
				}
				return StubServer.ok(user);
			}
		});
	}

	static boolean isPhone(String mobile) {
		return mobile.matches("1\\d{10}");
	}

	/** True if the code is the live one issued for the phone; it is then used up. */
	static boolean useCode(Db db, String mobile, String smscode) {
		JsonObject issued = db.first("smscodes", "mobile", mobile);
		if (issued == null || smscode == null || !issued.get("code").getAsString().equals(smscode.trim())) {
			return false;
		}
		db.remove("smscodes", issued.get("id").getAsInt());
		return true;
	}

	static JsonObject newUser(String mobile, String password) {
		JsonObject user = new JsonObject();
		user.addProperty("mobile", mobile);
		user.addProperty("password", password);
		user.addProperty("name", "");
		user.addProperty("avatar", "");
		user.addProperty("gender", 0);
		user.addProperty("constellation", "");
		user.add("interest", new JsonArray());
		user.add("label", new JsonArray());
		user.addProperty("communityId", "");
		user.addProperty("communityName", "");
		user.addProperty("createTime", StubServer.now());
		user.addProperty("pushKey", "");
		user.addProperty("score", 0);
		user.addProperty("status", 0);
		return user;
	}
}
