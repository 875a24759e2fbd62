/*
 * Gson fills versionName and url; checkUpdata compares the name and downloads the package from
 * url.
 */
package com.example.utli.retrofit.Bean;

/**
 * 最新版本：版本名与安装包地址
 */
public class AppVersionBean {

    private String versionName;
    private String url;

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }
}
