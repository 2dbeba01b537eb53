/* Stand-in for React Native's Systrace (com.facebook.systrace, not served at the release the files call): traces nothing, as in a build without tracing. */
package com.facebook.systrace;

public class Systrace {
    public static void beginSection(long tag, String sectionName) {
    }

    public static void endSection(long tag) {
    }

    public static void beginAsyncSection(long tag, String sectionName, int cookie) {
    }

    public static void endAsyncSection(long tag, String sectionName, int cookie) {
    }
}
