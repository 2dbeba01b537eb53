/*
 * Sends one "wallet_pay_monitor" NA log event per wallet payment API call. The event carries the
 * action name, the error code, a failure flag and the time elapsed since the call started.
 */
package com.baidu.bainuo.common.statistics;

import android.os.SystemClock;

import com.baidu.cyvoto.app.BNApplication;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @brief 钱包支付接口监控统计类
 */
public class WalletPayStatistics {
    public static enum WalletPayMethod {
        normal_pay, credit_pay, front_cashier_pay, front_cashier_pay_data
    }

    /**
     * 钱包支付接口调用结果监控
     * @param action 接口名
     * @param errno 错误码
     * @param runloopStartTime 开始调用接口的CPU Tick时间，可根据系统时间得到CPU Tick时间SystemClock.elapsedRealtime()
     */
    public static void addWalletPayLog(String action, int errno, long runloopStartTime){
        // 错误码0,1,2时为0，其余为1
        int failFlag = 0;
        // Error codes 0, 1 and 2 count as success (flag 0); 3 and every other code set the flag to
        // 1, which is the value stored under the "success" key. Example: errno 5 gives success = 1
        // and adds nmlog_level 4.
        switch (errno) {
            case 0:
            case 1:
            case 2:
                break;
            case 3:
                failFlag = 1;
                break;
            default:
                failFlag = 1;
                break;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("errno", errno);
        params.put("success", failFlag);
        // Both times come from SystemClock.elapsedRealtime, so runloopStartTime must be taken from
        // the same clock; the value is in milliseconds.
        params.put("runloop", SystemClock.elapsedRealtime() - runloopStartTime);
        if (failFlag == 1) {
            params.put("nmlog_level","4");
        }
        // The flag is also sent as a JSON string under "ComExtraParams", the same key
        // StatisticsTools uses.
        JSONObject comExtraParams = new JSONObject();
        try{
            comExtraParams.put("success", failFlag);
        }catch(Exception e){
            e.printStackTrace();
        }
        params.put("ComExtraParams", comExtraParams.toString());
        BNApplication.getInstance().statisticsService().onEventNALog("wallet_pay_monitor", "钱包支付接口监控", null, params);
    }
}
