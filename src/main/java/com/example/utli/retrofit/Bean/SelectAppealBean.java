/*
 * Maps an appeal query: an int status, the appeal's title, content and result text, and an
 * end-time string, all passed through unparsed.
 */
package com.example.utli.retrofit.Bean;

/**
 * 诉求结果
 */
public class SelectAppealBean {

    private int status;
    private String appealTitle;
    private String appealContent;
    private String appealResult;
    private String endTime;

    public int getStatus() {
        return status;
    }

    public String getAppealTitle() {
        return appealTitle;
    }

    public String getAppealContent() {
        return appealContent;
    }

    public String getAppealResult() {
        return appealResult;
    }

    public String getEndTime() {
        return endTime;
    }
}
