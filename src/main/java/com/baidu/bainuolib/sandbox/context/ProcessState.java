/*
 * Integer state codes used by the status calculator: PAUSED and RESUMED track resume state, START
 * and STOP track start state, and UNKNOW means neither. It also holds a static process name with a
 * plain setter and getter.
 */
package com.baidu.bainuolib.sandbox.context;

public final class ProcessState {
    public static final int UNKNOW = 0;
    public static final int PAUSED = 1;
    public static final int RESUMED = 2;
    public static final int START = 3;
    public static final int STOP = 4;
    private static String processName;

    public static void setProcessName(String processName) {
        ProcessState.processName = processName;
    }

    public static String getProcessName() {
        return processName;
    }

    /**
     * Any code outside 0 to 4 gets the same label as UNKNOW.
     */
    public static String getStateName(int state) {
        switch (state) {
            case UNKNOW:
                return "unknow";
            case PAUSED:
                return "Pause";
            case RESUMED:
                return "Resume";
            case START:
                return "Start";
            case STOP:
                return "Stop";
            default:
                return "unknow";
        }
    }
}
