/*
 * Decodes and caches each registered face drawable in list order, so later span creation reuses
 * them.
 */
package com.baidu.rigel.util;

import java.util.List;

class SmileyPreloadTask implements Runnable {
    final SmileyParser parser;

    SmileyPreloadTask(SmileyParser parser) {
        this.parser = parser;
    }

    @Override
    public void run() {
        for (SmileyEntry e : (List<SmileyEntry>) this.parser.entries)
            e.loadDrawable();
    }
}
