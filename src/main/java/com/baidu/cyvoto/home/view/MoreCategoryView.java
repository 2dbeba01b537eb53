/*
 * Builds a pull-to-refresh list of categories with an inflated header holding an all-categories
 * button, an adapter that reports item clicks and fold changes, and a spacer footer. Clicks on the
 * header button and on items go to the CategoryClickListener passed in. A fold change scrolls the
 * list to the changed entry. The model-update, state and destroy hooks do nothing.
 */
package com.baidu.cyvoto.home.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.cyvoto.app.PTRListPageView;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.home.model.Category;
import com.baidu.cyvoto.home.model.CategoryModel;
import com.baidu.bainuo.view.ptr.impl.BDAutoLoadDataListView;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.alvatix.R;

public class MoreCategoryView extends PTRListPageView<CategoryModel> {
    /**
     * Created in onCreateView; getPTRListView returns null before then.
     */
    private BDPullToRefreshListView refreshListView;

    public interface CategoryClickListener {
        public void onCategoryClick(View view, Category item);
    }

    private CategoryClickListener clickListener;

    public MoreCategoryView(PageCtrl<CategoryModel, ?> controller,
                            CategoryClickListener listener) {
        super(controller);
        clickListener = listener;
    }

    @Override
    public BDPullToRefreshListView getPTRListView() {
        return refreshListView;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View headerView = inflater.inflate(R.layout.home_morecategory_view_head, null);
        refreshListView = new BDPullToRefreshListView(getActivity());
        Button allCategory = (Button) headerView
                .findViewById(R.id.home_morecategory_allcategory);
        allCategory.setText(getActivity().getString(R.string.morecategory_all));
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        allCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header button reports a null Category, so the listener must accept a null
                // item.
                clickListener.onCategoryClick(v, null);
            }
        });
        // The header takes list position 0, which is why the fold callback selects index + 1.
        refreshListView.getRefreshableView().addHeaderView(headerView);
        CategoryAdapter adapter = new CategoryAdapter(clickListener);
        ((BDAutoLoadDataListView) refreshListView
                .getRefreshableView())
                .setAutoRefreshListAdapter(adapter);
        refreshListView.getRefreshableView().setDivider(null);
        adapter.setFoldListener(new CategoryAdapter.FoldListener() {
            @Override
            public void onFoldChanged(int index) {
                ((BDAutoLoadDataListView) refreshListView
                        .getRefreshableView()).setSelection(index + 1);
            }
        });
        refreshListView.getRefreshableView().addFooterView(createFooterView());
        return refreshListView;
    }

    private View createFooterView() {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        // The footer height is 20 raw pixels, not converted from dp.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 20);
        linearLayout.setLayoutParams(lp);
        return linearLayout;
    }

    @Override
    public void updateView() {

    }

    @Override
    public void updateView(PageModel.ModelChangeEvent arg) {

    }

    @Override
    protected void onDestroyView() {

    }

    @Override
    public void restoreViewState(Bundle bundle) {

    }

    @Override
    public void saveViewState(Bundle bundle) {

    }
}
