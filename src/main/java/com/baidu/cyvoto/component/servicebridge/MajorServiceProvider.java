package com.baidu.cyvoto.component.servicebridge;

/**
 * Creates a service of the main process on first request.
 */
public interface MajorServiceProvider<T extends MajorService> {
    T createMajorService();
}
