/*
 * Plain holder for an app's package, name, version, download and icon URLs, checksum, file path,
 * status and extra data.
 */
package com.baidu.browser.sailor.feature.appswitch;

public class AppSwitchInfo {
    public String packageName;
    public String appName;
    public String versionName;
    public String downloadUrl;
    public String iconUrl;
    public String md5;
    public String filePath;
    public String status;
    public String extra;

    /**
     * 将appInfo转换成以分号分隔的字符串
     */
    @Override
    public String toString() {
        // Joins all nine fields in declaration order, each followed by a semicolon, so the result
        // ends with one; a null field appears as "null".
        StringBuilder precedApp = new StringBuilder();
        precedApp.append(packageName).append(";");
        precedApp.append(appName).append(";");
        precedApp.append(versionName).append(";");
        precedApp.append(downloadUrl).append(";");
        precedApp.append(iconUrl).append(";");
        precedApp.append(md5).append(";");
        precedApp.append(filePath).append(";");
        precedApp.append(status).append(";");
        precedApp.append(extra).append(";");
        return precedApp.toString();
    }

}
