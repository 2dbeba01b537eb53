/*
 * Feeds a ListView with site rows built from a list of Site objects. The constructor splits its
 * input into the shown list, which skips sites marked deleted, and a map by site id that holds all
 * of them. Both getters return these same objects, so changes made through them change what the
 * adapter shows. getView reuses a recycled row when one is given and fills the name, last message,
 * time and unread badge.
 */
package com.baidu.rigel.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.chat2.Site;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the site list: the site's name, its last message, the time and the unread count. The
 * map holds every known site by id, shown or deleted, so that a poll can merge into it.
 */
public class SiteListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Site> sites;
    private final HashMap<String, Site> siteMap = new HashMap<String, Site>();

    public SiteListAdapter(Context context, ArrayList<Site> allSites) {
        this.context = context;
        this.sites = new ArrayList<Site>();
        if (allSites != null) {
            for (Site site : allSites) {
                siteMap.put(site.getSiteId(), site);
                // Only a deleted value of 1 hides a site, so 0 or 2 keep it shown. The map
                // receives the site either way. For a repeated id the map keeps the later site,
                // while the list keeps both.
                if (site.getDeleted() != 1) {
                    sites.add(site);
                }
            }
        }
    }

    public ArrayList<Site> getSites() {
        return sites;
    }

    public HashMap<String, Site> getSiteMap() {
        return siteMap;
    }

    @Override
    public int getCount() {
        return sites.size();
    }

    @Override
    public Object getItem(int position) {
        return sites.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A null convertView means no row can be recycled, so a new one is inflated. Otherwise
        // every field is overwritten below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.chat_site_list_item, parent, false);
        }
        Site site = sites.get(position);
        ((TextView) view.findViewById(R.id.site_name_tv)).setText(site.getSiteName());
        ((TextView) view.findViewById(R.id.last_content_tv)).setText(site.getLastContent());
        ((TextView) view.findViewById(R.id.site_time_tv)).setText(site.getDisplayTime());
        TextView unread = (TextView) view.findViewById(R.id.unread_count_tv);
        int count = site.getUnReadCount();
        // The badge hides at zero or below. Its text is still set every time, so a reused row
        // shows the current count.
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        unread.setText(String.valueOf(count));
        return view;
    }
}
