/*
 * Bundles one timeline, one progress and one summary record into a per-request journal; each
 * accessor returns the same instance every time, so writes made through it are seen by every later
 * reader.
 */
package com.baidu.tuan.core.dataservice.http.journal.impl;

import com.baidu.tuan.core.dataservice.http.journal.Journal;
import com.baidu.tuan.core.dataservice.http.journal.Progress;
import com.baidu.tuan.core.dataservice.http.journal.Summary;
import com.baidu.tuan.core.dataservice.http.journal.Timeline;

public class JournalImpl implements Journal {

    private Timeline timelineRecord = new TimelineImpl();
    private Progress progressRecord = new ProgressImpl();
    private Summary summaryRecord = new SummaryImpl();

    @Override
    public Timeline timeline() {
        return timelineRecord;
    }

    @Override
    public Progress progress() {
        return progressRecord;
    }

    @Override
    public Summary summary() {
        return summaryRecord;
    }
}
