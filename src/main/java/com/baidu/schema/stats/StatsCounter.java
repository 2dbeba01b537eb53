/*
 * Keeps one shared set of redirect counters behind a lazily created singleton guarded by a lock.
 */
package com.baidu.schema.stats;

public class StatsCounter {

    public int isRedirect;
    public int redirectType;
    public int redirectSuccess;
    public int redirectErrorCode;


    private static StatsCounter instance = null;

    private StatsCounter() {}

    public static StatsCounter getInstance() {
        synchronized (StatsCounter.class){
            if(instance == null){
                instance = new StatsCounter();
            }
            return instance;
        }
    }

    /**
     * Drops the shared instance, so the next getInstance call builds a fresh object with every
     * counter at zero. References obtained earlier keep their old values.
     */
    public void reset(){
        instance = null;
    }
}
