package com.baidu.blink.utils;

import com.baidu.blink.entity.BlkErrorResponse;
import com.baidu.blink.msg.response.BLinkBaseResponse;

/**
 * Turns a failed response into what the UI gets.
 */
public class ErrorResponseUtil {

    public static BlkErrorResponse getErrorResonse(BLinkBaseResponse response) {
        BlkErrorResponse error = new BlkErrorResponse();
        error.setErrorType(response.getErrorType());
        error.setErrorCode(response.getErrorCode());
        error.setErrorDesc(response.getErrorReason());
        error.setMessageId(response.getBigmsgId());
        return error;
    }
}
