// Stand-in for RongCloud CallLib's RongCallClient: there are no calls on this machine, so the video profile changes nothing.
package io.rong.calllib;

public class RongCallClient {
    private static final RongCallClient instance = new RongCallClient();

    public static RongCallClient getInstance() {
        return instance;
    }

    public void setVideoProfile(RongCallCommon.CallVideoProfile profile) {
    }
}
