/*
 * Looks up resource IDs by name in the host app's resources through PluginManager's application
 * context. Each public getter passes a Type to the enum-based getHostId, which maps it to
 * Android's resource type name and calls the string-based getHostId, which runs getIdentifier
 * against the host package. An unknown name yields 0, the value getIdentifier returns when nothing
 * matches.
 */
package com.baidu.searchbox.aps.base.utils;

import com.baidu.searchbox.aps.base.PluginManager;

/**
 * 获取宿主资源的工具类
 */
public class ResourceUtils {

    /**
     * 资源类型
     */
    public enum Type {
        /** LAYOUT */
        LAYOUT,
        /** ID */
        ID,
        /** STRING */
        STRING,
        /** COLOR */
        COLOR,
        /** DRAWABLE */
        DRAWABLE,
        /** DIMEN */
        DIMEN
    }

    /**
     * 从宿主配置中获取颜色ID
     *
     * @param name 颜色名
     *
     * @return ID
     */
    public static int getHostColorId(String name) {
        return getHostId(name, Type.COLOR);
    }

    /**
     * 从宿主配置中获取Dimen ID
     *
     * @param name dimen名
     *
     * @return id
     */
    public static int getHostDimenId(String name) {
        return getHostId(name, Type.DIMEN);
    }

    /**
     * 从宿主配置信息中获取Drawable ID
     *
     * @param drawableName drawable名
     *
     * @return id
     */
    public static int getHostDrawableId(String drawableName) {
        return getHostId(drawableName, Type.DRAWABLE);
    }

    /**
     * Maps each enum constant to its lowercase resource type name; for example, Type.COLOR becomes
     * "color". A null type throws NullPointerException at the switch.
     */
    private static int getHostId(String name, Type type) {
        int r = 0;
        switch (type) {
            case LAYOUT:
                r = getHostId(name, "layout");
                break;
            case STRING:
                r = getHostId(name, "string");
                break;
            case ID:
                r = getHostId(name, "id");
                break;
            case COLOR:
                r = getHostId(name, "color");
                break;
            case DRAWABLE:
                r = getHostId(name, "drawable");
                break;
            case DIMEN:
                r = getHostId(name, "dimen");
                break;
            default:
                break;
        }
        return r;
    }

    private static int getHostId(String name, String type) {
        // Uses the host context's package, so name is a bare entry name; getHostColorId("missing")
        // returns 0 when no such color exists.
        return PluginManager.getAppContext().getResources().getIdentifier(name, type, PluginManager
                .getAppContext().getPackageName());
    }

    /**
     * 从宿主配置信息中获取ID
     *
     * @param idName ID名
     *
     * @return ID
     */
    public static int getHostIdId(String idName) {
        return getHostId(idName, Type.ID);
    }

    /**
     * 从宿主配置信息中获取layout id
     *
     * @param layoutName layout名
     *
     * @return id
     */
    public static int getHostLayoutId(String layoutName) {
        return getHostId(layoutName, Type.LAYOUT);
    }

    /**
     * 从宿主配置中获取字符串ID
     *
     * @param stringName 字符串常量名
     *
     * @return 字符串id
     */
    public static int getHostStringId(String stringName) {
        return getHostId(stringName, Type.STRING);
    }

}
