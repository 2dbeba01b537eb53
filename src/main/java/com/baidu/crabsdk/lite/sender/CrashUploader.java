/*
 * Uploads stored crash records from a single shared background worker, handling Java records and
 * native dumps as two separate paths. Java records are gated by sendIfNetworkAllows on stored
 * files, network type and per-app flags in CrabConfig.appConfigs. sendRecords then posts each file
 * to the crash or exception URL chosen by its name, and deletes it, marks it for retry or sets a
 * delay based on the server's errno. Native dumps are gated by sendNativeIfNetworkAllows and sent
 * by sendNativeRecords, which builds a JSON payload from the dump plus optional .crab and .logcat
 * sidecars, then compresses it, encrypts it with a per-upload key and posts it with the
 * RSA-wrapped key. The static synchronized methods share the class lock, so these passes never
 * overlap, and they share state through RecordState and SendState.uploaded.
 */
package com.baidu.crabsdk.lite.sender;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.crabsdk.lite.CrabConfig;
import com.baidu.crabsdk.lite.CrabLite;
import com.baidu.crabsdk.lite.collector.AppConfigInfo;
import com.baidu.crabsdk.lite.collector.AppInfo;
import com.baidu.crabsdk.lite.collector.DeviceInfo;
import com.baidu.crabsdk.lite.collector.LocaleUtil;
import com.baidu.crabsdk.lite.collector.NetworkUtil;
import com.baidu.crabsdk.lite.collector.RootUtil;
import com.baidu.crabsdk.lite.util.CrabLogger;
import com.baidu.crabsdk.lite.util.CryptoUtil;
import com.baidu.crabsdk.lite.util.OsInfo;
import com.baidu.crabsdk.lite.util.RsaUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class CrashUploader {

    // 专门做信息上传的单线程池，全局只有一个
    private static ScheduledThreadPoolExecutor uploadExecutor = new ScheduledThreadPoolExecutor(1);

    /**
     * Takes the text after the last '/'; lastIndexOf gives -1 when there is no slash, so the whole
     * string comes back, e.g. "/data/f/lite_crash_7" gives "lite_crash_7" and "abc" gives "abc".
     */
    private static String getFileName(String filePath) {
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    /**
     * Only queues the task on the shared executor and returns at once; the caller never waits for
     * it to run.
     */
    public static void appLife(String appKey) {
        uploadExecutor.execute(new AppLifeTask(appKey));
    }

    /**
     * Queues the task on the shared worker, so it runs after any task already waiting there.
     */
    public static void scheduleCrashUpload(String appKey, Context context) {
        uploadExecutor.execute(new CrashUploadTask(appKey, context));
    }

    /**
     * 当满足网络条件时将Java未捕获异常、普通异常发送到服务器
     * UPLOAD_CRASH_ONLY_WIFI为true时，非wifi网络不发送
     */
    static synchronized void sendIfNetworkAllows(String appKey, Context context) {
        // 没有文件时不做任何处理
        if (FileStore.getRecordFiles(appKey, context).size() == 0) {
            // With nothing stored, the network and config checks are skipped entirely.
            return;
        }

        String netType = NetworkUtil.getNetworkType();
        // An unusable or unknown connection leaves every file in place for a later call.
        if ("NONE".equals(netType) || "UNKNOWN".equals(netType)) {
            CrabLogger.d(appKey, "network is not available!");
            return;
        }

        boolean SDK_UPLOAD_IMMEDIATELY;
        HashMap<String, Object> configs = CrabConfig.appConfigs.get(appKey);
        // A missing config map or a missing key defaults to false; a present value is unboxed as a
        // Boolean.
        if (configs != null && configs.get("sdk_upload_immediate") != null) {
            SDK_UPLOAD_IMMEDIATELY = (boolean) configs.get("sdk_upload_immediate");
        } else {
            SDK_UPLOAD_IMMEDIATELY = false;
        }

        // The immediate flag skips both the wifi-only rule and the mobile check, and also leaves
        // the send time untouched.
        if (SDK_UPLOAD_IMMEDIATELY) {
            CrabLogger.d(appKey, "upload java immediately!");
            sendRecords(appKey, context);
            return;
        }

        // wifi下每次一定发送
        if ("WIFI".equals(netType)) {
            // Wifi always sends, after recording a send time of 0 through RecordState.
            RecordState.setSendTime(appKey, 0L);
            sendRecords(appKey, context);
            return;
        }

        boolean UPLOAD_CRASH_ONLY_WIFI;
        HashMap<String, Object> configs2 = CrabConfig.appConfigs.get(appKey);
        // Read only when the connection is not wifi, because on wifi this flag cannot change the
        // outcome.
        if (configs2 != null && configs2.get("sdk_wifi") != null) {
            UPLOAD_CRASH_ONLY_WIFI = (boolean) configs2.get("sdk_wifi");
        } else {
            UPLOAD_CRASH_ONLY_WIFI = false;
        }

        // Wifi-only mode holds back the files on any non-wifi connection; they stay on disk.
        if (UPLOAD_CRASH_ONLY_WIFI) {
            CrabLogger.d(appKey, "network is not wifi, and UPLOAD_CRASH_ONLY_WIFI is true!");
        } else if ("MOBILE".equals(netType) && RecordState.canSendOnMobile(appKey)) {
            CrabLogger.d(appKey, "upload without wifi!");
            RecordState.setSendTime(appKey, 0L);
            sendRecords(appKey, context);
        } else {
            CrabLogger.d(appKey, "network is not wifi!");
        }
    }

    /**
     * Also locks on the class, and it is reentered from sendIfNetworkAllows, which already holds
     * that lock.
     */
    private static synchronized void sendRecords(String appKey, Context context) {
        String fileName;
        // Lists the files again, because this method can be reached without the caller's emptiness
        // check.
        List<String> files = FileStore.getRecordFiles(appKey, context);
        if (files.size() == 0) {
            return;
        }

        for (String fileAbsPath : files) {
            fileName = getFileName(fileAbsPath);
            CrabLogger.d(appKey, "(--#)  fileName when send  (--#)" + fileName);

            // A file that RecordState refuses is deleted unsent and its state reset, and the
            // continue skips setting SendState.uploaded.
            if (RecordState.canSend(fileAbsPath)) {
                // 拼接好记录再发送
                byte[] fileValue = FileStore.readFile(fileAbsPath);

                String result = null;
                CrabLogger.i(appKey, "HttpSender.sendRecord: " + fileAbsPath);
                // The path decides the endpoint: "lite_crash_" posts as Crash and "lite_catched_"
                // as Exception; any other name posts nothing, result stays null and the file is
                // marked for retry below.
                if (fileAbsPath.contains("lite_crash_")) {
                    String fileNameOnly = getFileName(fileAbsPath);
                    String postUrl = CrabConfig.getCrashUrl(appKey);
                    CrabLogger.i(appKey, "sendCrashRecord postUrl:" + postUrl);
                    result = HttpSender.post(appKey, postUrl, fileValue, "Crash", fileNameOnly);
                    CrabLogger.i(appKey, "HttpSender.sendCrashRecord--->Crash");
                } else if (fileAbsPath.contains("lite_catched_")) {
                    String fileNameOnly = getFileName(fileAbsPath);
                    String postUrl = CrabConfig.getExceptionUrl(appKey);
                    CrabLogger.i(appKey, "sendSdkRecord postUrl:" + postUrl);
                    result = HttpSender.post(appKey, postUrl, fileValue, "Exception", fileNameOnly);
                    CrabLogger.i(appKey, "HttpSender.sendExceptionRecord--->Exception");
                }
                CrabLogger.i(appKey, "HttpSender.doUpload.result: " + result);

                // isEmpty is true for both null and "", so a failed or skipped post keeps the file
                // and marks it for retry.
                if (TextUtils.isEmpty(result)) {
                    RecordState.markRetry(fileAbsPath);
                    CrabLogger.w(appKey, "result is empty!");

                } else if (result != null && result.equals("500")) {
                    CrabLogger.w(appKey, "not connected to server!");

                } else {
                    JSONObject rst = null;
                    int errNo = -1;
                    // The reply code is read under "errno" first and then "errNo"; get returns
                    // Object, so the cast only works when the value is an Integer.
                    try {
                        rst = new JSONObject(result);
                        errNo = (int) rst.get("errno");
                    } catch (Exception e) {
                        try {
                            errNo = (int) rst.get("errNo");
                        } catch (Exception ex) {
                            // With neither key readable, the file is kept for retry and counted as
                            // uploaded, and the rest of this iteration is skipped.
                            RecordState.markRetry(fileAbsPath);

                            CrabLogger.e(appKey, "handle crash result json error, exception is " + ex);
                            SendState.uploaded = true;
                            continue;
                        }
                    }

                    CrabLogger.i(appKey, "###--> errno = " + errNo);
                    // errNo only gets here after one of the keys was read, so case -1 means the
                    // server itself sent -1.
                    switch (errNo) {
                        case 0:
                        case 10:
                            // 0 and 10 count as accepted: the file goes away along with its fail
                            // count, its "key_"+name entry and its record state.
                            FileStore.deleteFile(fileAbsPath);
                            RecordState.resetFailCount(appKey, getFileName(fileAbsPath));
                            RecordState.removeKey(appKey, "key_" + getFileName(fileAbsPath));
                            RecordState.resetRecordState(fileAbsPath);

                            RecordState.onRecordHandled(appKey);
                            break;

                        case -1:
                            // -1 keeps the file for retry and still reports the record as handled.
                            RecordState.markRetry(fileAbsPath);

                            RecordState.onRecordHandled(appKey);
                            break;
                        case 1: // 服务端返回需要延迟发送的天数
                            try {
                                // Example: days 0 or -3 is raised to 1, and days 5 passes through
                                // as 5 to setDelayDays.
                                int days = (int) rst.get("days");

                                if (days <= 0) {
                                    days = 1;
                                }

                                RecordState.setDelayDays(appKey, days);

                                // Unlike the accepted case, this path neither resets the record
                                // state nor calls onRecordHandled.
                                FileStore.deleteFile(fileAbsPath); // 删除文件
                                RecordState.resetFailCount(appKey, getFileName(fileAbsPath));
                                RecordState.removeKey(appKey, "key_" + getFileName(fileAbsPath));

                            } catch (Exception e) {
                                CrabLogger.e(appKey, "handle crash result days json error, exception is " + e);
                                // A missing or non-Integer "days" falls back to a one-day delay,
                                // and the file is still deleted.
                                RecordState.setDelayDays(appKey, 1);
                                FileStore.deleteFile(fileAbsPath); // 删除文件
                                RecordState.resetFailCount(appKey, getFileName(fileAbsPath));
                                RecordState.removeKey(appKey, "key_" + getFileName(fileAbsPath));
                                e.printStackTrace();
                            }
                            break;
                        default:
                            // 不再发送，删除本地记录
                            FileStore.deleteFile(fileAbsPath);
                            RecordState.resetFailCount(appKey, getFileName(fileAbsPath));
                            RecordState.removeKey(appKey, "key_" + getFileName(fileAbsPath));
                            RecordState.resetRecordState(fileAbsPath);

                            break;
                    }
                }

            } else {
                FileStore.deleteFile(fileAbsPath);
                RecordState.resetRecordState(fileAbsPath);
                continue;
            }

            // Reached after every attempted post, including empty and "500" replies, so the flag
            // means an attempt was made rather than that one succeeded.
            SendState.uploaded = true;
        }

    }

    public static void scheduleRecordUpload(String appKey, Context context) {
        // Queues the record task on the same single worker as the other uploads.
        uploadExecutor.execute(new RecordUploadTask(appKey, context));
    }
    /**
     * 检测网络是否可用，如果可用上传 native crash 文件
     * @param appKey        AppKey
     * @param context       context
     */
    static synchronized void sendNativeIfNetworkAllows(String appKey, Context context) {
        // 没有文件时不做任何处理
        if (FileStore.getNativeDumpFiles(context).size() == 0) {
            // Dump files are listed by context alone, so the same dumps are seen whichever appKey
            // is passed.
            CrabLogger.w(appKey, "No Native Crash files!!");
            return;
        }

        String netType = NetworkUtil.getNetworkType();
        if ("NONE".equals(netType) || "UNKNOWN".equals(netType)) {
            CrabLogger.d(appKey, "network is not available!");
            return;
        }

        boolean SDK_UPLOAD_IMMEDIATELY;
        HashMap<String, Object> configs = CrabConfig.appConfigs.get(appKey);
        if (configs != null && configs.get("sdk_upload_immediate") != null) {
            SDK_UPLOAD_IMMEDIATELY = (boolean) configs.get("sdk_upload_immediate");
        } else {
            SDK_UPLOAD_IMMEDIATELY = false;
        }

        // As in the Java path, the immediate flag bypasses the connection-type rule.
        if (SDK_UPLOAD_IMMEDIATELY) {
            CrabLogger.d(appKey, "upload native immediately!");
            sendNativeRecords(appKey, context);
            return;
        }

        // native只在wifi下才发送
        if ("WIFI".equals(netType)) {
            // Without the immediate flag, mobile or other connections never send native dumps, and
            // no send time is recorded here.
            sendNativeRecords(appKey, context);
        }
    }
    /**
     * 将本地存储的client dump内容发送到服务器
     */
    private static synchronized void sendNativeRecords(String appKey, Context context) {
        // client native崩溃那一刻的时间戳
        long crashTime;
        String dumpBase64;
        // 拼装client dump信息到JSONObject
        String logcat = null;
        String uploadDumpData = null;
        // Entries may carry an "@" plus a timestamp after the path, which the loop splits off.
        List<String> dumpFiles = FileStore.getNativeDumpFiles(context);
        if (dumpFiles.size() == 0) {
            CrabLogger.e(appKey, "获取 native crash file 错误！！");
            return;
        }
        // 获取 crab 文件以便进行稍后的检测
        List<String> crabFiles = FileStore.listFilesWithSuffix(context, ".crab");
        // 获取 logcat 文件以便进行稍后的检测
        List<String> logcatFiles = FileStore.listFilesWithSuffix(context, ".logcat");
        for (String dumpFileName : dumpFiles) {
            // Per-dump values are cleared at the top of each pass so nothing from the previous
            // dump leaks into this one.
            String crashTimeStr = null;
            crashTime = 0;
            logcat = null;
            uploadDumpData = null;
            dumpBase64 = null;
            CrabLogger.i(appKey, "absolute native file path@lastModifiedTime: " + dumpFileName);
            if (dumpFileName.contains("@")) {
                // Example: "/files/d_123@456" gives the path "/files/d_123" and crashTimeStr
                // "456"; any further "@" parts are ignored.
                String[] fullName = dumpFileName.split("@");
                dumpFileName = fullName[0];
                crashTimeStr = fullName[1];
            }
            String fileNameOnly = getFileName(dumpFileName);
            CrabLogger.i(appKey, "native fileNameOnly: " + fileNameOnly);
            try {
                // A string of one character or less is ignored, and a non-numeric one leaves
                // crashTime at 0.
                if (crashTimeStr != null && crashTimeStr.length() > 1) {
                    crashTime = Long.parseLong(crashTimeStr);
                }
            } catch (Exception ex) {
                crashTime = 0;
                CrabLogger.e(appKey, "Java:文件名转时间异常!!", ex);
            }
            if (crashTime == 0) {
                // Fallback from the second "_" part of the name, e.g. "d_123" gives 123; a
                // non-numeric part uses the current time, and a name without "_" keeps 0.
                if (fileNameOnly.contains("_")) {
                    String[] fileNameSplit = fileNameOnly.split("_");
                    String ctStr2 = fileNameSplit[1];
                    try {
                        crashTime = Long.parseLong(ctStr2);
                    } catch (Exception ex) {
                        // 防止文件名中出现非法时间戳的情况
                        crashTime = System.currentTimeMillis();
                        CrabLogger.e(appKey, "文件名转时间异常!!", ex);
                    }
                }
            }
            try {
                // 获取 dump 文件
                final byte[] dumpFileBytes = FileStore.readFile(dumpFileName);
                // An unreadable or empty dump is skipped but not deleted, so later passes will try
                // it again.
                if (dumpFileBytes == null || dumpFileBytes.length == 0) {
                    CrabLogger.e(appKey, "read dump file error!");
                    continue;
                }
                // DEFAULT flags make the encoder insert line breaks into the Base64 text.
                dumpBase64 = Base64.encodeToString(dumpFileBytes, Base64.DEFAULT);

                // 获取 logcat 文件
                if (logcatFiles.contains(dumpFileName + ".logcat")) {
                    CrabLogger.d(appKey, "存在dump对应的.logcat文件！");

                    final byte[] logcatFileBytes = FileStore.readFile(dumpFileName + ".logcat");
                    if (logcatFileBytes != null && logcatFileBytes.length > 0) {
                        // The logcat bytes become a String using the platform default charset.
                        logcat = new String(logcatFileBytes);
                    }
                } else {
                    CrabLogger.d(appKey, "无dump对应的.logcat文件！");
                }

                JSONObject object;
                // 获取 .crab 文件
                if (crabFiles.contains(dumpFileName + ".crab")) {
                    CrabLogger.d(appKey, "存在dump对应的.crab文件！");
                    String crabDataStr = null;
                    final byte[] crabFileBytes = FileStore.readFile(dumpFileName + ".crab");
                    if (crabFileBytes != null && crabFileBytes.length > 0) {
                        crabDataStr = new String(crabFileBytes);
                    }
                    if (crabDataStr == null) {
                        // An empty .crab file skips this dump without deleting anything.
                        continue;
                    }
                    // 解析 .crab 文件出来的字符串
                    uploadDumpData = CryptoUtil.decodeCrabData(crabDataStr);
                    object = new JSONObject(uploadDumpData);
                    object.put("dump", dumpBase64);
                    // The current millis are joined straight onto a random UUID, e.g. "1234" +
                    // "uuid-text", giving a distinct id per attempt.
                    String recordId = System.currentTimeMillis() + UUID.randomUUID().toString();
                    object.put("recordId", recordId);
                    HashMap<String, Object> configs = CrabConfig.appConfigs.get(appKey);
                    if (configs != null) {
                        // The app key field is written only when "sdk_appkey" is configured.
                        Object userAppKey = configs.get("sdk_appkey");
                        if (userAppKey != null) {
                            String userAppKeyStr = (String) userAppKey;
                            object.put("appKey", userAppKeyStr);
                        }
                    }
                    object.put("os", "Android");
                    object.put("osVN", android.os.Build.VERSION.RELEASE);
                    object.put("osVC", OsInfo.getOsVersionCode());
                    object.put("appVC", AppInfo.getVersionCode());
                    object.put("batVN", "2.2.1");
                    object.put("nativeVN", CrabLite.NDK_VERSION);

                    object.put("isRoot", RootUtil.isRooted(appKey));
                    object.put("pkgName", AppInfo.getPackageName());
                    object.put("appLabel", AppInfo.getAppLabel());

                    // "sdk_appvn", when present, overrides the version name read from AppInfo.
                    if (configs != null) {
                        Object userAppVersion = configs.get("sdk_appvn");
                        if (userAppVersion != null) {
                            String userAppVersionStr = (String) userAppVersion;
                            object.put("appVN", userAppVersionStr);
                        } else {
                            object.put("appVN", AppInfo.getVersionName());
                        }
                    } else {
                        object.put("appVN", AppInfo.getVersionName());
                    }

                    object.put("model", android.os.Build.MODEL);
                    object.put("brand", android.os.Build.BRAND);
                    object.put("cpuabi", android.os.Build.CPU_ABI);
                    object.put("language", LocaleUtil.getLanguage());
                    object.put("country", LocaleUtil.getCountry());
                    object.put("batteryRate", DeviceInfo.getBatteryRate(appKey));

                    object.put("appCurConfig", AppConfigInfo.getAppCurConfig(appKey, context));
                    object.put("locale", LocaleUtil.getLocale());

                    object.put("deviceInfo", DeviceInfo.getDeviceInfo(context));

                } else {
                    CrabLogger.d(appKey, "无dump对应的.crab文件！");
                    // Without a .crab sidecar, NativeDumpBuilder builds the whole object from the
                    // encoded dump and the crash time derived above.
                    object = NativeDumpBuilder.build(appKey, context, dumpBase64, crashTime);
                }

                // Logcat text is attached in either branch whenever it was read.
                if (logcat != null) {
                    object.put("logcat", logcat);
                }
                uploadDumpData = object.toString();
            } catch (JSONException e) {
                CrabLogger.e(appKey, "JSONObject->生成native信息错误", e);
                uploadDumpData = null;
            } catch (Exception ex) {
                CrabLogger.e(appKey, "JSONObject->生成native信息错误", ex);
                uploadDumpData = null;
            }

            if (uploadDumpData == null || uploadDumpData.length() == 0) {
                CrabLogger.e(appKey, "上传信息错误，uploadDumpData无效！！");
                continue;
            }

            // 使用Deflater压缩上传数据
            byte[] result = null;
            try {
                if (uploadDumpData == null || uploadDumpData.length() == 0) {
                    result = null;
                } else {
                    ByteArrayOutputStream _stream = new ByteArrayOutputStream();
                    // 压缩级别为9
                    Deflater deflater = new Deflater(9, true);
                    DeflaterOutputStream zipOut = new DeflaterOutputStream(_stream, deflater);
                    try {
                        zipOut.write(uploadDumpData.getBytes("UTF-8"));
                        // close finishes the compressed stream and flushes it into _stream before
                        // toByteArray reads it.
                        zipOut.close();
                    } finally {
                        // DeflaterOutputStream does not end a Deflater it was handed, so ending it
                        // here frees the native memory.
                        deflater.end();
                    }
                    result = _stream.toByteArray();
                }
            } catch (Exception e) {
                result = null;
                CrabLogger.e(appKey, "UploadLog Compress Error!", e);
                e.printStackTrace();
                continue;
            }


            // 使用随机产生的密钥来加密日志，再用RSA加密该密钥
            byte[] encrypted = null;
            String aesKey_RSA = null;

            // A fresh UUID per dump means each upload is encrypted with a different key.
            String uuid = UUID.randomUUID().toString();
            HashMap<String, Object> configs = CrabConfig.appConfigs.get(appKey);
            String cuid;
            // The key is built from "sdk_appkey" when configured, otherwise from an empty string,
            // together with the UUID.
            if (configs != null && configs.get("sdk_appkey") != null) {
                cuid = (String)configs.get("sdk_appkey");
            } else {
                cuid = "";
            }
            String aesKey = CryptoUtil.buildKey(cuid, uuid);

            try {
                // 用密钥来加密内容
                encrypted = CryptoUtil.encrypt(result, aesKey);
            } catch (Exception e) {
                CrabLogger.e(appKey, "UploadLog Encrypt Error!!", e);
                e.printStackTrace();
                continue;
            }

            try {
                // 将密钥使用RSA加密，然后转换成Base64的编码格式
                aesKey_RSA = RsaUtil.encryptIntoBase64(aesKey);
            } catch (Exception e) {
                e.printStackTrace();
                CrabLogger.e(appKey, "RSAUtils.encryptIntoBase64 Error!!", e);
                continue;
            }

            String result2 = null;
            String postUrl = CrabConfig.getNativeUrl(appKey);
            CrabLogger.i(appKey, "sendNativeRecord postUrl:" + postUrl);
            result2 = HttpSender.post(appKey, postUrl, encrypted, "NDK", aesKey_RSA);
            CrabLogger.i(appKey, "HttpSender.doUpload.result: " + result2);

            // Empty and "500" replies only log; the dump and its sidecars stay for the next pass.
            if (TextUtils.isEmpty(result2)) {
                CrabLogger.w(appKey, "result is empty!");

            } else if (result2 != null && result2.equals("500")) {
                CrabLogger.w(appKey, "not connected to server!");

            } else {
                JSONObject rst  = null;
                int errNo = -1;
                try {
                    // Read the same way as the Java path, but a failure here only skips the dump,
                    // with no retry marking.
                    rst = new JSONObject(result2);
                    errNo = (int) rst.get("errno");
                } catch (Exception e) {
                    CrabLogger.e(appKey, "name is not errno, exception is " + e);
                    try {
                        errNo = (int) rst.get("errNo");
                    } catch (Exception ex) {
                        CrabLogger.e(appKey, "handle crash result json error, exception is " + ex);
                        continue;
                    }
                }

                CrabLogger.i(appKey, "###--> native errno = " + errNo);
                int errorCode = errNo;
                // Only these four codes remove the dump and both sidecars; any other code keeps
                // them, so they are sent again on a later pass.
                switch (errorCode) {
                    case 0:
                    case 10:
                    case 14:
                    case 15:
                        FileStore.deleteFile(dumpFileName);
                        FileStore.deleteFile(dumpFileName + ".crab");
                        FileStore.deleteFile(dumpFileName + ".logcat");
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
