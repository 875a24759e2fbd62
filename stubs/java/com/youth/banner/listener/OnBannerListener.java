// Stand-in for the Banner library's OnBannerListener: told the position of the image tapped.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
