/*
 * Shows up to nine search hot words as a three-by-three grid and reports which word the user
 * tapped. After the layout is inflated, onFinishInflate wraps each of the nine item views in a
 * HotwordItemView, registers this grid as its click handler, and stores the three row containers.
 * bindHotwords then makes rows visible by word count and writes each word and its type into the
 * matching slot. A tap reaches onClick, which gets the wrapper back from the view's tag and passes
 * the shown text and stored type to the registered HotwordClickListener.
 */
package com.baidu.cyvoto.more.search;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvatix.R;

import java.util.List;

public class CustomNineGridLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Slot i wraps the view with id hotword_tv_(i+1), so list index i from bindHotwords always
     * lands in the same grid cell.
     */
    private HotwordItemView[] hotwordViews = new HotwordItemView[9];

    private HotwordClickListener hotwordListener = null;

    /**
     * Three row containers of three slots each; bindHotwords shows a row once the word count
     * passes 0, 3 or 6.
     */
    private View[] layoutRows = new View[3];

    public CustomNineGridLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
        // The children are inflated here, in the constructor, so the findViewById lookups in
        // onFinishInflate can find them.
        inflate(getContext(), R.layout.hotword_grid_layout, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The loop below calls setOnClickListener, which uses each wrapper's item layout, so all
        // nine ids must exist in hotword_grid_layout.
        hotwordViews[0] = new HotwordItemView(this.findViewById(R.id.hotword_tv_1));
        hotwordViews[1] = new HotwordItemView(this.findViewById(R.id.hotword_tv_2));
        hotwordViews[2] = new HotwordItemView(this.findViewById(R.id.hotword_tv_3));
        hotwordViews[3] = new HotwordItemView(this.findViewById(R.id.hotword_tv_4));
        hotwordViews[4] = new HotwordItemView(this.findViewById(R.id.hotword_tv_5));
        hotwordViews[5] = new HotwordItemView(this.findViewById(R.id.hotword_tv_6));
        hotwordViews[6] = new HotwordItemView(this.findViewById(R.id.hotword_tv_7));
        hotwordViews[7] = new HotwordItemView(this.findViewById(R.id.hotword_tv_8));
        hotwordViews[8] = new HotwordItemView(this.findViewById(R.id.hotword_tv_9));

        for (HotwordItemView it : hotwordViews) {
            it.setOnClickListener(this);
        }

        layoutRows[0] = this.findViewById(R.id.layout1);
        layoutRows[1] = this.findViewById(R.id.layout2);
        layoutRows[2] = this.findViewById(R.id.layout3);
    }

    /**
     * Does nothing when either list is null or the sizes differ, because word i and type i must
     * pair up. Rows are only ever made visible here. For example, five words show rows 0 and 1,
     * bind slots 0 to 4, and leave slots 5 to 8 as they were.
     */
    public void bindHotwords(List<String> hotwordList, List<String> typeList) {
        if (hotwordList == null || typeList == null || hotwordList.size() != typeList.size()) {
            return;
        }

        if (hotwordList.size() > 0) {
            layoutRows[0].setVisibility(View.VISIBLE);
        }
        if (hotwordList.size() > 3) {
            layoutRows[1].setVisibility(View.VISIBLE);
        }
        if (hotwordList.size() > 6) {
            layoutRows[2].setVisibility(View.VISIBLE);
        }

        // Stops at nine even if the list is longer. An empty word is skipped, so that slot keeps
        // whatever text it had before.
        for (int i = 0; i < hotwordList.size() && i < hotwordViews.length; ++i) {
            if (!TextUtils.isEmpty(hotwordList.get(i)) && hotwordViews[i] != null) {
                hotwordViews[i].bindWord(hotwordList.get(i), typeList.get(i));
            }
        }
    }

    public void setHotwordListener(HotwordClickListener listener) {
        hotwordListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tag is the wrapper stored by HotwordItemView.setOnClickListener. A slot with empty
        // text sends nothing to the listener.
        if (v != null && HotwordItemView.class.isInstance(v.getTag())) {
            HotwordItemView item = (HotwordItemView) v.getTag();
            if (item.getTextView() != null) {
                CharSequence c = item.getTextView().getText();
                if (!TextUtils.isEmpty(c)) {
                    String keyword = c.toString();
                    if (hotwordListener != null) {
                        hotwordListener.onHotwordClick(keyword, item.getType());
                    }
                }
            }
        }
    }

    /**
     * 关键词监听接口
     */
    public interface HotwordClickListener {
        void onHotwordClick(String keyword, String type);
    }

    /**
     * 关键词条目实体
     */
    public class HotwordItemView {

        private RelativeLayout itemLayout;

        private TextView textView;

        private ImageView redPoint;

        private String type;

        /**
         * The item root is expected to be a RelativeLayout. A null view leaves every field null.
         */
        public HotwordItemView(View view) {
            if (view != null) {
                itemLayout = ((RelativeLayout) view);
                textView = (TextView) view.findViewById(R.id.hotword_text);
                redPoint = (ImageView) view.findViewById(R.id.hotword_red_point);
            }
        }

        public void setOnClickListener(OnClickListener listener) {
            itemLayout.setOnClickListener(listener);
            // The wrapper stores itself as the tag so that onClick can get its text and type back
            // from the clicked view.
            itemLayout.setTag(this);
        }

        public TextView getTextView() {
            return textView;
        }

        public String getType() {
            return type;
        }

        /**
         * Does nothing when the text view is missing. Type "1" gets the hot item background and a
         * fixed color. Any other type, null included, gets the plain background with black text.
         * The type is kept so clicks can report it.
         */
        public void bindWord(String word, String type) {
            if (textView != null) {
                itemLayout.setGravity(Gravity.CENTER);
                this.type = type;
                textView.setText(word);
                if (type != null && type.equals("1")) {
                    textView.setTextColor(-5206963);
                    itemLayout.setBackgroundResource(R.drawable.home_search_hot_item_selector);

                } else {
                    itemLayout.setBackgroundResource(R.drawable.home_search_item_selector);
                    textView.setTextColor(Color.BLACK);
                }
            }
        }
    }
}
