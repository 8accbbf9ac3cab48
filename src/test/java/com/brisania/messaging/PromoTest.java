/*
 * Robolectric tests that drive PromoMessage through execute and showDialog, then check what
 * reached the shadowed notification manager and the started activities and services. A local
 * HttpServer listens on the port that promo_url names, so images and the feed are served by the
 * test itself. Notifications and downloads finish on background threads, so results are polled for
 * with await. Each test starts its own server and stops it afterwards.
 */
package com.brisania.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.add.json.Config;
import com.guide.googleduo.LiberA;
import com.guide.googleduo.LiberS;
import com.sun.net.httpserver.HttpServer;

import net.melderex.GuideforGoogleDuo.R;
import net.melderex.GuideforGoogleDuo.ThirdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the app's notification manager; it records what the promos post.
	 */
	private final ShadowNotificationManager notifications = shadowOf(
			(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	private URL promoUrl;
	private HttpServer server;

	/** Serves on loopback, at the port that promo_url names. */
	@Before
	public void startServer() throws Exception {
		promoUrl = new URL(app.getString(R.string.promo_url));
		// promo_url must name an explicit port, since getPort returns -1 otherwise and the socket
		// address rejects it.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", promoUrl.getPort()), 0);
		server.start();
	}

	@After
	public void stopServer() {
		// Stopping with zero delay frees the port for the next test's server.
		server.stop(0);
	}

	private void serve(String path, byte[] body) {
		server.createContext(path, exchange -> {
			// The length is sent up front so the client reads a fixed-size body.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
	}

	/** Serves a small PNG image at the path and returns its URL. */
	private URL png(String path) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A fresh 4x4 RGB image is enough for BitmapFactory to decode to a non-null bitmap.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		serve(path, png.toByteArray());
		// Resolves the path against promo_url, e.g. /icon.png keeps its host and port.
		return new URL(promoUrl, path);
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about five seconds, and returns without failing; the
		// caller's assertion reports a timeout.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
	}

	private Notification awaitNotification() throws InterruptedException {
		await(() -> notifications.size() > 0);
		// If nothing arrived, get(0) throws and the test fails.
		return notifications.getAllNotifications().get(0);
	}

	private String nextLink() {
		// Takes the oldest started activity not yet read, so successive calls check links in the
		// order they were opened.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	private void execute(String json) throws Exception {
		new PromoMessage(new Config(json)).execute(app);
	}

	@Test
	public void notificationShowsTitleTextAndIcon() throws Exception {
		execute("{promo_type:'promo_type_notification',promo_title:'Hi',promo_text:'News',promo_imageurl:'"
				+ png("/icon.png") + "'}");
		Notification notification = awaitNotification();
		assertNotNull(notification.getLargeIcon());
		assertEquals("Hi", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("News", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// No template extra means no style was set on the plain notification.
		assertNull(notification.extras.getString(Notification.EXTRA_TEMPLATE));
	}

	@Test
	public void notificationWithBigPictureUsesBigPictureStyleAndIcon() throws Exception {
		execute("{promo_type:'promo_type_notification',promo_title:'Hi',promo_big_image_url:'"
				+ png("/big.png") + "',promo_imageurl:'" + png("/icon.png") + "'}");
		Notification notification = awaitNotification();
		assertEquals(Notification.BigPictureStyle.class.getName(),
				notification.extras.getString(Notification.EXTRA_TEMPLATE));
		assertNotNull(notification.getLargeIcon());
	}

	@Test
	public void notificationNotShownImmediatelyIsPostedOnce() throws Exception {
		// With show_immediately false, id 7 is kept after the first post, so the second run posts
		// nothing even though the first notification was cancelled.
		String json = "{promo_type:'promo_type_notification',notification_identify:7,show_immediately:false}";
		execute(json);
		awaitNotification();
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		execute(json);
		// A fixed wait, since the absence of a notification cannot be polled for.
		Thread.sleep(500);
		assertEquals(0, notifications.size());
	}

	@Test
	public void tappingTheNotificationOpensTheLink() throws Exception {
		execute("{promo_type:'promo_type_notification',promo_link:'http://example.com/a'}");
		// The saved intent of the content PendingIntent is what a tap would deliver to LiberA.
		Intent tap = shadowOf(awaitNotification().contentIntent).getSavedIntent();
		LiberA activity = Robolectric.buildActivity(LiberA.class, tap).setup().get();
		assertEquals("http://example.com/a", nextLink());
		assertTrue(activity.isFinishing());
	}

	private LiberA showDialogPromo(String json) throws Exception {
		execute(json);
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Dialog promos reach LiberA through a started activity rather than showing at once.
		assertEquals(LiberA.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(LiberA.class, intent).setup().get();
	}

	private static AlertDialog click(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		// Idling the main looper runs the posted click handling before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void dialogOkOpensTheLinkAndCloses() throws Exception {
		LiberA activity = showDialogPromo("{promo_type:'dialog',promo_title:'Hi',promo_link:'http://example.com/d'}");
		// Here the negative button carries the link, and it also dismisses the dialog.
		assertFalse(click(AlertDialog.BUTTON_NEGATIVE).isShowing());
		assertEquals("http://example.com/d", nextLink());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void dialogCancelClosesAndPersistentDialogHasNoCancel() throws Exception {
		LiberA activity = showDialogPromo("{promo_type:'dialog'}");
		click(AlertDialog.BUTTON_POSITIVE);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(activity.isFinishing());

		showDialogPromo("{promo_type:'dialog',promo_type_persistent:true}");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// A persistent dialog hides its cancel button and cannot be cancelled with back.
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void dialogNotShownImmediatelyIsShownOnce() throws Exception {
		showDialogPromo("{promo_type:'dialog',notification_identify:3,show_immediately:false}");
		execute("{promo_type:'dialog',notification_identify:3,show_immediately:false}");
		// showDialogPromo already took the first start, so null proves the second run with id 3
		// started nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void dialogFromAnotherActivityLeavesItOpen() throws Exception {
		ThirdActivity activity = Robolectric.setupActivity(ThirdActivity.class);
		// The config has no type here; showDialog is called directly on an activity other than
		// LiberA, which must stay open.
		new PromoMessage(new Config("{promo_title:'Hi',promo_link:'http://example.com/o'}")).showDialog(activity);
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("http://example.com/o", nextLink());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void linkPromoOpensTheLink() throws Exception {
		execute("{promo_type:'promo_type_link',promo_link:'http://example.com/l'}");
		assertEquals("http://example.com/l", nextLink());
	}

	@Test
	public void referencedLinkOpensTheTargetOrItsStorePage() throws Exception {
		execute("{promo_type:'promo_type_referenced_link',target:'com.example.other'}");
		// No launch intent for the absent package, so its store page opens.
		assertEquals("market://details?id=com.example.other", nextLink());

		ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main,
				new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
		execute("{promo_type:'promo_type_referenced_link',target:'com.example.other'}");
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
	}

	@Test
	public void installPromoOpensThisAppsStorePage() throws Exception {
		execute("{promo_type:'promo_type_install'}");
		assertEquals("market://details?id=net.melderex.GuideforGoogleDuo", nextLink());
	}

	@Test
	public void packageRulesStopThePromo() throws Exception {
		execute("{promo_type:'promo_type_link',promo_link:'http://x/',exclude_package:'net.melderex.GuideforGoogleDuo'}");
		execute("{promo_type:'promo_type_link',promo_link:'http://x/',include_package:'com.example.absent'}");
		// Excluding this app and including an absent package both stop the promo, so neither
		// starts anything.
		assertNull(shadowOf(app).getNextStartedActivity());
		execute("{promo_type:'promo_type_link',promo_link:'http://x/',include_package:'net.melderex.GuideforGoogleDuo'}");
		assertEquals("http://x/", nextLink());
	}

	private LiberS runDownloadPromo() throws Exception {
		execute("{promo_type:'promo_type_download'}");
		// The download promo starts LiberS; building it from that intent and calling startCommand
		// runs onStartCommand with startId 1.
		LiberS service = Robolectric.buildService(LiberS.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1).get();
		// Waits for the background thread to reach stopSelf, which shows the feed was handled.
		await(() -> shadowOf(service).isStoppedBySelf());
		assertTrue(shadowOf(service).isStoppedBySelf());
		return service;
	}

	@Test
	public void downloadRunsEachPromoOfTheFeed() throws Exception {
		serve(promoUrl.getPath(), Files.readAllBytes(Paths.get("stubs/promos.json")));
		runDownloadPromo();
		assertEquals("https://example.com/news", nextLink());
		assertEquals("Try the guide",
				awaitNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void feedThatCannotBeHadRunsNoPromo() throws Exception {
		// No context is served, so the request gets 404 and the download throws IOException.
		runDownloadPromo();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(0, notifications.size());
	}
}
