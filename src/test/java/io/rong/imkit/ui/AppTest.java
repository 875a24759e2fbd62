/*
 * Checks under Robolectric that the manifest's application is App and that App.context holds that
 * same instance. It also checks that StaticData.isConnectRong follows the RongIM connection
 * status.
 */
package io.rong.imkit.ui;

import com.example.utli.StaticData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void manifestApplicationIsAppAndItsOnCreateRunsThrough() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertSame(RuntimeEnvironment.getApplication(), App.context);
        // The IM connection listener, registered in onCreate, follows the status.
        RongIM.connect("token:7", new RongIMClient.ConnectCallback() {
            public void onTokenIncorrect() {
            }

            public void onSuccess(String userId) {
            }

            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // The flag is read right after connect returns, so the test expects the status change to
        // reach it synchronously.
        assertTrue(StaticData.isConnectRong);
        RongIM.getInstance().disconnect();
        assertFalse(StaticData.isConnectRong);
    }
}
