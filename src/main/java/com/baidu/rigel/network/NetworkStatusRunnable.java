/*
 * Runnable queued by NetworkStateReceiver that runs the delayed connectivity check on the
 * handler's thread.
 */
package com.baidu.rigel.network;

class NetworkStatusRunnable implements java.lang.Runnable {

    final NetworkStateReceiver receiver;

    NetworkStatusRunnable(NetworkStateReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.checkNetworkState();
    }
}
