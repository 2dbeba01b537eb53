/*
 * Shows deals near the current location within a chosen distance, for the catalog passed in the
 * launching intent under "cata". After each load, onDataLoaded relabels the catalog, distance and
 * sort buttons. For each, it finds the current value's position in distanceValues or filterItems
 * and reads the matching label array at that position. Opening the distance popup marks the row
 * whose distanceValues entry equals the current distance. Nearby loading starts in initListView
 * only when a location is already known, and onResume asks for a new fix once the last one is over
 * ten minutes old.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.entity.Catalog;
import com.alvatix.entity.DataResult;
import com.alvatix.entity.Deal2;
import com.alvatix.data.FilterItem;
import com.alvatix.thirdparty.FilterPopup;
import com.alvatix.util.PriceFormat;
import com.alvatix.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DealListNearActivity extends BaseNearEffectActivity {

    /**
     * Radius values in the same order as distanceLabels and the code-4 analytics labels. Position
     * 4, "0", lines up with the allcity label.
     */
    String[] distanceValues = { "1000", "3000", "5000", "10000", "0" };

    private CategoryDialogAdapter distanceAdapter;
    
    FilterPopup distancePopup;

    private TextView titleView;

    private String[] distanceLabels;

    /**
     * The icon uses the display id unless it is -1 or the root id, in which case it uses the
     * catalog's own id. Unlike the city list, there is no special case for own-icon or id -1.
     */
    private void bindCatalogHeader(final Catalog category) {
        categoryButton.setText(category.getName());
        Drawable d;
        final long pid = category.getId();
        long displayzId = category.getDisplayId();
        if(displayzId== -1 || displayzId == Catalog.ROOT.getId()) {
            d = getResources().getDrawable(PriceFormat.getCatalogIcon(pid));
        } else {
            d = getResources().getDrawable(PriceFormat.getCatalogIcon(displayzId));
        }

        categoryButton.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);

    }
    
    @Override
    protected final void trackAction(int actionType, String label, int label2){
        // Sort labels start at distance because this screen's filterItems has no default order.
        // Code 4 maps distance positions 0 to 4 to 1kmd through allcity. A label2 outside these
        // ranges keeps the caller's label.
        String eventName = "nearby_click";
        switch(actionType) {
        case 1 :
            eventName = "nearby_click";
            break;
        case 2 :
            eventName = "nearby_fltr_cate";
            break;
        case 3 :
            eventName = "nearby_fltr_sort";
            switch(label2) {
            case 0:
                label = "distance"; 
                break;
            case 1:
                label = "rate";
                break;
            case 2:
                label = "time";
                break;
            case 3:
                label = "sales";
                break;
            case 4:
                label = "price-low";
                break;
            case 5:
                label = "price-high";
                break;
            }
        break;
        case 4 :
            eventName = "nearby_fltr_distance";
            switch(label2) {
            case 0:
                label = "1kmd"; 
                break;
            case 1:
                label = "3kmd";
                break;
            case 2:
                label = "5kmd";
                break;
            case 3:
                label = "10kmd";
                break;
            case 4:
                label = "allcity";
                break;
            }
            break;
        case 5 :
            eventName = "nearby_fltr_button_click";
            break;
        }  
        MobclickAgent.onEvent(this, eventName, label);
    }
    
    @Override
    protected final void onDataLoaded(final DataResult<Deal2> result, boolean loadMore) {
        final Catalog category = queryController.getCatalog();

        loadFilterData();

        bindCatalogHeader(category);

        String value = queryController.getDistance();

        // An unknown or null distance falls back to position 0. The sort-order search below uses
        // the same fallback.
        int idx = 0;
        for (int i = 0; i < distanceValues.length; i++) {
            if (distanceValues[i].equals(value)) {
                idx = i;
                break;
            }
        }
        // sortButton shows the distance label and areaButton shows the sort label.
        sortButton.setText(distanceLabels[idx]);
        
        FilterItem filter = queryController.getSortOrder();
        idx = 0;
        for(int i = 0; i < filterItems.length; i++) {
            if(filterItems[i].equals(filter)) {
                idx = i;
                break;
            }
        }   
        areaButton.setText(choiceLabels[idx]);
        
        // Distance order turns on distance mode, rate order uses rate mode, and any other order
        // turns distance mode off.
        if (filter == FilterItem.ORDER_DISTANCE) {
            dealAdapter.setDistanceMode(true);
        } else if (filter == FilterItem.ORDER_RATE_DESCEND) {
            dealAdapter.setRateMode();
        } else {
            dealAdapter.setDistanceMode(false);
        }

        if (result == null || result.getCount() <= 0 || pageLoader.isEmpty()) {
            loadListener.setState(2);
            loadListener.getProgressView().setVisibility(View.GONE);
            // An empty result shows a different message when cityName differs from the saved city.
            if (isCityChanged(cityName, PreferenceManager.getDefaultSharedPreferences(this))) {
                loadListener.getMessageView().setText(R.string.near_list_empty_no_city);
            } else {
                loadListener.getMessageView().setText(R.string.near_list_empty_msg);
            }
        } else {
            if (loadMore) {
            scrollToTop();
            }
        }
         
    }

    public final void setTitleForCatalog(Catalog c) {
        // Three catalog names get longer titles; any other name is shown as is.
        if (c.getName().equals("娱乐")) {
            titleView.setText("休闲娱乐");
        } else if (c.getName().equals("生活")) {
            titleView.setText("生活服务");
        } else if (c.getName().equals("分类")) {
            titleView.setText("全部分类");
        } else {
            titleView.setText(c.getName());
        }
    }

    @Override
    protected final void initLayout(){
        // The back_button, city_button and searchButton views are reused here as back, title and
        // map buttons. close_button is hidden.
        TextView cityView = (TextView)findViewById(R.id.back_button);
        cityView.setVisibility(View.VISIBLE);
        cityView.setOnClickListener(this);
        
        findViewById(R.id.close_button).setVisibility(View.GONE);
        
        titleView = (TextView)findViewById(R.id.city_button);
        titleView.setTextSize(22);
        setTitleForCatalog(category);

        closeButton = (ImageButton)findViewById(R.id.searchButton);
        closeButton.setImageResource(R.drawable.map_icon);
        closeButton.setOnClickListener(this);
    
    }
    
    @Override
    protected final void initState(){
        super.initState();
        // category comes from the "cata" intent extra and is read later by initLayout and
        // initButtons.
        category = (Catalog) getIntent().getSerializableExtra("cata");
        
        distanceLabels = getResources().getStringArray(R.array.near_distance_choice);
        choiceLabels = getResources().getStringArray(R.array.near_area_choice);

        // Six orders starting with distance. choiceLabels from near_area_choice is read at these
        // positions, so it needs at least six entries.
        filterItems = new FilterItem[] { FilterItem.ORDER_DISTANCE, FilterItem.ORDER_RATE_DESCEND, FilterItem.ORDER_START, FilterItem.ORDER_SALES, FilterItem.ORDER_PRICE_ASCEND, FilterItem.ORDER_PRICE_DESCEND };
        
        hasHeader = true;
        
        eventId = "nearby_fltr_button_click";
    }
    
    @Override
    protected final void initButtons(){
        super.initButtons();
        bindCatalogHeader(category);
        // Initial labels before any load: distanceLabels[1] and choiceLabels[0].
        sortButton.setText(distanceLabels[1]);
        areaButton.setText(choiceLabels[0]);
    }
    
    @Override
    protected final void initListView(){
        super.initListView();
        // Nearby paging starts here only when a location is already known.
        if (currentLocation != null) {
            pageLoader.startNearby();
        }
        listView.setOnScrollListener(new NearScrollListener(this));
        emptyView.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected final void initFilterPopups(){
        super.initFilterPopups();
        
        filterPopup.setListener(new NearCatalogListener(this));
        filterPopup.setSubListener(new NearDismissListener(this));
        
        // The distance popup is built once, but its adapter is rebuilt from distanceLabels on each
        // call.
        if(distancePopup == null) {
            distancePopup = new FilterPopup(this);
            distancePopup.setOnDismissListener(this);
        }
        distanceAdapter = new CategoryDialogAdapter(this, distanceLabels);
        distancePopup.setListAdapter(distanceAdapter);
        distancePopup.setListener(new NearFilterItemClickListener(this));
    }

    @Override
    protected final void initExtra(){
        // Until data arrives, loadListener is in state 2 with the spinner hidden and the
        // in-loading message shown.
        loadListener.setState(2);
        loadListener.getProgressView().setVisibility(View.GONE);
        loadListener.getMessageView().setText(R.string.in_loading);
    }

    @Override
    protected final int getPopupLayoutId(){
        return FilterPopup.DISTANCE_LAYOUT;
    }

    @Override
    protected final View getHeaderView(){
        return null;
    }

    @Override
    protected final void loadFilterData(){
        categories.clear();
        Catalog c = queryController.getDataManager().getRootCatalog();
        List<Catalog> subCatalog = c.subCatalogs;
        if(subCatalog != null) {
            categories.addAll(subCatalog);
        }
        
        if(categoryPopupAdapter != null) {
            // The category selection is reset whenever the list is refilled.
            categoryPopupAdapter.resetSelection();
            categoryPopupAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.back_button:
                this.finish();
                break;
            case R.id.searchButton:
                MobclickAgent.onEvent(this, "nearby_click", "PV");
                this.startActivity(new Intent(this, DealsMapActivity.class));
                break;
            case R.id.area_button:
                if (!distancePopup.isShowing()) {
                    // Sends nearby_click with label distance; -1 selects no sort or distance label
                    // mapping.
                    this.trackAction(1, "distance", -1);
                    areaButton.setEnabled(false);
                    categoryButton.setEnabled(false);
                    distancePopup.showAsDropDown(v, 0, 1);

                    final String distance = queryController.getDistance();
                    // Marks the row whose value equals the current distance; for example, "5000"
                    // selects row 2. A null distance selects row 0 on the first pass.
                    for (int i = 0; i < distanceValues.length; i++) {
                        if (distanceValues[i].equals(distance)) {
                            if (distanceAdapter.getCount() > i) {
                                distanceAdapter.setSelectedIndex(i);
                            }
                            break;
                        } else {
                            if (distance == null && distanceAdapter.getCount() > 0) {
                                distanceAdapter.setSelectedIndex(0);
                            }
                        }
                    }
                }
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<Long> dealIds = queryController.getDealIds();
        // With no loaded deal ids, or a position outside them, the tap shows a toast instead of
        // opening a deal.
        if (dealIds.isEmpty() || position < 0 || position >= dealIds.size()) {
            ToastHelper.getInstance().show(this, R.string.nobooty);
            return;
        }

        Deal2 info = dealAdapter.getItem(position);
        MobclickAgent.onEvent(this, "nearby_click", "product");

        long topcatalogID = queryController.getCatalog().getId();
        Catalog catalog = queryController.getCatalog();
        // The title sent to the detail screen is the all-catalog string, with the catalog name
        // appended unless the catalog id is -1.
        String allcatalog = this.getString(R.string.near_all_catalog);
        if(catalog != null){
            if(topcatalogID != -1) {
                allcatalog += catalog.getName();
            }
        }
        
        // Sets the static BuyActivity.allCatalog key depending on whether the current catalog is
        // NEARBY.
        if(topcatalogID != Catalog.NEARBY.getId()) {
            BuyActivity.allCatalog = "near_all_catalog";
        } else {
            BuyActivity.allCatalog = "near_catalog";
        }
        DealGallery.startWithCatalog(this, info.dealId, allcatalog, -1);
        
        if (dealAdapter != null && dealAdapter.getCount() > position && info != null) {
            logDetailEvent(this, info.source, "PV");
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // A fix older than 600,000 ms starts a new location request on each resume.
        if (System.currentTimeMillis() - lastLocationTime > 10 * 60 * 1000) {
            startLocating();
        }
    }
}
