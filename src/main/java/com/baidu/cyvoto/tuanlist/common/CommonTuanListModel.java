/*
 * Holds the state behind a group-buy list page on top of TuanListModel: a list type, a selected
 * topic, a landmark query, the list info from a finished load and a location. The model starts out
 * needing a load. Location updates are stored only while the filter bean belongs to the city saved
 * in the city preferences and the selected category, area or sort item is location related. When
 * that check fails, the previously stored location is kept.
 */
package com.baidu.cyvoto.tuanlist.common;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.tuanlist.TuanListLoadFinishEvent;
import com.baidu.cyvoto.tuanlist.TuanListModel;
import com.baidu.cyvoto.tuanlist.filter.FilterItemCode;
import com.baidu.cyvoto.tuanlist.filter.FilterRequestItem;
import com.baidu.cyvoto.tuanlist.filter.FilterSelection;
import com.baidu.cyvoto.tuanlist.filter.MultiLevelFilterItem;
import com.baidu.cyvoto.tuanlist.filter.bean.FilterBean;
import com.baidu.tuan.core.locationservice.BDLocation;

public class CommonTuanListModel extends TuanListModel{
    public Integer listType;
    public FilterRequestItem selectedTopic = null;
    public String queryLandMark = null;

    private static final long serialVersionUID = 7991800570383128348L;
    private TuanListLoadFinishEvent.ListInfo listInfo;
    private BDLocation location;

    /**
     * Every new model is marked NEED_LOAD right after the base class is set up, so its list is
     * fetched before it is shown.
     */
    public CommonTuanListModel(Uri startUri, FilterBean filter, String channelId, String pageType, FilterSelection filterSelection) {
        super(startUri, filter, channelId, pageType, filterSelection);
        setStatus(ModelStatus.NEED_LOAD);
    }

    // True when the filter belongs to the current city and one of the selected category, area or sort items is location related
    protected boolean isCityFilterValid() {
        boolean valid = false;
        // The current city comes from the saved preferences, not from the location fix, so a fix
        // in another city does not change this result.
        String currentCityId = CityPreferences.getInstance(BNApplication.getInstance()).getCityId();
        if (ValueUtil.equals(getFilterBean().getCityId(), currentCityId)) {
            FilterSelection selection = getFilterSelection();
            FilterItemCode selectedCategory = selection.getCategory();

            // Items are checked in order (category, then area, then sort), and the first
            // location-related one ends the search.
            MultiLevelFilterItem selected = getFilterBean().findCategoryByCode(getPageId(), selectedCategory);
            if (selected != null && selected.isLocationRelated()) {
                valid = true;
            } else {
                FilterItemCode selectArea = selection.getArea();
                // The area lookup takes the selected category as well, since area items are found
                // by the category and area codes together.
                selected = getFilterBean().findAreaItemByCodes(getPageId(), selectedCategory, selectArea);
                if (selected != null && selected.isLocationRelated()) {
                    valid = true;
                } else {
                    FilterItemCode selectedSort = selection.getSort();
                    // Sort items are likewise found under the selected category, and a null lookup
                    // counts as not location related.
                    selected = getFilterBean().findSortItemByCodes(getPageId(), selectedCategory, selectedSort);
                    if (selected != null && selected.isLocationRelated()) {
                        valid = true;
                    }
                }
            }
        }
        return valid;
    }

    /**
     * If the filter check fails, the argument is dropped and the earlier location stays as it was.
     */
    void updateLocation(BDLocation location) {
        if (isCityFilterValid()) {
            this.location = location;
        }
    }

    /**
     * Both overrides only call the base implementation.
     */
    @Override
    protected void notifyDataChanged(PageModel.ModelChangeEvent modelChangeEvent) {
        super.notifyDataChanged(modelChangeEvent);
    }

    @Override
    protected void notifyStatusChanged(int oldStatus, int newStatus) {
        super.notifyStatusChanged(oldStatus, newStatus);
    }

    /**
     * The list info is null until setListInfo is called.
     */
    TuanListLoadFinishEvent.ListInfo getListInfo() {
        return listInfo;
    }

    void setListInfo(TuanListLoadFinishEvent.ListInfo listInfo) {
        this.listInfo = listInfo;
    }
}
