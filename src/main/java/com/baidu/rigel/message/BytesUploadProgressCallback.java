/*
 * Progress listener given to each byte upload, keeping the resend logic and the message being
 * uploaded.
 */
package com.baidu.rigel.message;

import com.baidu.rigel.chat2.ChatInformation;
import com.baidu.rigel.http.base.ProgressListener;

class BytesUploadProgressCallback implements ProgressListener {

	final AutoResendLogic logic;
	final ChatInformation message;

	BytesUploadProgressCallback(AutoResendLogic logic, ChatInformation message) {
		this.logic = logic;
		this.message = message;
	}

}
