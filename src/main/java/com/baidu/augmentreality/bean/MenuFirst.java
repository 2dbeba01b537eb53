/*
 * Carries the data of a first-level menu: its type, path, background and comment, an industry
 * entry held as a MenuModel, and lists of text and icon items. Each ItemValue bundles the display
 * settings of one item: position, size, color, width, height, font type, a limit, and two string
 * lists. Getters and setters only read and replace fields. Lists are stored and returned by
 * reference, so a caller's edits made after a set call show up in the menu.
 */
package com.baidu.augmentreality.bean;

import java.util.List;

import rajawali.h.d;

/**
 * 一级目录
 * 
 */
public class MenuFirst {
    private String mType;
    private String mPath;
    private String mBackground;
    private String mComment;
    /**
     * A single industry entry typed as MenuModel, which carries its own icon and text lists apart
     * from the ones on this menu.
     */
    private MenuModel mMenuIndustry;
    /**
     * Text and icon lists stay null until set; nothing here creates empty lists, so callers must
     * check for null.
     */
    private List<ItemValue> mTextlist;
    private List<ItemValue> mIconlist;

    public String getBackground() {
        return mBackground;
    }

    public String getComment() {
        return mComment;
    }

    public List<ItemValue> getIconlist() {
        return mIconlist;
    }

    public MenuModel getMenuIndustry() {
        return mMenuIndustry;
    }

    public String getPath() {
        return mPath;
    }

    public List<ItemValue> getTextlist() {
        return mTextlist;
    }

    public String getType() {
        return mType;
    }

    public void setBackground(String background) {
        this.mBackground = background;
    }

    public void setComment(String mComment) {
        this.mComment = mComment;
    }

    public void setIconlist(List<ItemValue> iconlist) {
        this.mIconlist = iconlist;
    }

    public void setMenuIndustry(MenuModel menuIndustry) {
        this.mMenuIndustry = menuIndustry;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public void setTextlist(List<ItemValue> textlist) {
        this.mTextlist = textlist;
    }

    public void setType(String type) {
        this.mType = type;
    }

    /**
     * Static nested holder, so items can be created without a MenuFirst instance. Numeric fields
     * start at zero and object fields at null until their setters run.
     */
    static public class ItemValue {
        /**
         * The position is kept as a d object, and getPosition returns that same object rather than
         * a new one.
         */
        private d mPosition;
        private float mSize;
        private long mColor;
        private float mWidth;
        private float mHeight;
        /**
         * Two separate string lists: mKeyList is read and written through the key-list accessors,
         * and mList through getList and setList.
         */
        private List<String> mKeyList;
        private String mFontType;
        private int mLimit;
        private List<String> mList;

        public long getColor() {
            return mColor;
        }

        public String getFontType() {
            return mFontType;
        }

        public float getHeight() {
            return mHeight;
        }

        public List<String> getKeyList() {
            return mKeyList;
        }

        public int getLimit() {
            return mLimit;
        }

        public List<String> getList() {
            return mList;
        }

        public d getPosition() {
            return mPosition;
        }

        public float getSize() {
            return mSize;
        }

        public float getWidth() {
            return mWidth;
        }

        public void setColor(long color) {
            this.mColor = color;
        }

        public void setFontType(String fontType) {
            this.mFontType = fontType;
        }

        public void setHeight(float height) {
            this.mHeight = height;
        }

        public void setKeyList(List<String> keyList) {
            this.mKeyList = keyList;
        }

        public void setLimit(int limit) {
            this.mLimit = limit;
        }

        public void setList(List<String> list) {
            this.mList = list;
        }

        public void setPosition(d position) {
            this.mPosition = position;
        }

        public void setSize(float size) {
            this.mSize = size;
        }

        public void setWidth(float width) {
            this.mWidth = width;
        }
    }
}
