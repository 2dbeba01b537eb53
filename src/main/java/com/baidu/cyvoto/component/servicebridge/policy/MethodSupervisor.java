package com.baidu.cyvoto.component.servicebridge.policy;

/**
 * Watch the execution of a method and record the error or success.
 *
 */
public interface MethodSupervisor {
    /**
     * Whether another attempt may run; callers loop on it.
     */
    boolean next();
    void markStart();
    void markSuccess();
    void recordFailure(Exception e);
    void oops();
    Exception getException();
}
