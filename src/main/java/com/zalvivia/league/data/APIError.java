/*
 * Holds a single error message, read through getMessage.
 */
package com.zalvivia.league.data;

public class APIError {
    private String message;

    public String getMessage() {
        return message;
    }
}
