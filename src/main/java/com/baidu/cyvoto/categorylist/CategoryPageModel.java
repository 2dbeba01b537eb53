/*
 * Model and controller for the category page container, adding a topic filter on top of the shared
 * filter-loading model. When shouldReloadFilter finds no topic data, the controller starts a
 * background thread that requests "/naserver/item/ItemScreenFavour". The response handler stamps
 * the result with the city that was current when the request was made, stores it on the model and
 * fires a topic change event. Failures usually clear the topic data and mark the model as failed
 * on network. clearFilterState also drops the topic data, so the next check requests it again.
 */
package com.baidu.cyvoto.categorylist;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.tuanlist.TuanListContainerModel;
import com.baidu.cyvoto.tuanlist.TuanlistTopicChangeEvent;
import com.baidu.cyvoto.tuanlist.filter.FilterChooser;
import com.baidu.cyvoto.tuanlist.filter.FilterRequestItem;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.util.Profiler;

import java.util.HashMap;
import java.util.Map;

public class CategoryPageModel extends TuanListContainerModel {

    private static final long serialVersionUID = -6310478536706264392L;
    // 是否支持选择主题
    public static final boolean SUPPORT_SELECT_TOPIC = false;

    /**
     * Holds a TopicRequestItem built from the chosen filter item, or null when no topic is chosen.
     */
    private TopicRequestItem selectedTopic = null;
    private CategoryTopicData topicFilterData = null;

    @Override
    protected void clearFilterState() {
        super.clearFilterState();

        topicFilterData = null;
    }

    public CategoryTopicData getTopicFilterData() {
        return topicFilterData;
    }

    public CategoryPageModel(Uri uri, long pageId) {
        super(uri, pageId);
        setStatus(ModelStatus.NEED_LOAD);
    }

    public void setSelectedTopic(FilterRequestItem item) {
        // Passing null clears the selection; any other item is wrapped in a new TopicRequestItem.
        selectedTopic = item == null ? null : new TopicRequestItem(item);
    }

    public TopicRequestItem getSelectedTopic() {
        return selectedTopic;
    }


    public static class CategoryPageController extends
            TuanListContainerModel.FilterLoadController<CategoryPageModel> {

        protected CategoryPageController(Uri uri, long pageId) {
            super(new CategoryPageModel(uri, pageId));
        }

        protected CategoryPageController(CategoryPageModel model) {
            super(model);
        }

        @Override
        protected String getPageId() {
            return "categorylist";
        }

        @Override
        public boolean needLoad() {
            return super.needLoad();
        }

        @Override
        protected boolean shouldReloadFilter() {
            // When FilterChooser.isAddScreenFavour() is true, no topic request is made and false
            // is returned before profiling starts.
            if (FilterChooser.isAddScreenFavour()) {
                return false;
            }

            if (Profiler.sEnable) {
                Profiler.beginSection("CategoryPageModel.CategoryPageModelCtrl.loadMore");
            }

            CategoryPageModel model = getModel();
            if (model == null) {
                return false;
            }

            // Returning true means a topic request was started; false means topic data is already
            // held. The request runs on its own named thread, for example
            // "categorylist.loadTopic", and this method does not wait for it.
            if (model.getTopicFilterData() == null) {
                final String threadName = getPageId() + ".loadTopic";
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (Profiler.sEnable) {
                            Profiler.milestone("CategoryPageModel.CategoryPageModelCtrl.loadMore");
                        }
                        requestTopicData();
                    }
                }, threadName).start();

                if (Profiler.sEnable) {
                    Profiler.endSection("CategoryPageModel.CategoryPageModelCtrl.loadMore");
                }
                return true;
            } else {
                if (Profiler.sEnable) {
                    Profiler.endSection("CategoryPageModel.CategoryPageModelCtrl.loadMore");
                }
                return false;
            }
        }

        private void requestTopicData() {
            if (Profiler.sEnable) {
                Profiler.beginSection("CategoryPageModel.CategoryPageModelCtrl.loadTopic");
            }
            // Sends a GET with normal caching that carries version "0" and logpage "CateList". The
            // handler gets the city id read at this point, so a later city switch does not relabel
            // the result.
            String requestUrl = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/item/ItemScreenFavour";

            Map<String, Object> materials = new HashMap<String, Object>();
            materials.put("version", "0");
            materials.put("logpage", "CateList");

            final String currentCityId = CityPreferences.getInstance(BNApplication.getInstance()).getCityId();
            final MApiRequest request = BasicMApiRequest.mapiGet(requestUrl, CacheType.NORMAL,
                    CategoryTopicBean.class, materials);
            BNApplication.getInstance().mapiService().exec(request, new TopicResponseHandler(currentCityId));
            if (Profiler.sEnable) {
                Profiler.endSection("CategoryPageModel.CategoryPageModelCtrl.loadTopic");
            }
        }

        private class TopicResponseHandler implements RequestHandler<MApiRequest, MApiResponse> {
            /**
             * The city that was current when the request was built, not when the answer arrives.
             */
            final String cityId;
            TopicResponseHandler(String cityId) {
                this.cityId = cityId;
            }

            @Override
            public void onRequestStart(MApiRequest request) {}
            @Override
            public void onRequestProgress(MApiRequest request, int current, int total) {}

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response) {
                if (Profiler.sEnable) {
                    Profiler.milestone("CategoryPageModel.CategoryPageModelCtrl.LoadTopicHandler.onRequestFinish");
                }
                // A missing response, a missing result or a result of another type all count as
                // failures.
                if (response == null || response.result() == null || CategoryTopicBean.class.isInstance(response.result()) == false) {
                    onTopicLoadFailed(response);
                    return;
                }

                CategoryTopicBean bean = (CategoryTopicBean)response.result();
                if (bean.data == null) {
                    onTopicLoadFailed(response);
                    return;
                }

                // The city is stamped before storing, so the model's topic data records the city
                // it was loaded for.
                bean.data.cityId = this.cityId;
                onTopicLoaded(bean.data);
            }

            @Override
            public void onRequestFailed(MApiRequest request, MApiResponse response) {
                onTopicLoadFailed(response);
            }
        }

        private void onTopicLoaded(CategoryTopicData topicData) {
            if (Profiler.sEnable) {
                Profiler.milestone("CategoryPageModel.CategoryPageModelCtrl.onLoadTopicSuccess");
            }
            CategoryPageModel model = getModel();
            if (model == null) return;

            // When ValueUtil.equals reports the new data equal to the stored data, nothing changes
            // and no event is sent.
            if (ValueUtil.equals(model.topicFilterData, topicData)) return;

            model.topicFilterData = topicData;
            // Null topic data is replaced by an empty CategoryTopicData with a zero-length item
            // array, so listeners receive an empty list rather than null.
            if (model.topicFilterData == null) {
                model.topicFilterData = new CategoryTopicData();
                model.topicFilterData.data = new TopicRequestItem[0];
            }

            model.notifyDataChanged(new TuanlistTopicChangeEvent(model.topicFilterData));
        }

        private void onTopicLoadFailed(MApiResponse response) {
            CategoryPageModel model = getModel();
            if (model == null) return;
            // An error number of -1 keeps topic data that is already loaded. Any other error, or
            // having no data yet, clears it and sets status LOAD_FAILED_NET with a status change notification.
            if (response == null || response.message() == null
                    || -1L != response.message().getErrorNo() || model.topicFilterData == null) {
                model.topicFilterData = null;
                model.setStatus(ModelStatus.LOAD_FAILED_NET);
                // Listeners are told the status moved from LOADING to LOAD_FAILED_NET, whatever
                // status the model actually had before.
                model.notifyStatusChanged(ModelStatus.LOADING, ModelStatus.LOAD_FAILED_NET);
            }
        }

    }
}
