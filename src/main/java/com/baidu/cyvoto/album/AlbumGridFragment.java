/*
 * Shows the device's images as a four-column grid of checkable thumbnails, newest first, and
 * returns the checked paths to the calling activity. A background task queries the media store
 * into the shared cursor. The adapter then reads each row and lazily appends a matching AlbumItem
 * to items, so list index and cursor position stay aligned. Checkbox touches enforce the optional
 * limit before a toggle, and each toggle refreshes the count bar. Tapping a cell or preview opens
 * the page view with the same items under request code 1, and its result is passed straight back.
 */
package com.baidu.cyvoto.album;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNFragment;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuolib.widget.NetworkImageView;
import com.baidu.tuan.core.util.BDUtils;
import com.alvatix.R;

import java.util.ArrayList;

public class AlbumGridFragment extends BNFragment implements View.OnClickListener,View.OnTouchListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Selection state per cursor row, in cursor order; restored from saved state and handed to the
     * page view as a parcelable list.
     */
    private ArrayList<AlbumItem> items = new ArrayList<>();
    private GridView gridView;
    private TextView countText;
    private Button doneButton;
    private QueryImagesTask loadTask;
    private Cursor cursor;
    private GridAdapter adapter;
    /**
     * Maximum number of checked images, read from the launch URI; 0, the default when the
     * parameter is absent or empty, means no cap.
     */
    private int limit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores check marks after recreation; the cursor itself is queried again, so rows are
        // matched back to items by position.
        if(savedInstanceState != null){
            items = savedInstanceState.getParcelableArrayList("albumitems");
        }
        // Expects the launching intent to carry a data URI; a query of limit=9 yields limit 9.
        Uri data = getActivity().getIntent().getData();
        String limitParam = data.getQueryParameter("limit");
        if(!TextUtils.isEmpty(limitParam)){
            limit = ValueUtil.string2Integer(limitParam,0);
        }
        setTitle("相机胶卷");
    }

    @Override
    protected String getPageName() {
        return "AlbumGrid";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.album_fragment_grid,null);
        gridView = (GridView) ret.findViewById(com.baidu.cyvoto.R.id.grid_photos);
        countText = (TextView) ret.findViewById(R.id.grid_bar_num);
        doneButton = (Button) ret.findViewById(R.id.grid_bar_done);
        ret.findViewById(R.id.grid_bar_preview).setOnClickListener(this);
        ret.findViewById(R.id.grid_bar_done).setOnClickListener(this);
        adapter = new GridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(null);
        return ret;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The query runs off the main thread; the grid shows zero cells until it finishes and the
        // adapter is notified.
        loadTask = new QueryImagesTask();
        loadTask.execute();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("albumitems",items);
    }

    @Override
    public void onDestroy() {
        // Cancels a still-running query and releases the cursor along with the fragment.
        loadTask.cancel(true);
        if(cursor != null){
            cursor.close();
        }
        super.onDestroy();
    }

    /**
     * Linear scan over every item created so far; it runs on each toggle and each touch, so its
     * cost grows with the number of rows already shown.
     */
    private int countChecked(){
        int count = 0;
        for(AlbumItem item: items){
            if(item.isChecked())count++;
        }
        return count;
    }

    /**
     * Collects checked paths in grid order, newest image first, for the result extra.
     */
    private String[] getCheckedPaths(){
        ArrayList<String> list = new ArrayList<>();
        for(AlbumItem item: items){
            if(item.isChecked()){
                list.add(item.getPath());
            }
        }
        return list.toArray(new String[0]);
    }

    @Override
    public void onClick(View v) {
        // Preview opens the page view without currentpage or limit parameters, so it starts at the
        // first image and the page applies no cap.
        if(v.getId() == R.id.grid_bar_preview){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://albumpage"));
            intent.putParcelableArrayListExtra("albumitems",items);
            if(getActivity() != null)
                getActivity().startActivityForResult(intent,1);
        }else if(v.getId() == R.id.grid_bar_done){
            // Returns the checked paths as a String array under "result" and closes the picker.
            Intent intent = new Intent();
            intent.putExtra("result",getCheckedPaths());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the page view; when it finishes with OK, its "result" array is
        // forwarded unchanged, so done on either screen ends the pick.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("result", data.getStringArrayExtra("result"));
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the tapped position and the limit so the page view opens on the same image with
        // the same cap; the items carry existing check marks.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://albumpage?currentpage=" + position + "&limit="+limit));
        intent.putParcelableArrayListExtra("albumitems",items);
        if(getActivity() != null)
            getActivity().startActivityForResult(intent,1);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is the AlbumItem bound in getView, so the toggle is recorded in the shared list.
        AlbumItem item = (AlbumItem) buttonView.getTag();
        item.setChecked(isChecked);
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
        // Runs before a checkbox toggles. Unchecking is let through, while checking a new box when
        // limit items are already checked shows a toast and returns true to consume the touch, so
        // the box stays off. With limit 3 and three checked, a fourth tap is blocked.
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
     * Loads all external images sorted by date added, newest first, into the fragment's cursor
     * field; the Boolean result is true on failure.
     */
    class QueryImagesTask extends AsyncTask<Void,Void,Boolean>{
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                cursor = MediaStore.Images.Media.query(getActivity().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            }catch(Exception e){
                // A query exception is reported as failure; the cursor stays null and the grid
                // stays empty.
                return true;
            }
           return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Only on success does the grid refresh, which makes getCount read the new cursor.
            if(!aBoolean) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
            // A cancelled query may still have opened a cursor, which is closed here.
            if(cursor != null){
                cursor.close();
            }
        }
    }

    class GridAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return cursor == null ? 0 : cursor.getCount();
        }
        @Override
        public Object getItem(int position) {
            // Returns column 0 of the row as an int; getItemId uses the same value.
            cursor.moveToPosition(position);
            return cursor.getInt(0);
        }
        @Override
        public long getItemId(int position) {
            cursor.moveToPosition(position);
            return cursor.getInt(0);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cell height for four columns separated by five 4dp gaps: at 3x density a 1080px wide
            // grid gives (1080 - 5*12) / 4 = 255px.
            int size = (gridView.getWidth() - BDUtils.dip2px(getActivity(),4)*5)/4;
            // Listeners and the height are set only on newly inflated cells; recycled cells keep
            // them.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.album_grid_item,null);
                GridItemHolder holder = new GridItemHolder();
                holder.thumbnail = (NetworkImageView) convertView.findViewById(com.baidu.cyvoto.R.id.img_thumbnail);
                holder.checkBox = (CheckBox) convertView.findViewById(com.baidu.cyvoto.R.id.check_thumbnail);
                holder.checkBox.setOnCheckedChangeListener(AlbumGridFragment.this);
                holder.checkBox.setOnTouchListener(AlbumGridFragment.this);
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                convertView.setTag(holder);
            }
            GridItemHolder holder = (GridItemHolder) convertView.getTag();
            cursor.moveToPosition(position);
            // Column 1 of the row is taken as the image path.
            String path = cursor.getString(1);
            // Clears the bitmap left in a recycled cell so the old image does not show while the
            // new one loads.
            holder.thumbnail.setImageBitmap(null);
            holder.thumbnail.setImage(path);
            AlbumItem item;
            // An item is appended only when the requested position is exactly the next one, which
            // keeps items aligned with cursor rows as the grid is scrolled in order.
            if(position == items.size()){
                item = new AlbumItem();
                item.setPath(path);
                items.add(item);
            }else {
                item = items.get(position);
            }
            // The tag must be set before setChecked. On a recycled cell, setChecked fires
            // onCheckedChanged, which reads the tag, so the new row's item, not the old one,
            // receives the state.
            holder.checkBox.setTag(item);
            holder.checkBox.setChecked(item.isChecked());
            return convertView;
        }

        /**
         * Cached child views of one cell, stored as the cell's tag.
         */
        class GridItemHolder{
            NetworkImageView thumbnail;
            CheckBox checkBox;
        }
    }
}
