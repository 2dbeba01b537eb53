package com.baidu.voicerecognition.android;

/**
 * Stand-in for one word the voice recognition SDK offers (not served).
 */
public class Candidate {
    private final String word;

    public Candidate(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }
}
