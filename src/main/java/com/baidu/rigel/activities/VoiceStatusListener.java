/*
 * Turns the recognizer client's status callbacks into changes on its VoiceFragment. It sets status
 * and recognizing, collects audio into pcmBuffer, manages the level poller and the countdown, and
 * starts final delivery. Codes it does not handle are ignored, onError only logs, and network
 * changes are not handled.
 */
package com.baidu.rigel.activities;

import com.baidu.rigel.util.Logger;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;

import java.io.IOException;

class VoiceStatusListener implements VoiceRecognitionClient.VoiceClientStatusChangeListener {
	final VoiceFragment fragment;

	VoiceStatusListener(VoiceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClientStatusChange(int status, Object obj) {
		Logger.info("VoiceFragment", "status:" + status + " obj:" + obj);
		switch (status) {
		case 0:
			// 开始录音
			Logger.info("VoiceFragment", "CLIENT_STATUS_START_RECORDING");
			fragment.recognizing = true;
			fragment.status = 2;

			// Recording start clears the buffer, the length and the countdown, and removes stale
			// poller and timeout tasks before posting the poller, so nothing from an earlier
			// attempt carries over.
			fragment.pcmBuffer.reset();
			fragment.duration = 0;
			fragment.remaining = fragment.maxDuration;
			fragment.handler.removeCallbacks(fragment.levelPoller);
			fragment.handler.removeCallbacks(fragment.autoStopTask);
			fragment.handler.postDelayed(fragment.levelPoller, 50);
			fragment.updateUi(1);
			break;
		case 4:
			fragment.handler.removeCallbacks(fragment.levelPoller);
			fragment.status = 3;
			fragment.updateUi(3);
			break;
		case 65535:
			fragment.handler.removeCallbacks(fragment.levelPoller);
			Logger.info("VoiceFragment", "CLIENT_STATUS_ERROR");
			// This code stops the polling and abandons the recording through cancel.
			fragment.cancel();
			break;
		case 61440:
			fragment.recognizing = false;
			fragment.status = 4;
			break;
		case 11:
			// 音频数据写入缓冲区
			Logger.info("VoiceFragment", "step into receive data");
			byte[] data = (byte[]) obj;
			if (data != null) {
				try {
					fragment.pcmBuffer.write(data);
				} catch (IOException e) {
					Logger.error("VoiceFragment", "recong voice text error", e);
				}
			}
			// The countdown is recomputed from the whole buffer on each chunk. For example, a
			// maximum of 60 with 52.3 s captured gives 60 - 53 = 7; that is within a threshold of
			// 10, so state 7 shows, and at 0 or below recording is stopped.
			fragment.remaining = fragment.maxDuration
					- fragment.calcDuration(fragment.pcmBuffer.size());
			if (fragment.remaining > 0
					&& fragment.remaining <= fragment.warnThreshold) {
				fragment.updateUi(7);
			} else if (fragment.remaining <= 0) {
				// 必须停止录音的时候
				fragment.stopRecording();
			}
			break;
		case 5:
			// 识别结果完成
			fragment.status = 4;
			fragment.recognizing = false;
			Logger.info("VoiceFragment", "recongText:" + fragment.recognizedText
					+ " voiceName:" + fragment.voiceName + " duration:"
					+ fragment.duration);
			// Results are delivered only while sending is still enabled; after a slide-up cancel
			// the buffer is left for the next start to clear.
			if (fragment.sendEnabled) {
				fragment.finishRecognition(obj);
			}
			break;
		case 10:
			// 已返回部分结果
			if (obj != null) {
				// Partial results replace recognizedText, so the latest text is still there if
				// completion carries no result.
				fragment.recognizedText = fragment.parseResult(obj);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int errorType, int errorcode) {
		Logger.error("VoiceFragment", "type:" + errorType + " errorCode:" + errorcode);
	}

	@Override
	public void onNetworkStatusChange(int type, Object obj) {
	}

}
