/*
 * Carries one news item as strings, id, title, content, inputtime, contentUrl and photo, each
 * stored and returned without checks.
 */
package com.drarerix.android.Entity;

/**
 * 资讯的实体类
 */
public class OtherEntity {

    /**
     * inputtime stays a string; no date parsing or format check happens here, so callers get back
     * exactly what was set.
     */
    private String id, title, content, inputtime, contentUrl, photo;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInputtime() {
        return inputtime;
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
