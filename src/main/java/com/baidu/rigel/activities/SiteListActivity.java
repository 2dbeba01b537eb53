/*
 * Shows the user's conversation sites from the local database and keeps them fresh by polling the
 * server. onCreate resolves the account and app ids, opens the per-user database and builds the
 * adapter, and onResume sends a request from the last server stamp. Each reply is merged into the
 * adapter's map and list, sorted and saved, then followed by a delayed SiteListRefreshTask. The
 * cycle runs until the quit flag stops it, and a chat returning under request code 101 updates the
 * selected row.
 */
package com.baidu.rigel.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.baidu.android.common.util.DeviceId;
import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.bridgeclient.request.SiteListRequest;
import com.baidu.rigel.bridgeclient.request.SiteListResult;
import com.baidu.rigel.chat.SiteListAdapter;
import com.baidu.rigel.chat2.Site;
import com.baidu.rigel.database.DbManager;
import com.baidu.rigel.http.RequestListener;
import com.baidu.rigel.http.RequestManager;
import com.baidu.rigel.http.base.Response;
import com.baidu.rigel.util.Logger;
import com.baidu.rigel.widget.swipemenulistview.SwipeMenuListView;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 会话列表界面
 * 
 */
public class SiteListActivity extends Activity implements View.OnClickListener,
		RequestListener {
	private static final String TAG = "SiteListActivity";
	private SwipeMenuListView siteListView;
	private LinearLayout noDataLayout;
	SiteListAdapter siteAdapter;
	String bduss;
	String vid;
    String appId;

	private Runnable refreshRunnable;
	/**
	 * Delay in milliseconds before the next poll; a reply can replace it with its refresh
	 * frequency in seconds times 1000.
	 */
	private int refreshInterval = 5000;
	/**
	 * Latest positive stamp from a reply, passed to requestSites on each resume; it stays 0 until
	 * one arrives.
	 */
	long serverTime;

	/**
	 * Set by onStop and stopRefresh and cleared in onResume; while it is true scheduleRefresh
	 * posts nothing. Being volatile, writes are visible to reads on any thread.
	 */
	volatile boolean quit = false;
	Site selectedSite;
	
	private Handler handler = new Handler();

    void requestSites(long stamp) {
	    SiteListRequest siteRequest = new SiteListRequest(
	            bduss, stamp);
        siteRequest.send(this, TAG);
        Logger.info(TAG, TAG + " siteRequest->quit" + quit);
    }

    /**
     * Flags the site deleted, clears its unread count and persists the flag. onRequestComplete
     * keeps such a site hidden until a reply brings unread messages for it.
     */
    void markSiteAsRead(Site site) {
        site.setDeleted(1);
        site.setUnReadCount(0);
        DbManager.getInstance().updateSiteDeleted(site);
    }

    private void readIntentParams() {
        // A launch uri takes priority and supplies bduss, vid and appid from its query; otherwise
        // the bduss, vid and app_id extras are used.
        Uri uri = getIntent().getData();
        if (uri != null) {
            bduss = uri.getQueryParameter("bduss");
            vid = uri.getQueryParameter("vid");
            appId = uri.getQueryParameter("appid");
        } else {
            Intent intent = getIntent();
            bduss = intent.getStringExtra("bduss");
            vid = intent.getStringExtra("vid");
            appId = intent.getStringExtra("app_id");
        }
        if (TextUtils.isEmpty(appId)) {
            // finish() only schedules the close, so onCreate still goes on to build the adapter.
            finish();

        } else {
            try {

                // Without a vid, the logged-in session supplies both uid and bduss; any exception
                // from that lookup is only logged, and the device id below becomes the fallback.
                if (TextUtils.isEmpty(vid)) {
                    SapiAccount session = SapiAccountManager.getInstance().getSession();
                    vid = session.uid;
                    bduss = session.bduss;
                    Logger.info(TAG, "checkUri bduss from Sapi-> " + (TextUtils.isEmpty(bduss) ? "" : "***"));
                    Logger.info(TAG, "checkUri vid from Sapi-> " + vid);
                }

            } catch (Exception e) {
                Logger.error("BRSession", e.toString());
            }
            if (TextUtils.isEmpty(vid)) {
                vid = DeviceId.getDeviceID(this);
            }
            DbManager.getInstance().openDatabase(vid);

            Logger.info(TAG, TAG + "->vid:" + vid + " appId:" + appId
                    + " bduss:" + (TextUtils.isEmpty(bduss) ? "" : "***"));
        }
    }

    /**
     * Posts one SiteListRefreshTask after refreshInterval unless quit is set. Each completed
     * request calls this again, giving one poll per reply.
     */
    private void scheduleRefresh() {
        if (!quit) {
            Logger.info(TAG, TAG + " refersh->quit" + quit);
            refreshRunnable = new SiteListRefreshTask(this);
            if (handler != null) {
                handler.postDelayed(refreshRunnable,
                        refreshInterval);
            }
        }
    }

    /**
     * The flag blocks new posts, the removal drops a queued task, and the cancel drops in-flight
     * requests tagged with TAG.
     */
    private void stopRefresh() {
        quit = true;
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        refreshRunnable = null;
        RequestManager.cancelRequests(TAG);
    }

    protected void initViews() {

        siteListView = (SwipeMenuListView) findViewById(R.id.site_lv);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_ll);

    }

    @Override
    public void onRequestComplete(Response response) {

        // Any other response type skips the merge but still schedules the next poll.
        if (response instanceof SiteListResult) {

            SiteListResult result = ((SiteListResult) response);
            if (result.stamp > 0) {
                serverTime = result.stamp;
            }
            if (result.refreshFrequency > 0) {
                // For example, a refreshFrequency of 10 gives a 10000 ms delay; 0 or a negative
                // value keeps the previous one.
                refreshInterval = result.refreshFrequency * 1000;
            }

            ArrayList<Site> newSites = result.sites;

            HashMap<String, Site> map = this.siteAdapter.getSiteMap();
            ArrayList<Site> listNewSites = new ArrayList<Site>();
            ArrayList<Site> listOldSites = new ArrayList<Site>();

            if (newSites != null && newSites.size() > 0) {

                for (Site site : newSites) {
                    Site oldSite;
                    // Sites are matched by id. A second entry with the same id in one reply takes
                    // this branch, because the first was already put in the map.
                    if (map.containsKey(site.getSiteId())) {

                        oldSite = map.get(site.getSiteId());
                        int unreadCount = site.getUnReadCount();
                        int deleted = oldSite.getDeleted();
                        // A deleted site with no unread messages is skipped entirely: it is not
                        // merged, re-listed or saved.
                        if (deleted == 1
                                && unreadCount == 0) {
                            continue;
                        }

                        // 已删除的会话有新消息时重新显示
                        if (deleted == 1
                                && (unreadCount > 0 || site.getSystime() > oldSite
                                        .getSystime())) {
                            // The list receives the same oldSite object that the map keeps,
                            // which is merged below.
                            oldSite.setDeleted(0);
                            // 重新显示该条会话
                            this.siteAdapter.getSites().add(oldSite);

                        }

                        // Merging after the re-add means the listed object, the map entry and the
                        // saved batch all carry the reply's fields. For example, a deleted site
                        // with 3 unread is undeleted, appended, merged and saved as old.
                        oldSite.mergeFrom(site);
                        listOldSites.add(oldSite);
                    } else {
                        // Unknown ids go into the map, the visible list and the batch of new rows.
                        map.put(site.getSiteId(), site);
                        this.siteAdapter.getSites().add(site);
                        listNewSites.add(site);
                    }
                }

                // The sort, the refresh and the save happen only when the reply had sites.
                Collections.sort(this.siteAdapter.getSites());
                this.siteAdapter.notifyDataSetChanged();
                DbManager.getInstance().batchUpdateSites(listNewSites, listOldSites);

            }
        }
        Logger.info(TAG, TAG + " onRequestComplete->quit" + quit);
        scheduleRefresh();
    }

    protected void setupAdapter() {
        // Must run first, because it opens the per-user database that loadRecentSites reads.
        readIntentParams();
        ArrayList<Site> siteList = DbManager.getInstance().loadRecentSites();
        siteAdapter = new SiteListAdapter(this, siteList);
        siteListView.setAdapter(siteAdapter);
        siteListView.setEmptyView(noDataLayout);
        SiteListMenuCreator creator = new SiteListMenuCreator(this);
        siteListView.setMenuCreator(creator);
        

    }

    protected void setListeners() {
        findViewById(R.id.back_ll).setOnClickListener(this);
        siteListView.setOnItemClickListener(new SiteItemClickListener(this));
        siteListView.setOnMenuItemClickListener(new SiteItemSwipeListener(this));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on request code 101 with data, after a row was selected and the adapter
        // exists.
        if (requestCode == 101
                && data != null && selectedSite != null && siteAdapter != null) {

            String siteId = data.getStringExtra("site_id");
            String content = data.getStringExtra("last_content");
            // 以currentTimeMillis为默认值
            long systime = data.getLongExtra("systime",
                    System.currentTimeMillis() * 1000);
            if (siteId.equals(selectedSite.getSiteId())) {
                // Only a newer time updates the row, so an older returned message cannot overwrite
                // the latest one.
                if (systime > selectedSite.getSystime()) {
                    selectedSite.setLastContent(content);
                    selectedSite.setSystime(systime);
                    Collections.sort(siteAdapter.getSites());
                    siteAdapter.notifyDataSetChanged();
                }
            }

        }
    }

	@Override
	public void onClick(View v) {

        if (v.getId() == R.id.back_ll) {
            finish();
        }
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xffffffff));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_site_list_layout);
        ChatConfig.getInstance().init(getApplicationContext());
        
        // The adapter step needs siteListView from initViews, and listeners are attached after the
        // adapter is set.
        initViews();
        setupAdapter();
        setListeners();

    }
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    stopRefresh();
	    ChatConfig.getInstance().release();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  if (keyCode == KeyEvent.KEYCODE_BACK) {
		        stopRefresh();
		    }
		
		return super.onKeyDown(keyCode, event);
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        quit = false;
        // Each resume restarts polling at once from the last server stamp, after onStop had set
        // quit.
        requestSites(serverTime);
        Logger.info(TAG, TAG + " onResume->quit" + quit);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        Logger.info(TAG, TAG + " onStart->quit" + quit);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Unlike stopRefresh, pending requests are not cancelled here; a reply that still arrives
        // schedules nothing because quit is set.
        quit = true;
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
    }
}
