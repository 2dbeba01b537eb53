/*
 * Backs a RecyclerView grid for writing an answer. Position 0 holds a header item with the
 * question title and a text editor. It is followed by picture items and, while fewer than nine are
 * held, an add-button item at the end. The header and add items are fixed sentinel objects
 * recognised by reference, and getItems returns a copy of the list without them. Each change to
 * the picture set updates imageCount and reports the pictures to the PublisherInputListener. Typed
 * text is cached in content and handed to a PublishListener together with title by publish.
 */
package com.baidu.cyvoto.community.publisher.answer;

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

public class AnswerGridAdapter extends GridImageAdapter
{
    /**
     * Sentinel kept at index 0; getItemViewType and getItems find it by reference.
     */
    private GridViewItem headerItem;
    /**
     * Sentinel for the add button, kept at the end of the list only while fewer than nine pictures
     * are held.
     */
    private GridViewItem addItem;
    private String title;
    /**
     * Latest editor text, cached so onBindViewHolder can put it back when the header row is
     * rebound.
     */
    private String content;
    private PublisherInputListener inputListener;
    /**
     * Number of picture items; addItem ignores new items once this reaches 9.
     */
    private int imageCount = 0;

    public AnswerGridAdapter(Context context) {
        super(context);
        init();

    }

    /**
     * The header goes before the add item, so a new adapter shows only those two rows and pictures
     * are inserted between them.
     */
    private void init() {
        headerItem = new GridViewItem("@TAG_HEADER@", GridViewItem.HEADER, 0L);
        list.add(headerItem);
        addItem = new GridViewItem("@TAG_ADD@", GridViewItem.ADD, 0L);
        list.add(addItem);
    }

    @Override
    public void addItem(GridViewItem item) {
        if (imageCount < 9) {
            // New pictures are inserted just before the add button, keeping it last.
            int index = list.indexOf(addItem);
            list.add(index, item);
            // Example: header, eight pictures and add make 10 items, the ninth insert makes 11, so
            // the add button is dropped and the grid ends with nine pictures.
            if (list.size() == 11) {
                list.remove(addItem);
            }
            notifyDataSetChanged();
            imageCount++;
            if (inputListener != null) {
                // The listener gets the copy from getItems, so its count excludes both sentinels.
                List<GridViewItem> items = getItems();
                inputListener.setImages(items,items.size());
            }
        }
    }

    @Override
    public void removeItem(GridViewItem item) {
        // Only the item's row is refreshed; the list itself is left as it is.
        int index = list.indexOf(item);
        notifyItemChanged(index);
    }

    @Override
    public void updateItem(GridViewItem item) {
        // Size 10 without the add item means nine pictures are held; since one is about to go, the
        // add button is appended again first.
        if (list.size() == 10 && !list.contains(addItem)) {
            list.add(addItem);
        }
        // The index is read before removal so notifyItemRemoved receives the old position.
        int index = list.indexOf(item);
        list.remove(item);
        notifyItemRemoved(index);
        imageCount--;
        if (inputListener != null) {
            List<GridViewItem> items = getItems();
            inputListener.setImages(items,items.size());
        }
    }

    public void setTitle(String title) {
        this.title = title;
        // The title is shown in the header at position 0, so only that row is refreshed.
        notifyItemChanged(0);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 2) {
            View view = inflater.inflate(R.layout.publisher_grid_answer_header_item, parent, false);
            AnswerHeaderViewHolder headerHolder = new AnswerHeaderViewHolder(view);
            headerHolder.contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each edit is passed to the listener's beforeTextChanged with the text as it
                    // is after the edit, and the text is then cached.
                    if (inputListener != null) {
                        inputListener.beforeTextChanged(s,start,before,count);
                    }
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

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == 2) {
            final AnswerHeaderViewHolder headerHolder = (AnswerHeaderViewHolder)holder;
            // A press on the editor reports true and a release or cancel reports false; the page
            // view uses this to stop grid scrolling while a finger is on the editor.
            headerHolder.contentEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (inputListener != null) {
                            inputListener.setAddEnabled(true);
                        }
                    } else if (MotionEvent.ACTION_CANCEL == event.getAction() || MotionEvent.ACTION_UP == event.getAction()) {
                        if (inputListener != null) {
                            inputListener.setAddEnabled(false);
                        }
                    }
                    // Returning false leaves the event unconsumed, so the EditText's own touch
                    // handling still runs.
                    return false;
                }
            });

            headerHolder.contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override public void onFocusChange(View v, boolean hasFocus){
                    if (inputListener != null) {
                        inputListener.setSaveEnabled(hasFocus);
                    }
                }
            });

            // Restores the cached text into whichever header view this holder carries.
            headerHolder.contentEdit.setText(content);
            // A null or empty title leaves the title view as the layout set it.
            if (!TextUtils.isEmpty(title)) {
                headerHolder.titleTv.setText(title);
            }
        } else {
            super.onBindViewHolder(holder, position);
        }

    }

    // View types: 2 = header, 1 = add button, 0 = image
    @Override public int getItemViewType(int position) {
        int type = 0;
        // Compared by reference, so only the sentinel objects themselves match.
        if (headerItem == list.get(position)) {
            type = 2;
        } else if (addItem == list.get(position)) {
            type = 1;
        } else {
            type = 0;
        }
        return type;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header spans the whole row, and each other cell takes one column.
                    return (getItemViewType(position) == 2) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void publish(PublishListener listener) {
        if (listener != null) {
            listener.onPublish(title,content,getItems());
        }
    }

    @Override
    public List<GridViewItem> getItems() {
        // Works on a copy, so callers can change the result without altering the adapter's rows.
        List<GridViewItem> list = new ArrayList<GridViewItem>();
        list.addAll(this.list);
        list.remove(headerItem);
        list.remove(addItem);
        return list;
    }

    @Override
    public void addImages(List<String> images, int position) {
        List<GridViewItem> items = getItems();
        // A position of -1 drops nothing; any other value indexes the picture-only copy, not
        // adapter positions.
        if (position != -1) {
            items.remove(position);
        }

        imageCount = images.size();
        list.clear();

        list.add(headerItem);
        list.addAll(items);
        // The add button is appended only while fewer than nine pictures are counted.
        if (imageCount < 9) {
            list.add(addItem);
        }
        notifyDataSetChanged();
        if (inputListener != null) {
            inputListener.setImages(items, items.size());
        }
    }

    static class AnswerHeaderViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public TextView titleTv;
        public EditText contentEdit;
        public TextView contentSizeTv;

        public AnswerHeaderViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout)itemView.findViewById(R.id.item);
            titleTv = (TextView)itemView.findViewById(R.id.title);
            contentEdit = (EditText)itemView.findViewById(R.id.content);
            contentSizeTv = (TextView)itemView.findViewById(R.id.content_size);
            // Each new header holder asks for focus on the editor as soon as it is created.
            contentEdit.requestFocus();
        }
    }

    public void setInputListener(PublisherInputListener inputListener) {
        this.inputListener = inputListener;
    }
}
