// Stand-in for Boxing's BoxingMediaLoader: keeps the media loader set up at start; the stand-in picker lists file names and loads no thumbnails.
package com.bilibili.boxing;

import com.bilibili.boxing.loader.IBoxingMediaLoader;

public class BoxingMediaLoader {
    private static final BoxingMediaLoader instance = new BoxingMediaLoader();
    private IBoxingMediaLoader loader;

    public static BoxingMediaLoader getInstance() {
        return instance;
    }

    public void init(IBoxingMediaLoader loader) {
        this.loader = loader;
    }
}
