/*
 * Builds a vertical list of titles and text lines from ConsumerTips.StructContent entries, and
 * keeps the same text joined by newlines in consumerText. A touch listener watches for a press
 * held for one second without moving more than 20 px. When that happens it shows a popup above the
 * finger whose button copies consumerText to the clipboard. The popup needs the layout to be
 * attached and an activity set through setActivity that passes UiUtil.checkActivity. Detaching
 * cancels the pending long press and dismisses the popup.
 */
package com.baidu.cyvoto.tuandetail.structcontent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.tuandetail.ConsumerTips;
import com.alvatix.R;

public class TuanDetailConsumerContainerLayout extends LinearLayout {

    /**
     * Plain-text copy of everything shown, with titles and lines separated by "\n". Spans are
     * dropped because the text is joined by string concatenation. It is reset by setContents.
     */
    private String consumerText;

    private Activity mActivity;

    private boolean attached = false;

    /**
     * Raw screen coordinates of the current press. -1000 marks that no press is active, so the
     * checks below treat any negative value as no press.
     */
    private float downX = -1000, downY = -1000;

    private PopupWindow popupWindow = null;

    public TuanDetailConsumerContainerLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // The same listener is installed again in onAttachedToWindow, because onDetachedFromWindow
        // removes it.
        setOnTouchListener(touchListener);
    }

    public TuanDetailConsumerContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setOnTouchListener(touchListener);
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        setOnTouchListener(touchListener);
    }

    private boolean canShowPopup() {
        return attached && mActivity != null && UiUtil.checkActivity(mActivity);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        setOnTouchListener(null);
        // Without this, a long press still pending could fire after detach; canShowPopup would
        // then refuse, but only because attached is false.
        removeCallbacks(longPressRunnable);
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void dismissPopup() {
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void showPopup() {
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Measuring with UNSPECIFIED gives the popup content its natural size. That size is used
        // to centre the popup horizontally on the touch point with its bottom edge at the touch
        // point. For example, a press at (500, 800) with a 200x100 popup places it at (400, 700).
        if (canShowPopup()) {
            View view = View.inflate(getContext(), R.layout.tuandetail_consumer_copy, null);

            PopupWindow tPopupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            tPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            tPopupWindow.setOutsideTouchable(true);

            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec
                    .makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            int height = view.getMeasuredHeight();
            int width = view.getMeasuredWidth();

            // The copy button closes the popup first, then checks canShowPopup again, since the
            // activity or attachment may have changed while the popup was open.
            view.findViewById(R.id.iiid).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (canShowPopup()) {
                        copyConsumerText();
                    }
                }
            });
            tPopupWindow.showAtLocation(this, Gravity.NO_GRAVITY, (int) downX - (width / 2),
                    (int) downY - height);
            // Stored only after showAtLocation returns, so a show that throws leaves popupWindow
            // null.
            popupWindow = tPopupWindow;
        }
    }

    @SuppressLint("NewApi")
    private void copyConsumerText() {
        if (mActivity != null && !TextUtils.isEmpty(consumerText)) {
            // Before Honeycomb only the text-only android.text.ClipboardManager exists. Later
            // versions use ClipData with no label.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService
                        (Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(consumerText);
            } else {
                android.content.ClipboardManager clipboardManager = (android.content
                        .ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, consumerText);
                clipboardManager.setPrimaryClip(clip);
            }
            Toast toast = Toast.makeText(getContext(), "\u6d88\u8d39\u63d0\u793a\u62f7\u8d1d\u6210\u529f", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            boolean consume = false;
            // When no popup may be shown, the event is not consumed and any open popup is closed.
            if (!canShowPopup()) {
                dismissPopup();
            } else {
                float currX = motionEvent.getRawX();
                float currY = motionEvent.getRawY();
                Log.d("ddd", "event action = " + motionEvent.getAction());
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = currX;
                    downY = currY;
                    removeCallbacks(longPressRunnable);
                    // Scheduling again on every down means only the latest press can trigger the
                    // popup after 1000 ms.
                    postDelayed(longPressRunnable, 1000);
                    if (popupWindow != null && popupWindow.isShowing()) {
                        dismissPopup();
                    }
                    // Only ACTION_DOWN is consumed. Returning true here is what keeps the rest of
                    // the gesture coming to this listener.
                    consume = true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    downX = -1000;
                    downY = -1000;
                    removeCallbacks(longPressRunnable);
                    dismissPopup();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    float moveX = downX;
                    float moveY = downY;

                    Log.d("ddd", "downX " + downX + "\tdownY " + downY + "\tcurrX " +
                            currX + "\tcurrY " + currY);

                    // Clearing the coordinates and the callback before the one-second mark turns a
                    // short tap into nothing. A popup already shown by a long press stays open
                    // unless the finger had moved more than 20 px.
                    downX = -1000;
                    downY = -1000;
                    removeCallbacks(longPressRunnable);

                    if (Math.abs(moveX - currX) > 20 || Math.abs(moveY - currY) > 20) {
                        // not click && not long press
                        if (popupWindow != null && popupWindow.isShowing()) {
                            dismissPopup();
                        }
                    }

                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {

                    Log.d("ddd", "downX " + downX + "\tdownY " + downY + "\tcurrX " +
                            currX + "\tcurrY " + currY);

                    // Negative coordinates mean the press was already cancelled by movement, so a
                    // popup that appeared is dismissed and the event is not consumed.
                    if (downX < 0 || downY < 0) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            dismissPopup();
                        }
                        return false;
                    }
                    // Moving more than 20 px on either axis aborts the long press. For example, a
                    // press at (100, 100) that moves to (125, 105) has dx = 25 and is cancelled.
                    if (Math.abs(downX - currX) > 20 || Math.abs(downY - currY) > 20) {
                        // not click && not long press
                        downX = -1000;
                        downY = -1000;
                        removeCallbacks(longPressRunnable);
                        if (popupWindow != null && popupWindow.isShowing()) {
                            dismissPopup();
                        }
                    }
                }
            }
            return consume;
        }
    };

    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // A press cancelled by movement, up or cancel has reset the coordinates, so a callback
            // that still runs does nothing.
            if (downX < 0 || downY < 0) {
                return;
            }
            showPopup();
        }
    };

    public void setContents(ConsumerTips.StructContent[] contents) {
        // Each call rebuilds everything, so previous views and copied text never pile up.
        removeAllViews();

        consumerText = null;

        if (contents != null && contents.length > 0) {
            setVisibility(View.VISIBLE);
            for (ConsumerTips.StructContent content : contents) {
                addStructContent(content);
            }
            // This addView overload takes width and height, so it appends a spacer 1 px wide whose
            // height is the bottom-padding dimension.
            addView(new View(getContext()), 1, getContext()
                    .getResources().getDimensionPixelSize(R.dimen
                            .tuan_detail_consumer_construct_bottom_padding));
        } else {
            // INVISIBLE still keeps the layout's space, unlike GONE.
            setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Emits the title, then one text line per group entry that has show_text. Following entries
     * with is_tail == 1 are merged into the same line. For example, entries [A, B tail, C tail, D]
     * give the line A+head+B+tail+head+C+tail, and D becomes the next line.
     */
    private void addStructContent(ConsumerTips.StructContent content){
        if(content != null){
            final int groupSize = (content.group_content == null)?0:content.group_content.length;
            addTitle(content.group_title);
            int gIndex = 0;
            while (gIndex < groupSize){
                ConsumerTips.GroupContent gContent = content.group_content[gIndex];
                gIndex++;
                if(gContent.show_text != null &&
                        !ValueUtil.isEmpty(gContent.show_text.text_content)){
                    // CRLF is normalised to LF in the input objects themselves, so the change
                    // stays on the caller's data.
                    gContent.show_text.text_content =
                            gContent.show_text.text_content.replace("\r\n", "\n");
                    CharSequence sb;
                    // display_style 1 colours the whole entry with one foreground span. Any other
                    // value shows plain text.
                    if(gContent.show_text.display_style == 1){
                        final SpannableString ss = new SpannableString(gContent.show_text
                                .text_content);
                        ForegroundColorSpan span = new ForegroundColorSpan(0xFFFF4683);
                        ss.setSpan(span, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        sb = ss;
                    } else {
                        sb = gContent.show_text.text_content;
                    }

                    // following entries marked as tail are appended to this one
                    int innerGIndex = gIndex;
                    while (innerGIndex < groupSize){
                        ConsumerTips.GroupContent _gContent = content.group_content[innerGIndex];
                        if(_gContent.show_text != null &&
                                !ValueUtil.isEmpty(_gContent.show_text.text_content)){
                            _gContent.show_text.text_content =
                                    _gContent.show_text.text_content.replace("\r\n", "\n");
                            if(_gContent.show_text.is_tail == 1){
                                innerGIndex++;
                                // gIndex is moved past each merged tail so the outer loop does not
                                // show it again as its own line.
                                gIndex = innerGIndex;

                                // Missing head or tail marks default to a single space, so merged
                                // pieces always end up separated.
                                if(ValueUtil.isEmpty(_gContent.show_text.head_mark)){
                                    _gContent.show_text.head_mark = " ";
                                }
                                if(ValueUtil.isEmpty(_gContent.show_text.tail_mark)){
                                    _gContent.show_text.tail_mark = " ";
                                }
                                final CharSequence ss;
                                if(_gContent.show_text.display_style == 1){
                                    final SpannableString _ss = new SpannableString(_gContent
                                            .show_text.text_content);
                                    ss= _ss;
                                    ForegroundColorSpan span = new ForegroundColorSpan(0xFFFF4978);
                                    _ss.setSpan(span, 0, _ss.length(), Spannable
                                            .SPAN_INCLUSIVE_EXCLUSIVE);
                                } else {
                                    ss= _gContent.show_text.text_content;
                                }
                                // "事项Li" + "本身有括号"(info) + "有收纳箱"(追加说明)
                                final SpannableStringBuilder rSS = new SpannableStringBuilder();
                                rSS.append(sb).append(_gContent.show_text.head_mark).append(ss)
                                        .append(_gContent.show_text.tail_mark);
                                sb = rSS;
                            } else {
                                // The first entry that is not a tail, or has empty text, ends the
                                // merge. The outer loop then handles it normally.
                                innerGIndex = groupSize;
                            }
                        } else {
                            innerGIndex = groupSize;
                        }
                    }

                    addContentView(sb, gIndex >= (groupSize - 1));
                }
            }
        }

    }

    private void addTitle(String title){
        if(!ValueUtil.isEmpty(title)){
            // Inflating with this as the parent appends the title view, so it is the last child
            // and can be fetched by index right away.
            View.inflate(getContext(), R.layout.tuandetail_consumer_title, this);
            ((TextView)getChildAt(getChildCount() - 1)).setText(title);

            if(!TextUtils.isEmpty(consumerText)){
                consumerText += "\n";
                consumerText += title;
            } else {
                consumerText = title;
            }
        }
    }

    private void addContentView(CharSequence info, boolean isLast){
        // The inflated root is expected to be a LinearLayout whose child at index 1 is the
        // TextView that receives the text.
        View.inflate(getContext(), R.layout.tuandetail_consumer_content, this);
        LinearLayout layout = (LinearLayout)getChildAt
                (getChildCount() - 1);
        ((TextView)layout.getChildAt(1)).setText(info);

        if(!TextUtils.isEmpty(consumerText)){
            consumerText += "\n";
            consumerText += info;
        } else {
            consumerText = String.valueOf(info);
        }
    }

}
