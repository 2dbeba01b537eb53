/*
 * Maps a short icon keyword to a drawable resource name, or failing that to an image file inside
 * the installed component's res/img folder. resolveIconName and resolveNavIconName run the same
 * steps but map the keywords to different resource names. Any other name is kept if it is already
 * a drawable resource; otherwise resolveIconPath strips directories, picks a density folder from
 * the screen dpi via getDensityDirName and falls back to findExistingIconPath. Both methods return
 * null when nothing usable is found, so callers must check the result.
 */
package com.baidu.cyvoto.component.provider.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.utils.FileUtils2;

import java.io.File;

/**
 * 提供Component中Icon的获取
 */
public abstract class BaseIconAction extends Action {
    /**
     * 获取Icon名称，用于画icon时用
     * @param iconName
     * @param component
     * @param context
     * @return iconName 可用Icon名称
     */
    protected String resolveIconName(String iconName, Component component, Context context) {
        // Null and "" both end as null; a listed keyword returns its fixed resource name without
        // any check that the resource exists.
        if (TextUtils.isEmpty(iconName)) {
            iconName = null;
        } else if ("search".equals(iconName)) {                 // 搜索
            iconName = "component_nav_search_icon_selector";
        } else if ("close".equals(iconName)) {                  // 取消
            iconName = "component_web_stop_selector";
        } else if ("collection".equals(iconName)) {             // 收藏
            iconName = "component_tuan_detail_collection_elector_no";
        } else if ("collected".equals(iconName)) {              // 收藏 - 被选中时
            iconName = "component_tuan_detail_collection_elector_yes";
        } else if ("location".equals(iconName)) {               // 地图
            iconName = "component_map_icon_selector";
        } else if ("scan".equals(iconName)) {                   // 扫一扫
            iconName = "component_home_saoyisao_selector";
        } else if ("share".equals(iconName)) {                  // 分享
            iconName = "component_daren_share_selector";
        } else if ("arrowdown_red".equals(iconName)) {          // 红色箭头
            iconName = "component_icon_arrows_red_down";
        } else if ("more".equals(iconName)) {                   // more
            iconName = "component_icon_more";
        } else if ("camera".equals(iconName)) {                 // 相机
            iconName = "component_icon_camera";
        } else if ("delete".equals(iconName)) {                 // 删除
            iconName = "comment_create_over_del_selector";
        } else if ("downArrow".equals(iconName)) {              // 切换城市小尖括号
            iconName = "component_icon_arrows_city";
        } else if (EnvInfo.getResourceId(iconName, "drawable") <= 0) {
            // 在本地路径中搜索
            if (context != null && component != null && !TextUtils.isEmpty(iconName)) {
                // Reached only for a name that matches no keyword and no drawable; both a context
                // and a component are needed to build the path, and without them the result is
                // null.
                iconName = resolveIconPath(component, iconName, context);
                // Only a path that isExistingFile accepts is returned; any other outcome,
                // including an empty path, falls through to null below.
                if (FileUtils2.isExistingFile(iconName)) {
                    return iconName;
                }
            }
            iconName = null;
        }
        return iconName;
    }

    /**
     * 获取Icon名称，用于画icon时用
     * @param iconName
     * @param component
     * @param context
     * @return iconName 可用Icon名称
     */
    protected String resolveNavIconName(String iconName, Component component, Context context) {
        // Runs the same order of checks as resolveIconName, but most keywords map to the nav bar's
        // normal-state drawables; arrowdown_red, more, camera and downArrow resolve to the same
        // names as in the other method.
        if (TextUtils.isEmpty(iconName)) {
            iconName = null;
        } else if ("search".equals(iconName)) {                 // 搜索
            iconName = "component_icon_nav_sousuo_normal";
        } else if ("close".equals(iconName)) {                  // 取消
            iconName = "component_icon_nav_quxiao_normal";
        } else if ("collection".equals(iconName)) {             // 收藏
            iconName = "component_icon_nav_weishoucang_normal2";
        } else if ("collected".equals(iconName)) {              // 收藏 - 被选中时
            iconName = "component_icon_nav_yishoucang_normal2";
        } else if ("location".equals(iconName)) {               // 地图
            iconName = "component_icon_nav_ditu_normal";
        } else if ("scan".equals(iconName)) {                   // 扫一扫
            iconName = "component_icon_nav_saoyisao_normal";
        } else if ("share".equals(iconName)) {                  // 分享
            iconName = "component_icon_nav_fenxiang_normal";
        } else if ("arrowdown_red".equals(iconName)) {          // 红色箭头
            iconName = "component_icon_arrows_red_down";
        } else if ("more".equals(iconName)) {                   // more
            iconName = "component_icon_more";
        } else if ("camera".equals(iconName)) {                 // 相机
            iconName = "component_icon_camera";
        } else if ("delete".equals(iconName)) {                 // 删除
            iconName = "comment_create_over_del_normal";
        } else if ("downArrow".equals(iconName)) {              // 切换城市小尖括号
            iconName = "component_icon_arrows_city";
        } else if (EnvInfo.getResourceId(iconName, "drawable") <= 0) {
            // 在本地路径中搜索
            if (context != null && component != null && !TextUtils.isEmpty(iconName)) {
                iconName = resolveIconPath(component, iconName, context);
                if (FileUtils2.isExistingFile(iconName)) {
                    return iconName;
                }
            }
            iconName = null;
        }
        return iconName;
    }

    /**
     * 获取Icon路径
     * @param component
     * @param iconName
     * @param context
     * @return result Icon路径
     */
    private String resolveIconPath(Component component, String iconName, Context context) {
        // Finds the last '/' or '\\' so only the file name is kept: "img/a/b.png" becomes "b.png",
        // and a backslash path is handled the same way.
        char[] name = iconName.toCharArray();
        int find = -1;
        int len = name.length;
        for (int i = 0;i < len; i++) {
            if (name[i] == '/' || name[i] == '\\') {
                find = i;
            }
        }

        if (find >= 0) {
            iconName = iconName.substring(find + 1, iconName.length());
        }

        // Reads the default display's densityDpi to choose the density folder, which needs a
        // Context that can supply the window service.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

        String result = ServiceManager2.getInstance().getCompConfig().getLocalString("comp_internal_install_dir")
                + "/" + component.getID() + "/" + component.getVersion()
                + "/res/img/"
                + getDensityDirName(dm.densityDpi)
                + "/" + iconName;
        // If the chosen density folder lacks the file, the other folders are searched, and the
        // result becomes "" when none of them has it.
        if (!FileUtils2.isExistingFile(result)) {
            result = findExistingIconPath(ServiceManager2.getInstance().getCompConfig().getLocalString("comp_internal_install_dir")
                    + "/" + component.getID() + "/" + component.getVersion()
                    + "/res/img/", iconName);
        }
        // In debug builds, a missing file is reported with a short toast showing the path that was
        // tried.
        if (EnvInfo.isDebug() && !FileUtils2.isExistingFile(result != null ? result : "")) {
            Toast.makeText(context, "path: " + result + " not exist!", Toast.LENGTH_SHORT).show();
        }

        return result;
    }

    /**
     * img目录下寻找Icon是否存在
     * @param dir img下的文件目录名
     * @param iconName
     * @return 如果存在返回Icon路径，否则返回空字符串
     */
    private String findExistingIconPath(String dir, String iconName) {
        String result = "";
        String[] dpis = new String[] {"mdpi", "hdpi", "xhdpi", "xxhdpi"};
        int len = dpis.length;
        // Walks the array from the end, so xxhdpi is tried first, then xhdpi, hdpi and mdpi; the
        // first regular file found wins.
        for (int i = len - 1;i >= 0; i--) {
            File file = new File(dir + dpis[i] + "/" + iconName);
            if (file != null && file.exists() && file.isFile()) {
                result = dir + dpis[i] + "/" + iconName;
                break;
            }
        }
        return result;
    }

    /**
     * 根据屏幕dpi返回文件名
     * @param density
     * @return 目录名称，mdpi, hdpi, xhdpi, xxhdpi
     */
    private String getDensityDirName(int density) {
        String dpiDirName = "";
        // The bands are 1–160 mdpi, 161–240 hdpi, 241–320 xhdpi and above 320 xxhdpi; for example,
        // 320 gives xhdpi and 400 gives xxhdpi. A density of 0 or below fails the first test, then
        // matches the second and gives hdpi.
        if (density <= 160 && density > 0) {
            dpiDirName = "mdpi";
        } else if (density <= 240) {
            dpiDirName = "hdpi";
        } else if (density <= 320) {
            dpiDirName = "xhdpi";
        } else {
            dpiDirName = "xxhdpi";
        }
        return dpiDirName;
    }
}
