package com.baidu.crabsdk.lite.sender;

/** Stand-in for the crash SDK's (not served) flag: a record has been tried since the app started. */
final class SendState {
    static volatile boolean uploaded;

    private SendState() {
    }
}
