/*
 * An immutable unit of work made through Builder. It holds a type that TaskManager uses to pick a
 * dispatcher, an id, a priority that GroupTaskHandler uses as a group key, a delay and a Runnable.
 * Identity rests on taskId alone.
 */
package com.baidu.bainuolib.task;

public class Task {

    private final int type;
    private final int taskId;
    private final int priority;
    private final long maxExecutionDelayMillis;
    private final Runnable runnable;

    private Task(Builder builder) {
        type = builder.type;
        taskId = builder.taskId;
        priority = builder.priority;
        maxExecutionDelayMillis = builder.maxExecutionDelayMillis;
        runnable = builder.runnable;
    }

    public int getType() {
        return type;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getPriority() {
        return priority;
    }

    public long getMaxExecutionDelayMillis() {
        return maxExecutionDelayMillis;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    /**
     * Hash and equality use only taskId, so in a HashSet, such as GroupTaskHandler's groups, two
     * tasks with the same id count as one and the one added first stays.
     */
    @Override
    public int hashCode() {
        return taskId;
    }

    @Override
    public boolean equals(Object o) {
        // Type, priority, delay and runnable play no part in equality.
        return o != null && o instanceof Task && ((Task) o).taskId == taskId;
    }

    public final static class Builder {

        private int type;
        private int taskId;
        /**
         * -1 means no group: GroupTaskHandler leaves such a task out of every group.
         */
        private int priority = -1;
        /**
         * -1 is not 0, so MainThreadTaskDispatcher posts a task built without a delay to the
         * main-thread handler instead of running it inline.
         */
        private long maxExecutionDelayMillis = -1;
        private Runnable runnable;

        public Builder(int type, int taskId) {
            this.type = type;
            this.taskId = taskId;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setRunnable(Runnable runnable) {
            this.runnable = runnable;
            return this;
        }

        public Builder setMaxExecutionDelayMillis(long millis) {
            maxExecutionDelayMillis = millis;
            return this;
        }

        public Task build() {
            return new Task(this);
        }
    }
}
