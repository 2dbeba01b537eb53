/*
 * Lets the user pick photos from the device's image store, or take a new one, and hands the picks
 * back to the calling activity as compressed file paths with their MD5 hashes. onCursorLoaded
 * turns the image cursor into an "all" category plus one category per folder, and PhotoGridAdapter
 * shows the selected category with a camera tile in front. Check marks are tracked in two places:
 * on the AlbumItem objects in the shown list, and in the separate checkedItems list, which the
 * action-bar counter and the final result read. A preview page can change selections through the
 * AlbumSelectionNotifier observer. returnSelectedImages compresses the checked images on a worker
 * thread and finishes the activity from the main-looper resultHandler.
 */
package com.baidu.bainuo.component.provider.page.selectimage.communityalbum;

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
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import com.baidu.bainuo.component.R;
import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.context.TitleBarFragment;
import com.baidu.bainuo.component.provider.page.selectimage.AlbumCursorFragment;
import com.baidu.bainuo.component.provider.page.selectimage.AlbumCategory;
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
 * 图片选择器
 */
public class CommunityAlbumLoadersFragment extends AlbumCursorFragment implements View.OnClickListener, View.OnTouchListener,AdapterView.OnItemClickListener,Observer {

    private GridView photoGrid;
    private PhotoGridAdapter gridAdapter;
    private FrameLayout loadingFrame;
    /**
     * Rotation started by returnSelectedImages on the spinner inside loadingFrame; resultHandler
     * cancels it when the result is ready.
     */
    private ObjectAnimator loadingAnimator;

    /**
     * Read from the "limit" intent extra, defaulting to 1; a value of zero or less turns off the
     * cap check in onTouch.
     */
    private int limit; //限制选择图片张数

    //视图
    private LinearLayout actionBarView;
    private TextView titleText;
    private ImageView arrowImage;
    private LinearLayout rightButton;
    private TextView finishText;
    private FrameLayout countBackground;
    private TextView countText;
    /**
     * Created together with cameraContainer the first time grid position 0 is bound, then reused
     * for later binds of that tile.
     */
    private CameraPreview cameraPreview;
    private FrameLayout cameraContainer;
    /**
     * Assigned only after the camera permissions are granted; onActivityResult handles a camera
     * result only when this is non-null.
     */
    private CameraCapture cameraCapture;

    //图片分类弹出窗口
    private PopupWindow categoryPopup;
    private ListView categoryListView;
    /**
     * Index into categories for the list the grid shows; 0 is the "all" category that
     * onCursorLoaded always puts first.
     */
    private int selectedCategoryIndex = 0;

    /**
     * Not a copy: PhotoGridAdapter.getCount points this at the selected category's own list, so
     * edits made through it change that category directly.
     */
    private ArrayList<AlbumItem> albumItems = new ArrayList<>();
    /**
     * Index 0 holds every image; after it come the folder categories, in the order their first
     * image appears in the cursor.
     */
    private List<AlbumCategory> categories = new ArrayList<>();
    /**
     * Holds separate AlbumItem objects matched by path, not the grid's own objects;
     * getCheckedCount counts only the entries whose checked flag is set.
     */
    private List<AlbumItem> checkedItems = new ArrayList<>();

    /**
     * Casts the untyped loader result to a Cursor and hands it to onCursorLoaded, which does all
     * the work.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    /**
     * Builds the custom action bar and installs it as the title bar's content; onViewCreated calls
     * this right after resetTitleBar.
     */
    public void setTitle() {
        initActionBar();
        titleBar.setContentView(actionBarView);
    }

    private void initActionBar() {
        // Created once and reused; its content view is rebuilt each time the center tab opens it.
        categoryPopup = new PopupWindow();

        actionBarView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(EnvInfo.getResourceId("component_community_album_actionbar","layout"),null);
        titleText = (TextView) actionBarView.findViewById(EnvInfo.getResourceId("album_actionbar_name","id"));
        titleText.setText("全部相册");

        rightButton = (LinearLayout) actionBarView.findViewById(EnvInfo.getResourceId("album_actionbar_right","id"));
        rightButton.setOnClickListener(this);
        // Stays disabled until updateCountView sees at least one checked image.
        rightButton.setClickable(false);

        finishText = (TextView) actionBarView.findViewById(EnvInfo.getResourceId("album_actionbar_finish","id"));
        countBackground = (FrameLayout) actionBarView.findViewById(EnvInfo.getResourceId("album_actionbar_count_bg","id"));
        countText = (TextView) actionBarView.findViewById(EnvInfo.getResourceId("album_actionbar_count","id"));

        arrowImage = (ImageView) actionBarView.findViewById(EnvInfo.getResourceId("album_actionbar_name_img","id"));
        arrowImage.setVisibility(View.VISIBLE);
        LinearLayout centerTab = (LinearLayout) actionBarView.findViewById(EnvInfo.getResourceId("album_actionbar_center","id"));

        centerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the center tab while the popup is open first dismisses the popup as an
                // outside touch; ignoring clicks within 100 ms of that dismissal keeps the same
                // tap from reopening it.
                if((System.currentTimeMillis()-lastDismissTime)<100){
                    return;
                }

                dimBackground();
                arrowImage.setImageResource(EnvInfo.getResourceId("component_album_categoty_up","drawable"));
                // A fresh list and adapter on each open, so the popup shows the current
                // categories.
                View content = LayoutInflater.from(getActivity()).inflate(EnvInfo.getResourceId("component_album_select_list","layout"), null);
                categoryListView = (ListView) content.findViewById(EnvInfo.getResourceId("album_select_listview", "id"));

                final CategoryAdapter categoryAdapter = new CategoryAdapter();
                categoryListView.setAdapter(categoryAdapter);

                categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        categoryPopup.dismiss();
                        // The grid refresh below calls getCount, which switches albumItems to the
                        // newly picked category.
                        selectedCategoryIndex = position;
                        arrowImage.setImageResource(EnvInfo.getResourceId("component_album_categoty_down","drawable"));
                        AlbumCategory category = (AlbumCategory) categoryAdapter.getItem(position);
                        titleText.setText(category.categoryName);
                        gridAdapter.notifyDataSetChanged();
                    }
                });

                categoryPopup.setContentView(content);
                WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                categoryPopup.setWidth(windowManager.getDefaultDisplay().getWidth());
                // Height of 404 dp in pixels; for example, at density 2.0 this is (int)(808 + 0.5)
                // = 808.
                categoryPopup.setHeight(dip2px(getActivity(), 404));
                // The background drawable together with outside-touchable lets a tap outside the
                // popup dismiss it; focusable lets it take the back key.
                categoryPopup.setBackgroundDrawable(new BitmapDrawable());
                categoryPopup.setOutsideTouchable(true);
                categoryPopup.setFocusable(true);

                categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Records the dismissal time for the 100 ms guard at the top of the click
                        // handler.
                        lastDismissTime = System.currentTimeMillis();
                        arrowImage.setImageResource(EnvInfo.getResourceId("component_album_categoty_down","drawable"));
                        clearDimBackground();
                    }
                });

                categoryPopup.setAnimationStyle(EnvInfo.getResourceId("AlbumCategoryGrowFromTop","style"));
                // Drops the popup down from the bottom of the action bar.
                categoryPopup.showAsDropDown(actionBarView);
            }
        });
    }

    /**
     * Zero until the popup is first dismissed, so the first tap always opens it.
     */
    long lastDismissTime = 0;

    /**
     * Lays a translucent foreground over the whole activity content frame while the popup is open;
     * clearDimBackground swaps in a fully transparent drawable to undo it.
     */
    private void dimBackground(){
        FrameLayout content = (FrameLayout) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        content.setForeground(new ColorDrawable(0x88000000));
    }

    private void clearDimBackground(){
        FrameLayout content = (FrameLayout) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        content.setForeground(new ColorDrawable(0x00000000));
    }

    @Override
    protected void initContent(Context context, LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View contentView = inflater.inflate(EnvInfo.getResourceId("component_album_fragment_grid", "layout"), null);
        rootView = (ViewGroup) contentView;
        photoGrid = (GridView) contentView.findViewById(EnvInfo.getResourceId("grid_photos", "id"));
        photoGrid.setOnItemClickListener(this);

        loadingFrame = (FrameLayout) contentView.findViewById(EnvInfo.getResourceId("comp_album_frame","id"));
        // Takes every touch, so while the loading overlay is visible the grid beneath it cannot be
        // used.
        loadingFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Read once here, from the hosting activity's intent.
        this.limit = getActivity().getIntent().getIntExtra("limit", 1);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        resetTitleBar();
        setTitle();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            returnSelectedImages();
        } else if (requestCode == 1000 && resultCode == Activity.RESULT_OK && cameraCapture != null) {
            String photoPath = cameraCapture.getPhotoPath();
            // Asks the media scanner to index the new photo so it shows up in the image store.
            final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            final Uri contentUri = Uri.fromFile(new File(photoPath));
            scanIntent.setData(contentUri);
            getActivity().sendBroadcast(scanIntent);

            ArrayList<SelectReturnModel> camraResult = new ArrayList<>();
            SelectReturnModel result = new SelectReturnModel();
            // Only path and hash are set for a camera shot; height and width stay 0. Compression
            // and hashing run here on the main thread before finishing.
            result.compressedPath = ImageCompressor.getCompressImage(photoPath);
            result.md5 = Md5Utils.md5(new File(result.compressedPath));
            camraResult.add(result);
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("result", camraResult);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {

        if (data != null) {
            ArrayList<AlbumItem> items = new ArrayList<>();
            categories.clear();
            // Acts as a mutable int for the next folder slot; it starts at 1 because slot 0 is
            // reserved for "all".
            AtomicInteger lastPosition = new AtomicInteger(1);

            // Each row's DATA column gives the image's file path; every item starts unchecked.
            while (data.moveToNext()) {
                AlbumItem item = new AlbumItem();
                item.setPath(data.getString(data.getColumnIndex(MediaStore.Images.Media.DATA)));
                item.setChecked(false);
                items.add(item);
            }

            AlbumCategory all = new AlbumCategory();
            all.categoryPath = "";
            all.categoryName = "全部相册";
            // The "all" category shares this same list object rather than copying it.
            all.albumItems = items;
            categories.add(0, all);

            for (AlbumItem item : items) {
                boolean added = false;
                // Directory part of the path; for example, "/sdcard/DCIM/Camera/a.jpg" gives
                // "/sdcard/DCIM/Camera".
                String path = item.getPath().substring(0, item.getPath().lastIndexOf("/"));

                // Linear, case-insensitive search through the existing categories for the item's
                // folder.
                for (int i = 0; i < categories.size(); i++) {
                    AlbumCategory category = categories.get(i);
                    if (category.categoryPath.equalsIgnoreCase(path)) {
                        category.albumItems.add(item);
                        added = true;
                        break;
                    }
                }

                if (!added) {
                    AlbumCategory tmp = new AlbumCategory();
                    tmp.categoryPath = path;
                    // Last path segment as the display name; for "/sdcard/DCIM/Camera" this is
                    // "Camera".
                    tmp.categoryName = path.substring(path.lastIndexOf("/") + 1);
                    tmp.albumItems.add(item);
                    // Inserting at 1, 2, 3 and so on keeps folders in first-seen order after
                    // "all".
                    categories.add(lastPosition.getAndIncrement(), tmp);
                }
            }
        } else if (categories.isEmpty()) {
            AlbumCategory all = new AlbumCategory();
            all.categoryName = "全部相册";
            categories.add(all);
        }

        gridAdapter = new PhotoGridAdapter();
        photoGrid.setAdapter(gridAdapter);

        // loaderManager is set to null after this, so the loader is destroyed only once.
        if (loaderManager != null) {
            loaderManager.destroyLoader(0);
            loaderManager = null;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        loader.abandon();
    }

    /**
     * Backs the category popup list; each row shows a category name, the thumbnail of its first
     * image and its image count.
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
            CategoryViewHolder viewHolder;

            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(EnvInfo.getResourceId("component_album_select_list_item", "layout"), null);

                viewHolder = new CategoryViewHolder();
                // The thumbnail is taken as the row layout's first child rather than looked up by
                // id.
                viewHolder.thumbnail = (SimpleThumbleImageView) ((LinearLayout) convertView).getChildAt(0);
                viewHolder.nameText = (TextView) convertView.findViewById(EnvInfo.getResourceId("album_select_list_name", "id"));
                viewHolder.countText = (TextView) convertView.findViewById(EnvInfo.getResourceId("album_select_list_num", "id"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CategoryViewHolder) convertView.getTag();
            }

            AlbumCategory cateory = (AlbumCategory) getItem(position);
            viewHolder.nameText.setText(cateory.categoryName);
            ArrayList<AlbumItem> items = cateory.albumItems;

            // An empty category gets no thumbnail or count set.
            if (items != null && !items.isEmpty()) {
                viewHolder.thumbnail.loadImage(items.get(0).getPath(), true, null);
                // Shows the size in parentheses, for example "(12)".
                viewHolder.countText.setText(String.format("(%s)", items.size()));
            }

            return convertView;
        }


        class CategoryViewHolder {
            SimpleThumbleImageView thumbnail;
            TextView nameText;
            TextView countText;
        }
    }


    /**
     * Backs the photo grid: position 0 is the camera tile, and position n shows albumItems[n - 1].
     */
    public class PhotoGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Getting the count also re-points albumItems at the selected category, which is how a
            // notifyDataSetChanged after a category change switches the list for getView and the
            // click and touch handlers.
            albumItems = categories.get(selectedCategoryIndex).albumItems;
            return albumItems.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Shifted by one for the camera tile.
            return albumItems.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoViewHolder viewHolder;
            View itemView;

            //改变 gridview itemView的高度，使宽高相等
            int itemViewWidth = (photoGrid.getWidth() - BDUtils.dip2px(getActivity(),3) * 4) / 3;

            if (position == 0) {
                // One shared container is inflated on the first bind and returned for every later
                // bind of position 0.
                if(cameraContainer==null){
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    cameraContainer = ((FrameLayout) inflater.inflate(EnvInfo.getResourceId("component_album_main_camera", "layout"), null));
                    cameraPreview = new CameraPreview(getActivity());
                    // Index 0 places the preview beneath the children that came from the layout.
                    cameraContainer.addView(cameraPreview,0);
                }
                itemView = cameraContainer;
            } else {
                // The camera tile carries no tag, so when it comes back as convertView a photo
                // cell is inflated instead of reusing the tile.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(EnvInfo.getResourceId("component_community_album_grid_item", "layout"), null);
                    viewHolder = new PhotoViewHolder();
                    viewHolder.thumbnail = (SimpleThumbleImageView) ((FrameLayout) convertView).getChildAt(0);
                    viewHolder.checkBox = (CheckBox) convertView.findViewById(EnvInfo.getResourceId("check_thumbnail", "id"));
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (PhotoViewHolder) convertView.getTag();
                }

                itemView = convertView;
                AlbumItem item = albumItems.get(position - 1);

                viewHolder.thumbnail.loadImage(item.getPath(), true, null);
                // The item is stored in the checkbox tag, and onTouch reads it from there when the
                // box is tapped.
                viewHolder.checkBox.setOnTouchListener(CommunityAlbumLoadersFragment.this);
                viewHolder.checkBox.setTag(item);
                viewHolder.checkBox.setChecked(item.isChecked());
            }

            // Sets the height equal to the computed width, so cells are square.
            itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemViewWidth));
            return itemView;
        }

        class PhotoViewHolder {
            SimpleThumbleImageView thumbnail;
            CheckBox checkBox;
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == EnvInfo.getResourceId("album_actionbar_right", "id")) {
            returnSelectedImages();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Position 0 is the camera tile. destory is called on the live preview before the capture
        // flow starts.
        if(position==0){
            if(cameraPreview!=null){
                cameraPreview.destory();
            }

            // A capture needs both camera and storage-write permission; if either is refused, an
            // explanation dialog is shown instead.
            Permiso.getInstance().requestPermissions(new Permiso.PermissionCallback() {
                @Override
                public void onPermissionResult(Permiso.PermissionResult result) {
                    if(result.areAllGranted()){
                        cameraCapture = new CameraCapture(CommunityAlbumLoadersFragment.this);
                        cameraCapture.capture();
                    }else{
                        String showText=getActivity().getString(R.string.camera_write_permission);
                        PermissionDialogUtils.showPermissionDialog(getActivity(), showText);
                    }
                }

                @Override
                public void onRationaleRequested(Permiso.RationaleRequest callback, String... permissions) {
                    // Continues at once without a custom rationale, so the system prompt appears
                    // again.
                    callback.onRationaleProvided();
                }
            },Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE);

            return;
        }

        Permiso.getInstance().requestPermissions(new Permiso.PermissionCallback() {
            @Override
            public void onPermissionResult(Permiso.PermissionResult result) {
                if(result.areAllGranted()){
                    // The preview page is addressed by a URI made from the configured "scheme"
                    // value followed by "://communityalbumspre".
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServiceManager2.getInstance().getCompConfig().getLocalString("scheme") + "://communityalbumspre"));
                    intent.putExtra("title", "选择图片");
                    // The page index leaves out the camera tile, so grid position 5 opens page 4.
                    intent.putExtra("curpage", position - 1);
                    intent.putExtra("limit", limit);
                    intent.putExtra("count", getCheckedCount());

                    // The current category's list is handed to the preview page through the shared
                    // cache under "albumitems". Registering as an observer lets the page's check
                    // changes come back through update().
                    WeakObjectCache.getInstance().put("albumitems", albumItems);
                    AlbumSelectionNotifier.getInstance().addObserver(CommunityAlbumLoadersFragment.this);
                    startActivityForResult(intent, 100);
                }else{
                    String showText=getActivity().getString(R.string.storage_permission);
                    PermissionDialogUtils.showPermissionDialog(getActivity(), showText);
                }
            }

            @Override
            public void onRationaleRequested(Permiso.RationaleRequest callback, String... permissions) {
                callback.onRationaleProvided();
            }
        },Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Counts checked entries in checkedItems, not in albumItems; an entry can remain in the list
     * unchecked after update() adds or replaces it.
     */
    private int getCheckedCount() {
        int count=0;

        for (AlbumItem item : checkedItems) {
            if (item.isChecked()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Removes the first entry with a matching path. Returning right after the remove stops the
     * for-each loop before it reads the changed list again.
     */
    private void removeCheckedItem(String path) {
        for (AlbumItem item : checkedItems) {
            if (item.getPath().equals(path)) {
                checkedItems.remove(item);
                return;
            }
        }
    }

    /**
     * Stores a new checked copy for the path, replacing an entry with the same path if there is
     * one, so a path appears only once.
     */
    private void addCheckedItem(String path) {
        AlbumItem item = new AlbumItem();
        item.setPath(path);
        item.setChecked(true);

        for (int i = 0; i < checkedItems.size(); i++) {
            if (checkedItems.get(i).getPath().equals(path)) {
                checkedItems.set(i, item);
                return;
            }
        }

        checkedItems.add(item);
    }

    /**
     * Shows or hides the count badge and enables the finish button based on getCheckedCount. The
     * scale animations run only while the activity is alive.
     */
    private void updateCountView() {
        int count = getCheckedCount();

        if (count <= 0) {
            countBackground.setVisibility(View.INVISIBLE);
            if(TitleBarFragment.isActivityAlive(getActivity())){
                countBackground.startAnimation(AnimationUtils.loadAnimation(getActivity(), EnvInfo.getResourceId("component_album_count_scale_out", "anim")));
            }
            finishText.setTextColor(Color.parseColor("#aaaaaa"));
            rightButton.setClickable(false);
        } else {
            // The scale-in plays only when the badge goes from hidden to shown, so going from 2 to
            // 3 checked just updates the number.
            if (countBackground.getVisibility() == View.INVISIBLE) {
                countBackground.setVisibility(View.VISIBLE);
                if(TitleBarFragment.isActivityAlive(getActivity())){
                    countBackground.startAnimation(AnimationUtils.loadAnimation(getActivity(), EnvInfo.getResourceId("component_album_count_scale_in", "anim")));
                }
            }

            countText.setText(count + "");
            finishText.setTextColor(Color.parseColor("#4d67e2"));
            rightButton.setClickable(true);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && v instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) v;
            // The box hasn't toggled yet, so the intended new state is the opposite of its current
            // one.
            boolean checked = !button.isChecked();
            AlbumItem item = (AlbumItem) button.getTag();

            // With limit 3 and three already checked, a fourth check is refused with a toast,
            // while unchecking is always allowed.
            if (checked && limit > 0 && getCheckedCount() >= limit) {
                button.setChecked(false);
                Toast.makeText(getActivity(), "您最多只能选择" + limit + "张图片", Toast.LENGTH_SHORT).show();
            } else {
                item.setChecked(checked);
                button.setChecked(checked);
                if (checked) {
                    ViewAnimations.playScaleAnimation(button);
                }
                // Writes the item back into the shown list at the entry with the same path.
                for (int i = 0; i < albumItems.size(); i++) {
                    if (albumItems.get(i).getPath().equals(item.getPath())) {
                        albumItems.set(i, item);
                        break;
                    }
                }

                if (checked) {
                    addCheckedItem(item.getPath());
                } else {
                    removeCheckedItem(item.getPath());
                }

                updateCountView();
            }
        }

        return true;
    }

    /**
     * Runs on the main thread once the worker posts its result. It stops the spinner, hides the
     * overlay, and sets the result and finishes only if the activity is still alive.
     */
    public Handler resultHandler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // loadingAnimator is cancelled only on API level 11 and above.
            if(loadingAnimator!=null&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                loadingAnimator.cancel();
            }
            loadingFrame.setVisibility(View.GONE);

            if(TitleBarFragment.isActivityAlive(getActivity())){
                ArrayList<SelectReturnModel> result=(ArrayList<SelectReturnModel>) msg.obj;
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("result", result);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    };

    @Override
    public void update(Observable observable, Object newData) {
        AlbumItem latestItem = (AlbumItem) newData;

        for (int i = 0; i < albumItems.size(); i++) {
            if (albumItems.get(i).getPath().equals(latestItem.getPath())) {
                albumItems.set(i, latestItem);
                break;
            }
        }

        boolean newItem = true;
        for (int i = 0; i < checkedItems.size(); i++) {
            if (checkedItems.get(i).getPath().equals(latestItem.getPath())) {
                checkedItems.set(i, latestItem);
                newItem = false;
                break;
            }
        }
        if (newItem) {
            checkedItems.add(latestItem);
        }

        updateCountView();
        gridAdapter.notifyDataSetChanged();
    }


    /**
     * Shows the blocking spinner, then compresses, measures and hashes each checked image on a
     * one-off HandlerThread and posts the list to resultHandler.
     */
    private void returnSelectedImages() {
        loadingFrame.setVisibility(View.VISIBLE);
        loadingAnimator =  ViewAnimations.startRotateAnimation(loadingFrame.getChildAt(0));

        final HandlerThread imageThread = new HandlerThread("handler_image_thread");
        imageThread.start();
        // The checked items are copied on the main thread before posting, so the worker never
        // reads checkedItems itself.
        final List<AlbumItem> selectedItems = new ArrayList<>();

        for (AlbumItem item : checkedItems) {
            if (item.isChecked()) {
                selectedItems.add(item);
            }
        }

        Handler cropHandler = new Handler(imageThread.getLooper());
        cropHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<SelectReturnModel> result = new ArrayList<>();

                for (AlbumItem item : selectedItems) {
                    SelectReturnModel returnModel = new SelectReturnModel();
                    returnModel.compressedPath = ImageCompressor.getCompressImage(item.getPath());

                    Pair<Integer, Integer> size = ImageCompressor.getImageBounds(item.getPath());
                    // The first value of the bounds pair is stored as the height and the second as
                    // the width.
                    returnModel.height = size.first;
                    returnModel.width = size.second;
                    returnModel.md5 = Md5Utils.md5(new File(returnModel.compressedPath));
                    result.add(returnModel);
                }

                Message msg=Message.obtain();
                msg.obj=result;
                resultHandler.sendMessage(msg);
                // The thread quits after posting its only task, so each call starts and ends its
                // own thread.
                imageThread.quit();
            }
        });
    }

    @Override
    public void onDestroy() {
        BitmapCache.getInstance().clear();
        AlbumSelectionNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Converts dp to pixels, and adding 0.5 before the cast rounds to the nearest pixel: 3 dp at
     * density 1.5 gives (int)(4.5 + 0.5) = 5.
     */
    private int dip2px(Context ctx, float value) {
        return (int) ((ctx.getResources().getDisplayMetrics().density * value) + 0.5F);
    }

    /**
     * Result entry for one image, sent back in the "result" parcelable list extra.
     */
    public static class SelectReturnModel implements Parcelable {
        public String compressedPath;
        public String md5;
        public int height;
        public int width;

        public SelectReturnModel() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them (path, md5, height, width); the
         * two must stay in step.
         */
        public SelectReturnModel(Parcel in) {
            this.compressedPath=in.readString();
            this.md5=in.readString();
            this.height=in.readInt();
            this.width=in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(compressedPath);
            dest.writeString(md5);
            dest.writeInt(height);
            dest.writeInt(width);
        }

        /**
         * Standard Parcelable factory; it rebuilds entries through the Parcel constructor when the
         * result intent is read.
         */
        public static final Creator<SelectReturnModel> CREATOR = new Creator<SelectReturnModel>() {
            @Override
            public SelectReturnModel createFromParcel(Parcel in) {
                return new SelectReturnModel(in);
            }

            @Override
            public SelectReturnModel[] newArray(int size) {
                return new SelectReturnModel[size];
            }
        };

    }
}
