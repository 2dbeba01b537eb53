/*
 * Plain holder for one queued record's text, which toString returns unchanged.
 */
package com.baidu.megapp.util;

public class LogRecord {

    public String text;

    @Override
    public String toString() {
        return text;
    }

}
