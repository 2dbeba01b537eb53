/*
 * Delayed task posted by scheduleUpload that starts the upload from the handler thread, at most
 * once because startUpload checks the stopped flag.
 */
package com.brimerio.report;

final class UploadTask implements Runnable {
    private Reporter reporter;

    UploadTask(Reporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void run() {
        reporter.startUpload();
    }
}
