/*
 * Maps the personal-centre response: an int status, an invitation code, an int authentication
 * value and a nested prompt with its own int state and text content.
 */
package com.example.utli.retrofit.Bean;

/**
 * 个人中心
 */
public class PersonalCenterBean {

    private int status;
    private String invitationCode;
    private int authentication;
    private Prompt prompt;

    public int getStatus() {
        return status;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public int getAuthentication() {
        return authentication;
    }

    public Prompt getPrompt() {
        return prompt;
    }

    /**
     * Stays null when the response has no prompt object.
     */
    public static class Prompt {

        private int state;
        private String content;

        public int getState() {
            return state;
        }

        public String getContent() {
            return content;
        }
    }
}
