/*
 * Shared helpers for the promo code: turning config constants into parameter keys, debug logging,
 * package checks, opening links and store pages from any Context, and reading and writing int
 * preferences.
 */
package com.brisania.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class Utils {

	private static final String TAG = "PromoMessage";

	/**
	 * The name of a config parameter: the constant's name in lower case.
	 */
	public static String getParam(ConfigParam param) {
		// Locale.US keeps the result independent of the device language, e.g. NOTIFICATION_ACTION
		// gives notification_action.
		return param.name().toLowerCase(Locale.US);
	}

	public static void log(String message) {
		Log.d(TAG, message);
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// Any returned info means installed; only NameNotFoundException counts as absent.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException ex) {
			return false;
		}
	}

	public static void openLink(Context context, String link) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		// NEW_TASK lets a context that is not an activity, such as a service or the application,
		// start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Starts the installed app of the target package, or opens its store page.
	 */
	public static void openTarget(Context context, String target) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(target);
		if (intent == null) {
			install(context, target);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Opens the store page of a package; an empty name means this app.
	 */
	public static void install(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			packageName = context.getPackageName();
		}
		openLink(context, "market://details?id=" + packageName);
	}

	public static int getIntPreference(Context context, String key, int defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
	}

	public static void setIntPreference(Context context, String key, int value) {
		// apply writes to disk in the background, so the call returns at once.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
	}
}
