package com.alvatix.thirdparty;

/**
 * Told which letter of an AlphabetIndexerBar the finger is on.
 */
public interface OnLetterChangedListener {
	void onLetterChanged(String letter);
}
