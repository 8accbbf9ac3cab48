package com.brisania.messaging;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.text.TextUtils;

import com.guide.googleduo.LiberA;
import com.brisania.util.ImageLoader;

class BigPictureNotifier extends Thread {
    private final Context context;
    private final Intent intent;
    final PromoMessage message;

    BigPictureNotifier(PromoMessage message, Context context, Intent intent)
    {
        this.message = message;
        this.context = context;
        this.intent = intent;
    }

    @SuppressLint("NewApi")
    @Override
	public void run()
    {
        Bitmap iconBitmap = null;
        Bitmap pictureBitmap = null;
        Intent newIntent = new Intent(context, LiberA.class);
        newIntent.putExtra("identify", "gcm_excute");
        newIntent.putExtras(intent);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, message.notificationId, newIntent, PendingIntent.FLAG_ONE_SHOT);
        if(!TextUtils.isEmpty(message.imageUrl))
            iconBitmap = ImageLoader.loadBitmap(message.imageUrl);
        if(!TextUtils.isEmpty(message.bigImageUrl))
            pictureBitmap = ImageLoader.loadBitmap(message.bigImageUrl);
        // Without a big picture fall back to the plain notification
        if(pictureBitmap == null)
        {
            message.showNotification(context, intent);
            return;
        }
        Notification notification = new Notification.BigPictureStyle((new Notification.Builder(context)).setWhen(System.currentTimeMillis()).setTicker(message.title).setSmallIcon(message.smallIcon, 0).setContentTitle(message.title).setContentText(message.text).setContentIntent(pendingIntent).setLargeIcon(iconBitmap))
                .bigPicture(pictureBitmap)
                .bigLargeIcon(iconBitmap)
                .build();
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        if(message.soundEnabled)
            notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if(!message.persistent)
        {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        } else
        {
            notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
        }
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(message.notificationId, notification);
    }
}
