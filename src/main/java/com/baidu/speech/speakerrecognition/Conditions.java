/*
 * Holds five settings with defaults, read and changed only through plain getter and setter pairs
 * that apply no range checks.
 */
package com.baidu.speech.speakerrecognition;

public class Conditions {

    /**
     * Defaults: -1 here, generateMode 0, and seedText null until its setter runs.
     */
    private int luckyNumber = -1;

    /**
     * default 1
     */
    private int textCount = 1;

    private int generateMode = 0 ;

    /**
     * default 8
     */
    private int lengthString = 8 ;

    private String seedText;

    /**
     * No-arg constructor; every field keeps its initializer value.
     */
    public Conditions(){};

    public int getLuckyNumber() {
        return luckyNumber;
    }

    public void setLuckyNumber(int luckyNumber) {
        this.luckyNumber = luckyNumber;
    }

    public int getTextCount() {
        return textCount;
    }

    public void setTextCount(int textCount) {
        this.textCount = textCount;
    }

    public int getGenerateMode() {
        return generateMode;
    }

    public void setGenerateMode(int generateMode) {
        this.generateMode = generateMode;
    }

    public int getLengthString() {
        return lengthString;
    }

    /**
     * Stores any int, including zero or negatives, with no validation.
     */
    public void setLengthString(int lengthString) {
        this.lengthString = lengthString;
    }

    public String getSeedText() {
        return seedText;
    }

    public void setSeedText(String seedText) {
        this.seedText = seedText;
    }
}
