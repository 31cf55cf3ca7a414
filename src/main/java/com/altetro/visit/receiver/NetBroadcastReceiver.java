/*
 * Listens for connectivity broadcasts, stores the latest connected state in a static flag, and
 * posts that state on the default EventBus.
 */
package com.altetro.visit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.altetro.visit.bean.NetEvent;
import com.altetro.visit.utils.NetUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络变化广播：记下当前是否联网，并发出 NetEvent
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    /**
     * 列表刷新前读取；收到第一条广播前按已联网处理
     */
    public static boolean netOk = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, which leaves netOk unchanged.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            netOk = NetUtil.isNetworkConnected(context);
            // The event is posted after netOk is updated, so a subscriber that reads the flag sees
            // the new value.
            EventBus.getDefault().post(new NetEvent(netOk));
        }
    }
}
