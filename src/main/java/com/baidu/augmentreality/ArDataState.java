/*
 * Process-wide static holder for a JNI-parameter init flag and for a package name taken from the
 * fragment arguments. ARFragment sets the package name, and both values are read back through the
 * static getters.
 */
package com.baidu.augmentreality;

public final class ArDataState {

    private static boolean mJniParamsInitFlag = false;
    private static String mPackageNameParam;
    private ArDataState() {

    }

    public static boolean getJniParamsInitFlag() {
        return mJniParamsInitFlag;
    }
    public static String getPackageNameParam() {
        return mPackageNameParam;
    }

    public static void setJniParamsInitFlag(boolean jniParamsInitFlag) {
        ArDataState.mJniParamsInitFlag = jniParamsInitFlag;
    }
    public static void setPackageNameParam(String packageNameParam) {
        ArDataState.mPackageNameParam = packageNameParam;
    }
}
