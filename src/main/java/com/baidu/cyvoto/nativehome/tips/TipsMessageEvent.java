/*
 * Carries a result code and a direct-hide flag to the Messenger.MessageEvent constructor. The
 * codes are the constants at the bottom: SUCCESS is 0, and the failure kinds are -1, -2 and -3.
 */
package com.baidu.cyvoto.nativehome.tips;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

/**
 * TIPS相关事件 <p>
 */
public class TipsMessageEvent extends Messenger.MessageEvent<TipsMessageEvent.DataBean> {
    public TipsMessageEvent(DataBean data) {
        super(data);
    }

    public static class DataBean implements Serializable {
        /**
         * Any int is stored; it is never checked against the four constants.
         */
        public int tipsCode;
        public boolean isDirectHide;

        /**
         * Leaves tipsCode at 0, which equals SUCCESS, and isDirectHide at false.
         */
        public DataBean() {

        }

        /**
         * isDirectHide:false
         */
        public DataBean(int tipsCode) {
            this.tipsCode = tipsCode;
            this.isDirectHide = false;
        }

        /**
         * Stores both arguments unchanged. For example, (ERROR_NET, true) gives tipsCode -1 with
         * direct hide set.
         */
        public DataBean(int tipsCode, boolean isDirectHide) {
            this.tipsCode = tipsCode;
            this.isDirectHide = isDirectHide;
        }
    }

    /**
     * 刷新成功
     */
    public static final int SUCCESS = 0;
    /**
     * 刷新失败网络错误
     */
    public static final int ERROR_NET = -1;
    /**
     * 刷新失败，可能原因x(==0)数据为空
     */
    public static final int ERROR_EMPTY = -2;
    /**
     * 刷新失败，可能原因x(>0)
     */
    public static final int ERROR_FAILED = -3;

}
