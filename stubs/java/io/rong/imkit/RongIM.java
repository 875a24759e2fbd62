// Stand-in for RongCloud IMKit's RongIM: passes connect, disconnect and logout to the RongIMClient stand-in, keeps the user-info provider and the user-info cache; it has no IM screens.
package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {
    private static final RongIM instance = new RongIM();
    private static UserInfoProvider userInfoProvider;
    private final RongIMClientWrapper client = new RongIMClientWrapper();
    private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /**
     * Does nothing in this stub, unlike RongCloud IMKit, whose init sets up the SDK before
     * connecting.
     */
    public static void init(Context context) {
    }

    public static RongIM getInstance() {
        return instance;
    }

    public RongIMClientWrapper getRongIMClient() {
        return client;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    /**
     * isCacheUserInfo is ignored here, and the stored provider is never asked; IMKit calls it for
     * user info it lacks.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null)
            userInfoCache.put(userInfo.getUserId(), userInfo);
    }
}
