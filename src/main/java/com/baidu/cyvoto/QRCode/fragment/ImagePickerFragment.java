/*
 * Lets the user pick one image from the device's MediaStore, grouped into albums by folder, and
 * returns its file path to the host activity. onAttach starts loader 0; onCreateLoader queries
 * image paths newest first; onLoadFinished hands the cursor to buildAlbums, which rebuilds albums
 * and puts a new ImageGridAdapter on the grid. The action-bar title opens a popup list of albums,
 * and choosing one changes selectedAlbumIndex and refreshes the grid. Each grid getCount call
 * points currentImagePaths at the selected album, and onItemClick reads the tapped path from that
 * list, sets it as an OK result and finishes the activity.
 */
package com.baidu.cyvoto.QRCode.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.bainuo.actionprovider.accountprovider.avatar.AvatarCategory;
import com.baidu.cyvoto.actionprovider.accountprovider.avatar.ScreenUtils2;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.comp.BNCompFragment;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuo.component.provider.page.selectimage.SimpleThumbleImageView;
import com.baidu.tuan.core.util.BDUtils;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ImagePickerFragment extends BNCompFragment implements LoaderManager.LoaderCallbacks,
        AdapterView.OnItemClickListener {

    /**
     * Taken from the host activity in onAttach, so onDestroy destroys loader 0 only if attach ran.
     */
    private LoaderManager loaderManager = null;
    private LinearLayout titleLayout;
    private ImageView arrowImage;
    private PopupWindow popupWindow;
    private TextView titleText;
    private ListView albumListView;
    private ImageGridAdapter imageAdapter;
    private GridView gridView;
    /**
     * Index into albums, where 0 is the all-images album; the popup sets it and buildAlbums remaps
     * it after each load.
     */
    private int selectedAlbumIndex = 0;
    /**
     * Reassigned by ImageGridAdapter.getCount, so it follows selectedAlbumIndex once the grid
     * recounts; onItemClick indexes it by grid position.
     */
    private List<String> currentImagePaths = new ArrayList<String>();
    private List<AvatarCategory> albums = new ArrayList<AvatarCategory>();

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Each load rebuilds albums and creates a new grid adapter. selectedAlbumIndex is moved to
        // the same folder in the rebuilt list, or to 0 if that folder is gone.
        buildAlbums(loader, (Cursor) data);
    }

    @Override
    public void setTitle(String newTitle) {
        Activity activity = checkActivity();
        if (activity != null) {
            // Every call builds a new title view and a new PopupWindow, replacing the previous
            // field values.
            initTitleView();
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(newTitle);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                // With the plain title hidden, newTitle does not appear; the custom titleLayout,
                // which shows the album name, is displayed instead.
                actionBar.setDisplayShowTitleEnabled(false);
                ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                actionBar.setCustomView(titleLayout, layoutParams);
            }
        }
    }

    private void initTitleView() {
        // This one PopupWindow is reused on every open; its content view and listeners are set
        // again on each title click.
        popupWindow = new PopupWindow();

        titleLayout = new LinearLayout(getActivity());
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER);

        titleText = new TextView(getActivity());
        // Matches the name buildAlbums gives album 0; buildAlbums overwrites it with the selected
        // album's name when a load finishes after this view exists.
        titleText.setText("全部相册");
        titleText.setTextSize(18);
        titleText.setTextColor(Color.parseColor("#22222d"));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.rightMargin = UiUtil.dip2px(BNApplication.getInstance(), 8);
        titleText.setLayoutParams(textParams);
        titleLayout.addView(titleText, 0);
        arrowImage = new ImageView(getActivity());
        arrowImage.setBackgroundResource(R.drawable.icon_arrows_gray_down);
        titleLayout.addView(arrowImage, 1);

        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Ignore the click that closed the popup right before
                if (System.currentTimeMillis() - lastDismissTime < 100) {
                    return;
                }
                dimBackground();
                arrowImage.setBackgroundResource(R.drawable.icon_arrows_gray_up);
                // A new list and AlbumAdapter are built on each open, so names and counts reflect
                // the latest albums.
                View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.avatar_select_list, null);
                albumListView = (ListView) contentView.findViewById(R.id.avatar_select_listview);
                final AlbumAdapter albumAdapter = new AlbumAdapter();
                albumListView.setAdapter(albumAdapter);
                albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        popupWindow.dismiss();
                        // List positions map one to one onto albums, because AlbumAdapter returns
                        // albums.get(position).
                        selectedAlbumIndex = position;
                        arrowImage.setBackgroundResource(R.drawable.icon_arrows_gray_down);
                        AvatarCategory category = (AvatarCategory) albumAdapter.getItem(position);
                        titleText.setText(category.categoryName);
                        // Makes the grid call getCount again, which switches currentImagePaths to
                        // the chosen album.
                        imageAdapter.notifyDataSetChanged();
                    }
                });
                popupWindow.setContentView(contentView);
                popupWindow.setWidth(ScreenUtils2.getScreenWidth(getActivity()));
                popupWindow.setHeight(UiUtil.dip2px(getActivity(), 404));
                // A background is set so that, together with outside-touchable, a touch outside
                // the popup dismisses it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Runs for both an album choice and an outside touch, so the arrow and
                        // dimming are always reset here.
                        lastDismissTime = System.currentTimeMillis();
                        arrowImage.setBackgroundResource(R.drawable.icon_arrows_gray_down);
                        restoreBackground();
                    }
                });
                popupWindow.showAsDropDown(titleLayout);
            }
        });

    }

    private void dimBackground() {
        FrameLayout rootView = (FrameLayout) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        // Semi-transparent black foreground on the content frame dims the screen behind the popup.
        rootView.setForeground(new ColorDrawable(0x88000000));
    }

    private void restoreBackground() {
        FrameLayout rootView = (FrameLayout) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        // A fully transparent foreground removes the dim set by dimBackground.
        rootView.setForeground(new ColorDrawable(0x00000000));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a FragmentActivity; id 0 is the same loader destroyed in onDestroy.
        loaderManager = ((FragmentActivity) activity).getSupportLoaderManager();
        loaderManager.initLoader(0, null, this);
    }

    @Override
    protected View onCreateCompView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.qr_image_fragment, null);
        gridView = (GridView) rootView.findViewById(com.baidu.cyvoto.R.id.grid_photos);
        gridView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (loaderManager != null) {
            loaderManager.destroyLoader(0);
        }
        super.onDestroy();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only the id and DATA (file path) columns are read; DESC order on DATE_ADDED keeps every
        // album's items newest first.
        String[] columns = new String[]{
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA
        };
        CursorLoader cursorLoader = new CursorLoader(getActivity(), MediaStore.Images.Media
                .EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        return cursorLoader;
    }

    // Groups the images by folder; index 0 holds all images
    public void buildAlbums(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null) {
            // Remembers the selected folder before albums is cleared; an out-of-range index falls
            // back to the path album 0 is given below.
            String selectedPath = selectedAlbumIndex < albums.size() ? albums.get(selectedAlbumIndex).categoryPath : "";
            List<String> imagePaths = new ArrayList<String>();
            albums.clear();
            // Starts at 1 so new folders go after album 0, in order of their newest image.
            AtomicInteger insertPosition = new AtomicInteger(1);
            while (cursor.moveToNext()) {
                int indexPath = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = cursor.getString(indexPath);
                imagePaths.add(path);
            }
            AvatarCategory hotCategory = new AvatarCategory();
            hotCategory.categoryPath = "";
            hotCategory.categoryName = "全部相册";
            // Album 0 uses the imagePaths list itself.
            hotCategory.items = imagePaths;
            albums.add(0, hotCategory);

            for (String path : imagePaths) {
                // For example "/sdcard/DCIM/Camera/a.jpg" gives folder "/sdcard/DCIM/Camera" and,
                // below, name "Camera".
                String categoryPath = path.substring(0, path.lastIndexOf("/"));
                // The match ignores case, so folders differing only in letter case share one
                // album.
                int index = indexOfAlbum(categoryPath);
                if (index >= 0) {
                    albums.get(index).items.add(path);
                } else {
                    int position = insertPosition.getAndIncrement();
                    AvatarCategory category = new AvatarCategory();
                    category.categoryPath = categoryPath;
                    category.categoryName = categoryPath.substring(categoryPath.lastIndexOf("/") + 1);
                    category.items.add(path);
                    albums.add(position, category);
                }
            }
            // A folder that no longer exists gives -1, which Math.max turns into 0, the all-images
            // album.
            selectedAlbumIndex = Math.max(0, indexOfAlbum(selectedPath));
            if (titleText != null) {
                titleText.setText(albums.get(selectedAlbumIndex).categoryName);
            }
        }

        // Setting a fresh adapter makes the grid recount and reread the selected album.
        imageAdapter = new ImageGridAdapter();
        gridView.setAdapter(imageAdapter);
    }

    // The first album whose folder equals categoryPath, ignoring case; -1 if none
    private int indexOfAlbum(String categoryPath) {
        for (int i = 0; i < albums.size(); i++) {
            if (albums.get(i).categoryPath.equalsIgnoreCase(categoryPath)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Adapters keep only path strings copied out of the cursor, so nothing holds the cursor
        // when the loader resets.
        loader.abandon();
    }

    /**
     * Written by the popup's dismiss listener and read by the title click listener.
     */
    long lastDismissTime = 0;

    public class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // getItem, getView and onItemClick all use the list chosen at the last count.
            currentImagePaths = albums.get(selectedAlbumIndex).items;
            return currentImagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return currentImagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Grid width minus four 3 dp gaps, split into three columns; at 1080 px wide and 3 dp
            // = 9 px, (1080 - 36) / 3 = 348 px.
            int screenWith = gridView.getWidth() - BDUtils.dip2px(getActivity(), 3) * 4;
            int columnWidth = screenWith / 3;
            ImageViewHolder holder;
            // Only a view that is not a FrameLayout is reused with its holder; otherwise a new
            // item is inflated.
            if (convertView != null && !(convertView instanceof FrameLayout)) {
                holder = (ImageViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.qr_grid_item, null);
                holder = new ImageViewHolder();
                holder.thumbnail = (SimpleThumbleImageView) ((LinearLayout) convertView).getChildAt(0);
                convertView.setTag(holder);
            }
            String imagePath = currentImagePaths.get(position);
            holder.thumbnail.loadImage(imagePath, true, null);
            // Each cell is as tall as one column is wide.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, columnWidth);
            convertView.setLayoutParams(layoutParams);
            return convertView;
        }

        class ImageViewHolder {
            SimpleThumbleImageView thumbnail;
        }
    }

    public class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int position) {
            return albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumViewHolder holder;
            // A holder is made only for a newly inflated view; the tag is then read back for new
            // and recycled views alike.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.avatar_select_list_item, null);
                holder = new AlbumViewHolder();
                holder.thumbnail = (SimpleThumbleImageView) ((LinearLayout) convertView).getChildAt(0);
                holder.nameText = (TextView) convertView.findViewById(R.id.avatar_select_list_name);
                holder.countText = (TextView) convertView.findViewById(R.id.avatar_select_list_num);
                convertView.setTag(holder);
            }
            holder = (AlbumViewHolder) convertView.getTag();
            AvatarCategory category = (AvatarCategory) getItem(position);
            if (category.items != null && category.items.size() > 0) {
                // The first item, which is the album's newest image, serves as its thumbnail.
                holder.thumbnail.loadImage(category.items.get(0), true, null);
            }
            holder.nameText.setText(category.categoryName);
            // Shows the image count in brackets, e.g. "(12)".
            holder.countText.setText(String.format("(%s)", category.items.size()));
            return convertView;
        }

        class AlbumViewHolder {
            SimpleThumbleImageView thumbnail;
            TextView nameText;
            TextView countText;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the list that getCount last set for the shown album.
        String imagePath = currentImagePaths.get(position);
        Activity activity = getActivity();
        if (UiUtil.checkActivity(activity)) {
            Intent data = new Intent();
            // The extra holds the file path read from the DATA column.
            data.putExtra("imgUrl", imagePath);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
}
