/*
 * Keeps a publish grid's rows in one list: a header holding the post's text field, then the image
 * rows, then an add button that is present only while fewer than nine images are shown. addItem,
 * updateItem and addImages change that list and then pass the image-only list from getItems to the
 * PublisherInputListener. The header's TextWatcher sends each text change to the same listener and
 * keeps the text in content. getItemViewType tells the two marker rows apart, and
 * onAttachedToRecyclerView makes the header fill a whole grid row.
 */
package com.baidu.cyvoto.community.publisher.dynamics;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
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

public class DynamicGridAdapter extends GridImageAdapter {

    /**
     * Marker rows created once in init; getItemViewType and getItems find them by these exact
     * references.
     */
    private GridViewItem headerItem;
    private GridViewItem addItem;

    private String title;
    /**
     * Last text seen in the header field, written by the TextWatcher and put back into the field
     * on each header bind.
     */
    private String content;
    /**
     * Counts images taken in; addItem accepts no more once it reaches 9, and updateItem lowers it
     * by one per removal.
     */
    private int imageCount = 0;
    private PublisherInputListener listener;

    public DynamicGridAdapter(Context ctx) {
        super(ctx);
        init();
    }

    /**
     * The header goes in first and the add button after it, so the header stays at position 0 and
     * images are inserted between the two.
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
            int index = list.indexOf(addItem);
            list.add(index, item);
            // header + 9 images + add button: the add button is no longer needed
            if (list.size() == 11) {
                list.remove(addItem);
            }
            notifyDataSetChanged();
            // The listener gets only the images, so the header and add button never count toward
            // its size.
            imageCount++;
            if (listener != null) {
                List<GridViewItem> items = getItems();
                listener.setImages(items, items.size());
            }
        }
    }

    @Override
    public void removeItem(GridViewItem item) {
        // Only rebinds the row showing this item and leaves the list unchanged; images are
        // actually taken out in updateItem.
        notifyItemChanged(list.indexOf(item));
    }

    @Override
    public void updateItem(GridViewItem item) {
        // Ten rows with no add button means the header plus nine images, and one image is about to
        // go, so the add button is appended again at the end.
        if (list.size() == 10 && !list.contains(addItem)) {
            list.add(addItem);
        }
        // The position is read before removal because notifyItemRemoved needs the slot the row
        // held.
        int index = list.indexOf(item);
        list.remove(item);
        notifyItemRemoved(index);

        imageCount--;
        if (listener != null) {
            List<GridViewItem> items = getItems();
            listener.setImages(items, items.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 2) {
            View view = inflater.inflate(R.layout.publisher_grid_dynamics_header_item, viewGroup, false);
            HeaderViewHolder headerHolder = new HeaderViewHolder(view);
            // This watcher is attached here, before setText(content) in onBindViewHolder, so
            // restoring the text also reports its length to the listener.
            headerHolder.contentEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (listener != null) {
                        listener.beforeTextChanged(charSequence, start, before, count);
                    }
                    content = charSequence.toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            viewHolder = headerHolder;
        } else {
            viewHolder = super.onCreateViewHolder(viewGroup, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 2) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;

            // A finger down on the text field is reported as setAddEnabled(true), and a lift or
            // cancel as false; returning false leaves the touch for the EditText.
            viewHolder.contentEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if (listener != null) {
                            listener.setAddEnabled(true);
                        }
                    } else if (MotionEvent.ACTION_CANCEL == motionEvent.getAction() || MotionEvent.ACTION_UP == motionEvent.getAction()) {
                        if (listener != null) {
                            listener.setAddEnabled(false);
                        }
                    }
                    return false;
                }
            });

            viewHolder.contentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (listener != null) {
                        listener.setSaveEnabled(hasFocus);
                    }
                }
            });
            viewHolder.contentEditText.setText(content);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }


    // view types: 2 = header, 1 = add button, 0 = image
    @Override
    public int getItemViewType(int position) {
        // Uses reference comparison, so only the two marker objects from init get types 2 and 1,
        // and every other row is an image.
        if (headerItem == list.get(position)) {
            return 2;
        } else if (addItem == list.get(position)) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            // With the fragment's three spans, the header takes all three cells of its row, and
            // each image or add button takes one, which puts three on each row below the header.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 2 ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void submit(PublishListener l) {
        if (l != null) {
            l.onPublish(title, content, getItems());
        }
    }

    @Override
    public List<GridViewItem> getItems() {
        // Copies the list and drops both markers, so callers get the images in display order and
        // can change the copy without touching the adapter.
        List<GridViewItem> result = new ArrayList<>();
        result.addAll(list);
        result.remove(headerItem);
        result.remove(addItem);
        return result;
    }


    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;

        public EditText contentEditText;

        public TextView contentSizeTv;


        public HeaderViewHolder(View rootView) {
            super(rootView);
            this.itemLayout = (LinearLayout) rootView.findViewById(R.id.item);

            this.contentEditText = (EditText) rootView.findViewById(R.id.content);
            this.contentSizeTv = (TextView) rootView.findViewById(R.id.content_size);
            contentEditText.requestFocus();
        }
    }

    @Override
    public void addImages(List<String> paths, int id) {
        // id indexes this image-only list, so it is one less than the row's adapter position,
        // because the header sits at 0; -1 removes nothing.
        List<GridViewItem> items = getItems();
        if (id != -1) {
            items.remove(id);
        }
        // The counter is taken from the size of paths, while the rows are rebuilt from the
        // remaining current images.
        imageCount = paths.size();
        list.clear();
        list.add(headerItem);
        list.addAll(items);
        // Example: nine images with id 3 leave eight, so the add button comes back and the list
        // holds ten rows.
        if (items.size() < 9) {
            list.add(addItem);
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
