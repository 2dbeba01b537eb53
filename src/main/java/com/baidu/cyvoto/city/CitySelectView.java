/*
 * Builds and drives a city picker page: a pull-to-refresh list of cities grouped under lettered
 * sections with a pinned section header, a letter side bar, a search box, and a list header
 * holding the located city, hot cities, recently visited cities and a district panel for the saved
 * city. The controller fills the shared model and reports changes through updateView, which
 * redraws the location row or reloads the sections and grids. Choosing a city or district from a
 * grid, a list row or the location row goes through selectCity or selectDistrict. Those write
 * preferences and then call commitSelection, which returns a result or opens the home page and
 * finishes the activity. onCreateView reads the model and calls setupListView and the search
 * watcher, which use the sections, so both must be supplied through the three-argument constructor
 * before the view is created.
 */
package com.baidu.cyvoto.city;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.bean.DistrictBean;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.common.util.DialogUtil;
import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuo.component.CyvotoComponent;
import com.baidu.cyvoto.home.title.HomeCommonUtil;
import com.baidu.cyvoto.view.ptr.PullToRefresh;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.bainuo.view.ptr.impl.NativeHomePulldownViewProvider;
import com.baidu.bainuolib.util.SchemaUtils;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

public class CitySelectView extends PageView<CitySelectModel> implements View.OnClickListener {

    private PinBDPullToRefreshListView listView;
    private CyvoToLetterView letterView;
    private EditText mEditText;

    private View currentSectionHeader;

    private GridView hotCityGrid;
    private GridView districtGrid;
    private GridView lastCityGrid;

    private LinearLayout headerView;
    private LinearLayout locatingProgressView;
    private TextView locationTextView;
    private TextView districtTextView;

    private LinearLayout lastVisitLayout;


    private LinearLayout headLayout;

    private RelativeLayout selectDistrictLayout;
    private TextView noDistrictView;
    private TextView selectNowView;
    private ImageView mArrow;
    private LinearLayout districtDisplayLayout;
    private LinearLayout selectDistrictContainer;

    private CitySectionedAdapter sectionedAdapter;

    private CityAdapter hotCityAdapter;
    private CityAdapter lastCityAdapter;
    private DistrictAdapter districtAdapter;
    private DistrictAdapter expandedDistrictAdapter;

    /**
     * Shared with the adapter created in setupListView and locked by both search callbacks, so it
     * must be non-null before the view is created or text is typed.
     */
    CitySectionedAdapter.Sections sections;

    /**
     * Full list of city rows, built once from model.citys the first time the search box is emptied
     * and reused on every later empty query.
     */
    final List<CitySectionedAdapter.Section> sectionList = new ArrayList<CitySectionedAdapter.Section>();

    private CitySelectModel model;

    /**
     * Message 1 ends the pull-to-refresh and loading indicators; updateView posts it 500 ms after
     * each event it receives that is not a location result.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    listView.stopRefresh();
                    listView.stopLoading();
                    break;
            }
        }
    };

    /**
     * Row of the city whose district grid is open, kept so that opening another row can collapse
     * it first.
     */
    private LinearLayout expandedSectionView;

    private boolean districtExpanded = false;
    /**
     * Position inside the district grid built by refreshDistrictPanel, where position 0 is the
     * synthetic 全城 entry; it keeps its old value when no saved district matches.
     */
    private int selectedDistrictIndex = 0;

    private TextView cityNotFoundView;

    /**
     * Holds the section view type of the last pinned header, not a section index; the pinned view
     * is reused only while this type stays the same.
     */
    private int lastSectionIndex = 0;
    /**
     * Section whose header was last measured by getSectionHeaderView, so an unchanged section with
     * a recycled view is not measured again.
     */
    private int headerSectionIndex = 0;

    /**
     * Set to true in onCreateView when no saved city exists.
     */
    private boolean locationFailed = false;

    public CitySelectView(PageCtrl<CitySelectModel, ?> controller) {
        super(controller);

    }

    /**
     * The model has to be present before onCreateView, which reads model.hots and model.lasts to
     * build the grid adapters.
     */
    public CitySelectView(PageCtrl<CitySelectModel, ?> controller, CitySelectModel model) {
        this(controller);
        this.model = model;
    }

    public CitySelectView(PageCtrl<CitySelectModel, ?> controller, CitySelectModel model, CitySectionedAdapter.Sections sections) {
        this(controller, model);
        this.sections = sections;
    }

    /**
     * Inflates the page, wires the header grids and the district toggle, then calls setupListView,
     * which needs headerView and the adapters created above, so the order of these steps matters.
     */
    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View rootview = inflater.inflate(R.layout.cityselect_main, null);

        letterView = (CyvoToLetterView) rootview.findViewById(R.id.myLetter);
        View select_city_bar = inflater.inflate(R.layout.cityselect_select_city_left, null);
        letterView.setLeftView(select_city_bar);


        listView = (PinBDPullToRefreshListView) rootview.findViewById(R.id.mListView);

        mEditText = (EditText) rootview.findViewById(R.id.search_edit);
        mEditText.addTextChangedListener(searchWatcher);


        cityNotFoundView = (TextView) rootview.findViewById(R.id.city_not_found);

        headerView = (LinearLayout) inflater.inflate(R.layout.cityselect_areas_header, null);
        locatingProgressView = (LinearLayout) headerView.findViewById(R.id.located_progess);
        locationTextView = (TextView) headerView.findViewById(R.id.city_loc_txt);
        locationTextView.setOnClickListener(this);

        districtTextView = (TextView) headerView.findViewById(R.id.city_district_txt);
        districtTextView.setOnClickListener(this);

        lastVisitLayout = (LinearLayout) headerView.findViewById(R.id.city_last_visit_layout);

        headLayout = (LinearLayout) headerView.findViewById(R.id.city_head_layout);

        hotCityGrid = (GridView) headerView.findViewById(R.id.city_hot_grid);
        // The adapter wraps the model's hot list, so updateView only has to call
        // notifyDataSetChanged when the controller refreshes that list.
        hotCityAdapter = new CityAdapter(getActivity(), R.layout.cityselect_areas_hot_item, model.hots);
        hotCityGrid.setAdapter(hotCityAdapter);
        hotCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid item is resolved again by id in model.citys so that selectCity gets the
                // full record; with no match selectCity receives null and commitSelection does
                // nothing.
                City city = findCityById(((City) hotCityAdapter.getItem(position)).cityId);
                selectCity(city);
            }
        });

        districtGrid = (GridView) headerView.findViewById(R.id.city_district_grid);
        selectDistrictLayout = (RelativeLayout) headerView.findViewById(R.id.city_select_district);
        selectDistrictContainer = (LinearLayout) headerView.findViewById(R.id.select_city_district);
        noDistrictView = (TextView) headerView.findViewById(R.id.city_none_district);
        mArrow = (ImageView) headerView.findViewById(R.id.city_arrow_down);
        selectNowView = (TextView) headerView.findViewById(R.id.city_select_now);
        districtDisplayLayout = (LinearLayout) headerView.findViewById(R.id.city_district_display);
        selectDistrictLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the panel; when it closes the list header is measured again so the page
                // lays out at its smaller height.
                districtExpanded = !districtExpanded;

                if (districtExpanded) {
                    mArrow.setImageResource(R.drawable.city_select_arrow_up);
                    districtDisplayLayout.setVisibility(View.VISIBLE);
                } else {
                    mArrow.setImageResource(R.drawable.city_select_arrow_down);
                    districtDisplayLayout.setVisibility(View.GONE);
                    measureHeaderView(headerView);
                }

            }
        });

        lastCityGrid = (GridView) headerView.findViewById(R.id.city_last_grid);
        lastCityAdapter = new CityAdapter(getActivity(), R.layout.cityselect_areas_hot_item, model.lasts);
        lastCityGrid.setAdapter(lastCityAdapter);
        lastCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A recent entry's cityId is first tried as a district code, because recent visits
                // can be districts; only when no district matches is it treated as a city.
                DistrictBean district = findDistrictByCode(((City) lastCityAdapter.getItem(position)).cityId + "");
                if (district != null) {
                    selectDistrict(district);
                } else {
                    City city = findCityById(((City) lastCityAdapter.getItem(position)).cityId);
                    if (city != null)
                        selectCity(city);
                }
            }

        });

        setupListView();

        letterView.setOnLetterChangeListener(new CyvoToLetterView.OnLetterChangeListener() {
            @Override
            public void onLetterSelected(String letter) {

                // Letters among #, $ and * jump to the top of the list, where the list header
                // sits; any other letter selects pos + 1, the extra one skipping the header view
                // added in setupListView.
                int pos = sections.getIndex(letter);
                if ("#$*".contains(letter)) {
                    ((PinHeadListView) listView.getRefreshableView()).setSelection(0);
                } else {
                    ((PinHeadListView) listView.getRefreshableView()).scrollTo(0, 0);
                    ((PinHeadListView) listView.getRefreshableView()).setSelection(pos + 1);
                }
            }
        });


        // Only the missing-city case is recorded here; the title and location row are set later in
        // setupListView and updateView.
        City city = CityRepository.getSavedCity(BNApplication.getInstance());

        if (city == null) {

            locationFailed = true;

        }

        return rootview;
    }

    /**
     * Does nothing until the page is attached to an activity. It adds the header, adapter and
     * listeners to the inner list, then sets the title, warns when there is no network and fills
     * the district panel.
     */
    public void setupListView() {
        if (getActivity() != null) {
            ((PinHeadListView) listView.getRefreshableView()).addHeaderView(headerView);

            listView.setPulldownViewProvider(new NativeHomePulldownViewProvider(getActivity()));

            // The sectioned adapter wraps the same sections object that the search watcher edits,
            // so a notifyDataSetChanged after each search shows the new rows.
            sectionedAdapter = new CitySectionedAdapter(sections);
            ((PinHeadListView) listView.getRefreshableView()).setAdapter(sectionedAdapter);
            ((PinHeadListView) listView.getRefreshableView()).setDividerHeight(0);

            // Pulling down asks the controller to reload; the indicator is stopped by message 1
            // once updateView receives the resulting event.
            listView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                @Override
                public void onRefresh(PullToRefresh<?> refreshView, PullToRefreshView.RefreshType type) {
                    CitySelectCtrl ctrl = (CitySelectCtrl) getController();
                    ctrl.modelHelper.load(false);
                }
            });

            ((PinHeadListView) listView.getRefreshableView()).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                // Keeps a pinned copy of the current section header above the list and pushes it
                // up while the next section header scrolls into its place.
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    final PinHeadListView pinnedHeaderListView = (PinHeadListView) listView.getRefreshableView();

                    // While the list header is still on screen, or there is no data, no header is
                    // pinned and every visible child is shown again in case an earlier scroll hid
                    // one.
                    if (sectionedAdapter == null || sectionedAdapter.getCount() == 0 || firstVisibleItem < pinnedHeaderListView.getHeaderViewsCount()) {
                        pinnedHeaderListView.headerOffset = 0;
                        pinnedHeaderListView.setHeaderView(null);

                        for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                            View itemView = pinnedHeaderListView.getChildAt(i);
                            if (itemView != null)
                                itemView.setVisibility(View.VISIBLE);
                        }

                        pinnedHeaderListView.invalidate();
                        return;
                    }

                    // From here on firstVisibleItem is an adapter position, because the list's own
                    // header views are subtracted out.
                    firstVisibleItem -= pinnedHeaderListView.getHeaderViewsCount();

                    int section = sectionedAdapter.getSectionForPosition(firstVisibleItem);
                    int sectionViewType = sectionedAdapter.getSectionViewType(section);

                    // reuse the pinned header view only while the section view type stays the same
                    currentSectionHeader = getSectionHeaderView(section, lastSectionIndex == sectionViewType ? currentSectionHeader : null);
                    measureHeaderView(currentSectionHeader);
                    pinnedHeaderListView.setHeaderView(currentSectionHeader);
                    lastSectionIndex = sectionViewType;

                    pinnedHeaderListView.headerOffset = 0;

                    // A real section header whose top lies within 32 dp of the list top pushes the
                    // pinned one up. For example, at 3x density 32 dp is 96 px; a header 96 px
                    // high with top 40 gives headerOffset 40 - 96 = -56, so the pinned copy ends
                    // where the incoming header starts. A header at or above the top is hidden
                    // because the pinned copy covers it.
                    for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                        if (sectionedAdapter.isSectionHeader(i)) {
                            View headerView = pinnedHeaderListView.getChildAt(i - firstVisibleItem);
                            float headerTop = headerView.getTop();
                            float pinnedViewHeight = DpUtils.fromDPToPix(getActivity(), 32);
                            headerView.setVisibility(View.VISIBLE);
                            if (pinnedViewHeight >= headerTop && headerTop > 0) {
                                pinnedHeaderListView.headerOffset = headerTop - headerView.getHeight();
                            } else if (headerTop <= 0) {
                                headerView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    pinnedHeaderListView.invalidate();
                }
            });

            ((PinHeadListView) listView.getRefreshableView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // Rows carry their Section in the view tag. A city with districts, when not
                // searching, toggles an inline district grid; a plain city is selected at once;
                // any other row is treated as a district.
                @Override
                public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                    CitySectionedAdapter.Section section = (CitySectionedAdapter.Section) v.getTag();
                    if (section != null) {

                        if (section.hasDistricts && !sectionedAdapter.getSections().isSearch) {

                            ((PinHeadListView) listView.getRefreshableView()).setSelection(position);

                            LinearLayout layout = (LinearLayout) v.findViewById(R.id.sectioned_list_district);
                            ImageView arrowView = (ImageView) v.findViewById(R.id.sectioned_list_arrow);

                            // Only one row is expanded at a time: the previous row's grid is
                            // hidden and its arrow reset before the tapped row is handled.
                            if (expandedSectionView != null && expandedSectionView != v) {
                                View oldLayout = expandedSectionView.findViewById(R.id.sectioned_list_district);
                                oldLayout.setVisibility(View.GONE);
                                ImageView oldArrowView = (ImageView) expandedSectionView.findViewById(R.id.sectioned_list_arrow);
                                oldArrowView.setImageResource(R.drawable.city_select_arrow_down);
                            }

                            if (layout.getVisibility() == View.VISIBLE) {

                                arrowView.setImageResource(R.drawable.city_select_arrow_down);
                                layout.setVisibility(View.GONE);

                                listView.invalidate();

                            } else {

                                arrowView.setImageResource(R.drawable.city_select_arrow_up);
                                expandedSectionView = (LinearLayout) v;
                                layout.setVisibility(View.VISIBLE);

                                GridView gridView = (GridView) v.findViewById(R.id.sectioned_list_district_grid);
                                final List<DistrictBean> districtList = new ArrayList<DistrictBean>();

                                // The inline grid lists a synthetic 全城 entry first, whose code is
                                // the city id, then each district whose cityName equals the row's
                                // name; choosing the 全城 entry selects the city with no district.
                                City city = ((CitySelectCtrl) getController()).modelHelper.findCity(section);

                                DistrictBean district = new DistrictBean();
                                district.city_code = city.cityId + "";
                                district.city_name = "全城";
                                district.cityId = city.cityId;
                                district.cityName = city.shortName;
                                districtList.add(0, district);
                                if (model.districts != null)
                                    for (DistrictBean districtBean : model.districts) {
                                        if (districtBean.cityName.equals(section.name)) {
                                            districtList.add(districtBean);
                                        }
                                    }

                                if (districtList != null && districtList.size() > 0) {
                                    // The index -1 is passed so that no item starts highlighted in
                                    // the inline grid, unlike the header panel, which passes the
                                    // saved selection.
                                    expandedDistrictAdapter = new DistrictAdapter(getController().getActivity(), R.layout.cityselect_areas_hot_item, districtList, -1);
                                    gridView.setAdapter(expandedDistrictAdapter);
                                }

                                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        selectDistrict((DistrictBean) expandedDistrictAdapter.getItem(position));
                                    }

                                });

                                listView.invalidate();


                            }

                        } else if (section.isCity) {

                            City city = ((CitySelectCtrl) getController()).modelHelper.findCity(section);
                            selectCity(city);

                        } else {

                            DistrictBean district = ((CitySelectCtrl) getController()).modelHelper.findDistrict(section);
                            selectDistrict(district);

                        }
                    }
                }
            });


            // The title shows the saved city name after a prefix only when both a saved city and a
            // non-empty stored name exist; otherwise the plain page title is used.
            String city_name = "";
            City city = CityRepository.getSavedCity(getActivity());
            if (city != null) {
                city_name = CityPreferences.getInstance(getActivity()).getCityName();
            }
            ActionBar fakeTitleBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (fakeTitleBar != null) {
                if (city != null && !ValueUtil.isEmpty(city_name)) {
                    fakeTitleBar.setTitle(getActivity().getString(R.string.city_current_tip) + city_name);
                } else {
                    fakeTitleBar.setTitle(R.string.city_title);
                }
            }

            // With no network the user is offered the system settings screen, and the location row
            // is marked failed with tag 1 so that tapping it retries.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                if (getActivity() != null)
                    DialogUtil.showDialog(getActivity(), getActivity().getString(R.string.city_open_net), getActivity().getString(R.string.city_open_content),
                            getActivity().getString(R.string.city_open_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // FLAG_ACTIVITY_NEW_TASK opens settings as a separate
                                        // task; any failure to start it is printed and ignored.
                                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        getActivity().startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, getActivity().getString(R.string.city_open_cancel), null);
                ((TextView) locatingProgressView.findViewById(R.id.cityselect_loading_view)).setText(R.string.city_loc_fail);
                locatingProgressView.setTag(1);
            }

            locatingProgressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tag 1: location failed, retry; tag 2: city not found, open its url
                    if (v.getTag() != null && (int) v.getTag() == 1) {
                        ((TextView) locatingProgressView.findViewById(R.id.cityselect_loading_view)).setText(R.string.city_loc_loading);
                        // Tag 0 is set before the request so that further taps do nothing until a
                        // new location result sets the tag again.
                        locatingProgressView.setTag(0);
                        if (((CitySelectCtrl) getController()) != null && ((CitySelectCtrl) getController()).modelHelper != null)
                            ((CitySelectCtrl) getController()).modelHelper.requestLocation();
                    } else if (v.getTag() != null && (int) v.getTag() == 2) {
                        Activity activity = getActivity();
                        if (activity != null && !TextUtils.isEmpty(model.currentCity.cityUrl)) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.currentCity.cityUrl)));
                        }
                    }
                }
            });

            // The district panel starts collapsed; refreshDistrictPanel then fills it from the
            // saved selection.
            districtDisplayLayout.setVisibility(View.GONE);
            refreshDistrictPanel();

        }
    }

    /**
     * Asks the adapter for the pinned header view and measures it only when the section changes or
     * a new view is made, recording the measured section in headerSectionIndex.
     */
    private View getSectionHeaderView(int sectionIndex, View convertView) {
        boolean shouldListen = (sectionIndex != headerSectionIndex || convertView == null);
        View view;
        view = sectionedAdapter.getSectionView(sectionIndex, convertView, (ViewGroup) listView.getRefreshableView());

        if (shouldListen) {
            measureHeaderView(view);
            headerSectionIndex = sectionIndex;
        }

        return view;
    }

    /**
     * The pinned header is handed to setHeaderView instead of being laid out by the list, so it is
     * measured and placed by hand here. Width is exactly the list's width; height is exact when
     * the layout params give a positive height, otherwise the view picks its own height. Nothing
     * happens unless the view has requested a layout.
     */
    private void measureHeaderView(View sectionHeader) {

        if (sectionHeader.isLayoutRequested()) {

            int widthSpec = View.MeasureSpec.makeMeasureSpec(((PinHeadListView) listView.getRefreshableView()).getMeasuredWidth(), View.MeasureSpec.EXACTLY);

            ViewGroup.LayoutParams layoutParams = sectionHeader.getLayoutParams();

            int heightSpec = 0;
            if (layoutParams != null && layoutParams.height > 0) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY);
            } else {
                heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            }
            sectionHeader.measure(widthSpec, heightSpec);
            sectionHeader.layout(0, 0, sectionHeader.getMeasuredWidth(), sectionHeader.getMeasuredHeight());

        }
    }

    @Override
    protected void onDestroyView() {
    }


    @Override
    public void saveViewState(Bundle outState) {

    }

    @Override
    public void restoreViewState(Bundle savedViewState) {

    }

    @Override
    public void updateView() {

    }

    /**
     * Events with source 101 redraw the location row from model.currentCity; any other event, null
     * included, reaches the else branch, where source 102 reloads the letters, sections, grids and
     * district panel, and every such event posts message 1 to stop the refresh indicators.
     */
    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        if (event != null && event.getSource() == 101) {

            if (model.currentCity != null) {

                // Three cases: a known id and name show the city; id 0 with a name shows the
                // not-found prompt with tag 2; anything else shows the failure text with tag 1.
                if (model.currentCity.cityId != 0 && !TextUtils.isEmpty(model.currentCity.cityName)) {

                    locatingProgressView.setVisibility(View.GONE);
                    locationTextView.setText(model.currentCity.cityName);

                    if (model.currentCity.districtList != null && model.currentCity.districtList.size() > 0) {

                        // Only the first district of the located city is shown, and only if it can
                        // be found in the model or, failing that, in the repository.
                        DistrictBean district = findDistrictByCode(model.currentCity.districtList.get(0).city_code);

                        if (district == null)
                            district = CityRepository.findDistrictByCode(getActivity(), model.currentCity.districtList.get(0).city_code);

                        if (district != null) {
                            districtTextView.setVisibility(View.VISIBLE);
                            districtTextView.setText(model.currentCity.districtList.get(0).city_name);
                        } else {
                            districtTextView.setVisibility(View.GONE);
                        }

                    } else {
                        districtTextView.setVisibility(View.GONE);
                    }

                } else if (model.currentCity.cityId == 0 && !TextUtils.isEmpty(model.currentCity.cityName)) {

                    cityNotFoundView.setVisibility(View.VISIBLE);
                    ((TextView) locatingProgressView.findViewById(R.id.cityselect_loading_view)).setText(R.string.city_not_found_go);
                    locatingProgressView.setVisibility(View.VISIBLE);
                    locatingProgressView.setTag(2);

                } else {
                    ((TextView) locatingProgressView.findViewById(R.id.cityselect_loading_view)).setText(R.string.city_loc_fail);
                    locatingProgressView.setVisibility(View.VISIBLE);
                    locatingProgressView.setTag(1);
                }
            } else {
                ((TextView) locatingProgressView.findViewById(R.id.cityselect_loading_view)).setText(R.string.city_loc_fail);
                locatingProgressView.setVisibility(View.VISIBLE);
                locatingProgressView.setTag(1);
            }

        } else {
            if (event != null && event.getSource() == 102) {

                letterView.getSlideBar().setLetters(model.letters);
                // The sections are rebuilt from the model's list and letters, and the side bar
                // gets the same letters so letter lookups match the new sections.
                sectionedAdapter.getSections().resetSections(model.listSection, model.letters);
                sectionedAdapter.notifyDataSetChanged();

                hotCityAdapter.notifyDataSetChanged();
                lastCityAdapter.notifyDataSetChanged();

                refreshDistrictPanel();

                // The recent-visits block is hidden whenever the model has no recent cities.
                if (model.lasts.size() == 0) {
                    lastVisitLayout.setVisibility(View.GONE);
                } else {
                    lastVisitLayout.setVisibility(View.VISIBLE);
                }

            }
            handler.sendMessageDelayed(handler.obtainMessage(1), 500);
        }
    }

    /**
     * Builds the district panel for the saved city. The saved code must be numeric, or
     * Long.valueOf throws. Districts of that city are collected, a 全城 entry is put in front, and
     * the saved district decides the highlight. For example, with districts A and B and B saved,
     * the list is 全城, A, B, the index is 2 and the label reads 当前: short name-B.
     */
    private void refreshDistrictPanel() {

        City city = null;

        String select_code = CityPreferences.getInstance(getActivity()).getSelectCodeWithVirtual();
        if (select_code != null)
            city = findCityById(Long.valueOf(select_code));

        if (city != null) {

            List<DistrictBean> selectedCityDistricts = new ArrayList<DistrictBean>();
            String districtCode = BNApplication.getPreference().getDistrictId();
            DistrictBean district = null;

            if (model.districts != null)
                for (DistrictBean districtBean : model.districts) {

                    // One pass does two jobs: it collects the saved city's districts and finds the
                    // saved district by code anywhere in the model list.
                    if (districtBean.cityId == city.cityId)
                        selectedCityDistricts.add(districtBean);

                    if (districtBean.city_code.equals(districtCode))
                        district = districtBean;

                }

            if (selectedCityDistricts != null && selectedCityDistricts.size() > 0) {

                selectDistrictContainer.setVisibility(View.VISIBLE);

                DistrictBean defaultEntry = new DistrictBean();
                defaultEntry.city_code = city.cityId + "";
                defaultEntry.city_name = "全城";
                defaultEntry.cityId = city.cityId;
                defaultEntry.cityName = city.shortName;

                selectedCityDistricts.add(0, defaultEntry);

                if (district != null) {
                    // No break is used, so if several entries share the code the last one is
                    // highlighted.
                    for (int i = 0; i < selectedCityDistricts.size(); i++) {
                        if (selectedCityDistricts.get(i).city_code.equals(district.city_code)) {
                            selectedDistrictIndex = i;
                        }
                    }
                }

                FragmentActivity activity = getController().getActivity();
                if (activity != null) {
                    districtAdapter = new DistrictAdapter(activity, R.layout.cityselect_areas_hot_item, selectedCityDistricts, selectedDistrictIndex);
                    districtGrid.setVisibility(View.VISIBLE);
                    noDistrictView.setVisibility(View.GONE);
                    districtGrid.setAdapter(districtAdapter);

                    districtGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            selectDistrict((DistrictBean) districtAdapter.getItem(position));
                        }

                    });

                    // selectedDistrictIndex is read here after the loop, so with no match it still
                    // holds whatever value it had from an earlier call or its initial 0.
                    selectNowView.setText("当前:" + city.shortName + "-" + selectedCityDistricts.get(selectedDistrictIndex).city_name);
                }

            } else {
                selectDistrictContainer.setVisibility(View.GONE);
                districtGrid.setVisibility(View.GONE);
                noDistrictView.setVisibility(View.GONE);

                // Without districts the whole panel is hidden and only the label is set, using the
                // full city name.
                selectNowView.setText("当前:" + city.cityName);
            }

        } else {
            selectDistrictContainer.setVisibility(View.GONE);
            districtGrid.setVisibility(View.GONE);
            noDistrictView.setVisibility(View.GONE);
        }
    }

    /**
     * Choosing a whole city clears any saved district id; a virtual city (virtual == 1) stores its
     * full name as the display name, others store the short name.
     */
    private void selectCity(City city) {

        if (city != null) {
            BNApplication.getPreference().setDistrictId(null, city.virtual == 1 ? city.cityName : city.shortName);
            CityPreferences.getInstance(getActivity()).saveCityName(city.cityName);
        }
        commitSelection(city, null);

    }

    /**
     * Does nothing unless both the city and the activity exist. It saves the chosen id, including
     * virtual ids, while the city info saved is the real one: a virtual city is swapped for its
     * parent found by pid. Then it either returns the result to the caller or, on first launch,
     * opens the home page, and it always finishes the activity in those cases.
     */
    private void commitSelection(City city, DistrictBean district) {

        Activity act = getActivity();
        if (city != null && act != null) {
            CityPreferences.getInstance(act).saveSelectCodeWithVirtual(city.cityId + "");

            City realCity = city.virtual == 1 ? findCityById(city.pid) : city;

            if (realCity != null)
                CityPreferences.getInstance(act).saveCityInfo(realCity);

            BNApplication.getInstance().setSelectCity(true);
            CityPreferences.getInstance(getActivity()).saveSelectedCity(city, district, getActivity());

            if (model.isHome) {
                Intent it = new Intent();
                it.putExtra("city", realCity);
                act.setResult(Activity.RESULT_OK, it);

                // The component refresh runs 4 seconds after the result is set, through the same
                // handler that stops the refresh indicators.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CyvotoComponent.refreshManifest();
                    }
                }, 4000);

            } else if (model.isFirstActivity) {
                String scheme;
                // The home link depends on the fast-home flag: flag 0 adds preload and search-box
                // parameters, any other value opens the home link bare.
                if (SchemaUtils.getFastHomeFlag() == 0) {
                    scheme = "cyvoto://home?preload=1&compid=index&comppage=index&preloaded=true&navistyle=" + HomeCommonUtil.getFixedSearchBox();
                } else {
                    scheme = "cyvoto://home?";
                }
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
                it.putExtra("city", realCity);
                act.startActivity(it);
            }

            BNApplication.getPreference().setIsFromCitySelect(true);
            act.finish();
        }
    }

    /**
     * Finds the district's city in model.citys by cityId, taking the first match. A 全城 entry saves
     * the city name and clears the district id; a real district saves its own code and name and
     * passes the district on. With no matching city, commitSelection leaves the page open.
     */
    private void selectDistrict(DistrictBean district) {

        if (district != null) {
            City city = null;
            for (City city1 : model.citys) {
                if (city1.cityId == district.cityId) {
                    city = city1;
                    break;
                }
            }

            CityPreferences.getInstance(getActivity()).saveCityName("全城".equals(district.city_name) ? district.cityName : district.city_name);

            if (!"全城".equals(district.city_name)) {
                BNApplication.getPreference().setDistrictId(district.city_code, district.city_name);
                commitSelection(city, district);
            } else {
                BNApplication.getPreference().setDistrictId(null, district.cityName);
                commitSelection(city, null);
            }
        }
    }

    /**
     * Makes a search-result row for a district, named city plus district; the index letter is the
     * upper-cased first character of its url, or empty when there is no url. Both flags stay false
     * so a tap on it takes the district branch of the item listener.
     */
    private CitySectionedAdapter.Section createDistrictSection(DistrictBean district) {

        CitySectionedAdapter.Section district_section = new CitySectionedAdapter.Section();
        district_section.name = district.cityName + ", " + district.city_name;
        if (!ValueUtil.isEmpty(district.city_url)) {
            district_section.py = district.city_url.substring(0, 1).toUpperCase();
            district_section.parentName = district.city_url.substring(0, 1).toUpperCase();
            district_section.cityUrl = district.city_url;
        } else {
            district_section.cityUrl = "";
            district_section.py = "";
            district_section.parentName = "";
        }
        district_section.isRoot = false;
        district_section.isCity = false;
        district_section.hasDistricts = false;
        return district_section;
    }

    /**
     * Makes a search or full-list row for a city; cityUrl must be non-null and non-empty, since
     * its first character becomes the index letter. A row is marked as having districts when
     * hasDistrict is 1.
     */
    private CitySectionedAdapter.Section createCitySection(City city) {

        CitySectionedAdapter.Section city_section = new CitySectionedAdapter.Section();
        city_section.name = city.cityName;
        city_section.py = city.cityUrl.substring(0, 1).toUpperCase();
        city_section.cityUrl = city.cityUrl;
        city_section.isRoot = false;
        city_section.isCity = true;
        city_section.parentName = city.cityUrl.substring(0, 1).toUpperCase();
        city_section.hasDistricts = city.hasDistrict == 1;
        return city_section;

    }

    /**
     * Android calls onTextChanged before afterTextChanged, so the rows are rebuilt first and then
     * sorted and shown; both lock the shared sections object.
     */
    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable text) {
            // An empty query shows the list header again and leaves search mode; a non-empty one
            // hides it and enters search mode, which also turns off inline district expansion in
            // the item listener.
            synchronized (sections) {
                if (mEditText.getText().toString().trim().length() == 0) {
                    headLayout.setVisibility(View.VISIBLE);
                    ((PinHeadListView) listView.getRefreshableView()).setSelection(0);
                    sections.setSearch(false);
                } else {
                    headLayout.setVisibility(View.GONE);
                    ((PinHeadListView) listView.getRefreshableView()).setSelection(2);
                    sections.setSearch(true);
                }
                // The sections are regrouped and re-sorted for the current mode before the adapter
                // is told to redraw, and the list is then moved back to the top.
                sections.addRootsAndSort();
                sectionedAdapter.notifyDataSetChanged();
                ((PinHeadListView) listView.getRefreshableView()).setSelection(0);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {

        }

        // Matching is by prefix. For example, "bei" is all letters, so cities whose cityUrl starts
        // with "bei" and districts whose non-empty city_url does are kept. Any other text is
        // matched against names using the untrimmed input, while the letter test and url match use
        // the trimmed, lower-cased key.
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {

            synchronized (sections) {
                String key = text.toString().trim().toLowerCase();

                if (!TextUtils.isEmpty(key)) {
                    // letters only: match by pinyin url, otherwise by chinese name
                    boolean isPinyin = key.toString().matches("[a-zA-Z]+");

                    List<CitySectionedAdapter.Section> searchList = new ArrayList<CitySectionedAdapter.Section>();

                    for (City city : model.citys) {
                        boolean add = isPinyin ? city.cityUrl.startsWith(key) : city.cityName.startsWith(text.toString());
                        if (add) {
                            searchList.add(createCitySection(city));
                        }
                    }
                    for (DistrictBean district : model.districts) {
                        boolean add = isPinyin ? !ValueUtil.isEmpty(district.city_url) && district.city_url.startsWith(key) : district.city_name.startsWith(text.toString());
                        if (add) {
                            searchList.add(createDistrictSection(district));
                        }
                    }

                    // The search result replaces the sections' whole content; an empty key
                    // restores the cached full city list instead.
                    sections.clear();
                    sections.addSections(searchList);

                } else {
                    if (sectionList.isEmpty()) {
                        for (City city : model.citys) {
                            sectionList.add(createCitySection(city));
                        }
                    }
                    sections.clear();
                    sections.addSections(sectionList);
                }
            }
        }
    };

    /**
     * The located city row is selected only if its id exists in model.citys. Its short name and
     * url are copied onto model.currentCity, and that object is then selected. The district row
     * selects the located city's first district if the model has it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city_loc_txt:
                Activity activity = getController().checkActivity();
                if (activity != null && model.currentCity != null) {

                    City city = findCityById(model.currentCity.cityId);

                    if (city != null) {

                        model.currentCity.shortName = city.shortName;
                        model.currentCity.cityUrl = city.cityUrl;
                        selectCity(model.currentCity);
                    }
                }
                break;

            case R.id.city_district_txt:
                activity = getController().checkActivity();
                if (activity != null && model.currentCity != null && model.currentCity.districtList != null && model.currentCity.districtList.size() > 0) {
                    DistrictBean district = findDistrictByCode(model.currentCity.districtList.get(0).city_code);
                    if (district != null) {
                        selectDistrict(district);
                    }
                }
                break;
        }
    }

    /**
     * Linear scan returning the first city with the id, or null when the list is null or nothing
     * matches.
     */
    public City findCityById(long cityId) {
        if (model.citys != null) {
            for (City city : model.citys) {
                if (city.cityId == cityId) {
                    return city;
                }
            }
        }
        return null;
    }

    /**
     * Linear scan returning the first district with an equal code, or null; every district in the
     * list needs a non-null city_code because equals is called on it.
     */
    public DistrictBean findDistrictByCode(String code) {
        if (model.districts != null) {
            for (DistrictBean district : model.districts) {
                if (district.city_code.equals(code)) {
                    return district;
                }
            }
        }
        return null;
    }

    /**
     * Guards leaving the page. With a saved city and stored name, back goes ahead: it returns the
     * controller's onBackPressedSuper result when isFinish is set, or calls backSuper and returns
     * false. Otherwise a dialog asks the user to pick a city and true is returned so the back
     * action is consumed.
     */
    public boolean ensureCitySelected(boolean isFinish) {
        boolean handled;

        City city = CityRepository.getSavedCity(getActivity());
        String city_name = city != null ? CityPreferences.getInstance(getActivity()).getCityName() : "";
        if (city != null && !ValueUtil.isEmpty(city_name)) {
            if (isFinish) {
                handled = ((CitySelectCtrl) getController()).onBackPressedSuper();
            } else {
                ((CitySelectCtrl) getController()).backSuper();
                handled = false;
            }
        } else {
            DialogUtil.showDialog(this.getController().getActivity(), "", "请选择所在城市", "知道了", null);
            handled = true;
        }

        return handled;
    }

}
