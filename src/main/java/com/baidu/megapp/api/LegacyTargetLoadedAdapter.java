package com.baidu.megapp.api;

/**
 * Hands a successful load to an old-style callback; failures are not reported to it.
 */
@SuppressWarnings("deprecation")
class LegacyTargetLoadedAdapter implements INewTargetLoadedCallBack {
    private final ITargetLoadedCallBack callBack;

    LegacyTargetLoadedAdapter(ITargetLoadedCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onTargetLoaded(int statusCode, String packageName) {
        if (callBack != null && statusCode == TargetActivator.STATUS_CODE_SUCCESS) {
            callBack.onTargetLoaded(packageName);
        }
    }
}
