/*
 * Backs the topic publishing grid. A single list holds three kinds of rows: a header row (title
 * text plus the content editor), then the picked photos, then an add-button cell that is dropped
 * once 9 photos are present. addItem, updateItem and addImages edit that list and report the
 * remaining photos to the PublisherInputListener. Edits in the header's editor are kept in content
 * and forwarded as they happen. getItems strips the two sentinel entries, and collectContent hands
 * the title, content and photos to a PublishListener. When the adapter is attached to a
 * GridLayoutManager, the header spans the full row and every other cell takes one column.
 */
package com.baidu.cyvoto.community.publisher.topic;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.community.publisher.GridViewItem;
import com.baidu.cyvoto.community.publisher.ui.GridImageAdapter;
import com.baidu.cyvoto.community.publisher.ui.PublishListener;
import com.baidu.cyvoto.community.publisher.ui.PublisherInputListener;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends GridImageAdapter {
    /**
     * Sentinel for the add cell, matched by reference in getItemViewType, so this same instance
     * must be the one kept in the list.
     */
    private GridViewItem addItem;
    private String title;
    private String content;
    /**
     * Number of photos added; addItem stops at 9 and updateItem lowers it.
     */
    private int photoCount = 0;
    private final int ADD_VIEW_TYPE = 1;
    private final int HEADER_VIEW_TYPE = 2;
    /**
     * Sentinel for the header row; init and addImages always place it at position 0.
     */
    private GridViewItem headerItem;
    /**
     * Receives text, photo count, touch and focus events; every use is null-checked, so the
     * adapter works before one is set.
     */
    private PublisherInputListener listener;

    public TopicAdapter(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The header goes first so it sits at position 0, which setTitle relies on; the add cell
        // goes last.
        headerItem = new GridViewItem("@TAG_HEADER@", GridViewItem.HEADER, 0);
        list.add(headerItem);
        addItem = new GridViewItem("@TAG_ADD@", GridViewItem.ADD, 0);
        list.add(addItem);
    }

    @Override
    public void addItem(GridViewItem item) {
        // At most 9 photos are accepted; further calls are ignored without notifying anyone.
        if (photoCount < 9) {
            // New photos go just before the add cell, which keeps it last; for example, with the
            // header, 2 photos and the add cell (size 4), the index is 3.
            int index = list.indexOf(addItem);
            list.add(index, item);
            // header + 9 photos + add button: the add button is no longer needed
            if (list.size() == 11) {
                list.remove(addItem);
            }
            notifyDataSetChanged();
            photoCount++;
            if (listener != null) {
                // The listener gets a copy without sentinels, so its size is the photo count.
                List<GridViewItem> list = getItems();
                listener.setImages(list, list.size());
            }
        }
    }

    @Override
    public void removeItem(GridViewItem item) {
        // Only rebinds the row holding item; the list and photoCount are left unchanged.
        notifyItemChanged(list.indexOf(item));
    }

    @Override
    public void updateItem(GridViewItem item) {
        // Size 10 means header plus 9 photos with no add button; it is re-added (and reported
        // inserted) before the removal, and the contains check keeps it from being added twice.
        if (list.size() == 10) {
            if (!list.contains(addItem)) {
                list.add(addItem);
                notifyItemInserted(list.size() - 1);
            }
        }
        // The index is read before removal so that notifyItemRemoved reports the position the item
        // occupied.
        int index = list.indexOf(item);
        list.remove(item);
        notifyItemRemoved(index);
        photoCount--;
        if (listener != null) {
            List<GridViewItem> list = getItems();
            listener.setImages(list, list.size());
        }
    }

    public void setTitle(String title) {
        this.title = title;
        // The header is at position 0, so only that row is rebound.
        notifyItemChanged(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == HEADER_VIEW_TYPE) {
            View view = inflater.inflate(R.layout.publisher_grid_topic_header_item, parent, false);
            HeaderViewHolder headerHolder = new HeaderViewHolder(view);
            // The watcher is attached once per created holder, not on each bind.
            headerHolder.contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (listener != null) {
                        // The new text is forwarded through the listener's beforeTextChanged; the
                        // fragment reads its length there.
                        listener.beforeTextChanged(s, start, before, count);
                    }
                    // Kept here so that rebinding the header restores the typed text and
                    // collectContent can read it.
                    content = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            holder = headerHolder;
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == HEADER_VIEW_TYPE) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

            // Listeners are replaced on every bind, so they always act for the holder currently
            // bound.
            headerHolder.contentEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // While a finger is down on the editor, the listener is told add is enabled,
                    // which the fragment uses to stop the grid from scrolling; up or cancel
                    // restores it.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (listener != null) {
                            listener.setAddEnabled(true);
                        }
                    } else if (MotionEvent.ACTION_CANCEL == event.getAction() || MotionEvent.ACTION_UP == event.getAction()) {
                        if (listener != null) {
                            listener.setAddEnabled(false);
                        }
                    }
                    // Returning false leaves the touch to the EditText, so cursor placement and
                    // focus still work.
                    return false;
                }
            });

            headerHolder.contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (listener != null) {
                        listener.setSaveEnabled(hasFocus);
                    }
                }
            });
            // Setting the text fires the watcher again, which stores the same value back into
            // content.
            headerHolder.contentEdit.setText(content);
            // An empty title leaves titleTv with the text from its layout; otherwise six leading
            // spaces are put before the title.
            if (!TextUtils.isEmpty(title)) {
                headerHolder.titleTv.setText("      " + title);
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Compared by reference; photo cells return 0 and, like the add cell, are built and bound
        // by the superclass.
        if (headerItem == list.get(position)) {
            return HEADER_VIEW_TYPE;
        } else if (addItem == list.get(position)) {
            return ADD_VIEW_TYPE;
        } else {
            return 0;
        }
    }

    /**
     * Notifies that the adapter is now attached to the given RecyclerView. This method is internal and not meant to
     * be called by client code.
     *
     * @param recyclerView The RecyclerView instance to which the adapter is now attached to.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            // The header takes every column, so with the fragment's 3 columns it fills its row and
            // photos follow three to a row.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == HEADER_VIEW_TYPE) {
                        return gridManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        public EditText contentEdit;
        public TextView titleTv;
        public TextView contentSizeTv;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item);
            titleTv = (TextView) itemView.findViewById(R.id.title);
            contentEdit = (EditText) itemView.findViewById(R.id.content);
            contentSizeTv = (TextView) itemView.findViewById(R.id.content_size);
            // The editor asks for focus each time a header holder is created.
            contentEdit.requestFocus();
        }
    }

    public void collectContent(PublishListener listener) {
        if (listener != null) {
            // Title and content may be null if setTitle was never given a value or nothing was
            // typed.
            listener.onPublish(title, content, getItems());
        }
    }

    @Override
    public List<GridViewItem> getItems() {
        // Returns a new list, so callers may change it without touching the adapter's rows; the
        // items themselves are shared.
        List<GridViewItem> items = new ArrayList<>();
        items.addAll(list);
        items.remove(headerItem);
        items.remove(addItem);
        return items;
    }

    @Override
    public void addImages(List<String> list, int position) {
        List<GridViewItem> items = getItems();
        // position indexes photos only, with the header excluded; -1 means no photo is removed.
        if (position != -1) {
            items.remove(position);
        }
        // photoCount is taken from the size of the string list argument, while the rows are
        // rebuilt from the current photos.
        photoCount = list.size();
        this.list.clear();
        this.list.add(headerItem);
        this.list.addAll(items);
        // The add cell comes back while there are fewer than 9 photos; for example, 9 photos with
        // position 4 leave 8, so it is appended.
        if (items.size() < 9) {
            this.list.add(addItem);
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.setImages(items, items.size());
        }
    }

    public void setListener(PublisherInputListener listener) {
        this.listener = listener;
    }
}
