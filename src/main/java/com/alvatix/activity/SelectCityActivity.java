/*
 * Lets the user pick a city from an expandable list with a letter index, or from a location fix,
 * and then stores the choice. onCreate wires the search box, list and index bar listeners and
 * starts LoadCitiesTask. buildGroups turns a city list into the groups the adapter shows: one
 * search group, or hot cities plus one group per letter. onLocationReceived matches the located
 * city name against cities and shows the match. selectCity saves the choice to preferences and
 * finishes. Location updates are started in onResume and stopped in onPause.
 */
package com.alvatix.activity;

import com.alvatix.R;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.alvatix.base.BaseActivity;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.entity.City;
import com.alvatix.service.AlvatixService;
import com.alvatix.thirdparty.AlphabetIndexerBar;
import com.alvatix.thirdparty.NmExpandableListView;
import com.alvatix.thirdparty.OnLetterChangedListener;
import com.alvatix.util.LocationCallback;
import com.alvatix.util.LocationUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SelectCityActivity extends BaseActivity
  implements LocationCallback
{
  View.OnClickListener locateClickListener = new CityLocateClickListener(this);
  private ExpandableListView.OnGroupClickListener groupClickListener = new CityGroupClickListener(this);
  private ExpandableListView.OnChildClickListener childClickListener = new CityChildClickListener(this);
  private TextWatcher textWatcher = new CitySearchWatcher(this);
  /**
   * Groups currently shown by the list; expandAllGroups walks this list by index.
   */
  List<CityGroup> groups = new ArrayList<CityGroup>();
  /**
   * Full city list that location results are matched against.
   */
  List<City> cities = new ArrayList<City>();
  /**
   * Starts as an empty City and is replaced only when a location fix matches an entry in cities.
   */
  City currentCity = new City();
  /**
   * Set from the "locate" extra, which defaults to false here; only in this mode does selectCity
   * return a result and start MainActivity.
   */
  boolean locateMode;
  LocationUtil locationUtil;
  SharedPreferences prefs;
  private EditText searchBox;
  RelativeLayout locateLayout;
  TextView locateText;
  TextView locateTitle;
  LinearLayout locateContainer;
  NmExpandableListView cityList;
  CityListAdapter cityAdapter;
  private AlphabetIndexerBar indexerBar;
  private OnLetterChangedListener letterListener = new CityLetterListener(this);

  // Groups cities for the list: one search result group, or hot cities followed by one group per initial letter.
  static List buildGroups(List list, boolean searching)
  {
    List result = new ArrayList();
    if (searching)
    {
      // In search mode the result is always exactly one group; a null list leaves that group empty
      // instead of failing.
      CityGroup group = new CityGroup((byte)0);
      group.title = "搜索城市";
      if (list != null) {
        group.getCities().addAll(list);
      }
      result.add(group);
    }
    else
    {
      // TreeMap keeps the letter keys sorted, so groups come out in alphabetical order, for
      // example "B" before "S", whatever order the input had.
      Map letterGroups = new TreeMap();
      CityGroup hotGroup = new CityGroup((byte)0);
      hotGroup.title = "热门城市";
      if ((list != null) && (list.size() > 0))
      {
        for (City city : (List<City>)list)
        {
          // A hot city goes only into the hot group and never into a letter group.
          if (city.hot == 1)
          {
            hotGroup.getCities().add(city);
            continue;
          }
          // Uses the upper-cased first character of pinyin, so "beijing" files under "B"; every
          // non-hot city needs a non-empty pinyin here.
          String letter = city.pinyin.substring(0, 1).toUpperCase();
          if (letterGroups.get(letter) == null)
          {
            CityGroup letterGroup = new CityGroup((byte)0);
            letterGroup.setTitle(letter);
            letterGroup.getCities().add(city);
            letterGroups.put(letter, letterGroup);
            continue;
          }
          ((CityGroup)letterGroups.get(letter)).getCities().add(city);
        }
      }
      // The hot group always comes first, even when it has no cities, so a null or empty list
      // yields one empty hot group.
      result.add(hotGroup);
      for (String letter : (Set<String>)letterGroups.keySet()) {
        result.add(letterGroups.get(letter));
      }
    }
    return result;
  }

  /**
   * Does nothing for a null city. Otherwise it logs an analytics event, starts AlvatixService with
   * param 4, updates the stored city, and finishes the activity.
   */
  static void selectCity(SelectCityActivity activity, City city)
  {
    if (city != null)
    {
      MobclickAgent.onEvent(activity, "city_choice", city.name);
      Intent serviceIntent = new Intent(activity, AlvatixService.class);
      serviceIntent.putExtra("param", 4);
      activity.startService(serviceIntent);
      City savedCity = PrefsHelper.getCity(activity.prefs);
      // The cached data and filters for the city are cleared, and the cityChanged flag set, only
      // when no city was saved or a different one was; choosing the same city again keeps them.
      if ((savedCity == null) || (!savedCity.equals(city)))
      {
        PrefsHelper.cityChanged = true;
        PrefsHelper.clearCityCache(activity.prefs);
        PrefsHelper.clearCityFilters(activity.prefs);
      }
      // The city is saved every time, after any clearing, so the stored city always ends up as the
      // chosen one.
      PrefsHelper.saveCity(activity.prefs.edit(), city);
      // In locate mode the caller gets id, name and short name with RESULT_OK,
      // and MainActivity is started as well.
      if (activity.locateMode)
      {
        Intent result = new Intent();
        result.putExtra("city_id", city.id);
        result.putExtra("city_name", city.name);
        result.putExtra("city_short_name", city.shortName);
        activity.setResult(RESULT_OK, result);
        activity.startActivity(new Intent(activity, MainActivity.class));
      }
      activity.finish();
    }
  }

  /**
   * Expands groups 0 to size-1; it needs groups to match what the adapter currently shows.
   */
  static void expandAllGroups(SelectCityActivity activity)
  {
    int size = activity.groups.size();
    for (int i = 0; i < size; i++) {
      activity.cityList.expandGroup(i);
    }
  }

  static void initLocateViews(SelectCityActivity activity)
  {
    activity.locateTitle = ((TextView)activity.findViewById(R.id.city_locate_title));
    activity.locateLayout = ((RelativeLayout)activity.findViewById(R.id.city_locate_layout));
    activity.locateLayout.setOnClickListener(activity.locateClickListener);
    activity.locateText = ((TextView)activity.findViewById(R.id.city_locate_text));
    activity.locateContainer = ((LinearLayout)activity.findViewById(R.id.city_locate_container));
    // This reads "locate" with a default of true, unlike onCreate's default of false: a missing
    // extra leaves the locate views visible, and only an explicit false hides all three.
    if (!activity.getIntent().getBooleanExtra("locate", true))
    {
      activity.locateTitle.setVisibility(View.GONE);
      activity.locateLayout.setVisibility(View.GONE);
      activity.locateContainer.setVisibility(View.GONE);
    }
  }

  @Override
  public final void onLocationReceived(BDLocation bdLocation)
  {
    // Unregisters and stops after the first callback, so one fix is handled per start.
    this.locationUtil.removeListener(this);
    this.locationUtil.stop();
    if ((bdLocation == null) || (TextUtils.isEmpty(bdLocation.getCity())))
    {
      this.locateText.setText("定位失败");
    }
    else
    {
      String cityName = bdLocation.getCity();
      City matched = null;
      Iterator iterator = this.cities.iterator();
      while (iterator.hasNext())
      {
        City city = (City)iterator.next();
        // Matching runs both ways by prefix and the first hit in list order wins; for example, a
        // located name "Xi'an City" matches a list entry "Xi'an" because it starts with that name.
        if ((cityName.startsWith(city.name)) || (city.name.startsWith(cityName)))
        {
          matched = city;
          break;
        }
      }
      // With no match, currentCity keeps its earlier value and locating is reported as failed.
      if (matched == null)
      {
        this.locateText.setText("定位失败");
        return;
      }
      this.currentCity = matched;
      // On a match the locating container is hidden and the tappable locate row shows the matched
      // name.
      this.locateContainer.setVisibility(View.GONE);
      this.locateLayout.setVisibility(View.VISIBLE);
      this.locateText.setText("我在: " + this.currentCity.name);
    }
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    MobclickAgent.onEvent(this, "city_click", "close");
  }

  @Override
  protected void onResume()
  {
    // Location runs only while the activity is in the foreground; onPause stops it again.
    this.locationUtil.start();
    super.onResume();
  }

  @Override
  protected void onPause()
  {
    this.locationUtil.stop();
    super.onPause();
  }

  @Override
  protected void onDestroy()
  {
    // The listener is removed before stopping, so no callback reaches a destroyed activity through
    // this listener.
    this.locationUtil.removeListener(this);
    this.locationUtil.stop();
    super.onDestroy();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.select_city);
    this.locationUtil = new LocationUtil(this);
    this.locateMode = getIntent().getBooleanExtra("locate", false);
    this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
    this.searchBox = ((EditText)findViewById(R.id.city_search_box));
    this.searchBox.addTextChangedListener(this.textWatcher);
    this.cityAdapter = new CityListAdapter(this);
    this.cityList = ((NmExpandableListView)findViewById(R.id.city_list));
    this.cityList.setOnGroupClickListener(this.groupClickListener);
    this.cityList.setOnChildClickListener(this.childClickListener);
    this.cityList.setAdapter(this.cityAdapter);
    this.indexerBar = ((AlphabetIndexerBar)findViewById(R.id.city_indexer_bar));
    this.indexerBar.setListener(this.letterListener);
    // Starts the background load of the city data after every view and listener has been set up.
    new LoadCitiesTask(this, (byte)0).execute(new Void[0]);
  }
}
