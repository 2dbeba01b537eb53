package com.baidu.rigel.http.base;

import java.net.HttpURLConnection;

/**
 * Outcome of one request. It succeeded when the server answered with status 200; the error type
 * and code tell what the answer said (a pick answered "error" is a success of type 2).
 */
public class Response {
    private int statusCode;
    private int errorType;
    private int errorCode;
    private int resultCode;
    private String content;

    public Response() {
    }

    public Response(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == HttpURLConnection.HTTP_OK;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setCode(int code) {
        this.statusCode = code;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /** The reply's text as it came from the server. */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
