/*
 * Receives the synthesizer callbacks for one TTSPlayer. Most callbacks only log. The progress
 * callback feeds sentence highlighting. The finish callback steps through the text's segments and
 * then reports completion, and the error callback notifies the player's listener and marks the
 * player's state.
 */
package com.baidu.scenery.tts;

import android.text.TextUtils;

import com.baidu.scenery.util.SceneryLog;

class PlayerEventListener implements com.baidu.tts.g.c {
	final TTSPlayer player;

	PlayerEventListener(TTSPlayer player) {
		this.player = player;
	}

	@Override
	public void a(String utteranceId) {
		SceneryLog.debug("TTSPlayer", "onSynthesizeStart " + utteranceId);
	}

	@Override
	public void a(String utteranceId, byte[] data, int progress) {
		SceneryLog.debug("TTSPlayer", "onSynthesizeDataArrived " + utteranceId
				+ "  " + progress);
	}

	@Override
	public void b(String utteranceId) {
		SceneryLog.debug("TTSPlayer", "onSynthesizeFinish " + utteranceId);
	}

	@Override
	public void c(String utteranceId) {
		SceneryLog.debug("TTSPlayer", "onSpeechStart " + utteranceId);
	}

	@Override
	public void a(String utteranceId, int progress) {
		SceneryLog.debug("TTSPlayer", "onSpeechProgressChanged: " + utteranceId
				+ "  --  " + progress);
		// Progress is used as a character index into currentSegment, so it is kept below 400,
		// TTSPlayer's segment length; e.g. 450 becomes 399. Shorter segments are bounds-checked in
		// highlightAt.
		if (progress >= 400) {
			progress = 399;
		}
		player.highlightAt(progress);
	}

	@Override
	public void d(String utteranceId) {
		SceneryLog.debug("TTSPlayer", "onSpeechFinish");
		// More segments remain, so the index advances and the next segment is spoken; e.g. with
		// three segments, index 1 moves to 2, and at index 2 the else branch runs.
		if (player.segments != null && player.segments.size() != 0
				&& player.segmentIndex < player.segments.size() - 1) {
			SceneryLog.debug("View", " onPlayComplete 1");
			player.segmentIndex++;
			if (!TextUtils.isEmpty(player.segments.get(player.segmentIndex))) {
				player.currentSegment = player.segments.get(player.segmentIndex);
				player.speakSegment(player.currentSegment);
			}
		} else {
			SceneryLog.debug("View", " onPlayComplete 2");
			// Last or only segment done: speak() sets HALT so a later resume() starts again from
			// currentText. Completion is then reported with the whole text.
			player.speak();
			if (player.listener != null)
				player.listener.onMediaComplete(player.currentText);
		}
	}

	@Override
	public void a(String utteranceId, com.baidu.tts.g.a_2 error) {
		SceneryLog.debug("TTSPlayer", "onError " + utteranceId);
		if (player.listener != null)
			player.listener.onMediaError(utteranceId);
		// Set after notifying; pause() keeps this state and resume() then restarts the current
		// segment.
		player.playState = TTSPlayer.PLAYER_STATE_ERROR;
	}
}
