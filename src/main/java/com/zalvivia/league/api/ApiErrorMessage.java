/*
 * Pairs a numeric error code with a message; only the message can be read back, through
 * getMessage.
 */
package com.zalvivia.league.api;

public class ApiErrorMessage {
    private int code;
    private String message;

    public ApiErrorMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
