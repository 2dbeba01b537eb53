/*
 * Exposes a Sailor console message through ConsoleMessage2, reading each field from the wrapped
 * message on demand and turning its level enum into the integer codes below.
 */
package com.baidu.cyvoto.component.context.webcore.bdcore;

import com.baidu.cyvoto.component.context.webcore.ConsoleMessage2;
import com.baidu.webkit.sdk.ConsoleMessage;

public class ConsoleMessageWrapper implements ConsoleMessage2 {

    /**
     * Every accessor dereferences this field, so a null passed to the constructor surfaces as a
     * NullPointerException on first use.
     */
    private ConsoleMessage consoleMessage;

    public ConsoleMessageWrapper(ConsoleMessage consoleMessage) {
        this.consoleMessage = consoleMessage;
    }

    @Override
    public String message() {
        return consoleMessage.message();
    }

    @Override
    public String sourceId() {
        return consoleMessage.sourceId();
    }

    @Override
    public int lineNumber() {
        return consoleMessage.lineNumber();
    }

    @Override
    public int messageLevel() {
        ConsoleMessage.MessageLevel messageLevel = consoleMessage.messageLevel();
        // 级别映射: DEBUG=1, ERROR=2, LOG=3, TIP=4, 其他=5
        switch (messageLevel) {
            case DEBUG:
                return 1;
            case ERROR:
                return 2;
            case LOG:
                return 3;
            case TIP:
                return 4;
            default:
                return 5;
        }
    }
}
