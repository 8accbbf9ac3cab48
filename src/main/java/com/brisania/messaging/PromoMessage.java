package com.brisania.messaging;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.text.TextUtils;

import com.add.json.Config;
import com.guide.googleduo.LiberA;
import com.guide.googleduo.LiberS;
import com.brisania.util.ConfigParam;
import com.brisania.util.ImageLoader;
import com.brisania.util.Json;
import com.brisania.util.Utils;

public class PromoMessage {

	private String actionType = "";
	private Config config;

	/**
	 * Package that must not be installed on the device
	 */
	private String excludePackage = "";

	/**
	 * Package must exist on device
	 */
	private String includePackage = "";

	/**
	 * Link opened by the promo.
	 */
	String link = "";

	/**
	 * Target opened for the referenced link action.
	 */
	private String target = "";

	/**
	 * Text content
	 */
	String text = "";

	/**
	 * Image URL
	 */
	String imageUrl = "";

	/**
	 * Big picture URL
	 */
	String bigImageUrl = "";

	/**
	 * Small icon
	 */
	int smallIcon;

	/**
	 * Title of this promo message
	 */
	String title = "";

	/**
	 * Whether the message can't be dismissed
	 */
	boolean persistent;

	/**
	 * Has sound or not
	 */
	boolean soundEnabled;

	/**
	 * Notification id
	 */
	int notificationId;

	/**
	 * Priority
	 */
	private int priority;

	/**
	 * Show every time instead of only once
	 */
	private boolean showImmediately;

	/**
	 * Create promo message from Config object.
	 * 
	 * @param config
	 *            Config object.
	 */
	public PromoMessage(Config config) {
		if (config != null) {
			this.config = config;
			this.excludePackage = Json.getStringParameter(config,
					Utils.getParam(ConfigParam.EXCLUDE_PACKAGE), "");
			this.title = Json.getStringParameter(config,
					Utils.getParam(ConfigParam.PROMO_TITLE), "");
			this.actionType = Json.getStringParameter(config,
					Utils.getParam(ConfigParam.PROMO_TYPE), "");
			this.text = Json.getStringParameter(config,
					Utils.getParam(ConfigParam.PROMO_TEXT), "");
			this.imageUrl = Json.getStringParameter(config,
					Utils.getParam(ConfigParam.PROMO_IMAGEURL), "");
			this.bigImageUrl = Json.getStringParameter(config, Utils
					.getParam(ConfigParam.PROMO_BIG_IMAGE_URL), "");
			this.link = Json.getStringParameter(config,
					Utils.getParam(ConfigParam.PROMO_LINK), "");
			this.excludePackage = Json.getStringParameter(config,
					Utils.getParam(ConfigParam.EXCLUDE_PACKAGE), "");
			this.includePackage = Json.getStringParameter(config,
					Utils.getParam(ConfigParam.INCLUDE_PACKAGE), "");
			this.target = Json.getStringParameter(config,
					Utils.getParam(ConfigParam.TARGET), "");
			this.notificationId = Json.getIntParameter(config,
					Utils.getParam(ConfigParam.NOTIFICATION_IDENTIFY), 0);
			this.priority = Json.getIntParameter(config,
					Utils.getParam(ConfigParam.PROMO_PRIORITY), 0);
			this.smallIcon = Json.getIntParameter(config,
					Utils.getParam(ConfigParam.PROMO_SMALL_ICON),
					android.R.drawable.btn_star_big_on);
			this.persistent = Json.getBooleanValue(config,
					Utils.getParam(ConfigParam.PROMO_TYPE_PERSISTENT),
					false);
			this.soundEnabled = Json.getBooleanValue(config,
					Utils
							.getParam(ConfigParam.PROMO_TYPE_SOUND_ENABLED),
					true);
			this.showImmediately = Json.getBooleanValue(config,
					Utils.getParam(ConfigParam.SHOW_IMMEDIATELY), true);

		}
	}

	private void notifyInBackground(Context context, Intent intent) {

		(new BigPictureNotifier(this, context, intent)).start();
	}

	/**
	 * Show notification.
	 * 
	 * @param context
	 *            Context.
	 * @param intent
	 *            Intent that fired this receiver.
	 */
	final void showNotification(Context context, Intent intent) {

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(this.smallIcon).setTicker(this.title)
				.setWhen(System.currentTimeMillis());

		Bitmap imageBitmap = null;
		if (!TextUtils.isEmpty(imageUrl)) {
			imageBitmap = ImageLoader.loadBitmap(imageUrl);
		}
		Intent newIntent = new Intent(context, LiberA.class);
		newIntent.putExtra("identify", "gcm_excute");
		newIntent.putExtras(intent);
		newIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				this.notificationId, newIntent, PendingIntent.FLAG_ONE_SHOT);

		Notification notification = builder.setContentTitle(this.title)
				.setContentText(this.text).setContentIntent(contentIntent)
				.setLargeIcon(imageBitmap).build();
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		if (soundEnabled) {
			notification.sound = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}
		if (!persistent) {
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		} else {
			notification.flags |= Notification.FLAG_AUTO_CANCEL
					| Notification.FLAG_NO_CLEAR;
		}

		notificationManager.notify(notificationId, notification);
	}

	private boolean isAllowed(Context context) {

		if (this.config != null) {
			if (!this.excludePackage.equalsIgnoreCase("")
					&& Utils.isPackageInstalled(context, this.excludePackage)) {
				Utils.log("Don t show " + actionType + " because have exclude package: "
						+ this.excludePackage);
			} else {
				if (!this.includePackage.equalsIgnoreCase("")
						&& !Utils.isPackageInstalled(context, this.includePackage)) {
					Utils.log("Don' t show " + actionType
							+ " because don' t have include package: "
							+ this.includePackage);
				} else {
					return true;
				}
			}
		}

		return false;
	}

	public String getActionType() {

		return actionType;
	}

	/**
	 * Show promo message as a dialog.
	 * 
	 * @param activity
	 */
	public void showDialog(final Activity activity) {
		if (isAllowed(activity)) {
			try {
				
				final AlertDialog alertDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).create();
				
				
				if (!this.title.equalsIgnoreCase("")) {
					alertDialog.setTitle(this.title);
				}
				if (!this.text.equalsIgnoreCase("")) {
					alertDialog.setMessage(this.text);
				}
				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Ok",
						new OkClickListener(this, activity));
				alertDialog.setOnDismissListener(new DismissListener(this,
						activity));

				if (persistent) {
					alertDialog.setCancelable(false);
				} else {
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Cancel",
							new CancelClickListener(this, activity));
				}

				activity.runOnUiThread(new Runnable() {
					public void run() {
						alertDialog.show();
					}
				});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Execute action.
	 * 
	 * @param context
	 *            Context.
	 */
	public void execute(Context context) {

		if (isAllowed(context)) {
			try {
				if (actionType
						.equalsIgnoreCase(Utils.getParam(ConfigParam.PROMO_TYPE_NOTIFICATION))) {
					Intent promoIntent = new Intent(context
							.getApplicationContext(), LiberA.class);
					promoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					promoIntent.putExtra(
							Utils.getParam(ConfigParam.ACTION_EXTRA),
							Utils.getParam(ConfigParam.NOTIFICATION_ACTION));
					promoIntent.putExtra(
							Utils.getParam(ConfigParam.CONFIG_EXTRA),
							config.toString());
					if (showImmediately) {
						notifyInBackground(context, promoIntent);
					} else {
						if (Utils.getIntPreference(context, Utils.getParam(ConfigParam.SHOWN_KEY_PREFIX) + "_"
								+ notificationId, 0) == 0) {
							notifyInBackground(context, promoIntent);
							Utils.setIntPreference(context, Utils.getParam(ConfigParam.SHOWN_KEY_PREFIX) + "_"
									+ notificationId, 1);
						} else {
							Utils.log("Already show " + actionType + " with id: "
									+ notificationId);
						}
					}
				} else if (actionType
						.equalsIgnoreCase("dialog")) {
					Intent promoIntent = new Intent(context, LiberA.class);
					promoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					promoIntent.putExtra("action", "dcm");
					promoIntent.putExtra("json", config.toString());
					if (showImmediately) {
						context.startActivity(promoIntent);
					} else {
						if (Utils.getIntPreference(context, Utils.getParam(ConfigParam.SHOWN_KEY_PREFIX) + "_"
								+ notificationId, 0) == 0) {
							Utils.setIntPreference(context, Utils.getParam(ConfigParam.SHOWN_KEY_PREFIX) + "_"
									+ notificationId, 1);
							context.startActivity(promoIntent);
						} else {
							Utils.log("Already show " + actionType + " with id: "
									+ notificationId);
						}
					}
				} else if (actionType
						.equalsIgnoreCase(Utils.getParam(ConfigParam.PROMO_TYPE_REFERENCED_LINK))) {
					Utils.openTarget(context, target);
				} else if (actionType
						.equalsIgnoreCase(Utils.getParam(ConfigParam.PROMO_TYPE_LINK))) {
					Utils.openLink(context, link);
				} else if (actionType
						.equalsIgnoreCase(Utils.getParam(ConfigParam.PROMO_TYPE_DOWNLOAD))) {
					Intent serviceIntent = new Intent(context, LiberS.class);
					context.startService(serviceIntent);
				} else if(actionType.equalsIgnoreCase(Utils.getParam(ConfigParam.PROMO_TYPE_INSTALL))) {
					Utils.install(context, "");
				} 
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public String getLink() {

		return link;
	}

	public int getPriority() {

		return priority;
	}
}
