// Stand-in for RongCloud IMLib's RongIMClient: keeps the connection status on this device (no IM server is reached); connecting with a token connects as the user id it carries (the text after its last ':'), disconnecting and logging out disconnect, and each change is told to the status listener.
package io.rong.imlib;

public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();
    private static ConnectionStatusListener statusListener;
    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    public static RongIMClient getInstance() {
        return instance;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void connect(String token, ConnectCallback callback) {
        String userId = token.substring(token.lastIndexOf(':') + 1);
        if (userId.isEmpty()) {
            callback.onTokenIncorrect();
            return;
        }
        instance.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        callback.onSuccess(userId);
    }

    public void disconnect() {
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void logout() {
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus status) {
        this.status = status;
        if (statusListener != null)
            statusListener.onChanged(status);
    }

    public interface ConnectionStatusListener {

        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "网络不可用"),
            CONNECTED(0, "连接成功"),
            CONNECTING(1, "连接中"),
            DISCONNECTED(2, "断开连接"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "账号在其他设备登录");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    public abstract static class ConnectCallback {

        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    // The stand-in's connect never fails, so it reports no error codes.
    public enum ErrorCode {
    }
}
