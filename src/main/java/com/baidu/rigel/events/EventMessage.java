/*
 * Pairs an integer event code with an optional payload object; NetworkStateReceiver posts these
 * through EventNotifier with null data.
 */
package com.baidu.rigel.events;

public class EventMessage {
    private int code;
    private Object data;

    /**
     * Leaves the code at 0 and the data null.
     */
    public EventMessage() {
    }

    public EventMessage(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
