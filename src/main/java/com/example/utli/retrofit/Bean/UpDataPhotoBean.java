/*
 * Carries the avatar upload result: a status string and the photo string returned.
 */
package com.example.utli.retrofit.Bean;

/**
 * 上传头像
 */
public class UpDataPhotoBean {

    private String status;
    private String photo;

    public String getStatus() {
        return status;
    }

    public String getPhoto() {
        return photo;
    }
}
