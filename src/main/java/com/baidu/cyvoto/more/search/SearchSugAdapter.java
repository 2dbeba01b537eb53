/*
 * Feeds search-suggestion items into list rows, turns taps on a row or its buttons into listener
 * callbacks, and reports brand-row impressions and clicks to the app's statistics service.
 * setItems replaces the backing list. It first sends the impression event for the poi ids
 * collected from rows already drawn, then works out whether the new list has any item with ppx
 * equal to 1. getView picks a row layout from the item's type and records the poi of each brand
 * row while a search key is set. onClick reads the item back from the tapped view's tag. The
 * shared state is items, poiIds, hasBrandItem and searchKey, so setSearchKey must be called before
 * rows are drawn for any stats to be kept.
 */
package com.baidu.cyvoto.more.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuolib.widget.NetworkImageView;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint warning caused by inflating rows with a null parent in getView.
 */
@SuppressLint("InflateParams")
public class SearchSugAdapter extends ArrayAdapter implements View.OnClickListener {

    /**
     * Owned by the adapter: setItems copies entries into it, so later changes to the caller's list
     * do not reach the rows.
     */
    private List<SugWordBean.SugWordItem> items;

    /**
     * May stay null; every callback in onClick checks it first, so taps do nothing until a
     * listener is set.
     */
    private OnSugClickListener clickListener;

    public void setClickListener(OnSugClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private LayoutInflater inflater;

    public SearchSugAdapter(Context context) {
        // The layout id handed to the superclass is not used for rendering, because getView
        // inflates and binds rows itself.
        super(context, R.layout.search_sug_list_item);
        inflater = LayoutInflater.from(context);
        this.items = new ArrayList<SugWordBean.SugWordItem>();
        // Created here so the isEmpty check in sendBrandShowStats always has a set to inspect.
        poiIds = new HashSet<Integer>();
    }

    public void clearItems() {
        this.items.clear();
        // Empties the rows only; pending poi ids and hasBrandItem are left as they were.
        notifyDataSetChanged();
    }

    private String searchKey;

    public void setSearchKey(String searchKey) {
        // A null or empty key stops getView from recording poi ids and stops onClick from sending
        // the click event; the same value is sent inside both events.
        this.searchKey = searchKey;
    }

    /*
    写入新数据前先上报已记录的灯塔展示，再判断新数据中是否含有灯塔
     */
    public void setItems(List<SugWordBean.SugWordItem> items) {
        // The list is replaced before the stats call, but hasBrandItem is still the previous
        // list's flag at that point, so the flush is judged by the rows that were actually shown.
        this.items.clear();
        this.items.addAll(items);
        sendBrandShowStats();
        // Reset before scanning so a list without any ppx-1 item clears the flag; the loop stops
        // at the first match.
        hasBrandItem = false;
        for (SugWordBean.SugWordItem data : items) {
            if (data.ppx != null && 1 == data.ppx) {
                hasBrandItem = true;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void flushBrandStats() {
        // Sends pending impressions without touching the list; nothing is sent when no ids were
        // recorded or the current list has no brand item.
        sendBrandShowStats();
    }

    //记录展示过的灯塔门店id
    private HashSet<Integer> poiIds;
    /**
     * Only setItems assigns it. It gates both the impression event and the click event.
     */
    private Boolean hasBrandItem;

    @Override
    public int getCount() {
        return items.size();
    }

    public SugWordBean.SugWordItem getItemAt(int i) {
        // Uses List.get, so an index outside 0..getCount()-1 throws IndexOutOfBoundsException.
        return items.get(i);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public int positionOf(SugWordBean.SugWordItem item) {
        // Matches with equals and returns -1 when the item is not in the list.
        return items.indexOf(item);
    }

    @Override
    public int getPosition(Object item) {
        // Casts without checking, so passing any other type throws ClassCastException.
        return positionOf((SugWordBean.SugWordItem) item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and caches the child lookups only for new rows; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_sug_list_item, null);
            // The holder field is overwritten on each call and is only meaningful during that
            // call.
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.search_sug_icon);
            holder.wordName = (TextView) convertView.findViewById(R.id.search_sug_word_name);
            holder.specText = (TextView) convertView.findViewById(R.id.search_sug_word_spec);
            holder.btn0 = (Button) convertView.findViewById(R.id.search_sug_word_btn0);
            holder.btn1 = (Button) convertView.findViewById(R.id.search_sug_word_btn1);
            holder.btn2 = (Button) convertView.findViewById(R.id.search_sug_word_btn2);
            holder.wordArea = convertView.findViewById(R.id.search_sug_word_area);
            holder.layoutView = convertView.findViewById(R.id.search_sug_layout);
            holder.towerLayout = convertView.findViewById(R.id.search_sug_tower_layout);
            holder.towerWordName = (TextView) convertView.findViewById(R.id.search_sug_word_name_tower);
            holder.ratingBar = (SugRatingBar) convertView.findViewById(R.id.search_sug_rating_bar);
            holder.ratingEmptyText = (TextView) convertView.findViewById(R.id.search_sug_rating_empty_text);
            holder.advImage = (NetworkImageView) convertView.findViewById(R.id.search_sug_adv_img);
            holder.advText = (TextView) convertView.findViewById(R.id.search_sug_adv_text);
            holder.specLowText = (TextView) convertView.findViewById(R.id.search_sug_word_spec_low);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SugWordBean.SugWordItem item = getItemAt(position);
        if (item != null) {
            // Stores the item on the clickable row so onClick can recover it from the view tag.
            holder.layoutView.setTag(item);
            holder.layoutView.setOnClickListener(this);

            // These defaults undo brand-row state that a recycled view may carry from the item it
            // last showed.
            holder.towerLayout.setVisibility(View.GONE);
            holder.wordName.setVisibility(View.VISIBLE);
            holder.towerWordName.setVisibility(View.INVISIBLE);

            // A null type or type 1 takes the product/shop branch below. Type 2 shows segment
            // buttons and type 3 shows a merged word with a count. Any other value only gets the
            // resets above.
            if (item.type != null && item.type != 1) {
                if (item.type == 2) {
                    // 搜索选项
                    holder.icon.setImageResource(R.drawable.search_sug_icon_search);
                    holder.wordName.setText(item.word);
                    holder.specText.setVisibility(View.GONE);
                    holder.wordArea.setVisibility(View.VISIBLE);
                    // buttons
                    if (item.seg != null && item.seg.length > 0) {
                        holder.btn0.setVisibility(View.VISIBLE);
                        holder.btn0.setText(item.seg[0].st);
                        holder.btn0.setOnClickListener(this);
                        holder.btn0.setTag(item);
                    } else {
                        holder.btn0.setVisibility(View.GONE);
                    }

                    if (item.seg != null && item.seg.length > 1) {
                        holder.btn1.setVisibility(View.VISIBLE);
                        holder.btn1.setText(item.seg[1].st);
                        holder.btn1.setOnClickListener(this);
                        holder.btn1.setTag(item);
                    } else {
                        holder.btn1.setVisibility(View.GONE);
                    }

                    if (item.seg != null && item.seg.length > 2) {
                        holder.btn2.setVisibility(View.VISIBLE);
                        holder.btn2.setText(item.seg[2].st);
                        holder.btn2.setOnClickListener(this);
                        holder.btn2.setTag(item);
                    } else {
                        holder.btn2.setVisibility(View.GONE);
                    }

                } else if (item.type == 3) {
                    // '品类+搜索详情'，直接点击即可搜索
                    holder.icon.setImageResource(R.drawable.search_sug_icon_search);
                    // This branch reads wordSeg.st without a null check, so type-3 items are
                    // expected to carry wordSeg.
                    holder.wordName.setText(item.word + " " + item.wordSeg.st);
                    if (item.wordSeg.sc == null) {
                        holder.specText.setVisibility(View.GONE);
                    } else {
                        holder.specText.setVisibility(View.VISIBLE);

                        // Counts up to 999 are formatted into the count string; for example, sc of
                        // 1200 shows the fixed max string instead.
                        if (item.wordSeg.sc <= 999) {
                            holder.specText.setText(BNApplication.getInstance().getString(R.string.search_sug_count,
                                    item.wordSeg.sc));
                        } else {
                            holder.specText.setText(BNApplication.getInstance()
                                    .getString(R.string.search_sug_count_max));
                        }
                    }
                    holder.wordArea.setVisibility(View.GONE);
                    holder.btn0.setVisibility(View.GONE);
                    holder.btn1.setVisibility(View.GONE);
                    holder.btn2.setVisibility(View.GONE);
                }

            } else {
                //单品&门店
                if (item.stype == null) {
                    //单品
                    holder.icon.setImageResource(R.drawable.search_sug_icon_search);
                } else {
                    //门店
                    holder.icon.setImageResource(R.drawable.search_sug_icon_shop);
                }

                holder.wordName.setText(item.word);
                // A ppx of 1 switches the row to the brand layout, with the name shown in
                // towerWordName and wordName hidden.
                if (item.ppx != null && item.ppx == 1) {

                    // 如果是灯塔，记录展示的门店id
                    if (!TextUtils.isEmpty(searchKey)) {
                        // The HashSet removes duplicates, so a brand row drawn again while
                        // scrolling is reported once per flush.
                        poiIds.add(item.poi);
                    }

                    holder.towerLayout.setVisibility(View.VISIBLE);
                    holder.specText.setVisibility(View.GONE);
                    holder.wordName.setVisibility(View.INVISIBLE);
                    holder.towerWordName.setVisibility(View.VISIBLE);

                    holder.towerWordName.setText(item.word);

                    // 位置信息显示
                    if (!TextUtils.isEmpty(item.dist)) {
                        holder.specLowText.setVisibility(View.VISIBLE);
                        holder.specLowText.setText(item.dist);
                    } else {
                        holder.specLowText.setVisibility(View.GONE);
                    }

                    // For example, "4.5" shows a 4.5 rating. "0", an empty string, text that
                    // parses to the default 0, or a value above 5 such as "6" shows the
                    // empty-rating text instead.
                    if (!TextUtils.isEmpty(item.stars) && !"0".equals(item.stars)) {
                        float rating = ValueUtil.string2Float(item.stars, 0);
                        // 综合评分位于0和5之间
                        if (0 < rating && rating <= 5) {
                            holder.ratingBar.setVisibility(View.VISIBLE);
                            holder.ratingBar.setRating(rating);
                            holder.ratingEmptyText.setVisibility(View.GONE);
                        } else {
                            holder.ratingBar.setVisibility(View.GONE);
                            holder.ratingEmptyText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.ratingBar.setVisibility(View.GONE);
                        holder.ratingEmptyText.setVisibility(View.VISIBLE);
                    }

                    // Only http or https URLs are loaded; anything else clears the brand image.
                    boolean web = item.image != null && (item.image.startsWith("http://")
                            || item.image.startsWith("https://"));
                    // An empty string is passed for non-web values, so a recycled row does not
                    // keep the previous item's image.
                    holder.advImage.setImage(web ? item.image : "");

                } else {
                    // 显示门店的距离or单品门店的人数
                    holder.towerLayout.setVisibility(View.GONE);

                    // Distance takes precedence over count; the count follows the same 999 cap as
                    // the type-3 branch.
                    if (!TextUtils.isEmpty(item.dist)) {
                        holder.specText.setVisibility(View.VISIBLE);
                        holder.specText.setText(item.dist);
                    } else if (item.count != null) {
                        holder.specText.setVisibility(View.VISIBLE);
                        if (item.count <= 999) {
                            holder.specText.setText(BNApplication.getInstance().getString(R.string.search_sug_count,
                                    item.count));
                        } else {
                            holder.specText.setText(BNApplication.getInstance()
                                    .getString(R.string.search_sug_count_max));
                        }

                    } else {
                        // 没有距离和销量，隐藏数值显示
                        holder.specText.setVisibility(View.GONE);
                    }
                }

                // The product/shop layout never uses the segment area or its buttons, so they are
                // hidden for recycled rows.
                holder.wordArea.setVisibility(View.GONE);
                holder.btn0.setVisibility(View.GONE);
                holder.btn1.setVisibility(View.GONE);
                holder.btn2.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private ViewHolder holder;

    /**
     * Holds the child views found once per inflated row, so binding avoids repeated findViewById
     * calls.
     */
    private static class ViewHolder {

        ImageView icon;

        TextView wordName;

        TextView specText;

        Button btn0;

        Button btn1;

        Button btn2;

        View wordArea;

        View layoutView;

        View towerLayout;
        TextView towerWordName;
        SugRatingBar ratingBar;
        TextView ratingEmptyText;
        NetworkImageView advImage;

        TextView advText;

        TextView specLowText;
    }

    @Override
    public void onClick(View v) {
        // Both the row and the segment buttons carry the same item as their tag, which getView
        // set.
        SugWordBean.SugWordItem item = (SugWordBean.SugWordItem) v.getTag();

        // The click event is sent only for type-1 items, and only when the current list has a
        // brand item and a search key is set. Whether the tapped item has ppx 1 decides which of
        // the two keys is added.
        if (item.type != null && 1 == item.type && hasBrandItem && !TextUtils.isEmpty(searchKey)) {
            JSONObject jsObj = new JSONObject();
            try {
                jsObj.put("dengta_type", "brand");
                if (item.ppx != null && 1 == item.ppx) {
                    jsObj.put("dengta", "灯塔的点击量");

                } else {
                    jsObj.put("others", "其他区域的点击量");
                }
                jsObj.put("searchKey", searchKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Map<String, Object> durationParam = new HashMap<String, Object>();
            // The JSON is sent as a single string under ComExtraParams.
            durationParam.put("ComExtraParams", jsObj.toString());
            BNApplication.getInstance()
                    .statisticsService()
                    .onEvent("searchlist_sugdengta_click",
                            BNApplication.getInstance().getResources().getString(R.string.search_sug_dengta_click),
                            null, durationParam);
        }

        // Dispatches by view id. A row tap with stype 1 passes the schema; any other row tap
        // selects the word, with wordSeg.st appended after a space when wordSeg is present.
        if (v.getId() == R.id.search_sug_layout) {
            if (item != null) {
                if (item.stype != null && item.stype == 1) {
                    // 门店
                    if (clickListener != null) {
                        clickListener.onSchemaClick(item.schema, item.word, item.poi);
                    }
                } else {
                    //单品
                    if (item.wordSeg == null) {
                        if (clickListener != null) {
                            clickListener.onWordSelected(item.word);
                        }
                    } else {
                        if (clickListener != null) {
                            clickListener.onWordSelected(item.word + " " + item.wordSeg.st);
                        }
                    }
                }
            }

        } else if (v.getId() == R.id.search_sug_word_btn0) {
            // The length check guards the index. The result joins word and segment with a space;
            // for example, word "coffee" and seg[0].st "latte" give "coffee latte".
            if (item != null && item.seg != null && item.seg.length >= 1 && clickListener != null) {
                clickListener.onWordSelected(item.word + " " + item.seg[0].st);
            }
        } else if (v.getId() == R.id.search_sug_word_btn1) {
            if (item != null && item.seg != null && item.seg.length >= 2 && clickListener != null) {
                clickListener.onWordSelected(item.word + " " + item.seg[1].st);
            }
        } else if (v.getId() == R.id.search_sug_word_btn2) {
            if (item != null && item.seg != null && item.seg.length >= 3 && clickListener != null) {
                clickListener.onWordSelected(item.word + " " + item.seg[2].st);
            }
        }
    }

    private void sendBrandShowStats() {
        // Returns early when nothing was recorded or the current list has no brand item, so no
        // empty event is sent.
        if (poiIds.isEmpty() || !hasBrandItem) {
            return;
        }

        Iterator<Integer> idIt = poiIds.iterator();
        String idStr = "";
        // Joins ids in the HashSet's iteration order, which is unspecified; for example, ids 12
        // and 34 build "12,34," and the trailing comma is then removed to give "12,34".
        while (idIt.hasNext()) {
            idStr += idIt.next().toString() + ",";
        }
        if (idStr.lastIndexOf(",") == idStr.length() - 1) {
            idStr = idStr.substring(0, idStr.length() - 1);
        }

        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("poi_id", idStr);
            jsObj.put("dengta_type", "brand");
            jsObj.put("searchKey", searchKey);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> durationParam = new HashMap<String, Object>();
        durationParam.put("ComExtraParams", jsObj.toString());
        BNApplication
                .getInstance()
                .statisticsService()
                .onEvent("searchlist_sugdengta_show",
                        BNApplication.getInstance().getResources().getString(R.string.search_sug_dengta_show), null,
                        durationParam);

        // Clearing after sending means the next flush reports only rows drawn since this one.
        poiIds.clear();
    }

    /**
     * Callbacks are made only from onClick and only while the listener is set.
     */
    public interface OnSugClickListener {

        /*
         * stype 为1（门店）时点击，传入schema
         */
        void onSchemaClick(String schema, String word, Integer poi);

        /*
         * 其他情况点击时，传入要搜索的text
         */
        void onWordSelected(String text);

    }
}
