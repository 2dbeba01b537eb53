/*
 * Renders a FeedItem as a two-option vote card. While status is 0 both option buttons are live. A
 * tap by a logged-in user marks the item voted, records the chosen side and the holder's position
 * on it, and passes the item to vote on the CommunityHomeLoader given at construction. Any other
 * status shows the options disabled, with percentages and a marker on the chosen side. Each bind
 * sets the view properties in both branches because holders are recycled.
 */
package com.baidu.bainuo.nativehome.homecommunity.feed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.bainuo.common.multitype.ItemViewBinder;
import com.baidu.cyvoto.common.util.RetailLog;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuo.nativehome.homecommunity.presenter.CommunityHomeLoader;
import com.alvatix.R;

public class FeedVoteBinder extends ItemViewBinder {
    /**
     * Receives each vote; set once in the constructor and read only in the click handlers.
     */
    private CommunityHomeLoader listener;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Casts without checks, so this binder must be registered only for FeedItem items.
        bindVote((VoteViewHolder) holder, (FeedItem) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createVoteViewHolder(inflater, parent);
    }

    public FeedVoteBinder(CommunityHomeLoader listener) {
        this.listener = listener;
    }

    @NonNull
    protected VoteViewHolder createVoteViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VoteViewHolder(inflater.inflate(R.layout.community_feed_vote, parent, false));
    }

    protected void bindVote(@NonNull final VoteViewHolder holder, @NonNull final FeedItem item) {
        RetailLog.log("mvp_index_vote_show", "feed投票展示", item.getExpIds(), null);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtil.redirect(BNApplication.getInstance(), item.getSchema());
                RetailLog.log("mvp_index_vote_click", "feed投票卡片点击", item.getExpIds(), null);
            }
        });
        holder.titleView.setText(item.getTitle());
        // Status 0 is the unvoted state; any other value counts as voted.
        if (item.getStatus() == 0) {
            holder.leftNameView.setText(item.getLeftOption());
            holder.rightNameView.setText(item.getRightOption());

            holder.leftButton.setEnabled(true);
            holder.rightButton.setEnabled(true);
            holder.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-out tap only starts login and records nothing, so the user must tap
                    // again after logging in.
                    if (!BNApplication.getInstance().accountService().isLogin()) {
                        BNApplication.getInstance().accountService().login(null);
                    } else {
                        // voted stays true once set, so further taps on the same item send no
                        // second vote, even while the card still shows the unvoted state.
                        if (!item.voted) {
                            item.voted = true;
                            item.setSelectedOption(0);
                            // The position is stored before vote is called so the listener
                            // receives it on the item.
                            item.setPosition(getPosition(holder));
                            listener.vote(0, item);
                            RetailLog.log("mvp_index_vote_opt_click", "feed投票选项点击", item.getExpIds(), null);
                        }
                    }
                }
            });
            holder.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!BNApplication.getInstance().accountService().isLogin()) {
                        BNApplication.getInstance().accountService().login(null);
                    } else {
                        if (!item.voted) {
                            item.voted = true;
                            item.setSelectedOption(1);
                            item.setPosition(getPosition(holder));
                            listener.vote(1, item);
                            RetailLog.log("mvp_index_vote_opt_click", "feed投票选项点击", item.getExpIds(), null);
                        }
                    }
                }
            });
            // The unvoted state shows larger names without percentages; the voted branch reverses
            // both, so each bind resets what a recycled holder last showed.
            holder.leftNameView.setTextSize(15);
            holder.rightNameView.setTextSize(15);
            holder.leftPercentView.setVisibility(View.GONE);
            holder.rightPercentView.setVisibility(View.GONE);
        } else {
            // Disabling the buttons stops taps from reaching listeners that an earlier unvoted
            // bind may have left on them.
            holder.leftButton.setEnabled(false);
            holder.rightButton.setEnabled(false);
            // selectedOption 0 marks the left name with (已选) and 1 marks the right; any other
            // value marks neither.
            holder.leftNameView.setText(item.getSelectedOption() == 0 ? String.format("%s(已选)", item.getLeftOption()) : item.getLeftOption());
            holder.rightNameView.setText(item.getSelectedOption() == 1 ? String.format("%s(已选)", item.getRightOption()) : item.getRightOption());
            holder.leftPercentView.setText(item.getLeftPercentage());
            holder.rightPercentView.setText(item.getRightPercentage());
            holder.leftPercentView.setVisibility(View.VISIBLE);
            holder.rightPercentView.setVisibility(View.VISIBLE);
            holder.leftNameView.setTextSize(10);
            holder.rightNameView.setTextSize(10);
        }
        // Only the comment count is shown; the second tail is always hidden on vote cards.
        holder.tailOneView.setText(String.format("%s评论", item.getCommentCount()));
        holder.tailTwoView.setVisibility(View.GONE);
    }

    /**
     * Caches the card's child views by id once, at creation.
     */
    static class VoteViewHolder extends RecyclerView.ViewHolder {

        View rootView;

        TextView titleView;
        View leftButton;
        View rightButton;
        TextView leftNameView;
        TextView rightNameView;
        TextView leftPercentView;
        TextView rightPercentView;
        TextView tailTwoView;
        TextView tailOneView;

        public VoteViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = itemView.findViewById(R.id.vote_title);
            leftButton = itemView.findViewById(R.id.vote_button_left);
            rightButton = itemView.findViewById(R.id.vote_button_right);
            leftNameView = itemView.findViewById(R.id.vote_name_left);
            rightNameView = itemView.findViewById(R.id.vote_name_right);
            leftPercentView = itemView.findViewById(R.id.vote_percentage_left);
            rightPercentView = itemView.findViewById(R.id.vote_percentage_right);

            tailOneView = itemView.findViewById(R.id.tail_one);
            tailTwoView = itemView.findViewById(R.id.tail_two);
        }
    }

}
