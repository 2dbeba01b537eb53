/*
 * Exposes a platform ConsoleMessage through ConsoleMessage2, passing message, source and line
 * through unchanged and mapping the level enum to the interface's integer codes.
 */
package com.baidu.cyvoto.component.context.webcore.syscore;

import android.webkit.ConsoleMessage;

import com.baidu.cyvoto.component.context.webcore.ConsoleMessage2;

public class ConsoleMessageAdapter implements ConsoleMessage2 {
    private ConsoleMessage consoleMessage;

    public ConsoleMessageAdapter (ConsoleMessage consoleMessage) {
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
        // Levels not listed, such as WARNING, keep the fallback 5; for example ERROR becomes 2.
        ConsoleMessage.MessageLevel level =  consoleMessage.messageLevel();

        // 1:DEBUG，2:ERROR，3:LOG，4:TIP，5:其他
        int levelValue = 5;
        switch (level) {
            case ERROR:
                levelValue = 2;
                break;
            case DEBUG:
                levelValue = 1;
                break;
            case TIP:
                levelValue = 4;
                break;
            case LOG:
                levelValue = 3;
                break;
            default:
                break;
        }
        return levelValue;
    }
}
