/*
 * Builds the category list view. It inflates the page layout, hands its filter chooser to the
 * TuanListContainerView base, and drives a strip of topic radio buttons from the page model's
 * topic filter data. The strip stays hidden until bindTopicItems finds at least one topic, either
 * on a TuanlistTopicChangeEvent or when updateTopicVisibility is called. A tap first stores the
 * choice with setSelectedTopic on the model and then passes it to CategoryPageCtrl.applyExtras
 * under the key "topic", with null standing for all topics. Once onDestroyView clears the layout
 * references, the topic methods do nothing.
 */
package com.baidu.cyvoto.categorylist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.tuanlist.TuanListContainerView;
import com.baidu.cyvoto.tuanlist.TuanlistTopicChangeEvent;
import com.baidu.cyvoto.tuanlist.filter.FilterChooser;
import com.baidu.cyvoto.tuanlist.filter.FilterRequestItem;
import com.baidu.cyvoto.view.RelativeLayoutWithTouchIntercept;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 分类列表view
 */
public class CategoryListPage extends TuanListContainerView<CategoryPageModel> {

    /**
     * Assigned in onCreateView and cleared in onDestroyView, so getFilterChooser returns null
     * outside that span.
     */
    private FilterChooser filterChooser;
    // topic views
    private View topicLayout;
    /**
     * Left always means all topics; middle and right carry at most the first two topic entries.
     */
    private RadioButton leftRadio;
    private RadioButton middleRadio;
    private RadioButton rightRadio;

    public CategoryListPage(final CategoryPageCtrl ctrl, final CategoryPageModel model) {
        super(ctrl, model);
    }

    @Override
    public void updateView() {

    }

    /**
     * Only topic change events rebind the strip; any other model event leaves the view as it is.
     */
    @Override
    public void updateView(final PageModel.ModelChangeEvent event) {
        if (TuanlistTopicChangeEvent.class.isInstance(event)) {
            bindTopicItems();
        }
    }

    @Override
    protected FilterChooser getFilterChooser() {
        return filterChooser;
    }

    @Override
    protected View onCreateView(final LayoutInflater inflater) {
        RelativeLayoutWithTouchIntercept view =
                (RelativeLayoutWithTouchIntercept) inflater.inflate(R.layout.category_list_page, null);
        filterChooser = (FilterChooser) view.findViewById(R.id.category_list_filter_chooser);
        // Made visible here, whatever visibility the layout gives it.
        filterChooser.setVisibility(View.VISIBLE);

        // init topic sub layout
        View topicView = view.findViewById(R.id.category_list_topic_layout);
        initTopicViews(topicView);

        return view;
    }

    @Override
    protected int getFilterContainerId() {
        return R.id.category_list_content_layout;
    }

    /**
     * No view state is saved or restored here; the selected topic is kept in the page model.
     */
    @Override
    public void saveViewState(final Bundle outState) {

    }

    @Override
    public void restoreViewState(final Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroyView() {
        // Nulling topicLayout turns bindTopicItems, updateTopicVisibility and hideTopicLayout into
        // no-ops after the view is gone.
        super.onDestroyView();
        topicLayout = null;
        filterChooser = null;
    }

    /**
     * 初始化topic布局
     */
    private void initTopicViews(final View topicView) {
        // A null view leaves every topic field unset, and the null checks elsewhere then leave the
        // strip alone.
        if (topicView != null) {
            this.topicLayout = topicView;
            topicLayout.setVisibility(View.GONE);

            leftRadio =
                    (RadioButton) topicLayout.findViewById(R.id.tuanlist_topic_left);
            middleRadio =
                    (RadioButton) topicLayout.findViewById(R.id.tuanlist_topic_middle);
            rightRadio =
                    (RadioButton) topicLayout.findViewById(R.id.tuanlist_topic_right);
        }
    }

    void updateTopicVisibility() {
        if (topicLayout != null) {
            // Only a null data object hides the strip here; bindTopicItems hides it too when the
            // array inside is null or empty.
            if (getContainerModel().getTopicFilterData() == null) {
                // data is empty, hide layout
                topicLayout.setVisibility(View.GONE);
            } else {
                bindTopicItems();
            }
        }
    }

    void hideTopicLayout() {
        if (topicLayout != null) {
            topicLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The model is updated before the controller runs, so applyExtras sees the new selection. A
     * null item means all topics and sends an empty map with no "topic" key.
     */
    private void onTopicSelected(final FilterRequestItem item) {
        getContainerModel().setSelectedTopic(item);
        Map<String, Object> extras = new HashMap<String, Object>();
        if (item != null) {
            extras.put("topic", item);
        }
        ((CategoryPageCtrl) getController()).applyExtras(extras);
    }

    /**
     * Returns true when the strip is shown, and false when there is no layout or no topic.
     * Listeners are reattached on every call, replacing earlier ones, and the radio whose topic
     * equals the model's selected topic is checked.
     */
    private boolean bindTopicItems() {
        if (topicLayout == null) {
            return false;
        }
        CategoryTopicData mTopicData = getContainerModel().getTopicFilterData();
        TopicRequestItem[] data = mTopicData == null ? null : mTopicData.data;
        if (data == null || data.length <= 0) {
            topicLayout.setVisibility(View.GONE);
            return false;
        } else {
            TopicRequestItem item = getContainerModel().getSelectedTopic();
            topicLayout.setVisibility(View.VISIBLE);

            // Besides clearing the selection, the all button reports a statistics event first.
            leftRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    BNApplication.getInstance().statisticsService().onCtagCookie(BNApplication.getInstance(), "list",
                            "bar", "all", null);
                    onTopicSelected(null);
                }
            });
            if (item == null) {
                leftRadio.setChecked(true);
            }
            // With one topic the middle button hides and the right one carries it, so data [T]
            // gives all | T. With two or more, middle gets data[0] and right gets data[1]; a third
            // entry onward is never shown.
            if (data.length == 1) {
                middleRadio.setVisibility(View.GONE);
                rightRadio.setVisibility(View.VISIBLE);
                rightRadio.setText(data[0].getTitle());
                rightRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        onTopicSelected(data[0]);
                    }
                });
                if (item != null) {
                    if (item.equals(data[0])) {
                        rightRadio.setChecked(true);
                    }
                }
            } else {
                middleRadio.setVisibility(View.VISIBLE);
                middleRadio.setText(data[0].getTitle());
                middleRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        onTopicSelected(data[0]);
                    }
                });
                rightRadio.setText(data[1].getTitle());
                rightRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        onTopicSelected(data[1]);
                    }
                });
                rightRadio.setVisibility(View.VISIBLE);
                if (item != null) {
                    if (item.equals(data[0])) {
                        middleRadio.setChecked(true);
                    } else if (item.equals(data[1])) {
                        rightRadio.setChecked(true);
                    }
                }
            }
            return true;
        }
    }
}
