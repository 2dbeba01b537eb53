/*
 * Lists device images from a loaded cursor in a grid whose first cell is a live camera preview,
 * groups them by parent directory into categories picked from a drop-down in the title bar, and
 * returns compressed copies of the checked images to the calling activity. onCursorLoaded builds
 * the categories list and installs GridAdapter, whose getCount points albumItems at the selected
 * category's list. Checkbox touches go through onTouch, and changes made in the preview page
 * arrive through update; both keep selectedItems and the count badge in step. Confirming runs
 * returnSelectedImages, which compresses on a background HandlerThread and hands the results to
 * resultHandler on the main thread, which sets the activity result and finishes. Tapping the
 * camera cell captures a photo instead, and onActivityResult returns that one photo.
 */
package com.baidu.bainuo.component.provider.page.selectimage.communityalbums;

import android.Manifest;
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
import android.provider.MediaStore.MediaColumns;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bainuo.component.R;
import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.context.TitleBarFragment;
import com.baidu.bainuo.component.provider.page.selectimage.AlbumCategory;
import com.baidu.bainuo.component.provider.page.selectimage.AlbumCursorFragment;
import com.baidu.bainuo.component.provider.page.selectimage.AlbumItem;
import com.baidu.bainuo.component.provider.page.selectimage.AlbumSelectionNotifier;
import com.baidu.bainuo.component.provider.page.selectimage.CameraCapture;
import com.baidu.bainuo.component.provider.page.selectimage.CameraPreview;
import com.baidu.bainuo.component.provider.page.selectimage.ImageCompressor;
import com.baidu.bainuo.component.provider.page.selectimage.SimpleThumbleImageView;
import com.baidu.bainuo.component.provider.page.selectimage.ViewAnimations;
import com.baidu.bainuo.component.provider.page.selectimage.cache.BitmapCache;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.utils.Md5Utils;
import com.baidu.cyvoto.component.utils.PermissionDialogUtils;
import com.baidu.cyvoto.component.utils.WeakObjectCache;
import com.baidu.cyvoto.component.utils.permiso.Permiso;
import com.baidu.tuan.core.util.BDUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 图片选择页面
 */
public class CommunityAlbumLoadersFragment extends AlbumCursorFragment implements OnClickListener, OnTouchListener,
        OnItemClickListener, Observer {
    /**
     * Read from the intent extra "limit" in initContent, defaulting to 1; onTouch treats a value
     * of zero or less as no cap.
     */
    private int limit; // 图片限制个数

    private ImageView arrowImage; // 标题向下的箭头图片
    private TextView titleText; // 标题文本
    /**
     * Clickable only while at least one image is checked; updateCountBadge switches this on and
     * off.
     */
    private LinearLayout rightAction; // 右侧按钮

    private TextView finishText; // 完成文本
    /**
     * Shown and hidden with scale animations as the checked count moves between zero and non-zero.
     */
    private FrameLayout countBadge; // 计数背景
    private TextView countText;

    /**
     * Covers the grid while returnSelectedImages runs; its touch listener consumes every event, so
     * the grid cannot be used during compression.
     */
    private FrameLayout loadingMask;

    /**
     * Replaced by a new PopupWindow each time initActionBar runs; its content view is rebuilt
     * every time the title is tapped.
     */
    private PopupWindow categoryPopup; // 分类列表
    private LinearLayout actionBarView;// 自定义ActionBar

    private ListView categoryListView;
    /**
     * Created in onCursorLoaded, so it is null until the first cursor arrives; update and the
     * category click both call notifyDataSetChanged on it.
     */
    private GridAdapter gridAdapter; // 网格列表适配器

    private GridView photoGrid;
    /**
     * Inflated lazily for grid position 0 and reused for that cell from then on.
     */
    private FrameLayout cameraContainer;

    private CameraCapture cameraCapture;
    /**
     * Holds the camera while the grid shows; it is destroyed before CameraCapture takes a photo.
     */
    private CameraPreview cameraPreview;

    /**
     * Spinner animation started by returnSelectedImages and cancelled in resultHandler.
     */
    private ObjectAnimator progressAnimator;

    /**
     * Index into categories; 0 is the aggregate "全部相册" category that holds every image.
     */
    private int selectedCategory = 0;

    /**
     * GridAdapter.getCount reassigns this to the selected category's own list, so set() calls on
     * it change that category's contents; it is also handed to the preview page through
     * WeakObjectCache.
     */
    private ArrayList<AlbumItem> albumItems = new ArrayList<AlbumItem>();

    /**
     * Request code for the camera capture; a RESULT_OK with this code returns the captured photo
     * directly.
     */
    private static final int CAMERA_REQUEST = 1000;
    /**
     * Request code for the preview page; a RESULT_OK with this code returns the current selection.
     */
    private static final int PREW_REQUEST = 100;

    /**
     * Position 0 is the aggregate of all images, followed by one entry per directory in the order
     * the directories are first seen in the cursor.
     */
    private List<AlbumCategory> categories = new ArrayList<AlbumCategory>();

    // 记录当前已经选择的图片
    private List<AlbumItem> selectedItems = new ArrayList<AlbumItem>();

    /**
     * Time of the last popup dismissal, used to ignore a title tap that lands within 100 ms of it.
     */
    long lastDismissTime = 0;


    /**
     * The loader data is cast to Cursor and handled by onCursorLoaded.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        this.onCursorLoaded(loader, (Cursor) data);
    }

    /**
     * Called from onViewCreated after resetTitleBar; builds the custom action bar and installs it
     * as the title bar content.
     */
    public void setTitle() {
        initActionBar();
        titleBar.setContentView(actionBarView);
    }

    /**
     * 设置ActionBar
     */
    private void initActionBar() {
        // A fresh popup on each call, so listeners set on an earlier popup do not carry over.
        categoryPopup = new PopupWindow();

        actionBarView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                EnvInfo.getResourceId("component_community_album_actionbar", "layout"), null);

        // 标题文本
        titleText = (TextView) actionBarView.findViewById(EnvInfo.getResourceId("album_actionbar_name", "id"));
        // Matches the name of category 0, which is selected initially.
        titleText.setText("全部相册");
        // 右侧按钮
        rightAction = (LinearLayout) actionBarView.findViewById(EnvInfo.getResourceId("album_actionbar_right", "id"));
        rightAction.setOnClickListener(this);
        // Starts unclickable because nothing is checked yet.
        rightAction.setClickable(false);

        finishText = (TextView) actionBarView.findViewById(EnvInfo.getResourceId("album_actionbar_finish", "id"));

        countBadge = (FrameLayout) actionBarView
                .findViewById(EnvInfo.getResourceId("album_actionbar_count_bg", "id"));

        countText = (TextView) actionBarView.findViewById(EnvInfo.getResourceId("album_actionbar_count", "id"));
        arrowImage = (ImageView) actionBarView.findViewById(EnvInfo.getResourceId("album_actionbar_name_img", "id"));
        arrowImage.setVisibility(View.VISIBLE);

        // 设置点击事件准备动画
        LinearLayout center = (LinearLayout) actionBarView.findViewById(EnvInfo.getResourceId("album_actionbar_center",
                "id"));
        // Each tap on the title area rebuilds the category list and opens it as a drop-down below
        // the action bar.
        center.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap outside the popup dismisses it, and that same tap can then reach this
                // title area; without the 100 ms window, closing the popup by tapping the title
                // would reopen it at once.
                if (System.currentTimeMillis() - lastDismissTime < 100) {
                    return;
                }
                // Dims the page behind the popup; onDismiss clears the dim again.
                showDimOverlay();
                arrowImage.setImageResource(EnvInfo.getResourceId("component_album_categoty_up", "drawable"));
                View contentView = LayoutInflater.from(getActivity()).inflate(
                        EnvInfo.getResourceId("component_album_select_list", "layout"), null);
                categoryListView = (ListView) contentView.findViewById(
                        EnvInfo.getResourceId("album_select_listview",
                                "id"));
                // Built fresh on each open, so it reflects the categories from the latest cursor.
                final CategoryAdapter categoryAdapter = new CategoryAdapter();
                categoryListView.setAdapter(categoryAdapter);
                categoryListView.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        // Storing the new index and calling notifyDataSetChanged makes
                        // GridAdapter.getCount swap albumItems to this category's list.
                        categoryPopup.dismiss();
                        selectedCategory = position;
                        arrowImage.setImageResource(EnvInfo.getResourceId(
                                "component_album_categoty_down", "drawable"));
                        AlbumCategory category = (AlbumCategory) categoryAdapter.getItem(position);
                        titleText.setText(category.categoryName);
                        gridAdapter.notifyDataSetChanged();
                    }
                });
                categoryPopup.setContentView(contentView);
                WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                // Full display width; the height is 404 dp, which at a density of 3.0 gives 404 *
                // 3 + 0.5 = 1212.5, truncated to 1212 px.
                categoryPopup.setWidth(wm.getDefaultDisplay().getWidth());
                categoryPopup.setHeight(dip2px(getActivity(), 404));
                // 只有android:background属性改为Drawable类型才起作用
                categoryPopup.setBackgroundDrawable(new BitmapDrawable());
                // With a background set, outside touches and focus let the popup be dismissed
                // without picking a category.
                categoryPopup.setOutsideTouchable(true);
                categoryPopup.setFocusable(true);
                categoryPopup.setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        // Records the time for the debounce in the title click handler.
                        lastDismissTime = System.currentTimeMillis();
                        arrowImage.setImageResource(EnvInfo.getResourceId("component_album_categoty_down",
                                "drawable"));
                        hideDimOverlay();
                    }
                });

                categoryPopup.setAnimationStyle(EnvInfo.getResourceId("AlbumCategoryGrowFromTop", "style"));
                categoryPopup.showAsDropDown(actionBarView);
            }
        });
    }

    /**
     * Sets a semi-transparent black foreground on the activity's content FrameLayout, which draws
     * over the whole page under the popup.
     */
    private void showDimOverlay() {
        FrameLayout contentView = (FrameLayout) getActivity().getWindow().getDecorView()
                .findViewById(android.R.id.content);
        contentView.setForeground(new ColorDrawable(0x88000000));
    }

    /**
     * Undoes showDimOverlay by setting a transparent foreground.
     */
    private void hideDimOverlay() {
        FrameLayout contentView = (FrameLayout) getActivity().getWindow().getDecorView()
                .findViewById(android.R.id.content);
        contentView.setForeground(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 初始化主视图
     */
    @Override
    protected void initContent(Context context, LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Stored in the inherited rootView field.
        View contentView = inflater.inflate(
                EnvInfo.getResourceId("component_album_fragment_grid", "layout"), null);
        rootView = (ViewGroup) contentView;
        photoGrid = (GridView) contentView.findViewById(
                EnvInfo.getResourceId("grid_photos", "id"));
        photoGrid.setOnItemClickListener(this);

        loadingMask = (FrameLayout) contentView.findViewById(
                EnvInfo.getResourceId("comp_album_frame", "id"));
        // Returning true consumes every touch, which blocks the grid beneath while the mask is
        // visible.
        loadingMask.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Missing extra gives 1, which allows a single image.
        limit = getActivity().getIntent().getIntExtra("limit", 1);
    }

    /**
     * Builds the custom title only after the view exists and the title bar has been reset.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        resetTitleBar();
        setTitle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The preview page reports selection changes through update while it is open, so
        // selectedItems is already current here.
        if (requestCode == PREW_REQUEST && resultCode == Activity.RESULT_OK) {
            returnSelectedImages();
        } else if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK && cameraCapture != null) {
            // Requires cameraCapture, which onItemClick creates only after the camera permissions
            // are granted.
            String photoPath = cameraCapture.getPhotoPath();
            // 通知相册数据库更新
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(photoPath));
            mediaScanIntent.setData(contentUri);
            // Asks the media scanner to index the new photo so that it appears in later image
            // queries.
            getActivity().sendBroadcast(mediaScanIntent);

            // Returns only the captured photo, with its compressed path and the MD5 of the
            // compressed file; width and height stay 0, unlike the results from
            // returnSelectedImages.
            ArrayList<SelectReturnModel> results = new ArrayList<SelectReturnModel>();
            SelectReturnModel result = new SelectReturnModel();
            result.compressedPath = ImageCompressor.getCompressImage(photoPath);
            result.md5 = Md5Utils.md5(new File(result.compressedPath));
            results.add(result);

            Intent resultIntent = new Intent();
            resultIntent.putParcelableArrayListExtra("result", results);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
            getActivity().finish();
        }
    }

    @Override
    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {

        if (cursor != null) {
            ArrayList<AlbumItem> imageItems = new ArrayList<AlbumItem>();

            // Cleared first so that a repeated load does not append duplicate categories.
            categories.clear();

            // Next insertion index for a new directory category; it starts at 1, just after the
            // aggregate, and advances by one for each new directory.
            AtomicInteger c = new AtomicInteger(1);
            while (cursor.moveToNext()) {
                AlbumItem item = new AlbumItem();
                // Each item takes its file path from the DATA column and starts unchecked.
                item.setPath(cursor.getString(cursor.getColumnIndex(MediaColumns.DATA)));
                item.setChecked(false);
                imageItems.add(item);
            }
            // The aggregate category shares the imageItems list itself rather than holding a copy.
            AlbumCategory totalCategory = new AlbumCategory();
            totalCategory.categoryPath = "";
            totalCategory.categoryName = "全部相册";
            totalCategory.albumItems = imageItems;

            categories.add(0, totalCategory);
            // The directory is the path before the last slash, so "/sdcard/DCIM/Camera/a.jpg"
            // groups under "/sdcard/DCIM/Camera" with the name "Camera"; directory paths are
            // compared ignoring case.
            for (AlbumItem item : imageItems) {
                String categoryPath = item.getPath().substring(0, item.getPath().lastIndexOf("/"));
                boolean find = false;
                for (int i = 0; i < categories.size(); i++) {
                    AlbumCategory category = categories.get(i);
                    if (category.categoryPath.equalsIgnoreCase(categoryPath)) {
                        category.albumItems.add(item);
                        find = true;
                        break;
                    }
                }

                // The index from c equals the current size of categories here, so each new
                // directory is appended after those seen earlier.
                if (!find) {
                    int increment = c.getAndIncrement();
                    AlbumCategory category = new AlbumCategory();
                    category.categoryPath = categoryPath;
                    category.categoryName = categoryPath.substring(categoryPath.lastIndexOf("/") + 1);
                    category.albumItems.add(item);
                    categories.add(increment, category);
                }
            }
        } else {
            // With no cursor, earlier categories are kept; if there are none, an empty aggregate
            // is added so that categories.get(selectedCategory) in GridAdapter has an entry at
            // index 0.
            if (categories.isEmpty()) {
                AlbumCategory totalCategory = new AlbumCategory();
                totalCategory.categoryName = "全部相册";
                categories.add(totalCategory);
            }
        }
        // 设置列表Adapter
        gridAdapter = new GridAdapter();
        photoGrid.setAdapter(gridAdapter);

        // 销毁loader，释放内存
        if (loaderManager != null) {
            loaderManager.destroyLoader(0);
            loaderManager = null;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Abandons the loader on reset.
        loader.abandon();
    }

    @Override
    public void onClick(View v) {
        // The right action is clickable only when the checked count is above zero, so this path
        // runs only with a selection.
        if (v.getId() == EnvInfo.getResourceId("album_actionbar_right", "id")) {
            // 处理确定按钮
            returnSelectedImages();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Position 0 is the camera cell; every other position is an image, offset by one.
        if (position == 0) {
            if (cameraPreview != null) {
                // Releases the preview's camera before CameraCapture opens it.
                cameraPreview.destory();
            }
            // Both camera and storage write permissions are needed; the captured photo is handled
            // in onActivityResult.
            Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
                @Override
                public void onPermissionResult(Permiso.ResultSet permissionResult) {
                    if (permissionResult.areAllPermissionsGranted()) {
                        cameraCapture = new CameraCapture(CommunityAlbumLoadersFragment.this);
                        cameraCapture.capture();
                    } else {
                        PermissionDialogUtils
                                .showPermissionDialog(getActivity(), getActivity().getString(
                                        R.string.camera_write_permission));
                    }
                }

                @Override
                public void onRationaleRequested(Permiso.IOnRationaleProvided rationaleRequest, String... permissions) {
                    // Continues the permission request without showing any rationale.
                    rationaleRequest.onRationaleProvided();
                }
            }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
                @Override
                public void onPermissionResult(Permiso.ResultSet permissionResult) {
                    if (permissionResult.areAllPermissionsGranted()) {
                        // The preview URI is the configured "scheme" followed by
                        // "://communityalbumspre".
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(ServiceManager2.getInstance().getCompConfig()
                                        .getLocalString("scheme") + "://" + "communityalbumspre"));
                        intent.putExtra("title", "选择图片");
                        // Converts the grid position to an albumItems index; tapping position 5
                        // opens page 4.
                        intent.putExtra("curpage", position - 1);
                        intent.putExtra("limit", limit);
                        intent.putExtra("count", getSelectedCount());

                        // Shares the current category's list with the preview page and registers
                        // for its selection changes, which arrive in update.
                        WeakObjectCache.getInstance().put("albumitems", albumItems);
                        AlbumSelectionNotifier.getInstance().addObserver(CommunityAlbumLoadersFragment.this);

                        startActivityForResult(intent, PREW_REQUEST);
                    } else {
                        PermissionDialogUtils.showPermissionDialog(getActivity(),
                                getActivity().getString(R.string.storage_permission));
                    }
                }

                @Override
                public void onRationaleRequested(Permiso.IOnRationaleProvided rationaleRequest, String... permissions) {
                    rationaleRequest.onRationaleProvided();
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Counts only checked entries, because update can store unchecked items in selectedItems.
     */
    private int getSelectedCount() {
        int count = 0;
        for (AlbumItem item : selectedItems) {
            count = item.isChecked() ? count + 1 : count;
        }
        return count;
    }

    // 取消选中项
    private void remove(String path) {
        // Returns right after removing the first match, so the list is not modified during further
        // iteration.
        for (AlbumItem aii : selectedItems) {
            if (aii.getPath().equals(path)) {
                selectedItems.remove(aii);
                return;
            }
        }
    }

    // 添加已选中项
    private void addSelectedItem(String path) {
        // Replaces an entry with the same path, or appends one, so each path appears at most once.
        AlbumItem img = new AlbumItem();
        img.setPath(path);
        img.setChecked(true);
        for (int j = 0; j < selectedItems.size(); j++) {
            if (selectedItems.get(j).getPath().equals(path)) {
                selectedItems.set(j, img);
                return;
            }
        }
        selectedItems.add(img);
    }

    // 更新选择个数
    private void updateCountBadge() {
        // At zero the badge hides with a scale-out animation, the finish text turns grey and
        // confirming is disabled; otherwise the badge scales in only when it was hidden, and the
        // count and orange text are updated.
        int selectedCount = getSelectedCount();
        if (selectedCount <= 0) {
            countBadge.setVisibility(View.INVISIBLE);
            // Animations are loaded from the activity, so they are skipped when the activity is no
            // longer alive.
            if (isActivityAlive(getActivity())) {
                countBadge.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(),
                        EnvInfo.getResourceId("component_album_count_scale_out", "anim")));
            }
            finishText.setTextColor(Color.parseColor("#aaaaaa"));
            rightAction.setClickable(false);
        } else {
            if (countBadge.getVisibility() == View.INVISIBLE) {
                countBadge.setVisibility(View.VISIBLE);
                if (isActivityAlive(getActivity())) {
                    countBadge.startAnimation(AnimationUtils.loadAnimation(
                            getActivity(),
                            EnvInfo.getResourceId("component_album_count_scale_in", "anim")));
                }
            }
            countText.setText("" + selectedCount);
            finishText.setTextColor(Color.parseColor("#FF6600"));
            rightAction.setClickable(true);
        }
    }

    /**
     * Receives an AlbumItem from the preview page; it replaces the item with the same path in the
     * current category list and in selectedItems, or appends it to selectedItems even when it is
     * unchecked.
     */
    @Override
    public void update(Observable observable, Object data) {
        AlbumItem item = (AlbumItem) data;
        boolean find = false;
        for (int i = 0; i < albumItems.size(); i++) {
            if (albumItems.get(i).getPath().equals(item.getPath())) {
                albumItems.set(i, item);
                break;
            }
        }
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.get(i).getPath().equals(item.getPath())) {
                find = true;
                selectedItems.set(i, item);
                break;
            }
        }
        if (!find) {
            selectedItems.add(item);
        }
        updateCountBadge();
        // Redraws the checkboxes in the grid from the updated items.
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * 处理选中图片
     */
    private void returnSelectedImages() {
        loadingMask.setVisibility(View.VISIBLE);
        progressAnimator = ViewAnimations
                .startRotateAnimation(loadingMask.getChildAt(0));

        // A new thread is started for each call and quits itself after it posts its results.
        final HandlerThread ht = new HandlerThread("handler_image_thread");
        ht.start();
        // Copied on the main thread, so the background task never iterates over selectedItems
        // while touches change it.
        final List<AlbumItem> selected = new ArrayList<AlbumItem>();
        for (AlbumItem item : selectedItems) {
            if (item.isChecked()) {
                selected.add(item);
            }
        }
        Handler handler = new Handler(ht.getLooper());
        Runnable imageFilter = new Runnable() {
            @Override
            public void run() {
                ArrayList<SelectReturnModel> outs = new ArrayList<SelectReturnModel>();
                for (AlbumItem item : selected) {
                    SelectReturnModel out = new SelectReturnModel();
                    out.compressedPath = ImageCompressor.getCompressImage(item.getPath());
                    // The first value of the pair is stored as height and the second as width.
                    Pair<Integer, Integer> pair = ImageCompressor.getImageBounds(item.getPath());
                    out.height = pair.first;
                    out.width = pair.second;
                    // The MD5 is computed over the compressed file, not the source image.
                    out.md5 = Md5Utils.md5(new File(out.compressedPath));
                    outs.add(out);
                }
                Message msg = Message.obtain();
                msg.obj = outs;
                // Passes the results to the main thread, where the result intent is built and the
                // activity finished.
                resultHandler.sendMessage(msg);

                // Stops the looper after this single task so that the thread ends.
                ht.quit();
            }
        };
        handler.post(imageFilter);
    }

    /**
     * Handles the checkbox toggle by hand on ACTION_UP and returns true for every event, so the
     * CheckBox never toggles itself and its state comes only from the code below.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (view instanceof CompoundButton) {
                CompoundButton button = (CompoundButton) view;
                // The state the user is asking for, which is the opposite of the current state.
                boolean isChecked = !button.isChecked();
                AlbumItem albumItem = (AlbumItem) button.getTag();
                // Only checking is capped: with a limit of 3 and 3 already checked, a fourth tap
                // leaves the box unchecked and shows a toast, while unchecking is always allowed.
                if (isChecked && (limit > 0 && getSelectedCount() >= limit)) {
                    button.setChecked(false);
                    Toast.makeText(getActivity(), "您最多只能选择" + limit + "张图片", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    albumItem.setChecked(isChecked);
                    button.setChecked(isChecked);
                    if (isChecked) {
                        ViewAnimations.playScaleAnimation(button);
                    }
                    // Writes the item back into the current category list by path, so the grid and
                    // the preview page see the new state.
                    for (int i = 0; i < albumItems.size(); i++) {
                        if (albumItems.get(i).getPath().equals(albumItem.getPath())) {
                            albumItems.set(i, albumItem);
                            break;
                        }
                    }
                    // Keeps selectedItems in step: checking adds or replaces the entry, and
                    // unchecking removes it.
                    if (isChecked) {
                        addSelectedItem(albumItem.getPath());
                    } else {
                        remove(albumItem.getPath());
                    }
                    updateCountBadge();
                }
            }
        }
        return true;
    }

    /**
     * Position 0 is the camera cell, and position n shows albumItems at n - 1.
     */
    public class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Points albumItems at the selected category's list on every count, which is how a
            // category switch reaches the grid; the extra 1 is the camera cell.
            albumItems = categories.get(selectedCategory).albumItems;
            return albumItems.size() + 1; // 加一，展示拍照功能
        }

        @Override
        public Object getItem(int position) {
            // Offset by one for the camera cell at position 0.
            return albumItems.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Three columns with four 3 dp gaps: a 1080 px grid where 3 dp is 9 px gives (1080 -
            // 36) / 3 = 348 px.
            int width = (photoGrid.getWidth() - BDUtils.dip2px(getActivity(), 3) * 4) / 3;
            if (position == 0) {
                // The camera cell is built once and returned for position 0 whatever convertView
                // holds; the preview is inserted at child index 0, beneath the layout's other
                // children.
                if (cameraContainer == null) {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    cameraContainer = (FrameLayout) inflater.inflate(EnvInfo.getResourceId(
                            "component_album_main_camera", "layout"), null);
                    cameraPreview = new CameraPreview(getActivity());
                    cameraContainer.addView(cameraPreview, 0);
                }
                convertView = cameraContainer;
            } else {
                // The camera cell never gets a tag, so a recycled camera view is not reused as an
                // image cell.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(
                            EnvInfo.getResourceId("component_community_album_grid_item", "layout"),
                            null);
                    GridViewHolder vh = new GridViewHolder();

                    // The thumbnail is expected to be the first child of the item's root
                    // FrameLayout.
                    vh.thumbnail = (SimpleThumbleImageView) ((FrameLayout) convertView).getChildAt(0);
                    vh.checkBox = (CheckBox) convertView
                            .findViewById(EnvInfo.getResourceId("check_thumbnail", "id"));
                    convertView.setTag(vh);
                }

                GridViewHolder vh = (GridViewHolder) convertView.getTag();
                AlbumItem aii = albumItems.get(position - 1);
                vh.thumbnail.loadImage(aii.getPath(), true, null);
                // The tag carries the AlbumItem that onTouch reads and updates.
                vh.checkBox.setOnTouchListener(CommunityAlbumLoadersFragment.this);
                vh.checkBox.setTag(aii);
                vh.checkBox.setChecked(aii.isChecked());
            }
            // The height is set to the computed column width, so cells come out square.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
            return convertView;
        }

        class GridViewHolder {
            SimpleThumbleImageView thumbnail;
            CheckBox checkBox;
        }
    }

    /**
     * One row per category, including the aggregate at index 0.
     */
    public class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        EnvInfo.getResourceId("component_album_select_list_item", "layout"),
                        null);
                CategoryViewHolder vh = new CategoryViewHolder();
                // The thumbnail is expected to be the first child of the row's root LinearLayout.
                vh.thumbnail = (SimpleThumbleImageView) ((LinearLayout) convertView).getChildAt(0);
                vh.nameText = (TextView) convertView
                        .findViewById(EnvInfo.getResourceId("album_select_list_name", "id"));
                vh.countText = (TextView) convertView
                        .findViewById(EnvInfo.getResourceId("album_select_list_num", "id"));
                convertView.setTag(vh);
            }
            CategoryViewHolder vh = (CategoryViewHolder) convertView.getTag();
            AlbumCategory category = (AlbumCategory) getItem(position);
            vh.nameText.setText(category.categoryName);
            ArrayList<AlbumItem> albumItems = category.albumItems;
            // A non-empty category shows its first image as the thumbnail and its size in
            // brackets, such as "(12)".
            if (albumItems != null && !albumItems.isEmpty()) {
                vh.thumbnail.loadImage(albumItems.get(0).getPath(), true, null);
                vh.countText.setText(String.format("(%s)", albumItems.size()));
            }
            return convertView;
        }

        class CategoryViewHolder {
            SimpleThumbleImageView thumbnail;
            TextView nameText;
            TextView countText;
        }
    }

    // Handler用于在数据加载完毕后在主线程处理UI更新工作
    public Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // ObjectAnimator exists only from Honeycomb on, so the cancel is guarded by the SDK
            // version.
            if (progressAnimator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                progressAnimator.cancel();
            }
            loadingMask.setVisibility(View.GONE);
            // The mask is hidden in every case, but the result is delivered only if the activity
            // is still alive.
            if (TitleBarFragment.isActivityAlive(getActivity())) {
                ArrayList<SelectReturnModel> items = (ArrayList<SelectReturnModel>) msg.obj;
                Intent resultIntent = new Intent();
                resultIntent.putParcelableArrayListExtra("result", items);
                getActivity().setResult(Activity.RESULT_OK, resultIntent);

                getActivity().finish();
            }
        }
    };

    /**
     * A compressed image result handed back to the caller; the Parcel constructor must read the
     * fields in the order writeToParcel writes them: path, MD5, height, width.
     */
    public static class SelectReturnModel implements Parcelable {
        public String compressedPath;
        public String md5;
        public int width;
        public int height;

        public String getCompressedPath() {
            return this.compressedPath;
        }

        public SelectReturnModel() {

        }

        public SelectReturnModel(Parcel in) {
            this.compressedPath = in.readString();
            this.md5 = in.readString();
            this.height = in.readInt();
            this.width = in.readInt();
        }

        @Override
        public int describeContents() {
            // Holds no file descriptors, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(compressedPath);
            dest.writeString(this.md5);
            dest.writeInt(height);
            dest.writeInt(width);
        }

        /**
         * Required by Parcelable so the caller can rebuild the list from the result intent.
         */
        public static final Parcelable.Creator<SelectReturnModel> CREATOR = new Parcelable.Creator<SelectReturnModel>() {
            public SelectReturnModel createFromParcel(Parcel in) {
                return new SelectReturnModel(in);
            }

            public SelectReturnModel[] newArray(int size) {
                return new SelectReturnModel[size];
            }
        };
    }

    /**
     * Converts dp to pixels with rounding: 10 dp at a density of 2.75 gives 10 * 2.75 + 0.5 =
     * 28.0, which is 28 px.
     */
    private int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onDestroy() {
        // Clears the shared bitmap cache and unregisters from the selection notifier, so later
        // preview changes no longer reach this destroyed fragment.
        BitmapCache.getInstance().clear();
        AlbumSelectionNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }


}
