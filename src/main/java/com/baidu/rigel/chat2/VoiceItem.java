/*
 * Voice message data: file id, duration, size, format, remote address and local path.
 */
package com.baidu.rigel.chat2;

/**
 * 语音类型对象
 * 
 */
public class VoiceItem {
    public String fileId;
    public int duration;
    public int size;
    public String format;
    public String url;
    public String localPath;
}
