/*
 * Shows a reply's content in an ExpandableTextView after a label taken from a string resource. It
 * applies the same collapse-state handling as comment content.
 */
package com.baidu.cyvoto.comment;

import android.text.SpannableStringBuilder;
import android.util.SparseBooleanArray;
import android.view.View;

import com.baidu.cyvoto.groupondetail.widget.ExpandableTextView;
import com.alvatix.R;

public class CommentReplyView {

    private View rootView;
    private ExpandableTextView expandableTextView;

    /**
     * A null view leaves the fields null, so bind then needs a non-null view.
     */
    public CommentReplyView(View replyView) {
        if (replyView != null) {
            rootView = replyView;
            expandableTextView = (ExpandableTextView) replyView;
        }
    }

    /**
     * The text is the resource string followed directly by the content, with no separator.
     * rootView supplies the resources, so a null view throws here. A null collapseStates sets the
     * text plainly.
     */
    public void bind(final CommentReplayBean replayBean, SparseBooleanArray collapseStates, int position) {
        String commentContent =
                rootView.getResources().getString(R.string.comment_reply_name) + replayBean.content;
        SpannableStringBuilder commentBuilder = new SpannableStringBuilder(commentContent);

        if (collapseStates != null) {
            expandableTextView.bindState(commentBuilder, collapseStates, position);
        } else {
            expandableTextView.setText(commentBuilder);
        }
    }
}
