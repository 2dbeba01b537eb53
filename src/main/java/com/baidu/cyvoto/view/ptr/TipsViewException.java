/*
 * Checked exception that carries a TipViewType next to its message. The single-argument
 * constructor uses an empty message, and the type is read back through getTipsViewType.
 */
package com.baidu.cyvoto.view.ptr;

/**
 * 
 * 提示信息异常
 *
 */
public class TipsViewException extends Exception {

    private TipsViewContainer.TipViewType tipsViewType;

    private static final long serialVersionUID = 1L;

    public TipsViewException(String text, TipsViewContainer.TipViewType tipsViewType) {
        super(text);
        this.tipsViewType = tipsViewType;
    }

    public TipsViewException(TipsViewContainer.TipViewType tipsViewType) {
        super("");
        this.tipsViewType = tipsViewType;
    }

    public TipsViewContainer.TipViewType getTipsViewType() {
        return tipsViewType;
    }

}
