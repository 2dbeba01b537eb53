/*
 * Applies one highlight on the UI thread. The phrase goes into the middle bar, and its first
 * occurrence in the full text is colored in the content view.
 */
package com.baidu.scenery.tts;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

class PhraseHighlightTask implements Runnable {
	final String phrase;
	final String fullText;
	final TTSMediaController controller;

	PhraseHighlightTask(TTSMediaController controller, String phrase, String fullText) {
		this.controller = controller;
		this.phrase = phrase;
		this.fullText = fullText;
	}

	@Override
	public void run() {
		try {
			controller.middleControlDesc.setText(phrase);
			SpannableString spanString = new SpannableString(fullText);
			// Only the first match is colored; e.g. fullText "AB。CD" with phrase "CD" gives start
			// 3 and end 5.
			int start = fullText.indexOf(phrase);
			int end = start + phrase.length();
			// When the phrase is not found (-1), the content text is left as it was.
			if (start != -1 && start < end) {
				spanString.setSpan(new ForegroundColorSpan(Color
								.parseColor("#ff47b0ff")), start,
						end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				controller.contentDesc.setText(spanString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
