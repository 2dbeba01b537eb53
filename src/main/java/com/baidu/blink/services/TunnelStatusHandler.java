package com.baidu.blink.services;

import android.os.Handler;
import android.os.Message;

import com.baidu.blink.application.BlinkApplication;
import com.baidu.blink.msg.ipc.BlkBusData;
import com.baidu.blink.net.NetManager;
import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.blink.utils.NetworkUtil;

/**
 * 隧道状态的监听
 */
class TunnelStatusHandler extends Handler{

    /**
     * Uses the service's tag, so tunnel logs appear under MessageReceiverService.
     */
    private static final String TAG = "MessageReceiverService";

    public TunnelStatusHandler() {
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Only message 196610 is handled; arg1 carries the tunnel status. Any other arg1 value
            // changes nothing.
            case 196610:
                BlkLogUtil.i(TAG, "Tunnel status == " + BlkBusData.BlkTunnelStatus.getName(msg.arg1));
                // The network check here is only logged and does not affect the branches below.
                BlkLogUtil.i(TAG, "NetWork: "+ NetworkUtil.isNetWorkOk(BlinkApplication.context));

                switch (msg.arg1) {
                    case 65537:
                        NetManager.getInstance().onTunnelOK();
                        break;

                    case 65538:
                        BlinkApplication.netReceiverStatus = 131080;
                        break;
                    case 65540:
                        // Unlike 65538, this also sets appStatus to 131080.
                        BlinkApplication.appStatus = 131080;
                        BlinkApplication.netReceiverStatus = 131080;
                        break;
                }
                break;
            default:
                break;
        }
    }

}
