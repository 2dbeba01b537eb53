package com.baidu.searchbox.aps.center.activator;

import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.searchbox.aps.base.constant.PluginConstants;
import com.baidu.searchbox.aps.base.db.PluginCache;
import com.baidu.searchbox.aps.base.utils.CommonUtils;
import com.baidu.searchbox.aps.center.install.api.PluginInstallCallback;

/**
 * The one install callback of a package (TargetActivatorProxy.getInstallCallback): shows the result
 * (when asked to; the error code comes in errMsg as ExtraInfo), asks to restart on status 3, and
 * hands the result to the callers' callbacks queued meanwhile.
 */
class InstallCallbackWrapper implements PluginInstallCallback {
    private final String mPackageName;
    private final boolean mShowInstallResult;

    InstallCallbackWrapper(String packageName, boolean showInstallResult) {
        mPackageName = packageName;
        mShowInstallResult = showInstallResult;
    }

    @Override
    public void onResult(String packageName, int status, String errMsg) {
        TargetActivatorProxy.clearInstallToast(TargetActivatorProxy.getAppContext(), mPackageName);
        if (mShowInstallResult) {
            PluginInstallCallback.ExtraInfo extra = PluginInstallCallback.ExtraInfo.parse(errMsg);
            String name = PluginCache.getInstance(mPackageName).getName(TargetActivatorProxy.getAppContext());
            String text = TargetActivatorProxy.getFormatTextForInstallCallback(name, status,
                    extra == null ? -1 : extra.statusCode);
            if (!TextUtils.isEmpty(text)) {
                CommonUtils.showToast(text, Toast.LENGTH_LONG);
            }
        }
        if (status == PluginConstants.INSTALL_RESULT_CODE_NEED_RESTART) {
            TargetActivatorProxy.doRestart(TargetActivatorProxy.getAppContext(), mPackageName);
        }
        TargetActivatorProxy.notifyCallbackResult(mPackageName, status, errMsg);
    }
}
