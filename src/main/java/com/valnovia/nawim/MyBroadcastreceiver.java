/*
 * Starts GetService for any broadcast it receives, whatever the intent, so each one triggers a
 * pass of its checks.
 */
package com.valnovia.nawim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastreceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent arg1) {
        Intent intent = new Intent(context, GetService.class);
        context.startService(intent);
    }
}
