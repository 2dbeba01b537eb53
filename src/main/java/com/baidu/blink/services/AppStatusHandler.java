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
            // Only BLK_BUS_CODE_APP_STATUS is handled; arg1 carries the new app status.
            case BlkBusData.BLK_BUS_CODE_APP_STATUS:
                BlkLogUtil.i(TAG, "AppStatus == " + BlkBusData.BlkAppStatus.getName(msg.arg1));
                // NTF_SERVICE_DISCONNECTED rebinds, then restarts the network service when appStatus
                // is not CONNECTING, the device is connected, and the current user has not logged out.
                if (msg.arg1 == BlkBusData.BlkAppStatus.NTF_SERVICE_DISCONNECTED) {
                    BlinkApplication.bind();
                    if (BlinkApplication.appStatus != BlkBusData.BlkAppStatus.CONNECTING && NetworkUtil.isConnected(BlinkApplication.context)
                            && !AccountUtil.getInstance().isNowUserLogout()) {
                        // 链接信道
                        NetworkService.restartNetworkService("NTF_SERVICE_DISCONNECTED");
                    }
                } else if (msg.arg1 == BlkBusData.BlkAppStatus.NTF_TUNEL_DISCONNECTED) {
                    if (BlinkApplication.appStatus != BlkBusData.BlkAppStatus.CONNECTING && NetworkUtil.isConnected(BlinkApplication.context)
                            && !AccountUtil.getInstance().isNowUserLogout()) {
                        NetworkService.restartNetworkService("NTF_TUNEL_DISCONNECTED");
                    }
                } else {
                    // NTF_SERVICE_DISCONNECTED and NTF_TUNEL_DISCONNECTED are never stored; every other
                    // value becomes the current appStatus.
                    BlinkApplication.appStatus = msg.arg1;
                }
                break;
            default:
                break;
        }
    }

}
