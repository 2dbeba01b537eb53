/*
 * Drives the discount-post editor as a RecyclerView grid: a full-width text header, at most one
 * image cell, an add button shown while no image is present, and a full-width form for prices,
 * dates, business hours, address and phone. Three sentinel GridViewItems mark the fixed rows and
 * are told apart by identity in getItemViewType, and getItems strips them out to leave only the
 * images. Text watchers and picker callbacks write straight into one shared PostDiscount and
 * report it to the change listener, while the header text is also kept in content. saveDraft
 * serializes discount, images and content to JSON through the inherited imageSelector, and
 * loadDraft reads it back once the user agrees in a dialog.
 */
package com.baidu.cyvoto.community.publisher.discount;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.community.publisher.GridViewItem;
import com.baidu.cyvoto.community.publisher.PublisherRestoreManager;
import com.baidu.cyvoto.community.publisher.TwoButtonDialog;
import com.baidu.cyvoto.community.publisher.bean.PostDiscount;
import com.baidu.cyvoto.community.publisher.bean.PostDraft;
import com.baidu.cyvoto.community.publisher.ui.GridImageAdapter;
import com.baidu.cyvoto.community.publisher.ui.PublishListener;
import com.baidu.cyvoto.community.publisher.ui.PublisherInputListener;
import com.google.gson.Gson;
import com.alvatix.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 优惠发布适配器
 */

public class DiscountAdapter extends GridImageAdapter {

    /**
     * Live discount data that every watcher and picker writes into and that onBindViewHolder reads
     * back; loadDraft replaces it with the restored draft's object, and change-listener callbacks
     * receive this same instance.
     */
    private PostDiscount discount;

    /**
     * Images counted as added. addItem does nothing once this reaches 1, updateItem lowers it, and
     * addImages resets it from the size of the list it is given.
     */
    private int addedCount = 0;
    /**
     * Sentinel rows for header, add button and form. They are matched with ==, so only these exact
     * instances get view types 2, 1 and 3, and getItems removes them to leave only images.
     */
    private GridViewItem headerItem;
    private GridViewItem addButtonItem;
    private GridViewItem infoItem;
    private Gson gson;
    /**
     * Header text as last typed or restored; it is bound back into the header edit and sent with
     * submit and saveDraft.
     */
    private String content;
    /**
     * Receives image-list updates and the header's focus, touch and text events; every use is
     * null-checked.
     */
    private PublisherInputListener listener;
    private DiscountChangeListener changeListener;

    public DiscountAdapter(Context context) {
        super(context);
        init();
    }

    /**
     * Seeds the list as header, add button, form (size 3), which is the layout the size checks in
     * addItem and updateItem count on.
     */
    private void init() {
        discount = new PostDiscount();
        gson = new Gson();
        headerItem = new GridViewItem("@TAG_HEADER@", GridViewItem.HEADER, 0L);
        list.add(headerItem);
        addButtonItem = new GridViewItem("@TAG_ADD@", GridViewItem.ADD, 0L);
        list.add(addButtonItem);
        infoItem = new GridViewItem("@TAG_INFOR@", GridViewItem.INFO, 0L);
        list.add(infoItem);
    }

    @Override
    public void addItem(GridViewItem item) {
        if (addedCount < 1) {
            int order = list.indexOf(addButtonItem);
            list.add(order, item);
            if (list.size() == 4) {
                list.remove(addButtonItem);
            }
            notifyDataSetChanged();
            addedCount++;

            // Reports the image list without sentinels, and its size, to the input listener.
            if (listener != null) {
                List<GridViewItem> images = getItems();
                listener.setImages(images, images.size());
            }
        }
    }

    @Override
    public void removeItem(GridViewItem item) {
        notifyItemChanged(list.indexOf(item));
    }

    /**
     * Removes the given image and puts the add button back when it is missing.
     */
    @Override
    public void updateItem(GridViewItem item) {
        // Size 3 without the add button means header, one image and form; re-inserting the button
        // at index 1 places it ahead of the image, so once the image goes the list is header, add
        // button, form again.
        if (list.size() == 3 && !list.contains(addButtonItem)) {
            list.add(1, addButtonItem);
            notifyItemInserted(1);
        }
        // The index is read before removal so that notifyItemRemoved points at the row that
        // disappears.
        int index = list.indexOf(item);
        list.remove(item);
        notifyItemRemoved(index);
        addedCount--;

        if (listener != null) {
            List<GridViewItem> images = getItems();
            listener.setImages(images, images.size());
        }
    }

    /**
     * Watchers are attached here, once per holder, so rebinding the same holder does not stack
     * them; type 2 gets the header row, type 3 the form, and image and add-button types go to the
     * superclass.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 2) {
            View view = inflater.inflate(R.layout.publisher_discount_header_item, parent, false);
            final ContentHolder contentHolder = new ContentHolder(view);

            // The watcher is registered here, before setText(content) in onBindViewHolder.
            // Restoring content therefore also refills discount.text and the counter.
            contentHolder.contentEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                // Forwards the change to the listener's beforeTextChanged with the same arguments,
                // then mirrors the text into both content and discount.text and refreshes the
                // counter view, passing 50 to updateCounter.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (listener != null) {
                        listener.beforeTextChanged(s, start, before, count);
                    }
                    content = s.toString();
                    discount.text = s.toString();
                    updateCounter(contentHolder.contentEdit, contentHolder.contentSizeView, 50);

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            viewHolder = contentHolder;
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.publisher_discount_foot_item, parent, false);
            final DiscountFormHolder formHolder = new DiscountFormHolder(view);

            formHolder.newPriceEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                // Stores the typed price and reports the discount; the unit label is grey while
                // the field is empty and black once it has text.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    discount.price = s.toString();
                    if (changeListener != null) {
                        changeListener.onDiscountChanged(discount);
                    }
                    if (TextUtils.isEmpty(s.toString())) {
                        formHolder.newPriceUnit.setTextColor(Color.parseColor("#CCCCCC"));
                    } else {
                        formHolder.newPriceUnit.setTextColor(Color.parseColor("#000000"));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Same pattern as the price field, applied to the market price and its unit label.
            formHolder.oldPriceEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    discount.marketPrice = s.toString();
                    if (changeListener != null) {
                        changeListener.onDiscountChanged(discount);
                    }
                    if (TextUtils.isEmpty(s.toString())) {
                        formHolder.oldPriceUnit.setTextColor(Color.parseColor("#CCCCCC"));
                    } else {
                        formHolder.oldPriceUnit.setTextColor(Color.parseColor("#000000"));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Address and phone only copy their text into discount and report it; they have no
            // unit label to recolor.
            formHolder.addressEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    discount.address = s.toString();
                    if (changeListener != null) {
                        changeListener.onDiscountChanged(discount);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            formHolder.telEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    discount.tel = s.toString();
                    if (changeListener != null) {
                        changeListener.onDiscountChanged(discount);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            viewHolder = formHolder;
        } else {
            viewHolder = super.onCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    /**
     * Binding rewrites views from content and discount; because the watchers are already attached,
     * each setText here fires them, writing the same values back into discount and notifying the
     * change listener.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        int type = getItemViewType(position);
        if (type == 2) {

            final ContentHolder contentHolder = (ContentHolder) holder;

            // Touch down enables the listener's add control and up or cancel disables it;
            // returning false lets the EditText still handle the touch for focus and cursor
            // placement.
            contentHolder.contentEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if (listener != null) {
                            listener.setAddEnabled(true);
                        }
                    } else if (MotionEvent.ACTION_CANCEL == motionEvent.getAction() || MotionEvent.ACTION_UP == motionEvent
                            .getAction()) {
                        if (listener != null) {
                            listener.setAddEnabled(false);
                        }
                    }
                    return false;
                }
            });

            // Gaining focus enables saving and losing it disables saving.
            contentHolder.contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (listener != null) {
                        listener.setSaveEnabled(b);
                    }
                }
            });

            // A null content shows as an empty field.
            contentHolder.contentEdit.setText(content);

        } else if (type == 3) {
            final DiscountFormHolder formHolder = (DiscountFormHolder) holder;

            // The date dialog opens on today's date from Calendar; the chosen day is shown as text
            // and also stored as epoch milliseconds.
            formHolder.startDateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    DatePickerDialog dateDialog = new DatePickerDialog(context, new
                            DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
                            try {
                                // The picker's month is zero-based, hence the +1; the parts are
                                // not zero-padded, but SimpleDateFormat parsing ignores letter
                                // counts when fields are separated, so single-digit parts still
                                // parse.
                                String dateStr = year + "." + (month + 1) + "." + day;
                                // Milliseconds since the epoch for midnight of that day in the
                                // default time zone, kept as a string; if parsing throws, the
                                // catch below leaves both view and discount unchanged.
                                String date = String.valueOf(format.parse(dateStr).getTime());
                                formHolder.startDateView.setText(dateStr);
                                formHolder.startDateView.setTextColor(Color.parseColor("#000000"));

                                discount.discountStartStrDate = dateStr;
                                discount.discountStartTime = date;
                                if (changeListener != null) {
                                    changeListener.onDiscountChanged(discount);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                            Calendar.getInstance().get(Calendar.YEAR),
                            Calendar.getInstance().get(Calendar.MONTH),
                            Calendar.getInstance().get(Calendar.DATE));

                    dateDialog.show();
                }
            });


            // Same as the start date, filling the end-date label, discountEndStrDate and
            // discountEndTime.
            formHolder.endDateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    DatePickerDialog dateDialog = new DatePickerDialog(context, new
                            DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
                            try {
                                String dateStr = year + "." + (month + 1) + "." + day;
                                String date = String.valueOf(format.parse(dateStr).getTime());
                                formHolder.endDateView.setText(dateStr);
                                formHolder.endDateView.setTextColor(Color.parseColor("#000000"));

                                discount.discountEndStrDate = dateStr;
                                discount.discountEndTime = date;
                                if (changeListener != null) {
                                    changeListener.onDiscountChanged(discount);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                            Calendar.getInstance().get(Calendar.YEAR),
                            Calendar.getInstance().get(Calendar.MONTH),
                            Calendar.getInstance().get(Calendar.DATE));

                    dateDialog.show();
                }
            });

            // 24-hour time dialog starting at 00:00; the chosen time is kept as HH:mm for display
            // and as seconds from midnight.
            formHolder.businessStartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    TimePickerDialog dateDialog = new TimePickerDialog(context, new
                            TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                            // Hour 9 and minute 30 show as "09:30" and are
                            // stored as 9*3600 + 30*60 = 34200 seconds from midnight.
                            String date = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute);
                            formHolder.businessStartView.setText(date);
                            formHolder.businessStartView.setTextColor(Color.parseColor("#000000"));

                            discount.openTime = date;
                            discount.discountStartSecound = "" + (hourOfDay * 60 * 60 + minute * 60);
                            if (changeListener != null) {
                                changeListener.onDiscountChanged(discount);
                            }
                        }
                    }, 0, 0, true);

                    dateDialog.show();
                }
            });

            // Mirrors the opening-time dialog for closing time, storing closeTime and
            // discountEndSecound.
            formHolder.businessEndView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    TimePickerDialog dateDialog = new TimePickerDialog(context, new
                            TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                            String date = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute);
                            formHolder.businessEndView.setText(date);
                            formHolder.businessEndView.setTextColor(Color.parseColor("#000000"));

                            discount.closeTime = date;
                            // Hour 18 and minute 5 give 18*3600 + 5*60 = 65100 seconds.
                            discount.discountEndSecound = "" + (hourOfDay * 60 * 60 + minute * 60);
                            if (changeListener != null) {
                                changeListener.onDiscountChanged(discount);
                            }
                        }
                    }, 0, 0, true);

                    dateDialog.show();
                }
            });


            // Views are overwritten only when a value exists, so empty fields keep the text from
            // the layout.
            if (!TextUtils.isEmpty(discount.price)) {
                formHolder.newPriceEdit.setText(discount.price);
            }

            if (!TextUtils.isEmpty(discount.marketPrice)) {
                formHolder.oldPriceEdit.setText(discount.marketPrice);
            }
            if (!TextUtils.isEmpty(discount.discountStartStrDate)) {
                formHolder.startDateView.setText(discount.discountStartStrDate);
            }
            if (!TextUtils.isEmpty(discount.discountEndStrDate)) {
                formHolder.endDateView.setText(discount.discountEndStrDate);
            }

            // Unlike the other fields these are set unconditionally; a null value shows as an
            // empty field, and its watcher then stores an empty string in discount.
            formHolder.addressEdit.setText(discount.address);
            formHolder.telEdit.setText(discount.tel);

            if (!TextUtils.isEmpty(discount.openTime)) {
                formHolder.businessStartView.setText(discount.openTime);
            }
            if (!TextUtils.isEmpty(discount.closeTime)) {
                formHolder.businessEndView.setText(discount.closeTime);
            }


        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Compares by reference, so an image item that equals a sentinel in content still gets type 0.
     */
    @Override
    public int getItemViewType(int position) {
        // 2: 头部内容输入, 1: 添加按钮, 3: 优惠信息表单, 0: 图片
        return headerItem == list.get(position) ? 2 :
                (addButtonItem == list.get(position) ? 1 :
                        (infoItem == list.get(position) ? 3 : 0));
    }

    /**
     * Under a GridLayoutManager the header and form span the whole row while images and the add
     * button take one cell each; other layout managers are left unchanged.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 2 || getItemViewType(position) == 3
                            ? gridManager
                            .getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Asks imageSelector for saved JSON and, if it decodes to a draft that has data, offers to
     * restore it; nothing happens without an imageSelector.
     */
    public void loadDraft() {
        if (imageSelector != null) {
            imageSelector.restore(new PublisherRestoreManager.RestoreCallback() {
                @Override
                public void onRestore(String data) {

                    final PostDraft restored = gson.fromJson(data, PostDraft.class);
                    if (restored != null && restored.hasData()) {

                        // The cancel button carries id 1 and the restore button id 0; the switch
                        // below acts only on 0.
                        Dialog dialog = new TwoButtonDialog(context, "", "上次保存了草稿内容，需要恢复么？", new TwoButtonDialog.ButtonItem("取消", Color.parseColor("#000000"),
                                1),
                                new TwoButtonDialog.ButtonItem("恢复", Color.parseColor("#FF6600"),
                                        0), new TwoButtonDialog.ButtonClickListener() {

                            @Override
                            public void onButtonClick(Dialog dialog, View view, int which) {


                                switch (which){
                                    case 0: {
                                        // Content is replaced only by non-empty saved text, while
                                        // discount is replaced outright by the saved object.
                                        if (!TextUtils.isEmpty(restored.content)) {
                                            content = restored.content;
                                        }
                                        discount = restored.discount;

                                        if (restored.list != null && !restored.list.isEmpty()) {
                                            // Goes through addItem, so the one-image cap applies
                                            // and saved images beyond it, or any when an image is
                                            // already shown, are skipped.
                                            addItems(restored.list);
                                        }
                                        // Rebinding header and form pushes the restored content
                                        // and discount back into their views.
                                        notifyDataSetChanged();
                                        break;
                                    }
                                }
                                // The dialog is dismissed whichever button was pressed.
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
            });
        }
    }

    /**
     * Serializes discount, the image list and the header text into one JSON PostDraft and hands it
     * to imageSelector; skipped when there is none.
     */
    public void saveDraft() {
        if (imageSelector != null) {
            List<GridViewItem> images = getItems();
            for (GridViewItem item : images) {
                // The items are the live adapter objects, not copies. Status UPLOADING becomes ERROR in the
                // grid as well as in the saved draft, so a draft never stores status UPLOADING.
                if (item.status == GridViewItem.UPLOADING) {
                    item.status = GridViewItem.ERROR;
                }
            }

            PostDraft draft = new PostDraft();
            draft.discount = discount;
            draft.list = images;
            draft.content = content;
            String json = gson.toJson(draft);
            imageSelector.save(json);
        }
    }

    /**
     * Passes an empty first argument, the header text and the images to onPublish; discount is not
     * part of this call.
     */
    public void submit(PublishListener listener) {
        if (listener != null) {
            listener.onPublish("", content, getItems());
        }
    }

    @Override
    public List<GridViewItem> getItems() {
        List<GridViewItem> images = new ArrayList<>();
        images.addAll(list);
        images.remove(headerItem);
        images.remove(addButtonItem);
        images.remove(infoItem);
        return images;
    }

    /**
     * Adds one item at a time through addItem, so each is subject to the one-image cap.
     */
    public void addItems(List<GridViewItem> items) {
        for (GridViewItem item : items) {
            addItem(item);
        }
    }

    @Override
    public void addImages(List<String> images, int position) {
        List<GridViewItem> gridItems = getItems();
        if (position != -1) {
            gridItems.remove(position);
        }

        addedCount = images.size();

        // Rebuilds the fixed order: header, images, add button (left out at one image), form.
        list.clear();
        list.add(headerItem);
        list.addAll(gridItems);
        // The add button comes back only when no image remains.
        if (gridItems.size() < 1) {
            list.add(addButtonItem);
        }
        list.add(infoItem);
        notifyDataSetChanged();
        if (listener != null) {
            listener.setImages(gridItems, gridItems.size());
        }
    }

    /**
     * Used by addItem, updateItem, addImages and the header callbacks; may stay null.
     */
    public void setListener(PublisherInputListener listener) {
        this.listener = listener;
    }

    @Override
    public int getPaddingLeft() {
        return UiUtil.dip2px(context, 12.0F);
    }

    public void setChangeListener(DiscountChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Views of the header row; the edit requests focus as soon as the holder is created.
     */
    static class ContentHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        public EditText contentEdit;
        public TextView contentSizeView;

        public ContentHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item);
            contentEdit = (EditText) itemView.findViewById(R.id.content);
            contentSizeView = (TextView) itemView.findViewById(R.id.content_size);
            contentEdit.requestFocus();
        }
    }

    /**
     * Views of the form row, looked up once per holder so the watchers set up in
     * onCreateViewHolder can reach them.
     */
    static class DiscountFormHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        public EditText newPriceEdit;
        public EditText oldPriceEdit;
        public TextView newPriceUnit;
        public TextView oldPriceUnit;
        public EditText addressEdit;
        public EditText telEdit;
        public TextView startDateView;
        public TextView endDateView;
        public TextView businessStartView;
        public TextView businessEndView;


        public DiscountFormHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item);
            newPriceEdit = (EditText) itemView.findViewById(R.id.et_n_price);
            oldPriceEdit = (EditText) itemView.findViewById(R.id.et_o_price);
            newPriceUnit = (TextView) itemView.findViewById(R.id.tv_unit_n_price);
            oldPriceUnit = (TextView) itemView.findViewById(R.id.tv_unit_o_price);
            addressEdit = (EditText) itemView.findViewById(R.id.et_address);
            telEdit = (EditText) itemView.findViewById(R.id.et_tel);
            startDateView = (TextView) itemView.findViewById(R.id.tv_start_time);
            endDateView = (TextView) itemView.findViewById(R.id.tv_end_time);

            businessStartView = (TextView) itemView.findViewById(R.id.tv_business_start_time);
            businessEndView = (TextView) itemView.findViewById(R.id.tv_business_end_time);
        }
    }

    /**
     * Called after each form edit or picker choice with the adapter's own PostDiscount instance,
     * not a copy.
     */
    public interface DiscountChangeListener {
        void onDiscountChanged(PostDiscount discount);
    }
}
