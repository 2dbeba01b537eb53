/*
 * Identifies a reporting process by id and name, so a freshly built instance can find matching
 * entries in the status sets and maps.
 */
package com.baidu.bainuolib.sandbox.context;

class ProcessInfo {

    private final int processId;

    private final String processName;

    ProcessInfo(int processId, String processName) {
        this.processId = processId;
        this.processName = processName;
    }

    @Override
    public int hashCode() {
        // processName must be non-null here and in equals; equal id and name give equal hashes.
        return processId * 31 + processName.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!ProcessInfo.class.isInstance(o)) {
            return false;
        } else {
            ProcessInfo info = (ProcessInfo) o;
            return processId == info.processId && processName.equals(info.processName);
        }
    }
}
