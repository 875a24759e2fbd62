/*
 * Follows the IM connection flag StaticData.isConnectRong. Login sets it, the DISCONNECT_RONG and
 * CONNECT_RONG broadcasts clear and restore it, and opening either conversation screen reconnects.
 * Clearing StaticData before CONNECT_RONG shows that the token and the user ID come back from
 * saved preferences. The registered user info provider is read by reflection to check that it gets
 * user details from the server.
 */
package com.example.newjizhenshihosptital.broadcast;

import android.content.Intent;
import android.os.Looper;

import com.example.newjizhenshihosptital.AppCase;
import com.example.utli.StaticData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import io.rong.imkit.RongIM;
import io.rong.imkit.ui.ConversationActivity;
import io.rong.imkit.ui.SubConversationListActivtiy;
import io.rong.imlib.model.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The IM connection: after login, by the ConnectRong broadcasts, and from the conversation screens. */
public class ConnectRongTest extends AppCase {

    @Test
    public void imFollowsTheLoginTheBroadcastsAndTheConversationScreens() throws Exception {
        login(PATIENT, PASSWORD);
        assertTrue(StaticData.isConnectRong);
        send(ActionUtil.DISCONNECT_RONG);
        assertFalse(StaticData.isConnectRong);
        // The process starts again: the IM token comes from the preferences.
        StaticData.setNull();
        send(ActionUtil.CONNECT_RONG);
        assertTrue(StaticData.isConnectRong);
        assertEquals("1", StaticData.ID);

        // IM asks the app who a user is: the server answers.
        RongIM.UserInfoProvider provider = (RongIM.UserInfoProvider) field(null, RongIM.class, "userInfoProvider");
        // The name and the portrait path for user "2" both come from the server.
        UserInfo doctor = provider.getUserInfo("2");
        assertEquals("王建国", field(doctor, UserInfo.class, "name"));
        assertTrue(field(doctor, UserInfo.class, "portraitUri").toString().endsWith("img/doctor-2.png"));

        RongIM.getInstance().disconnect();
        // Each screen is opened right after a disconnect, so the flag turning true shows that this
        // screen reconnected.
        Robolectric.buildActivity(ConversationActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StaticData.isConnectRong);
        RongIM.getInstance().disconnect();
        Robolectric.buildActivity(SubConversationListActivtiy.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StaticData.isConnectRong);
    }

    /**
     * Sends the broadcast to the whole app and idles the main looper, so receivers have run by the
     * time it returns.
     */
    private static void send(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-ins keep what IM would use to themselves. */
    private static Object field(Object of, Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class and throws
        // NoSuchFieldException otherwise; with of null it reads a static field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(of);
    }
}
