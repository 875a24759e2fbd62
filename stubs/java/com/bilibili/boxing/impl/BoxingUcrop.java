// Stand-in for Boxing's sample BoxingUcrop (a uCrop crop engine): there is no uCrop here; the stand-in picker hands the picture back uncropped at the crop destination.
package com.bilibili.boxing.impl;

import com.bilibili.boxing.loader.IBoxingCrop;

public class BoxingUcrop implements IBoxingCrop {
}
