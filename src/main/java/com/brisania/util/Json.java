/*
 * Thin wrappers over the opt getters of a Config, so callers read typed promo parameters with a
 * fallback instead of catching JSONException.
 */
package com.brisania.util;

import com.add.json.Config;

/**
 * Values of a promo config, or the default where the key is absent.
 */
public class Json {

	public static String getStringParameter(Config config, String key, String defaultValue) {
		return config.optString(key, defaultValue);
	}

	public static int getIntParameter(Config config, String key, int defaultValue) {
		// optInt also gives the default when the value is present but cannot be read as a number.
		return config.optInt(key, defaultValue);
	}

	public static boolean getBooleanValue(Config config, String key, boolean defaultValue) {
		return config.optBoolean(key, defaultValue);
	}
}
