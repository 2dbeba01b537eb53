/*
 * Backs the post-editing grid, whose adapter list keeps a header item first, the picked images
 * after it, and an add-button item last until nine images fill the grid. The header holder owns
 * the title and content inputs. Their watchers copy text into the title and content fields and
 * forward edits, touches and focus changes to the PublisherInputListener. addItem and updateItem
 * keep the add button and imageCount in step with the images, and each change reports the
 * image-only list from getItems to the listener. saveDraft writes title, content and images as
 * JSON through the inherited imageSelector, and loadDraft reads them back once the user confirms.
 */
package com.baidu.cyvoto.community.publisher.editor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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
import com.baidu.cyvoto.community.publisher.PublisherRestoreManager;
import com.baidu.cyvoto.community.publisher.TwoButtonDialog;
import com.baidu.cyvoto.community.publisher.bean.PostDraft;
import com.baidu.cyvoto.community.publisher.ui.GridImageAdapter;
import com.baidu.cyvoto.community.publisher.ui.PublishListener;
import com.baidu.cyvoto.community.publisher.ui.PublisherInputListener;
import com.google.gson.Gson;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布帖子页面GridAdapter
 */
public class PublisherGridAdapter extends GridImageAdapter {
    /**
     * Title text as last typed in the header or restored from a draft; submit and saveDraft send
     * it as it stands.
     */
    private String title;
    private String content;
    /**
     * Sentinel items kept in the list beside the images; getItemViewType finds them by reference
     * and getItems strips them out.
     */
    private GridViewItem headerItem;
    private GridViewItem addButtonItem;
    private PublisherInputListener inputListener;
    /**
     * Images added by addItem, lowered by updateItem and reset by addImages; addItem refuses new
     * images once this reaches 9.
     */
    private int imageCount = 0;
    private Gson gson;

    public PublisherGridAdapter(Context context) {
        super(context);
        init();
    }

    /**
     * Seeds the list with the header and then the add button, so an empty grid shows only the
     * inputs and the "+" cell; addItem looks up the add button to find where to insert.
     */
    private void init() {
        gson = new Gson();
        headerItem = new GridViewItem("@TAG_HEADER@", GridViewItem.HEADER, 0L);
        list.add(headerItem);
        addButtonItem = new GridViewItem("@TAG_ADD@", GridViewItem.ADD, 0L);
        list.add(addButtonItem);
    }

    @Override
    public void addItem(GridViewItem item) {
        // Calls made after the ninth image are ignored, and the listener gets no callback for
        // them.
        if (imageCount < 9) {
            final int index = list.indexOf(addButtonItem);
            list.add(index, item);
            // Images go just before the add button, keeping it last. Example: with 8 images the
            // list is header, 8 images, add button (10 entries); the ninth image makes 11, so the
            // add button is dropped and the list stays at 10.
            if (list.size() == 11) {
                list.remove(addButtonItem);
            }
            notifyDataSetChanged();
            imageCount++;
            if (inputListener != null) {
                List<GridViewItem> items = getItems();
                inputListener.setImages(items, items.size());
            }
        }
    }

    @Override
    public void removeItem(GridViewItem item) {
        // Only redraws the item's cell; the item stays in the list, and actual removal happens in
        // updateItem.
        notifyItemChanged(list.indexOf(item));
    }

    @Override
    public void updateItem(GridViewItem item) {
        // 刷新"+"
        if (list.size() == 10 && !list.contains(addButtonItem)) {
            list.add(addButtonItem);
        }

        // The index is read before removal so notifyItemRemoved points at the cell that held the
        // item.
        final int index = list.indexOf(item);
        list.remove(item);
        notifyItemRemoved(index);

        imageCount--;
        if (inputListener != null) {
            List<GridViewItem> items = getItems();
            inputListener.setImages(items, items.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // View type 2 is the header (see getItemViewType); the watchers are attached once per
        // created holder rather than on each bind, so they do not pile up.
        if (viewType == 2) {
            View view = inflater.inflate(R.layout.publisher_grid_header_item, parent, false);
            final HeaderViewHolder headerHolder = new HeaderViewHolder(view);
            //input title
            headerHolder.titleInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (inputListener != null) {
                        // Title edits reach the listener's onTextChanged, which the hosting view
                        // uses to track the title length.
                        inputListener.onTextChanged(s, start, before, count);
                    }
                    title = s.toString();
                    // Refreshes the title counter on every change, passing the title input, its
                    // count view and 30 to the inherited updateCounter.
                    updateCounter(headerHolder.titleInput, headerHolder.titleCount, 30);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            //input content
            headerHolder.contentInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (inputListener != null) {
                        // Content edits are forwarded through the listener's beforeTextChanged,
                        // not onTextChanged, so a listener tells title and content apart by which
                        // callback fires.
                        inputListener.beforeTextChanged(s, start, before, count);
                    }
                    content = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            viewHolder = headerHolder;
        } else {
            viewHolder = super.onCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 2) {
            final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            // Touch and focus listeners are set on every bind, replacing the previous ones on the
            // reused inputs; a touch down on the title calls setDeleteEnabled(true) and the end of
            // the gesture calls it with false.
            headerHolder.titleInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (inputListener != null) {
                            inputListener.setDeleteEnabled(true);
                        }
                    } else if (MotionEvent.ACTION_CANCEL == event.getAction() || MotionEvent.ACTION_UP == event.getAction()) {
                        if (inputListener != null) {
                            inputListener.setDeleteEnabled(false);
                        }
                    }
                    // Returning false leaves the touch to the EditText, so cursor placement and
                    // focus still work.
                    return false;
                }
            });
            headerHolder.titleInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (inputListener != null) {
                        // Focus changes on the title are reported through setLoadingVisible.
                        inputListener.setLoadingVisible(hasFocus);
                    }
                }
            });

            headerHolder.contentInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (inputListener != null) {
                            // While a finger is down on the content input the listener gets
                            // setAddEnabled(true); the hosting view uses this to stop vertical
                            // scrolling of the grid until the gesture ends.
                            inputListener.setAddEnabled(true);
                        }
                    } else if (MotionEvent.ACTION_CANCEL == event.getAction() || MotionEvent.ACTION_UP == event.getAction()) {
                        if (inputListener != null) {
                            inputListener.setAddEnabled(false);
                        }
                    }
                    return false;
                }
            });
            headerHolder.contentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (inputListener != null) {
                        // Focus changes on the content input are reported through setSaveEnabled.
                        inputListener.setSaveEnabled(hasFocus);
                    }
                }
            });
            // setText fires the watchers added in onCreateViewHolder, so rebinding writes the
            // fields back and reports the text to the listener; this is how a draft restored by
            // loadDraft reaches the listener's counters.
            headerHolder.titleInput.setText(title);
            headerHolder.contentInput.setText(content);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Compares by reference against the two sentinels: 2 for the header, 1 for the add button,
        // 0 for any image.
        return headerItem == list.get(position) ? 2 : (addButtonItem == list.get(position) ? 1 : 0);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header spans the whole row and every other cell takes one span; with 3
                    // spans the header sits alone on top and images fill three per row. Other
                    // layout managers get no lookup.
                    return getItemViewType(position) == 2 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void loadDraft() {
        // Without an imageSelector no draft is read and no dialog appears.
        if (imageSelector != null) {
            imageSelector.restore(new PublisherRestoreManager.RestoreCallback() {
                @Override
                public void onRestore(String json) {
                    // The JSON is what saveDraft wrote; a null draft or one without data shows no
                    // dialog.
                    final PostDraft draft = gson.fromJson(json, PostDraft.class);
                    if (draft != null && draft.hasData()) {
                        // Button id 0 is the restore button and 1 the cancel button; only 0
                        // changes any state, and either one dismisses the dialog.
                        new TwoButtonDialog(context, "", "上次保存了草稿内容，需要恢复么？", new TwoButtonDialog.ButtonItem("取消", Color.parseColor("#000000"), 1), new TwoButtonDialog.ButtonItem("恢复", Color.parseColor("#FF6600"), 0), new TwoButtonDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(Dialog dialog, View v, int id) {
                                switch (id) {
                                    case 0:
                                        // Empty draft fields leave the current text in place
                                        // rather than clearing it.
                                        if (!TextUtils.isEmpty(draft.title)) {
                                            title = draft.title;
                                        }
                                        if (!TextUtils.isEmpty(draft.content)) {
                                            content = draft.content;
                                        }
                                        if (draft.list != null && !draft.list.isEmpty()) {
                                            // Goes through addItem, so restored images stop at the
                                            // nine-image cap; for example, with 2 images already
                                            // shown only the first 7 draft images are added.
                                            addItems(draft.list);
                                        }
                                        // Rebinds the header so the restored title and content are
                                        // written into the inputs.
                                        notifyDataSetChanged();
                                        break;
                                }
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
            });
        }
    }

    public void saveDraft() {
        if (imageSelector != null) {
            List<GridViewItem> items = getItems();
            // getItems copies the list but not the items, so marking an uploading image as ERROR
            // also changes the item shown in the grid.
            for (GridViewItem item : items) {
                // 上传中的图片在草稿中记为上传失败
                if (item.status == GridViewItem.UPLOADING) {
                    item.status = GridViewItem.ERROR;
                }
            }
            PostDraft draft = new PostDraft();
            draft.title = title;
            draft.content = content;
            draft.list = items;
            imageSelector.save(gson.toJson(draft));
        }
    }

    public void submit(PublishListener listener) {
        if (listener != null) {
            // Hands over the current title, content and a fresh image-only list; with a null
            // listener nothing happens.
            listener.onPublish(title, content, getItems());
        }
    }

    @Override
    public List<GridViewItem> getItems() {
        // Order is kept; the header and add button are removed whether or not they are present.
        List<GridViewItem> items = new ArrayList<GridViewItem>();
        items.addAll(list);
        items.remove(headerItem);
        items.remove(addButtonItem);
        return items;
    }

    public void addItems(List<GridViewItem> items) {
        // Each image goes through addItem, so the nine-image cap and the listener callback apply
        // item by item.
        for (GridViewItem item : items) {
            addItem(item);
        }
    }

    /**
     * index refers to the image-only list, so 0 is the first image, and -1 removes nothing. The
     * list is rebuilt as header, images, add button, the add button left out at 9 images.
     * imageCount is taken from array.size(), not from the rebuilt list; inputListener gets the
     * images.
     */
    @Override
    public void addImages(List<String> array, int index) {
        List<GridViewItem> items = getItems();
        if (index != -1) {
            // An index outside the image list makes List.remove throw IndexOutOfBoundsException.
            items.remove(index);
        }
        imageCount = array.size();
        list.clear();
        list.add(headerItem);
        list.addAll(items);
        if (items.size() < 9) {
            list.add(addButtonItem);
        }
        notifyDataSetChanged();
        if (inputListener != null) {
            inputListener.setImages(items, items.size());
        }
    }

    public void setListener(PublisherInputListener listener) {
        // Every callback is null-checked, so changes made before this call reach no listener.
        this.inputListener = listener;
    }

    /**
     * Looks up the header's views once; the title input asks for focus as soon as the holder is
     * created.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public EditText titleInput;
        public EditText contentInput;
        public TextView titleCount;
        public TextView contentCount;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item);
            titleInput = (EditText) itemView.findViewById(R.id.title);
            contentInput = (EditText) itemView.findViewById(R.id.content);
            titleCount = (TextView) itemView.findViewById(R.id.title_size);
            contentCount = (TextView) itemView.findViewById(R.id.content_size);
            titleInput.requestFocus();
        }
    }
}
