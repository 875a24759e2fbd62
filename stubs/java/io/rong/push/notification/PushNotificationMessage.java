// Stand-in for RongCloud Push's PushNotificationMessage: a pushed message's object name, made by PushMessageReceiver from the broadcast.
package io.rong.push.notification;

public class PushNotificationMessage {
    private String objectName;

    PushNotificationMessage(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectName() {
        return objectName;
    }
}
