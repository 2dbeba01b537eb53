/*
 * Carries a second-level menu entry: its type, its path, a category from
 * AttrDataLBS.MenuSecondCategory, a list of ObjectBean shapes and a MenuModelSecond layout tree.
 */
package com.baidu.augmentreality.bean;

import java.util.List;

/**
 * 二级目录
 * 
 */
public class MenuSecond {
    private String mType;
    private String mPath;
    /**
     * Null until setCategory is called. getValueOf yields NONE for unknown text, but nothing here
     * applies that default.
     */
    private AttrDataLBS.MenuSecondCategory mCategory;

    private List<ObjectBean> mObjList;
    private MenuModelSecond mMenuModelSecond;

    public AttrDataLBS.MenuSecondCategory getCategory() {
        return mCategory;
    }

    public MenuModelSecond getModelSecond() {
        return mMenuModelSecond;
    }

    public List<ObjectBean> getObjList() {
        return mObjList;
    }

    public String getPath() {
        return mPath;
    }

    public String getType() {
        return mType;
    }

    public void setCategory(AttrDataLBS.MenuSecondCategory category) {
        this.mCategory = category;
    }

    public void setModelSecond(MenuModelSecond modelSecond) {
        this.mMenuModelSecond = modelSecond;
    }

    public void setObjList(List<ObjectBean> objList) {
        this.mObjList = objList;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public void setType(String type) {
        this.mType = type;
    }

}
