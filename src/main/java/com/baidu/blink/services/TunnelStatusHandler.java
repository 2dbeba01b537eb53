/*
 * Reacts to tunnel-status messages from the bus. An open tunnel is reported to NetManager, while a
 * closed or failed tunnel marks the network receiver status offline.
 */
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

    private static final String TAG = "MessageReceiverService";

    public TunnelStatusHandler() {
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Only BLK_BUS_CODE_TUNNEL_STATUS is handled; arg1 carries the tunnel status. Any other arg1 value
            // changes nothing.
            case BlkBusData.BLK_BUS_CODE_TUNNEL_STATUS:
                BlkLogUtil.i(TAG, "Tunnel status == " + BlkBusData.BlkTunnelStatus.getName(msg.arg1));
                // Logged for diagnosis only; the network state plays no part in choosing a branch
                // below.
                BlkLogUtil.i(TAG, "NetWork: "+ NetworkUtil.isNetWorkOk(BlinkApplication.context));

                switch (msg.arg1) {
                    case BlkBusData.BlkTunnelStatus.TUNNEL_OPEN:
                        // This is the only case that notifies NetManager, and it leaves both
                        // status fields unchanged.
                        NetManager.getInstance().onTunnelOK();
                        break;

                    case BlkBusData.BlkTunnelStatus.TUNNEL_CLOSE:
                        // SystemEventReceiver also writes netReceiverStatus, so the value is
                        // whatever the most recent writer set.
                        BlinkApplication.netReceiverStatus = BlkBusData.BlkAppStatus.OFFLINE;
                        break;
                    case BlkBusData.BlkTunnelStatus.TUNNEL_EXCEPTION:
                        // Unlike TUNNEL_CLOSE, this also sets appStatus to OFFLINE.
                        BlinkApplication.appStatus = BlkBusData.BlkAppStatus.OFFLINE;
                        BlinkApplication.netReceiverStatus = BlkBusData.BlkAppStatus.OFFLINE;
                        break;
                }
                break;
            default:
                break;
        }
    }

}
