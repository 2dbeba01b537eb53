/*
 * Shows the device's images one per page in a swipeable pager, each with a checkbox, and returns
 * the checked paths to its caller. It takes the item list and the optional limit and currentpage
 * values from the launching intent. A background task queries the media store, after which the
 * pager is built and moved to the requested page. Pages read rows from the shared cursor and
 * append AlbumItems in step with positions. Checkbox touches enforce the limit, and every toggle
 * refreshes the count bar.
 */
package com.baidu.cyvoto.album;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNFragment;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuo.view.photoview.ZoomPhotoView;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumPageFragment extends BNFragment implements View.OnClickListener,View.OnTouchListener,CompoundButton.OnCheckedChangeListener {
    /**
     * Check state per cursor row in cursor order; starts as the list from the grid and grows as
     * later pages are built.
     */
    private List<AlbumItem> items = new ArrayList<>();
    private Cursor cursor;
    private ViewPager viewPager;
    private ProgressBar progress;
    private TextView countText;
    private Button doneButton;
    private PagePagerAdapter pagerAdapter;
    private PageLoadTask loadTask;
    private int limit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to an empty list when the intent has no items extra.
        items = getActivity().getIntent().getParcelableArrayListExtra("albumitems");
        if(items == null) items = new ArrayList<>();
        Uri data = getActivity().getIntent().getData();
        String limitParam = data.getQueryParameter("limit");
        if(!TextUtils.isEmpty(limitParam)){
            limit = ValueUtil.string2Integer(limitParam,0);
        }
        setTitle("相机胶卷");
    }

    @Override
    protected String getPageName() {
        return "AlbumPage";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.album_fragment_page,null);
        viewPager = (ViewPager) ret.findViewById(com.baidu.cyvoto.R.id.pager);
        progress = (ProgressBar) ret.findViewById(com.baidu.cyvoto.R.id.progress);
        countText = (TextView) ret.findViewById(R.id.page_bar_num);
        doneButton = (Button) ret.findViewById(R.id.page_bar_done);
        ret.findViewById(R.id.page_bar_done).setOnClickListener(this);
        return ret;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before the query so the count bar already shows selections carried over from the
        // grid.
        updateView();
        loadTask = new PageLoadTask();
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        // Stops an unfinished query and closes the cursor this fragment holds.
        loadTask.cancel(true);
        if(cursor != null) cursor.close();
        super.onDestroy();
    }

    private int countChecked(){
        int count = 0;
        for(int i=0;i<items.size();i++){
            AlbumItem item = items.get(i);
            // Null entries in the received list are skipped rather than counted.
            if(item != null && item.isChecked()){
                ++count;
            }
        }
        return count;
    }

    private String[] getCheckedPaths(){
        ArrayList<String> list = new ArrayList<>();
        for(int i=0;i<items.size();i++){
            AlbumItem item = items.get(i);
            if(item != null && item.isChecked()){
                list.add(item.getPath());
            }
        }
        return list.toArray(new String[0]);
    }

    @Override
    public void onClick(View v) {
        // Done returns the checked paths under "result"; the grid forwards them when it opened
        // this screen with request code 1.
        if(v.getId() == R.id.page_bar_done){
            Intent intent = new Intent();
            intent.putExtra("result", getCheckedPaths());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AlbumItem item = (AlbumItem) buttonView.getTag();
        // Records the toggle on the AlbumItem bound to this page's checkbox, then refreshes the
        // bar.
        item.setChecked(isChecked);
        updateView();
    }

    /**
     * Hides the count and disables done when nothing is checked; otherwise shows the count, for
     * example "2", and enables done.
     */
    private void updateView(){
        int countChecked = countChecked();
        if(countChecked == 0){
            countText.setVisibility(View.GONE);
            doneButton.setEnabled(false);
        }else{
            countText.setVisibility(View.VISIBLE);
            countText.setText(String.valueOf(countChecked));
            doneButton.setEnabled(true);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Same guard as the grid. Unchecking passes, while a new check when limit items are
        // already checked shows a toast and consumes the touch, so the box does not toggle.
        AlbumItem item = (AlbumItem) v.getTag();
        if(item.isChecked()) return false;
        if(limit > 0){
            int countChecked = countChecked();
            if(countChecked >= limit){
                Toast.makeText(getActivity(),"您最多可以选择"+limit+"张图片!",Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    /**
     * Builds each page on demand from the cursor; the page count is the cursor row count, zero
     * before the query completes.
     */
    class PagePagerAdapter extends PagerAdapter{
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createView(container, position);
        }

        @Override
        public int getCount() {
            return cursor == null ? 0 : cursor.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity decides which view belongs
            // to a page.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are inflated fresh each time, so a removed page is simply dropped from the
            // container.
            container.removeView((View) object);
        }

        public View createView(ViewGroup container,int position){
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.album_page_item,null);
            ZoomPhotoView image = (ZoomPhotoView) view.findViewById(R.id.album_page_img);
            CheckBox checkbox = (CheckBox) view.findViewById(com.baidu.cyvoto.R.id.album_page_check);
            // Listeners are attached before setChecked below, so restoring a checked state also
            // runs onCheckedChanged. That only re-sets the same value and refreshes the bar.
            checkbox.setOnCheckedChangeListener(AlbumPageFragment.this);
            checkbox.setOnTouchListener(AlbumPageFragment.this);
            cursor.moveToPosition(position);
            // Column 1 of the row is used as the image path.
            String path = cursor.getString(1);
            image.setImage(path);
            image.setBackgroundColor(container.getContext().getResources().getColor(android.R.color.black));
            AlbumItem checkItem;
            // A new item is appended only for the next unseen position, keeping the list aligned
            // with cursor rows. Positions already in the list, including those from the grid,
            // reuse their item and its check state.
            if(position==items.size()){
                checkItem = new AlbumItem();
                checkItem.setPath(path);
                items.add(checkItem);
            }else{
                checkItem = items.get(position);
            }
            checkbox.setTag(checkItem);
            checkbox.setChecked(checkItem.isChecked());
            // The page attaches itself to the container here, since the returned view is what
            // isViewFromObject and destroyItem expect to find there.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }
    }

    /**
     * Same newest-first image query as the grid; the Boolean result is true on failure.
     */
    class PageLoadTask extends AsyncTask<Void,Void,Boolean>{
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                cursor = MediaStore.Images.Media.query(getActivity().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            }catch(Exception e){
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The spinner is hidden whether or not the query succeeded.
            progress.setVisibility(View.GONE);
            if(!aBoolean) {
                pagerAdapter = new PagePagerAdapter();
                viewPager.setAdapter(pagerAdapter);
                Uri data = getActivity().getIntent().getData();
                // currentpage comes from a grid tap; when absent or empty, current stays 0, the
                // first image.
                String currentParam = data.getQueryParameter("currentpage");
                int current = 0;
                if(!TextUtils.isEmpty(currentParam)){
                    current = ValueUtil.string2Integer(currentParam,0);
                }
                viewPager.setCurrentItem(current);
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the query and shows the spinner.
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
            // Closes a cursor opened by a query that was then cancelled.
            if(cursor != null) cursor.close();
        }
    }
}
