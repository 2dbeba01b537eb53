/*
 * Holds frame-animation settings: a Handler on the main looper, a queue, and a frame interval in
 * milliseconds that defaults to 25.
 */
package com.baidu.cyvoto.mine.widget;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.Queue;

public class FrameInterpolater {

    private boolean running = false;
    private int frameInterval = 25;//帧间隔
    private Handler handler ;
    private Queue queue;
    
    public FrameInterpolater() {
        this(25);
    }

    public FrameInterpolater(int frameInterval) {
        handler = new Handler(Looper.getMainLooper());
        queue = new LinkedList();
        
        // Zero or negative intervals are ignored and the 25 ms default is kept.
        if(frameInterval > 0){
            this.frameInterval = frameInterval;
        }
    }
}
