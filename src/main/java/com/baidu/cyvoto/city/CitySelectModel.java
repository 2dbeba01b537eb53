/*
 * Holds the city-selection page's data (all, hot and recent cities, districts, the located city,
 * the letter index and the list sections) and fills it through the nested loader. A load aborts
 * any pending request, asks for the location, then either replays already restored data or counts
 * the cached cities on a worker thread. The main-thread handler then issues the city-list request
 * carrying the stored version hash. The response, or a failure, is parsed on another worker
 * thread, merged with rows read from the repository, turned into sections, and posted back to the
 * handler, which copies it into the model and fires CHANGE_ADAPTE_CITY. Location results build
 * currentCity and fire CHANGE_CURRENT_CITY.
 */
package com.baidu.cyvoto.city;

import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.Loadable;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.city.CitySectionedAdapter.Section;
import com.baidu.cyvoto.city.CitySectionedAdapter.Sections;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.bean.CityBaseBean;
import com.baidu.cyvoto.city.bean.CityBean;
import com.baidu.cyvoto.city.bean.CityDataCacheDb;
import com.baidu.cyvoto.city.bean.DistrictBean;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.BNPreference;
import com.baidu.bainuo.common.comp.ABTestDoor;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.locationservice.BDLocation;
import com.baidu.tuan.core.locationservice.LocationListener;
import com.baidu.tuan.core.locationservice.LocationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CitySelectModel extends DefaultPageModel {
    public static final String HOST = "cityselect";
    private static final long serialVersionUID = -5200419407550487002L;

    /**
     * These lists are written only by handler message 1 on the main thread, which clears and
     * refills them, so the list objects themselves are never replaced.
     */
    public List<City> hots = new ArrayList<City>();
    public List<City> citys = new ArrayList<City>();
    public List<City> lasts = new ArrayList<City>();
    public List<DistrictBean> districts = new ArrayList<DistrictBean>();

    /**
     * Built from the device location by applyLocation, not taken from citys, so it may be a city
     * that is absent from the list.
     */
    public City currentCity;

    /**
     * "#" followed by each index letter that starts at least one city's cityUrl; listSection holds
     * city sections only, while sections holds cities and districts together.
     */
    public String[] letters;
    public List<Section> listSection;
    public Sections sections = new Sections();
    
    public boolean isHome = false;
    public boolean isFirstActivity = false;
    /**
     * 切换城市
     */
    public static final int CHANGE_CURRENT_CITY = 101;
    /**
     * 城市列表数据已更新
     */
    public static final int CHANGE_ADAPTE_CITY = 102;

    public CitySelectModel(Uri uri) {
        super();
        setStatus(ModelStatus.EMPTY);
        // True whenever a "from" parameter is present, whatever its value.
        isHome = uri.getQueryParameter("from")!=null;
        String from = uri.getQueryParameter("page_from");
        if(!TextUtils.isEmpty(from)){
            isFirstActivity = "firstActivity".equals(from);
        }
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * The action is 0 for a replay of restored data, or CHANGE_CURRENT_CITY or CHANGE_ADAPTE_CITY.
     */
    static class CitySelectEvent extends PageModel.ModelChangeEvent {
        protected CitySelectEvent(long ts, int action, String msg) {
            super(ts, action, msg);
        }
    }

    static class CitySelectLoader implements Loadable, MApiRequestHandler, LocationListener {
        /**
         * Cleared only after a request finishes, so restored data is reused by load only once this
         * loader has had a response.
         */
        private boolean needRefresh = true;
        /**
         * The in-flight request; the callbacks compare against it by identity so that responses to
         * aborted requests are ignored.
         */
        private MApiRequest request;
        private CitySelectModel model;
        private LocationService locationService;
        private CitySelectCtrl fragment;

        public CitySelectLoader(Uri uri, CitySelectCtrl fragment) {
            this.model = new CitySelectModel(uri);
            this.fragment = fragment;
            // Both constructors leave the model in NEED_LOAD, so the page starts a load.
            needLoad();
        }

        public CitySelectLoader(CitySelectModel model, CitySelectCtrl fragment) {
            this.model = model;
            this.fragment = fragment;
            needLoad();
        }

        public CitySelectModel getModel() {
            return model;
        }

        @Override
        public boolean needLoad() {
            model.setStatus(ModelStatus.NEED_LOAD);
            return true;
        }

        @Override
        public void startLoad() {
            load(true);
        }

        public void load(boolean showLoding) {
            if (request != null) {
                // Aborting first keeps at most one city-list request outstanding per loader.
                BNApplication.getInstance().mapiService().abort(request, this, true);
            }
            // 请求locationService
            requestLocation();
            if (model.isRestored() && model.citys.size() > 0 && !needRefresh) {
            	CitySelectEvent event = new CitySelectEvent(System.currentTimeMillis(), 0, null);
                getModel().notifyDataChanged(event);
            } else {
            	int oldStatus = model.getStatus();
            	// With showLoding false the stored status is left as it is, but listeners are
            	// still told it went from the old status to LOADING.
            	if (showLoding) {
                    model.setStatus(ModelStatus.LOADING);
                }
                model.notifyStatusChanged(oldStatus, ModelStatus.LOADING);
                
                // The count query reads the database, so it runs off the main thread and reports
                // back through handler messages 2 or 3.
                new Thread(new CacheCheckTask()).start();
            }
        }

        @Override
        public void cancelLoad() {
            if (request != null) {
                BNApplication.getInstance().mapiService().abort(request, this, true);
            }
            // Worker threads already started are not stopped here; only the request and the
            // location listener are detached.
            model.setStatus(ModelStatus.NEED_LOAD);

            if (locationService != null) {
                locationService.removeListener(this);
            }
        }

        /**
         * 检查变量是否存在 清理,构造一些数组,用于集合的排序输出
         */
        private void buildSections(CityDataCacheDb data) {

            List<Section> _list = new ArrayList<Section>();// 视图用,建议用这个找
            List<Section> _list_city = new ArrayList<Section>();// 只有市的列表
            List<City> _city = data.citys;// 市列表
            List<DistrictBean> _dis = data.disctricts;// 区县列表
            Set<String> hash = new HashSet<String>();

            // 城市准备数据
            if (_city != null && _city.size() > 0) {
                for (int i = 0; i < _city.size(); i++) {
                    City bean = _city.get(i);
                    Section _s = citySection(bean);
                    hash.add(_s.py);
                    _list.add(_s);
                    _list_city.add(_s);
                    // 热门城市不足9个时补充
                    if (data.hots.size() < 9 && !data.hots.contains(bean))
                        data.hots.add(bean);
                }
            }

            // 区县准备数据
            if (_dis != null && _dis.size() > 0) {
                for (int i = 0; i < _dis.size(); i++) {
                    _list.add(districtSection(_dis.get(i)));
                }
            }
            // listTemp puts cities first and districts after them; sorting happens later in the
            // handler.
            data.listTemp = _list;
            data.listCity = _list_city;
            // 拼音分组
            int len = CitySlideBar.letters.length;
            List<String> strs = new ArrayList<String>();
            // "#" is added even when there are no cities, so letters is never empty.
            strs.add("#");// 第一个是"#"
            for (int i = 0; i < len; i++) {
                String _p = CitySlideBar.letters[i];
                if (hash.contains(_p))
                    strs.add(_p);
            }
            data.letters = strs.toArray(new String[strs.size()]);
        }

        /**
         * The name is "<parent city>, <district>", because cityName is set from the parent city
         * during parsing; findDistrict matches on this exact format, so the two must change
         * together.
         */
        private Section districtSection(DistrictBean bean) {
            Section s = new Section();
            s.name = bean.cityName + ", " + bean.city_name;
            if (!ValueUtil.isEmpty(bean.city_url)) {
                s.py = bean.city_url.substring(0, 1).toUpperCase();
                s.parentName = bean.city_url.substring(0, 1).toUpperCase();
                s.cityUrl = bean.city_url;
            } else {
                s.cityUrl = "";
                s.py = "";
                s.parentName = "";
            }
            s.isCity = false;
            s.isRoot = false;
            s.hasDistricts = false;
            return s;
        }

        /**
         * 参数必须带拼音---供排序用
         */
        private Section citySection(City city) {
            Section city_s = new Section();
            city_s.name = city.cityName;
            city_s.py = city.cityUrl.substring(0, 1).toUpperCase();
            city_s.cityUrl = city.cityUrl;
            city_s.isRoot = false;
            city_s.isCity = true;
            city_s.parentName = city.cityUrl.substring(0, 1).toUpperCase();
            city_s.hasDistricts = city.hasDistrict == 1 ? true : false;
            return city_s;
        }

        /**
         * 根据Section对象,查询City对象数据
         */
        public City findCity(Section s) {
            if (model.citys != null && model.citys.size() > 0) {
                for (City c : model.citys) {
                    if (c.cityName.equals(s.name)) {
                        return c;
                    }
                }
            }
            return null;
        }

        /**
         * 根据Section对象,查询区县对象数据
         */
        public DistrictBean findDistrict(Section s) {
            if (model.districts != null && model.districts.size() > 0) {
                for (DistrictBean c : model.districts) {
                    if (s.name.equals(c.cityName + ", " + c.city_name)) {
                        return c;
                    }
                }
            }
            return null;
        }

        public void requestLocation() {
            // With a known location the current city is applied at once and its code stored;
            // otherwise the loader waits for onLocationChanged.
            locationService = BNApplication.instance().locationService();
            if (locationService.hasLocation()) {
                applyLocation(locationService.location());
                if (!TextUtils.isEmpty(locationService.location().getCityCode())) {
                    BNApplication.getPreference().setLocationCityId(locationService.location().getCityCode());
                }
            } else {
                // The listener is removed before it is added so that repeated load calls do not
                // register it again.
                locationService.removeListener(this);
                locationService.addListener(this);
                // 未在定位中时重新定位
                if (locationService.status() != 1) {
                    locationService.refresh();
                }
            }
        }

        /**
         * The city id falls back to 0 when the location's city code does not parse as a long. A
         * district list is attached only when a district id exists, and cityUrl prefixes the
         * location's URL query with the scheme chosen by the ABTestDoor switch.
         */
        public void applyLocation(BDLocation loc) {
            City city = new City();
            city.cityId = ValueUtil.string2Long(loc.getCityCode(), 0L);
            city.cityName = loc.getCity();
            if (loc.getDistrictId() != null) {
                city.districtList = new ArrayList<DistrictBean>();
                DistrictBean bean = new DistrictBean();
                bean.city_code = loc.getDistrictId();
                bean.city_name = loc.getDistrictName();
                city.districtList.add(bean);
            }
            if (ABTestDoor.componet) {
                city.cityUrl = "cyvoto://component?compid=catg&comppage=portal&" + loc.getCityUrl();
            } else {
                city.cityUrl = "cyvoto://categorylist?" + loc.getCityUrl();
            }
            this.getModel().currentCity = city;
            // Posting to the main looper makes the event fire on the UI thread even when this is
            // called from a background callback, and only after the caller's current work
            // finishes.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    CitySelectEvent event = new CitySelectEvent(System.currentTimeMillis(),
                            CitySelectModel.CHANGE_CURRENT_CITY, null);
                    getModel().notifyDataChanged(event);
                }
            }, 1L);
        }

        @Override
        public void onRequestStart(MApiRequest arg0) {
        }

        @Override
        public void onRequestProgress(MApiRequest arg0, int arg1, int arg2) {
        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            if (request == this.request) {
                this.request = null;
                CityBaseBean bean = (CityBaseBean) response.result();
                // needRefresh is cleared even though the parsing still runs in the background.
                new Thread(new CityDataParser(bean)).start();
                needRefresh = false;
            }
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            if (request == this.request) {// 更新出错,直接读缓存
                // A null bean makes the parser skip every write and build the page from cached
                // rows only.
                new Thread(new CityDataParser(null)).start();
            }
        }

        /**
         * 解析city数据存数据库
         */
        class CityDataParser implements Runnable {
            private CityBaseBean baseBean;

            public CityDataParser(CityBaseBean base) {
                baseBean = base;
            }

            @Override
            public void run() {
                final List<City> lCitys = new ArrayList<City>(); // 解析city
                                                                 // 数据
                final List<DistrictBean> lDis = new ArrayList<DistrictBean>(); // 解析
                                                                               // 区数据
                final List<City> lHot = new ArrayList<City>();
                if (baseBean != null && baseBean.data != null) {
                    // 城市及区县数据解析和存储
                    if (baseBean.data.city_list != null && baseBean.data.city_list.length > 0) {
                        // Stored cities and districts are wiped only when the response carries a
                        // non-empty city list; the new rows are written later on separate threads.
                        CityRepository.deleteAllCities(fragment.getActivity());
                        CityRepository.deleteAllDistricts(fragment.getActivity());

                        for (CityBean c : baseBean.data.city_list) {
                            // Cities whose code is empty or the text "null" are dropped, but their
                            // districts are still collected.
                            if (!TextUtils.isEmpty(c.city_code) && !c.city_code.equalsIgnoreCase("null")) {
                                City mCity = City.fromBean(c);
                                lCitys.add(mCity);
                            }
                            // 存储区数据
                            if (c.district_list != null && c.district_list.length > 0) {
                                for (DistrictBean d : c.district_list) {
                                    // Each district takes its parent's name and id; the id is 0
                                    // when the parent code does not parse.
                                    d.cityName = c.city_name;
                                    d.cityId = ValueUtil.string2Long(c.city_code, 0L);
                                    lDis.add(d);
                                }
                            }
                        }
                    }

                    // 热门城市
                    if (baseBean.data.hot_city_list != null && baseBean.data.hot_city_list.length > 0) {
                        for (int i = 0, len = baseBean.data.hot_city_list.length; i < len; i++) {
                            if (!TextUtils.isEmpty(baseBean.data.hot_city_list[i].city_code)
                                    && !baseBean.data.hot_city_list[i].city_code.equalsIgnoreCase("null")) {
                                City c = new City();
                                c.cityName = baseBean.data.hot_city_list[i].city_name;
                                c.cityId = ValueUtil.string2Long(baseBean.data.hot_city_list[i].city_code, 0L);
                                // 热门序号按列表顺序从1开始
                                c.hot = i + 1;
                                lHot.add(c);
                            }
                        }
                    }

                    // 异步写入数据库
                    new Thread() {
                        public void run() {
                            if (lCitys != null && lCitys.size() > 0) {
                                CityRepository.saveCities(fragment.getActivity(), lCitys);
                            }
                            if (lHot.size() > 0) {
                                CityRepository.replaceHotCities(fragment.getActivity(), lHot);
                            }
                        }
                    }.start();
                    new Thread() {
                        public void run() {
                            if (lDis.size() > 0) {
                                CityRepository.saveDistricts(fragment.getActivity(), lDis);
                            }
                        }
                    }.start();
                }

                // The version hash is stored whenever the response has data, even if every list in
                // it was empty.
                if (baseBean != null && baseBean.data != null) {
                    CityPreferences.getInstance(fragment.getActivity()).saveVersionMd5(baseBean.data.version_md5);
                }

                CityDataCacheDb cityCacheDb = new CityDataCacheDb();
                
                // Each list falls back to the repository on its own; for example, a response with
                // only hot cities still shows cities and districts read from storage.
                if (lCitys.size() == 0) {
                    cityCacheDb.citys = CityRepository.getAllCities(fragment.getActivity());
                } else {
                    cityCacheDb.citys = lCitys;
                }
                
                if (lDis.size() == 0) {
                    cityCacheDb.disctricts = CityRepository.getAllDistricts(fragment.getActivity());
                } else {
                    cityCacheDb.disctricts = lDis;
                }
                
                if (lHot.size() == 0) {
                    cityCacheDb.hots = CityRepository.getHotCities(fragment.getActivity());
                } else {
                    // A copy is used because buildSections appends to hots, and lHot is still
                    // being saved on another thread.
                    cityCacheDb.hots = new ArrayList<City>(lHot);
                }

                // 近期城市数据
                final int size = cityCacheDb.citys.size();
                String _str = CityPreferences.getInstance(fragment.getActivity()).getSelectCodes();
                String[] codes = null;
                int len = 0;
                if (_str != null) {
                    codes = _str.split(":");
                    len = codes.length;
                }
                // Keyed by code, so a code that matches nothing gets no entry and is skipped
                // below.
                Map<String, City> map = new HashMap<String, City>();
                for (int i = 0; i < len; i++) {
                    boolean match = false;
                    loop_a: for (int j = 0; j < size; j++) {
                        if (cityCacheDb.citys.get(j).cityId == Long.valueOf(codes[i]).longValue()) {
                            City c = new City();
                            c.cityId = cityCacheDb.citys.get(j).cityId;
                            c.cityName = cityCacheDb.citys.get(j).cityName;
                            map.put(codes[i], c);
                            match = true;
                            break loop_a;
                        }
                    }
                    if (!match) {
                        loop_a2: for (int j = 0; j < cityCacheDb.disctricts.size(); j++) {
                            if (cityCacheDb.disctricts.get(j).city_code.equals(codes[i])) {
                                City c = new City();
                                c.cityId = Long.valueOf(cityCacheDb.disctricts.get(j).city_code);
                                c.cityName = cityCacheDb.disctricts.get(j).city_name;
                                map.put(codes[i], c);
                                break loop_a2;
                            }
                        }
                    }
                }
                cityCacheDb.lasts = new ArrayList<City>();
                // Recent cities keep the stored order and are capped at three matches.
                if (codes != null)
                    for (int i = 0; i < codes.length; i++) {
                        if (map.containsKey(codes[i]) && cityCacheDb.lasts.size() < 3) {
                            cityCacheDb.lasts.add(map.get(codes[i]));
                        }
                    }
                CitySelectLoader.this.buildSections(cityCacheDb);
                // Message 1 carries the finished cache to the main thread, where the model is
                // updated.
                handler.sendMessage(handler.obtainMessage(1, cityCacheDb));
            }
        }

        /**
         * Sends message 2 with the cached city count, or message 3 when the database is full; any
         * other exception is only printed and no message is sent.
         */
        class CacheCheckTask implements Runnable {
            @Override
            public void run() {
                try {
                    // 查询本地缓存的城市数量
                    int count = CityRepository.getCityCount(fragment.getActivity());
                    handler.sendMessage(handler.obtainMessage(2, count));
                } catch (Exception e) {
                    if (e instanceof SQLiteFullException) {
                        handler.sendMessage(handler.obtainMessage(3));
                    }
                    e.printStackTrace();
                }
            }
        }

        /**
         * Dispatches on the message code: 1 applies parsed data, 2 starts the city-list request,
         * and 3 reports a full disk.
         */
        Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                case 1:// 数据缓存读取完毕
                    CityDataCacheDb d = (CityDataCacheDb) msg.obj;
                    // When the parsed cache is empty the model, its status and its listeners are
                    // all left untouched.
                    if (!d.isEmpty()) {
                        model.citys.clear();
                        model.lasts.clear();
                        model.hots.clear();
                        model.districts.clear();
                        model.citys.addAll(d.citys);
                        model.districts.addAll(d.disctricts);
                        model.hots.addAll(d.hots);
                        model.lasts.addAll(d.lasts);
                        model.sections.clear();
                        model.sections.addSections(d.listTemp);
                        // Sections are cleared and rebuilt so that roots are added and the sort
                        // runs over cities and districts together.
                        model.sections.addRootsAndSort();
                        model.letters = d.letters;
                        model.listSection = d.listCity;
                        // Marking the model restored lets later loads with a finished request
                        // replay this data without querying again.
                        model.setRestored();
                        getModel().setStatus(ModelStatus.NORMAL);
                        CitySelectEvent ce = new CitySelectEvent(System.currentTimeMillis(),
                                CitySelectModel.CHANGE_ADAPTE_CITY, null);
                        getModel().notifyDataChanged(ce);
                    }
                    break;
                case 2:// 更新
                    String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/common/citylist";
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("logpage", "CitySelect");
                    // The count is read again here rather than taken from the message.
                    int count = CityRepository.getCityCount(fragment.getActivity());
                    String versionMd5 = "111111";
                    // With no cached cities the fixed placeholder is sent instead of the stored
                    // hash, so the full list is requested.
                    if (count > 0) {
                        versionMd5 = CityPreferences.getInstance(fragment.getActivity()).getVersionMd5();
                    }
                    params.put("version_md5", versionMd5);
                    // Caching is disabled, so every load reaches the network.
                    request = BasicMApiRequest.mapiGet(url, CacheType.DISABLED, CityBaseBean.class, params);
                    BNApplication.getInstance().mapiService().exec(request, CitySelectLoader.this);
                    break;
                case 3:// 存储空间已满
                    UiUtil.showToast("磁盘空间已满,请您清理后再使用糯米哦~");
                    break;
                }
            };
        };

        @Override
        public void onLocationChanged(LocationService service) {
            // A known location stores its city code and replaces currentCity; status -1 with no
            // location fires CHANGE_CURRENT_CITY without changing currentCity.
            if (service.location() != null) {
                if (!TextUtils.isEmpty(service.location().getCityCode())) {
                    new BNPreference(BNApplication.getInstance()).setLocationCityId(service.location().getCityCode());
                }
                applyLocation(service.location());
            } else if (service.status() == -1) { // 定位失败
                CitySelectEvent event = new CitySelectEvent(System.currentTimeMillis(),
                        CitySelectModel.CHANGE_CURRENT_CITY, null);
                getModel().notifyDataChanged(event);
            }
        }
    }
}
