// Stand-in for RongCloud Push's PushNotificationMessage: a pushed message's object name.
package io.rong.push.notification;

public class PushNotificationMessage {
    private String objectName;

    public String getObjectName() {
        return objectName;
    }
}
