/*
 * Extends the tree node type from MenuModelSecond with icon and text item lists, plus a helper
 * that reads the value part of the node's action url.
 */
package com.baidu.augmentreality.bean;

import java.util.List;

/**
 * <p>
 * 描述：一级目录
 * 
 */
public class MenuModel extends MenuModelSecond.BaseBeanNode {
    private List<MenuFirst.ItemValue> mIconlist;
    private List<MenuFirst.ItemValue> mTextlist;

    /**
     * 得到Action的属性值
     * 
     * @return 属性值。
     */
    public String getActionValue () {
        BaseBean.GLAction action = this.getAction();
        int indexPrefix = action.getUrl().indexOf("poidata://");
        int startValue = indexPrefix + "poidata://".length();
        return action.getUrl().substring(startValue);
    }

    public List<MenuFirst.ItemValue> getIconlist() {
        return mIconlist;
    }

    public List<MenuFirst.ItemValue> getTextlist() {
        return mTextlist;
    }

    public void setIconlist(List<MenuFirst.ItemValue> iconlist) {
        this.mIconlist = iconlist;
    }

    public void setTextlist(List<MenuFirst.ItemValue> textlist) {
        this.mTextlist = textlist;
    }

}
