package com.lc.user.express.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Connectivity receiver: reports whether a network is connected after each change.
 */
public abstract class NetworkFlux extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        onConnectChange(ExampleUtil.isConnected(context));
    }

    protected abstract void onConnectChange(boolean isConnect);
}
