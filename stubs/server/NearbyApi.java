/*
 * Part of the server stand-in (see StubServer): nearby stores and products (/surrounding/*).
 * Collections (seed.json):
 *   products of kind "surrounding" {id, kind, name, categoryId (2 take-out, 3 flowers, 4 desserts), categoryName, icon,
 *     images[], description, price, star, sold, stock, unit, type, usedCard, cityId, shopCategoryId, sellerId,
 *     sellerName};
 *   sellers {id, name, cityId, location, mobile} (the nearby stores).
 * A store's categories are its own (shopCategoryId, an id no other store has), named as its products' type.
 */
package server;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class NearbyApi {

	static final String KIND = "surrounding";

	static void register(final StubServer s) {
		final Db db = s.mDb;

		// One page of products: by city, type or store category, store and words in the name (each only when sent),
		// in the order asked for (0 as listed, 1 best rated first, 2 best selling first).
		s.route("GET", "/api/surrounding/commodity/list", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				String keywords = req.param("keywords", "").trim();
				String category = req.param("categoryId", "").trim();
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject p : products(db)) {
					if (matches(p, "cityId", req) && matches(p, "sellerId", req) && StubServer.text(p, "name").contains(keywords)
							&& (matches(p, "categoryId", req) || StubServer.text(p, "shopCategoryId").equals(category))) {
						rows.add(p);
					}
				}
				StubServer.sort(rows, req.intParam("order", 0));
				return StubServer.ok(StubServer.page(rows, req));
			}
		});

		// A store's own categories, each once, as {id, name}.
		s.route("GET", "/api/surrounding/commodity/category", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				if (req.param("sellerId") != null && db.byId("sellers", req.intParam("sellerId", -1)) == null) {
					return StubServer.fail(404, "商家不存在");
				}
				JsonArray out = new JsonArray();
				List<Integer> seen = new ArrayList<Integer>();
				for (JsonObject p : products(db)) {
					int id = p.get("shopCategoryId").getAsInt();
					if (matches(p, "sellerId", req) && !seen.contains(id)) {
						seen.add(id);
						JsonObject category = new JsonObject();
						category.addProperty("id", id);
						category.addProperty("name", StubServer.text(p, "categoryName"));
						out.add(category);
					}
				}
				return StubServer.ok(out);
			}
		});

		// One product (the store's product dialog).
		s.route("GET", "/api/surrounding/commodity/(\\d+)", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Req req) {
				JsonObject p = db.byId("products", req.pathInt(1));
				if (p == null || !KIND.equals(StubServer.text(p, "kind"))) {
					return StubServer.fail(404, "商品不存在");
				}
				return StubServer.ok(p);
			}
		});
	}

	static List<JsonObject> products(Db db) {
		return db.where("products", "kind", KIND);
	}

	/** True if the request does not filter on the field, or the row's field equals the value sent. */
	static boolean matches(JsonObject row, String field, StubServer.Req req) {
		String value = req.param(field);
		return value == null || value.trim().length() == 0 || StubServer.text(row, field).equals(value.trim());
	}
}
