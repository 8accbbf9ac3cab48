/*
 * Entry activity for promo intents: an action extra of "dcm" carries a config in "json" and shows
 * its dialog, while the notification action carries the config in the config extra and only
 * forwards to its link. Any other intent leaves the activity open with nothing to do. A config
 * that fails to parse finishes the activity.
 */
package com.guide.googleduo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.add.json.Config;
import com.brisania.messaging.PromoMessage;
import com.brisania.util.ConfigParam;
import com.brisania.util.Utils;

import org.json.JSONException;

/**
 * Translucent activity that the promo intents open: shows a dialog promo, or opens the link of a tapped
 * promo notification.
 */
public class LiberA extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		try {
			if ("dcm".equals(intent.getStringExtra("action"))) {
				// The activity stays open here; the dialog's buttons finish it when they close it.
				new PromoMessage(new Config(intent.getStringExtra("json"))).showDialog(this);
			} else if (Utils.getParam(ConfigParam.NOTIFICATION_ACTION)
					.equals(intent.getStringExtra(Utils.getParam(ConfigParam.ACTION_EXTRA)))) {
				PromoMessage message = new PromoMessage(new Config(
						intent.getStringExtra(Utils.getParam(ConfigParam.CONFIG_EXTRA))));
				Utils.openLink(this, message.getLink());
				// Finishing right after starting the link leaves no empty screen behind the opened
				// page.
				finish();
			}
		} catch (JSONException ex) {
			Utils.log("Bad promo config: " + ex);
			finish();
		}
	}
}
