/*
 * Holds the category list page's data and two loaders that request "/naserver/search/commonitem"
 * with predict caching. After the shared controller accepts a response, ListLoader takes the first
 * page and stores its category entries, first medal and banners on the model, firing a change
 * event for each and ending with a banner-load-finished event. PreloadLoader does not load the
 * list itself. It rewrites the page's preload entries: each "catgcomponent" entry becomes a
 * request to the same path whose params merge the entry's own params with the current filter
 * params, and the new array is handed to the component page. Each loader creates its own
 * CategoryListModel from a URI, filter bean and selection.
 */
package com.baidu.cyvoto.categorylist;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.JsonUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.component.compmanager.parser.ComponentParser;
import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.tuanlist.common.CommonTuanListModel;
import com.baidu.cyvoto.tuanlist.common.TuanListController;
import com.baidu.cyvoto.tuanlist.common.TuanListData;
import com.baidu.cyvoto.tuanlist.common.TuanListRequestFactory;
import com.baidu.cyvoto.tuanlist.common.TuanListRequestParam;
import com.baidu.cyvoto.tuanlist.filter.FilterSelection;
import com.baidu.cyvoto.tuanlist.filter.bean.FilterBean;
import com.baidu.cyvoto.view.MemberMedalChangeEvent;
import com.baidu.cyvoto.view.banner.BannerChangeEvent;
import com.baidu.cyvoto.view.banner.BannerInfo;
import com.baidu.cyvoto.view.banner.BannerLoadFinishedChangeEvent;
import com.baidu.cyvoto.view.category.CategoryInfo;
import com.baidu.cyvoto.view.category.CategoryInfoChangeEvent;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.util.Profiler;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The model passes fixed names "categorylist" and "CateList" to the shared list model. The three
 * fields below are filled only by ListLoader, and only for page 0.
 */
public class CategoryListModel extends CommonTuanListModel {

    private static final long serialVersionUID = -3406723002270356931L;
    private BannerInfo[] banners;
    private CategoryInfo[] categoryInfos;
    private TuanListData.MedalList medalList;

    BannerInfo[] getBanners() {
        return banners;
    }

    void setBanners(BannerInfo[] banners) {
        this.banners = banners;
    }

    public CategoryListModel(Uri ori, FilterBean mBean, FilterSelection mFilters) {
        super(ori, mBean, "categorylist", "CateList", mFilters);
    }

    @Override
    protected boolean isCityFilterValid() {
        return super.isCityFilterValid();
    }

    CategoryInfo[] getCategoryInfos() {
        return categoryInfos;
    }

    void setCategoryInfos(CategoryInfo[] categoryInfos) {
        this.categoryInfos = categoryInfos;
    }

    void setMedalList(TuanListData.MedalList medalList) {
        this.medalList = medalList;
    }

    public TuanListData.MedalList getMedalList() {
        return medalList;
    }

    static class ListLoader extends TuanListController<CategoryListModel> {

        protected ListLoader(CategoryListModel model) {
            super(model);
        }

        @Override
        protected String getRequestPath() {
            return "/naserver/search/commonitem";
        }

        ListLoader(Uri ori, FilterBean mBean, FilterSelection mFilters) {
            super(new CategoryListModel(ori, mBean, mFilters));

        }

        @Override
        protected CacheType getCacheType() {
            return CacheType.PREDICT;
        }

        @Override
        protected boolean handleLoadSuccess(MApiResponse response, TuanListData result,
                boolean isload) {

            // The parent's verdict comes first. When it rejects the response, nothing here is
            // touched and false is passed on.
            if (!super.handleLoadSuccess(response, result, isload)) {
                return false;
            }

            CategoryListModel model = getModel();
            // A missing model still counts as success, because the parent has already accepted the
            // data.
            if (model == null) {
                return true;
            }

            // Only the first page (page_idx 0) refreshes the header data; later pages leave
            // categories, medal and banners as they were.
            if (requestParam.page_idx == 0) {
                model.setCategoryInfos(result.front_category);
                model.notifyDataChanged(new CategoryInfoChangeEvent(result.front_category));

                // Only the first medal of the list is kept. A missing or empty list stores null
                // and still sends an event carrying null, so listeners see the cleared state.
                if (result.medalInfo != null && result.medalInfo.medalList != null &&
                        result.medalInfo.medalList.length > 0) {
                    model.setMedalList(result.medalInfo.medalList[0]);
                    model.notifyDataChanged(new MemberMedalChangeEvent(result.medalInfo.medalList[0]));
                } else {
                    model.setMedalList(null);
                    model.notifyDataChanged(new MemberMedalChangeEvent(null));
                }

                model.setBanners(result.banner_info);
                model.notifyDataChanged(new BannerChangeEvent(result.banner_info));
                // This event follows the banner event on every first-page load, even when
                // banner_info is null.
                model.notifyDataChanged(new BannerLoadFinishedChangeEvent());

            }
            return true;

        }

    }

    /**
     * 预加载
     */
    static class PreloadLoader extends TuanListController<CategoryListModel> {
        /**
         * The URI is kept to rebuild the intent from which the component page and its preload list
         * are resolved.
         */
        private Uri uri = null;

        PreloadLoader(Uri ori, FilterBean mBean, FilterSelection mFilters) {
            super(new CategoryListModel(ori, mBean, mFilters));
            uri = ori;
        }

        @Override
        protected String getRequestPath() {
            return "/naserver/search/commonitem";
        }

        @Override
        protected CacheType getCacheType() {
            return CacheType.PREDICT;
        }

        @Override
        public void startLoad(int startPos, int length, PullToRefreshView.RefreshType type) {
            // A model already in PRELOADING status makes the call return before any work is done.
            if (getModel() != null && getModel().getStatus() == ModelStatus.PRELOADING) {
                return;
            }
            if (Profiler.sEnable) {
                Profiler.milestone(getClass().getSimpleName() + ".startLoad");
            }
            // The model's filter city must match the currently chosen city, or preloading is
            // skipped. For example, a bean built for city A is not preloaded after the user
            // switches to city B.
            String cityId = CityPreferences.getInstance(BNApplication.getInstance()).getCityId();
            if (getModel() != null && !ValueUtil.equals(getModel().getFilterBean().getCityId(),
                    cityId)) {
                return;
            }
            // requestParam is created on demand from the page name when no earlier load has set
            // it.
            if (requestParam == null && getModel() != null) {
                requestParam = new TuanListRequestParam(getModel().getPageName());
            }
            Intent intent = new Intent();
            intent.setData(uri);
            // Resolving the stored URI yields a pair whose second element is the CompPage holding
            // the preload entries. A missing pair or a missing element of it stops preloading.
            Pair pair = ComponentParser.resolveComponentPage(intent, null);
            if (pair == null || pair.first == null || pair.second == null) {
                // 解析出错，不走预加载
                return;
            }
            CompPage compPage = (CompPage) pair.second;
            JSONArray jsonArray = compPage.getPreloadArray();
            // With no preload entries there is nothing to rewrite, so the page keeps its current
            // preload setup.
            if (jsonArray == null || jsonArray.length() < 1) {
                return;
            }
            try {
                JSONArray newJArr = new JSONArray();
                JSONObject object = null;
                int length1 = jsonArray.length();
                // Entry order is kept. "catgcomponent" entries are replaced by a built request,
                // and other entries are copied as they are; input [catg, other] becomes [built,
                // other]. Any JSON error, such as an entry that is not an object, lands in the
                // catch and leaves the override unset.
                for (int i = 0; i < length1; i++) {
                    object = jsonArray.getJSONObject(i);
                    if (object != null) {
                        String url = object.optString("url");
                        if ("catgcomponent".equals(url)) {
                            JSONObject commonItedmJson = buildCommonItemJson(object);
                            if (commonItedmJson != null) {
                                newJArr.put(commonItedmJson);
                            }
                        } else {
                            newJArr.put(jsonArray.get(i));
                        }
                    }
                }
                // The override is set only once the whole array has been built, so a failure
                // part-way through never installs a partial list.
                compPage.setPreloadOverride(newJArr);
            } catch (Exception e) {
                Log.e("catg", "分类列表页请求预加载，生成url失败!");
            }
        }

        /**
         * Builds {url, cacheType "predict", action, params}. url is the environment base URL plus
         * the list path, action is taken from the entry, and params start from JsonUtil.copy of
         * the entry's params, or from an empty object when the entry has none. A null entry gives
         * null, which the caller skips.
         */
        private JSONObject buildCommonItemJson(JSONObject json) throws JSONException {
            if (json == null) {
                return null;
            }
            // Filter params come from the model's page id, filter bean and filter selection, so
            // the preload asks for the same filtered list the page would request.
            Map<String, Object> filterParams =
                    TuanListRequestFactory.buildFilterParams(getModel().getPageId(),
                            getModel().getFilterBean(), getModel().getFilterSelection());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", BNEnvConfig.getInstance().getBaseUrl() + "/naserver/search/commonitem");
            jsonObject.put("cacheType", "predict");
            jsonObject.put("action", json.optString("action"));
            JSONObject jsonObjParam = json.optJSONObject("params");
            JSONObject newJJObj = null;
            if (jsonObjParam == null) {
                newJJObj = new JSONObject();
            } else {
                newJJObj = JsonUtil.copy(jsonObjParam);
            }
            if (filterParams != null) {
                for (Map.Entry<String, Object> entry : filterParams.entrySet()) {
                    String key = entry.getKey();
                    Object object = entry.getValue();

                    // 跳过空key、值为null以及值为空字符串的项
                    if (TextUtils.isEmpty(key) || object == null) {
                        continue;
                    }

                    if (object instanceof String && TextUtils.isEmpty((String) object)) {
                        continue;
                    }

                    // Filter values are written after the entry's own params, so on a shared key
                    // the filter value wins. If the entry has k=1 and the filter has k=2, the
                    // request sends k=2.
                    newJJObj.put(key, object);
                }
            }
            jsonObject.put("params", newJJObj);
            return jsonObject;
        }

    }
}
