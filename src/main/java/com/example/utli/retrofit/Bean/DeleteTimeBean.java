/*
 * Reply to deleteTime with one int status field filled by Gson.
 */
package com.example.utli.retrofit.Bean;

/**
 * 删除日程
 */
public class DeleteTimeBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
