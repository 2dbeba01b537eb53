/*
 * Decides whether an installed wallet app can take the payment and, if it can, hands the payment
 * to ChannelBaiduMiniPay. The checks run in a fixed order: the package is installed, the caller's
 * signature string matches the package's computed fingerprint, and the package appears in the list
 * that getSupportedPkgs builds from apps answering the remote-pay activity action or the
 * IBDWalletAppPay service action. One static instance holds the context, and a static field holds
 * the activity. The Activity overload of getInstance always refreshes that activity, while
 * clearInstance drops both the instance and the activity so the next getInstance builds anew.
 */
package com.baidu.android.lbspay.channelpay.baiduminipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.baidu.android.lbspay.network.GetPayContent;
import com.baidu.apollon.utils.Md5Utils;
import com.baidu.wallet.remotepay.IBDWalletAppPay;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 调用小钱包帮助类
 *
 */
public class MiniPayHelper {
    private Context mContext;
    private static MiniPayHelper mPayHelper;
    /**
     * Static, so it is shared across instances; it is set only by the Activity constructor and the
     * Activity overload of getInstance.
     */
    private static Activity mAct;
    public final String WALLET_APP_PKGNAME = "com.baidu.wallet";
    public final String WALLET_APP_SIGN = "DE:74:28:2B:18:C0:84:7E:64:B2:B3:F0:EB:BF:E0:A0";


    public MiniPayHelper(Activity act) {
        mAct = act;
        mContext = act;
    }
    
    public MiniPayHelper(Context act) {
        mContext = act;
    }

    /**
     * 初始帮助类
     */
    public static MiniPayHelper getInstance(Context act) {
        // When an instance already exists, the context argument is ignored and the instance keeps
        // the context it was first built with.
        if (null == mPayHelper) {
            mPayHelper = new MiniPayHelper(act);
        }

        return mPayHelper;
    }
    
    public static MiniPayHelper getInstance(Activity act) {
        // The activity is replaced on every call, even when an existing instance is returned.
        mAct = act;
        if (null == mPayHelper) {
            mPayHelper = new MiniPayHelper(act);
        }
        
        return mPayHelper;
    }

    /**
     * 判断app是否可以跳起来
     */
    public boolean isToInvokeApp(String packageNm, String sign) {
        // The && operators short-circuit, so a package that is not installed never reaches the
        // signature check or the package-manager scan inside isAppSupported.
        boolean toinvoke = isAppInstalled(packageNm) && isPackageLegal(sign, packageNm) && isAppSupported(packageNm, sign);
        return toinvoke;
    }

    public void invokeAppToPay(GetPayContent getPayContent, String packageNm, String sign) {

        // Performs the same three checks as isToInvokeApp. The pay call receives mAct, which only
        // the Activity overloads set; with a null activity, pay records its state and context and
        // then does nothing else.
        boolean b = isAppInstalled(packageNm) && isPackageLegal(sign, packageNm) && isAppSupported(packageNm, sign);
        if (b) {
            new ChannelBaiduMiniPay().pay(mAct, getPayContent);
        }
    }

    /**
     * 判断包签名是否合法。
     */
    public boolean isPackageLegal(String packageSign, String packageName) {
        boolean legal = false;

        // Both strings are hashed and the hashes compared. The sign argument must therefore use
        // getSiByPkg's format of uppercase hex pairs joined by colons, or the check returns false.
        String md5PackageSign = Md5Utils.toMD5(packageSign);
        String md5PackageSignByPkg = Md5Utils.toMD5(getSiByPkg(packageName));

        if (md5PackageSign.equals(md5PackageSignByPkg)) {
            legal = true;
        }
        return legal;
    }

    public boolean isAppInstalled(String mPkgname) {
        boolean isInstall = false;
        PackageInfo packageInfo = null;

        try {
            // Flag 0 fetches only basic info; an unknown package throws NameNotFoundException,
            // which leaves packageInfo null and gives false.
            packageInfo = mContext.getPackageManager().getPackageInfo(mPkgname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null != packageInfo) {
            isInstall = true;
        }
        return isInstall;
    }

    // 计算指定包的签名MD5指纹
    private String getSiByPkg(String pkgNeedCheck) {
        try {
            // Only the first signing certificate is fingerprinted. An unknown package or a missing
            // MD5 provider falls through to the empty-string return.
            Signature[] sigs = mContext.getPackageManager().getPackageInfo(pkgNeedCheck, PackageManager.GET_SIGNATURES).signatures;

            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(sigs[0].toByteArray());
            return toHexString(md.digest()).toUpperCase(Locale.ENGLISH);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private String toHexString(byte[] b) {
        // Joins the byte pairs with colons, and no colon follows the last pair; for example, the
        // bytes 0x0A and 0xFF give "0A:FF".
        StringBuffer buffer = new StringBuffer();
        int length = b.length;
        for (int i = 0; i < length; i++) {
            byte2hex(b[i], buffer);
            if (i < length - 1) {
                buffer.append(":");
            }
        }
        return buffer.toString();
    }

    private void byte2hex(byte b, StringBuffer buf) {
        char[] hex_chars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
                'F'};
        // Masking before the shift keeps a negative byte's sign bits out of the index. For b = -1
        // (0xFF), (0xFF & 0xF0) >> 4 is 15 and 0xFF & 0x0F is 15, so the output is "FF".
        buf.append(hex_chars[(b & 0xf0) >> 4]).append(hex_chars[b & 0x0f]);
    }

    /**
     * 返回外部可接受的小钱包版本的包名由于包名可能出现多个情况，因此返回列表
     */
    public List<Map<String, String>> getSupportedPkgs() {
        // Each entry maps packagename, version, packagemd5 and invoke. The invoke key is "1" for
        // an activity-only app, "0" when a matching service is also found, and "2" for a
        // service-only app.
        List<Map<String, String>> mAidlApps = new ArrayList<>();

        PackageManager pm = mContext.getPackageManager();

        Intent mainIntent = new Intent();
        mainIntent.setAction("com.baidu.wallet.remotepay");
        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
        if (apps != null) {
            try {
                for (ResolveInfo info : apps) {
                    // Null results, or results without activity info, are skipped rather than
                    // ending the scan.
                    if (info == null || info.activityInfo == null) {
                        continue;
                    }
                    Map<String, String> remote = new HashMap<String, String>();
                    remote.put("packagename", info.activityInfo.packageName);
                    PackageInfo pinfo =
                            pm.getPackageInfo(info.activityInfo.packageName, PackageManager.GET_INSTRUMENTATION);
                    remote.put("version", pinfo.versionName);
                    remote.put("packagemd5", getSiByPkg(info.activityInfo.packageName));
                    remote.put("invoke", "1");
                    mAidlApps.add(remote);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        Intent sercviceIntent = new Intent();
        sercviceIntent.setAction(IBDWalletAppPay.class.getName());
        List<ResolveInfo> sercviceApps = pm.queryIntentServices(sercviceIntent, 0);

        if (sercviceApps != null) {
            try {
                for (ResolveInfo info : sercviceApps) {
                    if (info == null || info.serviceInfo == null) {
                        continue;
                    }
                    boolean exsits = false;
                    // An activity entry counts as the same app only if both the package name and
                    // the fingerprint match; that entry is then relabelled "0" instead of gaining
                    // a second entry.
                    for (Map<String, String> s : mAidlApps) {
                        if (s != null) {
                            if (TextUtils.isEmpty(s.get("packagename")) || TextUtils.isEmpty(s.get("packagemd5"))) {
                                continue;
                            }
                            if (s.get("packagename").equals(info.serviceInfo.packageName)
                                    && s.get("packagemd5").equals(getSiByPkg(info.serviceInfo.packageName))) {
                                s.put("invoke", "0");
                                exsits = true;
                                break;
                            }
                        }
                    }
                    if (exsits == false) {
                        Map<String, String> remote = new HashMap<String, String>();
                        remote.put("packagename", info.serviceInfo.packageName);
                        PackageInfo pinfo = pm.getPackageInfo(info.serviceInfo.packageName, PackageManager.GET_INSTRUMENTATION);
                        remote.put("version", pinfo.versionName);
                        remote.put("packagemd5", getSiByPkg(info.serviceInfo.packageName));
                        remote.put("invoke", "2");
                        mAidlApps.add(remote);// 返回可用的md5、版本、包名
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (mAidlApps != null && mAidlApps.size() > 0) {

        }
        return mAidlApps;
    }

    /**
     * 获取指定包名与签名对应的小钱包支持信息
     */
    public Map<String, String> getAppSupportedInfos(String pkgname, String md5) {
        // An empty package name returns null without scanning.
        if (TextUtils.isEmpty(pkgname)) {
            return null;
        }
        // 获取小钱包base信息。
        List<Map<String, String>> remotePackages = getSupportedPkgs();
        if (remotePackages != null && remotePackages.size() > 0) {
            Map<String, String> remoteInfo = null;
            for (int i = 0; i < remotePackages.size(); i++) {
                remoteInfo = remotePackages.get(i);
                // Entries built by getSupportedPkgs always carry a package name, so this equals
                // call does not receive a null key. md5 is compared with the colon-separated
                // fingerprint.
                if (remoteInfo.get("packagename").equals(pkgname)
                        && remoteInfo.get("packagemd5").equals(md5)) {
                    return remoteInfo;// 存在并且支持
                }
            }
        }

        return null;// 不存在
    }

    public boolean isAppSupported(String packageNm, String sign) {
        Map<String, String> mMapSupportApp = getAppSupportedInfos(packageNm, sign);
        return mMapSupportApp != null ? true : false;
    }

    /**
     * 这是处理返回结果
     *
     */
    public void handlePayResult(int code, String result) {
        // The result goes through a new ChannelBaiduMiniPay, not the instance that started the
        // payment.
        ChannelBaiduMiniPay pay = new ChannelBaiduMiniPay();
        pay.handlepayResult(code, result);
    }

    /**
     * 清空对象
     */
    public void clearInstance() {
        mAct = null;
        // After this call the instance's context is null, so any retained reference must not be
        // used for package checks; get a new instance through getInstance.
        mContext = null;
        mPayHelper = null;
    }
}
