/*
 * Hands out search page events stamped with a sequence number per event type and decides whether
 * an event is still the newest of its type. Each create method increments the counter for its
 * class and stores the new value in the event. isLatest compares that stored number with the
 * current counter, so creating another event of the same class makes every earlier one stale.
 * Every public method first requires the main looper's thread.
 */
package com.baidu.cyvoto.more.search;

import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SearchEventFactory {

    /**
     * Keyed by exact runtime class, so an event whose class is not one of the four keys is never
     * reported as latest.
     */
    private final HashMap<Class<?>, AtomicInteger> mIdMap = new HashMap<Class<?>, AtomicInteger>();

    {
        mIdMap.put(HistorywordEvent.class, new AtomicInteger(0));
        mIdMap.put(HotwordEvent.class, new AtomicInteger(0));
        mIdMap.put(KeywordTipsEvent.class, new AtomicInteger(0));
        mIdMap.put(NewHistorywordEvent.class, new AtomicInteger(0));
    }

    public HistorywordEvent createHistoryWordEvent() {
        checkUiThread();

        AtomicInteger oldId = mIdMap.get(HistorywordEvent.class);

        if (oldId == null) {
            return null;
        }

        // Example: two calls in a row yield ids 1 and 2, after which isLatest is false for the
        // first event.
        return new HistorywordEvent(oldId.incrementAndGet(), this);
    }
    
    public NewHistorywordEvent createNewHistoryWordEvent() {
        checkUiThread();

        AtomicInteger oldId = mIdMap.get(NewHistorywordEvent.class);

        if (oldId == null) {
            return null;
        }

        return new NewHistorywordEvent(oldId.incrementAndGet(), this);
    }


    public HotwordEvent createHotWordEvent() {
        checkUiThread();

        AtomicInteger oldId = mIdMap.get(HotwordEvent.class);

        if (oldId == null) {
            return null;
        }

        return new HotwordEvent(oldId.incrementAndGet(), this);
    }

    public KeywordTipsEvent createKeywordTipsEvent() {
        checkUiThread();

        AtomicInteger oldId = mIdMap.get(KeywordTipsEvent.class);

        if (oldId == null) {
            return null;
        }

        return new KeywordTipsEvent(oldId.incrementAndGet(), this);
    }


    public void checkUiThread() {
        // Looper.myLooper() is null on a thread without a looper, which also fails this check.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalThreadStateException("this event must be created in ui thread.");
        }
    }

    /**
     * Creates and drops one event of each of these three types only to advance their counters,
     * which makes outstanding hot word, history word and keyword tips events stale.
     */
    public void cancelAll() {
        checkUiThread();
        createHotWordEvent();
        createHistoryWordEvent();
        createKeywordTipsEvent();
    }


    public boolean isLatest(SearchPageType event) {

        checkUiThread();

        boolean latest = false;

        if (event != null) {
            Class<? extends SearchPageType> evenCls = event.getClass();
            AtomicInteger mine = mIdMap.get(evenCls);
            if (mine != null) {
                latest = (event.getPageType() == mine.get());
            }
        }

        return latest;
    }


}
