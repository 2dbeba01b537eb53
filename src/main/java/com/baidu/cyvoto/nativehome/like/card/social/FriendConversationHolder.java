/*
 * Binds a friend question-and-answer card on top of FriendMultiHolder. It shows the question and
 * the answer from socialDynamic.actionDetail, and a tap opens its schema and tracks a click. A
 * show event is tracked on every bind. Without an actionDetail, the texts and the click listener
 * are cleared so a reused view carries nothing from its last item.
 */
package com.baidu.cyvoto.nativehome.like.card.social;

import com.baidu.bainuo.nativehome.like.card.social.FriendMultiHolder;

import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.nativehome.like.LikeItem;
import com.baidu.cyvoto.view.FoldableTextView;
import com.alvatix.R;

public class FriendConversationHolder extends FriendMultiHolder {
    private View conversation;
    private TextView question;
    private FoldableTextView answer;

    public FriendConversationHolder(View view, int responseViewType) {
        super(view, responseViewType);
        conversation = view.findViewById(R.id.home_like_item_conversation);
        question = (TextView) view.findViewById(R.id.home_like_item_friend_question);
        answer = (FoldableTextView) view.findViewById(R.id.home_like_item_friend_anwser);
    }

    @Override
    public void bind(LikeItem item) {
        super.bind(item);
        // The fold state is reset before the new answer is set, so a recycled view does not keep
        // the previous item's state.
        answer.setFold(false);
        final LikeItem.ActionDetail actionDetail = item.socialDynamic.actionDetail;
        if (actionDetail != null) {
            question.setText(actionDetail.question);
            answer.setText(actionDetail.answer);
            conversation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The schema is opened before the click event is tracked; both use the
                    // actionDetail captured at bind time.
                    openUrl(actionDetail.schema);
                    trackEvent("Guesslike_trends_answer_click", R.string.Guesslike_trends_answer_click);
                }
            });
        } else {
            question.setText("");
            answer.setText("");
            conversation.setOnClickListener(null);
        }
        trackEvent("Guesslike_trends_answer_show", R.string.Guesslike_trends_answer_show);
    }
}
