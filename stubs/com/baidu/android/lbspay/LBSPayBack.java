/* Stand-in for the LBS pay SDK's result callback (see BaiduLBSPay). */
package com.baidu.android.lbspay;

public interface LBSPayBack {
    void onPayResult(int status, String message);
}
