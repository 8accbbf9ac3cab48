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

    BigPictureNotifier(PromoMessage promomessage, Context context, Intent intent)
    {
        this.message = promomessage;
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
        newIntent.setFlags(0x34000000);
        PendingIntent pendingintent = PendingIntent.getActivity(context, message.notificationId, newIntent, 0x40000000);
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
        Notification notification = new Notification.BigPictureStyle((new Notification.Builder(context)).setWhen(System.currentTimeMillis()).setTicker(message.title).setSmallIcon(message.smallIcon, 0).setContentTitle(message.title).setContentText(message.text).setContentIntent(pendingintent).setLargeIcon(iconBitmap))
                .bigPicture(pictureBitmap)
                .bigLargeIcon(iconBitmap)
                .build();
        notification.defaults |= 4;
        notification.defaults |= 2;
        if(message.soundEnabled)
            notification.sound = RingtoneManager.getDefaultUri(2);
        if(!message.persistent)
        {
            notification.flags |= 0x10;
        } else
        {
            notification.flags |= 0x30;
        }
        NotificationManager notificationmanager = (NotificationManager)context.getSystemService("notification");
        notificationmanager.notify(message.notificationId, notification);
    }
}
