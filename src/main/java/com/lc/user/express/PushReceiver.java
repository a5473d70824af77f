package com.lc.user.express;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

import com.lc.user.express.ordering.SelectDriverActivity;
import com.lc.user.express.ordermanagement.OrderSendingDetailsActivity;

/**
 * JPush custom messages: "grab" (a driver grabbed the order) refreshes the driver list,
 * "chosen" (a driver was assigned) shows him on the dispatching order.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String type = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)).optString("type");
            if ("grab".equals(type)) {
                context.sendBroadcast(new Intent(SelectDriverActivity.REFRESH));
            } else if ("chosen".equals(type)) {
                context.sendBroadcast(new Intent(OrderSendingDetailsActivity.SHOW_SELECT_DRIVER));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
