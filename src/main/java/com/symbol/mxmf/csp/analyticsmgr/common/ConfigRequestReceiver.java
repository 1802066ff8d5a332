/*
 * Forwards each non-null broadcast to ConfigRequestService, copying every extra of the broadcast
 * and storing its action under Constants.BROADCAST_ACTION so the service can pick a handler.
 */
package com.symbol.mxmf.csp.analyticsmgr.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * This is the receiver class for receiving the system broadcasts.
 */
public class ConfigRequestReceiver extends BroadcastReceiver {
    private static final String TAG = ConfigRequestReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "SystemEventsReceiver, intent = " + intent);
        if (intent != null) {
            Bundle extras = intent.getExtras();
            String action = intent.getAction();
            Intent serviceIntent = new Intent(context, ConfigRequestService.class);
            if (extras != null) {
                serviceIntent.putExtras(extras);
            }
            // Written after putExtras, so this value replaces any extra of the same key that came
            // with the broadcast, and a null action is still stored under the key.
            serviceIntent.putExtra(Constants.BROADCAST_ACTION, action);
            context.startService(serviceIntent);
        }
    }
}
