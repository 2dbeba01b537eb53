/*
 * Drives a city-selection page on top of PageCtrl. A CitySelectModel.CitySelectLoader, kept in
 * modelHelper, builds the model either from the launching URI or from a previous model, and the
 * view is then built from that loader's model and its sections. The loader starts loading in
 * onStart and is cancelled in onStop. Both kinds of back navigation go through
 * CitySelectView.ensureCitySelected, while backSuper and onBackPressedSuper expose the base-class
 * behaviour that the overrides hide.
 */
package com.baidu.cyvoto.city;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;

/**
 * 城市选择控制类
 */
public class CitySelectCtrl extends PageCtrl {

    /**
     * Set by createSelectModel or createSelectModelFrom. createSelectPageView and
     * onActivityCreated dereference it without a null check, so one of those must run first.
     */
    public CitySelectModel.CitySelectLoader modelHelper;

    @Override
    protected PageModel createModel(Uri intentUri) throws IllegalArgumentException {
        return createSelectModel(intentUri);
    }

    @Override
    protected PageView createPageView() {
        return createSelectPageView();
    }

    @Override
    protected PageModel reuseModel(PageModel oldModel) {
        return createSelectModelFrom((CitySelectModel) oldModel);
    }

    @Override
    public void onStart() {
        super.onStart();

        // An invalid page leaves at once, and the load is never started. Because back is
        // overridden, this exit still goes through the view's ensureCitySelected(false) rather
        // than straight to the base class.
        if (isInvalid()) {
            back();
            return;
        }

        if (modelHelper != null) {
            modelHelper.startLoad();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (modelHelper != null) {
            modelHelper.cancelLoad();
        }
    }

    protected CitySelectModel createSelectModel(Uri intentUri) throws IllegalArgumentException {
        modelHelper = new CitySelectModel.CitySelectLoader(intentUri, this);
        return modelHelper.getModel();
    }

    protected CitySelectModel createSelectModelFrom(CitySelectModel oldModel) {
        modelHelper = new CitySelectModel.CitySelectLoader(oldModel, this);
        return modelHelper.getModel();
    }

    protected CitySelectView createSelectPageView() {
        return new CitySelectView(this, (CitySelectModel) getModel(), modelHelper.getModel().sections);
    }


    @Override
    protected String getPageName() {
        return "CitySelect";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CitySelectModel model = modelHelper.getModel();
        // The up/home button is switched off only for a non-home model; a home model keeps
        // whatever the base class set.
        if (!model.isHome && getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setHomeButtonEnabled(false);
        }
    }


    @Override
    public boolean onBackPressed() {
        // The view's answer is returned as is; it receives true here, while back() passes false,
        // so the view can tell the two paths apart.
        return ((CitySelectView) getPageView()).ensureCitySelected(true);
    }

    /**
     * Because back and onBackPressed are overridden here, these two methods are the only way to
     * reach PageCtrl's own handling.
     */
    public void backSuper() {
        super.back();
    }

    public boolean onBackPressedSuper() {
        return super.onBackPressed();
    }

    @Override
    public void back() {
        ((CitySelectView) getPageView()).ensureCitySelected(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

}
