package com.baidu.augmentreality.widget;

import rajawali.b_2;

/**
 * Implementations create the model of a specific type.
 */
public interface ITargetContainer {

    /**
     * Sets the model it is a wrapper class for create a specific rajawali object;
     */
    void setTargetAndContainer(b_2 target);

    /**
     * get the model post the loader
     */
    b_2 getTarget();

    void onTouchEvent();

    @Deprecated
    void playTarget();

    /**
     * getCaptureRet is expected to return the last value passed to this method.
     */
    void setCaptureRet(boolean ret);

    boolean getCaptureRet();

    void onRemoved();
}
