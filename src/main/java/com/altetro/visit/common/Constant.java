/*
 * Holds app-wide static values: mutable globals such as the last location, login phone, version
 * code and several status flags, plus final string keys, labels and page sizes. The mutable fields
 * are shared by every class that reads them, live only in memory, and start again from the
 * initializers here each time the class is loaded.
 */
package com.altetro.visit.common;

/**
 * 常量
 */

public class Constant {

    /**
     * Both coordinates stay at 0.0 until some code assigns a location.
     */
    public static double lat = 0.0;
    public static double lng = 0.0;
    public static boolean isDestroyed = false;
    /**
     * PROVINCE, CITY, ADCODE, phone and vCode have no initializer, so they are null until
     * assigned.
     */
    public static String PROVINCE;//记录了告警查询模块的城市信息
    public static String CITY;//记录了告警查询模块的城市信息
    public static String ADCODE;
    public static String phone;//登录账号
    public static String vCode;//版本号
    /**
     * Unlike the final keys below, VERSION is not final and can be reassigned at runtime.
     */
    public static String VERSION = "version";
    //服务协议
    public static final String ServiceAgreement = "服务协议";
    //隐私政策
    public static final String PRIVACYAGREEMENT = "隐私政策";
    //免责声明
    public static final String NoDutyGREEMENT = "免责声明";

    /**
     * These three final strings are key names; the value stored under each key is not kept here.
     */
    public static final String showLocationAllow = "showLocationAllow";//显示允许获取位置权限dialog
    public static final String showAgreementAllow = "showAgreementAllow";//显示拜访回访同意协议
    public static final String showNotificationAllow = "showNotificationAllow";//显示允许通知权限dialog

    /**
     * Fixed key strings whose meaning is set by the code that uses them.
     */
    public static final String protocol6 = "protocol6";
    public static final String protocol4 = "protocol4";
    public static final String protocol3 = "protocol3";


    /**
     * Mutable counter that starts at 0; nothing in this class bounds or resets it.
     */
    public static int setAliasCount = 0;

    /**
     * The two flags start out opposite: isVerifyFinish is true and isUpdateVerifyFinish is false.
     */
    public static boolean isVerifyFinish = true;//true 可以拉是否需要更新APP，false不可以
    public static boolean isUpdateVerifyFinish = false;//true 可以拉是否需要更新APP，false不可以

    public static final int pageSize = 5;//搜索一次请求多少条
    public static final int pageSize10= 10;//搜索一次请求多少条


    //标签
    public static final String TagRecentTopic = "RecentTopic";//话题栏式
    public static final String TagSearchHistory = "SearchHistory";//搜索历史
    public static final String TagCarList = "TagCarList";
    public static final String TagDeviceList = "TagDeviceList";//设备列表标签
    //“系统消息、安全提醒、保险到期提醒、维护到期提醒、车检到期提醒” 五种消息的唯一标志
    public static final String MsgServiceId = "ServiceId";//终端软件更新
    /**
     * Message keys are plain strings, so any two of them must stay distinct to keep their stored
     * values apart.
     */
    public static final String MsgWarnId = "WarnId";

    public static final String MsgServiceNetMatch = "ServiceMatch";//终端和服务器供应商一致
    public static final String MsgWarnNetMatch = "WarnMatch";//终端和服务器告警供应商一致

    public static final String MsgServiceRemindUnread = "ServiceUnread";//服务未读
    public static final String MsgSafeRemindUnread = "SafeUnread";//安全未读
    public static final String MsgInsuranceRemindUnread = "InsuranceUnread";//保险未读
    public static final String MsgMaintainRemindUnread = "MaintainUnread";//维护未读
    public static final String MsgInspectRemindUnread = "InspectUnread";//车检未读
    public static final String MsgFenceRemindUnread = "FenceUnread";//越界告警未读

    public static final String AppVersionUpdateCheck = "VersionUpdateShow";//点击了app版本信息检查更新
    public static final String AppHasNewVersion = "VersionUpdate";//app有新版本


    //通知删除
    public static final String ActionNotificationDelete ="ZCGJ_ActionNotificationDelete";

    public static final String ExtendStoragePkgName = "assistant";//存储文件的子目录名
}
