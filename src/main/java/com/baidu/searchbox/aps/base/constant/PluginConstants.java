/*
 * Groups of int codes for a plugin framework: flag bits, invoke outcomes, install states, install,
 * download and uninstall results, download modes, open checks and download check statuses. Every
 * member is a compile-time constant, so nothing here holds state or needs calls in any order.
 * Values repeat across groups, for example 0 is INVOKE_CODE_SUCCESS, INSTALL_STATE_CODE_NO_DATA
 * and CHECK_OPEN_CODE_DENY, so a code only has meaning when compared within its own group.
 */
package com.baidu.searchbox.aps.base.constant;

/**
 * Being final with only a private constructor, the class can be neither subclassed nor
 * instantiated, and its members are read statically.
 */
public final class PluginConstants {

    /**
     * Private so the constant holder is never instantiated; the class declares no other
     * constructor.
     */
    private PluginConstants() {
    }

    /**
     * Each flag is one distinct bit: this is 1 << 20, the next two are 1 << 24 and 1 << 28. Since
     * none overlap they can be OR-ed together and tested with a bitwise AND, for example
     * FLAG_ENABLE_INSTALL | FLAG_ENABLE_FORCE_DIALOG gives 0x10100000, and ANDing that with
     * FLAG_ENABLE_DIABLE_DIALOG gives 0.
     */
    public static final int FLAG_ENABLE_INSTALL = 0x100000;
    /**
     * Name kept as spelled; callers refer to it by this exact identifier.
     */
    public static final int FLAG_ENABLE_DIABLE_DIALOG = 0x1000000;
    public static final int FLAG_ENABLE_FORCE_DIALOG = 0x10000000;

    /**
     * 失败
     */
    public static final int INVOKE_CODE_FAILED = -1000000;
    /**
     * 成功
     */
    public static final int INVOKE_CODE_SUCCESS = 0;


    /**
     * 调用宿主方法
     */
    public static final int INVOKE_CODE_DO_HOST_EXECUTE = 10;

    /**
     * 调用宿主方法失败后
     */
    public static final int INVOKE_CODE_DO_HOST_EXECUTE_AFTER_FAILED = 11;

    /**
     * 打开安装界面
     */
    public static final int INVOKE_CODE_OPEN_INSTALL = 20;

    /**
     * 弹出安装对话框
     */
    public static final int INVOKE_CODE_OPEN_INSTALL_DIALOG = 21;

    /**
     * 弹出禁用掉对话框
     */
    public static final int INVOKE_CODE_OPEN_DISABLE_DIALOG = 22;

    /**
     * 弹出强制对话框
     */
    public static final int INVOKE_CODE_OPEN_FORCE_DIALOG = 23;

    /**
     * 拦截器截获
     */
    public static final int INVOKE_CODE_PLUGIN_INTERCEPT = 30;

    /**
     * 无数据
     */
    public static final int INSTALL_STATE_CODE_NO_DATA = 0;
    /**
     * 未安装
     */
    public static final int INSTALL_STATE_CODE_NOT_INSTALL = 1;
    /**
     * 已安装
     */
    public static final int INSTALL_STATE_CODE_INSTALLED = 2;
    /**
     * 需要更新
     */
    public static final int INSTALL_STATE_CODE_HAS_UPDATE = 3;
    /**
     * 安装下载中
     */
    public static final int INSTALL_STATE_CODE_INSTALL_DOWNLOADING = 10;
    /**
     * 安装中
     */
    public static final int INSTALL_STATE_CODE_INSTALL_INSTALLING = 11;
    /**
     * 安装暂停
     */
    public static final int INSTALL_STATE_CODE_INSTALL_PAUSE = 12;
    /**
     * 安装下载错误
     */
    public static final int INSTALL_STATE_CODE_INSTALL_NET_DATA = 13;
    /**
     * 安装错误
     */
    public static final int INSTALL_STATE_CODE_INSTALL_ERROR = 14;

    /**
     * 更新下载中
     */
    public static final int INSTALL_STATE_CODE_UPDATE_DOWNLOADING = 20;
    /**
     * 更新安装中
     */
    public static final int INSTALL_STATE_CODE_UPDATE_INSTALLING = 21;
    /**
     * 更新暂停
     */
    public static final int INSTALL_STATE_CODE_UPDATE_PAUSE = 22;
    /**
     * 更新下载错误
     */
    public static final int INSTALL_STATE_CODE_UPDATE_NET_DATA = 23;
    /**
     * 更新错误
     */
    public static final int INSTALL_STATE_CODE_UPDATE_ERROR = 24;


    /**
     * 安装结果，安装成功
     */
    public static final int INSTALL_RESULT_CODE_SUCCESS = 1;
    /**
     * 安装结果，安装失败
     */
    public static final int INSTALL_RESULT_CODE_FAIL = 2;
    /**
     * 安装结果，重启手机后生效
     */
    public static final int INSTALL_RESULT_CODE_NEED_RESTART = 3;
    /**
     * 安装结果，安装取消
     */
    public static final int INSTALL_RESULT_CODE_CANCEL = 4;
    /**
     * 安装结果附加状态，网络异常
     */
    public static final int INSTALL_RESULT_EXTRA_STATUS_CODE_NET_EXCEPTION = 101;
    /**
     * 安装结果附加状态，无数据
     */
    public static final int INSTALL_RESULT_EXTRA_STATUS_CODE_NO_DATA = 102;
    /**
     * 安装结果附加状态，已禁用
     */
    public static final int INSTALL_RESULT_EXTRA_STATUS_CODE_DISABLE = 103;
    /**
     * 安装结果附加状态，版本错误
     */
    public static final int INSTALL_RESULT_EXTRA_STATUS_CODE_VERSION_ERROR = 104;
    /**
     * 安装结果附加状态，已安装
     */
    public static final int INSTALL_RESULT_EXTRA_STATUS_CODE_HAS_INSTALLED = 201;

    /**
     * 下载结果，下载成功
     */
    public static final int DOWNLOAD_RESULT_CODE_SUCCESS = 1;
    /**
     * 下载结果，下载失败
     */
    public static final int DOWNLOAD_RESULT_CODE_FAILED = 2;
    /**
     * 下载结果，下载取消
     */
    public static final int DOWNLOAD_RESULT_CODE_CANCEL = 3;

    /**
     * 下载模式，普通下载
     */
    public static final int DOWNLOAD_START_CODE_FRONT = 1;
    /**
     * 下载模式，静默下载
     */
    public static final int DOWNLOAD_START_CODE_SILENT = 2;

    /**
     * 卸载结果，卸载成功
     */
    public static final int UNINSTALL_RESULT_CODE_SUCCESS = 1;
    /**
     * 卸载结果，卸载失败
     */
    public static final int UNINSTALL_RESULT_CODE_FAIL = 2;

    /**
     * Uninstall status codes reuse 1 and 2, the same numbers as the uninstall result codes, so a
     * status must not be compared against UNINSTALL_RESULT_CODE_SUCCESS or FAIL.
     */
    public static final int UNINSTALL_STATUS_CODE_MANUAL = 1;
    public static final int UNINSTALL_STATUS_CODE_AUTO = 2;

    /**
     * 检查打开结果，拒绝
     */
    public static final int CHECK_OPEN_CODE_DENY = 0;
    /**
     * 检查打开结果，允许
     */
    public static final int CHECK_OPEN_CODE_ACCESS = 1;
    /** 检查打开结果，强制安装 */
    public static final int CHECK_OPEN_CODE_FORCE_INSTALL = 2;

    /**
     * Download check status codes also start at 1 and so collide with DOWNLOAD_RESULT_CODE_SUCCESS
     * and INSTALL_STATE_CODE_NOT_INSTALL; keep them within their own group.
     */
    public static final int CHECK_DOWNLOAD_STATUS_CODE_APK_ILLEGAL = 1;
    /**
     * A new check status should take the next unused value in this group, here 3, so it stays
     * distinct from 1 and 2.
     */
    public static final int CHECK_DOWNLOAD_STATUS_CODE_PACKAGE_NAME_ILLEGAL = 2;


}
