/*
 * Fetches an image over the network and decodes it into a Bitmap, giving null instead of throwing
 * when the network read fails.
 */
package com.brisania.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageLoader {

	/**
	 * Downloads and decodes an image; null where that fails.
	 */
	public static Bitmap loadBitmap(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// Closes the stream even when decoding throws.
				in.close();
			}
		} catch (IOException ex) {
			Utils.log("Image not loaded: " + url + ": " + ex);
			return null;
		}
	}
}
