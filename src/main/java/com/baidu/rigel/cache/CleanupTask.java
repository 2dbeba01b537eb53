/*
 * Runs DiskStore maintenance as a Callable: while holding the store's monitor, it trims the store
 * to size and trims removed entries, then rebuilds the journal if the store requires it. It does
 * nothing once the store's journal is null.
 */
package com.baidu.rigel.cache;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Trims the disk store and rebuilds its journal when needed.
 */
class CleanupTask implements Callable {
    final DiskStore owner;

    CleanupTask(DiskStore store) {
        this.owner = store;
    }

    public Void runCleanup() throws IOException {
        synchronized (owner) {
            if (owner.journal == null) {
                return null;
            }
            owner.trimToSize();
            owner.trimRemovedEntries();
            if (owner.journalRebuildRequired()) {
                owner.rebuildJournal();
                // The count is zeroed only after a rebuild, so it keeps growing across runs that
                // skip the rebuild.
                owner.redundantOpCount = 0;
            }
        }
        
        return null;
    }

	@Override
	public Object call() throws IOException {
		return runCleanup();
	}
}
