/*
 * Receives JPush broadcasts and acts on the intent action. Each broadcast is first logged with its
 * extras flattened by printBundle. Registration, rich-push callback and connection changes are
 * only logged. Custom messages and received notifications both go through sendNotification, which
 * on Android 8.0 and above registers a notification channel. The manager, id and style fields hold
 * whatever the latest sendNotification call set.
 */
package com.altetro.visit.jpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.altetro.visit.utils.LogUtil;
import com.altetro.visit.utils.SharePreferenceUtils;

import java.util.Iterator;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushReceiver extends BroadcastReceiver {
    /**
     * Tag for the direct android.util.Log calls; the other output goes through LogUtil.
     */
    private static final String TAG = "JIGUANG-Example";
    private PendingIntent ClickPending;
    private PendingIntent ClickPendingMain;
    /**
     * Written on every sendNotification call, so this and the next two fields reflect only the
     * most recent message.
     */
    private NotificationManager notificationManager;
    /**
     * Drawn from 0 to 99 in sendNotification, so two messages can get the same value.
     */
    private int notifyId;
    private Notification.Style style;
    private Intent showIntent;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Any exception from the steps below is caught and discarded here, including one thrown
        // when the intent carries no extras bundle.
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs before the action is checked, so every broadcast, handled or not,
            // is logged with all its extras.
            LogUtil.d("[MyJPushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogUtil.d("[MyJPushReceiver] JPush用户注册成功 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                LogUtil.d("[MyJPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                LogUtil.d("[MyJPushReceiver] 接收到推送下来的通知");
                // Bundle.getInt returns 0 when the id extra is absent.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                LogUtil.d("[MyJPushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                processMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LogUtil.d("[MyJPushReceiver] 用户点击打开了通知");
                int type = SharePreferenceUtils.getInt(context, "type");
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogUtil.d("[MyJPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Reads false when the sender leaves out the connection extra.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogUtil.d("[MyJPushReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                LogUtil.d("[MyJPushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds one line per extra, reading each known JPush key with its real type so ints and
     * booleans print as values. The EXTRA JSON is expanded per field: for {"a":"1","b":"2"} it
     * adds "key:cn.jpush.android.EXTRA, value: [a - 1]" and the same for b.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing EXTRA string adds no line to the output and only logs a
                // note.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(MyJPushReceiver.TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Invalid JSON adds only this log line. Any fields appended before the parse
                    // failed stay in the output.
                    Log.e(MyJPushReceiver.TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    /**
     * Logs, hands the bundle to sendNotification, then logs the message text. It is the same
     * sequence as processMessage apart from the first log line.
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        LogUtil.e("processCustomMessage");
        sendNotification(context, bundle);
        String msgText = bundle.getString("cn.jpush.android.MESSAGE");
        Log.d(TAG, "[MyJPushReceiver] 接收到推送下来的通知的Text: " + msgText);
    }

    private void processMessage(Context context, Bundle bundle) {
        sendNotification(context, bundle);
        String msgText = bundle.getString("cn.jpush.android.MESSAGE");
        Log.d(TAG, "[MyJPushReceiver] 接收到推送下来的通知的Text: " + msgText);
    }

    // 8.0及以上创建通知渠道
    private void sendNotification(Context context, Bundle bundle) {
        // A missing message key gives null, which logs as "jpush:null".
        String msgText = bundle.getString("cn.jpush.android.MESSAGE");
        LogUtil.e("jpush:" + msgText);

        int i = new Random().nextInt(10000);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyId = new Random().nextInt(100);
        style = new Notification.BigTextStyle();
        // NotificationChannel and createNotificationChannel exist only from API 26, so older
        // devices skip them.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            LogUtil.e("Build.VERSION.SDK_INT >= 26");
            // The channel id is fixed, so calling again with id "1" refers to the same single
            // channel rather than adding another.
            String id = "1";
            String name = "示例频道";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            notificationManager.createNotificationChannel(mChannel);
        } else {
            LogUtil.e("Build.VERSION.SDK_INT < 26");
        }
    }

    /**
     * Wraps an empty Intent as an activity PendingIntent with request code 1, passing the caller's
     * flags through unchanged.
     */
    private PendingIntent getDefalutIntent(Context context, int flags) {
        return PendingIntent.getActivity(context, 1, new Intent(), flags);
    }
}
