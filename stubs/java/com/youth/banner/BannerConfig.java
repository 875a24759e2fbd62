// Stand-in for the Banner library's BannerConfig: the style and indicator-gravity values its callers pass.
package com.youth.banner;

public class BannerConfig {
    public static final int CIRCLE_INDICATOR = 1;
    public static final int CENTER = 6;
}
