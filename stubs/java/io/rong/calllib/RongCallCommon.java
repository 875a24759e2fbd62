// Stand-in for RongCloud CallLib's RongCallCommon: the video profile its callers choose.
package io.rong.calllib;

public class RongCallCommon {

    public enum CallVideoProfile {
        VIDEO_PROFILE_720P
    }
}
