/*
 * Container page for the category list. It owns a single CategoryListCtrl child, keeps the page
 * title in step with the selected category, and maps filter types to statistics string resources.
 * The key "categorylist" is used for every category lookup in the filter bean. After list loads
 * and topic changes it shows or hides the page's topic bar, depending on whether the current child
 * supports filters. Choosing some top-level categories in the filter menu leaves this page: an
 * item with a schema opens that URI, and four fixed values open the movie, travel, hotel and mall
 * screens instead of filtering.
 */
package com.baidu.cyvoto.categorylist;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.movie.MovieUtil;
import com.baidu.cyvoto.tuanlist.FilterType;
import com.baidu.cyvoto.tuanlist.TuanListCtrl;
import com.baidu.cyvoto.tuanlist.TuanListContainerCtrl;
import com.baidu.cyvoto.tuanlist.TuanListLoadFinishEvent;
import com.baidu.cyvoto.tuanlist.TuanlistTopicChangeEvent;
import com.baidu.cyvoto.tuanlist.filter.FilterItem;
import com.baidu.cyvoto.tuanlist.filter.FilterItemCode;
import com.baidu.cyvoto.tuanlist.filter.MultiLevelFilterItem;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.Profiler;
import com.alvatix.R;

import java.util.HashMap;

/**
 * 分类列表页容器
 *
 */
public class CategoryPageCtrl extends TuanListContainerCtrl {
    /**
     * Created lazily in createChildCtrl and reused for every category. detachChildCtrl clears it
     * only when the detached controller is this same instance.
     */
    private TuanListCtrl<?, ?> listCtrl = null;

    @Override
    protected DefaultPageModelCtrl createModelCtrl(Uri uri) {
        return createPageModelCtrl(uri);
    }

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return createCtrlFromModel((CategoryPageModel) model);
    }

    @Override
    protected PageView createPageView() {
        return buildPageView();
    }

    public CategoryPageCtrl() {
        if (Profiler.sEnable) {
            Profiler.milestone("CategoryPageCtrl.constructor");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (Profiler.sEnable) {
            Profiler.beginSection("CategoryPageCtrl.onViewCreated");
        }
        super.onViewCreated(view, savedInstanceState);
        // The host is cast to AppCompatActivity. The title falls back to category_list_title when
        // the model has none.
        AppCompatActivity activity = (AppCompatActivity) checkActivity();
        if (null != activity) {
            setTitle((!TextUtils.isEmpty(((CategoryPageModel) getModel())
                    .getTitle())) ? (((CategoryPageModel) getModel()).getTitle())
                    : (activity.getString(R.string.category_list_title)));
        }
        // The options menu stays off, and onCreateOptionsMenu adds nothing to it.
        setHasOptionsMenu(false);
        if (Profiler.sEnable) {
            Profiler.endSection("CategoryPageCtrl.onViewCreated");
        }
    }

    @Override
    protected void detachChildCtrl(TuanListCtrl ctrl) {
        if (listCtrl == ctrl) {
            listCtrl = null;
        }
    }

    protected CategoryPageModel.CategoryPageController createPageModelCtrl(Uri uri) {
        return new CategoryPageModel.CategoryPageController(uri, getStartTime());
    }

    protected CategoryPageModel.CategoryPageController createCtrlFromModel(CategoryPageModel model) {
        return new CategoryPageModel.CategoryPageController(model);
    }

    protected CategoryListPage buildPageView() {
        return new CategoryListPage(this, (CategoryPageModel) getModel());
    }

    /**
     * Always returns the same CategoryListCtrl. The code is used only for the title: a null code
     * or degree 0 maps to last value "0", while a code whose last value is "12" looks up item "12"
     * under "categorylist".
     */
    @Override
    protected TuanListCtrl<?, ?> createChildCtrl(FilterItemCode level2CharType) {
        if (listCtrl == null) {
            listCtrl = new CategoryListCtrl();
        }
        TuanListCtrl<?, ?> childCtrl = listCtrl;
        String lastValue = "0";
        if (level2CharType != null && level2CharType.getDegree() != 0)
            lastValue = level2CharType.getLastValue();
        MultiLevelFilterItem currentCategoryItem = ((CategoryPageModel) getModel()).getFilterBean().findCategoryItem(getCategoryKey(), lastValue);
        if (currentCategoryItem != null) {
            ((CategoryPageModel) getModel()).setTitle(currentCategoryItem
                    .getTitle());
        }
        Activity activity = checkActivity();
        CategoryListPage page = (CategoryListPage) getPageView();
        // Without an activity or page view the model title is still updated, but the topic bar is
        // left untouched.
        if (activity == null || page == null) {
            return childCtrl;
        }
        if (childCtrl.supportsFilter()) {
            // 顶部专题条
            page.updateTopicVisibility();
        } else {
            page.hideTopicLayout();
        }
        return childCtrl;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    protected String getPageName() {
        return "CateList";
    }


    @Override
    public String getCategoryKey() {
        return "categorylist";
    }

    /**
     * Maps each filter type to its statistics id resource; any other type returns 0, meaning no
     * resource.
     */
    @Override
    protected int getFilterTitleResId(FilterType type) {
        if (FilterType.CATEGORY == type) {
            return R.string.tuanlist_statistics_Catelist_Catalog_id;
        } else if (FilterType.AREA == type) {
            return R.string.tuanlist_statistics_Catelist_Position_id;
        } else if (FilterType.SORT == type) {
            return R.string.tuanlist_statistics_Catelist_Sort_id;
        } else if (FilterType.ADVANCE == type) {
            return R.string.tuanlist_statistics_Catelist_Filter_id;
        }
        return 0;
    }

    /**
     * Same mapping as getFilterTitleResId, but to the name-format resources.
     */
    @Override
    protected int getFilterEventFormatResId(FilterType type) {
        if (FilterType.CATEGORY == type) {
            return R.string.tuanlist_statistics_Catelist_Catalog_name;
        } else if (FilterType.AREA == type) {
            return R.string.tuanlist_statistics_Catelist_Position_name;
        } else if (FilterType.SORT == type) {
            return R.string.tuanlist_statistics_Catelist_Sort_name;
        } else if (FilterType.ADVANCE == type) {
            return R.string.tuanlist_statistics_Catelist_Filter_name;
        }
        return 0;
    }

    /**
     * Logs which list layout a load produced, TUAN or POI. Other types, missing info or a missing
     * statistics service log nothing.
     */
    @Override
    protected void onListInfoLoaded(TuanListLoadFinishEvent.ListInfo listInfo) {
        if (listInfo == null || listInfo.type == null) {
            return;
        }
        StatisticsService stat = BNApplication.getInstance()
                .statisticsService();
        if (stat == null) {
            return;
        }
        int id;
        int name;
        if (TuanListLoadFinishEvent.TuanListDataType.TUAN == listInfo.type) {
            id = R.string.tuanlist_statistics_Catelist_NormalList_id;
            name = R.string.tuanlist_statistics_Catelist_NormalList_name;
        } else if (TuanListLoadFinishEvent.TuanListDataType.POI == listInfo.type) {
            id = R.string.tuanlist_statistics_Catelist_GroupByPoiList_id;
            name = R.string.tuanlist_statistics_Catelist_GroupByPoiList_name;
        } else {
            return;
        }
        stat.onEvent(BNApplication.getInstance().getString(id), BNApplication
                .getInstance().getString(name), null,null);
    }

    /**
     * After base handling, load and topic events recompute topic bar visibility with the same rule
     * as createChildCtrl, this time from the current list controller.
     */
    @Override
    public void onDataChanged(PageModel.ModelChangeEvent event) {
        super.onDataChanged(event);
        if (event != null
                && (TuanListLoadFinishEvent.class.isInstance(event) || TuanlistTopicChangeEvent.class.isInstance(event))) {
            Activity activity = checkActivity();
            CategoryListPage page = (CategoryListPage) getPageView();
            if (activity == null || page == null) {
                return;
            }
            if (getCurrentListCtrl() != null
                    && getCurrentListCtrl().supportsFilter()) {
                // 顶部专题条
                page.updateTopicVisibility();
            } else {
                page.hideTopicLayout();
            }
        }
    }

    /**
     * Only the first selected item of a CATEGORY selection is examined, and a schema takes
     * precedence over the fixed values. False is returned whenever this method has opened another
     * screen itself; true otherwise.
     */
    @Override
    public boolean onBeforeSelect(boolean fromUser, FilterType type,
                                  FilterItem[] selectedItems, FilterItem[] preSelectItems) {
        // 下拉列表菜单的一级分类跳转逻辑
        if ((FilterType.CATEGORY == type) && (selectedItems != null)
                && (selectedItems.length > 0) && (selectedItems[0] != null)) {
            FilterItem item = selectedItems[0];
            if (!ValueUtil.isEmpty(item.getSchema())) {
                Uri data = Uri.parse(item.getSchema());
                startActivity(new Intent(Intent.ACTION_VIEW, data));
                return false;
            } else if ("345".equals(item.getValue())) { // 电影
                openMovieList();
                return false;
            } else if ("3000000".equals(item.getValue())) { // 附近游
                // 直接打开旅游频道
                openTravelChannel();
                return false;
            } else if ("642".equals(item.getValue())) { // 默认酒店清单页
                // 清单打开酒店清单页
                openHotelList();
                return false;
            } else if ("330" .equals(item.getValue())) {
                openMallPage();
                return false;
            }
        }
        return true;
    }

    /**
     * Each jump builds a "component" URI from compid and comppage parameters through
     * ValueUtil.createUri and opens it with ACTION_VIEW. The mall and hotel jumps also send a ctag
     * carrying their category value.
     */
    private void openMallPage() {
        StatisticsService stat = BNApplication.getInstance().statisticsService();
        if(stat != null) {
            stat.onCtagCookie(getActivity(), "category", "ddbox", "330", null);
        }
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("compid", "mall");
        paramMap.put("comppage", "mallIndex");
        String uri = ValueUtil.createUri("component", paramMap);
        Uri data = Uri.parse(uri);
        startActivity(new Intent(Intent.ACTION_VIEW, data));
    }

    // 清单页点击酒店的事件
    private void openHotelList() {
        StatisticsService stat = BNApplication.getInstance().statisticsService();
        if(stat != null) {
            stat.onCtagCookie(getActivity(), "category", "ddbox", "642", null);
        }
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("compid", "maphotel");
        paramMap.put("comppage", "hotellist");
        paramMap.put("src_from", "cyvoto_hotel");
        paramMap.put("room_reserve_type", "0");
        String uri = ValueUtil.createUri("component", paramMap);
        Uri data = Uri.parse(uri);
        startActivity(new Intent(Intent.ACTION_VIEW, data));
    }

    // 清单页点击旅游的事件
    private void openTravelChannel() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("compid", "lvyou");
        paramMap.put("comppage", "channel");
        String uri = ValueUtil.createUri("component", paramMap);
        Uri data = Uri.parse(uri);
        startActivity(new Intent(Intent.ACTION_VIEW, data));
    }

    // 清单页点击电影的事件
    private void openMovieList() {
        MovieUtil.openPortal(this, MovieUtil.MoviePageSource.CATEGORY, null, null);
    }

    /**
     * Sets the title on the activity directly; without an activity the call is ignored.
     */
    @Override
    public void setTitle(String title) {
        Activity activity = checkActivity();
        if (activity == null) {
            return;
        }
        activity.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    /**
     * After the base shows the category, the matching filter item is passed to a hosting
     * CategoryTabActivity so its tab selection follows; other hosts skip this step.
     */
    @Override
    protected void showCategory() {
        super.showCategory();
        MultiLevelFilterItem item = ((CategoryPageModel) getModel())
                .getFilterBean().findCategoryByCode(getCategoryKey(),
                        ((CategoryPageModel) getModel()).getFilterSelection()
                                .getCategory());
        FragmentActivity activity = getActivity();
        if (CategoryTabActivity.class.isInstance(activity)) {
            ((CategoryTabActivity) activity).selectFilterItem(item);
        }
    }
}
