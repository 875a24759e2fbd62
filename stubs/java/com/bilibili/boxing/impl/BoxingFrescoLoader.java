// Stand-in for Boxing's sample BoxingFrescoLoader (a Fresco media loader): there is no Fresco here and the stand-in picker loads no thumbnails.
package com.bilibili.boxing.impl;

import android.content.Context;

import com.bilibili.boxing.loader.IBoxingMediaLoader;

public class BoxingFrescoLoader implements IBoxingMediaLoader {

    public BoxingFrescoLoader(Context context) {
    }
}
