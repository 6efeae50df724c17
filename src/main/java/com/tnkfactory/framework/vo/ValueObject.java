/*
 * Holds named values in insertion order, plus an optional list of child rows that are themselves
 * ValueObjects, and converts to and from org.json objects. The typed getters coerce the stored
 * object and fall back to a default. The row getters delegate to the child at the given index.
 */
package com.tnkfactory.framework.vo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Values by name, and optionally rows of values (a result table). size() counts the rows when
 * there are any, otherwise the values.
 */
public class ValueObject {
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final List<ValueObject> rows = new ArrayList<>();

	public int size() {
		// For example, three values and two rows give 2, while three values and no rows give 3.
		return rows.isEmpty() ? values.size() : rows.size();
	}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}

	public void addRow(ValueObject row) {
		rows.add(row);
	}

	public Object getRowAsVo(int index) {
		return rows.get(index);
	}

	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String def) {
		Object v = values.get(key);
		return v == null ? def : String.valueOf(v);
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int def) {
		// Narrows the long with a cast, so values outside int range wrap: 4294967297 gives 1.
		return (int) getLong(key, def);
	}

	public long getLong(String key) {
		return getLong(key, 0);
	}

	private long getLong(String key, long def) {
		Object v = values.get(key);
		// Numbers are truncated, so 3.9 gives 3. true gives 1 and false gives 0.
		if (v instanceof Number) return ((Number) v).longValue();
		if (v instanceof Boolean) return ((Boolean) v) ? 1 : 0;
		try {
			// Any other value is parsed from its text: "12" gives 12, while "3.9" or "abc" throw
			// NumberFormatException and give def.
			return v == null ? def : Long.parseLong(String.valueOf(v));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public long getLong(int row, String key) {
		// An index outside the rows throws IndexOutOfBoundsException. A key missing from that row
		// gives 0.
		return rows.get(row).getLong(key);
	}

	public String getString(int row, String key) {
		return rows.get(row).getString(key);
	}

	public int getInt(int row, String key) {
		return rows.get(row).getInt(key);
	}

	/** Values as a JSON object; rows, if any, under "rows". */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, Object> e : values.entrySet()) {
			Object v = e.getValue();
			// Nested ValueObject values convert recursively. One built from a JSON array goes out
			// as an object with its rows under "rows", not as an array.
			json.put(e.getKey(), v instanceof ValueObject ? ((ValueObject) v).toJson() : v);
		}
		if (!rows.isEmpty()) {
			JSONArray array = new JSONArray();
			for (ValueObject row : rows) array.put(row.toJson());
			json.put("rows", array);
		}
		return json;
	}

	public static ValueObject fromJson(JSONObject json) throws JSONException {
		ValueObject vo = new ValueObject();
		for (Iterator<String> it = json.keys(); it.hasNext(); ) {
			String key = it.next();
			Object v = json.get(key);
			if (key.equals("rows") && v instanceof JSONArray) {
				JSONArray array = (JSONArray) v;
				// Each element must be a JSON object, or getJSONObject throws JSONException.
				for (int i = 0; i < array.length(); i++) vo.addRow(fromJson(array.getJSONObject(i)));
			} else if (v instanceof JSONObject) {
				vo.set(key, fromJson((JSONObject) v));
			} else if (v instanceof JSONArray) {
				ValueObject table = new ValueObject();
				JSONArray array = (JSONArray) v;
				for (int i = 0; i < array.length(); i++) table.addRow(fromJson(array.getJSONObject(i)));
				vo.set(key, table);
			} else if (v != JSONObject.NULL) {
				vo.set(key, v);
			}
		}
		return vo;
	}
}
