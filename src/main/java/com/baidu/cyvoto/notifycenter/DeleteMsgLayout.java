/*
 * A message row that slides sideways inside a DeleteScrollView to reveal actions. bind fills in
 * the date and text, colours read messages grey, sizes the sliding panels to the screen width and
 * maps the message's isEdit and delState onto the checkbox, the arrow and the scroll position.
 * Clicks and scroll-state changes flow back the other way: they write isEdit and delState onto the
 * same message object and notify a DeleteActionListener, so binding the same message again
 * restores that state.
 */
package com.baidu.cyvoto.notifycenter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.dayrecommend.DeleteScrollView;
import com.baidu.cyvoto.dayrecommend.DeleteScrollView.DeleteState;
import com.alvatix.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeleteMsgLayout extends LinearLayout implements View.OnClickListener, DeleteScrollView.SelectionChangeListener {
    private Context context;

    private DeleteScrollView scrollView;
    private RelativeLayout leftDeleteLayout;
    private RelativeLayout rightDeleteLayout;
    private CheckBox checkBox;
    private RelativeLayout baseLayout;
    private TextView dateView;
    private TextView contentView;
    private ImageView arrowView;

    private DeleteActionListener actionListener;
    private CategoryNoticeItemMsg message;

    /**
     * Set once the first height copy in onMeasure has been posted; later copies are applied
     * directly.
     */
    private boolean layoutAdjusted;

    /**
     * Callbacks for row taps, delete taps and checkbox toggles in edit mode.
     */
    public interface DeleteActionListener {
        void onItemClick(CategoryNoticeItemMsg msg);

        void onDeleteClick(CategoryNoticeItemMsg msg);

        void onEditToggled(boolean isSelected);
    }

    public DeleteMsgLayout(Context context) {
        super(context);
        init(context);
    }

    public DeleteMsgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        scrollView = (DeleteScrollView) (LayoutInflater.from(context).inflate(R.layout.notify_center_baselayout, null));
        LinearLayout.LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(scrollView, rootParams);

        leftDeleteLayout = (RelativeLayout) scrollView.findViewById(R.id.deleteLayout1);
        rightDeleteLayout = (RelativeLayout) scrollView.findViewById(R.id.deleteLayout2);
        checkBox = (CheckBox) scrollView.findViewById(R.id.single_check_del);

        leftDeleteLayout.setOnClickListener(this);
        rightDeleteLayout.setOnClickListener(this);
        checkBox.setOnClickListener(this);

        baseLayout = (RelativeLayout) scrollView.findViewById(R.id.deleteBaseLayout);

        dateView = (TextView) scrollView.findViewById(R.id.notify_center_item_date);
        contentView = (TextView) scrollView.findViewById(R.id.notify_center_item_content);
        arrowView = (ImageView) scrollView.findViewById(R.id.notify_arrow);
    }

    public void bind(final CategoryNoticeItemMsg msg) {
        message = msg;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        adjustWidths(metrics.widthPixels);

        scrollView.setSelectionChangeListener(this);

        dateView.setText(formatDate(msg.pushTime));
        contentView.setText(msg.content);

        if (msg.readed) {
            dateView.setTextColor(0xFF999999);
            contentView.setTextColor(Color.GRAY);
        } else {
            dateView.setTextColor(0xFF333333);
            contentView.setTextColor(0xFF22222D);
        }

        // isEdit is 0 for normal, 1 for edit mode unchecked and 2 for edit mode checked; checkbox
        // clicks switch it between 1 and 2.
        if (msg.isEdit == 1) {
            arrowView.setVisibility(GONE);
            checkBox.setVisibility(VISIBLE);
            checkBox.setChecked(false);
            // Entering edit mode with an unchecked box also scrolls to page 1; the checked case
            // keeps the current position.
            scrollView.scrollToPage(1);
        } else if (msg.isEdit == 2) {
            arrowView.setVisibility(GONE);
            checkBox.setVisibility(VISIBLE);
            checkBox.setChecked(true);
        } else {
            arrowView.setVisibility(VISIBLE);
            checkBox.setVisibility(GONE);
            checkBox.setChecked(false);
        }

        // 编辑状态下拦截触摸事件，禁止左右滑动item
        OnTouchListener listener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes touches on the scroll view whenever the message is in
                // edit mode, so the row cannot be swiped; msg is read on each touch, so a later
                // isEdit change takes effect without a new bind.
                return msg.isEdit != 0;
            }
        };
        scrollView.setOnTouchListener(listener);
        // Restores the swipe position stored in delState, so a rebound row shows the same state.
        refreshDeleteState();
    }

    public void setBackLayoutClickListener(DeleteActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void onClick(View v) {
        // A tap on leftDeleteLayout reports onItemClick for the bound message.
        if (v == leftDeleteLayout) {
            if (actionListener != null && message != null) {
                actionListener.onItemClick(message);
            }
        } else if (v == rightDeleteLayout) {
            if (actionListener != null && message != null) {
                // Outside edit mode this panel requests deletion; in edit mode it toggles the
                // checkbox, which runs the checkbox branch below through onClick.
                if (message.isEdit == 0) {
                    actionListener.onDeleteClick(message);
                } else {
                    checkBox.performClick();
                }
            }
        } else if (v == checkBox) {
            // The checkbox state is copied into isEdit before the listener is told, so the message
            // holds the selection.
            if (checkBox.isChecked()) {
                message.isEdit = 2;
            } else {
                message.isEdit = 1;
            }
            if (actionListener != null) {
                actionListener.onEditToggled(checkBox.isChecked());
            }
        }
    }

    /**
     * delState 1 scrolls to DELETE and any other value to NORMAL; nothing happens before bind.
     */
    public void refreshDeleteState() {
        if (message != null && scrollView != null) {
            if (message.delState == 1) {
                scrollView.scrollToState(DeleteState.DELETE);
            } else {
                scrollView.scrollToState(DeleteState.NORMAL);
            }
        }
    }

    @Override
    public void onStateChanged(DeleteState currentState) {
        if (message != null) {
            if (currentState == DeleteState.DELETE) {
                message.delState = 1;
            } else {
                message.delState = 0;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (rightDeleteLayout != null) {
            if (rightDeleteLayout.getMeasuredHeight() > 0) {
                final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftDeleteLayout.getLayoutParams();
                // The params object is changed in place, and setLayoutParams makes the left panel
                // match the right panel's height; the first call is posted so it runs after the
                // current measure pass rather than inside it.
                params.height = rightDeleteLayout.getMeasuredHeight();
                if (!layoutAdjusted) {
                    layoutAdjusted = true;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            leftDeleteLayout.setLayoutParams(params);
                        }
                    });
                } else {
                    leftDeleteLayout.setLayoutParams(params);
                }

            }
        }
    }

    private void adjustWidths(int screenWidth) {
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) leftDeleteLayout.getLayoutParams();
        // Example with a 1080-pixel screen: the left panel sits 1080 px from the start and is 1080
        // px wide if it was MATCH_PARENT, so baseLayout becomes 2160 px and the right panel 1080
        // px.
        params1.leftMargin = screenWidth;
        if (params1.width == LayoutParams.MATCH_PARENT) {
            params1.width = screenWidth;
        }
        leftDeleteLayout.setLayoutParams(params1);

        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) baseLayout.getLayoutParams();
        params2.width = screenWidth + params1.width;
        baseLayout.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) rightDeleteLayout.getLayoutParams();
        params3.width = screenWidth;
        rightDeleteLayout.setLayoutParams(params3);
    }

    private String formatDate(long timeStamp) {
        // API is in seconds
        timeStamp *= 1000;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeStamp));
    }
}
