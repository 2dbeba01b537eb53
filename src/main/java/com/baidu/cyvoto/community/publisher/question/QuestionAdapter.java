/*
 * Drives the question publisher's grid: a full-width header holding the question and content
 * fields and tag buttons comes first, then image items, then an add button that is dropped once
 * three images are shown. Edits, touches, focus and tag taps in the header are forwarded to a
 * PublisherInputListener and a tag click listener, which QuestionView uses to gate its publish
 * button. Title, content and selected tags live in fields so they survive rebinding, and submit
 * hands them with the image items to a PublishListener. addItem, updateItem and addImages each
 * keep imageCount and the add button in step.
 */
package com.baidu.cyvoto.community.publisher.question;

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

public class QuestionAdapter extends GridImageAdapter {

    /**
     * Last text of the question field, written by its TextWatcher and put back on each header
     * bind; submit passes it as the title.
     */
    private String title;
    /**
     * Last text of the content field, kept the same way as title and passed to submit as the post
     * content.
     */
    private String content;
    /**
     * The header and add sentinels are compared by identity in getItemViewType and filtered out by
     * getItems.
     */
    private GridViewItem headerItem;
    private GridViewItem addItem;

    private QuestionView page;
    private List<String> tags;
    /**
     * Number of images shown; addItem refuses to add at 3, updateItem decrements it and addImages
     * resets it.
     */
    private int imageCount = 0;
    private PublisherInputListener publishListener;
    /**
     * Called after each accepted tag toggle, once tags already reflects the change.
     */
    private View.OnClickListener tagClickListener;

    public QuestionAdapter(Context context, QuestionView page) {
        super(context);
        this.page = page;
        tags = new ArrayList<>();
        init();
    }

    private void init() {
        // After init the list is [header, add]; images are later inserted between the two
        // sentinels.
        headerItem = new GridViewItem("@TAG_HEADER@", GridViewItem.HEADER, 0L);
        list.add(headerItem);
        addItem = new GridViewItem("@TAG_ADD@", GridViewItem.ADD, 0L);
        list.add(addItem);
    }

    @Override
    public void addItem(GridViewItem item) {

        // Calls beyond the third image are ignored without notifying the adapter or the listener.
        if (imageCount < 3) {
            int index = list.indexOf(addItem);

            // Inserting at the add button's index keeps the button last: with [header, a, add] the
            // new item goes to index 2, giving [header, a, new, add].
            list.add(index, item);
            // 头部+3张图片+添加按钮，图片满3张时隐藏添加按钮
            if (list.size() == 5) {
                // After the third image the list is [header, a, b, c, add], size 5, so the button
                // is taken out and the grid shows exactly three images.
                list.remove(addItem);
            }
            notifyDataSetChanged();
            imageCount++;
            if (null != publishListener) {
                List<GridViewItem> items = getItems();
                // The listener receives the image-only list and its size, which QuestionView
                // stores as its image count.
                publishListener.setImages(items, items.size());
            }
        }
    }

    @Override
    public void removeItem(GridViewItem item) {
        // Only redraws the view at the item's index; neither the list nor imageCount changes here.
        notifyItemChanged(list.indexOf(item));
    }

    @Override
    public void updateItem(GridViewItem item) {

        // 图片已满时被隐藏的添加按钮重新显示
        if (this.list.size() == 4 && !this.list.contains(addItem)) {
            // Appending at the end leaves every image index unchanged, so a full [header, a, b, c]
            // becomes [header, a, b, c, add] before the removal below.
            this.list.add(addItem);
        }
        // The index is read before removal so notifyItemRemoved reports the old position; removing
        // b from [header, a, b, c, add] notifies position 2.
        int index = list.indexOf(item);
        list.remove(item);
        notifyItemRemoved(index);

        imageCount--;
        if (null != publishListener) {
            List<GridViewItem> items = getItems();
            publishListener.setImages(items, items.size());
        }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 2 is the header, returned by getItemViewType for headerItem; image and add
        // views are built by the superclass.
        if (viewType == 2) {
            View v = inflater.inflate(R.layout.publisher_grid_question_header_item, parent, false);
            final HeaderHolder headerHolder = new HeaderHolder(v);
            // Watchers are added only when the holder is created, so rebinding the header does not
            // stack duplicate watchers.
            headerHolder.questionEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (null != publishListener) {
                        // Question edits go out through onTextChanged, which QuestionView uses to
                        // record the question length.
                        publishListener.onTextChanged(s, start, before, count);
                    }
                    title = s.toString();
                    // Passes the question field, its counter view and the value 50 to the
                    // inherited updateCounter on every change.
                    updateCounter(headerHolder.questionEdit, headerHolder.questionCount, 50);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            headerHolder.contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (null != publishListener) {
                        // Content edits are reported through beforeTextChanged, which QuestionView
                        // uses to record the content length; no counter is updated for this field.
                        publishListener.beforeTextChanged(s, start, before, count);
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

    @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 2) {
            final HeaderHolder headerHolder = (HeaderHolder) holder;

            // Set on every bind; each setter replaces the previous listener, so listeners don't
            // pile up.
            headerHolder.contentEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    // Pressing the content field reports true, which makes QuestionView stop grid
                    // scrolling; lifting or cancelling reports false and restores it.
                    if (e.getAction() == MotionEvent.ACTION_DOWN) {
                        if (null != publishListener) {
                            publishListener.setAddEnabled(true);
                        }
                    } else if (MotionEvent.ACTION_CANCEL == e.getAction()
                            || MotionEvent.ACTION_UP == e.getAction()) {
                        if (null != publishListener) {
                            publishListener.setAddEnabled(false);
                        }
                    }
                    // Returning false leaves the event to the EditText so its own touch handling
                    // still runs.
                    return false;
                }
            });

            headerHolder.contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (null != publishListener) {
                        // Focus changes on the content field are forwarded, and QuestionView logs
                        // a tracking event when focus is gained.
                        publishListener.setSaveEnabled(hasFocus);
                    }
                }
            });

            // Each child of the tags row acts as one tag button whose view tag holds its String
            // value.
            for (int i = 0; i < headerHolder.tagsLayout.getChildCount(); i++) {
                headerHolder.tagsLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fourth selection is refused with a toast; deselecting still works at
                        // the limit of 3.
                        if (!v.isSelected() && tags.size() == 3) {
                            page.showToast("标签最多选择3个");
                        } else {
                            v.setSelected(!v.isSelected());
                            // Removing first keeps duplicates out; the value is added back only if
                            // the view is now selected, so tags matches the selected buttons in
                            // tap order.
                            tags.remove(v.getTag());
                            if (v.isSelected()) {
                                tags.add((String) v.getTag());
                            }
                            if (null != tagClickListener) {
                                // Runs after tags is updated, so QuestionView's updateSubmitState
                                // sees the new tag count.
                                tagClickListener.onClick(v);
                            }
                        }
                    }
                });
            }

            // Restoring saved text on each bind keeps typed input across rebinding; setText also
            // fires the TextWatchers, so the lengths are reported to the listener again.
            headerHolder.questionEdit.setText(title);
            headerHolder.contentEdit.setText(content);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    public List<String> getTags() {
        return tags;
    }

    @Override
    public int getItemViewType(int position) {
        // Identity comparison gives 2 for the header, 1 for the add button and 0 for any image;
        // [header, a, add] yields types 2, 0, 1.
        return headerItem == list.get(position) ? 2 : addItem == list.get(position)
                ? 1 : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // 头部占满整行
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            // The header takes the manager's full span count, 3 with QuestionView's layout
            // manager, while each image or add button fills one column.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 2 ? gridLayoutManager.getSpanCount()
                            : 1;
                }
            });
        }
    }

    public void submit(PublishListener publishListener) {
        if (null != publishListener) {
            // Title and content come from the adapter's fields, not the EditTexts, so they hold
            // the last watcher update.
            publishListener.onPublish(title, content, getItems());
        }
    }

    @Override
    public List<GridViewItem> getItems() {
        // Returns a fresh copy that callers may change without touching the adapter's list;
        // [header, a, b, add] gives [a, b].
        List<GridViewItem> items = new ArrayList<>();
        items.addAll(list);
        items.remove(headerItem);
        items.remove(addItem);
        return items;
    }

    @Override
    public void addImages(List<String> list, int position) {
        List<GridViewItem> items = getItems();
        // A position of -1 keeps all current images; otherwise that index of the image-only list
        // is dropped, so position 0 removes the first image.
        if (position != -1) {
            items.remove(position);
        }

        // imageCount is set from the size of the passed string list, not from items.
        imageCount = list.size();
        this.list.clear();
        // Rebuild keeps header first and add button last; the add button is hidden at three images.
        this.list.add(headerItem);
        this.list.addAll(items);
        // Two remaining images give [header, a, b, add]; three give [header, a, b, c].
        if (items.size() < 3) {
            this.list.add(addItem);
        }
        notifyDataSetChanged();
        if (null != publishListener) {
            publishListener.setImages(items, items.size());
        }
    }

    public void setPublishListener(PublisherInputListener publishListener) {
        this.publishListener = publishListener;
    }

    public void setTagClickListener(View.OnClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    /**
     * Looks up the header layout's views once, so binding can attach listeners and restore text
     * without further findViewById calls.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {

        public EditText contentEdit;
        public EditText questionEdit;
        public LinearLayout tagsLayout;
        public LinearLayout rootLayout;
        public TextView contentCount;
        public TextView questionCount;

        public HeaderHolder(View v) {
            super(v);
            rootLayout = (LinearLayout) v.findViewById(R.id.item);
            questionEdit = (EditText) v.findViewById(R.id.question);
            contentEdit = (EditText) v.findViewById(R.id.content);
            tagsLayout = (LinearLayout) v.findViewById(R.id.ll_tags);
            questionCount = (TextView) v.findViewById(R.id.question_size);
            contentCount = (TextView) v.findViewById(R.id.content_size);
        }
    }
}
