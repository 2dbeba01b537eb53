/* Stand-in for the React Native engine (com.facebook.react, a release that Maven Central does not serve): it runs no JS, hosts the root view and hands native module calls on. */
package com.facebook.react.bridge.queue;

/** An instance's threads; here only its JS queue. */
public class ReactQueueConfiguration {
    private final MessageQueueThread jsQueueThread = new MessageQueueThread("js");

    public MessageQueueThread getJSQueueThread() {
        return jsQueueThread;
    }
}
