/*
 * Shows images full screen in a swipeable pager, in one of two modes chosen by the "preview" query
 * parameter. In select mode, a background task queries MediaStore for all external images, newest
 * first, and CursorPagerAdapter pages through the cursor. A checkbox ticks or unticks the
 * AlbumItem at the current position in items, which comes from the intent's "albumitems" extra,
 * and each change is written through the bound data source. Done returns the checked paths. In
 * preview mode, ItemPagerAdapter pages through items themselves, and delete removes the current
 * item and sends a DeleteRequest through the data source. Both modes share items, pager and
 * dataSource, and onActivityCreated must bind dataSource before any click or check handler runs.
 */
package com.baidu.cyvoto.mitu;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.album.AlbumItem;
import com.baidu.cyvoto.app.BNFragment;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.datasource.DataSources;
import com.baidu.cyvoto.datasource.loader.CacheEntries;
import com.baidu.cyvoto.datasource.loader.CacheLoader;
import com.baidu.mobstat.StatService;
import com.alvatix.R;

import java.util.ArrayList;

public class MituAlbumFragment extends BNFragment implements
        OnClickListener,
        OnTouchListener,
        OnCheckedChangeListener {
    private MituViewPager pager;
    private ProgressBar progress;
    private TextView pageNum;
    private CheckBox checkThumbnail;
    /**
     * Opened by LoadImagesTask off the main thread, read by CursorPagerAdapter, and closed in
     * onDestroy.
     */
    private Cursor cursor;
    private CursorPagerAdapter cursorAdapter;
    private LoadImagesTask loadTask;
    /**
     * In select mode, cursor positions index straight into this list, so it must hold an entry for
     * every image page that gets selected.
     */
    private ArrayList<AlbumItem> items = new ArrayList<AlbumItem>();
    private ItemPagerAdapter itemAdapter;
    private TextView pageBarDone;
    private boolean preview;
    private CheckBox delThumbnail;
    private TextView mituText;
    private LinearLayout pageBar;
    private FrameLayout bigBack;
    /**
     * Bound in onActivityCreated to a different key per mode; the delete and check handlers call
     * load on it with the matching key.
     */
    protected CacheLoader dataSource;
    /**
     * Cap on checked items enforced in onTouch; it stays 0 unless the query supplies a value.
     */
    private int limit;

    @Override
    protected String getPageName() {
        return "AlbumPage";
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra becomes an empty list so the size-based loops and adapters below never
        // see null.
        items = getActivity().getIntent().getParcelableArrayListExtra("albumitems");
        if (items == null) {
            items = new ArrayList<AlbumItem>();
        }

        // The intent must carry a data URI, because getQueryParameter is called on getData()
        // without a null check.
        String limitparam = getActivity().getIntent().getData().getQueryParameter("limit");
        if (!TextUtils.isEmpty(limitparam)) {
            // An unparsable value is passed to ValueUtil with 0 as the fallback.
            this.limit = ValueUtil.string2Integer(limitparam, 0);
        }
        String previewparam = getActivity().getIntent().getData().getQueryParameter("preview");
        if (!TextUtils.isEmpty(previewparam)) {
            try {
                // Boolean.valueOf is true only for "true" in any letter case; any other text
                // leaves preview false.
                preview = Boolean.valueOf(previewparam);
            } catch (Exception e) {
                // ignore exception
            }
        }
        // The cast requires the host to be an AppCompatActivity whenever checkActivity returns
        // one.
        Activity curActivity = checkActivity();
        if (curActivity != null) {
            AppCompatActivity currentCompatActivity = (AppCompatActivity) curActivity;
            currentCompatActivity.getSupportActionBar().hide();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mitu_album_fragment_page, null);
        pager = (MituViewPager) v.findViewById(com.baidu.cyvoto.R.id.pager);
        progress = (ProgressBar) v.findViewById(com.baidu.cyvoto.R.id.progress);
        pageNum = (TextView) v.findViewById(R.id.page_bar_num);
        pageBarDone = (TextView) v.findViewById(R.id.page_bar_done);
        v.findViewById(R.id.page_bar_done).setOnClickListener(this);
        checkThumbnail = (CheckBox) v.findViewById(com.baidu.cyvoto.R.id.check_thumbnail);
        // The touch listener sees ACTION_DOWN before the box toggles, so onTouch can veto a new
        // tick before onCheckedChanged runs.
        checkThumbnail.setOnCheckedChangeListener(this);
        checkThumbnail.setOnTouchListener(this);
        delThumbnail = (CheckBox) v.findViewById(R.id.del_thumbnail);
        delThumbnail.setOnClickListener(this);
        mituText = (TextView) v.findViewById(R.id.mitu_text);
        pageBar = (LinearLayout) v.findViewById(R.id.page_bar);
        bigBack = (FrameLayout) v.findViewById(R.id.mitu_big_back);
        // Preview mode hides the selection bar and checkbox and shows the position label and
        // delete button instead; its back button finishes with RESULT_OK and no data.
        if (preview) {
            pageBar.setVisibility(View.GONE);
            checkThumbnail.setVisibility(View.GONE);
            mituText.setVisibility(View.VISIBLE);
            delThumbnail.setVisibility(View.VISIBLE);
            bigBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().setResult(Activity.RESULT_OK, null);
                    getActivity().finish();
                }
            });
        } else {
            pageBar.setVisibility(View.VISIBLE);
            checkThumbnail.setVisibility(View.VISIBLE);
            mituText.setVisibility(View.GONE);
            delThumbnail.setVisibility(View.GONE);
            // In select mode, back goes through onClick, which finishes without setting a result
            // here.
            bigBack.setOnClickListener(this);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the count badge from the checked flags that came in with the intent, before any
        // page is shown.
        updateView();
        if (!preview) {
            // 绑定Data Source
            dataSource = DataSources.bindAll("mitu_view_pic_db_key");
            // The pager stays without an adapter until the query finishes in onPostExecute.
            loadTask = new LoadImagesTask();
            loadTask.execute();
        } else {
            // 绑定Data Source
            dataSource = DataSources.bindAll("mitu_del_pic_db_key");
            itemAdapter = new ItemPagerAdapter();
            pager.setAdapter(itemAdapter);
            String currentPage = getActivity().getIntent().getData().getQueryParameter("currentpage");
            // An empty currentpage starts at page 0.
            pager.setCurrentItem(TextUtils.isEmpty(currentPage) ? 0 : ValueUtil.string2Integer(currentPage, 0));
            pager.setOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    mituText.setText((position + 1) + "/" + items.size());
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            // The label is built from the parameter: for example, currentpage=2 with 5 items gives
            // "3/5".
            mituText.setText(ValueUtil.string2Integer(currentPage, 0) + 1 + "/" + items.size());
            // Preview needs no media query, so the spinner is hidden at once.
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // The task is cancelled before the cursor is closed, so pages are not built from a closed
        // cursor.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (cursor != null) {
            cursor.close();
        }
        super.onDestroy();
    }

    /**
     * Null entries in items are skipped rather than counted.
     */
    private int countChecked() {
        int result = 0;
        for (int i = 0; i < items.size(); i++) {
            AlbumItem item = items.get(i);
            if (item == null) {
                continue;
            }
            if (item.isChecked()) {
                result++;
            }
        }
        return result;
    }

    private String[] getCheckedPaths() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < items.size(); i++) {
            AlbumItem item = items.get(i);
            if (item == null) {
                continue;
            }
            if (item.isChecked()) {
                list.add(item.getPath());
            }
        }
        // toArray with an empty array returns a new array sized to the list.
        return list.toArray(new String[0]);
    }

    @Override
    public void onClick(View v) {
        // Done requires at least one checked item; otherwise a toast is shown and the activity
        // stays open.
        if (v.getId() == R.id.page_bar_done) {
            StatService.onEvent(
                    getActivity(),
                    getString(R.string.mitu_pic_select_preview_finish_id),
                    getString(R.string.mitu_pic_select_preview_finish_text),
                    1);
            if (countChecked() == 0) {
                Toast.makeText(getActivity(), "至少选择一张照片!", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                // The caller receives the checked paths as a String array under "result".
                intent.putExtra("result", getCheckedPaths());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        } else if (v.getId() == R.id.mitu_big_back) {
            StatService.onEvent(
                    getActivity(),
                    getString(R.string.mitu_pic_select_preview_back_id),
                    getString(R.string.mitu_pic_select_preview_back_text),
                    1);
            getActivity().finish();
        } else if (v.getId() == R.id.del_thumbnail) {
            StatService.onEvent(
                    getActivity(),
                    getString(R.string.mitu_edit_preview_delete_id),
                    getString(R.string.mitu_edit_preview_delete_text),
                    1);
            // The path and timestamp are read before remove, because removal shifts every later
            // index down by one.
            int pos = pager.getCurrentItem();
            String imagePath = items.get(pos).getPath();
            long uploadPicTs = items.get(pos).getTimeStamp();
            // The deletion is sent to the data source as an entry wrapping a DeleteRequest, with
            // the pager position at the time of the tap.
            dataSource.load(
                    "mitu_del_pic_db_key",
                    "mitu_del_pic_data_key",
                    2,
                    new CacheEntries.Entry(new DeleteRequest(imagePath, pos, uploadPicTs), 0L),
                    null);
            items.remove(pos);
            // Deleting the last remaining image closes the preview with RESULT_OK.
            if (items.size() == 0) {
                getActivity().setResult(Activity.RESULT_OK, null);
                getActivity().finish();
            } else {
                itemAdapter.notifyDataSetChanged();
                pager.setAdapter(itemAdapter); // re-set the adapter so the pager rebuilds its pages
                // ViewPager clamps an index past the end: deleting page 2 of 3 leaves 2 items,
                // setCurrentItem(2) lands on 1, and the label reads "2/2".
                pager.setCurrentItem(pos);
                mituText.setText(pager.getCurrentItem() + 1 + "/" + items.size());
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is the current page's item, set in onPageSelected and for the first page in
        // onPostExecute.
        AlbumItem item = (AlbumItem) buttonView.getTag();
        // The flag is changed on the shared AlbumItem itself, so countChecked and getCheckedPaths
        // see it at once.
        item.setChecked(isChecked);
        updateView();
        // Each toggle writes the changed item through the data source under the view key.
        dataSource.load("mitu_view_pic_db_key",
                "mitu_view_pic_data_key",
                2,
                new CacheEntries.Entry(
                        item, 0L), null);
    }

    private void updateView() {
        int checked = countChecked();
        // With nothing checked, the badge is hidden instead of showing 0.
        if (checked == 0) {
            pageNum.setVisibility(View.GONE);
        } else {
            pageNum.setVisibility(View.VISIBLE);
            pageNum.setText(String.valueOf(checked));
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AlbumItem item = (AlbumItem) view.getTag();
            // Unticking is never blocked. A negative limit turns the cap off, and a limit of 0
            // refuses every new tick.
            if (!item.isChecked() && limit >= 0) {
                int checked = countChecked();
                // For example, with limit 8 and 8 items checked, tapping an unchecked box shows
                // the toast and returns true, consuming the touch so the box does not toggle.
                if (checked >= limit) {
                    Toast.makeText(getActivity(), "最多可以发布8张图片", Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The Boolean result is inverted: false means the query succeeded and true means it threw.
     */
    class LoadImagesTask extends AsyncTask<Void, Boolean, Boolean> {
        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // A null projection returns every column; CursorPagerAdapter later reads column
                // index 1 from this cursor.
                cursor = MediaStore.Images.Media.query(getActivity().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
                return false;
            } catch (Exception e) {
            }
            // Reached only when the query throws, so onPostExecute leaves the pager empty.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progress.setVisibility(View.GONE);
            if (!result) {
                cursorAdapter = new CursorPagerAdapter();
                pager.setAdapter(cursorAdapter);
                OnPageChangeListener listener = new OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        AlbumItem item = items.get(position);
                        checkThumbnail.setTag(item);
                        // Rebinds the single checkbox to the new page's item. If the box's state
                        // differs, this fires onCheckedChanged, which rewrites the same flag and
                        // writes the item to the data source again.
                        checkThumbnail.setChecked(item.isChecked());
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }

                };
                pager.setOnPageChangeListener(listener);
                String currentPage = getActivity().getIntent().getData().getQueryParameter("currentpage");
                // An empty currentpage starts at page 0, the same as in preview mode.
                pager.setCurrentItem(TextUtils.isEmpty(currentPage) ? 0 : ValueUtil.string2Integer(currentPage, 0));
                int current = pager.getCurrentItem();
                // Binds the checkbox to the starting page directly rather than relying on the
                // listener having fired; the guard skips this when items has no entry at that
                // index.
                if (current < items.size()) {
                    listener.onPageSelected(current);
                }
            }
        }
    }

    class CursorPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reports no pages until the background query has set the cursor.
            return cursor == null ? 0 : cursor.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return instantiateView(container, position);
        }

        public View instantiateView(ViewGroup container, int position) {
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.mitu_album_page_item, null);
            MituImagePageView imageView = (MituImagePageView) view.findViewById(R.id.album_page_img);
            // The shared cursor is moved to each requested position before reading, so its
            // position always reflects the page built last.
            cursor.moveToPosition(position);
            imageView.setImage(cursor.getString(1));
            // Black behind the image covers any area the image does not fill.
            imageView.setBackgroundColor(container.getContext().getResources().getColor(android.R.color.black));
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the page view itself, so the object here is that view,
            // matching the identity test in isViewFromObject.
            container.removeView((View) object);
        }
    }

    class ItemPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Counts items live, so pages follow removals once the adapter is set again.
            return items == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return instantiateView(container, position);
        }

        public View instantiateView(ViewGroup container, int position) {
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.mitu_album_page_item, null);
            MituImagePageView imageView = (MituImagePageView) view.findViewById(R.id.album_page_img);
            // Pages load straight from each item's file path rather than from the media cursor.
            imageView.setImage(items.get(position).getPath());
            imageView.setBackgroundColor(container.getContext().getResources().getColor(android.R.color.black));
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
