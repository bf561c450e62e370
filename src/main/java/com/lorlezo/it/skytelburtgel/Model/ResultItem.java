package com.lorlezo.it.skytelburtgel.Model;

/**
 * The server's answer to a submitted registration: its result code and message.
 */
public class ResultItem {
    private String message;
    private String success;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
