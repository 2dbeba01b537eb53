/*
 * Loads AR menu definitions from unzipped resource folders and keeps them in memory. Each lookup
 * forms a key from a key string plus a version code, and returns null unless the projection
 * manager lists that key as unzipped. It then reads menu.json under ar_menu in a cache folder
 * named by the key's MD5 and parses it. First- and second-level menus are cached per key in two
 * maps, while the industry menu list is held in one field. Failed loads are not cached, so the
 * next call tries the disk again.
 */
package com.baidu.augmentreality;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.augmentreality.bean.MenuFirst;
import com.baidu.augmentreality.bean.MenuModel;
import com.baidu.augmentreality.bean.MenuSecond;
import com.baidu.augmentreality.data.IndustryBean;
import com.baidu.augmentreality.data.IndustryData;
import com.baidu.augmentreality.data.PoiData;
import com.baidu.augmentreality.parser.ParserJson;
import com.baidu.augmentreality.util.AssetsUtil;
import com.baidu.augmentreality.util.FileUtils;
import com.baidu.augmentreality.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LbsMenuDataManager {
    private static LbsMenuDataManager mInstance = null;

    /**
     * Holds only successful parses and is never cleared.
     */
    private Map<String, MenuFirst> menuFirstMap = new HashMap<String, MenuFirst>();

    private Map<String, MenuSecond> menuSecondMap = new HashMap<String, MenuSecond>();

    /**
     * Source of the unzipped-key set filled through addSuccessUnzipList.
     */
    private LbsProjectionManager mProMgr = LbsProjectionManager.getProjectionManagerInstance();

    /**
     * A single slot for any key: the first non-empty list is returned on every later call.
     */
    private List<MenuModel> mMenuIndustryList = null;

    public static synchronized LbsMenuDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new LbsMenuDataManager();
        }
        return mInstance;
    }

    /**
     * Returns null without touching the disk when the data or its first view info is null.
     */
    public MenuFirst getMenuFirst(Context context, IndustryData mIndustrydata) {
        MenuFirst menuRes = null;
        if (mIndustrydata != null && mIndustrydata.getFirstViewInfo() != null) {
            IndustryData.ViewInfo viewInfo = mIndustrydata.getFirstViewInfo();
            // The key is plain concatenation, e.g. key "shop" and version 3 give "shop3".
            String key = viewInfo.getKey() + viewInfo.getVersionCode();
            menuRes = getMenuFirst(context, key);
        }

        return menuRes;
    }

    /**
     * Unlike the IndustryData overload, it does no null checks, so a null PoiData or first view
     * info throws NullPointerException.
     */
    public MenuFirst getMenuFirst(Context context, PoiData mPoiData) {
        String key = mPoiData.getFirstViewInfo().getKey() + mPoiData.getFirstViewInfo().getVersionCode();

        return getMenuFirst(context, key);
    }

    /**
     * Returns null for an empty key, a key not yet unzipped, a missing file or a failed parse. A
     * cached entry is returned without checking that the file still exists.
     */
    public MenuFirst getMenuFirst(Context context, String menuKey) {
        MenuFirst menuRes = null;
        String key = menuKey;
        if (TextUtils.isEmpty(key) || !mProMgr.isResourceUnzip(key)) {
            return menuRes;
        }

        menuRes = menuFirstMap.get(key);
        if (menuRes == null) {
            // The folder name is the MD5 of the key, so the key string never appears in the path.
            String path = FileUtils.getARCacheFullPath(1)
                    + File.separator + Utils.md5(key)
                    + File.separator + "ar_menu"
                    + File.separator + "menu.json";
            if (path != null && new File(path).exists()) {

                String jsonString = AssetsUtil.getFromFile(context, path);
                menuRes = ParserJson.parseMenuFirst(jsonString, path);
                if (menuRes != null) {
                    menuFirstMap.put(key, menuRes);
                }
            }

        }
        return menuRes;

    }

    /**
     * Once a list is cached, the argument is ignored. An empty parse result is not stored, so the
     * next call retries.
     */
    public List<MenuModel> getMenuIndustryList(Context context, IndustryBean.IndustryMenu mIndustrydata) {
        if (mMenuIndustryList != null) {
            return mMenuIndustryList;
        } else {
            String key = mIndustrydata.getKey() + mIndustrydata.getVersionCode();
            if (mProMgr.isResourceUnzip(key)) {
                String path = FileUtils.getARCacheFullPath(1)
                        + File.separator + Utils.md5(key)
                        + File.separator + "ar_menu"
                        + File.separator + "menu.json";
                if (path != null && new File(path).exists()) {

                    String jsonString = AssetsUtil.getFromFile(context, path);
                    List<MenuModel> menuRes = ParserJson.parseMenuIndustryList(jsonString, path);
                    if (menuRes != null && menuRes.size() > 0) {
                        mMenuIndustryList = menuRes;
                    }
                }
            }
        }
        return mMenuIndustryList;
    }

    /**
     * Same flow as getMenuFirst but uses the second view info, parseMenuSecond and a separate map;
     * a missing second view info throws NullPointerException.
     */
    public MenuSecond getMenuSecond(Context context, PoiData mPoiData) {
        MenuSecond menuRes = null;
        String key = mPoiData.getSecondViewInfo().getKey() + mPoiData.getSecondViewInfo().getVersionCode();
        if (!mProMgr.isResourceUnzip(key)) {
            return menuRes;
        }
        menuRes = menuSecondMap.get(key);
        if (menuRes == null) {
            String path = FileUtils.getARCacheFullPath(1) + File.separator + Utils.md5(key)
                    + File.separator + "ar_menu"
                    + File.separator + "menu.json";
            if (path != null && new File(path).exists()) {

                String jsonString = AssetsUtil.getFromFile(context, path);
                menuRes = ParserJson.parseMenuSecond(jsonString, path);
                if (menuRes != null) {
                    menuSecondMap.put(key, menuRes);
                }
            }
        }
        return menuRes;
    }

}
