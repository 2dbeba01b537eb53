/*
 * Shows the device's images as a three-column grid the user can tick, then sends the ticked paths
 * back to the caller or on to the publish page. onCreate reads limit and internal from the
 * launching URI. onActivityCreated starts LoadImagesTask, which queries MediaStore newest first
 * and fills items on the main thread, and AlbumGridAdapter renders that shared list. Each item's
 * checked flag is the only selection state: check box changes write it through onCheckedChanged,
 * while onTouch and the large hot area refuse new ticks once limit is reached. Preview and item
 * taps open the album page with request code 1, and its answer is forwarded the same way as the
 * done button's.
 */
package com.baidu.cyvoto.mitu;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.album.AlbumItem;
import com.baidu.cyvoto.app.BNFragment;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.datasource.DataSources;
import com.baidu.cyvoto.datasource.SourceAccess;
import com.baidu.bainuolib.widget.NetworkImageView;
import com.baidu.mobstat.StatService;
import com.baidu.tuan.core.util.BDUtils;
import com.alvatix.R;

import java.util.ArrayList;

/**
 * Fragment for album session grid
 */
public class MituAlbumGridFragment extends BNFragment implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
        SourceAccess.ResultCallback {

    /**
     * The grid and its adapter read the same items list, so any change to items must be followed
     * by notifyDataSetChanged on the main thread.
     */
    private GridView gridView;
    private AlbumGridAdapter adapter;
    /**
     * Badge with the number of ticked items, hidden when that number is zero.
     */
    private TextView countView;
    /**
     * Holds every image found, in query order with the newest DATE_ADDED first; each AlbumItem
     * carries its own checked flag.
     */
    private ArrayList<AlbumItem> items = new ArrayList<AlbumItem>();
    /**
     * Kept so onActivityCreated can avoid starting a second load and onDestroy can cancel a
     * running one.
     */
    private LoadImagesTask loadTask;
    /**
     * True when the caller wants the selected paths back as an activity result instead of the
     * publish page being opened.
     */
    private boolean isInternal;
    /**
     * Maximum number of ticked items; 0 means no cap, because both guards test limit > 0 first.
     */
    private int limit;

    protected void registerDataSource() {
        DataSources.registerSource("mitu_view_pic_db_key", 1025);
        // The fragment itself is passed as the result callback, and onResult2 is where returned
        // items are merged into the list.
        DataSources.query("mitu_view_pic_db_key", "mitu_view_pic_data_key", this);

    }

    protected void unregisterDataSource() {
        DataSources.unregisterSource("mitu_view_pic_db_key");
        DataSources.store("mitu_view_pic_db_key", "mitu_view_pic_data_key", this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getIntent().getData() must be non-null, because the page reads its settings from the
        // query of the launching URI, e.g. ...?limit=8&internal=true gives limit 8 and isInternal
        // true.
        String limitstr = getActivity().getIntent().getData().getQueryParameter("limit");
        if (!TextUtils.isEmpty(limitstr)) {
            limit = ValueUtil.string2Integer(limitstr, 0);
        }
        String internal = getActivity().getIntent().getData().getQueryParameter("internal");
        if (!TextUtils.isEmpty(internal)) {
            try {
                // Boolean.valueOf(String) is true only for "true" in any letter case, so any other
                // value leaves isInternal false.
                isInternal = Boolean.valueOf(internal);
            } catch (Exception e) {
            }

        }

        registerDataSource();
        setTitle("相机胶卷");
        this.setBackIcon(R.drawable.mitu_special_back);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mitu_album_fragment_grid, null);

        gridView = (GridView) view.findViewById(com.baidu.cyvoto.R.id.grid_photos);
        countView = (TextView) view.findViewById(R.id.grid_bar_num);
        view.findViewById(R.id.grid_bar_preview).setOnClickListener(this);
        view.findViewById(R.id.grid_bar_big_done).setOnClickListener(this);
        adapter = new AlbumGridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(null);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading only when nothing is loaded and no task is still running keeps a recreated view
        // from appending the same images twice.
        if (items.isEmpty() && (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED)) {
            loadTask = new LoadImagesTask();
            loadTask.execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Logs the back tap and then lets the default handling close the page.
            StatService.onEvent(getActivity(),
                    getString(com.alvatix.R.string.mitu_pic_select_back_id),
                    getString(com.alvatix.R.string.mitu_pic_select_back_text),
                    1);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Cancelling an AsyncTask means onPostExecute is not called, so a load still running at
        // destroy never touches items or the adapter.
        loadTask.cancel(true);
        unregisterDataSource();
        super.onDestroy();
    }


    @Override
    protected String getPageName() {
        return "AlbumGrid";
    }

    /**
     * 图片图库模型
     */
    class AlbumGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids; items are only appended at the end or replaced in place, so
            // an index keeps pointing at the same image.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AlbumItem item = items.get(position);
            View view = convertView;
            int width = gridView.getWidth();
            // The cell height is a third of the grid width after four 4dp gaps are taken off. For
            // example, a 1080px grid where 4dp is 12px gives (1080 - 48) / 3 = 344px.
            int height = (width - BDUtils.dip2px(getActivity(), 4) * 4) / 3;
            // Only a freshly inflated view gets a holder and listeners; a recycled view keeps
            // both, so the binding below must reset everything for the current item.
            if (convertView == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.mitu_album_grid_item, null);
                final ViewHolder viewHolder = new ViewHolder();
                viewHolder.thumbnail = (NetworkImageView) view
                        .findViewById(com.baidu.cyvoto.R.id.img_thumbnail);
                // 点击半透明checkBox
                viewHolder.checkBox = (CheckBox) view.findViewById(com.baidu.cyvoto.R.id.check_thumbnail);

                viewHolder.bigCheckFrame = (FrameLayout) view.findViewById(R.id.big_check_thumbnail);

                // checkBox大热区
                viewHolder.bigCheckFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isChecked = viewHolder.checkBox.isChecked();
                        // 添加上限提示
                        if (!isChecked && limit > 0 && countChecked() >= limit) {
                            // Shown when a tick would go past limit; the check box is left as it
                            // was.
                            Toast.makeText(getActivity(), "最多可以发布8张图片", Toast.LENGTH_SHORT).show();
                        } else {
                            // setChecked fires onCheckedChanged, which stores the new state on the
                            // item and refreshes the count badge.
                            viewHolder.checkBox.setChecked(!isChecked);
                        }
                    }
                });

                // One shared listener serves every cell because it reads the item from the check
                // box tag, not from the position.
                viewHolder.checkBox.setOnCheckedChangeListener(MituAlbumGridFragment.this);
                // onTouch blocks direct taps on the box once the cap is reached, the same guard
                // the hot area applies.
                viewHolder.checkBox.setOnTouchListener(MituAlbumGridFragment.this);

                view.setTag(viewHolder);
            }

            ViewHolder viewHolder = (ViewHolder) view.getTag();
            viewHolder.thumbnail.setImage(item.getPath());
            // The tag must be set before setChecked. The checked listener is already attached and
            // reads the item from the tag, so a stale tag on a recycled view would write this
            // state onto a different item.
            viewHolder.checkBox.setTag(item);
            viewHolder.checkBox.setChecked(item.isChecked());

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                    .MATCH_PARENT, height);
            ViewGroup itemLayout = (ViewGroup) view;
            // The computed height goes on the cell's first child, so cells stay the same height
            // whatever the image size.
            itemLayout.getChildAt(0).setLayoutParams(params);

            return view;
        }

        class ViewHolder {
            NetworkImageView thumbnail;
            CheckBox checkBox;
            FrameLayout bigCheckFrame;
        }
    }

    /**
     * ****************************Check An Uncheck**********************************
     */
    private int countChecked() {
        // Scans the whole list on every call, so the cost grows with the number of images; it runs
        // on each check change and on each guarded tap.
        int count = 0;

        for (AlbumItem item : items) {
            if (item.isChecked()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Paths come out in list order, newest first, not in the order they were ticked.
     */
    private String[] getCheckedPaths() {
        ArrayList<String> checked = new ArrayList<String>();

        for (AlbumItem item : items) {
            if (item.isChecked()) {
                checked.add(item.getPath());
            }
        }

        return checked.toArray(new String[0]);
    }

    /**
     * ****************************Event Callback Implements**********************************
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.grid_bar_preview) {

            // Preview does nothing until the load has produced at least one image.
            if (!items.isEmpty()) {
                StatService.onEvent(getActivity(),
                        getString(com.alvatix.R.string.mitu_pic_select_preview_id),
                        getString(com.alvatix.R.string.mitu_pic_select_preview_text),
                        1);

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://mitualbumpage"));
                // The whole list goes with its checked flags, so the album page can show and
                // change the selection. Its answer comes back through onActivityResult with
                // request code 1.
                intent.putParcelableArrayListExtra("albumitems", items);
                this.startActivityForResult(intent, 1);
            }

        } else if (v.getId() == R.id.grid_bar_big_done) {
            StatService.onEvent(getActivity(),
                    getString(com.alvatix.R.string.mitu_pic_select_finish_id),
                    getString(com.alvatix.R.string.mitu_pic_select_finish_text), 1);
            String[] checkedPaths = getCheckedPaths();
            // Internal callers receive the array even when it is empty; only the publish path
            // requires at least one tick.
            if (isInternal) {
                Intent intent = new Intent();
                intent.putExtra("result", checkedPaths);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                if (countChecked() == 0) {
                    Toast.makeText(getActivity(), "至少选择一张照片!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://mitupublish"));
                    intent.putExtra("pics", checkedPaths);
                    getActivity().finish();
                    startActivity(intent);
                }
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is shared by preview and item taps. Any other result code leaves this
        // grid open with its current ticks.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (isInternal) {
                Intent intent = new Intent();
                // The album page's "result" array is relayed unchanged; data is dereferenced
                // without a check, so RESULT_OK must come with an intent.
                intent.putExtra("result", data.getStringArrayExtra("result"));
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://mitupublish"));
                intent.putExtra("pics", data.getStringArrayExtra("result"));
                getActivity().finish();
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position and the limit travel in the URI, e.g. position 5 with limit 8 gives
        // ...?currentpage=5&limit=8.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://mitualbumpage?currentpage=" + position + "&limit=" + limit));
        intent.putParcelableArrayListExtra("albumitems", items);
        this.startActivityForResult(intent, 1);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A bind applies the item's own state; only a change of the item is the user's and logged.
        boolean changed = ((AlbumItem) buttonView.getTag()).isChecked() != isChecked;
        if (changed && isChecked) {
            StatService.onEvent(getActivity(),
                    getString(com.alvatix.R.string.mitu_pic_select_check_id),
                    getString(com.alvatix.R.string.mitu_pic_select_check_text),
                    1);
        } else if (changed) {
            StatService.onEvent(getActivity(),
                    getString(com.alvatix.R.string.mitu_pic_select_uncheck_id),
                    getString(com.alvatix.R.string.mitu_pic_select_uncheck_text),
                    1);
        }
        ((AlbumItem) buttonView.getTag()).setChecked(isChecked);

        // The count is recomputed from all items rather than tracked, so it stays correct after
        // binds and after onResult2 replaces items.
        final int count = countChecked();
        if (count == 0) {
            // INVISIBLE rather than GONE keeps the badge's space in the bar.
            countView.setVisibility(View.INVISIBLE);
        } else {
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(count));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the press is screened; returning true on it consumes the gesture, so the check box
        // never toggles past the cap.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            boolean isChecked = ((AlbumItem) v.getTag()).isChecked();
            // 在多选情况下 已选中的数量达到上限时 点击选中非选中
            if (!isChecked &&
                    limit > 0 &&
                    countChecked() >= limit) {
                Toast.makeText(getActivity(), "最多可以发布8张图片", Toast.LENGTH_SHORT).show();
                return true;
            }
        }

        // Returning false lets the check box handle the touch as usual.
        return false;
    }

    /**
     * **************************Query La Album Items********************************
     */
    class LoadImagesTask extends AsyncTask<Void, Void, Boolean> {
        // Filled on the background thread, handed to items in onPostExecute.
        private final ArrayList<AlbumItem> loaded = new ArrayList<AlbumItem>();

        @Override
        protected Boolean doInBackground(Void... arg0) {
            Cursor imagecursor = null;
            // true when the media query failed
            boolean failed = false;
            try {

                // The null projection returns every column, and sorting by DATE_ADDED descending
                // puts the newest images first.
                imagecursor = MediaStore.Images.Media.query(
                        getActivity().getContentResolver(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
                        MediaStore.Images.Media.DATE_ADDED + " desc");
                // A null cursor ends the loop at once and counts as success with no rows.
                while (imagecursor != null && imagecursor.moveToNext()) {
                    // Column index 1 is read and used as the item's path.
                    String fullpath = imagecursor.getString(1);
                    AlbumItem item = new AlbumItem();
                    item.setPath(fullpath);
                    // Collected off the main thread. items and the adapter are updated together
                    // in onPostExecute.
                    loaded.add(item);
                }
            } catch (Exception e) {
                // Any query error ends the loop. Rows read before the error are dropped.
                failed = true;
            } finally {
                // The finally block closes the cursor after success and after failure alike; an
                // error from close is only printed.
                if (imagecursor != null
                        && !imagecursor.isClosed())
                    try {
                        imagecursor.close();
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
            }
            // The return value is true on failure, not on success.
            return failed;
        }

        @Override
        protected void onPostExecute(Boolean isEmptyData) {
            super.onPostExecute(isEmptyData);
            // The flag is the failure value from doInBackground, so rows are published only after
            // a query without error. This runs on the main thread, so items and the adapter change
            // together.
            if (!isEmptyData) {
                items.addAll(loaded);
                adapter.notifyDataSetChanged();
            }

        }
    }


    /**
     * The result may arrive on any thread, so the merge is posted to the main looper, the thread
     * on which items is otherwise changed.
     */
    @Override
    public void onResult2(Object key, int type, final Object arc, Object extra) {
        //允许从非主线程返回资源
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // arc is cast to AlbumItem, so any other type throws ClassCastException on the
                // main thread.
                AlbumItem item = (AlbumItem) arc;
                for (int i = 0; i < items.size(); i++) {
                    AlbumItem item1 = items.get(i);
                    // Items are matched by path; only the first match is replaced, and an unknown
                    // path adds nothing.
                    if (item1.getPath().equals(item.getPath())) {
                        items.set(i, item);
                        break;
                    }
                }
                // The adapter is notified even when nothing matched.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
