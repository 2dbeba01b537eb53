/*
 * Static helpers for device, app and storage facts, plus view measuring, keyboard hiding and
 * hashed device ids. Version code, version name and package name are loaded together by
 * setVersionInfo, and screen width and height by setScreenSize; each getter reloads while its
 * cached value is still 0 or null. getSoftwareUUID rearranges the id from getDeviceID, which
 * hashes the telephony id, the Android ID and, for a fifteen-zero telephony id, the line number
 * through toMd5.
 */
package com.baidu.blink.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class MobileUtil {
    
    private static final String TAG = "MobileUtil";
    
    private static String imei = null;
    private static String systemVersion = null;
    private static String packageName = null;
    private static int versionCode = 0;
    private static String versionName = null;
    private static int screenWidthIntPx = 0;
    private static int screenHeightIntPx = 0;
    /**
     * Threshold for isSDCardFull: 20 << 20 is 20971520 bytes, 20 MiB; public and mutable.
     */
    public static int dataSize = 20 << 20;
    private static String sdCardPath = null;
    public static final String SMS_URI_INBOX = "content://sms/inbox";
    /**
     * Only appended to by getSmsCenterNum and never cleared in this class.
     */
    private static List<String> smsList;

    
    public static String getSystemVersion() {
        if (systemVersion == null) {
            systemVersion = Build.VERSION.RELEASE;
        }
        return systemVersion;
    }
    
    /**
     * 0 means not loaded, so a version code of 0, or a failed lookup, repeats setVersionInfo on
     * every call.
     */
    public static int getVersionCode(Context context) {
        if (versionCode == 0) {
            setVersionInfo(context);
        }
        return versionCode;
    }
    
    public static String getVersionName(Context context) {
        if (versionName == null) {
            setVersionInfo(context);
        }
        return versionName;
    }
    
    public static String getPackageName(Context context) {
        if (packageName == null) {
            setVersionInfo(context);
        }
        return packageName;
    }
    
    /**
     * The package name is set before the lookup, so after NameNotFoundException it is set while
     * version code and name keep their earlier values.
     */
    public static void setVersionInfo(Context context) {
        packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_CONFIGURATIONS);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Puts a dot before the last digit, then before the third-last character: 123 becomes 12.3,
     * then 1.2.3. A one-digit code makes the second insert index negative, which throws
     * StringIndexOutOfBoundsException.
     */
    public static String getStringVersionCode(Context context) {
        int versionCode = getVersionCode(context);
        StringBuffer ret = new StringBuffer(String.valueOf(versionCode));
        ret.insert(ret.length() - 1, ".");
        ret.insert(ret.length() - 3, ".");
        return ret.toString();
    }
    
    public static int getScreenWidthIntPx(Context context) {
        if (screenWidthIntPx == 0) {
            setScreenSize(context);
        }
        return screenWidthIntPx;
    }
    
    public static int getScreenHeightIntPx(Context context) {
        if (screenHeightIntPx == 0) {
            setScreenSize(context);
        }
        return screenHeightIntPx;
    }
    
    public static void setScreenSize(Context context) {
        WindowManager WM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = WM.getDefaultDisplay();
        screenWidthIntPx = display.getWidth();
        screenHeightIntPx = display.getHeight();
    }
    
    public static DisplayMetrics getDeviceDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        return dm;
    }


    public static boolean isUserOrientationMode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        return preferences.getBoolean("is_user_orientation_mode", true);
    }
    
    /**
     * Cached with a trailing separator, /sdcard becoming /sdcard/; the mount state is not checked,
     * and an empty cache counts as unset.
     */
    public static String getSdCardPath() {
        if (MobileUtil.sdCardPath == null || "".equals(MobileUtil.sdCardPath)) {
            MobileUtil.sdCardPath = Environment.getExternalStorageDirectory().getPath();
            if (!MobileUtil.sdCardPath
                    .substring(MobileUtil.sdCardPath.length() - 1)
                    .equals(File.separator)) {
                MobileUtil.sdCardPath += File.separator;
            }
        }
        return MobileUtil.sdCardPath;
    }
    
    public static boolean isSDCardExists() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * False when not mounted; otherwise true when free bytes, available blocks times block size,
     * fall below dataSize.
     */
    public static boolean isSDCardFull() {
        boolean flag = false;
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getPath();
            StatFs sf = new StatFs(path);
            long blockSize = sf.getBlockSize();
            long freeSpace = sf.getAvailableBlocks() * blockSize;
            if (dataSize > freeSpace) {
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }
    
    public static boolean isSDCardRealFull(int sizeByte) {
        boolean flag = false;
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getPath();
            StatFs sf = new StatFs(path);
            long blockSize = sf.getBlockSize();
            long freeSpace = sf.getAvailableBlocks() * blockSize;
            if (sizeByte > freeSpace) {
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }
    
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static int getSystemSdk() {
        return Build.VERSION.SDK_INT;
    }
    
    public static String getProductType() {
        return Build.MODEL;
    }
    
    /**
     * Does nothing when no view has focus, as there is no window token to pass.
     */
    public static void hideKeyboard(Activity a) {
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (a.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(a.getCurrentFocus().getWindowToken(), 0);
        }
    }
    
    /**
     * Measures a view before layout; without layout params it assumes fill-parent width and
     * wrap-content height.
     */
    public static void measureView(View child) {
        ViewGroup.LayoutParams p = (ViewGroup.LayoutParams) child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 is unspecified with size 0, so a fixed width is measured exactly and
        // other widths without a limit.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // Only a positive fixed height is exact; 0 and the negative match or wrap constants are
        // measured without a height limit.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
    
    /**
     * Appends every service_center row, newest first, to the static list and returns its first
     * entry, so once a query has returned rows, later calls keep returning that value; with no
     * rows ever found the fixed fallback number is returned.
     */
    public static String getSmsCenterNum(Activity a) {
        Cursor c = a.getContentResolver().query(Uri.parse(SMS_URI_INBOX),
                new String[] { "service_center" }, null, null, "date desc");
        if (smsList == null) {
            smsList = new ArrayList<String>();
        }
        if (c != null) {
            int minColIndex = c.getColumnIndex("service_center");
            while (c.moveToNext()) {
                smsList.add(c.getString(minColIndex));
            }
            c.close();
        }
        
        if (smsList != null && smsList.size() > 0) {
            return smsList.get(0);
        } else {
            return "13800100500";
        }
    }
    
    /**
     * Writes each declared field of Build as a name=value line; an exception, such as a null
     * value, ends the loop and the lines built so far are returned.
     */
    public static String getMobileInfo() {
        StringBuffer sb = new StringBuffer();
        try {
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                String name = field.getName();
                String value = field.get(null).toString();
                sb.append(name + "=" + value);
                sb.append("\n");
            }
        } catch (Exception e) {
            BlkLogUtil.i(TAG, e.toString());
        }
        return sb.toString();
    }
    
    /**
     * Not cached, and any failure returns a fixed fallback text rather than null.
     */
    public static String getVersionInfo(Context context) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            versionName = "版本号未知";
            BlkLogUtil.i(TAG, e.toString());
        }
        
        return versionName;
    }
    
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null or blank telephony id gives an empty string.
        return JudgementUtil.isNull(tm.getDeviceId()) ? "" : tm.getDeviceId();
    }
    
    /**
     * getDeviceID yields 32 lowercase hex characters. The result is "HI", the first 16, four
     * characters at positions (n + 8i + 1) mod 32, where n is the hex value of the third
     * character, then the last 16, upper-cased: 38 characters. With 'a' third, n is 10 and the
     * picks are 11, 19, 27 and 3.
     */
    public static String getSoftwareUUID(Context context) {
        String strIMEI = getDeviceID(context);
        StringBuffer sbImei = new StringBuffer();
        sbImei.append("HI");
        sbImei.append(strIMEI.substring(0, strIMEI.length() / 2));
        
        Integer nHash = Integer.parseInt(Character.toString(strIMEI.charAt(2)), 16);
        for (int i = 0; i < 4; i++) {
            sbImei.append(strIMEI.charAt((nHash + i * 8 + 1) % strIMEI.length()));
        }
        
        sbImei.append(strIMEI.substring(strIMEI.length() / 2));
        strIMEI = sbImei.toString().toUpperCase();
        
        BlkLogUtil.w(TAG, "imei:" + strIMEI);
        return strIMEI;
    }
    
    private static String getDeviceID(Context context) {
        StringBuffer sbDeviceID = new StringBuffer();
        
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String szImei = "";
        String szImei2 = "";
        if (null != tm) {
            // String concatenation turns a null id into the text "null", which still feeds the
            // hash.
            szImei += tm.getDeviceId();
        }
        // tm is non-null whenever this matches, since an absent service leaves szImei empty.
        if ("000000000000000".equals(szImei)) {
            szImei2 += tm.getLine1Number();
        }
        String szAndroidID = "";
        szAndroidID += Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        
        sbDeviceID.append(szImei).append(szAndroidID).append(szImei2);
        // getBytes uses the platform default charset; toMd5 with false gives 32 lowercase hex
        // characters.
        return toMd5(sbDeviceID.toString().getBytes(), false);
    }
    
    
    public static String toMd5(byte[] bytes, boolean isUperCase) {
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.reset();
            algorithm.update(bytes);
            return toHexString(algorithm.digest(), "", isUperCase);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
    private static String toHexString(byte[] bytes, String separator, boolean isUperCase) {
        StringBuilder hexString = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF keeps negative bytes positive, so -1 gives ff, not ffffffff;
            // one-digit values get a leading 0, so 0x0f gives 0f.
            String hex = Integer.toHexString(0xFF & b);
            if (isUperCase) {
                hex = hex.toUpperCase();
            }
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex).append(separator);
        }
        return hexString.toString();
    }
}
