/*
 * Shows the full category list as a pull-to-refresh page and routes each tap to the right
 * destination. The page builds a CategoryModel controller, either from an existing model or from
 * the launch Uri, and a MoreCategoryView that reports taps to CategoryClickHandler. Every tap
 * first sends a "clicklog" statistics event. It then opens the category's own schema link, the
 * MovieUtil portal, or the category list page through ABTestDoor.
 */
package com.baidu.cyvoto.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PTRListPageCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.categorylist.CategoryTabConfig;
import com.baidu.bainuo.common.comp.ABTestDoor;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.home.model.Category;
import com.baidu.cyvoto.home.model.CategoryModel;
import com.baidu.cyvoto.home.view.MoreCategoryView;
import com.baidu.cyvoto.movie.MovieUtil;
import com.baidu.bainuolib.app.BDActivity;
import com.baidu.tuan.core.util.Log;
import com.alvatix.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

/**
 * 所有分类的页面总入口
 */
public class AllCategoryPage extends PTRListPageCtrl {
    /**
     * Reuses a model that is already loaded; the cast assumes the page model is always a
     * CategoryModel.
     */
    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel pageModel) {
        return createCategoryModelCtrl((CategoryModel) pageModel);
    }

    @Override
    protected PageView createPageView() {
        return createCategoryPageView();
    }

    /**
     * Builds the controller from the launch Uri when no model exists yet.
     */
    @Override
    protected DefaultPageModelCtrl<CategoryModel> createModelCtrl(Uri uri) {
        return new CategoryModel.CategoryListController(uri);
    }

    protected DefaultPageModelCtrl<CategoryModel> createCategoryModelCtrl(CategoryModel model) {
        return new CategoryModel.CategoryListController(model);
    }

    /**
     * The click handler gets only a weak reference, so a tap callback that outlives the page does
     * not keep it in memory.
     */
    protected MoreCategoryView createCategoryPageView() {
        return new MoreCategoryView(this, new CategoryClickHandler(this));
    }

    @Override
    protected String getPageName() {
        return "AllCat";
    }

    /**
     * Turns a tapped Category, or null for the "all" entry, into a statistics event followed by
     * navigation.
     */
    private static class CategoryClickHandler implements
            MoreCategoryView.CategoryClickListener {
        private WeakReference<AllCategoryPage> ownerRef;

        public CategoryClickHandler(AllCategoryPage owner) {
            this.ownerRef = new WeakReference<AllCategoryPage>(owner);
        }

        @Override
        public void onCategoryClick(View view, Category category) {
            AllCategoryPage owner = ownerRef.get();
            // Does nothing once the page is collected or no longer attached to an activity, so
            // later calls never touch a dead activity.
            if (owner != null && owner.checkActivity() != null) {
                BDActivity actitivty = (BDActivity) owner.getActivity();
                // A null category means the generic entry: it is logged with k1 "all" and opens
                // the list page with no category or extra parameters.
                if (category == null) {
                    Map<String, Object> paramsMap1 = new HashMap<String, Object>();
                    Map<String, String> ext_paramsMap1 = new HashMap<>();
                    ext_paramsMap1.put("k1", "all");
                    paramsMap1.put("ComExtraParams", new Gson().toJson(ext_paramsMap1));
                    paramsMap1.put("page", "AllCat");
                    paramsMap1.put("event", "topicon_morecategory");
                    BNApplication.getInstance().statisticsService().
                            onEvent("clicklog", "3", null, paramsMap1);
                    ABTestDoor.openCategoryListPage(owner, null,
                            null, null, null, null);
                } else {
                    Map<String, Object> paramsMap1 = new HashMap<String, Object>();
                    Map<String, String> ext_paramsMap1 = new HashMap<>();
                    // k1 falls back to the parent id when catg_id is 0, e.g. catg_id 0 and
                    // parent_catg_id 12 log "12", while catg_id 7 logs "7".
                    ext_paramsMap1.put("k1", (category.catg_id == 0 ? category.parent_catg_id + "" : category.catg_id + ""));
                    paramsMap1.put("ComExtraParams", new Gson().toJson(ext_paramsMap1));
                    paramsMap1.put("page", "AllCat");
                    paramsMap1.put("event", "topicon_morecategory");
                    BNApplication.getInstance().statisticsService().
                            onEvent("clicklog", "3", null, paramsMap1);
                    // A non-empty schema takes priority over every id-based route; any failure to
                    // start the activity is logged instead of crashing the tap.
                    if ((category.schema != null) && !category.schema.equals("")) {
                        Uri uri = Uri.parse(category.schema);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            actitivty.startActivity(intent);
                        } catch (Exception e) {
                            Log.e(e.getMessage());
                        }
                    } else if ("345".equals(String.valueOf(category.category_id)) || "345".equals(String.valueOf(category.catg_id))) {
                        // Taps where either category_id or catg_id is 345 go to the movie portal
                        // rather than the generic list.
                        MovieUtil.openPortal(owner, MovieUtil.MoviePageSource.MORE_CATEGORY, null, null);
                    } else {
                        Map<String, Object> moreParams = new HashMap<String, Object>();
                        // The title uses fake_catg_name when set and non-empty, otherwise
                        // catg_name.
                        moreParams.put("title", TextUtils.isEmpty(category.fake_catg_name) ? category.catg_name
                                : category.fake_catg_name);
                        String[] categs = ValueUtil.toStringArray(null, category.category_id,
                                category.catg_id, category.parent_catg_id);
                        int showtab = new CategoryTabConfig().getDefaultTab(categs);
                        // showtab is passed only when above 1, and not for a child of parent 642
                        // with a non-zero catg_id. For example, with showtab 2, parent 642 and
                        // catg_id 5 it is omitted, while catg_id 0 includes it.
                        if (showtab > 1 && (category.parent_catg_id != 642 || category.catg_id == 0)) {
                            moreParams.put("showtab", showtab);
                        }

                        ABTestDoor.openCategoryListPage(owner, category,
                                null, moreParams, null, null);
                    }
                }
            }
        }
    }


    @Override
    protected void onListViewCreated(View root, Bundle savedInstanceState) {
        // Enables the options menu so the action-bar home button reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        // ActionBar data
        getActionBar().setTitle(getResources().getString(R.string.morecategory_all));
        getActionBar().setDisplayHomeAsUpEnabled(true);
        super.onListViewCreated(root, savedInstanceState);
        // The first load starts only after the superclass has handled the created list view, so
        // the page fills without a user pull.
        getPTRCtrl().performRefresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button closes the host activity, and the item is still passed to the
                // superclass afterwards.
                finishAttachedActivity();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
