package com.solrelor.msdk.framework.core;

/**
 * Common part of a server answer: whether it succeeded and its message. Not a success until set.
 */
public class BaseRequestResult {

    /**
     * Plain mutable fields with no checks; a null message is accepted.
     */
    private boolean success;
    private String message;

    public BaseRequestResult() {
    }

    public BaseRequestResult(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
