/*
 * Bean for the server's error body, read and written through its single error property.
 */
package com.telriza.kit.entity;

/**
 * 服务端出错时的应答体 {"error": "..."}
 */
public class ErrorResponse {

    private String error;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
