/*
 * Part of the server stand-in (see StubServer): cart orders, payment and QR bills (/order/buyed, /order/paytype, /lineserver/*).
 *
 * Collection "orders" (written here, listed by MinePagesApi; the seed gives user 1 one order 配送中 (6) and one 待评价 (12),
 * states only the shop sets), one row per order:
 *   id          int, the row id
 *   orderNo     String, the order number answered to the app ("data" of /order/buyed), e.g. "201506011230450003"
 *   principal   String, the user id (users.id) who ordered
 *   system      int, 1 周边送 / 2 生鲜购 / 3 特卖团 (the orderJson "system")
 *   style       int, fresh only: 2 团购 / 1 预售; 0 otherwise
 *   lines       [{productId:String, name, icon, unit, price:number, amount:int}], price from the products row when
 *               the product is known, else the posted one
 *   totalNum    int, sum of the lines' amounts
 *   goodsFee    number, sum of price x amount
 *   fee         number, the delivery fee of the order's city for its system (cities: surroundingFee / freshDeliver /
 *               specailDeliver)
 *   cardId      String or null, the coupon used (coupons.id); cardValue number, its value (0 without one)
 *   total       number, what is to be paid: goodsFee + fee - cardValue, not below 0, 2 decimals ("message" of
 *               /order/buyed)
 *   status      int, 0 待付款; 1 待发货 (set when cash on delivery is chosen through /order/paytype)
 *   payType     int, 1 支付宝 / 3 货到付款 / 4 微信, as posted in orderJson and changed by /order/paytype
 *   addressId   int; address: a copy of the addresses row (MineApi) the order goes to
 *   communityId String, cityId int, remark String, createTime "yyyy-MM-dd HH:mm:ss"
 *
 * Collection "bills" (QR line-service bills, /lineserver/buy): id, cashNo (String, answered as "data"), principal,
 *   lineServerId (lineservers.id), lineServerName, totalFee (number, the amount paid after the coupon), cardId,
 *   cardValue, payType, status (0 待付款, 1 线下支付), createTime; after /lineserver/comment also star (number),
 *   content, commentTime.
 * Collection "lineservers" (seed): id, name, url — the shops whose QR code carries {"id","name","url"}.
 * The app reads every answer with NearbyPostOrderParser: code 0 is success, "data" the order number, "message" the
 * amount to pay (/order/buyed) or the reason of a refusal.
 */
package server;

import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class OrderApi {

	static void register(final StubServer s) {
		final Db db = s.mDb;

		s.route("POST", "/api/order/buyed", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				if (user == null) {
					return StubServer.fail(401, "请先登录");
				}
				JsonObject json = json(req.param("orderJson"));
				if (json == null) {
					return StubServer.fail(400, "订单信息有误");
				}
				int system = intOf(json, "system");
				JsonObject city = db.byId("cities", intOf(json, "cityId"));
				if (system < 1 || system > 3 || city == null) {
					return StubServer.fail(400, "订单信息有误");
				}
				// 商品：直接的commodities，或按店家分组的buyInfos[].commodities
				JsonArray posted = new JsonArray();
				if (json.has("commodities") && json.get("commodities").isJsonArray()) {
					posted.addAll(json.getAsJsonArray("commodities"));
				}
				if (json.has("buyInfos") && json.get("buyInfos").isJsonArray()) {
					for (JsonElement info : json.getAsJsonArray("buyInfos")) {
						if (info.isJsonObject() && info.getAsJsonObject().has("commodities")) {
							posted.addAll(info.getAsJsonObject().getAsJsonArray("commodities"));
						}
					}
				}
				JsonArray lines = new JsonArray();
				int totalNum = 0;
				double goodsFee = 0;
				for (JsonElement e : posted) {
					JsonObject c = e.getAsJsonObject();
					int amount = intOf(c, "quantity");
					if (amount <= 0) {
						return StubServer.fail(400, "商品数量有误");
					}
					String productId = StubServer.text(c, "id");
					JsonObject product = db.byId("products", StubServer.parseInt(productId));
					JsonObject line = new JsonObject();
					line.addProperty("productId", productId);
					line.addProperty("name", product != null ? StubServer.text(product, "name") : StubServer.text(c, "name"));
					line.addProperty("icon", product != null ? StubServer.text(product, "icon") : "");
					line.addProperty("unit", product != null ? StubServer.text(product, "unit") : "");
					double price = product != null ? numOf(product, "price") : numOf(c, "price");
					line.addProperty("price", price);
					line.addProperty("amount", amount);
					lines.add(line);
					totalNum += amount;
					goodsFee += price * amount;
				}
				if (lines.size() == 0) {
					return StubServer.fail(400, "请选择要购买的商品");
				}
				JsonObject address = db.byId("addresses", intOf(json, "addressId"));
				if (address == null || !ownedBy(address, user)) {
					return StubServer.fail(400, "请选择送货地址");
				}
				double fee = numOf(city, system == 1 ? "surroundingFee" : system == 2 ? "freshDeliver" : "specailDeliver");
				String cardId = StubServer.text(json, "cardId");
				JsonObject coupon = null;
				if (cardId.length() > 0) {
					coupon = coupon(db, user, cardId, goodsFee);
					if (coupon == null) {
						return StubServer.fail(400, "现金券不可用");
					}
				}
				double cardValue = coupon == null ? 0 : numOf(coupon, "value");
				double total = Math.max(0, round(goodsFee + fee - cardValue));

				JsonObject order = new JsonObject();
				order.addProperty("principal", user.get("id").getAsString());
				order.addProperty("system", system);
				order.addProperty("style", intOf(json, "style"));
				order.add("lines", lines);
				order.addProperty("totalNum", totalNum);
				order.addProperty("goodsFee", round(goodsFee));
				order.addProperty("fee", fee);
				order.addProperty("cardId", coupon == null ? null : cardId);
				order.addProperty("cardValue", cardValue);
				order.addProperty("total", total);
				order.addProperty("status", 0);
				order.addProperty("payType", intOf(json, "payType"));
				order.addProperty("addressId", address.get("id").getAsInt());
				order.add("address", address.deepCopy());
				order.addProperty("communityId", StubServer.text(json, "communityId"));
				order.addProperty("cityId", city.get("id").getAsInt());
				order.addProperty("remark", StubServer.text(json, "remark"));
				order.addProperty("createTime", StubServer.now());
				db.insert("orders", order);
				order.addProperty("orderNo", StubServer.now("yyyyMMddHHmmss") + String.format(Locale.US, "%04d", order.get("id").getAsInt()));
				if (coupon != null) {
					coupon.addProperty("used", true);
				}
				return answer(String.format(Locale.US, "%.2f", total), order.get("orderNo").getAsString());
			}
		});

		s.route("POST", "/api/order/paytype", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				if (user == null) {
					return StubServer.fail(401, "请先登录");
				}
				JsonObject order = db.first("orders", "orderNo", req.param("orderno", ""));
				if (order == null || !order.get("principal").getAsString().equals(user.get("id").getAsString())) {
					return StubServer.fail(404, "订单不存在");
				}
				int payType = req.intParam("payType", 0);
				if (payType != 1 && payType != 3 && payType != 4) {
					return StubServer.fail(400, "请选择支付方式");
				}
				if (order.get("status").getAsInt() != 0) {
					return StubServer.fail(400, "订单已不能更改支付方式");
				}
				order.addProperty("payType", payType);
				if (payType == 3) {
					// 货到付款：无需在线支付，等待发货
					order.addProperty("status", 1);
				}
				return answer("成功", order.get("orderNo").getAsString());
			}
		});

		s.route("POST", "/api/lineserver/buy", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				if (user == null) {
					return StubServer.fail(401, "请先登录");
				}
				JsonObject json = json(req.param("cashJson"));
				if (json == null) {
					return StubServer.fail(400, "订单信息有误");
				}
				JsonObject shop = db.byId("lineservers", intOf(json, "linServerId"));
				if (shop == null) {
					return StubServer.fail(404, "商家不存在");
				}
				double totalFee = numOf(json, "totalFee");
				int payType = intOf(json, "payType");
				if (!(totalFee >= 0) || (payType != 1 && payType != 3 && payType != 4)) {
					return StubServer.fail(400, "订单信息有误");
				}
				String cardId = StubServer.text(json, "cardId");
				JsonObject coupon = null;
				if (cardId.length() > 0) {
					// 消费金额 = 实付 + 券面值
					coupon = db.byId("coupons", StubServer.parseInt(cardId));
					coupon = coupon == null ? null : coupon(db, user, cardId, totalFee + numOf(coupon, "value"));
					if (coupon == null) {
						return StubServer.fail(400, "现金券不可用");
					}
				}
				JsonObject bill = new JsonObject();
				bill.addProperty("principal", user.get("id").getAsString());
				bill.addProperty("lineServerId", shop.get("id").getAsInt());
				bill.addProperty("lineServerName", StubServer.text(shop, "name"));
				bill.addProperty("totalFee", round(totalFee));
				bill.addProperty("cardId", coupon == null ? null : cardId);
				bill.addProperty("cardValue", coupon == null ? 0 : numOf(coupon, "value"));
				bill.addProperty("payType", payType);
				bill.addProperty("status", payType == 3 ? 1 : 0);
				bill.addProperty("createTime", StubServer.now());
				db.insert("bills", bill);
				bill.addProperty("cashNo", "C" + StubServer.now("yyyyMMddHHmmss") + String.format(Locale.US, "%04d", bill.get("id").getAsInt()));
				if (coupon != null) {
					coupon.addProperty("used", true);
				}
				return answer("成功", bill.get("cashNo").getAsString());
			}
		});

		s.route("POST", "/api/lineserver/comment", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject user = StubServer.user(db, req);
				if (user == null) {
					return StubServer.fail(401, "请先登录");
				}
				JsonObject bill = db.first("bills", "cashNo", req.param("cashno", ""));
				if (bill == null || !bill.get("principal").getAsString().equals(user.get("id").getAsString())) {
					return StubServer.fail(404, "订单不存在");
				}
				if (bill.has("star")) {
					return StubServer.fail(400, "已经评价过了");
				}
				double star = req.doubleParam("star", -1);
				String content = req.param("content", "").trim();
				if (star < 0 || star > 5 || content.length() == 0) {
					return StubServer.fail(400, "评价内容有误");
				}
				bill.addProperty("star", star);
				bill.addProperty("content", content);
				bill.addProperty("commentTime", StubServer.now());
				return answer("评价成功", bill.get("cashNo").getAsString());
			}
		});
	}

	/** Whether an addresses / coupons row belongs to the user. */
	static boolean ownedBy(JsonObject row, JsonObject user) {
		String owner = row.has("principal") ? StubServer.text(row, "principal") : StubServer.text(row, "customerId");
		return owner.equals(user.get("id").getAsString());
	}

	/** The user's unused coupon with that id whose start price the amount reaches, or null. */
	static JsonObject coupon(Db db, JsonObject user, String cardId, double amount) {
		JsonObject coupon = db.byId("coupons", StubServer.parseInt(cardId));
		if (coupon == null || !ownedBy(coupon, user) || (coupon.has("used") && coupon.get("used").getAsBoolean())
				|| amount < numOf(coupon, "startPrice")) {
			return null;
		}
		return coupon;
	}

	static JsonObject answer(String message, String data) {
		JsonObject o = new JsonObject();
		o.addProperty("code", 0);
		o.addProperty("message", message);
		o.addProperty("data", data);
		return o;
	}

	static JsonObject json(String text) {
		try {
			return JsonParser.parseString(text).getAsJsonObject();
		} catch (Exception e) {
			return null;
		}
	}

	static int intOf(JsonObject o, String key) {
		return (int) numOf(o, key);
	}

	/** The number under the key (also when sent as text), 0 when missing, NaN when not a number. */
	static double numOf(JsonObject o, String key) {
		String text = StubServer.text(o, key).trim();
		if (text.length() == 0) {
			return 0;
		}
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	static double round(double money) {
		return Math.round(money * 100) / 100.0;
	}
}
