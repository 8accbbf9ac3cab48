package com.brisania.messaging;

import android.app.Activity;
import android.content.DialogInterface;

import com.guide.googleduo.LiberA;

class CancelClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    final PromoMessage message;

    CancelClickListener(PromoMessage message, Activity activity)
    {
        this.message = message;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if(activity.getClass().getName().equalsIgnoreCase(LiberA.class.getName()))
            activity.finish();
    }
}
