/*
 * Started service that fetches the promo feed off the main thread and hands each array element to
 * PromoMessage.execute with the service as context, then stops itself. A feed that cannot be
 * downloaded or parsed runs no promo, and stopSelf runs either way.
 */
package com.guide.googleduo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.add.json.Config;
import com.brisania.messaging.PromoMessage;
import com.brisania.util.Utils;

import net.melderex.GuideforGoogleDuo.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Downloads the promo feed, a JSON array of promo configs, from promo_url and executes each promo.
 */
public class LiberS extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONArray feed = new JSONArray(download(getString(R.string.promo_url)));
					for (int i = 0; i < feed.length(); i++) {
						// Each element is serialized back to text because Config is built only
						// from JSON text.
						new PromoMessage(new Config(feed.getJSONObject(i).toString())).execute(LiberS.this);
					}
				} catch (IOException | JSONException ex) {
					Utils.log("Promo feed not loaded: " + ex);
				}
				// Passing startId stops the service only if no newer start has arrived since.
				stopSelf(startId);
			}
		}).start();
		// If the process is killed, the fetch is not retried until something starts the service
		// again.
		return START_NOT_STICKY;
	}

	private static String download(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body; an empty body gives "".
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			return scanner.hasNext() ? scanner.next() : "";
		} finally {
			in.close();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
