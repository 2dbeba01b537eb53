/*
 * Records a voice message, has it recognized and drives the hint window shown during recording.
 * startRecognition resets the per-recording fields and starts the client with VoiceStatusListener,
 * which buffers PCM data, updates status and calls updateUi; VoiceLevelPoller and
 * VoiceAutoStopTask run on the shared handler. On completion with sending enabled,
 * finishRecognition works out the length in seconds, saves the audio as WAV in the disk cache
 * under voiceName and hands text, name and length to the callback. onCreateView must run before
 * updateUi or startRecognition, because it sets the client and views they use.
 */
package com.baidu.rigel.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.imageloader.DiskCache;
import com.baidu.rigel.imageloader.ImageLoader;
import com.baidu.rigel.util.Logger;
import com.baidu.rigel.util.ScreenUtils2;
import com.baidu.rigel.util.WavUtils;
import com.baidu.voicerecognition.android.Candidate;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.VoiceRecognitionConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class VoiceFragment extends Fragment {
	private static final String LOG_TAG = "VoiceFragment";
	/**
	 * Shared instance, built lazily by getInstance and cleared by release so that the next call
	 * builds a fresh fragment.
	 */
	private static VoiceFragment instance = null;
	private View rootView = null;
	private TextView resultText;
	/**
	 * UI state last applied by updateUi; startRecognition sets it to 0, and resolveState compares
	 * each request against it.
	 */
	private int state;

	VoiceCallback callback;
	boolean recognizing = false;
	private VoiceStatusListener statusListener = new VoiceStatusListener(this);

	/**
	 * Recording length in whole seconds, capped at maxDuration by finishRecognition.
	 */
	int duration = 0;
	/**
	 * Raw audio gathered from status 11 callbacks. startRecognition creates or clears it, and
	 * finishRecognition resets it after handling a non-empty buffer.
	 */
	ByteArrayOutputStream pcmBuffer = null;
	/**
	 * Passed as the type argument of the WAV conversion; nothing here changes it.
	 */
	private int mode = 1;
	/**
	 * Per-recording name, used both as the recognizer parameter and as the disk cache key. A
	 * failed WAV save sets it to null, which finishRecognition treats as an error.
	 */
	String voiceName = null;
	/**
	 * Chooses whether stopRecording lets recognition finish and deliver, or abandons the
	 * recording; the touch listener sets it from the slide distance.
	 */
	boolean sendEnabled = true;
	String recognizedText = null;
	// 录音最长升级
	int maxDuration = 60;
	// 录音警告阈值
	int warnThreshold = 10;
	// 录音倒计时
	int remaining = maxDuration;
	/**
	 * Bound to the looper of the thread that builds the fragment; every delayed task here goes
	 * through it, and release drops them all.
	 */
	Handler handler = new Handler();

	private LinearLayout volumeBlock = null;
	/**
	 * Recording status, kept apart from the UI state. It starts at 4, becomes 1 after a successful
	 * start, 2 while recording, 3 once speech has ended, and 4 again after cancel or completion.
	 */
	int status = 4;
	/**
	 * Starts at -1 so that the first visible updateVolume call always repaints the bars.
	 */
	private int volumeLevel = -1;
	VoiceRecognitionClient client;
	private ImageView imageView;
	private TextView timerText;

	/**
	 * Set when state 3 schedules autoStopTask; finishRecognition clears it so a late timeout does
	 * nothing.
	 */
	AtomicBoolean timeoutFlag = new AtomicBoolean(false);

	Runnable levelPoller = new VoiceLevelPoller(this);

	Runnable autoStopTask = new VoiceAutoStopTask(this);

	private VoiceRecognitionConfig config;

	/**
	 * Creates the shared instance on first use while holding the class lock.
	 */
	public static VoiceFragment getInstance() {
		synchronized (VoiceFragment.class) {
			if (instance == null) {
				instance = new VoiceFragment();
			}
		}
		return instance;
	}

	/**
	 * Wraps the buffered PCM bytes as a WAV stream and saves it under voiceName in the image
	 * loader's disk cache. When there is no cache nothing is written and voiceName is kept; an
	 * IOException clears voiceName.
	 */
	private void uploadAudio(long size, int sampleRate, int type) {
		try {
			ByteArrayInputStream bis = WavUtils.toWavStream(pcmBuffer, size,
					sampleRate, type);
			DiskCache cache = ImageLoader.getInstance().getDiskCache();
			if (cache != null) {
				cache.save(voiceName, bis, null);
			}
		} catch (IOException e) {
			e.printStackTrace();
			voiceName = null;
		}
	}

	/**
	 * Turns a recognition result into text. A list of lists joins the first Candidate word of each
	 * non-empty inner list, so [[a,x],[],[b]] gives "ab". A flat list gives its first element's
	 * toString, and null, an empty list or a non-list gives "".
	 */
	String parseResult(Object obj) {
		if (obj != null && obj instanceof List) {
			List<?> list = (List<?>) obj;
			if (list.size() > 0) {
				if (list.get(0) instanceof List) {
					List<List<?>> res = (List<List<?>>) obj;
					StringBuffer buffer = new StringBuffer();
					for (List<?> l : res) {
						if (l == null || l.size() <= 0) {
							continue;
						}
						Candidate cd = (Candidate) l.get(0);
						buffer.append(cd.getWord());
					}
					return buffer.toString();
				} else {
					return list.get(0).toString();
				}
			}
		}
		return "";
	}

	/**
	 * Maps a dB reading to 0 to 4 lit bars using the cut-offs 30, 20, 10 and 3; for example, 15
	 * lights 2. It returns early while the bars are hidden or when the level is unchanged, so
	 * views repaint only on a change.
	 */
	final void updateVolume(int meter) {
		// 音量条可见时才更新
		if (volumeBlock.getVisibility() != View.VISIBLE) {
			return;
		}

		int volume;
		if (meter > 30) {
			volume = 4;
		} else if (meter > 20) {
			volume = 3;
		} else if (meter > 10) {
			volume = 2;
		} else if (meter > 3) {
			volume = 1;
		} else {
			volume = 0;
		}

		if (volumeLevel != volume) {
			volumeLevel = volume;
		} else {
			return;
		}

		// The first volume children take the highlight color and the rest turn white, so the
		// block's children must be the bars in order.
		for (int i = 0, size = volumeBlock.getChildCount(); i < size; i++) {
			if (i < volume) {
				volumeBlock.getChildAt(i).setBackgroundColor(
						getResources().getColor(R.color.color_voice_volume));
			} else {
				volumeBlock.getChildAt(i).setBackgroundColor(
						getResources().getColor(R.color.white));
			}
		}
	}

	/**
	 * Decides which state a requested type actually produces. States 4, 5 and 6 stick until
	 * startRecognition resets state; state 3 ignores requests for 1, 2 and 7; state 2 ignores 7
	 * and turns 1 into 7 once remaining is at or below warnThreshold; state 7 stays 7 when 1 is
	 * asked. Any other request passes through. Example: in state 2 with remaining 8 and threshold
	 * 10, type 1 becomes 7.
	 */
	private int resolveState(int type) {
		int resolved = type;
		if (state == 5
				|| state == 6
				|| state == 4) {
			resolved = state;
		} else if (state == 3 && (type == 1 || type == 2 || type == 7)) {
			resolved = state;
		} else if (state == 2 && type == 7) {
			resolved = state;
		} else if (state == 2 && type == 1 && remaining <= warnThreshold) {
			resolved = 7;
		} else if (state == 7 && type == 1) {
			resolved = 7;
		}
		return resolved;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCallback(VoiceCallback callback) {
		this.callback = callback;
	}

	/**
	 * Completes a recording. It disarms the timeout and takes the final text from obj when one is
	 * given. Only if audio was captured does it compute the length: 48000 bytes at a 16000 Hz rate
	 * is 1.5 s, rounded up to 2 and capped at maxDuration.
	 */
	public void finishRecognition(Object obj) {
		handler.removeCallbacks(autoStopTask);
		timeoutFlag.set(false);
		if (obj != null) {
			recognizedText = parseResult(obj);
		}

		if (pcmBuffer.size() > 0) {
			duration = calcDuration(pcmBuffer.size());
			if (duration > maxDuration) {
				duration = maxDuration;
			}

			// A length of zero or a failed WAV save shows error state 6 and cancels, so the
			// callback never gets a result without a saved file.
			if (duration <= 0) {
				updateUi(6);
				cancel();
			} else {
				uploadAudio(pcmBuffer.size(), config.getSampleRate(), mode);

				if (voiceName == null) {
					updateUi(6);
					cancel();
				} else if (callback != null) {
					callback.onVoiceResult(recognizedText, voiceName, duration);
				}
			}
			// Clearing the buffer means a repeated completion finds it empty and does nothing
			// further.
			pcmBuffer.reset();
		}
	}

	public void setSendEnabled(boolean enabled) {
		this.sendEnabled = enabled;
	}

	/**
	 * Stops the current recording, drops every pending handler task and closes the buffer. It then
	 * clears the shared instance.
	 */
	public void release() {
		stopRecording();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}

		if (pcmBuffer != null) {
			try {
				pcmBuffer.close();
			} catch (IOException e) {
				e.printStackTrace();
				pcmBuffer = null;
			}
		}

		instance = null;
	}

	/**
	 * Applies the resolved state to the icon, volume bars, timer and hint text, but only when it
	 * differs from the current state. State 7 is always reapplied, so the countdown refreshes on
	 * each audio chunk.
	 */
	public void updateUi(int type) {
		Logger.info(LOG_TAG, "type:" + type);
		int resolved = resolveState(type);
		if (resolved != state || resolved == 7) {
			if (resolved == 2) {
				sendEnabled = true;
				imageView.setVisibility(View.VISIBLE);
				imageView
						.setImageResource(R.drawable.chat_voice_garbage);
				volumeBlock.setVisibility(View.INVISIBLE);
				timerText.setVisibility(View.GONE);
				resultText.setText(R.string.release_cancle);
			} else if (resolved == 1
					&& (status == 2
							|| status == 1 || status == 4)) {
				// State 1 shows the mike only while status is 1, 2 or 4. With status 3 the views
				// are left alone, yet state still becomes 1 below.
				sendEnabled = true;
				imageView.setVisibility(View.VISIBLE);
				imageView
						.setImageResource(R.drawable.chat_voice_mike);
				volumeBlock.setVisibility(View.VISIBLE);
				timerText.setVisibility(View.GONE);
				resultText.setText(R.string.slide_up_cancle);
			} else if (resolved == 5) {
				imageView.setVisibility(View.VISIBLE);
				imageView
						.setImageResource(R.drawable.chat_voice_broken);
				volumeBlock.setVisibility(View.INVISIBLE);
				timerText.setVisibility(View.GONE);
				resultText.setText(R.string.voice_init_error);
			} else if (resolved == 6) {
				imageView.setVisibility(View.VISIBLE);
				imageView
						.setImageResource(R.drawable.chat_voice_broken);
				volumeBlock.setVisibility(View.INVISIBLE);
				timerText.setVisibility(View.GONE);
				resultText.setText(R.string.voice_recong_error);
			} else if (resolved == 3) {
				imageView.setVisibility(View.VISIBLE);
				volumeBlock.setVisibility(View.INVISIBLE);
				timerText.setVisibility(View.GONE);
				imageView
						.setImageResource(R.drawable.chat_voice_mike);
				resultText.setText(R.string.voice_recongnizing);
				// Entering state 3 arms an 8-second timeout; the flag lets VoiceAutoStopTask tell
				// whether finishRecognition has already disarmed it.
				handler.postDelayed(autoStopTask, 8000);
				timeoutFlag.set(true);
			} else if (resolved == 4) {
				imageView.setVisibility(View.VISIBLE);
				imageView
						.setImageResource(R.drawable.chat_voice_broken);
				volumeBlock.setVisibility(View.INVISIBLE);
				timerText.setVisibility(View.GONE);
				resultText.setText(R.string.voice_recong_error);
			} else if (resolved == 7) {
				imageView.setVisibility(View.GONE);
				volumeBlock.setVisibility(View.INVISIBLE);
				timerText.setVisibility(View.VISIBLE);
				resultText.setText(R.string.slide_up_cancle);
				timerText.setText("" + remaining);
			}

			state = resolved;
			rootView.postInvalidate();
		}
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Rounds the seconds up, so any partial second counts as a whole one.
	 */
	public int calcDuration(int size) {
		return (int) Math.ceil(toSeconds(size));
	}

	/**
	 * Divides the byte count by the configured sample rate times 2 bytes per sample. config is set
	 * only by startRecognition, so that must run first.
	 */
	public double toSeconds(int size) {
		return size * 1.0 / (config.getSampleRate() * 2);
	}

	public VoiceRecognitionClient getClient() {
		return client;
	}

	/**
	 * Abandons the current recording: it marks it idle, shows error state 6, blocks sending and
	 * stops the client. After 700 ms, VoiceHintDismissTask reports the cancel to the callback.
	 */
	public void cancel() {
		// 在显示录音错误的时候调用
		recognizing = false;
		status = 4;
		updateUi(6);
		sendEnabled = false;
		client.stopVoiceRecognition();

		if (callback != null && handler != null) {
			handler.postDelayed(new VoiceHintDismissTask(this), 700);
		}
	}

	/**
	 * Ends recording according to sendEnabled. When it is set, speakFinish lets recognition
	 * complete and status becomes 3; otherwise the client stops and the callback hears
	 * onVoiceCancel at once. With no client nothing happens.
	 */
	public void stopRecording() {
		if (client != null) {
			if (sendEnabled) {
				client.speakFinish();
				status = 3;
			} else {
				client.stopVoiceRecognition();
				if (callback != null) {
					callback.onVoiceCancel();
				}
			}
		}
	}

	/**
	 * Starts a fresh recording and returns the client's start code; 0 means it started and sets
	 * status 1. Each call makes a new voiceName and resets every per-recording field before
	 * starting, because the listener callbacks read those fields.
	 */
	public int startRecognition() {
		config = new VoiceRecognitionConfig(880);
		voiceName = ScreenUtils2.createVoiceName();
		config.setLightAppParam(voiceName);
		if (pcmBuffer == null) {
			pcmBuffer = new ByteArrayOutputStream();
		} else {
			pcmBuffer.reset();
		}
		recognizing = false;
		sendEnabled = true;
		state = 0;
		duration = 0;
		remaining = maxDuration;
		recognizedText = null;
		timeoutFlag.set(false);
		
		config.setInputUrl("http://vop.baidu.com/echo.fcgi");
		config.setSearchUrl("http://vop.baidu.com/echo.fcgi");
		
		config.setProp(20000);
		config.setLanguage("cmn-Hans-CN");
		config.enableVoicePower(true);
		config.enableBeginSoundEffect(R.raw.bdspeech_recognition_start);
		config.setmEnableVAD(false);
		config.setmEnableCompress(true);
		int ret = client.startVoiceRecognition(statusListener, config);
		client.setTokenApis("YOUR_VOICE_API_KEY", "YOUR_VOICE_SECRET_KEY");
		if (ret == 0) {
			status = 1;
		}
		return ret;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.chat_voice_hint_window, container,
				false);

		client = VoiceRecognitionClient.getInstance(ChatConfig.getInstance()
				.getContext());

		volumeBlock = (LinearLayout) rootView.findViewById(R.id.chat_voice_block);
		resultText = (TextView) rootView.findViewById(R.id.tv_voice_tip);
		imageView = (ImageView) rootView.findViewById(R.id.iv_tip_image);
		timerText = (TextView) rootView.findViewById(R.id.tv_timer);
		return rootView;
	}
}
