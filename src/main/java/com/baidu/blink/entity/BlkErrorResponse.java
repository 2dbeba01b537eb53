/*
 * Mutable error record that combines a type code, an error code, a description and the id of the
 * failed message. No field is checked or defaulted beyond Java's zero and null.
 */
package com.baidu.blink.entity;

/**
 * Failure handed to the UI: type, code, text and the id of the failed message.
 */
public class BlkErrorResponse {
    private int errorType;
    private int errorCode;
    private String errorDesc;
    /**
     * A BigInteger, like the msgId fields of BlkGrpInfo and BlkLoginResult, so ids wider than a
     * signed long still fit; null until set.
     */
    private java.math.BigInteger messageId;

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

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public java.math.BigInteger getMessageId() {
        return messageId;
    }

    public void setMessageId(java.math.BigInteger messageId) {
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        return "BlkErrorResponse{errorType=" + errorType + ", errorCode=" + errorCode + ", errorDesc=" + errorDesc + ", messageId=" + messageId + "}";
    }
}
