/*
 * Shows an avatar picker: a three-column grid of gallery photos whose first cell is reserved for a
 * live camera preview, plus an action-bar title that drops down a list of albums. When the
 * activity is created, the fragment subscribes to the message bus and requests albums under a
 * fresh guid. The matching albums-loaded reply fills `albums`, selects the first album as
 * `currentAlbum` and rebuilds the title. Camera readiness is refreshed on resume and on the
 * camera-initialised notification, and the preview is torn down on pause. The preview is a
 * separate view layered in `contentContainer` and moved by translation so that it sits over grid
 * cell 0 as the grid scrolls. Tapping a photo opens a crop screen with request code 100, and an OK
 * result for code 100 or 2000 finishes the activity.
 */
package com.baidu.bainuo.actionprovider.accountprovider.avatar;

import com.baidu.cyvoto.actionprovider.accountprovider.avatar.ScreenUtils2;
import com.baidu.cyvoto.actionprovider.accountprovider.avatar.PhotoCapture;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNFragment;
import com.baidu.bainuo.common.camera.CameraController;
import com.baidu.bainuo.common.camera.CameraView;
import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.MediaController;
import com.baidu.cyvoto.common.util.MessageBus;
import com.baidu.cyvoto.common.util.PhotoMetadataUtils;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuo.component.provider.page.selectimage.SimpleThumbleImageView;
import com.baidu.bainuo.view.RatioRelativeLayout;
import com.baidu.bainuo.view.SquareImageView;
import com.alvatix.R;

import java.util.ArrayList;

public class AvatarFragment extends BNFragment implements MessageBus.NotificationCenterDelegate {

    /**
     * Gap between grid cells in pixels, also used as the grid's left, top and bottom padding and
     * as the preview's parked x offset.
     */
    private static final int padding = DpUtils.dp(4);

    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;

    private FrameLayout contentContainer;

    private CameraView cameraView;
    private FrameLayout cameraOverlay;
    /**
     * Last value read from `CameraController.isCameraInitied()` in `refreshCameraState`; preview
     * positioning and release do nothing while it is false.
     */
    private boolean cameraReady;
    /**
     * Read from the launch Uri's "isNative" query parameter and passed on to `PhotoCapture` and to
     * the crop Uri; when true, a successful result is sent back to the caller with the
     * revised-avatar extra.
     */
    private boolean isNative = false;
    private PhotoCapture cameraCapture;
    private PopupWindow albumPopup;
    private ListView albumListView;
    private AlbumListAdapter albumAdapter;
    private LinearLayout titleContainer;
    private TextView titleView;
    private ImageView arrowView;
    private ArrayList<MediaController.AlbumEntry> albums;
    private MediaController.AlbumEntry currentAlbum;

    /**
     * Compared with the first argument of the albums-loaded notification so that only the reply to
     * this fragment's own request is applied.
     */
    protected int albumsRequestGuid = 0;

    private PhotoGridAdapter gridAdapter;

    /**
     * x/y translation shared by the preview and its overlay; also reused as the output array of
     * `getLocationInWindow`.
     */
    private int[] cameraOffset = new int[2];

    /**
     * Width of one of three columns: screen width minus four paddings, divided by three and
     * rounded up. For example, a 1080px screen with 12px padding gives ceil((1080 - 48) / 3) =
     * 344.
     */
    int itemSize = (int) Math.ceil((DpUtils.getScreenWidthPixels() - padding * 4) * 1.0 / 3);

    @Override
    public void setTitle(String title) {
        // Each call rebuilds the title view and popup through `setupTitleView`, then installs
        // `titleContainer` as a centered custom view. Plain title display is turned off, so the
        // visible text is whatever `titleView` holds, not the `title` argument.
        Activity activity = checkActivity();
        if (activity != null) {
            setupTitleView();
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) {
                bar.setTitle(title);
                bar.setDisplayShowCustomEnabled(true);
                bar.setDisplayShowHomeEnabled(true);
                bar.setDisplayShowTitleEnabled(false);
                final ActionBar.LayoutParams params =
                        new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                bar.setCustomView(titleContainer, params);
            }
        }
    }

    /**
     * Creates a new popup and a new container on every call, so any earlier popup and its
     * listeners are replaced rather than reused.
     */
    private void setupTitleView() {
        albumPopup = new PopupWindow();
        titleContainer = new LinearLayout(getActivity());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setGravity(Gravity.CENTER);

        titleView = new TextView(getActivity());
        titleView.setText("全部相册");
        titleView.setTextSize(18);
        titleView.setTextColor(Color.parseColor("#22222d"));

        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lParams.rightMargin = UiUtil.dip2px(BNApplication.getInstance(), 8f);
        titleView.setLayoutParams(lParams);

        titleContainer.addView(titleView, 0);

        arrowView = new ImageView(getActivity());
        arrowView.setBackgroundResource(R.drawable.icon_arrows_gray_down);

        titleContainer.addView(arrowView, 1);

        titleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore clicks arriving right after the popup was dismissed
                if((System.currentTimeMillis() - lastDismissTime) < 100) return;

                // Each opening dims the screen, flips the arrow, and inflates a new list with a
                // new adapter before showing the popup below the title.
                showDimOverlay();
                arrowView.setBackgroundResource(R.drawable.icon_arrows_gray_up);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.avatar_select_list, null);
                albumListView = (ListView) view.findViewById(R.id.avatar_select_listview);
                albumAdapter = new AlbumListAdapter();
                albumListView.setAdapter(albumAdapter);
                albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Dismissing also fires the dismiss listener, which records the time and
                        // clears the dim. Both adapters are then refreshed, so the list and the
                        // grid reflect the new `currentAlbum`.
                        albumPopup.dismiss();
                        arrowView.setBackgroundResource(R.drawable.icon_arrows_gray_down);
                        MediaController.AlbumEntry album = (MediaController.AlbumEntry) albums.get(position);
                        titleView.setText(album.bucketName);
                        currentAlbum = album;
                        albumAdapter.notifyDataSetChanged();
                        gridAdapter.notifyDataSetChanged();
                    }
                });

                albumPopup.setContentView(view);
                albumPopup.setWidth(ScreenUtils2.getScreenWidth(getActivity()));
                albumPopup.setHeight(UiUtil.dip2px(getActivity(), 404));
                // A background is set so that touches outside the popup dismiss it on older
                // platform versions.
                albumPopup.setBackgroundDrawable(new BitmapDrawable());
                albumPopup.setOutsideTouchable(true);
                albumPopup.setFocusable(true);
                albumPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Records the dismissal time so that the 100 ms guard in the title click
                        // handler can act on it.
                        lastDismissTime = System.currentTimeMillis();
                        arrowView.setBackgroundResource(R.drawable.icon_arrows_gray_down);
                        clearDimOverlay();

                    }
                });
                albumPopup.showAsDropDown(titleContainer);
            }
        });
    }

    /**
     * Dims the whole content area by giving the activity's content FrameLayout a semi-transparent
     * black foreground; `clearDimOverlay` undoes this with a fully transparent one.
     */
    private void showDimOverlay() {
        View decor = getActivity().getWindow().getDecorView();
        FrameLayout content = (FrameLayout) decor.findViewById(android.R.id.content);
        content.setForeground(new ColorDrawable(0x88000000));
    }

    private void clearDimOverlay() {
        View decor = getActivity().getWindow().getDecorView();
        FrameLayout content = (FrameLayout) decor.findViewById(android.R.id.content);
        content.setForeground(new ColorDrawable(0x00000000));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observers are registered before the load request so the reply cannot be missed; both are
        // removed in `onDestroy`.
        MessageBus.getInstance().addObserver(this, MessageBus.albumsDidLoaded);
        MessageBus.getInstance().addObserver(this, MessageBus.cameraInitied);
        albumsRequestGuid = MessageBus.getInstance().generateClassGuid();
        MediaController.loadGalleryPhotosAlbums(albumsRequestGuid);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.avatar_main_fragment, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        contentContainer = (FrameLayout) view.findViewById(R.id.content_container);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setClipToPadding(false);
        recyclerView.setHorizontalScrollBarEnabled(false);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setLayoutAnimation(null);
        // Right padding is zero because every cell except those in the last column adds its own
        // right offset.
        recyclerView.setPadding(padding, padding, 0, padding);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // For example, with 7 items and 3 spans, rowCount = ceil(7/3) = 3. Position 5 is
                // in the last column, so its right offset is 0, and it is in row 1, so its bottom
                // offset is the padding. Position 6 is in row 2, the last row, so its bottom
                // offset is 0.
                int itemCount = state.getItemCount();
                int pos = parent.getChildPosition(view);
                int spanCount = gridLayoutManager.getSpanCount();
                int rowCount = (int) Math.ceil((float) itemCount / spanCount);
                int currentRow = pos / spanCount;

                outRect.right = (pos % spanCount == (spanCount - 1)) ? 0 : padding;
                outRect.bottom = currentRow == rowCount - 1 ? 0 : padding;
            }
        });

        gridAdapter = new PhotoGridAdapter(getActivity());
        recyclerView.setAdapter(gridAdapter);

        // The launch Uri can set the action-bar title and the `isNative` flag through query
        // parameters.
        Uri uri = getActivity().getIntent().getData();
        if (uri != null) {
            String title = uri.getQueryParameter("title");
            ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (bar != null) {
                bar.setTitle(title);
            }
            isNative = uri.getBooleanQueryParameter("isNative", false);
        }
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the floating preview aligned with cell 0 on every scroll step.
                updateCameraPosition();
            }
        });
        return view;
    }

    /**
     * Finds the first child that is a `SquareImageView`, which only position 0 uses. The loop
     * stops at that first match even when the view is not attached on KitKat and later. With no
     * usable cell, the preview is parked above the visible area at (padding, -150dp). Otherwise x
     * comes from the cell's window location and y from the cell's top inside the RecyclerView.
     */
    private void updateCameraPosition() {
        if (cameraReady) {
            View cell = null;
            int count = recyclerView.getChildCount();
            for (int a = 0; a < count; a++) {
                View view = recyclerView.getChildAt(a);
                if (view instanceof SquareImageView) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || view.isAttachedToWindow()) {
                        cell = view;
                    }
                    break;
                }
            }
            if (cell == null) {
                cameraOffset[0] = padding;
                cameraOffset[1] = DpUtils.dp(-150);
                applyCameraOffset();
                return;
            }
            cell.getLocationInWindow(cameraOffset);
            cameraOffset[1] = cell.getTop();

            // Resizes only once the cell has been measured and both of its dimensions differ from
            // the preview's; the new sizes take effect on the next layout pass.
            if (cameraView != null &&
                    cell.getWidth() > 0 && cell.getHeight() > 0 && cell.getWidth() != cameraView.getWidth() && cell.getHeight() != cameraView.getHeight()) {
                cameraView.getLayoutParams().width = cell.getWidth();
                cameraView.getLayoutParams().height = cell.getHeight();
                cameraOverlay.getLayoutParams().width = cell.getWidth();
                cameraOverlay.getLayoutParams().height = cell.getHeight();
            }
            applyCameraOffset();
        }
    }

    private void applyCameraOffset() {
        if (cameraView != null) {
            cameraView.setTranslationX(cameraOffset[0]);
            cameraView.setTranslationY(cameraOffset[1]);
            cameraOverlay.setTranslationX(cameraOffset[0]);
            cameraOverlay.setTranslationY(cameraOffset[1]);
        }
    }

    /**
     * Destroys the preview, removes both layered views and nulls them so that `addCameraPreview`
     * builds fresh ones, then shows the placeholder cell again. `cameraReady` is left unchanged.
     */
    public void releaseCamera(boolean async) {
        if (cameraReady && cameraView != null) {
            cameraView.destroy(async, null);
            contentContainer.removeView(cameraView);
            contentContainer.removeView(cameraOverlay);
            cameraView = null;
            cameraOverlay = null;
            int count = recyclerView.getChildCount();
            for (int a = 0; a < count; a++) {
                View view = recyclerView.getChildAt(a);
                if (view instanceof SquareImageView) {
                    view.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters both observers and cleans up the shared camera controller.
        MessageBus.getInstance().removeObserver(this, MessageBus.cameraInitied);
        MessageBus.getInstance().removeObserver(this, MessageBus.albumsDidLoaded);
        CameraController.getInstance().cleanup();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result for either code closes the picker. When `isNative` is set, the
        // revised-avatar extra is copied into the result if data is present, otherwise an empty
        // intent is returned. All other results go to the most recent `PhotoCapture`, if one
        // exists.
        if ((requestCode == 100 || requestCode == 2000) &&
                (resultCode == Activity.RESULT_OK)) {
            if (UiUtil.checkActivity(getActivity())) {
                if (isNative) {
                    Intent intent = new Intent();
                    if (data != null) {
                        intent.putExtra("INTENT_REVISED_AVATAR", data.getStringExtra("INTENT_REVISED_AVATAR"));
                    }
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
                getActivity().finish();
            }
        } else if (cameraCapture != null) {
            cameraCapture.handleCameraResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected String getPageName() {
        return "avatar";
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == MessageBus.albumsDidLoaded) {
            int guid = (int) args[0];
            if (albumsRequestGuid == guid) {
                albums = (ArrayList<MediaController.AlbumEntry>) args[1];
                if (albums != null && albums.size() > 0) {
                    currentAlbum = albums.get(0);
                    setTitle(currentAlbum.bucketName);
                }
                gridAdapter.notifyDataSetChanged();
            }
        }else if(id == MessageBus.cameraInitied) {
            refreshCameraState(false);
        }
    }

    /**
     * Asks the controller to initialise the camera, then reads its status. A ready camera gets a
     * preview, and the grid is rebound only when readiness changed, so that cell 0's visibility is
     * recomputed and the grid is not refreshed needlessly.
     */
    public void refreshCameraState(boolean async) {
        boolean lastReady = cameraReady;
        CameraController.getInstance().initCamera();
        cameraReady = CameraController.getInstance().isCameraInitied();
        if (cameraReady) {
            addCameraPreview();
        }
        if (lastReady != cameraReady && recyclerView != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCameraState(false);
    }

    // square params of the given size; scale is not used
    public static FrameLayout.LayoutParams createSquareLayoutParams(int width, float scale) {
        return new FrameLayout.LayoutParams(width, width);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void addCameraPreview() {
        if (cameraView == null) {
            updateCameraPosition();
            cameraView = new CameraView(getActivity(), false);
            FrameLayout.LayoutParams parentParams = createSquareLayoutParams(itemSize, itemSize);
            contentContainer.addView(cameraView, 1, parentParams);
            cameraView.setDelegate(new CameraView.CameraViewDelegate() {
                @Override
                public void onCameraCreated(Camera camera) {

                }

                @Override
                public void onCameraInit() {
                    // Hides the placeholder cell once the live preview is running, so the preview
                    // drawn above it is what shows.
                    int count = recyclerView.getChildCount();
                    for (int a = 0; a < count; a++) {
                        View view = recyclerView.getChildAt(a);
                        if (view instanceof SquareImageView) {
                            view.setVisibility(View.INVISIBLE);
                            break;
                        }
                    }
                }
            });
            cameraOverlay = new FrameLayout(getActivity());
            contentContainer.addView(cameraOverlay, 2, createSquareLayoutParams(itemSize, itemSize));
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(R.drawable.avatar_main_camera);
            cameraOverlay.addView(imageView, createSquareLayoutParams(itemSize, itemSize));
            cameraView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new `PhotoCapture` is created per tap and kept in the field so that
                    // `onActivityResult` can hand results to it.
                    cameraCapture = new PhotoCapture(AvatarFragment.this, isNative);
                    cameraCapture.startCamera();
                }
            });
        }
        cameraView.setTranslationX(cameraOffset[0]);
        cameraView.setTranslationY(cameraOffset[1]);

        cameraOverlay.setTranslationX(cameraOffset[0]);
        cameraOverlay.setTranslationY(cameraOffset[1]);

        // Handles the case where the preview is already initialised when this runs, hiding the
        // placeholder cell right away.
        if (cameraReady && cameraView.isInitied()) {
            int count = recyclerView.getChildCount();
            for (int a = 0; a < count; a++) {
                View view = recyclerView.getChildAt(a);
                if (view instanceof SquareImageView) {
                    view.setVisibility(View.INVISIBLE);
                    break;
                }
            }
        }
    }


    /**
     * Time in milliseconds of the most recent popup dismissal; it starts at 0, so the first click
     * is never ignored.
     */
    long lastDismissTime = 0;

    /**
     * Reads the fragment's `albums` field directly, so it reflects whatever list the last
     * notification stored; the count is 0 while that list is null.
     */
    public class AlbumListAdapter extends BaseAdapter {

        public AlbumListAdapter() {
        }

        @Override
        public int getCount() {
            return albums != null ? albums.size() : 0;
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
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.avatar_select_list_item, null);
                AlbumItemHolder holder = new AlbumItemHolder();
                // Expects the thumbnail to be the first child of the item layout's root
                // LinearLayout.
                holder.thumbnail = (SimpleThumbleImageView) ((LinearLayout)convertView).getChildAt(0);
                holder.nameView = (TextView) convertView.findViewById(R.id.avatar_select_list_name);
                holder.countView = (TextView) convertView.findViewById(R.id.avatar_select_list_num);
                convertView.setTag(holder);
            }
            AlbumItemHolder holder = (AlbumItemHolder) convertView.getTag();
            MediaController.AlbumEntry entry = (MediaController.AlbumEntry) getItem(position);
            if (entry.coverPhoto != null && entry.coverPhoto.path != null) {
                holder.thumbnail.loadImage(entry.coverPhoto.path, true, null);
            }
            holder.nameView.setText(entry.bucketName);
            // Shows the album's photo count in parentheses, e.g. "(12)".
            holder.countView.setText(String.format("(%s)", entry.photos.size()));
            return convertView;
        }


        class AlbumItemHolder {
            SimpleThumbleImageView thumbnail;
            TextView nameView;
            TextView countView;
        }
    }



    /**
     * Position 0 is the camera cell, view type 1, a bare `SquareImageView`; position n ≥ 1 shows
     * `currentAlbum.photos[n-1]`. With no album only the camera cell exists; an album of 5 photos
     * gives 6 items.
     */
    private class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;

        public PhotoGridAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getItemCount() {
            return currentAlbum == null ? 1 : currentAlbum.photos.size() + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;

            RecyclerView.ViewHolder holder = null;
            if (viewType == 0) {
                view = LayoutInflater.from(mContext).inflate(R.layout.avatar_grid_item, parent, false);
                holder = new PhotoItemHolder(view);
            } else {
                view = new SquareImageView(mContext);
                holder = new RecyclerView.ViewHolder(view) {
                };
            }
            return holder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position != 0) {
                // Subtracts one to skip the camera cell, so position 1 binds photo 0.
                final MediaController.PhotoEntry photo = currentAlbum.photos.get(position - 1);
                PhotoItemHolder itemHolder = (PhotoItemHolder) holder;
                if (photo.path != null && itemHolder.thumbnail != null) {
                    itemHolder.thumbnail.getLayoutParams().width = itemSize;
                    itemHolder.thumbnail.getLayoutParams().height = itemSize;
                    itemHolder.thumbnail.loadImage(photo.path, true, null);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only files that pass `checkType` open the crop screen; any other file
                        // shows a toast instead.
                        if (PhotoMetadataUtils.checkType(photo.path)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://avatarclip?title=裁剪&isNative=" + isNative));
                            intent.putExtra("title", "裁剪");
                            intent.putExtra("imgUrl", photo.path);
                            getActivity().startActivityForResult(intent, 100);
                        } else {
                            UiUtil.showToast("当前选择图片不可用");
                        }
                    }
                });
            } else {
                // The placeholder is hidden while an initialised preview covers it and shown
                // otherwise; a tap on it also starts camera capture.
                if (cameraView != null && cameraView.isInitied()) {
                    holder.itemView.setVisibility(View.INVISIBLE);
                } else {
                    holder.itemView.setVisibility(View.VISIBLE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cameraCapture = new PhotoCapture(AvatarFragment.this, isNative);
                        cameraCapture.startCamera();
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 marks the camera cell and type 0 a photo cell; `onCreateViewHolder` and
            // `onBindViewHolder` both depend on this mapping.
            return position == 0 ? 1 : 0;
        }

        private class PhotoItemHolder extends RecyclerView.ViewHolder {

            SimpleThumbleImageView thumbnail;
            RatioRelativeLayout ratioLayout;

            public PhotoItemHolder(View itemView) {
                super(itemView);
                thumbnail = (SimpleThumbleImageView) ((ViewGroup)itemView).getChildAt(0);
                ratioLayout = (RatioRelativeLayout) itemView.findViewById(R.id.dy_rel);
            }
        }
    }

}
