/*
 * Gathers the string keys used as attribute names for shapes, actions and data. It also has two
 * enums that turn attribute text into a menu category or a layout direction. Both enums resolve
 * text the same way: a case-insensitive match against each constant's stored value, with NONE
 * returned for null or unknown text. The class only holds constants, and its private constructor
 * keeps it from being instantiated.
 */
package com.baidu.augmentreality.bean;

public final class AttrDataLBS {
    // 图形属性
    public static final String ATTR_OBJ_TYPE = "objType";
    public static final String ATTR_MODEL = "model";
    public static final String ATTR_POSITION = "position";
    public static final String ATTR_SCALE = "scale";
    public static final String ATTR_ORIENTATION = "orientation";
    public static final String ATTR_SIZE = "size";
    public static final String ATTR_WIDTH = "width";
    public static final String ATTR_HEIGHT = "height";
    public static final String ATTR_LIMIT = "limit";
    public static final String ATTR_LINEARLAYOUT = "linearLayout";
    public static final String ATTR_COLOR = "color";
    public static final String ATTR_ID = "id";
    public static final String ATTR_OBJ = "obj";
    public static final String ATTR_FONT_TYPE = "fontType";
    // action 属性
    public static final String ATTR_INDUSTRY = "industry";
    public static final String ATTR_CATEGORY = "category";
    public static final String ATTR_DETAIL = "detail";
    
    // data 属性
    public static final String ATTR_KEY = "key";
    public static final String ATTR_REF_KEY = "refKey";
    public static final String ATTR_DENY_KEY = "denyKey";
    
    /**
     * Keys for menu-level attributes: the type, background, comment, and the text, icon, plain and
     * industry lists.
     */
    public static final String ATTR_TYPE = "type";
    public static final String ATTR_BACKGROUND = "background";
    public static final String ATTR_COMMENT = "comment";
    public static final String ATTR_TEXT_LIST = "textlist";
    public static final String ATTR_ICON_LIST = "iconlist";
    public static final String ATTR_LIST = "list";
    public static final String ATTR_INDUSTRY_LIST = "industryList";

    /**
     * 组件的分类
     */
    public enum MenuSecondCategory {
        NONE("none"), // 空
        MODEL("model"), // 图形
        DETAIL("detail"); // 详情
        private final String mValue;

        MenuSecondCategory(String val) {
            mValue = val;
        }

        /**
         * Walks the constants in declaration order and returns the first whose value matches when
         * case is ignored, so "Model" gives MODEL. Null, or text such as "list", gives NONE
         * instead of throwing.
         */
        public static MenuSecondCategory getValueOf(String value) {
            if (value != null) {
                for (MenuSecondCategory type : MenuSecondCategory.values()) {
                    if (type.getValue().equalsIgnoreCase(value)) {
                        return type;
                    }
                }
            }

            return NONE;
        }

        public String getValue() {
            return mValue;
        }
    }
    
    /**
     * 方向的转换
     */
    public enum OrientationType {
        NONE("none"), // 无此属性
        VERTICAL("vertical"), // 垂直对齐
        HORIZONTAL("horizontal"); // 水平对齐

        private final String mValue;

        OrientationType(String val) {
            mValue = val;
        }

        /**
         * Same lookup as the menu category: "HORIZONTAL" and "horizontal" both give HORIZONTAL.
         * Null or unrecognised text falls back to NONE, which a caller cannot tell apart from an
         * explicit "none".
         */
        public static OrientationType getValueOf(String value) {
            if (value != null) {
                for (OrientationType type : OrientationType.values()) {
                    if (type.getValue().equalsIgnoreCase(value)) {
                        return type;
                    }
                }
            }
            return NONE;
        }

        public String getValue() {
            return mValue;
        }
    }
    
    /**
     * 私有化
     */
    private AttrDataLBS(){
        
    }
}
