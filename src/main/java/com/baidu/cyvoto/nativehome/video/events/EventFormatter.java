/*
 * Turns player state codes and event messages into short readable labels for logging. Unknown
 * codes yield an empty string instead of failing.
 */
package com.baidu.cyvoto.nativehome.video.events;

import android.os.Message;

public class EventFormatter {

    /**
     * Codes run from -1 (ERROR) to 5 (COMPLETED). ImmersiveVideoBean.toString uses this to print
     * its expected state.
     */
    public static String stateName(int state) {
        String stateName = "";
        switch (state) {
            case -1:
                stateName = "ERROR";
                break;
            case 0:
                stateName = "IDLE";
                break;
            case 1:
                stateName = "PREPARING";
                break;
            case 2:
                stateName = "PREPARED";
                break;
            case 3:
                stateName = "PLAYING";
                break;
            case 4:
                stateName = "PAUSED";
                break;
            case 5:
                stateName = "COMPLETED";
                break;
            default:
                stateName = "";
        }
        return stateName;
    }

    private static String messageName(Message msg) {
        String name = "";
        // Message codes are multiples of 16. Only code 48 reads both args, as the from and to
        // states: arg1 3 with arg2 4 gives "STATE PLAYING => PAUSED". Code 64 prints arg1 as a raw
        // number.
        switch (msg.what) {
            case 16:
                name = "CREATE";
                break;
            case 32:
                name = "DESTROY";
                break;
            case 48:
                name = "STATE " + stateName(msg.arg1) + " => " + stateName(msg.arg2);
                break;
            case 64:
                name = "ORIENTATION => " + msg.arg1;
                break;
            case 80:
                name = "USER IDLE";
                break;
            case 96:
                name = "USER ACTIVE";
                break;
            case 112:
                name = "AUTO PLAY";
                break;
            case 128:
                name = "AUTO PAUSE";
                break;
            case 144:
                name = "NETWORK_CHANGE";
                break;
            default:
                name = "";
        }
        return name;
    }

    /**
     * A Message goes through messageName, null becomes the text "null", and any other object is
     * shown with its own toString through String.valueOf.
     */
    public static String describe(Object msg) {
        String description = "null";
        if (msg == null) {
            description = "null";
        } else if (msg instanceof Message) {
            description = messageName((Message) msg);
        } else {
            description = String.valueOf(msg);
        }
        return description;
    }
}
