package com.brisania.messaging;

import android.app.Activity;
import android.content.DialogInterface;

import com.guide.googleduo.LiberA;
import com.brisania.util.Utils;

class OkClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    final PromoMessage message;

    OkClickListener(PromoMessage message, Activity activity)
    {
        this.message = message;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Utils.openLink(activity, message.link);
        if(activity.getClass().getName().equalsIgnoreCase(LiberA.class.getName()))
            activity.finish();
    }
}
