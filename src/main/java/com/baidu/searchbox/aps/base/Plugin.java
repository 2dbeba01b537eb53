package com.baidu.searchbox.aps.base;

/**
 * One plug-in record of the plug-in center: a package in one state (type 1 installed, 2 to download,
 * 3 update), its version and the server's flags. PluginDataStore keeps one record a package and type.
 */
public class Plugin {
    private String packageName;
    public String name;
    public String iconUrl;
    public long version;
    public long updateVersion;
    /** 1 installed, 2 download, 3 update. */
    public int type;
    public boolean broken;
    public boolean needRemove;
    public boolean enable = true;
    public boolean visible = true;
    /** Where the package downloads from (the plug-in list's "download_url"). */
    public String downloadUrl;
    /** The plug-in's commands as the UI callback parses them (a JSON array). */
    public String cmdList;
    /** The text of the install dialog; empty for the default text. */
    public String installTip;
    /** Whether the package may install silently on Wi-Fi. */
    public boolean silentEnable;

    public Plugin() {
    }

    public Plugin(String packageName) {
        this.packageName = packageName;
    }

    public Plugin(Plugin other) {
        packageName = other.packageName;
        name = other.name;
        iconUrl = other.iconUrl;
        version = other.version;
        updateVersion = other.updateVersion;
        type = other.type;
        broken = other.broken;
        needRemove = other.needRemove;
        enable = other.enable;
        visible = other.visible;
        downloadUrl = other.downloadUrl;
        cmdList = other.cmdList;
        installTip = other.installTip;
        silentEnable = other.silentEnable;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "Plugin [packageName=" + packageName + ", type=" + type + ", version=" + version + ", updateVersion="
                + updateVersion + ", broken=" + broken + ", needRemove=" + needRemove + ", enable=" + enable + "]";
    }
}
