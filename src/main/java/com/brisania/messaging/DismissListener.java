package com.brisania.messaging;

import android.app.Activity;
import android.content.DialogInterface;

import com.guide.googleduo.LiberA;

class DismissListener implements DialogInterface.OnDismissListener {
    private final Activity activity;
    final PromoMessage message;

    DismissListener(PromoMessage message, Activity activity)
    {
        this.message = message;
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if(activity.getClass().getName().equalsIgnoreCase(LiberA.class.getName()))
            activity.finish();
    }
}
