/*
 * Shows the city-wide deal list. Data loads through queryController, and onDataLoaded then
 * rebuilds the category, sort and area buttons, the empty message and the banner header from the
 * result. The area popup is fed from two shared lists: listItems for the first column and subItems
 * for the second. Both reloadAreaData and the area_button click rewrite these lists in place and
 * then notify the adapters that wrap them. Location updates can prompt, at most once per activity,
 * to switch to a matching city from AreaDatabase. onDataLoaded reads filterItems and choiceLabels
 * by the same index, so both must be filled by initState first.
 */
package com.alvatix.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.alvatix.R;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.db.AreaDatabase;
import com.alvatix.data.DealDataManager;
import com.alvatix.data.FilterItem;
import com.alvatix.entity.Catalog;
import com.alvatix.entity.City;
import com.alvatix.entity.DataResult;
import com.alvatix.entity.Deal2;
import com.alvatix.entity.GroupItem;
import com.alvatix.entity.ListItem;
import com.alvatix.entity.SortOption;
import com.alvatix.thirdparty.AreaListAdapter;
import com.alvatix.thirdparty.FilterPopup;
import com.alvatix.thirdparty.ListActivityCallback;
import com.alvatix.thirdparty.SubAreaListAdapter;
import com.alvatix.util.PriceFormat;
import com.alvatix.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * List screen for deals in the current city. It adds an area popup (areaPopup) next to the base
 * category and sort popups, and offers a city switch when the located city differs from the saved
 * one.
 */
public class DealListActivity extends BaseListActivity implements ListActivityCallback {

    /**
     * Shared by all instances through getDataManager. onDestroy clears it, so the next call builds
     * a fresh manager.
     */
    private static DealDataManager dataManager;
    
    private TextView cityView;
    /**
     * Set to true after the city dialog is shown and never reset in this class, so the prompt
     * appears at most once per activity instance.
     */
    private boolean cityPromptShown = false;
    /**
     * Built on the first prompt and kept for the rest of the activity's life.
     */
    private AlertDialog cityDialog;
    
    /**
     * First-column rows of the area popup. areaAdapter holds this same list object, so it is
     * cleared and refilled in place rather than replaced.
     */
    final ArrayList<ListItem> listItems = new ArrayList<ListItem>();
    /**
     * Second-column rows, shared with subAreaAdapter in the same way. It holds the children of the
     * selected group row.
     */
    final List<ListItem> subItems = new ArrayList<ListItem>();
    
    AreaListAdapter areaAdapter;
    SubAreaListAdapter subAreaAdapter;
    
    FilterPopup areaPopup;
    /**
     * Set by reloadAreaData: 0 while listItems holds districts, 1 while it holds business areas.
     */
    int listMode = 0;
    
    private HeaderViewHolder headerHolder;

    /**
     * Creates the manager lazily under a class lock, so concurrent first calls build only one
     * instance. The field is read again for the return outside the lock.
     */
    public static DealDataManager getDataManager() {
        synchronized (DealListActivity.class) {
            if (dataManager == null) {
                dataManager = new DealDataManager();
            }
        }
        return dataManager;
    }
    
    private void refreshCityText() {
        // A locate state of 0 adds a toast before the saved city name is written into cityView.
        if (PrefsHelper.getLocateState(PreferenceManager.getDefaultSharedPreferences(this)) == 0) {
            Toast.makeText(this, getString(R.string.toast_location_switch), Toast.LENGTH_SHORT).show();
        }
        cityView.setText(PrefsHelper.getCityName(PreferenceManager.getDefaultSharedPreferences(this)));
    }
    
    /**
     * Refills listItems from districts, or from business areas when the popup is not in district
     * mode (listMode 0 or 1). Before areaPopup exists, districts are used.
     */
    private void reloadAreaData() {
        listItems.clear();
        final DealDataManager manager = queryController.getDataManager();
        List<ListItem> areaList;
        if(areaPopup == null || areaPopup.isDistrictMode()){
            areaList = manager.getDistricts();
            listMode = 0;
        } else {
            areaList = manager.getBusinessAreas();
            listMode = 1;
        }
        if (areaList != null) {
            listItems.addAll(areaList);
        }
        // On the first call from initFilterPopups the adapters do not exist yet, so only listItems
        // is filled and the rest is skipped.
        if(areaAdapter != null){
            boolean listFlag;
            if(areaPopup != null){
                listFlag = areaPopup.isDistrictMode();
            }
            else{
                listFlag = true;
            }
            areaAdapter.setDistrictMode(listFlag);
            areaAdapter.notifyDataSetChanged();
            // Rebuilds the second column from the row the adapter has selected. Example: if index
            // is 3 but only two rows remain after a mode switch, subItems is emptied, its adapter
            // notified, and the method returns.
            int index = areaAdapter.getSelectedIndex();
            if(listItems != null && index >=0){
               if(listItems.size() <= index){
                   subItems.clear();
                   if(subAreaAdapter != null){
                       subAreaAdapter.notifyDataSetChanged();
                   }
                   return;
               }
               final ListItem it = listItems.get(index);
               if(it instanceof GroupItem){
                  final GroupItem g = (GroupItem) it;
                  List<ListItem> list = g.children;
                  // A group with no children leaves subItems holding whatever it had before.
                  if(list !=null && list.size()> 0){
                    subItems.clear();
                    subItems.addAll(list);
                    if(subAreaAdapter != null){
                        subAreaAdapter.notifyDataSetChanged();
                    }
                  }
               } 
               
            }
        }
    }
    
    @Override
    protected final void trackAction(int actionType, String label, int label2){
        // Maps the base class's action codes to analytics event names. For code 3, label2 values 0
        // to 6 replace label with default, distance, rate, time, sales, price-low or price-high,
        // the same order as filterItems in initState. Any other label2 keeps the caller's label.
        // Codes not listed, such as 4, fall back to plist_click.
        String eventName = "plist_click";
        switch(actionType) {
        case 1 :
            eventName = "plist_click";
            break;
        case 2 :
            eventName = "plist_fltr_cate";
            break;
        case 3 :
                eventName = "plist_fltr_sort";
                switch(label2) {
                case 0:
                    label = "default"; 
                    break;
                case 1:
                    label = "distance";
                    break;
                case 2:
                    label = "rate";
                    break;
                case 3:
                    label = "time";
                    break;
                case 4:
                    label = "sales";
                    break;
                case 5:
                    label = "price-low";
                    break;
                case 6:
                    label = "price-high";
                    break;
                }
            break;
        case 5 :
            eventName = "plist_fltr_button_click";
            break;
        }  
        MobclickAgent.onEvent(this, eventName, label);
    }
    
    @Override
    public final void onLocationChanged(final BDLocation location) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);

        // Every path, including a finishing activity or a null location, ends in
        // super.onLocationChanged. The prompt logic only adds a dialog and never withholds the
        // update.
        if (!isFinishing() && location != null) {
            if(PrefsHelper.cityPromptDisabled){
                super.onLocationChanged(location);
                return;
            }
            // Ask about switching city at most once every two hours
            long lastTime;
            // The loop body returns on its first pass, so this acts as a single check. If fewer
            // than 7,200,000 ms have passed since the saved locate time, the fix goes straight to
            // the base class.
            for (lastTime = System.currentTimeMillis(); (lastTime - PrefsHelper
                    .getLastLocateTime(prefs)) < 2 * 60 * 60 * 1000; ) {
                super.onLocationChanged(location);
                return;
            }

            final String city = location.getCity();
            
            // Prompts only when the reported city differs from the saved one and no prompt has yet
            // been shown in this activity.
            if (city != null && !TextUtils.isEmpty(city) && isCityChanged(city, prefs) && !cityPromptShown) {
                
                City findCity = null;
                List<City> cities = AreaDatabase.getCities(this.getApplicationContext());

                if (cities != null) {
                    for (City c : cities) {
                        // Matches by prefix in either direction, so a located name with an extra
                        // suffix still finds the shorter database name, and the reverse also
                        // works. The first match in database order wins.
                        if (city.startsWith(c.name) || c.name.startsWith(city)) {
                            
                            findCity = c;
                            break;
                        }
                    }
                } else {
                    // A null city list and a failed match show the same toast and skip the dialog.
                    ToastHelper.getInstance().show(this, "未检测到您的所在城市");
                    super.onLocationChanged(location);
                    return;
                }
                if (findCity == null) {
                    ToastHelper.getInstance().show(this, "未检测到您的所在城市");
                    super.onLocationChanged(location);
                    return;
                }
                if (cityDialog == null) {
                    // The listener that switches to findCity is attached to the button labelled
                    // R.string.yes. The other button has no listener and only closes the dialog.
                    cityDialog = new AlertDialog.Builder(this)
                            .setMessage("检测到您所在地为 " + findCity.name + "，是否更换城市？")
                            .setNegativeButton(R.string.yes,
                                    new CityChangeListener(this, prefs, findCity))
                            .setPositiveButton(R.string.no, null)
                            .create();

                }
                cityDialog.show();
                cityPromptShown = true;
            }
        }
        super.onLocationChanged(location);
    }
    
    @Override
    protected final void onDataLoaded(final DataResult<Deal2> result, boolean loadMore) {
        
        // Refreshes the category list first, so the popup matches the root catalog from this load.
        loadFilterData();
        
        // The filter button is hidden when the data manager reports no filters.
        if(queryController.getDataManager().getFilters().isEmpty()){
            filterButton.setVisibility(View.GONE);
        } else {
            filterButton.setVisibility(View.VISIBLE);
        }
        
        // Area rows are rebuilt from the manager on every load, which keeps both popup columns in
        // step with the current data.
        reloadAreaData(); 
        final Catalog catalog = queryController.getCatalog();
        
        // Without a catalog the method stops after a toast. The sort and area buttons, the empty
        // message and the banner are left as they were.
        if (catalog == null) {
            Toast.makeText(this, "分类切换出现问题", Toast.LENGTH_SHORT).show();
            return;
        }

        categoryButton.setText(catalog.getName());
        Drawable d;
        
        final long topCategoryId = catalog.getId();
        
        // The own-icon catalog and id -1 use their own id for the icon. Other catalogs use their
        // display id unless it is -1 or the root id. Example: id 5 with display id 12 gets the
        // icon for 12; with display id -1 it gets the icon for 5.
        if(topCategoryId == Catalog.OWN_ICON.getId()) {
            d = getResources().getDrawable(PriceFormat.getCatalogIcon(topCategoryId));
        } else if(topCategoryId == -1) {
            d = getResources().getDrawable(PriceFormat.getCatalogIcon(topCategoryId));
        } 
        else {
            long displayzId = catalog.getDisplayId();
            if(displayzId== -1 || displayzId == Catalog.ROOT.getId()) {
                d = getResources().getDrawable(PriceFormat.getCatalogIcon(topCategoryId));
            } else {
                d = getResources().getDrawable(PriceFormat.getCatalogIcon(displayzId));
            }
        }
        categoryButton.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);

        // With no area set, the sort button gets the default label and the method ends. Otherwise
        // the button shows the area's name, or the default label when its id equals
        // SortOption.ALL.
        ListItem it = queryController.getArea();
        if(it == null){
            sortButton.setText(getString(R.string.sort_default));
            return;
        }
        
        sortButton.setText(it.id == SortOption.ALL.id ? getString(R.string.sort_default) : it.name);
        
        FilterItem filter = queryController.getSortOrder();
        // Finds the sort order's position in filterItems. choiceLabels is read at that same
        // position, so the two arrays must stay in the same order.
        int idx = -1;
        for(int i = 0; i < filterItems.length; i++) {
            if(filterItems[i].equals(filter)) {
                idx = i;
                break;
            }
        }
        String selectedArea = choiceLabels[idx];
        if(selectedArea != null){
            // Position 0, the default order, shows the default district text instead of its label.
            if(idx == 0){
                areaButton.setText(R.string.default_district);
            }else {
                areaButton.setText(selectedArea);
            }
            // Distance order shows emptyView and turns on distance mode. Rate order hides
            // emptyView and uses rate mode. Any other order hides emptyView and turns distance
            // mode off.
            if(filter == FilterItem.ORDER_DISTANCE){
                emptyView.setVisibility(View.VISIBLE);
                dealAdapter.setDistanceMode(true);
            } else if (filter == FilterItem.ORDER_RATE_DESCEND) {
                emptyView.setVisibility(View.GONE);
                dealAdapter.setRateMode();
            } else {
                emptyView.setVisibility(View.GONE);
                dealAdapter.setDistanceMode(false);
            }
        }
        
        refreshCityText();
        // A null result, a count of zero or an empty pageLoader sets loadListener to state 2,
        // hides the spinner and shows the no-deals message. Otherwise, a load-more pass scrolls
        // back to the top.
        if(result == null || result.getCount() <= 0 || pageLoader.isEmpty()) {
            loadListener.setState(2);
            loadListener.getProgressView().setVisibility(View.GONE);
            loadListener.getMessageView().setText( R.string.no_deal_be_found);
        } else {
            if(loadMore){
                scrollToTop();
            }
        }
        // headerHolder comes from getHeaderView, and the banner data comes from the same manager
        // as the list.
        BannerManager.getInstance().bind(this, headerHolder, queryController.getDataManager().getBannerData());
    }
    
    @Override
    protected final void initLayout(){
        findViewById(R.id.searchButton).setOnClickListener(this);
        
        closeButton = (ImageButton)findViewById(R.id.close_button);
        closeButton.setOnClickListener(DealListActivity.this);
        
        cityView = (TextView)findViewById(R.id.city_button);
        
        // Explicit bounds are needed because setCompoundDrawables, unlike the IntrinsicBounds
        // variant, draws nothing without them. The end icon's bounds start at x 3, so it is drawn
        // 3 pixels in and 3 pixels narrower.
        Drawable startIcon = getResources().getDrawable(R.drawable.ic_location);
        startIcon.setBounds(0, 0, startIcon.getMinimumWidth(), startIcon.getMinimumHeight());
        Drawable endIcon = getResources().getDrawable(R.drawable.move_right);
        endIcon.setBounds(3, 0, endIcon.getMinimumWidth(), endIcon.getMinimumHeight());
        cityView.setCompoundDrawables(startIcon, null, endIcon, null);
        cityView.setText(PrefsHelper.getCityName(PreferenceManager.getDefaultSharedPreferences(this)));
        
        cityView.setOnClickListener(this);
 
        // Writes the same city text again and adds the locate-state toast when needed.
        refreshCityText();
    }
    
    @Override
    protected final void initState(){
        super.initState();
        
        // Must have at least as many entries as filterItems, because onDataLoaded indexes it by a
        // filterItems position.
        choiceLabels = this.getResources().getStringArray(R.array.default_area_choice);
        filterItems = new FilterItem[] { FilterItem.ORDER_DEFAULT, FilterItem.ORDER_DISTANCE, FilterItem.ORDER_RATE_DESCEND, FilterItem.ORDER_START, FilterItem.ORDER_SALES, FilterItem.ORDER_PRICE_ASCEND, FilterItem.ORDER_PRICE_DESCEND };
        
        category = Catalog.ALL;
        
        // dealFilter is the shared static manager, so this activity and every getDataManager
        // caller use one instance until onDestroy clears it.
        dealFilter = getDataManager();

        eventId = "plist_fltr_button_click";
    }
    
    @Override
    protected final void initListView(){
        super.initListView();
        
        // Paging starts only after the base class has built the list view.
        pageLoader.start();
        listView.setOnScrollListener(new DealListScrollListener(this));
    }
    
    @Override
    protected final void initFilterPopups() {
        super.initFilterPopups();
        
        filterPopup.setListener(new AreaChangeListener(this));  
        filterPopup.setSubListener(new AreaDismissListener(this));
        
        // The area popup is created once and reused on later calls.
        if (areaPopup == null) {
            areaPopup = new FilterPopup(this, this);
            areaPopup.setOnDismissListener(this);
        }
        
        // Fills listItems before the adapter wraps it. On the first call areaAdapter is still
        // null, so only the list is filled.
        reloadAreaData();
        areaAdapter = new AreaListAdapter(this, listItems, areaPopup.isDistrictMode());
        subAreaAdapter = new SubAreaListAdapter(this, subItems);
        // Both adapters keep references to listItems and subItems, which is why every later refill
        // changes those lists in place.
        areaPopup.setAreaAdapter(areaAdapter);
        areaPopup.setSubAreaAdapter(subAreaAdapter);
        areaPopup.setListener(new FilterItemClickListener2(this));
        areaPopup.setSubListener(new FilterDismissListener(this));

    }

    @Override
    protected final void initExtra() {
        refreshCityText();
    }

    @Override
    protected final int getPopupLayoutId() {
        // Tells the base class to inflate the area layout for its filter popup.
        return FilterPopup.AREA_LAYOUT;
    }

    @Override
    protected final View getHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View headerView = inflater.inflate(R.layout.deal_list_header, null);
        
        ImageView leftImage = (ImageView) headerView.findViewById(R.id.left_header_img);
        ImageView rightImage = (ImageView) headerView.findViewById(R.id.right_header_img);
        // The holder keeps the two header images so BannerManager.bind can fill them after each
        // load.
        headerHolder = new HeaderViewHolder(this, leftImage, rightImage);
        
        return headerView;
    }

    @Override
    protected final void loadFilterData() {
        categories.clear();
        Catalog c = queryController.getDataManager().getRootCatalog();
        // With no root catalog, categories stays empty and the adapter is not notified. A root
        // with null subCatalogs yields the single ALL entry.
        if(c != null) {
            List<Catalog> subCatalog = c.subCatalogs;
            if(subCatalog != null) {
                categories.addAll(subCatalog);
            } else {
                categories.add(Catalog.ALL);
            }
            if(categoryPopupAdapter != null) {
                categoryPopupAdapter.notifyDataSetChanged();
            }
        }
    }
    
    @Override
    public final void onAreaChanged() {
        // ListActivityCallback hook that rebuilds both columns for the popup's current mode.
        reloadAreaData();
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.city_button:
                MobclickAgent.onEvent(this, "plist_click", "city");
                this.startActivity(new Intent(this, SelectCityActivity.class));
                break;
                
            case R.id.searchButton:
                MobclickAgent.onEvent(this, "plist_click", "PV");
                this.startActivity(new Intent(this, DealSearchActivity.class));
                break;
                
            case R.id.close_button:
                MobclickAgent.onEvent(this, "plist_click", "PV");
                this.startActivity(new Intent(this, DealsMapActivity.class));
                break;
                
            case R.id.area_button:
                // Before showing, both columns are prepared to display the current selection.
                if (!areaPopup.isShowing()) {
                    
                    List<ListItem> list = queryController.getDataManager().getBusinessAreas();
                    // With no business areas the popup is set to non-district mode; otherwise it
                    // is set to district mode.
                    if(list.size() == 0){
                        areaPopup.setDistrictMode(false);
                        MobclickAgent.onEvent(this, "plist_click", "area");
                    } else {
                        areaPopup.setDistrictMode(true);
                    }
                    ListItem selectedListItem = queryController.getArea();
                    // Example: if the selection is a child of the group at row 2, the loop stops
                    // at i = 2 with subAreas set to that group's children. The popup then opens on
                    // row 2 with those children in the second column.
                    int index = -1;
                    List<ListItem> subAreas = null;
                    boolean hasSub = true;
                    // Id -1 opens row 0 with subAreas still null, which empties the second column.
                    // Otherwise a group row matches by its own id when the selection is a group,
                    // or by holding the selection among its children. A plain row matches by id.
                    if (selectedListItem.id == -1) {
                        index = 0;
                    } else {
                        hasSub = false;
                        final int count = listItems.size();
                        for (int i = 0; i < count; i++) {
                            final ListItem it = listItems.get(i);
                            if (it != null) {
                                if (it instanceof GroupItem) {
                                    final GroupItem g = (GroupItem) it;
                                    subAreas = g.children;
                                    if (subAreas != null && subAreas.size() > 0) {
                                        hasSub = true;
                                    } else {
                                        hasSub = false;
                                    }
                                    if(selectedListItem instanceof GroupItem){
                                        if (it.id == selectedListItem.id) {
                                            index = i;
                                        }
                                    } else{
                                        if (g.children != null && g.children.contains(selectedListItem)) {
                                            index = i;
                                        }
                                    }
                                } else {
                                    if (it.id == selectedListItem.id) {
                                        index = i;
                                    }
                                }
                                // The loop breaks on a match, so subAreas and hasSub belong to the
                                // matched row. When nothing matches, they reflect the last group
                                // visited.
                                if (index >= 0) {
                                    break;
                                }
                            }
                        }
                    }
                    // If nothing matched, index stays -1, subItems is left as it was, and the
                    // popup opens on row 0.
                    if (index >= 0) {
                        if (hasSub) {
                            subItems.clear();
                            if (subAreas != null) {
                                subItems.addAll(subAreas);
                            }
                            subAreaAdapter.notifyDataSetChanged();
                        }
                    }
                    areaPopup.show(v, Math.max(index, 0), hasSub);
                    // Both filter buttons are disabled while the area popup is showing.
                    categoryButton.setEnabled(false);
                    areaButton.setEnabled(false);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        BannerManager.getInstance().release();
        queryController.release();
        // After this, the next getDataManager call, from this or any other instance, builds a new
        // manager.
        if(dataManager != null) {
            dataManager = null;
        }
        super.onDestroy();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        // Adapter positions exclude list headers, so the header count is subtracted first.
        // Example: with one header, a tap at list position 3 opens adapter item 2.
        position -= listView.getHeaderViewsCount();
       
        final Deal2 info = dealAdapter.getItem(position);
        // The detail screen receives the current area's name plus its latitude and longitude.
        DealGallery.startWithLocation(this, info.dealId, queryController.getArea().name, new double[] { queryController.getArea().latitude, queryController.getArea().longitude });
        MobclickAgent.onEvent(this, "plist_click", "product");
        if (dealAdapter != null && dealAdapter.getCount() > position && info != null) {
            int source = info.source;
            logDetailEvent(this, source, "PV");
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the work, so a pending reload runs once. It resets the area
        // popup, sets the refresh icon on the filter button, refreshes banners and shows the
        // progress dialog.
        if (queryController.needsReload()) {
            queryController.clearReload();

            if (areaPopup != null) {
                areaPopup.reset();
            }

            filterButton.setBackgroundResource(R.drawable.refresh_icon);
            BannerManager.getInstance().refresh();

            if (progressDialog != null) {
                progressDialog.show();
            }
        }
        BannerManager.getInstance().resume();
        // the location row: a fix is asked for until one with an address came
        if (lastLocationTime == 0) {
            startLocating();
        }
        Debug.stopMethodTracing();
    }

    @Override
    protected  void onStop() {
         super.onStop();
         // Stops banner activity after the base class stops; onResume resumes it.
         BannerManager.getInstance().stop();
    }
}
