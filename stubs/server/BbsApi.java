/*
 * Part of the server stand-in (see StubServer): the neighbourhood BBS (/bbs/*).
 *
 * Collections written here (MinePagesApi lists them for the user's own pages). Ids are ints, user ids are users.id as
 * int, times "yyyy-MM-dd HH:mm:ss":
 *   posts    {id, customerId (the poster), communityId (int), title, content, image [urls], authority (0 所有人可见 /
 *            1 本小区可见 / 2 仅自己可见), praisers [ids of the users who praised it], createTime}
 *   replies  floors and @-replies in one collection, so that their ids never clash (the app's /at sends either
 *            kind's id as "reply"):
 *            a floor (回帖)     {id, topicId (posts.id), topicCustomerId (as the app sent it), customerId (the writer),
 *                               communityId, content, replyId 0, createTime};
 *            an @-reply (楼中回复) {the same, with replyId = the floor's id and at = the user answered}
 *   follows  {id, customerId (who follows), targetId (who is followed), createTime}
 *   shields  {id, customerId (who blocks), targetId (who is blocked), createTime}
 *   letters  {id, customerId (the sender), masterId (the receiver), content, createTime}
 * Counts in the answers are computed: replys = the post's floors, praiseNum = its praisers. removable and praised are
 * for the asking user (principal): a post is removable by its poster, a floor or @-reply by its writer or the poster.
 * The lists leave out posts the user may not see (authority) and posts of users the user blocks; a letter to a user
 * who blocks the sender is refused.
 */
package server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class BbsApi {

	static void register(final StubServer s) {
		final Db db = s.mDb;

		// Post lists, newest first: type 3 all the user may see, 2 those of the community, 1 those of followed users.
		s.route("GET", "/api/bbs/topic/list", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				if (user == null) {
					return StubServer.fail(401, "请先登录");
				}
				int me = id(user);
				int type = req.intParam("type", 3);
				int communityId = req.intParam("communityId", -1);
				List<JsonObject> posts = StubServer.newestFirst(db.all("posts"));
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject p : posts) {
					int poster = p.get("customerId").getAsInt();
					if (!visible(p, user) || has(db, "shields", me, poster)
							|| (type == 2 && p.get("communityId").getAsInt() != communityId)
							|| (type == 1 && !has(db, "follows", me, poster))) {
						continue;
					}
					rows.add(topic(db, p, me));
				}
				return StubServer.ok(StubServer.page(rows, req));
			}
		});

		// A new post: content and/or pictures (multipart parts picture0, picture1, ...), stored and served back.
		s.route("POST", "/api/bbs/topic/new", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				if (user == null) {
					return StubServer.fail(401, "请先登录");
				}
				String content = req.param("content", "").trim();
				if (content.length() == 0 && req.mFiles.isEmpty()) {
					return StubServer.fail(400, "发帖内容为空");
				}
				JsonArray images = new JsonArray();
				for (StubServer.Part part : req.mFiles) {
					images.add(s.store(part));
				}
				JsonObject p = new JsonObject();
				p.addProperty("customerId", id(user));
				p.addProperty("communityId", req.intParam("communityId", communityOf(user)));
				p.addProperty("title", req.param("title", ""));
				p.addProperty("content", content);
				p.add("image", images);
				p.addProperty("authority", Math.max(0, Math.min(2, req.intParam("authority", 0))));
				p.add("praisers", new JsonArray());
				p.addProperty("createTime", StubServer.now());
				db.insert("posts", p);
				return StubServer.ok(topic(db, p, id(user)));
			}
		});

		// A post with its floors: entry 0 is the post, then the floors (each with its @-replies), paged by start/size.
		s.route("GET", "/api/bbs/topic/(\\d+)", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				JsonObject p = db.byId("posts", req.pathInt(1));
				if (p == null || !visible(p, user)) {
					return StubServer.fail(404, "帖子不存在");
				}
				int me = user == null ? -1 : id(user);
				List<JsonObject> rows = new ArrayList<JsonObject>();
				rows.add(topic(db, p, me));
				for (JsonObject f : floors(db, id(p))) {
					JsonObject row = reply(db, p, f, me);
					row.addProperty("title", "");
					row.add("image", new JsonArray());
					row.addProperty("coolected", false);
					row.addProperty("praiseNum", 0);
					row.addProperty("praised", false);
					row.addProperty("communityName", communityName(db, f.get("communityId").getAsInt()));
					row.addProperty("customerAvatar", StubServer.text(db.byId("users", f.get("customerId").getAsInt()), "avatar"));
					JsonArray ats = new JsonArray();
					for (JsonObject r : db.where("replies", "replyId", id(f))) {
						ats.add(reply(db, p, r, me));
					}
					row.add("replies", ats);
					rows.add(row);
				}
				return StubServer.ok(StubServer.page(rows, req));
			}
		});

		// Praise (flag 0) or take the praise back (flag 1).
		s.route("POST", "/api/bbs/praise", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				if (user == null) {
					return StubServer.fail(401, "请先登录");
				}
				JsonObject p = db.byId("posts", req.intParam("topicId", -1));
				if (p == null) {
					return StubServer.fail(404, "帖子不存在");
				}
				JsonArray praisers = p.getAsJsonArray("praisers");
				JsonElement me = new JsonPrimitive(id(user));
				boolean praised = praisers.contains(me);
				if ("1".equals(req.param("flag"))) {
					if (!praised) {
						return StubServer.fail(400, "还没有赞过");
					}
					praisers.remove(me);
				} else {
					if (praised) {
						return StubServer.fail(400, "已经赞过了");
					}
					praisers.add(me);
				}
				return StubServer.ok(praisers.size());
			}
		});

		// Deletes: a post (with all its replies) by its poster; a floor (with its @-replies) or an @-reply by its
		// writer or the poster.
		s.route("GET", "/api/bbs/topic/(\\d+)/remove", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				if (user == null) {
					return StubServer.fail(401, "请先登录");
				}
				JsonObject p = db.byId("posts", req.pathInt(1));
				if (p == null) {
					return StubServer.fail(404, "帖子不存在");
				}
				if (p.get("customerId").getAsInt() != id(user)) {
					return StubServer.fail(403, "只能删除自己的帖子");
				}
				db.remove("posts", id(p));
				removeWhere(db, "topicId", id(p));
				return StubServer.ok(null);
			}
		});
		s.route("GET", "/api/bbs/reply/(\\d+)/remove", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				return removeReply(db, req, false);
			}
		});
		s.route("GET", "/api/bbs/replyat/(\\d+)/remove", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				return removeReply(db, req, true);
			}
		});

		// A floor under a post.
		s.route("POST", "/api/bbs/topic/(\\d+)/reply", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				if (user == null) {
					return StubServer.fail(401, "请先登录");
				}
				JsonObject p = db.byId("posts", req.pathInt(1));
				if (p == null) {
					return StubServer.fail(404, "帖子不存在");
				}
				String content = req.param("content", "").trim();
				if (content.length() == 0) {
					return StubServer.fail(400, "回复内容为空");
				}
				JsonObject f = newReply(req, user, id(p), 0, content);
				db.insert("replies", f);
				JsonObject data = reply(db, p, f, id(user));
				data.addProperty("communityName", communityName(db, f.get("communityId").getAsInt()));
				data.addProperty("customerAvatar", StubServer.text(user, "avatar"));
				data.addProperty("atNum", 0);
				return StubServer.ok(data);
			}
		});

		// An @-reply: "reply" is a floor's id (@ the floor) or an @-reply's id (@ its writer, filed under its floor).
		s.route("POST", "/api/bbs/topic/(\\d+)/at", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				if (user == null) {
					return StubServer.fail(401, "请先登录");
				}
				JsonObject p = db.byId("posts", req.pathInt(1));
				JsonObject target = db.byId("replies", req.intParam("reply", -1));
				if (p == null || target == null || target.get("topicId").getAsInt() != id(p)) {
					return StubServer.fail(404, "回复不存在");
				}
				String content = req.param("content", "").trim();
				if (content.length() == 0) {
					return StubServer.fail(400, "回复内容为空");
				}
				int floor = target.get("replyId").getAsInt() > 0 ? target.get("replyId").getAsInt() : id(target);
				JsonObject r = newReply(req, user, id(p), floor, content);
				r.addProperty("at", req.intParam("at", target.get("customerId").getAsInt()));
				db.insert("replies", r);
				return StubServer.ok(reply(db, p, r, id(user)));
			}
		});

		// A user's page; follow and block answer the page as it now is; unbind drops a follow (1) or block (2).
		s.route("GET", "/api/bbs/customer", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				if (user == null) {
					return StubServer.fail(401, "请先登录");
				}
				JsonObject target = db.byId("users", req.intParam("customerId", -1));
				if (target == null) {
					return StubServer.fail(404, "用户不存在");
				}
				return StubServer.ok(profile(db, target, id(user)));
			}
		});
		s.route("GET", "/api/bbs/follow", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				return bind(db, req, "follows", "不能关注自己");
			}
		});
		s.route("GET", "/api/bbs/shield", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				return bind(db, req, "shields", "不能屏蔽自己");
			}
		});
		s.route("POST", "/api/bbs/unbind", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				if (user == null) {
					return StubServer.fail(401, "请先登录");
				}
				int relation = req.intParam("relation", 0);
				if (relation != 1 && relation != 2) {
					return StubServer.fail(400, "关系类型错误");
				}
				String table = relation == 1 ? "follows" : "shields";
				JsonObject row = relation(db, table, id(user), req.intParam("targetId", -1));
				if (row == null) {
					return StubServer.fail(404, relation == 1 ? "尚未关注" : "尚未屏蔽");
				}
				db.remove(table, id(row));
				return StubServer.ok(null);
			}
		});

		// A private letter.
		s.route("POST", "/api/bbs/letter/new", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				if (user == null) {
					return StubServer.fail(401, "请先登录");
				}
				JsonObject master = db.byId("users", req.intParam("masterId", -1));
				if (master == null) {
					return StubServer.fail(404, "用户不存在");
				}
				if (id(master) == id(user)) {
					return StubServer.fail(400, "不能给自己发私信");
				}
				if (has(db, "shields", id(master), id(user))) {
					return StubServer.fail(403, "对方已屏蔽你");
				}
				String content = req.param("content", "").trim();
				if (content.length() == 0) {
					return StubServer.fail(400, "私信内容为空");
				}
				JsonObject letter = new JsonObject();
				letter.addProperty("customerId", id(user));
				letter.addProperty("masterId", id(master));
				letter.addProperty("content", content);
				letter.addProperty("createTime", StubServer.now());
				db.insert("letters", letter);
				return StubServer.ok(id(letter));
			}
		});
	}

	static int id(JsonObject row) {
		return row.get("id").getAsInt();
	}

	/** The user's own community (users.communityId is text), -1 without one. */
	static int communityOf(JsonObject user) {
		try {
			return Integer.parseInt(StubServer.text(user, "communityId"));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static String communityName(Db db, int communityId) {
		return StubServer.text(db.byId("communities", communityId), "name");
	}

	/** Whether the user (null: nobody) may see the post by its authority. */
	static boolean visible(JsonObject p, JsonObject user) {
		int authority = p.get("authority").getAsInt();
		if (authority == 0) {
			return true;
		}
		if (user == null) {
			return false;
		}
		return p.get("customerId").getAsInt() == id(user)
				|| (authority == 1 && p.get("communityId").getAsInt() == communityOf(user));
	}

	static JsonObject relation(Db db, String table, int customerId, int targetId) {
		for (JsonObject row : db.where(table, "customerId", customerId)) {
			if (row.get("targetId").getAsInt() == targetId) {
				return row;
			}
		}
		return null;
	}

	static boolean has(Db db, String table, int customerId, int targetId) {
		return relation(db, table, customerId, targetId) != null;
	}

	/** The floors of a post, oldest first. */
	static List<JsonObject> floors(Db db, int topicId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : db.where("replies", "topicId", topicId)) {
			if (r.get("replyId").getAsInt() == 0) {
				out.add(r);
			}
		}
		return out;
	}

	/** A post as the lists, the detail's entry 0 and /topic/new answer it. */
	static JsonObject topic(Db db, JsonObject p, int me) {
		JsonObject poster = db.byId("users", p.get("customerId").getAsInt());
		JsonArray praisers = p.getAsJsonArray("praisers");
		JsonObject o = new JsonObject();
		o.addProperty("id", id(p));
		o.addProperty("communityId", p.get("communityId").getAsInt());
		o.addProperty("communityName", communityName(db, p.get("communityId").getAsInt()));
		o.addProperty("customerId", p.get("customerId").getAsInt());
		o.addProperty("customerName", StubServer.text(poster, "name"));
		o.addProperty("customerAvatar", StubServer.text(poster, "avatar"));
		o.addProperty("title", StubServer.text(p, "title"));
		o.addProperty("content", StubServer.text(p, "content"));
		o.add("image", p.get("image"));
		o.addProperty("createTime", StubServer.text(p, "createTime"));
		o.addProperty("replys", floors(db, id(p)).size());
		o.addProperty("praiseNum", praisers.size());
		o.addProperty("praised", praisers.contains(new JsonPrimitive(me)));
		o.addProperty("removable", p.get("customerId").getAsInt() == me);
		o.addProperty("coolected", false);
		return o;
	}

	/** A floor or @-reply with the keys both kinds are read with. */
	static JsonObject reply(Db db, JsonObject p, JsonObject r, int me) {
		int writer = r.get("customerId").getAsInt();
		JsonObject o = new JsonObject();
		o.addProperty("id", id(r));
		o.addProperty("topicId", id(p));
		o.addProperty("topicCustomerId", r.get("topicCustomerId").getAsInt());
		o.addProperty("communityId", r.get("communityId").getAsInt());
		o.addProperty("customerId", writer);
		o.addProperty("customerName", StubServer.text(db.byId("users", writer), "name"));
		o.addProperty("replyId", r.get("replyId").getAsInt());
		if (r.has("at")) {
			o.addProperty("at", r.get("at").getAsInt());
			o.addProperty("atName", StubServer.text(db.byId("users", r.get("at").getAsInt()), "name"));
		}
		o.addProperty("content", StubServer.text(r, "content"));
		o.addProperty("removable", writer == me || p.get("customerId").getAsInt() == me);
		o.addProperty("createTime", StubServer.text(r, "createTime"));
		return o;
	}

	static JsonObject newReply(StubServer.Req req, JsonObject user, int topicId, int floor, String content) {
		JsonObject r = new JsonObject();
		r.addProperty("topicId", topicId);
		r.addProperty("topicCustomerId", req.intParam("topicCustomerId", 0));
		r.addProperty("customerId", id(user));
		r.addProperty("communityId", req.intParam("communityId", communityOf(user)));
		r.addProperty("content", content);
		r.addProperty("replyId", floor);
		r.addProperty("createTime", StubServer.now());
		return r;
	}

	static Object removeReply(Db db, StubServer.Req req, boolean at) {
		JsonObject user = StubServer.user(db, req);
		if (user == null) {
			return StubServer.fail(401, "请先登录");
		}
		JsonObject r = db.byId("replies", req.pathInt(1));
		if (r == null || (r.get("replyId").getAsInt() > 0) != at) {
			return StubServer.fail(404, "回复不存在");
		}
		JsonObject p = db.byId("posts", r.get("topicId").getAsInt());
		if (r.get("customerId").getAsInt() != id(user) && (p == null || p.get("customerId").getAsInt() != id(user))) {
			return StubServer.fail(403, "只能删除自己的回复");
		}
		db.remove("replies", id(r));
		removeWhere(db, "replyId", id(r));
		return StubServer.ok(null);
	}

	static void removeWhere(Db db, String field, int value) {
		for (Iterator<JsonObject> it = db.all("replies").iterator(); it.hasNext();) {
			if (it.next().get(field).getAsInt() == value) {
				it.remove();
			}
		}
	}

	static Object bind(Db db, StubServer.Req req, String table, String self) {
		JsonObject user = StubServer.user(db, req);
		if (user == null) {
			return StubServer.fail(401, "请先登录");
		}
		JsonObject target = db.byId("users", req.intParam("targetId", -1));
		if (target == null) {
			return StubServer.fail(404, "用户不存在");
		}
		if (id(target) == id(user)) {
			return StubServer.fail(400, self);
		}
		if (!has(db, table, id(user), id(target))) {
			JsonObject row = new JsonObject();
			row.addProperty("customerId", id(user));
			row.addProperty("targetId", id(target));
			row.addProperty("createTime", StubServer.now());
			db.insert(table, row);
		}
		return StubServer.ok(profile(db, target, id(user)));
	}

	/** A user's page as the asking user sees it. */
	static JsonObject profile(Db db, JsonObject u, int me) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id(u));
		o.addProperty("name", StubServer.text(u, "name"));
		o.addProperty("mobile", StubServer.text(u, "mobile"));
		o.addProperty("avatar", StubServer.text(u, "avatar"));
		o.addProperty("gender", u.has("gender") ? u.get("gender").getAsInt() : 0);
		o.addProperty("constellation", StubServer.text(u, "constellation"));
		o.add("interest", u.has("interest") ? u.get("interest") : new JsonArray());
		o.add("label", u.has("label") ? u.get("label") : new JsonArray());
		String community = StubServer.text(u, "communityName");
		o.addProperty("communityName", community.length() > 0 ? community : communityName(db, communityOf(u)));
		o.addProperty("followed", has(db, "follows", me, id(u)));
		o.addProperty("shielded", has(db, "shields", me, id(u)));
		return o;
	}
}
