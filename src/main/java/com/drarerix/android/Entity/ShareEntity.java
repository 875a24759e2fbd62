/*
 * Read-only pair of an icon resource id, regId, and a title for one share option.
 */
package com.drarerix.android.Entity;

/**
 * 分享项的实体类：图标资源和标题
 */
public class ShareEntity {

    private int regId;

    private String title;

    public int getRegId() {
        return regId;
    }

    public String getTitle() {
        return title;
    }
}
