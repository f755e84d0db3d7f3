/*
 * Generic response envelope with a string status code, a message and a typed data payload.
 */
package com.zalvivia.league.api;

import java.io.Serializable;

public class ApiResponse<T> implements Serializable {
    String code;
    String message;
    T data;

    public boolean isSuccess() {
        // parseInt throws NumberFormatException if code is null or not a number; "204" gives true
        // and "404" gives false.
        int status = Integer.parseInt(code);
        return status >= 200 && status <= 299;
    }

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
