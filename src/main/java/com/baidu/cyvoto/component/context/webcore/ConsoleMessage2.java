/*
 * Read-only web console message: text, level, source id and line.
 */
package com.baidu.cyvoto.component.context.webcore;

public interface ConsoleMessage2 {

    int lineNumber();

    String message();

    int messageLevel();

    String sourceId();
}
