package com.baidu.searchbox.aps.invoker.helper;

/** On the main thread, the loading view goes away as the invoke activity finishes. */
class FinishRunnable implements Runnable {
    final PluginInvokeActivityHelper helper;

    FinishRunnable(PluginInvokeActivityHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.hideLoadingView();
    }
}
