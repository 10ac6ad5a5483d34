/*
 * Part of the server stand-in (see StubServer): the in-memory state, named collections of JSON rows seeded from
 * seed.json. Rows get an int "id" when inserted without one.
 */
package server;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Db {

	private final Map<String, List<JsonObject>> mTables = new LinkedHashMap<String, List<JsonObject>>();

	public static Db seeded() {
		Db db = new Db();
		try (Reader in = new InputStreamReader(Db.class.getResourceAsStream("/server/seed.json"), StandardCharsets.UTF_8)) {
			JsonObject seed = JsonParser.parseReader(in).getAsJsonObject();
			for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
				for (JsonElement row : table.getValue().getAsJsonArray()) {
					db.insert(table.getKey(), row.getAsJsonObject());
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed.json", e);
		}
		return db;
	}

	/** The live rows of a collection (an empty one is created on first use). */
	public List<JsonObject> all(String table) {
		List<JsonObject> rows = mTables.get(table);
		if (rows == null) {
			rows = new ArrayList<JsonObject>();
			mTables.put(table, rows);
		}
		return rows;
	}

	public JsonObject insert(String table, JsonObject row) {
		if (!row.has("id")) {
			int max = 0;
			for (JsonObject r : all(table)) {
				max = Math.max(max, r.get("id").getAsInt());
			}
			row.addProperty("id", max + 1);
		}
		all(table).add(row);
		return row;
	}

	public JsonObject byId(String table, int id) {
		for (JsonObject r : all(table)) {
			if (r.get("id").getAsInt() == id) {
				return r;
			}
		}
		return null;
	}

	/** Rows whose field, as text, equals the value. */
	public List<JsonObject> where(String table, String field, Object value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : all(table)) {
			if (r.has(field) && !r.get(field).isJsonNull() && r.get(field).getAsString().equals(String.valueOf(value))) {
				out.add(r);
			}
		}
		return out;
	}

	public JsonObject first(String table, String field, Object value) {
		List<JsonObject> rows = where(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public boolean remove(String table, int id) {
		return all(table).remove(byId(table, id));
	}
}
