package com.obbetor.jdd.util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns JSON text into maps and lists of maps. Values keep the types the JSON parser gives them
 * (String, Integer, Double, Boolean, JSONArray, JSONObject, JSONObject.NULL), so a nested array
 * or object can be passed on again through its toString().
 */
public class ConvertJsonToList {

	/**
	 * A JSON array of objects as a list of maps, one per object. Text that is not such an array
	 * gives an empty list; entries that are not objects are left out.
	 */
	public static List<Map<String, Object>> toMapList(String json) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (json == null) {
			return list;
		}
		try {
			Object value = new JSONTokener(json).nextValue();
			if (value instanceof JSONArray) {
				JSONArray array = (JSONArray) value;
				for (int i = 0; i < array.length(); i++) {
					Object item = array.opt(i);
					if (item instanceof JSONObject) {
						list.add(toMap((JSONObject) item));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * A JSON object as a map. Text that is not an object gives an empty map.
	 */
	public static Map<String, Object> toMap(String json) {
		if (json == null) {
			return new HashMap<String, Object>();
		}
		try {
			Object value = new JSONTokener(json).nextValue();
			if (value instanceof JSONObject) {
				return toMap((JSONObject) value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new HashMap<String, Object>();
	}

	private static Map<String, Object> toMap(JSONObject object) {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, object.opt(key));
		}
		return map;
	}
}
