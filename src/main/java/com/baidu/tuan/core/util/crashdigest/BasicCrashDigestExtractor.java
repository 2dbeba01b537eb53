package com.baidu.tuan.core.util.crashdigest;

import java.util.ArrayList;
import java.util.List;

/**
 * The digest of a crash, to sort crashes: the class of the root cause and the first frame of
 * the app's own code in it, package prefixes shortened to their nicknames (the first mapped
 * prefix that matches wins, so narrower ones go first).
 */
public abstract class BasicCrashDigestExtractor implements ExceptionDigestExtractor {

    private final List<String[]> nicknames = new ArrayList<String[]>();

    protected void mapPkgToNickname(String packagePrefix, String nickname) {
        nicknames.add(new String[]{packagePrefix, nickname});
    }

    /** Whether the frame is the app's own code. */
    protected abstract boolean isAppFrame(StackTraceElement frame);

    private String shorten(String className) {
        for (String[] n : nicknames) {
            if (className.startsWith(n[0])) {
                return n[1] + className.substring(n[0].length());
            }
        }
        return className;
    }

    @Override
    public String extractDigest(Throwable ex) {
        if (ex == null) {
            return null;
        }
        Throwable root = ex;
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        StringBuilder digest = new StringBuilder(shorten(root.getClass().getName()));
        StackTraceElement[] frames = root.getStackTrace();
        StackTraceElement chosen = frames.length > 0 ? frames[0] : null;
        for (StackTraceElement f : frames) {
            if (isAppFrame(f)) {
                chosen = f;
                break;
            }
        }
        if (chosen != null) {
            digest.append('@').append(shorten(chosen.getClassName())).append('.').append(chosen.getMethodName())
                    .append(':').append(chosen.getLineNumber());
        }
        return digest.toString();
    }
}
