/*
 * One shared Jackson ObjectMapper turns objects into JSON and JSON objects back into Maps.
 */
package com.bribenex.sdk.utils;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

public class HQJacksonManager {
	private static final HQJacksonManager instance = new HQJacksonManager();
	private final ObjectMapper mapper = new ObjectMapper();

	public static HQJacksonManager getInstance() {
		return instance;
	}

	public String toJson(Object value) {
		try {
			return mapper.writeValueAsString(value);
		} catch (IOException e) {
			// A write failure becomes an unchecked exception, so callers need no throws clause.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Gives the same result as toJson.
	 */
	public String toJsonString(Object value) {
		return toJson(value);
	}

	/** A JSON object as a Map; null for text that isn't one. */
	public Object jsonDecodeObject(String json) {
		try {
			// A JSON array, any other non-object value, or malformed text fails here and gives
			// null.
			return mapper.readValue(json, Map.class);
		} catch (IOException e) {
			return null;
		}
	}
}
