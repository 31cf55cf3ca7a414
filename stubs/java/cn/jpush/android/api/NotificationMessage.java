// Stand-in for the JPush SDK's NotificationMessage: the notification a user opened.
package cn.jpush.android.api;

/**
 * Only five fields are kept here, while the SDK's NotificationMessage carries many more, such as
 * the alert type and icons.
 */
public class NotificationMessage {
    public int notificationId;
    public String msgId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationId=" + notificationId + ", msgId='" + msgId
                + "', notificationTitle='" + notificationTitle + "', notificationContent='" + notificationContent
                + "', notificationExtras='" + notificationExtras + "'}";
    }
}
