package com.brisania.messaging;

import android.app.Activity;
import android.content.DialogInterface;

import com.guide.googleduo.LiberA;

class DismissListener implements DialogInterface.OnDismissListener {
    private final Activity activity;
    final PromoMessage message;

    DismissListener(PromoMessage promomessage, Activity activity)
    {
        this.message = promomessage;
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface)
    {
        if(activity.getClass().getName().equalsIgnoreCase(LiberA.class.getName()))
            activity.finish();
    }
}
