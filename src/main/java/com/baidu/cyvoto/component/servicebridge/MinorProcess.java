package com.baidu.cyvoto.component.servicebridge;

/**
 * This process as the main process knows it: a binder whose death tells that the process is gone.
 */
class MinorProcess extends IMinorProcess.Stub {
}
