/*
 * Message event carrying a tips result code and an isDirectHide flag in a serializable DataBean;
 * the class constants name the codes, with zero for success and negative values for the error
 * kinds.
 */
package com.baidu.cyvoto.nativehome.travel.tips;

import com.baidu.cyvoto.nativehome.internal.Messenger;

import java.io.Serializable;

public class TipsMessageEvent extends Messenger.MessageEvent<TipsMessageEvent.DataBean> {

    /**
     * SUCCESS is the only non-negative code, so a value below zero always means one of the three
     * error codes.
     */
    public static final int SUCCESS = 0;
    public static final int ERROR_NET = -1;
    public static final int ERROR_EMPTY = -2;
    public static final int ERROR_FAILED = -3;

    public TipsMessageEvent(DataBean data) {
        super(data);
    }

    public static class DataBean implements Serializable {

        public int tipsCode;
        public boolean isDirectHide;

        public DataBean() {
        }

        /**
         * Sets isDirectHide to false, matching the default the no-argument constructor leaves in
         * place.
         */
        public DataBean(int tipsCode) {
            this.tipsCode = tipsCode;
            this.isDirectHide = false;
        }

        public DataBean(int tipsCode, boolean isDirectHide) {
            this.tipsCode = tipsCode;
            this.isDirectHide = isDirectHide;
        }
    }
}
