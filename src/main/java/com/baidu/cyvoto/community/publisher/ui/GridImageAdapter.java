/*
 * Base RecyclerView adapter for the publisher's image grid. It holds a list of GridViewItem
 * entries, inflates an image cell for view type 0 and an add cell for view type 1, and paints each
 * image cell from the item's upload status. Clicks go to the GridItemListener given through
 * setItemListener: delete and thumbnail taps pass the bound item, the add cell calls onAddClick,
 * and nothing happens while no listener is set. Subclasses own changes to the list through the
 * abstract add, update, remove and getItems methods, and updateCounter is a shared helper for
 * text-length counters.
 */
package com.baidu.cyvoto.community.publisher.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.community.publisher.GridViewItem;
import com.baidu.cyvoto.community.publisher.PublisherRestoreManager;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid图片集合适配器
 */
public abstract class GridImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected LayoutInflater inflater;

    /**
     * Backing store read by getItemCount and onBindViewHolder; the base class only creates it
     * empty, so subclasses fill it through the abstract mutators.
     */
    protected List<GridViewItem> list;
    /**
     * Stored by setImageSelector for subclasses; nothing in this class reads it.
     */
    protected PublisherRestoreManager imageSelector;
    /**
     * May stay null; every click handler checks it before calling.
     */
    private GridItemListener itemListener;

    public GridImageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
    }

    /**
     * Subclasses override this to push each cell right; the default 0 makes onCreateViewHolder
     * leave the layout params untouched.
     */
    public int getPaddingLeft() {
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 0 is an image cell and type 1 is the add cell, the same codes onBindViewHolder
        // branches on.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.publisher_grid_nor_img_item, parent, false);
            holder = new ImageViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.publisher_grid_add_img_item, parent, false);
            holder = new AddViewHolder(view);
        }
        // Inflating against the parent gives the item view layout params from the RecyclerView's
        // layout manager, so the cast holds only when that manager is a GridLayoutManager; it is
        // reached only for a non-zero margin.
        if (getPaddingLeft() != 0) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams)
                    holder.itemView.getLayoutParams();
            params.leftMargin = getPaddingLeft();
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Binding asks getItemViewType again so it uses the same type codes as creation.
        int itemViewType = getItemViewType(position);

        if (itemViewType == 0) {

            // Listeners are rebound on every bind because holders are recycled; each anonymous
            // listener captures this position's item, so a click reports the item last bound to
            // that holder.
            final GridViewItem item = list.get(position);
            final ImageViewHolder viewHolder = (ImageViewHolder) holder;

            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null)
                        itemListener.onDeleteItem(item);
                }
            });

            // The thumbnail tap reports the item whatever its status; the listener decides what to
            // do with it.
            viewHolder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null)
                        itemListener.onRetryItem(item);
                }
            });

            // Any status other than ERROR, UPLOADING or UPLOADED leaves the views as the previous binding left
            // them. Status UPLOADING: a mask and a rotating indicator cover the thumbnail,
            // and the mask text is cleared because a recycled holder may still show an error
            // message.
            if (item.status == GridViewItem.UPLOADING) {

                viewHolder.maskText.setVisibility(View.VISIBLE);
                viewHolder.loadingView.setVisibility(View.VISIBLE);
                // A new rotation is loaded and started on each bind in the uploading state; the
                // linear interpolator keeps the spin speed constant.
                Animation rotate = AnimationUtils.loadAnimation(context, R.anim.locating_rotate);
                rotate.setInterpolator(new LinearInterpolator());
                viewHolder.loadingView.startAnimation(rotate);
                // In Color.parseColor's ARGB form the first two hex digits are alpha, so the mask
                // is translucent over the thumbnail; the same color is used in every branch.
                viewHolder.maskText.setBackgroundColor(Color.parseColor("#bfF5F5F5"));
                viewHolder.maskText.setText("");
                viewHolder.thumbView.setImage(item.source);

            } else if (item.status == GridViewItem.UPLOADED) {

                // Status UPLOADED: the spinner is stopped before it is hidden, or a holder recycled from
                // the uploading state would keep animating.
                viewHolder.loadingView.clearAnimation();
                viewHolder.loadingView.setVisibility(View.GONE);
                viewHolder.maskText.setVisibility(View.GONE);
                viewHolder.thumbView.setImage(item.source);

            } else if (item.status == GridViewItem.ERROR) {

                // Status ERROR (failed). errno is compared as its decimal string.
                viewHolder.loadingView.clearAnimation();
                viewHolder.loadingView.setVisibility(View.GONE);
                viewHolder.maskText.setVisibility(View.VISIBLE);

                // errno is turned into a decimal string and compared as text; for example errno
                // 7001001003 becomes "7001001003" and matches the second test. These two codes and
                // the final else show the same retry prompt, and only 7001001002 gets a text with
                // no retry link.
                if (TextUtils
                        .equals("7001001001",
                                String.valueOf(item.errno))
                        || TextUtils.equals("7001001003",
                        String.valueOf(item.errno))) {

                    // 图片上传失败
                    viewHolder.maskText.setBackgroundColor(Color.parseColor("#bfF5F5F5"));
                    // Html.fromHtml turns the font tags and br into a two-line coloured prompt
                    // inside the mask.
                    viewHolder.maskText.setText(Html.fromHtml(
                            "<font color=\"#333333\">图片上传失败</font><br><font color=\"#FF6600\">点击重试</font>"));

                } else if (TextUtils.equals("7001001002",
                        String.valueOf(item.errno))) {

                    // 图片未过审核
                    viewHolder.maskText.setBackgroundColor(Color.parseColor("#bfF5F5F5"));
                    viewHolder.maskText.setText(
                            Html.fromHtml("<font color=\"#333333\">图片未通过审核<br>请删除</font><br>"));

                } else {

                    // 其他错误
                    viewHolder.maskText.setBackgroundColor(Color.parseColor("#bfF5F5F5"));
                    viewHolder.maskText.setText(Html.fromHtml(
                            "<font color=\"#333333\">图片上传失败</font><br><font color=\"#FF6600\">点击重试</font>"));
                }
            }
        } else if (itemViewType == 1) {

            // Only the click is wired for the add cell; no item is read from list for this type.
            AddViewHolder viewHolder = (AddViewHolder) holder;
            viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null)
                        itemListener.onAddClick();
                }
            });
        }
    }

    /**
     * Shows the text length as "length/limit": hidden when empty, grey below the limit, red at or
     * above it. With limit 140, an empty text hides it, 50 characters show grey "50/140", and 140
     * or 141 show red. The text is set even when the counter is hidden.
     */
    protected void updateCounter(EditText editText, TextView counter, int limit) {

        int length = editText.getText().toString().length();

        if (length == 0) {
            counter.setVisibility(View.GONE);
        } else if (length > 0 && length < limit) {
            counter.setVisibility(View.VISIBLE);
            counter.setTextColor(Color.parseColor("#CCCCCC"));
        } else if (length >= limit) {
            counter.setVisibility(View.VISIBLE);
            counter.setTextColor(Color.parseColor("#FF0000"));
        }

        counter.setText(length + "/" + limit);
    }

    public void setImageSelector(PublisherRestoreManager selector) {
        this.imageSelector = selector;
    }

    public void setItemListener(
            GridItemListener listener) {
        this.itemListener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Ids are the adapter positions, so they move with the items rather than naming them.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * PublisherPageCtrl calls this with the paths and position returned under request code 101.
     */
    public abstract void addImages(List<String> paths, int position);

    /**
     * 增加一个值
     */
    public abstract void addItem(GridViewItem item);

    /**
     * PublisherPageView.onDeleteItem passes the tapped item here.
     */
    public abstract void updateItem(GridViewItem item);

    /**
     * PublisherPageView calls this after each upload result and before re-uploading a failed item.
     */
    public abstract void removeItem(GridViewItem item);

    public abstract List<GridViewItem> getItems();

    /**
     * Finds the image cell's child views by id once, when the holder is created, so binding only
     * reads fields.
     */
    protected class ImageViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public NetworkThumbView thumbView;
        public ImageView loadingView;
        public TextView maskText;
        public View deleteButton;

        public ImageViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.item);
            thumbView = (NetworkThumbView) view.findViewById(com.baidu.cyvoto.R.id.image);
            maskText = (TextView) view.findViewById(R.id.masking);
            loadingView = (ImageView) view.findViewById(R.id.loading_rotate);
            deleteButton = view.findViewById(R.id.delete);
        }

    }

    /**
     * The clickable target is the view with id item inside the add layout.
     */
    protected class AddViewHolder extends RecyclerView.ViewHolder {
        public View addButton;

        public AddViewHolder(View view) {
            super(view);
            addButton = view.findViewById(R.id.item);
        }

    }

}
