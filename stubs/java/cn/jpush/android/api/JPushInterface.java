// Stand-in for the JPush SDK's JPushInterface: checks and "sets" the alias locally and hands the result to the app's JPushMessageReceiver by broadcast.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;

public class JPushInterface {
    /** Alias operation results reach the app's JPushMessageReceiver under this action. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    /** Extras of an alias result (this stand-in's own names). */
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    /** Error codes: null alias, invalid characters, over 40 bytes, push stopped (the last is this stand-in's choice). */
    public static final int ERROR_NULL = 6001;
    public static final int ERROR_INVALID = 6003;
    public static final int ERROR_TOO_LONG = 6004;
    public static final int ERROR_PUSH_STOPPED = 6020;
    private static final String PREFS = "jpush_stand_in";

    /** Letters, digits, _, Chinese characters and @!#$&*+=.| , at most 40 bytes in UTF-8. */
    public static void setAlias(Context context, int sequence, String alias) {
        int errorCode = 0;
        if (alias == null) {
            errorCode = ERROR_NULL;
        } else if (!alias.matches("[\\w@!#$&*+=.|\\u4e00-\\u9fa5]+")) {
            errorCode = ERROR_INVALID;
        } else if (alias.getBytes(StandardCharsets.UTF_8).length > 40) {
            errorCode = ERROR_TOO_LONG;
        } else if (isPushStopped(context)) {
            errorCode = ERROR_PUSH_STOPPED;
        }
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .addCategory(context.getPackageName())
                .putExtra(EXTRA_ALIAS, alias)
                .putExtra(EXTRA_SEQUENCE, sequence)
                .putExtra(EXTRA_ERROR_CODE, errorCode);
        context.sendBroadcast(intent);
    }

    /**
     * Only sets a flag that setAlias checks; unlike the JPush SDK, no push service is stopped
     * here.
     */
    public static void stopPush(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("stopped", false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("stopped", false);
    }
}
