package com.baidu.blink.services;

import android.os.Handler;
import android.os.Message;

import com.baidu.blink.application.BlinkApplication;
import com.baidu.blink.db.AccountUtil;
import com.baidu.blink.msg.ipc.BlkBusData;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.blink.utils.NetworkUtil;

/**
 * 应用状态
 */
class AppStatusHandler extends Handler{

    private static final String TAG = "MessageReceiverService";

    public AppStatusHandler() {
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Only message 196608 is handled; arg1 carries the new app status.
            case 196608:
                BlkLogUtil.i(TAG, "AppStatus == " + BlkBusData.BlkAppStatus.getName(msg.arg1));
                // 131083 rebinds, then restarts the network service when appStatus is not 131073,
                // the device is connected, and the current user has not logged out.
                if (msg.arg1 == 131083) {
                    BlinkApplication.bind();
                    if (BlinkApplication.appStatus != 131073 && NetworkUtil.isConnected(BlinkApplication.context)
                            && !AccountUtil.getInstance().isNowUserLogout()) {
                        // 链接信道
                        NetworkService.restartNetworkService("NTF_SERVICE_DISCONNECTED");
                    }
                } else if (msg.arg1 == 131082) {
                    if (BlinkApplication.appStatus != 131073 && NetworkUtil.isConnected(BlinkApplication.context)
                            && !AccountUtil.getInstance().isNowUserLogout()) {
                        NetworkService.restartNetworkService("NTF_TUNEL_DISCONNECTED");
                    }
                } else {
                    // 131083 and 131082 are never stored; every other value becomes the current
                    // appStatus.
                    BlinkApplication.appStatus = msg.arg1;
                }
                break;
            default:
                break;
        }
    }

}
