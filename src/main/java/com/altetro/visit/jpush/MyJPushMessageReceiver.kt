/*
 * Handles JPush callbacks. A failed alias result increments Constant.setAliasCount and, up to
 * three times, queues a sticky PushSetAliasFailEvent to be posted 3 seconds later on the shared
 * main-thread handler. Success, or a fourth failure, clears that queue and resets the counter, so
 * the count and the handler's pending messages move together. Tapping a notification repacks its
 * title, content, extras and id as JSON and opens MainActivity with that JSON. Custom messages are
 * only logged.
 */
package com.altetro.visit.jpush

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.altetro.visit.activity.MainActivity
import com.altetro.visit.bean.PushSetAliasFailEvent
import com.altetro.visit.common.Constant
import com.altetro.visit.utils.Judge
import com.altetro.visit.utils.LogUtil

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 描述 ：自定义推送接收广播
 */
class MyJPushMessageReceiver : JPushMessageReceiver() {

    companion object {
        /**
         * One handler on the main looper for every receiver instance (each broadcast gets a new
         * one), so removeCallbacksAndMessages(null) also clears events an earlier one posted.
         */
        private val handler = Handler(Looper.getMainLooper())
    }

    /**
     * 别名设置结果回调
     */
    override fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onAliasOperatorResult(context, jPushMessage)
        try {
            //判断别名设置错误码是否为0
            if (jPushMessage!!.errorCode != 0) {
                //别名设置失败
                LogUtil.log("jpush", "别名设置失败" + jPushMessage.toString())
                // Trace: the first failure makes the count 1 and queues an event. The fourth
                // failure makes it 4, so the else branch drops the queued events and resets the
                // count to 0, and the next failure starts a fresh round of up to three.
                Constant.setAliasCount++
                //延时发送别名设置失败事件
                if (Constant.setAliasCount <= 3) {
                    // postSticky keeps the last event in EventBus, so a subscriber that registers
                    // after the 3-second delay still receives it.
                    handler.postDelayed({
                        EventBus.getDefault().postSticky(PushSetAliasFailEvent())
                    }, (1000 * 3).toLong())
                } else {
                    handler.removeCallbacksAndMessages(null)
                    Constant.setAliasCount = 0
                }
            } else {
                LogUtil.log("jpush", "别名设置成功")
                // Cancels failure events still queued from earlier attempts, so none fires after
                // the alias is set.
                handler.removeCallbacksAndMessages(null)
                Constant.setAliasCount = 0
            }
        } catch (e: Exception) {
            // A null jPushMessage makes the !! throw an NPE, which lands here and is only logged.
            LogUtil.log("jpush", e.message.toString())
        }
    }

    /**
     * 点击通知回调
     */
    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage?) {
        try {
            LogUtil.log("--------", "-------");
            LogUtil.log("jpush", "[onNotifyMessageOpened] " + message);
            if (Judge.p(message)) {//判断获取到的信息是否为空
                if (Judge.p(message!!.notificationExtras)) {//判断获取到的Extras是否为空
                    val messageJson = JSONObject()
                    messageJson.put("n_title", message.notificationTitle)
                    messageJson.put("n_content", message.notificationContent)
                    // JSONObject(String) throws JSONException when the extras are not valid JSON.
                    // The catch below swallows it, and then no activity is started.
                    messageJson.put("n_extras", JSONObject(message.notificationExtras))
                    messageJson.put("msg_id", message.msgId)
                    messageJson.put("rom_type", 3)
                    val mainAppIntent = Intent()
                    val bundle = Bundle()
                    bundle.putString("JMessageExtra", messageJson.toString())
                    mainAppIntent.putExtras(bundle)
                    mainAppIntent.setClass(context, MainActivity::class.java)
                    // A receiver's context is not an Activity, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    mainAppIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(mainAppIntent)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 自定义消息
     */
    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        super.onMessage(context, customMessage)
        LogUtil.log("jpush", "[onMessage] " + customMessage)
    }
}
