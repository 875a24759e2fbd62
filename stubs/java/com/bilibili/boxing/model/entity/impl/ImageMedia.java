// Stand-in for Boxing's ImageMedia: a picked image; the stand-in makes no thumbnails, so the thumbnail is the image itself.
package com.bilibili.boxing.model.entity.impl;

import com.bilibili.boxing.model.entity.BaseMedia;

public class ImageMedia extends BaseMedia {

    public ImageMedia(String path) {
        super(path);
    }

    public String getThumbnailPath() {
        return getPath();
    }
}
