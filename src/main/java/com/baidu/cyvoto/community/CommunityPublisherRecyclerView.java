/*
 * RecyclerView that takes focus when touched and hides the soft keyboard when the list scrolls
 * during a touch, once an earlier gesture has ended.
 */
package com.baidu.cyvoto.community;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.cyvoto.app.BNApplication;

public class CommunityPublisherRecyclerView extends RecyclerView {

    public CommunityPublisherRecyclerView(Context context) {
        super(context);
    }

    public CommunityPublisherRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommunityPublisherRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * True from a down or move event until the next event of any other kind, such as up or cancel.
     */
    private boolean touching = false;

    /**
     * Set by any event other than down or move, and cleared after each hide. It starts false, so
     * scrolling during the first gesture never hides the keyboard.
     */
    private boolean hidePending;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Both flags must be set: the finger is down now and an earlier gesture has ended. Because
        // the hide clears hidePending, it happens at most once per ended gesture.
        if (touching && hidePending) {
            hideKeyboard(this);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_MOVE == ev.getAction()) {
            // Requesting focus on each down or move pulls focus away from any input field inside
            // the list.
            this.requestFocus();
            touching = true;
        } else {
            touching = false;
            hidePending = true;
        }

        return super.onTouchEvent(ev);
    }


    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) BNApplication.getInstance().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        hidePending = false;
    }

}
