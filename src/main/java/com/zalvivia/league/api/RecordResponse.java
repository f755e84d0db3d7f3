/*
 * Gson-filled wrapper whose status from 200 to 299 marks the record as valid.
 */
package com.zalvivia.league.api;

import java.io.Serializable;

public class RecordResponse<T> implements Serializable {
    int status;
    T record;

    public boolean isSuccess() {
        return status >= 200 && status <= 299;
    }

    public T getData() {
        return record;
    }
}
