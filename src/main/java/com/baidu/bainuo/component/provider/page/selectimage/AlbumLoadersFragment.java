/*
 * Shows the device's images in a grid, grouped by parent folder into categories picked from a
 * dropdown in the title bar, with a camera cell at grid position 0. The expected order is:
 * initContent builds the grid and reads the selection limit, onViewCreated builds the action bar,
 * and onCursorLoaded builds the categories and attaches the grid adapter. Checks come from the
 * grid checkboxes (onTouch) or from a preview activity reporting back through update. Both paths
 * keep selectedItems in step with currentAlbumItems and refresh the count badge. Confirming
 * compresses and hashes each checked image on a background thread, and resultHandler then returns
 * a list of SelectReturnModel as the activity result. A camera shot instead returns one model
 * straight from onActivityResult.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.context.TitleBarFragment;
import com.baidu.bainuo.component.provider.page.selectimage.cache.BitmapCache;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.utils.Md5Utils;
import com.baidu.cyvoto.component.utils.WeakObjectCache;
import com.baidu.tuan.core.util.BDUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

public class AlbumLoadersFragment extends AlbumCursorFragment
        implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, Observer {

    private GridView gridView;
    private LinearLayout actionBarView;
    private FrameLayout loadingOverlay;
    private ObjectAnimator loadingAnimator;

    private GridAdapter gridAdapter;

    /**
     * Index into categories. Position 0 is the all-images category built by onCursorLoaded, and
     * GridAdapter.getCount reads this index on every refresh.
     */
    private int selectedCategoryIndex = 0;

    /**
     * Reassigned by GridAdapter.getCount to the selected category's own list, not a copy, so
     * replacing entries here also replaces them in that category.
     */
    private ArrayList<AlbumItem> currentAlbumItems = new ArrayList<>();
    private List<AlbumCategory> categories = new ArrayList<>();
    /**
     * At most one entry per file path, but update can keep unchecked entries here, so counts must
     * filter on isChecked.
     */
    private List<AlbumItem> selectedItems = new ArrayList<>();
    private TextView titleText;
    private LinearLayout rightActionView;
    private TextView finishText;
    private FrameLayout countBadge;
    private TextView countText;
    /**
     * Taken from the host intent's "limit" extra, default 1; onTouch applies no cap when it is 0
     * or less.
     */
    private int limit;
    private ImageView arrowImage;
    private PopupWindow categoryPopup;
    private ListView categoryListView;
    private CameraPreview cameraPreview;
    private FrameLayout cameraHeaderView;
    private CameraCapture cameraHelper;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Assumes the loader delivers a Cursor.
        onCursorLoaded(loader, (Cursor) data);
    }

    /**
     * Builds the custom action bar and installs it in the inherited titleBar; initActionBar must
     * run first because it creates actionBarView.
     */
    public void setTitle() {
        initActionBar();
        titleBar.setContentView(actionBarView);
    }

    /**
     * The finish button starts unclickable until updateCountBadge sees at least one checked item.
     * The category list and its adapter are rebuilt each time the title is clicked, so they always
     * reflect the current categories.
     */
    private void initActionBar() {
        categoryPopup = new PopupWindow();
        actionBarView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(EnvInfo.getResourceId("component_album_actionbar", "layout"), null);
        titleText = (TextView) actionBarView.findViewById(EnvInfo.getResourceId("album_actionbar_name", "id"));
        titleText.setText("全部相册");
        rightActionView = (LinearLayout) actionBarView.findViewById(EnvInfo.getResourceId("album_actionbar_right", "id"));
        rightActionView.setOnClickListener(this);
        rightActionView.setClickable(false);
        finishText = (TextView) actionBarView.findViewById(EnvInfo.getResourceId("album_actionbar_finish", "id"));
        countBadge = (FrameLayout) actionBarView.findViewById(EnvInfo.getResourceId("album_actionbar_count_bg", "id"));
        countText = (TextView) actionBarView.findViewById(EnvInfo.getResourceId("album_actionbar_count", "id"));
        arrowImage = (ImageView) actionBarView.findViewById(EnvInfo.getResourceId("album_actionbar_name_img", "id"));
        arrowImage.setVisibility(View.VISIBLE);
        ((LinearLayout) actionBarView.findViewById(EnvInfo.getResourceId("album_actionbar_center", "id")))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ignore the click that immediately follows dismissing the popup
                        if (System.currentTimeMillis() - lastPopupDismissTime < 100) return;

                        // Dims the whole screen while the popup is open; the dismiss listener
                        // below restores it.
                        showDimOverlay();
                        arrowImage.setImageResource(EnvInfo.getResourceId("component_album_categoty_up", "drawable"));
                        View popupContent = LayoutInflater.from(getActivity()).inflate(
                                EnvInfo.getResourceId("component_album_select_list", "layout"), null);
                        categoryListView = (ListView) popupContent.findViewById(EnvInfo.getResourceId("album_select_listview", "id"));
                        final CategoryAdapter categoryAdapter = new CategoryAdapter();
                        categoryListView.setAdapter(categoryAdapter);
                        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                                // Dismissing first runs onDismiss, which records the dismiss time
                                // and removes the dim.
                                categoryPopup.dismiss();
                                selectedCategoryIndex = index;
                                arrowImage.setImageResource(EnvInfo.getResourceId("component_album_categoty_down", "drawable"));
                                AlbumCategory selectedCategory = (AlbumCategory) categoryAdapter.getItem(index);
                                titleText.setText(selectedCategory.categoryName);
                                // Makes GridAdapter.getCount switch currentAlbumItems to the newly
                                // selected category.
                                gridAdapter.notifyDataSetChanged();
                            }
                        });
                        categoryPopup.setContentView(popupContent);
                        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                        categoryPopup.setWidth(windowManager.getDefaultDisplay().getWidth());
                        // The popup spans the full display width and is 404dp tall, converted to
                        // pixels by dip2px.
                        categoryPopup.setHeight(dip2px(getActivity(), 404));
                        categoryPopup.setBackgroundDrawable(new BitmapDrawable());
                        // Outside-touchable and focusable let a touch outside the popup, or the
                        // back key, dismiss it.
                        categoryPopup.setOutsideTouchable(true);
                        categoryPopup.setFocusable(true);
                        categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Read by the title click handler: a title tap that dismissed the
                                // popup reaches the click within 100 ms and is dropped instead of
                                // reopening it.
                                lastPopupDismissTime = System.currentTimeMillis();
                                arrowImage.setImageResource(EnvInfo.getResourceId("component_album_categoty_down", "drawable"));
                                hideDimOverlay();
                            }
                        });
                        categoryPopup.setAnimationStyle(EnvInfo.getResourceId("AlbumCategoryGrowFromTop", "style"));
                        categoryPopup.showAsDropDown(actionBarView);
                    }
                });

    }

    /**
     * Milliseconds from System.currentTimeMillis; starting at 0 means the first title click is
     * never ignored.
     */
    long lastPopupDismissTime = 0;

    /**
     * Sets a semi-transparent black foreground on the activity content frame, drawn over all its
     * children.
     */
    private void showDimOverlay() {
        FrameLayout content = (FrameLayout) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        content.setForeground(new ColorDrawable(0x88000000));
    }

    private void hideDimOverlay() {
        FrameLayout content = (FrameLayout) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        content.setForeground(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void initContent(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is the inherited content root that this fragment fills.
        View v = inflater.inflate(EnvInfo.getResourceId("component_album_fragment_grid", "layout"), null);
        rootView = (ViewGroup) v;
        gridView = (GridView) v.findViewById(EnvInfo.getResourceId("grid_photos", "id"));
        gridView.setOnItemClickListener(this);

        loadingOverlay = (FrameLayout) v.findViewById(EnvInfo.getResourceId("comp_album_frame", "id"));
        // Swallow touches while the overlay is shown
        loadingOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Defaults to 1 when the host intent carries no limit.
        limit = getActivity().getIntent().getIntExtra("limit", 1);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        resetTitleBar();
        setTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until the first cursor arrives. Refreshing on resume shows check
        // states changed while another screen was on top.
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 is the preview activity started in onItemClick; RESULT_OK from it means
        // finish with the current selection.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            confirmSelection();
        } else if (requestCode == 1000 && resultCode == Activity.RESULT_OK && cameraHelper != null) {
            String capturePath = cameraHelper.getPhotoPath();
            // The media-scanner broadcast makes the new photo file known to the system image
            // store.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(capturePath));
            intent.setData(uri);
            getActivity().sendBroadcast(intent);
            ArrayList<SelectReturnModel> result = new ArrayList<>();
            // Only the compressed path and its md5 are filled in, so height and width stay 0 for a
            // camera result.
            SelectReturnModel imageInfo = new SelectReturnModel();
            imageInfo.compressedPath = ImageCompressor.getCompressImage(capturePath);
            imageInfo.md5 = Md5Utils.md5(new File(imageInfo.compressedPath));
            result.add(imageInfo);
            Intent resultIntent = new Intent();
            resultIntent.putParcelableArrayListExtra("result", result);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
            // Finishes directly on the main thread, without the loading overlay used by
            // confirmSelection.
            getActivity().finish();
        }
    }

    /**
     * Each cursor row's DATA column becomes an unchecked AlbumItem, and all of them go into the
     * default category at index 0.
     */
    @Override
    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        if (data != null) {
            ArrayList<AlbumItem> albumItems = new ArrayList<>();
            categories.clear();
            AtomicInteger count = new AtomicInteger(1);
            while (data.moveToNext()) {
                AlbumItem item = new AlbumItem();
                item.setFilePath(data.getString(data.getColumnIndex(MediaStore.Images.Media.DATA)));
                item.setChecked(false);
                albumItems.add(item);
            }
            AlbumCategory defaultCategory = new AlbumCategory();
            defaultCategory.categoryPath = "";
            defaultCategory.categoryName = "全部相册";
            defaultCategory.albumItems = albumItems;

            // Example: for /a/x.jpg, /b/y.jpg and /a/z.jpg the result is [all (3), a (2), b (1)].
            this.categories.add(0, defaultCategory);
            // Group images into categories by their parent directory
            for (AlbumItem albumItem : albumItems) {
                // The parent folder is everything before the last '/', matched against existing
                // categories without regard to case.
                String path = albumItem.getFilePath().substring(0, albumItem.getFilePath().lastIndexOf("/"));
                boolean categoryExist = false;
                for (int i = 0; i < categories.size(); i++) {
                    AlbumCategory category = categories.get(i);
                    if (category.categoryPath.equalsIgnoreCase(path)) {
                        categories.get(i).albumItems.add(albumItem);
                        categoryExist = true;
                        break;
                    }
                }

                if (!categoryExist) {
                    // count starts at 1 and grows with categories, so index always equals the
                    // current size and new folders are appended in first-seen order.
                    int index = count.getAndIncrement();
                    AlbumCategory category = new AlbumCategory();
                    category.categoryPath = path;
                    // The display name is the last path segment of the folder.
                    category.categoryName = path.substring(path.lastIndexOf("/")+1);
                    category.albumItems.add(albumItem);
                    categories.add(index, category);
                }
            }
        } else {
            // With no cursor, one empty all-images category is ensured, so GridAdapter.getCount
            // can still read index 0.
            if (categories.isEmpty()) {
                AlbumCategory category = new AlbumCategory();
                category.categoryName = "全部相册";
                categories.add(category);
            }
        }
        gridAdapter = new GridAdapter();
        gridView.setAdapter(gridAdapter);
        // Destroying the loader and dropping the manager keeps this query from being delivered or
        // run again.
        if (loaderManager != null) {
            loaderManager.destroyLoader(0);
            loaderManager = null;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        loader.abandon();
    }

    @Override
    public void onClick(View view) {
        // Only the finish button is wired to this listener, and it is clickable only while
        // something is checked.
        if (view.getId() == EnvInfo.getResourceId("album_actionbar_right", "id")) {
            confirmSelection();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // The first grid cell is the camera entry
        if (index == 0) {
            if (cameraPreview != null) {
                cameraPreview.destory();
            }
            cameraHelper = new CameraCapture(this);
            cameraHelper.capture();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(ServiceManager2.getInstance().getCompConfig().getLocalString("scheme") + "://albumspre"));

            intent.putExtra("title", "选择图片");
            // Grid positions are shifted by one for the camera cell, so the preview page is index
            // - 1.
            intent.putExtra("curpage", index - 1);
            intent.putExtra("limit", limit);
            intent.putExtra("count", getCheckedCount());
            // The item list goes through the shared WeakObjectCache, not the intent; the preview
            // works on the same AlbumItem list.
            WeakObjectCache.getInstance().put("albumitems", currentAlbumItems);
            // java.util.Observable ignores a repeated addObserver, so clicking again does not
            // register twice; update receives the preview's changes.
            AlbumSelectionNotifier.getInstance().addObserver(this);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Example: three entries with one unchecked return 2.
     */
    private int getCheckedCount() {
        int number = 0;
        for (AlbumItem albumItem : selectedItems) {
            if (albumItem.isChecked()) {
                number++;
            }
        }
        return number;
    }

    private void remove(String filePath) {
        for (AlbumItem albumItem : selectedItems) {
            if (albumItem.getFilePath().equals(filePath)) {
                // Breaking right after the removal keeps the for-each iterator from being advanced
                // over a modified list.
                selectedItems.remove(albumItem);
                break;
            }
        }
    }

    /**
     * Replaces any entry with the same path with a fresh checked item, otherwise appends. This
     * keeps one entry per path.
     */
    private void addSelected(String filePath) {
        final AlbumItem newAlbumItem = new AlbumItem();
        newAlbumItem.setFilePath(filePath);
        newAlbumItem.setChecked(true);

        for (int i = 0; i < selectedItems.size(); i++) {
            AlbumItem albumItem = selectedItems.get(i);
            if (albumItem.getFilePath().equals(filePath)) {
                selectedItems.set(i, newAlbumItem);
                return;
            }
        }
        selectedItems.add(newAlbumItem);
    }

    private void updateCountBadge() {
        int checkedCount = getCheckedCount();
        // At zero the badge scales out, the finish text turns grey and the button stops taking
        // clicks.
        if (checkedCount <= 0) {
            countBadge.setVisibility(View.INVISIBLE);
            if (TitleBarFragment.isActivityAlive(getActivity())) {
                Animation anim =
                        AnimationUtils.loadAnimation(getActivity(), EnvInfo.getResourceId("component_album_count_scale_out", "anim"));
                countBadge.startAnimation(anim);
            }
            finishText.setTextColor(Color.parseColor("#aaaaaa"));
            rightActionView.setClickable(false);
        } else {
            // The scale-in plays only when the badge goes from hidden to shown, not on every count
            // change.
            if (countBadge.getVisibility() == View.INVISIBLE) {
                countBadge.setVisibility(View.VISIBLE);
                if (TitleBarFragment.isActivityAlive(getActivity())) {
                    Animation anim =
                            AnimationUtils
                                    .loadAnimation(getActivity(), EnvInfo.getResourceId("component_album_count_scale_in", "anim"));
                    countBadge.startAnimation(anim);
                }
            }
            countText.setText("" + checkedCount);
            finishText.setTextColor(Color.parseColor("#ff2244"));
            rightActionView.setClickable(true);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        AlbumItem selectItem = (AlbumItem) data;
        for (int i = 0; i < currentAlbumItems.size(); i++) {
            if (currentAlbumItems.get(i).getFilePath().equals(selectItem.getFilePath())) {
                currentAlbumItems.set(i, selectItem);
                break;
            }
        }

        boolean exist = false;
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.get(i).getFilePath().equals(selectItem.getFilePath())) {
                exist = true;
                selectedItems.set(i, selectItem);
                break;
            }
        }
        if (!exist) {
            selectedItems.add(selectItem);
        }

        updateCountBadge();
        // gridAdapter is set by now, since the preview is only reachable from a grid click.
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * The overlay and spinner block input while work runs. Checked items are copied on the main
     * thread so the background thread never iterates the live selectedItems.
     */
    private void confirmSelection() {
        loadingOverlay.setVisibility(View.VISIBLE);
        loadingAnimator = ViewAnimations.startRotateAnimation(loadingOverlay.getChildAt(0));
        // A new thread is created on each call and quits itself once the result is posted.
        final HandlerThread handlerThread = new HandlerThread("handler_image_thread");
        handlerThread.start();
        final List<AlbumItem> selectedList = new ArrayList<>();
        for (AlbumItem item : selectedItems) {
            if (item.isChecked()) {
                selectedList.add(item);
            }
        }
        // Compress and hash the selected images off the main thread
        new Handler(handlerThread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<SelectReturnModel> returnList = new ArrayList<>();
                for (AlbumItem item : selectedList) {
                    SelectReturnModel returnModel = new SelectReturnModel();
                    returnModel.compressedPath = ImageCompressor.getCompressImage(item.getFilePath());
                    // The pair's first value is stored as height and the second as width; md5 is
                    // taken from the compressed file, not the source.
                    Pair<Integer, Integer> pair = ImageCompressor.getImageBounds(item.getFilePath());
                    returnModel.height = pair.first;
                    returnModel.width = pair.second;
                    returnModel.md5 = Md5Utils.md5(new File(returnModel.compressedPath));
                    returnList.add(returnModel);
                }
                Message message = Message.obtain();
                message.obj = returnList;
                // Hands the list to the main looper, where resultHandler stops the spinner and
                // returns the result.
                resultHandler.sendMessage(message);
                handlerThread.quit();
            }
        });
    }

    public Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // ObjectAnimator exists only from Honeycomb onward, hence the version check before
            // cancel.
            if (loadingAnimator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                loadingAnimator.cancel();
            }
            loadingOverlay.setVisibility(View.GONE);
            // The background work can outlast the activity, so the result is set and the activity
            // finished only while it is still alive.
            if (TitleBarFragment.isActivityAlive(getActivity())) {
                ArrayList<SelectReturnModel> returnList = (ArrayList<SelectReturnModel>) msg.obj;

                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("result", returnList);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    };

    /**
     * Set on every grid checkbox. Returning true on all events stops the checkbox from toggling
     * itself, so the toggle happens here on ACTION_UP.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() != MotionEvent.ACTION_UP) return true;
        if (!(view instanceof CompoundButton)) return true;

        CompoundButton cb = (CompoundButton) view;
        boolean turnon = cb.isChecked() ? false : true;
        AlbumItem albumItem = (AlbumItem) cb.getTag();

        // Example: with limit 3 and three items checked, a fourth check is refused with a toast; a
        // limit of 0 or less skips this test.
        if (turnon && limit > 0 && getCheckedCount() >= limit) {
            cb.setChecked(false);
            Toast.makeText(getActivity(), "您最多只能选择" + limit + "张图片", Toast.LENGTH_SHORT).show();
            return true;
        }
        albumItem.setChecked(turnon);
        cb.setChecked(turnon);
        if (turnon) {
            ViewAnimations.playScaleAnimation(cb);
        }
        // Writes the item back into the grid list by path, keeping it in step with selectedItems.
        for (int i = 0; i < currentAlbumItems.size(); i++) {
            if (currentAlbumItems.get(i).getFilePath().equals(albumItem.getFilePath())) {
                currentAlbumItems.set(i, albumItem);
                break;
            }
        }
        if (turnon) {
            addSelected(albumItem.getFilePath());
        } else {
            remove(albumItem.getFilePath());
        }
        updateCountBadge();
        return true;
    }

    @Override
    public void onDestroy() {
        // Clears the shared bitmap cache singleton and unregisters from the notifier, so no later
        // update call reaches this fragment.
        BitmapCache.getInstance().clear();
        AlbumSelectionNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Rounds half up: at density 2.0, 404dp becomes (int) 808.5, which is 808.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Position 0 is the camera header; positions 1 to n show currentAlbumItems[position - 1].
     */
    public class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // This reassignment is how a category change takes effect; code reading
            // currentAlbumItems sees the new category only after a refresh has called getCount.
            currentAlbumItems = categories.get(selectedCategoryIndex).albumItems;
            // One extra cell for the camera entry
            return currentAlbumItems.size() + 1;
        }

        @Override
        public Object getItem(int index) {
            // Position 0 would index -1, so this is only valid for image cells.
            return currentAlbumItems.get(index - 1);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            // Three columns with four 3dp gaps: a 1080px-wide grid at density 3 gives (1080 - 4 *
            // 9) / 3 = 348px.
            int size = (gridView.getWidth() - BDUtils.dip2px(getActivity(), 3.0F) * 4) / 3;
            if (index == 0) {
                // The header is inflated once and reused for position 0 whatever convertView is
                // passed; the preview sits at child 0, beneath the layout's own children.
                if (cameraHeaderView == null) {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    cameraHeaderView = (FrameLayout) inflater.inflate(EnvInfo.getResourceId("component_album_main_camera", "layout"), null);
                    cameraPreview = new CameraPreview(getActivity());

                    cameraHeaderView.addView(cameraPreview, 0);
                }
                convertView = cameraHeaderView;
            } else {
                // The header view has no tag, so if it is handed back as a recycled view, a new
                // image cell is inflated instead of reusing it.
                if (convertView == null || convertView.getTag() == null) {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    convertView = inflater.inflate(EnvInfo.getResourceId("component_album_grid_item", "layout"), null);
                    GridItemHolder holder = new GridItemHolder();
                    holder.thumbnail = (SimpleThumbleImageView) ((FrameLayout) convertView).getChildAt(0);
                    holder.checkBox = (CheckBox) convertView.findViewById(EnvInfo.getResourceId("check_thumbnail", "id"));
                    convertView.setTag(holder);
                }
                GridItemHolder holder = (GridItemHolder) convertView.getTag();
                AlbumItem albumItem = currentAlbumItems.get(index - 1);
                holder.thumbnail.loadImage(albumItem.getFilePath(), true, null);
                holder.checkBox.setOnTouchListener(AlbumLoadersFragment.this);
                // The tag carries the AlbumItem that onTouch toggles.
                holder.checkBox.setTag(albumItem);
                holder.checkBox.setChecked(albumItem.isChecked());
            }
            AbsListView.LayoutParams absParams = new AbsListView.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, size);
            convertView.setLayoutParams(absParams);
            return convertView;
        }

        class GridItemHolder {
            SimpleThumbleImageView thumbnail;
            CheckBox checkBox;
        }
    }

    /**
     * One row per category. The thumbnail is the category's first image, and the count is shown in
     * parentheses, such as "(12)".
     */
    public class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int index) {
            return categories.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                convertView = inflater.inflate(EnvInfo.getResourceId("component_album_select_list_item", "layout"), null);
                CategoryItemHolder holder = new CategoryItemHolder();
                holder.thumbnail = (SimpleThumbleImageView) ((LinearLayout) convertView).getChildAt(0);
                holder.nameText = (TextView) convertView.findViewById(EnvInfo.getResourceId("album_select_list_name", "id"));
                holder.countText = (TextView) convertView.findViewById(EnvInfo.getResourceId("album_select_list_num", "id"));

                convertView.setTag(holder);
            }
            CategoryItemHolder holder = (CategoryItemHolder) convertView.getTag();
            AlbumCategory category = (AlbumCategory) getItem(index);
            holder.nameText.setText(category.categoryName);
            ArrayList<AlbumItem> items = category.albumItems;
            if (items != null && !items.isEmpty()) {
                AlbumItem item = items.get(0);
                holder.thumbnail.loadImage(item.getFilePath(), true, null);
                holder.countText.setText(String.format("(%s)", items.size()));
            }
            return convertView;
        }

        class CategoryItemHolder {
            SimpleThumbleImageView thumbnail;
            TextView nameText;
            TextView countText;
        }
    }

    /**
     * Result entry handed back to the caller. writeToParcel and the Parcel constructor must keep
     * the same order: compressedPath, md5, height, width.
     */
    public static class SelectReturnModel implements Parcelable {
        public String compressedPath;
        public String md5;
        public int height;
        public int width;

        public static final Creator<SelectReturnModel> CREATOR = new Creator<SelectReturnModel>() {

            @Override
            public SelectReturnModel createFromParcel(Parcel parcel) {
                return new SelectReturnModel(parcel);
            }

            @Override
            public SelectReturnModel[] newArray(int size) {
                return new SelectReturnModel[size];
            }
        };

        public SelectReturnModel() {
        }

        public SelectReturnModel(Parcel in) {
            compressedPath = in.readString();
            md5 = in.readString();
            height = in.readInt();
            width = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(compressedPath);
            parcel.writeString(md5);
            parcel.writeInt(height);
            parcel.writeInt(width);
        }
    }
}
