/*
 * Translates JPush SDK broadcasts, chosen by action, into app-internal ones: the SDK extras are
 * copied under app keys onto local broadcasts, so listeners depend on these keys rather than on
 * JPushInterface.
 */
package com.lorvetro.evop.bis.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvetro.evop.ui.MainActivity;
import com.lorvetro.evop.utils.L;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives the JPush SDK's broadcasts (declared in the manifest) and passes them on inside the
 * app: a custom message as the local "MESSAGE_RECEIVED_ACTION" (message, extras), a notification
 * as "MESSAGE_HAS_NEW_MSG_ACTION" (hasNewMsg), and an opened notification opens MainActivity on
 * the message tab.
 */
public class JPushReceiver extends BroadcastReceiver {

    /**
     * Index of the message tab in the bottom bar.
     */
    private static final int MSG_TAB_INDEX = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions other than the three handled below end with only this log line.
        String action = intent.getAction();
        L.i("JPush: " + action);
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            Intent msgIntent = new Intent("MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
            msgIntent.putExtra("extras", intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            // Local broadcasts reach only receivers registered in this process through
            // LocalBroadcastManager.
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            Intent newMsgIntent = new Intent("MESSAGE_HAS_NEW_MSG_ACTION");
            // Only a flag is passed; the notification content itself is not forwarded.
            newMsgIntent.putExtra("hasNewMsg", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(newMsgIntent);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            // SINGLE_TOP and CLEAR_TOP bring a running MainActivity back through onNewIntent,
            // which reads the same extras as onCreate.
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.putExtra("bottomIndex", MSG_TAB_INDEX);
            mainIntent.putExtra("hasNewMsg", true);
            // NEW_TASK is needed because a receiver's context is not an Activity.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(mainIntent);
        }
    }
}
