/*
 * Parses JSON text into the object that promo parameters are read from; text that is not a JSON
 * object throws JSONException.
 */
package com.add.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A promo config: a JSON object, made from its JSON text.
 */
public class Config extends JSONObject {

	public Config(String json) throws JSONException {
		super(json);
	}
}
