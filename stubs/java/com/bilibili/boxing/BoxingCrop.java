// Stand-in for Boxing's BoxingCrop: keeps the crop engine set up at start; the stand-in picker itself hands the picture back at the crop destination.
package com.bilibili.boxing;

import com.bilibili.boxing.loader.IBoxingCrop;

public class BoxingCrop {
    private static final BoxingCrop instance = new BoxingCrop();
    private IBoxingCrop crop;

    public static BoxingCrop getInstance() {
        return instance;
    }

    public void init(IBoxingCrop crop) {
        this.crop = crop;
    }
}
