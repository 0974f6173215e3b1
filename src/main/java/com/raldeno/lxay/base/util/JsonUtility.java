/*
 * Thin helpers around one shared Gson instance and the Gson parser. They turn JSON text or trees
 * into objects or strings.
 */
package com.raldeno.lxay.base.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

/**
 * Gson 解析工具
 */
public class JsonUtility {

	/**
	 * Gson is thread-safe, so one instance serves all calls.
	 */
	private static final Gson gson = new Gson();

	public static JsonObject parse(String json) {
		// Throws if the text is not a JSON object, for example a top-level array.
		return JsonParser.parseString(json).getAsJsonObject();
	}

	public static <T> T fromJson(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	public static <T> T fromJson(JsonElement json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	/**
	 * 调用处传入 TypeToken 本身，如 new TypeToken<List<X>>(){}
	 */
	public static <T> T fromJson(JsonElement json, TypeToken<T> token) {
		return gson.fromJson(json, token);
	}

	/**
	 * 基本类型取其字符串，对象/数组取 JSON 文本，null 返回 null
	 */
	public static String getAsString(JsonElement json) {
		if (json == null || json.isJsonNull()) {
			return null;
		}
		// Example: the string primitive "abc" gives abc without quotes, while {"a":1} gives its
		// JSON text.
		return json.isJsonPrimitive() ? json.getAsString() : json.toString();
	}
}
