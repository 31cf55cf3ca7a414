/*
 * Holds the endpoint URLs and fixed keys used by the request code. Most paths are formed at class
 * load by appending a path to one of three base URLs, while a few are written out in full. HttpDao
 * compares request URLs to APILOGIN as exact strings, and sends APPKEY as the AppKey header for
 * the external-message calls.
 */
package com.altetro.visit.api;

public class Interface {
    /**
     * Sent as the AppKey header by postExternalMsg and getExternalMsg in HttpDao.
     */
    public final static String APPKEY = "YOUR_APP_KEY";//外呼网关appKey
    /**
     * BASE_URL is private, so other classes use the composed constants. APILOGIN and TOKEN repeat
     * this host as literal strings, and AGREEMENT_DETAIL and AGREEMENT_UPLOAD repeat the agreement
     * host; they do not follow a change to these base fields.
     */
    private final static String BASE_URL = "https://saas-gateway.example/";
    public final static String AGREE_URL = "https://agreement-api.example/";

    private final static String BASE_EXTERNAL = "https://external-api.example/";
    /**
     * These three paths are built on the external base, so they share its host rather than the
     * gateway one.
     */
    public final static String LOGIN_RECORD = BASE_EXTERNAL + "app-api/v1/app/login-record";
    public final static String NEW_ERR_SUBMIT = BASE_EXTERNAL + "app-api/v1/app/error-record";
    public final static String LAST_VERSION = BASE_EXTERNAL + "app-api/v1/app/last-version";

    /**
     * A plain name value rather than a URL, unlike the constants around it.
     */
    public final static String P_BUCKETNAME = "zmthz";//bucketName
    public final static String POSTSTS = BASE_URL + "sre/api/v1/buckets/sts";//obs临时凭证

    /**
     * Constants ending in '/' take an appended segment directly, with no extra slash needed.
     */
    public final static String DEL_SOUND_RECORDING = BASE_URL + "v/api/v1/appOutbound/delSoundrecording/";//删除录音
    public final static String GET_CONTACT = BASE_URL + "v/api/v1/appOutbound/getContactList/";//获取联系人
    public final static String UPLOAD_SOUND_RECORDING = BASE_URL + "v/api/v1/appOutbound/uploadSoundrecording";//上传录音
    public final static String RE_UPLOAD_SOUND_RECORDING = BASE_URL + "v/api/v1/appOutbound/reUploadSoundrecording";//重新上传录音
    public final static String GET_SOUND_RECORDING_LIST = BASE_URL + "v/api/v1/appOutbound/getSoundrecordingList/";//获取录音列表
    public final static String GET_DEPARTMENT = BASE_URL + "uc/api/v1/organization/getDepartment/";//获取营业部
    public final static String GET_SIGN_IN_ADDRESS_INFO = BASE_URL + "v/api/v1/appOutbound/getSignInAddressInfo/";//获取签到地址和坐标
    public final static String SIGN_IN = BASE_URL + "v/api/v1/appOutbound/signIn";//拜访签到
    public final static String GET_LISTBYCODE = BASE_URL + "z/api/v1/dictionary/getListByCode";//反馈原因
    public final static String UPLOAD_FEED_BACK_FILE = BASE_URL + "v/api/v1/appOutbound/uploadFeedBackFile";//反馈上传文件
    public final static String POST_VISIT_LIST = BASE_URL + "v/api/v1/appOutbound/getVisitDocumentList";//未拜访列表
    public final static String POST_VISITED_LIST = BASE_URL + "v/api/v1/appOutbound/getHistoryDocumentList";//已拜访列表
    public final static String GET_REPAYMENTDATE = BASE_URL + "v/api/v1/appRepayment/getRepaymentDate";//一次月内日期减免
    public final static String POST_REPAYMENTLIST = BASE_URL + "v/api/v1/appRepayment/getrepaymentListInfo";//获取一次月内信贷列表
    public final static String POST_REPAYMENTAPPLY = BASE_URL + "v/api/v1/appRepayment/repaymentApply";//一次月内申请
    public final static String GET_CHECKREPAYMENTAPPLY = BASE_URL + "v/api/v1/appRepayment/checkRepaymentApply";//单次月内申请

    public final static String GET_LOGOUT = BASE_URL + "uc/api/v1/membership/logout/";//退出登录
    public final static String POST_CHANGE_PSW = BASE_URL + "uc/api/v1/membership/ChangeUserPassword";//修改密码

    /**
     * Must stay identical to the URL callers pass to HttpDao, since it is matched with
     * TextUtils.equals to skip the token headers on login.
     */
    public final static String APILOGIN = "https://saas-gateway.example/uc/api/v1/membership/loginForApp";
    public final static String appcode = "YOUR_APP_CODE";//appkey
    public final static String AGREEMENT_DETAIL = "https://agreement-api.example/api/v1/agreement/detail";//获取协议
    public final static String AGREEMENT_UPLOAD = "https://agreement-api.example/api/v1/authorization/upload/online";//上传协议
    public final static String TOKEN = "https://saas-gateway.example/dc/connect/token";//token
    /**
     * The message endpoints are built on BASE_URL like the visit and repayment paths above.
     */
    public final static String GetMsgUnread = BASE_URL + "z/appMessages/checkMessage/";//获取消息
    public final static String PostMsgList = BASE_URL + "z/appMessages/getAppmessageList";//获取消息列表
    public final static String PostSetMsgRead = BASE_URL + "z/appMessages/readAllMessage";//设置所有信息已读
}
