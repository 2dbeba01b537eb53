package com.baidu.cyvoto.component.servicebridge.action;

/**
 * 进程过滤器
 */
public interface ProcessFilter {

    /**
     * 是否可以调用此进程
     *
     * @param fromProcess 当前进程
     * @param toProcess   目标进程
     * @return true 允许访问，否则不能
     */
    boolean accept(String fromProcess, String toProcess);

    /**
     * 默认允许所有进程
     */
    ProcessFilter ALLOW_ALL = new ProcessFilter() {
        @Override
        public boolean accept(String fromProcess, String toProcess) {
            // Accepts every pair, which has the same effect as passing a null filter to
            // callRemote.
            return true;
        }
    };
}
